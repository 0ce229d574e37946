/*
 * Lists records fetched page by page by GET, with an optional search term, and opens a detail
 * screen or a scanner from them. getCheckList builds the query from the shared page, limit and
 * search text, and parseResult fills distributeInfos, which the inner DistributeAdapter renders by
 * reference. Refresh and search reset page to 1, so the list is replaced; load-more increments it,
 * so results are appended. Any failed or rejected response steps page back, so the next load-more
 * asks for the same page again.
 */
package net.telvonix.mobileZhhx.activity.check;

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

public class ScanCheckActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list object is given to the adapter in setDistributes, so changes here appear after
     * the next notify.
     */
    private List<DistributeInfo> distributeInfos = new ArrayList<DistributeInfo>();
    private DistributeAdapter mAdapter;
    private XListView mListView;
    private int page = 1;
    /**
     * Page size for the query; with page × limit compared to total it also controls load-more.
     */
    private int limit = 30;
    private EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_online);
        initView();
        // The first load happens once here; there is no reload on resume.
        getCheckList();
    }

    private void initView() {
        initTitleView(R.string.smqr_module);
        mListView = (XListView) findViewById(R.id.check_listview);
        TextView emptyView = (TextView) findViewById(R.id.no_info);
        emptyView.setText("没有确认信息");
        mListView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only by parseResult when total shows more pages.
        mListView.setPullLoadEnable(false);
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
                page++;
                getCheckList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent = new Intent(ScanCheckActivity.this, ScanCheckDetailActivity.class);
                // The tapped position is shifted by one to index distributeInfos.
                intent.putExtra("SendNo", distributeInfos.get(pos - 1).send_no);
                startActivity(intent);
            }
        });
    }

    private void getCheckList() {
        // The progress dialog appears only when no pull-refresh is in progress and load-more is
        // off, as on the first load; loads started from the list gestures rely on the list's own
        // indicators.
        if (!mListView.getPullRefreshing() && !mListView.getPullLoadEnable()) {
            showProgressDialog("读取数据中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        // The query string is concatenated by hand; only the search text is passed through
        // Uri.encode.
        String url = App.ctx.getUrl("checkDistributionList")
                + "?orgno=2&prono=5&userid=" + App.ctx.getUserId_2() + "&page=" +
                page + "&limit=" + limit + "&search=" + Uri.encode(searchEditText.getText().toString());
        System.out.println("query url is " + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                parseResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Undoes the increment from onLoadMore so the failed page is requested again next
                // time; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void parseResult(String result) {
        try {
            System.out.println("result is " + result);
            JSONObject object = new JSONObject(result);
            // The result field is read as a string, so a JSON boolean true and the string "true"
            // both pass.
            if ("true".equals(object.optString("result"))) {
                if (page == 1) {
                    distributeInfos.clear();
                }
                JSONArray array = object.optJSONArray("rows");
                // optInt gives 0 when total is missing, which turns load-more off.
                int total = object.optInt("total");
                // e.g. limit 30, total 75: page 2 gives 60 < 75, so load-more stays on; page 3
                // gives 90, which turns it off.
                mListView.setPullLoadEnable(page * limit < total);
                if (null != array && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        object = array.optJSONObject(i);
                        DistributeInfo distributeInfo = new DistributeInfo();
                        distributeInfo.send_no = object.optString("send_no");
                        distributeInfo.send_id = object.optString("send_id");
                        distributeInfo.needequ = object.optString("needequ");
                        distributeInfo.fstusr_dtm = object.optString("fstusr_dtm");
                        distributeInfo.car_plate = object.optString("car_plate");
                        distributeInfo.sta = object.optString("sta");
                        distributeInfos.add(distributeInfo);
                    }
                }
            } else {
                // A response whose result is not "true" is treated like a failure: page rolls back
                // and a toast is shown, with the list left unchanged.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(ScanCheckActivity.this, R.string.request_failed);
            }
        } catch (Exception e) {
            if (page > 1) {
                page--;
            }
            Utils.showCustomToast(ScanCheckActivity.this, R.string.request_failed);
        } finally {
            // Rebinds the adapter on every outcome so the list always shows the current
            // distributeInfos.
            mAdapter.setDistributes(distributeInfos);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_scan:
                Intent intent = new Intent(ScanCheckActivity.this, CaptureActivity.class);
                intent.putExtra("from_activity", "ScanCheckActivity");
                startActivity(intent);
                break;
            case R.id.search_text:
                // A search restarts at page 1, so a successful response replaces the list with the
                // filtered results.
                page = 1;
                getCheckList();
                break;
        }
    }

    /**
     * Shows send_id, fstusr_dtm and needequ for each record, reusing row views through a
     * ViewHolder stored in the view's tag.
     */
    class DistributeAdapter extends BaseAdapter {
        private List<DistributeInfo> distributes = new ArrayList<DistributeInfo>();

        public void setDistributes(List<DistributeInfo> distributes) {
            // Stores the given list itself rather than a copy, then redraws.
            this.distributes = distributes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return distributes.size();
        }

        @Override
        public Object getItem(int position) {
            return distributes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their text views cached once; recycled rows get their
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.distribute_item, null);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.send_name);
                holder.dtmTextView = (TextView) convertView.findViewById(R.id.send_dtm);
                holder.titleTextView = (TextView) convertView.findViewById(R.id.send_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DistributeInfo info = distributes.get(position);
            holder.nameTextView.setText(info.send_id);
            holder.dtmTextView.setText(info.fstusr_dtm);
            holder.titleTextView.setText(info.needequ);
            return convertView;
        }

        class ViewHolder {
            public TextView nameTextView, dtmTextView, titleTextView;
        }
    }

}
