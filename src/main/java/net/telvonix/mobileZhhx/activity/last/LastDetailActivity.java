/*
 * Shows the details of one 尾项 item and lets the user complete it or return it, with optional
 * attachments. goMyActivity starts the screen with a LastListBean. onCreate builds the views, and
 * getDetail posts the item number to getLastItemDetail to fill the fields. The title bar's 操作
 * button opens a two-choice popup, and a confirmed choice calls operateLast. operateLast posts to
 * operateLastItem and then uploads any local files through AttachmentAddView. The status field
 * links these steps: 0 before the operation, 1 once the server has accepted it but files are still
 * pending, and 2 when all steps are done.
 */
package net.telvonix.mobileZhhx.activity.last;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Arrays;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AttachmentAddView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;

import org.json.JSONObject;

/**
 * 尾项信息详情页面
 */
public class LastDetailActivity extends BaseActivity {
    /**
     * Extra key shared by goMyActivity, which writes the bean, and onCreate, which reads it back.
     */
    private static final String KEY_LAST_BEAN = "key_last_bean";
    private TextView lastitemidText;
    private TextView projectcstnameText;
    private TextView projectnameText;
    private TextView setText;
    private TextView factoryText;
    private TextView levelText;
    private TextView constructsectionText;
    private TextView roomnoText;
    private TextView lastitemcontentText;
    private TextView lastitemtypeText;
    private TextView typeText;
    private TextView natureText;
    private TextView professionText;
    private TextView hasuplogicText;
    private TextView uplogicText;
    private TextView actualtimeText;
    /**
     * Editable fields; operateLast sends their current text as the note and dutyteam parameters.
     */
    private EditText noteEdit;
    private EditText duty_team_edit;
    private AttachmentAddView attachmentAddView;
    /**
     * Assigned only in getDetail's success branch, together with pkValue, and passed by
     * uploadFile, so both stay null until a detail response has been accepted.
     */
    private String tblNam;//后台表名
    private String pkValue;//后台主键
    /**
     * Progress of the operate flow: 0 means not yet sent, 1 means the server accepted the
     * operation but attachment upload is pending or has failed, and 2 means the operation and any
     * uploads are finished.
     */
    private int status = 0;
    /**
     * Bean from the launching intent; its lastitemno keys both the detail request and the
     * operation request.
     */
    private LastListBean lastListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_detail);
        // Read before getDetail, which needs the bean's lastitemno to build the request.
        lastListBean = (LastListBean) getIntent().getSerializableExtra(KEY_LAST_BEAN);
        initView();
        // Runs after initView because the response callback writes into the views that initView
        // looked up.
        getDetail();
    }

    /**
     * Starts this screen for a result so the caller learns of a successful operation. The caller's
     * requestCode comes back unchanged, and RESULT_OK is set by operateLast.
     */
    public static void goMyActivity(Activity activity, int requestCode, LastListBean databean) {
        Intent intent = new Intent(activity, LastDetailActivity.class);
        intent.putExtra(KEY_LAST_BEAN, databean);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("尾项信息");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        // The right button is the only entry point to operateLast; it is hidden again after an
        // operation that had no files to upload.
        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
        mTitleView.getRightBtn().setText("操作");
        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BottomPopupWindow().showPopupWindow(LastDetailActivity.this, mTitleView,
                        null, Arrays.asList("完成", "退回"), new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The popup index follows the list order: 0 is 完成 and sends opeCmd
                                // "03", and 1 is 退回 and sends "02". Each choice needs a second
                                // confirmation in a dialog.
                                if (position == 0) {
                                    new AlertDialog.Builder(LastDetailActivity.this).setMessage("是否完成?")
                                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    operateLast("03");
                                                }
                                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        // Choosing 否 does nothing beyond closing the dialog, so no
                                        // request is sent.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                                } else if (position == 1) {
                                    new AlertDialog.Builder(LastDetailActivity.this).setMessage("是否退回?")
                                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    operateLast("02");
                                                }
                                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                                }
                            }
                        });
            }
        });
        lastitemidText = (TextView) findViewById(R.id.activity_last_detail_lastitemidText);
        projectcstnameText = (TextView) findViewById(R.id.activity_last_detail_projectcstnameText);
        projectnameText = (TextView) findViewById(R.id.activity_last_detail_projectnameText);
        setText = (TextView) findViewById(R.id.activity_last_detail_setText);
        factoryText = (TextView) findViewById(R.id.activity_last_detail_factoryText);
        levelText = (TextView) findViewById(R.id.activity_last_detail_levelText);
        constructsectionText = (TextView) findViewById(R.id.activity_last_detail_constructsectionText);
        roomnoText = (TextView) findViewById(R.id.activity_last_detail_roomnoText);
        lastitemcontentText = (TextView) findViewById(R.id.activity_last_detail_lastitemcontentText);
        lastitemtypeText = (TextView) findViewById(R.id.activity_last_detail_lastitemtypeText);
        typeText = (TextView) findViewById(R.id.activity_last_detail_typeText);
        natureText = (TextView) findViewById(R.id.activity_last_detail_natureText);
        professionText = (TextView) findViewById(R.id.activity_last_detail_professionText);
        hasuplogicText = (TextView) findViewById(R.id.activity_last_detail_hasuplogicText);
        uplogicText = (TextView) findViewById(R.id.activity_last_detail_uplogicText);
        actualtimeText = (TextView) findViewById(R.id.activity_last_detail_actualtimeText);
        noteEdit = (EditText) findViewById(R.id.activity_last_detail_noteEdit);
        duty_team_edit = (EditText) findViewById(R.id.duty_team_edit);
        attachmentAddView = (AttachmentAddView) findViewById(R.id.activity_last_detail_attachShowView);
    }

    /**
     * Posts the user id, organisation and item number, then copies each response field into its
     * view. The request runs asynchronously, so the fields stay empty until onSuccess runs.
     */
    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("orgNo", App.ctx.getOrgNo());
        params.addBodyParameter("lastitemno", lastListBean.getLastitemno());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getLastItemDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only the string "true" counts as success; any other value shows the server's
                    // msg. optString returns "" for missing keys, so absent fields show as empty
                    // text.
                    if ("true".equals(jsonObject.optString("result"))) {
                        lastitemidText.setText(jsonObject.optString("lastitemid"));
                        projectcstnameText.setText(jsonObject.optString("projectcstname"));
                        projectnameText.setText(jsonObject.optString("projectname"));
                        setText.setText(jsonObject.optString("set"));
                        factoryText.setText(jsonObject.optString("factory"));
                        levelText.setText(jsonObject.optString("level"));
                        constructsectionText.setText(jsonObject.optString("constructsection"));
                        roomnoText.setText(jsonObject.optString("roomno"));
                        lastitemcontentText.setText(jsonObject.optString("lastitemcontent"));
                        lastitemtypeText.setText(jsonObject.optString("lastitemtype"));
                        typeText.setText(jsonObject.optString("type"));
                        natureText.setText(jsonObject.optString("nature"));
                        professionText.setText(jsonObject.optString("profession"));
                        hasuplogicText.setText(jsonObject.optString("hasuplogic"));
                        uplogicText.setText(jsonObject.optString("uplogic"));
                        actualtimeText.setText(jsonObject.optString("actualtime"));
                        noteEdit.setText(jsonObject.optString("note"));
                        duty_team_edit.setText(jsonObject.optString("dutyteam"));
                        // The table name is a fixed constant. pkValue comes from the response's
                        // lastitemno, while operateLast takes the number from lastListBean.
                        tblNam = "SGWXZRXXLIN";
                        pkValue = jsonObject.optString("lastitemno");
                        // An already assigned duty team is made non-focusable so it cannot be
                        // edited here. An empty one stays editable and is sent as typed.
                        if (!TextUtils.isEmpty(duty_team_edit.getText())) {
                            duty_team_edit.setFocusable(false);
                        }
                        // If the attachments JSON fails to parse, the catch below shows the
                        // parse-failure toast. Fields set before this line keep their values.
                        attachmentAddView.addFileList(JSON.parseArray(jsonObject.optString("attachments"), AttachEntity.class));
                    } else {
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Utils.toast("数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure leaves every field empty and tblNam and pkValue unset.
                Utils.toast("网络请求失败");
            }
        });
    }

    /**
     * Uploads the files added locally in the attachment view against tblNam and pkValue, behind a
     * progress dialog. Per-file progress is ignored, and only the finish and failure callbacks
     * change state.
     */
    private void uploadFile() {
        showProgressDialog("正在上传文件...");
        attachmentAddView.uploadFiles(tblNam, pkValue, new AttachmentAddView.OnUploadListener() {
            @Override
            public void onSuccess(int currIndex, int totalCount) {

            }

            @Override
            public void onFinish() {
                // Marks the flow complete and closes the screen. The RESULT_OK set earlier by
                // operateLast is what the caller receives.
                status = 2;
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onFailed() {
                // status stays 1 here, so the next confirmed action in operateLast retries only
                // the upload and does not send the operation again.
                progressDialog.dismiss();
                Toast.makeText(LastDetailActivity.this, "文件上传失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the attachment view, whatever the request code.
        attachmentAddView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * opeCmd 操作代码（02：退回；03：完成）
     */
    private void operateLast(String opeCmd) {
        // With status 1 the server already accepted the operation, so only the pending upload is
        // retried. The opeCmd passed in is then ignored.
        if (status == 1) {
            uploadFile();
        } else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("usrId", App.ctx.getUserId_2());
            params.addBodyParameter("orgNo", App.ctx.getOrgNo());
            // The key comes from the launching bean, not from pkValue, so this call does not
            // depend on getDetail having succeeded.
            params.addBodyParameter("pkValue", lastListBean.getLastitemno());
            params.addBodyParameter("opeCmd", opeCmd);
            params.addBodyParameter("note", noteEdit.getText().toString());
            params.addBodyParameter("dutyteam", duty_team_edit.getText().toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("operateLastItem"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if ("true".equals(jsonObject.optString("result"))) {
                            // Set before any upload, so the caller sees RESULT_OK even if the
                            // upload then fails and the user leaves.
                            setResult(RESULT_OK);
                            status = 1;
                            // With no local files (size 0) the flow ends at status 2 and the
                            // screen closes. With, for example, 2 files it stays at status 1 and
                            // uploadFile takes over until onFinish.
                            if (attachmentAddView.getLocalFileList().size() == 0) {
                                status = 2;
                                mTitleView.getRightBtn().setVisibility(View.GONE);
                                finish();
                            } else {
                                uploadFile();
                            }
                        } else {
                            Utils.toast(jsonObject.optString("msg"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // The server may already have applied the operation when its reply cannot
                        // be parsed, hence the prompt to refresh and check.
                        Utils.toast("数据解析失败，请刷新后确认操作结果");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Utils.toast("网络请求失败");
                }
            });
        }
    }
}
