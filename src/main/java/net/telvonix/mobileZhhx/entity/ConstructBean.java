/*
 * Serializable bean for a construction team, read and written through its getters and setters.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

public class ConstructBean implements Serializable {
    private String constructteamno;
    private String constructteamname;
    /**
     * Per the field note, "0" marks a team with no lower-level team; the value is stored as given
     * and never checked.
     */
    private String hasChlidren;//0表示没有下级班组
    private String managerno;
    private String managername;
    private String phone;

    public String getConstructteamno() {
        return constructteamno;
    }

    public void setConstructteamno(String constructteamno) {
        this.constructteamno = constructteamno;
    }

    public String getConstructteamname() {
        return constructteamname;
    }

    public void setConstructteamname(String constructteamname) {
        this.constructteamname = constructteamname;
    }

    public String getHasChlidren() {
        return hasChlidren;
    }

    public void setHasChlidren(String hasChlidren) {
        this.hasChlidren = hasChlidren;
    }

    public String getManagerno() {
        return managerno;
    }

    public void setManagerno(String managerno) {
        this.managerno = managerno;
    }

    public String getManagername() {
        return managername;
    }

    public void setManagername(String managername) {
        this.managername = managername;
    }

    public String getPhone() {
        // A null phone comes back as an empty string, so callers can show or concatenate it
        // without a null check. The field itself stays null.
        return phone==null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
