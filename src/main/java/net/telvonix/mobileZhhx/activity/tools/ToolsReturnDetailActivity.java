/*
 * Shows a tool-return form that either creates a new return or displays an existing one, depending
 * on the intent extras that goMyActivity sets. onCreate reads the return number: if one is
 * present, getDetail loads the record from the server; otherwise project, returner and today's
 * date come from App.ctx. In new mode, tools are added by scanning a code, whose result arrives in
 * onActivityResult and is checked in getToolsDetail before it joins the adapter's list. The title
 * menu then calls save, which either finishes the screen or passes the saved record to the
 * workflow through showPop. The fields pgmId, tblNam and returnno are shared state: getDetail or
 * save fills them, and the flow button and showPop read them.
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
import net.telvonix.mobileZhhx.activity.tools.adapter.ToolsReturnDetailListAdapter;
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

public class ToolsReturnDetailActivity extends BaseActivity {

    private static final String TAG = "ToolsReturnDetailActivi";
    /**
     * Intent extra keys written by goMyActivity and read back in onCreate, initView and getDetail;
     * both sides must use the same constants.
     */
    private static final String KEY_RETURN_NO = "key_return_no";
    private static final String KEY_IS_NEW = "key_is_new";
    /**
     * Request code that onActivityResult uses to recognise a result coming back from
     * CaptureActivity.
     */
    private static final int REQUEST_SCAN = 224;
    private ScrollView scrollView;
    private TextView projectText;
    private View idLyt;
    private TextView idText;
    private TextView returnerText;
    private EditText themeEdit;
    private TextView dateText;
    private TextView remarkEdit;
    private ListView listView;
    private View scanBtn;
    private List<String> uuidList = Arrays.asList("698aca4c-ed55-42ff-967a-ca19bd7e5b68",
            "02b743bd-b116-4743-ab52-07b64dc23d60,",
            "65eb2b55-f137-45c7-ade7-9a608697a263",
            "2a0a9777-1f0a-43cb-a45b-5598dd9b085c",
            "183d06e6-c631-483b-9a42-bbd75e71a45e",
            "09d0ba88-9fa9-44c9-aeba-5cbca34172f3",
            "c2790f7e-61c7-47ff-a512-b0e3ec4e48ef");

    private TitleView mTitleView;
    private ToolsReturnDetailListAdapter listAdapter;
    /**
     * pgmId and tblNam stay null until getDetail or a successful save fills them; the flow button
     * does nothing while either is empty.
     */
    private String pgmId;
    private String tblNam;
    /**
     * Returner id sent to the server as "returner"; it comes from App.ctx for a new form or from
     * "returnerno" in the loaded detail.
     */
    private String returner_no;
    /**
     * Primary key of the return record; null for a fresh form and replaced by the server's
     * "pkvalue" after a successful save.
     */
    private String returnno;

    /**
     * Entry point for callers: isNew selects the editable create mode, and returnno may be null to
     * start an empty form; the caller receives RESULT_OK through requestCode once a save succeeds.
     */
    public static void goMyActivity(Activity activity, boolean isNew, String returnno, int requestCode) {
        Intent intent = new Intent(activity, ToolsReturnDetailActivity.class);
        intent.putExtra(KEY_RETURN_NO, returnno);
        intent.putExtra(KEY_IS_NEW, isNew);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_return_detail);
        // The view setup must run before the branch below, because both the branch and getDetail
        // write into the views that initView looks up.
        returnno = getIntent().getStringExtra(KEY_RETURN_NO);
        initView();
        initEvent();

        // An empty or missing return number means a new form, so local defaults are shown instead
        // of a server load.
        if (!TextUtils.isEmpty(returnno)) {
            getDetail();
        } else {
            projectText.setText(App.ctx.getProjectcstname());
            returner_no = App.ctx.getUserId_2();
            returnerText.setText(App.ctx.getUserNam());
            // Today's date in yyyy-MM-dd form, for example 2024-03-05; this is the same pattern
            // that scanned tools receive as their return date.
            dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
    }


    /**
     * Binds the views and switches the whole screen between edit mode and read-only mode using the
     * isNew extra, which defaults to false, so a missing extra gives the read-only detail view.
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.activity_tools_return_detail_scrollView);
        projectText = (TextView) findViewById(R.id.activity_tools_return_detail_projectText);
        idLyt = findViewById(R.id.activity_tools_return_detail_idLyt);
        idText = (TextView) findViewById(R.id.activity_tools_return_detail_idText);
        returnerText = (TextView) findViewById(R.id.activity_tools_return_detail_returnerText);
        themeEdit = (EditText) findViewById(R.id.activity_tools_return_detail_themeEdit);
        dateText = (TextView) findViewById(R.id.activity_tools_return_detail_dateText);
        remarkEdit = (EditText) findViewById(R.id.activity_tools_return_detail_remarkEdit);
        listView = (ListView) findViewById(R.id.activity_tools_return_detail_listView);
        scanBtn = findViewById(R.id.activity_tools_return_detail_scanBtn);
        listView.setAdapter(listAdapter = new ToolsReturnDetailListAdapter(this));

        boolean isNew = getIntent().getBooleanExtra(KEY_IS_NEW, false);
        // The adapter receives the same flag, so list rows can be edited only in new mode.
        listAdapter.setCanEdit(isNew);
        if (isNew) {
            mTitleView.setTitle("工器具归还");
            mTitleView.setRefreshButtonText("操作");
            mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                @Override
                public void onClick(View titlebutton) {
                    // The menu offers "save" (position 0) and "return" (position 1); both go
                    // through save, and only the second continues into the workflow.
                    new BottomPopupWindow().showPopupWindow(ToolsReturnDetailActivity.this, mTitleView, null, Arrays.asList("保存", "归还"), new BottomPopupItemClickListener() {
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
            mTitleView.setTitle("工器具归还详情");
            scanBtn.setVisibility(View.GONE);
            mTitleView.setFlowButtonClickListener(new TitleView.OnFlowButtonClickListener() {
                @Override
                public void onClick(View showFlowbutton) {
                    // The approval view opens only after getDetail or save has supplied both
                    // workflow identifiers; before that, a click is ignored.
                    if (!TextUtils.isEmpty(pgmId) && !TextUtils.isEmpty(tblNam)) {
                        Intent intent = new Intent(ToolsReturnDetailActivity.this, ApprovalDetailSPActivity.class);
                        intent.putExtra("pgmId", pgmId);
                        intent.putExtra("tblNam", tblNam);
                        intent.putExtra("pkValue", returnno);
                        startActivity(intent);
                    }
                }
            });
        }
        // Read-only mode: inputs are disabled and hints and the date icon are removed, so the
        // loaded values appear as plain left-aligned text.
        if (!isNew) {
            projectText.setGravity(Gravity.LEFT);
            idText.setGravity(Gravity.LEFT);
            returnerText.setGravity(Gravity.LEFT);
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


    /**
     * Click handlers are registered whatever the mode, but in read-only mode the disabled date
     * view and the hidden scan button keep them from being used.
     */
    private void initEvent() {
        /**
         * 点击日期选择
         */
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(ToolsReturnDetailActivity.this, dateText);
            }
        });
        /**
         * 扫一扫
         */
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ToolsReturnDetailActivity.this, CaptureActivity.class);
                // CaptureActivity is started with an empty "from_activity"; the scanned text comes
                // back under "result" in onActivityResult.
                intent.putExtra("from_activity", "");
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
    }


    /**
     * Posts the return number to "getToolsReturnDetail" and fills every field and the tool list
     * from the JSON reply; a result other than "true" shows the server's msg instead.
     */
    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("returnno", returnno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getToolsReturnDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (!"true".equals(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("msg"));
                    } else {
                        projectText.setText(jsonObject.optString("projectcstname"));
                        idLyt.setVisibility(View.VISIBLE);
                        idText.setText(jsonObject.optString("returnid"));
                        returner_no = jsonObject.optString("returnerno");
                        returnerText.setText(jsonObject.optString("returnername"));
                        themeEdit.setText(jsonObject.optString("theme"));
                        dateText.setText(jsonObject.optString("applydate"));
                        remarkEdit.setText(jsonObject.optString("remark"));

                        // The tool array arrives as a JSON string and is parsed into ToolsBean
                        // objects with fastjson; a malformed array is caught below and reported as
                        // a parse failure.
                        listAdapter.setData(JSON.parseArray(jsonObject.optString("toolsarr"), ToolsBean.class));
                        // Scrolls back to the top, because filling the list can leave the
                        // ScrollView positioned further down.
                        scrollView.fullScroll(View.FOCUS_UP);
                        pgmId = jsonObject.optString("pgmId");
                        tblNam = jsonObject.optString("tblNam");

                        // The isNew extra is checked again here, so operateToolsItem is called
                        // with "1" only when viewing an existing record.
                        if (!ToolsReturnDetailActivity.this.getIntent().getBooleanExtra(KEY_IS_NEW, false)) {
                            ToolsNetUtils.operateToolsItem("1", returnno);
                        }

                    }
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

    /**
     * Validates in a fixed order (theme, then date, then at least one tool), shows a toast for the
     * first gap it finds, and returns false so that save sends nothing.
     */
    private boolean checkDate() {
        if (TextUtils.isEmpty(themeEdit.getText())) {
            Utils.toast("请输入归还主题");
            return false;
        } else if (TextUtils.isEmpty(dateText.getText())) {
            Utils.toast("请选择申请日期");
            return false;
        } else if (listAdapter.beanList.size() == 0) {
            Utils.toast("请添加归还明细");
            return false;
        }
        return true;
    }


    /**
     * Sends the form to "saveToolsReturn"; toWorkFlow picks what happens after success: false
     * closes the screen, true keeps it open and starts the workflow dialog.
     */
    private void save(final boolean toWorkFlow) {
        if (checkDate()) {
            showProgressDialog("正在提交...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            // For a new form, returnno is still null at this point; the server replies with the
            // key it assigned in "pkvalue".
            params.addBodyParameter("returnno", returnno);
            params.addBodyParameter("projectcstname", projectText.getText().toString());
            params.addBodyParameter("returner", returner_no);
            params.addBodyParameter("theme", themeEdit.getText().toString());
            params.addBodyParameter("returndate", dateText.getText().toString());
            params.addBodyParameter("remark", remarkEdit.getText().toString());
            // The whole adapter list is serialised to one JSON array string, which mirrors how
            // getDetail parses "toolsarr".
            params.addBodyParameter("toolsarr", JSON.toJSONString(listAdapter.beanList));
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveToolsReturn"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    // Runs before the reply is parsed, so the right title button is enabled again
                    // whatever the server answered.
                    mTitleView.getRightBtn().setEnabled(true);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // This reply is compared without regard to case, whereas getDetail and
                        // getToolsDetail require the exact string "true".
                        if (!"true".equalsIgnoreCase(jsonObject.optString("result"))) {
                            Utils.toast(jsonObject.optString("msg"));
                        } else {
                            // RESULT_OK is set before the branch, so the caller sees a change even
                            // when the screen stays open for the workflow.
                            setResult(RESULT_OK);
                            returnno = jsonObject.optString("pkvalue");
                            pgmId = jsonObject.optString("pgmId");
                            tblNam = jsonObject.optString("tblNam");

                            if (toWorkFlow) {
                                // The returnno passed here is the key from this reply, not the
                                // possibly null value that was sent.
                                ToolsNetUtils.operateToolsItem("1", returnno);
                                showPop(pgmId, tblNam, returnno);
                            } else {
                                finish();
                            }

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

    /**
     * Looks up a scanned tool by uuid, then applies four checks in order, and only a tool that
     * passes all of them is added to the list; each failed check shows its own toast and adds
     * nothing.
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
                    if (!"true".equals(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("msg"));
                    } else {
                        // The whole reply is parsed again as a ToolsBean, so the tool's fields are
                        // read from the top level of the same JSON.
                        ToolsBean toolsBean = JSON.parseObject(responseInfo.result, ToolsBean.class);
                        if (toolsBean == null) {
                            Utils.toast("工器具不存在");
                        } else {
                            /**
                             * 判断工器具的项目部与 归还人的项目部是否相等
                             */
                            String userProjectno = App.ctx.getProjectcstno();
                            // Check one: the tool's project number must equal the current user's
                            // project number from App.ctx.
                            if (!userProjectno.equals(toolsBean.getProjectcstno())) {
                                String tip = "该工器具所属项目部是" + toolsBean.getProjectcstname() + ",其他项目部人员无法归还";
                                Toast.makeText(ToolsReturnDetailActivity.this, tip, Toast.LENGTH_SHORT).show();
                            }
                            /**
                             * 判断工器具的状态
                             */
                            else if (!"02".equals(SplitUtil.getIdBy1(toolsBean.getStatus()))) {
                                Utils.toast("该工器具当前是" + SplitUtil.getNameBy1(toolsBean.getStatus()) + "状态，无法进行归还");
                            }
                            /**
                             * 判断领用人与当前申请人是否一致
                             */
                            else if (!App.ctx.getUserId_2().equals(toolsBean.getReceiverno())) {
                                Utils.toast("该工器具领用人是" + toolsBean.getReceivername() + "，他人无法代替归还");
                            } else if (listAdapter.beanList.contains(toolsBean)) {
                                Utils.toast("工器具已经添加过了");
                            } else {
                                // A newly added tool gets today's date as its return date and an
                                // empty childno before it goes into the list.
                                toolsBean.setReturndate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                                toolsBean.setChildno("");
                                listAdapter.addData(toolsBean);
                            }
                        }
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
     * Starts the workflow dialog for the saved record, passing ToolsReturnActivity's class name
     * together with the project view and the title view to WorkFlowUtil.
     */
    private void showPop(String pgmId, String tblNam, String pkValue) {
        String clazz = ToolsReturnActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, projectText, pgmId, tblNam, pkValue, "-1", clazz, "", mTitleView);
        util.ShowCommandAndJump();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a backed-out scan changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCAN:
                    String result = data.getStringExtra("result");//获取到二维码的信息
                    // An empty scan result is dropped without a server request.
                    if (!TextUtils.isEmpty(result)) {
                        getToolsDetail(result);
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
