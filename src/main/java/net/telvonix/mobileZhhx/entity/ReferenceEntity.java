/*
 * Holds one code-table entry in public fields: its type, key and display value.
 */
package net.telvonix.mobileZhhx.entity;

/**
 * 码表项（本地表 refer_lin）：类型（jclx、yhlx、yhjb、yhzt）、编码和名称。
 */
public class ReferenceEntity {
	public String type;
	public String key;
	public String value;
}
