/*
 * Plain holder for one work package row, filled from the server reply and shown in the list.
 */
package net.telvonix.mobileZhhx.activity.limits.workpackage;

public class WorkProjectInfo {
    public String singleproject;
    public String workpackageid;
    public String workpackagename;
    public String workpackageno;
    public String workproject;

}
