/*
 * Runs one workflow operation, such as approve, send back, add signer or circulate, on a record or
 * on a batch of records. onCreate reads the intent, and getOperaterStat maps operTyp to a set of
 * feature flags and a service name, then requests the next nodes and, for send back, the nodes the
 * record can return to. The replies fill nextNodeEntities, notifyrows and backnoderows, and one
 * row view is built per next node. The user picks people in PersonSelectActivity and may fetch
 * comment text from CommActivity. The title button runs isValiable and then setApproval, which
 * posts the choices to app.getUrl(service) and on success leaves through returntoActivity.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.entity.NextNodeEntity;
import net.telvonix.mobileZhhx.entity.SelectInfo;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.ExpandListView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.workflow.OperationCmd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalActivity extends BaseActivity {

    private LinearLayout approval_backnode_lnr;

    private ExpandListView approval_notify_listview;

    /**
     * People to notify. A row takes part only while its check is "1". Rows come from the server's
     * noticeUserList and from the person picker, and a long press removes a row outright.
     */
    private List<SelectInfo> notifyrows = new ArrayList<SelectInfo>();
    /**
     * Nodes the record can be sent back to, filled by parseGoBackNodeList. Only one can be chosen,
     * tracked by backnodeselect.
     */
    private List<SelectInfo> backnoderows = new ArrayList<SelectInfo>();

    private SelectAdapter notifyadapter;
    private SelectAdapter backnodeadapter;

    private ImageView approval_notify;

    private ExpandListView approval_backnode_listview;

    private CheckBox approval_rapid;
    private EditText approval_comm;

    private View approval_comm_line;

    private LinearLayout approval_multinexthandler_lnr;

    private LinearLayout approval_notify_lnr;

    private TextView uCommButton;

    private App app;

    /**
     * Index into backnoderows of the chosen node, or -1 while none is chosen. isValiable blocks
     * submission at -1 when backnodeable is set.
     */
    private int backnodeselect = -1;

    /**
     * Fully qualified class name of the screen to open after a successful submit. When empty,
     * returntoActivity hands RESULT_OK back to the caller instead.
     */
    private String module = "";
    private String operTyp = "";
    private String operName = "";
    private String operIdx = "";
    private String isHascomm = "";
    private String approveNode = "";
    private String pgmId = "";
    private String tblNam = "";
    private String pkValue = "";

    /**
     * Endpoint name passed to app.getUrl when submitting. getOperaterStat picks it from operTyp
     * and replaces it with the batch endpoint when pkValues is present.
     */
    private String service = "";
    private String toDoListNo = "";
    /**
     * The flags below are set by getOperaterStat from operTyp. visibleView reads them to show or
     * hide parts of the form, isValiable reads them to decide what must be filled, and setApproval
     * reads them to decide which parameters to send.
     */
    private boolean commable = false;
    private boolean comm_required = false;
    private boolean rapidable = false;
    private boolean nexthandlerable = false;
    private boolean addnexthandlerable = false;
    private boolean notifyable = false;
    private boolean backnodeable = false;
    private boolean addsignable = false;

    /**
     * One entry per next node from getNextMultiNode, plus the one parsed locally by visibleView.
     * Entry i matches child i of approval_multinexthandler_lnr, which onActivityResult relies on
     * through getChildAt(multiType).
     */
    private  List<NextNodeEntity> nextNodeEntities = new ArrayList<NextNodeEntity>();

    /**
     * Index of the node whose add button opened the person picker. onActivityResult and
     * revertSelectInfo read it when the picked people come back.
     */
    private int multiType = 0;

    private Toast myToast = null;
    /**
     * The request codes tell the three picker results apart in onActivityResult: notify people,
     * handlers for one node, and comment text.
     */
    private static final int REQUEST_CONTACT_NOTIFY = 2;
    private static final int REQUEST_CONTACT_MULTI = 3;

    private static final int REQUEST_UNIVERSAL_COMM = 4;

    /**
     * Set when the next-node reply holds no nodes. It stops handler rows from being built and
     * makes isValiable skip the handler checks.
     */
    private boolean isover = false;
    TextView approval_operName;
    private String pkValues;

    private String toDoListNos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getIntentData sets the flags and starts the requests before initView,
        // whose visibleView reads those flags and whose adapters the parse methods later fill.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_activity);
        app = (App) getApplicationContext();
        getIntentData();
        initHeaderView();
        initView();
    }

    @Override
    protected void onPause() {
        // Cancels the last toast this screen showed so it does not stay on screen after leaving.
        if (myToast != null) {
            myToast.cancel();
        }
        super.onPause();
    }

    private void getIntentData() {
        // Without an OperationCmd extra, operTyp stays "" and getOperaterStat falls through to its
        // default branch.
        Intent intent = getIntent();
        module = intent.getStringExtra("module");
        pgmId = intent.getStringExtra("pgmId");
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
        approveNode = intent.getStringExtra("approveNode");
        OperationCmd operationCmd = (OperationCmd) intent.getSerializableExtra("OperationCmd");
        if (null != operationCmd) {
            operName = operationCmd.operName;
            operTyp = operationCmd.operTyp;
            operIdx = operationCmd.operIdx;
            isHascomm = operationCmd.isHascomm;
            Log.d("abc", operationCmd.operName + "#" + operationCmd.operTyp + "#" + operationCmd.operIdx + "#" + operationCmd.isHascomm);
        }
        if (intent.hasExtra("toDoListNo")) {
            toDoListNo = intent.getStringExtra("toDoListNo");
        }
        pkValues = intent.getStringExtra("pkValues");
        toDoListNos = intent.getStringExtra("toDoListNos");

        // Flags and service must be set here, before initView runs visibleView.
        getOperaterStat();
    }

    private void initHeaderView() {
        // The title's right-hand button, labelled "确定", is the submit action.
        initTitleView(operName);
        mTitleView.setRefreshButtonText("确定");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                setApproval();
            }
        });
    }

    private void initView() {
        approval_operName = (TextView) findViewById(R.id.approval_operName);
        approval_rapid = (CheckBox) findViewById(R.id.approval_rapid);
        approval_comm = (EditText) findViewById(R.id.approval_comm);
        approval_comm_line = findViewById(R.id.approval_comm_line);
        approval_multinexthandler_lnr = (LinearLayout) findViewById(R.id.approval_multinexthandler_lnr);
        approval_notify_lnr = (LinearLayout) findViewById(R.id.approval_notify_lnr);
        approval_notify = (ImageView) findViewById(R.id.approval_notify);
        approval_notify_listview = (ExpandListView) findViewById(R.id.approval_notify_listview);
        notifyadapter = new SelectAdapter(this);
        approval_notify_listview.setAdapter(notifyadapter);

        approval_backnode_lnr = (LinearLayout) findViewById(R.id.approval_backnode_lnr);
        approval_backnode_listview = (ExpandListView) findViewById(R.id.approval_backnode_listview);
        backnodeadapter = new SelectAdapter(this);
        approval_backnode_listview.setAdapter(backnodeadapter);

        uCommButton = (TextView) findViewById(R.id.uCommButton);

        // Listeners go on after the adapters exist. visibleView runs last because it may parse
        // local node data that writes into notifyadapter.
        setViewListener();

        visibleView();
    }

    private void setViewListener() {
        uCommButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommActivity gets the record keys, and its "result" string later replaces the
                // comment text.
                Intent intent = new Intent(mActivity, CommActivity.class);
                intent.putExtra("pkValue", pkValue);
                intent.putExtra("tblNam", tblNam);
                startActivityForResult(intent, REQUEST_UNIVERSAL_COMM);
            }
        });


        approval_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ApprovalActivity.this, PersonSelectActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("title", "请选择人员");
                startActivityForResult(intent, REQUEST_CONTACT_NOTIFY);
            }
        });

        // A tap flips the row's check between "0" and "1". The list is then handed back to the
        // adapter so it redraws.
        approval_notify_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (notifyrows.get(position).check.equals("0") && hasused(notifyrows.get(position).no)) {
                    Utils.toast("人员不可重复选择");
                    return;
                }
                notifyrows.get(position).check = notifyrows.get(position).check.equals("0") ? "1" : "0";
                notifyadapter.setList(notifyrows);
            }
        });

        // Removing the row, rather than unchecking it, drops the person from noticeUserList
        // entirely.
        approval_notify_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(ApprovalActivity.this, "移除" + notifyrows.get(position).name + "成功", Toast.LENGTH_SHORT).show();
                notifyrows.remove(position);
                notifyadapter.notifyDataSetChanged();
                return false;
            }
        });

        // Single choice: the previously chosen row is reset to "0", the tapped row is set to "1",
        // and its index is kept. Tapping row 2 and then row 0 leaves row 2 at "0", row 0 at "1"
        // and backnodeselect at 0.
        approval_backnode_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (backnodeselect != -1)
                    backnoderows.get(backnodeselect).check = "0";
                backnodeselect = position;
                backnoderows.get(backnodeselect).check = "1";
                backnodeadapter.setList(backnoderows);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK. The two picker branches also need a non-null data intent
        // carrying a "persons" list.
        List<SortUser> tempUsers;
        if (REQUEST_CONTACT_NOTIFY == requestCode && resultCode == RESULT_OK && null != data) {
            tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
            // Picked people are appended as checked rows. Ids already in notifyrows are skipped by
            // revertSelectInfo.
            notifyrows.addAll(revertSelectInfo(tempUsers, 0));
            notifyadapter.setList(notifyrows);
        } else if (REQUEST_CONTACT_MULTI == requestCode && resultCode == RESULT_OK && null != data) {
            tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
            // For add-signer the new pick replaces that node's handlers. For the other operations
            // it is appended to them.
            if (addsignable) {
                nextNodeEntities.get(multiType).userlist.clear();
            }
            nextNodeEntities.get(multiType).userlist.addAll(revertSelectInfo(tempUsers, 1));
            // The list gets a fresh adapter. The row view is found by child index multiType, and
            // its list view is taken from the tag that getMultiNextHandlerView stored.
            SelectAdapter multinextnodeadapter = new SelectAdapter(this);
            multinextnodeadapter.setList(nextNodeEntities.get(multiType).userlist);
            View view = approval_multinexthandler_lnr.getChildAt(multiType);
            ExpandListView multinext_listview = (ExpandListView) view.getTag();
            multinext_listview.setAdapter(multinextnodeadapter);
            view.setTag(multinext_listview);
        } else if (REQUEST_UNIVERSAL_COMM == requestCode && resultCode == RESULT_OK) {
            // The chosen comment text overwrites whatever was typed in the comment box.
            String result = data.getStringExtra("result");
            approval_comm.setText(result);
        }
    }

    /**
     * 将选择结果转换成可用的数据
     *
     * @param src
     */
    private List<SelectInfo> revertSelectInfo(List<SortUser> src, int type) {
        // Converts picked users into checked SelectInfo rows, skipping any whose userid already
        // appears. Type 0 compares against notifyrows and type 1 against the userlist of node
        // multiType. For example, if notifyrows holds u1 and the pick is u1 and u2, only u2 comes
        // back.
        List<SelectInfo> selectInfos = new ArrayList<SelectInfo>();
        for (int i = 0; i < src.size(); i++) {
            boolean has = false;
            SortUser user = src.get(i);
            if (type == 0) {
                for (SelectInfo temp : notifyrows) {
                    // The assignment inside the condition keeps the latest comparison in has.
                    // Breaking on a match leaves it true, and a full pass without a match leaves
                    // it false.
                    if (has = user.userid.equals(temp.no)) {
                        break;
                    }
                }
            }
            if (type == 1) {
                for (SelectInfo temp : nextNodeEntities.get(multiType).userlist) {
                    if (has = user.userid.equals(temp.no)) {
                        break;
                    }
                }
            }
            if (!has) {
                SelectInfo selectInfo = new SelectInfo();
                selectInfo.no = user.userid;
                selectInfo.name = user.name;
                selectInfo.position = user.position;
                selectInfo.check = "1";
                selectInfos.add(selectInfo);
            }
        }
        return selectInfos;
    }

    private boolean hasused(String id) {
        return false;
    }

    /**
     * Asks the server for the nodes after this operation and their candidate handlers. The reply
     * is parsed with updateView true, so the node rows are built. A failure only shows a toast.
     */
    private void getNextMultiNode() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", app.getUserId_2());
        requestParams.addBodyParameter("pgmId", pgmId);
        requestParams.addBodyParameter("tblNam", tblNam);
        requestParams.addBodyParameter("pkValue", pkValue);
        requestParams.addBodyParameter("operTyp", operTyp);
        requestParams.addBodyParameter("operIdx", operIdx);
        toDoListNo = TextUtils.isEmpty(toDoListNo) ? "-1" : toDoListNo;
        requestParams.addBodyParameter("todoNo", toDoListNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getNextNodes"), requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "getNextNodes  --  " + responseInfo.result);
                        parseNextMultiNode(responseInfo.result, true);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        myToast = Toast.makeText(ApprovalActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * Appends the reply's nodes to nextNodeEntities and its notice users to notifyrows without
     * clearing either. A local parse from visibleView and the later server parse therefore add up.
     * Any exception, such as a missing "nodes" array, is printed and ends the parse early.
     */
    private void parseNextMultiNode(String result, boolean updateView) {
        System.out.println("leave detail result is: " + result);
        try {
            //{"nodes":[{"userlist":[],"nextObjectNo":"","isCanConfig":true,"nextObjectSht":"提交节点"}],"noticeUserList":[]}
            JSONObject rs = new JSONObject(result);

            JSONArray nodes = rs.optJSONArray("nodes");

            // approveNode is overwritten on every parse, with "" when nodeSht is absent, and is
            // shown only when changeMultiVisibleView runs.
            approveNode = rs.optString("nodeSht", "");
            for (int i = 0; i < nodes.length(); i++) {
                NextNodeEntity nextNodeEntity = new NextNodeEntity();
                JSONObject object = nodes.getJSONObject(i);
                nextNodeEntity.nextObjectNo = object.optString("nextObjectNo");
                nextNodeEntity.nextObjectSht = object.optString("nextObjectSht", "");
                // isCanConfig may arrive as a JSON boolean or as a string. optString yields "true"
                // in both cases, and that enables the node's add button.
                String addnext = object.optString("isCanConfig", "");
                if (addnext.equals("true")) {
                    nextNodeEntity.addnexthandlerable = true;
                }
                // isObjConfig controls whether the node's checkbox is shown. Every node starts
                // selected either way.
                String isObjConfig = object.optString("isObjConfig", "false");
                nextNodeEntity.showSelect = isObjConfig.equals("true");
                nextNodeEntity.selected = true;

                //是否默认选中
                String is = object.optString("isCheckAll", "");
                JSONArray jsonArray = object.getJSONArray("userlist");
                is = is.equals("true") || jsonArray.length() == 1 ? "1" : "0";
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject data = jsonArray.getJSONObject(j);
                    SelectInfo selectInfo = new SelectInfo();
                    selectInfo.no = data.optString("userId", "");
                    selectInfo.name = data.optString("userNam", "");
                    selectInfo.mopno = data.optString("mopno", "");
                    selectInfo.position = data.optString("userPos", "");
                    // A position longer than three characters loses its first three. A
                    // five-character value keeps its last two, and shorter values are kept whole.
                    if (selectInfo.position != null && selectInfo.position.length() > 3) {
                        selectInfo.position = selectInfo.position.substring(3);
                    }
                    selectInfo.check = is;
                    nextNodeEntity.userlist.add(selectInfo);
                }
                // Users are ordered by the comparator that SelectInfo itself provides.
                Collections.sort(nextNodeEntity.userlist, new SelectInfo());
                nextNodeEntities.add(nextNodeEntity);
            }
            // An empty node list sets isover. Because nodes are appended, this only happens when
            // no earlier parse added any.
            if (nextNodeEntities.size() == 0) {//提交节点时返回空
                isover = true;
            }

            // getJSONArray throws when noticeUserList is missing. The catch then skips the notify
            // refresh and the building of node rows.
            JSONArray noticejsonArray = rs.getJSONArray("noticeUserList");
            for (int i = 0; i < noticejsonArray.length(); i++) {
                JSONObject data = noticejsonArray.getJSONObject(i);
                SelectInfo selectInfo = new SelectInfo();
                selectInfo.no = data.optString("userId", "");
                selectInfo.name = data.optString("userNam", "");
                selectInfo.check = "1";
                notifyrows.add(selectInfo);
            }
            notifyadapter.setList(notifyrows);
            // The local parse passes false, so rows are built only once, from the server reply,
            // and then cover every entity, the local one included.
            if (updateView) {
                changeMultiVisibleView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one next node is still selected, either by its checkbox or by its add
     * button.
     */
    private boolean existSelected() {
        for (NextNodeEntity sortUser : nextNodeEntities) {
            if (sortUser.selected)
                return true;
        }
        return false;
    }

    /**
     * Used only for send back. It loads the nodes the record can return to, and a failure is
     * silently ignored.
     */
    private void getGoBackNodeList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", app.getUserId_2());
        requestParams.addBodyParameter("pgmId", pgmId);
        requestParams.addBodyParameter("tblNam", tblNam);
        requestParams.addBodyParameter("pkValue", pkValue);
        toDoListNo = TextUtils.isEmpty(toDoListNo) ? "-1" : toDoListNo;
        requestParams.addBodyParameter("todoNo", toDoListNo);
        requestParams.addBodyParameter("langId", "CHZ");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getGoBackNodeList"), requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "getGoBackNodeList  --  " + responseInfo.result);
                        parseGoBackNodeList(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    private void parseGoBackNodeList(String result) {
        System.out.println("leave detail result is: " + result);
        try {
            //[{"nodeNo":"节点编号","nodeSht":"节点名称"}]
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                SelectInfo selectInfo = new SelectInfo();
                selectInfo.no = object.optString("nodeNo", "");
                selectInfo.name = object.optString("nodeSht", "");
                backnoderows.add(selectInfo);
            }
            backnodeadapter.setList(backnoderows);
        } catch (Exception e) {
            System.out.println("parse error " + e.getMessage());
        }
    }

    /**
     * Maps operTyp to the form's features and service name. Every branch requests the next nodes,
     * and operTyp "04" also requests the send-back nodes. Unlisted codes, including "", take the
     * last branch.
     */
    private void getOperaterStat() {
        if (operTyp.equals("10")) {//开始
            commable = false;//无意见
            rapidable = true;//有急件，可选
            nexthandlerable = true;//有下一步处理人，可选择
            notifyable = true;//知会人，可选
            backnodeable = false;//无回退节点
            service = "startWorkFlow";
            // This label is later overwritten by nodeSht once the next-node reply is parsed.
            approveNode = "开始";
            getNextMultiNode();
        } else if (operTyp.equals("04")) {//回退
            commable = true;
            comm_required = true;//回退意见必填
            rapidable = true;
            nexthandlerable = false;//回退没有处理人
            notifyable = true;
            backnodeable = true;
            service = "backWorkFlow";
            getNextMultiNode();
            getGoBackNodeList();
        } else if (operTyp.equals("00") || operTyp.equals("01") || operTyp.equals("02") || operTyp.equals("03")) {//同意 拒绝 否决 暂缓
            commable = true;
            rapidable = true;
            nexthandlerable = true;
            notifyable = true;
            backnodeable = false;
            service = "executeWorkFlowBranch";
            getNextMultiNode();
        } else if (operTyp.equals("16")) {//加签
            commable = true;
            comm_required = true;//加签意见必填
            rapidable = true;
            nexthandlerable = true;
            notifyable = true;
            backnodeable = false;
            addsignable = true;
            service = "addSignWorkFlow";
            getNextMultiNode();
        } else if (operTyp.equals("11")) {//退回发起人
            commable = true;
            comm_required = true;//退回意见必填
            rapidable = true;
            nexthandlerable = false;//退回发起人没有处理人
            notifyable = false;
            backnodeable = false;
            service = "backWorkFlowToFirst";
            getNextMultiNode();
        } else if (operTyp.equals("15")) {//已阅
            commable = true;
            rapidable = false;
            nexthandlerable = false;
            notifyable = false;
            backnodeable = false;
            service = "readWorkFlow";
            getNextMultiNode();
        } else if ("07".equals(operTyp)) {//协办
            commable = true;
            rapidable = true;
            nexthandlerable = true;//协办有处理人
            notifyable = false;
            backnodeable = false;
            service = "cooperateWorkFlow";
            getNextMultiNode();
        } else if ("08".equals(operTyp)) {//协办完成
            commable = true;
            rapidable = false;
            nexthandlerable = false;
            notifyable = false;
            backnodeable = false;
            service = "cooperateTodoWorkFlow";
            getNextMultiNode();
        } else if ("14".equals(operTyp)) {//传阅
            commable = true;
            rapidable = true;
            nexthandlerable = true;//传阅有处理人
            notifyable = false;
            backnodeable = false;
            service = "notifyWorkFlow";
            getNextMultiNode();
        } else {
            commable = true;
            rapidable = true;
            nexthandlerable = true;
            notifyable = true;
            backnodeable = false;
            service = "executeWorkFlow";
            getNextMultiNode();
        }

        // 批量处理只换服务，下一节点已在上面请求过
        if (!TextUtils.isEmpty(pkValues)) {
            service = "batchExecuteWorkFlow";
        }
    }

    /**
     * Shows or hides each part of the form according to the flags set by getOperaterStat.
     */
    private void visibleView() {
        approval_comm.setVisibility(commable ? View.VISIBLE : View.GONE);
        approval_comm_line.setVisibility(commable ? View.VISIBLE : View.GONE);
        approval_rapid.setVisibility(rapidable ? View.VISIBLE : View.GONE);
        approval_notify_lnr.setVisibility(notifyable ? View.VISIBLE : View.GONE);
        approval_backnode_lnr.setVisibility(backnodeable ? View.VISIBLE : View.GONE);
        // The hint only tells the user the comment is required. isValiable enforces it when
        // commable is also set.
        if ("1".equals(isHascomm)) {
            approval_comm.setHint("请输入处理意见(必填)");
        }

        //假数据
        if (addsignable || "07".equals(operTyp) || "14".equals(operTyp)) {
            parseNextMultiNode(" {\"nodes\":[{\"userlist\":[],\"isCheckAll\":\"false\",\"nextObjectNo\":\"\",\"isCanConfig\":\"true\",\"nextObjectSht\":\"处理人\"}],\"noticeUserList\":[]}", false);
        }
    }

    /**
     * Shows the current node name and inserts one row per next node at its own index, keeping
     * child i aligned with nextNodeEntities entry i. Existing rows are not removed first.
     */
    private void changeMultiVisibleView() {
        approval_operName.setText(approveNode);
        if (!isover) {
            for (int i = 0; i < nextNodeEntities.size(); i++) {
                approval_multinexthandler_lnr.addView(getMultiNextHandlerView(i), i);
            }
        }
    }

    /**
     * Builds the row for node postion: its name, an optional checkbox, an optional add button and
     * its user list. The listeners write straight into that node's NextNodeEntity.
     */
    private View getMultiNextHandlerView(final int postion) {
        View view = LayoutInflater.from(this).inflate(R.layout.approval_multinext_item, null);
        CheckBox multinext_selected = (CheckBox) view.findViewById(R.id.approval_multinext_selected);
        TextView multinext_operName = (TextView) view.findViewById(R.id.approval_multinext_operName);
        ImageView multinext_add = (ImageView) view.findViewById(R.id.approval_multinext_add);
        final ExpandListView multinext_listview = (ExpandListView) view.findViewById(R.id.approval_multinext_listview);
        final NextNodeEntity nextNodeEntity = nextNodeEntities.get(postion);

        multinext_operName.setText(nextNodeEntity.nextObjectSht);
        multinext_selected.setChecked(nextNodeEntity.selected);
        multinext_selected.setVisibility(nextNodeEntity.showSelect ? View.VISIBLE : View.GONE);
        // Unchecking hides the node's users and leaves the node out of the handler checks and out
        // of commitNodeJson.
        multinext_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextNodeEntity.selected = isChecked;
                multinext_listview.setVisibility(nextNodeEntity.selected ? View.VISIBLE : View.GONE);
            }
        });
        multinext_add.setVisibility(nextNodeEntity.addnexthandlerable ? View.VISIBLE : View.GONE);
        // Adding handlers forces the node to selected, records its index in multiType and opens
        // the picker. Picker type 1 is used for add-signer and type 2 otherwise.
        multinext_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextNodeEntity.selected = true;
                multinext_listview.setVisibility(nextNodeEntity.selected ? View.VISIBLE : View.GONE);
                multinext_selected.setChecked(nextNodeEntity.selected);
                multiType = postion;
                Intent intent = new Intent();
                intent.setClass(ApprovalActivity.this, PersonSelectActivity.class);
                intent.putExtra("type", addsignable ? 1 : 2);
                intent.putExtra("title", "请选择人员");
                startActivityForResult(intent, REQUEST_CONTACT_MULTI);
            }
        });

        SelectAdapter multinextnodeadapter = new SelectAdapter(this);
        multinextnodeadapter.setList(nextNodeEntity.userlist);
        multinext_listview.setAdapter(multinextnodeadapter);
        // A tap flips the user's check. The adapter is fetched from the list view because
        // onActivityResult may have replaced the one created here.
        multinext_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (nextNodeEntity.userlist.get(position).check.equals("0") && hasused(nextNodeEntity.userlist.get(position).no)) {
                    Utils.toast("人员不可重复选择");
                    return;
                }
                nextNodeEntity.userlist.get(position).check = nextNodeEntity.userlist.get(position).check.equals("0") ? "1" : "0";
                ((BaseAdapter) multinext_listview.getAdapter()).notifyDataSetChanged();
            }
        });
        // onActivityResult finds this list view through the tag.
        view.setTag(multinext_listview);
        return view;
    }

    /**
     * 表单校验
     * if(nexthandlerable)
     * 检查是否选择了处理人
     * if(backnodeable)
     * 检查是否选择了回退节点
     */
    private boolean isValiable() {
        // A comment is required when the operation marks it required (isHascomm "1") and the form
        // has one, or when comm_required is set.
        if ((("1".equals(isHascomm) && commable) || comm_required) && TextUtils.isEmpty(approval_comm.getText().toString())) {
            myToast = Toast.makeText(ApprovalActivity.this, "请填写处理意见", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        }
        // The handler checks run only when handlers apply and the server returned at least one
        // next node.
        if (nexthandlerable && !isover) {
            if (!existSelected()) {
                myToast = Toast.makeText(ApprovalActivity.this, "请选择（或添加）后续处理人", Toast.LENGTH_SHORT);
                myToast.show();
                return false;
            }

            for (NextNodeEntity entity : nextNodeEntities) {
                // Each selected node needs at least one checked user, and the message names the
                // first node that has none.
                if (entity.selected && TextUtils.isEmpty(getPersonParam(entity.userlist))) {
                    myToast = Toast.makeText(ApprovalActivity.this, "请选择（或添加）" + entity.nextObjectSht + "后续处理人", Toast.LENGTH_SHORT);
                    myToast.show();
                    return false;
                }
            }
        }
        // Send back needs a chosen node, which also keeps backnodeselect a valid index for
        // setApproval.
        if (backnodeable && backnodeselect == -1) {
            myToast = Toast.makeText(ApprovalActivity.this, "请选择回退节点", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        }
        return true;
    }

    /**
     * Validates the form, then posts every parameter that the flags enable to app.getUrl(service),
     * with a progress dialog shown until the reply arrives.
     */
    private void setApproval() {
        if (!isValiable()) return;
        toDoListNo = TextUtils.isEmpty(toDoListNo) ? "-1" : toDoListNo;
        showProgressDialog("正在提交...");
        HttpUtils httpUtils = new HttpUtils(120*1000);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", app.getUserId_2());
        requestParams.addBodyParameter("pgmId", pgmId);
        requestParams.addBodyParameter("tblNam", tblNam);
        requestParams.addBodyParameter("pkValue", pkValue);
        requestParams.addBodyParameter("todoNo", toDoListNo);
        requestParams.addBodyParameter("operIdx", operIdx);
        requestParams.addBodyParameter("operTyp", operTyp);
        // Batch mode adds the ";"-separated record keys and their to-do numbers.
        if (!TextUtils.isEmpty(pkValues)) {
            requestParams.addBodyParameter("pkValues", pkValues);
            requestParams.addBodyParameter("todoNos", toDoListNos);
        }

        if (rapidable) {
            requestParams.addBodyParameter("rapid", approval_rapid.isChecked() ? "1" : "0");
        }
        if (commable) {
            requestParams.addBodyParameter("comm", approval_comm.getText().toString());
        }

        if (nexthandlerable) {
            if (nextNodeEntities.size() > 0)
                requestParams.addBodyParameter("todoUser", getPersonParam(nextNodeEntities.get(0).userlist));
            else
                requestParams.addBodyParameter("todoUser", "");
            requestParams.addBodyParameter("commitNodeJson", getMultiPersonParam());
        }
        if (backnodeable) {
            requestParams.addBodyParameter("backObjectNo", backnoderows.get(backnodeselect).no);
        }
        if (notifyable) {
            requestParams.addBodyParameter("noticeUserList", getPersonParam(notifyrows));
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);
                        closeProgressDialog();
                        // Single mode treats a "result" of "true" as success and shows any other
                        // value as the message. A reply that is not JSON, or that has no "result",
                        // shows "服务错误".
                        if (TextUtils.isEmpty(pkValues)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String result = jsonObject.getString("result");
                                if (result.equals("true")) {
                                    myToast = Toast.makeText(ApprovalActivity.this, operName + "成功", Toast.LENGTH_SHORT);
                                    myToast.show();
                                    returntoActivity();
                                } else {
                                    myToast = Toast.makeText(ApprovalActivity.this, result, Toast.LENGTH_SHORT);
                                    myToast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                myToast = Toast.makeText(ApprovalActivity.this, "服务错误", Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        } else {
                            try {/*批量审批*/
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                //[{"操作类型":"保存失败","审批号":"任务已结束"},{"操作类型":"操作失败","审批号":"没有找到任务"}]"
                                JSONArray jsonArray = jsonObject.optJSONArray("result");
                                if (jsonArray == null) {
                                    myToast = Toast.makeText(ApprovalActivity.this, "服务错误", Toast.LENGTH_SHORT);
                                    myToast.show();
                                } else {
                                    // The reply lists only the failed items. For example, pkValues
                                    // "a;b;c" with one entry returned shows 2 succeeded and 1
                                    // failed and keeps the screen open. Only zero failures leaves
                                    // the screen.
                                    int allCount = pkValues.split(";").length;
                                    int failCount = jsonArray.length();
                                    if (failCount == 0) {
                                        myToast = Toast.makeText(ApprovalActivity.this, "批量处理成功", Toast.LENGTH_SHORT);
                                        myToast.show();
                                        returntoActivity();
                                    } else {
                                        myToast = Toast.makeText(ApprovalActivity.this, "批量处理成功" + (allCount - failCount) + "个，失败" + failCount + "个", Toast.LENGTH_SHORT);
                                        myToast.show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                myToast = Toast.makeText(ApprovalActivity.this, "服务错误", Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        myToast = Toast.makeText(ApprovalActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void returntoActivity() {
        // The event is posted before leaving so that subscribers can refresh.
        EventBus.getDefault().post(new FlowSubmitEvent());
        if (!TextUtils.isEmpty(module)) {
            try {
                // module is loaded as a class and opened with FLAG_ACTIVITY_CLEAR_TOP. If loading
                // fails, the exception is printed and this screen stays open.
                Class myclass = getClassLoader().loadClass(module);
                Intent mIntent = new Intent();
                mIntent.setClass(ApprovalActivity.this, myclass);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //清除目标Activity之上的所有Activity
                startActivity(mIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent mIntent = new Intent();
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    /**
     * 获取下一步多节点编号和处理人no
     *
     * @return String
     */

    private String getMultiPersonParam() {
        // Builds one object per selected node with its checked user ids. For example, node N1 with
        // users u1 checked and u2 unchecked gives [{"objNo":"N1","users":["u1"]}].
        JSONArray jsonArray = new JSONArray();
        //{"objNo":"节点编号","users":["处理人ID","处理人ID","处理人ID"]}
        try {
            for (NextNodeEntity entity : nextNodeEntities) {
                if (entity.selected) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("objNo", entity.nextObjectNo);
                    JSONArray userArray = new JSONArray();
                    for (int i = 0; i < entity.userlist.size(); i++) {
                        if (entity.userlist.get(i).check.equals("1"))
                            userArray.put(entity.userlist.get(i).no);
                    }
                    jsonObject.put("users", userArray);
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("000", jsonArray.toString());
        //[{"objNo":"节点1编号","users":["处理人ID","处理人ID","处理人ID"]},{"objNo":"节点2编号","users":["处理人1ID","处理人2ID","处理人3ID"]}]
        return jsonArray.toString();
    }

    /**
     * Joins the ids of checked rows with ";". Rows u1, u2 and u3 checked "1", "0" and "1" give
     * "u1;u3", and no checked rows give "", which isValiable treats as none chosen.
     */
    private String getPersonParam(List<SelectInfo> rows) {
        String result = "";
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).check.equals("1")) {
                if (TextUtils.isEmpty(result)) {
                    result = rows.get(i).no;
                } else {
                    result += (";" + rows.get(i).no);
                }
            }
        }
        return result;
    }

}
