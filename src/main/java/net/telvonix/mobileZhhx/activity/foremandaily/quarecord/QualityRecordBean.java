/*
 * Holds a getQualityDetail response and its detail rows; the activity parses only the rows array
 * into Rows, which the adapter then keeps and edits.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.quarecord;

import java.io.Serializable;
import java.util.List;

/**
 * 质量记录
 */

public class QualityRecordBean implements Serializable {
    public String result;// 请求结果
    public String msg;
    public String total;
    public List<Rows> rows;// 明细列表

    public static class Rows implements Serializable {
        /**
         * Every field starts empty, so a row added on screen fails checkParam until roomno and
         * iseffect are set.
         */
        public String childno = "";// 子表编号
        public String iseffect = "";// 是否整改
        public String code = "";//房间名
        public String roomno = "";// 房间号
        public String location = "";// 位置
        public String dsc = "";// 描述
    }

}
