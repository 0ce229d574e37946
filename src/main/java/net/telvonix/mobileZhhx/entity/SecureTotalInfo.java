/*
 * Pairs a SecurityEntity list with a total held as a String.
 */
package net.telvonix.mobileZhhx.entity;

import java.util.List;

/**
 * 不安全行为全集
 */
public class SecureTotalInfo {
	
	public String total;
	
	public List<SecurityEntity> rows;

}
