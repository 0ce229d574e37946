/*
 * Shows one tool's details, fetched from the server by uuid. The uuid arrives either through
 * goMyActivity or from a barcode scan. onCreate reads the launch extra, binds the views and the
 * scan button, and calls getDetail only when a uuid is present; each non-empty scan result
 * replaces uuid and calls getDetail again. getDetail posts the uuid and checks the response's
 * "result" flag. It then rejects tools whose project number differs from the logged-in user's, and
 * only after that fills the text views and scrolls to the top.
 */
package net.telvonix.mobileZhhx.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.tools.beans.ToolsBean;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONObject;

/**
 * 工器具查询 详情界面
 *
 */
public class ToolsSearchDetailActivity extends BaseActivity {

    private static final String TAG = "ToolsSearchDetailActivi";
    private ScrollView scrollView;

    private static final String KEY_TOOLS_NO = "key_tools_no";
    /**
     * Request code passed to startActivityForResult for the scanner, so onActivityResult can tell
     * the scan's result apart from any other.
     */
    private static final int REQUEST_SCAN = 224;

    private HeaderLayout mHeaderLayout;
    private TextView toolsIdText;
    private TextView nameText;
    private TextView shortNameText;
    private TextView typeText;
    private TextView unitText;
    private TextView statusText;
    private TextView factoryText;
    private TextView belongText;
    private TextView receiverText;
    private TextView receiveDateText;

    private View scanBtn;

    /**
     * Identifier of the tool currently shown. It is set from the launch intent, overwritten by
     * each non-empty scan result, and sent as the "uuid" body parameter.
     */
    private String uuid;

    /**
     * Starts this screen for a given tool; the uuid travels under KEY_TOOLS_NO, the same key
     * onCreate reads back. An empty or null uuid opens the screen with blank fields until the user
     * scans.
     */
    public static void goMyActivity(Activity activity, String uuid) {
        Intent intent = new Intent(activity, ToolsSearchDetailActivity.class);
        intent.putExtra(KEY_TOOLS_NO, uuid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_search_detail);
        uuid = getIntent().getStringExtra(KEY_TOOLS_NO);
        initView();
        initEvent();

        // Without a uuid no request is made, so the screen waits for a scan instead of posting an
        // empty identifier.
        if (!TextUtils.isEmpty(uuid)) {
            getDetail();
        }
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("工器具详情");

        scrollView = (ScrollView) findViewById(R.id.activity_tools_search_detail_scrollView);
        toolsIdText = (TextView) findViewById(R.id.activity_tools_search_detail_toolsIdText);
        nameText = (TextView) findViewById(R.id.activity_tools_search_detail_nameText);
        shortNameText = (TextView) findViewById(R.id.activity_tools_search_detail_shortNameText);
        typeText = (TextView) findViewById(R.id.activity_tools_search_detail_typeText);
        unitText = (TextView) findViewById(R.id.activity_tools_search_detail_unitText);
        statusText = (TextView) findViewById(R.id.activity_tools_search_detail_statusText);
        factoryText = (TextView) findViewById(R.id.activity_tools_search_detail_factoryText);
        belongText = (TextView) findViewById(R.id.activity_tools_search_detail_belongText);
        receiverText = (TextView) findViewById(R.id.activity_tools_search_detail_receiverText);
        receiveDateText = (TextView) findViewById(R.id.activity_tools_search_detail_receiveDateText);

        scanBtn = findViewById(R.id.activity_tools_search_detail_scanBtn);
    }

    private void initEvent() {
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner expecting a result, whose "result" extra onActivityResult
                // reads as the new uuid. The "from_activity" extra is sent empty.
                Intent intent = new Intent();
                intent.setClass(ToolsSearchDetailActivity.this, CaptureActivity.class);
                intent.putExtra("from_activity", "");
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
    }

    /**
     * Each call builds a new request from the base parameters of App.ctx.getParams_2 plus the
     * current uuid, and posts it to the "getToolsInfo" URL. The callback updates the views
     * asynchronously.
     */
    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("uuid", uuid);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getToolsInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i(TAG, "onSuccess: responseInfo = " + responseInfo.toString());
                try {
                    // The body is parsed twice. org.json first reads only the "result" and "msg"
                    // keys, then fastjson maps the same whole string onto ToolsBean, so the bean's
                    // fields come from the top level of the response.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String result = jsonObject.optString("result");
                    // Anything other than the exact string "true", including a missing key, shows
                    // the server's msg and leaves the views showing whatever they held before.
                    if (!"true".equals(result)) {
                        Utils.toast(jsonObject.optString("msg"));
                        return;
                    }
                    ToolsBean bean = JSON.parseObject(responseInfo.result, ToolsBean.class);
                    String userProjectno = App.ctx.getProjectcstno();
                    // A tool from another project shows a toast naming that project, and its
                    // details are not displayed. A null project number on either side is compared
                    // without throwing.
                    if(!TextUtils.equals(userProjectno, bean.getProjectcstno())) {
                        String s = "该工器具所属项目部是"+ bean.getProjectcstname() +",其他项目部人员无法查询";
                        Toast.makeText(ToolsSearchDetailActivity.this, s, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    toolsIdText.setText(bean.getToolsid());
                    nameText.setText(bean.getToolsname());
                    shortNameText.setText(bean.getShortname());
                    typeText.setText(bean.getType());
                    unitText.setText(bean.getUnit());
                    // The raw status value goes through SplitUtil.getNameBy1 before display; every
                    // other field is shown exactly as received.
                    statusText.setText(SplitUtil.getNameBy1(bean.getStatus()));
                    factoryText.setText(bean.getFactory());
                    belongText.setText(bean.getBelong());
                    receiverText.setText(bean.getReceivername());
                    receiveDateText.setText(bean.getReceivedate());
                    // Returns the scroll view to the top, so a tool loaded by a later scan is not
                    // shown at the previous scroll position.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, meaning any result code but RESULT_OK, changes nothing and keeps the
        // current tool on screen.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_SCAN:
                String result = data.getStringExtra("result");
                // An empty scan result is ignored, so the current uuid and display stay in place.
                if (!TextUtils.isEmpty(result)) {
                    uuid = result;
                    getDetail();
                }
                break;
            default:
                break;
        }
    }
}
