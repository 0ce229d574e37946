/*
 * Holds one approval step of a process instance, and getHandletime trims handletime for display.
 */
package net.telvonix.mobileZhhx.entity;

/**
 * 审批流程实例
 */
public class ApprovalNode {
	public String handlemessage;   //处理备注
	public String wfAchNo;         //审批节点编号
	public String approvenode;     //审批节点
	public String handler;         //处理人
	public String handleway;       //处理方式（审批节点所关联动作编号）
	public String handlerid;       //处理人编号
	public String handletime;	   //处理时间
	public boolean current = false;//是否是当前节点，默认不是
	public boolean isNotify = false; 

	public String getHandletime() {
		String handleTme = handletime;
		// Keeps only the first 16 characters of a longer value, so a 19-character value loses its
		// last 3. Null or shorter values come back unchanged.
		if (handletime != null && handletime.length() > 16) {
			handleTme = handletime.substring(0, 16);
		}
		return handleTme;
	}
}
