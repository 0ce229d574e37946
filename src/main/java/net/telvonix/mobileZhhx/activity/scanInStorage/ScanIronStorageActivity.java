/*
 * Shows part stock for scan-in, either as a paged list loaded from the getPartStockInfo endpoint
 * or as the list handed back by the barcode capture screen. A radio group switches the single
 * XListView between two StorageAdapter instances, one for server rows and one for scanned rows.
 * The pull-to-refresh listener, the search button and the radio handler share the paging state
 * (page, limit, total), and each resets or advances page before calling getDatasFromServer.
 * Returning from the capture screen selects the scan tab, and the next switch back to the full
 * list reloads page one.
 */
package net.telvonix.mobileZhhx.activity.scanInStorage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import net.telvonix.mobileZhhx.entity.PartStockInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.xlist.XListView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：扫码进库
 */
public class ScanIronStorageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

    private XListView listView;
    private StorageAdapter storageAdapter;
    /**
     * Accumulates server rows across pages. The same list object is handed to storageAdapter, so
     * clearing and appending here changes what it shows.
     */
    private ArrayList<PartStockInfo> rows = new ArrayList<>();
    /**
     * One-based page number sent to the server. Refresh and search reset it to 1, load-more
     * advances it, and a failed request steps it back.
     */
    private int page = 1;
    private int limit =30;
    /**
     * Total row count from the last response. Together with page and limit it decides whether
     * load-more stays enabled.
     */
    private int total = 0;
    private EditText searchText;
    /**
     * Created the first time the scan tab is selected. It holds the list returned by the capture
     * screen.
     */
    private StorageAdapter scanAdapter;
    private RelativeLayout searchLayout;
    private RadioGroup radios;
    /**
     * Set when a scan result arrives, so that switching back to the full list fetches page one
     * again.
     */
    private boolean isFromScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_instorage_list);
        // Views and listeners are set up before the first fetch because getDatasFromServer reads
        // the list view and the search text.
        initView();
        initListViewListener();
        getDatasFromServer();
    }

    private void initView() {
        initTitleView(R.string.smrk_module);
        searchLayout = (RelativeLayout)findViewById(R.id.search_layout);
        searchText = (EditText)findViewById(R.id.search_text);
        listView = (XListView)findViewById(R.id.scan_instorage_listview);
        TextView emptyView = (TextView)findViewById(R.id.no_info);
        listView.setEmptyView(emptyView);
        initListView();
        Button scan_in_doing = (Button)findViewById(R.id.scan_in_doing);
        TextView searchView = (TextView)findViewById(R.id.search_btn);
        scan_in_doing.setOnClickListener(this);
        searchView.setOnClickListener(this);
        //初始化单选框
        radios = (RadioGroup)findViewById(R.id.storage_radios);
        radios.setOnCheckedChangeListener(this);
    }


    private void initListView() {

        listView.setPullRefreshEnable(true);
        // Load-more starts off. parseResult turns it on once total shows that more pages exist.
        listView.setPullLoadEnable(false);
        storageAdapter = new StorageAdapter();
        // The full-list adapter shows quantity and hides the code id; the scan adapter does the
        // opposite.
        storageAdapter.setAllStorage(true);
        listView.setAdapter(storageAdapter);
    }

    private void initListViewListener(){
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDatasFromServer();
            }
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so onFailure steps it back and a retry
                // asks for the same page.
                page++;
                getDatasFromServer();
            }
        });
    }



    private void getDatasFromServer(){

        // The progress dialog only appears when no pull refresh is running and load-more is off,
        // as on the first load.
        if(!listView.getPullRefreshing() && !listView.getPullLoadEnable()){
            showProgressDialog("读取数据中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        // Search text is URI-encoded so that spaces and symbols do not break the query string.
        String url = App.ctx.getUrl("getPartStockInfo") +
                "?orgno=2&userid=" + App.ctx.getUserId_2() + "&page=" + page + "&limit=" + limit + "&search=" + Uri.encode(searchText.getText().toString());
        System.out.println("query url is " + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Both indicators are stopped whichever action started the request.
                listView.stopRefresh();
                listView.stopLoadMore();
                String result = responseInfo.result;
                parseResult(result);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                System.out.println("failed: " + e.getMessage());
                // Undoes the increment from onLoadMore. Page 1 is never lowered.
                if(page > 1){
                    page--;
                }
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();

            }
        });
    }

    /**
     * 功能: 解析返回的值
     * @param result
     */
    private void parseResult(String result) {
        System.out.println("result is " + result);
        try {
            JSONObject obj = new JSONObject(result);
            total = obj.optInt("total");
            // Example with limit 30 and total 75: page 2 gives 60 < 75, so load-more stays on;
            // page 3 gives 90 < 75, which is false, so it turns off.
            listView.setPullLoadEnable(page * limit < total);
            // Page one replaces the list (first load, refresh or search); later pages append to
            // it.
            if(page == 1){
                rows.clear();
            }
            // If the rows array is absent, optJSONArray gives null and the loop throws into the
            // catch below, so no new rows are added.
            JSONArray array = obj.optJSONArray("rows");
            for(int i = 0; i < array.length(); i++){
                PartStockInfo info = new PartStockInfo();
                JSONObject object = array.optJSONObject(i);
                // Only these four fields are copied. optString does not throw on a missing key.
                info.code_id = object.optString("code_id");
                info.code_nam = object.optString("code_nam");
                info.code_siz = object.optString("code_siz");
                info.spot_num = object.optString("spot_num");
                rows.add(info);
            }
            // Passing the shared list again triggers notifyDataSetChanged, so the appended rows
            // are drawn.
            storageAdapter.setRows(rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_btn:
                // A new search always starts from page one so that old pages are cleared in
                // parseResult.
                page = 1;
                getDatasFromServer();
                break;
            case R.id.scan_in_doing:
                Intent intent = new Intent(this, CaptureActivity.class);
                // These extras and request code 0 go to the capture screen; onActivityResult only
                // accepts a result with request code 0.
                intent.putExtra("flow", "storage");
                intent.putExtra("from_activity", "ScanIronStorageActivity");
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("result code is " + resultCode + "data is " + data);
        // Results without data, cancelled results and other request codes are ignored.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 0) {
                isFromScan = true;
                // Checking the scan radio fires onCheckedChanged, which creates scanAdapter and
                // attaches it. That has to happen before setRows below on the first scan.
                radios.check(R.id.storage_scan);
                List<PartStockInfo> scanInfos = (List<PartStockInfo>) data
                        .getSerializableExtra("ScanList");
                System.out.println("scan list size is " + scanInfos.size());
                scanAdapter.setRows(scanInfos);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.all_storage:
                // 设置上拉下拉效果
                listView.setPullRefreshEnable(true);
                // Restores the load-more state from the last response, because the scan tab turned
                // it off.
                listView.setPullLoadEnable(page * limit < total);
                searchLayout.setVisibility(View.VISIBLE);
                listView.setAdapter(storageAdapter);
                // After a scan, the server list is fetched again from page one.
                if(isFromScan){
                    page = 1;
                    getDatasFromServer();
                }
                isFromScan = false;
                break;
            case R.id.storage_scan:
                searchLayout.setVisibility(View.GONE);
                // The scan adapter is created once and kept, so later tab switches reuse the same
                // scanned rows.
                if (scanAdapter == null) {
                    scanAdapter = new StorageAdapter();
                    scanAdapter.setAllStorage(false);
                }
                listView.setAdapter(scanAdapter);
                // 设置上拉下拉效果
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
                break;
            default:
        }
    }

    /**
     * 构建适配器
     */
    class StorageAdapter extends BaseAdapter{

        /**
         * setRows replaces this list by reference rather than copying it.
         */
        private List<PartStockInfo> rows = new ArrayList<>();
        private boolean isAllStorage = true;

        public void setRows(List<PartStockInfo> rows){
            this.rows = rows;
            notifyDataSetChanged();
        }

        /**
         * Only getView reads this flag, so rows already drawn keep their layout until they are
         * bound again.
         */
        public void setAllStorage(boolean isAllStorage){
            this.isAllStorage = isAllStorage;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Child views are inflated and looked up once per new row; a reused row gets its
            // holder back from the tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.part_scan_item,null);
                holder.scanName = (TextView)convertView.findViewById(R.id.code_name);
                holder.scanNum = (TextView)convertView.findViewById(R.id.spot_num);
                holder.scanId = (TextView)convertView.findViewById(R.id.code_id);
                holder.scanSpec = (TextView)convertView.findViewById(R.id.code_size);
                holder.numLayout =(LinearLayout)convertView.findViewById(R.id.num_layout);
                // 设置tag
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            PartStockInfo info  = rows.get(position);
            holder.scanName.setText(info.code_nam);
            holder.scanId.setText(info.code_id);
            holder.scanSpec.setText(info.code_siz);
            holder.scanNum.setText(info.spot_num);
            // Visibility is set on every bind, not only on inflate, so each row matches the
            // adapter's mode.
            holder.scanId.setVisibility(isAllStorage ? View.GONE : View.VISIBLE);
            holder.numLayout.setVisibility(isAllStorage ? View.VISIBLE : View.GONE);
            return convertView;
        }

        class ViewHolder {
            public TextView scanName;
            public TextView scanNum;
            public TextView scanId;
            public TextView scanSpec;
            public LinearLayout numLayout;
        }
    }
}
