/*
 * Link row whose identity rests on templet_no alone. equals and hashCode ignore templetcheckl_no,
 * templet_id and check_dtm, so collections treat any rows with the same templet_no as one, and a
 * null templet_no matches only another null.
 */
package net.telvonix.mobileZhhx.entity;

public class TempletLinkEntity {
	public String templetcheckl_no = "-1";
	public String templet_no;
	public String templet_id;
	public String check_dtm;
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((templet_no == null) ? 0 : templet_no.hashCode());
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
		TempletLinkEntity other = (TempletLinkEntity) obj;
		if (templet_no == null) {
			if (other.templet_no != null)
				return false;
		} else if (!templet_no.equals(other.templet_no))
			return false;
		return true;
	}
	
	}
