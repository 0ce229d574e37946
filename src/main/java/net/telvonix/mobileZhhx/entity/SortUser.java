/*
 * Serializable user record for a sortable, checkable list, whose identity rests on userid alone.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

public class SortUser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userid;
	public String name;
	public String position;
	public String firstLetter;
	public String sortLetters;
	public String mopno;
	public String phone;

	public String positionId;

	public boolean isChecked;

	@Override
	public int hashCode() {

		// Hashes only userid, to match equals, so a null userid hashes to 31.
		return 31 + ((userid == null) ? 0 : userid.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (getClass() != obj.getClass()){
			return false;
		}
		SortUser other = (SortUser) obj;
		// Users are equal when both userids are null or both are equal. Name, phone, isChecked and
		// the other fields are ignored, so a Set keeps one entry per userid.
		if (userid == null) {
			if (other.userid != null){
				return false;
			}
		} else if (!userid.equals(other.userid)){
			return false;
		}
		return true;
	}
	
}
