/*
 * Serializable record for one hole row, filled by fastjson from the "rows" array of the list
 * response in HoleInfoActivity, which matches JSON keys to these properties. Every field is a
 * string with a getter and setter. Three getters swap null for an empty string, and the rest
 * return the stored value as it is. HoleInfoActivity reads holeinfono from it to open the detail
 * screen.
 */
package net.telvonix.mobileZhhx.activity.hole.holeinfo;

import java.io.Serializable;

public class HoleInfoBean implements Serializable{

    /**
     * Key of the record: sent as the holeinfono parameter when the detail screen requests this
     * hole.
     */
    private String holeinfono;
    private String holeinfoid;
    private String projectname;
    private String set;
    private String factory;
    private String level;
    private String roomno;
    private String status;
    /**
     * The detail screen does not read this bean. It parses its own response and passes the
     * same-named keys holeprotectiontype, holetype, holelevel and holestatus through
     * SplitUtil.getNameBy1 before showing them.
     */
    private String holeprotectiontype;
    private String holetype;
    private String holelevel;
    private String dropheight;
    private String holesize;
    private String holestatus;
    private String managername;
    private String managerteamname;
    private String checkperiod;
    
    private String projectno;
    
    
    private String protectmeasureno;//防护措施
    private String protectmeasurename;

    /**
     * Returns "" instead of null, so callers can compare or display the value without a null
     * check. The field itself still holds null until a value is set.
     */
    public String getProtectmeasurename() {
        return protectmeasurename==null?"":protectmeasurename;
    }

    public void setProtectmeasurename(String protectmeasurename) {
        this.protectmeasurename = protectmeasurename;
    }

    /**
     * Same null-to-empty rule as getProtectmeasurename.
     */
    public String getProtectmeasureno() {
        return protectmeasureno==null?"":protectmeasureno;
    }

    public void setProtectmeasureno(String protectmeasureno) {
        this.protectmeasureno = protectmeasureno;
    }

    /**
     * Unlike the three defaulted getters, this returns null when the response row had no
     * holeinfono, and HoleInfoActivity passes that value straight on to the detail screen.
     */
    public String getHoleinfono() {
        return holeinfono;
    }

    public void setHoleinfono(String holeinfono) {
        this.holeinfono = holeinfono;
    }

    public String getHoleinfoid() {
        return holeinfoid;
    }

    public void setHoleinfoid(String holeinfoid) {
        this.holeinfoid = holeinfoid;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getSet() {
        return set;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRoomno() {
        return roomno;
    }

    public void setRoomno(String roomno) {
        this.roomno = roomno;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHoleprotectiontype() {
        return holeprotectiontype;
    }

    public void setHoleprotectiontype(String holeprotectiontype) {
        this.holeprotectiontype = holeprotectiontype;
    }

    public String getHoletype() {
        return holetype;
    }

    public void setHoletype(String holetype) {
        this.holetype = holetype;
    }

    public String getHolelevel() {
        return holelevel;
    }

    public void setHolelevel(String holelevel) {
        this.holelevel = holelevel;
    }

    public String getDropheight() {
        return dropheight;
    }

    public void setDropheight(String dropheight) {
        this.dropheight = dropheight;
    }

    public String getHolesize() {
        return holesize;
    }

    public void setHolesize(String holesize) {
        this.holesize = holesize;
    }

    public String getHolestatus() {
        return holestatus;
    }

    public void setHolestatus(String holestatus) {
        this.holestatus = holestatus;
    }

    public String getManagername() {
        return managername;
    }

    public void setManagername(String managername) {
        this.managername = managername;
    }

    public String getManagerteamname() {
        return managerteamname;
    }

    public void setManagerteamname(String managerteamname) {
        this.managerteamname = managerteamname;
    }

    public String getCheckperiod() {
        return checkperiod;
    }

    public void setCheckperiod(String checkperiod) {
        this.checkperiod = checkperiod;
    }

    /**
     * Null becomes "", matching the two protect-measure getters.
     */
    public String getProjectno() {
        return projectno==null?"":projectno;
    }

    public void setProjectno(String projectno) {
        this.projectno = projectno;
    }
}
