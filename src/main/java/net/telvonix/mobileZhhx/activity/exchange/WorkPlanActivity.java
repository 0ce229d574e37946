/*
 * Lists processing plans page by page from the getProcessList GET endpoint, filtered by the search
 * box text. page and limit shape each query: a refresh or a search resets page to 1, load-more
 * increments it, and a failed load-more steps it back. parsePlans clears entities only for page 1,
 * appends the returned rows, and enables load-more only while page times limit is below the
 * server's total. Tapping a row sends its ProcessEntity to PlanDetailActivity.
 */
package net.telvonix.mobileZhhx.activity.exchange;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.ProcessEntity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkPlanActivity extends BaseActivity {

    private XListView mListView;
    private PlanAdapter mAdapter;
    private EditText keyEditText;
    private List<ProcessEntity> entities = new ArrayList<>();
    /**
     * page counts from 1 and limit is the number of rows per request. With total 75, page 1 gives
     * 30 < 75 and page 2 gives 60 < 75, so load-more stays enabled; page 3 gives 90, which is not
     * below 75, so it turns off.
     */
    private int page = 1, limit = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_plan);
        initView();
        getPlanList();
    }

    private void initView(){
        initTitleView("加工计划");

        TextView searchTextView = (TextView)findViewById(R.id.search_plan);
        keyEditText = (EditText)findViewById(R.id.plan_key);
        mListView = (XListView)findViewById(R.id.plan_listview);
        TextView emptyView = (TextView)findViewById(R.id.no_info);
        mListView.setEmptyView(emptyView);
        mAdapter = new PlanAdapter();
        mListView.setAdapter(mAdapter);
        // Load-more starts disabled. parsePlans enables it once a response shows that more rows
        // remain.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        initListViewListener();
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting page makes parsePlans replace the list with the filtered results
                // instead of appending them.
                page = 1;
                getPlanList();
            }
        });
    }

    private void initListViewListener(){
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getPlanList();
            }

            @Override
            public void onLoadMore() {
                page++;
                getPlanList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent = new Intent(WorkPlanActivity.this, PlanDetailActivity.class);
                // pos - 1 maps the clicked position to an entities index, so the list's first
                // position is not treated as a data row.
                intent.putExtra("ProcessInfo", (Serializable)entities.get(pos - 1));
                startActivity(intent);
            }
        });
    }

    private void getPlanList() {
        // The progress dialog is skipped while a pull refresh or pull load is running, so it
        // appears only for the first load and for searches.
        if (!mListView.getPullRefreshing() && !mListView.getPullLoading()) {
            showProgressDialog("读取数据中...");
        }

        HttpUtils httpUtils = new HttpUtils();
        // orgno is fixed at 2, and the search text is URI-encoded so spaces and non-ASCII input
        // stay valid in the query string.
        String url = App.ctx.getUrl("getProcessList") + "?orgno=2&userid=" + App.ctx.getUserId_2() + "&page=" + page +
                "&limit=" + limit + "&search=" + Uri.encode(keyEditText.getText().toString());
        System.out.println("query url is " + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Only a load-more request runs with page above 1; step back so it is retried.
                if (page > 1) {
                    page--;
                }
                // Both stop calls run whichever gesture started the request, so neither indicator
                // is left spinning.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                closeProgressDialog();
                Utils.showCustomToast(WorkPlanActivity.this, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                closeProgressDialog();
                parsePlans(responseInfo.result);
            }
        });
    }

    /**
     * A non-true result keeps the current rows. A parse error shows the failure toast and the
     * adapter is not notified.
     */
    private void parsePlans(String result){
        System.out.println("plan result is " + result);
        try {
            JSONObject object = new JSONObject(result);
            if ("true".equals(object.optString("result"))){
                int total = object.optInt("total");
                // The load-more check uses the page just fetched, before its rows are appended.
                mListView.setPullLoadEnable(page * limit < total);

                // Page 1 clears the list first, so a refresh or a new search replaces the rows;
                // later pages append to them.
                if (page == 1){
                    entities.clear();
                }
                JSONArray array = object.optJSONArray("rows");
                for (int i = 0; i < array.length(); ++i){
                    object = array.optJSONObject(i);

                    ProcessEntity entity = new ProcessEntity();
                    entity.process_no = object.optString("process_no");
                    entity.process_id = object.optString("process_id");
                    entity.process_title = object.optString("process_title");
                    entity.fact_room = object.optString("fact_room");
                    entity.elevation_nam = object.optString("elevation_nam");
                    entity.position_dsc = object.optString("position_dsc");
                    entity.spaces = object.optString("spaces");
                    entity.process_dsc = object.optString("object");
                    entity.process_typ = object.optString("process_typ");
                    entity.setActual_date(object.optString("actual_date"));
                    entity.setPlan_date(object.optString("plan_date"));
                    entities.add(entity);
                }
                // The adapter is notified only after every row has been added.
                mAdapter.notifyDataSetChanged();
            } else {
                Utils.showCustomToast(this, "没有相应的加工计划");
            }
        } catch (Exception e){
            Utils.showCustomToast(this, R.string.request_failed);
        }
    }

    /**
     * Reads entities on every call; parsePlans fills that same list in place.
     */
    class PlanAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return entities.size();
        }

        @Override
        public Object getItem(int i) {
            return entities.get(i);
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
                // Inflating with a null parent means plan_item's root layout parameters are not
                // applied to the row.
                view = getLayoutInflater().inflate(R.layout.plan_item, null);
                holder.contenTV = (TextView)view.findViewById(R.id.content_tv);
                holder.codeTV = (TextView)view.findViewById(R.id.code_tv);
                holder.dtmTV = (TextView)view.findViewById(R.id.dtm_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            ProcessEntity entity = entities.get(position);
            holder.contenTV.setText(entity.process_title);
            holder.codeTV.setText(entity.process_id);
            holder.dtmTV.setText(entity.actual_date);
            return view;
        }

        class ViewHolder{
            public TextView contenTV, codeTV, dtmTV;
        }
    }
}
