/*
 * A pair of public strings that hold a storage area's number and name.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

public class ExchangeSpaceInfo implements Serializable {

	// 领取单位存放区域编号
	public String getspace_no;
	// 领取单位存放区域名称
	public String getspace_nam;
}
