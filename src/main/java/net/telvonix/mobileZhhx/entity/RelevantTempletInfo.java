/*
 * Parcelable record of fifteen String fields, so instances can be passed between Android
 * components in a Parcel. writeToParcel and CREATOR move fourteen of them in one fixed order.
 * templetNo is not written, so a copy rebuilt from a Parcel has templetNo null. The two-argument
 * constructor fills the whole record from one value.
 */
package net.telvonix.mobileZhhx.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RelevantTempletInfo implements Parcelable {

    public String templet_id;
    public String templetNo;

    public String templet_no;
    public String code_id;
    public String code_nam;
    public String code_spec;
    public String lnk_usr;
    public String lnk_dtm;
    public String uuid;
    public String DW_SHT;
    public String CF_NAME;
    public String BG_NAME;
    public String ZYKQ_DTM;
    public String SGYJ_SHT;
    public String RWD_STA;


    public RelevantTempletInfo() {
    }


    /**
     * Sets templetNo from the first argument and copies the second into all fourteen other fields.
     * For example, ("A", "-") gives templetNo "A" and "-" in every other field.
     */
    public RelevantTempletInfo(String templetNo,String none) {
        this.templetNo = templetNo;

        this.templet_id = none;
        this.templet_no = none;
        this.code_id = none;
        this.code_nam = none;
        this.code_spec = none;
        this.lnk_usr = none;
        this.lnk_dtm = none;
        this.uuid = none;
        this.DW_SHT = none;
        this.CF_NAME = none;
        this.BG_NAME = none;
        this.ZYKQ_DTM = none;
        this.SGYJ_SHT = none;
        this.RWD_STA = none;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings are read back by position, so this order must match createFromParcel line
        // for line. A field added here must be read at the same place there, or every later field
        // shifts.
        dest.writeString(this.templet_id);
        dest.writeString(this.templet_no);
        dest.writeString(this.code_id);
        dest.writeString(code_nam);
        dest.writeString(this.code_spec);
        dest.writeString(this.lnk_usr);
        dest.writeString(this.lnk_dtm);
        dest.writeString(this.uuid);
        dest.writeString(this.DW_SHT);
        dest.writeString(this.CF_NAME);
        dest.writeString(this.BG_NAME);
        dest.writeString(this.ZYKQ_DTM);
        dest.writeString(this.SGYJ_SHT);
        dest.writeString(this.RWD_STA);
    }

    public static Parcelable.Creator<RelevantTempletInfo> CREATOR = new Parcelable.Creator<RelevantTempletInfo>() {

        @Override
        public RelevantTempletInfo createFromParcel(Parcel source) {
            // Starts from the empty constructor, so any field not read below stays null, templetNo
            // included.
            RelevantTempletInfo taskInfo = new RelevantTempletInfo();
            taskInfo.templet_id = source.readString();
            taskInfo.templet_no = source.readString();
            taskInfo.code_id = source.readString();
            taskInfo.code_nam = source.readString();
            taskInfo.code_spec = source.readString();
            taskInfo.lnk_usr = source.readString();

            taskInfo.lnk_dtm = source.readString();
            taskInfo.uuid = source.readString();
            taskInfo.DW_SHT = source.readString();
            taskInfo.CF_NAME = source.readString();
            taskInfo.BG_NAME = source.readString();
            taskInfo.ZYKQ_DTM = source.readString();
            taskInfo.SGYJ_SHT = source.readString();
            taskInfo.RWD_STA = source.readString();

            return taskInfo;
        }

        @Override
        public RelevantTempletInfo[] newArray(int size) {
            // Returns an array of nulls of the given size, as the Parcelable contract requires.
            return new RelevantTempletInfo[size];
        }
    };
}
