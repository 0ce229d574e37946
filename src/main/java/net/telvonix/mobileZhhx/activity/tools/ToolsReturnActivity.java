/*
 * Shows a paged, pull-to-refresh list of tool return records in two tabs chosen by mType, and lets
 * the user add, open or delete a record. Every reload goes through loadData. It posts page, limit
 * and type to the getToolsReturnList endpoint and passes the body to parseResult, which replaces
 * the adapter's rows on page 1 and appends them on later pages. The refresh, load-more, tab,
 * resume, activity-result and delete paths each set page (and the tabs also set mType) before
 * calling loadData. A delete posts to deleteToolsItem and, on success, calls onResume to reload
 * from page 1.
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
import net.telvonix.mobileZhhx.activity.tools.adapter.ToolsReturnListAdapter;
import net.telvonix.mobileZhhx.activity.tools.beans.ToolsReturnBean;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

import java.util.List;

public class ToolsReturnActivity extends BaseActivity {
    private static final String TAG = "ToolsReturnActivity";
    private RadioGroup mRadioGroup;
    private XListView listView;
    private ToolsReturnListAdapter listAdapter;
    /**
     * Request code for the add button's launch of the detail screen; onActivityResult reloads only
     * for results that carry this code.
     */
    private static final int REQUEST_NEW = 222;
    /**
     * One-based page number sent with each list request. Load-more raises it, and a failed request
     * steps it back, never below 1.
     */
    private int page = 1;
    /**
     * Page size sent as limit. parseResult does not read it; it compares the list size with the
     * server's total instead.
     */
    private int limit = 20;
    private String mType = "0";                 // 0 待归还，1 已归还

    /**
     * Static entry point that starts this screen with no extras and no request code.
     */
    public static void goMyActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, ToolsReturnActivity.class);
        currentActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_return);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("工器具归还记录");
        headerLayout.showLeftBackButton();
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsReturnDetailActivity.goMyActivity(ToolsReturnActivity.this, true, null, REQUEST_NEW);
            }
        });
        mRadioGroup = (RadioGroup) findViewById(R.id.activity_tools_return_tabs);
        mRadioGroup.check(R.id.activity_tools_return_undone);
        listView = (XListView) findViewById(R.id.activity_tools_return_listView);
        listView.setAdapter(listAdapter = new ToolsReturnListAdapter(this));
        // Load-more starts off; parseResult turns it on once it sees fewer rows in the list than
        // the server's total.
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
                // page is raised before the request is sent; if the request fails, onFailure steps
                // it back so the same page is asked for next time.
                page++;
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats list positions as one ahead of beanList indices, so position - 1
                // picks the tapped bean. isnew is true only when SplitUtil.getIdBy1 of the status
                // yields "00". Request code 0 means onActivityResult ignores whatever this launch
                // returns.
                boolean isnew = "00".equals(SplitUtil.getIdBy1(listAdapter.beanList.get(position - 1).getStatus()));
                ToolsReturnDetailActivity.goMyActivity(ToolsReturnActivity.this, isnew, listAdapter.beanList.get(position - 1).getReturnno(), 0);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final String returnno = listAdapter.beanList.get(position - 1).getReturnno();
                Utils.showDialog(ToolsReturnActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bean is looked up when the long press happens, not when the dialog
                        // is confirmed.
                        deleteItem(returnno);
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs resets page to 1, so parseResult clears the old tab's rows
                // instead of appending to them. Any checkedId other than the two tabs is ignored.
                switch (checkedId) {
                    case R.id.activity_tools_return_undone:
                        mType = "0";
                        page = 1;
                        loadData();
                        break;
                    case R.id.activity_tools_return_done:
                        mType = "1";
                        page = 1;
                        loadData();
                        break;
                }
            }
        });
    }

    /**
     * Each call builds a new HttpUtils and takes base params from App.ctx.getParams_2, then adds
     * the paging and tab fields. Both callbacks close the progress dialog and stop the list's
     * refresh and load-more indicators.
     */
    private void loadData() {
        showProgressDialog("请求数据中");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type", mType);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getToolsReturnList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        closeProgressDialog();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        // Undoes the load-more increment. For example, if the request for page 3
                        // fails, page goes back to 2, so the next pull asks for page 3 again. Page
                        // 1 stays at 1.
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
                        parseResult(responseInfo.result);
                    }
                }
        );
    }

    private void parseResult(String result) {
        // An empty body leaves the current list unchanged; a parse error is reported, and the
        // list keeps what it showed.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The request counts as successful only when optString("result") gives the text
            // "true"; anything else shows a toast and keeps the current rows.
            boolean resulttrue = "true".equals(jsonObject.optString("result"));
            if (!resulttrue) {
                Utils.toast("请求失败");
                return;
            }
            List<ToolsReturnBean> beans = JSON.parseArray(jsonObject.optString("rows"), ToolsReturnBean.class);
            // Page 1 comes from a refresh, tab switch, resume or new-record result, so the old
            // rows are dropped first; later pages are appended.
            if (page == 1) {
                listAdapter.beanList.clear();
            }
            listAdapter.addData(beans);
            // Load-more stays on while the list holds fewer rows than total. With total 45 and
            // limit 20: after page 1, 20 < 45; after page 2, 40 < 45; after page 3, 45 < 45 is
            // false and load-more turns off. A missing total reads as 0, which also turns it off.
            boolean needload = listAdapter.beanList.size() < jsonObject.optInt("total");
            listView.setPullLoadEnable(needload);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.toast("请求失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_NEW:
                if (resultCode == Activity.RESULT_OK) {
                    page = 1;
                    loadData();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back to the foreground, paging resets and the list reloads,
        // so changes made on the detail screen appear.
        page = 1;
        loadData();
    }

    private void deleteItem(String itemno) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // type is always sent as "1" here, regardless of the tab's mType.
        params.addBodyParameter("type", "1");
        params.addBodyParameter("itemno", itemno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteToolsItem"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i(TAG, "onSuccess: responseInfo = " + responseInfo.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    boolean resulttrue = "true".equals(jsonObject.optString("result"));
                    // When the server refuses the delete, its msg text is shown and the list is
                    // not reloaded.
                    if (!resulttrue) {
                        Utils.toast(jsonObject.optString("msg"));
                        return;
                    }
                    // Calling onResume directly resets page to 1 and reloads the list after a
                    // successful delete.
                    onResume();
                } catch (Exception e) {
                    // A response body that is not valid JSON is only printed, and the list stays
                    // as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }
        });
    }
}
