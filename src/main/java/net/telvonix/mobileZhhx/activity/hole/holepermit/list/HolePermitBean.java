/*
 * A Serializable list row whose getters turn a null field into an empty string, so the list
 * adapter can concatenate or split values without null checks. Setters store values as given,
 * including null.
 */
package net.telvonix.mobileZhhx.activity.hole.holepermit.list;

import java.io.Serializable;

public class HolePermitBean implements Serializable {
    private String holelicenceno;
    private String licenceid;
    private String holeid;
    private String state;

    public String getHolelicenceno() {
        return holelicenceno==null?"":holelicenceno;
    }

    public void setHolelicenceno(String holelicenceno) {
        this.holelicenceno = holelicenceno;
    }

    public String getLicenceid() {
        return licenceid==null?"":licenceid;
    }

    public void setLicenceid(String licenceid) {
        this.licenceid = licenceid;
    }

    public String getHoleid() {
        return holeid==null?"":holeid;
    }

    public void setHoleid(String holeid) {
        this.holeid = holeid;
    }

    public String getState() {
        return state==null?"":state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
