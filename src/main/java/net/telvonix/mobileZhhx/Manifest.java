/*
 * Holds the custom JPush message permission name as a string constant.
 */
package net.telvonix.mobileZhhx;

/**
 * 自定义的权限
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="net.telvonix.mobileZhhx.permission.JPUSH_MESSAGE";

    }
}
