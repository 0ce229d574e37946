/*
 * Shows, pages through and saves a list of free-text "other items" records for the record
 * identified by the "pkvalue" intent extra. onCreate decides once whether the screen is editable,
 * builds the list with OtherRecordAdapter, and loads the first page from "getOtherRecordDetail".
 * Pull-to-refresh and load-more both go through getDataFromService, and the shared page counter
 * tells parseResult whether to replace or append rows. In edit mode the header's save action posts
 * every row the adapter holds, as one JSON string, to "submitOtherRecord", then reloads from page
 * 1. Row text typed into the list reaches the save request through the adapter's beans, which its
 * text watchers update.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.otherrecord;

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
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherRecordActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    private XListView mListView;
    private String pkvalue = "";
    private OtherRecordAdapter mAdapter;
    private LinearLayout addItem;
    private TextView addTv;
    private String status = "";
    /**
     * Fixed in onCreate and passed to the adapter, so it controls both the header save action and
     * whether rows show editable fields.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherrecord_list);
        pkvalue = getIntent().getStringExtra("pkvalue");
        status = getIntent().getStringExtra("status");
        // Editable when the status is "00" or there is no pkvalue yet; for example status "01"
        // with a pkvalue of "A1" gives a read-only screen.
        isEdit = "00".equals(status) || TextUtils.isEmpty(pkvalue);
        initView();
        initEvent();
        getDataFromService();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("其他事项");
        // The save action exists only in edit mode, so a read-only screen can never call
        // submitConstructRecord.
        if (isEdit) {
            mHeaderLayout.setRightText("保存");
            mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitConstructRecord();
                }
            });
        }
        addItem = (LinearLayout) findViewById(R.id.add_item);
        addTv = (TextView) findViewById(R.id.tv_add);
        mListView = (XListView) findViewById(R.id.activity_conrecord_listView);
        // Load-more starts enabled and parseResult turns it off once every row reported by the
        // server is shown.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mAdapter = new OtherRecordAdapter(this, pkvalue, isEdit);
        mListView.setAdapter(mAdapter);

        // The add row is hidden in read-only mode, so new blank rows can only be created while
        // editing.
        addItem.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row has empty childno and dsc from the bean defaults, which tells the
                // adapter and the server that it has not been stored yet.
                OtherRecordBean.Rows bean = new OtherRecordBean.Rows();
                List<OtherRecordBean.Rows> list = new ArrayList<>();
                // addDatas clears beanList before copying, so the current rows are first copied
                // into a separate list; passing beanList itself would empty it.
                list.addAll(mAdapter.beanList);
                list.add(bean);
                mAdapter.addDatas(list);
            }
        });
    }

    private void submitConstructRecord() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userid", App.ctx.getUserId_2());
        requestParams.addBodyParameter("orgno", App.ctx.getOrgNo());
        requestParams.addBodyParameter("pkvalue", pkvalue);
        // Sends every row the adapter holds, not only changed ones, so the server receives the
        // full list each time.
        requestParams.addBodyParameter("rows", getTotalJson());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("submitOtherRecord"), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("success".equals(jsonObject.optString("result"))) {
                        Utils.toast("保存成功");
                        // After a successful save the list restarts from page 1, and parseResult
                        // replaces the rows with what the server now returns.
                        page = 1;
                        getDataFromService();
                    } else
                        Utils.toast(jsonObject.optString("msg"));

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

    /**
     * Builds the request body from each row's current childno and dsc, for example
     * [{"childno":"","dsc":"rain delay"}] for one new row; a row that fails to serialize is
     * skipped and the rest are still sent.
     */
    private String getTotalJson() {
        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < mAdapter.getData().size(); j++) {
            JSONObject object = new JSONObject();
            try {
                OtherRecordBean.Rows bean = mAdapter.getData().get(j);
                object.put("childno", bean.childno);
                object.put("dsc", bean.dsc);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    private void initEvent() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDataFromService();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request, and onFailure lowers it again if the
                // request fails.
                page++;
                getDataFromService();
            }
        });
    }

    /**
     * Shared by refresh, load-more and save; page is 1-based and limit is the page size sent with
     * each request.
     */
    private int page = 1;
    private int limit = 15;

    /**
     * 获取其他事项
     */
    private void getDataFromService() {
        // The dialog is closed in both callbacks, and the list's refresh and load-more indicators
        // are stopped there too.
        showProgressDialog("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userid", App.ctx.getUserId_2());
        requestParams.addBodyParameter("orgno", App.ctx.getOrgNo());
        requestParams.addBodyParameter("page", String.valueOf(page));
        requestParams.addBodyParameter("limit", String.valueOf(limit));
        requestParams.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getOtherRecordDetail"), requestParams, new RequestCallBack<String>() {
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
                // Undoes the increment from onLoadMore so the next attempt asks for the same page
                // again; page 1 is never lowered below 1.
                if (page > 1) {
                    page--;
                }
                Utils.toast("请求失败");
            }
        });
    }

    /**
     * 解析结果
     */
    private void parseResult(String result) {
        // An empty response body is ignored, leaving the current rows and the page counter
        // unchanged.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if ("success".equals(jsonObject.optString("result"))) {
                    // addDatas also clears, so the rows to keep are first copied into a new list.
                    // On the first page the list holds only the rows from this response; later
                    // pages are appended to the rows already shown.
                    List<OtherRecordBean.Rows> list = new ArrayList<>();
                    if (page > 1) {
                        list.addAll(mAdapter.beanList);
                    }
                    list.addAll(JSON.parseArray(jsonObject.optString("rows"), OtherRecordBean.Rows.class));
                    mAdapter.beanList.clear();
                    mAdapter.addDatas(list);
                    // Load-more stays enabled only while fewer rows are shown than the server's
                    // total: with total 20, page 1 leaves 15 rows (enabled), and page 2 brings it
                    // to 20 (disabled).
                    mListView.setPullLoadEnable(mAdapter.beanList.size() < jsonObject.optInt("total"));
                } else
                    Utils.toast("请求失败");

            } catch (Exception e) {
                e.printStackTrace();
                Utils.toast("请求失败");
            }
        }
    }
}
