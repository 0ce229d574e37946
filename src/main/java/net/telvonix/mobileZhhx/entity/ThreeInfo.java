/*
 * Plain four-string record; id starts as an empty string while the other fields start null.
 */
package net.telvonix.mobileZhhx.entity;

public class ThreeInfo {

    public String no;
    public String name;
    public String id = "";
    public String value;
}
