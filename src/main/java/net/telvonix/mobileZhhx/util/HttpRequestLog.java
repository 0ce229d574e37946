package net.telvonix.mobileZhhx.util;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.util.EntityUtils;

/**
 * 打印Http请求
 */
public class HttpRequestLog {

    /**
     * 打印HTTP请求
     *
     * @param tag     TAG
     * @param service 服务名
     * @param params  参数
     */
    public static void e(String tag, String service, RequestParams params) {
        Log.e(tag, "request:" + requestStr(service, params));
    }

    /**
     * 获取请求字符串
     *
     * @param service 服务名
     * @param params  参数
     * @return 请求字符串
     */
    public static String requestStr(String service, RequestParams params) {
        String result = "";
        if (params != null) {
            try {
                result = EntityUtils.toString(params.getEntity());
                result = service + "?" + result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result = service;
        }
        return result;
    }

}
