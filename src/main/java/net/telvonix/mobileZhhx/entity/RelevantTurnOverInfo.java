/*
 * Parcelable record of thirteen String fields. writeToParcel writes all of them and CREATOR reads
 * them back in the same order, so a round trip through a Parcel restores every field. Only the
 * implicit no-arg constructor exists.
 */
package net.telvonix.mobileZhhx.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RelevantTurnOverInfo implements Parcelable {
    public String templet_id;
    public String turnover_no;// 交底编号
    public String turnover_id;
    public String pro_nam;
    public String unit_nam;
    public String facbuld_nam;
    public String elevation_nam;
    public String code_id;
    public String code_nam;
    public String code_spec;
    public String create_usr;
    public String create_dtm;
    public String check_dtm; // 交底日期

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with createFromParcel: strings are matched by position, not
        // by name, so adding or moving a field needs the same change in both places.
        dest.writeString(this.templet_id);
        dest.writeString(this.turnover_no);
        dest.writeString(this.turnover_id);
        dest.writeString(this.pro_nam);
        dest.writeString(this.unit_nam);
        dest.writeString(this.facbuld_nam);
        dest.writeString(this.elevation_nam);
        dest.writeString(this.code_id);
        dest.writeString(code_nam);
        dest.writeString(this.code_spec);
        dest.writeString(this.create_usr);
        dest.writeString(this.create_dtm);
        dest.writeString(this.check_dtm);
    }

    public static Parcelable.Creator<RelevantTurnOverInfo> CREATOR = new Parcelable.Creator<RelevantTurnOverInfo>() {

        @Override
        public RelevantTurnOverInfo createFromParcel(Parcel source) {
            // Fields are filled in write order. A null written with writeString reads back as
            // null, so missing values survive the round trip.
            RelevantTurnOverInfo taskInfo = new RelevantTurnOverInfo();
            taskInfo.templet_id = source.readString();
            taskInfo.turnover_no = source.readString();
            taskInfo.turnover_id = source.readString();
            taskInfo.pro_nam = source.readString();
            taskInfo.unit_nam = source.readString();
            taskInfo.facbuld_nam = source.readString();
            taskInfo.elevation_nam = source.readString();
            taskInfo.code_id = source.readString();
            taskInfo.code_nam = source.readString();
            taskInfo.code_spec = source.readString();
            taskInfo.create_usr = source.readString();

            taskInfo.create_dtm = source.readString();
            taskInfo.check_dtm = source.readString();

            return taskInfo;
        }

        @Override
        public RelevantTurnOverInfo[] newArray(int size) {
            // Android calls this to size arrays of this type, and every slot starts null.
            return new RelevantTurnOverInfo[size];
        }
    };
}
