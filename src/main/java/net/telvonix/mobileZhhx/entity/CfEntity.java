/*
 * Four public string fields, all null until the caller assigns them.
 */
package net.telvonix.mobileZhhx.entity;

/**
 * 变更分厂
 */
public class CfEntity {
    public String realtionunitno;
    public String facbuld_no;
    public String facbuld_nam;
    public String facbuld_id;
}
