/*
 * Shows the user's notice messages in a pull-to-refresh list, fetched page by page from the
 * getNoticeMsg service. onCreate, onRefresh and onLoadMore all lead to getDataFromService, whose
 * callback passes the body to parseResponse. parseResponse appends to rows, the same list the
 * adapter was built on, and then advances page. page is therefore both the paging cursor and the
 * "first page, replace the list" flag. Tapping a row, or the header's read-all text, marks items
 * read locally at once and then posts the change to the server without waiting for or using its
 * reply.
 */
package net.telvonix.mobileZhhx.activity.msg;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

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
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.ListEmptyFiller;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description:消息列表Activity
 */
public class MessageActivity extends BaseActivity implements XListView.IXListViewListener {
    private HeaderLayout mHeaderLayout;
    private XListView listview; // 下拉刷新listview
    private MessageAdapter mMessageAdapter;
    private App app;
    /**
     * Number of the next page to request. It starts at 1, onRefresh resets it to 1, and it is
     * increased only after a response has been parsed without error.
     */
    private int page = 1;
    /**
     * Page size sent to the server; it is also multiplied by page and compared with total to
     * decide whether more pages exist.
     */
    private int limit = 15;
    private int dayAbs = 7;
    private String maxKey = "0";
    private String userArea = "all";
    /**
     * Shared with MessageAdapter by reference, so adding, clearing or editing items here changes
     * what the list shows once the adapter is notified.
     */
    private List<NoticeMsgItem> rows = new ArrayList<NoticeMsgItem>();
    /**
     * Kept so that each new request, and onPause, can cancel a network-error toast still on
     * screen.
     */
    private Toast myToast = null;
    private boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_layout);
        app = (App) getApplication();
        initHeaderView();
        initListView();
        // The first load runs with page 1, so parseResponse clears rows before filling them.
        getDataFromService();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("消息列表");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.setRightText("全部已读");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAllNoticeMsg();
            }
        });
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.dynamicmessage_list);
        listview.setPullRefreshEnable(true);
        // Loading more stays off until parseResponse learns from total that another page exists.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        // The adapter stores this reference to rows, so later in-place changes to rows need only a
        // notify to show.
        mMessageAdapter = new MessageAdapter(this, rows);
        listview.setAdapter(mMessageAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带下拉头，位置需减一
                if (position - 1 < 0 || position - 1 >= rows.size())
                    return;
                // The check above turns list positions into rows indexes: the header at position 0
                // gives -1 and returns, as does any tap whose adjusted index is not below
                // rows.size().
                readNoticeMsg(position - 1);
            }
        });
        ListEmptyFiller.fill(this, listview, "暂无数据");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps a pending toast from showing over the next screen.
        if (myToast != null)
            myToast.cancel();
    }

    @Override
    public void onRefresh() {
        // Back to page 1 so that parseResponse replaces the list rather than appending to it.
        page = 1;
        maxKey = "0";
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // page is not changed here, because parseResponse already advanced it after the last
        // successful load, so this call asks for the following page.
        getDataFromService();
    }

    /**
     * 获取最新消息记录
     */
    private void getDataFromService() {
        if (myToast != null)
            myToast.cancel();
        showProgressDialog("正在获取数据...");
        HttpUtils httpUtils = new HttpUtils();
        // Base parameters come from the application's getParams_2; the filter, ordering and paging
        // fields below are added to them.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("clientId", "ajzf");
        params.addBodyParameter("noticeFlag", "all"); // 消息类型
        params.addBodyParameter("noticeTitle", "");
        params.addBodyParameter("noticeContent", "");
        // Orders the server's result by SEND_DTM in descending order, so each later page continues
        // from where the previous page ended.
        params.addBodyParameter("orderFld", "SEND_DTM");
        params.addBodyParameter("orderTyp", "desc");
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getNoticeMsg"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        // Both indicators are stopped because either a pull-down refresh or a
                        // load-more may have started this request.
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        Log.e("getNoticeMsg", "response = " + responseInfo.result);
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        // On failure page and rows are left as they were, so a retry asks for the
                        // same page again.
                        myToast = Toast.makeText(MessageActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parseResponse(String responseInfo) {

        // An empty body changes nothing: rows, page and the load-more state all stay as they were.
        if (!TextUtils.isEmpty(responseInfo)) {
            try {
                // Clearing happens before parsing, so on page 1 a body that fails to parse leaves
                // the list empty.
                if (page == 1)
                    rows.clear();
                JSONObject contentObject = new JSONObject(responseInfo);
                JSONArray jsonArray = contentObject.optJSONArray("rows"); // 获取最新的消息列表
                // optString gives "" when total is absent, and parseInt then throws; the catch
                // below swallows it, nothing is appended and page is not advanced.
                int total = Integer.parseInt(contentObject.optString("total"));
                // Load-more stays on only while the pages received so far cover fewer items than
                // total. With limit 15 and total 40: page 2 gives 30 < 40, so it stays on; page 3
                // gives 45 >= 40, so it turns off.
                listview.setPullLoadEnable(page * limit >= total ? false : true);
                // If the body has no rows array, jsonArray is null and length() throws into the
                // same catch.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    NoticeMsgItem infoBean = new NoticeMsgItem();
                    infoBean.sendNo = itemObject.optString("sendNo");
                    infoBean.acceptUsrId = itemObject.optString("acceptUsrId");
                    infoBean.sendUsrId = itemObject.optString("sendUsrId");
                    infoBean.title = itemObject.optString("title");
                    infoBean.sendInfo = itemObject.optString("sendInfo");
                    infoBean.sendDtm = itemObject.optString("sendDtm");
                    infoBean.sendSta = itemObject.optString("sendSta");
                    infoBean.msgTyp = itemObject.optString("msgTyp");
                    infoBean.programID = itemObject.optString("programID");
                    infoBean.mbProgramID = itemObject.optString("mbProgramID");
                    infoBean.pkValue = itemObject.optString("pkValue");
                    infoBean.dictblId = itemObject.optString("dictblId");
                    infoBean.extras = itemObject.optString("extras");
                    rows.add(infoBean);
                }
                // Advanced only after every item parsed without error, so the next load-more
                // requests the page after this one.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even after a parse error, so the list redraws with whatever rows now holds. The
            // adapter already holds this same list, so the call mainly triggers the redraw.
            mMessageAdapter.setListData(rows);
        }
    }

    private void readAllNoticeMsg() {
        if (myToast != null)
            myToast.cancel();
        // Every item loaded so far is marked read locally before the request; items on pages not
        // yet loaded are not touched.
        for (NoticeMsgItem item : rows) {
            item.sendSta = "1";
        }
        mMessageAdapter.notifyDataSetChanged();
        // The request carries only the base parameters from getParams_2, and both callbacks ignore
        // the outcome, so local items stay marked read even if the call fails.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("readAllNoticeMsg"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    private void readNoticeMsg(final int position) {
        if (myToast != null)
            myToast.cancel();
        // The item is marked read locally first, so the list updates without waiting for the
        // server.
        rows.get(position).sendSta = "1";
        mMessageAdapter.notifyDataSetChanged();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The service takes sendNoArr as a JSON array string; here the array holds only the tapped
        // item's sendNo.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(rows.get(position).sendNo);
        params.addBodyParameter("sendNoArr", jsonArray.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("readNoticeMsg"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }
}
