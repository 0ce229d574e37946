/*
 * One entry of the demand plan list, built by fastjson from the reply's rows array.
 * DemandListAdapter shows demandid, demanddesc and status, while demandno is the value
 * DemandListActivity passes on to open the detail screen.
 */
package net.telvonix.mobileZhhx.activity.material.demand;

public class DemandListBean {

    private String demandno;        // 需求计划编码
    private String demandid;        // 需求计划单号
    private String demanddesc;      // 需求计划描述
    private String status;          // 流程状态

    public String getDemandno() {
        return demandno;
    }

    public void setDemandno(String demandno) {
        this.demandno = demandno;
    }

    public String getDemandid() {
        return demandid;
    }

    public void setDemandid(String demandid) {
        this.demandid = demandid;
    }

    public String getDemanddesc() {
        return demanddesc;
    }

    public void setDemanddesc(String demanddesc) {
        this.demanddesc = demanddesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
