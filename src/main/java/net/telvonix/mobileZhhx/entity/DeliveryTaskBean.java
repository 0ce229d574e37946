package net.telvonix.mobileZhhx.entity;

/**
 * Same five fields as ConstructTaskInfo, and each is null until set.
 */
public class DeliveryTaskBean {
    public String yjdno;// 工作任务单号
    public String yjdid;// 工作任务单id
    public String bzusrnam;// 申请班组
    public String senddtm;// 申请日期
    public String zynrdsc;// 作业内容
}
