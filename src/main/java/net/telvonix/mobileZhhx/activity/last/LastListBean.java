/*
 * Plain Serializable holder for one record's string fields, filled through setters and read by
 * LastListAdapter, which shows eight of them behind labels. Being Serializable lets a bean be
 * written with Java object serialization, for example as a Serializable extra.
 */
package net.telvonix.mobileZhhx.activity.last;

import java.io.Serializable;

public class LastListBean implements Serializable {
    /**
     * Every field starts null and stays so until set; the setters store values as given, with no
     * checks or trimming.
     */
    private String lastitemid;
    private String lastitemcontent;
    private String roomno;
    private String lastitemtype;
    private String type;
    private String nature;
    private String profession;
    /**
     * Not shown by LastListAdapter, which displays all the other fields.
     */
    private String lastitemno;
    /**
     * Read by the adapter into the row view whose id ends in dutyWorkText.
     */
    private String dutyteam;

    public String getLastitemid() {
        return lastitemid;
    }

    public void setLastitemid(String lastitemid) {
        this.lastitemid = lastitemid;
    }

    public String getLastitemcontent() {
        return lastitemcontent;
    }

    public void setLastitemcontent(String lastitemcontent) {
        this.lastitemcontent = lastitemcontent;
    }

    public String getRoomno() {
        return roomno;
    }

    public void setRoomno(String roomno) {
        this.roomno = roomno;
    }

    public String getLastitemtype() {
        return lastitemtype;
    }

    public void setLastitemtype(String lastitemtype) {
        this.lastitemtype = lastitemtype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getLastitemno() {
        return lastitemno;
    }

    public void setLastitemno(String lastitemno) {
        this.lastitemno = lastitemno;
    }

    public String getDutyteam() {
        return dutyteam;
    }

    public void setDutyteam(String dutyteam) {
        this.dutyteam = dutyteam;
    }
}
