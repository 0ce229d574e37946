/*
 * One room-list row: code and no are returned when the row is picked, and room is displayed.
 */
package net.telvonix.mobileZhhx.activity.foremandaily;

import java.io.Serializable;

public class RoomBean implements Serializable {

    public String code;
    public String no;
    public String room;
}
