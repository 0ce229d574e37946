/*
 * Shows a paged list of work points for the record whose key arrives as the "pkvalue" intent
 * extra. onResume and pull-to-refresh set page to 1, load-more increments it, and each then calls
 * getDataFromService, which posts user, org, page, limit and pkvalue to the
 * "getGZRZWorkPointDetail" endpoint. On success parseResult replaces the adapter's rows (page 1)
 * or appends to them, and turns load-more off once the adapter holds "total" rows. On failure the
 * page counter is rolled back, so the page field must be set before each request.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.workpoints;

import android.os.Bundle;
import android.text.TextUtils;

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
import net.telvonix.mobileZhhx.view.ListEmptyFiller;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

/**
 * 作业点信息
 */
public class WorkPointActivity extends BaseActivity {
    /**
     * Sent as the "pkvalue" body parameter; onCreate overwrites it with the intent extra, which is
     * null when the extra is absent.
     */
    private String pkvalue = "";
    private XListView mListView;
    private WorkPointAdapter mAdapter;
    private HeaderLayout mHeaderLayout;
    /**
     * 1-based page most recently asked for; only refresh, load-more, onResume and the failure
     * rollback change it.
     */
    private int page = 1;
    /**
     * Rows per page: with a total of 40, pages 1 to 3 bring the adapter to 15, 30 and 40 rows.
     */
    private int limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workrecord_list);
        pkvalue = getIntent().getStringExtra("pkvalue");
        initView();
        initEvent();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("作业单信息点");
        mListView = (XListView) findViewById(R.id.activity_conrecord_listView);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mAdapter = new WorkPointAdapter(this);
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
        // This also runs right after onCreate, so it is the first load; coming back to the screen
        // reloads from page 1 and drops appended pages.
        page = 1;
        getDataFromService(page);
    }

    /*查询*/
    private void getDataFromService(int page) {
        showProgressDialog("正在加载数据...");
        // Captured so the failure callback can tell whether the page field still refers to this
        // request.
        final int requestedPage = page;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userid", App.ctx.getUserId_2());
        requestParams.addBodyParameter("orgno", App.ctx.getOrgNo());
        requestParams.addBodyParameter("page", String.valueOf(page));
        requestParams.addBodyParameter("limit", String.valueOf(limit));
        requestParams.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getGZRZWorkPointDetail"), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                closeProgressDialog();
                parseResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Undo the load-more increment so the next pull asks for the same page again: a
                // failed page 3 sets page back to 2. Skipped for page 1, and when a refresh has
                // already changed page in the meantime.
                if (requestedPage > 1 && WorkPointActivity.this.page == requestedPage) {
                    WorkPointActivity.this.page--;
                }
                mListView.stopLoadMore();
                mListView.stopRefresh();
                closeProgressDialog();
                Utils.toast("请求失败");
            }
        });
    }

    private void parseResult(String result) {
        // A null or empty response body is ignored without a toast.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if ("success".equals(jsonObject.optString("result"))) {
                    // 加载更多时追加到已有数据之后
                    if (page == 1) {
                        // This reads the page field, not the page that was sent, so the value
                        // current when the response arrives decides between replacing and
                        // appending.
                        mAdapter.beanList.clear();
                    }
                    mAdapter.addDatas(JSON.parseArray(jsonObject.optString("rows"), WorkPointBean.Rows.class));
                    // Load-more stays on only while fewer rows are held than the server's total; a
                    // missing total reads as 0 and turns it off.
                    mListView.setPullLoadEnable(mAdapter.beanList.size() < jsonObject.optInt("total"));
                } else {
                    Utils.toast("请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.toast("请求失败");
            }
        }
    }
}
