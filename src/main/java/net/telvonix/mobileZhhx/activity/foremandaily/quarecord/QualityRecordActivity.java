/*
 * Shows, edits and saves the quality-record detail rows of one parent record, which is identified
 * by the pkvalue extra. onCreate decides the edit mode, builds the header and list, loads the
 * is-rectified options and then asks for the first page. getDataFromService and parseResult page
 * rows from getQualityDetail into the adapter, which owns the row list. In edit mode the header
 * save action checks the rows with checkParam, posts them as JSON to submitQualityDetail and then
 * reloads from page 1. The adapter calls back here for room picking, through RefeSelectActivity
 * and onActivityResult, and for choosing the is-rectified value from a bottom popup.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.quarecord;

import android.app.Activity;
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
import net.telvonix.mobileZhhx.util.ActionUtil.ActionRequestUtil;
import net.telvonix.mobileZhhx.util.ActionUtil.FieldOptionBean;
import net.telvonix.mobileZhhx.util.ActionUtil.NameValueBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ParseCallback;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量记录
 */

public class QualityRecordActivity extends BaseActivity {

    private LinearLayout addItem;
    private TextView addTv;
    private HeaderLayout mHeaderLayout;
    private XListView mListView;
    private QualityRecordAdapter mAdapter;

    /**
     * Key of the parent record, read from the intent in onCreate and sent with every request; it
     * may be null or empty when no extra was passed, which turns edit mode on.
     */
    private String pkvalue = "";
    private String status = "";
    /**
     * Decides whether the save button and add row appear, and is handed to the adapter so that
     * rows show edit fields or plain text to match.
     */
    private boolean isEdit = false;

    /**
     * 1-based page of getQualityDetail last asked for; parseResult treats page 1 as a full reload,
     * and onFailure steps it back after a failed load-more.
     */
    private int page = 1;
    private int limit = 15;

    /**
     * Option beans from getFieldOption, with their display names kept in the same order below, so
     * an index chosen in the popup picks the matching value.
     */
    private List<NameValueBean> isEffectBean = new ArrayList<>();
    private List<String> isEffectNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualityrecord_list);
        pkvalue = getIntent().getStringExtra("pkvalue");
        status = getIntent().getStringExtra("status");
        // Either status "00" or a missing key gives an editable screen; any other status with a
        // key is read-only.
        isEdit = "00".equals(status) || TextUtils.isEmpty(pkvalue);
        initView();
        initEvent();
        getFieldOption();
        getDataFromService();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("质量记录");
        if(isEdit){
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
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mAdapter = new QualityRecordAdapter(this, pkvalue, isEdit);
        mListView.setAdapter(mAdapter);

        addItem.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current rows plus one new empty bean and hands the copy to addDatas,
                // which clears and refills the adapter's own list; the new row has an empty
                // childno, so the adapter treats it as never saved.
                QualityRecordBean.Rows beam = new QualityRecordBean.Rows();
                List<QualityRecordBean.Rows> newList = new ArrayList<>();
                newList.addAll(mAdapter.beanList);
                newList.add(beam);
                mAdapter.addDatas(newList);
            }
        });
    }

    //必填项验证
    private boolean checkParam() {
        // Stops at the first row lacking roomno or iseffect: if the third row has no room picked,
        // the toast names row 3 and nothing is sent. An empty list passes, and "[]" is then
        // posted.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            QualityRecordBean.Rows workTeamActViewBean = mAdapter.getData().get(i);
            if (TextUtils.isEmpty(workTeamActViewBean.roomno) || TextUtils.isEmpty(workTeamActViewBean.iseffect)) {
                Utils.toast("请将第" + (i + 1) + "条数据必填信息填写完整");
                return false;
            }
        }
        return true;
    }

    //提交明细
    private void submitConstructRecord() {
        if (checkParam()) {
            HttpUtils utils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", App.ctx.getUserId_2());
            params.addBodyParameter("orgno", App.ctx.getOrgNo());
            params.addBodyParameter("pkvalue", pkvalue);
            // The whole current list goes in one field, saved and new rows alike, with new rows
            // carrying an empty childno.
            params.addBodyParameter("rows", getTotalJson());
            utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("submitQualityDetail"), params, new RequestCallBack<String>() {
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
                            // Back to page 1 so that the reload replaces every row, unsaved ones
                            // included, with what the server now holds.
                            page = 1;
                            getDataFromService();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.toast("请求失败");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    closeProgressDialog();
                    Utils.toast("请求失败");
                }
            });
        }
    }

    /**
     * Builds one JSON object per row, under the keys that getQualityDetail answers with. A row
     * whose put throws is left out of the array.
     */
    private String getTotalJson() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                QualityRecordBean.Rows workTeamActViewBean = mAdapter.getData().get(i);
                jsonObject.put("childno", workTeamActViewBean.childno);//字表编号
                jsonObject.put("roomno", workTeamActViewBean.roomno);//房间号
                jsonObject.put("location", workTeamActViewBean.location);//位置
                // iseffect holds the option value and name joined by a bar, as written by
                // onEffectSelect, and is passed through SplitUtil.getIdBy1 before it is sent.
                jsonObject.put("iseffect", SplitUtil.getIdBy1(workTeamActViewBean.iseffect));//是否整改
                jsonObject.put("dsc", workTeamActViewBean.dsc);//描述
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    private void initEvent() {
        mAdapter.setOnItemSearchClickListener(new QualityRecordAdapter.onItemSearchClickListener() {
            @Override
            public void onSearchClick(int position) {
                // Remembered for onActivityResult, which writes the picked room into this row.
                searchPosition = position;
                Intent intent = new Intent(QualityRecordActivity.this, RefeSelectActivity.class);
                startActivityForResult(intent, REQUEST_SEARCH);
            }

            @Override
            public void onEffectSelect(final int position, final TextView view) {
                new BottomPopupWindow().showPopupWindow(QualityRecordActivity.this, view, isEffectNames, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int selectIndex) {
                        // The row may have been deleted while the popup was open, so the index is
                        // checked before writing.
                        if (position < mAdapter.getData().size()) {
                            // An option with value v and name n is stored as "v|n"; the adapter
                            // shows it again through SplitUtil.getNameBy1.
                            mAdapter.getData().get(position).iseffect = isEffectBean.get(selectIndex).value + "|" + isEffectNames.get(selectIndex);
                            view.setText(isEffectNames.get(selectIndex));
                        }
                    }
                });
            }

        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A first-page response replaces the whole list, later pages are appended (see
                // parseResult). A short page switches pull-up loading off.
                page = 1;
                getDataFromService();
            }

            @Override
            public void onLoadMore() {
                // If this request fails, onFailure steps page back, so the next pull asks for the
                // same page again.
                page++;
                getDataFromService();
            }
        });
    }

    private void getFieldOption() {
        // A single column and field are requested, so ret.fields[0] is the option list for that
        // field.
        String[] column = {"SGRZZLJLLIN"};
        String[] field = {"YXZL_FLG"};
        ActionRequestUtil.getFieldOption(column, field, new ParseCallback<FieldOptionBean>() {
            @Override
            public void complete(Exception e, FieldOptionBean ret) {
                // On error both option lists stay empty.
                if (e == null) {
                    isEffectBean = ret.fields[0];
                    for (int i = 0; i < isEffectBean.size(); i++) {
                        // Names are appended in the same order as isEffectBean, which keeps popup
                        // indexes and option values aligned.
                        isEffectNames.add(isEffectBean.get(i).name);
                    }
                }
            }
        });
    }


    /**
     * Row index shared by onSearchClick and onActivityResult; only one room pick is tracked at a
     * time, and a newer pick overwrites it.
     */
    private int searchPosition = 0;
    private final static int REQUEST_SEARCH = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SEARCH && data != null) {
            // The row may have been removed before the result came back.
            if (searchPosition < mAdapter.getData().size()) {
                // roomno is the field checkParam requires, while code is what the row shows in its
                // room field.
                mAdapter.getData().get(searchPosition).roomno = data.getStringExtra("no");
                mAdapter.getData().get(searchPosition).code = data.getStringExtra("code");
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    // 获取明细
    private void getDataFromService() {
        // The dialog is closed in both callbacks, which also stop the pull-to-refresh and
        // load-more spinners.
        showProgressDialog("正在加载数据...");
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        // page and limit pick which slice of 15 rows the server returns.
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("pkvalue", pkvalue);
        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getQualityDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                closeProgressDialog();
                parseResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                closeProgressDialog();
                // Undoes the increment from onLoadMore: if page 3 fails, page goes back to 2, and
                // the next pull asks for 3 again. A failed page 1 leaves page unchanged.
                if (page > 1) {
                    page--;
                }
                Utils.toast("请求失败");
            }
        });
    }

    /**
     * 解析结果明细
     */
    private void parseResult(String result) {
        // An empty response is ignored with no message and leaves the list as it was.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (!"success".equals(jsonObject.optString("result"))) {
                    Utils.toast("请求失败");
                } else {
                    // On the first page the server rows replace everything shown, including
                    // unsaved local rows. Later pages are appended to the current list.
                    List<QualityRecordBean.Rows> rows = JSON.parseArray(jsonObject.optString("rows"), QualityRecordBean.Rows.class);
                    if (page == 1) {
                        mAdapter.beanList.clear();
                    }
                    List<QualityRecordBean.Rows> newList = new ArrayList<>();
                    newList.addAll(mAdapter.beanList);
                    newList.addAll(rows);
                    mAdapter.addDatas(newList);
                    // Pull-up loading stays on only while a full page was returned.
                    mListView.setPullLoadEnable(rows.size() >= limit);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while parsing or merging redraws the list as it now stands and
                // reports failure.
                mAdapter.notifyDataSetChanged();
                Utils.toast("请求失败");
            }

        }
    }
}
