package net.telvonix.mobileZhhx.activity.workorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import java.util.Arrays;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.approval.WorkFlowUtil;
import net.telvonix.mobileZhhx.activity.common.SelectConstructActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.entity.ConstructBean;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.entity.TeamBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ActionRequestUtil;
import net.telvonix.mobileZhhx.util.ActionUtil.FieldOptionBean;
import net.telvonix.mobileZhhx.util.ActionUtil.NameValueBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ParseCallback;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.ToastUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.DateTimeChooseView;
import net.telvonix.mobileZhhx.view.ExpandListView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业点编辑
 */

public class WorkOrderPointNewActivty extends BaseActivity {

    /**
     * Package-private so the binder can assign these fields directly; all of them are set by
     * ButterKnife.bind in onCreate.
     */
    @Bind(R.id.titleview)
    TitleView headerLayout;
    @Bind(R.id.workpointnumber)
    TextView workpointnumber;
    @Bind(R.id.status)
    TextView status;
    @Bind(R.id.activity_work_point_new_taskIdText)
    TextView activityWorkPointNewTaskIdText;
    @Bind(R.id.activity_work_point_new_taskIdLyt)
    LinearLayout activityWorkPointNewTaskIdLyt;
    @Bind(R.id.isrisk)
    TextView isrisk;
    @Bind(R.id.worknumber)
    TextView worknumber;
    @Bind(R.id.part)
    TextView part;
    @Bind(R.id.subcontractor)
    TextView subcontractor;
    @Bind(R.id.risk)
    TextView risk;
    @Bind(R.id.isGzrz)
    TextView isGzrz;
    @Bind(R.id.planstarttime)
    TextView planstarttime;
    @Bind(R.id.realstarttime)
    TextView realstarttime;
    @Bind(R.id.realfinishtime)
    TextView realfinishtime;
    @Bind(R.id.workteam)
    TextView workteam;
    @Bind(R.id.workgroup)
    TextView workgroup;
    @Bind(R.id.planpersons)
    EditText planpersons;
    @Bind(R.id.realpersons)
    EditText realpersons;
    @Bind(R.id.workcaptain)
    TextView workcaptain;
    @Bind(R.id.workcaptainphone)
    EditText workcaptainphone;
    @Bind(R.id.grouphead)
    TextView grouphead;
    @Bind(R.id.groupheadphone)
    EditText groupheadphone;
    @Bind(R.id.master)
    TextView master;
    @Bind(R.id.masterphone)
    EditText masterphone;
    @Bind(R.id.supervision)
    TextView supervision;
    @Bind(R.id.supervisionphone)
    EditText supervisionphone;
    @Bind(R.id.ownerworkhead)
    TextView ownerworkhead;
    @Bind(R.id.ownerworkheadphone)
    EditText ownerworkheadphone;
    @Bind(R.id.ownersafehead)
    TextView ownersafehead;
    @Bind(R.id.ownersafeheadphone)
    EditText ownersafeheadphone;
    @Bind(R.id.visiable_layout)
    LinearLayout visiableLayout;
    @Bind(R.id.list)
    ExpandListView list;
    @Bind(R.id.activity_meeting_room_new_rootView)
    LinearLayout activityMeetingRoomNewRootView;
    @Bind(R.id.activity_workpoint_detail_toggleText)
    TextView activityWorkpointDetailToggleText;
    @Bind(R.id.activity_workpoint_detail_toggleImage)
    ImageView activityWorkpointDetailToggleImage;
    @Bind(R.id.activity_workpoint_detail_toggleLyt)
    LinearLayout activityWorkpointDetailToggleLyt;
    @Bind(R.id.content_layout)
    LinearLayout content_layout;


    /**
     * Filled by getFieldOption. Each Bean list holds name/value pairs, and the String list with
     * the same index holds the names shown in the popup, so one popup position indexes both.
     */
    private List<NameValueBean> isRiskBean = new ArrayList<>(); // 是否风险--是否启用id
    private List<NameValueBean> riskBean = new ArrayList<>();   // 风险等级id
    private List<NameValueBean> isgzriBean = new ArrayList<>(); // 高风险人员id

    private List<String> isRiskList = new ArrayList<>(); // 是否风险--是否启用name
    private List<String> riskList = new ArrayList<>();   // 风险等级name
    private List<String> isgzriList = new ArrayList<>(); // 高风险人员name

    /**
     * Request codes for picker screens. onActivityResult matches these together with the literal
     * codes 66, 225, 226, 227 and 4424.
     */
    private static final int REQUEST_ORDER = 787;
    private static final int REQUEST_SUB = 5382;//责任工长

    /**
     * Ids posted by saveWorkOrderPoint, kept apart from the views that show the names. parseResult
     * sets them from the detail, and the popups and pickers replace them.
     */
    private String isRiskNo;//是否启用No
    private String riskNo;//风险等级No
    private String isgzriNo;//高风险人员No
    /**
     * Empty until parseResult or a subcontractor result sets it; this is the value passed to the
     * work-group picker.
     */
    private String subcontractorNo = "";//承包商/单位No
    private String workTeamNo;//施工队No
    private String workgroupNo;//班组No
    private String workCaptainNo;//施工队长
    private String groupheadNo;  //班组负责人No
    private String masterNo;     //责任工长No
    private String statusNo;     //状态No
    /**
     * Starts as "-1". Both parseResult and a successful save overwrite it, and showPop passes the
     * current value to the workflow helper.
     */
    private String todoNo = "-1";

    /**
     * Read in showPop to decide which screen's class name is passed on to the workflow step.
     */
    private String fromActivity;//请求来源

    /**
     * Key of the point being edited; sent with both the detail request and the save.
     */
    private String pkvalue;

    /**
     * Set by parseResult and null until the detail loads, which is why the content_layout click
     * checks it first.
     */
    private WorkOrderPointDetailBean bean;
    private List<String> operateList = new ArrayList<>();

    private List<WorkOrderPointDetailBean.PersonsBean> personsBeenList = new ArrayList<>();//人员List
    private List<WorkcontentBean> workcontentBeanList = new ArrayList<>();//作业内容List
    /**
     * Taken from the detail and replaced by each successful save before showPop uses them.
     */
    private String pgmid;
    private String tblnam;

    /**
     * Order matters. Views must be bound before initData touches headerLayout, and the intent must
     * be read before getDataFromService sends pkvalue. The option and detail requests run at the
     * same time, and their callbacks arrive later in either order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_point_new);
        ButterKnife.bind(this);
        getIntentData();
        initData();
        getFieldOption();   //获取字段对应的List集合
        getDataFromService();
    }


    /**
     * 初始化数据和View
     */
    private void initData() {
        // The popup positions map onto these labels: 0 only saves, 1 saves and then starts the
        // workflow.
        operateList = Arrays.asList("保存", "提交");
        headerLayout.setTitle("编辑作业单点");
        headerLayout.showBackButton();
        headerLayout.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {

            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        // The title bar's refresh button is used as the operate button that opens the save/submit
        // menu.
        headerLayout.setRefreshButtonText(getString(R.string.operate));
        headerLayout.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {

            @Override
            public void onClick(View titlebutton) {
                new BottomPopupWindow().showPopupWindow(WorkOrderPointNewActivty.this, headerLayout, operateList,
                        new BottomPopupItemClickListener() {

                            @Override
                            public void onItemClick(int position) {
                                // Any other position does nothing. The list has two entries, so
                                // only 0 and 1 can arrive.
                                if (position == 0) {
                                    saveWorkOrderPoint(false);
                                } else if (position == 1) {
                                    saveWorkOrderPoint(true);
                                }
                            }
                        });
            }
        });
    }

    /**
     * get intent data
     */
    private void getIntentData() {
        // Each extra is null if the screen was started without it. jumpToActivity always puts
        // both.
        fromActivity = getIntent().getStringExtra("fromActivity");
        pkvalue = getIntent().getStringExtra("pkvalue");
    }

    /**
     * Static entry point that packs the two extras that getIntentData reads back.
     */
    public static void jumpToActivity(Activity activity, String pkvalue, String fromActivity) {
        Intent intent = new Intent(activity, WorkOrderPointNewActivty.class);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("fromActivity", fromActivity);
        activity.startActivity(intent);
    }

    /**
     * 调出弹窗
     */
    private void showPop() {
        Log.e("fromActivity", fromActivity);
        String taxkFrom = "";
        // Only the exact text "WorkOrderDetailActivity" selects the detail screen's class name;
        // any other value picks the list screen.
        if (fromActivity.equals("WorkOrderDetailActivity")) {
            taxkFrom = WorkOrderDetailActivity.class.getName();
        } else {
            taxkFrom = WorkOrderPointListActivity.class.getName();
        }
        WorkFlowUtil util = new WorkFlowUtil(this, headerLayout, pgmid, tblnam, pkvalue, todoNo, taxkFrom, "", null);
        util.ShowCommandAndJump();
    }


    @OnClick({R.id.isrisk, R.id.risk, R.id.isGzrz, R.id.planstarttime, R.id.workteam, R.id.workgroup, R.id.workcaptain, R.id.grouphead, R.id.master, R.id.activity_workpoint_detail_toggleLyt, R.id.content_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.isrisk://是否启用
                // The popup shows isRiskList. Until getFieldOption has completed successfully that
                // list is empty and there is nothing to pick.
                new BottomPopupWindow().showPopupWindow(WorkOrderPointNewActivty.this, headerLayout, isRiskList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The value goes to isRiskNo for saving and the name to the view. The two
                        // match because isRiskList was built from isRiskBean in the same order.
                        isRiskNo = isRiskBean.get(position).value;
                        isrisk.setText(isRiskList.get(position));
                    }
                });
                break;

            case R.id.risk://风险等级
                new BottomPopupWindow().showPopupWindow(WorkOrderPointNewActivty.this, headerLayout, riskList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Same pattern as isrisk, with riskBean and riskList sharing the chosen
                        // position.
                        riskNo = riskBean.get(position).value;
                        risk.setText(riskList.get(position));
                    }
                });
                break;

            case R.id.isGzrz://高风险人员
                new BottomPopupWindow().showPopupWindow(WorkOrderPointNewActivty.this, headerLayout, isgzriList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Same pattern again for isgzriBean and isgzriList.
                        isgzriNo = isgzriBean.get(position).value;
                        isGzrz.setText(isgzriList.get(position));
                    }
                });
                break;

            case R.id.planstarttime://计划开始时间
                // The picker writes the chosen date straight into planstarttime; the save reads it
                // back from that view's text.
                DateTimeChooseView.getInstance().pickDate(WorkOrderPointNewActivty.this, planstarttime);
                break;

            case R.id.workteam://施工队
                Intent intentTeam = new Intent();
                intentTeam.setClass(WorkOrderPointNewActivty.this, SelectConstructActivity.class);
                // The result comes back under code 66 and also fills the captain fields from the
                // chosen team.
                startActivityForResult(intentTeam, 66);
                break;

            case R.id.workgroup://施工班组
                // The group picker receives subcontractorNo, which is an empty string until the
                // detail has loaded.
                WorkOrderSelectGroupActivity.jumpToActivity(this, subcontractorNo);
                break;

            case R.id.workcaptain://施工队长
                Intent intentCaptain = new Intent();
                intentCaptain.setClass(WorkOrderPointNewActivty.this, PersonSelectActivity.class);
                // All three person pickers pass type 1 and a title. Their results come back as a
                // persons list, and only its first entry is used.
                intentCaptain.putExtra("type", 1);
                intentCaptain.putExtra("title", "请选择施工队长");
                startActivityForResult(intentCaptain, 226);
                break;

            case R.id.grouphead://班组负责人
                Intent intentHead = new Intent();
                intentHead.setClass(WorkOrderPointNewActivty.this, PersonSelectActivity.class);
                intentHead.putExtra("type", 1);
                intentHead.putExtra("title", "请选班组负责人");
                startActivityForResult(intentHead, 227);
                break;

            case R.id.master://责任工长
                Intent intentMaster = new Intent();
                intentMaster.setClass(WorkOrderPointNewActivty.this, PersonSelectActivity.class);
                intentMaster.putExtra("type", 1);
                intentMaster.putExtra("title", "请选班责任工长");
                // Uses the named constant REQUEST_SUB, while the captain and group-head pickers
                // use the literals 226 and 227.
                startActivityForResult(intentMaster, REQUEST_SUB);
                break;

            case R.id.activity_workpoint_detail_toggleLyt:
                //显示或隐藏更多信息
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

            case R.id.content_layout://作业内容布局
                if (bean != null) {
                    // Opens the work-content screen with the content list from the last loaded
                    // detail.
                    WorkContentActivity.jumpToActivity(this, bean.getWorkcontent());
                }
                break;

        }
    }

    /**
     * 数据核对
     *
     * @return
     */
    private boolean checkData() {
        // Checks nine required fields in a fixed order and stops at the first empty one, so each
        // attempt shows at most one toast. It tests the shown text, not the No ids. checkResult
        // stays true and is returned only when every field has text.
        boolean checkResult = true;
        if (TextUtils.isEmpty(workteam.getText().toString())) {
            Utils.toast("请选择施工队");
            return false;
        } else if (TextUtils.isEmpty(workgroup.getText().toString())) {
            Utils.toast("请选择施工班组");
            return false;
        } else if (TextUtils.isEmpty(planpersons.getText().toString())) {
            Utils.toast("请输入计划施工人数");
            return false;
        } else if (TextUtils.isEmpty(workcaptain.getText().toString())) {
            Utils.toast("请选择施工队长");
            return false;
        } else if (TextUtils.isEmpty(workcaptainphone.getText().toString())) {
            Utils.toast("请输入施工队长电话");
            return false;
        } else if (TextUtils.isEmpty(grouphead.getText().toString())) {
            Utils.toast("请选择班组负责人");
            return false;
        } else if (TextUtils.isEmpty(groupheadphone.getText().toString())) {
            Utils.toast("请输入班组负责人电话");
            return false;
        } else if (TextUtils.isEmpty(master.getText().toString())) {
            Utils.toast("请选择责任工长");
            return false;
        } else if (TextUtils.isEmpty(masterphone.getText().toString())) {
            Utils.toast("请输入责任工长电话");
            return false;
        }
        return checkResult;
    }

    /**
     * 保存作业单点
     */
    private void saveWorkOrderPoint(final boolean isWorkFlow) {
        // Nothing is sent when validation fails; checkData has already shown the reason.
        if (!checkData()) return;

        HttpUtils httpUtils = new HttpUtils();
        showProgressDialog("");
        // Base parameters come from App.ctx.getParams_2, and the point's fields are added to them
        // as form body parameters.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);//工单编号
        // Option and picker fields send the ids held in the No fields. Typed and date fields send
        // the current view text.
        params.addBodyParameter("status", statusNo);//状态
        params.addBodyParameter("isrisk", isRiskNo);//是否启用
        params.addBodyParameter("subcontractor", subcontractorNo);//承包商/单位
        params.addBodyParameter("risk", riskNo);//风险等级
        params.addBodyParameter("isgzri", isgzriNo);//高风险人员
        params.addBodyParameter("planstarttime", planstarttime.getText().toString());//计划开始时间
        params.addBodyParameter("realstarttime", realstarttime.getText().toString());//实际开始时间
        params.addBodyParameter("realfinishtime", realfinishtime.getText().toString());//实际完成时间
        params.addBodyParameter("workteam", workTeamNo);//施工队
        params.addBodyParameter("workgroup", workgroupNo);//施工班组
        params.addBodyParameter("planpersons", planpersons.getText().toString());//计划施工人数
        params.addBodyParameter("realpersons", realpersons.getText().toString());//实际人数
        params.addBodyParameter("workcaptain", workCaptainNo);//施工队长
        params.addBodyParameter("workcaptainphone", workcaptainphone.getText().toString());//施工队长电话
        params.addBodyParameter("grouphead", groupheadNo);//班组负责人
        params.addBodyParameter("groupheadphone", groupheadphone.getText().toString());//班组负责人电话
        params.addBodyParameter("master", masterNo);//责任工长
        params.addBodyParameter("masterphone", masterphone.getText().toString());//责任工长电话
        params.addBodyParameter("supervision", supervision.getText().toString());//外派监理
        params.addBodyParameter("supervisionphone", supervisionphone.getText().toString());//外派监理电话
        params.addBodyParameter("ownerworkhead", ownerworkhead.getText().toString());//电厂负责人
        params.addBodyParameter("ownerworkheadphone", ownerworkheadphone.getText().toString());//电厂负责人电话
        params.addBodyParameter("ownerworkheadphone", ownerworkheadphone.getText().toString());
        params.addBodyParameter("ownersafehead", ownersafehead.getText().toString());//电厂安全员
        params.addBodyParameter("ownersafeheadphone", ownersafeheadphone.getText().toString());//电厂安全员电话
        // persons is always sent as an empty JSON array; the persons loaded by parseResult are not
        // posted.
        params.addBodyParameter("persons", "[]");//施工人员
        // isWorkFlow is final so the anonymous callback can read it after the request finishes.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveWorkOrderPoint"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog closes before parsing, so it is gone even if the body is not valid
                // JSON.
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    // Any result other than exactly "success", including a missing key, which
                    // optString returns as "", shows the server's msg and stops.
                    if (!"success".equals(jsonObject.optString("result"))) {
                        ToastUtil.toast(jsonObject.optString("msg"));
                        return;
                    } else {
                        ToastUtil.toast("保存成功");

                        // These replace the values from the detail load, so the workflow step uses
                        // the ids returned by this save.
                        pgmid = jsonObject.optString("pgmid");
                        tblnam = jsonObject.optString("tblnam");
                        todoNo = jsonObject.optString("todono");

                        // Submit, popup position 1, reaches the workflow step only after the save
                        // has succeeded.
                        if (isWorkFlow) {
                            showPop();
                        }
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON lands here and shows the generic
                    // request-failed toast.
                    e.printStackTrace();
                    ToastUtil.toast(R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The dialog is closed on both paths. A JSON parse failure on success also shows
                // the request-failed toast.
                ToastUtil.toast(R.string.request_failed);
                closeProgressDialog();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("WorkOrder",  "OnDestory");
    }

    /**
     * 获取字段对象的下拉集合
     */
    private void getFieldOption() {
        // 字段所对应的集合
        String[] fields = new String[]{"SGZYDDMST", "SGZYDDMST", "SGZYDDMST"};
        // The three table names are the same and the field names differ. The response's fields
        // array is read by index, so entries 0, 1 and 2 must stay in this order to fill the
        // isRisk, risk and isgzri lists.
        String[] fieldnames = new String[]{"SFGFX_FLG", "ZYFX_FLG", "GZRZ_FLG"}; // 具体的字段名
        ActionRequestUtil.getFieldOption(fields, fieldnames,
                new ParseCallback<FieldOptionBean>() {

                    @Override
                    public void complete(Exception e, FieldOptionBean bean) {
                        // On an error none of the lists change and no message is shown, so the
                        // three popups stay empty.
                        if (e == null) {
                            // The bean list comes from the response, and its names are copied in
                            // the same order so a popup position indexes both lists.
                            isRiskBean = bean.fields[0];//是否风险
                            for (int i = 0; i < isRiskBean.size(); i++) {
                                isRiskList.add(isRiskBean.get(i).name);
                            }
                            riskBean = bean.fields[1];//风险等级
                            for (int i = 0; i < riskBean.size(); i++) {
                                riskList.add(riskBean.get(i).name);
                            }
                            isgzriBean = bean.fields[2];//高风险人员
                            for (int i = 0; i < isgzriBean.size(); i++) {
                                isgzriList.add(isgzriBean.get(i).name);
                            }
                        }
                    }
                });
    }

    /**
     * 从网络获取数据
     */
    private void getDataFromService() {
        // The dialog opens before the request and both callbacks close it.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkOrderPointDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is parsed and shown before the progress dialog closes.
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

    /**
     * Json解析并赋值给View
     *
     * @param json
     */
    private void parseResult(String json) {
        // Both lists are cleared first so that reloading replaces earlier rows instead of adding
        // to them.
        personsBeenList.clear();
        workcontentBeanList.clear();
        // The empty bean made here is replaced at once by the one fastjson parses on the next
        // line.
        bean = new WorkOrderPointDetailBean();
        bean = JSON.parseObject(json, WorkOrderPointDetailBean.class);
        // Workflow values from the detail; a later successful save overwrites all three.
        pgmid = bean.getPgmid();
        tblnam = bean.getTblnam();
        todoNo = bean.getTodono();
        workpointnumber.setText(bean.getWorkpointnumber());
        // Combined fields go through SplitUtil: getNameBy1 gives the text to show and getIdBy1
        // gives the id stored for saving.
        status.setText(SplitUtil.getNameBy1(bean.getStatus()));
        statusNo = SplitUtil.getIdBy1(bean.getStatus());
        isrisk.setText(SplitUtil.getNameBy1(bean.getIsrisk()));
        isRiskNo = SplitUtil.getIdBy1(bean.getIsrisk());
        worknumber.setText(bean.getWorknumber());
        part.setText(bean.getPart());
        subcontractor.setText(SplitUtil.getNameBy1(bean.getSubcontractor()));
        subcontractorNo = SplitUtil.getIdBy1(bean.getSubcontractor());
        risk.setText(SplitUtil.getNameBy1(bean.getRisk()));
        riskNo = SplitUtil.getIdBy1(bean.getRisk());
        // An empty isgzri defaults to the name 是 with id "Y" instead of being left blank.
        if (TextUtils.isEmpty(bean.getIsgzri())) {
            isGzrz.setText("是");
            isgzriNo = "Y";
        } else {
            isGzrz.setText(SplitUtil.getNameBy1(bean.getIsgzri()));
            isgzriNo = SplitUtil.getIdBy1(bean.getIsgzri());
        }
        // planstarttime keeps its current text when the detail has no value for it.
        if (!TextUtils.isEmpty(bean.getPlanstarttime())) {
            planstarttime.setText(bean.getPlanstarttime());
        }
        realstarttime.setText(bean.getRealstarttime());
        realfinishtime.setText(bean.getRealfinishtime());
        workteam.setText(SplitUtil.getNameBy1(bean.getWorkteam()));
        workTeamNo = SplitUtil.getIdBy1(bean.getWorkteam());
        workgroup.setText(SplitUtil.getNameBy1(bean.getWorkgroup()));
        workgroupNo = SplitUtil.getIdBy1(bean.getWorkgroup());
        // Typed fields take the detail's text as it is, with no splitting.
        planpersons.setText(bean.getPlanpersons());
        realpersons.setText(bean.getRealpersons());
        workcaptain.setText(SplitUtil.getNameBy1(bean.getWorkcaptain()));
        workCaptainNo = SplitUtil.getIdBy1(bean.getWorkcaptain());
        grouphead.setText(SplitUtil.getNameBy1(bean.getGrouphead()));
        groupheadNo = SplitUtil.getIdBy1(bean.getGrouphead());
        master.setText(SplitUtil.getNameBy1(bean.getMaster()));
        masterNo = SplitUtil.getIdBy1(bean.getMaster());
        supervision.setText(bean.getSupervision());
        ownerworkhead.setText(bean.getOwnerworkhead());
        ownersafehead.setText(bean.getOwnersafehead());
        workcaptainphone.setText(bean.getWorkcaptainphone());
        groupheadphone.setText(bean.getGroupheadphone());
        masterphone.setText(bean.getMasterphone());
        supervisionphone.setText(bean.getSupervisionphone());
        ownerworkheadphone.setText(bean.getOwnerworkheadphone());
        ownersafeheadphone.setText(bean.getOwnersafeheadphone());
        personsBeenList.addAll(bean.getPersons());
        workcontentBeanList.addAll(bean.getWorkcontent());

        // The person list is hidden when the response has no persons; here it only shows them.
        list.setVisibility(bean.getPersons().size() == 0 ? View.GONE : View.VISIBLE);
        // The adapter is given personsBeenList, which after the clear and addAll above holds the
        // same rows as bean.getPersons.
        WorkOrderPersonAdapter personAdapter = new WorkOrderPersonAdapter(null);
        personAdapter.setObjects(personsBeenList);
        list.setAdapter(personAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires RESULT_OK and non-null data, so cancelling a picker leaves the
        // fields as they were. Each branch updates an id field together with its matching view.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ORDER && resultCode == RESULT_OK && data != null) {  //承包商/单位
            subcontractorNo = data.getStringExtra("no");
            subcontractor.setText(data.getStringExtra("name"));

        } else if (requestCode == 66 && resultCode == RESULT_OK && data != null) {//选择施工队
            // Choosing a construction team also replaces the captain's id, name and phone with
            // that team's manager.
            ConstructBean constructBean = (ConstructBean) data.getSerializableExtra("result_construct");
            if (constructBean != null) {
                workTeamNo = constructBean.getConstructteamno();
                workteam.setText(constructBean.getConstructteamname());
                workCaptainNo = constructBean.getManagerno();
                workcaptain.setText(constructBean.getManagername());
                workcaptainphone.setText(constructBean.getPhone());
            }
        } else if (requestCode == 225 && resultCode == RESULT_OK && data != null) {//选择班组
            // Choosing a team here also replaces the group head's id, name and phone with the
            // team's manager.
            TeamBean teamBean = (TeamBean) data.getSerializableExtra("result_team");
            if (teamBean != null) {
                workgroupNo = teamBean.getTeamno();
                workgroup.setText(teamBean.getTeamname());
                groupheadNo = teamBean.getManagerno();
                grouphead.setText(teamBean.getManagername());
                groupheadphone.setText(teamBean.getPhone());
            }
        } else if (requestCode == 226 && resultCode == RESULT_OK && data != null) {//选择施工队长
            // Only the first selected person is used; a missing or empty list changes nothing.
            List<SortUser> tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
            if (tempUsers != null && tempUsers.size() > 0) {
                workCaptainNo = tempUsers.get(0).userid;
                workcaptain.setText(tempUsers.get(0).name);
                workcaptainphone.setText(tempUsers.get(0).phone);
            }
        } else if (requestCode == 227 && resultCode == RESULT_OK && data != null) {//选择班组负责人
            List<SortUser> tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
            if (tempUsers != null && tempUsers.size() > 0) {
                groupheadNo = tempUsers.get(0).userid;
                grouphead.setText(tempUsers.get(0).name);
                groupheadphone.setText(tempUsers.get(0).phone);
            }
        } else if (requestCode == REQUEST_SUB && resultCode == RESULT_OK && data != null) {//选择责任工长
            List<SortUser> tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
            if (tempUsers != null && tempUsers.size() > 0) {
                masterNo = tempUsers.get(0).userid;
                master.setText(tempUsers.get(0).name);
                masterphone.setText(tempUsers.get(0).phone);
            }
        }else if(requestCode == 4424&&resultCode == RESULT_OK&& data != null){//选择施工班组
            // The group picker's row arrives inside a bundle extra, and its name and managename
            // are combined values split the same way as in parseResult.
            Bundle bundle = data.getBundleExtra("bundle");
            WorkOrderSelectGroupBean.RowsBean beanList = (WorkOrderSelectGroupBean.RowsBean) bundle.getSerializable("checkList");
            if (beanList != null) {
                // The group's name and id and the group head's name and id are each split from a
                // single combined value.
                workgroup.setText(SplitUtil.getNameBy1(beanList.getName()));//班组名字
                workgroupNo = SplitUtil.getIdBy1(beanList.getName());
                groupheadNo = SplitUtil.getIdBy1(beanList.getManagename());
                grouphead.setText(SplitUtil.getNameBy1(beanList.getManagename()));//班组负责人名字
                groupheadphone.setText(beanList.getPhone()); //班组负责人电话
            }
        }
    }
}
