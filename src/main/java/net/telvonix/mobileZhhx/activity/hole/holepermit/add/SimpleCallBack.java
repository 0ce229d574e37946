/*
 * A single-method callback that receives a result object and an Exception together.
 */
package net.telvonix.mobileZhhx.activity.hole.holepermit.add;

public interface SimpleCallBack {
    void done(Object result, Exception e);
}
