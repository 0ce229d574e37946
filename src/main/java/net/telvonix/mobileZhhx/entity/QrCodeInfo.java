package net.telvonix.mobileZhhx.entity;

/**
 * A holder of nine public string fields. The accessors only read or assign their field, with no
 * conversion or checks.
 */
public class QrCodeInfo {

	public String model;
	public String send_no;
	public String code_no;
	public String typ;
	public String uuid;
	public String source_typ;
	public String code_spec;
	/**
	 * check_dtm and scan_sta have no getter or setter, so code reaches them only through the
	 * public fields.
	 */
	public String check_dtm;
	public String scan_sta;

	/**
	 * A plain accessor. Every setter in this class stores its argument unchanged, null included.
	 */
	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSend_no() {
		return send_no;
	}

	public void setSend_no(String send_no) {
		this.send_no = send_no;
	}

	public String getCode_spec() {
		return code_spec;
	}

	public void setCode_spec(String code_spec) {
		this.code_spec = code_spec;
	}

	public String getCode_no() {
		return code_no;
	}

	public void setCode_no(String code_no) {
		this.code_no = code_no;
	}

	public String getTyp() {
		return typ;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSource_typ() {
		return source_typ;
	}

	public void setSource_typ(String source_typ) {
		this.source_typ = source_typ;
	}

}
