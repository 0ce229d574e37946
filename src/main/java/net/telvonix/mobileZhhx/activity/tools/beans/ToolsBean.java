/*
 * Carries one tool as seventeen text fields, each with a plain getter and setter that neither
 * check nor convert the value. equals and hashCode look only at toolsno. Two beans with the same
 * toolsno therefore count as one tool in indexOf, remove or a HashSet, whatever their other fields
 * hold. A null toolsno is a value of its own, so two beans with null toolsno are equal. Changing
 * toolsno on a bean already in a hash set leaves it filed under the old hash.
 */
package net.telvonix.mobileZhhx.activity.tools.beans;

/**
 * One tool, as getToolsInfo answers it (top-level keys next to "result") and as a row of the
 * "toolsarr" list of a receive or return form. fastjson fills it through the setters, and the list
 * goes back to the server as JSON through the getters. Identity is toolsno alone, so a scanned
 * tool already in the list is found by contains.
 */
public class ToolsBean {

	/**
	 * The only field that equals and hashCode read.
	 */
	private String toolsno;
	private String toolsid;
	private String toolsname;
	private String shortname;
	private String type;
	private String unit;
	private String lib;
	private String factory;
	private String belong;
	private String status;
	private String projectcstno;
	private String projectcstname;
	private String receiverno;
	private String receivername;
	private String receivedate;
	private String returndate;
	private String childno;

	public String getToolsno() {
		return toolsno;
	}

	public void setToolsno(String toolsno) {
		this.toolsno = toolsno;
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

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getLib() {
		return lib;
	}

	public void setLib(String lib) {
		this.lib = lib;
	}

	public String getFactory() {
		return factory;
	}

	public void setFactory(String factory) {
		this.factory = factory;
	}

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProjectcstno() {
		return projectcstno;
	}

	public void setProjectcstno(String projectcstno) {
		this.projectcstno = projectcstno;
	}

	public String getProjectcstname() {
		return projectcstname;
	}

	public void setProjectcstname(String projectcstname) {
		this.projectcstname = projectcstname;
	}

	public String getReceiverno() {
		return receiverno;
	}

	public void setReceiverno(String receiverno) {
		this.receiverno = receiverno;
	}

	public String getReceivername() {
		return receivername;
	}

	public void setReceivername(String receivername) {
		this.receivername = receivername;
	}

	public String getReceivedate() {
		return receivedate;
	}

	public void setReceivedate(String receivedate) {
		this.receivedate = receivedate;
	}

	public String getReturndate() {
		return returndate;
	}

	public void setReturndate(String returndate) {
		this.returndate = returndate;
	}

	public String getChildno() {
		return childno;
	}

	public void setChildno(String childno) {
		this.childno = childno;
	}

	@Override
	public int hashCode() {
		// The result is 31 plus the hash of toolsno, or 31 alone for a null toolsno. For toolsno
		// "A" (hash 65) it gives 96. Beans that are equal by toolsno therefore always share a hash
		// code, as HashMap and HashSet require.
		return 31 + ((toolsno == null) ? 0 : toolsno.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This compares exact classes, not instanceof, so a subclass object never equals a plain
		// ToolsBean even with the same toolsno.
		if (getClass() != obj.getClass())
			return false;
		ToolsBean other = (ToolsBean) obj;
		// A null toolsno equals only another null toolsno; a non-null one is compared with
		// String.equals, which is case-sensitive.
		if (toolsno == null) {
			if (other.toolsno != null)
				return false;
		} else if (!toolsno.equals(other.toolsno))
			return false;
		return true;
	}
}
