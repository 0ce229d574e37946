/*
 * Plain holder of four public string fields, with no logic or defaults.
 */
package net.telvonix.mobileZhhx.entity;

public class JizuEntity {

    public String pro_no;
    public String unit_no;
    public String unit_nam;
    public String unit_id;
}
