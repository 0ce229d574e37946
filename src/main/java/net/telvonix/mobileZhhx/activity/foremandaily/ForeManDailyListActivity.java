/*
 * Shows a paged list of foreman daily logs loaded by POST from the getForemanDailyList endpoint,
 * with a date filter, pull-to-refresh and load-more. The fields page, limit and date are shared
 * state. The header search button, the list listener and onResume each set them and then call
 * getDataFromService, whose callback passes the response body to parseResult. parseResult replaces
 * the adapter's rows on page 1 or appends them on later pages, and uses the server's total to
 * decide whether load-more stays enabled. A failed request steps page back by one, so the next
 * load-more asks for the same page again.
 */
package net.telvonix.mobileZhhx.activity.foremandaily;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.DateChooseView;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.ListEmptyFiller;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

/**
 * 工长日志列表(新建和查询)
 */
public class ForeManDailyListActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private LinearLayout rightContainer;
    private XListView mListView;
    private ForeManDailyListAdapter mAdapter;
    /**
     * Current 1-based page. Load-more advances it; refresh, a date pick and onResume reset it to
     * 1; a failed request steps it back.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * Sent as the date parameter and empty until a date is picked. Pull-to-refresh clears it, but
     * onResume keeps the last picked date.
     */
    private String date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreman_list);
        initView();
        initEvent();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);

        mHeaderLayout.showLeftBackButton();

        rightContainer = mHeaderLayout.getRightContainer();
        // Inflates the two-icon header piece (search and add), which is attached to the header's
        // right container further down.
        View view = LayoutInflater.from(this).inflate(R.layout.header_right_image_btn, null);
        final ImageView searchImage = (ImageView) view.findViewById(R.id.right_im1);
        final ImageView addImage = (ImageView) view.findViewById(R.id.right_im2);

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(ForeManDailyListActivity.this, new DateChooseView.OnDatePickListener() {
                    @Override
                    public void onDatePick(String year, String month, String day) {
                        // Joins the picker's parts with hyphens and restarts at page 1, so the
                        // filtered result replaces the list instead of being appended to it.
                        date = year + "-" + month + "-" + day;
                        page = 1;
                        getDataFromService(page);
                    }
                });
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForeManDailyListActivity.this, ForeManDailyInfoActivity.class);
                startActivity(intent);
            }
        });

        rightContainer.addView(view);
        mHeaderLayout.showTitle("工长日志列表");

        mListView = (XListView) findViewById(R.id.activity_foreman_listView);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);

        mAdapter = new ForeManDailyListAdapter(this);
        mListView.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, mListView, "暂无数据");
    }

    private void initEvent() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh drops the date filter as well as returning to page 1, so it always
                // reloads the unfiltered list.
                page = 1;
                date = "";
                getDataFromService(page);
            }

            @Override
            public void onLoadMore() {
                // Advances the page before the request is sent; if the request fails, the callback
                // or parseResult steps it back.
                page++;
                getDataFromService(page);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ForeManDailyListActivity.this,ForeManDailyInfoActivity.class);
                // List positions are one ahead of beanList indices, so position 1 reads element 0.
                ForeManDailyListBean.Rows beans = (ForeManDailyListBean.Rows) mAdapter.beanList.get(position-1);
                intent.putExtra("pkvalue",beans.pkvalue);
                // Status is passed on after conversion through SplitUtil.getIdBy1, while the
                // adapter displays the same field through getNameBy1.
                intent.putExtra("status", SplitUtil.getIdBy1(beans.status));
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the foreground, including right after onCreate, so it
        // also performs the first load; the current date filter is kept.
        page = 1;
        getDataFromService(page);
    }

    private void getDataFromService(int page) {
        showProgressDialog("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The body carries the user id and org number from the app context, plus the paging state
        // and date state.
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("date", date);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getForemanDailyList"), params, new RequestCallBack<String>() {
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
                // Compares the requested page captured from the parameter, not the field, so page
                // 1 is never rolled back below 1.
                if (page > 1) {
                    ForeManDailyListActivity.this.page--;
                }
                Utils.toast("请求失败");
            }
        });
    }

    private void parseResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String res = jsonObject.optString("result");
            // A result other than success is treated like a network failure: the page is rolled
            // back and a toast is shown.
            if (!"success".equals(res)) {
                if (page > 1) {
                    page--;
                }
                Utils.toast("请求失败");
                return;
            }
            // Page 1 replaces the rows; later pages append to them.
            if (page == 1) {
                mAdapter.beanList.clear();
            }
            List<ForeManDailyListBean.Rows> beans = JSON.parseArray(jsonObject.optString("rows"), ForeManDailyListBean.Rows.class);
            mAdapter.addData(beans);
            // Load-more stays on while fewer rows are held than the server's total. With limit 15
            // and total 40, the list holds 30 rows after page 2, so load-more stays on; after page
            // 3 it holds 40, so load-more turns off.
            mListView.setPullLoadEnable(mAdapter.beanList.size() < jsonObject.optInt("total"));
        } catch (Exception e) {
            // Any parse error is logged and reported to the user.
            e.printStackTrace();
            // Parse failures roll back a load-more page in the same way as a failed request.
            if (page > 1) {
                page--;
            }
            Utils.toast("请求失败");
        }
    }
}
