/*
 * Data model for the record-list response: a result flag, a message, a total and the rows, each
 * carrying a childno key and description text.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.otherrecord;

import java.io.Serializable;
import java.util.List;

public class OtherRecordBean implements Serializable{
    public String result;
    public String msg;
    public String total;

    public List<Rows> rows;

    public static class Rows implements Serializable{
        /**
         * Defaults to an empty string, so blank rows serialize with empty values rather than
         * nulls.
         */
        public String childno ="";
        public String dsc ="";
    }
}
