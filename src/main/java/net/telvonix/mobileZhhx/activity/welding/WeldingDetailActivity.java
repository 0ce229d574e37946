/*
 * Shows the full record of one welding machine, identified by the elcno string extra on the
 * launching intent. onCreate binds eighteen TextViews, then getWeldingInfo posts orgno, userid and
 * elcno to the getElcWeldingInfo endpoint. The success callback passes the raw body to updateView,
 * which copies one JSON field into each view. No data is kept beyond the views, and nothing
 * reloads after the first request.
 */
package net.telvonix.mobileZhhx.activity.welding;

import android.os.Bundle;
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

import org.json.JSONObject;

/**
 * 电焊机详情界面
 */
public class WeldingDetailActivity extends BaseActivity {

    /**
     * Each view below shows one flat field of the detail response; the JSON key for each one is
     * chosen in updateView.
     */
    private TextView elcIdTextView;
    private TextView elcNamTextView;
    private TextView childIdTextView;
    private TextView elcSpecTextView;
    private TextView elcPowTextView;
    private TextView elcAbleTextView;
    private TextView elcMakerTextView;
    private TextView outIdTextView;
    private TextView makeDtmTextView;
    private TextView purUserTextView;
    private TextView yearTotalTextView;
    private TextView yearUsedTextView;
    private TextView firstDptTextView;
    private TextView baseDptTextView;
    private TextView elcStaTextView;
    private TextView inDtmTextView;
    private TextView noteDtmTextView;
    private TextView nextDtmTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welding_detail);
        initView();
        // initView must run before the request, because updateView writes into the fields that
        // initView assigns.
        getWeldingInfo(getIntent().getStringExtra("elcno"));
    }

    private void initView() {
        initTitleView(R.string.welding_detail_title);
        elcIdTextView = (TextView) findViewById(R.id.elc_id_text);
        elcNamTextView = (TextView) findViewById(R.id.elc_nam_text);
        childIdTextView = (TextView) findViewById(R.id.child_id_text);
        elcSpecTextView = (TextView) findViewById(R.id.elc_spec_text);
        elcPowTextView = (TextView) findViewById(R.id.elc_power_text);
        elcAbleTextView = (TextView) findViewById(R.id.elc_able_text);
        elcMakerTextView = (TextView) findViewById(R.id.elc_maker_text);
        outIdTextView = (TextView) findViewById(R.id.out_id_text);
        makeDtmTextView = (TextView) findViewById(R.id.make_dtm_text);
        purUserTextView = (TextView) findViewById(R.id.pur_user_text);
        yearTotalTextView = (TextView) findViewById(R.id.year_total_text);
        yearUsedTextView = (TextView) findViewById(R.id.year_used_text);
        firstDptTextView = (TextView) findViewById(R.id.first_depart_text);
        baseDptTextView = (TextView) findViewById(R.id.base_depart_text);
        elcStaTextView = (TextView) findViewById(R.id.elc_sta_text);
        inDtmTextView = (TextView) findViewById(R.id.in_dtm_text);
        noteDtmTextView = (TextView) findViewById(R.id.note_dtm_text);
        nextDtmTextView = (TextView) findViewById(R.id.next_dtm_text);
    }

    /** 获取电焊机详情 */
    private void getWeldingInfo(String elcno) {
        // The progress dialog is opened here and closed by whichever callback runs.
        showProgressDialog(getResources().getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The organisation and user ids come from the application-wide App.ctx, the same source
        // the list screen uses for its request.
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("elcno", elcno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getElcWeldingInfo"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        Utils.showCustomToast(getApplicationContext(), R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        closeProgressDialog();
                        updateView(arg0.result);
                    }
                });
    }

    /** 更新界面 */
    private void updateView(String result) {
        System.out.println("welding detail is " + result);
        try {
            JSONObject object = new JSONObject(result);
            // Fields are read from the top level of the response, beside result, not from a nested
            // object; optString gives an empty string for an absent key, so a missing field leaves
            // its view blank.
            if ("success".equals(object.optString("result"))) {
                elcIdTextView.setText(object.optString("elc_id"));
                elcNamTextView.setText(object.optString("elc_nam"));
                childIdTextView.setText(object.optString("child_id"));
                elcSpecTextView.setText(object.optString("elc_spec"));
                elcPowTextView.setText(object.optString("elc_power"));
                elcAbleTextView.setText(object.optString("elc_able"));
                elcMakerTextView.setText(object.optString("elc_maker"));
                outIdTextView.setText(object.optString("out_id"));
                makeDtmTextView.setText(object.optString("make_dtm"));
                purUserTextView.setText(object.optString("purchase_user"));
                yearTotalTextView.setText(object.optString("year_total"));
                yearUsedTextView.setText(object.optString("year_used"));
                firstDptTextView.setText(object.optString("first_depart"));
                baseDptTextView.setText(object.optString("base_depart"));
                elcStaTextView.setText(object.optString("elc_sta"));
                inDtmTextView.setText(object.optString("in_dtm"));
                noteDtmTextView.setText(object.optString("note_dtm"));
                // The next check date is read from next_note_dtm, a key that differs from the
                // view's id.
                nextDtmTextView.setText(object.optString("next_note_dtm"));
            } else {
                // A response whose result is not success leaves every view blank and only shows a
                // toast.
                Utils.showCustomToast(getApplicationContext(), "请求失败");
            }
        } catch (Exception e) {
            // A body that is not valid JSON is only printed, with no toast, so the screen stays
            // empty.
            e.printStackTrace();
        }
    }
}
