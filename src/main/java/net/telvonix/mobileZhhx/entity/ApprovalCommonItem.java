package net.telvonix.mobileZhhx.entity;

/**
 * 审批传阅意见
 */
public class ApprovalCommonItem {
	/**
	 * Both fields stay null until assigned, since no defaults are set.
	 */
	public String custno;   //传阅意见编码
	public String commname; //传阅意见内容
}
