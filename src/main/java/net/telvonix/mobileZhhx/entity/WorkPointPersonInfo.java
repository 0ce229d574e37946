/*
 * Plain record of three string fields per worker, with no behaviour.
 */
package net.telvonix.mobileZhhx.entity;

public class WorkPointPersonInfo {
    public String workerid;
    public String addhours;
    public String workhours;
}
