package net.telvonix.mobileZhhx.entity;

/**
 * 审批4宫格类型数据
 */
public class ApprovelGridItem {
	public String pgmName; //待办类型名称
	public String pgmId;   //待办类型编码
	/**
	 * count is held as a string, so parse it before doing arithmetic.
	 */
	public String count;   //代办类型数量
	public String tblName; //表名
}
