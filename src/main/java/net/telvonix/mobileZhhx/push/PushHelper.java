/*
 * Wraps the JPush SDK for the app. getInstance hands out one shared helper that holds a Context.
 * initPush starts the SDK with that context, and registerPush binds a user string as the device
 * alias and only logs the code the SDK reports back.
 */
package net.telvonix.mobileZhhx.push;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * 推送工具类
 */
public class PushHelper {
    private static PushHelper singleton = null;
    private Context context;

    public PushHelper(Context context) {
        this.context = context;
    }

    /**
     * The first call fixes the stored context, and later calls return that same instance and
     * ignore their argument.
     */
    public static synchronized PushHelper getInstance(Context context) {
        if (singleton == null) {
            singleton = new PushHelper(context);
        }
        return singleton;
    }

    /**
     * 初始化JPush
     */
    public void initPush() {
        JPushInterface.init(context);
    }

    /**
     * 推送注册
     * @param user alias 别名信息
     */
    public void registerPush(String user) {
        // Passing null for tags sets only the alias. The callback only logs: 0 gives the success
        // line, 6002 gives the timeout line, and any other code is logged with its number. Nothing
        // retries.
        JPushInterface.setAliasAndTags(context, user, null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                String logs = "";
                switch (code) {
                    case 0:
                        logs = "Set tag and alias success";
                        Log.i("tag", logs);
                        break;
                    case 6002:
                        logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                        Log.i("tag", logs);
                        break;
                    default:
                        logs = "Failed with errorCode = " + code;
                        Log.i("tag", logs);
                }
            }
        } );
    }
}
