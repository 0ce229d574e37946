/*
 * Plain record of four string fields with no behaviour; all start null.
 */
package net.telvonix.mobileZhhx.entity;

public class TempletCheckListEntity {
	public String templetcheck_no;
	public String templetcheck_id;
	public String title;
	public String create_dtm;
}
