/*
 * Loads one room record from the server by its key and shows each returned field, and for two
 * status codes adds a title-bar button that asks the server to create a transfer document and then
 * opens the transfer screen. goMyActivity puts the key and status code into the Intent, and
 * onCreate reads them back. initView binds the views and picks the button from the status code,
 * and getDetail fills the views once the response arrives. The type chosen in initView is kept in
 * a field and read later by getCreateTransfer, whose result key is stored in bean before
 * navigation.
 */
package net.telvonix.mobileZhhx.activity.room;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import net.telvonix.mobileZhhx.activity.room_transfer.add.RoomTransAddActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONObject;

/**
 * 房间信息详情
 */
public class RoomInfoDetailActivity extends BaseActivity {

    private static final String KEY_HOLE_INFO_NO = "key_hole_info_no";

    /**
     * Puts both values into the Intent as extras; statusno has to be non-null, because initView
     * calls equals on it as soon as the screen is created.
     */
    public static void goMyActivity(Activity activity, String pkvalue, String statusno) {
        Intent intent = new Intent(activity, RoomInfoDetailActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("statusno", statusno);
        activity.startActivity(intent);
    }


    /**
     * statusno arrives from the Intent and only decides which title-bar button is set up; pkvalue
     * is the room key sent to both server calls.
     */
    private String statusno;
    /**
     * Stays an empty string unless initView sees status "00" or "13"; getCreateTransfer sends it
     * as the type parameter.
     */
    private String type = "";
    private String pkvalue;

    private TextView statusText;
    private TextView projectcstnameText;
    private TextView projectnameText;
    private TextView setText;
    private TextView factoryText;
    private TextView levelText;
    private TextView qytxtText;
    private TextView roomnoText;
    private TextView sfgjflgText;
    private TextView sfjaflgText;
    private TextView jhyjzxdtmText;
    private TextView sjyjzxdtmText;
    private TextView jhyjazdtmText;
    private TextView sjyjazdtmText;
    private TextView fyjflgText;
    private TextView yjfjnotText;
    private TextView bzrusrnameText;
    private TextView bzcstnameText;
    private TextView bzdtmText;

    //生成移交单需要的对象
    CreateTransferBean bean = new CreateTransferBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView runs, or every findViewById there returns null.
        setContentView(R.layout.activity_room_info_detail);
        // Both extras are read before initView, because initView branches on statusno and
        // getDetail sends pkvalue.
        pkvalue = getIntent().getStringExtra("pkvalue");
        statusno = getIntent().getStringExtra("statusno");

        initView();
        // The detail request starts only after initView has bound the text views, so the
        // asynchronous callback always has views to fill.
        getDetail();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("房间信息详情");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        //根据状态不同显示右上角按钮
        if (statusno.equals("00")) {
            // Status "00" maps to type "0" and status "13" to type "1"; for any other status no
            // button text or listener is set and type stays empty.
            type = "0";//交装
            mTitleView.setRefreshButtonText("生成交装");
            mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                @Override
                public void onClick(View titlebutton) {
                    // Asks for confirmation first; the negative button has a null listener, so it
                    // only closes the dialog, and only the positive button sends the create
                    // request.
                    new AlertDialog.Builder(mActivity)
                            .setMessage("已生成交装移交单，是否跳转?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getCreateTransfer();
                                }
                            })
                            .show();
                }
            });
        } else if (statusno.equals("13")) {
            // Same flow as the "00" branch, differing only in the type value, the button label and
            // the dialog text.
            type = "1";//交钢
            mTitleView.setRefreshButtonText("生成交钢");
            mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                @Override
                public void onClick(View titlebutton) {
                    new AlertDialog.Builder(mActivity)
                            .setMessage("已生成交钢移交单，是否跳转?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getCreateTransfer();
                                }
                            })
                            .show();
                }
            });
        }

        // Each id must exist in activity_room_info_detail, or the matching field is null and the
        // later setText in getDetail throws inside the callback.
        statusText = (TextView) findViewById(R.id.activity_hole_info_detail_status);
        projectcstnameText = (TextView) findViewById(R.id.activity_hole_info_detail_projectcstname);
        projectnameText = (TextView) findViewById(R.id.activity_hole_info_detail_projectname);
        setText = (TextView) findViewById(R.id.activity_hole_info_detail_set);
        factoryText = (TextView) findViewById(R.id.activity_hole_info_detail_factory);
        levelText = (TextView) findViewById(R.id.activity_hole_info_detail_level);
        qytxtText = (TextView) findViewById(R.id.activity_hole_info_detail_qytxt);
        roomnoText = (TextView) findViewById(R.id.activity_hole_info_detail_roomno);
        sfgjflgText = (TextView) findViewById(R.id.activity_hole_info_detail_sfgjflg);
        sfjaflgText = (TextView) findViewById(R.id.activity_hole_info_detail_sfjaflg);
        jhyjzxdtmText = (TextView) findViewById(R.id.activity_hole_info_detail_jhyjzxdtm);
        sjyjzxdtmText = (TextView) findViewById(R.id.activity_hole_info_detail_sjyjzxdtm);
        jhyjazdtmText = (TextView) findViewById(R.id.activity_hole_info_detail_jhyjazdtm);
        sjyjazdtmText = (TextView) findViewById(R.id.activity_hole_info_detail_sjyjazdtm);
        fyjflgText = (TextView) findViewById(R.id.activity_hole_info_detail_fyjflg);
        yjfjnotText = (TextView) findViewById(R.id.activity_hole_info_detail_yjfjnot);
        bzrusrnameText = (TextView) findViewById(R.id.activity_hole_info_detail_bzrusrname);
        bzcstnameText = (TextView) findViewById(R.id.activity_hole_info_detail_bzcstname);
        bzdtmText = (TextView) findViewById(R.id.activity_hole_info_detail_bzdtm);

    }

    /**
     * 获取详情
     */
    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the shared parameter set that App.ctx provides and adds only the room key.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        // The call is asynchronous, so onCreate returns before any data is shown and the views
        // stay empty until onSuccess fills them.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getRoomInfoDetail"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Any result other than "success", including a missing result key, for
                            // which optString gives "", shows the server's msg and leaves every
                            // view unchanged.
                            if (!"success".equals(jsonObject.optString("result"))) {
                                Utils.toast(jsonObject.optString("msg"));
                            } else {
                                // Only the status is passed through SplitUtil.getNameBy1 before
                                // display; the other fields are shown as sent, and a missing key
                                // shows as empty text because optString returns "".
                                statusText.setText(SplitUtil.getNameBy1(jsonObject.optString("status")));//状态
                                projectcstnameText.setText(jsonObject.optString("projectcstname"));
                                projectnameText.setText(jsonObject.optString("projectname"));
                                setText.setText(jsonObject.optString("set"));
                                factoryText.setText(jsonObject.optString("factory"));
                                levelText.setText(jsonObject.optString("level"));
                                qytxtText.setText(jsonObject.optString("qytxt"));
                                roomnoText.setText(jsonObject.optString("roomno"));
                                sfgjflgText.setText(jsonObject.optString("sfgjflg"));
                                sfjaflgText.setText(jsonObject.optString("sfjaflg"));
                                jhyjzxdtmText.setText(jsonObject.optString("jhyjzxdtm"));
                                sjyjzxdtmText.setText(jsonObject.optString("sjyjzxdtm"));
                                jhyjazdtmText.setText(jsonObject.optString("jhyjazdtm"));
                                sjyjazdtmText.setText(jsonObject.optString("sjyjazdtm"));
                                fyjflgText.setText(jsonObject.optString("fyjflg"));
                                yjfjnotText.setText(jsonObject.optString("yjfjnot"));
                                bzrusrnameText.setText(jsonObject.optString("bzrusrname"));
                                bzcstnameText.setText(jsonObject.optString("bzcstname"));
                                bzdtmText.setText(jsonObject.optString("bzdtm"));

                            }
                        } catch (Exception e) {
                            // A malformed response is logged and a toast is shown. The screen
                            // stays blank.
                            e.printStackTrace();
                            Utils.toast(R.string.request_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        // On a transport failure only a toast appears; no retry is made and the
                        // views stay empty.
                        Utils.toast("网络请求失败");
                    }
                });
    }

    /**
     * 生成交装交钢
     */
    private void getCreateTransfer() {
        HttpUtils httpUtils = new HttpUtils();
        // Builds a new parameter set instead of using getParams_2, sending the user id, org
        // number, room key and the type chosen in initView.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("pkvalue", pkvalue);
        // Only reachable from the title-bar button, so type is "0" or "1" here, never the empty
        // default.
        params.addBodyParameter("type", type);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("createTransfer"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (!"success".equals(jsonObject.optString("result"))) {
                                Utils.toast(jsonObject.optString("msg"));
                            } else {
                                // The pkvalue read here is the key of the newly created transfer,
                                // not the room key held in the pkvalue field; it goes through bean
                                // and is handed to RoomTransAddActivity.jumpWtr.
                                bean.setPkvalue(jsonObject.optString("pkvalue"));
                                RoomTransAddActivity.jumpWtr(RoomInfoDetailActivity.this,
                                        bean.getPkvalue());
                            }
                        } catch (Exception e) {
                            // Unlike getDetail, a response that cannot be parsed here is only
                            // logged, so the user sees no message and stays on this screen.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        Utils.toast("网络请求失败");
                    }
                });
    }
}
