/*
 * Plain holder of five public string fields with no behaviour; callers set and read them directly.
 */
package net.telvonix.mobileZhhx.activity.limits.info;

/**
 * 文件名：AddResp
 * 包名：net.telvonix.mobileZhhx.activity.limits.info
 */
public class AddResp {
    public String pgmId;
    public String tblNam;
    public String pkvalue;
    public String msg;
    public String result;
}
