/*
 * Serializable exchange order that keeps its header values as strings and its material lines in
 * codelist. Getters and setters wrap the public fields, so both paths see the same data.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 代领品所属单位信息
 */
public class ExchangeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String send_no;/* 交换单 */
    public String send_id;/* 交换单ID */
    public String send_space;/* 送货单位存放场地编号 */
    public String getspace_no;/* 领取单位存放区域编号 */
    public String send_dtm;/* 交换日期 */
    public String get_space;/* 领取单位存放场地编号 */
    public String get_dtm;/* 领取日期 */
    public String send_sta;/* 交换状态 */
    public String mark;// 交换仓库简称
    /**
     * Null until setCodelist or a direct assignment runs. The setter keeps the caller's list
     * reference, so later changes to that list show up here. Serializing this object also
     * serializes every ExchangeDetailInfo in the list, which needs a serializable list
     * implementation.
     */
    public List<ExchangeDetailInfo> codelist;

    public String getGetspace_no() {
        return getspace_no;
    }

    public void setGetspace_no(String getspace_no) {
        this.getspace_no = getspace_no;
    }

    public String getSend_id() {
        return send_id;
    }

    public void setSend_id(String send_id) {
        this.send_id = send_id;
    }

    public String getSend_no() {
        return send_no;
    }

    public void setSend_no(String send_no) {
        this.send_no = send_no;
    }

    public String getSend_space() {
        return send_space;
    }

    public void setSend_space(String send_space) {
        this.send_space = send_space;
    }

    public String getSend_dtm() {
        return send_dtm;
    }

    public void setSend_dtm(String send_dtm) {
        this.send_dtm = send_dtm;
    }

    public String getGet_space() {
        return get_space;
    }

    public void setGet_space(String get_space) {
        this.get_space = get_space;
    }

    public String getGet_dtm() {
        return get_dtm;
    }

    public void setGet_dtm(String get_dtm) {
        this.get_dtm = get_dtm;
    }

    public String getSend_sta() {
        return send_sta;
    }

    public void setSend_sta(String send_sta) {
        this.send_sta = send_sta;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public List<ExchangeDetailInfo> getCodelist() {
        // Returns the stored list itself, so callers can add or remove lines in place, and they
        // must be ready for null.
        return codelist;
    }

    public void setCodelist(List<ExchangeDetailInfo> codelist) {
        this.codelist = codelist;
    }

}
