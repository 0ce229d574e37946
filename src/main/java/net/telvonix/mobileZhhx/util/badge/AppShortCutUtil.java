/*
 * Clears this app's notifications and reports a badge count to the launcher through a broadcast
 * keyed by package name and launcher activity class.
 */
package net.telvonix.mobileZhhx.util.badge;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * 通知栏和桌面角标：清除本应用的通知，把 AppShortCutCount 记下的数目发给桌面启动器显示为角标。
 */
public class AppShortCutUtil {

    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only badge-related ones.
        manager.cancelAll();
    }

    /**
     * 用通用的 BADGE_COUNT_UPDATE 广播设置角标（三星、LG 等桌面支持）
     */
    public static void sendBadgeNumber(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            // Without a launcher activity there is no icon class to name, so nothing is sent.
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // The number is read from AppShortCutCount at send time; a launcher that ignores this
        // broadcast shows no badge.
        intent.putExtra("badge_count", AppShortCutCount.getInstance(context).getShortcutNum());
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
