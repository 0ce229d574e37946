/*
 * Fetches option lists for several table/field pairs in one POST and hands the parsed result to a
 * ParseCallback. getFieldOption joins the pairs into one request parameter and sends it through
 * the HttpUtils wrapper together with App's base params. On success, the private overload turns
 * the JSON reply into a FieldOptionBean whose list at index i belongs to tables[i] and fields[i].
 * A parse or network failure reaches the callback as an Exception with a null result.
 */
package net.telvonix.mobileZhhx.util.ActionUtil;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionRequestUtil{

    private final static String TAG = "ActionRequestUtil";
    private final static String PARSE_EXCEPTION = "数据异常";
    private final static String NET_EXCEPTION = "网络异常";

    /**
     * 获取页面各个option的名称和值
     */
    public static void getFieldOption(final String[] tables, final String[] fields, final ParseCallback callback){
        // Joins the pairs as table@@field separated by commas, so tables {"a","b"} with fields
        // {"a1","b1"} give "a@@a1,b@@b1,", trimmed below; fields must be at least as long as
        // tables.
        String tblfields = "";
        for(int i=0;i<tables.length;i++){
            tblfields = tblfields + tables[i] + "@@" + fields[i] + ",";
        }
        // Drops the trailing comma; an empty tables array leaves the string empty and skips the
        // cut.
        if(!TextUtils.isEmpty(tblfields))
            tblfields = tblfields.substring(0,tblfields.length()-1);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("tblfields", tblfields);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null from the parser means the reply did not have the expected shape.
                FieldOptionBean result = getFieldOption(responseInfo.result, tables, fields);
                if(result == null) callback.complete(new Exception(PARSE_EXCEPTION), null);
                else callback.complete(null, result);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * Expects an object keyed by table name, each holding, under the field name, an array of items
     * with label and value; a missing table or field throws inside the try and yields null.
     */
    private static FieldOptionBean getFieldOption(String result, String[] tables, String[] fields){
        try {
            FieldOptionBean bean = new FieldOptionBean();
            bean.fields = new ArrayList[tables.length];
            JSONObject total = new JSONObject(result);
            for(int i=0;i<tables.length;i++){
                JSONObject tblJsonObject = total.optJSONObject(tables[i]);
                JSONArray fieldJsonArray = tblJsonObject.optJSONArray(fields[i]);
                ArrayList<NameValueBean> nameValues = new ArrayList<>();
                for(int j=0;j<fieldJsonArray.length();j++){
                    JSONObject item = fieldJsonArray.optJSONObject(j);
                    NameValueBean nameValueBean = new NameValueBean();
                    nameValueBean.name = item.optString("label");
                    nameValueBean.value = item.optString("value");
                    nameValues.add(nameValueBean);
                }
                bean.fields[i] = nameValues;
            }

            return bean;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
