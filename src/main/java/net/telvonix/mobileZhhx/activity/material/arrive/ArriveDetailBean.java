/*
 * Plain data holder for one arrival row, filled by fastjson from the detail response and shown by
 * the list adapter.
 */
package net.telvonix.mobileZhhx.activity.material.arrive;

/**
 * 到货管理实体类
 *
 */

public class ArriveDetailBean {

    private String arrivechildno; //到货明细号
    private String goodsid; //物资编码
    private String grade; //规格型号
    /**
     * Quantity the list lets the user edit; sent back as demand when saving.
     */
    private String stock;

    public String getArrivechildno() {
        return arrivechildno;
    }

    public void setArrivechildno(String arrivechildno) {
        this.arrivechildno = arrivechildno;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
