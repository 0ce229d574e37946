/*
 * Plain record of six string fields with no behaviour; every field starts null.
 */
package net.telvonix.mobileZhhx.entity;

public class TaskProcessBean {

    public String name;
    public String node;
    public String opernam;
    public String memo;
    public String time;
    public String starttime;
}
