/*
 * Screen for creating a personnel violation record, or editing one when launched with a violation
 * number. With a number, getDetail fills every field from the server; without one, the project
 * comes from App.ctx and the team, group and package come from intent extras. Picker screens
 * return the construction team, work group and violation reason through onActivityResult, and the
 * time is picked in place. The title-bar menu runs saveIllegal, which posts the form and then
 * hands off to uploadFile for local attachments. The server key that saveIllegal returns, along
 * with the status field, lets a later tap retry only the upload before the screen finishes or
 * opens the workflow.
 */
package net.telvonix.mobileZhhx.activity.illegal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.approval.WorkFlowUtil;
import net.telvonix.mobileZhhx.activity.common.SelectConstructActivity;
import net.telvonix.mobileZhhx.activity.common.SelectTeamActivity;
import net.telvonix.mobileZhhx.activity.persondevice.SelectForeignActivity;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.entity.ConstructBean;
import net.telvonix.mobileZhhx.entity.TeamBean;
import net.telvonix.mobileZhhx.entity.TwoInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AttachmentAddView;
import net.telvonix.mobileZhhx.view.DateTimeChooseView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;

import org.json.JSONObject;

public class IllegalNewActivity extends BaseActivity {
    /**
     * Request codes for the three picker screens, told apart in onActivityResult; the attachment
     * view sees every result as well.
     */
    private static final int REQUEST_CONSTRUCTION = 222;
    private static final int REQUEST_TEAM = 223;
    private static final int REQUEST_REASON = 225;
    /**
     * Intent extra holding the violation number; when it is empty or absent, onCreate treats the
     * screen as a new record.
     */
    private static final String KEY_ILLEGAL_NO = "key_illegal_no";

    private String illegalNo;
    private TextView projectText;
    private TextView constructionText;
    private TextView teamText;
    private TextView unitText;
    private EditText workerEdit;
    private EditText worktypeEdit;
    private TextView illegaltimeText;
    private TextView illegalreasonText;
    private EditText eventEdit;
    private EditText dealresultEdit;
    private AttachmentAddView attachmentAddView;

    /**
     * Codes kept apart from the text views, which show only names; saveIllegal posts these codes,
     * and checkDate requires the first two to be non-empty.
     */
    private String constructteamno;//施工队NO
    private String teamno;
    private String subcontractorno;//单位no
    private String illegalreasonno;

    //based on workflow
    private String pkValue;
    private String pgmId;
    private String tblNam;
    /**
     * Set to 1 right after a successful save and to 2 once no local files remain or the upload
     * finishes; saveIllegal reads 1 to skip validation and re-posting and go straight to the
     * upload.
     */
    private int status = 0;//0未保存, 1已保存但附件未上传, 2已保存完整

    /**
     * Starts the screen for a result; the caller gets RESULT_OK as soon as the save succeeds, even
     * if the upload that follows fails.
     */
    public static void goMyActivity(Activity ctx, int requestCode, String illegalNo) {
        Intent intent = new Intent(ctx, IllegalNewActivity.class);
        intent.putExtra(KEY_ILLEGAL_NO, illegalNo);
        ctx.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_new);
        illegalNo = getIntent().getStringExtra(KEY_ILLEGAL_NO);
        initView();
        initEvent();
        // An existing record is loaded asynchronously, so the fields keep their initViewdefaults
        // (such as the current time) until the response arrives.
        if (!TextUtils.isEmpty(illegalNo)) {
            getDetail();
        } else {
            projectText.setText(App.ctx.getProjectcstname());
            // These extras are not set by goMyActivity, so they come only from callers that build
            // their own intent; if absent, the codes stay null and checkDate asks the user to pick
            // them.
            constructteamno = getIntent().getStringExtra("workteamno");
            constructionText.setText(getIntent().getStringExtra("workteam"));
            teamno = getIntent().getStringExtra("workgroupno");
            teamText.setText(getIntent().getStringExtra("workgroup"));
            subcontractorno = getIntent().getStringExtra("belongpackageno");
            unitText.setText(getIntent().getStringExtra("belongpackage"));
        }
    }

    private void initView() {
        // mTitleView is inherited from BaseActivity; saving later hides its right button to block
        // a second save.
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("新建人员违章");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
        mTitleView.getRightBtn().setText("操作");
        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPopupWindow window = new BottomPopupWindow();
                // Item 0 saves and finishes; item 1 saves and then opens the workflow submission
                // via showPop.
                window.showPopupWindow(IllegalNewActivity.this, mTitleView, null,
                        Arrays.asList("保存", "提交"), new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (position == 0) {
                                    saveIllegal(false);
                                } else if (position == 1) {
                                    saveIllegal(true);
                                }
                            }
                        });
            }
        });

        projectText = (TextView) findViewById(R.id.activity_illegal_new_projectText);
        constructionText = (TextView) findViewById(R.id.activity_illegal_new_constructionText);
        teamText = (TextView) findViewById(R.id.activity_illegal_new_teamText);
        unitText = (TextView) findViewById(R.id.activity_illegal_new_unitText);
        workerEdit = (EditText) findViewById(R.id.activity_illegal_new_workerEdit);
        worktypeEdit = (EditText) findViewById(R.id.activity_illegal_new_worktypeEdit);
        illegaltimeText = (TextView) findViewById(R.id.activity_illegal_new_illegaltimeText);
        illegalreasonText = (TextView) findViewById(R.id.activity_illegal_new_illegalreasonText);
        eventEdit = (EditText) findViewById(R.id.activity_illegal_new_eventEdit);
        dealresultEdit = (EditText) findViewById(R.id.activity_illegal_new_dealresultEdit);
        attachmentAddView = (AttachmentAddView) findViewById(R.id.activity_illegal_new_attachAddView);

        // Defaults the violation time to now at minute precision; getDetail overwrites it for an
        // existing record, and saveIllegal posts the text as shown.
        illegaltimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }

    private void initEvent() {
        constructionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IllegalNewActivity.this, SelectConstructActivity.class);
                startActivityForResult(intent, REQUEST_CONSTRUCTION);
            }
        });
        teamText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IllegalNewActivity.this, SelectTeamActivity.class);
                startActivityForResult(intent, REQUEST_TEAM);
            }
        });
        illegalreasonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IllegalNewActivity.this, SelectForeignActivity.class);
                // The user id is sent under three key spellings and the org number under two; the
                // picker is driven by the action name, title, rows key and response mapping below,
                // and the chosen reason comes back as the "no" and "name" extras read in
                // REQUEST_REASON.
                ArrayList<TwoInfo> requestParams = new ArrayList<>();
                requestParams.add(new TwoInfo("userId", App.ctx.getUserId_2()));
                requestParams.add(new TwoInfo("orgNo", App.ctx.getOrgNo()));
                requestParams.add(new TwoInfo("userid", App.ctx.getUserId_2()));
                requestParams.add(new TwoInfo("orgno", App.ctx.getOrgNo()));
                requestParams.add(new TwoInfo("usrId", App.ctx.getUserId_2()));
                ArrayList<TwoInfo> responseParams = new ArrayList<>();
                responseParams.add(new TwoInfo("no", "no"));
                responseParams.add(new TwoInfo("name", "name"));
                intent.putExtra("title", "选择违章依据");
                intent.putExtra("rows", "rows");
                intent.putParcelableArrayListExtra("response_params", responseParams);
                intent.putParcelableArrayListExtra("request_params", requestParams);
                intent.putExtra("request_action", "getIllegalReasonList");
                startActivityForResult(intent, REQUEST_REASON);
            }
        });
        illegaltimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view is passed to the date picker so the chosen time can be shown in
                // the same field that saveIllegal reads.
                DateTimeChooseView.getInstance().pickDate(IllegalNewActivity.this, illegaltimeText);
            }
        });
    }

    /**
     * Posts illegalno and, only when "result" is exactly "true" (case-sensitive, unlike
     * saveIllegal), copies the record into the views and the stored codes. optString yields an
     * empty string for missing keys, so an absent code fails checkDate instead of staying null. A
     * parse error is only printed; fields set before it stay filled.
     */
    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("illegalno", illegalNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getIllegalDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    JSONObject json = new JSONObject(response.result);
                    if (!"true".equals(json.optString("result"))) {
                        Utils.toast(json.optString("msg"));
                    } else {
                        projectText.setText(json.optString("projectcstname"));
                        constructteamno = json.optString("constructteamno");
                        constructionText.setText(json.optString("constructteamname"));
                        teamno = json.optString("teamno");
                        teamText.setText(json.optString("teamname"));
                        subcontractorno = json.optString("subcontractorno");
                        unitText.setText(json.optString("subcontractorname"));
                        workerEdit.setText(json.optString("illegalworkername"));
                        worktypeEdit.setText(json.optString("worktypename"));
                        illegaltimeText.setText(json.optString("illegaltime"));
                        illegalreasonno = json.optString("illegalreasonno");
                        illegalreasonText.setText(json.optString("illegalreasonname"));
                        eventEdit.setText(json.optString("incident"));
                        dealresultEdit.setText(json.optString("dealresult"));
                        // Attachments arrive as a JSON array string parsed with fastjson into
                        // AttachEntity objects for the attachment view.
                        attachmentAddView.setFileList(JSON.parseArray(json.optString("attachments"), AttachEntity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.toast("网络请求失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The attachment view receives every result first, before the RESULT_OK and null filter
        // below, including cancelled ones and this screen's own request codes.
        attachmentAddView.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case REQUEST_CONSTRUCTION:
                ConstructBean bean = (ConstructBean) data.getSerializableExtra("result_construct");
                if (bean != null) {
                    constructteamno = bean.getConstructteamno();
                    constructionText.setText(bean.getConstructteamname());
                }
                break;
            case REQUEST_TEAM:
                TeamBean tbean = (TeamBean) data.getSerializableExtra("result_team");
                if (tbean != null) {
                    teamno = tbean.getTeamno();
                    teamText.setText(tbean.getTeamname());
                    // A team pick also replaces the unit, since TeamBean carries both; picking the
                    // construction team changes nothing else.
                    subcontractorno = tbean.getUnitno();
                    unitText.setText(tbean.getUnitname());
                }
                break;
            case REQUEST_REASON:
                // Read without a null check; checkDate checks the reason text, not this code.
                illegalreasonno = data.getStringExtra("no");
                illegalreasonText.setText(data.getStringExtra("name"));
                break;
        }
    }

    /**
     * Checks required fields in screen order and toasts only the first missing one, e.g. with a
     * team chosen but no worker, it shows the worker prompt and returns false. Work type and unit
     * are not required.
     */
    private boolean checkDate() {
        boolean valid = false;
        if (TextUtils.isEmpty(constructteamno)) {
            Utils.toast("请选择施工队");
        } else if (TextUtils.isEmpty(teamno)) {
            Utils.toast("请选择班组");
        } else if (TextUtils.isEmpty(workerEdit.getText())) {
            Utils.toast("请输入当事人");
        } else if (TextUtils.isEmpty(illegaltimeText.getText())) {
            Utils.toast("请选择违章时间");
        } else if (TextUtils.isEmpty(illegalreasonText.getText())) {
            Utils.toast("请选择违章依据");
        } else if (TextUtils.isEmpty(eventEdit.getText())) {
            Utils.toast("请输入事件");
        } else if (TextUtils.isEmpty(dealresultEdit.getText())) {
            Utils.toast("请输入处理结果");
        } else valid = true;
        return valid;
    }

    /**
     * Flow: validate, post the form, store the returned keys, then either finish/open the workflow
     * directly (no local files) or go through uploadFile. toWorkFlow is carried through every step
     * to pick the final action.
     */
    private void saveIllegal(final boolean toWorkFlow) {
        // After a save whose upload failed, a new tap uploads again with the stored keys rather
        // than creating a second record.
        if (status == 1) {
            uploadFile(toWorkFlow);
        } else if (checkDate()) {
            showProgressDialog("正在提交...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("illegalno", illegalNo);
            params.addBodyParameter("projectcstname", projectText.getText().toString());
            params.addBodyParameter("constructteamno", constructteamno);
            params.addBodyParameter("teamno", teamno);
            params.addBodyParameter("subcontractorno", subcontractorno);
            params.addBodyParameter("illegalworkername", workerEdit.getText().toString());
            params.addBodyParameter("worktypename", worktypeEdit.getText().toString());
            params.addBodyParameter("illegaltime", illegaltimeText.getText().toString());
            params.addBodyParameter("illegalreasonno", illegalreasonno);
            params.addBodyParameter("incident", eventEdit.getText().toString());
            params.addBodyParameter("dealresult", dealresultEdit.getText().toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveIllegal"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    closeProgressDialog();
                    try {
                        JSONObject json = new JSONObject(response.result);
                        // Unlike getDetail, the result flag is compared ignoring case here.
                        if (!"true".equalsIgnoreCase(json.optString("result"))) {
                            Utils.toast(json.optString("msg"));
                        } else {
                            // Set before the upload so the caller still learns a record was saved
                            // if the upload fails later.
                            setResult(RESULT_OK);
                            status = 1;
                            pkValue = json.optString("pkvalue");
                            pgmId = json.optString("pgmId");
                            tblNam = json.optString("tblNam");
                            // With no local files there is nothing to upload, so the save is
                            // complete at once and the menu is hidden.
                            if (attachmentAddView.getLocalFileList().size() == 0) {
                                status = 2;
                                mTitleView.getRightBtn().setVisibility(View.GONE);
                                if (toWorkFlow) {
                                    showPop(pgmId, tblNam, pkValue);
                                } else {
                                    finish();
                                }
                            } else {
                                uploadFile(toWorkFlow);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.toast("数据解析失败");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    closeProgressDialog();
                    Utils.toast("网络请求失败");
                }
            });
        }
    }

    /**
     * Uploads the view's local files against the saved table and key. Only onFinish advances
     * status to 2 and leaves the screen; onFailed keeps status at 1 and the menu visible, so the
     * next save or submit retries just the upload.
     */
    private void uploadFile(final boolean toWorkFlow) {
        showProgressDialog("正在上传文件...");
        attachmentAddView.uploadFiles(tblNam, pkValue, new AttachmentAddView.OnUploadListener() {
            @Override
            public void onSuccess(int position, int total) {

            }

            @Override
            public void onFinish() {
                status = 2;
                mTitleView.getRightBtn().setVisibility(View.GONE);
                progressDialog.dismiss();
                if (toWorkFlow) {
                    showPop(pgmId, tblNam, pkValue);
                } else {
                    finish();
                }
            }

            @Override
            public void onFailed() {
                progressDialog.dismiss();
                Utils.toast("文件上传失败");
            }
        });
    }

    /**
     * Hands the saved record's program id, table and key to WorkFlowUtil, along with
     * IllegalActivity's class name and projectText as the anchor view, then calls
     * ShowCommandAndJump.
     */
    private void showPop(String pgmid, String tablenam, String pkvalue) {
        String class_name = IllegalActivity.class.getName();
        WorkFlowUtil mWorkFlowUtil = new WorkFlowUtil(this, projectText, pgmid, tablenam, pkvalue, "-1", class_name, "", null);
        mWorkFlowUtil.ShowCommandAndJump();
    }
}
