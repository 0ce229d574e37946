/*
 * Holds the parsed response and its rows; the activity turns each row object from the response's
 * rows field into a Rows.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.saferecord;

import java.io.Serializable;
import java.util.List;

public class SafeRecordBean implements Serializable {
    public String result;
    public List<Rows> rows;
    public String total;
    public String msg;

    public static class Rows implements Serializable {
        /**
         * Fields start as empty strings, so a blank added row fails validation until room and
         * description are set.
         */
        public String childno = "";
        public String code = "";
        public String roomno = "";
        public String safedsc = "";
    }
}
