/*
 * Builds a request URL for one action from the added parameters plus HttpUtils.getSafeParams, with
 * each value encrypted by SafeUtils.Base64StrAesEncrypt; addParam calls must come before getUrl.
 */
package net.telvonix.mobileZhhx.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.HttpUtils.SafeUtils;

public class UrlGenerater {

    private App app;
    private String action;
    private HashMap<String, String> hashMap;

    public UrlGenerater(App app, String action) {
        this.app = app;
        this.hashMap = new HashMap<>();
        this.action = action;
    }

    public void addParam(String key, String value) {
        hashMap.put(key, value);
    }

    public String getUrl() {
        String url = app.getUrl(action);
        // Safe parameters replace same-named ones added by the caller.
        hashMap.putAll(HttpUtils.getSafeParams());
        Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Only the first pair sees the URL still ending in the action, so it gets "?" and the
            // rest get "&"; keys go in as is, and pair order follows HashMap iteration and is not
            // fixed.
            if (url.endsWith(action)) {
                url += "?" + entry.getKey() + "="
                        + SafeUtils.Base64StrAesEncrypt(entry.getValue());
            } else {
                url += "&" + entry.getKey() + "="
                        + SafeUtils.Base64StrAesEncrypt(entry.getValue());
            }
        }
        Log.e("url",url);
        return url;
    }
}
