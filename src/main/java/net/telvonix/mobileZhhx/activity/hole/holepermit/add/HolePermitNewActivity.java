/*
 * Shows one hole work permit as a list whose header holds the permit form and whose rows are child
 * risk/action entries, and is used both to create a permit and to move an existing one on. Form
 * state lives in one HolePermitDetail that pickers, text watchers and server replies write into;
 * setDetailData then copies that state back into the views, so each change to the detail must be
 * followed by that call to appear on screen. With no list item in the intent the form starts empty
 * in state "00"; with one, the detail is fetched and WorkFlowUtil supplies the workflow commands.
 * Saving validates with checkData, posts the permit, uploads hole images, then opens the workflow
 * command choice; in states "02" and "03" a command first sends partial updates and images and
 * then jumps to approval.
 */
package net.telvonix.mobileZhhx.activity.hole.holepermit.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.approval.WorkFlowUtil;
import net.telvonix.mobileZhhx.activity.common.SelectTeamActivity;
import net.telvonix.mobileZhhx.activity.hole.holecheck.HoleIdSelectActivity;
import net.telvonix.mobileZhhx.activity.hole.holeinfo.HoleInfoBean;
import net.telvonix.mobileZhhx.activity.hole.holepermit.list.HolePermitActivity;
import net.telvonix.mobileZhhx.activity.hole.holepermit.list.HolePermitBean;
import net.telvonix.mobileZhhx.activity.hole.holepermit.list.HolePermitListUpdateEvent;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.entity.ProEntity;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.entity.TeamBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ActionRequestUtil;
import net.telvonix.mobileZhhx.util.ActionUtil.FieldOptionBean;
import net.telvonix.mobileZhhx.util.ActionUtil.NameValueBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ParseCallback;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SimpleTextWatcher;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.DateTimeChooseView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.image.ImageLayout;
import net.telvonix.mobileZhhx.view.popwindow.AbstractSpinerAdapter;
import net.telvonix.mobileZhhx.view.popwindow.SpinerPopWindow;
import net.telvonix.mobileZhhx.workflow.OperationCmd;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建孔洞作业许可
 */
public class HolePermitNewActivity extends BaseActivity {
    /**
     * Row adapter for the child entries, bound to holePermitDetail.leafs; setDetailData rebinds it
     * because a fetched detail replaces that list object.
     */
    private PermitChildAdapter adapter;

    private ListView listView;
    private TextView text_projectcstname;
    private TextView text_state;
    private TextView text_licenceid;
    private TextView text_holeid;
    private TextView text_projectno;
    private TextView text_opentypeno;
    private TextView text_set;
    private TextView text_factory;
    private TextView text_level;
    private TextView text_roomno;
    private TextView text_holeprotectiontype;
    private TextView text_holetype;
    private TextView text_holelevel;
    private TextView text_hole_protect_measure;
    private TextView text_dropheight;
    private TextView text_holesize;
    private TextView text_holestatus;
    private TextView text_managername;
    private TextView text_managerteamname;
    private TextView text_checkperiod;
    private TextView text_nextcheckdate;
    private TextView text_applyunitno;
    private TextView text_workunitno;
    private TextView text_chargeno;
    private TextView text_monitorno;
    private TextView text_workerno;
    private TextView text_openreson;
    private TextView text_planopentime;
    private TextView text_planrecovertime;
    private TextView text_actualopemtime;
    private TextView text_actualrecovertime;
    private TextView text_checkconclusionno;
    private TextView text_checksituation;
    private TextView text_remark;
    /**
     * Attachment layout for acceptance images; hidden in state "00" and editable only in states
     * "02" and "03".
     */
    private ImageLayout imageLayout;
    /**
     * Layout for current-state hole images; its pending paths are uploaded after save, and it
     * becomes read-only once the state is not "00".
     */
    private ImageLayout holeRealImage;
    /**
     * One drop-down window shared by both option pickers; showPop swaps in the listener and the
     * names before each show.
     */
    private SpinerPopWindow spinerPopWindow;

    private Button scanAdd;
    private Button childAdd;

    /**
     * Request codes for results handled in onActivityResult; every result is also forwarded to
     * both image layouts, so these must stay distinct from each other and from the static codes
     * below.
     */
    private final int REQUEST_HOLE_ID = 1;
    private final int REQUEST_APPLY_UNIT = 2;
    private final int REQUEST_WORK_UNIT = 3;
    private final int REQUEST_PERSON_CHARGE = 4;
    private final int REQUEST_PERSON_MONITOR = 5;
    private final int REQUEST_PERSON_WORKER = 6;

    /**
     * Permit row passed in by the caller; null means a new permit.
     */
    private HolePermitBean listItem;
    /**
     * Holds the whole form state; getDetail replaces it with a new object, so code must not keep a
     * reference to the old instance.
     */
    private HolePermitDetail holePermitDetail = new HolePermitDetail();
    /**
     * Choices for the open type and the acceptance conclusion; they stay empty until
     * getFieldOption returns, so the pickers show no entries before then.
     */
    private ArrayList<NameValueBean> opentypes = new ArrayList<>();
    private ArrayList<NameValueBean> checkconclusions = new ArrayList<>();

    /**
     * Key of an existing permit from the list item; null for a new permit until save turns it into
     * an empty string.
     */
    private String permitNo;//许可编号
    /**
     * Workflow state code from the part before '|' in the list item's state; it defaults to "00"
     * for a new permit and decides which fields initViewControl unlocks and which submit path
     * runs.
     */
    private String stateNo = "00";//状态
    /**
     * When true, the scan button loads a fixed hole number instead of starting the scanner, and
     * successful saves and updates show an extra toast.
     */
    public static boolean DEBUG = false;
    private static final String KEY_LIST_ITEM = "listItem";
    /**
     * Image request codes 9 and 10 are handed to the two image layouts; 7 and 8 come back to
     * onActivityResult.
     */
    private static final int REQUEST_SCAN = 7;
    private static final int REQUEST_TEAM_APPLY = 8;
    private static final int REQUEST_IMAGE = 9;
    private static final int REQUEST_HOLE_IMAGE = 10;
    private List<AttachEntity> holeImageList = new ArrayList<>();
    /**
     * User id of the hole's manager, taken from managername; checkData lets only this user submit
     * the permit.
     */
    private String managerId;
    /**
     * Workflow helper for an existing permit, created in getCommand after the detail arrives; the
     * approval jump reads its entities.
     */
    WorkFlowUtil util = null;

    /**
     * Starts this screen for a result; pass a null listItem to create a new permit, or a list row
     * to open an existing one.
     */
    public static void goMyActivity(Activity activity, int requestcode, HolePermitBean listItem) {
        Intent intent = new Intent(activity, HolePermitNewActivity.class);
        intent.putExtra(KEY_LIST_ITEM, listItem);
        activity.startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_permit_new);
        // Views must exist before initData, because initData may call setDetailData and
        // initViewControl straight away.
        initView();
        initData();
    }

    /**
     * Sets up the title bar, the list with its header form and the two bottom buttons; it runs
     * before initData because initData writes into these views.
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("新建孔洞作业许可");
        mTitleView.showBackButton();
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        // For a new permit the title's right button submits through save; initViewControl and
        // getCommand may replace this handler later.
        mTitleView.setRefreshButtonText("提交");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                save();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new PermitChildAdapter(this);
        // Binds the starting child list; for a new permit initData adds the first row to this same
        // list.
        adapter.setData(holePermitDetail.leafs);
        listView.setAdapter(adapter);
        // Inflates the permit form as the list header and wires its listeners.
        initListHeadView();

        // Built once here and reused by both option pickers.
        spinerPopWindow = new SpinerPopWindow(this);
        scanAdd = (Button) findViewById(R.id.activity_hole_permit_new_scanBtn);
        scanAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DEBUG path loads hole info by number; otherwise the scanner's result comes
                // back under REQUEST_SCAN and is looked up by hole id.
                if (DEBUG){
                    getInfoBtHoleId("1821","");
                }else {
                    Intent intent = new Intent();
                    intent.setClass(HolePermitNewActivity.this, CaptureActivity.class);
                    intent.putExtra("from_activity", "");
                    startActivityForResult(intent, REQUEST_SCAN);
                }
            }
        });
        childAdd = (Button) findViewById(R.id.activity_hole_permit_add_childBtn);
        childAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a blank risk/action row and scrolls to it. adapter.getCount counts only
                // rows, and the header shifts list positions by one, so with 2 rows position 2 is
                // the last row.
                holePermitDetail.leafs.add(new PermitChild());
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount());
            }
        });
    }

    /**
     * Inflates the header form, looks up every field inside it rather than in the activity layout,
     * and prepares both image layouts.
     */
    private void initListHeadView() {
        // Inflated without a parent so the list can give the header its own layout params.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_hole_permit_new_head, null);
        listView.addHeaderView(view);
        text_projectcstname = (TextView) view.findViewById(R.id.text_projectcstname);
        text_state = (TextView) view.findViewById(R.id.text_state);
        text_licenceid = (TextView) view.findViewById(R.id.text_licenceid);
        text_holeid = (TextView) view.findViewById(R.id.text_holeid);
        text_projectno = (TextView) view.findViewById(R.id.text_projectno);
        text_opentypeno = (TextView) view.findViewById(R.id.text_opentypeno);
        text_set = (TextView) view.findViewById(R.id.text_set);
        text_factory = (TextView) view.findViewById(R.id.text_factory);
        text_level = (TextView) view.findViewById(R.id.text_level);
        text_roomno = (TextView) view.findViewById(R.id.text_roomno);
        text_holeprotectiontype = (TextView) view.findViewById(R.id.text_holeprotectiontype);
        text_holetype = (TextView) view.findViewById(R.id.text_holetype);
        text_holelevel = (TextView) view.findViewById(R.id.text_holelevel);
        text_hole_protect_measure = (TextView) view.findViewById(R.id.text_hole_protect_measure);
        text_dropheight = (TextView) view.findViewById(R.id.text_dropheight);
        text_holesize = (TextView) view.findViewById(R.id.text_holesize);
        text_holestatus = (TextView) view.findViewById(R.id.text_holestatus);
        text_managername = (TextView) view.findViewById(R.id.text_managername);
        text_managerteamname = (TextView) view.findViewById(R.id.text_managerteamname);
        text_checkperiod = (TextView) view.findViewById(R.id.text_checkperiod);
        text_nextcheckdate = (TextView) view.findViewById(R.id.text_nextcheckdate);
        text_applyunitno = (TextView) view.findViewById(R.id.text_applyunitno);
        text_workunitno = (TextView) view.findViewById(R.id.text_workunitno);
        text_chargeno = (TextView) view.findViewById(R.id.text_chargeno);
        text_monitorno = (TextView) view.findViewById(R.id.text_monitorno);
        text_workerno = (TextView) view.findViewById(R.id.text_workerno);
        text_openreson = (TextView) view.findViewById(R.id.text_openreson);
        text_planopentime = (TextView) view.findViewById(R.id.text_planopentime);
        text_planrecovertime = (TextView) view.findViewById(R.id.text_planrecovertime);
        text_actualopemtime = (TextView) view.findViewById(R.id.text_actualopemtime);
        text_actualrecovertime = (TextView) view.findViewById(R.id.text_actualrecovertime);
        text_checkconclusionno = (TextView) view.findViewById(R.id.text_checkconclusionno);
        text_checksituation = (TextView) view.findViewById(R.id.text_checksituation);
        text_remark = (TextView) view.findViewById(R.id.text_remark);
        imageLayout = (ImageLayout) view.findViewById(R.id.imageLayout);
        holeRealImage = (ImageLayout) view.findViewById(R.id.hole_real_image);
        // Each image layout gets its own request code for its picks; onActivityResult forwards
        // every result to both layouts.
        imageLayout.init(this);
        holeRealImage.init(this);
        imageLayout.setImageTitleStyle("孔洞提交验收", 14);
        holeRealImage.setImageTitleStyle("孔洞现状", 14);
        imageLayout.setIntentValue(REQUEST_IMAGE);
        holeRealImage.setIntentValue(REQUEST_HOLE_IMAGE);
        // Listeners are wired only after every header view has been found.
        initEvent();
    }

    /**
     * Wires each editable header field to the detail: picked values arrive through
     * onActivityResult or a callback, typed values through text watchers.
     */
    private void initEvent() {
        text_holeid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a hole from a list returns a HoleInfoBean under REQUEST_HOLE_ID.
                HoleIdSelectActivity.goMyActivity(HolePermitNewActivity.this,REQUEST_HOLE_ID);
            }
        });
        text_opentypeno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice writes both the code and the label into the detail; save sends the
                // code and setDetailData shows the label.
                showPop(v, opentypes, new AbstractSpinerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        NameValueBean nameValueBean = opentypes.get(pos);
                        holePermitDetail.opentypeno = nameValueBean.value;
                        holePermitDetail.opentypename = nameValueBean.name;
                        setDetailData();
                    }
                });
            }
        });
        // The apply unit is chosen with the team picker and comes back under REQUEST_TEAM_APPLY as
        // a TeamBean.
        text_applyunitno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title", "选择申请作业单位");
                intent.setClass(HolePermitNewActivity.this, SelectTeamActivity.class);
                startActivityForResult(intent, REQUEST_TEAM_APPLY);
            }
        });

        // The work team also comes back as a TeamBean, under REQUEST_WORK_UNIT.
        text_workunitno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(HolePermitNewActivity.this, SelectTeamActivity.class);
                intent.putExtra("title", "选择作业班组");
                startActivityForResult(intent, REQUEST_WORK_UNIT);
            }
        });
        // All three person pickers start the same selector with type 1; only the request code
        // tells the results apart.
        text_chargeno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HolePermitNewActivity.this, PersonSelectActivity.class);
                i.putExtra("type", 1);
                startActivityForResult(i, REQUEST_PERSON_CHARGE);
            }
        });
        text_monitorno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HolePermitNewActivity.this, PersonSelectActivity.class);
                i.putExtra("type", 1);
                startActivityForResult(i, REQUEST_PERSON_MONITOR);
            }
        });
        text_workerno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HolePermitNewActivity.this, PersonSelectActivity.class);
                i.putExtra("type", 1);
                startActivityForResult(i, REQUEST_PERSON_WORKER);
            }
        });
        // Typed text is copied into the detail on each change; setDetailData writing these views
        // also fires the watchers, which write back the same values.
        text_openreson.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                holePermitDetail.openreson = s.toString();
            }
        });
        text_planopentime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pickDate fills the text view and the callback then copies its text into the
                // detail; checkData and getCommand compare the stored text as strings.
                DateTimeChooseView.getInstance().pickDate(HolePermitNewActivity.this, text_planopentime, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holePermitDetail.planopentime = text_planopentime.getText().toString();
                    }
                });
            }
        });
        text_planrecovertime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeChooseView.getInstance().pickDate(HolePermitNewActivity.this, text_planrecovertime, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holePermitDetail.planrecovertime = text_planrecovertime.getText().toString();
                    }
                });
            }
        });
        text_actualopemtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeChooseView.getInstance().pickDate(HolePermitNewActivity.this, text_actualopemtime, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holePermitDetail.actualopemtime = text_actualopemtime.getText().toString();
                    }
                });
            }
        });
        text_actualrecovertime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeChooseView.getInstance().pickDate(HolePermitNewActivity.this, text_actualrecovertime, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holePermitDetail.actualrecovertime = text_actualrecovertime.getText().toString();
                    }
                });
            }
        });
        // The acceptance conclusion uses the same shared drop-down as the open type, with its own
        // list.
        text_checkconclusionno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(v, checkconclusions, new AbstractSpinerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        NameValueBean nameValueBean = checkconclusions.get(pos);
                        holePermitDetail.checkconclusionno = nameValueBean.value;
                        holePermitDetail.checkconclusionname = nameValueBean.name;
                        setDetailData();
                    }
                });
            }
        });
        text_checksituation.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                holePermitDetail.checksituation = s.toString();
            }
        });

        text_remark.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                holePermitDetail.remark = s.toString();
            }
        });
    }

    /**
     * Chooses between a new and an existing permit; for an existing one the view locks are set
     * before the detail arrives, and setDetailData fills the values in later.
     */
    private void initData() {
        listItem = (HolePermitBean) getIntent().getSerializableExtra(KEY_LIST_ITEM);
        if (listItem==null){
            // A new permit starts with the session's project name, a blank state and licence, and
            // one empty child row.
            holePermitDetail.projectcstname = App.ctx.getProjectcstname();
            holePermitDetail.state = "";
            holePermitDetail.licenceid = "";
            holePermitDetail.leafs.add(new PermitChild());
            setDetailData();
        }else {
            permitNo = listItem.getHolelicenceno();
            // The list item's state has the form "code|label"; the code becomes stateNo and
            // getDetail later shows the label. For example "02|X" gives stateNo "02" and shows
            // "X".
            stateNo = listItem.getState().split("\\|")[0];
            getDetail();
        }
        // Runs in both cases, so the locks for the current state are in place before any detail is
        // shown.
        initViewControl();
        // Option lists load alongside the detail request; neither waits for the other.
        getFieldOption();
    }

    /**
     * Workflow keys from a successful save; showPop() hands them to WorkFlowUtil.
     */
    private String pkValue;
    private String pgmId;
    private String tblNam;
    /**
     * Loads the full permit by permitNo and replaces holePermitDetail with the parsed reply; a
     * parse error is only printed and leaves the form as it was.
     */
    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("holelicenceno",permitNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHoleLicenceListDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Replacing the object drops any edits made before the reply arrives.
                    holePermitDetail = JSON.parseObject(responseInfo.result, HolePermitDetail.class);
                    if (listItem!=null){
                        // The state from the server reply is replaced by the label part of the
                        // list item's state.
                        holePermitDetail.state = listItem.getState().split("\\|")[1];
                    }
                    managerId = SplitUtil.getIdBy1(holePermitDetail.managername);
                    setDetailData();
                    getCommand();
                } catch (Exception e) {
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
     * Copies every detail field into the header views and rebinds the child rows and both image
     * lists; call it after any change to holePermitDetail so the screen matches what save will
     * send.
     */
    private void setDetailData() {
        text_projectcstname.setText(holePermitDetail.projectcstname);
        text_state.setText(holePermitDetail.state);
        text_licenceid.setText(holePermitDetail.licenceid);
        text_holeid.setText(holePermitDetail.holeid);
        text_projectno.setText(holePermitDetail.projectname);
        text_opentypeno.setText(holePermitDetail.opentypename);
        text_set.setText(holePermitDetail.set);
        text_factory.setText(holePermitDetail.factory);
        text_level.setText(holePermitDetail.level);
        text_roomno.setText(holePermitDetail.roomno);
        text_holeprotectiontype.setText(holePermitDetail.holeprotectiontype);
        text_holetype.setText(holePermitDetail.holetype);
        text_holelevel.setText(holePermitDetail.holelevel);
        text_hole_protect_measure.setText(holePermitDetail.protectmeasurename);
        text_dropheight.setText(holePermitDetail.dropheight);
        text_holesize.setText(holePermitDetail.holesize);
        text_holestatus.setText(holePermitDetail.holestatus);
        // managerId is refreshed on each redraw, so choosing a new hole, which changes
        // managername, also changes who may submit.
        managerId = SplitUtil.getIdBy1(holePermitDetail.managername);
        // Only the name part of managername is shown; the id part goes to managerId above.
        text_managername.setText(SplitUtil.getNameBy1(holePermitDetail.managername));
        text_managerteamname.setText(holePermitDetail.managerteamname);
        text_checkperiod.setText(holePermitDetail.checkperiod);
        text_nextcheckdate.setText(holePermitDetail.nextcheckdate);
        // The next check date row is hidden when empty; setHoleInfo clears the date, so choosing a
        // hole hides the row.
        text_nextcheckdate.setVisibility(TextUtils.isEmpty(holePermitDetail.nextcheckdate)?View.GONE:View.VISIBLE);
        text_applyunitno.setText(holePermitDetail.applyunitname);
        text_workunitno.setText(holePermitDetail.workunitname);
        text_chargeno.setText(holePermitDetail.chargename);
        text_monitorno.setText(holePermitDetail.monitorname);
        text_workerno.setText(holePermitDetail.workername);
        text_openreson.setText(holePermitDetail.openreson);
        text_planopentime.setText(holePermitDetail.planopentime);
        text_planrecovertime.setText(holePermitDetail.planrecovertime);
        text_actualopemtime.setText(holePermitDetail.actualopemtime);
        text_actualrecovertime.setText(holePermitDetail.actualrecovertime);
        text_checkconclusionno.setText(holePermitDetail.checkconclusionname);
        text_checksituation.setText(holePermitDetail.checksituation);
        text_remark.setText(holePermitDetail.remark);

        // Rebinding is needed because getDetail replaces the detail and with it the leafs list.
        adapter.setData(holePermitDetail.leafs);
        adapter.notifyDataSetChanged();
        imageLayout.setDocs(holePermitDetail.attachments);
        holeRealImage.setDocs(holePermitDetail.holeattacthments);
    }

    /**
     * Locks fields by state. "00" keeps the application fields editable and hides the info block,
     * actual times, acceptance fields and acceptance images. Any other state locks the application
     * fields, child rows, bottom tools and hole images, then leaves only the actual open time
     * editable in "02", only the recovery time and acceptance fields in "03", and nothing in other
     * states.
     */
    private void initViewControl() {
        if ("00".equals(stateNo)){
            findViewById(R.id.list_info).setVisibility(View.GONE);
            setTextUnable(text_actualopemtime);
            setTextUnable(text_actualrecovertime);
            setTextUnable(text_checkconclusionno);
            setTextUnable(text_checksituation);
            imageLayout.setVisibility(View.GONE);
        }else {
            mTitleView.setTitle("孔洞作业许可详情");
            mTitleView.setRefreshButtonText("提交");
            // This submit handler holds only until getCommand clears it after the detail loads and
            // hands control to WorkFlowUtil.
            mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                @Override
                public void onClick(View titlebutton) {
                    save();
                }
            });
            holeRealImage.setEditable(false);
            setTextUnable(text_holeid);
            setTextUnable(text_opentypeno);
            setTextUnable(text_applyunitno);
            setTextUnable(text_workunitno);
            setTextUnable(text_chargeno);
            setTextUnable(text_monitorno);
            setTextUnable(text_workerno);
            setTextUnable(text_openreson);
            setTextUnable(text_planopentime);
            setTextUnable(text_planrecovertime);
            setTextUnable(text_remark);
            adapter.setEditable(false);
            // Hides the scan and add-row buttons, since hole and child rows are fixed once the
            // permit is past "00".
            findViewById(R.id.bottom_tool).setVisibility(View.GONE);
            if ("02".equals(stateNo)){
                setTextUnable(text_actualrecovertime);
                setTextUnable(text_checkconclusionno);
                setTextUnable(text_checksituation);
                imageLayout.setEditable(true);
            }else if ("03".equals(stateNo)){
                setTextUnable(text_actualopemtime);
                imageLayout.setEditable(true);
            }else {
                setTextUnable(text_actualopemtime);
                setTextUnable(text_actualrecovertime);
                setTextUnable(text_checkconclusionno);
                setTextUnable(text_checksituation);
                imageLayout.setEditable(false);
            }
        }
    }

    /**
     * Makes a field read-only in both behaviour and look: not clickable, no trailing icon, no
     * hint.
     */
    private void setTextUnable(TextView textView){
        textView.setEnabled(false);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textView.setHint(null);
    }

    /**
     * Copies a chosen hole into the detail; callers run setDetailData afterwards. The protection
     * type, hole type and hole level keep only the part after '|', so "A|B" becomes "B"; a value
     * without '|' throws ArrayIndexOutOfBoundsException here.
     */
    private void setHoleInfo(HoleInfoBean holeInfoBean,boolean isScan){
        holePermitDetail.holeid = holeInfoBean.getHoleinfoid();
        holePermitDetail.holeidno = holeInfoBean.getHoleinfono();
        holePermitDetail.projectno = holeInfoBean.getProjectno();
        holePermitDetail.projectname = holeInfoBean.getProjectname();
        holePermitDetail.set = holeInfoBean.getSet();
        holePermitDetail.factory = holeInfoBean.getFactory();
        holePermitDetail.level = holeInfoBean.getLevel();
        holePermitDetail.protectmeasurename = holeInfoBean.getProtectmeasurename();
        holePermitDetail.protectmeasureno = holeInfoBean.getProtectmeasureno();
        holePermitDetail.roomno = holeInfoBean.getRoomno();
        holePermitDetail.holeprotectiontype = holeInfoBean.getHoleprotectiontype().split("\\|")[1];
        holePermitDetail.holetype = holeInfoBean.getHoletype().split("\\|")[1];
        holePermitDetail.holelevel = holeInfoBean.getHolelevel().split("\\|")[1];
        holePermitDetail.holesize = holeInfoBean.getHolesize();
        holePermitDetail.dropheight = holeInfoBean.getDropheight();
        // Scan replies carry the hole state in holestatus and list picks carry it in status, so
        // the source field depends on how the hole was chosen.
        if (isScan){
            holePermitDetail.holestatus = SplitUtil.getNameBy1(holeInfoBean.getHolestatus());
        }else {
            holePermitDetail.holestatus = SplitUtil.getNameBy1(holeInfoBean.getStatus());
        }
        holePermitDetail.managername = holeInfoBean.getManagername();
        holePermitDetail.managerteamname = holeInfoBean.getManagerteamname();
        holePermitDetail.checkperiod = holeInfoBean.getCheckperiod();
        // The next check date is cleared for a newly chosen hole, which also hides its row.
        holePermitDetail.nextcheckdate = "";
    }

    /**
     * Requests two option lists in one call; fields[0] and fields[1] follow the order of the name
     * pairs, open types first and acceptance conclusions second. On error both lists stay as they
     * were.
     */
    private void getFieldOption() {
        ActionRequestUtil.getFieldOption(new String[]{"SGKDZYXKMST", "SGKDZYXKMST"}, new String[]{"KQ_TYP", "YSJL_FLG"}
                , new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception e, FieldOptionBean fieldOptionBean) {
                        if (e == null) {
                            opentypes = fieldOptionBean.fields[0];
                            checkconclusions = fieldOptionBean.fields[1];
                        }
                    }
                });
    }

    /**
     * Fills the shared drop-down with the names of the given choices; the listener receives a
     * position that indexes that same list.
     */
    private void showPop(View v, ArrayList<NameValueBean> types, AbstractSpinerAdapter.IOnItemSelectListener listener) {
        spinerPopWindow.setItemListener(listener);
        List<String> name = new ArrayList<>();
        for (NameValueBean nameValueBean : types) {
            name.add(nameValueBean.name);
        }
        spinerPopWindow.refreshData(name, 0);
        spinerPopWindow.showAsDropDown(v);
    }

    /**
     * Runs only for a saved permit: removes the plain submit button and lets WorkFlowUtil show the
     * workflow commands. In states "02" and "03" a command first checks and sends the fields that
     * state edits, then uploads acceptance images, and only the callback jumps to approval.
     */
    private void getCommand() {
        if (!"00".equals(stateNo)){
            mTitleView.setRefreshButtonText(null);
            mTitleView.setRefreshButtonClickListener(null);
            String clazz = HolePermitActivity.class.getName();
            util = new WorkFlowUtil(this, text_actualopemtime, holePermitDetail.pgmId, holePermitDetail.tblNam, holePermitDetail.pkValue,
                    holePermitDetail.toDoListNo, clazz, "", mTitleView) {
                @Override
                public boolean onCmdClick(OperationCmd cmd, final int index) {
                    // The "02" and "03" branches return true without calling the parent handler,
                    // leaving the jump to the callback; a failed check shows a toast and jumps
                    // nowhere.
                    boolean justJump = true;
                    // Runs after updateAreaData and the image upload finish, and jumps to approval
                    // with the chosen command's index.
                    SimpleCallBack callBack = new SimpleCallBack() {
                        @Override
                        public void done(Object o, Exception e) {
                            util.jumpToApprovalActivity(util.entities, index);
                        }
                    };
                    if ("02".equals(stateNo)){
                        if (TextUtils.isEmpty(holePermitDetail.actualopemtime)){
                            Utils.toast("请选择实际开启时间");
                        }else {
                            // In "02" at least one pending acceptance image is required.
                            if (imageLayout.getImagePaths().size()==0){
                                Utils.toast("孔洞提交验收图片不能为空");
                            }else {
                                updateAreaData(new String[]{"actualopemtime"},new String[]{holePermitDetail.actualopemtime},callBack);
                            }
                        }
                    }else if ("03".equals(stateNo)){
                        // In "03" the recovery time, conclusion and situation must all be set
                        // before the update is sent.
                        if (TextUtils.isEmpty(holePermitDetail.actualrecovertime)){
                            Utils.toast("请选择实际恢复时间");
                        }else if (holePermitDetail.actualrecovertime.compareTo(holePermitDetail.actualopemtime)<=0){
                            Utils.toast("实际恢复时间应大于实际开启时间");
                        }else {
                            if (TextUtils.isEmpty(holePermitDetail.checkconclusionno)){
                                Utils.toast("请选择验收结论");
                            }else if (TextUtils.isEmpty(holePermitDetail.checksituation)){
                                Utils.toast("请输入验收情况");
                            }else {
                                updateAreaData(new String[]{"actualrecovertime","checkconclusionno","checksituation"},
                                        new String[]{holePermitDetail.actualrecovertime,holePermitDetail.checkconclusionno,
                                                holePermitDetail.checksituation},callBack);
                            }
                        }
                    }else {
                        // Other states use WorkFlowUtil's own handling and result.
                        justJump = super.onCmdClick(cmd, index);
                    }
                    return justJump;
                }
            };
            // Shows the commands; onCmdClick above runs when one is picked.
            util.ShowCommandAndJump();
        }
    }

    /**
     * Sends only the listed fields for this permit as a JSON array of key/value objects, then
     * uploads acceptance images, then calls back. For the key "actualopemtime" with value v the
     * body holds updates=[{"key":"actualopemtime","value":"v"}].
     */
    private void updateAreaData(String[] keys, String[] values, SimpleCallBack callBack) {
        showProgressDialog("正在提交...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        JSONArray jsonArray = new JSONArray();
        // Keys and values are paired by index, so values must be at least as long as keys.
        for (int i = 0; i < keys.length; i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("key", keys[i]);
                jsonObject.put("value", values[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        // The permit key here is permitNo from the list item.
        params.addBodyParameter("pkValue", permitNo);
        params.addBodyParameter("updates", jsonArray.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("updateHoleLicence"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A reply whose result is not "true" shows the server message and stops, so no
                    // image upload and no approval jump happen. A reply that cannot be parsed
                    // stops in the same way.
                    if (!"true".equalsIgnoreCase(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("msg"));
                        return;
                    }
                    if (DEBUG){
                        Utils.toast("update success");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
                // Reached only when the reply parsed and its result was "true".
                uploadImage(callBack);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast("网络请求失败");
            }
        });
    }

    /**
     * Uploads pending acceptance images under permitNo and then calls back whether or not the
     * upload worked; a null result only adds a failure toast. With no pending images it calls back
     * at once.
     */
    private void uploadImage(final SimpleCallBack callBack) {
        if (imageLayout.getImagePaths().size() == 0) {
            callBack.done(null, null);
        } else {
            imageLayout.upLoadImage(App.ctx.getUserId_2(), permitNo, holePermitDetail.tblNam, new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    if (result == null) {
                        Utils.toast("上传图片失败");
                    }
                    callBack.done(null,null);
                }
            });
        }
    }

    /**
     * Looks up a hole by number or by id, sending only the non-empty one; a scan passes an id and
     * the DEBUG path passes a number.
     */
    private void getInfoBtHoleId(String holeno,String holeid) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        if(!TextUtils.isEmpty(holeno)){
            params.addBodyParameter("holeinfono",holeno);
        }
        if(!TextUtils.isEmpty(holeid)){
            params.addBodyParameter("holeinfoid",holeid);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHoleInfoDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Here the result must be exactly "true", while the save and update replies
                    // accept any letter case.
                    if ("true".equals(jsonObject.optString("result"))) {
                        HoleInfoBean holeInfoBean = JSON.parseObject(responseInfo.result,HoleInfoBean.class);
                        setHoleInfo(holeInfoBean,true);
                        setDetailData();
                    } else {
                        // A refused lookup shows the server message and leaves the form unchanged.
                        Utils.toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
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
     * Validates the form in a fixed order and shows a toast for the first problem. It returns null
     * on any failure, or the child rows as a JSON array of risk/action objects when every check
     * passes; save sends nothing unless it gets a non-null string.
     */
    private String checkData(){
        String leafs = null;
        if (TextUtils.isEmpty(holePermitDetail.projectno)){
            Utils.toast("请选择工程项目");
        }else if (TextUtils.isEmpty(holePermitDetail.holeid)){
            Utils.toast("请选择孔洞编号");
        }else if (TextUtils.isEmpty(holePermitDetail.opentypeno)){
            Utils.toast("请选择开启类型");
        }else if (TextUtils.isEmpty(holePermitDetail.applyunitno)){
            Utils.toast("请选择申请作业单位");
        }else if (TextUtils.isEmpty(holePermitDetail.workunitno)){
            Utils.toast("请选择作业班组");
        }else if (TextUtils.isEmpty(holePermitDetail.chargeno)){
            Utils.toast("请选择作业负责人");
        }else if (TextUtils.isEmpty(holePermitDetail.monitorno)){
            Utils.toast("请选择作业监护人");
        }else if (TextUtils.isEmpty(holePermitDetail.workerno)){
            Utils.toast("请选择作业人员");
        }else if (TextUtils.isEmpty(holePermitDetail.openreson)){
            Utils.toast("请输入开启原因");
        }else if (TextUtils.isEmpty(holePermitDetail.planopentime)){
            Utils.toast("请选择计划开启时间");
        }else if (TextUtils.isEmpty(holePermitDetail.planrecovertime)){
            Utils.toast("请选择计划恢复时间");
        }else if (holePermitDetail.planrecovertime.compareTo(holePermitDetail.planopentime)<=0){
            Utils.toast("计划恢复时间应大于计划开启时间");
        }else {
            // State-specific checks follow; state "00" skips both of them.
            if ("02".equals(stateNo) && TextUtils.isEmpty(holePermitDetail.actualopemtime)){
                Utils.toast("请选择实际开启时间");
            }else {
                // The "03" branches return null directly because leafs would still be null anyway;
                // they only stop the checks that follow.
                if ("03".equals(stateNo)){
                    if (TextUtils.isEmpty(holePermitDetail.actualrecovertime)){
                        Utils.toast("请选择实际恢复时间");
                        return null;
                    }else if (holePermitDetail.actualrecovertime.compareTo(holePermitDetail.actualopemtime)<=0){
                        Utils.toast("实际恢复时间应大于实际开启时间");
                        return null;
                    }else {
                        if (TextUtils.isEmpty(holePermitDetail.checkconclusionno)){
                            Utils.toast("请选择验收结论");
                            return null;
                        }else if (TextUtils.isEmpty(holePermitDetail.checksituation)){
                            Utils.toast("请输入验收情况");
                            return null;
                        }
                    }
                }
                // Passes when new hole images are pending or the loaded permit already has some.
                if (holeRealImage.getImagePaths().size()==0 && holePermitDetail.holeattacthments.size()==0){
                    Utils.toast("孔洞现状不能为空");
                }else if (!App.ctx.getUserId_2().equals(managerId)){
                    Utils.toast("非管理责任人无法启动工作流");
                }else {
                    // Every child row is sent, including rows that were never filled in.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < holePermitDetail.leafs.size(); i++) {
                        PermitChild child = holePermitDetail.leafs.get(i);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("risk",child.risk);
                            jsonObject.put("action",child.action);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                    leafs = jsonArray.toString();
                }
            }
        }
        // Still null unless every check above passed.
        return leafs;
    }

    /**
     * Submits the whole permit. An empty pkValue marks a new permit; after a good reply the list
     * screen is told to refresh for a new permit, the workflow keys are kept, and hole images are
     * uploaded before the workflow command choice opens.
     */
    private void save() {
        String leafs = checkData();
        if (leafs==null){
            return;
        }
        showProgressDialog("正在提交...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // A new permit is sent with an empty key rather than a missing field.
        if (permitNo==null){
            permitNo = "";
        }
        params.addBodyParameter("pkValue",permitNo);
        params.addBodyParameter("projectno",holePermitDetail.projectno);
        params.addBodyParameter("holeid",holePermitDetail.holeid);
        params.addBodyParameter("opentypeno",holePermitDetail.opentypeno);
        params.addBodyParameter("applyunitno",holePermitDetail.applyunitno);
        params.addBodyParameter("workunitno",holePermitDetail.workunitno);
        params.addBodyParameter("chargeno",holePermitDetail.chargeno);
        params.addBodyParameter("monitorno",holePermitDetail.monitorno);
        params.addBodyParameter("workerno",holePermitDetail.workerno);
        params.addBodyParameter("openreson",holePermitDetail.openreson);
        params.addBodyParameter("planopentime",holePermitDetail.planopentime);
        params.addBodyParameter("planrecovertime",holePermitDetail.planrecovertime);
        params.addBodyParameter("actualopemtime",holePermitDetail.actualopemtime);
        params.addBodyParameter("actualrecovertime",holePermitDetail.actualrecovertime);
        params.addBodyParameter("checkconclusionno",holePermitDetail.checkconclusionno);
        params.addBodyParameter("checksituation",holePermitDetail.checksituation);
        params.addBodyParameter("remark",holePermitDetail.remark);
        // The child rows as built by checkData.
        params.addBodyParameter("leafs",leafs);
        params.addBodyParameter("protectmeasureno",holePermitDetail.protectmeasureno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveHoleLicence"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (!"true".equalsIgnoreCase(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("msg"));
                        return;
                    }
                    if (DEBUG){
                        Utils.toast("success");
                    }
                    // Only a new permit posts the list refresh event; permitNo stays empty
                    // afterwards, and the server's key is kept in pkValue.
                    if (TextUtils.isEmpty(permitNo)){
                        EventBus.getDefault().post(new HolePermitListUpdateEvent());
                    }
                    // These keys feed showPop() and the hole image upload; a missing key becomes
                    // an empty string through optString.
                    pgmId = jsonObject.optString("pgmId");
                    pkValue = jsonObject.optString("pkValue");
                    tblNam = jsonObject.optString("tblNam");
                    // Uploads the current-state hole images, then moves on to the workflow
                    // commands.
                    uploadImage(holeRealImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is reported as a failed submit.
                    Utils.toast("提交失败");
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
     * Opens the workflow command choice for the permit just saved, using the keys from the save
     * reply; this local helper is separate from the util field that getCommand sets up.
     */
    private void showPop() {
        String clazz = HolePermitActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, text_actualopemtime, pgmId, tblNam, pkValue, clazz, "");
        util.ShowCommandAndJump();
    }

    /**
     * Uploads pending hole images under the saved pkValue; with none pending it goes straight to
     * the workflow. A null or non-success result offers a retry dialog instead of moving on.
     */
    private void uploadImage(final ImageLayout imageLayout) {
        if (imageLayout.getImagePaths().size() == 0) {
            showPop();
        }else {
            showProgressDialog("正在上传附件");
            // The progress dialog is closed in the callback before the result is checked, so a
            // retry starts its own dialog.
            imageLayout.upLoadImage(App.ctx.getUserId_2(), pkValue, tblNam, new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    closeProgressDialog();
                    if (result == null) {
                        ImageUploadDialog(imageLayout);
                    } else if (result.contains("success")) {
                        Utils.toast("附件上传成功");
                        showPop();
                    } else {
                        ImageUploadDialog(imageLayout);
                    }
                }
            });
        }
    }

    /**
     * Asks whether to retry the upload; yes repeats the same upload, and no closes the dialog
     * without opening the workflow.
     */
    private void ImageUploadDialog(final ImageLayout imageLayout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传");
        builder.setNegativeButton("否", null);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadImage(imageLayout);
            }
        });
        builder.create().show();
    }

    /**
     * Both image layouts see every result before the form cases below, so their request codes must
     * not clash with the form's codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        imageLayout.onActivityResult(requestCode,resultCode,data);
        holeRealImage.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data change nothing.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case REQUEST_SCAN:
                    // The scanner returns a hole id, so the lookup is by id.
                    String scanHoleId = data.getStringExtra("result");
                    if(!TextUtils.isEmpty(scanHoleId)){
                        getInfoBtHoleId("",scanHoleId);
                    }
                    break;
                case REQUEST_HOLE_ID:
                    // A list pick maps the hole state from its status field.
                    HoleInfoBean holeInfoBean = (HoleInfoBean) data.getSerializableExtra("key_info_bean");
                    if (holeInfoBean != null) {
                        setHoleInfo(holeInfoBean,false);
                        setDetailData();
                    }
                    break;
                // Reads a ProEntity for the apply unit; the apply unit picker in initEvent
                // launches with REQUEST_TEAM_APPLY and is handled further down.
                case REQUEST_APPLY_UNIT:
                    ProEntity proEntity = (ProEntity) data.getSerializableExtra("PROENTITY");
                    holePermitDetail.applyunitno = proEntity.cst_no;
                    holePermitDetail.applyunitname = proEntity.cst_nam;
                    setDetailData();
                    break;
                case REQUEST_WORK_UNIT:
                    TeamBean teamBean = (TeamBean) data.getSerializableExtra("result_team");
                    if (teamBean != null) {
                        holePermitDetail.workunitno = teamBean.getTeamno();
                        holePermitDetail.workunitname = teamBean.getTeamname();
                        setDetailData();
                    }
                    break;
                case REQUEST_PERSON_CHARGE:
                    // Only the first chosen person is kept; an empty list leaves the current
                    // choice in place.
                    List<SortUser> tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                    if (tempUsers.size()>0) {
                        SortUser sortUser = tempUsers.get(0);
                        holePermitDetail.chargeno = sortUser.userid;
                        holePermitDetail.chargename = sortUser.name;
                        setDetailData();
                    }
                    break;
                case REQUEST_PERSON_MONITOR:
                    List<SortUser> monitores = (List<SortUser>) data.getSerializableExtra("persons");
                    if (monitores.size()>0) {
                        SortUser sortUser = monitores.get(0);
                        holePermitDetail.monitorno = sortUser.userid;
                        holePermitDetail.monitorname = sortUser.name;
                        setDetailData();
                    }
                    break;
                case REQUEST_PERSON_WORKER:
                    List<SortUser> workers = (List<SortUser>) data.getSerializableExtra("persons");
                    if (workers.size()>0) {
                        SortUser sortUser = workers.get(0);
                        holePermitDetail.workerno = sortUser.userid;
                        holePermitDetail.workername = sortUser.name;
                        setDetailData();
                    }
                    break;
                // The team picker's number and name become the apply unit's code and label.
                case REQUEST_TEAM_APPLY:
                    TeamBean teamBeans = (TeamBean) data.getSerializableExtra("result_team");
                    if (teamBeans != null) {
                        holePermitDetail.applyunitno = teamBeans.getTeamno();
                        holePermitDetail.applyunitname = teamBeans.getTeamname();
                        setDetailData();
                    }
                    break;
            }
        }
    }
}
