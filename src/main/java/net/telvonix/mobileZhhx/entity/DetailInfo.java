/*
 * Parcelable line for one material or tool in a daily report. Fields default to empty strings,
 * except status and ck, which default to "0". CREATOR reads the seven strings in the same order
 * writeToParcel writes them.
 */
package net.telvonix.mobileZhhx.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日报材料和工器具详情信息
 */
public class DetailInfo implements Parcelable {
    public String CHILD_NO = "";     //详情编号
    public String no = "";
    public String name = "";         //名称
    public String unit = "";         //单位
    public String number = "";       //数量
    public String status = "0";      //是否上报，默认不上报
    public String ck = "0";          //是否上报，默认不上报

    public static Creator<DetailInfo> CREATOR = new Creator<DetailInfo>() {
        @Override
        public DetailInfo createFromParcel(Parcel source) {
            // Reads into a fresh instance, so whatever was parceled overwrites the defaults, nulls
            // included.
            DetailInfo info = new DetailInfo();
            info.CHILD_NO = source.readString();
            info.no = source.readString();
            info.name = source.readString();
            info.unit = source.readString();
            info.number = source.readString();
            info.status = source.readString();
            info.ck = source.readString();
            return info;
        }

        @Override
        public DetailInfo[] newArray(int size) {
            return new DetailInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order matched to createFromParcel. Every field is a String, so a mismatch
        // swaps values with no error.
        dest.writeString(CHILD_NO);
        dest.writeString(no);
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeString(number);
        dest.writeString(status);
        dest.writeString(ck);
    }

    @Override
    public String toString() {
        // Joins the fields with commas and leaves a trailing comma before the closing brace, so a
        // default instance prints {,,,,,0,0,}.
        StringBuffer buffer = new StringBuffer();
        buffer.append("{").append(CHILD_NO).append(",")
                .append(no).append(",")
                .append(name).append(",")
                .append(unit).append(",")
                .append(number).append(",")
                .append(status).append(",")
                .append(ck).append(",").append("}");
        return buffer.toString();
    }
}
