/*
 * Shows one work point loaded from the server and lets the current user act on it according to
 * their role and the point's status. onCreate reads either a work point number or a uuid from the
 * intent, binds the views, installs listeners and calls getDetail. getDetail fills the text
 * fields, both lists and the role (personType), then calls refreshUI. refreshUI maps status codes
 * "00" to "05" onto the title bar's right button, the add text and the worker list's edit and
 * delete flags. The actions it exposes go through operateWorkPoint (numbered operation types) or
 * through signWorkPoint and uploadFiles, and most successes either reload the detail or finish
 * with RESULT_OK.
 */
package net.telvonix.mobileZhhx.activity.workpoint;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.photoselector.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.illegal.IllegalNewActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.activity.secure.SecurityInfoActivity;
import net.telvonix.mobileZhhx.activity.workpoint.adapter.CheckListAdapter;
import net.telvonix.mobileZhhx.activity.workpoint.adapter.WorkerListAdapter;
import net.telvonix.mobileZhhx.activity.workpoint.bean.CheckBean;
import net.telvonix.mobileZhhx.activity.workpoint.bean.WorkerBean;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.util.DateFormatUtil;
import net.telvonix.mobileZhhx.util.DateUtil;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.QRCodeUtil;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.UploadDownloadUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;

import org.json.JSONObject;

/**
 * Extends BaseActivity, from which mTitleView, progressDialog, showProgressDialog and
 * closeProgressDialog are inherited, since none of them is declared here.
 */
public class WorkPointDetailActivity extends BaseActivity {

    /**
     * REQUEST_SELECT_PHOTO is handed to CheckListAdapter, so photos it asks for come back through
     * onActivityResult and are forwarded to it. REQUEST_SELECT_WORKER marks the person picker.
     * Both must stay distinct from each other and from the 0 used for the security check screen.
     */
    private static final int REQUEST_SELECT_PHOTO = 232;
    private static final int REQUEST_SELECT_WORKER = 849;

    /**
     * These fields are filled by ButterKnife.bind in onCreate, are null before that call, and are
     * nulled again by the binder's unbind.
     */
    @Bind(R.id.titleview)
    TitleView titleView;
    @Bind(R.id.activity_workpoint_detail_scrollView)
    ScrollView scrollView;
    @Bind(R.id.activity_workpoint_detail_projectText)
    TextView projectText;
    @Bind(R.id.activity_workpoint_detail_statusText)
    TextView statusText;
    @Bind(R.id.activity_workpoint_detail_infoPointIdText)
    TextView infoPointIdText;
    /**
     * Visible only when the detail's from value is not "01"; getDetail decides this on every load.
     */
    @Bind(R.id.activity_workpoint_detail_taskIdLyt)
    View taskIdLyt;
    @Bind(R.id.activity_workpoint_detail_taskIdText)
    TextView taskIdText;
    @Bind(R.id.activity_workpoint_detail_isRiskText)
    TextView isRiskText;
    @Bind(R.id.activity_workpoint_detail_contentText)
    TextView contentText;
    @Bind(R.id.activity_workpoint_detail_fromText)
    TextView fromText;
    @Bind(R.id.activity_workpoint_detail_partText)
    TextView partText;
    @Bind(R.id.activity_workpoint_detail_planwork)
    TextView planWorkTxt;//计划数量
    @Bind(R.id.activity_workpoint_detail_unit)
    TextView unitTxt;//计量单位
    @Bind(R.id.activity_workpoint_detail_planStartTimeText)
    TextView planStartTimeText;
    @Bind(R.id.activity_workpoint_detail_realStartTimeText)
    TextView realStartTimeText;
    @Bind(R.id.activity_workpoint_detail_realEndTimeText)
    TextView realEndTimeText;
    @Bind(R.id.activity_workpoint_detail_teamText)
    TextView teamText;
    @Bind(R.id.activity_workpoint_detail_groupText)
    TextView groupText;
    @Bind(R.id.activity_workpoint_detail_numText)
    TextView numText;
    @Bind(R.id.activity_workpoint_detail_captainText)
    TextView captainText;
    @Bind(R.id.activity_workpoint_detail_captainPhoneImage)
    ImageView captainPhoneImage;
    @Bind(R.id.activity_workpoint_detail_groupManagerText)
    TextView groupManagerText;
    @Bind(R.id.activity_workpoint_detail_groupManagerPhoneImage)
    ImageView groupManagerPhoneImage;
    @Bind(R.id.activity_workpoint_detail_dutyManagerText)
    TextView dutyManagerText;
    @Bind(R.id.activity_workpoint_detail_dutyManagerPhoneImage)
    ImageView dutyManagerPhoneImage;
    @Bind(R.id.activity_workpoint_detail_pzText)
    TextView pzText;
    @Bind(R.id.activity_workpoint_detail_pzPhoneImage)
    ImageView pzPhoneImage;
    @Bind(R.id.activity_workpoint_detail_yzzyText)
    TextView yzzyText;
    @Bind(R.id.activity_workpoint_detail_yzzyPhoneImage)
    ImageView yzzyPhoneImage;
    @Bind(R.id.activity_workpoint_detail_yzaqText)
    TextView yzaqText;
    @Bind(R.id.activity_workpoint_detail_yzaqPhoneImage)
    ImageView yzaqPhoneImage;
    @Bind(R.id.activity_workpoint_detail_belongText)
    TextView belongText;
    @Bind(R.id.activity_workpoint_detail_riskText)
    TextView riskText;
    @Bind(R.id.activity_workpoint_detail_safeControlPointText)
    TextView safeControlPointText;
    /**
     * descLyt is the collapsible block; toggleLyt is the tap target, and toggleText and
     * toggleImage show whether the block is open.
     */
    @Bind(R.id.activity_workpoint_detail_descLyt)
    View descLyt;
    @Bind(R.id.activity_workpoint_detail_toggleLyt)
    View toggleLyt;
    @Bind(R.id.activity_workpoint_detail_toggleText)
    TextView toggleText;
    @Bind(R.id.activity_workpoint_detail_toggleImage)
    ImageView toggleImage;
    /**
     * The left button shows the worker list and the right button shows the check list; refreshUI
     * and the addText listener both read the checked id to decide what is allowed.
     */
    @Bind(R.id.activity_workpoint_detail_radioGroup)
    RadioGroup radioGroup;
    /**
     * What addText does depends on the role. For role 1 it adds workers. For role 2 it adds
     * workers when status is "02" on the worker tab, and otherwise adds a check entry.
     */
    @Bind(R.id.activity_workpoint_detail_addText)
    TextView addText;
    @Bind(R.id.activity_workpoint_detail_real_numText)
    TextView realNumberTxt;
    @Bind(R.id.activity_workpoint_detail_listView)
    ListView listView;

    /**
     * Both adapters are built once in initView and refilled by each getDetail. Their beanList
     * fields are read and changed directly here: the worker list is sent with operations, and the
     * last check bean is the one signWorkPoint submits.
     */
    private WorkerListAdapter workerListAdapter;
    private CheckListAdapter checkListAdapter;

    /**
     * Only one of these two comes from the intent. Both are overwritten from each successful
     * detail response, so later operations send the server's work point number even when the
     * screen was opened by uuid.
     */
    private String workPointNo;
    private String uuid;
    /**
     * Set only in getDetail's success path; it keeps its default of 0, the read-only case, until a
     * response is parsed.
     */
    private int personType;//0:无  1：班组长   2:带班人
    /**
     * Holds the id part of the server's status field, extracted with SplitUtil.getIdBy1. It stays
     * null until a detail response is parsed.
     */
    private String status;//状态
    /**
     * True when the screen was opened with a uuid. It is written into each new check entry as
     * isscan "Y" or "N".
     */
    private boolean isScan;
    /**
     * Taken from the detail's issafeperson flag and written into each new check entry as issafe
     * "Y" or "N".
     */
    private boolean isSafePerson;

    /**
     * Each starter method puts only one of these two extras, and getDetail sends whichever one is
     * present, preferring the number.
     */
    private static final String KEY_WORK_POINT_NO = "key_work_point_no";
    private static final String KEY_UUID = "key_uuid";

    /**
     * Ids and names copied from the detail response, so they can be passed as extras to the
     * security check screen and the violation entry screen; they stay null until a detail loads.
     */
    private String workgroupno;
    private String workgroup;
    private String workteamno;
    private String workteam;
    private String belongpackageno;
    private String belongpackage;
    private String dutymanagerno;
    private String dutymanager;

    /**
     * Starts the screen for a result by work point number. The caller gets RESULT_OK once any
     * operation here succeeds, because operateWorkPoint sets it before reloading or finishing.
     */
    public static void goMyActivityByNo(Activity context, int requestCode, String workPointNo) {
        Intent intent = new Intent(context, WorkPointDetailActivity.class);
        intent.putExtra(KEY_WORK_POINT_NO, workPointNo);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen for a result by uuid. Because uuid is then non-empty, onCreate sets
     * isScan, and check entries added on this screen record isscan "Y".
     */
    public static void goMyActivityByUUID(Activity context, int requestCode, String uuid) {
        Intent intent = new Intent(context, WorkPointDetailActivity.class);
        intent.putExtra(KEY_UUID, uuid);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Order matters here. The extras must be read before getDetail builds its request. bind must
     * come before initView and initEvent, which use the bound fields. getDetail must run last,
     * because its callback calls refreshUI, which needs the adapters created in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workpoint_detail);

        workPointNo = getIntent().getStringExtra(KEY_WORK_POINT_NO);
        uuid = getIntent().getStringExtra(KEY_UUID);
        // Example: goMyActivityByUUID with "abc" gives isScan true; goMyActivityByNo leaves the
        // uuid extra absent, so getStringExtra returns null, TextUtils.isEmpty is true and isScan
        // is false.
        isScan = !TextUtils.isEmpty(uuid);
        ButterKnife.bind(this);
        initView();
        initEvent();
        getDetail();
    }

    /**
     * Sets up the title and back button through mTitleView, the inherited reference that refreshUI
     * later uses for the right button. It also creates both adapters; neither is attached to
     * listView until a radio button becomes checked.
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("作业点详情");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        workerListAdapter = new WorkerListAdapter(this);
        // The adapter gets the request code so the photo picks it starts return under
        // REQUEST_SELECT_PHOTO, which onActivityResult hands back to it.
        checkListAdapter = new CheckListAdapter(this, REQUEST_SELECT_PHOTO);
    }

    /**
     * Installs the collapse toggle, the tab switch and the add action. The add action reads
     * personType and status, which are only meaningful after getDetail has parsed a response.
     */
    private void initEvent() {

        toggleLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block's current visibility is the only state: a visible block is hidden and
                // the label and arrow switch to the expand form, and the other way round.
                if (descLyt.getVisibility() == View.VISIBLE) {
                    descLyt.setVisibility(View.GONE);
                    toggleText.setText("更多信息");
                    toggleImage.setImageResource(R.drawable.taskdetail_down);
                } else {
                    descLyt.setVisibility(View.VISIBLE);
                    toggleText.setText("收起");
                    toggleImage.setImageResource(R.drawable.taskdetail_up);
                }
            }
        });

        // Switching tabs swaps the list adapter and then calls refreshUI, because addText and the
        // worker edit and delete flags depend on which tab is showing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.activity_workpoint_detail_radioLeft:
                        listView.setAdapter(workerListAdapter);
                        break;
                    case R.id.activity_workpoint_detail_radioRight:
                        listView.setAdapter(checkListAdapter);
                        break;
                }
                refreshUI();
            }
        });

        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first branch opens the person picker. It applies to role 1 in any status, or
                // to role 2 while status is "02" and the worker tab is showing. Example: role 2,
                // status "02", check tab showing makes the first test false, so control falls to
                // the check entry branch.
                if (personType == 1 || (status.equals("02") && personType == 2 && radioGroup.getCheckedRadioButtonId() == R.id.activity_workpoint_detail_radioLeft)) {
                    Intent intent = new Intent();
                    intent.setClass(WorkPointDetailActivity.this, PersonSelectActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("title", "请选择施工人员");
                    intent.putExtra("workpointno", workPointNo);
                    intent.putExtra("isFromCheckPerson", true);
                    // The chosen people come back under REQUEST_SELECT_WORKER and are merged into
                    // the worker list in onActivityResult; nothing reaches the server until an
                    // operation posts the list.
                    startActivityForResult(intent, REQUEST_SELECT_WORKER);
                } else if (personType == 2 && (checkListAdapter.beanList.size() <= 0 || !checkListAdapter.beanList.get(checkListAdapter.beanList.size() - 1).isCanEdit())) {
                    // Hidden at once so a second entry cannot be started; refreshUI shows addText
                    // again only while the last entry is not editable.
                    addText.setVisibility(View.GONE);
                    CheckBean bean = new CheckBean();
                    bean.setCanEdit(true);
                    // The checker is the logged-in user, and the check time is stamped with the
                    // current time using the formath24 formatter.
                    bean.setCheckerno(App.ctx.getUserId_2());
                    bean.setChecker(App.ctx.getUserNam());
                    bean.setIsscan(isScan ? "Y" : "N");
                    bean.setIssafe(isSafePerson ? "Y" : "N");
                    bean.setChecktime(DateFormatUtil.formath24.format(new Date()));
                    checkListAdapter.beanList.add(bean);
                    checkListAdapter.notifyDataSetChanged();
                    // Switches to the check tab so the new entry is visible; post defers
                    // fullScroll until the list has laid out the added row, so the scroll reaches
                    // the new bottom.
                    radioGroup.check(R.id.activity_workpoint_detail_radioRight);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the work point by number if one is known, otherwise by uuid, and on success rewrites
     * every field, both lists, the role and the phone listeners, then calls refreshUI. It is
     * called from onCreate, after the start and end operations, and after a sign-in, so each
     * reload replaces any unsaved local edits.
     */
    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        if (!TextUtils.isEmpty(workPointNo)) {
            params.addBodyParameter("workpointno", workPointNo);
        } else {
            params.addBodyParameter("uuid", uuid);
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkPointDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    final JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // On a non-success result it shows the server's msg, or a generic failure text
                    // when msg is empty, and leaves the screen as it was.
                    if (!"success".equals(jsonObject.optString("result"))) {
                        if (TextUtils.isEmpty(jsonObject.optString("msg")))
                            Utils.toast("请求失败");
                        else
                            Utils.toast(jsonObject.optString("msg"));
                        return;
                    }

                    // After this, later requests use the server's workpointno even if the screen
                    // was opened by uuid, and showQRCode uses the server's uuid.
                    workPointNo = jsonObject.optString("workpointno");
                    uuid = jsonObject.optString("uuid");
                    projectText.setText(jsonObject.optString("projectcstname"));
                    isSafePerson = "Y".equalsIgnoreCase(jsonObject.optString("issafeperson"));
                    // The raw status field carries both an id and a name; SplitUtil splits it, the
                    // id drives refreshUI and the addText rules, and the name is what the user
                    // sees.
                    status = SplitUtil.getIdBy1(jsonObject.optString("status"));
                    statusText.setText(SplitUtil.getNameBy1(jsonObject.optString("status")));
                    infoPointIdText.setText(jsonObject.optString("infopointid"));
                    // Only "Y", in any case, shows yes; any other value, including a missing key
                    // (for which optString gives ""), shows no.
                    isRiskText.setText("Y".equalsIgnoreCase(jsonObject.optString("isrisk"))?"是":"否");
                    contentText.setText(jsonObject.optString("workcontent"));
                    String fromNo = jsonObject.optString("from");
                    // Example: from "01" shows the work point label and hides the task id row;
                    // "02" or an empty value shows the daily report label and the task id.
                    boolean fromWorkPoint = "01".equals(fromNo);
                    fromText.setText(fromWorkPoint?"作业点":"施工日报");
                    partText.setText(jsonObject.optString("workpart"));
                    planWorkTxt.setText(jsonObject.optString("planquantity"));
                    unitTxt.setText(jsonObject.optString("unit"));
                    String taskId = jsonObject.optString("taskid");
                    if (fromWorkPoint) {
                        taskIdLyt.setVisibility(View.GONE);
                    } else {
                        taskIdLyt.setVisibility(View.VISIBLE);
                        taskIdText.setText(taskId);
                    }
                    // These texts also act as state: refreshUI's actions treat an empty
                    // realStartTimeText as not started and an empty realEndTimeText as not ended.
                    // So what the server sends for these fields decides what start, end, submit
                    // and publish allow.
                    planStartTimeText.setText(DateUtil.getDateSubstring(jsonObject.optString("planstarttime"), 16));
                    realStartTimeText.setText(DateUtil.getDateSubstring(jsonObject.optString("realstarttime"), 16));
                    realEndTimeText.setText(DateUtil.getDateSubstring(jsonObject.optString("realendtime"), 16));
                    // The team, group and duty manager ids and names are kept in fields only for
                    // the extras that refreshUI passes to the security check and violation entry
                    // screens.
                    workteamno=jsonObject.optString("workteamno");
                    teamText.setText(workteam = jsonObject.optString("workteam"));
                    workgroupno=jsonObject.optString("workgroupno");
                    groupText.setText(workgroup = jsonObject.optString("workgroup"));
                    numText.setText(jsonObject.optString("workernum"));
                    // Each contact line joins a name and a phone with a full-width space; the dial
                    // listeners below read the phone fields separately, so the joined text is only
                    // for display.
                    captainText.setText(jsonObject.optString("workcaptain") + "　" + jsonObject.optString("workcaptainphone"));
                    groupManagerText.setText(jsonObject.optString("groupmanager") + "　" + jsonObject.optString("groupmanagerphone"));
                    dutymanagerno=jsonObject.optString("dutymanagerno");
                    dutymanager=jsonObject.optString("dutymanager");
                    dutyManagerText.setText(dutymanager + "　" + jsonObject.optString("dutymanagerphone"));
                    pzText.setText(jsonObject.optString("sidemanager") + "　" + jsonObject.optString("sidemanagerphone"));
                    yzzyText.setText(jsonObject.optString("ownermanager") + "　" + jsonObject.optString("ownermanagerphone"));
                    yzaqText.setText(jsonObject.optString("ownersafemanager") + "　" + jsonObject.optString("ownersafemanagerphone"));
                    belongpackageno=jsonObject.optString("belongpackageno");
                    belongText.setText(belongpackage=jsonObject.optString("belongpackage"));
                    riskText.setText(jsonObject.optString("risk"));
                    safeControlPointText.setText(jsonObject.optString("safecontrolpoint"));

                    realNumberTxt.setText(jsonObject.optString("realworkernumbers"));

                    // The worker and check lists are replaced wholesale from the response,
                    // dropping any workers or check entries that were added locally and not yet
                    // sent.
                    List<WorkerBean> workerBeans = JSON.parseArray(jsonObject.optString("workerarray"), WorkerBean.class);
                    List<CheckBean> checkBeans = JSON.parseArray(jsonObject.optString("checkarray"), CheckBean.class);
                    workerListAdapter.setData(workerBeans);
                    checkListAdapter.setData(checkBeans);

                    // Roles are tested in order and the first match wins. The group manager gets
                    // role 1 and the worker tab. The duty manager gets role 2 and the check tab,
                    // as does a user whose project number equals workgroupno while status is "01".
                    // Everyone else gets role 0. Example: a user who is both group manager and
                    // duty manager gets role 1.
                    if (App.ctx.getUserId_2().equals(jsonObject.optString("groupmanagerno"))) {
                        personType = 1;
                        radioGroup.check(R.id.activity_workpoint_detail_radioLeft);
                        addText.setText("+ 添加施工人员");
                    } else if (App.ctx.getUserId_2().equals(jsonObject.optString("dutymanagerno"))||(App.ctx.getProjectcstno().equals(workgroupno)&&status.equals("01"))) {
                        personType = 2;
                        radioGroup.check(R.id.activity_workpoint_detail_radioRight);
                        addText.setText("+ 添加巡检信息");
                    } else {
                        personType = 0;
                        radioGroup.check(R.id.activity_workpoint_detail_radioLeft);
                    }

                    // jsonObject is final so these listeners can read it after the callback
                    // returns. Each phone icon opens the dialer pre-filled with its number and
                    // does nothing when the number is empty; ACTION_DIAL does not place the call.
                    captainPhoneImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phone = jsonObject.optString("workcaptainphone");
                            if (!TextUtils.isEmpty(phone)) {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                startActivity(dialIntent);
                            }
                        }
                    });
                    groupManagerPhoneImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phone = jsonObject.optString("groupmanagerphone");
                            if (!TextUtils.isEmpty(phone)) {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                startActivity(dialIntent);
                            }
                        }
                    });
                    dutyManagerPhoneImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phone = jsonObject.optString("dutymanagerphone");
                            if (!TextUtils.isEmpty(phone)) {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                startActivity(dialIntent);
                            }
                        }
                    });
                    pzPhoneImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phone = jsonObject.optString("sidemanagerphone");
                            if (!TextUtils.isEmpty(phone)) {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                startActivity(dialIntent);
                            }
                        }
                    });
                    yzzyPhoneImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phone = jsonObject.optString("ownermanagerphone");
                            if (!TextUtils.isEmpty(phone)) {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                startActivity(dialIntent);
                            }
                        }
                    });
                    yzaqPhoneImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phone = jsonObject.optString("ownersafemanagerphone");
                            if (!TextUtils.isEmpty(phone)) {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                startActivity(dialIntent);
                            }
                        }
                    });
                    // Runs last so the role, status and lists set above are all in place; check()
                    // above may already have triggered refreshUI through the tab listener, and
                    // this call covers the case where the selection did not change.
                    refreshUI();
                } catch (Exception e) {
                    // A parse failure part-way leaves the fields set so far and skips the rest,
                    // including refreshUI.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure only a toast is shown; the fields keep whatever an earlier
                // load put there.
                Utils.toast("网络请求失败");
            }
        });
    }

    /**
     * Rebuilds the title right button, addText and the worker list's edit and delete flags from
     * personType, status and the selected tab. It runs after each detail load and each tab change,
     * and each run replaces the right button's click listener.
     */
    public void refreshUI() {
        if (personType == 1) {
            // The status id is mapped to 0 through 5. Any other value leaves -1, no case below
            // matches, and the button and addText keep whatever an earlier call set.
            int type = -1;
            switch (this.status) {
                case "00":
                    type = 0;
                    break;
                case "01":
                    type = 1;
                    break;
                case "02":
                    type = 2;
                    break;
                case "03":
                    type = 3;
                    break;
                case "04":
                    type = 4;
                    break;
                case "05":
                    type = 5;
                    break;
            }
            switch (type) {
                // Status "00" for role 1 offers the start action. It refuses when a real start
                // time is shown or when no workers have been added; otherwise it sends operation 0
                // with the current worker list.
                case 0:
                    mTitleView.getRightBtn().setVisibility(View.VISIBLE);
                    mTitleView.getRightBtn().setText("作业开始");
                    mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(realStartTimeText.getText().toString())) {
                                Utils.toast("作业已经开始");
                                return;
                            } else if (workerListAdapter.beanList.size() == 0) {
                                Utils.toast("请添加施工人员");
                            } else {
                                operateWorkPoint(0, workPointNo, workerListAdapter.beanList);
                            }
                        }
                    });
                    workerListAdapter.setCanEdit(true);
                    workerListAdapter.setCanDelete(true);
                    // Adding workers is offered only while the worker tab is showing.
                    addText.setVisibility(radioGroup.getCheckedRadioButtonId() == R.id.activity_workpoint_detail_radioLeft ? View.VISIBLE : View.GONE);
                    break;
                // Status "01" for role 1 offers a menu whose positions 0, 1 and 2 mean end work,
                // submit for review and QR code. End needs a start time, no end time, and worker
                // data that passes checkWorkerData. Submit needs both times and the same worker
                // check.
                case 1:
                    mTitleView.getRightBtn().setVisibility(View.VISIBLE);
                    mTitleView.getRightBtn().setText("操作");
                    mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            BottomPopupWindow popupWindow = new BottomPopupWindow();
                            popupWindow.showPopupWindow(WorkPointDetailActivity.this, titleView,
                                    null, Arrays.asList("作业结束", "提交审核", "二维码"),
                                    new BottomPopupItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            if (position == 0) {
                                                //2:作业结束
                                                if (TextUtils.isEmpty(realStartTimeText.getText().toString())) {
                                                    Utils.toast("作业还未开始");
                                                } else {
                                                    if (!TextUtils.isEmpty(realEndTimeText.getText().toString())) {
                                                        Utils.toast("作业已经结束");
                                                        return;
                                                    }
                                                    if (checkWorkerData()) {
                                                        operateWorkPoint(2, workPointNo, workerListAdapter.beanList);
                                                    }
                                                }
                                            } else if (position == 1) {
                                                //3:提交审核
                                                if (TextUtils.isEmpty(realStartTimeText.getText().toString())) {
                                                    Utils.toast("作业还未开始");
                                                } else if (TextUtils.isEmpty(realEndTimeText.getText().toString())) {
                                                    Utils.toast("请先进行作业结束操作");
                                                } else {
                                                    if (checkWorkerData()) {
                                                        operateWorkPoint(3, workPointNo, workerListAdapter.beanList);
                                                    }
                                                }
                                            } else {
                                                showQRCode();
                                            }
                                        }
                                    });


                        }
                    });
                    workerListAdapter.setCanEdit(true);
                    // Work hours stay editable on either tab, but deleting and adding workers are
                    // allowed only on the worker tab.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.activity_workpoint_detail_radioLeft) {
                        workerListAdapter.setCanDelete(true);
                        addText.setVisibility(View.VISIBLE);
                    } else {
                        workerListAdapter.setCanDelete(false);
                        addText.setVisibility(View.GONE);
                    }
                    break;
                // Statuses "02", "04" and "05" are read-only for role 1: no action button, no
                // adding, and no editing of workers.
                case 2:
                    mTitleView.getRightBtn().setVisibility(View.INVISIBLE);
                    workerListAdapter.setCanEdit(false);
                    workerListAdapter.setCanDelete(false);
                    addText.setVisibility(View.GONE);
                    break;
                // Status "03" for role 1 offers only submit, sent as operation 6 after
                // checkWorkerData, and the QR code. Hours stay editable, but workers cannot be
                // removed or added.
                case 3:
                    mTitleView.getRightBtn().setVisibility(View.VISIBLE);
                    mTitleView.getRightBtn().setText("操作");
                    mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomPopupWindow popupWindow = new BottomPopupWindow();
                            popupWindow.showPopupWindow(WorkPointDetailActivity.this, titleView,
                                    null, Arrays.asList("提交审核", "二维码"),
                                    new BottomPopupItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            if (position == 0) {
                                                //6:班组长提交审核
                                                if (checkWorkerData()) {
                                                    operateWorkPoint(6, workPointNo, workerListAdapter.beanList);
                                                }
                                            } else if (position == 1) {
                                                showQRCode();
                                            }
                                        }
                                    });
                        }
                    });
                    workerListAdapter.setCanEdit(true);
                    workerListAdapter.setCanDelete(false);
                    addText.setVisibility(View.GONE);
                    break;
                case 4:
                    mTitleView.getRightBtn().setVisibility(View.INVISIBLE);
                    workerListAdapter.setCanEdit(false);
                    workerListAdapter.setCanDelete(false);
                    addText.setVisibility(View.GONE);
                    break;
                case 5:
                    mTitleView.getRightBtn().setVisibility(View.INVISIBLE);
                    workerListAdapter.setCanEdit(false);
                    workerListAdapter.setCanDelete(false);
                    addText.setVisibility(View.GONE);
                    break;
            }
        } else if (personType == 2) {
            // Role 2 starts with worker editing off in every status; only status "02" on the
            // worker tab turns it back on below.
            workerListAdapter.setCanDelete(false);
            workerListAdapter.setCanEdit(false);
            int type = -1;
            switch (this.status) {
                case "00":
                    type = 0;
                    break;
                case "01":
                    type = 1;
                    break;
                case "02":
                    type = 2;
                    break;
                case "03":
                    type = 3;
                    break;
                case "04":
                    type = 4;
                    break;
                case "05":
                    type = 5;
                    break;
            }
            switch (type) {
                // Status "00" gives role 2 no actions.
                case 0:
                    mTitleView.getRightBtn().setVisibility(View.INVISIBLE);
                    addText.setVisibility(View.GONE);
                    break;
                // Status "01" for role 2 offers submit check, security check entry and violation
                // entry. The security check screen is started with request code 0, which matches
                // neither case in onActivityResult, so its result does not refresh this screen.
                case 1:
                    mTitleView.getRightBtn().setVisibility(View.VISIBLE);
                    mTitleView.getRightBtn().setText("操作");
                    mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomPopupWindow popupWindow = new BottomPopupWindow();
                            popupWindow.showPopupWindow(WorkPointDetailActivity.this, titleView,
                                    null, Arrays.asList("提交巡检", "安全检查录入", "人员违章录入"),
                                    new BottomPopupItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            if (position == 0) {
                                                //提交巡检
                                                signWorkPoint();
                                            } else if (position == 1) {
                                                //安全检查录入
                                                Intent intent=new Intent(WorkPointDetailActivity.this,SecurityInfoActivity.class);
                                                intent.putExtra("secure_entry","local_add");
                                                intent.putExtra("workteamno",workteamno);
                                                intent.putExtra("workteam",workteam);
                                                intent.putExtra("workgroupno",workgroupno);
                                                intent.putExtra("workgroup",workgroup);
                                                intent.putExtra("dutymanagerno",dutymanagerno);
                                                intent.putExtra("dutymanager",dutymanager);
                                                startActivityForResult(intent,0);
                                            } else if (position == 2) {
                                                //人员违章录入
                                                Intent intent = new Intent(WorkPointDetailActivity.this, IllegalNewActivity.class);
                                                intent.putExtra("workteamno", workteamno);
                                                intent.putExtra("workteam", workteam);
                                                intent.putExtra("workgroupno", workgroupno);
                                                intent.putExtra("workgroup", workgroup);
                                                intent.putExtra("belongpackageno",belongpackageno);
                                                intent.putExtra("belongpackage",belongpackage);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                        }
                    });
                    // The add text appears only on the check tab and only when no editable entry
                    // is pending. Example: if the last check bean reports isCanEdit true, addText
                    // stays hidden until that entry is submitted.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.activity_workpoint_detail_radioRight&&(checkListAdapter.beanList.size() == 0 || !checkListAdapter.beanList.get(checkListAdapter.beanList.size() - 1).isCanEdit())) {
                        addText.setVisibility(View.VISIBLE);
                    } else {
                        addText.setVisibility(View.GONE);
                    }
                    break;
                // Status "02" for role 2 puts confirm hours (operation 4) and roll back hours
                // (operation 5) ahead of the same three items, which shifts submit check, security
                // check entry and violation entry to positions 2, 3 and 4.
                case 2:
                    mTitleView.getRightBtn().setVisibility(View.VISIBLE);
                    mTitleView.getRightBtn().setText("操作");
                    mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomPopupWindow popupWindow = new BottomPopupWindow();
                            popupWindow.showPopupWindow(WorkPointDetailActivity.this, titleView,
                                    null, Arrays.asList("工时确认", "工时回退", "提交巡检", "安全检查录入", "人员违章录入"),
                                    new BottomPopupItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            if (position == 0) {
                                                // Unlike role 1's submit actions, neither hour
                                                // operation runs checkWorkerData first; the list is
                                                // sent as it is.
                                                operateWorkPoint(4, workPointNo, workerListAdapter.beanList);
                                            } else if (position == 1) {
                                                operateWorkPoint(5, workPointNo, workerListAdapter.beanList);
                                            } else if (position == 2) {
                                                //提交巡检
                                                signWorkPoint();
                                            } else if (position == 3) {
                                                //安全检查录入
                                                Intent intent=new Intent(WorkPointDetailActivity.this,SecurityInfoActivity.class);
                                                intent.putExtra("secure_entry","local_add");
                                                intent.putExtra("workteamno",workteamno);
                                                intent.putExtra("workteam",workteam);
                                                intent.putExtra("workgroupno",workgroupno);
                                                intent.putExtra("workgroup",workgroup);
                                                intent.putExtra("dutymanagerno",dutymanagerno);
                                                intent.putExtra("dutymanager",dutymanager);
                                                startActivityForResult(intent,0);
                                            } else if (position == 4) {
                                                //人员违章录入
                                                Intent intent = new Intent(WorkPointDetailActivity.this, IllegalNewActivity.class);
                                                intent.putExtra("workteamno", workteamno);
                                                intent.putExtra("workteam", workteam);
                                                intent.putExtra("workgroupno", workgroupno);
                                                intent.putExtra("workgroup", workgroup);
                                                intent.putExtra("belongpackageno",belongpackageno);
                                                intent.putExtra("belongpackage",belongpackage);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                        }
                    });
                    // The label is reset on each call because in this status role 2 can add either
                    // kind of row. The worker tab also turns edit and delete back on, which
                    // matches the "02" branch of the addText listener.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.activity_workpoint_detail_radioRight&&(checkListAdapter.beanList.size() == 0 || !checkListAdapter.beanList.get(checkListAdapter.beanList.size() - 1).isCanEdit())) {
                        addText.setText("+ 添加巡检信息");
                        addText.setVisibility(View.VISIBLE);
                    } else if (radioGroup.getCheckedRadioButtonId() == R.id.activity_workpoint_detail_radioLeft) {
                        addText.setText("+ 添加施工人员");
                        addText.setVisibility(View.VISIBLE);
                        workerListAdapter.setCanEdit(true);
                        workerListAdapter.setCanDelete(true);
                    } else {
                        addText.setVisibility(View.GONE);
                    }
                    break;
                // Status "03" for role 2 offers the same three actions as status "01", without the
                // hour operations.
                case 3:
                    mTitleView.getRightBtn().setVisibility(View.VISIBLE);
                    mTitleView.getRightBtn().setText("操作");
                    mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomPopupWindow popupWindow = new BottomPopupWindow();
                            popupWindow.showPopupWindow(WorkPointDetailActivity.this, titleView,
                                    null, Arrays.asList("提交巡检", "安全检查录入", "人员违章录入"),
                                    new BottomPopupItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            if (position == 0) {
                                                //提交巡检
                                                signWorkPoint();
                                            } else if (position == 1) {
                                                //安全检查录入
                                                Intent intent=new Intent(WorkPointDetailActivity.this,SecurityInfoActivity.class);
                                                intent.putExtra("secure_entry","local_add");
                                                intent.putExtra("workteamno",workteamno);
                                                intent.putExtra("workteam",workteam);
                                                intent.putExtra("workgroupno",workgroupno);
                                                intent.putExtra("workgroup",workgroup);
                                                intent.putExtra("dutymanagerno",dutymanagerno);
                                                intent.putExtra("dutymanager",dutymanager);
                                                startActivityForResult(intent,0);
                                            } else if (position == 2) {
                                                //人员违章录入
                                                Intent intent = new Intent(WorkPointDetailActivity.this, IllegalNewActivity.class);
                                                intent.putExtra("workteamno", workteamno);
                                                intent.putExtra("workteam", workteam);
                                                intent.putExtra("workgroupno", workgroupno);
                                                intent.putExtra("workgroup", workgroup);
                                                intent.putExtra("belongpackageno",belongpackageno);
                                                intent.putExtra("belongpackage",belongpackage);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                        }
                    });
                    if (radioGroup.getCheckedRadioButtonId() == R.id.activity_workpoint_detail_radioRight&&(checkListAdapter.beanList.size() == 0 || !checkListAdapter.beanList.get(checkListAdapter.beanList.size() - 1).isCanEdit())) {
                        addText.setVisibility(View.VISIBLE);
                    } else {
                        addText.setVisibility(View.GONE);
                    }
                    break;
                // Status "04" for role 2 offers publish, sent as operation 1 with no worker list,
                // and only when a real start time is shown.
                case 4:
                    mTitleView.getRightBtn().setVisibility(View.VISIBLE);
                    mTitleView.getRightBtn().setText("发布");
                    mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(realStartTimeText.getText().toString())) {
                                operateWorkPoint(1, workPointNo, null);
                            } else {
                                Utils.toast("作业还未开始");
                            }
                        }
                    });
                    addText.setVisibility(View.GONE);
                    break;
                // Status "05" gives role 2 no actions.
                case 5:
                    mTitleView.getRightBtn().setVisibility(View.INVISIBLE);
                    addText.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Role 0 is fully read-only: no action button, no adding and no worker editing.
            mTitleView.getRightBtn().setVisibility(View.INVISIBLE);
            addText.setVisibility(View.GONE);
            workerListAdapter.setCanDelete(false);
            workerListAdapter.setCanEdit(false);
        }
    }

    /**
     * Returns true only if there is at least one worker and every worker has non-empty work hours.
     * It stops at the first worker without hours and names that worker in the toast. Example: two
     * workers whose second has hours "" give one toast naming the second worker and a false
     * result.
     */
    private boolean checkWorkerData() {
        if (workerListAdapter.getCount() == 0) {
            Utils.toast("请添加施工人员");
            return false;
        } else {
            for (WorkerBean workerBean : workerListAdapter.beanList) {
                if (TextUtils.isEmpty(workerBean.getWorkhours())) {
                    Utils.toast("请填写" + workerBean.getWorkername() + "的作业工时");
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * type selects the server operation, as the comments in the switch below list, from 0 (start)
     * to 6 (group leader submit). The worker list is sent as a JSON string only when non-null, and
     * only publish (operation 1) passes null. The progress dialog is closed in both callbacks
     * before anything else.
     */
    private void operateWorkPoint(final int type, String workpointno, List<WorkerBean> workerarray) {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("workpointno", workpointno);
        if (workerarray != null) {
            params.addBodyParameter("workerarray", JSON.toJSONString(workerarray));
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("operateWorkPoint"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("success".equalsIgnoreCase(jsonObject.optString("result"))) {
                        String msg = jsonObject.optString("msg");
                        if (msg.length() > 0) {
                            // A success shows the server's msg, or a default success text when msg
                            // is empty, and then the type-specific toast below as well.
                            Utils.toast(msg);
                        } else
                            Utils.toast("操作成功");
                        // RESULT_OK is set before reloading or finishing, so the caller sees OK
                        // even if the user later leaves with the back button.
                        setResult(Activity.RESULT_OK);
                        switch (type) {
                            case 0:
                                //作业开始
                                Utils.toast("作业开始成功");
                                // Start and end work keep the screen open and reload it, which
                                // refreshes the real times and status that refreshUI reads. Every
                                // other operation closes the screen.
                                getDetail();
                                break;
                            case 1:
                                //作业发布
                                Utils.toast("作业发布成功");
                                finish();
                                break;
                            case 2:
                                //作业结束
                                Utils.toast("作业结束成功");
                                getDetail();
                                break;
                            case 3:
                                //提交审核
                                Utils.toast("提交审核成功");
                                finish();
                                break;
                            case 4:
                                //工时确认
                                Utils.toast("工时确认成功");
                                finish();
                                break;
                            case 5:
                                //工时回退
                                Utils.toast("工时回退成功");
                                finish();
                                break;
                            case 6:
                                //班组长提交审核
                                Utils.toast("提交审核成功");
                                finish();
                                break;
                        }
                    } else {
                        // A non-success result only shows the server's msg; the screen is left
                        // unchanged.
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

    //签到：检查数据

    private void signWorkPoint() {
        // Submits only the last check entry, and only while it is editable, meaning the one added
        // locally through addText. It sends that entry's check time, issafe and isscan. On success
        // it uploads any attachments in the adapter's editFileList under the returned pkvalue;
        // with none, it clears the list and reloads.
        if (checkListAdapter.beanList.size() == 0 || !checkListAdapter.beanList.get(checkListAdapter.beanList.size() - 1).isCanEdit()) {
            Utils.toast("请添加巡检签到信息");
        } else {
            final CheckBean bean = checkListAdapter.beanList.get(checkListAdapter.beanList.size() - 1);
            showProgressDialog("");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("workpointno", workPointNo);
            params.addBodyParameter("checktime", bean.getChecktime());
            params.addBodyParameter("issafe", bean.getIssafe());
            params.addBodyParameter("isscan", bean.getIsscan());
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("signWorkPoint"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if ("success".equalsIgnoreCase(jsonObject.optString("result"))) {
                            if (checkListAdapter.editFileList != null && checkListAdapter.editFileList.size() > 0) {
                                // The sign-in is already stored once this branch runs, so
                                // uploadFiles reports success and reloads even if the user gives
                                // up on the upload.
                                uploadFiles(jsonObject.optString("pkvalue"));
                            } else {
                                Utils.toast("签到成功");
                                checkListAdapter.editFileList.clear();
                                getDetail();
                            }
                        } else {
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
     * Builds a File for each attachment path in editFileList and uploads them together for the
     * record identified by pkvalue. Success clears the list and reloads. A server-side or network
     * failure offers retry with the same pkvalue, or cancel, which still reports the sign-in as
     * done, clears the attachments and reloads.
     */
    private void uploadFiles(final String pkvalue) {
        showProgressDialog("正在上传文件...");
        List<File> list = new ArrayList<>();
        for (AttachEntity fileBean : checkListAdapter.editFileList) {
            list.add(new File(fileBean.getFilepath()));
        }
        UploadDownloadUtil.uploadAttach_normal("SGZYXXDWHLIN",
                pkvalue, list, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (jsonObject.optString("result").equals("success")) {
                                Utils.toast("签到成功");
                                checkListAdapter.editFileList.clear();
                                getDetail();
                            } else {
                                // On a server-side failure the dialog is dismissed again here,
                                // after closeProgressDialog, before the retry prompt is shown.
                                progressDialog.dismiss();
                                new AlertDialog.Builder(WorkPointDetailActivity.this)
                                        .setMessage("上传失败，继续上传？")
                                        .setPositiveButton("上传", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                uploadFiles(pkvalue);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Utils.toast("签到成功");
                                                checkListAdapter.editFileList.clear();
                                                getDetail();
                                            }
                                        }).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        new AlertDialog.Builder(WorkPointDetailActivity.this)
                                .setMessage("上传失败，继续上传？")
                                .setPositiveButton("上传", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        uploadFiles(pkvalue);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Utils.toast("签到成功");
                                        checkListAdapter.editFileList.clear();
                                        getDetail();
                                    }
                                }).show();
                    }

                });
    }

    /**
     * 二维码
     */
    public void showQRCode() {
        // Does nothing without a uuid. Otherwise it shows a popup sized to the full display over
        // the title view, which a tap on its layout dismisses. The QR image of the uuid is drawn
        // at 800 by 800 on a background thread into a cache file, then decoded and shown on the UI
        // thread.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.shareunifypopwindow, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable and setFocusable lets the popup
        // close on an outside touch or the back key.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        pop.setWidth(displayMetrics.widthPixels);
        pop.setHeight(displayMetrics.heightPixels);
        pop.showAtLocation(titleView, Gravity.NO_GRAVITY, 0, 0);

        final ImageView sharepop_img = (ImageView) view.findViewById(R.id.sharepop_img);
        final RelativeLayout sharepop_layout = (RelativeLayout) view.findViewById(R.id.sharepop_layout);
        sharepop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        // The file name is fixed, so each call overwrites the image from the previous one in the
        // cache directory.
        final String filePath = PathUtils.getAvailableCacheDir(this) + File.separator + "workpoint_uuid.jpg";
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = QRCodeUtil.createQRImage(uuid, 800, 800, null, filePath);
                // If generation fails, nothing is posted and the popup stays open with an empty
                // image.
                if (success) {
                    WorkPointDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sharepop_img.setImageBitmap(BitmapFactory.decodeFile(filePath));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Only RESULT_OK results are handled. Photo results go back to the check adapter, which
     * requested them. Picked people are turned into WorkerBeans that carry only a number and a
     * name, so their hours are empty until filled in, and checkWorkerData blocks end and submit
     * until then.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_SELECT_PHOTO:
                    checkListAdapter.onActivityResult(requestCode, resultCode, data);
                    break;
                case REQUEST_SELECT_WORKER:
                    // With no data intent, nothing is added.
                    if (data!=null) {
                        List<SortUser> tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                        for (SortUser sortUser:tempUsers) {
                            WorkerBean workerBean = new WorkerBean();
                            workerBean.setWorkerno(sortUser.userid);
                            workerBean.setWorkername(sortUser.name);
                            // A person is skipped when beanList.contains already finds an equal
                            // bean, so duplicates are filtered only as far as WorkerBean's equals
                            // compares the fields set here.
                            if (!workerListAdapter.beanList.contains(workerBean))
                                workerListAdapter.beanList.add(workerBean);
                        }
                        // One notify after the loop redraws the list once for the whole batch; the
                        // new workers stay local until an operation posts the list.
                        workerListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    }
}
