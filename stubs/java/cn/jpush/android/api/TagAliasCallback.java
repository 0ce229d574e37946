// Plain stand-in for the JPush push SDK: no push service, only the members this app calls.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answers JPushInterface.setAliasAndTags; code 0 means success.
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
