package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

/**
 * A Serializable record of seven string fields. toString renders all seven, and the accessors only
 * read or assign.
 */
public class QualityQcndInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * byd_no has no accessor and is set directly, but toString still includes it.
     */
    public String byd_no;
    public String bydlin_no;
    public String zixlin_nam;
    public String jcnrlin_dsc;
    public String jcrqlin_dtm;
    public String hglin;
    public String remark;

    /**
     * Each getter returns its field unchanged, and each setter stores its argument without
     * validation.
     */
    public String getBydlin_no() {
        return bydlin_no;
    }

    public void setBydlin_no(String bydlin_no) {
        this.bydlin_no = bydlin_no;
    }

    public String getZixlin_nam() {
        return zixlin_nam;
    }

    public void setZixlin_nam(String zixlin_nam) {
        this.zixlin_nam = zixlin_nam;
    }

    public String getJcnrlin_dsc() {
        return jcnrlin_dsc;
    }

    public void setJcnrlin_dsc(String jcnrlin_dsc) {
        this.jcnrlin_dsc = jcnrlin_dsc;
    }

    public String getJcrqlin_dtm() {
        return jcrqlin_dtm;
    }

    public void setJcrqlin_dtm(String jcrqlin_dtm) {
        this.jcrqlin_dtm = jcrqlin_dtm;
    }

    public String getHglin() {
        return hglin;
    }

    public void setHglin(String hglin) {
        this.hglin = hglin;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Uses string concatenation, so null fields appear as "null" rather than throwing. A field
     * added to the class must be added here by hand to appear in the output.
     */
    @Override
    public String toString() {
        return "QualityQcndInfo [byd_no=" + byd_no + ", bydlin_no=" + bydlin_no + ", zixlin_nam=" + zixlin_nam + ", jcnrlin_dsc=" + jcnrlin_dsc + ", jcrqlin_dtm=" + jcrqlin_dtm + ", hglin=" + hglin + ", remark=" + remark + "]";
    }

}
