/*
 * Wraps one list response: QualityQcstInfo rows, QualityQctype options, QualityQccode rows, a
 * result string and a count.
 */
package net.telvonix.mobileZhhx.entity;

import java.util.List;

/**
 * 不易单全集
 */
public class QualityTotalInfo {

	public List<QualityQcstInfo> rows;
	public List<QualityQctype> bylxarr;//不易类型
	public List<QualityQccode> eqcrrows;
	public String result;
	/**
	 * An int with no accessor, unlike the other four fields, and it reads 0 until set.
	 */
	public int total;

	public List<QualityQcstInfo> getRows() {
		return rows;
	}

	public void setRows(List<QualityQcstInfo> rows) {
		this.rows = rows;
	}

	public List<QualityQctype> getBylxarr() {
		return bylxarr;
	}

	public void setBylxarr(List<QualityQctype> bylxarr) {
		this.bylxarr = bylxarr;
	}

	public List<QualityQccode> getEqcrrows() {
		return eqcrrows;
	}

	public void setEqcrrows(List<QualityQccode> eqcrrows) {
		this.eqcrrows = eqcrrows;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
