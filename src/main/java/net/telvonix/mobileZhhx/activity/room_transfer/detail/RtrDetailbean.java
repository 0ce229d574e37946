/*
 * A plain data holder for one record: header fields held as Strings, plus a list of RowsBean
 * items. Each String getter in both classes returns "" when its field is null, so callers can call
 * equals or setText on the result without a null check. Setters store values as given, including
 * null. getRows is the one getter without that guard and can return null. Only the nested RowsBean
 * implements Serializable. The adapter reads and edits its fields directly, and those edits show
 * up in whatever list holds the rows.
 */
package net.telvonix.mobileZhhx.activity.room_transfer.detail;

import java.io.Serializable;
import java.util.List;

/**
 * Has no constructor or logic beyond accessors, and a new instance has every field null.
 */
public class RtrDetailbean {

    /**
     * Several fields come in name and number pairs, such as transferdeptname with transferdeptno
     * and managername with managerno. Each half has its own accessor, and setting one never
     * changes the other.
     */
    private String pkvalue;
    private String roomno;
    private String transferdeptname;
    private String transferdeptno;
    private String receivedeptname;
    private String receivedeptno;
    private String projectdept;
    private String projectdeptno;
    private String height;
    private String completestand;
    private String safecheckerno;
    private String safecheckername;
    private String qualitycheckerno;
    private String qualitycheckername;
    private String factory;
    private String createdept;
    private String creatorno;
    private String creator;
    private String createdate;
    private String tabnam;
    private String todolistno;
    private String section;
    private String plantunit;
    private String identity;
    private String transfertypeno;
    private String transfertype;
    private String managername;
    private String managerno;
    private String crossshipmentno;
    private String crossshipmentname;
    private String crosssteelno;
    private String crosssteelname;
    private String transfercontent;
    private String checkcontent;
    private String pgmid;
    /**
     * result and msg sit beside the record fields and follow the same null-to-"" rule.
     */
    private String result;
    private String msg;
    /**
     * There is no default list, so rows stays null until setRows is called.
     */
    private List<RowsBean> rows;


    /**
     * Declared apart from the other fields but handled like them: getProject returns "" when it is
     * null.
     */
    private String project;

    /**
     * Example of the getter rule: after setProjectdeptno(null), this returns "". A stored null and
     * a stored empty string therefore look the same through the getter.
     */
    public String getProjectdeptno() {
        return projectdeptno == null ? "" : projectdeptno;
    }

    /**
     * Stores the reference unchanged, with no trimming or validation, like every setter here.
     */
    public void setProjectdeptno(String projectdeptno) {
        this.projectdeptno = projectdeptno;
    }

    public String getCheckcontent() {
        return checkcontent == null ? "" : checkcontent;
    }

    public void setCheckcontent(String checkcontent) {
        this.checkcontent = checkcontent;
    }

    public String getCompletestand() {
        return completestand == null ? "" : completestand;
    }

    public void setCompletestand(String completestand) {
        this.completestand = completestand;
    }

    public String getCreatedate() {
        return createdate == null ? "" : createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreatedept() {
        return createdept == null ? "" : createdept;
    }

    public void setCreatedept(String createdept) {
        this.createdept = createdept;
    }

    public String getCreator() {
        return creator == null ? "" : creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorno() {
        return creatorno == null ? "" : creatorno;
    }

    public void setCreatorno(String creatorno) {
        this.creatorno = creatorno;
    }

    public String getCrossshipmentname() {
        return crossshipmentname == null ? "" : crossshipmentname;
    }

    public void setCrossshipmentname(String crossshipmentname) {
        this.crossshipmentname = crossshipmentname;
    }

    public String getCrossshipmentno() {
        return crossshipmentno == null ? "" : crossshipmentno;
    }

    public void setCrossshipmentno(String crossshipmentno) {
        this.crossshipmentno = crossshipmentno;
    }

    public String getCrosssteelname() {
        return crosssteelname == null ? "" : crosssteelname;
    }

    public void setCrosssteelname(String crosssteelname) {
        this.crosssteelname = crosssteelname;
    }

    public String getCrosssteelno() {
        return crosssteelno == null ? "" : crosssteelno;
    }

    public void setCrosssteelno(String crosssteelno) {
        this.crosssteelno = crosssteelno;
    }

    public String getFactory() {
        return factory == null ? "" : factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    /**
     * height is kept as a String, so no number parsing or range check happens here.
     */
    public String getHeight() {
        return height == null ? "" : height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getIdentity() {
        return identity == null ? "" : identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getManagername() {
        return managername == null ? "" : managername;
    }

    public void setManagername(String managername) {
        this.managername = managername;
    }

    public String getManagerno() {
        return managerno == null ? "" : managerno;
    }

    public void setManagerno(String managerno) {
        this.managerno = managerno;
    }

    /**
     * Returns "" when no message was stored, so a caller cannot tell an absent message from an
     * empty one by this getter.
     */
    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPgmid() {
        return pgmid == null ? "" : pgmid;
    }

    public void setPgmid(String pgmid) {
        this.pgmid = pgmid;
    }

    public String getPkvalue() {
        return pkvalue == null ? "" : pkvalue;
    }

    public void setPkvalue(String pkvalue) {
        this.pkvalue = pkvalue;
    }

    public String getPlantunit() {
        return plantunit == null ? "" : plantunit;
    }

    public void setPlantunit(String plantunit) {
        this.plantunit = plantunit;
    }

    public String getProject() {
        return project == null ? "" : project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getProjectdept() {
        return projectdept == null ? "" : projectdept;
    }

    public void setProjectdept(String projectdept) {
        this.projectdept = projectdept;
    }

    public String getQualitycheckername() {
        return qualitycheckername == null ? "" : qualitycheckername;
    }

    public void setQualitycheckername(String qualitycheckername) {
        this.qualitycheckername = qualitycheckername;
    }

    public String getQualitycheckerno() {
        return qualitycheckerno == null ? "" : qualitycheckerno;
    }

    public void setQualitycheckerno(String qualitycheckerno) {
        this.qualitycheckerno = qualitycheckerno;
    }

    public String getReceivedeptname() {
        return receivedeptname == null ? "" : receivedeptname;
    }

    public void setReceivedeptname(String receivedeptname) {
        this.receivedeptname = receivedeptname;
    }

    public String getReceivedeptno() {
        return receivedeptno == null ? "" : receivedeptno;
    }

    public void setReceivedeptno(String receivedeptno) {
        this.receivedeptno = receivedeptno;
    }

    /**
     * Same null-to-"" rule. Code that checks result must compare against real values, because a
     * missing result reads as "".
     */
    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRoomno() {
        return roomno == null ? "" : roomno;
    }

    public void setRoomno(String roomno) {
        this.roomno = roomno;
    }

    /**
     * Returns the field itself with no null guard. Callers must check for null before iterating or
     * indexing, and any change to the returned list changes this object's rows.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Keeps the caller's list reference, so the rows bound in the adapter can be the same objects
     * held here.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public String getSafecheckername() {
        return safecheckername == null ? "" : safecheckername;
    }

    public void setSafecheckername(String safecheckername) {
        this.safecheckername = safecheckername;
    }

    public String getSafecheckerno() {
        return safecheckerno == null ? "" : safecheckerno;
    }

    public void setSafecheckerno(String safecheckerno) {
        this.safecheckerno = safecheckerno;
    }

    public String getSection() {
        return section == null ? "" : section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getTabnam() {
        return tabnam == null ? "" : tabnam;
    }

    public void setTabnam(String tabnam) {
        this.tabnam = tabnam;
    }

    public String getTodolistno() {
        return todolistno == null ? "" : todolistno;
    }

    public void setTodolistno(String todolistno) {
        this.todolistno = todolistno;
    }

    public String getTransfercontent() {
        return transfercontent == null ? "" : transfercontent;
    }

    public void setTransfercontent(String transfercontent) {
        this.transfercontent = transfercontent;
    }

    public String getTransferdeptname() {
        return transferdeptname == null ? "" : transferdeptname;
    }

    public void setTransferdeptname(String transferdeptname) {
        this.transferdeptname = transferdeptname;
    }

    public String getTransferdeptno() {
        return transferdeptno == null ? "" : transferdeptno;
    }

    public void setTransferdeptno(String transferdeptno) {
        this.transferdeptno = transferdeptno;
    }

    public String getTransfertypeno() {
        return transfertypeno == null ? "" : transfertypeno;
    }

    public void setTransfertypeno(String transfertypeno) {
        this.transfertypeno = transfertypeno;
    }

    public String getTransfertype() {
        return transfertype == null ? "" : transfertype;
    }

    public void setTransfertype(String transfertype) {
        this.transfertype = transfertype;
    }

    /**
     * One item row. It implements Serializable, unlike the outer class. The adapter binds
     * typeName, resppeoplename and verifiername for display, and writes only content,
     * planstarttime and planendtime back.
     */
    public static class RowsBean implements Serializable{

        /**
         * typeno and typeName are stored separately. The adapter shows typeName, so a type choice
         * changes the stored typeno only if the listener sets it too.
         */
        private String typeno;
        private String content;
        private String typeName;
        /**
         * Same separate number and name pattern as typeno and typeName. The adapter shows only
         * resppeoplename.
         */
        private String resppeopleno;
        private String resppeoplename;
        private String subidentity;
        /**
         * verifierno and verifiername also form such a pair. The adapter shows only verifiername.
         */
        private String verifierno;
        private String verifiername;
        /**
         * Plan start and end times are free-form Strings, filled from whatever text the date
         * picker leaves in the view, so their format comes from DateChooseView.
         */
        private String planstarttime;
        private String planendtime;
        /**
         * completetime and confirmtime are only read by the adapter and shown in the completion
         * and confirm views.
         */
        private String completetime;
        private String confirmtime;
        /**
         * The adapter compares this against two fixed state strings to decide whether delete may
         * show.
         */
        private String state;

        public String getCompletetime() {
            return completetime == null ? "" : completetime;
        }

        public void setCompletetime(String completetime) {
            this.completetime = completetime;
        }

        public String getConfirmtime() {
            return confirmtime == null ? "" : confirmtime;
        }

        public void setConfirmtime(String confirmtime) {
            this.confirmtime = confirmtime;
        }

        /**
         * "" for null, so the EditText shows blank rather than the text null.
         */
        public String getContent() {
            return content == null ? "" : content;
        }

        /**
         * Called by the adapter's text watcher on every edit, so this holds the live typed text.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getPlanendtime() {
            return planendtime == null ? "" : planendtime;
        }

        public void setPlanendtime(String planendtime) {
            this.planendtime = planendtime;
        }

        public String getPlanstarttime() {
            return planstarttime == null ? "" : planstarttime;
        }

        /**
         * Receives the TextView text after a date pick, not the separate year, month and day
         * values.
         */
        public void setPlanstarttime(String planstarttime) {
            this.planstarttime = planstarttime;
        }

        public String getResppeoplename() {
            return resppeoplename == null ? "" : resppeoplename;
        }

        public void setResppeoplename(String resppeoplename) {
            this.resppeoplename = resppeoplename;
        }

        public String getVerifiername() {
            return verifiername == null ? "" : verifiername;
        }

        public void setVerifiername(String verifiername) {
            this.verifiername = verifiername;
        }

        public String getVerifierno() {
            return verifierno == null ? "" : verifierno;
        }

        public void setVerifierno(String verifierno) {
            this.verifierno = verifierno;
        }

        public String getResppeopleno() {
            return resppeopleno == null ? "" : resppeopleno;
        }

        public void setResppeopleno(String resppeopleno) {
            this.resppeopleno = resppeopleno;
        }

        /**
         * Never null, which the adapter's state comparisons depend on.
         */
        public String getState() {
            return state == null ? "" : state;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Shown as-is in the subidentity view, with "" when absent.
         */
        public String getSubidentity() {
            return subidentity == null ? "" : subidentity;
        }

        public void setSubidentity(String subidentity) {
            this.subidentity = subidentity;
        }

        public String getTypeName() {
            return typeName == null ? "" : typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        /**
         * "" when no type number was set, like the other getters.
         */
        public String getTypeno() {
            return typeno == null ? "" : typeno;
        }

        public void setTypeno(String typeno) {
            this.typeno = typeno;
        }
    }
}
