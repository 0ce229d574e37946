/*
 * Holds one row of a quality-check list as a serializable bean: twenty-three public String fields,
 * a boolean selection flag and a nested list of QualityQcndInfo rows. Every field is public, and
 * most also have get/set pairs that only store or return the value, so direct field access and
 * accessor calls see the same data. byd_sta and isChecked have no accessors and are reached only
 * as fields. No method checks or converts its input, so nulls pass through unchanged.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 不易检验实体类
 *
 */
public class QualityQcstInfo implements Serializable {

    /**
     * Java serialization compares this value when reading a stream, and a stream written under a
     * different value fails with InvalidClassException, so changing it makes earlier streams
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    public String zybw;//作业部位
    public String byd_id;
    public String byd_no;//不易单编号
    /**
     * The only field with an initializer, so instances made with new start at "0" rather than
     * null. Java deserialization does not rerun this initializer, so a restored object holds
     * whatever value was written.
     */
    public String byd_sta = "0";//不易单状态
    public String etfqp_id;
    public String gx_nam;
    public String jcd_dsc;
    public String jcys;//检测依据
    public String sgd_dsc;
    public String gz_nam;
    public String bzz_nam;
    public String qc2_nam;//二级复核人
    public String qc2_dtm;//复核时间
    public String qc1_nam;
    public String by_dtm;
    /**
     * Kept as a String, not a boolean, so callers compare it as text.
     */
    public String isbl;
    public String ly_dsc;
    public String zy_dsc;
    public String jz_dsc;
    public String cf_dsc;
    public String bg_dsc;
    public String lwxz_dsc;

    /**
     * Not transient, so it is written along with the object when serialized. It starts false and
     * has no accessor.
     */
    public boolean isChecked;

    public String blsm;//办理说明
    /**
     * Stays null until assigned. setBydlins stores the caller's list itself, not a copy, so later
     * edits to that list show through getBydlins.
     */
    public List<QualityQcndInfo> bydlins;


    public String getByd_no() {
        return byd_no;
    }

    public void setByd_no(String byd_no) {
        this.byd_no = byd_no;
    }

    public String getByd_id() {
        return byd_id;
    }

    public void setByd_id(String byd_id) {
        this.byd_id = byd_id;
    }

    public String getLy_dsc() {
        return ly_dsc;
    }

    public void setLy_dsc(String ly_dsc) {
        this.ly_dsc = ly_dsc;
    }

    public String getZy_dsc() {
        return zy_dsc;
    }

    public void setZy_dsc(String zy_dsc) {
        this.zy_dsc = zy_dsc;
    }

    public String getJz_dsc() {
        return jz_dsc;
    }

    public void setJz_dsc(String jz_dsc) {
        this.jz_dsc = jz_dsc;
    }

    public String getCf_dsc() {
        return cf_dsc;
    }

    public void setCf_dsc(String cf_dsc) {
        this.cf_dsc = cf_dsc;
    }

    public String getBg_dsc() {
        return bg_dsc;
    }

    public void setBg_dsc(String bg_dsc) {
        this.bg_dsc = bg_dsc;
    }

    public String getZybw() {
        return zybw;
    }

    public void setZybw(String zybw) {
        this.zybw = zybw;
    }

    public String getEtfqp_id() {
        return etfqp_id;
    }

    public void setEtfqp_id(String etfqp_id) {
        this.etfqp_id = etfqp_id;
    }

    public String getJcys() {
        return jcys;
    }

    public void setJcys(String jcys) {
        this.jcys = jcys;
    }

    public String getGx_nam() {
        return gx_nam;
    }

    public void setGx_nam(String gx_nam) {
        this.gx_nam = gx_nam;
    }

    public String getJcd_dsc() {
        return jcd_dsc;
    }

    public void setJcd_dsc(String jcd_dsc) {
        this.jcd_dsc = jcd_dsc;
    }

    public String getSgd_dsc() {
        return sgd_dsc;
    }

    public void setSgd_dsc(String sgd_dsc) {
        this.sgd_dsc = sgd_dsc;
    }

    public String getGz_nam() {
        return gz_nam;
    }

    public void setGz_nam(String gz_nam) {
        this.gz_nam = gz_nam;
    }

    public String getBzz_nam() {
        return bzz_nam;
    }

    public void setBzz_nam(String bzz_nam) {
        this.bzz_nam = bzz_nam;
    }

    public String getQc2_nam() {
        return qc2_nam;
    }

    public void setQc2_nam(String qc2_nam) {
        this.qc2_nam = qc2_nam;
    }

    public String getQc2_dtm() {
        return qc2_dtm;
    }

    public void setQc2_dtm(String qc2_dtm) {
        this.qc2_dtm = qc2_dtm;
    }

    public String getLwxz_dsc() {
        return lwxz_dsc;
    }

    public void setLwxz_dsc(String lwxz_dsc) {
        this.lwxz_dsc = lwxz_dsc;
    }

    public String getQc1_nam() {
        return qc1_nam;
    }

    public void setQc1_nam(String qc1_nam) {
        this.qc1_nam = qc1_nam;
    }


    public String getBy_dtm() {
        return by_dtm;
    }

    public void setBy_dtm(String by_dtm) {
        this.by_dtm = by_dtm;
    }


    public String getIsbl() {
        return isbl;
    }

    public void setIsbl(String isbl) {
        this.isbl = isbl;
    }

    public String getBlsm() {
        return blsm;
    }

    public void setBlsm(String blsm) {
        this.blsm = blsm;
    }

    public List<QualityQcndInfo> getBydlins() {
        return bydlins;
    }

    public void setBydlins(List<QualityQcndInfo> bydlins) {
        this.bydlins = bydlins;
    }

}
