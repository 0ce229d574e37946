/*
 * Models the work point response. WorkPointActivity parses only the nested Rows type, and fastjson
 * fills each entry's public String fields by matching JSON keys to field names.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.workpoints;

import java.io.Serializable;
import java.util.List;

public class WorkPointBean implements Serializable {
    public String total;
    public String result;
    public String msg;

    public List<Rows> rows;

    public static class Rows implements Serializable {
        public String childno;
        public String code;//编号
        public String room;//厂房
        public String position;//作业部位
        public String content;//作业内容

        public String customer;//分包商
        public String group;//施工班组
        public String num;//施工人数

    }
}
