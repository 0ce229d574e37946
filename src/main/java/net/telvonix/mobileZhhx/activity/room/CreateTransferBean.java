/*
 * Holds a single pkvalue string through a plain getter and setter.
 */
package net.telvonix.mobileZhhx.activity.room;

public class CreateTransferBean {
    private String pkvalue;

    public String getPkvalue() {
        return pkvalue;
    }

    public void setPkvalue(String pkvalue) {
        this.pkvalue = pkvalue;
    }
}
