/*
 * Holds one row of the violation list, filled by fastjson from the server's rows array through its
 * getters and setters, and Serializable so it can travel in an Intent or Bundle.
 */
package net.telvonix.mobileZhhx.activity.illegal;

import java.io.Serializable;

public class IllegalBean implements Serializable{
    /**
     * Key passed to the edit or detail screen when a row is tapped, whereas illegalid is the
     * number shown on the row.
     */
    private String illegalno;
    private String illegalid;
    private String illegaltime;
    private String illegalworkername;
    private String teamname;

    public String getIllegalno() {
        return illegalno;
    }

    public void setIllegalno(String illegalno) {
        this.illegalno = illegalno;
    }

    public String getIllegalid() {
        return illegalid;
    }

    public void setIllegalid(String illegalid) {
        this.illegalid = illegalid;
    }

    public String getIllegaltime() {
        return illegaltime;
    }

    public void setIllegaltime(String illegaltime) {
        this.illegaltime = illegaltime;
    }

    public String getIllegalworkername() {
        return illegalworkername;
    }

    public void setIllegalworkername(String illegalworkername) {
        this.illegalworkername = illegalworkername;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }
}
