package net.telvonix.mobileZhhx.entity;

/**
 * A holder of 21 public string fields, all null until assigned, with no accessors or logic. images
 * is a single string, not a list.
 */
public class QcndInfo {

    public String eqcr_typ;
    public String eqcr_no;
    public String eqcr_id;
    public String by_typ;
    public String byd_no;
    public String ncr_id;
    public String dc_dtm;
    public String yz_dsc;
    public String ysyj_dsc;
    public String clcs_dsc;
    public String yzyj_dsc;
    public String ys_dtm;
    public String yqyz_dtm;
    public String yztg_dtm;
    public String sjdc_dtm;
    public String sjys_dtm;
    public String yctg_typ;
    public String by_dsc;
    public String yz_note;
    public String qc_note;
    public String images;
}
