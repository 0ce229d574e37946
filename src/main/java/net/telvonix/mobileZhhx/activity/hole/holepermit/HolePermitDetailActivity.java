/*
 * Shows the details of one hole check, looked up by a check number passed in through the launching
 * Intent. onCreate binds the text views and then posts a detail request. When that request returns
 * result "true", the check fields are filled and a second request, keyed by the returned info id,
 * fills the hole's own fields. The check's status code then decides whether a title-bar menu is
 * armed to start the workflow, or whether WorkFlowUtil is opened at once. pgmId, tblNam and
 * holeCheckNo are shared between the response handler and the workflow launches.
 */
package net.telvonix.mobileZhhx.activity.hole.holepermit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.approval.WorkFlowUtil;
import net.telvonix.mobileZhhx.activity.hole.holecheck.HoleCheckActivity;
import net.telvonix.mobileZhhx.activity.hole.holecheck.HoleCheckListUpdateEvent;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;

import org.json.JSONObject;

public class HolePermitDetailActivity extends BaseActivity {
    /**
     * Intent extra key written by goMyActivity and read in onCreate; both must use the same key or
     * the check number is lost on launch.
     */
    private static final String KEY_HOLE_CHECK_NO = "key_hole_check_no";
    /**
     * Bound once in initView and written only from network callbacks: the check fields come from
     * the detail request, and programmeText through nextCheckDataText come from the hole-info
     * request.
     */
    private TextView projectText, checkIdText, statusText, idText, programmeText,
            setText, factoryText, levelText, roomnoText, protectText,
            typeText, holelevelText, protect_measureText, dropheightText, sizeText,
            managerText, teamText, periodText, contentText, checkresultText, checkernameText, checkdateText,
            nextCheckDataText;
    /**
     * Title bar whose right button is relabelled and given a click handler only when the status
     * code is "00".
     */
    private TitleView titleView;
    /**
     * Sent as holecheckno in the detail request and passed as pkValue to the workflow.
     */
    private String holeCheckNo;
    /**
     * pgmId and tblNam are filled from the detail response and read later by the title-button
     * click handler, so a click uses the values from the latest successful response.
     */
    private String pgmId;
    private String tblNam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and getDetail runs last because
        // its callbacks write into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_check_detail);
        holeCheckNo = getIntent().getStringExtra(KEY_HOLE_CHECK_NO);
        initView();
        initEvent();
        getDetail();
    }

    /**
     * Launches this screen for one check; the number given here becomes the lookup key sent in
     * getDetail.
     */
    public static void goMyActivity(Activity activity, String holeCheckNo) {
        Intent intent = new Intent(activity, HolePermitDetailActivity.class);
        intent.putExtra(KEY_HOLE_CHECK_NO, holeCheckNo);
        activity.startActivity(intent);
    }

    /**
     * The callbacks assume every field found here is non-null, so this has to run before any
     * request is sent.
     */
    private void initView() {
        initTitleView("孔洞检查详情");
        titleView = (TitleView) findViewById(R.id.titleview);
        projectText = (TextView) findViewById(R.id.activity_hole_check_detail_projectText);
        checkIdText = (TextView) findViewById(R.id.activity_hole_check_detail_checkIdText);
        statusText = (TextView) findViewById(R.id.activity_hole_check_detail_statusText);
        idText = (TextView) findViewById(R.id.activity_hole_check_detail_idText);
        programmeText = (TextView) findViewById(R.id.activity_hole_check_detail_programmeText);
        setText = (TextView) findViewById(R.id.activity_hole_check_detail_setText);
        factoryText = (TextView) findViewById(R.id.activity_hole_check_detail_factoryText);
        levelText = (TextView) findViewById(R.id.activity_hole_check_detail_levelText);
        roomnoText = (TextView) findViewById(R.id.activity_hole_check_detail_roomnoText);
        protectText = (TextView) findViewById(R.id.activity_hole_check_detail_protectText);
        typeText = (TextView) findViewById(R.id.activity_hole_check_detail_typeText);
        holelevelText = (TextView) findViewById(R.id.activity_hole_check_detail_holelevelText);
        protect_measureText = (TextView) findViewById(R.id.activity_hole_protect_measureText);
        dropheightText = (TextView) findViewById(R.id.activity_hole_check_detail_dropheightText);
        sizeText = (TextView) findViewById(R.id.activity_hole_check_detail_sizeText);
        managerText = (TextView) findViewById(R.id.activity_hole_check_detail_managerText);
        teamText = (TextView) findViewById(R.id.activity_hole_check_detail_teamText);
        periodText = (TextView) findViewById(R.id.activity_hole_check_detail_periodText);
        contentText = (TextView) findViewById(R.id.activity_hole_check_detail_contentText);
        checkresultText = (TextView) findViewById(R.id.activity_hole_check_detail_checkresultText);
        checkernameText = (TextView) findViewById(R.id.activity_hole_check_detail_checkernameText);
        checkdateText = (TextView) findViewById(R.id.activity_hole_check_detail_checkdateText);
        nextCheckDataText = (TextView) findViewById(R.id.activity_hole_check_detail_nextcheckdateText);
    }

    /**
     * Attaches no listeners; the title button's handler depends on the status and is set only in
     * getDetail's callback.
     */
    private void initEvent() {
    }

    /**
     * Posts the check number to getHoleCheckDetail and, on success, fills the check fields, chains
     * the hole-info request and sets up the workflow entry for the status.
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
                    // Only the literal string "true" counts as success; any other value, including
                    // a missing key (optString returns ""), shows the server's msg in a toast.
                    if ("true".equals(jsonObject.optString("result"))) {
                        projectText.setText(jsonObject.optString("projectcstname"));
                        checkIdText.setText(jsonObject.optString("holecheckid"));
                        statusText.setText(SplitUtil.getNameBy1(jsonObject.optString("checkstatus")));
                        checkernameText.setText(jsonObject.optString("checkername"));
                        checkdateText.setText(jsonObject.optString("checktime"));
                        idText.setText(jsonObject.optString("checkinfoid"));
                        contentText.setText(jsonObject.optString("checkcontent"));
                        checkresultText.setText(jsonObject.optString("checkconclusion"));
                        // Stored before the switch, because both the immediate showPop calls and
                        // the later click handler read these fields.
                        pgmId = jsonObject.optString("pgmId");
                        tblNam = jsonObject.optString("tblNam");
                        getInfoBtHoleId();
                        // "00" only arms the title button, so the workflow starts when the user
                        // picks the single menu item; "01" and "02" open it at once with
                        // mTitleView; "03" and any other code leave the screen read-only.
                        switch (SplitUtil.getIdBy1(jsonObject.optString("checkstatus"))) {
                            case "00":
                                titleView.getRightBtn().setText("操作");
                                titleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                                    @Override
                                    public void onClick(View titlebutton) {
                                        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
                                        // The menu has one entry, so the item handler does not
                                        // look at index.
                                        bottomPopupWindow.showPopupWindow(HolePermitDetailActivity.this, titleView, null, Arrays.asList("启动流程"), new BottomPopupItemClickListener() {
                                            @Override
                                            public void onItemClick(int index) {
                                                // Passes a null title view, unlike the "01"/"02"
                                                // branches, which pass mTitleView.
                                                showPop(pgmId, tblNam, holeCheckNo, null);
                                            }
                                        });
                                    }
                                });
                                break;
                            case "01":
                                showPop(pgmId, tblNam, holeCheckNo, mTitleView);
                                break;
                            case "02":
                                showPop(pgmId, tblNam, holeCheckNo, mTitleView);
                                break;
                            case "03":
                                break;
                        }
                    } else {
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows a generic toast with no retry, and the screen keeps
                // whatever text it had.
                Utils.toast("网络请求失败");
            }
        });

    }

    /**
     * Posts the info id currently shown in idText to getHoleInfoDetail; if the detail response had
     * no checkinfoid, the id sent is an empty string.
     */
    private void getInfoBtHoleId() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("holeinfoid", idText.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHoleInfoDetail"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Same success rule as the detail request: only the string "true" fills the
                    // fields, and anything else shows msg.
                    if ("true".equals(jsonObject.optString("result"))) {
                        programmeText.setText(jsonObject.optString("projectname"));
                        setText.setText(jsonObject.optString("set"));
                        factoryText.setText(jsonObject.optString("factory"));
                        levelText.setText(jsonObject.optString("level"));
                        roomnoText.setText(jsonObject.optString("roomno"));
                        // Only the three coded fields (protection type, hole type, hole level) go
                        // through getNameBy1; the others are shown as received.
                        protectText.setText(SplitUtil.getNameBy1(jsonObject.optString("holeprotectiontype")));
                        typeText.setText(SplitUtil.getNameBy1(jsonObject.optString("holetype")));
                        holelevelText.setText(SplitUtil.getNameBy1(jsonObject.optString("holelevel")));
                        protect_measureText.setText(jsonObject.optString("protectmeasurename"));
                        dropheightText.setText(jsonObject.optString("dropheight"));
                        sizeText.setText(jsonObject.optString("holesize"));
                        managerText.setText(jsonObject.optString("managername"));
                        teamText.setText(jsonObject.optString("managerteamname"));
                        periodText.setText(jsonObject.optString("checkperiod"));
                        nextCheckDataText.setText(jsonObject.optString("nextcheckdate"));
                    } else {
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e1) {
                    // As in getDetail, a failure part-way leaves the earlier fields filled.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }
        });

    }

    /**
     * Posts the check number as pkValue together with the given command to operateHoleCheck.
     */
    private void operateCheckOk(String opeCmd) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkValue", holeCheckNo);
        params.addBodyParameter("opeCmd", opeCmd);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("operateHoleCheck"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("true".equals(jsonObject.optString("result"))) {
                        // The event is posted before finish so that subscribers to
                        // HoleCheckListUpdateEvent are notified even though this screen then
                        // closes; on failure the screen stays open and shows msg.
                        EventBus.getDefault().post(new HoleCheckListUpdateEvent());
                        finish();
                    } else {
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }
        });

    }

    /**
     * Builds a WorkFlowUtil from this activity, the project view, the workflow ids, the record
     * key, HoleCheckActivity's class name, the fixed "-1" and "" arguments and the given title
     * view (null or mTitleView), then calls ShowCommandAndJump.
     */
    private void showPop(String pgmId, String tblNam, String pkValue, TitleView titleView) {
        String clazz = HoleCheckActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, projectText, pgmId, tblNam, pkValue, "-1", clazz, "", titleView);
        util.ShowCommandAndJump();
    }
}
