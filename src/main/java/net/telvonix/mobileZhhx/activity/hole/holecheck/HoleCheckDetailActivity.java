/*
 * Loads one hole-check record, picked by a number passed in the launching Intent, and drives its
 * next workflow step. onCreate binds the views, then getDetail posts that number to the
 * getHoleCheckDetail endpoint. On success it fills the check fields and three attachment
 * galleries, and chains getInfoBtHoleId, using the checkinfono from that reply, to fill the hole
 * fields. The checkstatus code decides which galleries are shown or editable and what the title
 * bar's right button does. That button either opens the workflow chooser through showPop or first
 * uploads new images through uploadImage, which offers a retry dialog on failure. Image picker
 * results come back through onActivityResult, which hands them to every gallery.
 */
package net.telvonix.mobileZhhx.activity.hole.holecheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.approval.WorkFlowUtil;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.image.ImageLayout;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;

import org.json.JSONObject;

public class HoleCheckDetailActivity extends BaseActivity{
    /**
     * Kept so the galleries can be given the Activity in initImageLayout.
     */
    private Activity activity = this;
    /**
     * Intent extra key. goMyActivity writes it and onCreate reads it, so both must keep using this
     * same constant.
     */
    private static final String KEY_HOLE_CHECK_NO="key_hole_check_no";

    /**
     * Request codes given to the galleries through setIntentValue, so a picker result can be
     * matched to a gallery in onActivityResult.
     */
    private static final int REQUEST_CHECK_IMAGE = 0x1640;
    private static final int REQUEST_REFORM_IMAGE = 0x1641;
    private static final int REQUEST_CONFIRM_IMAGE = 0x1642;

    private TitleView titleView;
    private TextView projectText; //当前项目
    private TextView checkIdText; //检查记录编号
    private TextView statusText; //状态
    private TextView idText; //隐患编号
    private TextView programmeText; //移交方案
    private TextView setText; //主设备
    private TextView factoryText; //厂房
    private TextView levelText; //楼层
    private TextView roomnoText; //房间号
    private TextView protectText;//护栏形式
    private TextView typeText; //孔洞类型
    private TextView protect_measureText; //防护措施
    private TextView holelevelText;//隐患等级
    private TextView dropheightText; //坠落高度
    private TextView sizeText;//孔洞尺寸
    private TextView stateText;//孔洞状态
    private TextView managerText;//隐患责任人
    private TextView teamText;//管理班组
    private TextView periodText;//周期
    private TextView  nextCheckDataText;//下次检查时间
    private ImageLayout checkImage,reformImage,confirmImage;
    private TextView status;

    private TextView contentText;
    private TextView checkresultText;
    private TextView checkernameText;
    private TextView checkdateText;
    private TextView checkType;
    /**
     * pgmId, tblNam and pkValue stay null until getDetail succeeds; optString makes them empty
     * strings when the reply lacks the key. showPop and uploadImage read them afterwards.
     */
    private String pgmId ;
    private String tblNam;
    private String pkValue;
    /**
     * Attachments already on the server for each gallery. getDetail only appends to these lists
     * and never clears them; it runs once, from onCreate.
     */
    private List<AttachEntity> checkImageList = new ArrayList<>();
    private List<AttachEntity> reformImageList = new ArrayList<>();
    private List<AttachEntity> confirmImageList = new ArrayList<>();

    /**
     * Read from the Intent in onCreate; it is null if the extra was not set. It is sent as
     * holecheckno and also passed as the record key to every showPop call.
     */
    private String holeCheckNo;

    /**
     * Set inside getDetail's success callback just before getInfoBtHoleId is called, so the second
     * request always carries the value from the first reply.
     */
    private String checkinfono;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_check_detail);
        holeCheckNo = getIntent().getStringExtra(KEY_HOLE_CHECK_NO);
        initView();
        initEvent();
        getDetail();
    }

    /**
     * Static launcher for this screen. Callers pass the record number, which onCreate reads back
     * under KEY_HOLE_CHECK_NO.
     */
    public static void goMyActivity(Activity mActivity, String hole_check_no){
        Intent intent = new Intent(mActivity,HoleCheckDetailActivity.class);
        intent.putExtra(KEY_HOLE_CHECK_NO,hole_check_no);
        mActivity.startActivity(intent);
    }

    private void initView(){
        // initTitleView comes from BaseActivity. titleView is then looked up separately because
        // getDetail later changes its right button and click listener.
        initTitleView("孔洞检查详情");
        titleView = (TitleView)findViewById(R.id.titleview);
        projectText = (TextView)findViewById(R.id.activity_hole_check_detail_projectText);
        checkIdText = (TextView)findViewById(R.id.activity_hole_check_detail_checkIdText);
        statusText = (TextView)findViewById(R.id.activity_hole_check_detail_statusText);
        idText = (TextView)findViewById(R.id.activity_hole_check_detail_idText);
        programmeText = (TextView)findViewById(R.id.activity_hole_check_detail_programmeText);
        setText = (TextView)findViewById(R.id.activity_hole_check_detail_setText);
        factoryText = (TextView)findViewById(R.id.activity_hole_check_detail_factoryText);
        levelText = (TextView)findViewById(R.id.activity_hole_check_detail_levelText);
        roomnoText = (TextView)findViewById(R.id.activity_hole_check_detail_roomnoText);
        protectText = (TextView)findViewById(R.id.activity_hole_check_detail_protectText);
        typeText = (TextView)findViewById(R.id.activity_hole_check_detail_typeText);
        holelevelText = (TextView)findViewById(R.id.activity_hole_check_detail_holelevelText);
        protect_measureText = (TextView)findViewById(R.id.activity_hole_protect_measureText);
        dropheightText = (TextView)findViewById(R.id.activity_hole_check_detail_dropheightText);
        sizeText = (TextView)findViewById(R.id.activity_hole_check_detail_sizeText);
        stateText = (TextView)findViewById(R.id.activity_hole_check_detail_stateText);
        managerText = (TextView)findViewById(R.id.activity_hole_check_detail_managerText);
        teamText = (TextView)findViewById(R.id.activity_hole_check_detail_teamText);
        periodText = (TextView)findViewById(R.id.activity_hole_check_detail_periodText);
        contentText = (TextView)findViewById(R.id.activity_hole_check_detail_contentText);
        checkresultText = (TextView)findViewById(R.id.activity_hole_check_detail_checkresultText);
        checkernameText = (TextView)findViewById(R.id.activity_hole_check_detail_checkernameText);
        checkdateText = (TextView)findViewById(R.id.activity_hole_check_detail_checkdateText);
        nextCheckDataText = (TextView)findViewById(R.id.activity_hole_check_detail_nextcheckdateText);
        checkType = (TextView) findViewById(R.id.activity_hole_check_detail_checktype);
        status  = (TextView) findViewById(R.id.activity_hole_check_detail_status);
        // Galleries are set up after the text fields; getDetail relies on both being bound.
        initImageLayout();
    }

    private void initImageLayout() {
        checkImage = (ImageLayout) findViewById(R.id.check_image);
        reformImage = (ImageLayout) findViewById(R.id.reform_image);
        confirmImage = (ImageLayout) findViewById(R.id.confirm_image);

        // Each gallery is initialised with the Activity before its title and edit mode are set.
        checkImage.init(activity);
        reformImage.init(activity);
        confirmImage.init(activity);

        checkImage.setImageTitleStyle("检查图片",14);
        // The check gallery is made read-only here, at once. The other two galleries get their
        // edit mode later from the record's status in getDetail.
        checkImage.setEditable(false);
        reformImage.setImageTitleStyle("整改图片",14);
        confirmImage.setImageTitleStyle("验证图片",14);

        checkImage.setIntentValue(REQUEST_CHECK_IMAGE);
        reformImage.setIntentValue(REQUEST_CONFIRM_IMAGE);
        confirmImage.setIntentValue(REQUEST_REFORM_IMAGE);

    }

    private void initEvent(){
    }

    /**
     * Fetches the record and configures the screen. A reply whose result is not "true" shows its
     * msg as a toast. A network failure shows a generic toast, and a parse error is only printed.
     */
    private void getDetail(){
        HttpUtils httpUtils = new HttpUtils();
        // Base parameters from App.ctx.getParams_2, extended with the record number.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("holecheckno",holeCheckNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHoleCheckDetail"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String result = jsonObject.optString("result");
                            // optString returns "" when result is missing, so only a literal
                            // "true" counts as success.
                            if ("true".equals(result)) {
                                projectText.setText(jsonObject.optString("projectcstname"));
                                checkIdText.setText(jsonObject.optString("holecheckid"));
                                // The same status is shown in two views, statusText and status,
                                // both mapped through SplitUtil.getNameBy1.
                                statusText.setText(SplitUtil.getNameBy1(jsonObject.optString("checkstatus")));
                                checkernameText.setText(jsonObject.optString("checkername"));
                                checkdateText.setText(jsonObject.optString("checktime"));
                                idText.setText(jsonObject.optString("checkinfoid"));
                                checkinfono = jsonObject.optString("checkinfono");
                                contentText.setText(jsonObject.optString("checkcontent"));
                                checkresultText.setText(jsonObject.optString("checkconclusion"));
                                checkType.setText(SplitUtil.getNameBy1(jsonObject.optString("checktype")));
                                // These three fields feed the workflow chooser and the upload
                                // target, so they must be set before any title button can be
                                // pressed.
                                pgmId = jsonObject.optString("pgmId");
                                tblNam = jsonObject.optString("tblNam");
                                pkValue = jsonObject.optString("pkvalue");
                                status.setText( SplitUtil.getNameBy1(jsonObject.optString("checkstatus")));

                                // fastjson parses each attachment array into AttachEntity objects.
                                // The null checks leave a list unchanged when its array yields
                                // nothing.
                                List<AttachEntity> checkDocs = JSON.parseArray(jsonObject.optString("checkattachments"), AttachEntity.class);
                                if (checkDocs != null) checkImageList.addAll(checkDocs);
                                List<AttachEntity> reformDocs = JSON.parseArray(jsonObject.optString("reformattachments"), AttachEntity.class);
                                if (reformDocs != null) reformImageList.addAll(reformDocs);
                                List<AttachEntity> confirmDocs = JSON.parseArray(jsonObject.optString("confirmattachments"), AttachEntity.class);
                                if (confirmDocs != null) confirmImageList.addAll(confirmDocs);

                                // Galleries receive the server attachments only after all three
                                // lists are filled.
                                checkImage.setDocs(checkImageList);
                                reformImage.setDocs(reformImageList);
                                confirmImage.setDocs(confirmImageList);

                                // Runs as a second asynchronous request. The switch below does not
                                // wait for it, so the hole fields may fill in after the buttons
                                // are configured.
                                getInfoBtHoleId();

                                // Status id chooses the mode. For "00", the reform and confirm
                                // galleries are hidden and the button offers to start the
                                // workflow. For "01", only reform images can be edited. For "02",
                                // only confirm images can be edited. For "03", everything is
                                // read-only and no button listener is set. Any other code leaves
                                // the layout as it was.
                                switch (SplitUtil.getIdBy1(jsonObject.optString("checkstatus"))){
                                    case "00":
                                        confirmImage.setVisibility(View.GONE);
                                        reformImage.setVisibility(View.GONE);
                                        titleView.getRightBtn().setText("操作");

                                        titleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                                            @Override
                                            public void onClick(View titlebutton) {
                                                BottomPopupWindow bottomPopupWindow1 = new BottomPopupWindow();
                                                // The popup has a single entry, so any item tap
                                                // calls showPop for this record, with no title view
                                                // passed.
                                                bottomPopupWindow1.showPopupWindow(HoleCheckDetailActivity.this, titleView, null, Arrays.asList("启动流程"), new BottomPopupItemClickListener() {
                                                            @Override
                                                            public void onItemClick(int pos) {
                                                                showPop(pgmId,tblNam,holeCheckNo,null);
                                                            }
                                                        });
                                            }
                                        });
                                        break;
                                    case "01":
                                        checkImage.setEditable(false);
                                        confirmImage.setEditable(false);
                                        reformImage.setEditable(true);
                                        titleView.getRightBtn().setText("操作");
                                        titleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                                            @Override
                                            public void onClick(View titlebutton) {

                                                // Blocks the step only when there are no newly
                                                // picked reform images and no reform attachments on
                                                // the server. For example, 0 new images and 2 stored
                                                // ones passes and goes to uploadImage.
                                                if(reformImage.getImagePaths().size() == 0 && reformImageList.size() == 0){
                                                    Utils.toast("整改图片不能为空");
                                                }else{
                                                    uploadImage(reformImage);
                                                }
                                            }
                                        });
                                        break;
                                    case "02":

                                        checkImage.setEditable(false);
                                        confirmImage.setEditable(true);
                                        reformImage.setEditable(false);
                                        checkImage.setEditable(false);
                                        confirmImage.setVisibility(View.VISIBLE);
                                        titleView.getRightBtn().setText("操作");
                                        titleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                                            @Override
                                            public void onClick(View titlebutton) {
                                                // There is no emptiness check here. With no new
                                                // confirm images, uploadImage skips the upload and
                                                // goes straight to showPop.
                                                uploadImage(confirmImage);
                                            }
                                        });
                                        break;
                                    case "03":
                                        checkImage.setEditable(false);
                                        confirmImage.setEditable(false);
                                        reformImage.setEditable(false);
                                        confirmImage.setVisibility(View.VISIBLE);
                                        reformImage.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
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
     * Fills the hole fields from getHoleInfoDetail. It relies on checkinfono being set by
     * getDetail first, and it reports failures the same way getDetail does.
     */
    private void getInfoBtHoleId(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The id read from the detail reply is sent under the key holeinfono.
        params.addBodyParameter("holeinfono",checkinfono);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHoleInfoDetail"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String result = jsonObject.optString("result");
                            if ("true".equals(result)) {
                                programmeText.setText(jsonObject.optString("projectname"));
                                setText.setText(jsonObject.optString("set"));
                                factoryText.setText(jsonObject.optString("factory"));
                                levelText.setText(jsonObject.optString("level"));
                                roomnoText.setText(jsonObject.optString("roomno"));
                                // Coded fields pass through SplitUtil.getNameBy1 before display.
                                // Plain text fields are shown as received.
                                protectText.setText(SplitUtil.getNameBy1(jsonObject.optString("holeprotectiontype")));
                                typeText.setText(SplitUtil.getNameBy1(jsonObject.optString("holetype")));
                                holelevelText.setText( SplitUtil.getNameBy1(jsonObject.optString("holelevel")));
                                protect_measureText.setText(jsonObject.optString("protectmeasurename"));
                                dropheightText.setText(jsonObject.optString("dropheight"));
                                sizeText.setText(jsonObject.optString("holesize"));
                                stateText.setText(SplitUtil.getNameBy1(jsonObject.optString("holestatus")));
                                managerText.setText(jsonObject.optString("managername"));
                                teamText.setText(jsonObject.optString("managerteamname"));
                                periodText.setText(jsonObject.optString("checkperiod"));
                                nextCheckDataText.setText(jsonObject.optString("nextcheckdate"));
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
     * Posts a command for this record to operateHoleCheck. On success it notifies subscribers of
     * the default EventBus with a HoleCheckListUpdateEvent and closes the screen.
     */
    private void operateCheckOk(String opeCmd){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkValue",holeCheckNo);
        params.addBodyParameter("opeCmd",opeCmd);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("operateHoleCheck"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String result = jsonObject.optString("result");
                            if ("true".equals(result)) {
                                EventBus.getDefault().post(new HoleCheckListUpdateEvent());
                                finish();
                            } else {
                                Utils.toast(jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure here says to refresh and check, since the server may
                            // already have applied the command.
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
     * Builds a WorkFlowUtil with projectText, the record key, the HoleCheckActivity class name and
     * fixed extra arguments, then calls ShowCommandAndJump to show the workflow commands.
     */
    private void showPop(String pgmId,String tblNam, String pkValue, TitleView titleView) {
        String className = HoleCheckActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, projectText, pgmId, tblNam, pkValue, "-1", className, "", null);
        util.ShowCommandAndJump();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkImage.onActivityResult(requestCode, resultCode, data);
        reformImage.onActivityResult(requestCode, resultCode, data);
        confirmImage.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Skips uploading when the gallery has no newly picked paths and goes straight to the workflow
     * chooser. Otherwise it shows a progress dialog and uploads the images for the current user
     * against pkValue and tblNam.
     */
    private void uploadImage(final ImageLayout imageLayout){
        if(imageLayout.getImagePaths().size() == 0){
            showPop(pgmId,tblNam,holeCheckNo,mTitleView);
        }else {
            showProgressDialog("正在上传附件");
            imageLayout.upLoadImage(App.ctx.getUserId_2(), pkValue, tblNam,
                    new ImageLayout.UploadResultListener() {

                        @Override
                        public void onResult(String result) {
                            // The progress dialog is closed before the result is checked, so it
                            // closes in every branch.
                            closeProgressDialog();
                            if (result != null) {
                                // A reply is treated as successful when it contains "success"
                                // anywhere. A null or any other reply opens the retry dialog
                                // instead of the workflow.
                                if (result.contains("success")) {
                                    Utils.toast("附件上传成功");
                                    showPop(pgmId,tblNam,holeCheckNo,mTitleView);
                                } else {
                                    ImageUploadDialog(imageLayout);
                                }
                            } else {
                                ImageUploadDialog(imageLayout);
                            }
                        }
                    });
        }

    }

    /**
     * Asks whether to retry a failed upload. "Yes" calls uploadImage again with the same gallery,
     * repeating its empty check and its upload. "No" only closes the dialog, so the workflow step
     * is not reached.
     */
    private void ImageUploadDialog(final ImageLayout imageLayout){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传");
        builder.setNegativeButton("否", null);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadImage(imageLayout);
            }
        });
        builder.create().show();
    }
}
