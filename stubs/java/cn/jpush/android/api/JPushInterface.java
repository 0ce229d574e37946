// Plain stand-in for the JPush push SDK: no push service, only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Keeps the alias and tags it is given and answers each setting with code 0 on the main looper.
 */
public class JPushInterface {
    private static String alias;
    private static Set<String> tags;

    /** Nothing to start: there is no push service behind this stand-in. */
    public static void init(Context context) {
    }

    /** A null alias or null tags leaves that value as it was; "" clears the alias. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = tags;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
