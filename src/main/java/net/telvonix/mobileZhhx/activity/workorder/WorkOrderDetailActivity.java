/*
 * Shows one work order's header fields and content rows, fetched by the pkvalue passed in. It can
 * also ask the server to create a work order point from that order. onCreate binds views, reads
 * pkvalue, sets up the header and adapter, then posts getWorkOrderDetail; on a "success" result,
 * parseResult fills the text views and the adapter. The header's right text posts
 * generateWorkOrderPoint with the same pkvalue and, on success, offers to open
 * WorkOrderPointNewActivty with the returned key. Both requests show a progress dialog and close
 * it in each of their callbacks.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.ToastUtil;
import net.telvonix.mobileZhhx.view.ExpandListView;
import net.telvonix.mobileZhhx.view.HeaderLayout;

import org.json.JSONException;
import org.json.JSONObject;

//作业单详情
public class WorkOrderDetailActivity extends BaseActivity {

    @Bind(R.id.headerLayout)
    HeaderLayout headerLayout;
    @Bind(R.id.textView5)
    TextView textView5;
    @Bind(R.id.number)
    TextView number;
    @Bind(R.id.type)
    TextView type;
    @Bind(R.id.wbs)
    TextView wbs;
    @Bind(R.id.worktype)
    TextView worktype;
    @Bind(R.id.unit)
    TextView unit;
    @Bind(R.id.workshop)
    TextView workshop;
    @Bind(R.id.elevation)
    TextView elevation;
    @Bind(R.id.part)
    TextView part;
    @Bind(R.id.subcontractor)
    TextView subcontractor;
    @Bind(R.id.list)
    ExpandListView list;
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Key of the work order, taken from the intent and sent as the "pkvalue" body field of both
     * requests.
     */
    private String pkvalue;
    private WorkOrderDetailBean bean;
    private WorkOrderDetailAdapter adapter;
    /**
     * Reused across loads: parseResult clears it before each parse and hands this same instance to
     * the adapter.
     */
    private List<WorkcontentBean> beanList = new ArrayList<>();
    @Bind(R.id.activity_workpoint_detail_starttime)
    TextView activityWorkpointDetailStarttime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_detail);
        // Binding comes right after setContentView, because the views must already be inflated,
        // and before initView, which dereferences headerLayout and list.
        ButterKnife.bind(this);
        getIntentData();
        initView();
        // The request starts only after initView has created the adapter that parseResult writes
        // into.
        getDataFromService();
    }

    private void getIntentData() {
        pkvalue = getIntent().getStringExtra("pkvalue");
    }

    public static void jumpToActivity(Activity activity, String pkvalue) {
        Intent intent = new Intent(activity, WorkOrderDetailActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        activity.startActivity(intent);
    }

    private void initView() {
        headerLayout.showTitle("作业单详情");
        headerLayout.isShowBackButton(true);
        headerLayout.setRightText(getString(R.string.work_order_right_text));
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateWorkOrderPoint();
            }
        });
        // false hides the plan layout in every row of this screen.
        adapter = new WorkOrderDetailAdapter(false);
        adapter.setForceShowEmpty(false);
        list.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("WorkOrderDetailActivity", "onDestroy");
    }

    private void getDataFromService() {
        showProgressDialog(R.string.load_data);
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the parameter set App.ctx.getParams_2 returns and adds pkvalue as a POST
        // body field; the endpoint name is turned into a URL by App.ctx.getUrl.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkOrderDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog closes only after parseResult returns; parseResult catches fastjson's
                // parse errors itself, so a malformed body still reaches closeProgressDialog.
                parseResult(responseInfo.result);
                closeProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.toast(R.string.request_failed);
                closeProgressDialog();
            }
        });
    }

    private void generateWorkOrderPoint() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("generateWorkOrderPoint"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog closes before parsing, so a body that is not JSON still clears it;
                // that case prints the stack trace and reports the failure.
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Any result other than exactly "success", including a missing key, is
                    // reported as a failure.
                    if(!"success".equals(jsonObject.optString("result"))){
                        ToastUtil.toast("生成失败");
                    }else{
                        // Key of the newly created point, read from the response; it is final so
                        // the dialog's click listener can capture it.
                        final String mainPkvalue = jsonObject.optString("pkvalue");
                        // Only the positive button navigates; the negative button has no listener
                        // and just dismisses the dialog.
                        new AlertDialog.Builder(WorkOrderDetailActivity.this)
                                .setMessage("已生成作业单点,是否跳转")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        WorkOrderPointNewActivty.jumpToActivity(WorkOrderDetailActivity.this,mainPkvalue,"WorkOrderDetailActivity");
                                    }
                                })
                                .setNegativeButton("否", null)
                                .create()
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toast("生成失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.toast(R.string.request_failed);
                closeProgressDialog();
            }
        });
    }

    /**
     * beanList is cleared before parsing, so each successful response replaces the rows of an
     * earlier one instead of appending to them.
     */
    private void parseResult(String s) {
        beanList.clear();
        try {
            bean = JSON.parseObject(s, WorkOrderDetailBean.class);
        } catch (RuntimeException e) {
            bean = null;
        }
        // The null check covers both a caught parse error and a body that fastjson parses to null.
        if (bean != null && "success".equals(bean.getResult())) {
            number.setText(bean.getNumber());
            type.setText(bean.getType());
            wbs.setText(bean.getWbs());
            worktype.setText(bean.getWorktype());
            unit.setText(bean.getUnit());
            workshop.setText(bean.getWorkshop());
            elevation.setText(bean.getElevation());
            part.setText(bean.getPart());
            activityWorkpointDetailStarttime.setText(bean.getStarttime());
            subcontractor.setText(bean.getSubcontractor());
            // Rows are copied into beanList, and that list, not the bean's own, is what the
            // adapter receives.
            beanList.addAll(bean.getRows());
            adapter.setObjects(beanList);
        }
    }
}
