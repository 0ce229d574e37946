/*
 * Record for one item. fastjson fills it from each element of the response's "rows" array by
 * matching property names. LeftListAdapter displays five of its fields, and LeftFragment passes
 * the whole bean to the detail screen.
 */
package net.telvonix.mobileZhhx.activity.left;

import java.io.Serializable;

public class LeftListBean implements Serializable {

    private String handoverid;
    private String leftitemid;
    private String type;
    private String desc;
    private String roomno;
    /**
     * Not shown in the list; the adapter's "遗留项编号" row shows leftitemid.
     */
    private String leftitemno;

    public String getHandoverid() {
        return handoverid;
    }

    public void setHandoverid(String handoverid) {
        this.handoverid = handoverid;
    }

    public String getLeftitemid() {
        return leftitemid;
    }

    public void setLeftitemid(String leftitemid) {
        this.leftitemid = leftitemid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRoomno() {
        return roomno;
    }

    public void setRoomno(String roomno) {
        this.roomno = roomno;
    }

    public String getLeftitemno() {
        return leftitemno;
    }

    public void setLeftitemno(String leftitemno) {
        this.leftitemno = leftitemno;
    }
}
