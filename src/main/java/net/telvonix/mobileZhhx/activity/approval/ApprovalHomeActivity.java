package net.telvonix.mobileZhhx.activity.approval;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.ApprovelGridItem;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static  final String TAG = "ApprovalHomeActivity";

    private static final String Tag = "ApprovalHome";
    /**
     * Static, so one value is shared by every instance: 0, 1 or 2 for the to-do, done and started
     * tabs. onResume uses it to reselect the tab.
     */
    public static int type = 0;
    private ApprovalGridAdapter adapter;
    private GridView gridView;
    private App app;
    private RadioButton approvalhome_undone,approvalhome_done,approvalhome_create;
    private EditText approvalhome_content;
    private ImageView approvalhome_search;
    /**
     * Rebuilt on each response. Grid clicks index into it by position, so it must stay the same
     * list the adapter shows.
     */
    private ArrayList<ApprovelGridItem> rows = new ArrayList<ApprovelGridItem>();
    private Toast myToast = null;
    /**
     * The defaults match the to-do tab; onCheckedChanged replaces both names when the tab changes.
     */
    String service="getWorkFlowTodoList";
    String listService="getWorkFlowTaskList";
    /**
     * Sent to the list screen; true only while the to-do tab is selected.
     */
    private boolean todo=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvalhome_activity_layout);
        app = (App) getApplication();
        initHeaderView();
        initGridView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: "+type );
        // performClick on a radio button that is already checked does not change its state, so no
        // check-change event fires and nothing is fetched. The direct getDataByNetwork covers that
        // case. Example: with type 1 and the done tab already checked, the fetch comes from the
        // direct call. If the tab is unchecked, the click checks it and the listener fetches.
        if(type == 0){
           if(approvalhome_undone.isChecked()){
               getDataByNetwork();
           }
            approvalhome_undone.performClick();
        }else if(type ==1){
            if(approvalhome_done.isChecked()){
                getDataByNetwork();
            }
            approvalhome_done.performClick();
        }else if(type ==2){
            if(approvalhome_create.isChecked()){
                getDataByNetwork();
            }
            approvalhome_create.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        // Resetting here makes the next instance open on the to-do tab rather than the last tab
        // used.
        type=0;
        super.onDestroy();
    }

    private void initHeaderView() {
        findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText("流程审批");
        // Opens the filter screen with no transition animation.
        ImageView eventhome_rightcontainer_filter = (ImageView)findViewById(R.id.eventhome_rightcontainer_filter);
        eventhome_rightcontainer_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApprovalHomeActivity.this,ApprovalHomeListActivity.class);
                ApprovalHomeActivity.this.startActivity(intent);
                ApprovalHomeActivity.this.overridePendingTransition(0,0);
            }
        });
        RadioGroup raGroup = (RadioGroup) findViewById(R.id.approvalhome_tabs);
        raGroup.setOnCheckedChangeListener(this);
        approvalhome_undone = (RadioButton) findViewById(R.id.approvalhome_undone);
        approvalhome_done = (RadioButton) findViewById(R.id.approvalhome_done);
        approvalhome_create = (RadioButton) findViewById(R.id.approvalhome_create);
        approvalhome_content = (EditText) findViewById(R.id.approvalhome_content);
        approvalhome_search = (ImageView) findViewById(R.id.approvalhome_search);

        approvalhome_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is URL-encoded as UTF-8 and every other filter is blank; type is
                // fixed at "1". obj is created before any put, so a failing put still sends the
                // fields added so far.
                JSONObject obj = null;
                try {
                    obj = new JSONObject();
                    obj.put("startUser", "");
                    obj.put("content", URLEncoder.encode(approvalhome_content.getText().toString(), "UTF-8"));
                    obj.put("pgmId", "");
                    obj.put("tblName", "");
                    obj.put("startDtm", "");
                    obj.put("endDtm", "");
                    obj.put("type", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String jsonToString = "";
                if (obj != null) {
                    jsonToString = obj.toString();
                }
                Intent intent = new Intent();
                Log.e("000", jsonToString);
                intent.setClass(ApprovalHomeActivity.this, ApprovalListActivity.class);
                intent.putExtra("pgmName", "");
                intent.putExtra("pgmId", "");
                intent.putExtra("tblName", "");
                intent.putExtra("todo", todo);
                intent.putExtra("searchParams", jsonToString);
                intent.putExtra("listService", listService);
                startActivity(intent);
            }
        });

    }

    private void initGridView() {
        gridView=(GridView)findViewById(R.id.approvalhome_grid);
        adapter=new ApprovalGridAdapter(this);
        // The "no data" label is overlaid on the whole content area. GridView shows it only while
        // the adapter is empty.
        TextView textView=new TextView(this);
        textView.setText("暂无数据");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        ActionBar.LayoutParams layoutParams=new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT);
        addContentView(textView, layoutParams);
        gridView.setEmptyView(textView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes rows, the same list handed to the adapter in initListData, so
                // the extras describe the tapped cell.
                Intent intent = new Intent(ApprovalHomeActivity.this, ApprovalListActivity.class);
                intent.putExtra("pgmName",rows.get(position).pgmName);
                intent.putExtra("pgmId", rows.get(position).pgmId);
                intent.putExtra("tblName", rows.get(position).tblName);
                intent.putExtra("todo", todo);
                intent.putExtra("searchParams", "");
                intent.putExtra("listService", listService);
                startActivity(intent);
            }
        });
    }

    private void initListData(ArrayList<ApprovelGridItem> list){
        // The adapter is set again after each refill so the grid redraws with the new list.
        adapter.setList(list);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.approvalhome_undone:
                type = 0;
                service="getWorkFlowTodoList";
                listService="getWorkFlowTaskList";
                todo=true;
                break;
            case R.id.approvalhome_done:
                type = 1;
                service="getWorkFlowDoneList";
                listService="getWorkFlowTaskDoneList";
                todo=false;
                break;
            case R.id.approvalhome_create:
                type = 2;
                service="getWorkFlowStartList";
                listService="getWorkFlowTaskStartList";
                todo=false;
                break;
            default:
                break;
        }
        getDataByNetwork();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any failure toast so it does not stay on screen after leaving.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void getDataByNetwork() {
        // Both callbacks close the dialog. Any earlier failure toast is cancelled before the new
        // request.
        showProgressDialog("正在获取数据...");
        if (myToast != null) {
            myToast.cancel();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The grid request is never filtered: searchParams is always empty. service picks the
        // endpoint for the current tab.
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("langId", "CHZ");
        params.addBodyParameter("searchParams", "");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e(Tag, "result: " + responseInfo.result);
                parseJsonToNewsList(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                // Kept in myToast so onPause or the next request can cancel it.
                myToast = Toast.makeText(ApprovalHomeActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }
    /**
     * [
     {
     "pgmName":"工程管理-第六批",
     "pgmId":"COMPEMPWORK300",
     "tblName":"COMPEMPWORK"
     }
     ]
     */
    private void parseJsonToNewsList(String result) {
        try {
            // If result is not a JSON array, the exception happens before rows.clear, so rows and
            // the grid stay as they were. A later element missing pgmId, pgmName or tblName throws
            // after the clear and skips initListData.
            JSONArray array = new JSONArray(result);
            rows.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject tempobj = array.getJSONObject(i);
                ApprovelGridItem ni = new ApprovelGridItem();
                ni.pgmId = tempobj.getString("pgmId");
                ni.pgmName = tempobj.getString("pgmName");
                ni.tblName = tempobj.getString("tblName");
                // count is optional; without it the item's count keeps its default.
                if(tempobj.has("count")){
                    ni.count = tempobj.getString("count");
                }
                rows.add(ni);
            }
            initListData(rows);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
