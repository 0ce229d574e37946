/*
 * Describes one attachment: either a file returned by the server or a local file picked but not
 * yet uploaded. equals and hashCode compare only fileno and filepath, so hash-based collections
 * and List.contains or remove treat two entries with the same number and path as one attachment,
 * whatever their other fields hold. toFileEntity is the hand-off to the code that opens files.
 */
package net.telvonix.mobileZhhx.entity;

/**
 * 附件对象。服务器返回的附件（fastjson 按 JSON 键 fileno、filename、fileext 等填充公有字段），
 * 或本地选中尚未上传的文件（只有 filename、fileext、filepath，fileno 为空）。
 */
public class AttachEntity {
	//文件编号，未上传时为空
	public String fileno;
	public String filename;
	public String filetype;
	public String fileext;
	public String filesize;
	public String modifytime;
	public String uploadtime;
	public String ownerid;
	public String ownername;
	public String check;
	//本地文件路径
	public String filepath;

	public String getFileno() {
		return fileno;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFileext() {
		return fileext;
	}

	public void setFileext(String fileext) {
		this.fileext = fileext;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	/**
	 * 转成打开文件用的 FileEntity（FileOpenUtil），带过文件的基本字段、check 和 filepath。
	 */
	public FileEntity toFileEntity() {
		FileEntity entity = new FileEntity();
		// uploadtime, ownerid and ownername are not copied, so the FileEntity never carries them.
		entity.fileno = fileno;
		entity.filename = filename;
		entity.filetype = filetype;
		entity.fileext = fileext;
		entity.filesize = filesize;
		entity.modifytime = modifytime;
		entity.check = check;
		entity.filepath = filepath;
		return entity;
	}

	/**
	 * 同一个附件：fileno 与 filepath 都相同（两个 null 也算相同）。本地选中的文件按路径区分，
	 * 服务器上的附件按编号区分。
	 */
	@Override
	public int hashCode() {
		// The result is 31 * (31 + hash(fileno)) + hash(filepath), with null counted as 0; when
		// both are null it is 31 * 31 = 961. It uses the same two fields as equals, so equal
		// objects always share a hash.
		int result = 31 + ((fileno == null) ? 0 : fileno.hashCode());
		return 31 * result + ((filepath == null) ? 0 : filepath.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so an instance of a subclass never equals an
		// AttachEntity.
		if (getClass() != obj.getClass())
			return false;
		AttachEntity other = (AttachEntity) obj;
		if (fileno == null) {
			if (other.fileno != null)
				return false;
		} else if (!fileno.equals(other.fileno))
			return false;
		if (filepath == null) {
			if (other.filepath != null)
				return false;
		} else if (!filepath.equals(other.filepath))
			return false;
		return true;
	}
}
