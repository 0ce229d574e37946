/*
 * Holds a key/value pair that can be written into a Parcel and rebuilt from it, so lists of pairs
 * can travel in an Intent.
 */
package net.telvonix.mobileZhhx.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 键值对，可放进 Intent（如 SelectForeignActivity 的请求参数和应答字段映射）。
 */
public class TwoInfo implements Parcelable {
	public String key;
	public String value;

	public TwoInfo() {
	}

	public TwoInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(value);
	}

	public static final Creator<TwoInfo> CREATOR = new Creator<TwoInfo>() {

		@Override
		public TwoInfo createFromParcel(Parcel source) {
			// The reads must follow the order of writeToParcel, key first and then value. Java
			// evaluates constructor arguments left to right, so the first readString returns the
			// key.
			return new TwoInfo(source.readString(), source.readString());
		}

		@Override
		public TwoInfo[] newArray(int size) {
			return new TwoInfo[size];
		}
	};
}
