package net.telvonix.mobileZhhx.entity;

/**
 * 待办任务基本信息
 */
public class ApprovalItem {
	public String content;        //待办事项名称
	public String tblName;        //待办对象表
	public String nodeSht;        //待办节点类型
	public String pgmId;          //待办流程编号
	public String pgmNam;         //待办流程名称
	public String pkValue;        //待办事项最后一次更新时间
	public String arrivedDtm;     //待办事项到达时间
	public String instNo;         //待办事项实例号
	public String startUsrId;     //发起人
	public String toDoListNo;     //待办事项编号
	public String itemType;       //待办任务类型
	public boolean isChecked;     //是否选中
	/**
	 * This flag is a string, so compare it with "0" and not as a boolean.
	 */
	public String isHurry = "0";  //流程是否为加急 默认不加急，为0
}
