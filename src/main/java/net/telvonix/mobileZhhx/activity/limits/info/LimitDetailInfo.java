/*
 * Mutable holder for one picking record. It repeats the five string fields of AddResp and adds
 * header strings plus two MaterialInfo lists. Both lists are created empty with each instance, so
 * they start non-null. There are no methods; callers fill and read the public fields directly.
 */
package net.telvonix.mobileZhhx.activity.limits.info;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.activity.limits.material.MaterialInfo;

/**
 * 文件名：LimitDetailInfo
 * 包名：net.telvonix.mobileZhhx.activity.limits.info
 */
public class LimitDetailInfo {
    /**
     * The same five fields that AddResp declares, with no shared supertype.
     */
    public String pgmId;
    public String tblNam;
    public String pkvalue;
    public String msg;
    public String result;

    /**
     * 领料单id
     */
    public String pickingid;
    /**
     * 领料人id
     */
    public String pickinguserid;
    /**
     * 领料人姓名
     */
    public String pickingusername;
    /**
     * 工单编码
     */
    public String workpackageno;
    /**
     * 工单id
     */
    public String workpackageid;
    /**
     * 合同编码
     */
    public String projectcstno;
    /**
     * 合同名称
     */
    public String projectcstname;
    /**
     * 领料单时间
     */
    public String billdate;
    public String outdate;
    /**
     * 待办事项id
     */
    public String toDoListNo;

    /**
     * 需要领料的物资信息
     */
    public List<MaterialInfo> arrNeed = new ArrayList<MaterialInfo>();
    /**
     * 剩余可领料的物资信息
     */
    public List<MaterialInfo> arrRest = new ArrayList<MaterialInfo>();

}
