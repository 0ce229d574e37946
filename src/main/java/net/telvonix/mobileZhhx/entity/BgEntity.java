/*
 * Four public string fields, all null until the caller assigns them.
 */
package net.telvonix.mobileZhhx.entity;

/**
 * 变更对象
 */
public class BgEntity {
    public String factrry_no;
    public String elevation_no;
    public String elevation_nam;
    public String elevation_id;
}
