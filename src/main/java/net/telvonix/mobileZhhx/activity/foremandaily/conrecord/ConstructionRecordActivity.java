/*
 * Shows and edits the construction-record rows of the record named by pkvalue. It loads the rows
 * from getConstructRecordDetail into a ConstructionRecordAdapter, lets the user add rows and pick
 * a room and a unit for each row through other screens, and posts all rows to
 * submitConstructRecord. The adapter's public beanList is the one list both classes share: the
 * activity replaces it on load, appends to it, writes picker results into it by a remembered row
 * position, and reads it for validation and JSON. Whether the screen can be edited is decided once
 * in onCreate and passed to the adapter, so the save button, the add bar and the row fields all
 * follow the same flag. A successful save reloads the rows from the server.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.conrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.RefeSelectActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.conrecord.ConRecordBean.Rows;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstructionRecordActivity extends BaseActivity {
    private LinearLayout addItem;
    private TextView addTv;
    private ConstructionRecordAdapter mAdapter;
    private HeaderLayout mHeaderLayout;
    private XListView mListView;
    /**
     * Record key taken from the Intent; it is sent with every load and save and handed to the
     * adapter for its deletes, and an empty value makes the screen editable.
     */
    private String pkvalue = "";
    private String status = "";
    private boolean isEdit = false;
    /**
     * page and limit are posted with each load; page goes back to 1 on refresh and on resume and
     * rises by one per load-more, though the first successful load turns load-more off.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * Row positions saved when a picker is opened, so onActivityResult knows which row to update;
     * the room picker and the unit picker each keep their own position.
     */
    private int searchPosition = 0;
    private int unitPosition = 0;

    /**
     * Request codes that let onActivityResult tell the room-search result from the unit-selection
     * result.
     */
    private static final int REQUEST_SEARCH = 1;
    private static final int REQUEST_TEAM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conrecord_list);
        pkvalue = getIntent().getStringExtra("pkvalue");
        status = getIntent().getStringExtra("status");
        // Editable when status is "00" or no pkvalue was given; any other status together with a
        // non-empty pkvalue gives a read-only list with no save button and no add bar.
        isEdit = "00".equals(status) || TextUtils.isEmpty(pkvalue);
        initView();
        // initView must run before initEvent, because initEvent attaches listeners to the adapter
        // and the list view that initView creates.
        initEvent();
        getDataFromService();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("施工记录");
        if (isEdit) { // 可编辑
            mHeaderLayout.setRightText("保存");
            mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitConstructRecord();
                }
            });
        }
        addItem = (LinearLayout) findViewById(R.id.add_item);
        addTv = (TextView) findViewById(R.id.tv_add);
        mListView = (XListView) findViewById(R.id.activity_conrecord_listView);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // The adapter gets pkvalue for its server deletes and the isEdit flag that fixes the row
        // layout for the life of this screen.
        mAdapter = new ConstructionRecordAdapter(this, pkvalue, isEdit);
        mListView.setAdapter(mAdapter);
        addItem.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 增加一条
                Rows bean = new Rows();
                // A copy is built because addDatas clears beanList before adding; passing beanList
                // itself would leave the list empty. With 2 rows, the copy holds 3, and the new
                // blank row shows as the third item.
                List<Rows> list = new ArrayList<>();
                list.addAll(mAdapter.beanList);
                list.add(bean);
                mAdapter.addDatas(list);
            }
        });
    }

    /**
     * 保存施工记录
     */
    private void submitConstructRecord() {
        // Stops before any request when a row lacks required input; checkParam has already shown
        // the toast.
        if (!checkParam())
            return;
        HttpUtils http = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("pkvalue", pkvalue);
        // All rows go in one field as a JSON array string built by getTotalJson.
        params.addBodyParameter("rows", getTotalJson());
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("submitConstructRecord"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both list indicators are stopped here, because a save can overlap a
                        // pull-to-refresh or a load-more on the same list.
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                        closeProgressDialog();
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result);
                            String re = jo.optString("result");
                            if (!"success".equals(re)) {
                                String msg = jo.optString("msg");
                                Utils.toast(msg);
                            } else { // 保存成功，重新刷新
                                Utils.toast("保存成功");
                                // Reloading replaces the local rows with the server's copy, so
                                // rows saved for the first time pick up the childno that the
                                // adapter needs for deletes.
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

    /**
     * 参数校验
     *
     * @return true:参数填写完整，false:参数填写不完整
     */
    private boolean checkParam() {
        // Checks the rows in order and stops at the first one missing roomno, location or num;
        // content and unitno are not required. For example, if the third row has no num, i is 2
        // and the toast names row 3.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            Rows bean = mAdapter.getData().get(i);
            if (TextUtils.isEmpty(bean.roomno)
                    || TextUtils.isEmpty(bean.location)
                    || TextUtils.isEmpty(bean.num)) {
                Utils.toast("请将第" + (i + 1) + "条数据必填信息填写完整");
                return false;
            }
        }
        return true;
    }

    /**
     * 将列表数据组装成json
     *
     * @return json数组字符串
     */
    private String getTotalJson() {
        // Builds one object per row with childno, roomno, location, content, unitno and num; code
        // and unitname stay on the device as display text. A JSONException on one row skips only
        // that row.
        JSONArray ja = new JSONArray();
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            JSONObject jobj = new JSONObject();
            try {
                Rows bean = mAdapter.getData().get(i);
                jobj.put("childno", bean.childno);
                jobj.put("roomno", bean.roomno);
                // 位置
                jobj.put("location", bean.location);
                // 施工内容
                jobj.put("content", bean.content);
                // 单位
                jobj.put("unitno", bean.unitno);
                // 当日施工人数
                jobj.put("num", bean.num);
                ja.put(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ja.toString();
    }


    private void initEvent() {
        mAdapter.setOnItemSearchClickListener(new ConstructionRecordAdapter.onItemSearchClickListener() {
            @Override
            public void onSearchClick(int position) {
                // The tapped row is remembered before the search screen opens, because the result
                // arrives later in onActivityResult with no position of its own.
                searchPosition = position;
                Intent intent = new Intent(ConstructionRecordActivity.this, RefeSelectActivity.class);
                startActivityForResult(intent, REQUEST_SEARCH);
            }

            @Override
            public void onContentSelect(int position, TextView view) {
                // 选择单位
                unitPosition = position;
                Intent intent = new Intent();
                intent.setClass(ConstructionRecordActivity.this, SelectConstructUnitActivity.class);
                startActivityForResult(intent, REQUEST_TEAM);
            }
        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from the first page.
                page = 1;
                getDataFromService();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page, but parseResult turns load-more off after a
                // successful load.
                page++;
                getDataFromService();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen resets paging, so the next load asks for page 1 again.
        page = 1;
    }

    private void getDataFromService() {
        // A progress dialog is shown here; both callbacks close it again.
        showProgressDialog("正在加载数据...");
        HttpUtils http = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("pkvalue", pkvalue);
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getConstructRecordDetail"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                        closeProgressDialog();
                        // The response body is interpreted in parseResult, which also reports
                        // failures.
                        parseResult(responseInfo.result);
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

    private void parseResult(String result) {
        // An empty body is ignored without a message and leaves the current rows as they were.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(result);
            String re = jo.optString("result");
            // A non-success result only shows a toast and keeps the rows already on screen.
            if (!"success".equals(re)) {
                Utils.toast("请求失败");
            } else {
                mAdapter.beanList.clear();
                // The server's rows fully replace the local list, so unsaved local edits and added
                // rows are dropped on each successful load.
                mAdapter.addDatas(JSON.parseArray(jo.optString("rows"), Rows.class));
                // 不需要分页
                mListView.setPullLoadEnable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.toast("请求失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result with no Intent changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SEARCH:
                    // 返回搜索结果
                    if (searchPosition < mAdapter.getData().size()) {
                        // roomno gets the picker's "no" value, which is what checkParam requires
                        // and getTotalJson sends, while code is what the adapter shows in the room
                        // label.
                        mAdapter.getData().get(searchPosition).roomno = data.getStringExtra("no");
                        mAdapter.getData().get(searchPosition).code = data.getStringExtra("code");
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_TEAM:
                    // 返回施工单位
                    ConUnitBean bean = (ConUnitBean) data.getSerializableExtra("result_construct");
                    if (bean == null)
                        return;
                    // unitno is the value submitted with the row, and unitname is the text the
                    // adapter displays.
                    mAdapter.getData().get(unitPosition).unitno = bean.getUnitno();
                    mAdapter.getData().get(unitPosition).unitname = bean.getUnitname();
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
