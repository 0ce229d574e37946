/*
 * Shows one processing plan. The header fields come from the ProcessEntity passed in the launching
 * intent, and two lists, plan line items and exchange forms, come from a POST to the
 * getProcessInfo endpoint keyed by that plan's process_no. onCreate fills the header, builds the
 * views, then starts the request. The response replaces mPlans and mExchanges, which both adapters
 * read directly; each list is then resized and its section hidden when it has no rows. Tapping a
 * line item opens PlanInfoActivity, while tapping an exchange or the new-exchange button opens
 * ExchangeFormAddActivity with request code 0, and an OK result from it reloads both lists.
 */
package net.telvonix.mobileZhhx.activity.exchange;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import net.telvonix.mobileZhhx.entity.ExchangeInfo;
import net.telvonix.mobileZhhx.entity.PlanDetailInfo;
import net.telvonix.mobileZhhx.entity.ProcessEntity;
import net.telvonix.mobileZhhx.entity.ProcessTotalInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;

public class PlanDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout expandLayout;
    /**
     * Starts false, and setExpandStyle flips it before applying it, so the first tap on the expand
     * row treats the section as expanded.
     */
    private boolean isExpand;
    private TextView expandTextView;
    private LinearLayout detailLayout;
    private LinearLayout exchangeLayout;
    private ListView planListView, exchangeListView;
    private PlanDetailAdapter detailAdapter;
    private ExchangeAdapter exchangeAdapter;
    /**
     * Both lists start empty so the adapters and the size checks in parsePlanDetail work before
     * any response arrives. parsePlanDetail swaps in new list objects rather than filling these
     * ones.
     */
    private List<PlanDetailInfo> mPlans = new ArrayList<PlanDetailInfo>();
    private List<ExchangeInfo> mExchanges = new ArrayList<ExchangeInfo>();
    /**
     * Stays empty when the intent carries no ProcessInfo extra, and is still sent to the server
     * and passed on to ExchangeFormAddActivity in that case.
     */
    private String process_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        // initData must run before getProcessInfo because it sets process_no, which the request
        // sends. It runs after setContentView because it looks up the header views.
        initData();
        initView();
        getProcessInfo();
    }

    private void initView(){
        initTitleView("加工计划详情");
        detailLayout = (LinearLayout)findViewById(R.id.detail_layout);
        exchangeLayout = (LinearLayout)findViewById(R.id.exchange_layout);
        planListView = (ListView)findViewById(R.id.plan_detail_list);
        exchangeListView = (ListView)findViewById(R.id.exchange_list);
        detailAdapter = new PlanDetailAdapter();
        planListView.setAdapter(detailAdapter);

        exchangeAdapter = new ExchangeAdapter();
        exchangeListView.setAdapter(exchangeAdapter);

        expandLayout = (LinearLayout)findViewById(R.id.collascape_layout);
        expandTextView = (TextView)findViewById(R.id.expand_txt);

        RelativeLayout expand = (RelativeLayout)findViewById(R.id.expand);
        LinearLayout newExLayout = (LinearLayout)findViewById(R.id.new_exchange);
        expand.setOnClickListener(this);
        newExLayout.setOnClickListener(this);

        // The lists are still empty at this point. The same helper is called again in
        // parsePlanDetail after the adapters change, so the heights follow the loaded rows.
        setListViewHeight();
        planListView.setOnItemClickListener(this);
        exchangeListView.setOnItemClickListener(this);
    }

    private void initData() {
        ProcessEntity entity = (ProcessEntity) getIntent().getSerializableExtra("ProcessInfo");
        if (entity != null){
            process_no = entity.process_no;
            TextView idTv = (TextView) findViewById(R.id.process_id);
            TextView titleTv = (TextView) findViewById(R.id.process_title);
            TextView actualTv = (TextView) findViewById(R.id.actual_date);
            TextView planTv = (TextView) findViewById(R.id.plan_date);
            TextView roomTv = (TextView)findViewById(R.id.fact_room);
            TextView namTv = (TextView)findViewById(R.id.elevation_nam);
            TextView posTv = (TextView)findViewById(R.id.position_dsc);
            TextView spaceTv = (TextView)findViewById(R.id.spaces);
            TextView descTv = (TextView)findViewById(R.id.process_dsc);
            TextView typTv = (TextView)findViewById(R.id.process_typ);

            idTv.setText(entity.process_id);
            titleTv.setText(entity.process_title);
            actualTv.setText(entity.actual_date);
            planTv.setText(entity.plan_date);
            roomTv.setText(entity.fact_room);
            namTv.setText(entity.elevation_nam);
            posTv.setText(entity.position_dsc);
            spaceTv.setText(entity.spaces);
            descTv.setText(entity.process_dsc);
            typTv.setText(entity.process_typ);
        }
    }

    private void setListViewHeight(){
        Utils.setListViewHeightBasedOnChildren(planListView);
        Utils.setListViewHeightBasedOnChildren(exchangeListView);
    }

    /**
     * Each call builds a new HttpUtils and posts userid and process_no in the body. It runs from
     * onCreate and again after an OK result from the exchange form. The progress dialog is closed
     * in both callbacks.
     */
    private void getProcessInfo() {
        showProgressDialog("读取数据中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("process_no", process_no);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getProcessInfo"), params, new RequestCallBack<String>(){
            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                // On failure both lists keep their previous rows and visibility.
                net.telvonix.mobileZhhx.util.Utils.showCustomToast(PlanDetailActivity.this, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parsePlanDetail(responseInfo.result);
            }
        });
    }

    /**
     * Expects a JSON object that maps onto ProcessTotalInfo, whose result field is the string
     * "true" on success. sublist then feeds the plan list and sendlist feeds the exchange list.
     */
    private void parsePlanDetail(String result){
        System.out.println("detail result is " + result);
        try {
            ProcessTotalInfo info = JSON.parseObject(result, ProcessTotalInfo.class);
            // Any other value, including a missing result field, shows the failure toast and
            // leaves both lists as they were.
            if ("true".equals(info.result)){
                mPlans = info.sublist;
                mExchanges = info.sendlist;
            } else {
                net.telvonix.mobileZhhx.util.Utils.showCustomToast(PlanDetailActivity.this, R.string.request_failed);
            }
        } catch (Exception e) {
        } finally {
            // The finally block runs after success, after a server-reported failure and after a
            // swallowed parse exception, so the lists always redraw and are resized. For example,
            // two sublist items and an empty sendlist show detailLayout and hide exchangeLayout.
            detailAdapter.notifyDataSetChanged();
            exchangeAdapter.notifyDataSetChanged();
            setListViewHeight();
            detailLayout.setVisibility(mPlans.size() == 0 ? View.GONE : View.VISIBLE);
            exchangeLayout.setVisibility(mExchanges.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Flips isExpand first, then derives the section visibility, arrow icon and label from the new
     * value, so all three stay in step.
     */
    private void setExpandStyle() {
        isExpand = !isExpand;
        expandLayout.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        Drawable drawable = getResources().getDrawable(isExpand ? R.drawable.arrow_to_colla : R.drawable.arrow_to_expand);
        // setCompoundDrawables draws a drawable only within bounds already set on it, so the
        // bounds are taken from the drawable's minimum size before it is attached.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        expandTextView.setText(isExpand ? "收起" : "展开");
        expandTextView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.expand:
                setExpandStyle();
                break;
            case R.id.new_exchange:{
                Intent intent = new Intent(PlanDetailActivity.this, ExchangeFormAddActivity.class);
                intent.putExtra("ProcessNo", process_no);
                // A new form starts with send status 00, the same value the exchange list labels
                // 编辑中 (editing).
                intent.putExtra("SendSta", "00");
                // Request code 0 is the value onActivityResult checks before reloading the lists.
                startActivityForResult(intent, 0);
            }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Intent intent = new Intent();
        switch (adapterView.getId()){
            case R.id.plan_detail_list:
                // pos indexes mPlans directly because no header rows are added to this ListView.
                PlanDetailInfo planInfo = mPlans.get(pos);
                intent.setClass(PlanDetailActivity.this, PlanInfoActivity.class);
                intent.putExtra("CodeName", planInfo.code_nam);
                intent.putExtra("CodeId", planInfo.code_id);
                intent.putExtra("CodeTyp", planInfo.code_typ);
                intent.putExtra("CodeNum", planInfo.code_num);
                startActivity(intent);
                break;
            case R.id.exchange_list: {
                ExchangeInfo info = mExchanges.get(pos);
                intent.setClass(PlanDetailActivity.this, ExchangeFormAddActivity.class);
                // Every field the form needs is copied from the tapped ExchangeInfo, together with
                // the plan's process_no. The code list is cast so it can travel as a Serializable
                // extra.
                intent.putExtra("ExchangeInfo", (Serializable) info.codelist);
                intent.putExtra("ProcessNo", process_no);
                intent.putExtra("SendSta", info.send_sta);
                intent.putExtra("SendNo", info.send_no);
                intent.putExtra("GetSpace", info.get_space);
                intent.putExtra("SendDtm", info.send_dtm);
                intent.putExtra("GetDtm", info.get_dtm);
                intent.putExtra("Mark", info.mark);
                intent.putExtra("GetspaceNo", info.getspace_no);
                startActivityForResult(intent, 0);
            }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 triggers a reload. Both launches of
        // ExchangeFormAddActivity use code 0, while PlanInfoActivity is started without expecting
        // a result.
        if (resultCode == RESULT_OK && requestCode == 0){
            getProcessInfo();
        }
    }

    /**
     * Reads mPlans on every call, so it follows the list swapped in by parsePlanDetail once
     * notifyDataSetChanged runs.
     */
    class PlanDetailAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mPlans.size();
        }

        @Override
        public Object getItem(int i) {
            return mPlans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as a tag, so the view lookups run only
            // when a row is first inflated.
            if (view == null){
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.plan_detail_item, null);
                holder.codeIdTv = (TextView)view.findViewById(R.id.code_id);
                holder.codeNamTv = (TextView)view.findViewById(R.id.code_nam);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            PlanDetailInfo info = mPlans.get(position);
            holder.codeIdTv.setText(info.code_id);
            holder.codeNamTv.setText(info.code_nam);
            return view;
        }
    }

    class ExchangeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mExchanges.size();
        }

        @Override
        public Object getItem(int i) {
            return mExchanges.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null){
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.exchange_item, null);
                holder.roomTv = (TextView)view.findViewById(R.id.room_nam);
                holder.dateTv = (TextView)view.findViewById(R.id.exchange_dtm);
                holder.changeIdTv = (TextView)view.findViewById(R.id.exchange_id);
                holder.staTv = (TextView)view.findViewById(R.id.exchange_sta);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ExchangeInfo info = mExchanges.get(position);
            holder.roomTv.setText(info.send_space);
            holder.dateTv.setText(info.send_dtm);
            holder.changeIdTv.setText(info.send_id);
            // A status of 00 shows 编辑中 (editing). Any other value, including null, shows 已提交
            // (submitted).
            holder.staTv.setText("00".equals(info.send_sta) ? "编辑中" : "已提交");
            return view;
        }
    }

    /**
     * One holder type serves both adapters. Each adapter fills only its own fields, and each
     * ListView recycles only its own rows, so a holder never mixes the two.
     */
    class ViewHolder{
        public TextView codeIdTv, codeNamTv;
        public TextView roomTv, dateTv, staTv, changeIdTv;
    }
}
