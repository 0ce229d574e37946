/*
 * Shows one leftover item fetched from the server by its number and offers the actions that the
 * user's role allows at the item's status. onCreate reads the LeftListBean from the intent and
 * binds the views in initView. getDetail then posts the item number, fills the fields, stores
 * managerno, role, childstatus and tblNam, and wires the title bar's right button for the matching
 * status. Each action posts to the server through operateLeft, through saveILeftManager, or
 * through uploadFile followed by operateLeft. A "true" result sets RESULT_OK and closes the screen
 * for the caller started through goMyActivity. managerno is shared by the detail response, the
 * person picker result in onActivityResult, and saveILeftManager.
 */
package net.telvonix.mobileZhhx.activity.left;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Arrays;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AttachmentAddView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;

import org.json.JSONObject;

public class LeftDetailActivity extends BaseActivity {
    /**
     * Intent extra keys, private to this class, so goMyActivity is the way callers fill them.
     */
    private static final String KEY_LEFT_BEAN = "key_left_bean";
    private static final String KEY_IS_DEAL = "key_is_deal";

    /**
     * Request code for the person picker. onActivityResult acts on it only after passing every
     * result to attachmentAddView, which may use its own codes.
     */
    private static final int REQUEST_MANAGER = 343;
    private TextView handoveridText;
    private TextView projectnameText;
    private TextView setText;
    private TextView factoryText;
    private TextView levelText;
    private TextView roomnoText;
    private TextView checkdescText;
    private TextView applycontentText;
    private TextView leftitemidText;
    private TextView descText;
    private TextView typeText;
    private TextView managerText;
    private TextView tv_verifier;

    /**
     * Read from the intent in onCreate. getDetail, uploadFile, operateLeft and saveILeftManager
     * all take the item number from its getLeftitemno(), so it must be set before getDetail runs.
     */
    private LeftListBean leftListBean;
    /**
     * Responsible person's id. It starts from the detail response, is replaced by a picker choice,
     * and is sent by saveILeftManager. While empty, the status "02" menu refuses to open.
     */
    private String managerno;
    private AttachmentAddView attachmentAddView;
    /**
     * Table name from the detail response, passed to uploadFiles as the target of attached files.
     * Stays null until getDetail succeeds.
     */
    private String tblNam;
    /**
     * role and childstatus come from the detail response and pick which switch branch in getDetail
     * wires the right button; role is matched with contains, so a role string such as "1,2"
     * satisfies both the "1" and "2" checks.
     */
    private String role;
    private String childstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, or every findViewById would return null.
        setContentView(R.layout.activity_left_detail);
        // Null when the activity is started without the extra, and getDetail dereferences it at
        // once, so callers are expected to go through goMyActivity.
        leftListBean = (LeftListBean) getIntent().getSerializableExtra(KEY_LEFT_BEAN);
        initView();
        // Runs after initView because its callback writes into the views and the title bar that
        // initView looked up.
        getDetail();
    }

    /**
     * Starts the screen for a result, so the caller's onActivityResult gets RESULT_OK under
     * requestCode after any successful action. Passing isDeal as true makes getDetail skip the
     * action wiring, leaving the item read-only.
     */
    public static void goMyActivity(Activity activity, int requestCode, LeftListBean leftListBean, boolean isDeal) {
        Intent intent = new Intent(activity, LeftDetailActivity.class);
        intent.putExtra(KEY_LEFT_BEAN, leftListBean);
        intent.putExtra(KEY_IS_DEAL, isDeal);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        // mTitleView is a field inherited from BaseActivity; the status branches in getDetail
        // reuse its right button.
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("遗留项信息");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                // Finishing without setResult returns RESULT_CANCELED, Android's default, so the
                // caller can tell a plain back press from a completed action.
                finish();
            }
        });
        handoveridText = (TextView) findViewById(R.id.activity_left_detail_handoveridText);
        projectnameText = (TextView) findViewById(R.id.activity_left_detail_projectnameText);
        setText = (TextView) findViewById(R.id.activity_left_detail_setText);
        factoryText = (TextView) findViewById(R.id.activity_left_detail_factoryText);
        levelText = (TextView) findViewById(R.id.activity_left_detail_levelText);
        roomnoText = (TextView) findViewById(R.id.activity_left_detail_roomnoText);
        checkdescText = (TextView) findViewById(R.id.activity_left_detail_checkdescText);
        applycontentText = (TextView) findViewById(R.id.activity_left_detail_applycontentText);
        leftitemidText = (TextView) findViewById(R.id.activity_left_detail_leftitemidText);
        descText = (TextView) findViewById(R.id.activity_left_detail_descText);
        typeText = (TextView) findViewById(R.id.activity_left_detail_typeText);
        managerText = (TextView) findViewById(R.id.activity_left_detail_managerText);
        // Disabled so taps do nothing until the status "02" branch enables it for role "3". Left
        // gravity matches the other read-only fields.
        managerText.setEnabled(false);
        managerText.setGravity(Gravity.LEFT);
        managerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LeftDetailActivity.this, PersonSelectActivity.class);
                // Picker options. The chosen users come back under the "persons" extra and are
                // read in onActivityResult.
                intent.putExtra("type", 1);
                intent.putExtra("title", "请选择责任人");
                startActivityForResult(intent, REQUEST_MANAGER);
            }
        });
        tv_verifier = (TextView) findViewById(R.id.tv_verifier);
        attachmentAddView = (AttachmentAddView) findViewById(R.id.attachments);
    }

    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        // Body field leftitemno carries the item number to the getLeftItemDetail endpoint.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("leftitemno", leftListBean.getLeftitemno());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getLeftItemDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The response is a JSON object whose "result" must be the string "true". Any
                    // other value, including a missing key read as "" by optString, shows the
                    // server's "msg" instead.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (!"true".equals(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("msg"));
                    } else {
                        handoveridText.setText(jsonObject.optString("turnoverid"));
                        projectnameText.setText(jsonObject.optString("projectname"));
                        setText.setText(jsonObject.optString("set"));
                        factoryText.setText(jsonObject.optString("factory"));
                        levelText.setText(jsonObject.optString("level"));
                        roomnoText.setText(jsonObject.optString("roomno"));
                        checkdescText.setText(jsonObject.optString("checkdesc"));
                        applycontentText.setText(jsonObject.optString("applycontent"));
                        leftitemidText.setText(jsonObject.optString("leftitemid"));
                        descText.setText(jsonObject.optString("desc"));
                        typeText.setText(jsonObject.optString("type"));
                        // Kept from the response, so choosing "save" without picking anyone
                        // resends the current manager.
                        managerno = jsonObject.optString("managerno");
                        managerText.setText(jsonObject.optString("managername"));
                        tv_verifier.setText(jsonObject.optString("verifier"));
                        role = jsonObject.optString("role");
                        childstatus = jsonObject.optString("childstatus");
                        tblNam = jsonObject.optString("tblNam");
                        // Hidden first; only a matching status and role case below makes it
                        // visible again.
                        mTitleView.getRightBtn().setVisibility(View.INVISIBLE);
                        // Attachment metadata is parsed with fastjson from a JSON array string.
                        // Editing is turned off here and turned on again only in the "01" branch.
                        attachmentAddView.addFileList(JSON.parseArray(jsonObject.optString("attachments"), AttachEntity.class));
                        attachmentAddView.setEditable(false);
                        // the available actions depend on the item status and the user's roles
                        if (!(TextUtils.isEmpty(role) || TextUtils.isEmpty(childstatus) ||
                                getIntent().getBooleanExtra(KEY_IS_DEAL, false))) {
                            // Reached only when role and childstatus are both non-empty and the
                            // screen was not opened with isDeal true. Status values other than
                            // "01", "02", "03" and "05" match no case and leave the item
                            // read-only.
                            switch (childstatus) {
                                // At "01" any role may add attachments, but only a role containing
                                // "2" gets the operation menu. For example role "2" or "1,2" shows
                                // it, while role "1" leaves files editable with no way to submit
                                // them.
                                case "01":
                                    attachmentAddView.setEditable(true);
                                    if (role.contains("2")) {
                                        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
                                        mTitleView.getRightBtn().setText("操作");
                                        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Popup positions follow the list order: 0 is the
                                                // first item (complete) and 1 is the second (roll
                                                // back).
                                                new BottomPopupWindow().showPopupWindow(LeftDetailActivity.this, mTitleView, null, Arrays.asList(new String[]{"完成", "回退"}), new BottomPopupItemClickListener() {
                                                    @Override
                                                    public void onItemClick(int position) {
                                                        if (position == 0) {
                                                            new AlertDialog.Builder(LeftDetailActivity.this).setMessage("确认完成?")
                                                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            // Local files are uploaded only if some were added.
                                                                            // operateLeft("0") is sent after the upload finishes,
                                                                            // or at once when there is nothing to upload.
                                                                            if (attachmentAddView.getLocalFileList().size() > 0) {
                                                                                // Upload first. uploadFile's onFinish sends
                                                                                // operateLeft("0"), so completion is only reported
                                                                                // after the files are stored.
                                                                                uploadFile();
                                                                            } else {
                                                                                operateLeft("0");
                                                                            }
                                                                        }
                                                                    }).setNegativeButton("否", null).create().show();
                                                        } else if (position == 1) {
                                                            new AlertDialog.Builder(LeftDetailActivity.this).setMessage("确认回退?")
                                                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            // Rolling back sends command "1" directly; newly
                                                                            // added local files are not uploaded on this path.
                                                                            operateLeft("1");
                                                                        }
                                                                    }).setNegativeButton("否", null).create().show();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                    break;
                                // At "02", a role containing "3" turns the manager field into a
                                // picker: right gravity, a "required" hint, an arrow drawable with
                                // 8 dp padding, and clicks enabled.
                                case "02":
                                    if (role.contains("3")) {
                                        managerText.setGravity(Gravity.RIGHT);
                                        managerText.setHint("请选择(必选)");
                                        managerText.setEnabled(true);
                                        managerText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                                getResources().getDrawable(R.drawable.arrow_to_right), null);
                                        managerText.setCompoundDrawablePadding(PixelUtils.dp2px(8));
                                        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
                                        mTitleView.getRightBtn().setText("操作");
                                        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Guard against submitting without a responsible
                                                // person: an empty managerno, from the response or
                                                // never picked, shows a toast and keeps the menu
                                                // closed.
                                                if (TextUtils.isEmpty(managerno)) {
                                                    Utils.toast("请选择责任人");
                                                    return;
                                                }
                                                new BottomPopupWindow().showPopupWindow(LeftDetailActivity.this, mTitleView, null, Arrays.asList(new String[]{"保存", "提交"}), new BottomPopupItemClickListener() {
                                                    @Override
                                                    public void onItemClick(int position) {
                                                        if (position == 0) {
                                                            // Save only stores the manager and closes the
                                                            // screen. Submit (true) stores it and then chains
                                                            // operateLeft("2").
                                                            saveILeftManager(false);
                                                        } else if (position == 1) {
                                                            new AlertDialog.Builder(LeftDetailActivity.this).setMessage("确认提交?")
                                                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            saveILeftManager(true);
                                                                        }
                                                                    }).setNegativeButton("否", null).create().show();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                    break;
                                case "03":
                                    // At "03", a role containing "1" may complete (command "3") or
                                    // roll back (command "4"), each behind a confirmation dialog
                                    // and with no upload step.
                                    if (role.contains("1")) {
                                        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
                                        mTitleView.getRightBtn().setText("操作");
                                        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new BottomPopupWindow().showPopupWindow(LeftDetailActivity.this, mTitleView, null, Arrays.asList(new String[]{"完成", "回退"}), new BottomPopupItemClickListener() {
                                                    @Override
                                                    public void onItemClick(int position) {
                                                        if (position == 0) {
                                                            new AlertDialog.Builder(LeftDetailActivity.this).setMessage("确认完成?")
                                                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            operateLeft("3");
                                                                        }
                                                                    }).setNegativeButton("否", null).create().show();
                                                        } else if (position == 1) {
                                                            new AlertDialog.Builder(LeftDetailActivity.this).setMessage("确认回退?")
                                                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            operateLeft("4");
                                                                        }
                                                                    }).setNegativeButton("否", null).create().show();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                    break;
                                case "05":
                                    // At "05", a role containing "2" gets a single button instead
                                    // of a popup; confirming sends command "5".
                                    if (role.contains("2")) {
                                        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
                                        mTitleView.getRightBtn().setText("完成");
                                        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new AlertDialog.Builder(LeftDetailActivity.this).setMessage("确认完成?")
                                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                operateLeft("5");
                                                            }
                                                        }).setNegativeButton("否", null).create().show();
                                            }
                                        });
                                    }
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed response is logged and the user is told; the screen stays blank.
                    e.printStackTrace();
                    Utils.toast("数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure leaves every field empty and no action wired; the user has to
                // reopen the screen to retry.
                Utils.toast("网络请求失败");
            }
        });
    }

    /**
     * Uploads the locally added files under tblNam and this item's number. onFinish goes on to
     * operateLeft("0"), which then decides the result. onFailed only hides the dialog and leaves
     * the screen open.
     */
    private void uploadFile() {
        // showProgressDialog and progressDialog come from BaseActivity. Both onFinish and onFailed
        // dismiss the dialog, so it never stays on screen after the upload ends.
        showProgressDialog("正在上传文件...");
        attachmentAddView.uploadFiles(tblNam, leftListBean.getLeftitemno(), new AttachmentAddView.OnUploadListener() {
            @Override
            public void onSuccess(int curIndex, int total) {

            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
                // Runs only after the upload has finished, so the completion command reaches the
                // server after the files.
                operateLeft("0");
            }

            @Override
            public void onFailed() {
                progressDialog.dismiss();
                Toast.makeText(LeftDetailActivity.this, "文件上传失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the item number as pkValue and a command code as opeCmd to operateLeftItem. The codes
     * sent from this screen are "0" and "1" at status "01", "2" after a submit save, "3" and "4"
     * at "03", and "5" at "05". On success the screen closes with RESULT_OK; on any failure it
     * stays open so the user can retry.
     */
    private void operateLeft(String opeCmd) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkValue", leftListBean.getLeftitemno());
        params.addBodyParameter("opeCmd", opeCmd);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("operateLeftItem"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (!"true".equals(jsonObject.optString("result"))) {
                        // A server refusal keeps the screen and its state, so the same command can
                        // be sent again.
                        Utils.toast(jsonObject.optString("msg"));
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The request may already have been applied when only the reply was
                    // unreadable, so the message asks the user to refresh and check the result
                    // rather than retry blindly.
                    Utils.toast("数据解析失败，请刷新后确认操作结果");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }
        });
    }

    /**
     * Stores managerno as the item's responsible person under leftno. next chooses what follows a
     * successful save: false closes the screen, true goes on to the submit command.
     */
    private void saveILeftManager(final boolean next) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("leftno", leftListBean.getLeftitemno());
        params.addBodyParameter("manager", managerno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveILeftManager"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (!"true".equals(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("msg"));
                    } else {
                        if (next) {
                            // The submit command is sent only after the manager has been stored.
                            // If it then fails, the manager stays saved and the screen remains
                            // open.
                            operateLeft("2");
                        } else {
                            // Plain save reports RESULT_OK just like a status change, so the
                            // caller reacts the same way to both.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("数据解析失败，请刷新后确认操作结果");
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
        // Forwarded before the result-code check so the attachment view sees every result,
        // canceled ones included, and can handle its own request codes.
        attachmentAddView.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MANAGER:
                if (data != null) {
                    // The picker returns a serialized List of SortUser under "persons". The cast
                    // is unchecked, so any other payload type would fail when an element is read.
                    List<SortUser> tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                    if (tempUsers != null && tempUsers.size() > 0) {
                        // Only the first selected person is used. A null or empty list leaves the
                        // previous managerno and name untouched, so the status "02" guard still
                        // applies.
                        managerno = tempUsers.get(0).userid;
                        managerText.setText(tempUsers.get(0).name);
                    }
                }
                break;
        }
    }

}
