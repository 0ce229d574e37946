/*
 * Holds one tool return record as strings, with plain getters and setters and no validation.
 * ToolsReturnListAdapter reads it for its rows.
 */
package net.telvonix.mobileZhhx.activity.tools.beans;

public class ToolsReturnBean {

	/**
	 * Not read by ToolsReturnListAdapter, which shows returnid as the visible id.
	 */
	private String returnno;
	private String returnid;
	private String theme;
	private String returnername;
	private String applydate;
	/**
	 * Raw status value; the list adapter turns it into display text with SplitUtil.getNameBy1.
	 */
	private String status;

	public String getReturnno() {
		return returnno;
	}

	public void setReturnno(String returnno) {
		this.returnno = returnno;
	}

	public String getReturnid() {
		return returnid;
	}

	public void setReturnid(String returnid) {
		this.returnid = returnid;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getReturnername() {
		return returnername;
	}

	public void setReturnername(String returnername) {
		this.returnername = returnername;
	}

	public String getApplydate() {
		return applydate;
	}

	public void setApplydate(String applydate) {
		this.applydate = applydate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
