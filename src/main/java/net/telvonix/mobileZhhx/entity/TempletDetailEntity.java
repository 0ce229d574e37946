/*
 * Record of a templet check header plus its linked TempletLinkEntity rows, where equals and
 * hashCode compare only ten of the fields. The name fields (cst_nam, elevation_nam, facbuld_nam,
 * pro_nam, unit_nam), create_usr, check_usr, templetcheck_id and rows are left out. So two objects
 * that differ only in those fields count as equal, for example as keys or in list lookups.
 */
package net.telvonix.mobileZhhx.entity;

import java.util.List;

public class TempletDetailEntity {

	public String check_usr_id;
	public String create_dtm;
	public String create_usr_id;
	public String cst_no;
	public String elevation_nam;
	public String elevation_no;
	public String cst_nam;
	public String facbuld_nam;
	public String facbuld_no;
	public String pro_no;
	public String pro_nam;
	public String create_usr;
	public String check_usr;
	/**
	 * Starts as the empty string rather than null, so a fresh object takes the non-null branch in
	 * equals and is compared with String.equals.
	 */
	public String templetcheck_no = "";
	public String title;
	public String unit_nam;
	public String unit_no;
	public String templetcheck_id;
	public List<TempletLinkEntity> rows;

	/**
	 * Combines the same ten fields that equals compares, using the 31 * result + h pattern with
	 * null counted as 0. Since "".hashCode() is also 0, a null title and an empty title hash the
	 * same, which keeps the hash in line with the title rule in equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((check_usr_id == null) ? 0 : check_usr_id.hashCode());
		result = prime * result + ((create_dtm == null) ? 0 : create_dtm.hashCode());
		result = prime * result + ((create_usr_id == null) ? 0 : create_usr_id.hashCode());
		result = prime * result + ((cst_no == null) ? 0 : cst_no.hashCode());
		result = prime * result + ((elevation_no == null) ? 0 : elevation_no.hashCode());
		result = prime * result + ((facbuld_no == null) ? 0 : facbuld_no.hashCode());
		result = prime * result + ((pro_no == null) ? 0 : pro_no.hashCode());
		result = prime * result + ((templetcheck_no == null) ? 0 : templetcheck_no.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((unit_no == null) ? 0 : unit_no.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// The getClass check above means an instance of a subclass never equals a plain
		// TempletDetailEntity, even when every field matches.
		TempletDetailEntity other = (TempletDetailEntity) obj;
		if (check_usr_id == null) {
			if (other.check_usr_id != null)
				return false;
		} else if (!check_usr_id.equals(other.check_usr_id))
			return false;
		if (create_dtm == null) {
			if (other.create_dtm != null)
				return false;
		} else if (!create_dtm.equals(other.create_dtm))
			return false;
		if (create_usr_id == null) {
			if (other.create_usr_id != null)
				return false;
		} else if (!create_usr_id.equals(other.create_usr_id))
			return false;
		if (cst_no == null) {
			if (other.cst_no != null)
				return false;
		} else if (!cst_no.equals(other.cst_no))
			return false;
		if (elevation_no == null) {
			if (other.elevation_no != null)
				return false;
		} else if (!elevation_no.equals(other.elevation_no))
			return false;
		if (facbuld_no == null) {
			if (other.facbuld_no != null)
				return false;
		} else if (!facbuld_no.equals(other.facbuld_no))
			return false;
		if (pro_no == null) {
			if (other.pro_no != null)
				return false;
		} else if (!pro_no.equals(other.pro_no))
			return false;
		if (templetcheck_no == null) {
			if (other.templetcheck_no != null)
				return false;
		} else if (!templetcheck_no.equals(other.templetcheck_no))
			return false;
		// Unlike the other fields, title treats null and "" as the same value. For example, null
		// vs "" is equal, but "" vs "A" is not, and "A" vs null is not.
		if (title == null || "".equals(title)) {
			if (other.title != null && !"".equals(other.title)) {
				return false;
			}
		} else if (!title.equals(other.title))
			return false;
		if (unit_no == null) {
			if (other.unit_no != null)
				return false;
		} else if (!unit_no.equals(other.unit_no))
			return false;
		// Reaching this point means all ten compared fields matched.
		return true;
	}
	
}
