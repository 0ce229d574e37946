/*
 * Records working hours for one person against a daily report, identified by the taskdailyNo
 * extra. On start it posts that number to FindRwdrbForRygstb and shows the returned report id and
 * fill-in date. The person comes from a code scan in CaptureActivity, and the report type and
 * hours are picked in SelectForeignActivity; each result returns through onActivityResult as a
 * code field plus a label. The title bar's save button checks that all three codes are set, then
 * posts them with the report number and date as one JSON message to SaveEmpGsTb.
 */
package net.telvonix.mobileZhhx.activity.persondevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.TwoInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONObject;

public class PersonDevicePersonActivity extends BaseActivity implements View.OnClickListener {
    public TextView persondeviceperson_rbbh,persondeviceperson_tbrq, persondeviceperson_ry,persondeviceperson_sblx, persondeviceperson_sbgs;
    public Button persondeviceperson_scan;
    /**
     * These code fields are what save sends. The type and hours defaults match the labels that
     * initView writes, so saving without opening either picker sends 00 and 8. ryNo starts empty,
     * so a person must be scanned before save passes isDataValid.
     */
    String taskdailyNo =""; //日报编号
    String ryNo ="";     //人员编号
    String sblxNo ="00"; //上报类型编号
    String sbgsNo ="8";  //上报工时编号
    /**
     * Request codes that let onActivityResult tell which picker returned.
     */
    private static final int CAPTURE = 1;
    private static final int SBLX = 2;
    private static final int SBGS = 3;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persondeviceperson_activity_layout);
        initView();
        initData();
	}


	private void initData() {
        Intent intent = getIntent();
        taskdailyNo = intent.getStringExtra("taskdailyNo");
        getDetailInfo(taskdailyNo);
	}

    private void initView() {
        initTitleView("人员工时填报");
        // The title bar's refresh button is relabelled and used as the save action.
        mTitleView.setRefreshButtonText("保存");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                saveEmpGsTb();
            }
        });

        persondeviceperson_rbbh =(TextView)findViewById(R.id.persondeviceperson_rbbh);
        persondeviceperson_tbrq =(TextView)findViewById(R.id.persondeviceperson_tbrq);
        persondeviceperson_ry =(TextView)findViewById(R.id.persondeviceperson_ry);
        persondeviceperson_sblx =(TextView)findViewById(R.id.persondeviceperson_sblx);
        persondeviceperson_sbgs =(TextView)findViewById(R.id.persondeviceperson_sbgs);
        persondeviceperson_sblx.setOnClickListener(this);
        persondeviceperson_sbgs.setOnClickListener(this);
        persondeviceperson_scan =(Button)findViewById(R.id.persondeviceperson_scan);
        persondeviceperson_scan.setOnClickListener(this);
        persondeviceperson_sblx.setText("正常上班");
        persondeviceperson_sbgs.setText("8");
    }

    private void getDetailInfo(String taskdailyNo) {
        // The dialog is closed in both callbacks, so it stays up until the request finishes,
        // whether it succeeds or fails.
        showProgressDialog(getResources().getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgNo", "2");
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("taskdailyNo", taskdailyNo);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("FindRwdrbForRygstb"), params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                closeProgressDialog();
                Utils.showCustomToast(mActivity, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                closeProgressDialog();
                parseResult(info.result);
            }

        });
    }

    /**
     * A missing rbId or tbDat key makes getString throw and shows the templet_save_fail message.
     * The date set here is what later requests send as tbDate, both to the pickers and on save.
     */
    private void parseResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            persondeviceperson_rbbh.setText(object.getString("rbId"));
            persondeviceperson_tbrq.setText(object.getString("tbDat"));
            } catch (Exception e) {
            Utils.showCustomToast(mActivity,R.string.templet_save_fail);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // One intent is prepared for all three buttons. SelectForeignActivity posts usrIds and
        // tbDate, then reads the vals array of the reply. It maps each element's key field to no
        // and its val field to name, and these return as the no and name result extras. No page
        // parameter is passed, so the picker does not page.
        Intent intent = new Intent();
        intent.setClass(this, SelectForeignActivity.class);

        ArrayList<TwoInfo> requestParams = new ArrayList<TwoInfo>();
        requestParams.add(new TwoInfo("usrIds", App.ctx.getUserId_2()));
        requestParams.add(new TwoInfo("tbDate", persondeviceperson_tbrq.getText().toString()));

        ArrayList<TwoInfo> responseParams = new ArrayList<TwoInfo>();
        responseParams.add(new TwoInfo("no", "key"));
        responseParams.add(new TwoInfo("name", "val"));

        intent.putExtra("rows", "vals");//封装返回的json一层的信息
        intent.putParcelableArrayListExtra("response_params", responseParams);

        switch (view.getId()) {
            case R.id.persondeviceperson_sblx:// 上报类型选择
                intent.putParcelableArrayListExtra("request_params", requestParams);
                intent.putExtra("request_action", "ShangbaoTYPchoose");
                this.startActivityForResult(intent, SBLX);
                break;
            case R.id.persondeviceperson_sbgs:// 上报工时选择
                // sblxNo defaults to 00, so this only blocks when a type pick returned no no
                // extra.
                if (TextUtils.isEmpty(sblxNo)) {
                    Utils.showCustomToast(mActivity, "请先选择上报类型！");
                } else {
                    // The hours list is requested for the type chosen at the moment of the click.
                    requestParams.add(new TwoInfo("tbTyp", sblxNo));
                    intent.putParcelableArrayListExtra("request_params", requestParams);
                    intent.putExtra("request_action", "ShangbaoGSchoose");
                    this.startActivityForResult(intent, SBGS);
                }
                break;
            case R.id.persondeviceperson_scan: //扫码
                // The scanner reuses the same intent with its class swapped, so the picker extras
                // travel along too. It is also told the launching screen and given the service
                // name FindEmpInforByEwm.
                intent.setClass(this, CaptureActivity.class);
                intent.putExtra("from_activity", "PersonDevicePersonActivity");
                intent.putExtra("service", "FindEmpInforByEwm");
                this.startActivityForResult(intent, CAPTURE);
                break;
            default:
                break;
        }
	}

    /**
     * Builds the save payload from the current fields. A failure while putting is only logged, and
     * whatever was filled in so far is still returned.
     */
    private String objectToJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("taskdailyNo", taskdailyNo);
            object.put("tbDate", persondeviceperson_tbrq.getText().toString());
            object.put("tbUsrId", ryNo);
            object.put("tbType", sblxNo);
            object.put("tbHours", sbgsNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void saveEmpGsTb(){
        if(isDataValid()){
            showProgressDialog(getResources().getString(R.string.templet_check));
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("msg", objectToJson());
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("SaveEmpGsTb"), params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    closeProgressDialog();
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    closeProgressDialog();
                    try {
                        String result = info.result;
                        // reObject is not read further. Parsing it only makes a non-JSON reply
                        // throw into the catch, which logs without a toast. Success is judged by
                        // the raw text containing true anywhere, and only then does the screen
                        // close.
                        JSONObject reObject = new JSONObject(result);
                        if(info.result.contains("true")){
                            Utils.showCustomToast(mActivity, "人员工时填报成功");
                            finish();
                        }else{
                            Utils.showCustomToast(mActivity, "人员工时填报失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private boolean isDataValid(){
        // TextUtils.isEmpty treats null as empty, so a picker or scan result without its no or id
        // extra also fails here.
        if(TextUtils.isEmpty(ryNo)||TextUtils.isEmpty(sblxNo)||TextUtils.isEmpty(sbgsNo)){
            Utils.showCustomToast(mActivity, "请将必填信息填写完整");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 处理 不同 按钮选择 的返回结果
        // When data is null, or the result is not RESULT_OK, the current codes and labels stay
        // unchanged.
        if(data != null) {
            if (resultCode == RESULT_OK && requestCode == CAPTURE) {
                // The id becomes ryNo, which save sends as tbUsrId; name is only displayed.
                ryNo = data.getStringExtra("id");
                persondeviceperson_ry.setText(data.getStringExtra("name"));
            } else if (resultCode == RESULT_OK && requestCode == SBLX) {
                sblxNo = data.getStringExtra("no");
                persondeviceperson_sblx.setText(data.getStringExtra("name"));
            } else if (resultCode == RESULT_OK && requestCode == SBGS) {
                sbgsNo  = data.getStringExtra("no");
                persondeviceperson_sbgs.setText(data.getStringExtra("name"));
            }
        }
    }
}
