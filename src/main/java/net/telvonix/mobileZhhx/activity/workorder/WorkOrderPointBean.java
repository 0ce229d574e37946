package net.telvonix.mobileZhhx.activity.workorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the work point list request, filled by fastjson through the setters. Every String
 * getter returns "" instead of null.
 */
public class WorkOrderPointBean {

    private String result;
    /**
     * Kept as a String like the rest; callers parse it with Integer.valueOf.
     */
    private String total;
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTotal() {
        return total == null ? "" : total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * When rows is null, a new empty list comes back, so addAll on it is safe.
     */
    public List<RowsBean> getRows() {
        return rows == null ? new ArrayList<RowsBean>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One work point row. status is a combined "id,name" value split with SplitUtil; id "00" marks
     * a draft that opens for editing.
     */
    public static class RowsBean {
        /**
         * pkvalue :
         * number :
         * part :
         * startdate :
         * team :
         * subcontractor :
         * group :
         * planpersons :
         * realpersons :
         * isrisk :
         * status :
         */
        private String pkvalue;
        private String number;
        private String part;
        private String startdate;
        private String team;
        private String subcontractor;
        private String group;
        private String planpersons;
        private String realpersons;
        private String isrisk;
        private String status;

        public String getPkvalue() {
            return pkvalue == null ? "" : pkvalue;
        }

        public void setPkvalue(String pkvalue) {
            this.pkvalue = pkvalue;
        }

        public String getNumber() {
            return number == null ? "" : number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPart() {
            return part == null ? "" : part;
        }

        public void setPart(String part) {
            this.part = part;
        }

        public String getStartdate() {
            return startdate == null ? "" : startdate;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }

        public String getTeam() {
            return team == null ? "" : team;
        }

        public void setTeam(String team) {
            this.team = team;
        }

        public String getSubcontractor() {
            return subcontractor == null ? "" : subcontractor;
        }

        public void setSubcontractor(String subcontractor) {
            this.subcontractor = subcontractor;
        }

        public String getGroup() {
            return group == null ? "" : group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getPlanpersons() {
            return planpersons == null ? "" : planpersons;
        }

        public void setPlanpersons(String planpersons) {
            this.planpersons = planpersons;
        }

        public String getRealpersons() {
            return realpersons == null ? "" : realpersons;
        }

        public void setRealpersons(String realpersons) {
            this.realpersons = realpersons;
        }

        public String getIsrisk() {
            return isrisk == null ? "" : isrisk;
        }

        public void setIsrisk(String isrisk) {
            this.isrisk = isrisk;
        }

        public String getStatus() {
            return status == null ? "" : status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
