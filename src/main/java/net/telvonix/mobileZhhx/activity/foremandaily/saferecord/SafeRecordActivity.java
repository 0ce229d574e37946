/*
 * Lists, edits and saves the safety-record rows belonging to one pkvalue. onCreate reads pkvalue
 * and status from the intent and decides whether the screen is editable, builds the views and
 * adapter, wires the listeners, then loads page 1. getDataFromService posts page and limit, and
 * parseResult merges the returned rows into the adapter's shared list. Pull-to-refresh resets page
 * to 1, load-more increments it, and a failed load rolls the increment back. In edit mode the
 * header save button validates every row, posts all rows as one JSON array and reloads from page 1
 * on success.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.saferecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import net.telvonix.mobileZhhx.activity.foremandaily.RefeSelectActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全记录
 */
public class SafeRecordActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private XListView mListView;
    private SafeRecordAdapter mAdapter;
    private LinearLayout addItem;
    private TextView addTv;
    /**
     * Sent with every load and save; it may be null when the intent has no extra, and
     * TextUtils.isEmpty treats null as empty.
     */
    private String pkvalue = "";
    private String status = "";
    private boolean isEdit = false;

    /**
     * Page numbers start at 1; refresh, load-more, save and parseResult all read or change this
     * same field.
     */
    private int page = 1;
    private int limit = 15;

    private final static int REQUEST_SEARCH = 1;
    /**
     * Index of the row whose room field was tapped, kept until onActivityResult writes the
     * selection back into that row.
     */
    private int searchPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saferecord_list);
        pkvalue = getIntent().getStringExtra("pkvalue");
        status = getIntent().getStringExtra("status");
        // Rows are editable when status is exactly "00" or when pkvalue is null or empty.
        isEdit = "00".equals(status) || TextUtils.isEmpty(pkvalue);
        // initView must run before initEvent, because initEvent registers listeners on the adapter
        // and list view that initView creates.
        initView();
        initEvent();
        getDataFromService();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("安全记录");
        if (isEdit) {
            mHeaderLayout.setRightText("保存");
            mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitSafeRecord();
                }
            });
        }

        addItem = (LinearLayout) findViewById(R.id.add_item);
        addTv = (TextView) findViewById(R.id.tv_add);

        mListView = (XListView) findViewById(R.id.activity_conrecord_listView);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mAdapter = new SafeRecordAdapter(this, pkvalue, isEdit);
        mListView.setAdapter(mAdapter);
        addItem.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new list holding the current rows plus one blank row, because addDatas
                // clears beanList before copying; passing beanList itself would empty it.
                SafeRecordBean.Rows bean = new SafeRecordBean.Rows();
                List<SafeRecordBean.Rows> list = new ArrayList<>();
                list.addAll(mAdapter.beanList);
                list.add(bean);
                mAdapter.addDatas(list);
            }
        });

    }

    /**
     * Walks the rows in order and stops at the first one missing roomno or safedsc, naming its
     * 1-based position; for example, a gap in the third row reports 3. An empty list passes.
     */
    private boolean checkParam() {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            SafeRecordBean.Rows bean = mAdapter.getData().get(i);
            if (TextUtils.isEmpty(bean.roomno) || TextUtils.isEmpty(bean.safedsc)) {
                Utils.toast("请将第" + (i + 1) + "条数据必填信息填写完整");
                return false;
            }
        }
        return true;
    }

    private void submitSafeRecord() {
        if (checkParam()) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("userid", App.ctx.getUserId_2());
            requestParams.addBodyParameter("orgno", App.ctx.getOrgNo());
            requestParams.addBodyParameter("pkvalue", pkvalue);
            // All rows go in one field as a JSON array string built by getTotalJson.
            requestParams.addBodyParameter("rows", getTotalJson());
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("submitSafeRecord"), requestParams, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    closeProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if (!"success".equals(jsonObject.optString("result"))) {
                            Utils.toast(jsonObject.optString("msg"));
                        } else {
                            Utils.toast("保存成功");
                            // Resetting to page 1 makes the reload replace the list rather than
                            // append to it.
                            page = 1;
                            getDataFromService();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.toast("请求失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    closeProgressDialog();
                    Utils.toast("请求失败");
                }
            });
        }
    }

    /**
     * Each row becomes an object with childno, roomno and safedsc, and code is left out. Rows
     * added on this screen carry an empty childno. A row whose put throws is skipped, and the rest
     * are still sent.
     */
    private String getTotalJson() {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < mAdapter.getData().size(); i++) {
            JSONObject object = new JSONObject();
            try {
                SafeRecordBean.Rows bean = mAdapter.getData().get(i);
                object.put("childno", bean.childno);
                object.put("roomno", bean.roomno);
                object.put("safedsc", bean.safedsc);

                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    private void initEvent() {
        mAdapter.setOnItemSearchClickListener(new SafeRecordAdapter.onItemSearchClickListener() {
            @Override
            public void onSearchClick(int position) {
                // Remembers which row asked, since the result comes back later through
                // onActivityResult.
                searchPosition = position;
                Intent intent = new Intent(SafeRecordActivity.this, RefeSelectActivity.class);
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDataFromService();
            }

            @Override
            public void onLoadMore() {
                // Advances before loading; onFailure moves it back so the same page is retried
                // next time.
                page++;
                getDataFromService();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the room search is applied, and the data must carry the
        // extras.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SEARCH && data != null) {
            // The row may have been deleted while the picker was open, so an index past the end is
            // ignored.
            if (searchPosition < mAdapter.getData().size()) {
                // The picker's "no" fills roomno, which validation checks, and its "code" fills
                // code, which the adapter displays.
                mAdapter.getData().get(searchPosition).roomno = data.getStringExtra("no");
                mAdapter.getData().get(searchPosition).code = data.getStringExtra("code");
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getDataFromService() {
        showProgressDialog("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userid", App.ctx.getUserId_2());
        requestParams.addBodyParameter("orgno", App.ctx.getOrgNo());
        requestParams.addBodyParameter("page", String.valueOf(page));
        requestParams.addBodyParameter("limit", String.valueOf(limit));
        requestParams.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSafeRecordDetail"), requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                closeProgressDialog();
                parseResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                closeProgressDialog();
                // Page 1 is never decremented; a failed page 3 goes back to 2.
                if (page > 1) {
                    page--;
                }
                Utils.toast("请求失败");
            }
        });
    }

    /**
     * Empty responses are ignored without a message. An unparsable or non-success result shows a
     * toast.
     */
    private void parseResult(String res) {
        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if (!"success".equals(jsonObject.optString("result"))) {
                    Utils.toast("请求失败");
                } else {
                    List<SafeRecordBean.Rows> list = new ArrayList<>();
                    // Later pages keep the rows already shown; page 1 starts from an empty list.
                    if (page > 1) {
                        list.addAll(mAdapter.beanList);
                    }
                    // Null when the response has no rows field, and that case adds nothing.
                    List<SafeRecordBean.Rows> rows = JSON.parseArray(jsonObject.optString("rows"), SafeRecordBean.Rows.class);
                    if (rows != null) {
                        list.addAll(rows);
                    }
                    mAdapter.beanList.clear();
                    // addDatas replaces the whole list, so rows already shown are copied in first
                    // when a later page arrives.
                    mAdapter.addDatas(list);
                    // Load-more stays enabled only while fewer rows are held than the reported
                    // total; with a total of 20, 15 rows keep it on and 20 turn it off. A missing
                    // total reads as 0, so it turns off.
                    mListView.setPullLoadEnable(mAdapter.beanList.size() < jsonObject.optInt("total"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.toast("请求失败");
            }
        }
    }
}
