/*
 * Models the construction-record list response: a result flag, a message, a total and rows of
 * editable string fields.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.conrecord;

import java.io.Serializable;
import java.util.List;

/**
 * 施工记录实体类
 */
public class ConRecordBean implements Serializable {

    public String result;
    public String msg;
    public String total;
    public List<Rows> rows;

    public static class Rows implements Serializable{
        /**
         * Row fields start as empty strings, so a freshly added row has no nulls; an empty childno
         * marks a row the server has not stored yet.
         */
        public String childno = "";
        public String code = "";
        public String roomno = "";
        public String location = "";
        public String content = "";
        public String unitno = "";
        public String unitname = "";
        public String num = "";
    }
}
