/*
 * Holds one work order's header as eleven text fields plus a list of WorkcontentBean contents. The
 * setters store values as given, null included; the getters decide what callers see. A field
 * missing from the answer therefore reads as empty text, and the contents as an empty list that
 * stays in the bean. setRows replaces that list outright.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one work order, filled by fastjson through the setters; rows holds its work contents.
 * Every String getter returns "" instead of null.
 */
public class WorkOrderDetailBean {

    /**
     * result :
     * number :
     * type :
     * wbs :
     * worktype :
     * unit :
     * workshop :
     * elevation :
     * part :
     * starttime :
     * subcontractor :
     * rows :
     */
    private String result;
    private String number;
    private String type;
    private String wbs;
    private String worktype;
    private String unit;
    private String workshop;
    private String elevation;
    private String part;
    private String starttime;
    private String subcontractor;
    /**
     * Null until setRows or the first getRows call. setRows(null) makes it null again, and the
     * next getRows then creates a new empty list.
     */
    private List<WorkcontentBean> rows;

    public String getResult() {
        // A missing result reads as "", so getResult().equals(...) gives false instead of
        // throwing.
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWbs() {
        return wbs == null ? "" : wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getWorktype() {
        return worktype == null ? "" : worktype;
    }

    public void setWorktype(String worktype) {
        this.worktype = worktype;
    }

    public String getUnit() {
        return unit == null ? "" : unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getWorkshop() {
        return workshop == null ? "" : workshop;
    }

    public void setWorkshop(String workshop) {
        this.workshop = workshop;
    }

    public String getElevation() {
        return elevation == null ? "" : elevation;
    }

    public void setElevation(String elevation) {
        this.elevation = elevation;
    }

    public String getPart() {
        return part == null ? "" : part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getStarttime() {
        return starttime == null ? "" : starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getSubcontractor() {
        return subcontractor == null ? "" : subcontractor;
    }

    public void setSubcontractor(String subcontractor) {
        this.subcontractor = subcontractor;
    }

    /**
     * When rows is null, a new empty list is stored and returned, so addAll on it is safe.
     */
    public List<WorkcontentBean> getRows() {
        // On a fresh bean, getRows().add(x) leaves getRows().size() at 1 afterwards. That holds
        // only because the created list is kept in the field rather than merely returned.
        if (rows == null) {
            rows = new ArrayList<WorkcontentBean>();
        }
        return rows;
    }

    public void setRows(List<WorkcontentBean> rows) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getRows.
        this.rows = rows;
    }
}
