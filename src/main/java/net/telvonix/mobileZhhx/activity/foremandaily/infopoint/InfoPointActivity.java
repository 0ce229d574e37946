/*
 * Shows a paged list of job information points for the record given in the "pkvalue" intent extra.
 * Every fetch goes through getDataFromService with a 1-based page number and a page size of 15.
 * onResume and pull-to-refresh restart at page 1, load-more advances one page, and a failed
 * request or reply steps the page back. parseResult decodes the reply into rows for the adapter
 * and turns load-more on or off from the server's total.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.infopoint;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.ListEmptyFiller;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

/**
 * 工作信息点
 * =======================================
 */

public class InfoPointActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private XListView mListView;
    private InfoPointAdapter mAdapter;
    /**
     * Sent unchanged as the "pkvalue" body parameter of each request.
     */
    private String pkvalue = "";

    private List<InfoPointBean.Rows> rows = new ArrayList<>();
    /**
     * 1-based page last requested; onLoadMore raises it before the request, and the failure paths
     * lower it again.
     */
    private int page = 1;
    private int limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inforecord_list);
        pkvalue = getIntent().getStringExtra("pkvalue");

        initView();
        initEvent();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("作业信息点");

        mListView = (XListView) findViewById(R.id.activity_conrecord_listView);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);

        mAdapter = new InfoPointAdapter(this);
        mListView.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, mListView, "暂无数据");
    }

    private void initEvent() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDataFromService(page);
            }

            @Override
            public void onLoadMore() {
                page++;
                getDataFromService(page);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again on every return to the screen, so the list
        // is always refetched from page 1.
        page = 1;
        getDataFromService(page);
    }

    /**
     * 请求服务器
     */
    private void getDataFromService(int page) {
        // Both callbacks close this dialog and stop both pull indicators, whichever gesture
        // started the request.
        showProgressDialog("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userid", App.ctx.getUserId_2());
        requestParams.addBodyParameter("orgno", App.ctx.getOrgNo());
        requestParams.addBodyParameter("page", String.valueOf(page));
        requestParams.addBodyParameter("limit", String.valueOf(limit));
        requestParams.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getJobInfoPointDetail"), requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                        closeProgressDialog();
                        parseResult(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                        closeProgressDialog();
                        // Here page is the method's parameter, captured by the callback, so the
                        // field is reset from the page that failed: a failed request for page 3
                        // leaves the field at 2, and the next load-more asks for 3 again.
                        if (page > 1) InfoPointActivity.this.page = page - 1;
                        Utils.toast("请求失败");
                    }
                });
    }

    private void parseResult(String result) {
        // An empty reply does nothing: no toast, and the page is not stepped back.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Unlike the unit picker, only "success" is accepted here.
                if ("success".equals(jsonObject.optString("result"))) {
                    rows.clear();
                    // fastjson maps each object in the "rows" text onto a Rows instance by field
                    // name.
                    rows = JSON.parseArray(jsonObject.optString("rows"), InfoPointBean.Rows.class);
                    // With limit 15 and a total of 40, page 2 covers 30 rows and keeps load-more
                    // on, while page 3 covers 45 and turns it off.
                    mAdapter.addObjects(rows);
                    // Load-more stays on while the rows covered up to this page are below the
                    // server's "total".
                    mListView.setPullLoadEnable(page * limit < jsonObject.optInt("total"));
                } else {
                    // Here page is the field; a rejected reply steps it back so the same page can
                    // be asked for again, but it never drops below 1.
                    if (page > 1) page--;
                    Utils.toast("请求失败");
                }
            } catch (Exception e) {
                // Malformed JSON is logged and reported.
                if (page > 1) page--;
                e.printStackTrace();
                Utils.toast("请求失败");
            }
        }
    }

}
