package net.telvonix.mobileZhhx.activity.limits.list;

import java.io.Serializable;

/**
 * 限额领料单
 */

public class LimitsListBean implements Serializable {
    /**
     * Filled by fastjson from the response rows. Every value is kept as a string.
     */
    public String pickingid;//领料单ID
    public String pickingno;//单据编号
    public String projectpackageid;//工程包
    public String pickingusername;//领料人
    public String outdate;//领料日期
    public String billdate;//制单日期
    public String stateno;//单据状态编码
    public String statename;//单据状态名称

}
