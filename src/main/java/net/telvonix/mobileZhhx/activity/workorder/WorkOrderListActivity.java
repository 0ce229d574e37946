/*
 * Lists work orders twenty per page, with pull-to-refresh, load-more and a text search, and opens
 * the detail screen for a tapped row. onRefresh and onLoadMore set the page and call
 * getDataFromService, which posts the page, limit and search text. parseResult replaces the list
 * on page 1 and appends to it otherwise. Load-more stays enabled only while the server reports
 * more rows, and a failed load-more steps the page back.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.ToastUtil;
import net.telvonix.mobileZhhx.view.ClearEditText;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.xlist.XListView;

//作业单列表
public class WorkOrderListActivity extends BaseActivity implements XListView.IXListViewListener {


    private HeaderLayout headerLayout;
    private ClearEditText clearEditText;
    private TextView search;
    private XListView xListView;
    private WorkOrderListAdapter adapter;
    /**
     * 1-based page sent to the server; onRefresh resets it and onLoadMore advances it before each
     * request.
     */
    private int page = 1;
    private WorkOrderListBean bean;
    /**
     * Rows accumulated across pages; the same list is passed to the adapter and indexed by the
     * item click handler.
     */
    private List<WorkOrderListBean.RowsBean> list=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_list);
        initView();
        // The first load goes through onRefresh, so page starts at 1 and the list is cleared on
        // arrival.
        onRefresh();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("任务开启");
        headerLayout.isShowBackButton(true);

        clearEditText= (ClearEditText) findViewById(R.id.name_input);
        search= (TextView) findViewById(R.id.search_input);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching restarts at page 1, so an earlier query's rows are replaced rather
                // than appended.
                onRefresh();
            }
        });
        xListView = (XListView) findViewById(R.id.work_order_list);
        // Load-more starts disabled and is turned on by parseResult once the total shows further
        // pages.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        adapter = new WorkOrderListAdapter();
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(list.size()>0){
                    // position is offset by the list header
                    WorkOrderDetailActivity.jumpToActivity(WorkOrderListActivity.this,list.get(i-1).getPkvalue());
                }

            }
        });
    }

    private void getDataFromService() {
        showProgressDialog(R.string.load_data);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", page + "");
        // This page size must match the 20 used in parseResult to decide whether more pages exist.
        params.addBodyParameter("limit", "20");
        params.addBodyParameter("search", clearEditText.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkOrderList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseResult(responseInfo.result);
                closeProgressDialog();
                // Both stop calls run whichever gesture started the request, ending the header or
                // footer loading state.
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.toast(R.string.request_failed);
                // Undoes onLoadMore's increment so the next attempt asks for the same page; on
                // page 1 the page stays 1.
                if (page > 1) {
                    page--;
                }
                closeProgressDialog();
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }
        });
    }

    private void parseResult(String s) {
        try {
            bean = JSON.parseObject(s, WorkOrderListBean.class);
        } catch (RuntimeException e) {
            bean = null;
        }
        if (bean != null && "success".equals(bean.getResult())) {
            if (page == 1) {
                list.clear();
            }
            // More pages exist while the rows requested so far are fewer than total. With total
            // 45, page 2 gives 40 < 45 and keeps load-more on; page 3 gives 60 < 45, which is
            // false, so load-more turns off.
            xListView.setPullLoadEnable(page * 20 < Integer.valueOf(bean.getTotal()));
            list.addAll(bean.getRows());
            adapter.setObjects(list);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        page++;
        getDataFromService();
    }
}
