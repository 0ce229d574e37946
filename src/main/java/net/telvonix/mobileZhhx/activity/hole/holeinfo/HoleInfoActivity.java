/*
 * Shows a paged list of hole records for one project. The list is filtered by the set, factory,
 * level and room numbers passed in the launching intent, and by a status code picked from four
 * buttons. goMyActivity packs the filters into extras, and onCreate reads them back, binds the
 * views, wires the listeners and fires the first loadData. Each status tap, pull-to-refresh and
 * load-more changes the shared page and statusno fields, then calls loadData to post them. The
 * callback hands the body to parseResult, which refreshes the four status counts and replaces or
 * extends the adapter's list; tapping a row opens HoleInfoDetailActivity with that row's
 * holeinfono.
 */
package net.telvonix.mobileZhhx.activity.hole.holeinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

public class HoleInfoActivity extends BaseActivity {
    private static final String KEY_SHOW_TOP = "key_show_top";
    private static final String KEY_PROJECT_NO = "key_project_no";
    private static final String KEY_SET_NO = "key_set_no";
    private static final String KEY_FACTORY_NO = "key_factory_no";
    private static final String KEY_LEVEL_NO = "key_level_no";
    private static final String KEY_ROOMNO_NO = "key_room_no";
    private static final String KEY_STATUS_NO = "key_status_no";

    /**
     * 1-based page index sent with every request; every trigger and both callbacks read or change
     * it, and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Rows per page; parseResult also multiplies it by the page to decide whether load-more stays
     * enabled.
     */
    private int limit = 15;

    private String projectno;
    private String setno;
    private String factoryno;
    private String levelno;
    private String roomno;
    /**
     * Starts as "00", but onCreate replaces it with the intent extra, which is null when the
     * caller passed none.
     */
    private String statusno = "00";

    private TextView projectText;

    private View statusLyt;
    private View flowStatusLyt0;
    private View flowStatusLyt1;
    private View flowStatusLyt2;
    private View flowStatusLyt3;
    private TextView flowStatusText0;
    private TextView flowStatusText1;
    private TextView flowStatusText2;
    private TextView flowStatusText3;

    private XListView listView;
    private HoleInfoListAdapter listAdapter;

    /**
     * showTopLyt false hides the project name, the status buttons and the search button; the
     * remaining arguments become the request filters and the initial status.
     */
    public static void goMyActivity(Activity activity, boolean showTopLyt, String projectno, String setno, String factoryno, String levelno, String roomno, String statusno) {
        Intent intent = new Intent(activity, HoleInfoActivity.class);
        intent.putExtra(KEY_SHOW_TOP, showTopLyt);
        intent.putExtra(KEY_PROJECT_NO, projectno);
        intent.putExtra(KEY_SET_NO, setno);
        intent.putExtra(KEY_FACTORY_NO, factoryno);
        intent.putExtra(KEY_LEVEL_NO, levelno);
        intent.putExtra(KEY_ROOMNO_NO, roomno);
        intent.putExtra(KEY_STATUS_NO, statusno);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_info);
        projectno = getIntent().getStringExtra(KEY_PROJECT_NO);
        setno = getIntent().getStringExtra(KEY_SET_NO);
        factoryno = getIntent().getStringExtra(KEY_FACTORY_NO);
        levelno = getIntent().getStringExtra(KEY_LEVEL_NO);
        roomno = getIntent().getStringExtra(KEY_ROOMNO_NO);
        statusno = getIntent().getStringExtra(KEY_STATUS_NO);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("孔洞信息");
        headerLayout.showLeftBackButton();
        headerLayout.showRightImageButton(R.drawable.eventhome_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoleInfoSearchActivity.goMyActivity(HoleInfoActivity.this);
            }
        });
        projectText = (TextView) findViewById(R.id.activity_hole_info_projectText);
        statusLyt = findViewById(R.id.activity_hole_info_statusLyt);
        flowStatusLyt0 = findViewById(R.id.activity_hole_info_flowStatusLyt0);
        flowStatusLyt1 = findViewById(R.id.activity_hole_info_flowStatusLyt1);
        flowStatusLyt2 = findViewById(R.id.activity_hole_info_flowStatusLyt2);
        flowStatusLyt3 = findViewById(R.id.activity_hole_info_flowStatusLyt3);
        flowStatusText0 = (TextView) findViewById(R.id.activity_hole_info_flowStatusText0);
        flowStatusText1 = (TextView) findViewById(R.id.activity_hole_info_flowStatusText1);
        flowStatusText2 = (TextView) findViewById(R.id.activity_hole_info_flowStatusText2);
        flowStatusText3 = (TextView) findViewById(R.id.activity_hole_info_flowStatusText3);

        // A missing KEY_SHOW_TOP extra counts as true, so the top area shows unless a caller turns
        // it off.
        if (!getIntent().getBooleanExtra(KEY_SHOW_TOP, true)) {
            projectText.setVisibility(View.GONE);
            statusLyt.setVisibility(View.GONE);
            headerLayout.getRightImageButton().setVisibility(View.GONE);
        }
        projectText.setText(App.ctx.getProjectcstname());
        listView = (XListView) findViewById(R.id.activity_hole_info_listView);
        listView.setAdapter(listAdapter = new HoleInfoListAdapter(this, false));
        // Load-more starts off and is switched on only by parseResult, once the server reports
        // more rows than the pages loaded so far.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    /**
     * Status filter buttons (00, 01, 02, 03), pull-to-refresh and item clicks.
     */
    private void initEvent() {
        flowStatusLyt0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusno = "00";
                // Switching status goes back to the first page, so parseResult clears the rows of
                // the old status instead of appending to them.
                page = 1;
                loadData();
            }
        });
        flowStatusLyt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusno = "01";
                page = 1;
                loadData();
            }
        });
        flowStatusLyt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusno = "02";
                page = 1;
                loadData();
            }
        });
        flowStatusLyt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusno = "03";
                page = 1;
                loadData();
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, which makes parseResult clear the list before adding
                // the new rows.
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request goes out; onFailure and the exception
                // path in parseResult step it back if that page cannot be loaded.
                page++;
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The adapter's list is indexed with pos - 1, so clicked position 1 maps to
                // beanList index 0.
                HoleInfoDetailActivity.goMyActivity(HoleInfoActivity.this, listAdapter.beanList.get(pos - 1).getHoleinfono());
            }
        });
    }

    private void loadData() {
        // Closed again in both callbacks, whether the request succeeds or fails.
        showProgressDialog("请求数据中");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The body carries a fixed orgNo of "2", the user id from App, the paging pair and the six
        // filter fields.
        params.addBodyParameter("orgNo", "2");
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("projectno", projectno);
        params.addBodyParameter("setno", setno);
        params.addBodyParameter("factoryno", factoryno);
        params.addBodyParameter("levelno", levelno);
        params.addBodyParameter("roomno", roomno);
        params.addBodyParameter("statusno", statusno);
        // Snapshot of the page this request is for; the callbacks compare it with the live page to
        // tell whether a later trigger has moved it since.
        final int requestPage = page;
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHoleInfoList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Only a failed load-more for the still-current page is rolled back. For example,
                // page 3 fails and drops back to 2, so the next load-more asks for 3 again; a
                // failed page 1 stays at 1.
                if (requestPage == page && page > 1) {
                    page--;
                }
                Utils.toast("请求服务器失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // A reply whose page no longer matches the live page is dropped. For example, a
                // page-2 reply arriving after a refresh has reset page to 1 is ignored, so it
                // cannot append to the new list.
                if (requestPage != page) {
                    return;
                }
                parseResult(responseInfo.result);
            }
        });
    }

    private void parseResult(String result) {
        // An empty body changes nothing, and the page is not rolled back.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString turns a boolean true into "true", so both JSON true and the string "true"
            // pass. Any other value only shows a toast and leaves the list and the page as they
            // were.
            if (!"true".equals(jsonObject.optString("result"))) {
                Utils.toast("请求失败");
            } else {
                // All four counts are refreshed on every successful page, whichever status is
                // selected.
                flowStatusText0.setText(jsonObject.optString("status_00"));
                flowStatusText1.setText(jsonObject.optString("status_01"));
                flowStatusText2.setText(jsonObject.optString("status_02"));
                flowStatusText3.setText(jsonObject.optString("status_03"));
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    listAdapter.beanList.clear();
                }
                listAdapter.addData(JSON.parseArray(jsonObject.optString("rows"), HoleInfoBean.class));
                // Load-more stays on while the loaded rows fall short of total. With limit 15 and
                // total 40, pages 1 and 2 give 15 and 30 (on), and page 3 gives 45 (off). optInt
                // yields 0 when total is missing, which turns it off.
                listView.setPullLoadEnable(page * limit < jsonObject.optInt("total"));
            }
        } catch (Exception e) {
            // A malformed response is logged and a load-more page is stepped back. The list and
            // counts keep whatever they showed before.
            if (page > 1) {
                page--;
            }
            e.printStackTrace();
        }
    }
}
