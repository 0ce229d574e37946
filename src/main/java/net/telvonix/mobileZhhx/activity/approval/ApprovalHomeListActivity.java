/*
 * Shows the current user's workflow approval tasks as a paged, pull-to-refresh list with three
 * tabs: to-do, done and started by the user. Each tab picks a server list service, and onRefresh
 * or onLoadMore posts the page, page size, user and search JSON to it. parseJsonToNewsList then
 * turns the reply into ApprovalItem rows for the adapter. In edit mode the user checks rows, and
 * checkItems gathers their keys. getCommandList fetches the workflow operations for the first
 * checked row, and showOperPop either runs a batch call directly or opens ApprovalActivity. A
 * FlowSubmitEvent on EventBus takes the adapter out of edit mode after a submit.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.ApprovalItem;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;
import net.telvonix.mobileZhhx.view.xlist.XListView;
import net.telvonix.mobileZhhx.workflow.OperationCmd;
import net.telvonix.mobileZhhx.workflow.WorkflowImpl;
import net.telvonix.mobileZhhx.workflow.WorkflowOprRes;
import net.telvonix.mobileZhhx.workflow.WorkflowParseCallback;
import net.telvonix.mobileZhhx.workflow.WorkflowReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程审批列表
 */
public class ApprovalHomeListActivity extends BaseActivity implements XListView.IXListViewListener, EditModeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "ApprovalListActivity";
    private static final String Tag = "ApprovalList";

    private App app;
    private TextView editRightTxt;
    private View normalHeader;
    private View editModeHeader, editModeFoot;

    private XListView listview;
    private ApprovalListAdapter adapter;
    /**
     * Next page to request, 1-based; onRefresh resets it to 1 and parseJsonToNewsList advances it
     * only after a page parses fully.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * All rows loaded so far across pages; cleared when page 1 arrives and handed to the adapter
     * after every reply.
     */
    private ArrayList<ApprovalItem> rows = new ArrayList<>();

    private RadioButton approvalhomelist_undone, approvalhomelist_done, approvalhomelist_create;
    private EditText approvalhomelist_content;
    private ImageView approvalhomelist_search;
    private LinearLayout approvalhomelist_tops;

    private Toast myToast = null;


    private String pgmId;
    private String tblName;
    private String pkValue;
    private String toDoListNo;
    /**
     * Semicolon-joined keys of all checked rows with the trailing separator removed, e.g. checked
     * "a" and "b" give "a;b".
     */
    private String pkValues;
    private String toDoListNos;
    private String nodeSht;
    /**
     * Parallel to arys: operName[i] is the label shown in the popup for arys.get(i).
     */
    private String[] operName;
    private List<OperationCmd> arys;
    /**
     * Search filter JSON sent with every list request; when empty, getNetDataByNo fills it with
     * the default from getSearchParams, and the search button replaces it.
     */
    private String searchParams = "";
    /**
     * Server service name for the active tab; onCheckedChanged switches it.
     */
    private String listService = "getWorkFlowTaskList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvalhomelist_activity_layout);
        // Registration lets onEvent receive FlowSubmitEvent posts, including the one stopWorkFlow
        // sends after a batch call; onDestroy unregisters.
        EventBus.getDefault().register(this);
        app = (App) this.getApplication();
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the tab kept in the static ApprovalHomeActivity.type. A RadioGroup reports a
        // change only when the checked button changes, so clicking a tab that is already checked
        // triggers no reload.
        if(ApprovalHomeActivity.type == 0){
            approvalhomelist_undone.performClick();
        }else if(ApprovalHomeActivity.type == 1){
            approvalhomelist_done.performClick();
        }else if(ApprovalHomeActivity.type == 2){
            approvalhomelist_create.performClick();
        }
    }

    ImageView eventhome_rightcontainer_filter;

    /**
     * Called by EventBus for FlowSubmitEvent because of the onEvent name; it clears the check
     * state once a workflow submit has finished.
     */
    public void onEvent(FlowSubmitEvent event) {
        if (adapter != null) {
            adapter.exitEditMode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initHeaderView() {
        normalHeader = findViewById(R.id.normal_header);
        editModeHeader = findViewById(R.id.edit_mode_head_view);
        editModeFoot = findViewById(R.id.edit_mode_foot_view);
        ((TextView) findViewById(R.id.title_text)).setText("流程审批");
        ((TextView) findViewById(R.id.titleView)).setText("流程审批");

        editRightTxt = (TextView) findViewById(R.id.right_text);

        eventhome_rightcontainer_filter = (ImageView) findViewById(R.id.eventhome_rightcontainer_filter);
        eventhome_rightcontainer_filter.setOnClickListener(this);

        RadioGroup rg = (RadioGroup) findViewById(R.id.approvalhomelist_tabs);
        rg.setOnCheckedChangeListener(this);
        approvalhomelist_undone = (RadioButton) findViewById(R.id.approvalhomelist_undone);
        approvalhomelist_done = (RadioButton) findViewById(R.id.approvalhomelist_done);
        approvalhomelist_create = (RadioButton) findViewById(R.id.approvalhomelist_create);
        approvalhomelist_tops = (LinearLayout) findViewById(R.id.approvalhomelist_tops);
        approvalhomelist_content = (EditText) findViewById(R.id.approvalhomelist_content);

        approvalhomelist_search = (ImageView) findViewById(R.id.approvalhomelist_search);
        approvalhomelist_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsResult = null;
                try {
                    jsResult = new JSONObject();
                    jsResult.put("startUser", "");
                    // The typed text is URL-encoded as UTF-8 before it goes into the JSON. The
                    // other filters stay blank, and onRefresh restarts from page 1 with this
                    // filter.
                    jsResult.put("content", URLEncoder.encode(approvalhomelist_content.getText().toString(), "UTF-8"));
                    jsResult.put("pgmId", "");
                    jsResult.put("tblName", "");
                    jsResult.put("startDtm", "");
                    jsResult.put("endDtm", "");
                    jsResult.put("type", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                searchParams = jsResult != null ? jsResult.toString() : "";
                onRefresh();
            }
        });


        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.left_text).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);

    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.approvalhomelist_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        adapter = new ApprovalListAdapter(this, this, true);
        listview.setAdapter(adapter);
        // The "no data" text is laid over the content at full size, and XListView shows it
        // whenever the adapter has no rows.
        TextView emptyView = new TextView(this);
        emptyView.setText("无数据");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        addContentView(emptyView, params);
        listview.setEmptyView(emptyView);
    }

    private void getListData() {
        getNetDataByNo();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        onCheckedChanged(checkedId);
    }

    public void onCheckedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.approvalhomelist_undone:
                ApprovalHomeActivity.type = 0;
                listService = "getWorkFlowTaskList";
                adapter.setTodo(true);
                break;
            case R.id.approvalhomelist_done:
                ApprovalHomeActivity.type = 1;
                listService = "getWorkFlowTaskDoneList";
                adapter.setTodo(false);
                break;
            case R.id.approvalhomelist_create:
                ApprovalHomeActivity.type = 2;
                listService = "getWorkFlowTaskStartList";
                adapter.setTodo(false);
                break;
        }
        adapter.exitEditMode();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getListData();
    }

    @Override
    public void onLoadMore() {
        getListData();
    }

    @Override
    protected void onPause() {
        this.overridePendingTransition(0, 0);
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }

        finish();
    }

    private void getNetDataByNo() {
        showProgressDialog("正在获取数据...");
        if (myToast != null) {
            myToast.cancel();
        }
        // Keeps a search typed earlier, so tab switches and paging reuse the same filter.
        if (TextUtils.isEmpty(searchParams)) {
            searchParams = getSearchParams();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        // Page number and limit travel as strings, e.g. page 2 with limit 15 asks for rows 16 to
        // 30.
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("langId", "CHZ");
        params.addBodyParameter("searchParams", searchParams);

        Log.e("searchParams", searchParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(listService), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e(Tag, "---result---:" + result);
                        // The parse runs before stopRefresh and stopLoadMore, so the list headers
                        // close only after the adapter has the new rows.
                        parseJsonToNewsList(result);
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        myToast = Toast.makeText(ApprovalHomeListActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parseJsonToNewsList(String jsonData) {
        boolean isCheckAll = false;
        try {
            // On page 1 the old rows are dropped. On later pages, if edit mode is on and the right
            // label reads "全不选" (every row checked), the new rows are passed as checked too, so
            // select-all still holds after loading more.
            if (page == 1) {
                rows.clear();
            } else if (editModeHeader.getVisibility() == View.VISIBLE && "全不选".equals(editRightTxt.getText().toString())) {
                isCheckAll = true;
            }
            int total = 0;
            JSONObject jsonobj = new JSONObject(jsonData);
            // A reply without total returns here, skipping both the page increment and the adapter
            // update.
            if (!jsonobj.has("total")) {
                return;
            }
            total = Integer.parseInt(jsonobj.optString("total"));
            // Load-more stays on only while fetched rows are fewer than total: with limit 15 and
            // total 40, page 2 gives 30 < 40 (on) and page 3 gives 45 < 40 (off).
            listview.setPullLoadEnable((page * limit) < total);
            JSONArray jsonArray = jsonobj.getJSONArray("rows");
            JSONObject tempobj;
            ArrayList<ApprovalItem> pageRows = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                tempobj = jsonArray.getJSONObject(i);
                ApprovalItem newsEntity = new ApprovalItem();
                // getString throws JSONException for a missing key, which ends the loop. Because
                // rows are collected in pageRows first, none of a failed page's rows reach rows.
                newsEntity.tblName = (tempobj.getString("tblName"));
                newsEntity.pkValue = (tempobj.getString("pkValue"));
                newsEntity.pgmId = (tempobj.getString("pgmId"));
                newsEntity.instNo = (tempobj.getString("instNo"));
                if (tempobj.has("isHurry")) {
                    newsEntity.isHurry = (tempobj.getString("isHurry"));
                }
                newsEntity.content = (tempobj.getString("content"));
                newsEntity.startUsrId = (tempobj.getString("startUsrId"));
                newsEntity.nodeSht = (tempobj.getString("nodeSht"));
                newsEntity.arrivedDtm = (tempobj.getString("arrivedDtm"));
                newsEntity.pgmNam = (tempobj.getString("pgmNam"));
                if (tempobj.has("toDoListNo")) {
                    newsEntity.toDoListNo = (tempobj.getString("toDoListNo"));
                }
                String objectNo = tempobj.optString("objectNo");
                String isAviso = tempobj.optString("isAviso");
                String isColl = tempobj.optString("isColl");
                // optString yields an empty string for absent keys, so objectNo "A", isAviso "1"
                // and no isColl give "A#1#".
                newsEntity.itemType = objectNo + "#" + isAviso + "#" + isColl;
                pageRows.add(newsEntity);
            }
            rows.addAll(pageRows);
            //加载成功，页数+1
            page++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a parse error too, so rows from earlier pages are still shown; only
        // `page` is left unchanged.
        adapter.setList(rows, isCheckAll);
    }

    /**
     * Default filter: every field blank except type "1"; it returns an empty string only if
     * building the JSON fails.
     */
    private String getSearchParams() {
        JSONObject jsResult = null;
        try {
            jsResult = new JSONObject();
            jsResult.put("startUser", "");
            jsResult.put("content", "");
            jsResult.put("pgmId", "");
            jsResult.put("tblName", "");
            jsResult.put("startDtm", "");
            jsResult.put("endDtm", "");
            jsResult.put("type", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsResult != null ? jsResult.toString() : "";
    }

    @Override
    public void isShowEditMode(View childView, boolean isShowEditMode) {
        // Entering edit mode always starts with the "全选" (select all) label. The normal header and
        // the edit header/footer are swapped so only one set shows.
        if (isShowEditMode) {
            editRightTxt.setText("全选");
        }
        editModeHeader.setVisibility(isShowEditMode ? View.VISIBLE : View.GONE);
        editModeFoot.setVisibility(isShowEditMode ? View.VISIBLE : View.GONE);
        normalHeader.setVisibility(isShowEditMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemCheckChange(View childView, final boolean isCheckAll) {
        if (isCheckAll) {
            editRightTxt.setText("全不选");
        } else {
            editRightTxt.setText("全选");
        }
        editRightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.checkAll(!isCheckAll);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
            case R.id.eventhome_rightcontainer_filter:
                finish();
                break;
            case R.id.left_text:
                adapter.exitEditMode();
                break;
            case R.id.sure:
                if (checkItems()) {
                    getCommandList();
                } else {
                    Utils.showCustomToast(mActivity, "至少选中一项");
                }
                break;
        }
    }

    /**
     * Clears the previous selection, then walks the adapter's rows in order and collects the keys
     * of checked rows. It passes only when a non-empty pkValue was found, and only then trims the
     * trailing ";" from both joined strings.
     */
    private boolean checkItems() {
        boolean isPass = false;

        nodeSht = null;
        pkValue = null;
        toDoListNo = null;
        pkValues = "";
        toDoListNos = "";
        pgmId = "";
        tblName = "";
        ArrayList<ApprovalItem> list = adapter.getDataList();
        for (ApprovalItem approvalItem : list) {
            if (approvalItem.isChecked) {
                pkValues += approvalItem.pkValue + ";";
                toDoListNos += approvalItem.toDoListNo + ";";
                pgmId = approvalItem.pgmId;
                tblName = approvalItem.tblName;
                // Only the first checked row with a key sets the single-item fields, so the
                // operation lookup and the detail screen use that row.
                if (TextUtils.isEmpty(pkValue)) {
                    pkValue = approvalItem.pkValue;
                    toDoListNo = approvalItem.toDoListNo;
                    nodeSht = approvalItem.nodeSht;
                }
            }
        }
        if (!TextUtils.isEmpty(pkValue)) {
            isPass = true;
            pkValues = pkValues.substring(0, pkValues.length() - 1);
            toDoListNos = toDoListNos.substring(0, toDoListNos.length() - 1);
        }
        return isPass;
    }

    private void showOperPop() {
        new BottomPopupWindow().showPopupWindow(this, normalHeader, operName, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Operation types "12" and "95" go straight to the batch service with all selected
                // keys. Any other type opens ApprovalActivity with the first row's keys plus the
                // joined batch keys.
                if (arys.get(position).operTyp.equals("12") || arys.get(position).operTyp.equals("95")) {
                    stopWorkFlow(ApprovalHomeListActivity.this, "结束流程", "batchExecuteWorkFlow", pgmId, tblName, pkValues, toDoListNos, arys.get(position).operTyp, arys.get(position).operIdx);
                } else {
                    Intent intent = new Intent(mActivity, ApprovalActivity.class);
                    intent.putExtra("pgmId", pgmId);
                    intent.putExtra("tblNam", tblName);
                    intent.putExtra("pkValue", pkValue);
                    intent.putExtra("operName", operName[position]);
                    // position indexes arys and operName alike, since both were filled in the same
                    // order by getCommandList.
                    intent.putExtra("OperationCmd", (Serializable) arys.get(position));
                    intent.putExtra("approveNode", nodeSht);
                    intent.putExtra("module", "");
                    intent.putExtra("toDoListNo", toDoListNo);
                    if(!TextUtils.isEmpty(pkValues)) {
                        intent.putExtra("pkValues", pkValues);
                        intent.putExtra("toDoListNos", toDoListNos);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Asks the workflow engine which operations are allowed for the first selected row. On success
     * it rebuilds the arys/operName pair and shows the popup only when at least one operation
     * exists; an error or null response shows the request-failed toast.
     */
    private void getCommandList() {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq reqVo = new WorkflowReq();
        reqVo.pgmId = pgmId;
        reqVo.tblNam = tblName;
        reqVo.pkValue = pkValue;
        reqVo.toDoListNo = toDoListNo;
        iWorkflowEngine.getWorkflowOperations(reqVo, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes resVo) {
                if (e == null && resVo != null) {
                    arys = resVo.arys;
                    int size = arys.size();
                    operName = new String[size];
                    for (int i = 0; i < size; i++) {
                        operName[i] = arys.get(i).operName;
                    }
                    if (size > 0) {
                        showOperPop();
                    } else {
                        Utils.showCustomToast(mActivity, "没有操作命令");
                    }
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    private void stopWorkFlow(final Activity context, String text, final String service, String pgmId, String tblNam, String pkValue, String todoNo, String operTyp, String operIdx) {
        showProgressDialog("正在" + text + "...");
        final App app = (App) context.getApplicationContext();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("todoNo", todoNo);
        params.addBodyParameter("operTyp", operTyp);
        params.addBodyParameter("operIdx", operIdx);
        if(!TextUtils.isEmpty(pkValues)){
            params.addBodyParameter("pkValues", pkValues);
            params.addBodyParameter("todoNos", toDoListNos);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("result", service + " --- " + " " + responseInfo.result);
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    // The result array lists failed items. A missing array counts as a service
                    // error, and no refresh happens then.
                    JSONArray result = jo.optJSONArray("result");
                    if (result == null) {
                        myToast = Toast.makeText(ApprovalHomeListActivity.this, "服务错误", Toast.LENGTH_SHORT);
                        myToast.show();
                    } else {

                        // The selection size comes from the joined keys: 5 keys with 2 entries in
                        // result show "批量处理成功3个，失败2个".
                        int totalCount = pkValues.split(";").length;
                        int failCount = result.length();
                        if (failCount == 0) {
                            myToast = Toast.makeText(ApprovalHomeListActivity.this, "批量处理成功", Toast.LENGTH_SHORT);
                            myToast.show();
                        } else {
                            myToast = Toast.makeText(ApprovalHomeListActivity.this, "批量处理成功" + (totalCount - failCount) + "个，失败" + failCount + "个", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                        // The event reaches this activity's own onEvent and leaves edit mode;
                        // onRefresh then reloads page 1 so handled tasks drop out of the list.
                        EventBus.getDefault().post(new FlowSubmitEvent());
                        onRefresh();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    myToast = Toast.makeText(ApprovalHomeListActivity.this, "服务错误", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
