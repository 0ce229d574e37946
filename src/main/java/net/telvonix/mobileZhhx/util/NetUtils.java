/*
 * Reads the active network from ConnectivityManager and reports true only for a connected
 * mobile-data link.
 */
package net.telvonix.mobileZhhx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型判断
 */
public class NetUtils {

    /**
     * 当前是否连着移动数据网络（2G/3G/4G），用于打开文件前提示流量消耗
     */
    public static boolean is3GAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and therefore false; Wi-Fi and other network types also
        // give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
