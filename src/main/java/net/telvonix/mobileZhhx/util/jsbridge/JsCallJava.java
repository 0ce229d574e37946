/*
 * Receives JSON strings from page script and acts on their "flag" value. "close" finishes the
 * hosting WebViewActivity, and "attach" starts FileCheck with the message's "name" and "url" as
 * extras.
 */
package net.telvonix.mobileZhhx.util.jsbridge;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import net.telvonix.mobileZhhx.util.FileCheck;
import net.telvonix.mobileZhhx.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallJava {
    WebViewActivity activity;
    public JsCallJava(WebViewActivity mContxt){
        activity=mContxt;
    }
    @JavascriptInterface
    public void funFromAndroid(String jsonStr){
        try {
            // Malformed JSON, or a missing "flag", "name" or "url" key, throws JSONException,
            // which is only logged. Any other flag value does nothing.
            JSONObject json=new JSONObject(jsonStr);
            String val=json.get("flag").toString();
            if(val.equals("close")){
                activity.finish();
            }else if(val.equals("attach")){
                String name=json.get("name").toString();
                String url=json.get("url").toString();
                Intent intent=new Intent(activity,FileCheck.class);
                intent.putExtra("filename",name);
                intent.putExtra("url",url);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            Log.e("exception",""+e);
        }

    }
}
