/*
 * Holds the parsed answer of the offline check-detail download: a result value and the list of
 * StockAndCheckInfo rows.
 */
package net.telvonix.mobileZhhx.entity;

import java.util.List;

/**
 * 离线下载的配送确认明细全集（offLineDownLoadCheckInfo 的应答），fastjson 通过 setter 填充。
 */
public class CheckDetailTotalInfo {

	/**
	 * Left exactly as the server sent it; it may be null when the key is absent.
	 */
	private String result;
	private List<StockAndCheckInfo> info;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<StockAndCheckInfo> getInfo() {
		return info;
	}

	public void setInfo(List<StockAndCheckInfo> info) {
		this.info = info;
	}
}
