/*
 * Holds one team row from getTeamList, filled by fastjson. Because it is Serializable, it can
 * travel in an Intent. The hasChlidren flag tells the caller whether the team has sub-teams to
 * open.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

/**
 * 班组（getTeamList 的一行），fastjson 通过 setter 填充；选中后放进 Intent 返回（"result_team"）。
 * hasChlidren 为 "Y" 时有下级班组。
 */
public class TeamBean implements Serializable {
	/**
	 * A fixed serialVersionUID lets a TeamBean written into an Intent be read back even after
	 * unrelated changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String teamno;
	private String teamname;
	/**
	 * fastjson matches the JSON key through setHasChlidren, so the spelling of that setter decides
	 * which key fills this field; a value of "Y" means the team has sub-teams.
	 */
	private String hasChlidren;
	//所属单位
	private String unitno;
	private String unitname;
	//班组负责人
	private String managerno;
	private String managername;
	private String phone;

	public String getTeamno() {
		return teamno;
	}

	public void setTeamno(String teamno) {
		this.teamno = teamno;
	}

	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public String getHasChlidren() {
		return hasChlidren;
	}

	public void setHasChlidren(String hasChlidren) {
		this.hasChlidren = hasChlidren;
	}

	public String getUnitno() {
		return unitno;
	}

	public void setUnitno(String unitno) {
		this.unitno = unitno;
	}

	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public String getManagerno() {
		return managerno;
	}

	public void setManagerno(String managerno) {
		this.managerno = managerno;
	}

	public String getManagername() {
		return managername;
	}

	public void setManagername(String managername) {
		this.managername = managername;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
