/*
 * Shows a tool-delay application, either as an editable new form or as a read-only existing
 * record, and shares the record's state through the delayno, toolsNo, uuid, pgmId and tblNam
 * fields. A new form opens the scanner at once. The scanned uuid is looked up with getToolsInfo
 * and checked against the user's project, the tool's status and its receiver before the tool
 * fields and toolsNo are filled. The title-bar menu then posts the form to saveToolsDelay and
 * either finishes or passes the returned record key to the workflow popup. An existing record is
 * loaded by delay number from getToolsDelayDetail, which also supplies pgmId and tblNam for the
 * flow button.
 */
package net.telvonix.mobileZhhx.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.approval.ApprovalDetailSPActivity;
import net.telvonix.mobileZhhx.activity.approval.WorkFlowUtil;
import net.telvonix.mobileZhhx.activity.tools.beans.ToolsBean;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.DateChooseView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONObject;

public class ToolsDelayDetailActivity extends BaseActivity {

    /**
     * Request code used in onActivityResult to pick out the scanner's reply from other results.
     */
    private static final int REQUEST_SCAN = 0X000000E0;
    private static final String TAG = "ToolsDelayDetailActivit";

    private TitleView mTitleView;

    private ScrollView scrollView;
    private TextView projectText;
    private View idLyt;
    private TextView idText;
    private TextView toolsIdText;
    private TextView nameText;
    private TextView shortNameText;
    private TextView typeText;
    private TextView unitText;
    private TextView receiverText;
    private TextView receiveDateText;
    private TextView delayDateText;
    private TextView dateText;
    private View scanBtn;

    private String delayno;//编辑时的延期单编号
    private String toolsNo;//工器具编号
    private String uuid;//扫描得到的工器具uuid
    /**
     * pgmId and tblNam stay null until getDetail or a successful save fills them, and both the
     * flow button and showPop depend on them.
     */
    private String pgmId;
    private String tblNam;
    //跳转到延期详情页面
    public static void goMyActivity(Activity activity, boolean isNew, String delayno, int requestCode) {
        // isNew chooses the editable or read-only layout independently of delayno. A new record is
        // opened with a null delayno and isNew true, and the caller gets RESULT_OK back after any
        // successful save.
        Intent intent = new Intent(activity, ToolsDelayDetailActivity.class);
        intent.putExtra(KEY_DELAY_NO, delayno);
        intent.putExtra(KEY_IS_NEW, isNew);
        activity.startActivityForResult(intent, requestCode);
    }
    private static final String KEY_DELAY_NO = "key_delay_no";
    private static final String KEY_IS_NEW = "key_is_new";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_delay_detail);

        delayno = getIntent().getStringExtra(KEY_DELAY_NO);
        initView();
        initEvent();
        // A non-empty delay number means an existing record to load. Otherwise the form is
        // prefilled with the user's project name and today's date as yyyy-MM-dd, and the scanner
        // is opened by simulating a tap, which only works because initEvent has already attached
        // the scan listener.
        if (!TextUtils.isEmpty(delayno)) {
            getDetail();
        }else {
            projectText.setText(App.ctx.getProjectcstname());
            dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            scanBtn.performClick();
        }
    }

    private void initView() {
        mTitleView = findViewById(R.id.titleview);
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        scrollView = findViewById(R.id.activity_tools_delay_detail_scrollView);
        projectText = findViewById(R.id.activity_tools_delay_detail_projectText);
        idLyt = findViewById(R.id.activity_tools_delay_detail_idLyt);
        idText = findViewById(R.id.activity_tools_delay_detail_idText);
        toolsIdText = findViewById(R.id.activity_tools_delay_detail_toolsIdText);
        nameText = findViewById(R.id.activity_tools_delay_detail_nameText);
        shortNameText = findViewById(R.id.activity_tools_delay_detail_shortNameText);
        typeText = findViewById(R.id.activity_tools_delay_detail_typeText);
        unitText = findViewById(R.id.activity_tools_delay_detail_unitText);
        receiverText = findViewById(R.id.activity_tools_delay_detail_receiverText);
        receiveDateText = findViewById(R.id.activity_tools_delay_detail_receiveDateText);
        delayDateText = findViewById(R.id.activity_tools_delay_detail_delayDateText);
        dateText = findViewById(R.id.activity_tools_delay_detail_dateText);
        scanBtn = findViewById(R.id.activity_tools_delay_detail_scanBtn);

        // A missing extra defaults to false, so the screen falls back to read-only mode.
        boolean isNew = getIntent().getBooleanExtra(KEY_IS_NEW,false);
        if (isNew) {
            mTitleView.setTitle("工器具延期");
            mTitleView.setRefreshButtonText("操作");

            mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                @Override
                public void onClick(View titlebutton) {

                    // Positions follow the list order: 0 ("保存") saves and closes the screen, and 1
                    // ("延期") saves and then starts the workflow.
                    new BottomPopupWindow().showPopupWindow(ToolsDelayDetailActivity.this, mTitleView, null, Arrays.asList("保存", "延期"), new BottomPopupItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (position == 0) {
                                save(false);
                            } else if (position == 1) {
                                save(true);
                            }
                        }
                    });

                }
            });
            scanBtn.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setTitle("工器具延期详情");
            scanBtn.setVisibility(View.GONE);
            mTitleView.setFlowButtonClickListener(new TitleView.OnFlowButtonClickListener() {
                @Override
                public void onClick(View showFlowbutton) {
                    // Until getDetail has filled pgmId and tblNam, tapping the flow button does
                    // nothing; the delay number is passed as the record key.
                    if (!TextUtils.isEmpty(pgmId) && !TextUtils.isEmpty(tblNam)) {
                        Intent intent = new Intent(ToolsDelayDetailActivity.this, ApprovalDetailSPActivity.class);
                        intent.putExtra("pgmId", pgmId);
                        intent.putExtra("tblNam", tblNam);
                        intent.putExtra("pkValue", delayno);
                        startActivity(intent);
                    }
                }
            });
        }

        //查看详情时只读显示，文字左对齐
        if (!isNew) {
            projectText.setGravity(Gravity.LEFT);
            idText.setGravity(Gravity.LEFT);
            toolsIdText.setGravity(Gravity.LEFT);
            nameText.setGravity(Gravity.LEFT);
            shortNameText.setGravity(Gravity.LEFT);
            typeText.setGravity(Gravity.LEFT);
            unitText.setGravity(Gravity.LEFT);
            receiverText.setGravity(Gravity.LEFT);
            receiveDateText.setGravity(Gravity.LEFT);
            delayDateText.setGravity(Gravity.LEFT);


            // The date field loses its hint and drawables and is disabled, so it reads as plain
            // text and taps no longer reach the picker listener set in initEvent.
            dateText.setHint(null);
            dateText.setGravity(Gravity.LEFT);
            dateText.setEnabled(false);
            dateText.setCompoundDrawables(null, null, null, null);
        }

    }

    private void initEvent() {
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(ToolsDelayDetailActivity.this, dateText);
            }
        });
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ToolsDelayDetailActivity.this, CaptureActivity.class);
                intent.putExtra("from_activity", "");
                // The scanned value comes back through onActivityResult under REQUEST_SCAN.
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
    }

    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();

        params.addBodyParameter("delayno", delayno);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getToolsDelayDetail"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The result flag must be exactly "true" here. Otherwise the server's msg is
                    // shown, and a body that fails to parse is only printed, leaving the fields
                    // empty.
                    if ("true".equals(jsonObject.optString("result"))) {
                        projectText.setText(jsonObject.optString("projectcstname"));
                        // The id row is shown only once a record has been loaded, because a new
                        // form has no delayid yet.
                        idLyt.setVisibility(View.VISIBLE);
                        idText.setText(jsonObject.optString("delayid"));
                        toolsIdText.setText(jsonObject.optString("toolsid"));
                        nameText.setText(jsonObject.optString("toolsname"));
                        shortNameText.setText(jsonObject.optString("shortname"));
                        typeText.setText(jsonObject.optString("type"));
                        unitText.setText(jsonObject.optString("unit"));
                        receiverText.setText(jsonObject.optString("receivername"));
                        receiveDateText.setText(jsonObject.optString("receivedate"));
                        delayDateText.setText(jsonObject.optString("delaydate"));
                        dateText.setText(jsonObject.optString("applydate"));
                        // toolsNo is kept so that a later save sends the same tool number back.
                        toolsNo = jsonObject.optString("toolsno");
                        scrollView.fullScroll(ScrollView.FOCUS_UP);

                        pgmId = jsonObject.optString("pgmId");
                        tblNam = jsonObject.optString("tblNam");

                        // In read-only mode, every successful load also reports the record to
                        // operateToolsItem with type TOOLS_DELAY.
                        boolean isNew = getIntent().getBooleanExtra(KEY_IS_NEW,false);
                        if (!isNew) {
                            ToolsNetUtils.operateToolsItem(ToolsNetUtils.TOOLS_DELAY,delayno);
                        }
                    } else {
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }

        });
    }

    private boolean checkDate() {
        boolean pass = true;
        // Only the apply date is validated here; if it is empty, a toast is shown and save stops
        // before any request.
        if (TextUtils.isEmpty(dateText.getText())) {
            Utils.toast("请选择申请日期");
            pass = false;
        }
        return pass;
    }

    private void save(final boolean toWorkFlow) {
        if (checkDate()) {
            // Both callbacks close this dialog, whether the request succeeds or fails.
            showProgressDialog("正在提交...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();

            // delayno is null on a new form until a save succeeds and stores pkvalue, so a
            // repeated save sends the saved key. uuid is null unless a scan happened on this
            // screen.
            params.addBodyParameter("delayno", delayno);
            params.addBodyParameter("projectcstname", projectText.getText().toString());
            params.addBodyParameter("uuid", uuid);
            params.addBodyParameter("toolsno", toolsNo);
            params.addBodyParameter("applydate", dateText.getText().toString());

            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveToolsDelay"), params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    // The title bar's right button is enabled again on every completed response,
                    // before the result is checked.
                    mTitleView.getRightBtn().setEnabled(true);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // Unlike the other responses in this screen, the result flag here is
                        // compared case-insensitively.
                        if ("true".equalsIgnoreCase(jsonObject.optString("result"))) {
                            // RESULT_OK is set before branching so the caller learns of the change
                            // on both paths, including the workflow path, which does not call
                            // finish here.
                            setResult(RESULT_OK);
                            // The returned pkvalue becomes delayno, so the workflow popup and any
                            // later save refer to the stored record.
                            delayno = jsonObject.optString("pkvalue");
                            pgmId = jsonObject.optString("pgmId");
                            tblNam = jsonObject.optString("tblNam");
                            // The delay path reports the new record with TOOLS_DELAY and opens the
                            // workflow popup with the fresh keys; the plain save path just closes
                            // the screen.
                            if (toWorkFlow) {
                                ToolsNetUtils.operateToolsItem(ToolsNetUtils.TOOLS_DELAY,delayno);
                                showPop(pgmId, tblNam, delayno);
                            } else {
                                finish();
                            }
                        } else {
                            Utils.toast(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeProgressDialog();
                    Utils.toast("网络请求失败");
                }

            });
        }
    }

    private void getToolsDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();

        params.addBodyParameter("uuid", uuid);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getToolsInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i(TAG, "onSuccess: responseInfo = " + responseInfo.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("true".equals(jsonObject.optString("result"))) {
                        // The body is parsed twice: org.json reads the result flag, and fastjson
                        // maps the whole body onto ToolsBean.
                        ToolsBean toolsBean = JSON.parseObject(responseInfo.result, ToolsBean.class);
                        //根据uuid查询工具详情
                        if (toolsBean == null) {
                            Utils.toast("工器具不存在");
                            return;
                        }
                        // Four checks run in order: the tool exists, it belongs to the user's
                        // project, its status is right, and the user is its receiver. Each failure
                        // shows a message and returns before any field or toolsNo changes, so a
                        // rejected scan leaves the previous tool on the form. For example, a tool
                        // from another project only produces a toast naming that project.
                        String userProjectno = App.ctx.getProjectcstno();
                        if (!userProjectno.equals(toolsBean.getProjectcstno())) {
                            String tip = "该工器具所属项目部是" + toolsBean.getProjectcstname() + ",其他项目部人员无法延期";
                            Toast.makeText(ToolsDelayDetailActivity.this, tip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The status id taken by SplitUtil.getIdBy1 must equal "02". Otherwise the
                        // name part from getNameBy1 is shown in the message.
                        if (!"02".equals(SplitUtil.getIdBy1(toolsBean.getStatus()))) {
                            Utils.toast("该工器具当前是" + SplitUtil.getNameBy1(toolsBean.getStatus()) + "状态，无法进行延期");
                            return;
                        }
                        // The receiver number must equal the current user id from getUserId_2.
                        if (!App.ctx.getUserId_2().equals(toolsBean.getReceiverno())) {
                            Utils.toast("该工器具领用人是" + toolsBean.getReceivername() + "，他人无法代替延期");
                            return;
                        }

                        toolsIdText.setText(toolsBean.getToolsid());
                        nameText.setText(toolsBean.getToolsname());
                        shortNameText.setText(toolsBean.getShortname());
                        typeText.setText(toolsBean.getType());
                        unitText.setText(toolsBean.getUnit());
                        receiverText.setText(toolsBean.getReceivername());
                        receiveDateText.setText(toolsBean.getReceivedate());
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        // toolsNo is set last, only after every check has passed, and save sends
                        // it together with the scanned uuid.
                        toolsNo = toolsBean.getToolsno();
                    } else {
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }

        });
    }

    private void showPop(String pgmId, String tblNam, String pkValue) {
        String clazz = ToolsDelayActivity.class.getName();
        // The workflow helper gets the record's pgmId, tblNam and key, plus the class name of
        // ToolsDelayActivity and this screen's project text and title views.
        WorkFlowUtil util = new WorkFlowUtil(ToolsDelayDetailActivity.this, projectText, pgmId, tblNam, pkValue, "-1", clazz, "", mTitleView);
        util.ShowCommandAndJump();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled scan leaves uuid and the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCAN:
                    // The text the scanner returns under "result" is used as the tool uuid for
                    // getToolsInfo.
                    uuid = data.getStringExtra("result");
                    getToolsDetail();
                    break;
                default:
                    break;
            }
        }
    }
}
