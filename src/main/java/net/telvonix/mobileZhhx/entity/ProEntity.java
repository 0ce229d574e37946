package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

/**
 * A Serializable record of four string fields and an int counter, num. The accessors only read or
 * assign their field. num has no accessor and is used directly, starting at 0.
 */
public class ProEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String cst_no;
	public String cstup_no;
	public String cst_nam;
	public String org_no;
	public int num;
	/**
	 * The getters return the field as is, and the setters store their argument without checks.
	 */
	public String getCst_no() {
		return cst_no;
	}
	public void setCst_no(String cst_no) {
		this.cst_no = cst_no;
	}
	public String getCstup_no() {
		return cstup_no;
	}
	public void setCstup_no(String cstup_no) {
		this.cstup_no = cstup_no;
	}
	public String getCst_nam() {
		return cst_nam;
	}
	public void setCst_nam(String cst_nam) {
		this.cst_nam = cst_nam;
	}
	public String getOrg_no() {
		return org_no;
	}
	public void setOrg_no(String org_no) {
		this.org_no = org_no;
	}

}
