/*
 * Holds one unsafe-behaviour item as a flat serializable bean of 63 fields, carrying keys, display
 * names, people, dates, image lists and state across the check, remediation and acceptance steps.
 * Only id is numeric; dates, flags and multi-value selections are all Strings, so callers format
 * and parse them. Every field is public, and many also have get/set pairs that only store and
 * return the value. Others, such as tdl_no, object_no, pro_no and img_key, have no accessor and
 * are reached only as fields. toString renders a fixed subset of keys and text.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

/**
 * 不安全行为 Entity类
 */
public class SecurityEntity implements Serializable {
	/**
	 * Fixed at 1 so the serialized form keeps the same identity across compatible field changes. A
	 * different value here makes older streams fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These four accessors sit above their fields. Member order has no effect in Java, so new
	 * fields can go anywhere in the class.
	 */
	public String getYhdh_no() {
		return yhdh_no;
	}

	public void setYhdh_no(String yhdh_no) {
		this.yhdh_no = yhdh_no;
	}

	public String tab_nam;

	public String getTab_nam() {
		return tab_nam;
	}

	public void setTab_nam(String tab_nam) {
		this.tab_nam = tab_nam;
	}

	public String getPgm_id() {
		return pgm_id;
	}

	public void setPgm_id(String pgm_id) {
		this.pgm_id = pgm_id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String pgm_id;
	public String sid;

	public String yhdh_no;// 不安全单号 PK
	public String yhdh_id;// 不安全单编号（显示用）
	public String tdl_no;// 通知单号
	public String object_no;// 对象编号
	public String cst_no;// 检查表主键 PK
	public String cst_nam;// 检查表名字
	/**
	 * Held as a String, so a check must compare against "0" or "1" as text, not as numbers.
	 */
	public String iszt_flg;// 是否整改 0未整改，1已整改
	/**
	 * A separate field from iszt_flg even though the comments match; setting one does not update
	 * the other.
	 */
	public String iszt_nam;// 是否整改 0未整改，1已整改
	public String jclx_no;// 不安全检查类型主键 PK,用于多个选项
	public String jclx_typ;// 不安全检查类型说明 0
	public String yhlx_no;// 不安全行为类型主键 PK，用于多个选项
	public String yhlx_typ;// 不安全行为类型说明 1
	public String yhjb_no;// 不安全级别主键 PK，用于多个选项
	public String yhjb_typ;// 不安全级别 2
	public String yhms_sht;// 不安全描述
	public String zgcs_sht;// 整改措施
	public String jcr_id;// 检查人id
	public String jcr_nam;// 检查人名字
	public String jcr_phone;// 检查人手机号
	public String jc_dtm;// 检查时间
	/**
	 * Any String is accepted. Nothing here checks the stated format, so a caller that parses it
	 * must handle other text.
	 */
	public String zgqx_dtm;// 整改期限 yyyy-mm-dd hh:mm:ss
	public String zrdw_no;// 责任单位主键 PK 用于多个选项
	public String zrdw_dsc;// 责任单位名字
	public String zrr_id;// 责任人id
	public String zrr_nam;// 责任人名字
	public String pro_no;// 工程主键 PK 项目名称
	public String pro_nam;// 工程名称
	public String jz_no;// 楼栋主键 PK 楼栋名称
	public String jz_nam;// 楼栋名称
	public String jz_id;// 楼栋编号（显示用）
	public String cf_no;// 楼层主键 PK 楼层名称
	public String cf_nam;// 楼层名称
	public String cf_id;// 楼层编号（显示用）
	public String bg_no;// 标高主键 PK 标高名称
	public String bg_nam;// 标高名称
	public String bg_id;// 标高编号（显示用）
	public String yhbz_no;// 不安全部位主键 PK
	public String yhbz_nam;// 不安全部位名称
	public String zrbz_no;// 责任部位主键 PK
	public String zrbz_nam;// 责任部位名称
	public String yh_images;// 不安全行为图片
	/**
	 * Has no accessor, so it is read and written only as a field.
	 */
	public String img_key;// 图片未上传时记下的上传单号，再次提交时据此补传
	/**
	 * An int, so an unset id reads 0 and cannot be told apart from a real 0.
	 */
	public int id;// 主键id
	/**
	 * One String holds many values. This class never splits or joins them, so the separator is
	 * whatever the code that fills yhhx_ids and yhhx_names uses.
	 */
	public String yhhx_ids;// 不安全行为 主键id 用于多个选项
	public String yhhx_names;// 不安全行为 名字 用于多个选项
	public String zgjl_dsc;// 整改记录
	public String zg_dtm;// 整改时间
	public String zgr_id;// 整改人id
	public String zgr_nam;// 整改人名字
	/**
	 * zg_docs and zg_images are separate fields with separate accessors; writing one leaves the
	 * other as it was.
	 */
	public String zg_docs;// 整改图片
	public String zghx_ids;// 整改行为id 用于多个选项
	public String zghx_names;// 整改行为名字 用于多个选项
	public String ysjl_dsc;// 验收记录
	public String ys_dtm;// 验收时间
	public String ysr_id;// 验收人id
	public String ysr_nam;// 验收人名字
	public String fj_no;// 附件id
	public String zg_images;// 整改图片
	/**
	 * A String state; this class defines no set of allowed values for it.
	 */
	public String wf_sta;// 审批状态
	public String doc_ids;// 不安全行为遗留问题 和 安全考核需要 文件ids

	/**
	 * Leaves every String null and id at 0; nothing is filled in.
	 */
	public SecurityEntity() {
	}

	public String getDoc_ids() {
		return doc_ids;
	}

	public void setDoc_ids(String doc_ids) {
		this.doc_ids = doc_ids;
	}

	public String getCst_no() {
		return cst_no;
	}

	public void setCst_no(String cst_no) {
		this.cst_no = cst_no;
	}

	public String getJclx_no() {
		return jclx_no;
	}

	public void setJclx_no(String jclx_no) {
		this.jclx_no = jclx_no;
	}

	public String getYhlx_no() {
		return yhlx_no;
	}

	public void setYhlx_no(String yhlx_no) {
		this.yhlx_no = yhlx_no;
	}

	public String getYhjb_no() {
		return yhjb_no;
	}

	public void setYhjb_no(String yhjb_no) {
		this.yhjb_no = yhjb_no;
	}

	public String getJcr_id() {
		return jcr_id;
	}

	public void setJcr_id(String jcr_id) {
		this.jcr_id = jcr_id;
	}

	public String getZrdw_no() {
		return zrdw_no;
	}

	public void setZrdw_no(String zrdw_no) {
		this.zrdw_no = zrdw_no;
	}

	public String getZrr_id() {
		return zrr_id;
	}

	public void setZrr_id(String zrr_id) {
		this.zrr_id = zrr_id;
	}

	/**
	 * Returns the primitive directly, so there is no null case for id.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCst_nam() {
		return cst_nam;
	}

	public void setCst_nam(String cst_nam) {
		this.cst_nam = cst_nam;
	}

	public String getJclx_typ() {
		return jclx_typ;
	}

	public void setJclx_typ(String jclx_typ) {
		this.jclx_typ = jclx_typ;
	}

	public String getYhlx_typ() {
		return yhlx_typ;
	}

	public void setYhlx_typ(String yhlx_typ) {
		this.yhlx_typ = yhlx_typ;
	}

	public String getYhjb_typ() {
		return yhjb_typ;
	}

	public void setYhjb_typ(String yhjb_typ) {
		this.yhjb_typ = yhjb_typ;
	}

	public String getYhms_sht() {
		return yhms_sht;
	}

	public void setYhms_sht(String yhms_sht) {
		this.yhms_sht = yhms_sht;
	}

	public String getZgcs_sht() {
		return zgcs_sht;
	}

	public void setZgcs_sht(String zgcs_sht) {
		this.zgcs_sht = zgcs_sht;
	}

	public String getJcr_nam() {
		return jcr_nam;
	}

	public void setJcr_nam(String jcr_nam) {
		this.jcr_nam = jcr_nam;
	}

	public String getJcr_phone() {
		return jcr_phone;
	}

	public void setJcr_phone(String jcr_phone) {
		this.jcr_phone = jcr_phone;
	}

	public String getJc_dtm() {
		return jc_dtm;
	}

	public void setJc_dtm(String jc_dtm) {
		this.jc_dtm = jc_dtm;
	}

	public String getZrdw_dsc() {
		return zrdw_dsc;
	}

	public void setZrdw_dsc(String zrdw_dsc) {
		this.zrdw_dsc = zrdw_dsc;
	}

	public String getZrr_nam() {
		return zrr_nam;
	}

	public void setZrr_nam(String zrr_nam) {
		this.zrr_nam = zrr_nam;
	}

	public String getZgqx_dtm() {
		return zgqx_dtm;
	}

	public void setZgqx_dtm(String zgqx_dtm) {
		this.zgqx_dtm = zgqx_dtm;
	}

	public String getYhhx_ids() {
		return yhhx_ids;
	}

	public void setYhhx_ids(String yhhx_ids) {
		this.yhhx_ids = yhhx_ids;
	}

	public String getYhhx_names() {
		return yhhx_names;
	}

	public void setYhhx_names(String yhhx_names) {
		this.yhhx_names = yhhx_names;
	}

	public String getZgjl_dsc() {
		return zgjl_dsc;
	}

	public void setZgjl_dsc(String zgjl_dsc) {
		this.zgjl_dsc = zgjl_dsc;
	}

	public String getZg_dtm() {
		return zg_dtm;
	}

	public void setZg_dtm(String zg_dtm) {
		this.zg_dtm = zg_dtm;
	}

	public String getZgr_id() {
		return zgr_id;
	}

	public void setZgr_id(String zgr_id) {
		this.zgr_id = zgr_id;
	}

	public String getZgr_nam() {
		return zgr_nam;
	}

	public void setZgr_nam(String zgr_nam) {
		this.zgr_nam = zgr_nam;
	}

	public String getZg_docs() {
		return zg_docs;
	}

	public void setZg_docs(String zg_docs) {
		this.zg_docs = zg_docs;
	}

	public String getZghx_ids() {
		return zghx_ids;
	}

	public void setZghx_ids(String zghx_ids) {
		this.zghx_ids = zghx_ids;
	}

	public String getZghx_names() {
		return zghx_names;
	}

	public void setZghx_names(String zghx_names) {
		this.zghx_names = zghx_names;
	}

	public String getYsjl_dsc() {
		return ysjl_dsc;
	}

	public void setYsjl_dsc(String ysjl_dsc) {
		this.ysjl_dsc = ysjl_dsc;
	}

	public String getYs_dtm() {
		return ys_dtm;
	}

	public void setYs_dtm(String ys_dtm) {
		this.ys_dtm = ys_dtm;
	}

	public String getYsr_id() {
		return ysr_id;
	}

	public void setYsr_id(String ysr_id) {
		this.ysr_id = ysr_id;
	}

	public String getYsr_nam() {
		return ysr_nam;
	}

	public void setYsr_nam(String ysr_nam) {
		this.ysr_nam = ysr_nam;
	}

	public String getFj_no() {
		return fj_no;
	}

	public void setFj_no(String fj_no) {
		this.fj_no = fj_no;
	}

	public String getYh_images() {
		return yh_images;
	}

	public void setYh_images(String yh_images) {
		this.yh_images = yh_images;
	}

	public String getZg_images() {
		return zg_images;
	}

	public void setZg_images(String zg_images) {
		this.zg_images = zg_images;
	}

	public String getWf_sta() {
		return wf_sta;
	}

	public void setWf_sta(String wf_sta) {
		this.wf_sta = wf_sta;
	}

	/**
	 * Lists 23 fields: id, most key and id fields, the description and measure texts, the
	 * checker's phone and time, the deadline and yh_images. Name fields such as cst_nam and
	 * pro_nam are left out, as are zgjl_dsc, zg_dtm and the ys fields. A null prints as "null"
	 * through string concatenation, and a new field appears here only if it is added by hand.
	 */
	@Override
	public String toString() {
		return "SecurityEntity [id=" + id + ", yhdh_no=" + yhdh_no + ", object_no= " + object_no + ", cst_no=" + cst_no
				+ ", iszt_flg=" + iszt_flg + ", jclx_no=" + jclx_no + ", yhlx_no=" + yhlx_no + ", yhjb_no=" + yhjb_no
				+ ", yhms_sht=" + yhms_sht + ", zgcs_sht=" + zgcs_sht + ", jcr_id=" + jcr_id + ", jcr_phone="
				+ jcr_phone + ", jc_dtm=" + jc_dtm + ", zgqx_dtm=" + zgqx_dtm + ", zrdw_no=" + zrdw_no + ", zrr_id="
				+ zrr_id + ", pro_no=" + pro_no + ", jz_no=" + jz_no + ", cf_no=" + cf_no + ", bg_no=" + bg_no
				+ ", yhbz_no=" + yhbz_no + ", zrbz_no=" + zrbz_no + ", yh_images=" + yh_images + "]";
	}

}
