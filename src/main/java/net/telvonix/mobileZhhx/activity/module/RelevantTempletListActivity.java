/*
 * Lists templates matching a search text, pages through them with pull gestures, and opens the
 * detail screen for a tapped row. Every load goes through getRelevantTempletList, which sends the
 * search text, page size, page number and user id, then hands the JSON to parseResult. The page
 * field is shared state: refresh, search and a successful scan reset it to 1 so parseResult
 * replaces rows, load-more advances it so new entries are appended, and a failed load-more moves
 * it back. parseResult also turns load-more on or off from the server's total.
 */
package net.telvonix.mobileZhhx.activity.module;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import net.telvonix.mobileZhhx.entity.RelevantTempletInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelevantTempletListActivity extends BaseActivity implements View.OnClickListener {

    private RelevantTempletListAdapter adapter;
    private XListView listview;
    private EditText relevantlist_search_text;
    private List<RelevantTempletInfo> rows = new ArrayList<RelevantTempletInfo>();
    private int page = 1;
    /**
     * Page size sent with each request; parseResult multiplies it by page to decide whether more
     * rows remain on the server.
     */
    private int limit = 30; // num values per page


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relevanttempletlist_activity);
        initHeaderView();
        initView();
        // First load, for page 1 with the search field's current text.
        getRelevantTempletList();
    }

    private void initHeaderView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("模板关联");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
    }

    private void initView() {
        listview = (XListView) findViewById(R.id.relevantlist_listview);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        TextView emptyView = (TextView) findViewById(R.id.no_info);
        listview.setEmptyView(emptyView);

        relevantlist_search_text = (EditText) findViewById(R.id.relevantlist_search_text);
        TextView relevantlist_search_input = (TextView) findViewById(R.id.relevantlist_search_input);
        relevantlist_search_input.setOnClickListener(this);

        Button scanBtn = (Button) findViewById(R.id.detail_scan);
        scanBtn.setOnClickListener(this);

        initListViewListener();
        adapter = new RelevantTempletListAdapter(this);
        adapter.setList(rows);
        listview.setAdapter(adapter);
    }

    private void initListViewListener() {
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getRelevantTempletList();
            }

            @Override
            public void onLoadMore() {
                page++;
                getRelevantTempletList();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Rejects positions outside 1..rows.size(). List positions run one ahead of rows
                // indexes, so tapping position 1 opens rows.get(0).
                if (pos < 1 || pos > rows.size()) return;
                Intent intent = new Intent(RelevantTempletListActivity.this, RelevantTempletDetailActivity.class);
                // Passed as a Parcelable under the key the detail screen reads. Only templet_id
                // and templet_no are filled for list rows, and the detail screen queries by
                // templet_no.
                intent.putExtra("RelevantTempletInfo", (Parcelable) rows.get(pos - 1));
                startActivity(intent);
            }
        });
    }

    private void getRelevantTempletList() {
        if (!listview.getPullRefreshing() && !listview.getPullLoading()) {
            System.out.println("xlistview not refreshing");
            showProgressDialog("读取数据中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        // The search text is URI-encoded so spaces or symbols cannot break the query string; all
        // parameters ride in the URL even though the request is a POST.
        String url = App.ctx.getUrl("getRelevantTempletList") + "?templetId=" + Uri.encode(relevantlist_search_text.getText().toString()) + "&limit=" + limit + "&page=" + page + "&userId="+App.ctx.getUserId_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String message) {
                        // Undoes the page++ from onLoadMore so a retry asks for the same page
                        // again; a failed load of page 3 leaves page at 2. Page 1 is not
                        // decremented.
                        if (page > 1) {
                            page--;
                        }
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        Utils.showCustomToast(mActivity, R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Unlike the failure path, the list indicators are stopped in
                        // parseResult's finally block.
                        closeProgressDialog();
                        Log.i("RelevantTempletListActivity", "--result--:" + responseInfo.result);
                        parseResult(responseInfo.result);
                    }
                });
    }

    private void parseResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (page == 1) { // first page,so it should clear old data
                rows.clear();
            }

            JSONArray array = object.optJSONArray("rows");

            // A missing or non-numeric total makes parseInt throw. The catch then shows the
            // failure toast, and on page 1 rows has already been cleared.
            int total = Integer.parseInt(object.optString("total"));
            // Load-more stays on while the pages fetched so far cannot cover total: page 1 with
            // limit 30 and total 45 gives 30 < 45, enabling it; page 2 gives 60, disabling it.
            listview.setPullLoadEnable(page * limit < total);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    object = array.optJSONObject(i);
                    RelevantTempletInfo info = new RelevantTempletInfo();
                    info.templet_id = object.optString("templet_id");
                    info.templet_no = object.optString("templet_no");
                    rows.add(info);
                }
            }
        } catch (Exception e) {
            Utils.showCustomToast(mActivity, "获取数据失败");
        } finally {
            // Runs on success and on failure, redrawing rows and ending both pull indicators.
            adapter.setList(rows);
            listview.stopRefresh();
            listview.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_scan:
                Intent startscanIntent = new Intent(this,CaptureActivity.class);
                startscanIntent.putExtra("from_activity", "RelevantTempletListActivity");
                // Request code 0; onActivityResult does not check it and reloads on any RESULT_OK.
                startActivityForResult(startscanIntent, 0);
                break;
            case R.id.relevantlist_search_input:
                // A new search starts from page 1 so old results are replaced rather than appended
                // to.
                page = 1;
                getRelevantTempletList();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result reloads page 1 with the current search text; the returned intent's
        // data is not read here.
        if (resultCode == RESULT_OK) {
            page = 1;
            getRelevantTempletList();
        }
    }
}
