/*
 * Serializable record of one attachment, with a fixed serialVersionUID and a toString that quotes
 * each string field.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

/**
 * 附件信息
 */
public class AttachmentInfo  implements Serializable{
	private static final long serialVersionUID = 1L;
	public String fileno;// 附件编号
	public String message;
	public String result;
	public String fileUrl;
	public boolean isLocal;// 是否是本地安装包
	
	@Override
	public String toString() {
		// A null string field prints as null between the quotes.
		return "AttachmentInfo{" +
				"fileno='" + fileno + '\'' +
				", message='" + message + '\'' +
				", result='" + result + '\'' +
				", fileUrl='" + fileUrl + '\'' +
				", isLocal=" + isLocal +
				'}';
	}
}
