package net.telvonix.mobileZhhx.activity.construct;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import net.telvonix.mobileZhhx.entity.ConstructDealInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.ListEmptyFiller;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstructDealActivity extends BaseActivity implements XListView.IXListViewListener,RadioGroup.OnCheckedChangeListener{
    private XListView  xListView;
    private TitleView titleView;
    private RadioButton radioButton_todo,radioButton_done;
    private RadioGroup radioGroup;
    private String yjdno;
    /**
     * Never sent to the server; parseListResult only checks whether it is 1, to decide whether
     * beans is cleared before new rows are added.
     */
    private int page = 1;
    private ConstructDealAdapter mAdapter;
    private   List<ConstructDealInfo> beans = new ArrayList<ConstructDealInfo>();
    /**
     * Rows rebuilt from jsonArrayDone each time the done tab is shown.
     */
    private   List<ConstructDealInfo> array = new ArrayList<ConstructDealInfo>();
    /**
     * jsonArray is the submit payload, rebuilt by doJson for each send. jsonArrayDone records the
     * submitted parts; its entries are only appended, never removed, while the screen lives.
     */
    private JSONArray jsonArray = new JSONArray();
    private JSONArray jsonArrayDone = new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construct_deal);
        // getDealIntent must run before getDealList so that yjdno is set for the request; initView
        // must run first because the request callbacks touch xListView and mAdapter.
        initView();
        getDealIntent();
        getDealList();
    }

    private void getDealIntent() {
        Intent intent=getIntent();
        yjdno=intent.getStringExtra("yjdno");
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle("施工任务移交单请点");
        titleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        // The title's refresh button is used as the submit button; nothing is sent unless doJson
        // accepts every ticked row.
        titleView.setRefreshButtonText("清点");
        titleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
               if (doJson()){
                   CommitTask();
               }
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.task_radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        radioButton_todo = (RadioButton) findViewById(R.id.deal_todo_button);
        radioButton_done = (RadioButton) findViewById(R.id.done_this_button);
        xListView = (XListView) findViewById(R.id.deal_task_list);
        xListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is on, so onLoadMore is not triggered by the list as set up here.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        mAdapter = new ConstructDealAdapter();
        xListView.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, xListView, "暂无数据");
    }

    /**
     * Starts jsonArray afresh and puts {partnum, partid} for each checked row. At the first checked
     * row with an empty count it shows a toast, stops and returns false. With no checked rows it
     * returns true and jsonArray stays empty.
     */
    private boolean doJson() {
        boolean isClick = true;
        jsonArray = new JSONArray();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).gj_flag){
                JSONObject jsonObject = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(beans.get(i).gj_number)) {
                        jsonObject.put("partnum", beans.get(i).gj_number);
                        jsonObject.put("partid", beans.get(i).partid);
                    } else {
                        isClick = false;
                        Utils.showCustomToast(this, "请输入清点数量");
                        // The break leaves jsonArray holding only the rows before the failing one,
                        // but that partial payload is never sent, because the method then returns
                        // false.
                        break;
                    }
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return  isClick;
    }
    /**
     * Appends a copy of each ticked row to jsonArrayDone. It stores the count under "gj_number",
     * not under the "partnum" key used in the payload. It runs only from the success callback, so
     * it reads beans as they are when the response arrives. Submitting the same part twice adds
     * two entries.
     */
    private void JsonSave() {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).gj_flag){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("gj_number", beans.get(i).gj_number);
                    jsonObject.put("partid", beans.get(i).partid);
                    jsonObject.put("partnam", beans.get(i).partnam);
                    jsonArrayDone.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sends orgNo, usrId, yjdno and the payload as a string. Any success callback counts as a
     * successful count, because the body is only logged. On failure jsonArrayDone is not touched,
     * so the same selection can be sent again.
     */
    private void CommitTask() {
        showProgressDialog("正在提交");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgNo",App.ctx.getOrgNo());
        params.addBodyParameter("usrId",App.ctx.getUserId_2());
        params.addBodyParameter("yjdno",yjdno);
        params.addBodyParameter("json", jsonArray.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,App.ctx.getUrl("inventoryParts"),params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                JsonSave();
                Utils.showCustomToast(ConstructDealActivity.this,"请点成功");
                Log.e("result",responseInfo.result);
                // Because page is 1 here, the reload clears beans and builds new row objects, so
                // ticks and counts typed before the submit are not carried over.
                getDealList();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.showCustomToast(ConstructDealActivity.this,R.string.netnotavaliable);
            }
        });
    }
    /**
     * Rebuilds array from every entry in jsonArrayDone. For example, two submits of three ticked
     * rows each give six rows. When nothing has been submitted, it shows a toast and does not hand
     * the adapter new data.
     */
    private void parseJsonDoneDate() {
        array.clear();
        if (jsonArrayDone.length() == 0){
            Utils.showCustomToast(ConstructDealActivity.this,"暂无清点");
        }else {
            for (int i = 0; i < jsonArrayDone.length(); i++) {
                JSONObject jsonObject = jsonArrayDone.optJSONObject(i);
                ConstructDealInfo bean = new ConstructDealInfo();
                bean.partid = jsonObject.optString("partid");
                bean.partnam = jsonObject.optString("partnam");
                bean.gj_number = jsonObject.optString("gj_number");
                array.add(bean);
            }
            mAdapter.setObjects(array);
        }
    }
    /**
     * No page or limit is sent, so the server returns the whole part list for the order every
     * time.
     */
    private void getDealList() {
        showProgressDialog("正在加载");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgNo", App.ctx.getOrgNo());
        params.addBodyParameter("usrId",App.ctx.getUserId_2());
        params.addBodyParameter("yjdno",yjdno);
        httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, App.ctx.getUrl("getDeliveryParts"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Both pull indicators are stopped on success and on failure, so neither one keeps
                // spinning.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                parseListResult(responseInfo.result);
            }
            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                closeProgressDialog();
                xListView.stopLoadMore();
                xListView.stopRefresh();
                Utils.showCustomToast(ConstructDealActivity.this,R.string.netnotavaliable);
            }
        });
    }

    /**
     * An empty result leaves the list unchanged. Any parse failure, such as a missing "rows"
     * array, is caught, beans keeps the rows added before it, and the adapter is still given
     * beans.
     */
    private void parseListResult(String result) {
        Log.e("list result is: ", result);
        if (!TextUtils.isEmpty(result)) {
            try {
                if (page == 1) {
                    beans.clear();
                }
                JSONObject object = new JSONObject(result);
                JSONArray array = object.optJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.optJSONObject(i);
                    ConstructDealInfo bean = new ConstructDealInfo();
                    bean.partid = data.optString("partid");
                    bean.partnam = data.optString("partnam");
                    beans.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.setObjects(beans);
        }
    }
    @Override
    public void onRefresh() {
        page = 1;
        getDealList();
    }
    @Override
    public void onLoadMore() {
        // Increments page so the next response is appended instead of replacing beans.
        page++;
        getDealList();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.deal_todo_button:
                mAdapter.setLockState(false);
                getDealList();
                break;
            case R.id.done_this_button:
                mAdapter.setLockState(true);
                parseJsonDoneDate();
                break;
            default:
                break;
        }
    }
}
