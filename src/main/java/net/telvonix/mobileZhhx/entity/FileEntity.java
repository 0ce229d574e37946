/*
 * A Parcelable record of file metadata, sent between Android components through writeToParcel and
 * CREATOR, which can also become an AttachEntity. writeToParcel writes its fifteen string fields
 * in a fixed order, and createFromParcel reads them back in that same order. toEventSurveyEntity
 * copies part of the metadata and fills in the owner from the "LoginUser" shared preferences. A
 * field added here must be written and read at the same position in both methods, or every later
 * field lands in the wrong slot.
 */
package net.telvonix.mobileZhhx.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

public class FileEntity implements Parcelable {
	public String fileno;
	public String filename;
	public String filetype;
	public String fileext;
	public String filesize;
	public String modifytime;
	/**
	 * These defaults hold only for instances built with the no-arg constructor and then not filled
	 * from a parcel, because createFromParcel overwrites every field.
	 */
	public String shared = "0";
	public String mark = "-1";
	public String shortcut = "0";
	public String coordination = "0";
	public String permission = "0";
	public String owner = "0";
	public String check = "0";
	public String pathno="/";
	public String filepath="";

	public FileEntity() {
	}

	/**
	 * 实现Parcelable的方法
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is a contract with createFromParcel: fileno first, filepath last. A null
		// field travels as null and comes back null.
		dest.writeString(fileno);
		dest.writeString(filename);
		dest.writeString(filetype);
		dest.writeString(fileext);
		dest.writeString(filesize);
		dest.writeString(modifytime);
		dest.writeString(shared);
		dest.writeString(mark);
		dest.writeString(shortcut);
		dest.writeString(coordination);
		dest.writeString(permission);
		dest.writeString(owner);
		dest.writeString(check);
		dest.writeString(pathno);
		dest.writeString(filepath);
	}

	/**
	 * Each readString call consumes the next value written by writeToParcel. The read sequence
	 * must therefore mirror the write sequence exactly.
	 */
	public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {

		@Override
		public FileEntity createFromParcel(Parcel source) {
			FileEntity file = new FileEntity();
			file.fileno = source.readString();
			file.filename = source.readString();
			file.filetype = source.readString();
			file.fileext = source.readString();
			file.filesize = source.readString();
			file.modifytime = source.readString();
			file.shared = source.readString();
			file.mark = source.readString();
			file.shortcut = source.readString();
			file.coordination = source.readString();
			file.permission = source.readString();
			file.owner = source.readString();
			file.check = source.readString();
			file.pathno=source.readString();
			file.filepath=source.readString();
			return file;
		}

		@Override
		public FileEntity[] newArray(int size) {
			return new FileEntity[size];
		}
	};

	public String getFileno() {
		return fileno;
	}

	public String getFilename() {
		return filename;
	}

	public String getFiletype() {
		return filetype;
	}

	public String getFileext() {
		return fileext;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getModifytime() {
		return modifytime;
	}

	public String getShared() {
		return shared;
	}

	public void setFileno(String fileno) {
		this.fileno = fileno;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public void setFileext(String filext) {
		this.fileext = filext;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

	public void setShared(String shared) {
		this.shared = shared;
	}

	public String getCoordination() {
		return coordination;
	}

	public void setCoordination(String coordination) {
		this.coordination = coordination;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getPathno() {
		return pathno;
	}

	public void setPathno(String pathno) {
		this.pathno = pathno;
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}

	/**
	 * Copies the identity, name, type, extension, size, time, check and filepath fields. shared,
	 * mark, shortcut, coordination, permission, owner and pathno are not carried over. The owner
	 * id and name come from the logged-in user's preferences, not from this object's owner field.
	 */
	public AttachEntity toEventSurveyEntity(Context ctx){
		AttachEntity entity = new AttachEntity();
		entity.fileno = fileno;
		entity.filename = filename;
		entity.filetype = filetype;
		entity.fileext = fileext;
		entity.filesize = filesize;
		entity.modifytime = modifytime;
		
		// Mode 0 is Context.MODE_PRIVATE. A key that was never stored yields the default passed to
		// getString.
		SharedPreferences sp = ctx.getSharedPreferences("LoginUser", 0);
		entity.ownerid = sp.getString("userId", "");
		entity.ownername = sp.getString("username", "");
		
		entity.check = check;
		entity.filepath=filepath;
		return entity;
	}
}
