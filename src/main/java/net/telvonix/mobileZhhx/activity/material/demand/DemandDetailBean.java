/*
 * Holds one detail row of a demand plan. fastjson fills it through the setters from each object in
 * the reply's rows array, matching JSON keys to property names, and DemandDetailListAdapter reads
 * the getters to set one card's text.
 */
package net.telvonix.mobileZhhx.activity.material.demand;

public class DemandDetailBean {

    private String demandchildno;
    private String goodsid;
    /**
     * Spelled goodsnam, so the JSON key must be spelled the same way for the value to arrive.
     */
    private String goodsnam;
    private String grade;
    private String status;

    public String getDemandchildno() {
        return demandchildno;
    }

    public void setDemandchildno(String demandchildno) {
        this.demandchildno = demandchildno;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsnam() {
        return goodsnam;
    }

    public void setGoodsnam(String goodsnam) {
        this.goodsnam = goodsnam;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
