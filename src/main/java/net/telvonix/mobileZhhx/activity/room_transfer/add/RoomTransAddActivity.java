/*
 * Loads one room-transfer record by its key, lets the user edit it, and posts it back either as a
 * save or as a commit. onCreate reads the extras, binds the views, asks for three option lists and
 * loads the record; the reply fills the header views and the adapter of leftover-item rows. Each
 * picker, whether a selection screen or a bottom popup, writes the chosen code into wtrAddBean
 * (which the save request reads) and the name into the matching TextView (which checkData reads).
 * Save and commit share addWorkTimeReport and differ only in savetype; a successful commit passes
 * pgmId, tblNam and pkValue to WorkFlowUtil.
 */
package net.telvonix.mobileZhhx.activity.room_transfer.add;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import net.telvonix.mobileZhhx.activity.approval.WorkFlowUtil;
import net.telvonix.mobileZhhx.activity.room_transfer.detail.RtrDetailbean;
import net.telvonix.mobileZhhx.activity.room_transfer.list.RoomTransferListActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.activity.secure.ProSelectActivity;
import net.telvonix.mobileZhhx.entity.ProEntity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the seven header picker fields share one onClick, which switches
 * on the view id.
 */
public class RoomTransAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the savetype body parameter; TYPE_COMMIT also decides whether a successful reply
     * starts the workflow step instead of showing a toast.
     */
    private final static String TYPE_SAVE = "0";
    private final static String TYPE_COMMIT = "1";

    /**
     * Request codes for startActivityForResult, each picking one branch in onActivityResult, so
     * they must stay distinct. Codes 6 and 7 update a row in the adapter; the others update header
     * fields.
     */
    private static final int REQUEST_TANSFER_DEPTNAME = 1;
    private static final int REQUEST_RECEIVE_DEPTNAME = 2;
    private static final int REQUEST_MANAGERNAME = 3;
    private static final int REQUEST_SAFECHECKERNAME = 4;
    private static final int REQUEST_QUALITYCHECKERNAME = 5;
    private static final int REQUEST_REPORTER_NAME = 6;
    private static final int REQUEST_VERIFI_NAME = 7;

    private HeaderLayout headerLayout;
    private ScrollView scrollView;
    private LinearLayout linearLayout;
    private String todoListNo = "";
    /**
     * tblNam and pgmId are first set by setData from the load reply and then overwritten by every
     * save reply before being handed to WorkFlowUtil.
     */
    private String tblNam = "";
    private String pgmId = "";
    private ExpandListView listView;
    /**
     * Row last opened in the type popup; onTypeNameSelect reassigns it, and the popup callback
     * writes the chosen type into whatever row it holds when an item is clicked.
     */
    RtrDetailbean.RowsBean mbean = new RtrDetailbean.RowsBean();
    private RoomTransferAddAdapter adapter;

    /**
     * infoBean is the parsed load reply; wtrAddBean collects the codes the save request sends,
     * seeded from infoBean and updated by every picker.
     */
    RtrDetailbean infoBean = new RtrDetailbean();
    private RtrDetailbean wtrAddBean = new RtrDetailbean();
    /**
     * Rows from the load reply, passed to the adapter; later edits go through
     * adapter.getObjects(), not this list.
     */
    List<RtrDetailbean.RowsBean> rowsBean = new ArrayList<>();
    private TextView creator; //编制人
    private TextView createdept;//填报部门
    private TextView createdate;//填报日期
    private EditText checkcontent;//专业检查情况
    private EditText transfercontent;//移交内容
    private EditText completestand;//完成标准
    private TextView transferdeptname; //移交单位
    private TextView receivedeptname; //接收单位
    private TextView managername; //施工管理组接口人
    private TextView safecheckername; //安检员
    private TextView qualitycheckername; //质检员
    private TextView crossshipmentname; //交装先决条件
    private TextView crosssteelname; //交钢先决条件
    private TextView identity; //单据号
    private TextView projectdept; //填比部门
    private TextView transfertype;//移交类型
    private TextView project; //专用
    private TextView plantunit; //船型/机组
    private TextView factory; //厂房
    private TextView height; //高度
    private TextView section; //详细素 段
    private TextView roomno;

    /**
     * These lists start empty and are replaced when getFieldOptions completes; until then the
     * popups are built from an empty label list.
     */
    private List<NameValueBean> crossshipmentnameBeen = new ArrayList<>(); //交装先决条件
    private List<NameValueBean> crosssteelnameBeen = new ArrayList<>(); //交钢先决条件
    private TextView crossshipmentname_lable, crosssteelname_lable;
    private List<NameValueBean> typeBeen = new ArrayList<>();//遗留事项类型

    /**
     * Root view, used as the anchor for every BottomPopupWindow.
     */
    private View parentView;
    /**
     * Record key, sent with both the load and the save request; a save reply that carries pkvalue
     * replaces it.
     */
    private String pkValue;
    String clazz;
    /**
     * Set by the header button just before addWorkTimeReport runs, then read twice: in the request
     * body and again in the reply handler.
     */
    private String savetype;

    /**
     * Starts this screen with only the pkValue extra, so the clazz extra read in getIntentData is
     * null when launched this way.
     */
    public static void jumpWtr(Context context, String pkvalue) {
        Intent intent = new Intent();
        intent.setClass(context, RoomTransAddActivity.class);
        intent.putExtra("pkValue", pkvalue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: getIntentData must come before getDataFromService because the load
        // request sends pkValue, and initView must come before it because the reply writes into
        // the views and the adapter. The option request and the load request run concurrently, and
        // nothing here orders their replies.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_trans_add);
        getIntentData();
        initView();
        initData();
        getDataFromService();
    }

    private void initView() {
        initHeadLayout();
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        listView = (ExpandListView) findViewById(R.id.listView);
        listView.setFocusable(false);
        crossshipmentname_lable = (TextView) findViewById(R.id.crossshipmentname_lable);
        crosssteelname_lable = (TextView) findViewById(R.id.crosssteelname_lable);
        identity = (TextView) findViewById(R.id.identity);
        projectdept = (TextView) findViewById(R.id.projectdept);
        transfertype = (TextView) findViewById(R.id.transfertype);
        project = (TextView) findViewById(R.id.project);
        plantunit = (TextView) findViewById(R.id.plantunit);
        factory = (TextView) findViewById(R.id.factory);
        height = (TextView) findViewById(R.id.height);
        section = (TextView) findViewById(R.id.section);
        roomno = (TextView) findViewById(R.id.roomno);

        transferdeptname = (TextView) findViewById(R.id.transferdeptname);
        receivedeptname = (TextView) findViewById(R.id.receivedeptname);
        managername = (TextView) findViewById(R.id.managername);
        safecheckername = (TextView) findViewById(R.id.safecheckername);
        qualitycheckername = (TextView) findViewById(R.id.qualitycheckername);
        crossshipmentname = (TextView) findViewById(R.id.crossshipmentname);
        crosssteelname = (TextView) findViewById(R.id.crosssteelname);
        checkcontent = (EditText) findViewById(R.id.checkcontent);
        transfercontent = (EditText) findViewById(R.id.transfercontent);
        completestand = (EditText) findViewById(R.id.completestand);
        creator = (TextView) findViewById(R.id.creator);
        createdept = (TextView) findViewById(R.id.createdept);
        createdate = (TextView) findViewById(R.id.createdate);
        transferdeptname.setOnClickListener(this);
        receivedeptname.setOnClickListener(this);
        managername.setOnClickListener(this);
        safecheckername.setOnClickListener(this);
        qualitycheckername.setOnClickListener(this);
        crossshipmentname.setOnClickListener(this);
        crosssteelname.setOnClickListener(this);
        listView.setFocusable(false);
        // The adapter reports a row position and the TextView that shows it; type and person picks
        // update the row bean and that view directly, without notifyDataSetChanged.
        listView.setAdapter(adapter = new RoomTransferAddAdapter(new RoomTransferAddAdapter.OnItemOperateListener() {
            @Override
            public void onItemDelete(final int position) {
                // position is captured when delete is tapped, so the row removed on confirm is
                // whatever sits at that index then.
                new AlertDialog.Builder(mActivity).setMessage("确定删除联检遗留项信息表?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                adapter.removeObject(position);
                                adapter.notifyDataSetChanged();
                            }
                        }).show();
            }

            @Override
            public void onTypeNameSelect(int position, final TextView view) {
                mbean = adapter.getItem(position);
                List<String> labels = new ArrayList<String>();
                for (NameValueBean nameValueBean : typeBeen) {
                    labels.add(nameValueBean.name);
                }
                new BottomPopupWindow().showPopupWindow(RoomTransAddActivity.this, parentView,
                        labels, new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                // labels was built in the same order as typeBeen, so popup index i
                                // maps to typeBeen entry i; both the code and the name are stored,
                                // the code for the rows JSON and the name for checkData.
                                NameValueBean nameValueBean = typeBeen.get(i);
                                mbean.setTypeno(nameValueBean.value);
                                mbean.setTypeName(nameValueBean.name);
                                view.setText(mbean.getTypeName());
                            }
                        });

            }

            @Override
            public void onResppeopleNameSelect(int position, final TextView view) {
                // The picker result arrives in onActivityResult with only the request code, so the
                // row index and its view are kept in fields; opening another responsible-person
                // picker overwrites them.
                Resppeople_position = position;
                resppeoplename = view;
                Intent intent = new Intent(RoomTransAddActivity.this, PersonSelectActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择责任人");
                startActivityForResult(intent, REQUEST_REPORTER_NAME);
            }

            @Override
            public void onVerifiNameSelect(int position, final TextView view) {

                // Same hand-off as for the responsible person, through Verifi_position and
                // verifiername, read back under REQUEST_VERIFI_NAME.
                Verifi_position = position;
                verifiername = view;
                Intent intent = new Intent(RoomTransAddActivity.this, PersonSelectActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择验证人");
                startActivityForResult(intent, REQUEST_VERIFI_NAME);
            }
        }));

        linearLayout = (LinearLayout) findViewById(R.id.done_Layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new row starts in state 处理中, which is sent as is in the rows JSON, with the
                // record's creator as the responsible person (both code and name), so the
                // responsible-person part of checkData already passes for it.
                RtrDetailbean.RowsBean bean = new RtrDetailbean.RowsBean();
                bean.setState("处理中");
                bean.setResppeoplename(wtrAddBean.getCreator());
                bean.setResppeopleno(wtrAddBean.getCreatorno());
                adapter.getObjects().add(bean);
                adapter.notifyDataSetChanged();
                //列表刷新后滚动到底部
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs from the posted Runnable rather than directly, so the scroll
                        // happens after this click handler returns and the list has had a chance
                        // to lay out the added row.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
    }

    private void initHeadLayout() {
        // This root view is the anchor passed to BottomPopupWindow in every popup.
        parentView = findViewById(R.id.activity_meeting_room_new_rootView);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);

        headerLayout.showTitle("房间移交单信息");
        headerLayout.showLeftBackButton();
        // Back opens RoomTransferListActivity; this activity is not finished here.
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RoomTransAddActivity.this, RoomTransferListActivity.class));
            }
        });
        // With attachToRoot true, inflate returns the right container itself, so the findViewById
        // calls below search inside it.
        View rightContent = getLayoutInflater().inflate(
                R.layout.layout_common_exit_with_submit,
                headerLayout.getRightContainer(), true);
        rightContent.findViewById(R.id.common_exit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // savetype must be set before addWorkTimeReport, because the request body
                        // and the reply handler both read the field.
                        savetype = TYPE_SAVE;
                        addWorkTimeReport();
                    }
                });
        rightContent.findViewById(R.id.common_submit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        savetype = TYPE_COMMIT;
                        addWorkTimeReport();
                    }
                });
    }

    private void getIntentData() {
        // Both extras come back null when absent; jumpWtr sets only pkValue.
        pkValue = getIntent().getStringExtra("pkValue");
        clazz = getIntent().getStringExtra("clazz");
    }

    private void initData() {
        getFieldOptions();
    }

    //        JZXJTJ_SHT－交装先决条件 JGXJTJ_SHT－交钢先决条件
    //        YLXX_TYP－遗留事项类型
    private void getFieldOptions() {
        // The first two arrays are parallel: entry k of each names one option list, and fields[k]
        // of the reply holds that list, so fields 0, 1 and 2 feed the two prerequisite pickers and
        // the row type popup. On error the message is shown and all three lists stay empty.
        ActionRequestUtil.getFieldOption(new String[]{"SGFJYJDMST", "SGFJYJDMST", "SGFJYJDLIN",},
                new String[]{"JZXJTJ_SHT", "JGXJTJ_SHT", "YLXX_TYP",},
                new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception e, FieldOptionBean fieldOptionBean) {
                        if (e != null) {
                            Utils.toast(e.getMessage());
                        } else {
                            crossshipmentnameBeen = fieldOptionBean.fields[0];
                            crosssteelnameBeen = fieldOptionBean.fields[1];
                            typeBeen = fieldOptionBean.fields[2];

                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transferdeptname: //移交单位
                // Both department pickers pass wtrAddBean's projectdeptno as CST_NO; that code is
                // set only once the load reply has arrived.
                Intent intent00 = new Intent(this, ProSelectActivity.class);
                intent00.putExtra("TITLE", "移交单位");
                intent00.putExtra("CST_NO", wtrAddBean.getProjectdeptno());
                startActivityForResult(intent00, REQUEST_TANSFER_DEPTNAME);
                break;
            case R.id.receivedeptname: //接收单位
                Intent intent1 = new Intent(this, ProSelectActivity.class);
                intent1.putExtra("TITLE", "接收单位");
                intent1.putExtra("CST_NO", wtrAddBean.getProjectdeptno());
                startActivityForResult(intent1, REQUEST_RECEIVE_DEPTNAME);
                break;
            case R.id.managername: //施工管理组接口人
                Intent intent01 = new Intent(this, PersonSelectActivity.class);
                intent01.putExtra("type", 1);
                intent01.putExtra("title", "施工管理组接口人");
                startActivityForResult(intent01, REQUEST_MANAGERNAME);
                break;
            case R.id.safecheckername: //安检员
                Intent intent02 = new Intent(this, PersonSelectActivity.class);
                intent02.putExtra("type", 1);
                intent02.putExtra("title", "安检员");
                startActivityForResult(intent02, REQUEST_SAFECHECKERNAME);
                break;
            case R.id.qualitycheckername: //质检员
                Intent intent03 = new Intent(this, PersonSelectActivity.class);
                intent03.putExtra("type", 1);
                intent03.putExtra("title", "质检员");
                startActivityForResult(intent03, REQUEST_QUALITYCHECKERNAME);
                break;
            case R.id.crossshipmentname: //交装先决条件
                // Labels are built in the order of crossshipmentnameBeen, so popup index i selects
                // entry i; the code goes into wtrAddBean for the request and the name into the
                // view for checkData.
                List<String> labels = new ArrayList<>();
                for (NameValueBean nameValueBean : crossshipmentnameBeen) {
                    labels.add(nameValueBean.name);
                }
                new BottomPopupWindow().showPopupWindow(RoomTransAddActivity.this, parentView,
                        labels, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        NameValueBean nameValueBean = crossshipmentnameBeen.get(i);
                        wtrAddBean.setCrossshipmentno(nameValueBean.value);
                        wtrAddBean.setCrossshipmentname(nameValueBean.name);
                        crossshipmentname.setText(wtrAddBean.getCrossshipmentname());
                    }
                });
                break;
            case R.id.crosssteelname: //交钢先决条件
                // Same pattern as the shipment prerequisite, over crosssteelnameBeen and the
                // crosssteel fields.
                List<String> labels01 = new ArrayList<>();
                for (NameValueBean nameValueBean : crosssteelnameBeen) {
                    labels01.add(nameValueBean.name);
                }
                new BottomPopupWindow().showPopupWindow(RoomTransAddActivity.this, parentView,
                        labels01, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        NameValueBean nameValueBean = crosssteelnameBeen.get(i);
                        wtrAddBean.setCrosssteelno(nameValueBean.value);
                        wtrAddBean.setCrosssteelname(nameValueBean.name);
                        crosssteelname.setText(wtrAddBean.getCrosssteelname());
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves every field unchanged. Person
        // pickers return a list under persons; only its first entry is used, and an empty list
        // changes nothing.
        if (RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case REQUEST_TANSFER_DEPTNAME: //移交单位
                    // ProSelectActivity returns a ProEntity under PROENTITY; its cst_no becomes
                    // the code sent and cst_nam is shown.
                    ProEntity pro = (ProEntity) data.getSerializableExtra("PROENTITY");
                    if (pro != null) {
                        wtrAddBean.setTransferdeptno(pro.cst_no);
                        wtrAddBean.setTransferdeptname(pro.cst_nam);
                        transferdeptname.setText(pro.cst_nam);
                    }
                    break;
                case REQUEST_RECEIVE_DEPTNAME: //接收单位
                    ProEntity pro1 = (ProEntity) data.getSerializableExtra("PROENTITY");
                    if (pro1 != null) {
                        wtrAddBean.setReceivedeptno(pro1.cst_no);
                        wtrAddBean.setReceivedeptname(pro1.cst_nam);
                        receivedeptname.setText(pro1.cst_nam);
                    }
                    break;
                case REQUEST_MANAGERNAME: //施工管理组接口人
                    List<SortUser> tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                    if (tempUsers.size() > 0) {
                        SortUser sortUser = tempUsers.get(0);
                        wtrAddBean.setManagerno(sortUser.userid);
                        wtrAddBean.setManagername(sortUser.name);
                        managername.setText(wtrAddBean.getManagername());
                    }
                    break;
                case REQUEST_SAFECHECKERNAME: //安检员
                    List<SortUser> tempUsers01 = (List<SortUser>) data.getSerializableExtra("persons");
                    if (tempUsers01.size() > 0) {
                        SortUser sortUser = tempUsers01.get(0);
                        wtrAddBean.setSafecheckerno(sortUser.userid);
                        wtrAddBean.setSafecheckername(sortUser.name);
                        safecheckername.setText(wtrAddBean.getSafecheckername());
                    }
                    break;
                case REQUEST_QUALITYCHECKERNAME: //质检员
                    List<SortUser> tempUsers02 = (List<SortUser>) data.getSerializableExtra("persons");
                    if (tempUsers02.size() > 0) {
                        SortUser sortUser = tempUsers02.get(0);
                        wtrAddBean.setQualitycheckerno(sortUser.userid);
                        wtrAddBean.setQualitycheckername(sortUser.name);
                        qualitycheckername.setText(wtrAddBean.getQualitycheckername());
                    }
                    break;
                case REQUEST_REPORTER_NAME: //责任人
                    // The row is looked up by the index stored when the picker opened, and the
                    // result is written into that bean and into the TextView stored alongside it.
                    RtrDetailbean.RowsBean bean = (RtrDetailbean.RowsBean) adapter.getItem(Resppeople_position);
                    List<SortUser> tempUsers00 = (List<SortUser>) data.getSerializableExtra("persons");
                    if (tempUsers00.size() > 0) {
                        SortUser sortUser = tempUsers00.get(0);
                        bean.setResppeopleno(sortUser.userid);
                        bean.setResppeoplename(sortUser.name);
                        resppeoplename.setText(bean.getResppeoplename());
                    }
                    break;
                case REQUEST_VERIFI_NAME: //验证人
                    RtrDetailbean.RowsBean bean01 = (RtrDetailbean.RowsBean) adapter.getItem(Verifi_position);
                    List<SortUser> tempUsers1 = (List<SortUser>) data.getSerializableExtra("persons");
                    if (tempUsers1.size() > 0) {
                        SortUser sortUser = tempUsers1.get(0);
                        bean01.setVerifierno(sortUser.userid);
                        bean01.setVerifiername(sortUser.name);
                        verifiername.setText(bean01.getVerifiername());
                    }
                    break;
            }
        }
    }


    int Resppeople_position;
    private TextView resppeoplename;

    int Verifi_position;
    private TextView verifiername;

    /**
     * Stops before any request if checkData fails. The request sends header codes from wtrAddBean,
     * the three free-text fields as typed, savetype and the rows JSON; displayed names are not
     * sent.
     */
    private void addWorkTimeReport() {
        if (!checkData()) {
            return;
        }
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("pkvalue", pkValue);
        params.addBodyParameter("transferdeptno", wtrAddBean.getTransferdeptno()); //移交单位
        params.addBodyParameter("receivedeptno", wtrAddBean.getReceivedeptno());//接收单位
        params.addBodyParameter("managerno", wtrAddBean.getManagerno()); //施工管理组接口人编码
        params.addBodyParameter("safecheckerno", wtrAddBean.getSafecheckerno()); //安检员编码
        params.addBodyParameter("qualitycheckerno", wtrAddBean.getQualitycheckerno()); //质检员编码
        params.addBodyParameter("crossshipmentno", wtrAddBean.getCrossshipmentno()); //交装先决条件
        params.addBodyParameter("crosssteelno", wtrAddBean.getCrosssteelno()); //交钢先决条件
        params.addBodyParameter("checkcontent", checkcontent.getText().toString()); //专业检查情况
        params.addBodyParameter("transfercontent", transfercontent.getText().toString()); //移交内容
        params.addBodyParameter("completestand", completestand.getText().toString()); //完成标准
        params.addBodyParameter("savetype", savetype);
        // Serialised when the request is built, so edits made while it is in flight are not
        // included.
        params.addBodyParameter("rows", getTotalJson());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addRoomTransfer"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String result = jsonObject.optString("result");
                    // These are read before result is checked. A reply without pkvalue keeps
                    // pkValue, so a later save from this screen still sends the record's key.
                    pgmId = jsonObject.optString("pgmid");
                    pkValue = jsonObject.optString("pkvalue", pkValue);
                    tblNam = jsonObject.optString("tabnam");
                    // optString returns an empty string for a missing key, so only the exact value
                    // success counts, and a reply without result is reported as a failure rather
                    // than throwing.
                    if (result.equals("success")) {
                        if (TextUtils.equals(savetype, TYPE_COMMIT)) {

                            // This local clazz shadows the field; WorkFlowUtil receives the list
                            // screen's class name, the keys read from this reply and an empty last
                            // argument.
                            String clazz = RoomTransferListActivity.class.getName();
                            WorkFlowUtil util = new WorkFlowUtil(RoomTransAddActivity.this,
                                    RoomTransAddActivity.this.getWindow().getDecorView(), pgmId, tblNam, pkValue, clazz, "");
                            util.ShowCommandAndJump();
                        } else {
                            Utils.toast("保存成功");
                        }
                    } else {
                        Utils.toast("添加失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("添加失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure closes the progress dialog and changes no state, so the form
                // can be sent again as it stands.
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * Builds one JSON object per adapter row, in adapter order, with ten keys; codes are sent, not
     * display names. Two rows give an array of two objects, no rows give []. JSONObject.put with a
     * null value removes the key, so unset fields are left out of a row. A JSONException skips
     * only that row, because jsonArray.put is the last step inside the try.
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

    /* 字段校验 */
    private boolean checkData() {
        if (TextUtils.isEmpty(transferdeptname.getText().toString())) {
            Utils.toast("请选择移交单位！");
            return false;
        }
        if (TextUtils.isEmpty(receivedeptname.getText().toString())) {
            Utils.toast("请选择接收单位！");
            return false;
        }
        if (TextUtils.isEmpty(managername.getText().toString())) {
            Utils.toast("请选择施工管理组接口人！");
            return false;
        }
        if (TextUtils.isEmpty(safecheckername.getText().toString())) {
            Utils.toast("请选择安检员！");
            return false;
        }
        if (TextUtils.isEmpty(qualitycheckername.getText().toString())) {
            Utils.toast("请选择质检员！");
            return false;
        }
        // The type code comes from the load reply: 01 makes the shipment prerequisite required, 02
        // makes the steel prerequisite required, and an empty or other code requires neither.
        if (!TextUtils.isEmpty(wtrAddBean.getTransfertypeno())) {
            if (wtrAddBean.getTransfertypeno().equals("01")) {
                if (TextUtils.isEmpty(crossshipmentname.getText())) {
                    Utils.toast("请选择交装先决条件！");
                    return false;
                }
            }
            if (wtrAddBean.getTransfertypeno().equals("02")) {
                if (TextUtils.isEmpty(crosssteelname.getText())) {
                    Utils.toast("请选择交钢先决条件！");
                    return false;
                }
            }
        }
        // One dialog is built before the loop, and only the first incomplete row is reported.
        android.app.AlertDialog dialog = (new android.app.AlertDialog.Builder(this)).setPositiveButton("确定", null).create();
        for (int i = 0; i < adapter.getObjects().size(); i++) {
            RtrDetailbean.RowsBean bean = (RtrDetailbean.RowsBean) adapter.getObjects().get(i);
            // Content, type name, responsible person and both planned times are required;
            // verifier, completion time, confirmation time and state are not checked. The row
            // number shown is one-based: index 0 appears as (1).
            if (TextUtils.isEmpty(bean.getContent()) || TextUtils.isEmpty(bean.getTypeName()) || TextUtils.isEmpty(bean.getResppeoplename())
                    || TextUtils.isEmpty(bean.getPlanstarttime()) || TextUtils.isEmpty(bean.getPlanendtime())) {
                dialog.setMessage("联检遗留项信息表（" + (i + 1) + "）的信息不完整！");
                dialog.show();
                return false;
            }

        }
        return true;
    }

    /**
     * Runs once, from onCreate. The codes are copied into wtrAddBean whatever the result field
     * says, while setData fills the views only on success.
     */
    private void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("pkvalue", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getRoomTransferInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("abc", responseInfo.result);
                closeProgressDialog();
                try {
                    // Parse errors are printed and leave the views empty; the progress dialog has
                    // already been closed above.
                    JSONObject object = new JSONObject(responseInfo.result);
                    infoBean = JSON.parseObject(object.toString(), RtrDetailbean.class);
                    wtrAddBean.setTransferdeptno(infoBean.getTransferdeptno()); //移交单位编号
                    wtrAddBean.setReceivedeptno(infoBean.getReceivedeptno()); //接收单位编号
                    wtrAddBean.setManagerno(infoBean.getManagerno()); //施工管理组接口人
                    wtrAddBean.setSafecheckerno(infoBean.getSafecheckerno()); //安检员
                    wtrAddBean.setQualitycheckerno(infoBean.getQualitycheckerno());//质检员
                    wtrAddBean.setCrossshipmentno(infoBean.getCrossshipmentno());//交装先决条件
                    wtrAddBean.setCrosssteelno(infoBean.getCrosssteelno()); //交钢先决条件
                    wtrAddBean.setTransfertypeno(infoBean.getTransfertypeno());
                    wtrAddBean.setProjectdeptno(infoBean.getProjectdeptno());//填报部门编号

                    // The creator's code and name are kept so that rows added with the done button
                    // can default their responsible person to the creator.
                    wtrAddBean.setCreatorno(infoBean.getCreatorno()); //编制人编号
                    wtrAddBean.setCreator(infoBean.getCreator()); //编制人姓名

                    rowsBean = infoBean.getRows();
                    setData(infoBean);
                    adapter.addObjects(rowsBean);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void setData(RtrDetailbean resp) {
        // On any result other than success nothing is shown, and tblNam and pgmId keep their
        // earlier values.
        if ("success".equals(resp.getResult())) {
            tblNam = resp.getTabnam();
            pgmId = resp.getPgmid();
            todoListNo = resp.getTodolistno();

            identity.setText(resp.getIdentity()); //单据号
            projectdept.setText(resp.getProjectdept()); //填比部门
            transfertype.setText(resp.getTransfertype()); //移交类型
            project.setText(resp.getProject()); //专用
            plantunit.setText(resp.getPlantunit()); //船型/机
            factory.setText(resp.getFactory()); //厂房
            height.setText(resp.getHeight()); //高度
            section.setText(resp.getSection()); //详细素/段
            roomno.setText(resp.getRoomno());

            transferdeptname.setText(resp.getTransferdeptname()); //移交单位
            receivedeptname.setText(resp.getReceivedeptname()); //接收单位
            managername.setText(resp.getManagername()); //施工管理组
            safecheckername.setText(resp.getSafecheckername()); //安检员
            qualitycheckername.setText(resp.getQualitycheckername()); //质检员
            crossshipmentname.setText(resp.getCrossshipmentname()); //交装先决条件
            crosssteelname.setText(resp.getCrosssteelname()); //交钢先决条件
            checkcontent.setText(resp.getCheckcontent()); //专业检查情况
            transfercontent.setText(resp.getTransfercontent()); //移交内容
            completestand.setText(resp.getCompletestand()); //完成标准
            creator.setText(resp.getCreator()); //编制人
            createdept.setText(resp.getCreatedept()); //填报单位
            createdate.setText(resp.getCreatedate()); //填报日期

            // Shows which prerequisite picker applies, matching the rules in checkData. These
            // calls run after initView attached the click listeners; setOnClickListener makes a
            // view clickable, so setClickable(false) holds only because it comes later.
            if (!TextUtils.isEmpty(resp.getTransfertypeno())) {
                if (resp.getTransfertypeno().equals("01")) {
                    crosssteelname.setClickable(false);
                    crossshipmentname.setHint("请选择（必选）");
                    crossshipmentname.setVisibility(View.VISIBLE);
                    crosssteelname_lable.setTextColor(getResources().getColor(R.color.text_dark));
                }
                if (resp.getTransfertypeno().equals("02")) {
                    crossshipmentname.setClickable(false);
                    crosssteelname.setHint("请选择（必选）");
                    crosssteelname.setVisibility(View.VISIBLE);
                    crossshipmentname_lable.setTextColor(getResources().getColor(R.color.text_dark));
                }
            } else {
                // With no type code, both prerequisite pickers are made unclickable and both
                // labels get the same colour.
                crossshipmentname.setClickable(false);
                crosssteelname.setClickable(false);
                crossshipmentname_lable.setTextColor(getResources().getColor(R.color.text_dark));
                crosssteelname_lable.setTextColor(getResources().getColor(R.color.text_dark));

            }
        }
    }

}
