/*
 * Plain record of three string fields with no behaviour; all start null.
 */
package net.telvonix.mobileZhhx.entity;

public class YhbzEntity {
	public String yhmc_nam;
	public String yhbz_no;
	public String yhlx_no;

}
