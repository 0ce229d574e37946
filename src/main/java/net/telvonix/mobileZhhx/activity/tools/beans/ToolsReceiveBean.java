package net.telvonix.mobileZhhx.activity.tools.beans;

/**
 * One row of ToolsReceiveListAdapter (a tool receive form). status holds the raw value, and the
 * adapter formats it for display. receiveno opens the form.
 */
public class ToolsReceiveBean {

	private String receiveno;
	private String receiveid;
	private String theme;
	private String receivername;
	private String applydate;
	private String status;

	public String getReceiveno() {
		return receiveno;
	}

	public void setReceiveno(String receiveno) {
		this.receiveno = receiveno;
	}

	public String getReceiveid() {
		return receiveid;
	}

	public void setReceiveid(String receiveid) {
		this.receiveid = receiveid;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getReceivername() {
		return receivername;
	}

	public void setReceivername(String receivername) {
		this.receivername = receivername;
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
