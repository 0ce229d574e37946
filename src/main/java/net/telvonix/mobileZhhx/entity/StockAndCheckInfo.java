/*
 * Pairs a list of QrCodeInfo stock entries with a list of DistributeDetailInfo rows through plain
 * getters and setters. Each list stays null until it is set.
 */
package net.telvonix.mobileZhhx.entity;

import java.util.List;

public class StockAndCheckInfo {

	private List<QrCodeInfo> stockinfo;
	private List<DistributeDetailInfo>  rows;

	public List<QrCodeInfo> getStockinfo() {
		return stockinfo;
	}

	public void setStockinfo(List<QrCodeInfo> stockinfo) {
		this.stockinfo = stockinfo;
	}

	public List<DistributeDetailInfo>  getRows() {
		return rows;
	}

	public void setRows(List<DistributeDetailInfo>  rows) {
		this.rows = rows;
	}
}
