package net.telvonix.mobileZhhx.activity.workorder;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import net.telvonix.mobileZhhx.activity.approval.ApprovalDetailSPActivity;
import net.telvonix.mobileZhhx.activity.approval.WorkFlowUtil;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.util.ActionUtil.ActionRequestUtil;
import net.telvonix.mobileZhhx.util.ActionUtil.FieldOptionBean;
import net.telvonix.mobileZhhx.util.ActionUtil.NameValueBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ParseCallback;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.ToastUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.ExpandListView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;
import net.telvonix.mobileZhhx.workflow.OperationCmd;
import net.telvonix.mobileZhhx.workflow.WorkflowOprRes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotated view fields below are null until ButterKnife.bind in onCreate assigns them, so no
 * method that touches them may run before that call.
 */
public class WorkOrderPointDetailActivity extends BaseActivity {
    @Bind(R.id.titleview)
    TitleView titleView;
    @Bind(R.id.workpointnumber)
    TextView workpointnumber;//作业单点编号
    @Bind(R.id.status)
    TextView status; //状态
    @Bind(R.id.activity_work_point_new_taskIdText)
    TextView activityWorkPointNewTaskIdText;//主作业计划
    @Bind(R.id.activity_work_point_new_taskIdLyt)
    LinearLayout activityWorkPointNewTaskIdLyt;//主作业计划选择layout
    @Bind(R.id.isrisk)
    TextView isrisk;//是否风险作业
    @Bind(R.id.worknumber)
    TextView worknumber;//逻辑作业编号
    @Bind(R.id.part)
    TextView part;//包机组
    @Bind(R.id.subcontractor)
    TextView subcontractor;//外包单位
    @Bind(R.id.risk)
    TextView risk;//风险级别
    /**
     * Tapping it opens the work-ticket choice popup. parseResult passes it to
     * Utils.changeViewToDetail unless statusNo is 02 or 04.
     */
    @Bind(R.id.isGzrz)
    TextView isGzrz;//是否工作票作业
    @Bind(R.id.planstarttime)
    TextView planstarttime;//计划开工时间
    @Bind(R.id.realstarttime)
    TextView realstarttime;//实际开工时间
    @Bind(R.id.realfinishtime)
    TextView realfinishtime;//实际完工时间

    @Bind(R.id.workteam)
    TextView workteam;//作业班组
    @Bind(R.id.workgroup)
    TextView workgroup;//作业分组
    @Bind(R.id.planpersons)
    TextView planpersons;//计划人数
    @Bind(R.id.realpersons)
    TextView realpersons;//实际人数

    @Bind(R.id.workcaptain)
    TextView workcaptain;//班长
    /**
     * Each *_image view dials the phone number that parseResult stored for the person on the same
     * row.
     */
    @Bind(R.id.workcaptain_image)
    ImageView workcaptainImage;
    @Bind(R.id.grouphead)
    TextView grouphead;//组长
    @Bind(R.id.grouphead_image)
    ImageView groupheadImage;
    @Bind(R.id.master)
    TextView master;//项目经理
    @Bind(R.id.master_image)
    ImageView masterImage;
    @Bind(R.id.supervision)
    TextView supervision;//监理
    @Bind(R.id.supervision_image)
    ImageView supervisionImage;
    @Bind(R.id.ownerworkhead)
    TextView ownerworkhead;//业主项目部工作负责人
    @Bind(R.id.ownerworkhead_image)
    ImageView ownerworkheadImage;
    @Bind(R.id.ownersafehead)
    TextView ownersafehead;//业主项目部安全负责人
    @Bind(R.id.ownersafehead_image)
    ImageView ownersafeheadImage;

    /**
     * The toggle row in onClick expands and collapses this layout, and sets the toggle text and
     * arrow image to match its visibility.
     */
    @Bind(R.id.visiable_layout)
    LinearLayout visiableLayout;
    @Bind(R.id.activity_workpoint_detail_toggleText)
    TextView activityWorkpointDetailToggleText;
    @Bind(R.id.activity_workpoint_detail_toggleImage)
    ImageView activityWorkpointDetailToggleImage;
    @Bind(R.id.activity_workpoint_detail_toggleLyt)
    LinearLayout activityWorkpointDetailToggleLyt;

    @Bind(R.id.content_image)
    ImageView contentImage;  //作业内容
    @Bind(R.id.content_layout)
    LinearLayout contentLayout;

    /**
     * Shows personsBeenList through adapter. Each path that changes the list hides this view when
     * the list becomes empty.
     */
    @Bind(R.id.list)
    ExpandListView list;

    @Bind(R.id.activity_meeting_room_new_rootView)
    LinearLayout activityMeetingRoomNewRootView;
    /**
     * parseResult makes this visible for status 01, 03 or 05. showPop hides it when the workflow
     * returns neither commands nor fields. A tap opens person selection.
     */
    @Bind(R.id.order_point_add)
    TextView orderPointAdd;

    /**
     * The order of these calls matters. Views must be bound before initView uses titleView and
     * list, and pkvalue must be read before getDataFromService sends it. The field-option and
     * detail requests run at the same time, so either reply can arrive first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_point_detail);
        ButterKnife.bind(this);
        getIntentData();
        initView();
        getFieldOption();
        getDataFromService();
    }

    /**
     * Primary key of the record, read from the "pkvalue" extra. The detail and save requests, the
     * flow button, WorkFlowUtil and the person picker all use it.
     */
    private String pkvalue;

    private void getIntentData() {
        pkvalue = getIntent().getStringExtra("pkvalue");
    }

    /**
     * Callers start the screen through this method. The extra key here must match the one that
     * getIntentData reads.
     */
    public static void jumpToActivity(Activity activity, String pkvalue) {

        Intent intent = new Intent(activity, WorkOrderPointDetailActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        activity.startActivity(intent);
    }

    private void initView() {
        titleView.setTitle("作业单点详情");
        titleView.showBackButton();
        titleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.showFlowBtn(true);
        // The approval page needs pgmid and tblnaml, which only a successful detail load sets.
        // Until then a tap on the flow button does nothing.
        titleView.setFlowButtonClickListener(new TitleView.OnFlowButtonClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pgmid) && !TextUtils.isEmpty(tblnaml)) {
                    Intent intent = new Intent(WorkOrderPointDetailActivity.this, ApprovalDetailSPActivity.class);
                    intent.putExtra("pgmId", pgmid);
                    intent.putExtra("tblNam", tblnaml);
                    intent.putExtra("pkValue", pkvalue);
                    startActivity(intent);
                }
            }
        });
        // The adapter reports each edit by row position, and every callback writes into
        // personsBeenList, the list handed to the adapter through setObjects, then refreshes it.
        // Deleting a person asks for confirmation first.
        adapter = new WorkOrderPersonAdapter(new WorkOrderPersonAdapter.onDeleteItemListener() {
            @Override
            public void delete(final int position) {
                new AlertDialog.Builder(WorkOrderPointDetailActivity.this).setMessage("确认删除施工人员?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removal only changes the local list. The server sees it on the
                                // next save, because saveWorkOrderPoint sends the whole list.
                                personsBeenList.remove(position);
                                list.setVisibility(personsBeenList.size() == 0 ? View.GONE : View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("否", null).create().show();
            }

            @Override
            public void changeWorkHours(int position, String data) {
                // Hours are kept as the raw string the adapter passes in. checkData later rejects
                // empty strings before certain saves.
                personsBeenList.get(position).setWorkhours(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void changeAddHours(int position, String data) {
                personsBeenList.get(position).setAddhours(data);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setForceShowEmpty(false);
        list.setAdapter(adapter);
    }

    private void getFieldOption() {
        // Asks for the options of field GZRZ_FLG in SGZYDDMST. On success, the options of the
        // first field go into isgzriBean and their names, in the same order, into isgzriList, so
        // that a popup index chooses the matching value in onClick. On an error both lists stay
        // empty.
        ActionRequestUtil.getFieldOption(new String[]{"SGZYDDMST"},
                new String[]{"GZRZ_FLG"}, new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception e, FieldOptionBean result) {
                        if (e == null) {
                            isgzriBean = result.fields[0];
                            for (int i = 0; i < isgzriBean.size(); i++) {
                                isgzriList.add(isgzriBean.get(i).name);
                            }
                        }
                    }
                });
    }

    /**
     * Posts pkvalue, together with the base parameters from App.ctx.getParams_2, to
     * getWorkOrderPointDetail. The progress dialog closes whether the request succeeds or fails;
     * on success it closes after parseResult has run.
     */
    private void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkOrderPointDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseResult(responseInfo.result);
                closeProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.toast(R.string.request_failed);
                closeProgressDialog();
            }
        });
    }

    private String pgmid;
    private String tblnaml;
    private String todono;

    private void showPop() {
        titleView.setRefreshButtonText(null);
        titleView.setRefreshButtonClickListener(null);
        String clazz = WorkOrderPointListActivity.class.getName();
        util = new WorkFlowUtil(mActivity, titleView, pgmid, tblnaml, pkvalue, todono, clazz, "", titleView) {
            @Override
            public boolean onCmdsGet(WorkflowOprRes cmds) {
                // For any status other than 00, a local Save entry is added when the server
                // returned commands or fields. If it returned neither, the add-person button is
                // hidden. Status 00 passes the list on unchanged.
                if (!"00".equals(statusNo)) {
                    if (cmds.arys.size() > 0 || cmds.flds.size() > 0) {
                        OperationCmd operationCmd = new OperationCmd();
                        operationCmd.operName = "保存";
                        operationCmd.operTyp = "-1";
                        operationCmd.operIdx = "-1";
                        // Index 0 places Save ahead of the server's commands. onCmdClick
                        // recognises it by operTyp "-1" and never passes it to super.
                        cmds.arys.add(0, operationCmd);
                    } else {
                        orderPointAdd.setVisibility(View.GONE);
                    }

                }

                return super.onCmdsGet(cmds);
            }

            @Override
            public boolean onCmdClick(OperationCmd command, int position) {
                // Status 00: every command goes straight to super. Save: only saves, and canJump
                // stays true. Status 03, 04 or 05: the save and the flow step run only if
                // checkData passes; for example, status 04 with an empty workhours on row 2 shows
                // a toast, and neither save nor super runs. Other statuses save and then advance.
                // saveWorkOrderPoint only starts the request, so super does not wait for the save
                // reply.
                boolean canJump = true;
                if (!"00".equals(statusNo)) {
                    if ("-1".equals(command.operTyp)) {
                        saveWorkOrderPoint();
                    } else if (statusNo.equals("03") || statusNo.equals("04") || statusNo.equals("05")) {
                        if (checkData()) {
                            saveWorkOrderPoint();
                            canJump = super.onCmdClick(command, position);
                        }
                    } else {
                        saveWorkOrderPoint();
                        canJump = super.onCmdClick(command, position);
                    }
                } else {
                    canJump = super.onCmdClick(command, position);
                }
                return canJump;
            }

        };
        util.ShowCommandAndJump();

    }

    private WorkFlowUtil util;

    /**
     * Sends the status, work-ticket value, work group and full person list. For status 03 or 05 it
     * stops first, with checkData's toast, if any person is missing hours. statusNo comes from
     * parseResult, so this needs a successful load before it can run.
     */
    private void saveWorkOrderPoint() {
        if (statusNo.equals("03") || statusNo.equals("05")) {
            if (!checkData()) {
                return;
            }
        }
        HttpUtils httpUtils = new HttpUtils();
        showProgressDialog("");
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("status", statusNo);
        params.addBodyParameter("isgzri", isgzriNo);
        params.addBodyParameter("workgroup", workgroupNo);
        // getIdBy1 keeps only the id part of each person. For example, a row "101|name" with
        // workhours "8" and addhours "2" is sent as
        // {"no":"","person":"101","workhours":"8","addhours":"2"} when it was added through the
        // picker.
        params.addBodyParameter("persons", convertToJson().toString());
        Log.e("persons", convertToJson().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveWorkOrderPoint"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // The dialog is closed before parsing, so it is dismissed even when the reply is
                // not JSON. Such a reply shows the request failed message. On success, pgmid is
                // replaced with the value from the reply.
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (!"success".equals(jsonObject.optString("result"))) {
                        ToastUtil.toast(jsonObject.optString("msg"));
                    } else {
                        ToastUtil.toast("保存成功");
                        pgmid = jsonObject.optString("pgmid");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toast(R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.toast(R.string.request_failed);
                closeProgressDialog();
            }
        });
    }


    /**
     * Walks the persons in list order and stops at the first gap. Missing workhours is checked
     * before missing addhours, and the row number in the toast is 1-based. For example, if rows 1
     * and 2 are complete and row 3 has workhours "4" but empty addhours, it shows the
     * task_survey_item_add_content tip for row 3 and returns false. An empty list returns true.
     */
    private boolean checkData() {
        for (int i = 0; i < personsBeenList.size(); i++) {
            WorkOrderPointDetailBean.PersonsBean item = personsBeenList.get(i);
            if (TextUtils.isEmpty(item.getWorkhours())) {
                Utils.toast(String.format(getString(R.string.task_survey_item_tip_content), i + 1));
                return false;
            }
            if (TextUtils.isEmpty(item.getAddhours())) {
                Utils.toast(String.format(getString(R.string.task_survey_item_add_content), i + 1));
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one object per person, in list order. The "no" field is empty for people added in
     * onActivityResult. If put throws, only that person is left out, because the array insert
     * comes after the puts.
     */
    private JSONArray convertToJson() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < personsBeenList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("no", personsBeenList.get(i).getNo());
                jsonObject.put("person", SplitUtil.getIdBy1(personsBeenList.get(i).getPerson()));
                jsonObject.put("workhours", personsBeenList.get(i).getWorkhours());
                jsonObject.put("addhours", personsBeenList.get(i).getAddhours());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;

    }

    /**
     * Code part of the record status, set only by a successful parseResult. The codes this class
     * compares against are 00 through 05.
     */
    private String statusNo; // 当前状态码
    private WorkOrderPointDetailBean bean;

    /**
     * Both lists are cleared before parsing, so a result that is not "success" leaves them empty
     * while the views keep whatever text they had. Values such as status come as id|name pairs:
     * getNameBy1 supplies the displayed text and getIdBy1 the code kept for saving.
     */
    private void parseResult(String result) {
        personsBeenList.clear();
        workcontentBeanList.clear();
        bean = new WorkOrderPointDetailBean();
        bean = JSON.parseObject(result, WorkOrderPointDetailBean.class);
        if ("success".equals(bean.getResult())) {
            pgmid = bean.getPgmid();
            tblnaml = bean.getTblnam();
            todono = bean.getTodono();

            workpointnumber.setText(bean.getWorkpointnumber());//作业单点编号
            status.setText(SplitUtil.getNameBy1(bean.getStatus()));//状态

            statusNo = SplitUtil.getIdBy1(bean.getStatus());

            // This line only ever makes the add button visible. Hiding it for other statuses is
            // left to showPop's onCmdsGet.
            if (statusNo.equals("01") || statusNo.equals("03") || statusNo.equals("05")) {
                orderPointAdd.setVisibility(View.VISIBLE);
            }
            // The work-ticket field keeps its clickable form only for status 02 and 04.
            if (!TextUtils.equals("02", statusNo) && !TextUtils.equals("04", statusNo)) {
                Utils.changeViewToDetail(isGzrz);
            }
            adapter.setmStatusNo(statusNo);
            isrisk.setText(SplitUtil.getNameBy1(bean.getIsrisk()));//是否风险作业
            worknumber.setText(bean.getWorknumber());//逻辑作业编号
            part.setText(bean.getPart());//包机组
            subcontractor.setText(SplitUtil.getNameBy1(bean.getSubcontractor()));//外包单位
            planstarttime.setText(bean.getPlanstarttime());//计划开工
            realstarttime.setText(bean.getRealstarttime());//实际开工
            realfinishtime.setText(bean.getRealfinishtime());//实际完工

            workteam.setText(SplitUtil.getNameBy1(bean.getWorkteam()));//作业班组
            workgroup.setText(SplitUtil.getNameBy1(bean.getWorkgroup()));//作业分组
            // The work-group code is kept aside because saveWorkOrderPoint sends the code, not the
            // displayed name.
            workgroupNo = SplitUtil.getIdBy1(bean.getWorkgroup());
            planpersons.setText(bean.getPlanpersons());//计划人数
            realpersons.setText(bean.getRealpersons());//实际人数

            risk.setText(SplitUtil.getNameBy1(bean.getRisk()));//风险级别
            // isgzriNo starts as the loaded code. Picking an option in onClick replaces it with
            // that option's value.
            isgzriNo = SplitUtil.getIdBy1(bean.getIsgzri());
            isGzrz.setText(SplitUtil.getNameBy1(bean.getIsgzri()));
            workcaptain.setText(SplitUtil.getNameBy1(bean.getWorkcaptain()));//班长
            grouphead.setText(SplitUtil.getNameBy1(bean.getGrouphead()));//组长
            master.setText(SplitUtil.getNameBy1(bean.getMaster()));//项目经理
            supervision.setText(bean.getSupervision()); //监理
            ownerworkhead.setText(bean.getOwnerworkhead());//业主项目部工作负责人
            ownersafehead.setText(bean.getOwnersafehead());//业主项目部安全负责人

            workcaptainphone = bean.getWorkcaptainphone();//班长电话
            groupheadphone = bean.getGroupheadphone();//组长电话
            masterphone = bean.getMasterphone();//项目经理电话
            supervisionphone = bean.getSupervisionphone();//监理电话
            ownerworkheadphone = bean.getOwnerworkheadphone(); //业主项目部工作负责人电话
            ownersafeheadphone = bean.getOwnersafeheadphone(); //业主项目部安全负责人电话

            // The adapter receives personsBeenList itself, so later additions, deletions and hour
            // edits on this list are what the adapter displays.
            personsBeenList.addAll(bean.getPersons());
            workcontentBeanList.addAll(bean.getWorkcontent());
            list.setVisibility(bean.getPersons().size() == 0 ? View.GONE : View.VISIBLE);
            adapter.setObjects(personsBeenList);
            showPop();
        }
    }

    private List<NameValueBean> isgzriBean = new ArrayList<>();
    private List<String> isgzriList = new ArrayList<>();
    private String isgzriNo;//是否工作票作业
    private String workgroupNo;//作业分组编号
    private boolean canShowPop = true;
    //施工人员
    private WorkOrderPersonAdapter adapter;
    //施工人员
    private List<WorkOrderPointDetailBean.PersonsBean> personsBeenList = new ArrayList<>();
    //作业内容
    private List<WorkcontentBean> workcontentBeanList = new ArrayList<>();
    private String workcaptainphone; //班长电话
    private String groupheadphone;//组长电话
    private String masterphone;//项目经理电话
    private String supervisionphone;//监理电话
    private String ownerworkheadphone;//业主项目部工作负责人电话
    private String ownersafeheadphone;//业主项目部工作安全负责人电话

    @OnClick({R.id.isGzrz, R.id.workcaptain_image, R.id.grouphead_image,
            R.id.master_image, R.id.supervision_image, R.id.ownerworkhead_image,
            R.id.ownersafehead_image, R.id.activity_workpoint_detail_toggleLyt, R.id.content_layout
            , R.id.order_point_add
    })
    public void onClick(View view) {
        // One handler serves every id listed in @OnClick. It dispatches on the id of the tapped
        // view.
        switch (view.getId()) {
            case R.id.isGzrz://是否工作票作业
                // The popup rows come from isgzriList. The chosen index reads the value at the
                // same position in isgzriBean, so the two lists must stay the same length and
                // order, as getFieldOption fills them.
                new BottomPopupWindow().showPopupWindow(this, titleView, isgzriList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int itemIndex) {
                        isgzriNo = isgzriBean.get(itemIndex).value;
                        isGzrz.setText(isgzriList.get(itemIndex));
                    }
                });
                break;
            case R.id.workcaptain_image:
                call(workcaptainphone);
                break;
            case R.id.grouphead_image:
                call(groupheadphone);
                break;
            case R.id.master_image:
                call(masterphone);
                break;
            case R.id.supervision_image:
                call(supervisionphone);
                break;
            case R.id.ownerworkhead_image:
                call(ownerworkheadphone);
                break;
            case R.id.ownersafehead_image:
                call(ownersafeheadphone);
                break;
            case R.id.activity_workpoint_detail_toggleLyt:
                // Only GONE and VISIBLE are handled. A view set to INVISIBLE would stay as it is.
                if (visiableLayout.getVisibility() == View.GONE) {
                    visiableLayout.setVisibility(View.VISIBLE);
                    activityWorkpointDetailToggleText.setText("收起");
                    activityWorkpointDetailToggleImage.setImageResource(R.drawable.taskdetail_up);

                } else if (visiableLayout.getVisibility() == View.VISIBLE) {
                    visiableLayout.setVisibility(View.GONE);
                    activityWorkpointDetailToggleText.setText("更多信息");
                    activityWorkpointDetailToggleImage.setImageResource(R.drawable.taskdetail_down);
                }
                break;
            case R.id.content_layout://作业内容详情
                // bean is null until the detail reply arrives, and a tap before then is ignored.
                if (bean != null) {
                    WorkContentActivity.jumpToActivity(this, bean.getWorkcontent());
                }
                break;

            case R.id.order_point_add: //添加
                // The picker's result comes back to onActivityResult under
                // REQUEST_ORDER_SELECT_PERSON. The workorderpointno extra carries this record's
                // pkvalue.
                Intent intent = new Intent();
                intent.setClass(this, PersonSelectActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("title", "请选择施工人员");
                intent.putExtra("workorderpointno", pkvalue);//pkval
                intent.putExtra("isFromCheckOrderPerson", true);
                startActivityForResult(intent, REQUEST_ORDER_SELECT_PERSON);
                break;
        }
    }

    /**
     * Lets onActivityResult tell the person picker's result apart from any other.
     */
    private static final int REQUEST_ORDER_SELECT_PERSON = 0x1444;

    /*拨打电话*/
    private void call(String phonenumber) {
        // Builds an ACTION_CALL intent for the number. If CALL_PHONE has not been granted it
        // returns without a message, and no permission request is made here.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenumber));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Collects the ids already in the list, then, for an OK picker result, appends each
        // returned SortUser whose userid is not among them, stored as userid|name with empty no
        // and hours. For example, if the list holds 101 and the picker returns 101 and 102, only
        // 102 is added.
        super.onActivityResult(requestCode, resultCode, data);
        List<String> personsId = new ArrayList<>();
        for (int i = 0; i < personsBeenList.size(); i++) {
            personsId.add(SplitUtil.getIdBy1(personsBeenList.get(i).getPerson()));//分割，只拿id
        }
        if (requestCode == REQUEST_ORDER_SELECT_PERSON && resultCode == RESULT_OK && data != null) {
            List<SortUser> items = (List<SortUser>) data.getSerializableExtra("persons");
            for (SortUser item : items) {
                WorkOrderPointDetailBean.PersonsBean sonsBean = new WorkOrderPointDetailBean.PersonsBean();
                sonsBean.setAddhours("");
                sonsBean.setNo("");
                sonsBean.setWorkhours("");
                sonsBean.setPerson(item.userid + "|" + item.name);
                if (personsId.contains(item.userid)) {//如果已存在不添加
                    continue;
                }
                personsBeenList.add(sonsBean);
            }
            // Setting the list again after appending refreshes the adapter, and the visibility
            // follows the new size.
            list.setVisibility(personsBeenList.size() == 0 ? View.GONE : View.VISIBLE);
            adapter.setObjects(personsBeenList);
        }
    }
}
