/*
 * Plain holder for an operation's index, type and name strings.
 */
package net.telvonix.mobileZhhx.activity.approval;

public class CommandEntity {
	public String operIdx;
	public String operTyp;
	public String operName;
}
