/*
 * Record of an app version's update details. Two instances are equal when their versionCode
 * strings match, and the other five fields play no part in the comparison.
 */
package net.telvonix.mobileZhhx.entity;

public class VersionInfoBean {

    public String versionCode;
    public String forcedUpdate;
    public String time;
    public String versionNo;
    public String description;
    public String url;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        VersionInfoBean that = (VersionInfoBean) o;
        return versionCode.equals(that.versionCode);
    }
}
