/*
 * Holds one room row that RoomInfoActivity parses with fastjson from the rows array of
 * getRoomInfoList, matching JSON keys to the field names. It is Serializable, so it can be put
 * into an Intent or Bundle.
 */
package net.telvonix.mobileZhhx.activity.room;

import java.io.Serializable;

public class RoomInfoBean implements Serializable {
    private String factoryname;
    private String levelname;
    /**
     * Row key: RoomInfoActivity passes it to RoomInfoDetailActivity when the row is tapped.
     */
    private String pkvalue;
    private String projectname;
    private String roomname;
    private String setname;

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getFactoryname() {
        return factoryname;
    }

    public void setFactoryname(String factoryname) {
        this.factoryname = factoryname;
    }

    public String getSetname() {
        return setname;
    }

    public void setSetname(String setname) {
        this.setname = setname;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getPkvalue() {
        return pkvalue;
    }

    public void setPkvalue(String pkvalue) {
        this.pkvalue = pkvalue;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }
}
