package net.telvonix.mobileZhhx.entity;

/**
 * Two string fields, each public and each with a plain getter and setter that add no checks.
 */
public class QualityQccode {
	public String eqcr_no;
	public String eqcr_id;

	public String getEqcr_no() {
		return eqcr_no;
	}

	public void setEqcr_no(String eqcr_no) {
		this.eqcr_no = eqcr_no;
	}

	public String getEqcr_id() {
		return eqcr_id;
	}

	public void setEqcr_id(String eqcr_id) {
		this.eqcr_id = eqcr_id;
	}
}
