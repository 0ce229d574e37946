/*
 * Lists the tasks that have no daily report yet, page by page, and lets the user tick some of them
 * and create a report for them. getProjectList posts the organisation, user, search text, page and
 * limit. parseListResult then replaces or extends beans, depending on page, and hands the list to
 * the adapter. The list's pull gestures, the search button and a successful report all reset or
 * advance the shared page counter before fetching again. The refresh button calls ifConfirm, which
 * builds rwString from the rows whose rwtj_flag the adapter's checkboxes set. CommitTaskList sends
 * that string after the user confirms.
 */
package net.telvonix.mobileZhhx.activity.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import net.telvonix.mobileZhhx.entity.ProListInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.ClearEditText;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 施工任务单
 */
public class ProjectListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private TitleView titleView;
    private ClearEditText clearEditText;
    private TextView textView_search;
    private XListView xListView;
    private ProjectListAdapter mAdapter;
    /**
     * page is 1-based and is shared by every request. onRefresh, onLoadMore, the search click and
     * a successful report each change it before calling getProjectList.
     */
    private int page = 1;
    private int limit = 15;
    private List<ProListInfo> beans = new ArrayList<>();
    /**
     * Holds the comma-joined rwdno values of the ticked rows. ifConfirm rebuilds it, and
     * CommitTaskList reads it.
     */
    private String rwString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        initAllView();
        getProjectList();
    }

    private void initAllView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle("施工任务单");
        titleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }

        });
        titleView.setRefreshButtonText("生成日报");
        titleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                // The selection is rebuilt from the current checkbox flags on every press, so a
                // tick made since the last press is always included.
                ifConfirm();
                if (TextUtils.isEmpty(rwString)) {
                    Utils.showCustomToast(ProjectListActivity.this, "请先选择要生成日报的项目");
                } else {
                    new AlertDialog.Builder(ProjectListActivity.this)
                            .setMessage("是否生成日报")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CommitTaskList();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).show();
                }
            }

        });
        clearEditText = (ClearEditText) findViewById(R.id.name_input);
        textView_search = (TextView) findViewById(R.id.search_input);
        textView_search.setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.project_list);
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows there are more rows than the pages loaded so
        // far.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        mAdapter = new ProjectListAdapter();
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    private void getProjectList() {
        showProgressDialog("正在加载");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgNo", App.ctx.getOrgNo());
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        // The search text is read at request time, so refresh and load-more also keep the current
        // filter.
        params.addBodyParameter("seach", clearEditText.getText().toString().trim());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getNoneReportTaskList"), params, new RequestCallBack<String>() {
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
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // Undoes the increment from onLoadMore so that the next scroll asks for the same
                // page again. Page 1 is never reduced below 1.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(ProjectListActivity.this, R.string.netnotavaliable);
            }
        });
    }

    private void ifConfirm() {
        // Example: ticked rows with rwdno A and C give ",A,C". The leading comma is then cut off
        // to give "A,C". With nothing ticked the string stays empty and the caller shows a toast
        // instead.
        rwString = "";
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).rwtj_flag) {
                rwString += "," + beans.get(i).rwdno;
            }
        }
        if (!TextUtils.isEmpty(rwString)) {
            rwString = rwString.substring(1, rwString.length());
        }
    }

    @Override
    public void onRefresh() {
        // Starting again at page 1 makes parseListResult clear beans, so the list is replaced
        // rather than extended.
        page = 1;
        getProjectList();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. onFailure steps it back if the request fails.
        page++;
        getProjectList();
    }

    private void CommitTaskList() {
        showProgressDialog("正在生成日报");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgNo", App.ctx.getOrgNo());
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        // Sends exactly the numbers collected by the last ifConfirm call, which ran just before
        // the confirm dialog opened.
        params.addBodyParameter("rwdnos", rwString);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("createTaskDailyReport"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("commitresult", responseInfo.result);
                Utils.showCustomToast(ProjectListActivity.this, "生成日报成功");
                // Reloads from the first page with the current search text after the report is created.
                page = 1;
                getProjectList();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.showCustomToast(ProjectListActivity.this, R.string.netnotavaliable);
            }
        });
    }

    private void parseListResult(String result) {
        Log.e("list result is: ", result);
        if (!TextUtils.isEmpty(result)) {
            try {
                // Clearing happens before parsing. So if the first page fails to parse, the list
                // shows empty instead of the old rows.
                if (page == 1) {
                    beans.clear();
                }
                JSONObject listObject = new JSONObject(result);
                // A missing or non-numeric total throws here. The catch below then skips the rows,
                // but the adapter is still updated.
                int total = Integer.parseInt(listObject.optString("total"));
                // Example: page 2, limit 15, total 28 gives 30 >= 28, so load-more is turned off.
                // If total is 40, it stays on.
                xListView.setPullLoadEnable(page * limit >= total ? false : true);
                JSONArray jsonArray = listObject.optJSONArray("rows");
                // A missing rows array throws here. Any rows added before the exception stay in
                // beans.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.optJSONObject(i);
                    ProListInfo bean = new ProListInfo();
                    bean.rwdno = o.optString("rwdno");
                    bean.rwdid = o.optString("rwdid");
                    bean.rwnam = o.optString("rwnam");
                    beans.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs even after a parse error, so the adapter always gets whatever beans holds.
            // An empty result skips the update entirely.
            mAdapter.setObjects(beans);
        }
    }

    @Override
    public void onClick(View view) {
        // The only view registered with this listener is the search button, so any click is
        // treated as a new search from page 1.
        page = 1;
        getProjectList();
    }

    /**
     * Appends 20 identical fixed rows to beans and shows them, without any request.
     */
    private void test() {
        for (int i = 0; i < 20; i++) {
            ProListInfo bean = new ProListInfo();
            bean.rwdno = "12345";
            bean.rwdid = "ABCRD";
            bean.rwnam = "测试";
            beans.add(bean);
        }
        mAdapter.setObjects(beans);
    }
}
