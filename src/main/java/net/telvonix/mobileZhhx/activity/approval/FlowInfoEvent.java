/*
 * Carries a record's key value and table name as public strings.
 */
package net.telvonix.mobileZhhx.activity.approval;

public class FlowInfoEvent {
	public String pkValue;
	public String tblNam;
}
