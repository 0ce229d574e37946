/*
 * Shows tool receive records in two tabs, pending (type "0") and done (type "1"), loaded page by
 * page from the "getToolsReceiveList" endpoint into a pull-to-refresh XListView. The fields page,
 * limit and mType hold the shared query state that every loadData call sends. Refresh, tab switch,
 * a returned new record and onResume all set page to 1 so the next result replaces the list, while
 * load-more raises page so the result is appended. A tap opens the detail screen, and a long press
 * confirms, calls "deleteToolsItem", and reloads through onResume on success.
 */
package net.telvonix.mobileZhhx.activity.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.tools.adapter.ToolsReceiveListAdapter;
import net.telvonix.mobileZhhx.activity.tools.beans.ToolsReceiveBean;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

import java.util.List;

/**
 * 工器具领用记录
 */
public class ToolsReceiveActivity extends BaseActivity {

    private static final String TAG = "ToolsReceiveActivity";
    /**
     * Request code for the add button; onActivityResult reloads only for this code with RESULT_OK,
     * while item taps pass 0 and rely on onResume to reload.
     */
    private static final int REQUEST_NEW = 222;
    private ToolsReceiveListAdapter listAdapter;
    private XListView listView;
    private RadioGroup mRadioGroup;
    /**
     * One-based page index sent with each request; a failed request moves it back by one if it is
     * above 1.
     */
    private int page = 1;
    /**
     * Number of rows asked for per page; parseResult compares the total row count with the loaded
     * count to decide if more can be loaded.
     */
    private int limit = 20;
    /**
     * Starts as "0" to match the pending tab that initView checks.
     */
    private String mType = "0";

    public static void goMyActivity(Activity context) {
        Intent intent = new Intent(context, ToolsReceiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_receive);

        // initView must run first because initEvent attaches listeners to listView and
        // mRadioGroup, which initView assigns. onResume also runs after onCreate, so a second
        // page-1 load follows this one.
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        //头文件
        HeaderLayout headerLayout = findViewById(R.id.headerLayout);
        headerLayout.showTitle("工器具领用记录");
        headerLayout.showLeftBackButton();
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //新增,领用
                ToolsReceiveDetailActivity.goMyActivity(ToolsReceiveActivity.this, true, null, REQUEST_NEW);
            }
        });
        //切换布局
        mRadioGroup = findViewById(R.id.activity_tools_receive_tabs);
        // This runs before initEvent sets the change listener, so it does not start a load.
        mRadioGroup.check(R.id.activity_tools_receive_undone);
        //内容布局
        listView = findViewById(R.id.activity_tools_receive_listView);
        // The adapter is kept in a field because the click handlers and parseResult read and
        // change its beanList.
        listView.setAdapter(listAdapter = new ToolsReceiveListAdapter(this));
        // Load-more stays off until parseResult finds fewer loaded items than the server's total.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    private void initEvent() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // If this request fails, onFailure moves page back so the same page is asked for
                // again.
                page++;
                loadData();
            }
        });
        //item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                //状态为 00 时以新建方式打开
                boolean isNew = "00".equals(SplitUtil.getIdBy1(listAdapter.beanList.get(pos - 1).getStatus()));
                ToolsReceiveDetailActivity.goMyActivity(ToolsReceiveActivity.this, isNew, listAdapter.beanList.get(pos - 1).getReceiveno(), 0);
            }
        });
        //Item长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The record number is read now and captured, so the dialog callback deletes the
                // row that was pressed.
                final String receiveno = listAdapter.beanList.get(position - 1).getReceiveno();
                Utils.showDialog(ToolsReceiveActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItem(receiveno);

                    }
                });
                // Returning true consumes the long press so the item click handler is not also
                // fired.
                return true;
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both tabs set page to 1 before loading, so the other tab's first page replaces
                // the current rows instead of being appended.
                switch (checkedId) {
                    case R.id.activity_tools_receive_undone:
                        //待办
                        mType = "0";
                        page = 1;
                        loadData();
                        break;
                    case R.id.activity_tools_receive_done:
                        //已办
                        mType = "1";
                        page = 1;
                        loadData();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 加载领用记录
     */
    private void loadData() {
        // Both callbacks close this dialog and stop the list's refresh and load-more indicators.
        showProgressDialog("请求数据中");
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        //接口要求的参数
        params.addBodyParameter("orgNo", "2");
        // The request carries the user id, page, limit and the current tab type.
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type", mType);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getToolsReceiveList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Undoes the page++ from onLoadMore. Example: page 3 fails and becomes 2, so the
                // next load-more asks for 3 again.
                if (page > 1) {
                    page--;
                }
                Utils.toast("请求服务器失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // The indicators are stopped before parsing, so they stop even when parseResult
                // toasts an error.
                parseResult(responseInfo.result);
            }
        });
    }

    /**
     * 解析结果
     */
    private void parseResult(String str) {
        // An empty body is skipped silently, and malformed JSON is caught and reported with a toast.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if ("true".equals(jsonObject.optString("result"))) {
                    // Page 1 replaces the list and any later page appends to it, so refresh, tab
                    // switch and reload must set page to 1 first.
                    //解析数据
                    String rows = jsonObject.optString("rows");
                    // fastjson maps the "rows" array onto ToolsReceiveBean objects.
                    List<ToolsReceiveBean> beans = JSON.parseArray(rows, ToolsReceiveBean.class);
                    if (page == 1) {
                        listAdapter.beanList.clear();
                    }
                    listAdapter.addData(beans);
                    //加载更多
                    listView.setPullLoadEnable(listAdapter.beanList.size() < jsonObject.optInt("total"));
                } else {
                    Utils.toast("请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.toast("请求失败");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result is ignored here; onResume still reloads afterwards.
        if (requestCode == REQUEST_NEW && resultCode == RESULT_OK) {
            //刷新数据
            page = 1;
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads from page 1 each time the screen comes back, for example on return from
        // the detail screen.
        page = 1;
        loadData();
    }

    /**
     * 删除数据的网络请求
     */
    private void deleteItem(String itemno) {

        HttpUtils httpUtils = new HttpUtils();
        // The base parameters come from App.ctx.getParams_2(), unlike loadData, which builds its
        // own set.
        com.lidroid.xutils.http.RequestParams params = App.ctx.getParams_2();

        params.addBodyParameter("type", "0");
        params.addBodyParameter("itemno", itemno);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteToolsItem"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i(TAG, "onSuccess: responseInfo = " + responseInfo.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("true".equals(jsonObject.optString("result"))) {
                        //刷新数据
                        onResume();
                    } else {
                        // The server's "msg" text is shown as the error.
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    // A parse error is only printed; the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure leaves the list unchanged.
                Utils.toast("网络请求失败");
            }
        });
    }
}
