/*
 * Lists delivery orders page by page and opens DisQueryActivity for the order that is tapped.
 * getCheckList builds a GET request from the current page, the fixed page size and the search box
 * text. parseResult fills distributeInfos, which the adapter then shares by reference, and
 * switches load-more on or off from the reported total. Pull-to-refresh and the search button
 * reset page to 1 before requesting, load-more advances it, and a failure steps it back.
 */
package net.telvonix.mobileZhhx.activity.disquery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.DistributeInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.xlist.XListView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配送单查询
 */
public class DisQueryListActivity extends BaseActivity implements View.OnClickListener {

    private XListView mListView;
    private DistributeAdapter mAdapter;

    /**
     * After the first parseResult, this same list object is the adapter's data, so clearing it or
     * adding to it changes what the list shows once notifyDataSetChanged runs.
     */
    private List<DistributeInfo> distributeInfos = new ArrayList<>();
    /**
     * Page number sent with each request, starting at 1; page 1 replaces the rows and higher pages
     * append to them.
     */
    private int page = 1;
    /**
     * Page size. With a total of 75, page 2 ends at 60 so load-more stays on; page 3 reaches 90,
     * which switches it off.
     */
    private int limit = 30;

    private EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_online);
        initView();
        // initView must run first, since the request reads searchEditText and mListView.
        getCheckList();
    }

    private void initView() {
        initTitleView(R.string.pscx_module);

        mListView = (XListView) findViewById(R.id.check_listview);
        TextView emptyView = (TextView) findViewById(R.id.no_info);
        emptyView.setText("没有配送信息");
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        // The empty view shows whenever the adapter has no rows, including before the first
        // response arrives.
        mListView.setEmptyView(emptyView);
        mAdapter = new DistributeAdapter();
        mListView.setAdapter(mAdapter);
        initListViewListener();

        searchEditText = (EditText) findViewById(R.id.search_input);
        TextView searchText = (TextView) findViewById(R.id.search_text);
        searchText.setOnClickListener(this);
        Button scanBtn = (Button) findViewById(R.id.detail_scan);
        scanBtn.setOnClickListener(this);

    }

    private void initListViewListener() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getCheckList();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onFailure or a result other than "true"
                // steps it back, so the same page is requested again next time.
                page++;
                getCheckList();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mActivity, DisQueryActivity.class);
                // The click position is one more than the data index: position 1 opens
                // distributeInfos[0].
                intent.putExtra("SendNo", distributeInfos.get(i - 1).send_no);
                startActivity(intent);
            }
        });
    }


    /**
     * 请求配送单查询列表
     */
    private void getCheckList() {
        // Skipped while a pull-to-refresh runs or while load-more is on; the first load, with
        // load-more still off, shows the dialog.
        if (!mListView.getPullRefreshing() && !mListView.getPullLoadEnable()) {
            showProgressDialog("读取数据中...");
        }

        HttpUtils httpUtils = new HttpUtils();

        // The search box text goes into the query string percent-encoded. An empty box sends an
        // empty search.
        String url = App.ctx.getUrl("checkDistributionList") + "?orgno=2&prono=5&userid=" + App.ctx.getUserId_2()
                + "&page=" + page + "&limit=" + limit + "&search=" + Uri.encode(searchEditText.getText().toString());

        System.out.println("query url is " + url);

        // Both callbacks stop the refresh and the load-more indicators, whichever of them started
        // this request.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                closeProgressDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                String result = arg0.result;
                parseResult(result);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                closeProgressDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // On failure the current rows stay, and a load-more page is given back so it is
                // requested again.
                if (page > 1) {
                    page--;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 解析配送单查询列表
     *
     * @param result
     */
    private void parseResult(String result) {

        try {
            System.out.println("result is " + result);
            JSONObject jsonObject = new JSONObject(result);

            if ("true".equals(jsonObject.optString("result"))) {
                // Only page 1 clears the list, so refresh and search replace the rows while later
                // pages are appended.
                if (page == 1) {
                    distributeInfos.clear();
                }
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                int total = jsonObject.optInt("total");
                // Load-more stays on while page times limit is below total; a missing total reads
                // as 0 and switches it off.
                mListView.setPullLoadEnable(page * limit >= total ? false : true);

                // A null or empty rows array adds nothing, yet still counts as success and keeps
                // the page number.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        DistributeInfo info = new DistributeInfo();
                        info.send_no = jsonObject.optString("send_no");
                        info.send_id = jsonObject.optString("send_id");
                        info.needequ = jsonObject.optString("needequ");
                        info.fstusr_dtm = jsonObject.optString("fstusr_dtm");
                        info.car_plate = jsonObject.optString("car_plate");
                        info.sta = jsonObject.optString("sta");

                        distributeInfos.add(info);
                    }
                }

            } else {
                // A failed result keeps the current rows and gives back a load-more page, as
                // onFailure does.
                Utils.showCustomToast(DisQueryListActivity.this, R.string.request_failed);
                if (page > 1) {
                    page--;
                }
            }
        } catch (Exception e) {
            Utils.showCustomToast(DisQueryListActivity.this, R.string.request_failed);
        } finally {
            // Runs on every path, even after a parse error, so the adapter always points at
            // distributeInfos and is redrawn.
            mAdapter.setDistributes(distributeInfos);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_scan:
                Intent intent1 = new Intent(this, CaptureActivity.class);
                intent1.putExtra("from_activity", "DisQueryListActivity");
                startActivity(intent1);
                break;
            case R.id.search_text:
                // A new search starts from page 1, so its results replace the current rows instead
                // of being appended.
                page = 1;
                getCheckList();
                break;
        }
    }

    class DistributeAdapter extends BaseAdapter {

        /**
         * Starts as an empty list of its own and is replaced by distributeInfos on the first
         * setDistributes call.
         */
        private List<DistributeInfo> distributes = new ArrayList<>();

        public void setDistributes(List<DistributeInfo> distributes) {
            this.distributes = distributes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return distributes.size();
        }

        @Override
        public Object getItem(int i) {
            return distributes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are recycled: the layout is inflated and its children looked up only once,
            // then reused through the ViewHolder tag.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.distribute_item, null);
                holder.nameTextView = (TextView) view.findViewById(R.id.send_name);
                holder.dtmTextView = (TextView) view.findViewById(R.id.send_dtm);
                holder.titleTextView = (TextView) view.findViewById(R.id.send_title);
                holder.stateTxt = (TextView) view.findViewById(R.id.send_state);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            DistributeInfo info = distributes.get(i);

            holder.nameTextView.setText(info.send_id);
            holder.dtmTextView.setText(info.fstusr_dtm);
            holder.titleTextView.setText(info.needequ);

            holder.stateTxt.setVisibility(View.VISIBLE);
            // Only sta "1" shows as processed; any other value, including an empty one, shows as
            // unprocessed.
            holder.stateTxt.setText("1".equals(info.sta) ? "已处理" : "未处理");

            return view;
        }

        class ViewHolder {
            public TextView nameTextView;
            public TextView dtmTextView;
            public TextView titleTextView;
            TextView stateTxt;
        }
    }
}
