package net.telvonix.mobileZhhx.activity.workpoint.bean;

import java.util.List;

import net.telvonix.mobileZhhx.entity.AttachEntity;

/**
 * One inspection sign-in of a work point, a row of the "checkarray" list that fastjson fills
 * through the setters. canEdit is not sent by the server: it marks the draft row added on the
 * screen, which is the only one still to be submitted.
 */
public class CheckBean {

	private String checkerno;
	private String checker;
	private String checktime;
	private String issafe;
	private String isscan;
	private List<AttachEntity> attachments;
	private boolean canEdit;

	public void setCheckerno(String checkerno) {
		this.checkerno = checkerno;
	}

	public String getChecker() {
		return checker;
	}

	public void setChecker(String checker) {
		this.checker = checker;
	}

	public String getChecktime() {
		return checktime;
	}

	public void setChecktime(String checktime) {
		this.checktime = checktime;
	}

	public String getIssafe() {
		return issafe;
	}

	public void setIssafe(String issafe) {
		this.issafe = issafe;
	}

	public String getIsscan() {
		return isscan;
	}

	public void setIsscan(String isscan) {
		this.isscan = isscan;
	}

	public List<AttachEntity> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachEntity> attachments) {
		this.attachments = attachments;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}
}
