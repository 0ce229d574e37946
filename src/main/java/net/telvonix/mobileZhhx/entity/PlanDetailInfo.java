package net.telvonix.mobileZhhx.entity;

/**
 * Holds five string fields, each public and each with a getter and setter that only read or assign
 * it. Direct field access and the accessors therefore see the same values, with no validation on
 * either path.
 */
public class PlanDetailInfo {

	public String code_no;
	public String code_id;
	public String code_nam;
	public String code_typ;
	public String code_num;

	/**
	 * A plain accessor. The setters below likewise store their argument unchanged, null included.
	 */
	public String getCode_no() {
		return code_no;
	}

	public void setCode_no(String code_no) {
		this.code_no = code_no;
	}

	public String getCode_id() {
		return code_id;
	}

	public void setCode_id(String code_id) {
		this.code_id = code_id;
	}

	public String getCode_nam() {
		return code_nam;
	}

	public void setCode_nam(String code_nam) {
		this.code_nam = code_nam;
	}

	public String getCode_typ() {
		return code_typ;
	}

	public void setCode_typ(String code_typ) {
		this.code_typ = code_typ;
	}

	public String getCode_num() {
		return code_num;
	}

	public void setCode_num(String code_num) {
		this.code_num = code_num;
	}

}
