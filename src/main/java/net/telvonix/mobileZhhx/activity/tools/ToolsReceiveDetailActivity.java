/*
 * Shows a tool-receive record, either as an editable new form or as a read-only detail loaded from
 * the server. onCreate reads the receive number from the intent. A non-empty number makes
 * getDetail fill the header fields and the list adapter; otherwise the form is prefilled from the
 * logged-in user. In new mode a scanned uuid comes back through onActivityResult to
 * getToolsDetail, which checks the tool before adding it to the adapter, and save posts the header
 * plus the adapter's list as JSON. The fields pgmId, tblNam and receiveno are shared by the
 * network callbacks, the flow button and showPop.
 */
package net.telvonix.mobileZhhx.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.approval.ApprovalDetailSPActivity;
import net.telvonix.mobileZhhx.activity.approval.WorkFlowUtil;
import net.telvonix.mobileZhhx.activity.tools.adapter.ToolsReceiveDetailListAdapter;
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

/**
 * Package: net.telvonix.mobileZhhx.activity.tools<br>
 * Description: 工器具领用添加/详情页面<br>
 */
public class ToolsReceiveDetailActivity extends BaseActivity {

    private static final String TAG = "ToolsReceiveDetailActiv";

    private static final String KEY_RECEIVE_NO = "key_receive_no"; // 领用编号
    /**
     * Boolean extra choosing edit mode; when it is absent it reads as false, so the page opens
     * read-only.
     */
    private static final String KEY_IS_NEW = "key_is_new";

    /**
     * Request code given to CaptureActivity and matched again in onActivityResult to tell scan
     * results apart.
     */
    private static final int REQUEST_SCAN = 224;

    /**
     * Started for a result so that the caller receives RESULT_OK after a successful save, because
     * save calls setResult before finishing or opening the workflow.
     */
    public static void goMyActivity(Activity activity, boolean isNew, String receiveno, int requestCode) {
        Intent intent = new Intent(activity, ToolsReceiveDetailActivity.class);
        intent.putExtra(KEY_RECEIVE_NO, receiveno);
        intent.putExtra(KEY_IS_NEW, isNew);
        activity.startActivityForResult(intent, requestCode);
    }

    private TitleView mTitleView;

    private ScrollView scrollView;

    private TextView projectText;

    /**
     * Row holding the receive id; it is shown only after getDetail succeeds, since a new record
     * has no id yet.
     */
    private View idLyt;
    private TextView idText;

    private TextView receiverText;
    private EditText themeEdit;
    private TextView dateText;
    private TextView remarkEdit;

    private ListView listView;
    private ToolsReceiveDetailListAdapter listAdapter;

    private View scanBtn;

    /**
     * pgmId and tblNam come from the detail or save response, and the flow button and showPop need
     * both of them.
     */
    private String pgmId;
    private String tblNam;
    /**
     * Empty for a new record until a successful save replaces it with the server's "pkvalue".
     */
    private String receiveno;
    /**
     * User id sent as "receiver": the current user for a new form, or "receiverno" from the
     * response when details are loaded. checkDate rejects an empty value.
     */
    private String receiver_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_receive_detail);
        receiveno = getIntent().getStringExtra(KEY_RECEIVE_NO);
        initView();
        initEvent();
        // Loading depends only on the receive number and not on the isNew flag, so a caller
        // passing isNew true together with a number gets an editable form filled from the server.
        if (!TextUtils.isEmpty(receiveno)) {
            getDetail();
        } else {
            // Replaces a null extra with an empty string, so save posts an empty receiveno instead
            // of null for a new record.
            receiveno = "";
            projectText.setText(App.ctx.getProjectcstname());
            receiver_no = App.ctx.getUserId_2();
            receiverText.setText(App.ctx.getUserNam());
            dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.activity_tools_receive_detail_scrollView);
        projectText = (TextView) findViewById(R.id.activity_tools_receive_detail_projectText);
        idLyt = findViewById(R.id.activity_tools_receive_detail_idLyt);
        idText = (TextView) findViewById(R.id.activity_tools_receive_detail_idText);
        receiverText = (TextView) findViewById(R.id.activity_tools_receive_detail_receiverText);
        themeEdit = (EditText) findViewById(R.id.activity_tools_receive_detail_themeEdit);
        dateText = (TextView) findViewById(R.id.activity_tools_receive_detail_dateText);
        remarkEdit = (EditText) findViewById(R.id.activity_tools_receive_detail_remarkEdit);
        listView = (ListView) findViewById(R.id.activity_tools_receive_detail_listView);
        scanBtn = findViewById(R.id.activity_tools_receive_detail_scanBtn);
        // The adapter is created here, before setCanEdit, and getDetail, save and getToolsDetail
        // all read and fill its beanList.
        listView.setAdapter(listAdapter = new ToolsReceiveDetailListAdapter(this));
        boolean isNew = getIntent().getBooleanExtra(KEY_IS_NEW, false);
        listAdapter.setCanEdit(isNew);
        if (isNew) {
            mTitleView.setTitle("工器具领用");
            mTitleView.setRefreshButtonText("操作");
            mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                @Override
                public void onClick(View titlebutton) {
                    // Menu index 0 saves and then finishes; index 1 saves and then starts the
                    // workflow. Both go through checkDate first.
                    BottomPopupWindow popupWindow = new BottomPopupWindow();
                    popupWindow.showPopupWindow(ToolsReceiveDetailActivity.this, mTitleView,
                            null, Arrays.asList("保存", "领用"), new BottomPopupItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    if (index == 0) {
                                        save(false);
                                    } else if (index == 1) {
                                        save(true);
                                    }
                                }
                            });
                }
            });
            scanBtn.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setTitle("工器具领用详情");
            mTitleView.setFlowButtonClickListener(new TitleView.OnFlowButtonClickListener() {
                @Override
                public void onClick(View showFlowbutton) {
                    // pgmId and tblNam are set only by a successful getDetail, so taps made before
                    // the detail has loaded do nothing.
                    if (!TextUtils.isEmpty(pgmId) && !TextUtils.isEmpty(tblNam)) {
                        Intent intent = new Intent(ToolsReceiveDetailActivity.this, ApprovalDetailSPActivity.class);
                        intent.putExtra("pgmId", pgmId);
                        intent.putExtra("tblNam", tblNam);
                        intent.putExtra("pkValue", receiveno);
                        startActivity(intent);
                    }
                }
            });
            scanBtn.setVisibility(View.GONE);
        }
        // Read-only mode disables the inputs, clears their hints and removes the date drawable.
        // Because dateText is disabled, the picker listener added in initEvent cannot fire.
        if (!isNew) {
            projectText.setGravity(Gravity.LEFT);
            idText.setGravity(Gravity.LEFT);
            receiverText.setGravity(Gravity.LEFT);
            themeEdit.setHint(null);
            themeEdit.setEnabled(false);
            dateText.setHint(null);
            dateText.setGravity(Gravity.LEFT);
            dateText.setEnabled(false);
            dateText.setCompoundDrawables(null, null, null, null);
            remarkEdit.setHint(null);
            remarkEdit.setEnabled(false);
        }
    }

    private void initEvent() {
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkDate and save read the chosen date back from dateText, so the picker must
                // write into this view.
                DateChooseView.pickDate(ToolsReceiveDetailActivity.this,dateText);
            }
        });
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ToolsReceiveDetailActivity.this, CaptureActivity.class);
                intent.putExtra("from_activity", "");
                // The scanned value returns through onActivityResult under REQUEST_SCAN.
                ToolsReceiveDetailActivity.this.startActivityForResult(intent, REQUEST_SCAN);
            }
        });
    }

    /**
     * Posts receiveno and, when "result" is exactly "true", copies the response fields into the
     * views. "toolsarr" is parsed by fastjson into ToolsBean objects for the adapter. A parse
     * error is only printed and shows no toast.
     */
    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("receiveno", receiveno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getToolsReceiveDetail"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("true".equals(jsonObject.optString("result"))) {
                                projectText.setText(jsonObject.optString("projectcstname"));
                                idLyt.setVisibility(View.VISIBLE);
                                idText.setText(jsonObject.optString("receiveid"));
                                receiver_no = jsonObject.optString("receiverno");
                                receiverText.setText(jsonObject.optString("receivername"));
                                themeEdit.setText(jsonObject.optString("theme"));
                                dateText.setText(jsonObject.optString("applydate"));
                                remarkEdit.setText(jsonObject.optString("remark"));
                                listAdapter.setData(JSON.parseArray(jsonObject.optString("toolsarr"), ToolsBean.class));
                                // Scrolls back to the top after the list is filled, so the header
                                // fields are in view.
                                scrollView.fullScroll(ScrollView.FOCUS_UP);
                                pgmId = jsonObject.optString("pgmId");
                                tblNam = jsonObject.optString("tblNam");

                                // Only a read-only load reports the record to
                                // ToolsNetUtils.operateToolsItem with "0"; an editable load skips
                                // this call.
                                boolean isNew = getIntent().getBooleanExtra(KEY_IS_NEW, false);
                                if (!isNew) {
                                    ToolsNetUtils.operateToolsItem("0", receiveno);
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

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast. For example,
     * an empty theme together with an empty tool list shows only the theme message.
     */
    private boolean checkDate() {
        if (TextUtils.isEmpty(receiver_no)) {
            Utils.toast("请选择领用人");
            return false;
        }
        if (TextUtils.isEmpty(themeEdit.getText())) {
            Utils.toast("请输入领用主题");
            return false;
        }
        if (TextUtils.isEmpty(dateText.getText())) {
            Utils.toast("请选择申请日期");
            return false;
        }
        if (listAdapter.beanList.size() == 0) {
            Utils.toast("请添加领用明细");
            return false;
        }
        return true;
    }

    /**
     * toWorkFlow is false for the save item and true for the receive item. The whole current list
     * is serialized to JSON as "toolsarr".
     */
    private void save(final boolean toWorkFlow) {
        if (!checkDate()) {
            return;
        }
        showProgressDialog("正在提交...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("receiveno", receiveno);
        params.addBodyParameter("projectcstname", projectText.getText().toString());
        params.addBodyParameter("receiver", receiver_no);
        params.addBodyParameter("theme", themeEdit.getText().toString());
        params.addBodyParameter("receivedate", dateText.getText().toString());
        params.addBodyParameter("remark", remarkEdit.getText().toString());
        Log.i(TAG, "save: toolsarr = " + JSON.toJSONString(listAdapter.beanList));
        params.addBodyParameter("toolsarr", JSON.toJSONString(listAdapter.beanList));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveToolsReceive"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                mTitleView.getRightBtn().setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Compared ignoring case here, while getDetail and getToolsDetail require
                    // exactly "true".
                    if ("true".equalsIgnoreCase(jsonObject.optString("result"))) {
                        // The result is set before branching, so the caller sees RESULT_OK whether
                        // this page finishes or goes on to the workflow.
                        setResult(RESULT_OK);
                        // The server's key replaces receiveno, so operateToolsItem and the
                        // workflow refer to the saved record.
                        receiveno = jsonObject.optString("pkvalue");
                        pgmId = jsonObject.optString("pgmId");
                        tblNam = jsonObject.optString("tblNam");
                        if (toWorkFlow) {
                            ToolsNetUtils.operateToolsItem("0", receiveno);
                            showPop(pgmId, tblNam, receiveno);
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
                // The dialog must also be closed on failure, or it would stay on screen.
                closeProgressDialog();
                Utils.toast("网络请求失败");
            }
        });
    }

    /**
     * Looks up a scanned uuid. The body is parsed twice: once as a JSONObject for the result flag,
     * and once in full as a ToolsBean. The tool is added only if its project matches the user's
     * project, its status id equals "01", and the adapter does not already contain it.
     */
    private void getToolsDetail(String uuid) {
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
                        ToolsBean toolsBean = JSON.parseObject(responseInfo.result, ToolsBean.class);
                        if (toolsBean == null) {
                            Utils.toast("工器具不存在");
                        } else {
                            String userProjectno = App.ctx.getProjectcstno();
                            // A null project number on either side is compared without throwing.
                            if (!TextUtils.equals(userProjectno, toolsBean.getProjectcstno())) {
                                String tip = "该工器具所属项目部是" + toolsBean.getProjectcstname() + ", 其他项目部人员无法领用";
                                Toast.makeText(ToolsReceiveDetailActivity.this, tip, Toast.LENGTH_SHORT).show();
                            } else if (!"01".equals(SplitUtil.getIdBy1(toolsBean.getStatus()))) {
                                Utils.toast("工器具未闲置");
                            } else if (listAdapter.beanList.contains(toolsBean)) {
                                Utils.toast("工器具已经添加过了");
                            } else {
                                // A newly added tool gets today's date as its receive date, in the
                                // same yyyy-MM-dd format used for the header.
                                toolsBean.setReceivedate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                                toolsBean.setChildno("");
                                listAdapter.addData(toolsBean);
                            }
                        }
                    } else {
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike getDetail, a parse failure here also tells the user with a toast.
                    Utils.toast("数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }
        });

    }

    /**
     * Hands the just-saved record to WorkFlowUtil, together with the ToolsReceiveActivity class
     * name, the fixed service value and an empty memo, and lets it show the commands and carry out
     * the jump.
     */
    private void showPop(String pgmId, String tblNam, String pkValue) {
        String memo = "";
        String service = "-1";
        String clazz = ToolsReceiveActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, projectText, pgmId, tblNam, pkValue, service,
                clazz, memo, mTitleView);
        util.ShowCommandAndJump();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with a non-empty "result" string starts a lookup; cancelled scans and
        // other request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCAN:
                    String result = data.getStringExtra("result");
                    if (!TextUtils.isEmpty(result)) {
                        getToolsDetail(result);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private List<String> uuidList = Arrays.asList(
            "698aca4c-ed55-42ff-967a-ca19bd7e5b68",
            "02b743bd-b116-4743-ab52-07b64dc23d60,",
            "65eb2b55-f137-45c7-ade7-9a608697a263",
            "2a0a9777-1f0a-43cb-a45b-5598dd9b085c",
            "183d06e6-c631-483b-9a42-bbd75e71a45e",
            "09d0ba88-9fa9-44c9-aeba-5cbca34172f3",
            "c2790f7e-61c7-47ff-a512-b0e3ec4e48ef");
}
