/*
 * Shows every field of one hole record, fetched by its holeinfono. goMyActivity puts the number in
 * the intent, and onCreate reads it and binds all TextViews in initView. Only then does it call
 * getDetail, so the view fields are set before the asynchronous callback writes to them. getDetail
 * posts the number to the getHoleInfoDetail endpoint on top of the shared parameters from
 * App.ctx.getParams_2(), and copies each response key into its TextView. Unlike the list screen,
 * it shows no progress dialog while waiting.
 */
package net.telvonix.mobileZhhx.activity.hole.holeinfo;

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

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONObject;

public class HoleInfoDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the record number; goMyActivity and onCreate must use the same key.
     */
    private static final String KEY_HOLE_INFO_NO = "key_hole_info_no";
    private String holeinfoNo;

    private TextView projectText, idText, programmeText, setText, factoryText, levelText, roomnoText, protectText;
    private TextView typeText, holelevelText, holeProtectMeasureText, dropheightText, sizeText, statusText;
    private TextView managerText, teamText, periodText, lastcheckdateText, nextcheckdateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_info_detail);
        // Null when the screen is opened without the extra; the value is sent to the server as it
        // is.
        holeinfoNo = getIntent().getStringExtra(KEY_HOLE_INFO_NO);
        initView();
        getDetail();
    }

    public static void goMyActivity(Activity activity, String holeInfoNo) {
        Intent intent = new Intent(activity, HoleInfoDetailActivity.class);
        intent.putExtra(KEY_HOLE_INFO_NO, holeInfoNo);
        activity.startActivity(intent);
    }

    private void initView() {
        // mTitleView is not declared in this class, so it comes from BaseActivity. Its back button
        // only finishes this screen.
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("孔洞信息详情");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        projectText = (TextView) findViewById(R.id.activity_hole_info_detail_projectText);
        idText = (TextView) findViewById(R.id.activity_hole_info_detail_idText);

        programmeText = (TextView) findViewById(R.id.activity_hole_info_detail_programmeText);
        setText = (TextView) findViewById(R.id.activity_hole_info_detail_setText);
        factoryText = (TextView) findViewById(R.id.activity_hole_info_detail_factoryText);
        levelText = (TextView) findViewById(R.id.activity_hole_info_detail_levelText);
        roomnoText = (TextView) findViewById(R.id.activity_hole_info_detail_roomnoText);
        protectText = (TextView) findViewById(R.id.activity_hole_info_detail_protectText);

        typeText = (TextView) findViewById(R.id.activity_hole_info_detail_typeText);
        holelevelText = (TextView) findViewById(R.id.activity_hole_info_detail_holelevelText);
        holeProtectMeasureText  = (TextView) findViewById(R.id.activity_hole_info_detail_holeprotectmeasureText);
        dropheightText = (TextView) findViewById(R.id.activity_hole_info_detail_dropheightText);
        sizeText = (TextView) findViewById(R.id.activity_hole_info_detail_sizeText);
        statusText = (TextView) findViewById(R.id.activity_hole_info_detail_statusText);

        managerText = (TextView) findViewById(R.id.activity_hole_info_detail_managerText);
        teamText = (TextView) findViewById(R.id.activity_hole_info_detail_teamText);
        periodText = (TextView) findViewById(R.id.activity_hole_info_detail_periodText);
        lastcheckdateText = (TextView) findViewById(R.id.activity_hole_info_detail_lastcheckdateText);
        nextcheckdateText = (TextView) findViewById(R.id.activity_hole_info_detail_nextcheckdateText);
    }

    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        // Shared base parameters from App; this request adds only holeinfono to them.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("holeinfono", holeinfoNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHoleInfoDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // On a false or missing result the server's msg is shown as a toast; optString
                    // gives "" when msg is absent.
                    if (!"true".equals(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("msg"));
                    } else {
                        // optString returns "" for any missing key, so an absent field shows blank
                        // instead of throwing.
                        projectText.setText(jsonObject.optString("projectcstname"));
                        idText.setText(jsonObject.optString("holeinfoid"));
                        programmeText.setText(jsonObject.optString("projectname"));
                        setText.setText(jsonObject.optString("set"));
                        factoryText.setText(jsonObject.optString("factory"));
                        levelText.setText(jsonObject.optString("level"));
                        roomnoText.setText(jsonObject.optString("roomno"));
                        // The four coded fields (protection type, hole type, hole level and
                        // status) go through SplitUtil.getNameBy1 before display; the other fields
                        // are shown as received.
                        protectText.setText(SplitUtil.getNameBy1(jsonObject.optString("holeprotectiontype")));

                        typeText.setText(SplitUtil.getNameBy1(jsonObject.optString("holetype")));
                        holelevelText.setText(SplitUtil.getNameBy1(jsonObject.optString("holelevel")));
                        holeProtectMeasureText.setText(jsonObject.optString("protectmeasurename"));
                        dropheightText.setText(jsonObject.optString("dropheight"));
                        sizeText.setText(jsonObject.optString("holesize"));
                        statusText.setText(SplitUtil.getNameBy1(jsonObject.optString("holestatus")));

                        managerText.setText(jsonObject.optString("managername"));
                        teamText.setText(jsonObject.optString("managerteamname"));
                        periodText.setText(jsonObject.optString("checkperiod"));
                        // Both check dates are shown as the server's strings, with no parsing or
                        // formatting.
                        lastcheckdateText.setText(jsonObject.optString("lastcheckdate"));
                        nextcheckdateText.setText(jsonObject.optString("nextcheckdate"));
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON is only logged, and the views keep whatever
                    // the layout gave them.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows a toast and leaves every field as it was.
                Utils.toast("网络请求失败");
            }
        });
    }
}
