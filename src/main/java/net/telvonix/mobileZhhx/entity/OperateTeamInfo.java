/*
 * Plain holder of three string fields plus a check flag that starts false.
 */
package net.telvonix.mobileZhhx.entity;

public class OperateTeamInfo {

    public String SGBZ_NAME;
    public String SGBZ_NO;
    public String sub_banzu;
    public boolean ck = false;
}
