/*
 * Lets the user pick one work group for a given "no" and hands it back to the caller. A caller
 * opens it through jumpToActivity with startActivityForResult, and onCreate reads "no", builds the
 * pull-to-refresh list and calls onRefresh to fetch page 1. onRefresh and onLoadMore set page,
 * then getWorkGroupList posts no, page and limit, and parseResult either replaces or extends the
 * shared list. Tapping a row ends the activity with RESULT_OK and the chosen row in a Bundle.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.ToastUtil;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.xlist.XListView;

public class WorkOrderSelectGroupActivity extends BaseActivity implements XListView.IXListViewListener{
    /**
     * Callers match this code in onActivityResult to recognise the chosen group.
     */
    public static final int REQUEST_GROUP_LIST = 4424;
    /**
     * page is 1-based and is changed before each request; limit is the number of rows asked for
     * per page.
     */
    private int page=1,limit=20;
    private XListView xListView;
    private String no;
    private HeaderLayout headerLayout;
    private WorkOrderSelectGroupAdapter adapter;
    /**
     * Rows gathered over all loaded pages; the adapter is given this same list through setObjects.
     */
    private List<WorkOrderSelectGroupBean.RowsBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_select_group);
        getIntentData();
        initView();
        // Must run after initView, because the response callbacks use xListView and adapter.
        onRefresh();
    }

    private void getIntentData() {
        no = getIntent().getStringExtra("no");
    }

    public static void jumpToActivity(Activity activity,String no){
        Intent intent = new Intent(activity,WorkOrderSelectGroupActivity.class);
        intent.putExtra("no",no);
        activity.startActivityForResult(intent,REQUEST_GROUP_LIST);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle(R.string.activity_order_select_group_title);
        xListView = (XListView) findViewById(R.id.select_group_list);
        // Load-more stays off until parseResult learns the server's total.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        adapter = new WorkOrderSelectGroupAdapter(new WorkOrderSelectGroupAdapter.onItmeClickListener() {
            @Override
            public void check(int position) {
                WorkOrderSelectGroupBean.RowsBean item = list.get(position);
                item.setChecked(true);
                adapter.setObjects(list);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The result Intent carries a Bundle under "bundle" holding the tapped row under
                // "checkList"; the cast throws ClassCastException unless RowsBean implements
                // Serializable.
                bundle.putSerializable("checkList",(Serializable) list.get(position));
                intent.putExtra("bundle",bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        xListView.setAdapter(adapter);
    }

    private void getWorkGroupList(){
        showProgressDialog(R.string.load_data);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("no", no);
        params.addBodyParameter("page", page+"");
        params.addBodyParameter("limit", limit+"");

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkGroupList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseResult(responseInfo.result);
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                ToastUtil.toast(R.string.request_failed);
                // Undoes the increment made by onLoadMore, so the next pull asks for the same page
                // again; a failed page 1 stays at 1.
                if(page > 1) {
                    page--;
                }
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        });
    }

    private void parseResult(String result){
        WorkOrderSelectGroupBean bean;
        try {
            bean = JSON.parseObject(result,WorkOrderSelectGroupBean.class);
        } catch (RuntimeException e) {
            bean = null;
        }
        // A body that fastjson cannot parse becomes null, so a parse failure and a non-"success"
        // result both leave the list as it was.
        if(bean != null && "success".equals(bean.getResult())) {
            // A refresh replaces the rows, while later pages are appended.
            if(page == 1) {
                list.clear();
            }
            // For example, with limit 20 and total "45", page 2 gives 40 < 45 and keeps load-more
            // on, and page 3 gives 60 < 45 and turns it off.
            xListView.setPullLoadEnable(page * limit < Integer.valueOf(bean.getTotal()));
            list.addAll(bean.getRows());
            adapter.setObjects(list);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getWorkGroupList();
    }

    @Override
    public void onLoadMore() {
        // Increments before sending; if the request fails, the failure callback steps page back.
        page++;
        getWorkGroupList();
    }
}
