package net.telvonix.mobileZhhx.entity;

/**
 * 用户基本信息（getUserBasicInfo 的应答），fastjson 按 JSON 键填充公有字段，
 * 存于 App.userBaseInfo。
 */
public class UserBaseInfo {
	public String result;
	//所属项目部
	public String projectcstno;
	public String projectcstname;
	//施工队
	public String constructteamno;
	public String constructteamname;
	//班组
	public String teamno;
	public String teamname;
}
