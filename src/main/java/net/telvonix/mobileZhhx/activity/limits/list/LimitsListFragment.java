/*
 * Shows one status tab of picking records as a pull-to-refresh, paged list loaded by POST from the
 * getLimitPickingList endpoint. The status code arrives in the "page" argument and is sent as
 * type; page and limit drive server-side paging, and rows collects every page received. onRefresh
 * resets to page one and onLoadMore advances it, both through getNetDate, whose callback parses
 * the JSON into LimitsListResp and hands rows to the adapter. Tapping a row opens the detail
 * screen for that record.
 */
package net.telvonix.mobileZhhx.activity.limits.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.limits.info.LimitsInfoActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.xlist.XListView;

/**
 * 限额领料单列表
 */

public class LimitsListFragment extends Fragment implements XListView.IXListViewListener {

    private XListView xListView;
    private LimitsListAdapter limitsListAdapter;
    private String type;
    /**
     * Page size of 12 and the 1-based number of the last requested page; onLoadMore raises it
     * before sending and failures step it back.
     */
    private int limit = 12, page = 1;
    /**
     * Holds all rows loaded so far across pages; it is the list handed to the adapter and indexed
     * by item clicks.
     */
    private List<LimitsListBean> rows = new ArrayList<>();
    private Activity mActivity;
    private View rootview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The status code set by LimitsListActivity; with no arguments type stays null.
            type = bundle.getString("page");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        rootview = inflater.inflate(R.layout.fragment_limits, null);
        return rootview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // The first load runs once the host activity exists, through the same path as a pull-down
        // refresh.
        onRefresh();
    }

    private void initView() {
        xListView = (XListView) rootview.findViewById(R.id.list_limits);
        xListView.setPullLoadEnable(false);//不开启上拉加载更多功能
        xListView.setPullRefreshEnable(true);//开启下拉刷新功能
        xListView.setXListViewListener(this);//执行接口
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a non-data row, so data is shifted by one: position 1
                // maps to rows.get(0).
                if (position > 0) {
                    if (rows.size() > 0) {
                        LimitsListBean item = rows.get(position - 1);
                        LimitsInfoActivity.goMyActivity(mActivity, item);
                    }
                }
            }
        });
        limitsListAdapter = new LimitsListAdapter(getContext());
        xListView.setAdapter(limitsListAdapter);//设置适配器
    }

    private void getNetDate() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("orgNo", App.ctx.getOrgNo());
        params.addBodyParameter("type", type);
        params.addBodyParameter("limit", "" + limit);
        // Paging values are sent as strings built by concatenating onto an empty string.
        params.addBodyParameter("page", "" + page);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getLimitPickingList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both stop calls run so that the refresh header or load-more footer is
                        // dismissed, whichever gesture started the request.
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                        //解析切割数据
                        parseData(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                        // A failed load-more undoes its increment so the next attempt asks for the
                        // same page; page never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                    }
                });
    }

    //解析切割数据
    private void parseData(String result) {
        try {
            LimitsListResp resp = JSON.parseObject(result, LimitsListResp.class);
            // Only a "success" result changes rows; any other result steps a load-more page back
            // as a network failure does.
            if ("success".equals(resp.result)) {
                if (page == 1) {
                    // A refresh starts from an empty list so re-fetched page-one rows are not
                    // appended a second time.
                    rows.clear();
                }//解决下拉刷新重复
                rows.addAll(resp.rows);
                // Load-more stays on while fewer rows are held than the server total: with total
                // 30, two pages of 12 give 24 < 30 and keep it on, and after the third page 30 <
                // 30 turns it off. A null or non-numeric total throws into the catch below.
                xListView.setPullLoadEnable(rows.size()
                        < Integer.valueOf(resp.total) ? true : false);
                limitsListAdapter.setObjects(rows);
            } else if (page > 1) {
                page--;
            }
        } catch (Exception e) {
            // Any parse failure, such as a null response or missing rows, is only logged, and page
            // is not rolled back here.
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {//下拉刷新的回调
        // Resetting to 1 makes parseData clear rows before adding the new first page.
        page = 1;
        getNetDate();
    }

    @Override
    public void onLoadMore() {//加载更多的回调
        // Incrementing before the request makes parseData append this page; the failure paths undo
        // it.
        page++;
        getNetDate();
    }


    private void test() {
        for (int i = 0; i < 6; i++) {
            LimitsListBean limitsListBean = new LimitsListBean();
            limitsListBean.pickingid = "KDA@$%^2314";
            limitsListBean.projectpackageid = "DSWR236ff";
            limitsListBean.pickingusername = "张三";
            limitsListBean.outdate = "2017-11-21";
            limitsListBean.billdate = "2017-11-20";
            limitsListBean.stateno = "待处理";
            limitsListBean.statename = "01";
            rows.add(limitsListBean);
        }
        limitsListAdapter.setObjects(rows);
    }
}
