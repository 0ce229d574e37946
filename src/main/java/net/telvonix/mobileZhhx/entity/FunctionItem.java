package net.telvonix.mobileZhhx.entity;

/**
 * 主页上的一个功能模块：图标、名称和模块编号（见 FunctionModule）。
 */
public class FunctionItem {
	//图标资源
	public int imgId;
	//模块名称
	public String itemTag;
	//模块编号
	public int modeNo;
}
