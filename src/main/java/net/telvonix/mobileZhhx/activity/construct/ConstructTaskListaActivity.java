/*
 * Lists handover task orders from "getDeliveryTaskList", ten per page, filtered by the search box
 * text. Tapping an order opens ConstructDealActivity with that order's yjdno. page is shared by
 * every path. Refresh and search reset it to 1, so the next response replaces beans; load more
 * increments it, so the response is appended; and a failed request rolls it back. The first
 * response decides whether load more is offered.
 */
package net.telvonix.mobileZhhx.activity.construct;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import net.telvonix.mobileZhhx.entity.ConstructTaskInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.ClearEditText;
import net.telvonix.mobileZhhx.view.ListEmptyFiller;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConstructTaskListaActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView  xListView;
    private TitleView titleView;
    private TextView textView_search;
    private ClearEditText mclearEditText;
    /**
     * Page size, sent with each request and used with the server's total to decide whether more
     * pages exist.
     */
    private int limit = 10;
    private int page = 1;
    private ConstructTaskListAdapter mAdapter;
    private   List<ConstructTaskInfo> beans = new ArrayList<ConstructTaskInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construct_list);
        initView();
        getProList();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle("施工任务移交单");
        titleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        mclearEditText = (ClearEditText) findViewById(R.id.name_input);
        textView_search = (TextView) findViewById(R.id.search_input);
        textView_search.setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.construct_task_list);
        xListView.setPullRefreshEnable(true);
        // Load more starts off; parseListResult turns it on once the total shows there are more
        // rows.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        mAdapter = new ConstructTaskListAdapter();
        xListView.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, xListView, "暂无数据");
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConstructTaskListaActivity.this, ConstructDealActivity.class);
                // The list position is one more than the index in beans, so position 1 opens
                // beans[0].
                intent.putExtra("yjdno",beans.get(position-1).yjdno);
                startActivity(intent);
            }
        });
    }
    private void getProList() {
        showProgressDialog("正在加载");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgNo", App.ctx.getOrgNo());
        params.addBodyParameter("usrId",App.ctx.getUserId_2());
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("page", String.valueOf(page));
        // The trimmed search text is sent with every request, including load more, so later pages
        // stay under the same filter.
        params.addBodyParameter("seach", mclearEditText.getText().toString().trim());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getDeliveryTaskList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                parseListResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopLoadMore();
                xListView.stopRefresh();
                // Undoes the increment from onLoadMore; for example, if page 2 fails, page returns
                // to 1 and the next load more asks for page 2 again.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(ConstructTaskListaActivity.this,R.string.netnotavaliable);
            }
        });
    }

    private void parseListResult(String result) {
        Log.e("list result is: ", result);
        if (!TextUtils.isEmpty(result)) {
            try {
                // Only the first page replaces the list; later pages are appended to it.
                if (page == 1) {
                    beans.clear();
                }
                JSONObject object = new JSONObject(result);
                // A missing or non-numeric total throws, and the catch skips every row in this
                // response; the adapter still gets beans as they were.
                int total = Integer.parseInt(object.optString("total"));
                // For example, with limit 10 and a total of 25, page 2 gives 20 < 25 and load more
                // stays on, while page 3 gives 30 >= 25 and turns it off.
                xListView.setPullLoadEnable(page * limit >= total ? false : true);
                JSONArray array = object.optJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.optJSONObject(i);
                    ConstructTaskInfo bean = new ConstructTaskInfo();
                    bean.yjdno = data.optString("yjdno");
                    bean.yjdid = data.optString("yjdid");
                    bean.zynrdsc = data.optString("zynrdsc");
                    bean.senddtm = data.optString("senddtm");
                    bean.bzusrnam = data.optString("bzusrnam");
                    beans.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.setObjects(beans);
        }
    }
    @Override
    public void onRefresh() {
        page = 1;
        getProList();
    }

    @Override
    public void onLoadMore() {
        page++;
        getProList();
    }
    @Override
    public void onClick(View v) {
      // The search button starts again from page 1; the old rows stay on screen until the response
      // clears them.
      page = 1;
      getProList();
    }
}
