/*
 * Plain holder of four public string fields, with no logic or defaults.
 */
package net.telvonix.mobileZhhx.entity;

public class GcxmEntity {

	public String pro_id;
	public String pro_nam;
	public String pro_no;
	public String procst_no;

}
