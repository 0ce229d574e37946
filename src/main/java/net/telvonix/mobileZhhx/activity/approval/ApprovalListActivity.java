/*
 * Shows a paged list of workflow approval items fetched by POST from a service named in the
 * launching intent, and lets the user check several items in edit mode and apply one workflow
 * operation to all of them. onResume and pull-to-refresh reload page 1, load-more requests the
 * next page, and each response is parsed into the shared rows list and handed to the adapter. The
 * confirm button collects the checked items, asks WorkflowImpl which operations the first checked
 * item allows, and lists them in a bottom popup. Operation types 12 and 95 are posted in batch
 * here, while any other opens ApprovalActivity. Batch completion posts a FlowSubmitEvent, which
 * leaves edit mode, and then reloads the list.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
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

public class ApprovalListActivity extends BaseActivity implements
        XListView.IXListViewListener, EditModeListener, View.OnClickListener {
    private static final String TAG = "ApprovalListActivity";
    /**
     * Log tag used when printing the raw list response.
     */
    private static final String Tag = "ApprovalList";
    private XListView listview;
    private ApprovalListAdapter adapter;
    /**
     * One-based page number: onRefresh resets it, onLoadMore increments it, and a failed request
     * above page 1 steps it back.
     */
    private int page = 1;
    /**
     * Page size, sent with every list request and compared against the server total to decide
     * whether more pages exist.
     */
    private int limit = 15;
    /**
     * Accumulates items across pages and is cleared only when page 1 is parsed; the adapter is
     * always handed this same list.
     */
    private ArrayList<ApprovalItem> rows = new ArrayList<>();
    private Toast myToast = null;

    private App app;
    private boolean search = false;
    private String creator = "";
    private String category = "";

    private String creattime = "";
    private String title = "";

    private String pgmName = "";
    private String pgmId = "";
    private String tblName = "";

    private String pkValue, toDoListNo;
    private String pkValues;
    private String toDoListNos;
    private String nodeSht;
    /**
     * Filled together in getCommandList: operName[i] is the display name of arys.get(i), so a
     * popup index selects from both.
     */
    private List<OperationCmd> arys;
    private String[] operName;

    private View editModeHeader, editModeFoot;
    private TextView editRightTxt;

    /**
     * Comes from the intent; if empty, the first load replaces it with the default built by
     * getSearchParams, and it is kept for later pages.
     */
    private String searchParams = "";
    private boolean todo = true;
    /**
     * Service name that app.getUrl turns into the list request URL.
     */
    private String listService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvallist_activity_layout);
        // Paired with the unregister in onDestroy; while registered, onEvent receives
        // FlowSubmitEvent posts.
        EventBus.getDefault().register(this);
        app = (App) getApplication();
        getIntentData();
        initHeaderView();
        initListView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return, for example back from ApprovalActivity, so the
        // list is always reloaded from page 1.
        onRefresh();
    }

    /**
     * EventBus handler. registration happens before initListView creates the adapter, so the null
     * check covers an event arriving in that window.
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

    private void getIntentData() {
        Intent intent = getIntent();

        pgmName = getIntent().getStringExtra("pgmName");
        title = pgmName;
        pgmId = intent.getStringExtra("pgmId");
        tblName = intent.getStringExtra("tblName");
        todo = intent.getBooleanExtra("todo", true);
        searchParams = intent.getStringExtra("searchParams");
        listService = intent.getStringExtra("listService");
        // A non-empty search string marks the title as a search-results title.
        if (!TextUtils.isEmpty(searchParams)) {
            title += "搜索结果";
        }
    }

    private void initHeaderView() {
        initTitleView(title);
        editModeHeader = findViewById(R.id.edit_mode_head_view);
        editModeFoot = findViewById(R.id.edit_mode_foot_view);
        editRightTxt = (TextView) findViewById(R.id.right_text);

        TextView titleTxt = (TextView) findViewById(R.id.titleView);
        titleTxt.setText(title);
        findViewById(R.id.left_text).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
    }


    private void initListView() {
        listview = (XListView) findViewById(R.id.approval_list);
        listview.setPullRefreshEnable(true);//可以刷新
        listview.setPullLoadEnable(true);//可以加载
        listview.setXListViewListener(this);
        // The activity is passed as the EditModeListener, so the adapter calls back into
        // isShowEditMode and onItemCheckChange.
        adapter = new ApprovalListAdapter(this, this, todo);
        listview.setAdapter(adapter);
        // The text view is added over the content and set as the list's empty view, so it is shown
        // only while the adapter has no items.
        TextView textView = new TextView(this);
        textView.setText("无数据");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        addContentView(textView, params);


        listview.setEmptyView(textView);
    }

    /**
     * Replaces the adapter's list with check-all off and reattaches the adapter.
     */
    private void initListData(ArrayList<ApprovalItem> list) {
        adapter.setList(list, false);
        listview.setAdapter(adapter);
    }

    private void getListData()
    {
        getNetDataByNo();
    }

    //下拉刷新
    public void onRefresh() {
        page = 1;
        getListData();
    }

    //上拉加载
    public void onLoadMore() {
        // The page is advanced before the request; onFailure undoes this so that the next
        // load-more asks for the same page again.
        page++;
        getListData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null)
            myToast.cancel();

    }

    private void getNetDataByNo() {
        showProgressDialog("正在获取数据...");
        if (myToast != null)
            myToast.cancel();
        // Fills in the default filter only once; later pages and refreshes reuse whatever is
        // stored.
        if (TextUtils.isEmpty(searchParams)) {
            searchParams = getSearchParams();
        }

        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("langId", "CHZ");
        params.addBodyParameter("searchParams", searchParams);
        Log.e("searchParams", searchParams);
        // Callbacks end the pull-to-refresh and load-more animations and close the progress dialog
        // on both success and failure.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(listService), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e(Tag, "---result---:" + result);
                        // Parsing runs before the list animations stop, so the adapter already
                        // holds the new rows when they end.
                        parseJsonToNewsList(result);
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Example: a failed request for page 3 sets page to 2, so the next
                        // load-more requests 3 again; page 1 is never lowered.
                        if (page > 1)
                            page--;
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        myToast = Toast.makeText(ApprovalListActivity.this, R.string.netnotavaliable,
                                Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * 解析json到newsList中
     */
    private void parseJsonToNewsList(String result) {
        // When a later page arrives while edit mode shows the "全不选" label, meaning every shown
        // item is checked, the appended rows are also passed as checked.
        boolean isCheckAll = false;
        try {
            if (page == 1) {
                rows.clear();
            } else if (editModeHeader.getVisibility() == View.VISIBLE
                    && "全不选".equals(editRightTxt.getText().toString())) {
                isCheckAll = true;
            }
            JSONObject jsonObject = new JSONObject(result);

            // Without a total the method returns before adapter.setList, so the adapter keeps its
            // previous list.
            if (!jsonObject.has("total"))
                return;
            int total = Integer.parseInt(jsonObject.optString("total"));

            // Example: limit 15 and total 40 gives 30 < 40 on page 2, so load-more stays on; on
            // page 3, 45 ≥ 40 turns it off.
            listview.setPullLoadEnable(page * limit < total);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempobj = jsonArray.getJSONObject(i);
                ApprovalItem newsEntity = new ApprovalItem();

                // getString throws if a key is missing, which ends the loop; rows added before
                // that point are still passed to the adapter after the catch.
                newsEntity.tblName = tempobj.getString("tblName");
                newsEntity.pkValue = tempobj.getString("pkValue");
                newsEntity.pgmId = tempobj.getString("pgmId");
                newsEntity.instNo = tempobj.getString("instNo");
                if (tempobj.has("isHurry")) {
                    newsEntity.isHurry = tempobj.getString("isHurry");
                }
                newsEntity.content = tempobj.getString("content");
                newsEntity.startUsrId = tempobj.getString("startUsrId");
                newsEntity.nodeSht = tempobj.getString("nodeSht");
                newsEntity.arrivedDtm = tempobj.getString("arrivedDtm");
                newsEntity.pgmNam = tempobj.getString("pgmNam");
                if (tempobj.has("toDoListNo")) {
                    newsEntity.toDoListNo = tempobj.getString("toDoListNo");
                }

                String objectNo = tempobj.optString("objectNo");
                String isAviso = tempobj.optString("isAviso");
                String isColl = tempobj.optString("isColl");
                // optString yields an empty string for missing keys, so a row with none of the
                // three flags gets itemType "##".
                newsEntity.itemType = objectNo + "#" + isAviso + "#" + isColl;
                rows.add(newsEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter.setList(rows, isCheckAll);
    }

    /**
     * Builds the default filter: empty user, content and date range, the program id and table name
     * from the intent, and type "1".
     */
    private String getSearchParams() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("startUser", "");
            jsonObject.put("content", "");
            jsonObject.put("pgmId", pgmId);
            jsonObject.put("tblName", tblName);
            jsonObject.put("startDtm", "");
            jsonObject.put("endDtm", "");
            jsonObject.put("type", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public void isShowEditMode(View view, boolean isShow) {
        if (isShow)
            editRightTxt.setText("全选");
        editModeHeader.setVisibility(isShow ? View.VISIBLE : View.GONE);
        editModeFoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTitleView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemCheckChange(View view, final boolean isCheckAll) {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_text:
                adapter.exitEditMode();
                break;
            case R.id.sure:
                // An operation is requested only when checkItems finds at least one checked item
                // with a non-empty pkValue.
                if (checkItems()) {
                    getCommandList();
                } else {
                    Utils.showCustomToast(mActivity, "至少选中一项");
                }
                break;
        }
    }

    /**
     * 获取所选项目中第一个选中项的信息
     * 选中项数量大于0则返回true
     */
    private boolean checkItems() {
        // Example: checked items with pkValue A and B give pkValues "A;B" and pkValue "A". A
        // checked item with an empty pkValue does not become the first item, and if every checked
        // item has an empty pkValue the method returns false.
        boolean b = false;
        nodeSht = null;
        pkValue = null;
        toDoListNo = null;
        pkValues = "";
        toDoListNos = "";
        ArrayList<ApprovalItem> list = adapter.getDataList();
        for (ApprovalItem item : list) {
            if (item.isChecked) {
                pkValues += (item.pkValue + ";");
                toDoListNos += (item.toDoListNo + ";");
                if (TextUtils.isEmpty(pkValue)) {
                    pkValue = item.pkValue;
                    toDoListNo = item.toDoListNo;
                    nodeSht = item.nodeSht;
                }
            }
        }
        if (!TextUtils.isEmpty(pkValue)) {
            // Removes the trailing ';' appended after the last value.
            pkValues = pkValues.substring(0, pkValues.length() - 1);
            toDoListNos = toDoListNos.substring(0, toDoListNos.length() - 1);
            b = true;
        }
        return b;
    }

    /**
     * Called only after checkItems succeeded, so pkValues is non-empty and the batch extras below
     * are always included.
     */
    private void showOperPop() {
        new BottomPopupWindow().showPopupWindow(this, listview, operName,
                new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (arys.get(index).operTyp.equals("12") || arys.get(index).operTyp.equals("95")) {//结束流程
                            stopWorkFlow(ApprovalListActivity.this, "结束流程", "batchExecuteWorkFlow", pgmId, tblName, pkValues, toDoListNos, arys.get(index).operTyp, arys.get(index).operIdx);
                        } else {
                            Intent intent = new Intent(mActivity,
                                    ApprovalActivity.class);
                            intent.putExtra("pgmId", pgmId);
                            intent.putExtra("tblNam", tblName);
                            intent.putExtra("pkValue", pkValue);
                            intent.putExtra("operName", operName[index]);
                            // The command object travels as a Serializable extra, so
                            // ApprovalActivity receives the chosen operation together with the
                            // first item's keys.
                            intent.putExtra("OperationCmd", (Serializable) arys
                                    .get(index));
                            intent.putExtra("approveNode", nodeSht);
                            intent.putExtra("module", "");
                            intent.putExtra("toDoListNo", toDoListNo);
                            if (!TextUtils.isEmpty(pkValues)) {
                                intent.putExtra("pkValues", pkValues);
                                intent.putExtra("toDoListNos", toDoListNos);
                            }
                            startActivity(intent);
                        }
                    }
                });
    }
    /**
     * 获取流程处理命令并显示操作选择框
     */
    private void getCommandList() {
        // Operations are fetched for the first checked item only, and the chosen one is then
        // applied to the whole selection.
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblName;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = toDoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq,
                new WorkflowParseCallback<WorkflowOprRes>() {
                    @Override
                    public void onComplete(Exception error,
                                           WorkflowOprRes response) {
                        // A missing response and an error are handled the same way; an empty
                        // operation list shows its own message instead of the popup.
                        if (error == null && response != null) {
                            arys = response.arys;
                            int length = arys.size();
                            operName = new String[length];
                            for (int i = 0; i < length; i++) {
                                operName[i] = arys.get(i).operName;
                            }
                            // 获取到的操作命令数组大于0显示控制按钮
                            if (length > 0) {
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


    private void stopWorkFlow(Activity context, String title, String service, String pgmId, String tblNam, String pkValue, String toDoListNo, String operTyp, String operIdx) {
        showProgressDialog("正在" + title + "...");
        App app = (App) context.getApplicationContext();

        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("todoNo", toDoListNo);
        params.addBodyParameter("operTyp", operTyp);
        params.addBodyParameter("operIdx", operIdx);
        // The joined lists are sent again under the batch parameter names.
        if (!TextUtils.isEmpty(pkValues)) {
            params.addBodyParameter("pkValues", pkValues);
            params.addBodyParameter("todoNos", toDoListNos);
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Log.e("result", service + " ---  " + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // A missing "result" array counts as a service error; otherwise its
                            // length is taken as the number of failed items.
                            JSONArray jsonArray = jsonObject.optJSONArray("result");

                            if (jsonArray == null) {
                                myToast = Toast.makeText(ApprovalListActivity.this, "服务错误", Toast.LENGTH_SHORT);
                                myToast.show();
                            } else {
                                // Example: pkValues "A;B;C" with a one-element result array
                                // reports 2 succeeded and 1 failed.
                                int allCount = pkValues.split(";").length;
                                int failCount = jsonArray.length();
                                if (failCount == 0) {
                                    myToast = Toast.makeText(ApprovalListActivity.this, "批量处理成功", Toast.LENGTH_SHORT);
                                    myToast.show();
                                } else {
                                    myToast = Toast.makeText(ApprovalListActivity.this, "批量处理成功" + (allCount - failCount) + "个，失败" + failCount + "个", Toast.LENGTH_SHORT);
                                    myToast.show();
                                }
                                // The event makes onEvent leave edit mode, and onRefresh then
                                // reloads page 1 without the processed items.
                                EventBus.getDefault().post(new FlowSubmitEvent());
                                onRefresh();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            myToast = Toast.makeText(ApprovalListActivity.this, "服务错误", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        // Unlike the other toasts, this one is not stored in myToast, so onPause
                        // and the next load do not cancel it.
                        Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
