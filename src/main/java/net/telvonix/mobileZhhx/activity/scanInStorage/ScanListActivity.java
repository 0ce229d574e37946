/*
 * Lists stock of the type passed in the TYPE extra, paged from the getStockInfo endpoint, and
 * shows barcode scan results on a second tab. The title comes from the TITLE extra. A radio group
 * swaps the XListView between ScanInStorageAdapater for server rows and ScannedAdapter for scanned
 * details; ScannedAdapter reads the activity's scanInfos field directly. Refresh, load-more and
 * search adjust page before each fetch. A returned scan selects the scan tab and makes the next
 * switch back reload page one.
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
import android.widget.ImageView;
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
import net.telvonix.mobileZhhx.entity.ScanInfo;
import net.telvonix.mobileZhhx.entity.ScannedDetail;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.xlist.XListView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

    private XListView listView;
    private ScanInStorageAdapater adapter;
    /**
     * Shared with the list adapter: page one clears it and later pages append to it.
     */
    private ArrayList<ScanInfo> rows = new ArrayList<ScanInfo>();
    /**
     * ScannedAdapter reads this field directly, so scan results are shown by reassigning it and
     * calling notifyDataSetChanged.
     */
    private List<ScannedDetail> scanInfos = new ArrayList<ScannedDetail>();
    private int page = 1;
    private int limit =30;
    /**
     * Sent unchanged as the type query parameter on every fetch.
     */
    private String type = "";
    private EditText searchText;
    private ScannedAdapter scannedAdapter;
    private RelativeLayout searchLayout;
    private RadioGroup radios;
    /**
     * Set when a scan result arrives, so that returning to the full list fetches page one again.
     */
    private boolean isFromScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_instorage_list);
        type = getIntent().getStringExtra("TYPE");

        initView();
        // getDatasFromServer relies on initView having found the list view and the search box.
        getDatasFromServer();
        initListViewListener();
    }

    private void initView() {
        initTitleView(getIntent().getStringExtra("TITLE"));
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
        // 初始化单选框设置
        radios = (RadioGroup)findViewById(R.id.storage_radios);
        radios.setOnCheckedChangeListener(this);
        // Selects the full-list tab at start. isFromScan is still false here, so onCheckedChanged
        // does not fetch.
        radios.check(R.id.all_storage);
    }

    private void initListView() {

        listView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only once total shows that more pages exist.
        listView.setPullLoadEnable(false);
        adapter = new ScanInStorageAdapater(this,rows);
        listView.setAdapter(adapter);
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
                page++;
                getDatasFromServer();
            }
        });
    }



    private void getDatasFromServer(){

        // The dialog only appears when no pull refresh is running and load-more is off, as on the
        // first load.
        if(!listView.getPullRefreshing() && !listView.getPullLoadEnable()){
            showProgressDialog("读取数据中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        String url = App.ctx.getUrl("getStockInfo") +
                "?orgno=2&prono=5&userid=" + App.ctx.getUserId_2() + "&type=" + type + "&page=" + page + "&limit=" +
                limit + "&search=" + Uri.encode(searchText.getText().toString());
        System.out.println("query url is " + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                String result = responseInfo.result;
                System.out.println("result is " + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // total is read as a string and parsed further down to decide on load-more.
                    String count = jsonObject.getString("total");
                    // Page one replaces the list (first load, refresh or search); later pages
                    // append to it.
                    if (page == 1) {
                        rows.clear();
                    }
                    rows.addAll(parseJsonToFileList(jsonObject));
                    adapter.setList(rows);
                    // Example with limit 30 and total 45: page 1 gives 30 < 45, so load-more is
                    // on; page 2 gives 60 < 45, which is false, so it turns off.
                    listView.setPullLoadEnable(page * limit < Integer.valueOf(count) ? true
                            : false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response rolls the page back like a network failure, so the next
                    // load-more asks for the same page.
                    if (page > 1) page--;
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                System.out.println("failed: " + e.getMessage());
                // Undoes the increment from onLoadMore. Page 1 is never lowered.
                if (page > 1) page--;
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    /**
     * 功能：把返回的 JSON 解析为列表
     *
     * @param object
     */
    public static ArrayList<ScanInfo> parseJsonToFileList(JSONObject object) {

        // Builds one ScanInfo per entry of the rows array. getString throws on a missing key, so
        // parsing stops at that row and the rows read so far are returned.
        ArrayList<ScanInfo> scannedList = new ArrayList<ScanInfo>();
        try {
            String count = object.getString("total");
            if (count == null && count.equals("") && count.equals("0")) {
                scannedList = null;
            } else {
                JSONArray docArray = object.getJSONArray("rows");
                for (int i = 0; i < docArray.length(); i++) {
                    JSONObject doc = docArray.getJSONObject(i);
                    ScanInfo scaninfo = new ScanInfo();
                    scaninfo.setCodeNam(doc.getString("code_nam"));
                    scaninfo.setCodeImg(doc.getString("code_img"));
                    scaninfo.setCodeTyp(doc.getString("code_typ"));
                    scaninfo.setSpotNum(doc.getString("spot_num"));
                    scaninfo.setStockedNum(doc.getString("stocked_num"));
                    scannedList.add(scaninfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scannedList;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.all_storage:
                searchLayout.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);
                // After a scan, the server list is fetched again from page one before the flag is
                // cleared.
                if(isFromScan){
                    page = 1;
                    getDatasFromServer();
                }
                isFromScan = false;
                break;
            case R.id.storage_scan:
                searchLayout.setVisibility(View.GONE);
                // Created once and reused, because it holds no data of its own and always reads
                // scanInfos.
                if(scannedAdapter == null){
                    scannedAdapter = new ScannedAdapter();
                }
                listView.setAdapter(scannedAdapter);
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_btn:
                page = 1;
                getDatasFromServer();
                break;
            case R.id.scan_in_doing:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("flow", "storage");
                // Request code 0 is the only one onActivityResult handles.
                intent.putExtra("from_activity", "ScanListActivity");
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
        // Only a successful result with request code 0 is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            isFromScan = true;
            // Checking the scan radio runs onCheckedChanged, which creates scannedAdapter and
            // attaches it before notifyDataSetChanged is called below.
            radios.check(R.id.storage_scan);
            // Replaces the list that the adapter reads. The adapter keeps no copy, so the notify
            // below picks up the new rows.
            scanInfos = (List<ScannedDetail>) data
                    .getSerializableExtra("ScanList");
            scannedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 构建扫描后的适配器
     */
    class ScannedAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Counts the current scanInfos, so it always follows the latest assignment.
            return scanInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return scanInfos.get(position);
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
                convertView = getLayoutInflater().inflate(R.layout.scanned_item,null);
                holder.scanImg = (ImageView)convertView.findViewById(R.id.scan_img);
                holder.scanName = (TextView)convertView.findViewById(R.id.scan_nam);
                holder.scanNum = (TextView)convertView.findViewById(R.id.scan_num);
                holder.scanSpec = (TextView)convertView.findViewById(R.id.scan_spec);
                // 设置tag
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final ScannedDetail scanInfo  = scanInfos.get(position);
            holder.scanName.setText(scanInfo.code_nam);
            holder.scanSpec.setText(scanInfo.code_spec);
            // Concatenation turns num into text so that setText receives a string.
            holder.scanNum.setText(scanInfo.num + "");
            // The image path is resolved to a full URI once and used both for display and for the
            // preview screen.
            final String uri = App.ctx.getImageUri(scanInfo.code_img);
            Utils.displayImageView(uri,holder.scanImg);
            // 为图片设置响应事件
            holder.scanImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ScanListActivity.this,ImageReviewActivity.class);
                    // The preview screen gets the resolved image URI under the URI extra.
                    intent.putExtra("URI",uri);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView scanName;
            public TextView scanNum;
            public TextView scanSpec;
            public ImageView scanImg;
        }
    }
}
