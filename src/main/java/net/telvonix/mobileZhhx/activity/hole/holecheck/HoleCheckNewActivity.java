/*
 * Creates or edits one hole inspection record and submits it with its photos. onCreate reads an
 * optional record number from the intent. When one is given, getDetail loads the saved check and
 * then calls getInfoBtHoleId to fill in the hole's own fields. A hole can also be chosen by
 * scanning, which looks it up by id, or from a list, whose fields are copied from the returned
 * HoleInfoBean. On submit, checkData validates the form and save posts it, keeping the returned
 * key; uploadImage then sends any new photos, opens the detail screen and closes this one. The
 * fields checkerId, holeInfoNo, protectmeasureno and checktypeNo are filled by these paths and
 * read by save.
 */
package net.telvonix.mobileZhhx.activity.hole.holecheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.hole.holeinfo.HoleInfoBean;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.util.DateFormatUtil;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.DateTimeChooseView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.image.ImageLayout;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONObject;

/**
 * Each hole-related TextView below is filled only by code (a server response or a selected bean).
 * The two EditTexts are typed by the user and are required by checkData.
 */
public class HoleCheckNewActivity extends BaseActivity {

    private TextView projectText;
    private TextView checkerText;
    private TextView checktimeText;
    private TextView holeidText;
    private TextView programmeText;
    private TextView setText;
    private TextView factoryText;
    private TextView levelText;
    private TextView roomnoText;
    private TextView protecttypeText;
    private TextView holetypeText;
    private TextView gradeText;
    private TextView protect_measureText;
    private TextView dropheightText;
    private TextView sizeText;
    private TextView stateText;
    private TextView managerText;
    private TextView classText;
    private TextView periodText;
    private EditText contentEdit;
    private EditText checkresultEdit;
    private Button scanBtn;

    private TextView checktype;
    private TextView status;

    /**
     * User id of the checker. It starts as the logged-in user in initView and is replaced by a
     * loaded record or the person picker. checkData requires it, and save sends it under the
     * "checkername" key.
     */
    private String checkerId;
    /**
     * Key of the inspected hole. It is set by getDetail, by every successful getInfoBtHoleId
     * response and by the list selection; while it is empty, checkData blocks submission.
     */
    private String holeInfoNo;
    private String holeid;
    /**
     * Id part of the loaded check status. Any value other than "00" makes the photo layout
     * read-only.
     */
    private String checkStatus;
    /**
     * Protective-measure key sent by save. Whichever load ran last overwrites it: the check
     * detail, the hole detail or the selected bean.
     */
    private String protectmeasureno;
    /**
     * Attachments already stored on the server for a loaded record. A non-empty list satisfies the
     * photo requirement in checkData, even when no new photo has been added.
     */
    private List<AttachEntity> checkPicList = new ArrayList<>();//图片
    private ImageLayout imageLayout;

    /**
     * Null or empty when creating a new record. After a successful save it is replaced by the
     * returned pkValue.
     */
    private String holeCheckNo;
    /**
     * pkValue, pgmId and tblName come from the save response; pkValue and tblName are what the
     * photo upload and the detail screen are tied to.
     */
    private String pgmId;
    private String pkValue;
    private String tblName;
    /**
     * Check-type code built from the picked list index, e.g. picking the second entry gives "0" +
     * 1 = "01". On a loaded record it comes from the id part of "checktype". It stays null until
     * one of these sets it, and checkData does not require it.
     */
    private String checktypeNo;
    /**
     * When true, the scan button skips the camera and looks the hole up directly by the fixed
     * number "1821" passed as holeno.
     */
    private boolean DEBUG = false;

    private static final String KEY_HOLE_CHECK_NO = "key_hole_check_no";
    /**
     * Reassigned in initView to two fixed labels. Their order matters, because the picked index
     * becomes the code in checktypeNo.
     */
    private List<String> checkTypeList = new ArrayList<>();

    /**
     * The three request codes are distinct so onActivityResult can route each result. ImageLayout
     * also sees every result before this routing.
     */
    private static final  int REQUEST_SCAN = 222;
    private static final int REQUEST_SELECT = 225;
    private static final int REQUEST_SELECT_CHECKER = 252;

    /**
     * Starts the screen for a result; pass a null or empty number to create a new check. The
     * caller receives RESULT_OK once the form itself has been saved, whether or not the photos
     * upload afterwards.
     */
    public static void goMyActivity(Activity activity, int requestCode, String holeCheckNo) {
        Intent intent = new Intent(activity, HoleCheckNewActivity.class);
        intent.putExtra(KEY_HOLE_CHECK_NO, holeCheckNo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_check_new);
        // The extra is absent for a new record, so this may be null.
        holeCheckNo = getIntent().getStringExtra(KEY_HOLE_CHECK_NO);
        initView();
        initEvent();
        // Without a number the form keeps the defaults set in initView: project, current user and
        // current time.
        if(!TextUtils.isEmpty(holeCheckNo))
            getDetail();
    }

    private void initView() {
        checkTypeList = Arrays.asList("日常检查", "专项检查");
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("孔洞检查");
        mTitleView.showBackButton();
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                HoleCheckNewActivity.this.finish();
            }
        });
        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
        mTitleView.getRightBtn().setText("提交");
        // The title bar's right button is the only way to submit; it runs validation first through
        // save.
        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        projectText = (TextView) findViewById(R.id.activity_hole_check_new_projectText);
        checkerText = (TextView) findViewById(R.id.activity_hole_check_new_checkerText);
        checktimeText = (TextView) findViewById(R.id.activity_hole_check_new_checktimeText);
        holeidText = (TextView) findViewById(R.id.activity_hole_check_new_holeidText);
        programmeText = (TextView) findViewById(R.id.activity_hole_check_new_programmeText);
        setText = (TextView) findViewById(R.id.activity_hole_check_new_setText);
        factoryText = (TextView) findViewById(R.id.activity_hole_check_new_factoryText);
        levelText = (TextView) findViewById(R.id.activity_hole_check_new_levelText);
        roomnoText = (TextView) findViewById(R.id.activity_hole_check_new_roomnoText);
        protecttypeText = (TextView) findViewById(R.id.activity_hole_check_new_protecttypeText);
        holetypeText = (TextView) findViewById(R.id.activity_hole_check_new_holetypeText);
        gradeText = (TextView) findViewById(R.id.activity_hole_check_new_gradeText);
        protect_measureText = (TextView) findViewById(R.id.activity_hole_protect_measureText);
        dropheightText = (TextView) findViewById(R.id.activity_hole_check_new_dropheightText);
        sizeText = (TextView) findViewById(R.id.activity_hole_check_new_sizeText);
        stateText = (TextView) findViewById(R.id.activity_hole_check_new_stateText);
        managerText = (TextView) findViewById(R.id.activity_hole_check_new_managerText);
        classText = (TextView) findViewById(R.id.activity_hole_check_new_classText);
        periodText = (TextView) findViewById(R.id.activity_hole_check_new_periodText);
        contentEdit = (EditText) findViewById(R.id.activity_hole_check_new_contentEdit);
        checkresultEdit = (EditText) findViewById(R.id.activity_hole_check_new_checkresultEdit);
        scanBtn = (Button) findViewById(R.id.activity_hole_check_new_scanBtn);
        checktype = (TextView)findViewById(R.id.activity_hole_check_new_checktype);
        status=(TextView)findViewById(R.id.activity_hole_check_new_status);
        // Default status label for a form being edited; getDetail replaces it with the server's
        // status name.
        status.setText("编辑");
        imageLayout = (ImageLayout) findViewById(R.id.check_image);
        projectText.setText(App.ctx.getProjectcstname());
        checkerId = App.ctx.getUserId_2();
        checkerText.setText(App.ctx.getUserNam());
        // A new check defaults to the current time in the 24-hour format from DateFormatUtil; the
        // picker can change it later.
        checktimeText.setText(DateFormatUtil.formath24.format(new Date()));
        // The image layout must be initialised before titles, docs, editability or uploads are
        // applied to it.
        imageLayout.init(this);
        imageLayout.setImageTitleStyle("检查图片", 14.0F);
    }


    private void initEvent() {
        checkerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HoleCheckNewActivity.this, PersonSelectActivity.class);
                // Person picker for the checker. The result comes back under "persons" and only
                // the first person is used.
                intent.putExtra("type", 1);
                intent.putExtra("title","请选择检查人");
                startActivityForResult(intent, REQUEST_SELECT_CHECKER);
            }
        });
        checktimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen value straight into checktimeText, which is the
                // text checkData validates and save sends.
                DateTimeChooseView.getInstance().pickDate(HoleCheckNewActivity.this, checktimeText);
            }
        });
        holeidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoleIdSelectActivity.goMyActivity(HoleCheckNewActivity.this, REQUEST_SELECT);
            }
        });
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DEBUG) {
                    getInfoBtHoleId("1821", "");
                }else {
                    Intent intent = new Intent();
                    intent.setClass(HoleCheckNewActivity.this, CaptureActivity.class);
                    // The scanner is given an empty "from_activity" extra. Its decoded text is
                    // read back under "result" and treated as a hole id.
                    intent.putExtra("from_activity", "");
                    ////"from_activity"给一个空的字符串
                    startActivityForResult(intent, REQUEST_SCAN);
                }
            }
        });

        checktype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPopupWindow bpw = new BottomPopupWindow();
                bpw.showPopupWindow(HoleCheckNewActivity.this, mTitleView, checkTypeList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        checktype.setText(checkTypeList.get(i));
                        // The label and code are kept in step, e.g. index 0 gives "00".
                        checktypeNo = "0" + i;
                    }
                });
            }
        });
    }

    /**
     * Loads a saved check by holecheckno. When the result is "true" it fills the check fields and
     * then chains a hole lookup by the returned hole number. Any other result shows the server
     * msg. Parse errors are only printed, leaving the form partly filled.
     */
    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("holecheckno", holeCheckNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHoleCheckDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("true".equals(jsonObject.optString("result"))) {
                        projectText.setText(jsonObject.optString("projectcstname"));
                        checkerId = jsonObject.optString("checkerno");
                        checkerText.setText(jsonObject.optString("checkername"));
                        checktimeText.setText(jsonObject.optString("checktime"));
                        holeInfoNo = jsonObject.optString("checkinfono");
                        contentEdit.setText(jsonObject.optString("checkcontent"));
                        checkresultEdit.setText(jsonObject.optString("checkconclusion"));
                        // "checktype" and "checkstatus" arrive as combined values; SplitUtil
                        // separates the display name from the id part.
                        checktype.setText(SplitUtil.getNameBy1(jsonObject.optString("checktype")));
                        checktypeNo = SplitUtil.getIdBy1(jsonObject.optString("checktype"));
                        checkStatus = SplitUtil.getIdBy1(jsonObject.optString("checkstatus"));
                        status.setText(SplitUtil.getNameBy1(jsonObject.optString("checkstatus")));
                        protect_measureText.setText(jsonObject.optString("protectmeasurename"));
                        protectmeasureno = jsonObject.optString("protectmeasureno");
                        // Missing or empty attachments give null here, hence the check. The list
                        // is only appended to, so loading twice would duplicate entries.
                        List<AttachEntity> checkDocs = JSON.parseArray(jsonObject.optString("checkattachments"), AttachEntity.class);
                        if (checkDocs != null) checkPicList.addAll(checkDocs);
                        imageLayout.setDocs(checkPicList);
                        // Only status "00" keeps photos editable; every other status locks the
                        // image layout.
                        if(!"00".equals(checkStatus))
                            imageLayout.setEditable(false);
                        // A second request fetches the hole's own fields by number, with an empty
                        // id, so that lookup uses only the number.
                        getInfoBtHoleId(holeInfoNo, "");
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
     * Looks up a hole by number, by id, or both; empty arguments are left out of the request. A
     * successful response overwrites the hole fields and protectmeasureno, and also sets
     * holeInfoNo, so a lookup by scanned id still yields the number that save needs.
     */
    private void getInfoBtHoleId(String holeno, String holeid) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        if(!TextUtils.isEmpty(holeno))
            params.addBodyParameter("holeinfono", holeno);
        if(!TextUtils.isEmpty(holeid))
            params.addBodyParameter("holeinfoid", holeid);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHoleInfoDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("true".equals(jsonObject.optString("result"))) {
                        holeidText.setText(jsonObject.optString("holeinfoid"));
                        programmeText.setText(jsonObject.optString("projectname"));
                        setText.setText(jsonObject.optString("set"));
                        factoryText.setText(jsonObject.optString("factory"));
                        levelText.setText(jsonObject.optString("level"));
                        roomnoText.setText(jsonObject.optString("roomno"));
                        protecttypeText.setText(SplitUtil.getNameBy1(jsonObject.optString("holeprotectiontype")));
                        holetypeText.setText(SplitUtil.getNameBy1(jsonObject.optString("holetype")));
                        gradeText.setText(SplitUtil.getNameBy1(jsonObject.optString("holelevel")));
                        // This replaces the protective measure shown from the check detail with
                        // the hole's current one.
                        protect_measureText.setText(jsonObject.optString("protectmeasurename"));
                        protectmeasureno = jsonObject.optString("protectmeasureno");
                        dropheightText.setText(jsonObject.optString("dropheight"));
                        sizeText.setText(jsonObject.optString("holesize"));
                        Log.e("holestatus",jsonObject.optString("holestatus"));
                        // If the status has no name part, the raw status value is shown instead.
                        stateText.setText(TextUtils.isEmpty(SplitUtil.getNameBy1(jsonObject.optString("holestatus"))) ? jsonObject.optString("holestatus") : SplitUtil.getNameBy1(jsonObject.optString("holestatus")));
                        managerText.setText( jsonObject.optString("managername"));
                        classText.setText(jsonObject.optString("managerteamname"));
                        periodText.setText(jsonObject.optString("checkperiod"));
                        // Keeps the key in step with the hole just shown, whichever lookup
                        // argument was used.
                        holeInfoNo = jsonObject.optString("holeinfono");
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
     * ImageLayout gets every result first, so its own photo requests are handled here regardless
     * of code. Cancelled results, or results with no data, change nothing else.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageLayout.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode ) {
            if(data == null)
                return;
            switch (requestCode) {
                case REQUEST_SCAN:
                    String scanHoleId = data.getStringExtra("result");
                    // Only a non-empty scan triggers a lookup; the scanned text is passed as the
                    // hole id, not the number.
                    if (!TextUtils.isEmpty(scanHoleId))
                        getInfoBtHoleId("", scanHoleId);
                    break;
                case REQUEST_SELECT:
                    // The list returns a full bean, so its fields are copied locally without
                    // another server call.
                    HoleInfoBean holeInfoBean = (HoleInfoBean) data.getSerializableExtra("key_info_bean");
                    if(holeInfoBean == null)
                        break;
                    // Stores the id in the holeid field and shows it in one step.
                    holeidText.setText(holeid = holeInfoBean.getHoleinfoid());
                    holeInfoNo = holeInfoBean.getHoleinfono();
                    programmeText.setText(holeInfoBean.getProjectname());
                    setText.setText(holeInfoBean.getSet());
                    factoryText.setText(holeInfoBean.getFactory());
                    levelText.setText(holeInfoBean.getLevel());
                    roomnoText.setText(holeInfoBean.getRoomno());
                    protecttypeText.setText(SplitUtil.getNameBy1(holeInfoBean.getHoleprotectiontype()));
                    holetypeText.setText(SplitUtil.getNameBy1(holeInfoBean.getHoletype()));
                    gradeText.setText(SplitUtil.getNameBy1(holeInfoBean.getHolelevel()));
                    protect_measureText.setText(holeInfoBean.getProtectmeasurename());
                    protectmeasureno = holeInfoBean.getProtectmeasureno();
                    dropheightText.setText(holeInfoBean.getDropheight());
                    sizeText.setText(holeInfoBean.getHolesize());
                    Log.e("holestatus", holeInfoBean.getStatus());
                    stateText.setText(TextUtils.isEmpty(SplitUtil.getNameBy1(holeInfoBean.getStatus())) ? holeInfoBean.getStatus() : SplitUtil.getNameBy1(holeInfoBean.getStatus()));
                    // Here the manager name goes through getNameBy1, while the server path in
                    // getInfoBtHoleId shows managername as returned.
                    managerText.setText(SplitUtil.getNameBy1(holeInfoBean.getManagername()));
                    classText.setText(holeInfoBean.getManagerteamname());
                    periodText.setText(holeInfoBean.getCheckperiod());
                    break;
                case REQUEST_SELECT_CHECKER:
                    if (data != null) {
                        List<SortUser> tempUsers = (List<SortUser>) data
                                .getSerializableExtra("persons");
                        if (null != tempUsers && tempUsers.size() > 0) {
                            // Only the first selected person becomes the checker; an empty or
                            // missing list leaves the current checker unchanged.
                            checkerId = tempUsers.get(0).userid;
                            checkerText.setText(tempUsers.get(0).name);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the checks in a fixed order: checker, time, hole, content, conclusion, then photos.
     * Only the first failure is toasted before returning false. The photo rule passes if there is
     * either a new local image or an attachment already stored for the record.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(checkerId)) {
            Utils.toast("请选择检查人");
        } else if (TextUtils.isEmpty(checktimeText.getText().toString())) {
            Utils.toast("请选择检查时间");
        } else if (TextUtils.isEmpty(holeInfoNo)) {
            Utils.toast("请选择孔洞编号");
        } else if (TextUtils.isEmpty(contentEdit.getText())) {
            Utils.toast("请输入检查维护内容");
        } else if (TextUtils.isEmpty(checkresultEdit.getText())) {
            Utils.toast("请输入检查维护结论");
        } else if (imageLayout.getImagePaths().size() == 0 && checkPicList.size() == 0){
            Utils.toast("检查图片不能为空");
        }else
            return true;
        return false;

    }

    /**
     * Posts the form as the on-screen text values together with the keys collected earlier. For a
     * new check, holecheckno is sent as null or empty. Both callbacks close the progress dialog.
     * On success the returned keys are stored, the result is set and the photo upload starts.
     */
    private void save() {
        if(!checkData())
            return;
        showProgressDialog("正在提交...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("holecheckno", holeCheckNo);
        params.addBodyParameter("projectcstname", projectText.getText().toString());
        params.addBodyParameter("checkername", checkerId);
        params.addBodyParameter("checktime", checktimeText.getText().toString());
        params.addBodyParameter("checkinfono", holeInfoNo);
        params.addBodyParameter("checkcontent", contentEdit.getText().toString());
        params.addBodyParameter("checkconclusion", checkresultEdit.getText().toString());
        params.addBodyParameter("checktype", checktypeNo);
        params.addBodyParameter("protectmeasureno", protectmeasureno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveHoleCheck"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The loaders compare "true" exactly, but here the comparison ignores case.
                    if ("true".equalsIgnoreCase(jsonObject.optString("result"))) {
                        HoleCheckNewActivity.this.pkValue = jsonObject.optString("pkvalue");
                        HoleCheckNewActivity.this.pgmId = jsonObject.optString("pgmId");
                        HoleCheckNewActivity.this.tblName = jsonObject.optString("tblNam");
                        // After this, any later submit from this screen sends the saved key
                        // instead of the original value.
                        HoleCheckNewActivity.this.holeCheckNo = HoleCheckNewActivity.this.pkValue;
                        // Set before uploading, so the caller sees RESULT_OK even if the photo
                        // upload later fails and the user leaves.
                        setResult(Activity.RESULT_OK);
                        uploadImage();
                    } else {
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("提交失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast("网络请求失败");
            }
        });
    }
    /*
    * 上传照片
    * */
    private void uploadImage() {
        // Only new local image paths are uploaded; attachments already on the server are not
        // resent. With none, the save is complete and the screen moves straight to the detail
        // view.
        if (imageLayout.getImagePaths().size() == 0) {
            Utils.toast("保存成功");
            HoleCheckDetailActivity.goMyActivity(this, pkValue);
            finish();
        } else {
            showProgressDialog("正在上传附件");
            // Uploads are attached to the saved record through the logged-in user's id, pkValue
            // and tblName, so save must have succeeded first. A result containing "success" counts
            // as done; null or any other text offers a retry.
            imageLayout.upLoadImage(App.ctx.getUserId_2(), pkValue, tblName, new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    closeProgressDialog();
                    if (result != null) {
                        if (result.contains("success")) {
                            Utils.toast("附件上传成功");
                            HoleCheckDetailActivity.goMyActivity(HoleCheckNewActivity.this, pkValue);
                            finish();
                        } else {
                            ImageUploadDialog();
                        }
                    } else {
                        ImageUploadDialog();
                    }

                }
            });

        }

    }

    //图片上传失败后
    private void ImageUploadDialog() {
        // Choosing yes reruns uploadImage with the same pkValue, without saving the form again.
        // Choosing no closes the dialog and leaves the screen open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传");
        builder.setNegativeButton("否", null);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadImage();
            }
        });
        builder.create().show();

    }
}
