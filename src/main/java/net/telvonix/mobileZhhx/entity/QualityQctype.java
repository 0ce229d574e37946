/*
 * Plain bean pairing by_typ with by_dsc, each a public field with a getter and setter that only
 * store and return it.
 */
package net.telvonix.mobileZhhx.entity;

//不易单筛选条件（作业类型实体）
public class QualityQctype {
	
	public String by_typ;//类型
	
	public String by_dsc;//说明

	public String getBy_typ() {
		return by_typ;
	}

	public void setBy_typ(String by_typ) {
		this.by_typ = by_typ;
	}

	public String getBy_dsc() {
		return by_dsc;
	}

	public void setBy_dsc(String by_dsc) {
		this.by_dsc = by_dsc;
	}

}
