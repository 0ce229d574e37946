/*
 * Shows a pageable, searchable list of work packages from the server and returns the one the user
 * taps to the calling activity. onRefresh resets page to 1 and onLoadMore advances it, and both
 * call getNetDate. getNetDate posts the page, the page size and the search text, and parseData
 * turns the JSON reply into WorkProjectInfo entries in rows, which the adapter displays. Tapping
 * an entry sends its workpackageid and workpackageno back in a RESULT_OK intent and finishes.
 */
package net.telvonix.mobileZhhx.activity.limits.workpackage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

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
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.ClearEditText;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkProjectListActivity extends BaseActivity implements XListView.IXListViewListener {

    private TitleView titleView;
    private XListView xListView;
    private WorkProjectListAdapter workProjectListAdapter;
    private ImageView imageView;
    private ClearEditText editText;

    private String type = "01";
    /**
     * Page size sent as limit; parseData also multiplies it by page to decide whether another page
     * exists.
     */
    private int limit = 12;
    /**
     * 1-based page number shared by onRefresh, onLoadMore, getNetDate and parseData; page 1 means
     * rows is rebuilt rather than appended to.
     */
    private int page = 1;
    /**
     * Rows gathered across all loaded pages; the same list goes to the adapter and is indexed by
     * the item click handler.
     */
    private List<WorkProjectInfo> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_project_list);
        initView();
        // Loads the first page once the views exist; initView must run first because getNetDate
        // reads editText and parseData uses xListView and the adapter.
        onRefresh();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setTitle("工作包编码");
        titleView.showBackButton();
        titleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });

        xListView = (XListView) findViewById(R.id.material_list);
        // Load-more stays off until parseData learns from total that more rows exist.
        xListView.setPullLoadEnable(false); //上拉
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is treated as not being a row, so a tap at position i maps to rows
                // index i - 1; for example, position 3 returns rows.get(2). Taps on an empty list
                // are ignored.
                if (i == 0 || rows.size() == 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("workpackageid", rows.get(i - 1).workpackageid);
                intent.putExtra("workpackageno", rows.get(i - 1).workpackageno);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        imageView = (ImageView) findViewById(R.id.activity_last_list_searchImage);
        workProjectListAdapter = new WorkProjectListAdapter(this);
        xListView.setAdapter(workProjectListAdapter);

        imageView = (ImageView) findViewById(R.id.activity_last_list_searchImage);
        // The search icon restarts from page 1 so the new searchkey applies to a fresh list.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();

            }
        });
        editText = (ClearEditText) findViewById(R.id.limits_search);
    }

    /**
     * Posts the current page and the trimmed search text. Both callbacks stop the refresh and
     * load-more indicators and close the progress dialog, so the list leaves its loading state
     * whether or not the request succeeds.
     */
    private void getNetDate() {
        showProgressDialog(R.string.load_data);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("orgNo", App.ctx.getOrgNo());
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("searchkey", editText.getText().toString().trim());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkProjectPackageList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                xListView.stopLoadMore();
                xListView.stopRefresh();
                parseData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopLoadMore();
                xListView.stopRefresh();
                // onLoadMore has already advanced page, so a failed load steps it back and the
                // next pull asks for the same page again; for example, a failed page 2 returns
                // page to 1.
                if (page > 1)
                    page--;
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * An empty reply changes nothing. Otherwise page 1 clears rows and later pages append to it,
     * and the adapter is refreshed only when result equals success.
     */
    private void parseData(String result) {
        if (!TextUtils.isEmpty(result)) {
            // Rows are cleared before the result flag is checked.
            if (page == 1)
                rows.clear();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if ("success".equals(jsonObject.optString("result"))) {
                    int total = Integer.valueOf(jsonObject.optString("total"));
                    // Load-more stays enabled while limit * page is below total. With limit 12 and
                    // total 30, page 2 gives 24 and enables it, and page 3 gives 36 and disables
                    // it.
                    xListView.setPullLoadEnable((limit * page >= total) ? false : true);
                    JSONArray jsonArray = jsonObject.optJSONArray("rows");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WorkProjectInfo workProjectInfo = new WorkProjectInfo();
                        JSONObject rowsObject = jsonArray.getJSONObject(i);
                        workProjectInfo.singleproject = rowsObject.optString("singleproject");
                        workProjectInfo.workpackageid = rowsObject.optString("workpackageid");
                        workProjectInfo.workpackagename = rowsObject.optString("workpackagename");
                        workProjectInfo.workpackageno = rowsObject.optString("workpackageno");
                        workProjectInfo.workproject = rowsObject.optString("workproject");
                        rows.add(workProjectInfo);
                    }
                    // The adapter gets the whole accumulated list, not just this page.
                    workProjectListAdapter.setObjects(rows);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by pull-to-refresh, by the search icon and from onCreate.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getNetDate();
    }

    /**
     * Called on pull-up once parseData has enabled it; getNetDate undoes the increment if the
     * request fails.
     */
    @Override
    public void onLoadMore() {
        page++;
        getNetDate();
    }

    private void test() {
        for (int i = 0; i < 6; i++) {
            WorkProjectInfo workProjectInfo = new WorkProjectInfo();
            workProjectInfo.singleproject = "singleproject";
            workProjectInfo.workpackageid = "workpackageid";
            workProjectInfo.workpackagename = "workpackagename";
            workProjectInfo.workpackageno = "workpackageno";
            workProjectInfo.workproject = "workproject";
            rows.add(workProjectInfo);
        }
        workProjectListAdapter.setObjects(rows);
    }
}
