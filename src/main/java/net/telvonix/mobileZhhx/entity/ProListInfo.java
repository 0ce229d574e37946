package net.telvonix.mobileZhhx.entity;

/**
 * Plain holder of three string fields plus a flag that defaults to false.
 */
public class ProListInfo {

	public String rwdno;
	public String rwdid;
	public String rwnam;
	public boolean rwtj_flag;
}
