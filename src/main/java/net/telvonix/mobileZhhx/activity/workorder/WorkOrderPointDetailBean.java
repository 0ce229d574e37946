/*
 * Holds a work point's detail as plain String fields, plus a work content list and a person list,
 * each with a getter and a setter. No getter returns null. A null String field reads as the empty
 * string, and a null list reads as a new empty list that is not stored in the bean. Callers
 * therefore cannot tell an absent value from an empty one. Changes made to the list returned for a
 * null field are lost, so new lists have to be passed in through the setters.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderPointDetailBean {

    /**
     * Every scalar field is a String, including counts and times such as planpersons and
     * planstarttime, so callers convert them where they need numbers.
     */
    private String isgzri;
    private String result;
    private String pkvalue;
    private String status;
    private String isrisk;
    private String workpointnumber;
    private String worknumber;
    private String part;
    private String subcontractor;
    private String risk;
    private String planstarttime;
    private String realstarttime;
    private String realfinishtime;
    private String workteam;
    private String workgroup;
    private String planpersons;
    private String realpersons;
    private String workcaptain;
    private String workcaptainphone;
    private String grouphead;
    private String groupheadphone;
    private String master;
    private String masterphone;
    private String supervision;
    private String supervisionphone;
    private String ownerworkhead;
    private String ownerworkheadphone;
    private String ownersafehead;
    private String ownersafeheadphone;
    private String pgmid;
    private String tblnam;
    private String todono;
    /**
     * Declared as ArrayList rather than List, and its getter and setter use the same concrete
     * type.
     */
    private ArrayList<WorkcontentBean> workcontent;
    /**
     * The entries of this list are the items that WorkOrderPersonAdapter binds to its rows.
     */
    private List<PersonsBean> persons;

    /**
     * Like every String getter here, this maps null to the empty string and returns any other
     * value unchanged, so it never returns null.
     */
    public String getIsgzri() {
        return isgzri == null ? "" : isgzri;
    }

    /**
     * Setters store the value as given, including null. The null is hidden again by the getter.
     */
    public void setIsgzri(String isgzri) {
        this.isgzri = isgzri;
    }

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPkvalue() {
        return pkvalue == null ? "" : pkvalue;
    }

    public void setPkvalue(String pkvalue) {
        this.pkvalue = pkvalue;
    }

    /**
     * A status that was never set comes back as the empty string, so comparisons such as equals on
     * the result never meet null.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsrisk() {
        return isrisk == null ? "" : isrisk;
    }

    public void setIsrisk(String isrisk) {
        this.isrisk = isrisk;
    }

    public String getWorkpointnumber() {
        return workpointnumber == null ? "" : workpointnumber;
    }

    public void setWorkpointnumber(String workpointnumber) {
        this.workpointnumber = workpointnumber;
    }

    public String getWorknumber() {
        return worknumber == null ? "" : worknumber;
    }

    public void setWorknumber(String worknumber) {
        this.worknumber = worknumber;
    }

    public String getPart() {
        return part == null ? "" : part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getSubcontractor() {
        return subcontractor == null ? "" : subcontractor;
    }

    public void setSubcontractor(String subcontractor) {
        this.subcontractor = subcontractor;
    }

    public String getRisk() {
        return risk == null ? "" : risk;
    }

    public void setRisk(String risk) {
        this.risk = risk;
    }

    public String getPlanstarttime() {
        return planstarttime == null ? "" : planstarttime;
    }

    public void setPlanstarttime(String planstarttime) {
        this.planstarttime = planstarttime;
    }

    public String getRealstarttime() {
        return realstarttime == null ? "" : realstarttime;
    }

    public void setRealstarttime(String realstarttime) {
        this.realstarttime = realstarttime;
    }

    public String getRealfinishtime() {
        return realfinishtime == null ? "" : realfinishtime;
    }

    public void setRealfinishtime(String realfinishtime) {
        this.realfinishtime = realfinishtime;
    }

    public String getWorkteam() {
        return workteam == null ? "" : workteam;
    }

    public void setWorkteam(String workteam) {
        this.workteam = workteam;
    }

    public String getWorkgroup() {
        return workgroup == null ? "" : workgroup;
    }

    public void setWorkgroup(String workgroup) {
        this.workgroup = workgroup;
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

    public String getWorkcaptain() {
        return workcaptain == null ? "" : workcaptain;
    }

    public void setWorkcaptain(String workcaptain) {
        this.workcaptain = workcaptain;
    }

    public String getWorkcaptainphone() {
        return workcaptainphone == null ? "" : workcaptainphone;
    }

    public void setWorkcaptainphone(String workcaptainphone) {
        this.workcaptainphone = workcaptainphone;
    }

    public String getGrouphead() {
        return grouphead == null ? "" : grouphead;
    }

    public void setGrouphead(String grouphead) {
        this.grouphead = grouphead;
    }

    public String getGroupheadphone() {
        return groupheadphone == null ? "" : groupheadphone;
    }

    public void setGroupheadphone(String groupheadphone) {
        this.groupheadphone = groupheadphone;
    }

    public String getMaster() {
        return master == null ? "" : master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getMasterphone() {
        return masterphone == null ? "" : masterphone;
    }

    public void setMasterphone(String masterphone) {
        this.masterphone = masterphone;
    }

    public String getSupervision() {
        return supervision == null ? "" : supervision;
    }

    public void setSupervision(String supervision) {
        this.supervision = supervision;
    }

    public String getSupervisionphone() {
        return supervisionphone == null ? "" : supervisionphone;
    }

    public void setSupervisionphone(String supervisionphone) {
        this.supervisionphone = supervisionphone;
    }

    public String getOwnerworkhead() {
        return ownerworkhead == null ? "" : ownerworkhead;
    }

    public void setOwnerworkhead(String ownerworkhead) {
        this.ownerworkhead = ownerworkhead;
    }

    public String getOwnerworkheadphone() {
        return ownerworkheadphone == null ? "" : ownerworkheadphone;
    }

    public void setOwnerworkheadphone(String ownerworkheadphone) {
        this.ownerworkheadphone = ownerworkheadphone;
    }

    public String getOwnersafehead() {
        return ownersafehead == null ? "" : ownersafehead;
    }

    public void setOwnersafehead(String ownersafehead) {
        this.ownersafehead = ownersafehead;
    }

    public String getOwnersafeheadphone() {
        return ownersafeheadphone == null ? "" : ownersafeheadphone;
    }

    public void setOwnersafeheadphone(String ownersafeheadphone) {
        this.ownersafeheadphone = ownersafeheadphone;
    }

    public String getPgmid() {
        return pgmid == null ? "" : pgmid;
    }

    public void setPgmid(String pgmid) {
        this.pgmid = pgmid;
    }

    public String getTblnam() {
        return tblnam == null ? "" : tblnam;
    }

    public void setTblnam(String tblnam) {
        this.tblnam = tblnam;
    }

    public String getTodono() {
        return todono == null ? "" : todono;
    }

    public void setTodono(String todono) {
        this.todono = todono;
    }

    /**
     * When the field is null, each call builds a fresh empty ArrayList. Two calls return different
     * objects, and items added to either one are not kept.
     */
    public ArrayList<WorkcontentBean> getWorkcontent() {
        return workcontent == null ? new ArrayList<WorkcontentBean>() : workcontent;
    }

    /**
     * The list passed in is stored by reference. Later changes to it through the caller's
     * reference show up in this bean.
     */
    public void setWorkcontent(ArrayList<WorkcontentBean> workcontent) {
        this.workcontent = workcontent;
    }

    /**
     * Same rule as getWorkcontent: null yields a new, unstored empty list each time.
     */
    public List<PersonsBean> getPersons() {
        return persons == null ? new ArrayList<PersonsBean>() : persons;
    }

    /**
     * Stores the caller's list by reference, so later edits to that list are visible through
     * getPersons.
     */
    public void setPersons(List<PersonsBean> persons) {
        this.persons = persons;
    }

    /**
     * One person entry with name and hour values held as Strings. WorkOrderPersonAdapter shows
     * person through SplitUtil.getNameBy1, and shows workhours and addhours directly as editable
     * text.
     */
    public static class PersonsBean {
        /**
         * no :
         * person :
         * workhours :
         * addhours :
         */
        private String no;
        private String person;
        /**
         * Kept as text, so no parsing happens here, and whatever the user types can be stored back
         * through setWorkhours.
         */
        private String workhours;
        private String addhours;

        /**
         * Maps null to the empty string like the outer getters.
         */
        public String getNo() {
            return no == null ? "" : no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        /**
         * The raw value, which the adapter passes through SplitUtil.getNameBy1 before display.
         */
        public String getPerson() {
            return person == null ? "" : person;
        }

        public void setPerson(String person) {
            this.person = person;
        }

        /**
         * Never null, so TextView.setText in the adapter always receives a String.
         */
        public String getWorkhours() {
            return workhours == null ? "" : workhours;
        }

        public void setWorkhours(String workhours) {
            this.workhours = workhours;
        }

        /**
         * Never null, for the same reason as getWorkhours.
         */
        public String getAddhours() {
            return addhours == null ? "" : addhours;
        }

        public void setAddhours(String addhours) {
            this.addhours = addhours;
        }
    }
}
