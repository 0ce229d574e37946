/*
 * Lists outbound orders for either the "not shipped" or "shipped" tab, fetched page by page with
 * GET requests that carry the tab status and the search text. The refresh, load-more, tab-change
 * and search actions all adjust the shared page and status fields and then call getDistributeList.
 * parseResult either replaces or appends to distributeInfos and hands that list to
 * DistributeAdapter. Tapping a row opens DistributeDetailActivity for that order, and the scan
 * button opens the scanner for the current tab.
 */
package net.telvonix.mobileZhhx.activity.distribute;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * 扫码出库流程
 */
public class ScanDistributeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    private XListView mListView; // 带刷新和加载功能的ListView
    private EditText searchEditText; // 搜索框
    private List<DistributeInfo> distributeInfos = new ArrayList<>(); // 出库单集合
    private DistributeAdapter mAdapter; // ListView适配器
    /**
     * Tab filter sent as the status query value: "0" for not shipped and "1" for shipped. It is
     * also forwarded to the detail and scan screens.
     */
    private String status = "0"; // 默认未出库
    /**
     * Page number requested next. It starts at 1, refresh and search reset it, and load-more
     * raises it.
     */
    private int page = 1; // 默认页数
    /**
     * Page size, also used with total to decide whether more pages exist.
     */
    private int limit = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribute);
        initView();
        getDistributeList();
    }

    private void initView() {
        initTitleView(R.string.smck_module);
        RadioButton undoBtn = (RadioButton) findViewById(R.id.scan_undo);
        RadioButton doneBtn = (RadioButton) findViewById(R.id.scan_done);
        undoBtn.setText("未出库");
        doneBtn.setText("已出库");
        mListView = (XListView) findViewById(R.id.distribute_listview);
        TextView emptyView = (TextView) findViewById(R.id.no_info);
        emptyView.setText("暂无数据");
        mListView.setPullRefreshEnable(true); // 允许下拉刷新
        mListView.setPullLoadEnable(false); // 禁止上拉加载更多
        mListView.setEmptyView(emptyView);
        mAdapter = new DistributeAdapter();
        mListView.setAdapter(mAdapter);
        initListViewListener();

        RadioGroup group = (RadioGroup) findViewById(R.id.distribute_radios);
        group.setOnCheckedChangeListener(this);

        searchEditText = (EditText) findViewById(R.id.search_text);
        TextView searchText = (TextView) findViewById(R.id.search_input);
        searchText.setOnClickListener(this);

        Button scanBtn = (Button) findViewById(R.id.detail_scan);
        scanBtn.setOnClickListener(this);

    }

    private void initListViewListener() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes parseResult clear the list before adding rows.
                page = 1;
                getDistributeList();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request. If the request fails or returns a
                // non-"true" result, the page is lowered again.
                page++;
                getDistributeList();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ScanDistributeActivity.this, DistributeDetailActivity.class);
                // The click position is reduced by one before indexing, so list position 1 opens
                // distributeInfos[0].
                intent.putExtra("SendNo", distributeInfos.get(i - 1).send_no);
                intent.putExtra("ScanType", status);
                startActivity(intent); // 进入下一页面
            }
        });
    }

    private void getDistributeList() {
        if (!mListView.getPullRefreshing() && !mListView.getPullLoadEnable()) {
            showProgressDialog("读取数据中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        String url = App.ctx.getUrl("getDistributionList");
        // Query parameters are built by hand. Uri.encode percent-encodes the search text so spaces
        // or '&' in it cannot split the query.
        String url1 = url + "?orgno=2&prono=5&userid=" + App.ctx.getUserId_2() +
                "&page=" + page + "&limit=" + limit
                + "&search=" + Uri.encode(searchEditText.getText().toString())
                + "&status=" + status;
        System.out.println("query url is " + url1);
        httpUtils.send(HttpRequest.HttpMethod.GET, url1, new RequestCallBack<String>() {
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
                // Undoes the page++ from onLoadMore so the next load-more asks for the same page
                // again. Page 1 is never lowered.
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
            if ("true".equals(object.optString("result"))) {
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    distributeInfos.clear();
                }
                JSONArray array = object.optJSONArray("rows");
                int total = object.optInt("total");
                // Load-more stays on only while rows may remain: with limit 30 and total 55, page
                // 1 gives 30 < 55 so it stays on, and page 2 gives 60 >= 55 so it turns off.
                mListView.setPullLoadEnable(page * limit >= total ? false : true); // 页码*每页条数>=总条数-->禁用加载更多
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        object = array.optJSONObject(i);
                        DistributeInfo info = new DistributeInfo();
                        info.send_typ = object.optInt("send_typ");
                        info.send_no = object.optString("send_no");
                        info.send_id = object.optString("send_id");
                        info.needequ = object.optString("needequ");
                        info.fstusr_dtm = object.optString("fstusr_dtm");
                        info.car_plate = object.optString("car_plate");
                        info.sta = object.optString("sta");
                        distributeInfos.add(info);
                    }
                }
            } else {
                if (page > 1) {
                    page--;
                }
                // A non-"true" result rolls back the page the same way a network failure does, and
                // it shows a toast.
                Utils.showCustomToast(this, R.string.request_failed);
            }
        } catch (Exception e) {
            Utils.showCustomToast(this, R.string.request_failed);
        } finally {
            // Runs on success, on a failed result and on a parse error, so the adapter always
            // receives the current list and redraws.
            mAdapter.setDistributes(distributeInfos);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.scan_undo:
                status = "0";
                break;
            case R.id.scan_done:
                status = "1";
                break;
            default:
                break;
        }
        // Switching tabs clears the rows at once and restarts paging from page 1 with the new
        // status.
        page = 1;
        distributeInfos.clear();
        mAdapter.notifyDataSetInvalidated();
        getDistributeList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_scan:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("ScanType", status);
                intent.putExtra("from_activity", "ScanDistributeActivity");
                startActivity(intent);
                break;
            case R.id.search_input:
                // Search restarts at page 1, so the matches replace the current rows.
                page = 1;
                getDistributeList();
                break;
            default:
                break;
        }
    }

    class DistributeAdapter extends BaseAdapter {

        private List<DistributeInfo> distributes = new ArrayList<>();

        /**
         * Keeps the reference it is given, not a copy. Here that is the activity's
         * distributeInfos, so later changes to that list show after the next notify.
         */
        public void setDistributes(List<DistributeInfo> distributes) {
            this.distributes = distributes;
            notifyDataSetChanged(); // 刷新页面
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
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.distribute_item, null);
                holder.nameTextView = (TextView) view.findViewById(R.id.send_name);
                holder.dtmTextView = (TextView) view.findViewById(R.id.send_dtm);
                holder.titleTextView = (TextView) view.findViewById(R.id.send_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            DistributeInfo info = distributes.get(i);
            holder.nameTextView.setText(info.send_id);
            holder.dtmTextView.setText(info.fstusr_dtm);
            holder.titleTextView.setText(info.needequ);

            return view;
        }

        class ViewHolder {
            public TextView nameTextView;
            public TextView dtmTextView;
            public TextView titleTextView;
        }
    }


}
