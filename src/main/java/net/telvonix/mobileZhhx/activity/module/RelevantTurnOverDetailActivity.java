/*
 * Shows one template turnover record handed over by the list screen, fills its fields from a
 * detail request, and lets the user submit it with a check time. onCreate reads the
 * RelevantTurnOverInfo extra, binds the views, then requests details by turnover_no; parseResult
 * writes the reply into the bound views. The check time can come from the reply, be typed, or be
 * replaced by a scan result through onActivityResult. The title bar button posts turnover_no, the
 * user id and the check time, and on a reply containing "true" the activity returns RESULT_OK and
 * closes.
 */
package net.telvonix.mobileZhhx.activity.module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.RelevantTurnOverInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONObject;

public class RelevantTurnOverDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the toast from the last failed detail request so a new request or onPause can cancel
     * it; toasts shown through Utils are not tracked here.
     */
    private Toast myToast = null;
    private TextView turnoverdetail_turnover_id,turnoverdetail_pro_nam,turnoverdetail_unit_nam,turnoverdetail_facbuld_nam,turnoverdetail_elevation_nam,turnoverdetail_templet_id,turnoverdetail_code_id,turnoverdetail_code_nam,turnoverdetail_code_spec,turnoverdetail_create_usr,turnoverdetail_create_dtm;
    /**
     * Editable check time; its text at submit time is what commitTurnOver posts, whether it came
     * from the detail reply, from a scan, or from the user.
     */
    private EditText turnoverdetail_check_dtm;
    private Button scanBtn;
    private static final int RELEVANT_SCAN=10;
    /**
     * Record passed in by the list screen; its turnover_no keys the detail request, the submit and
     * the scan launch, so all three rely on this extra being present.
     */
    private RelevantTurnOverInfo turnoverInfo = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relevantturnoverdetail_activity);
        turnoverInfo = getIntent().getParcelableExtra("RelevantTurnOverInfo");
        initHeaderView();
        initView();
        // Runs after initView because the reply handler writes straight into the bound views.
        getTurnOverDetial(turnoverInfo.turnover_no);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending failure toast so it does not stay on screen after the user leaves.
        if(myToast != null)
            myToast.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever its request code, replaces the check time with the result's
        // check_dtm extra, such as the one returned by the scan screen started from onClick.
        if(resultCode == RESULT_OK){
            turnoverdetail_check_dtm.setText(data.getStringExtra("check_dtm"));
        }
    }

    private void initView(){
        turnoverdetail_turnover_id = (TextView)findViewById(R.id.turnoverdetail_turnover_id);
        turnoverdetail_pro_nam = (TextView)findViewById(R.id.turnoverdetail_pro_nam);
        turnoverdetail_unit_nam = (TextView)findViewById(R.id.turnoverdetail_unit_nam);
        turnoverdetail_facbuld_nam = (TextView)findViewById(R.id.turnoverdetail_facbuld_nam);
        turnoverdetail_elevation_nam = (TextView)findViewById(R.id.turnoverdetail_elevation_nam);
        turnoverdetail_templet_id = (TextView)findViewById(R.id.turnoverdetail_templet_id);
        turnoverdetail_code_id = (TextView)findViewById(R.id.turnoverdetail_code_id);
        turnoverdetail_code_nam = (TextView)findViewById(R.id.turnoverdetail_code_nam);
        turnoverdetail_code_spec = (TextView)findViewById(R.id.turnoverdetail_code_spec);
        turnoverdetail_create_usr = (TextView)findViewById(R.id.turnoverdetail_create_usr);
        turnoverdetail_create_dtm = (TextView)findViewById(R.id.turnoverdetail_create_dtm);
        turnoverdetail_check_dtm = (EditText)findViewById(R.id.turnoverdetail_check_dtm);
        scanBtn=(Button)findViewById(R.id.detail_scan);
        scanBtn.setOnClickListener(this);
    }

    private void initHeaderView(){
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("周转详情");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        // The title bar's refresh button is relabelled as the accept action and triggers the
        // submit instead of a reload.
        mTitleView.setRefreshButtonText("验收");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                commitTurnOver();
            }
        });
    }

    /**
     * 获取周转详情
     * */
    private void getTurnOverDetial(String turnover_no){
        // Dismisses a failure toast left from an earlier attempt before a new request starts.
        if(myToast != null)
            myToast.cancel();
        HttpUtils httpUtils = new HttpUtils();
        String url = App.ctx.getUrl("getTurnOverDetial")+"?turnover_no="+turnover_no;
        Log.e("url",url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                closeProgressDialog();
                myToast = Toast.makeText(RelevantTurnOverDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                myToast.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.i("RelevantTurnOverDetailActivity","--result--:" + responseInfo.result);
                parseResult(responseInfo.result);
            }
        });
    }

    /**
     * Missing keys show as empty text. If the body is not valid JSON, every field keeps its
     * previous text and a toast is shown.
     */
    private void parseResult(String result) {

        try {
            JSONObject object = new JSONObject(result);
            turnoverdetail_turnover_id.setText(object.optString("turnover_id",""));
            turnoverdetail_pro_nam.setText(object.optString("pro_nam",""));
            turnoverdetail_unit_nam.setText(object.optString("unit_nam",""));
            turnoverdetail_facbuld_nam.setText(object.optString("facbuld_nam",""));
            turnoverdetail_elevation_nam.setText(object.optString("elevation_nam",""));
            turnoverdetail_templet_id.setText(object.optString("templet_id",""));
            turnoverdetail_code_id.setText(object.optString("code_id",""));
            turnoverdetail_code_nam.setText(object.optString("code_nam",""));
            turnoverdetail_code_spec.setText(object.optString("code_spec",""));
            turnoverdetail_create_usr.setText(object.optString("create_usr",""));
            turnoverdetail_create_dtm.setText(object.optString("create_dtm",""));
            // optString without a fallback still yields empty text for a missing key, so the
            // length check below never sees null.
            String chkDtm = object.optString("check_dtm");
            // Keeps only the first ten characters of a longer value, e.g. a 19-character value
            // becomes its first 10; values of ten characters or fewer, including empty text, pass
            // through unchanged.
            if (!TextUtils.isEmpty(chkDtm) && chkDtm.length() > 9) chkDtm = chkDtm.substring(0,10);
            turnoverdetail_check_dtm.setText(chkDtm);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.toast(R.string.request_failed);
        }
    }

    private void commitTurnOver(){
        // The dialog stays up until one of the two callbacks closes it.
        showProgressDialog("正在校验信息...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("turnover_no",turnoverInfo.turnover_no);
        params.addBodyParameter("userId", App.ctx.getUserId_2());
        // Posts whatever the check time field holds now, so a scanned or edited value overrides
        // the one loaded from the server.
        params.addBodyParameter("check_dtm",turnoverdetail_check_dtm.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("commitTurnOver"), params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                closeProgressDialog();
                Utils.showCustomToast(RelevantTurnOverDetailActivity.this,R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Success is decided by the substring "true" appearing anywhere in the body,
                // without parsing it as JSON.
                if(responseInfo.result.contains("true"))  {
                    Utils.showCustomToast(RelevantTurnOverDetailActivity.this,"模板周转验证成功");
                    // RESULT_OK makes RelevantTurnOverListActivity reload its first page once this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
                else
                    Utils.showCustomToast(RelevantTurnOverDetailActivity.this,"模板周转验证失败,请扫码获取验收时间");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.detail_scan:
                // Starts the scan screen for a result, telling it the caller and which turnover_no
                // the scan belongs to; the check time comes back through onActivityResult.
                Intent intent=new Intent(this,CaptureActivity.class);
                intent.putExtra("from_activity","RelevantTurnOverDetailActivity");
                intent.putExtra("turnover_no",turnoverInfo.turnover_no);
                startActivityForResult(intent,RELEVANT_SCAN);
                break;
        }
    }
}
