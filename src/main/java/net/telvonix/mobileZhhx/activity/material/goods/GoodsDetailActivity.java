/*
 * Shows the stock details of one goods record, identified by a uuid passed in the launch intent.
 * onCreate reads the uuid and binds the fourteen TextViews in initView. getDetail then posts the
 * uuid to the getGoodsInfo endpoint and copies each field of a successful JSON reply into its
 * TextView. Both the title back button and the hardware back key open CaptureActivity, tagged with
 * this activity's name, and then finish this screen.
 */
package net.telvonix.mobileZhhx.activity.material.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity {

    /**
     * Extra key written by goMyActivity and read in onCreate; both must use this constant for the
     * uuid to arrive.
     */
    private static final String KEY_UUID = "key_uuid";

    private TextView projectText;
    private TextView goodsnamText;
    private TextView goodsidText;
    private TextView goodsspecText;
    private TextView textureText;
    private TextView unitnamText;
    private TextView gradeText;
    private TextView currentnumText;
    private TextView firstnumText;
    private TextView secondnumText;
    private TextView thirdnumText;
    private TextView fournumText;
    private TextView fivenumText;
    private TextView sixnumText;

    /**
     * Read from the launch intent in onCreate and sent as the only record-specific parameter of
     * getDetail.
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // The uuid must be read before getDetail runs. initView must also run first, because the
        // request callback writes into the TextViews it binds.
        uuid = getIntent().getStringExtra(KEY_UUID);
        initView();
        getDetail();
    }

    /**
     * Static entry point for other screens, so the uuid always travels under KEY_UUID.
     */
    public static void goMyActivity(Activity context, String uuid) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(KEY_UUID, uuid);
        context.startActivity(intent);
    }

    /**
     * Binds the title bar and each field TextView. The id-to-field pairing here decides which view
     * shows which JSON key, since getDetail writes by field.
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("库存信息");
        // Going back from the title bar returns to the scanner rather than the previous screen:
        // CaptureActivity is started, then this screen finishes.
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                goCapture();
                finish();
            }
        });

        projectText = (TextView) findViewById(R.id.activity_goods_detail_projectText);
        goodsidText = (TextView) findViewById(R.id.activity_goods_detail_idText);
        goodsnamText = (TextView) findViewById(R.id.activity_goods_detail_goodsnamText);
        goodsspecText = (TextView) findViewById(R.id.activity_goods_detail_goodsspecText);
        textureText = (TextView) findViewById(R.id.activity_goods_detail_textureText);
        unitnamText = (TextView) findViewById(R.id.activity_goods_detail_unitnamText);

        gradeText = (TextView) findViewById(R.id.activity_goods_detail_gradeText);
        currentnumText = (TextView) findViewById(R.id.activity_goods_detail_currentnumText);

        firstnumText = (TextView) findViewById(R.id.activity_goods_detail_firstnumText);
        secondnumText = (TextView) findViewById(R.id.activity_goods_detail_secondnumText);
        thirdnumText = (TextView) findViewById(R.id.activity_goods_detail_thirdnumText);
        fournumText = (TextView) findViewById(R.id.activity_goods_detail_fournumText);
        fivenumText = (TextView) findViewById(R.id.activity_goods_detail_fivenumText);
        sixnumText = (TextView) findViewById(R.id.activity_goods_detail_sixnumText);

    }

    /**
     * Shows a progress dialog, then posts the uuid, added to the base parameters from getParams_2,
     * to the getGoodsInfo URL. Both callbacks close the dialog before doing anything else.
     */
    private void getDetail() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("uuid", uuid);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getGoodsInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The reply counts as success only when its "result" string is exactly
                    // "success". Any other value, including a missing key, shows the server's
                    // "message" as a toast and leaves the fields unchanged.
                    if (!"success".equals(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("message"));
                    } else {
                        // optString yields an empty string for an absent key, so a missing field
                        // leaves its view blank instead of throwing.
                        projectText.setText(jsonObject.optString("proname"));
                        goodsidText.setText(jsonObject.optString("goodsid"));
                        goodsnamText.setText(jsonObject.optString("goodsnam"));
                        goodsspecText.setText(jsonObject.optString("goodsspec"));
                        textureText.setText(jsonObject.optString("texture"));
                        unitnamText.setText(jsonObject.optString("unitnam"));
                        gradeText.setText(jsonObject.optString("grade"));
                        currentnumText.setText(jsonObject.optString("currentnum"));
                        firstnumText.setText(jsonObject.optString("firstnum"));
                        secondnumText.setText(jsonObject.optString("secondnum"));
                        thirdnumText.setText(jsonObject.optString("thirdnum"));
                        fournumText.setText(jsonObject.optString("fournum"));
                        fivenumText.setText(jsonObject.optString("fivenum"));
                        sixnumText.setText(jsonObject.optString("sixnum"));
                    }

                } catch (Exception e) {
                    // Parse errors are logged and a toast is shown. The fields stay empty.
                    e.printStackTrace();
                    Utils.toast("数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                // On a network failure the fields stay empty; no retry is attempted.
                Utils.toast("网络请求失败");
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the title back button: start the scanner,
        // then finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goCapture();
            finish();
        }
        // Returns false for every key code, including back after finish, and the superclass
        // onKeyDown is not called.
        return false;
    }

    /**
     * Marks the intent with "from_activity" set to this class's name, so the scanner screen
     * receives where it was opened from.
     */
    private void goCapture() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        intent.putExtra("from_activity", "GoodsDetailActivity");
        startActivity(intent);
    }

}
