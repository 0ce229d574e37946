package net.telvonix.mobileZhhx.activity.limits.material;

import java.io.Serializable;

/**
 * 物料信息
 */

public class MaterialInfo implements Serializable {
    public String workpackageno;//工程包编号
    public String workpackageid;//工程包
    public String materialid;//物料号
    public String materialname;//物料名
    public String materialno;//物料编号
    public String number;//数量
    public String size;//规格
    public String unit;//计量单位
    public String level;//级次
    public boolean isNeed;//是否选中

    /**
     * Start as empty strings rather than null, so they can be shown or read without a null check.
     */
    public String applynum = "";//申请数量
    public String realnum = "";//实领量
}
