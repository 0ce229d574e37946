/*
 * Plain holder of seven public string fields, with no defaults or logic.
 */
package net.telvonix.mobileZhhx.entity;

public class PersonDeviceInfo {

	public String taskdailyNo;

	public String consctaskNo;

	public String mainitemId;

	public String subitemId;

	public String consctaskNam;

	public String proNo;

	public String rbId;

}
