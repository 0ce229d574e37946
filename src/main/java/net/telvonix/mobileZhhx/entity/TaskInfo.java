/*
 * Task record made of string fields that Android can write to and rebuild from a Parcel.
 * writeToParcel writes the fourteen fields in a fixed order, and CREATOR reads them back in that
 * same order into a new TaskInfo. Because of this, the field list in both methods must always
 * change together.
 */
package net.telvonix.mobileZhhx.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfo implements Parcelable {
    //任务单id号
    public String RWD_ID;
    //任务单编号
    public String RWD_NO;
    //任务类型
    public String RWLX_NAME;
    //作业类型
    public String ZYLX_NAME;
    //作业内容名称
    public String ZYNR_NAME;
    public String ZYBW_SHT;
    //单位
    public String DW_SHT;
    //厂房
    public String CF_NAME;
    public String BG_NAME;
    public String ZYKQ_DTM;
    //施工依据
    public String SGYJ_SHT;
    //任务单状态
    public String RWD_STA;
    //工作包ID
    public String WORK_PACK_ID;
    //工作包编号
    public String WORK_PACK_NO;


    @Override
    public int describeContents() {
        // Returns 0 because the fields are all strings, so there are no special contents such as
        // file descriptors to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. Any field added, removed or moved here must also
        // change at the same position in createFromParcel, or every later field is read into the
        // wrong slot.
        dest.writeString(this.RWD_ID);
        dest.writeString(this.RWD_NO);
        dest.writeString(this.RWLX_NAME);
        dest.writeString(this.ZYLX_NAME);
        dest.writeString(this.ZYNR_NAME);
        dest.writeString(this.ZYBW_SHT);
        dest.writeString(this.DW_SHT);
        dest.writeString(this.CF_NAME);
        dest.writeString(this.BG_NAME);
        dest.writeString(this.ZYKQ_DTM);
        dest.writeString(this.SGYJ_SHT);
        dest.writeString(this.RWD_STA);
        dest.writeString(this.WORK_PACK_ID);
        dest.writeString(this.WORK_PACK_NO);
    }

    /**
     * Android looks up this static field by name to rebuild a TaskInfo from a Parcel. Without it,
     * unparcelling fails at runtime.
     */
    public static Parcelable.Creator<TaskInfo> CREATOR = new Parcelable.Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel source) {
            // Reads the fields in exactly the order writeToParcel wrote them. A null string
            // written there reads back as null, so null fields survive the round trip.
            TaskInfo info = new TaskInfo();
            info.RWD_ID = source.readString();
            info.RWD_NO = source.readString();
            info.RWLX_NAME = source.readString();
            info.ZYLX_NAME = source.readString();
            info.ZYNR_NAME = source.readString();
            info.ZYBW_SHT = source.readString();
            info.DW_SHT = source.readString();
            info.CF_NAME = source.readString();
            info.BG_NAME = source.readString();
            info.ZYKQ_DTM = source.readString();
            info.SGYJ_SHT = source.readString();
            info.RWD_STA = source.readString();
            info.WORK_PACK_ID = source.readString();
            info.WORK_PACK_NO = source.readString();
            return info;
        }

        @Override
        public TaskInfo[] newArray(int size) {
            // The framework calls this to allocate arrays when it reads a typed array of TaskInfo.
            // Every slot starts null.
            return new TaskInfo[size];
        }
    };
}
