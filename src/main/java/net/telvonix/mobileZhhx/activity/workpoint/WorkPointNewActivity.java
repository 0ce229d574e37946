/*
 * Shows and edits one work-point form, which starts in one of three modes chosen in onCreate: load
 * an existing record by its number, load or prefill one from a task, or start a blank record from
 * the work-point side. Picker screens return through onActivityResult and fill both a visible name
 * and a hidden id field (teamno, gradeno, captainNo and the manager numbers), while the risk
 * options come from a separate field-option request. The title-bar menu runs checkDate and then
 * save, or runs deleteWorkPoint. All server calls are POSTs built from App.ctx parameters and
 * URLs, and a reply counts as successful only when its "result" value is "success".
 */
package net.telvonix.mobileZhhx.activity.workpoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.common.SelectConstructActivity;
import net.telvonix.mobileZhhx.activity.common.SelectTeamActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.entity.ConstructBean;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.entity.TaskInfo;
import net.telvonix.mobileZhhx.entity.TeamBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ActionRequestUtil;
import net.telvonix.mobileZhhx.util.ActionUtil.FieldOptionBean;
import net.telvonix.mobileZhhx.util.ActionUtil.NameValueBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ParseCallback;
import net.telvonix.mobileZhhx.util.DateFormatUtil;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.DateTimeChooseView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkPointNewActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the two launchers and onCreate; KEY_TASK_INFO is also read back
     * from picker results in onActivityResult.
     */
    private static final String KEY_WORK_POINT_STATUS = "key_work_point_status";
    private static final String KEY_WORK_POINT_NO = "key_work_point_no";
    private static final String KEY_TASK_INFO = "key_task_info";

    private TextView projectText;
    private TextView fromText;
    private View taskIdLyt;
    private TextView taskIdText;
    private RadioButton yesBtn;
    private RadioButton noBtn;
    private TextView contentText;
    private TextView partText;
    private TextView planStartTimeText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView teamText;
    private TextView gradeText;
    private EditText numEdit;
    private TextView captainText;
    private TextView gradeManagerText;
    private TextView dutyManagerText;
    private EditText pzNameEdit;
    private EditText pzPhoneEdit;
    private EditText yzzyNameEdit;
    private EditText yzzyPhoneEdit;
    private EditText yzaqNameEdit;
    private EditText yzaqPhoneEdit;
    private TextView belongText;
    private TextView riskText;
    private EditText safeControlPointEdit;
    /**
     * Status passed by the caller; only the exact string "-1" adds the delete entry to the
     * operation menu, and any other value, including null, leaves just the first two entries.
     */
    private String status;

    /**
     * Labels for the title-bar popup; their order matters because the click handler maps position
     * 0 to save("0"), 1 to save("1") and 2 to deleteWorkPoint.
     */
    private List<String> operateNode = new ArrayList<>();
    /**
     * Set only by onCreate when neither a number nor a task arrives; together with fromWorkPoint
     * it also decides the "from" value that save sends.
     */
    private boolean fromWorkPointNew;//是否从作业点那边新建，如果是，则要手动填写作业内容和作业部位
    /**
     * Id of the chosen risk option, set from the risk popup or from a loaded record; checkDate
     * requires it only when the yes button is checked.
     */
    private String riskno;
    /**
     * Risk options filled by getRiskList; it stays null until that request succeeds, and while
     * null the risk field ignores clicks.
     */
    private List<NameValueBean> riskList;

    /**
     * Opens the form for an existing record and waits for a result, so the caller receives
     * RESULT_OK after a successful save or submit.
     */
    public static void goMyActivity(Activity activity, int requestCode, String workPointNo, String status) {
        Intent intent = new Intent(activity, WorkPointNewActivity.class);
        intent.putExtra(KEY_WORK_POINT_NO, workPointNo);
        intent.putExtra(KEY_WORK_POINT_STATUS, status);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Opens the form for a task without waiting for a result; onCreate then loads the detail keyed
     * by the task's id.
     */
    public static void goMyActivity(Activity activity, TaskInfo taskInfo) {
        Intent intent = new Intent(activity, WorkPointNewActivity.class);
        intent.putExtra(KEY_TASK_INFO, taskInfo);
        activity.startActivity(intent);
    }

    /**
     * Request codes tie each picker started in initEvent to its branch in onActivityResult; the
     * values are distinct so the branches cannot collide.
     */
    public final static int REQUEST_GRADE = 225;
    public final static int REQUEST_CAPTAIN = 226;
    public final static int REQUEST_GRADE_MANAGER = 227;
    private static final int REQUEST_DUTY_MANAGER = 228;
    private static final int REQUEST_TASK_ID = 223;
    private static final int REQUEST_TEAM = 224;

    /**
     * Hidden ids that go with the names shown in the text views; checkDate and save use these ids,
     * not the visible names.
     */
    private String workPointNo;
    private String teamno;
    private String gradeno;
    private String captainNo;
    private String gradeManagerNo;
    private String dutyManagerNo;
    /**
     * True only when a loaded record's "from" value is exactly "01"; it also stops save from
     * opening the detail screen afterwards.
     */
    private boolean fromWorkPoint;//是否从作业点过来

    /**
     * Task passed at launch or returned by the task picker; whenever it is set, getDetail queries
     * by its id instead of by workPointNo.
     */
    private TaskInfo taskInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_point_new);
        status = getIntent().getStringExtra(KEY_WORK_POINT_STATUS);//只有状态为 -1才让删除
        workPointNo = getIntent().getStringExtra(KEY_WORK_POINT_NO);
        taskInfo = getIntent().getParcelableExtra(KEY_TASK_INFO);
        // The views must be bound before any branch below writes to them, and getDetail's callback
        // writes to them later as well.
        initView();
        initEvent();
        // The number decides the branch, but if both a number and a task arrive, getDetail still
        // sends only the task id because it tests taskInfo first.
        if (!TextUtils.isEmpty(workPointNo)) {
            getDetail();//直接获取明细数据
        } else if (taskInfo != null) {
            getDetail();//按照当前任务查询获取明细
        } else {//新建
            // Blank record: marks the form as work-point sourced so content and part become
            // required, hides the task id row, and takes the project name from the app context
            // rather than from a server reply.
            fromWorkPointNew = true;
            fromText.setText("作业点");
            taskIdLyt.setVisibility(View.GONE);
            projectText.setText(App.ctx.getProjectcstname());
        }
        // Risk options are fetched in every mode, separately from the detail request, so the two
        // replies may arrive in either order.
        getRiskList();

    }

    /**
     * Binds the views, builds the operation menu from status and presets two defaults: the planned
     * start time is the current time in formath24 format and the duty manager is the logged-in
     * user; a loaded record can overwrite both.
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("新建作业点信息");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
        mTitleView.getRightBtn().setText("操作");
        operateNode.add("保存");
        operateNode.add("提交");
        if ("-1".equals(status)) {
            operateNode.add("删除");
        }
        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPopupWindow popupWindow = new BottomPopupWindow();
                popupWindow.showPopupWindow(WorkPointNewActivity.this, mTitleView, null, operateNode, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // Positions follow operateNode; save passes its argument on as the "type"
                        // parameter, and position 2 exists only when status is "-1".
                        switch (pos) {
                            case 0:
                                save("0");
                                break;
                            case 1:
                                save("1");
                                break;
                            case 2:
                                deleteWorkPoint();
                                break;
                        }
                    }
                });
            }
        });

        projectText = (TextView) findViewById(R.id.activity_work_point_new_projectText);
        fromText = (TextView) findViewById(R.id.activity_work_point_new_fromText);
        taskIdLyt = findViewById(R.id.activity_work_point_new_taskIdLyt);
        taskIdText = (TextView) findViewById(R.id.activity_work_point_new_taskIdText);
        yesBtn = (RadioButton) findViewById(R.id.activity_work_point_new_riskRadioGroup_yes);
        noBtn = (RadioButton) findViewById(R.id.activity_work_point_new_riskRadioGroup_no);
        contentText = (TextView) findViewById(R.id.activity_work_point_new_contentText);
        partText = (TextView) findViewById(R.id.activity_work_point_new_partText);
        planStartTimeText = (TextView) findViewById(R.id.activity_work_point_new_planStartTimeText);
        planStartTimeText.setText(DateFormatUtil.formath24.format(new Date()));
        startTimeText = (TextView) findViewById(R.id.activity_work_point_new_startTimeText);
        endTimeText = (TextView) findViewById(R.id.activity_work_point_new_endTimeText);
        teamText = (TextView) findViewById(R.id.activity_work_point_new_teamText);
        gradeText = (TextView) findViewById(R.id.activity_work_point_new_gradeText);
        numEdit = (EditText) findViewById(R.id.activity_work_point_new_numEdit);
        captainText = (TextView) findViewById(R.id.activity_work_point_new_captainText);
        gradeManagerText = (TextView) findViewById(R.id.activity_work_point_new_gradeManagerText);
        dutyManagerText = (TextView) findViewById(R.id.activity_work_point_new_dutyManagerText);
        pzNameEdit = (EditText) findViewById(R.id.activity_work_point_new_pzNameEdit);
        pzPhoneEdit = (EditText) findViewById(R.id.activity_work_point_new_pzPhoneEdit);
        yzzyNameEdit = (EditText) findViewById(R.id.activity_work_point_new_yzzyNameEdit);
        yzzyPhoneEdit = (EditText) findViewById(R.id.activity_work_point_new_yzzyPhoneEdit);
        yzaqNameEdit = (EditText) findViewById(R.id.activity_work_point_new_yzaqNameEdit);
        yzaqPhoneEdit = (EditText) findViewById(R.id.activity_work_point_new_yzaqPhoneEdit);
        belongText = (TextView) findViewById(R.id.activity_work_point_new_belongText);
        riskText = (TextView) findViewById(R.id.activity_work_point_new_riskText);
        safeControlPointEdit = (EditText) findViewById(R.id.activity_work_point_new_safeControlPointEdit);

        // Name and id are set together so the duty-manager check in checkDate passes without a
        // pick; getDetail replaces both when a record loads.
        dutyManagerText.setText(App.ctx.getUserNam());
        dutyManagerNo = App.ctx.getUserId_2();
    }

    /**
     * Deletes by workPointNo behind a progress dialog that is closed on both success and failure.
     * On success it finishes without calling setResult; on a server-side error it shows the
     * reply's "msg" and keeps the form open, and an unparsable reply is only printed.
     */
    private void deleteWorkPoint() {
        showProgressDialog("正在删除");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("workpointno", workPointNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteWorkPoint"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("success".equals(jsonObject.optString("result"))) {
                        Utils.toast("删除成功");
                        finish();
                    } else {
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast("网络请求失败");
            }
        });
    }


    /**
     * Attaches click handlers: the team, group and person fields open picker screens whose results
     * return through onActivityResult under the matching request code, while the date and risk
     * fields are handled in place.
     */
    private void initEvent() {
        planStartTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeChooseView.getInstance().pickDate(WorkPointNewActivity.this, planStartTimeText);
            }
        });
        teamText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WorkPointNewActivity.this, SelectConstructActivity.class);
                startActivityForResult(intent, REQUEST_TEAM);
            }
        });
        gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WorkPointNewActivity.this, SelectTeamActivity.class);
                startActivityForResult(intent, REQUEST_GRADE);
            }
        });
        captainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WorkPointNewActivity.this, PersonSelectActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "请选择施工队长");
                // All three person pickers get the same extras except the title; the request code
                // is what tells onActivityResult which role the returned person fills.
                startActivityForResult(intent, REQUEST_CAPTAIN);
            }
        });
        gradeManagerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WorkPointNewActivity.this, PersonSelectActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "请选择班组负责人");
                startActivityForResult(intent, REQUEST_GRADE_MANAGER);
            }
        });
        dutyManagerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WorkPointNewActivity.this, PersonSelectActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "请选择责任工长");
                startActivityForResult(intent, REQUEST_DUTY_MANAGER);
            }
        });
        riskText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until getRiskList has succeeded, because riskList stays null
                // before then.
                if (riskList != null) {
                    List<String> riskNameList = new ArrayList<String>();
                    for (NameValueBean nameValueBean : riskList) {
                        riskNameList.add(nameValueBean.name);
                    }
                    BottomPopupWindow popupWindow = new BottomPopupWindow();
                    popupWindow.showPopupWindow(WorkPointNewActivity.this, mTitleView, null, riskNameList, new BottomPopupItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            // Rejects a position outside the list, such as a negative value; with
                            // three options only 0, 1 and 2 are accepted.
                            if (pos < 0 || pos >= riskList.size()) {
                                return;
                            }
                            // The shown name and riskno come from the same entry, so the text and
                            // the id that save sends stay in step.
                            riskText.setText(riskList.get(pos).name);
                            riskno = riskList.get(pos).value;
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests one option field and keeps its option list; on error riskList is left unchanged, so
     * the risk picker stays inert if it never loaded.
     */
    private void getRiskList() {
        ActionRequestUtil.getFieldOption(new String[]{"SGZYXXDWHMST"}, new String[]{"DANGERS"}, new ParseCallback<FieldOptionBean>() {
            @Override
            public void complete(Exception exception, FieldOptionBean data) {
                if (exception == null) {
                    // Only one field is requested above, so its options are taken from index 0.
                    riskList = data.fields[0];
                }
            }
        });
    }

    /**
     * Loads one record and writes every field into the form. The request carries the task id when
     * taskInfo is set and otherwise the work-point number. An empty "workpointno" in the reply
     * means no record exists yet: with a task the form is prefilled from the task and switched to
     * the task layout, and in either case the method returns before touching other fields.
     */
    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        if (taskInfo != null) {
            params.addBodyParameter("taskid", taskInfo.RWD_ID);
        } else {
            params.addBodyParameter("workpointno", workPointNo);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkPointDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("success".equals(jsonObject.optString("result"))) {
                        if (TextUtils.isEmpty(jsonObject.optString("workpointno"))) {//说明这个任务还未被填写
                            if (taskInfo != null) {//说明从任务那边过来
                                changeStatus();
                                projectText.setText(App.ctx.getProjectcstname());
                                taskIdText.setText(taskInfo.RWD_ID);
                                contentText.setText(taskInfo.ZYNR_NAME);
                                partText.setText(taskInfo.ZYBW_SHT);
                            }
                            // Returning here keeps the defaults, such as the current-time plan
                            // start and the logged-in duty manager, for a record that does not
                            // exist yet.
                            return;
                        }
                        projectText.setText(jsonObject.optString("projectcstname"));
                        String taskId = jsonObject.optString("taskid");
                        String fromNo = jsonObject.optString("from");
                        // Only the exact value "01" marks a work-point record; any other value,
                        // including an absent key that optString reads as an empty string, leads
                        // to the task layout through changeStatus.
                        fromWorkPoint = "01".equals(fromNo);
                        if (fromWorkPoint) {
                            fromText.setText("作业点");
                            taskIdLyt.setVisibility(View.GONE);
                        } else {
                            changeStatus();
                        }
                        contentText.setText(jsonObject.optString("workcontent"));
                        partText.setText(jsonObject.optString("workpart"));
                        taskIdText.setText(taskId);
                        // Three-way mapping: empty leaves both buttons unchecked so checkDate will
                        // ask for a choice, "Y" in any letter case checks yes, and any other text,
                        // for example "N", checks no.
                        String isRisk = jsonObject.optString("isrisk");
                        if (TextUtils.isEmpty(isRisk)) {
                            yesBtn.setChecked(false);
                            noBtn.setChecked(false);
                        } else if ("Y".equalsIgnoreCase(isRisk)) {
                            yesBtn.setChecked(true);
                            noBtn.setChecked(false);
                        } else {
                            yesBtn.setChecked(false);
                            noBtn.setChecked(true);
                        }
                        // Each id is stored next to its shown name, so save resends the same ids
                        // unless a picker replaces them.
                        teamno = jsonObject.optString("workteamno");
                        teamText.setText(jsonObject.optString("workteam"));
                        gradeno = jsonObject.optString("workgroupno");
                        gradeText.setText(jsonObject.optString("workgroup"));
                        numEdit.setText(jsonObject.optString("workernum"));
                        captainNo = jsonObject.optString("workcaptainno");
                        captainText.setText(jsonObject.optString("workcaptain"));
                        gradeManagerNo = jsonObject.optString("groupmanagerno");
                        gradeManagerText.setText(jsonObject.optString("groupmanager"));
                        dutyManagerNo = jsonObject.optString("dutymanagerno");
                        dutyManagerText.setText(jsonObject.optString("dutymanager"));
                        pzNameEdit.setText(jsonObject.optString("sidemanager"));
                        pzPhoneEdit.setText(jsonObject.optString("sidemanagerphone"));
                        yzzyNameEdit.setText(jsonObject.optString("ownermanager"));
                        yzzyPhoneEdit.setText(jsonObject.optString("ownermanagerphone"));
                        yzaqNameEdit.setText(jsonObject.optString("ownersafemanager"));
                        yzaqPhoneEdit.setText(jsonObject.optString("ownersafemanagerphone"));
                        belongText.setText(jsonObject.optString("belongpackage"));
                        // riskno comes from the record, not from riskList, so a saved risk is kept
                        // even when the option list has not loaded.
                        riskno = jsonObject.optString("riskno");
                        riskText.setText(jsonObject.optString("risk"));
                        safeControlPointEdit.setText(jsonObject.optString("safecontrolpoint"));
                    } else {
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    // Any exception while parsing or filling is only printed, so a bad reply can
                    // leave the form partly filled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }
        });
    }


    /**
     * Ignores cancelled picks and results without data, then copies the returned selection into
     * the matching id field and text view. Some picks fill more than one role: a team also sets
     * the captain, and a group also sets the group manager and the belonging unit, so a later team
     * or group pick overwrites an earlier separate captain or manager pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TASK_ID:
                // The task's fields are shown at once, then getDetail runs again, now keyed by the
                // task id because taskInfo is set.
                taskInfo = data.getParcelableExtra(KEY_TASK_INFO);
                if (taskInfo != null) {
                    taskIdText.setText(taskInfo.RWD_ID);
                    contentText.setText(taskInfo.ZYNR_NAME);
                    partText.setText(taskInfo.ZYBW_SHT);
                    getDetail();
                }
                break;
            case REQUEST_TEAM:
                ConstructBean constructBean = (ConstructBean) data.getSerializableExtra("result_construct");
                if (constructBean != null) {
                    teamno = constructBean.getConstructteamno();
                    teamText.setText(constructBean.getConstructteamname());
                    captainNo = constructBean.getManagerno();
                    captainText.setText(constructBean.getManagername());
                }
                break;

            case REQUEST_GRADE://选择班组
                TeamBean teamBean = (TeamBean) data.getSerializableExtra("result_team");
                if (teamBean != null) {
                    gradeno = teamBean.getTeamno();
                    gradeText.setText(teamBean.getTeamname());
                    belongText.setText(teamBean.getUnitname());//使用方
                    gradeManagerNo = teamBean.getManagerno();
                    gradeManagerText.setText(teamBean.getManagername());
                }
                break;

            case REQUEST_CAPTAIN://队长
                // Person pickers return a list and only its first entry is used; a missing or
                // empty list leaves the previous choice in place.
                List<SortUser> tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                if (tempUsers != null && tempUsers.size() > 0) {
                    captainNo = tempUsers.get(0).userid;
                    captainText.setText(tempUsers.get(0).name);
                }
                break;

            case REQUEST_GRADE_MANAGER://班组负责人
                tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                if (tempUsers != null && tempUsers.size() > 0) {
                    gradeManagerNo = tempUsers.get(0).userid;
                    gradeManagerText.setText(tempUsers.get(0).name);
                }
                break;
            case REQUEST_DUTY_MANAGER://责任工长
                tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                if (tempUsers != null && tempUsers.size() > 0) {
                    dutyManagerNo = tempUsers.get(0).userid;
                    dutyManagerText.setText(tempUsers.get(0).name);
                }
                break;
        }
    }

    /**
     * Validates the form before save and shows a toast for the first problem found. Content and
     * part are checked only for work-point-sourced records, since task records fill them from the
     * task and disable them. The else-if chain then checks the risk choice, plan time and each
     * required id in order. For example, with no checked, every id filled and two different
     * managers, it returns true without looking at the eight high-risk fields.
     */
    private boolean checkDate() {
        if (fromWorkPointNew || fromWorkPoint) {
            if (TextUtils.isEmpty(contentText.getText().toString())) {
                Utils.toast("请填写作业内容");
                return false;
            } else if (TextUtils.isEmpty(partText.getText().toString())) {
                Utils.toast("请填写作业部位");
                return false;
            }
        }
        if (!yesBtn.isChecked() && !noBtn.isChecked()) {
            Utils.toast("请选择是否高风险");
        } else if (TextUtils.isEmpty(planStartTimeText.getText().toString())) {
            Utils.toast("请选择作业计划开始时间");
        } else if (TextUtils.isEmpty(teamno)) {
            Utils.toast("请选择施工队");
        } else if (TextUtils.isEmpty(gradeno)) {
            Utils.toast("请选择施工班组");
        } else if (TextUtils.isEmpty(captainNo)) {
            Utils.toast("请选择施工队长");
        } else if (TextUtils.isEmpty(gradeManagerNo)) {
            Utils.toast("请选择班组负责人");
        } else if (TextUtils.isEmpty(dutyManagerNo)) {
            Utils.toast("请选择责任工长");
        } else if (gradeManagerNo.equals(dutyManagerNo)) {
            Utils.toast("班组负责人和责任工长不能是同一人");
        } else if (yesBtn.isChecked()) {
            if (TextUtils.isEmpty(pzNameEdit.getText().toString())) {
                Utils.toast("请填写旁站监督人姓名");
                return false;
            } else if (TextUtils.isEmpty(pzPhoneEdit.getText().toString())) {
                Utils.toast("请填写旁站监督人电话");
                return false;
            } else if (TextUtils.isEmpty(yzzyNameEdit.getText().toString())) {
                Utils.toast("请填写业主作业负责人姓名");
                return false;
            } else if (TextUtils.isEmpty(yzzyPhoneEdit.getText().toString())) {
                Utils.toast("请填写业主作业负责人电话");
                return false;
            } else if (TextUtils.isEmpty(yzaqNameEdit.getText().toString())) {
                Utils.toast("请填写业主安全负责人姓名");
                return false;
            } else if (TextUtils.isEmpty(yzaqPhoneEdit.getText().toString())) {
                Utils.toast("请填写业主安全负责人电话");
                return false;
            } else if (TextUtils.isEmpty(riskno)) {
                Utils.toast("请选择作业风险");
                return false;
            } else if (TextUtils.isEmpty(safeControlPointEdit.getText().toString())) {
                Utils.toast("请填写安全控制点");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
        // Reached only from the toast branches of the chain above, which do not return by
        // themselves.
        return false;
    }

    /**
     * Sends the whole form once checkDate passes; the type argument goes through unchanged as
     * "type". Ids come from the hidden fields, while text values are read from the views at send
     * time.
     */
    private void save(final String type) {
        if (checkDate()) {
            showProgressDialog("正在提交...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("workpointno", workPointNo);
            params.addBodyParameter("type", type);
            // Work-point-sourced records, whether new or loaded with "01", are sent as "01" and
            // all others as "02", the value getDetail later reads back into fromWorkPoint.
            params.addBodyParameter("from", fromWorkPointNew || fromWorkPoint ? "01" : "02");
            params.addBodyParameter("taskid", taskIdText.getText().toString());
            params.addBodyParameter("workcontent", contentText.getText().toString());
            params.addBodyParameter("workpart", partText.getText().toString());
            // After checkDate one of the two buttons is checked, so "N" here means the no button
            // was chosen.
            params.addBodyParameter("isrisk", yesBtn.isChecked() ? "Y" : "N");
            params.addBodyParameter("workplanstarttime", planStartTimeText.getText().toString());
            params.addBodyParameter("workteamno", teamno);
            params.addBodyParameter("workgroupno", gradeno);
            params.addBodyParameter("workernum", numEdit.getText().toString());
            params.addBodyParameter("workcaptainno", captainNo);
            params.addBodyParameter("groupmanagerno", gradeManagerNo);
            params.addBodyParameter("dutymanagerno", dutyManagerNo);
            params.addBodyParameter("sidemanager", pzNameEdit.getText().toString());
            params.addBodyParameter("sidemanagerphone", pzPhoneEdit.getText().toString());
            params.addBodyParameter("ownermanager", yzzyNameEdit.getText().toString());
            params.addBodyParameter("ownermanagerphone", yzzyPhoneEdit.getText().toString());
            params.addBodyParameter("ownersafemanager", yzaqNameEdit.getText().toString());
            params.addBodyParameter("ownersafemanagerphone", yzaqPhoneEdit.getText().toString());
            params.addBodyParameter("riskno", riskno);
            params.addBodyParameter("safecontrolpoint", safeControlPointEdit.getText().toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveWorkPoint"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if ("success".equals(jsonObject.optString("result"))) {
                            // The result is set before finishing so a caller that used the
                            // for-result launcher learns the save succeeded.
                            setResult(RESULT_OK);
                            String workPointNo = jsonObject.optString("workpointno");
                            // The detail screen opens for every successful save except a record
                            // loaded with "from" equal to "01"; a blank new record has
                            // fromWorkPoint false, so it does open when the reply carries a
                            // number. finish runs in every success case.
                            if (!fromWorkPoint) {
                                if (!TextUtils.isEmpty(workPointNo)) {
                                    WorkPointDetailActivity.goMyActivityByNo(WorkPointNewActivity.this, 0, workPointNo);
                                }
                            }
                            finish();
                        } else {
                            // On a server-side error the form stays open with the reply's message,
                            // so the user can correct it and retry.
                            Utils.toast(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeProgressDialog();
                    Utils.toast("网络请求失败");
                }
            });
        }
    }

    /**
     * Switches the form to the task layout: sets the source label to the task-side text, shows the
     * task id row, left-aligns the task id and removes its compound drawables, and makes content
     * and part read-only without hints because their values come from the task or the loaded
     * record.
     */
    private void changeStatus() {
        fromText.setText("施工日报");
        taskIdLyt.setVisibility(View.VISIBLE);
        taskIdText.setGravity(Gravity.LEFT);
        taskIdText.setCompoundDrawables(null, null, null, null);
        contentText.setEnabled(false);
        contentText.setHint(null);
        partText.setEnabled(false);
        partText.setHint(null);
    }
}
