/*
 * Lists the current user's demand plans page by page and opens the detail screen for a tapped row.
 * onResume resets to page 1 and loads, so the list is fetched on first show and again on every
 * return from the detail screen. Pull-to-refresh does the same, and load-more advances page before
 * loading. loadData posts page and limit to getDemandList, and parseResult either replaces the
 * list on page 1 or appends to it. A failed or rejected request steps page back so the next
 * load-more retries that page.
 */
package net.telvonix.mobileZhhx.activity.material.demand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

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
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

import java.util.List;

public class DemandListActivity extends BaseActivity {

    private static final String TAG = "DemandListActivity";

    private XListView listView;

    private DemandListAdapter listAdapter;

    /**
     * 1-based; loadData sends whatever value it holds, so every path that changes it must do so
     * before calling loadData.
     */
    private int page = 1;
    private int limit = 20;

    public static void goMyActivity(Activity activity) {
        Intent intent = new Intent(activity, DemandListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_list);
        initView();
        initEvent();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("需求计划列表");
        headerLayout.showLeftBackButton();

        listView = (XListView) findViewById(R.id.activity_demand_listView);
        listAdapter = new DemandListAdapter(this);
        listView.setAdapter(listAdapter);
        // Load-more stays off until a reply reports a total larger than the rows held.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    private void initEvent(){
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not a data row, so position i maps to bean i-1; the bounds check
                // also ignores the empty placeholder, which sits at position 1 while beanList is
                // empty.
                if (i < 1 || i > listAdapter.beanList.size()) return;
                DemandListBean bean = listAdapter.beanList.get(i - 1);
                DemandDetailActivity.goMyActivity(DemandListActivity.this, bean.getDemandno());
            }
        });
    }

    private void loadData() {
        showProgressDialog("请求数据中");
        HttpUtils client = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");
        String userid = App.ctx.getUserId_2();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));

        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getDemandList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes the increment from onLoadMore; page 1 is never lowered to 0.
                if (page > 1) {
                    page--;
                }
                closeProgressDialog();
                // Both stop calls run whichever gesture started the request, since this callback
                // does not know which one did.
                listView.stopRefresh();
                listView.stopLoadMore();
                Utils.toast("请求服务器失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                parseResult(responseInfo.result);
            }
        });
    }

    private void parseResult(String result){
        // An empty body is ignored: no toast appears and the list stays as it was.
        if(!TextUtils.isEmpty(result)){
            try{
                JSONObject reObject = new JSONObject(result);
                String reString = reObject.optString("result");
                if("success".equals(reString)){
                    String jarray = reObject.optString("rows");
                    List<DemandListBean> list = JSON.parseArray(jarray,DemandListBean.class);
                    // Page 1 replaces the list, later pages append to it.
                    if (page == 1) {
                        listAdapter.beanList.clear();
                    }
                    listAdapter.addData(list);
                    // With total 45 and limit 20, pages 1, 2 and 3 leave 20, 40, then 45 rows, so
                    // load-more is on, on, then off. A missing total reads as 0, which turns
                    // load-more off.
                    listView.setPullLoadEnable(listAdapter.beanList.size() >= reObject.optInt("total") ? false : true);
                }else{
                    if (page > 1) {
                        page--;
                    }
                    Utils.toast("请求失败");
                }
            }catch (Exception e){
                // A parse failure keeps the current rows and only redraws them.
                e.printStackTrace();
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        loadData();
    }

}
