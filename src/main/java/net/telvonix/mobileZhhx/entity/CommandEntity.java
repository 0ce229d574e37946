/*
 * Serializable holder that carries the values of one command as a single object.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

/**
 * 移动导航所需信息封装对象
 */
public class CommandEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	//实例编号
	public String instNo;
	//对象编号
	public String objNo;
	//动作类型
	public String oprTyp;
	//动作索引
	public String oprIdx;
	//动作名称
	public String oprNam;
	//退回实例号
	public String backObjNo;
	//退回到的节点简述
	public String backObjSht;
	//动作执行对象编号
	public String actObjNo;
	
	@Override
	public String toString() {
		// Prints only the first five fields; backObjNo, backObjSht and actObjNo never appear in
		// this text.
		return "CommandEntity [instNo=" + instNo + ", objNo=" + objNo
				+ ", oprTyp=" + oprTyp + ", oprIdx=" + oprIdx + ", oprNam="
				+ oprNam + "]";
	}


}
