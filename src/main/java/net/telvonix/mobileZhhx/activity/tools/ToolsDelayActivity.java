/*
 * Lists tool-delay records fetched page by page from the "getToolsDelayList" endpoint, split by
 * two tabs that send type "0" or "1". The fields page, limit and mType are shared by every
 * request. Each trigger resets page to 1 before calling loadData: create, resume, pull-refresh, a
 * tab change, a new record saved, or a successful delete. Load-more is the exception and
 * increments page. parseResult replaces rows for page 1 and appends otherwise, and it enables
 * pull-to-load only while fewer rows are held than the server's total. Tapping a row opens its
 * detail screen, and a long-press confirms and then deletes it through "deleteToolsItem".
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
import net.telvonix.mobileZhhx.activity.tools.adapter.ToolsDelayListAdapter;
import net.telvonix.mobileZhhx.activity.tools.beans.ToolsDelayBean;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

import java.util.List;

public class ToolsDelayActivity extends BaseActivity {


    /**
     * Request code for the add button; onActivityResult reloads only for this code with RESULT_OK,
     * while row taps start the detail screen with code 0.
     */
    private static final int REQUEST_NEW = 222;
    private RadioGroup mRadioGroup;
    private XListView listView;
    private ToolsDelayListAdapter listAdapter;
    private final static String TAG = "ToolsDelayActivity";

    /**
     * The page number is 1-based and sent with every list request; limit is fixed at 20 rows per
     * page.
     */
    private int page = 1;
    private int limit = 20;
    /**
     * Tab filter sent as "type": "0" matches the undone tab checked by default, and "1" matches
     * the done tab.
     */
    private String mType = "0";

    public static void goMyActivity(Activity context) {
        Intent intent = new Intent(context, ToolsDelayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_delay);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("工器具延期记录");
        headerLayout.showLeftBackButton();
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolsDelayDetailActivity.goMyActivity(ToolsDelayActivity.this, true, null, REQUEST_NEW);
            }
        });
        mRadioGroup = (RadioGroup) findViewById(R.id.activity_tools_delay_tabs);
        // This runs before initEvent attaches the checked-change listener, so the default tab
        // selection does not start a load of its own.
        mRadioGroup.check(R.id.activity_tools_delay_undone);
        listView = (XListView) findViewById(R.id.activity_tools_delay_listView);

        listView.setAdapter(listAdapter = new ToolsDelayListAdapter(this));
        // Load-more stays off until parseResult learns the server's total.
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
                // Incremented before the request; onFailure rolls it back so that a retry asks for
                // the same page again.
                page++;
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // list positions are offset by the header view
                ToolsDelayBean bean = listAdapter.beanList.get(i - 1);
                // isNew is true only when SplitUtil.getIdBy1 of the status returns "00"; request
                // code 0 means onActivityResult ignores the result, and onResume reloads instead.
                boolean isNew = "00".equals(SplitUtil.getIdBy1(bean.getStatus()));
                ToolsDelayDetailActivity.goMyActivity(ToolsDelayActivity.this, isNew, bean.getDelayno(), 0);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Uses the same header offset as the tap handler; delayno is captured now, so the
                // confirm callback deletes the row that was long-pressed.
                final String delayno = listAdapter.beanList.get(position - 1).getDelayno();
                Utils.showDialog(ToolsDelayActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItem(delayno);
                    }
                });
                // Returning true consumes the long press, so the item click listener does not fire
                // as well.
                return true;
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each tab resets page to 1, so parseResult clears the other tab's rows instead of
                // appending to them.
                switch (i) {
                    case R.id.activity_tools_delay_undone:
                        mType = "0";
                        page = 1;
                        loadData();
                        break;
                    case R.id.activity_tools_delay_done:
                        mType = "1";
                        page = 1;
                        loadData();
                        break;
                }
            }
        });
    }

    private void loadData() {
        // Both callbacks close this dialog and stop the refresh and load-more indicators, since
        // either gesture may have started the request.
        showProgressDialog("请求数据中");
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the app's base parameters and adds paging and the tab filter.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type", mType);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getToolsDelayList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes a load-more increment; page never drops below 1 here.
                if (page > 1) {
                    page--;
                }
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                Utils.toast("请求服务器失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                parseResult(responseInfo.result);
            }
        });
    }

    /**
     * Empty responses are dropped without a message; unparseable ones are reported. Page 1 replaces the list and
     * later pages append.
     */
    private void parseResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Success requires the "result" field to be the string "true"; optString yields ""
                // for a missing field, so a missing field counts as failure.
                boolean isOk = "true".equals(jsonObject.optString("result"));
                if (isOk) {
                    List<ToolsDelayBean> beans = JSON.parseArray(jsonObject.optString("rows"), ToolsDelayBean.class);
                    if (page == 1) {
                        listAdapter.beanList.clear();
                    }
                    listAdapter.addData(beans);
                    // For example, with a total of 45: after page 1, 20 < 45 enables load-more;
                    // after page 2, 40 < 45 keeps it on; after page 3, 45 is not less than 45, so
                    // it turns off.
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
        // Only a new record saved from the add button triggers this reload.
        if (requestCode == REQUEST_NEW && resultCode == Activity.RESULT_OK) {
            page = 1;
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen returns to the foreground, including after a detail
        // screen opened from a row tap.
        page = 1;
        loadData();
    }


    /**
     * itemno receives the row's delayno, and "type" is always "2" for this call; no progress
     * dialog is shown for a delete.
     */
    private void deleteItem(String itemno) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", "2");
        params.addBodyParameter("itemno", itemno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteToolsItem"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i(TAG, "onSuccess: responseInfo = " + responseInfo.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    boolean isOk = "true".equals(jsonObject.optString("result"));
                    if (isOk) {
                        // Calls onResume directly to reuse its page reset and reload after the
                        // server confirms the delete.
                        onResume();
                    } else {
                        // The server's "msg" is shown when it rejects the delete, while a response
                        // that cannot be parsed is only logged.
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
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
