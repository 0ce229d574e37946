/*
 * Lists rooms matching the project, set, factory, level, room and status filters passed in through
 * goMyActivity, fetched from getRoomInfoList 15 rows per page. When the top layout is shown,
 * getHeadData first loads status entries from getRoomCounts into the grid. It then makes the first
 * entry the filter before loading the list; otherwise the status from the intent is used directly.
 * Tapping a grid cell changes statusno and restarts at page 1. page and statusno are shared by the
 * listeners, loadData and parseResult.
 */
package net.telvonix.mobileZhhx.activity.room;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.dao.ProDao;
import net.telvonix.mobileZhhx.entity.ProEntity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

public class RoomInfoActivity extends BaseActivity {
    /**
     * Intent extra keys: goMyActivity writes them, and onCreate and initView read them back.
     */
    private static final String KEY_SHOW_TOP = "key_show_top";
    private static final String KEY_PROJECT_NO = "key_project_no";
    private static final String KEY_SET_NO = "key_set_no";
    private static final String KEY_FACTORY_NO = "key_factory_no";
    private static final String KEY_LEVEL_NO = "key_level_no";
    private static final String KEY_ROOMNO_NO = "key_room_no";
    private static final String KEY_STATUS_NO = "key_status_no";
    private static final String KEY_STATUS_NAM = "key_status_nam";
    private ProEntity proEntity;
    private XListView listView;
    private RoomInfoListAdapter listAdapter;
    private int page = 1;
    /**
     * Rows per page. parseResult multiplies it by page to decide whether load-more stays enabled.
     */
    private int limit = 15;
    private String projectno;
    private String setno;
    private String factoryno;
    private String levelno;
    private String roomno;
    /**
     * Status filter sent with every list request. It is set from the intent, from the first head
     * entry or from a tapped grid cell.
     */
    private String statusno = "";

    private GridView gridView;
    private RoomInfoGridAdapter gridAdapter;
    private TextView projectText;
    private String statusName = "";


    /**
     * Packs every filter into extras. When showTopLyt is true, getHeadData overwrites the status
     * values with the first grid entry if it gets any.
     */
    public static void goMyActivity(Activity activity, boolean showTopLyt, String projectno,
                                    String setno, String factoryno, String levelno, String roomno, String statusno, String statusnam) {
        Intent intent = new Intent(activity, RoomInfoActivity.class);
        intent.putExtra(KEY_SHOW_TOP, showTopLyt);
        intent.putExtra(KEY_PROJECT_NO, projectno);
        intent.putExtra(KEY_SET_NO, setno);
        intent.putExtra(KEY_FACTORY_NO, factoryno);
        intent.putExtra(KEY_LEVEL_NO, levelno);
        intent.putExtra(KEY_ROOMNO_NO, roomno);
        intent.putExtra(KEY_STATUS_NO, statusno);
        intent.putExtra(KEY_STATUS_NAM, statusnam);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_info);
        projectno = getIntent().getStringExtra(KEY_PROJECT_NO);
        setno = getIntent().getStringExtra(KEY_SET_NO);
        factoryno = getIntent().getStringExtra(KEY_FACTORY_NO);
        levelno = getIntent().getStringExtra(KEY_LEVEL_NO);
        roomno = getIntent().getStringExtra(KEY_ROOMNO_NO);
        statusno = getIntent().getStringExtra(KEY_STATUS_NO);
        statusName = getIntent().getStringExtra(KEY_STATUS_NAM);
        initView();
        initEvent();
        // The default is false here, so a missing extra loads the list straight away with the
        // intent's status.
        boolean showTopLyt = getIntent().getBooleanExtra(KEY_SHOW_TOP, false);
        if (showTopLyt) {
            getHeadData();
        } else {
            // The adapter gets the status name before any rows arrive.
            listAdapter.setStatus(statusName);
            loadData();
        }
    }

    private void getHeadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getRoomCounts"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // An empty body is ignored, and a JSON error is printed and swallowed; neither
                // loads the list.
                if (!TextUtils.isEmpty(info.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(info.result);
                        if ("success".equals(jsonObject.optString("result"))) {
                            List<RoomInfoHeadBean> arrayList = JSON.parseArray(jsonObject.optString("rows"), RoomInfoHeadBean.class);
                            gridAdapter.setData(arrayList);
                            // The list loads only when at least one status comes back, and the
                            // first entry becomes the active filter.
                            if (arrayList != null && !arrayList.isEmpty()) {
                                statusno = arrayList.get(0).getStatusno();
                                statusName = arrayList.get(0).getStatusname();
                                listAdapter.setStatus(statusName);
                                loadData();
                            }
                        } else {
                            Utils.toast("请求失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("房间信息");
        headerLayout.showLeftBackButton();
        headerLayout.showRightImageButton(R.drawable.eventhome_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomInfoSearchActivity.goMyActivity(RoomInfoActivity.this);
            }
        });
        listView = (XListView) findViewById(R.id.activity_hole_info_listView);
        listAdapter = new RoomInfoListAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        gridView = (GridView) findViewById(R.id.activity_room_info_gridview);
        gridAdapter = new RoomInfoGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        projectText = (TextView) findViewById(R.id.activity_hole_info_projectText);

        // Unlike onCreate, a missing extra counts as true here, so the project name, search button
        // and grid stay visible. They are hidden only when the extra is present and false.
        if (!getIntent().getBooleanExtra(KEY_SHOW_TOP, true)) {
            projectText.setVisibility(View.GONE);
            headerLayout.getRightImageButton().setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }
        projectText.setText(App.ctx.getProjectcstname());

        // The default project's name replaces the text set on the line above. It is looked up by
        // the cst_no saved in the "UesrInfo" preferences.
        SharedPreferences sp = getSharedPreferences("UesrInfo", MODE_PRIVATE);
        String cst_no = sp.getString("cst_no", "");
        ProDao proDao = new ProDao(this);
        proEntity = proDao.getDefaultPro(cst_no);
        projectText.setText(proEntity.cst_nam);
    }

    private void initEvent() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map straight to beanList with no offset, unlike the list below.
                RoomInfoHeadBean nameValueBean = gridAdapter.beanList.get(position);
                statusno = nameValueBean.getStatusno();
                statusName = nameValueBean.getStatusname();
                // A new status restarts at page 1, so parseResult clears the old rows.
                page = 1;
                listAdapter.setStatus(statusName);
                loadData();
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // List positions are shifted by one: 0 is rejected, and row i is at position i +
                // 1.
                if (pos < 1 || pos > listAdapter.beanList.size()) return;
                // Opens the detail screen with the tapped row's pkvalue and the current status
                // filter.
                RoomInfoDetailActivity.goMyActivity(RoomInfoActivity.this, listAdapter.beanList.get(pos - 1).getPkvalue(), statusno);
            }
        });
    }


    private void loadData() {
        // Shown for every request, including pull gestures; both callbacks close it.
        showProgressDialog("请求数据中");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        // The page goes with the same intent filters each time, so later pages continue the same
        // query.
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("projectno", projectno);
        params.addBodyParameter("setno", setno);
        params.addBodyParameter("factoryno", factoryno);
        params.addBodyParameter("levelno", levelno);
        params.addBodyParameter("roomno", roomno);
        params.addBodyParameter("statusno", statusno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getRoomInfoList"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                parseResult(info.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Undo the page++ from load-more, so a retry asks for the same page.
                if (page > 1) {
                    page--;
                }
                Utils.toast("请求服务器失败");
            }
        });
    }

    private void parseResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if ("success".equals(jsonObject.optString("result"))) {
                    // Page 1 replaces the rows; later pages are appended through addData.
                    if (page == 1) {
                        listAdapter.beanList.clear();
                    }
                    listAdapter.addData(JSON.parseArray(jsonObject.optString("rows"), RoomInfoBean.class));
                    // With limit 15 and total 40, page 2 gives 30 < 40 and load-more stays on;
                    // page 3 gives 45 >= 40 and turns it off. A missing total reads as 0 and turns
                    // it off.
                    listView.setPullLoadEnable(page * limit >= jsonObject.optInt("total") ? false : true);
                } else {
                    // A non-success result also rolls back the page advanced for load-more.
                    if (page > 1) {
                        page--;
                    }
                    Utils.toast("请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
