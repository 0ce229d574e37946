/*
 * Public fields for one task-order entry; gj_flag starts false.
 */
package net.telvonix.mobileZhhx.entity;

public class ConstructDealInfo {
    public String partid;// 工作任务单id
    public String partnam;// 工作任务
    public String rwdno;//生成工单号（工序编号）
    public String gj_number;
    public boolean gj_flag;
}
