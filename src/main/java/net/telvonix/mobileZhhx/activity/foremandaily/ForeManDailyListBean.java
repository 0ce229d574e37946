/*
 * Mirrors the JSON returned for the foreman daily list: a result flag, total, message and rows.
 * The activity parses only the rows array, into Rows objects.
 */
package net.telvonix.mobileZhhx.activity.foremandaily;

import java.io.Serializable;
import java.util.List;

public class ForeManDailyListBean implements Serializable {

    public String result;
    public String total;
    public String msg;
    public List<Rows> rows;

    public static class Rows implements Serializable{
        public String status;
        public String date;
        public String group;
        public String name;
        public String pkvalue;
    }
}
