/*
 * Holds one tool delay record as strings: number, id, tool id, name and type, receiver, delay
 * date, apply date and status. It has only getters and setters, with no validation or conversion.
 */
package net.telvonix.mobileZhhx.activity.tools.beans;

/**
 * Nothing is checked on set, so any field may be null or empty until assigned, and readers must
 * allow for that.
 */
public class ToolsDelayBean {

	private String delayno;
	private String delayid;
	private String toolsid;
	private String toolsname;
	private String type;
	private String receivername;
	/**
	 * The dates stay as plain strings in whatever form they are set; no parsing or date type is
	 * used.
	 */
	private String delaydate;
	private String applydate;
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDelayno() {
		return delayno;
	}

	public void setDelayno(String delayno) {
		this.delayno = delayno;
	}

	public String getDelayid() {
		return delayid;
	}

	public void setDelayid(String delayid) {
		this.delayid = delayid;
	}

	public String getToolsid() {
		return toolsid;
	}

	public void setToolsid(String toolsid) {
		this.toolsid = toolsid;
	}

	public String getToolsname() {
		return toolsname;
	}

	public void setToolsname(String toolsname) {
		this.toolsname = toolsname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReceivername() {
		return receivername;
	}

	public void setReceivername(String receivername) {
		this.receivername = receivername;
	}

	public String getDelaydate() {
		return delaydate;
	}

	public void setDelaydate(String delaydate) {
		this.delaydate = delaydate;
	}

	public String getApplydate() {
		return applydate;
	}

	public void setApplydate(String applydate) {
		this.applydate = applydate;
	}
}
