/*
 * Parcelable daily report whose thirteen string fields can be passed between Android components.
 * writeToParcel writes them in a fixed order, and CREATOR reads them back in exactly that order.
 * Adding, removing or reordering a field therefore means changing both places together, or values
 * land in the wrong fields.
 */
package net.telvonix.mobileZhhx.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 组装日报信息对象
 */
public class DailyReportInfo implements Parcelable {
    public String RWD_NO;       //日报编号
    public String TBLX_TYP;     //提报类型 0 未上报 1
    public String MRTB_NO;      //上级日报编号
    public String MRTB_ID;      //标识
    public String SGBZ_NO;      //施工班组编号
    public String SGBZ_NAME;    //施工班组名称
    public String SGRS_NUM;     //施工人数
    public String TB_DTM;       //提报时间
    public String JDGS_NUM;     //进度工时
    public String ZYGS_NUM;     //作业工时
    public String materialrows; //材料 json
    public String devicerows;   //工器具 json
    public String RGXS_NUM;     //人工进度

    public DailyReportInfo() {

    }

    /**
     * Copies TBLX_TYP into every field except RWD_NO, so new DailyReportInfo("R1", "") has an
     * empty string everywhere except the report number.
     */
    public DailyReportInfo(String RWD_NO, String TBLX_TYP) {
        this.RWD_NO = RWD_NO;
        this.TBLX_TYP = TBLX_TYP;
        MRTB_NO = TBLX_TYP;
        MRTB_ID = TBLX_TYP;
        SGBZ_NO = TBLX_TYP;
        SGBZ_NAME = TBLX_TYP;
        SGRS_NUM = TBLX_TYP;
        TB_DTM = TBLX_TYP;
        JDGS_NUM = TBLX_TYP;
        ZYGS_NUM = TBLX_TYP;
        materialrows = TBLX_TYP;
        devicerows = TBLX_TYP;
        RGXS_NUM = TBLX_TYP;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with createFromParcel below. A null field is written as a
        // null string and read back as null.
        dest.writeString(RWD_NO);
        dest.writeString(TBLX_TYP);
        dest.writeString(MRTB_NO);
        dest.writeString(MRTB_ID);
        dest.writeString(SGBZ_NO);
        dest.writeString(SGBZ_NAME);
        dest.writeString(SGRS_NUM);
        dest.writeString(TB_DTM);
        dest.writeString(JDGS_NUM);
        dest.writeString(ZYGS_NUM);
        dest.writeString(materialrows);
        dest.writeString(devicerows);
        dest.writeString(RGXS_NUM);
    }

    public static Creator<DailyReportInfo> CREATOR = new Creator<DailyReportInfo>() {
        @Override
        public DailyReportInfo createFromParcel(Parcel source) {
            // Starts from the empty constructor, which leaves every field null, then fills each
            // field from the next string read.
            DailyReportInfo info = new DailyReportInfo();
            info.RWD_NO = source.readString();
            info.TBLX_TYP = source.readString();
            info.MRTB_NO = source.readString();
            info.MRTB_ID = source.readString();
            info.SGBZ_NO = source.readString();
            info.SGBZ_NAME = source.readString();
            info.SGRS_NUM = source.readString();
            info.TB_DTM = source.readString();
            info.JDGS_NUM = source.readString();
            info.ZYGS_NUM = source.readString();
            info.materialrows = source.readString();
            info.devicerows = source.readString();
            info.RGXS_NUM = source.readString();
            return info;
        }

        @Override
        public DailyReportInfo[] newArray(int size) {
            return new DailyReportInfo[size];
        }
    };
}
