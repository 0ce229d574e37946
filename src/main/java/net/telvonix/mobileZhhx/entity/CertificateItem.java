package net.telvonix.mobileZhhx.entity;

/**
 * 人员资质对象
 */
public class CertificateItem {
	public String proId;       //工程项目编号
	/**
	 * Dates are kept as strings, and no format is enforced here.
	 */
	public String validDat;    //有效日期
	public String effectDat;   //失效日期
	public String zzSta;       //资格证书状态
	public String zzNo;        //资格证书号
}
