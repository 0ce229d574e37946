/*
 * Defines the type codes for tool operations and posts a type code and item number to the
 * operateToolsItem endpoint, as the delay screen does with TOOLS_DELAY after loading or saving a
 * record.
 */
package net.telvonix.mobileZhhx.activity.tools;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsNetUtils {

    /**
     * Code strings sent as the type parameter of operateToolsItem.
     */
    public static final String TOOLS_RECEIVE = "0";
    public static final String TOOLS_RETURN = "1";
    public static final String TOOLS_DELAY = "2";
    public static final String TOOLS_ENTER_STORAGE = "3";//退库
    public static final String TOOLS_MAINTAIN = "4";


    /**
     * Sends the request and returns at once without any callback to the caller, so the only
     * visible outcome is a toast when something goes wrong.
     */
    public static void operateToolsItem(String type, String itemno) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();

        params.addBodyParameter("type", type);
        params.addBodyParameter("itemno", itemno);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("operateToolsItem"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("ToolsNetResult", "onSuccess: responseInfo = " + responseInfo.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A "true" result stays silent; any other value shows the server's msg text.
                    if (!jsonObject.optString("result").equals("true")) {
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is printed and shown to the user as a failure.
                    e.printStackTrace();
                    Utils.toast("网络请求失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }

        });

    }

}
