/*
 * Holds one row of the work point list as plain String properties. WorkPointFragment fills a list
 * of these with fastjson from the response's "rows" array, matching JSON keys to the property
 * names. Implementing Serializable lets an instance be stored in a Bundle or Intent extra.
 */
package net.telvonix.mobileZhhx.activity.workpoint;

import java.io.Serializable;

/**
 * 作业点列表页item类
 */
public class WorkPointBean implements Serializable {
    //workpointid
    private String workpointid;
    //作业点编号
    private String workpointno;

    //作业状态
    private String workstatus;
    //计划开始时间
    private String planstarttime;
    //是否高风险作业
    private String isrisk;
    /**
     * Property names must match the server's JSON keys exactly, or fastjson leaves the field null.
     */
    private String workteam;
    //班组
    private String workgroup;

    /**
     * Counts are kept as text like every other field, so callers must parse them before doing
     * arithmetic.
     */
    private String workernumbers;


    //预计人数
    public String getWorkernumbers() {
        return workernumbers;
    }

    public void setWorkernumbers(String workernumbers) {
        this.workernumbers = workernumbers;
    }

    /**
     * Not given a getter comment; both are filled from JSON like the rest.
     */
    private String workpart;
    private String workcontent;

    /**
     * Another head count stored as String; it can be null when the response omits the key.
     */
    private String realworkernumbers;
    public String getRealworkernumbers() {
        return realworkernumbers;
    }

    public void setRealworkernumbers(String realworkernumbers) {
        this.realworkernumbers = realworkernumbers;
    }

    public String getWorkpointid() {
        return workpointid;
    }

    public void setWorkpointid(String workpointid) {
        this.workpointid = workpointid;
    }

    /**
     * WorkPointFragment passes this number to both the edit screen and the detail screen to choose
     * which work point to open.
     */
    public String getWorkpointno() {
        return workpointno;
    }

    public void setWorkpointno(String workpointno) {
        this.workpointno = workpointno;
    }

    public String getWorkcontent() {
        return workcontent;
    }

    public void setWorkcontent(String workcontent) {
        this.workcontent = workcontent;
    }

    public String getWorkpart() {
        return workpart;
    }

    public void setWorkpart(String workpart) {
        this.workpart = workpart;
    }

    /**
     * Raw text from the server; nothing here parses or checks the format.
     */
    public String getPlanstarttime() {
        return planstarttime;
    }

    public void setPlanstarttime(String planstarttime) {
        this.planstarttime = planstarttime;
    }


    public String getWorkteam() {
        return workteam;
    }

    public void setWorkteam(String workteam) {
        this.workteam = workteam;
    }

    public String getWorkgroup() {
        return workgroup;
    }

    public void setWorkgroup(String workgroup) {
        this.workgroup = workgroup;
    }

    /**
     * Kept as text; no boolean conversion happens in this class.
     */
    public String getIsrisk() {
        return isrisk;
    }

    public void setIsrisk(String isrisk) {
        this.isrisk = isrisk;
    }

    /**
     * WorkPointFragment runs this through SplitUtil.getIdBy1 and opens the edit screen when the
     * result is "-1".
     */
    public String getWorkstatus() {
        return workstatus;
    }

    public void setWorkstatus(String workstatus) {
        this.workstatus = workstatus;
    }
}
