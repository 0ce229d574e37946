/*
 * Lists template turnover records page by page for the current user, optionally filtered by a
 * turnover id, and opens a detail screen for the tapped row. getTaskList and the search button
 * both call getTurnOverList with the shared page, limit and searchTurnoverId fields; parseResult
 * merges the reply into rows and decides whether load-more stays enabled. Pull-to-refresh, a
 * search and an OK result from the detail screen all reset page to 1, which makes parseResult
 * replace rows instead of appending.
 */
package net.telvonix.mobileZhhx.activity.module;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.RelevantTurnOverInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelevantTurnOverListActivity extends BaseActivity  implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

    private RelevantTurnOverListAdapter adapter;
    private XListView listview;
    private EditText relevantturnoverlist_search_content;
    private TextView relevantturnoverlist_search;
    private  String status = "0";
    private String flow = "";
    /**
     * Filter text captured at the last search tap; refreshes, load-more and reloads after the
     * detail screen reuse it rather than reading the edit box again.
     */
    private String searchTurnoverId = "";
    /**
     * Backing list shared with the adapter; page 1 replaces its contents and later pages append to
     * it.
     */
    private List<RelevantTurnOverInfo> rows = new ArrayList<RelevantTurnOverInfo>();
    /**
     * 1-based page number sent with each request; it is changed before the request is made and
     * rolled back on failure.
     */
    private int page = 1;
    private int limit = 15;
    private Toast myToast = null;


        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relevantturnoverlist_activity);
        initHeaderView();
        initView();
        getTaskList();
    }
    private void initHeaderView(){
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("模板周转");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
    }
    private void initView(){
        relevantturnoverlist_search_content = (EditText) findViewById(R.id.relevantturnoverlist_search_content);
        relevantturnoverlist_search = (TextView) findViewById(R.id.relevantturnoverlist_search);
        relevantturnoverlist_search.setOnClickListener(this);
        listview = (XListView) findViewById(R.id.relevantturnoverlist_listview);
        listview.setPullRefreshEnable(true);
        // Load-more starts disabled; parseResult enables it once total shows more rows remain.
        listview.setPullLoadEnable(false);
        TextView emptyView = (TextView) findViewById(R.id.no_info);
        listview.setEmptyView(emptyView);
        initListViewListener();
        adapter = new RelevantTurnOverListAdapter(this);
        adapter.setList(rows);
        listview.setAdapter(adapter);
    }
    private void initListViewListener() {
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getTaskList();
            }

            @Override
            public void onLoadMore() {
                // Advances before the request; onFailure steps it back so a retry fetches the same
                // page.
                page++;
                getTaskList();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int pos, long id) {
                // List positions are one ahead of rows, so position 1 is rows[0]; position 0 and
                // positions past the last row are not records and are ignored.
                if (pos < 1 || pos > rows.size()) return;
                Intent intent = new Intent(RelevantTurnOverListActivity.this,RelevantTurnOverDetailActivity.class);
                intent.putExtra("RelevantTurnOverInfo",(Parcelable) rows.get(pos - 1));
                // The detail screen returns RESULT_OK after a successful submit, which
                // onActivityResult answers with a fresh first page.
                startActivityForResult(intent,0);
            }
        });
    }

    /**
     * Loads the list with the last searched turnoverId.
     */
    private void getTaskList(){
        getTurnOverList(searchTurnoverId);
    }

    /**
     * 获取模板周转列表
     * */
    private void getTurnOverList(String turnoverId){
        if(myToast != null)
            myToast.cancel();
        // Only loads made while the list is neither pull-refreshing nor pull-loading get a
        // progress dialog.
        if (!(listview.getPullRefreshing() || listview.getPullLoading())) {
           showProgressDialog("读取数据中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        // The filter is URL-encoded; an empty filter is sent as an empty turnoverId parameter.
        String url = App.ctx.getUrl("getTurnOverList")+"?userId="+ App.ctx.getUserId_2()+"&turnoverId="+Uri.encode(turnoverId)+"&page="+page+"&limit="+limit;
        System.out.println("query url is "+url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                // Undoes the increment from onLoadMore so the failed page is fetched again next
                // time; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                myToast = Toast.makeText(RelevantTurnOverListActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                myToast.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                Log.i("RelevantTempletListActivity","--result--:" + responseInfo.result);
                parseResult(responseInfo.result);
            }
        });
    }

    private void parseResult(String result){
        try {
            JSONObject object = new JSONObject(result);
            // Clearing happens before total is parsed, so a first-page reply with a missing or
            // non-numeric total leaves the list empty and shows the error toast.
            if(page == 1){
                rows.clear();
            }
            JSONArray array = object.optJSONArray("rows");
            // A missing total gives empty text, which parseInt rejects, sending control to the
            // catch block.
            int total = Integer.parseInt(object.optString("total"));
            // Load-more stays on only while rows remain: with total 40 and limit 15, pages 1 and 2
            // give 15 and 30 (more to come) and page 3 gives 45, which turns it off.
            if(page * limit  >= total ) {// 加载完毕
                listview.setPullLoadEnable(false);
            } else {
                listview.setPullLoadEnable(true);
            }
            if(array != null && array.length() > 0){
                for(int i = 0;i < array.length();i++){
                    // The loop reuses object for each element; only four fields are copied, and
                    // the detail screen fetches the rest by turnover_no.
                    object = array.optJSONObject(i);
                    RelevantTurnOverInfo info = new RelevantTurnOverInfo();
                    info.templet_id = object.optString("templet_id");
                    info.turnover_id = object.optString("turnover_id");
                    info.create_dtm = object.optString("create_dtm");
                    info.turnover_no = object.optString("turnover_no");
                    rows.add(info);
                }
            }
        } catch (Exception e) {
            myToast = Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT);
            myToast.show();
        } finally {
            // Runs on success and on failure; the first visible position is read before the
            // adapter is set again and, on later pages, reselected so the view stays where the
            // user was.
            int firstVisible = listview.getFirstVisiblePosition();
            adapter.setList(rows);
            listview.setAdapter(adapter);
            if (page > 1) {
                listview.setSelection(firstVisible);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relevantturnoverlist_search:
                page = 1;
                // Stores the filter so later refreshes and pages use it, and resets to page 1 so
                // the results replace the current list.
                searchTurnoverId = relevantturnoverlist_search_content.getText().toString();
                getTurnOverList(searchTurnoverId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // Any OK result reloads page 1 with the stored filter so the list reflects the server
            // after a submit.
            page = 1;
            getTaskList();
        }
    }
}
