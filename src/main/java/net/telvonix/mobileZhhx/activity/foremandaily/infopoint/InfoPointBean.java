/*
 * Maps the JSON reply of the job information point request, with the paging fields and one Rows
 * object per list item, all held as strings.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.infopoint;

import java.io.Serializable;
import java.util.List;

public class InfoPointBean implements Serializable {
    public String result;
    public String msg;
    public String total;
    public List<Rows> rows;

    public static class Rows implements Serializable {
        public String group;
        public String content;
        public String code;
        public String num;
        public String customer;
        public String position;
        public String room;
        public String childno;
    }
}
