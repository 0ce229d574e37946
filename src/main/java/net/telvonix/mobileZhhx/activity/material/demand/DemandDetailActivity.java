/*
 * Shows one demand plan: a list header with its id and description, and one card per detail item
 * below it. Callers start it through goMyActivity, which puts the demand number in the intent.
 * onCreate reads that number, builds the views, then posts it to the getDemandPlanDetail endpoint.
 * The reply fills the header's text fields and hands the parsed rows to DemandDetailListAdapter,
 * so initView must run before getDetail for those fields and the adapter to exist.
 */
package net.telvonix.mobileZhhx.activity.material.demand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import net.telvonix.mobileZhhx.view.HeaderLayout;

import org.json.JSONObject;

import java.util.List;

public class DemandDetailActivity extends BaseActivity {

    /**
     * Intent extra key shared by goMyActivity and onCreate; both sides must use this same constant
     * or demandno arrives as null.
     */
    private static final String KEY_DEMAND_NO = "key_demand_no";
    private static final String TAG = "DemandDetailActivity";

    private ListView listView;
    private DemandDetailListAdapter listAdapter;
    private TextView demandIdTxt;
    private TextView demandDescTxt;

    private String demandno;

    public static void goMyActivity(Activity activity, String demandno) {
        Intent intent = new Intent(activity, DemandDetailActivity.class);
        intent.putExtra(KEY_DEMAND_NO, demandno);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_detail);
        demandno = getIntent().getStringExtra(KEY_DEMAND_NO);
        initView();
        getDetail();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("需求计划详情");
        headerLayout.showLeftBackButton();
        listView = (ListView) findViewById(R.id.good_form_listview);
        View header_view = initListHeader();
        // The header is added before setAdapter, an order that older Android versions require for
        // addHeaderView; the ListView then keeps it out of the adapter's positions.
        listView.addHeaderView(header_view);
        listAdapter = new DemandDetailListAdapter(this);
        listView.setAdapter(listAdapter);
    }

    /**
     * 表头信息
     */
    private View initListHeader() {
        // Inflated without a parent, so the root layout params from XML are not applied; the two
        // text views are kept in fields so the network callback can fill them.
        View view = getLayoutInflater().inflate(R.layout.demand_info_header_layout, null);
        demandIdTxt = (TextView) view.findViewById(R.id.demand_info_id_text);
        demandDescTxt = (TextView) view.findViewById(R.id.demand_info_desc_text);
        return view;
    }

    private void getDetail() {
        HttpUtils client = new HttpUtils();
        // Starts from the parameters App.ctx.getParams_2 returns and adds only the demand number.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("demandno", demandno);
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getDemandPlanDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject reObject = new JSONObject(responseInfo.result);
                    String result = reObject.optString("result");
                    // Only a result of exactly "success" fills the screen; any other value,
                    // including a missing key, shows the server's message instead.
                    if ("success".equals(result)){
                        demandIdTxt.setText(reObject.optString("demandid"));
                        demandDescTxt.setText(reObject.optString("demanddesc"));
                        // Rows are read as a raw JSON string and parsed by fastjson into beans;
                        // setData treats a null list as empty.
                        String jarray = reObject.optString("rows");
                        List<DemandDetailBean> list = JSON.parseArray(jarray,DemandDetailBean.class);
                        listAdapter.setData(list);
                    }else {
                        Utils.toast(reObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }
        });
    }

}
