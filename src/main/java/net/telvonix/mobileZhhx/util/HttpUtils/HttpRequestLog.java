/*
 * Logs a request at error level as the URL followed by '?' and the encoded body entity, or just
 * the URL when params is null.
 */
package net.telvonix.mobileZhhx.util.HttpUtils;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.util.EntityUtils;

public class HttpRequestLog {
    public static void e(String tag, String service, RequestParams params){
        Log.e(tag, "request:" + requestStr(service, params));
    }

    public static String requestStr(String service, RequestParams params){
        String result = "";
        if(params != null){
            try {
                String str = EntityUtils.toString(params.getEntity());
                result = service + "?" + str;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            result = service;
        }
        return result;
    }
}
