/*
 * Carries one file record as public string fields and moves it between Android components through
 * a Parcel. writeToParcel and CREATOR.createFromParcel write and read the same fifteen strings in
 * the same order. That order is the whole wire format, so any field added, removed or moved in one
 * must be changed the same way in the other. toEventSurveyEntity turns the record into an
 * AttachEntity and takes the owner from the stored login preferences, not from the owner field.
 */
package net.telvonix.mobileZhhx.view.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import net.telvonix.mobileZhhx.entity.AttachEntity;

public class FileEntity implements Parcelable {
	
		public FileEntity(){
		}
	
		public String fileno;
		public String filename;
		public String filetype;
		public String fileext;
		public String filesize;
		public String modifytime;
		/**
		 * These defaults hold for a plain new FileEntity(). After a parcel round trip these fields
		 * hold whatever was written, which may be null.
		 */
		public String shared="0";  
		public String mark="-1";   
		public String shortcut="0";
		public String coordination="0";
		public String permission="0";
		public String owner="0";
		public String check="0";
		public String pathno="/";
		public String filepath="";
		/**
		 * uploadtime, state and caozuo are not written to the parcel. A copy rebuilt by CREATOR
		 * therefore has uploadtime null, state -1 and caozuo "1", whatever the source held.
		 */
		public String uploadtime;
		public int state=-1;
		public String caozuo="1";
		
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(fileno);
			parcel.writeString(filename);
			parcel.writeString(filetype);
			parcel.writeString(fileext);
			parcel.writeString(filesize);
			parcel.writeString(modifytime);
			parcel.writeString(shared);
			parcel.writeString(mark);
			parcel.writeString(shortcut);
			parcel.writeString(coordination);
			parcel.writeString(permission);
			parcel.writeString(owner);
			parcel.writeString(check);
			parcel.writeString(pathno);
			parcel.writeString(filepath);
		}
	
		public static final Parcelable.Creator<FileEntity> CREATOR = new Parcelable.Creator<FileEntity>() {
	       
	        @Override
	        public FileEntity createFromParcel(Parcel parcel) {
	        	// Fields are read back in exactly the order writeToParcel wrote them; reading one
	        	// out of order would shift every later value into the wrong field.
	        	FileEntity fileEntity = new FileEntity();
	        	fileEntity.fileno = parcel.readString();
	        	fileEntity.filename = parcel.readString();
	        	fileEntity.filetype = parcel.readString();
	        	fileEntity.fileext = parcel.readString();
	        	fileEntity.filesize = parcel.readString();
	        	fileEntity.modifytime = parcel.readString();
	        	fileEntity.shared = parcel.readString();
	        	fileEntity.mark = parcel.readString();
	        	fileEntity.shortcut = parcel.readString();
	        	fileEntity.coordination = parcel.readString();
	        	fileEntity.permission = parcel.readString();
	        	fileEntity.owner = parcel.readString();
	        	fileEntity.check = parcel.readString();
	        	fileEntity.pathno = parcel.readString();
	        	fileEntity.filepath = parcel.readString();
	            return fileEntity;
	        }

	        @Override
	        public FileEntity[] newArray(int i) {
	            return new  FileEntity[i];
	        }
	    };

		/**
		 * Copies the descriptive fields plus check and filepath, and leaves the rest of FileEntity
		 * out. ownerid and ownername come from the LoginUser preferences of the given context and
		 * are empty strings when nothing is stored there.
		 */
		public AttachEntity toEventSurveyEntity(Context context){
			AttachEntity attachEntity = new AttachEntity();
			attachEntity.fileno = fileno;
			attachEntity.filename = filename;
			attachEntity.filetype = filetype;
			attachEntity.fileext = fileext;
			attachEntity.filesize = filesize;
			attachEntity.modifytime = modifytime;
			SharedPreferences preferences = context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
			attachEntity.ownerid = preferences.getString("userId", "");
			attachEntity.ownername = preferences.getString("username", "");
			attachEntity.check = check;
			attachEntity.filepath = filepath;
			return attachEntity;
		}
}
