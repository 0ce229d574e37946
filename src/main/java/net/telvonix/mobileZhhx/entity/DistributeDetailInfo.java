/*
 * Serializable row for one item in a distribution, holding source, material and count values as
 * strings. The fields are public, so a getter or setter reads and writes the same value as direct
 * field access. Getters return the field as stored, or null when it was never set.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

/**
 * Accessors cover twelve of the fifteen fields. check_num, scan_sta and code_siz can only be
 * reached through the public fields.
 */
public class DistributeDetailInfo implements Serializable {
    /**
     * Fixed stream version; changing it makes instances serialized earlier unreadable by this
     * class.
     */
    private static final long serialVersionUID = 1L;
    public String source_typ;/* 来料单位类型 */
    public String send_no;//来料单位编号
    public String source_no;//来料单号
    public String source_id;//来料id
    public String sourcel_no;//来料单明细编号
    public String code_no;//电子编号
    public String code_nam;//物资
    public String code_spec;//规格型号
    public String code_siz;//规格尺寸
    public String code_img;//规格型号叠图
    public String forsend_num;//待领数量
    public String sacaned_num;//小票件数
    /**
     * Kept as a string like the other counts, so comparing it with sacaned_num or forsend_num
     * means parsing first, and that parsing must handle null or non-numeric text.
     */
    public String check_num;//扫描件数
    public String scan_sta;// 扫描状态
    public String req_use_dtm;// 要求到货日期

    public String getSource_typ() {
        return source_typ;
    }

    public void setSource_typ(String source_typ) {
        this.source_typ = source_typ;
    }

    public String getSend_no() {
        return send_no;
    }

    public void setSend_no(String send_no) {
        this.send_no = send_no;
    }

    public String getSource_no() {
        return source_no;
    }

    public void setSource_no(String source_no) {
        this.source_no = source_no;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getSourcel_no() {
        return sourcel_no;
    }

    public void setSourcel_no(String sourcel_no) {
        this.sourcel_no = sourcel_no;
    }

    public String getCode_no() {
        return code_no;
    }

    public void setCode_no(String code_no) {
        this.code_no = code_no;
    }

    public String getCode_nam() {
        return code_nam;
    }

    public void setCode_nam(String code_nam) {
        this.code_nam = code_nam;
    }

    public String getCode_spec() {
        return code_spec;
    }

    public void setCode_spec(String code_spec) {
        this.code_spec = code_spec;
    }

    public String getCode_img() {
        return code_img;
    }

    public void setCode_img(String code_img) {
        this.code_img = code_img;
    }

    /**
     * Returns the text as stored; no numeric conversion or default is applied here.
     */
    public String getForsend_num() {
        return forsend_num;
    }

    public void setForsend_num(String forsend_num) {
        this.forsend_num = forsend_num;
    }

    public String getSacaned_num() {
        return sacaned_num;
    }

    public void setSacaned_num(String sacaned_num) {
        this.sacaned_num = sacaned_num;
    }

    public String getReq_use_dtm() {
        return req_use_dtm;
    }

    public void setReq_use_dtm(String req_use_dtm) {
        this.req_use_dtm = req_use_dtm;
    }

}
