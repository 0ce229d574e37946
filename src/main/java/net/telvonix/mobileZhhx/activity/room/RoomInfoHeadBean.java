package net.telvonix.mobileZhhx.activity.room;

/**
 * One room status of the grid above the room list, filled by fastjson from the "rows" array of
 * getRoomCounts through its setters. statusno filters the list, statusname labels it, and count is
 * the number of rooms in that status, as text for the grid.
 */
public class RoomInfoHeadBean {
    private String statusno;
    private String statusname;
    private String count;

    public String getStatusno() {
        return statusno;
    }

    public void setStatusno(String statusno) {
        this.statusno = statusno;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
