/*
 * Shows one room handover record loaded from the server by its key, lets the user edit its list of
 * leftover-item rows, and saves the rows or runs workflow commands on the record. onCreate reads
 * the intent extras, builds the views and the row adapter, asks for the row type options, and
 * posts getRoomTransferInfo. On a successful reply, setData fills the text views and requests the
 * workflow operations, and setCommandData then decides which header buttons appear. wtrAddBean
 * carries the person and department numbers back into every save request, and the adapter's rows
 * are turned into JSON by getTotalJson. canEdit must be read before the views are built, and
 * savetype must be set before a save request is sent.
 */
package net.telvonix.mobileZhhx.activity.room_transfer.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import net.telvonix.mobileZhhx.activity.approval.ApprovalActivity;
import net.telvonix.mobileZhhx.activity.room_transfer.add.RoomTransAddActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.util.ActionUtil.ActionRequestUtil;
import net.telvonix.mobileZhhx.util.ActionUtil.FieldOptionBean;
import net.telvonix.mobileZhhx.util.ActionUtil.NameValueBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ParseCallback;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.ExpandListView;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;
import net.telvonix.mobileZhhx.workflow.OperationCmd;
import net.telvonix.mobileZhhx.workflow.WorkflowImpl;
import net.telvonix.mobileZhhx.workflow.WorkflowOprRes;
import net.telvonix.mobileZhhx.workflow.WorkflowParseCallback;
import net.telvonix.mobileZhhx.workflow.WorkflowReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：房间移交单详情
 */
public class RoomTransDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult. The row pickers start with REQUEST_REPORTER_NAME
     * and REQUEST_VERIFI_NAME, and onActivityResult matches on those two.
     */
    private static final int REQUEST_TANSFER_DEPTNAME = 1;
    private static final int REQUEST_RECEIVE_DEPTNAME = 2;
    private static final int REQUEST_MANAGERNAME = 3;
    private static final int REQUEST_SAFECHECKERNAME = 4;
    private static final int REQUEST_QUALITYCHECKERNAME = 5;
    private static final int REQUEST_REPORTER_NAME = 6;
    private static final int REQUEST_VERIFI_NAME = 7;
    /**
     * These three stay empty strings until setData copies them from a successful reply. After that
     * they go into every workflow request and into the intent for the approval screen.
     */
    private String todoListNo = "";
    private String tblNam = "";
    private String pgmid = "";

    private View parentView;
    private HeaderLayout headerLayout;
    private LinearLayout rightContainer;
    private View rightContainerLayout;
    private FrameLayout approval_rightcontainer_fujian;
    private TextView approval_rightcontainer_approval;
    private TextView approval_rightcontainer_operate;
    private ScrollView scrollView;

    private TextView identity;
    private TextView projectdept;
    private TextView transfertype;
    private TextView project;
    private TextView plantunit;
    private TextView factory;
    private TextView height;
    private TextView section;
    private TextView roomno;
    private TextView transferdeptname;
    private TextView receivedeptname;
    private TextView managername;
    private TextView safecheckername;
    private TextView qualitycheckername;
    private TextView crossshipmentname;
    private TextView crosssteelname;
    private TextView checkcontent;
    private TextView transfercontent;
    private TextView completestand;
    private TextView creator;
    private TextView createdept;
    private TextView createdate;

    private ExpandListView listView;
    private LinearLayout linearLayout;

    private RoomTransferDetailAdapter adapter;

    /**
     * Holds TYPE_SAVE or TYPE_COMMIT and is sent as the "savetype" body parameter. Both
     * addWorkTimeReport overloads read it while building the request, so it must be assigned
     * before either one is called.
     */
    private String savetype;
    private static final String TYPE_SAVE = "0";
    private static final String TYPE_COMMIT = "1";
    /**
     * Picks the target screen from the flow state: "00" opens RoomTransAddActivity and any other
     * value opens this detail screen. Rows are editable only for "11" or "14". For example, "14"
     * opens the detail screen with canEdit true, and "12" opens it read-only. A null flowState
     * also lands here with canEdit false, because equals is called on the literals.
     */
    public static void jumpWtr(Context mcontext, String pkValue, String flowState, String clazz) {
        Intent detailIntent = new Intent();
        if ("00".equals(flowState)) {
            detailIntent.setClass(mcontext, RoomTransAddActivity.class);
        } else {
            detailIntent.setClass(mcontext, RoomTransDetailActivity.class);
        }
        detailIntent.putExtra("canEdit", "11".equals(flowState) || "14".equals(flowState));
        detailIntent.putExtra("pkValue", pkValue);
        detailIntent.putExtra("flowState", flowState);
        detailIntent.putExtra("clazz", clazz);
        mcontext.startActivity(detailIntent);
    }

    /**
     * Taken from the "canEdit" extra. When the extra is missing, the field's own initial value,
     * false, is used as the default.
     */
    protected boolean canEdit;
    private String pkValue = "";
    String clazz;
    private String flowState = "";
    /**
     * The row that the type popup is editing. onTypeNameSelect reassigns it each time so the popup
     * callback writes into that row.
     */
    RtrDetailbean.RowsBean mbean = new RtrDetailbean.RowsBean();
    /**
     * infoBean is the whole parsed reply. wtrAddBean keeps only the department, person and creator
     * fields copied from it, and those are what save requests and new rows read.
     */
    RtrDetailbean infoBean = new RtrDetailbean();
    private RtrDetailbean wtrAddBean = new RtrDetailbean();
    List<RtrDetailbean.RowsBean> rowsBean = new ArrayList<>();
    /**
     * Row type choices filled by getFieldOptions. Until that asynchronous call returns, or if it
     * fails, the list is empty and the type popup offers nothing.
     */
    private List<NameValueBean> typeBeen = new ArrayList<>();
    /**
     * Workflow commands from the latest getCommandOptions reply. setCommandData clears and refills
     * this same list, and the header click listeners read it when tapped.
     */
    ArrayList<OperationCmd> entities = new ArrayList<OperationCmd>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_trans_detail);
        getIntentData();
        initView();
        initData();
        getDataFromService();
    }

    private void initView() {
        initHeadLayout();

        scrollView = findViewById(R.id.scrollview);
        listView = findViewById(R.id.listView);
        listView.setFocusable(false);

        identity = findViewById(R.id.identity);
        projectdept = findViewById(R.id.projectdept);
        transfertype = findViewById(R.id.transfertype);
        project = findViewById(R.id.project);
        plantunit = findViewById(R.id.plantunit);
        factory = findViewById(R.id.factory);
        height = findViewById(R.id.height);
        section = findViewById(R.id.section);
        roomno = findViewById(R.id.roomno);
        transferdeptname = findViewById(R.id.transferdeptname);
        receivedeptname = findViewById(R.id.receivedeptname);
        managername = findViewById(R.id.managername);
        safecheckername = findViewById(R.id.safecheckername);
        qualitycheckername = findViewById(R.id.qualitycheckername);
        crossshipmentname = findViewById(R.id.crossshipmentname);
        crosssteelname = findViewById(R.id.crosssteelname);
        checkcontent = findViewById(R.id.checkcontent);
        transfercontent = findViewById(R.id.transfercontent);
        completestand = findViewById(R.id.completestand);
        creator = findViewById(R.id.creator);
        createdept = findViewById(R.id.createdept);
        createdate = findViewById(R.id.createdate);

        listView.setFocusable(false);
        // The adapter gets canEdit and a listener for four row actions: delete, choose type,
        // choose responsible person and choose verifier.
        adapter = new RoomTransferDetailAdapter(canEdit, new RoomTransferDetailAdapter.OnItemOperateListener() {
            @Override
            public void onItemDelete(final int position) {
                // The row is removed only after the user confirms. The position captured at the
                // tap is the index used for the removal.
                new AlertDialog.Builder(mActivity).setMessage("确定删除联检遗留项信息表?").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.removeObject(position);
                        adapter.notifyDataSetChanged();
                    }
                }).show();
            }

            @Override
            public void onTypeNameSelect(final int position, final TextView view) {
                // The popup's names are built from typeBeen in the same order, so the clicked
                // index i maps straight back to typeBeen.get(i). Both the type number and the type
                // name are stored on the row.
                mbean = (RtrDetailbean.RowsBean) adapter.getItem(position);
                List<String> types = new ArrayList<>();
                for (NameValueBean valueBean : typeBeen) {
                    types.add(valueBean.name);
                }
                BottomPopupWindow window = new BottomPopupWindow();
                window.showPopupWindow(RoomTransDetailActivity.this, parentView, types, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        NameValueBean selectBean = typeBeen.get(i);
                        mbean.setTypeno(selectBean.value);
                        mbean.setTypeName(selectBean.name);
                        view.setText(mbean.getTypeName());
                    }
                });
            }

            @Override
            public void onResppeopleNameSelect(int position, TextView view) {
                // The row position and its TextView are kept in fields because the picked person
                // only arrives later in onActivityResult. Only one pick of each kind can be
                // pending, since starting another one overwrites these fields.
                Resppeople_position = position;
                resppeoplename = view;
                Intent intent = new Intent(RoomTransDetailActivity.this, PersonSelectActivity.class);
                // The picker gets type 1 and a title, and it returns its choice under the
                // "persons" extra.
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择人员");
                startActivityForResult(intent, REQUEST_REPORTER_NAME);
            }

            @Override
            public void onVerifiNameSelect(int position, TextView view) {
                Verifi_position = position;
                verifiername = view;
                Intent intent = new Intent(RoomTransDetailActivity.this, PersonSelectActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择验证人");
                startActivityForResult(intent, REQUEST_VERIFI_NAME);
            }
        });
        listView.setAdapter(adapter);

        linearLayout = findViewById(R.id.done_Layout);
        // The add-row button appears only when editing is allowed. Each new row starts with state
        // "处理中", and the record creator from wtrAddBean is its responsible person. Those creator
        // fields stay unset if the button is tapped before the detail reply arrives.
        if (canEdit) {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RtrDetailbean.RowsBean bean = new RtrDetailbean.RowsBean();
                    bean.setState("处理中");
                    bean.setResppeoplename(wtrAddBean.getCreator());
                    bean.setResppeopleno(wtrAddBean.getCreatorno());
                    adapter.getObjects().add(bean);
                    adapter.notifyDataSetChanged();

                    // The scroll is posted so it runs after the list has been laid out again with
                    // the new row. Scrolling right away would stop at the old bottom.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });
        }

    }

    private TextView resppeoplename;
    private TextView verifiername;


    /**
     * Inflates the header's right-hand controls with the attachment, save and operate controls all
     * hidden. setCommandData later shows save and operate as the workflow commands require, and
     * the attachment control stays hidden.
     */
    private void initHeadLayout() {
        parentView = findViewById(R.id.activity_meeting_room_new_rootView);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("房间移交单信息");
        headerLayout.showLeftBackButton();
        rightContainer = headerLayout.getRightContainer();
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.approval_header_rightcontainer_new, null);

        approval_rightcontainer_fujian = (FrameLayout) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian);
        approval_rightcontainer_fujian.setVisibility(View.GONE);

        approval_rightcontainer_approval = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_approval);
        approval_rightcontainer_approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存
                savetype = TYPE_SAVE;
                addWorkTimeReport();
            }
        });
        approval_rightcontainer_approval.setVisibility(View.GONE);

        approval_rightcontainer_operate = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_operate);
        approval_rightcontainer_operate.setVisibility(View.GONE);


        rightContainer.addView(rightContainerLayout);
    }

    private void getIntentData() {
        pkValue = getIntent().getStringExtra("pkValue");
        clazz = getIntent().getStringExtra("clazz");
        canEdit = getIntent().getBooleanExtra("canEdit", canEdit);
        flowState = getIntent().getStringExtra("flowState");
    }

    private void initData() {
        getFieldOptions();
    }

    /**
     * Requests the options for one table code and one field. resp.fields[0] is the list for that
     * single requested field. On an error the message is shown as a toast and typeBeen keeps its
     * previous value.
     */
    private void getFieldOptions() {
        ActionRequestUtil.getFieldOption(new String[]{"SGFJYJDLIN"}, new String[]{"YLXX_TYP"}, new ParseCallback<FieldOptionBean>() {
            @Override
            public void complete(Exception exception, FieldOptionBean resp) {
                if (exception != null) {
                    Utils.toast(exception.getMessage());
                    return;
                }
                typeBeen = resp.fields[0];
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.done_Layout:
                RtrDetailbean.RowsBean bean = new RtrDetailbean.RowsBean();
                adapter.getObjects().add(bean);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Adapter positions of the rows that are waiting for a person-picker result.
     */
    int Resppeople_position;
    int Verifi_position;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only when it is RESULT_OK and the data is non-null. Only the first
        // selected user is used, and an empty selection leaves the row unchanged.
        if (RESULT_OK == resultCode && data != null) {
            List<SortUser> tempUsers;
            SortUser sortUser;
            switch (requestCode) {
                case REQUEST_REPORTER_NAME:
                    // Both the row bean and the remembered TextView are updated. The bean is what
                    // getTotalJson sends, and the TextView shows the new name without redrawing
                    // the list.
                    RtrDetailbean.RowsBean bean1 = adapter.getItem(Resppeople_position);
                    tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                    if (tempUsers.size() > 0) {
                        sortUser = tempUsers.get(0);
                        bean1.setResppeopleno(sortUser.userid);
                        bean1.setResppeoplename(sortUser.name);
                        resppeoplename.setText(bean1.getResppeoplename());
                    }
                    break;
                case REQUEST_VERIFI_NAME:
                    RtrDetailbean.RowsBean bean2 = adapter.getItem(Verifi_position);
                    tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                    if (tempUsers.size() > 0) {
                        sortUser = tempUsers.get(0);
                        bean2.setVerifierno(sortUser.userid);
                        bean2.setVerifiername(sortUser.name);
                        verifiername.setText(bean2.getVerifiername());
                    }
                    break;
            }
        }
    }

    /**
     * Posts the user id, org number and record key. Both callbacks close the progress dialog, and
     * any failure only shows a toast, with no retry.
     */
    private void getDataFromService() {
        showProgressDialog("");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("pkvalue", pkValue);
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getRoomTransferInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseText = responseInfo.result;
                Log.i("abc", responseText);
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseText);
                    // The text is parsed with org.json first and then mapped to RtrDetailbean with
                    // fastjson. A body that is not a JSON object throws here and is caught below.
                    infoBean = JSON.parseObject(object.toString(), RtrDetailbean.class);
                    // Save requests read these numbers from wtrAddBean, not from infoBean, so they
                    // are copied across as soon as the reply is parsed.
                    wtrAddBean.setTransferdeptno(infoBean.getTransferdeptno());
                    wtrAddBean.setReceivedeptno(infoBean.getReceivedeptno());
                    wtrAddBean.setManagerno(infoBean.getManagerno());
                    wtrAddBean.setSafecheckerno(infoBean.getSafecheckerno());
                    wtrAddBean.setQualitycheckerno(infoBean.getQualitycheckerno());
                    wtrAddBean.setCrossshipmentno(infoBean.getCrossshipmentno());
                    wtrAddBean.setCrosssteelno(infoBean.getCrosssteelno());
                    wtrAddBean.setCreatorno(infoBean.getCreatorno());
                    wtrAddBean.setCreator(infoBean.getCreator());
                    rowsBean = infoBean.getRows();
                    // setData runs before the rows are added to the adapter. If parsing throws,
                    // the error is logged and the user is told: the form stays empty and no
                    // workflow commands are loaded.
                    setData(infoBean);
                    adapter.addObjects(rowsBean);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast(R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * Fills the form only when the reply's result is "success". In any other case the fields stay
     * blank and no workflow commands are requested, but the caller still adds the reply's rows to
     * the adapter.
     */
    private void setData(RtrDetailbean resp) {
        if ("success".equals(resp.getResult())) {
            tblNam = resp.getTabnam();
            pgmid = resp.getPgmid();
            todoListNo = resp.getTodolistno();

            identity.setText(resp.getIdentity());
            projectdept.setText(resp.getProjectdept());
            transfertype.setText(resp.getTransfertype());
            project.setText(resp.getProject());
            plantunit.setText(resp.getPlantunit());
            factory.setText(resp.getFactory());
            height.setText(resp.getHeight());
            section.setText(resp.getSection());
            roomno.setText(resp.getRoomno());
            transferdeptname.setText(resp.getTransferdeptname());
            receivedeptname.setText(resp.getReceivedeptname());
            managername.setText(resp.getManagername());
            safecheckername.setText(resp.getSafecheckername());
            qualitycheckername.setText(resp.getQualitycheckername());
            crossshipmentname.setText(resp.getCrossshipmentname());
            crosssteelname.setText(resp.getCrosssteelname());
            checkcontent.setText(resp.getCheckcontent());
            transfercontent.setText(resp.getTransfercontent());
            completestand.setText(resp.getCompletestand());
            creator.setText(resp.getCreator());
            createdept.setText(resp.getCreatedept());
            createdate.setText(resp.getCreatedate());

            getCommandOptions();
        }
    }

    /**
     * The overload used when committing from the command popup. Validation runs first and stops
     * before any network call. Only after the server reports "success" does it move on to
     * jumpToApprovalActivity with the chosen command, so the workflow step never runs on unsaved
     * data.
     */
    private void addWorkTimeReport(final ArrayList<OperationCmd> entities, final int position) {
        if(!checkData()){
            return;
        }
        showProgressDialog("");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("pkvalue", pkValue);
        params.addBodyParameter("transferdeptno", wtrAddBean.getTransferdeptno());
        params.addBodyParameter("receivedeptno", wtrAddBean.getReceivedeptno());
        params.addBodyParameter("managerno", wtrAddBean.getManagerno());
        params.addBodyParameter("safecheckerno", wtrAddBean.getSafecheckerno());
        params.addBodyParameter("qualitycheckerno", wtrAddBean.getQualitycheckerno());
        params.addBodyParameter("crossshipmentno", wtrAddBean.getCrossshipmentno());
        params.addBodyParameter("crosssteelno", wtrAddBean.getCrosssteelno());
        // Free-text fields are sent as the current text of their TextViews. The person and
        // department fields are sent as the numbers kept in wtrAddBean.
        params.addBodyParameter("checkcontent", checkcontent.getText().toString());
        params.addBodyParameter("transfercontent", transfercontent.getText().toString());
        params.addBodyParameter("completestand", completestand.getText().toString());
        params.addBodyParameter("savetype", savetype);
        params.addBodyParameter("rows",getTotalJson());
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addRoomTransfer"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseText = responseInfo.result;
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseText);
                    // optString returns an empty string when "result" is missing, so equals cannot
                    // fail. Only the exact value "success" counts as saved.
                    String result = object.optString("result");
                    if (result.equals("success")) {
                        // The approval screen or stop request starts before the success toast is
                        // shown.
                        jumpToApprovalActivity(entities,position);
                        Utils.toast("保存成功");
                    } else {
                        Utils.toast("保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("添加失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * Sends the same request as the overload above but only reports the outcome. The header save
     * button uses it with savetype TYPE_SAVE.
     */
    private void addWorkTimeReport() {
        if(!checkData()){
            return;
        }
        showProgressDialog("");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("pkvalue", pkValue);
        params.addBodyParameter("transferdeptno", wtrAddBean.getTransferdeptno());
        params.addBodyParameter("receivedeptno", wtrAddBean.getReceivedeptno());
        params.addBodyParameter("managerno", wtrAddBean.getManagerno());
        params.addBodyParameter("safecheckerno", wtrAddBean.getSafecheckerno());
        params.addBodyParameter("qualitycheckerno", wtrAddBean.getQualitycheckerno());
        params.addBodyParameter("crossshipmentno", wtrAddBean.getCrossshipmentno());
        params.addBodyParameter("crosssteelno", wtrAddBean.getCrosssteelno());
        params.addBodyParameter("checkcontent", checkcontent.getText().toString());
        params.addBodyParameter("transfercontent", transfercontent.getText().toString());
        params.addBodyParameter("completestand", completestand.getText().toString());
        params.addBodyParameter("savetype", savetype);
        params.addBodyParameter("rows",getTotalJson());
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addRoomTransfer"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseText = responseInfo.result;
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseText);
                    String result = object.optString("result");
                    if (result.equals("success")) {
                        Utils.toast("保存成功");
                    } else {
                        Utils.toast("保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("添加失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * Builds one JSON object per adapter row, in adapter order. Type, responsible person and
     * verifier are sent as numbers, not names. With org.json, a null value passed to put removes
     * that key, so unset fields are left out. A row whose put throws is skipped. For example, two
     * rows give "[{...},{...}]" and no rows give "[]".
     */
    private String getTotalJson() {
        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < adapter.getObjects().size(); j++) {
            JSONObject object = new JSONObject();
            try {
                RtrDetailbean.RowsBean bean = (RtrDetailbean.RowsBean) adapter.getObjects().get(j);
                object.put("subidentity", bean.getSubidentity());
                object.put("content", bean.getContent());
                object.put("typeno", bean.getTypeno());
                object.put("resppeopleno", bean.getResppeopleno());
                object.put("verifierno", bean.getVerifierno());
                object.put("planstarttime", bean.getPlanstarttime());
                object.put("planendtime", bean.getPlanendtime());
                object.put("completetime", bean.getCompletetime());
                object.put("confirmtime", bean.getConfirmtime());
                object.put("state", bean.getState());
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Checks rows in order and stops at the first one missing content, type name, responsible
     * person name, planned start or planned end. The dialog uses a 1-based index, so a third row
     * with no planned end shows "联检遗留项信息表（3）的信息不完整！" and the method returns false. The verifier
     * and the completion and confirmation times are not checked, and an empty list passes.
     */
    private boolean checkData() {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setPositiveButton("确定", null).create();
        boolean isOk = true;
        for (int i = 0; i < adapter.getObjects().size(); i++) {
            RtrDetailbean.RowsBean bean = (RtrDetailbean.RowsBean) adapter.getObjects().get(i);
            if (TextUtils.isEmpty(bean.getContent())
                    || TextUtils.isEmpty(bean.getTypeName())
                    || TextUtils.isEmpty(bean.getResppeoplename())
                    || TextUtils.isEmpty(bean.getPlanstarttime())
                    || TextUtils.isEmpty(bean.getPlanendtime())) {
                String messages = "联检遗留项信息表（" + (i + 1) + "）的信息不完整！";
                isOk = false;
                dialog.setMessage(messages);
                dialog.show();
                break;
            }
        }
        return isOk;
    }

    /**
     * Asks the workflow engine which operations apply to this record, using the identifiers from
     * setData. On a failure or a null reply it only shows a toast and the header buttons stay
     * hidden.
     */
    private void getCommandOptions() {
        WorkflowImpl engine = new WorkflowImpl();
        WorkflowReq request = new WorkflowReq();
        request.pgmId = pgmid;
        request.tblNam = tblNam;
        request.pkValue = pkValue;
        request.toDoListNo = todoListNo;
        engine.getWorkflowOperations(request, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception exception, WorkflowOprRes entity) {
                if (exception == null && entity != null) {
                    setCommandData(entity);
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }


    /**
     * A single command named "启动流程" gives an operate button with that label, which runs command 0
     * directly while the save button stays hidden. Any other list gives an "操作" button that opens
     * the command popup and also shows save. The empty-list check comes after that branch and
     * overrides it: with zero commands the else branch first shows both buttons and then this
     * check hides them.
     */
    private void setCommandData(WorkflowOprRes resp) {
        entities.clear();
        entities.addAll(resp.arys);
        if (entities.size() == 1 && entities.get(0).operName.equals("启动流程")){
            approval_rightcontainer_operate.setVisibility(View.VISIBLE);
            approval_rightcontainer_operate.setText("启动流程");
            approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToApprovalActivity(entities,0);
                }
            });
        }else {
            approval_rightcontainer_operate.setText("操作");
            approval_rightcontainer_operate.setVisibility(View.VISIBLE);
            approval_rightcontainer_approval.setVisibility(View.VISIBLE);
            approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopCommand(entities);
                }
            });
        }
        if (entities.size() == 0) {
            approval_rightcontainer_operate.setVisibility(View.GONE);
            approval_rightcontainer_approval.setVisibility(View.GONE);
        }
    }
    /**
     * The popup names are listed in the same order as entities, so the tapped index i picks the
     * matching command. In the editable states "11" and "14", the record is first saved with
     * TYPE_COMMIT and the command runs only after that save succeeds. In other states the command
     * runs at once.
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        if (entities.size() == 0)
            return;
        String[] commandNames = new String[entities.size()];
        for (int i = 0; i < commandNames.length; i++) {
            commandNames[i] = entities.get(i).operName;
        }
        BottomPopupWindow window = new BottomPopupWindow();
        window.showPopupWindow(mActivity, approval_rightcontainer_operate, commandNames, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int i) {
                if ("11".equals(flowState) || "14".equals(flowState)) {
                    savetype = TYPE_COMMIT;
                    addWorkTimeReport(entities, i);
                } else
                    jumpToApprovalActivity(entities, i);
            }
        });
    }
    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int i) {
        final OperationCmd entity = entities.get(i);
        if ("12".equals(entity.operTyp)) {
            stopWorkflow("强制结束", entity.operTyp);
        } else if ("95".equals(entity.operTyp)) {
            stopWorkflow("结束流程", entity.operTyp);
        } else {
            Intent intent = new Intent(mActivity, ApprovalActivity.class);
            intent.putExtra("module", clazz);
            intent.putExtra("pgmId", pgmid);
            intent.putExtra("tblNam", tblNam);
            intent.putExtra("pkValue", pkValue);
            if (!"-1".equals(todoListNo))
                intent.putExtra("toDoListNo", todoListNo);
            intent.putExtra("approveNode", "");
            intent.putExtra("OperationCmd", entity);
            mActivity.startActivity(intent);
        }
    }
    /**
     * Sends the operation type for this record. The reply counts as success if it contains "true"
     * anywhere, and then the screen closes. The progress dialog is closed first in every outcome,
     * and the title is reused in the progress text and both toasts, for example "强制结束成功".
     */
    private void stopWorkflow(final String title, String operTyp) {
        showProgressDialog("正在" + title + "...");
        WorkflowImpl engine = new WorkflowImpl();
        WorkflowReq request = new WorkflowReq();
        request.pgmId = pgmid;
        request.tblNam = tblNam;
        request.pkValue = pkValue;
        request.operTyp = operTyp;
        request.toDoListNo = todoListNo;
        engine.operateWorkflow(request, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception exception, String entity) {
                closeProgressDialog();
                if (exception == null) {
                    if (entity.contains("true")) {
                        Utils.showCustomToast(RoomTransDetailActivity.this, title + "成功");
                        finish();
                    } else {
                        Utils.showCustomToast(RoomTransDetailActivity.this, title + "失败");
                    }
                } else {
                    Utils.showCustomToast(RoomTransDetailActivity.this, R.string.request_failed);
                }
            }
        });
    }
}
