/*
 * Holds one field id from the flds list of an operations response.
 */
package net.telvonix.mobileZhhx.workflow;

public class OprFiled {
    public String fldid;
}
