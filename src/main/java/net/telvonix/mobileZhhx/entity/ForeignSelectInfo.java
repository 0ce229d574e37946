/*
 * Pairs a no and name with a check flag that starts false.
 */
package net.telvonix.mobileZhhx.entity;

public class ForeignSelectInfo {

    public String no;
    public String name;
    public boolean check=false;
}
