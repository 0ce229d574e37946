/*
 * Holds one hole check record's identifiers, checker name, check time and status as plain strings
 * with getters and setters. Because it is Serializable, an instance can be put into an Intent or
 * Bundle as a Serializable extra.
 */
package net.telvonix.mobileZhhx.activity.hole.holecheck;

import java.io.Serializable;

public class HoleCheckBean implements Serializable {

    private String holecheckno;
    private String holecheckid;
    private String holeinfoid;
    private String checkername;
    private String checktime;
    private String status;

    public String getHolecheckno() {
        return holecheckno;
    }

    public void setHolecheckno(String holecheckno) {
        this.holecheckno = holecheckno;
    }

    public String getHolecheckid() {
        return holecheckid;
    }

    public void setHolecheckid(String holecheckid) {
        this.holecheckid = holecheckid;
    }

    public String getHoleinfoid() {
        return holeinfoid;
    }

    public void setHoleinfoid(String holeinfoid) {
        this.holeinfoid = holeinfoid;
    }

    public String getCheckername() {
        return checkername;
    }

    public void setCheckername(String checkername) {
        this.checkername = checkername;
    }

    public String getChecktime() {
        return checktime;
    }

    public void setChecktime(String checktime) {
        this.checktime = checktime;
    }

    /**
     * Returns "" in place of null, so callers can compare the status with equals without a null
     * check; the field itself still stores null.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
