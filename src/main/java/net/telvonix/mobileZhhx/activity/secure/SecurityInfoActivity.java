/*
 * Drives the form for one safety-hazard record. It loads a SecurityEntity from the launching
 * intent, or builds a new one with defaults, and shows it in views that are editable or read-only
 * depending on the entry mode and wf_sta. Edits are written back through SecureDao. Picker results
 * arrive through onActivityResult, a spinner popup and a pick dialog, and all three branch on the
 * shared mode field. Workflow actions fetch command lists from the server as XML, hand the chosen
 * command to SubmitFlowActivity, upload pending photos or post a direct close. onCreate must call
 * initDB, initData, initSpinerPopup, initView and fillData in that order, because each step reads
 * what the earlier ones set up.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.quality.PhotoPickActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ImageReviewActivity;
import net.telvonix.mobileZhhx.dao.ProDao;
import net.telvonix.mobileZhhx.dao.ReferenceDao;
import net.telvonix.mobileZhhx.dao.SecureDao;
import net.telvonix.mobileZhhx.entity.AttachmentInfo;
import net.telvonix.mobileZhhx.entity.CommandEntity;
import net.telvonix.mobileZhhx.entity.ProEntity;
import net.telvonix.mobileZhhx.entity.ReferenceEntity;
import net.telvonix.mobileZhhx.entity.SecurityEntity;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.thread.ImageDownloadThread;
import net.telvonix.mobileZhhx.thread.ImageDownloader;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.NetFileUtil;
import net.telvonix.mobileZhhx.util.PhotoUtil;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.ScrollGridView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.pickdialog.PickDialog;
import net.telvonix.mobileZhhx.view.popwindow.AbstractSpinerAdapter;
import net.telvonix.mobileZhhx.view.popwindow.SpinerPopWindow;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Activity for creating, editing and advancing one hazard record; it is its own click listener and
 * its own text watcher for the main-project field.
 */
public class SecurityInfoActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private TextView proTextView;
    private TextView ztTextView, gcxmTextView;
    private TextView jizuTextView, changfTextView, biaogTextView;
    private TextView issueTypTextView;
    private TextView issueLvTextView, checkTypTextView;
    private TextView checkPerTextView;
    private TextView checkDtmTextView;
    private TextView deadLineTextView;
    private TextView dutyPartTextView, zrbzTextView, dutyPerTextView;
    private EditText descEditText, wayEditText;
    private EditText zgEditText;
    private EditText ysEditText;
    private EditText phoneEditText;
    private TextView zgDtmTextView;
    private TextView zgPerTextView;
    private TextView ysDtmTextView;
    private TextView ysPerTextView;
    private TextView yhidTextView, yhbzTextView;
    private ImageView photoPick, zgImageView;
    private FrameLayout zgFrameLayout, downloadLayout;
    private ScrollGridView zgGridView, photoGridView;

    private PickDialog pickDialog;
    private TextView expandTextView;
    /**
     * Record being edited. initData replaces it with the intent's copy, and every save, upload and
     * flow intent reads from it, so view text must be copied in by saveSecureInfo before those
     * calls.
     */
    private SecurityEntity entity = new SecurityEntity();
    private LinearLayout expandLayout;
    /**
     * Reference lists loaded in initData by type code. Spinner positions index straight into these
     * lists, so a popup must be filled from the same list in the same order it is read back.
     */
    private List<ReferenceEntity> jclxList = new ArrayList<ReferenceEntity>();
    private List<ReferenceEntity> yhjbList = new ArrayList<ReferenceEntity>();
    private List<ReferenceEntity> yhztList = new ArrayList<ReferenceEntity>();

    private String entry = "";
    /**
     * Tells the spinner, the pick dialog and processExtraData which field the next choice belongs
     * to. It holds a view id, R.drawable.list1 for the title-bar flow actions, or FLOW_BACK after
     * a back-node list is loaded; the starting -1 matches no branch.
     */
    private int mode = -1;
    private View dateView;
    private boolean isExpand;
    private int selectedIndex = -1;
    /**
     * commands holds the options last parsed into the pick dialog, in the same order as its rows.
     * cmdEntity keeps the command chosen from the first list, so it survives when parseBackCmds
     * clears commands for the back-node list.
     */
    private CommandEntity cmdEntity;
    private List<CommandEntity> commands = new ArrayList<CommandEntity>();

    /**
     * Request codes for startActivityForResult. Together with the literal codes 10 to 15 and 18
     * used below they are all distinct, and onActivityResult relies on that to route each result.
     */
    private static final int ZGR_ID = 3;
    private static final int ZRR_ID = 2;
    private static final int YSR_ID = 4;
    private static final int ZG_CHOOSE = 1;
    private static final int PHOTO_CHOOSE = 0;
    private static final int FLOW_START = 20;
    private static final int FLOW_COMMIT = 21;
    private static final int YHLX = 5;
    /**
     * A mode value, not a request code, so sharing the number 1 with ZG_CHOOSE does not collide;
     * it marks the pick dialog as showing back nodes.
     */
    private static final int FLOW_BACK = 1;

    private ReferenceDao referenceDao;
    private SecureDao secureDao;

    private SpinerPopWindow spinerPopWindow;

    /**
     * One adapter per photo grid: photoGridAdapter for hazard photos and zgGridAdapter for
     * rectification photos. The second exists only once initZgLayout has run.
     */
    private PhotoGridAdapter zgGridAdapter;
    private PhotoGridAdapter photoGridAdapter;

    /**
     * Photo limit per grid. Pickers are told max minus the current count, so with 3 photos shown
     * PhotoPickActivity may add 1, and the add icon hides when the count reaches 4.
     */
    private static final int max = 4;

    private ImageDownloader baseDownloader;
    private ImageDownloader zgDownloader;
    /**
     * Server document ids for photos already uploaded, split from doc_ids and zg_docs. The
     * download click handlers turn each id into one ImageDownloadThread.
     */
    private List<String> yhnoExistList = new ArrayList<String>();
    private List<String> zgnoExistList = new ArrayList<String>();
    /**
     * Tab index from the caller. It is passed to SubmitFlowActivity and returned with RESULT_OK
     * once a flow step is submitted.
     */
    private int index = 0;

    /**
     * Receives download results on the main looper, where adapters may be touched. Every message
     * closes the progress dialog, then what 0 goes to the hazard grid and what 1 to the
     * rectification grid. setInfos replaces what the grid showed, and a null or empty list leaves
     * it unchanged.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            closeProgressDialog();
            List<AttachmentInfo> infos = (List<AttachmentInfo>) msg.obj;
            if (msg.what == 0) {
                if (infos != null && infos.size() > 0) {
                    photoGridAdapter.setInfos(infos);
                }
            } else if (msg.what == 1) {
                if (infos != null && infos.size() > 0) {
                    zgGridAdapter.setInfos(infos);
                }
            }
        }

        ;
    };
    private ScrollView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_info);
        initDB();
        initData();
        initSpinerPopup();
        initView();
        fillData();
    }

    /**
     * The DAOs are created first because initData reads reference lists through referenceDao.
     */
    private void initDB() {
        referenceDao = new ReferenceDao(this);
        secureDao = new SecureDao(this);
    }

    /**
     * A missing SECURITYINFO extra means a new record: the current user becomes the inspector, and
     * duty unit, group and person come from the workteam and dutymanager extras. Reference lists
     * load before getCustomData because it picks defaults from them. Both downloaders are built
     * here because fillData and initZgLayout may start downloads at once.
     */
    private void initData() {
        index = getIntent().getIntExtra("tabIndex", 0);
        entry = getIntent().getStringExtra("secure_entry");
        entity = (SecurityEntity) getIntent().getSerializableExtra("SECURITYINFO");

        if (entity == null) {
            entity = new SecurityEntity();
            entity.jcr_nam = App.ctx.getUserNam();
            entity.jcr_id = App.ctx.getUserId_2();
            entity.zrdw_no = getIntent().getStringExtra("workteamno");
            entity.zrdw_dsc = getIntent().getStringExtra("workteam");
            entity.zrbz_no = getIntent().getStringExtra("workgroupno");
            entity.zrbz_nam = getIntent().getStringExtra("workgroup");
            entity.zrr_id = getIntent().getStringExtra("dutymanagerno");
            entity.zrr_nam = getIntent().getStringExtra("dutymanager");
        }

        System.out.println("receive id is " + entity.id);
        jclxList = referenceDao.getReferences("jclx");
        yhjbList = referenceDao.getReferences("yhjb");
        yhztList = referenceDao.getReferences("yhzt");

        getCustomData();

        baseDownloader = new ImageDownloader(this);
        // Request code 0 here and 1 on zgDownloader line up with the what values mHandler switches
        // on.
        baseDownloader.setRequestCode(0);
        baseDownloader.setThreadListener(new ImageDownloader.ThreadListener() {
            public void onFinished(android.os.Message msg) {
                mHandler.sendMessage(msg);
            }
        });

        zgDownloader = new ImageDownloader(this);
        zgDownloader.setRequestCode(1);
        zgDownloader.setThreadListener(new ImageDownloader.ThreadListener() {
            public void onFinished(android.os.Message msg) {
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 第一次创建隐患时，需要获取项目部相关默认数据信息
     */
    private void getCustomData() {
        if (!"on_todo".equals(entry)) {
            SharedPreferences sp = getSharedPreferences("UesrInfo", MODE_PRIVATE);
            String cst_no = sp.getString("cst_no", "");
            // The default project comes from ProDao, keyed by the cst_no saved in the UesrInfo
            // preferences, with an empty string when none was stored.
            ProEntity proEntity = new ProDao(this).getDefaultPro(cst_no);
            if(TextUtils.isEmpty(entity.cst_no)) {
            	entity.cst_no = proEntity.cst_no;
            	entity.cst_nam = proEntity.cst_nam;
            }

            if (TextUtils.isEmpty(entity.jclx_no) && jclxList.size() > 0) {
                ReferenceEntity refer = jclxList.get(0);
                entity.jclx_no = refer.key;
                entity.jclx_typ = refer.value;
            }

            // The default level is the first key containing D, else the first entry. For keys A,
            // B, C, D it picks D; for keys A, B it picks A.
            if (TextUtils.isEmpty(entity.yhjb_no) && yhjbList.size() > 0) {
                for (ReferenceEntity refer : yhjbList) {
                    if (refer.key != null && refer.key.contains("D")) {
                        entity.yhjb_no = refer.key;
                        entity.yhjb_typ = refer.value;
                        break;
                    }
                }
                if (TextUtils.isEmpty(entity.yhjb_no)) {
                    ReferenceEntity refer = yhjbList.get(0);
                    entity.yhjb_no = refer.key;
                    entity.yhjb_typ = refer.value;
                }
            }

            if (TextUtils.isEmpty(entity.iszt_flg) && yhztList.size() > 0) {
                ReferenceEntity refer = yhztList.get(0);
                entity.iszt_flg = refer.key;
                entity.iszt_nam = refer.value;
            }

            // The inspector's phone defaults to the phone value in the same preferences.
            if(TextUtils.isEmpty(entity.jcr_phone)) {
            	entity.jcr_phone = sp.getString("phone", "");
            }
        }
    }

    private void initView() {
        String title = "填写安全检查";
        initTitleView(title);
        RefreshListener listener = new RefreshListener();
        if ("on_todo".equals(entry) && !"01".equals(entity.wf_sta) && !"03".equals(entity.wf_sta)) {
            listener.setId(0);
            mTitleView.setRefreshButtonBackGround(0);
            mTitleView.setRefreshButtonText("启动流程");
            mTitleView.setRefreshButtonClickListener(listener);
        } else {
            listener.setId(1);
            mTitleView.setRefreshButtonBackGround(R.drawable.list1);
            mTitleView.setRefreshButtonClickListener(listener);
        }

        dateView = LayoutInflater.from(this).inflate(R.layout.wheel_layout, null);
        initControls();
    }

    /**
     * Binds the views and decides what may be edited. The rectification and acceptance sections
     * are inflated from ViewStubs only in the states listed below, so their fields stay null
     * otherwise, and later code must check before touching them.
     */
    private void initControls() {
        view = (ScrollView) findViewById(R.id.scrollview);
        yhidTextView = (TextView) findViewById(R.id.security_id);
        proTextView = (TextView) findViewById(R.id.security_pro);

        ztTextView = (TextView) findViewById(R.id.zt_type);
        gcxmTextView = (TextView) findViewById(R.id.gcxm);
        jizuTextView = (TextView) findViewById(R.id.jizu);
        changfTextView = (TextView) findViewById(R.id.changf);
        biaogTextView = (TextView) findViewById(R.id.biaogao);
        checkTypTextView = (TextView) findViewById(R.id.check_type);
        issueTypTextView = (TextView) findViewById(R.id.security_type);
        yhbzTextView = (TextView) findViewById(R.id.yhbz);
        issueLvTextView = (TextView) findViewById(R.id.security_level);
        descEditText = (EditText) findViewById(R.id.security_dsc);
        wayEditText = (EditText) findViewById(R.id.security_way);

        checkPerTextView = (TextView) findViewById(R.id.check_person);
        phoneEditText = (EditText) findViewById(R.id.contact_tel);
        checkDtmTextView = (TextView) findViewById(R.id.check_dtm);
        deadLineTextView = (TextView) findViewById(R.id.deadline_dtm);
        dutyPartTextView = (TextView) findViewById(R.id.onduty_depart);
        zrbzTextView = (TextView) findViewById(R.id.zrbz);
        dutyPerTextView = (TextView) findViewById(R.id.onduty_person);
        photoPick = (ImageView) findViewById(R.id.photo_pick);
        downloadLayout = (FrameLayout) findViewById(R.id.fuj_downlayout);

        expandLayout = (LinearLayout) findViewById(R.id.expand_layout);
        expandTextView = (TextView) findViewById(R.id.expand_txt);
        photoGridView = (ScrollGridView) findViewById(R.id.image_grid);
        photoGridView.setFocusable(false);

        // The adapter keeps photoPick so that removing a photo can show the add icon again.
        photoGridAdapter = new PhotoGridAdapter(photoPick);
        photoGridView.setAdapter(photoGridAdapter);

        RelativeLayout tempLayout = (RelativeLayout) findViewById(R.id.to_expand);
        tempLayout.setOnClickListener(this);

        Button scanBtn = (Button) findViewById(R.id.info_scan);
        scanBtn.setOnClickListener(this);

        initPickDialog();

        photoPick.setVisibility(("on_todo".equals(entry) && !"00".equals(entity.wf_sta)) ? View.GONE
                : View.VISIBLE);

        if ("on_todo".equals(entry) && !"00".equals(entity.wf_sta)) {
            descEditText.setEnabled(false);
            wayEditText.setEnabled(false);
            phoneEditText.setEnabled(false);
            scanBtn.setVisibility(View.GONE);
        }

        System.out.println("流程处理状态：" + entity.wf_sta);
        // States 01, 02, 200 or no state show the rectification section, with the rectifier
        // defaulting to the current user. State 03 shows rectification and acceptance, with the
        // acceptor defaulting to the current user. Any other state, such as 00, shows neither.
        if ("01".equals(entity.wf_sta) || "02".equals(entity.wf_sta)
                || "200".equals(entity.wf_sta) || TextUtils.isEmpty(entity.wf_sta)) {// 督查人员需选择整改人员
            if (TextUtils.isEmpty(entity.zgr_id)) {// 未指定整改人时默认为当前用户
                entity.zgr_nam = App.ctx.getUserNam();
                entity.zgr_id = App.ctx.getUserId_2();
            }
            initZgLayout();
        } else if ("03".equals(entity.wf_sta)) {// 整改人员需选择验收人员等相关内容
            if (TextUtils.isEmpty(entity.ysr_id)) {
                entity.ysr_nam = App.ctx.getUserNam();
                entity.ysr_id = App.ctx.getUserId_2();
            }
            initZgLayout();
            initYsLayout();
        }

        initListener();
    }

    private void initListener() {
        if (!"on_todo".equals(entry) || "00".equals(entity.wf_sta)) {
            proTextView.setOnClickListener(this);
            checkDtmTextView.setOnClickListener(this);
            checkTypTextView.setOnClickListener(this);
            issueTypTextView.setOnClickListener(this);
            yhbzTextView.setOnClickListener(this);
            issueLvTextView.setOnClickListener(this);
            deadLineTextView.setOnClickListener(this);
            dutyPartTextView.setOnClickListener(this);
            zrbzTextView.setOnClickListener(this);
            dutyPerTextView.setOnClickListener(this);
            photoPick.setOnClickListener(this);
            gcxmTextView.setOnClickListener(this);
            jizuTextView.setOnClickListener(this);
            changfTextView.setOnClickListener(this);
            biaogTextView.setOnClickListener(this);
            ztTextView.setOnClickListener(this);
        }
        ztTextView.addTextChangedListener(this);
    }

    /**
     * One popup serves four lists, and mode tells them apart. pos indexes the list the popup was
     * filled from, so the reference lists must not change between showing and clicking.
     */
    private void initSpinerPopup() {
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            public void onItemClick(View view, int pos) {
                if (mode == R.id.check_type) {
                    ReferenceEntity refer = jclxList.get(pos);
                    checkTypTextView.setText(refer.value);
                    entity.jclx_typ = refer.value;
                    entity.jclx_no = refer.key;
                } else if (mode == R.id.security_level) {
                    ReferenceEntity refer = yhjbList.get(pos);
                    // Levels display as key plus value in brackets: key D with value x shows D
                    // (x), the same format fillData uses.
                    issueLvTextView.setText(refer.key + " (" + refer.value + ")");
                    entity.yhjb_no = refer.key;
                    entity.yhjb_typ = refer.value;
                } else if (mode == R.id.zt_type) {
                    ReferenceEntity refer = yhztList.get(pos);
                    // iszt_flg is set before setText because setText fires afterTextChanged, which
                    // reads the flag to set the required hints.
                    entity.iszt_flg = refer.key;
                    entity.iszt_nam = refer.value;
                    ztTextView.setText(entity.iszt_nam);
                } else if (mode == R.drawable.list1) {
                    if (pos == 0) {
                        saveToDB();
                    } else {
                        // Saving before the network check keeps the edits in the local database
                        // even when the action then stops for lack of a connection.
                        saveSecureInfo();
                        if (!Utils.isNetAvailable(mActivity)) {
                            Utils.showCustomToast(mActivity, R.string.no_network);
                            return;
                        }
                        if (pos == 1) {
                            if ("on_todo".equals(entry)) {// 流程流转
                                checkDutyPerson();
                                getCommandList();
                            } else {
                                // uploadImage stores img_key when an upload fails. While it is
                                // set, starting the flow retries the photo upload instead of
                                // opening SubmitFlowActivity.
                                if (!TextUtils.isEmpty(entity.img_key)) {// 有图片未上传
                                    uploadImage(entity.yh_images, entity.img_key);
                                } else if (isDataValidate()) {// 数据验证通过则直接启动流程
                                    Intent intent = new Intent(SecurityInfoActivity.this,
                                            SubmitFlowActivity.class);
                                    intent.putExtra("Secure", entity);
                                    intent.putExtra("PkValue", entity.yhdh_no);
                                    intent.putExtra("OperNam", "启动流程");
                                    intent.putExtra("tabIndex", index);
                                    startActivityForResult(intent, FLOW_START);
                                }
                            }
                        } else if (pos == 2) {// 直接关闭
                            if (isDataValidate()) {
                                shutDown();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Toggles the extra-fields section and swaps the arrow and label. setBounds is needed because
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a drawable
     * without bounds.
     */
    private void setExpandStyle() {
        isExpand = !isExpand;
        expandLayout.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        Drawable drawable = getResources().getDrawable(
                isExpand ? R.drawable.arrow_to_colla : R.drawable.arrow_to_expand);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        expandTextView.setText(isExpand ? "收起" : "更多");
        expandTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private void fillData() {
        yhidTextView.setText(entity.yhdh_id);
        proTextView.setText(entity.cst_nam);
        ztTextView.setText(entity.iszt_nam);
        gcxmTextView.setText(entity.pro_nam);
        jizuTextView.setText(entity.jz_id);
        changfTextView.setText(entity.cf_id);
        biaogTextView.setText(entity.bg_id);
        yhbzTextView.setText(entity.yhbz_nam);
        checkTypTextView.setText(entity.jclx_typ);
        issueTypTextView.setText(entity.yhlx_typ);
        // An empty level shows nothing rather than a bare " (null)" style label.
        issueLvTextView.setText(TextUtils.isEmpty(entity.yhjb_no) ? "" : entity.yhjb_no + " (" + entity.yhjb_typ + ")");
        descEditText.setText(entity.yhms_sht);
        wayEditText.setText(entity.zgcs_sht);
        checkPerTextView.setText(entity.jcr_nam);
        phoneEditText.setText(entity.jcr_phone);
        checkDtmTextView.setText(entity.jc_dtm);
        deadLineTextView.setText(entity.zgqx_dtm);
        dutyPartTextView.setText(entity.zrdw_dsc);
        zrbzTextView.setText(entity.zrbz_nam);
        dutyPerTextView.setText(entity.zrr_nam);

        List<AttachmentInfo> localInfos = new ArrayList<AttachmentInfo>();
        String path = entity.yh_images;
        System.out.println("隐患基础图片：" + path);
        if (!TextUtils.isEmpty(path)) {
            String[] paths = path.split("@");
            for (int i = 0; i < paths.length; i++) {
                if (new File(paths[i]).exists()) {
                    AttachmentInfo info = new AttachmentInfo();
                    info.isLocal = true;
                    info.fileUrl = paths[i];
                    localInfos.add(info);
                }
            }
            photoGridAdapter.setInfos(localInfos);
        }

        if (!TextUtils.isEmpty(entity.doc_ids)) {
            String[] ids = entity.doc_ids.split("@");
            for (int i = 0; i < ids.length; i++) {
                yhnoExistList.add(ids[i]);
            }
        }

        downloadLayout.setOnClickListener(this);
        if ("on_todo".equals(entry)) {// 待办点击流程，直接显示附件
            if (yhnoExistList.size() > 0) {
                downloadLayout.performClick();
            }
        }
        view.smoothScrollTo(0, 0);
    }

    /**
     * Request 18 is shared by the project, duty unit and duty group pickers, which all return a
     * ProEntity under PROENTITY. mode, set when the picker was opened, decides which pair of
     * record fields it fills. A result without a ProEntity is ignored.
     */
    private void processExtraData(Intent intent) {
        if (intent != null) {
            ProEntity pro = (ProEntity) intent.getSerializableExtra("PROENTITY");
            if (pro == null) {
                return;
            }
            if (mode == R.id.security_pro) {
                entity.cst_no = pro.cst_no;
                entity.cst_nam = pro.cst_nam;
                proTextView.setText(pro.cst_nam);
            } else if (mode == R.id.onduty_depart) {
                entity.zrdw_dsc = pro.cst_nam;
                entity.zrdw_no = pro.cst_no;
                dutyPartTextView.setText(pro.cst_nam);
            } else if (mode == R.id.zrbz) {
                entity.zrbz_no = pro.cst_no;
                entity.zrbz_nam = pro.cst_nam;
                zrbzTextView.setText(pro.cst_nam);
            }
        }
    }

    /**
     * Inflates the rectification stub and fills it from the record. Local photos follow the same
     * existence check as fillData. Server attachments are downloaded immediately through a
     * programmatic click, and the download area only gets a listener when there is something to
     * download.
     */
    private void initZgLayout() {
        System.out.println("init zg layout");
        ViewStub stub = (ViewStub) findViewById(R.id.security_zg);
        // The child views can only be looked up after setVisibility has inflated the stub.
        stub.setVisibility(View.VISIBLE);

        zgEditText = (EditText) findViewById(R.id.zg_conclusion);
        zgDtmTextView = (TextView) findViewById(R.id.zg_dtm);
        zgPerTextView = (TextView) findViewById(R.id.zg_person);
        zgImageView = (ImageView) findViewById(R.id.zg_photo);
        zgGridView = (ScrollGridView) findViewById(R.id.zg_images);
        zgFrameLayout = (FrameLayout) findViewById(R.id.zg_fuj_downlayout);

        zgEditText.setText(entity.zgjl_dsc);
        zgDtmTextView.setText(entity.zg_dtm);
        zgPerTextView.setText(entity.zgr_nam);
        zgGridAdapter = new PhotoGridAdapter(zgImageView);
        zgGridView.setFocusable(false);
        zgGridView.setAdapter(zgGridAdapter);

        zgDtmTextView.setOnClickListener(this);
        zgPerTextView.setOnClickListener(this);
        zgImageView.setOnClickListener(this);

        List<String> existList = new ArrayList<String>();
        List<AttachmentInfo> localInfos = new ArrayList<AttachmentInfo>();
        String path = entity.zg_images;
        if (!TextUtils.isEmpty(path)) {
            String[] paths = path.split("@");
            for (int i = 0; i < paths.length; i++) {
                if (new File(paths[i]).exists()) {
                    existList.add("file://" + paths[i]);
                    AttachmentInfo info = new AttachmentInfo();
                    info.isLocal = true;
                    info.fileUrl = paths[i];
                    localInfos.add(info);
                }
            }
            zgGridAdapter.setInfos(localInfos);
        }

        if (!TextUtils.isEmpty(entity.zg_docs)) {
            String[] ids = entity.zg_docs.split("@");
            for (int i = 0; i < ids.length; i++) {
                System.out.println("ids is " + ids[i]);
                zgnoExistList.add(ids[i]);
            }
        }

        if (zgnoExistList.size() > 0) {
            zgFrameLayout.setOnClickListener(this);
            zgFrameLayout.performClick();
        }

        // Rectification inputs are editable only for states 01, 200 or none, so state 02 shows the
        // section read-only.
        zgEditText.setEnabled("01".equals(entity.wf_sta) || "200".equals(entity.wf_sta)
                || TextUtils.isEmpty(entity.wf_sta));
        zgDtmTextView.setEnabled("01".equals(entity.wf_sta) || "200".equals(entity.wf_sta)
                || TextUtils.isEmpty(entity.wf_sta));
        zgPerTextView.setEnabled("01".equals(entity.wf_sta) || "200".equals(entity.wf_sta)
                || TextUtils.isEmpty(entity.wf_sta));
        zgImageView.setEnabled("01".equals(entity.wf_sta) || "200".equals(entity.wf_sta)
                || TextUtils.isEmpty(entity.wf_sta));
    }

    /**
     * Shows the acceptance section for state 03. It runs after initZgLayout and locks the
     * rectification text, date and person, which the acceptor only reads; the acceptance date and
     * person stay clickable.
     */
    private void initYsLayout() {
        ViewStub stub = (ViewStub) findViewById(R.id.security_ys);
        stub.setVisibility(View.VISIBLE);

        ysEditText = (EditText) findViewById(R.id.ys_conclusion);
        ysDtmTextView = (TextView) findViewById(R.id.ys_dtm);
        ysPerTextView = (TextView) findViewById(R.id.ys_person);

        ysEditText.setText(entity.ysjl_dsc);
        ysDtmTextView.setText(entity.ys_dtm);
        ysPerTextView.setText(entity.ysr_nam);

        ysPerTextView.setOnClickListener(this);
        ysDtmTextView.setOnClickListener(this);

        zgEditText.setEnabled(false);
        zgDtmTextView.setEnabled(false);
        zgPerTextView.setEnabled(false);
    }

    /**
     * 初始化弹出选择框
     */
    private void initPickDialog() {
        // The dialog is reused for the command list and the back-node list. mode, set by
        // RefreshListener or parseBackCmds, tells the listener which list a position belongs to,
        // and negative positions are ignored.
        pickDialog = new PickDialog(this, "请选择隐患类型");
        pickDialog.setPickDialogListener(new PickDialog.PickDialogListener() {
            @Override
            public void onListItemClick(int position) {
                selectedIndex = position;
                if (selectedIndex >= 0) {
                    if (mode == R.drawable.list1) {
                        cmdEntity = commands.get(position);
                        // Operation type 04 needs a target node first, so the back-node list is
                        // fetched instead of submitting. cmdEntity stays set for the second pick.
                        if ("04".equals(cmdEntity.oprTyp)) {// 回退流程需选择回退节点
                            getBackFlow(cmdEntity.objNo, cmdEntity.actObjNo, cmdEntity.instNo);
                        } else {
                            Intent intent = new Intent(SecurityInfoActivity.this, SubmitFlowActivity.class);
                            intent.putExtra("Command", cmdEntity);
                            intent.putExtra("Secure", entity);
                            intent.putExtra("PkValue", entity.yhdh_no);
                            intent.putExtra("OperNam", cmdEntity.oprNam);
                            intent.putExtra("tabIndex", index);
                            startActivityForResult(intent, FLOW_COMMIT);
                        }
                    } else if (mode == FLOW_BACK) {// 选择回退节点
                        // The second pick only supplies backObjNo; the rest of the command comes
                        // from the first pick, and the chosen node's label becomes OperNam.
                        CommandEntity cmd = commands.get(position);
                        cmdEntity.backObjNo = cmd.backObjNo;
                        Intent intent = new Intent(SecurityInfoActivity.this, SubmitFlowActivity.class);
                        intent.putExtra("Command", cmdEntity);
                        intent.putExtra("Secure", entity);
                        intent.putExtra("PkValue", entity.yhdh_no);
                        intent.putExtra("tabIndex", index);
                        intent.putExtra("OperNam", cmd.backObjSht);
                        startActivityForResult(intent, FLOW_COMMIT);
                    }
                }
            }
        });
    }

    /**
     * 获取隐患流程回退命令
     *
     * @param objNo    objno
     * @param actObjNo actObjno
     * @param instNo   instno
     */
    protected void getBackFlow(String objNo, String actObjNo, String instNo) {
        // Posts the node, active-object and instance numbers to the back URL. A transport failure
        // only shows a toast, while a successful response body goes to parseBackCmds.
        showProgressDialog("获取操作命令...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("nodeId", objNo);
        params.addBodyParameter("actObjNo", actObjNo);
        params.addBodyParameter("instno", instNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("back"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        Utils.showCustomToast(mActivity, R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        closeProgressDialog();
                        parseBackCmds(arg0.result);
                    }
                });
    }

    /**
     * Parses the reply as XML in which each item element holds backObjNo and backObjSht. One
     * CommandEntity is appended per closing item tag, and the labels are listed in the dialog in
     * the same order. The dialog is shown before parsing, and a parse error shows a toast but
     * keeps the items read so far.
     */
    private void parseBackCmds(String result) {
        System.out.println("command result " + result);
        pickDialog.show();
        pickDialog.setTitle("选择回退节点");
        pickDialog.showHideConfirm(false);
        String backObjNo;
        String backObjSht;
        List<String> options = new ArrayList<String>();
        commands.clear();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            // This local entity shadows the record field inside the loop; it is the command being
            // built.
            CommandEntity entity = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        commands.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        System.out.println("tag = " + tag);
                        if ("item".equals(tag)) {
                            entity = new CommandEntity();
                        } else if ("backObjNo".equals(tag)) {
                            backObjNo = parser.nextText();
                            entity.backObjNo = backObjNo;
                        } else if ("backObjSht".equals(tag)) {
                            backObjSht = parser.nextText();
                            entity.backObjSht = backObjSht;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(parser.getName()) && entity != null) {
                            commands.add(entity);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Utils.showCustomToast(mActivity, "获取操作命令失败");
        }
        for (CommandEntity entity : commands) {
            options.add(entity.backObjSht);
        }

        if (pickDialog != null) {
            // Switching mode to FLOW_BACK after the list is built makes the next pick a back-node
            // choice rather than a new command.
            mode = FLOW_BACK;
            pickDialog.initListViewData(options, -1);
        }
    }

    /**
     * Writes the record on a background task, then shows a toast and closes the screen. No network
     * call is involved.
     */
    private void saveToDB() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog("正在保存信息...");
            }

            @Override
            protected Void doInBackground(Void... params) {
                saveSecureInfo();
                return null;
            }

            protected void onPostExecute(Void result) {
                closeProgressDialog();
                Utils.showCustomToast(mActivity, "信息已保存");
                finish();
            }
        }.execute();
    }

    /**
     * Only warns. For state 01 without a rectifier, or 03 without an acceptor, it shows a dialog,
     * and it returns nothing the caller can check.
     */
    private void checkDutyPerson() {
        if ("01".equals(entity.wf_sta) && TextUtils.isEmpty(entity.zgr_id)) { // 督查人员启动流程需填写整改人员
            AlertDialog dialog = new AlertDialog(this);
            dialog.builder();
            dialog.setMsg("请选择整改人");
            dialog.setPositiveButton("确定", null);
            dialog.show();
        } else if ("03".equals(entity.wf_sta) && TextUtils.isEmpty(entity.ysr_id)) {// 整改人员启动流程需填写验收人员
            AlertDialog dialog = new AlertDialog(this);
            dialog.builder();
            dialog.setMsg("请选择验收人");
            dialog.setPositiveButton("确定", null);
            dialog.show();
        }
    }

    private void saveSecureInfo() {
        if (!"on_todo".equals(entry) || "00".equals(entity.wf_sta)) {// 待办项整改人员无需修改数据
            entity.yhms_sht = descEditText.getText().toString();
            entity.zgcs_sht = wayEditText.getText().toString();
            entity.jcr_phone = phoneEditText.getText().toString();// 检查人联系方式
            entity.zgqx_dtm = deadLineTextView.getText().toString();
            entity.jc_dtm = checkDtmTextView.getText().toString();
            // Only local photos are stored, because getPathList leaves out downloaded server
            // attachments.
            entity.yh_images = getImagePaths(photoGridAdapter.getPathList());
            // 以下为整改说明相关; a draft (wf_sta 00) shows no rectification part
            if (zgEditText != null) {
                entity.zgjl_dsc = zgEditText.getText().toString();
                entity.zg_dtm = zgDtmTextView.getText().toString();
                entity.zg_images = getImagePaths(zgGridAdapter.getPathList());
            }
        }

        // For a local record, id 0 means it was never stored. localInsert returns the new row id,
        // and updateZGInfo runs afterwards so the rectification fields are written under that id.
        if ("local_add".equals(entry)) {
            if (entity.id == 0) {
                entity.id = (int) secureDao.localInsert(entity);// 新数据插入数据库
                secureDao.updateZGInfo(entity);// 需要更新零时ID
                System.out.println("add new info id is " + entity.id);
            } else {
                secureDao.updateEditInfo(entity);
            }
        } else if ("on_edit".equals(entry) || "00".equals(entity.wf_sta)) {// 重新编辑状态或草稿状态
            secureDao.updateEditInfo(entity);
            secureDao.updateZGInfo(entity);
        } else if ("on_todo".equals(entry)) {// 整改功能时需要更新整改部分信息
            if ("01".equals(entity.wf_sta)) {
                entity.zgjl_dsc = zgEditText.getText().toString();
                entity.zg_dtm = zgDtmTextView.getText().toString();
                entity.zg_images = getImagePaths(zgGridAdapter.getPathList());
                secureDao.updateZGInfo(entity);
            } else if ("03".equals(entity.wf_sta)) {
                entity.ysjl_dsc = ysEditText.getText().toString();
                entity.ys_dtm = ysDtmTextView.getText().toString();
                secureDao.updateYSInfo(entity);
            } else if ("00".equals(entity.wf_sta)) {// 草稿状态编辑流程时
                secureDao.updateEditInfo(entity);
            }
        }
    }

    /**
     * Central click handler. Pickers that report back through the spinner or request 18 set mode
     * first; the others rely on their own request codes. references and intent are created on each
     * click and used only by some branches.
     */
    @Override
    public void onClick(View v) {
        List<String> references = new ArrayList<String>();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.to_expand:
                setExpandStyle();
                break;
            case R.id.fuj_downlayout:
                System.out.println("开始下载图片");
                List<ImageDownloadThread> downloadThreads = new ArrayList<ImageDownloadThread>();
                for (int i = 0; i < yhnoExistList.size(); i++) {
                    // One download thread per stored hazard document id; results come back to
                    // mHandler through baseDownloader.
                    ImageDownloadThread thread = new ImageDownloadThread(yhnoExistList.get(i), "2");
                    downloadThreads.add(thread);
                }
                baseDownloader.setDownloadThreads(downloadThreads);
                baseDownloader.download();
                break;
            case R.id.photo_pick:
                intent.setClass(this, PhotoPickActivity.class);
                // Tells the picker how many more photos fit: max 4 minus the tiles already shown.
                intent.putExtra("CANCHOOSE", max - photoGridAdapter.getCount());
                startActivityForResult(intent, PHOTO_CHOOSE);
                break;

            case R.id.security_pro:
                mode = R.id.security_pro;
                intent.setClass(this, ProSelectActivity.class);
                intent.putExtra("TITLE", "项目选择");
                startActivityForResult(intent, 18);
                break;
            // Hazard type uses its own request code YHLX, so unlike the neighbouring pickers it
            // does not need mode.
            case R.id.security_type:
                intent.setClass(this, ReferenceSelectActivity.class);
                intent.putExtra("selectType", YHLX);
                intent.putExtra("TITLE", "隐患类型");
                startActivityForResult(intent, YHLX);
                break;
            case R.id.security_level:
                mode = R.id.security_level;
                // The level popup lists keys only, while the check-type and main-project popups
                // list values.
                for (int i = 0; i < yhjbList.size(); i++) {
                    references.add(yhjbList.get(i).key);
                }
                fillSpinerPopup(references, v);
                break;
            case R.id.onduty_depart:
                mode = R.id.onduty_depart;
                dutyDepartSelect(mode);
                break;
            case R.id.deadline_dtm:
                // The shared dateView is set up for the target TextView before each show, so one
                // wheel serves the check, deadline, rectification and acceptance dates.
                initWheelDefaultDate(dateView, deadLineTextView, false);
                showWheelDialog(dateView);
                break;
            case R.id.zt_type:
                mode = R.id.zt_type;
                for (int i = 0; i < yhztList.size(); i++) {
                    references.add(yhztList.get(i).value);
                }
                fillSpinerPopup(references, v);
                break;
            // Location fields cascade: project, unit, factory, elevation. redirectToSelect refuses
            // each one until its parent is chosen.
            case R.id.gcxm:
                redirectToSelect(10);
                break;
            case R.id.jizu:
                redirectToSelect(11);
                break;
            case R.id.changf:
                redirectToSelect(12);
                break;
            case R.id.biaogao:
                redirectToSelect(13);
                break;
            case R.id.check_type:
                mode = R.id.check_type;
                for (int i = 0; i < jclxList.size(); i++) {
                    references.add(jclxList.get(i).value);
                }
                fillSpinerPopup(references, v);
                break;
            case R.id.yhbz:
                redirectToSelect(14);
                break;
            case R.id.check_dtm:
                initWheelDefaultDate(dateView, checkDtmTextView, false);
                showWheelDialog(dateView);
                break;
            case R.id.zrbz:
                mode = R.id.zrbz;
                dutyDepartSelect(mode);
                break;
            case R.id.onduty_person:
                mode = R.id.onduty_person;
                intent.setClass(this, PersonSelectActivity.class);
                intent.putExtra("type", 1);// 指定单选
                startActivityForResult(intent, ZRR_ID);
                break;
            case R.id.info_scan:// 隐患信息扫码
                intent.setClass(this, CaptureActivity.class);
                intent.putExtra("from_activity", "SecurityInfoActivity");
                startActivityForResult(intent, 15);
                break;
            case R.id.ys_dtm:// 验收时间
                initWheelDefaultDate(dateView, ysDtmTextView, false);
                showWheelDialog(dateView);
                break;
            case R.id.ys_person:// 选择验收人
                mode = R.id.ys_person;
                intent.setClass(this, PersonSelectActivity.class);
                intent.putExtra("type", 1);// 指定单选
                startActivityForResult(intent, YSR_ID);
                break;
            case R.id.zg_dtm:
                initWheelDefaultDate(dateView, zgDtmTextView, false);
                showWheelDialog(dateView);
                break;
            case R.id.zg_person:
                mode = R.id.zg_person;
                intent.setClass(this, PersonSelectActivity.class);
                intent.putExtra("type", 1);// 指定单选
                startActivityForResult(intent, ZGR_ID);
                break;
            case R.id.zg_fuj_downlayout:
                List<ImageDownloadThread> threads = new ArrayList<ImageDownloadThread>();
                for (int i = 0; i < zgnoExistList.size(); i++) {
                    ImageDownloadThread thread = new ImageDownloadThread(zgnoExistList.get(i), "2");
                    threads.add(thread);
                }
                zgDownloader.setDownloadThreads(threads);
                zgDownloader.download();
                break;
            case R.id.zg_photo:// 拍照
                intent.setClass(this, PhotoPickActivity.class);
                intent.putExtra("CANCHOOSE", max - zgGridAdapter.getCount());
                startActivityForResult(intent, ZG_CHOOSE);
                break;
        }
    }

    /**
     * Acts only when data is present and the result is RESULT_OK, so cancelling a picker changes
     * nothing. Photo codes append local tiles and recompute the add icon, person codes accept
     * exactly one user, and FLOW_START or FLOW_COMMIT close this screen.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            List<String> selectedList = new ArrayList<String>();
            List<SortUser> tempUsers = new ArrayList<SortUser>();
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case PHOTO_CHOOSE:
                        selectedList = data.getStringArrayListExtra("PHOTOES");
                        if (selectedList != null) {
                            List<AttachmentInfo> infos = new ArrayList<AttachmentInfo>();
                            for (String path : selectedList) {
                                AttachmentInfo info = new AttachmentInfo();
                                info.isLocal = true;
                                info.fileUrl = path;
                                infos.add(info);
                            }
                            photoGridAdapter.addInfos(infos);
                        }
                        // With 2 tiles and 2 picked, the count reaches max 4 and the add icon
                        // hides; with 1 picked it stays visible.
                        photoPick.setVisibility(photoGridAdapter.getCount() < max ? View.VISIBLE : View.GONE);
                        break;
                    case ZG_CHOOSE:
                        selectedList = data.getStringArrayListExtra("PHOTOES");
                        if (selectedList != null) {
                            List<AttachmentInfo> infos = new ArrayList<AttachmentInfo>();
                            for (String path : selectedList) {
                                AttachmentInfo info = new AttachmentInfo();
                                info.isLocal = true;
                                info.fileUrl = path;
                                infos.add(info);
                            }
                            zgGridAdapter.addInfos(infos);
                        }
                        zgImageView.setVisibility(zgGridAdapter.getCount() < max ? View.VISIBLE : View.GONE);
                        break;
                    case ZRR_ID:
                        tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                        // A missing list, or one with any size other than one, leaves the current
                        // person unchanged.
                        if (tempUsers != null && tempUsers.size() == 1) {
                            SortUser user = tempUsers.get(0);
                            dutyPerTextView.setText(user.name);
                            entity.zrr_id = user.userid;
                            entity.zrr_nam = user.name;
                        }
                        break;
                    case ZGR_ID:
                        tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                        if (tempUsers != null && tempUsers.size() == 1) {
                            SortUser user = tempUsers.get(0);
                            zgPerTextView.setText(user.name);
                            entity.zgr_id = user.userid;
                            entity.zgr_nam = user.name;
                        }
                        break;
                    case YSR_ID:
                        tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                        if (tempUsers != null && tempUsers.size() == 1) {
                            SortUser user = tempUsers.get(0);
                            ysPerTextView.setText(user.name);
                            entity.ysr_id = user.userid;
                            entity.ysr_nam = user.name;
                        }
                        break;
                    case 18:
                        processExtraData(data);
                        break;
                    // Once a flow step is submitted the form is done, so it returns RESULT_OK with
                    // tabIndex and finishes.
                    case FLOW_START:
                    case FLOW_COMMIT:
                        Intent intent = new Intent();
                        intent.putExtra("tabIndex", index);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case YHLX:
                        entity.yhlx_no = data.getStringExtra("key");
                        entity.yhlx_typ = data.getStringExtra("value");
                        issueTypTextView.setText(entity.yhlx_typ);
                        break;
                    case 10:
                        entity.pro_no = data.getStringExtra("key");
                        entity.pro_nam = data.getStringExtra("value");
                        gcxmTextView.setText(entity.pro_nam);
                        break;
                    // Unit, factory and elevation results carry key, value and id. The id is what
                    // the field displays and what fillData and parseScanInfo also fill.
                    case 11:
                        entity.jz_no = data.getStringExtra("key");
                        entity.jz_nam = data.getStringExtra("value");
                        entity.jz_id = data.getStringExtra("id");
                        jizuTextView.setText(entity.jz_id);
                        break;
                    case 12:
                        entity.cf_no = data.getStringExtra("key");
                        entity.cf_nam = data.getStringExtra("value");
                        entity.cf_id = data.getStringExtra("id");
                        changfTextView.setText(entity.cf_id);
                        break;
                    case 13:
                        entity.bg_no = data.getStringExtra("key");
                        entity.bg_nam = data.getStringExtra("value");
                        entity.bg_id = data.getStringExtra("id");
                        biaogTextView.setText(entity.bg_id);
                        break;
                    case 14:
                        entity.yhbz_no = data.getStringExtra("key");
                        entity.yhbz_nam = data.getStringExtra("value");
                        yhbzTextView.setText(entity.yhbz_nam);
                        break;
                    case 15:
                        String result = data.getStringExtra("result");
                        parseScanInfo(result);
                        break;
                }
            }
        }
    }

    /**
     * Expects four |-separated groups, each written as code,text, in the order project, unit,
     * factory, elevation; the bar is escaped because split takes a regex. Example:
     * P1,Proj|U1,U|F1,F|B1,B sets pro_no P1 and pro_nam Proj, and so on. Fewer groups, or a group
     * without a comma, lands in the catch with a toast, before any field changes.
     */
    private void parseScanInfo(String result) {
        System.out.println("get scan result is " + result);
        String[] parts = result.split("\\|");
        try {
            String[] pros = parts[0].split(",");
            String[] units = parts[1].split(",");
            String[] facts = parts[2].split(",");
            String[] bgs = parts[3].split(",");
            if (pros.length < 2 || units.length < 2 || facts.length < 2 || bgs.length < 2) {
                throw new IllegalArgumentException("scan result");
            }
            entity.pro_no = pros[0];
            entity.pro_nam = pros[1]; // 获取工程项目

            entity.jz_no = units[0];// 获取机组
            entity.jz_id = units[1];

            entity.cf_no = facts[0]; // 获取厂房信息
            entity.cf_id = facts[1];

            entity.bg_no = bgs[0];// 获取标高
            entity.bg_id = bgs[1];

            gcxmTextView.setText(entity.pro_nam);
            jizuTextView.setText(entity.jz_id);
            changfTextView.setText(entity.cf_id);
            biaogTextView.setText(entity.bg_id);

        } catch (Exception e) {
            System.out.println("parse error");
            Utils.showCustomToast(mActivity, "扫码信息格式有误");
        }
    }

    /**
     * 获取以@分隔的图片路径
     */
    private String getImagePaths(List<String> pathList) {
        // Joins with @ and drops the trailing one: [a, b] gives a@b, and an empty list gives an
        // empty string, which fillData and initZgLayout treat as no photos.
        StringBuilder sb = new StringBuilder();
        if (pathList.size() > 0) {
            for (int i = 0; i < pathList.size(); i++) {
                sb.append(pathList.get(i)).append("@");
            }
            // Removes the separator appended after the last path; this runs only when at least one
            // path was added, so the string is never empty here.
            sb = sb.deleteCharAt(sb.length() - 1);
        }
        System.out.println("image path is " + sb.toString());
        return sb.toString();
    }

    /**
     * Refills the shared popup and shows it under the tapped view at the same width; the caller
     * must set mode first.
     */
    private void fillSpinerPopup(List<String> names, View v) {
        spinerPopWindow.refreshData(names, 0);
        spinerPopWindow.setWidth(v.getWidth());
        spinerPopWindow.showAsDropDown(v);
    }

    /**
     * 获取操作命令
     */
    private void getCommandList() {
        // Asks the command URL for the operations available on this record, identified by table
        // name, primary key, user and program id. refreshPickDialog parses the reply.
        showProgressDialog("获取操作命令...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tableName", entity.tab_nam);
        params.addBodyParameter("pkValue", entity.yhdh_no);
        params.addBodyParameter("userId", App.ctx.getUserId_2());
        params.addBodyParameter("pgmId", entity.pgm_id);
        params.addBodyParameter("flag", "");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("command"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        Utils.showCustomToast(mActivity, R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        closeProgressDialog();
                        refreshPickDialog(arg0.result);
                    }
                });
    }

    /**
     * Parses UserOper elements. Operidx, OperNam and OperTyp go onto the current command, while
     * InstNo, ObjNo and ActObjNo are kept in locals and copied into each command at its closing
     * tag. mode is not changed here, so it stays R.drawable.list1 from RefreshListener.
     */
    private void refreshPickDialog(String result) {
        System.out.println("command result " + result);
        pickDialog.show();
        pickDialog.setTitle("选择处理结果");
        pickDialog.showHideConfirm(false);
        String oprIdx, oprNam, oprTyp, instNo, objNo, actObjNo;
        // These locals are not reset per item, so an item without them gets the last value seen,
        // starting from empty strings.
        instNo = objNo = actObjNo = "";
        List<String> options = new ArrayList<String>();
        commands.clear();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            CommandEntity entity = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        commands.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        System.out.println("tag = " + tag);
                        if ("UserOper".equals(tag)) {
                            entity = new CommandEntity();
                        } else if ("InstNo".equals(tag)) {
                            instNo = parser.nextText();
                        } else if ("ObjNo".equals(tag)) {
                            objNo = parser.nextText();
                        } else if ("Operidx".equals(tag)) {
                            oprIdx = parser.nextText();
                            entity.oprIdx = oprIdx;
                        } else if ("OperNam".equals(tag)) {
                            oprNam = parser.nextText();
                            entity.oprNam = oprNam;
                        } else if ("OperTyp".equals(tag)) {
                            oprTyp = parser.nextText();
                            entity.oprTyp = oprTyp;
                        } else if ("ActObjNo".equals(tag)) {
                            actObjNo = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only a completed UserOper with a command started is added, keeping
                        // commands and the option labels index-aligned.
                        if ("UserOper".equals(parser.getName()) && entity != null) {
                            entity.instNo = instNo;
                            entity.objNo = objNo;
                            entity.actObjNo = actObjNo;
                            commands.add(entity);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            Utils.showCustomToast(mActivity, "获取操作命令失败");
        }
        for (CommandEntity entity : commands) {
            options.add(entity.oprNam);
        }

        if (pickDialog != null) {
            pickDialog.initListViewData(options, -1);
        }
    }

    /**
     * Uploads the @-joined local photos for the record identified by keyNo. With no path or no key
     * there is nothing to send, so it reports the flow as done, deletes the local row and
     * finishes. Only the exact reply success counts; any other reply or a failure stores keyNo in
     * img_key so the next start retries.
     */
    private void uploadImage(String path, final String keyNo) {
        System.out.println("keyno is " + keyNo);
        final boolean isTodo = "on_todo".equals(entry);
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(keyNo)) {
            closeProgressDialog();
            Utils.showCustomToast(mActivity, isTodo ? "流程已提交" : "流程已启动");
            secureDao.delete(entity.id + "");
            finish();
            return;
        }

        // Reuses an open progress dialog by changing its text.
        if (progressDialog == null) {
            showProgressDialog("正在上传图片...");
        } else {
            progressDialog.setMsg("正在上传图片...");
        }
        String[] paths = path.split("@");

        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("keyNo", keyNo);
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("tabNam", "SGYHGLMST");
        // Each photo passes through PhotoUtil.reviseAndCopyBitmap and is attached as file0, file1
        // and so on, in path order.
        for (int i = 0; i < paths.length; i++) {
            System.out.println("图片路径是: " + paths[i]);
            File file = PhotoUtil.reviseAndCopyBitmap(paths[i]);
            params.addBodyParameter("file" + i, file);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getSevertLetUrl("MobileFileUploadServlet"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        Utils.showCustomToast(mActivity, R.string.request_failed);
                        entity.img_key = keyNo;
                        secureDao.updateImgKey(entity);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        closeProgressDialog();
                        System.out.println("receive result is " + arg0.result);
                        if ("success".equals(arg0.result)) {
                            Utils.showCustomToast(mActivity, isTodo ? "流程已提交" : "流程已启动");
                            //清除comppress文件夹
                            PhotoUtil.deleteAllFile(new File(PhotoUtil.getThumbPicPath()));
                            secureDao.delete(entity.id + "");
                            finish();
                        } else {
                            entity.img_key = keyNo;
                            secureDao.updateImgKey(entity);
                            Utils.showCustomToast(mActivity, "图片上传失败");
                        }
                    }
                });
    }

    /**
     * Posts the record's main fields to createYhByInfo with wf_sta fixed to 99. A reply containing
     * success deletes the local row and calls finishActivity; anything else shows a toast and
     * keeps the screen.
     */
    private void shutDown() {
        showProgressDialog("正在关闭...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("yh_no", entity.yhdh_no);
        params.addBodyParameter("cst_no", entity.cst_no);
        params.addBodyParameter("gcxm_no", entity.pro_no);
        params.addBodyParameter("jclx_no", entity.jclx_no);
        params.addBodyParameter("yhlx_no", entity.yhlx_no);
        params.addBodyParameter("yhjb_no", entity.yhjb_no);
        params.addBodyParameter("yhms_sht", entity.yhms_sht);
        params.addBodyParameter("zgcs_sht", entity.zgcs_sht);
        params.addBodyParameter("jcrid", entity.jcr_id);
        params.addBodyParameter("jcrdh", entity.jcr_phone);
        params.addBodyParameter("jcdtm", entity.jc_dtm);
        params.addBodyParameter("zgqx_dtm", entity.zgqx_dtm);
        params.addBodyParameter("zrdw_no", entity.zrdw_no);
        params.addBodyParameter("zrrid", entity.zrr_id);

        params.addBodyParameter("hxclrs", "");
        params.addBodyParameter("cf_no", entity.cf_no);
        params.addBodyParameter("yhbz_no", entity.yhbz_no);
        params.addBodyParameter("zrbz_no", entity.zrbz_no);
        params.addBodyParameter("jz_no", entity.jz_no);
        params.addBodyParameter("bg_no", entity.bg_no);

        params.addBodyParameter("wf_sta", "99");// 直接关闭，结束处理流程
        params.addBodyParameter("isztFlg", entity.iszt_flg);// 是否是主体工程
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("createYhByInfo"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        Utils.showCustomToast(getApplicationContext(), R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        if (!TextUtils.isEmpty(responseInfo.result)
                                && responseInfo.result.contains("success")) {
                            secureDao.delete(entity.id + "");
                            finishActivity();
                        } else {
                            Utils.showCustomToast(getApplicationContext(), "关闭失败...");
                        }
                    }
                });
    }

    /**
     * Checks the displayed texts in form order and stops at the first empty one, showing its
     * message. The four location fields are required only when iszt_flg is Y. It reads the views
     * rather than the record, and returns true only when every check passes.
     */
    private boolean isDataValidate() {
        boolean isCheckOk = false;
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder();
        dialog.setPositiveButton("确定", null);
        if (TextUtils.isEmpty(proTextView.getText().toString())) {
            dialog.setMsg("请选择项目部");
            dialog.show();
        } else if (TextUtils.isEmpty(ztTextView.getText().toString())) {
            dialog.setMsg("请选择是否是主体工程");
            dialog.show();
        } else if ("Y".equals(entity.iszt_flg) && TextUtils.isEmpty(gcxmTextView.getText().toString())) {
            dialog.setMsg("请选择工程项目");
            dialog.show();
        } else if ("Y".equals(entity.iszt_flg) && TextUtils.isEmpty(jizuTextView.getText().toString())) {
            dialog.setMsg("请选择机组");
            dialog.show();
        } else if ("Y".equals(entity.iszt_flg) && TextUtils.isEmpty(changfTextView.getText().toString())) {
            dialog.setMsg("请选择厂房");
            dialog.show();
        } else if ("Y".equals(entity.iszt_flg) && TextUtils.isEmpty(biaogTextView.getText().toString())) {
            dialog.setMsg("请选择标高");
            dialog.show();
        } else if (TextUtils.isEmpty(checkTypTextView.getText().toString())) {
            dialog.setMsg("请选择检查类型");
            dialog.show();
        } else if (TextUtils.isEmpty(issueTypTextView.getText().toString())) {
            dialog.setMsg("请选择隐患类型");
            dialog.show();
        } else if (TextUtils.isEmpty(issueLvTextView.getText().toString())) {
            dialog.setMsg("请选择隐患级别");
            dialog.show();
        } else if (TextUtils.isEmpty(descEditText.getText().toString())) {
            dialog.setMsg("请填写隐患描述");
            dialog.show();
        } else if (TextUtils.isEmpty(wayEditText.getText().toString())) {
            dialog.setMsg("请填写整改措施");
            dialog.show();
        } else if (TextUtils.isEmpty(deadLineTextView.getText().toString())) {
            dialog.setMsg("请选择整改期限");
            dialog.show();
        } else if (TextUtils.isEmpty(dutyPartTextView.getText().toString())) {
            dialog.setMsg("请选择责任单位");
            dialog.show();
        } else {
            isCheckOk = true;
        }
        return isCheckOk;
    }

    /**
     * Opens ReferenceSelectActivity for codes 10 to 14, with the parent's code as KeyNo, and
     * refuses with a dialog when the parent field is empty. Example: code 12, the factory, needs
     * the unit field and passes jz_no. The same code serves as selectType and request code, which
     * onActivityResult maps back to the field.
     */
    private void redirectToSelect(int requestCode) {
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder();
        dialog.setPositiveButton("确定", null);
        Intent intent = new Intent(this, ReferenceSelectActivity.class);

        switch (requestCode) {
            case 10:
                if (TextUtils.isEmpty(proTextView.getText())) {
                    dialog.setMsg("请先选择项目部！");
                    dialog.show();
                    return;
                }
                intent.putExtra("KeyNo", entity.cst_no);
                intent.putExtra("TITLE", "工程项目");
                break;
            case 11:
                if (TextUtils.isEmpty(gcxmTextView.getText())) {
                    dialog.setMsg("请先选择工程项目！");
                    dialog.show();
                    return;
                }
                intent.putExtra("KeyNo", entity.pro_no);
                intent.putExtra("TITLE", "机组");
                break;
            case 12:
                if (TextUtils.isEmpty(jizuTextView.getText())) {
                    dialog.setMsg("机组不能为空，请确认！");
                    dialog.show();
                    return;
                }
                intent.putExtra("KeyNo", entity.jz_no);
                intent.putExtra("TITLE", "厂房");
                break;
            case 13:
                if (TextUtils.isEmpty(changfTextView.getText())) {
                    dialog.setMsg("请先选择厂房！");
                    dialog.show();
                    return;
                }
                intent.putExtra("KeyNo", entity.cf_no);
                intent.putExtra("TITLE", "标高");
                break;
            case 14:
                if (TextUtils.isEmpty(issueTypTextView.getText().toString())) {
                    dialog.setMsg("请先选择隐患类型！");
                    dialog.show();
                    return;
                }
                intent.putExtra("KeyNo", entity.yhlx_no);
                intent.putExtra("TITLE", "隐患标准");
                break;
        }
        intent.putExtra("selectType", requestCode);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Duty unit and duty group both open ProSelectActivity, scoped by CST_NO, under request 18.
     * The mode parameter only picks the title; the field mode already set tells processExtraData
     * where the result goes.
     */
    private void dutyDepartSelect(int mode) {

        if (TextUtils.isEmpty(proTextView.getText())) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.builder();
            dialog.setPositiveButton("确定", null);
            dialog.setMsg("请先选择项目部");
            dialog.show();
        } else {
            Intent intent = new Intent(this, ProSelectActivity.class);
            intent.putExtra("TITLE", mode == R.id.zrbz ? "责任班组" : "责任单位");
            intent.putExtra("CST_NO", entity.cst_no);
            startActivityForResult(intent, 18);
        }
    }

    /**
     * Title-bar button handler. Setting mode to R.drawable.list1 first routes the following
     * spinner or pick-dialog choice to the flow branches. Id 0 saves and fetches commands; id 1
     * opens the menu.
     */
    class RefreshListener implements TitleView.OnRefreshButtonClickListener {
        private int id;

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View titlebutton) {
            mode = R.drawable.list1;
            if (id == 0) {
                saveSecureInfo();
                getCommandList();
            } else if (id == 1) {
                List<String> menuList = new ArrayList<String>();
                menuList.add("保存草稿");
                if ("on_todo".equals(entry)) {// 待办流程编辑时
                    menuList.add("启动流程");
                } else {
                    menuList.add("启动流程");
                    menuList.add("直接关闭");
                }
                // The menu popup gets a fixed 120dp width instead of the anchor's width.
                spinerPopWindow.setWidth(PixelUtils.dp2px(120));
                spinerPopWindow.refreshData(menuList, 0);
                spinerPopWindow.showAsDropDown(titlebutton);
            }
        }
    }

    /**
     * Grid adapter for one photo list holding both local picks and downloaded server attachments.
     * imgView is the add icon it shows again when a removal drops the count below max.
     */
    class PhotoGridAdapter extends BaseAdapter {

        List<AttachmentInfo> infos = new ArrayList<AttachmentInfo>();
        private View imgView;

        public PhotoGridAdapter(View view) {
            imgView = view;
        }

        /**
         * Keeps the caller's list instance itself, so later addInfos calls and removals change
         * that list.
         */
        public void setInfos(List<AttachmentInfo> infos) {
            this.infos = infos;
            notifyDataSetChanged();
        }

        public void addInfos(List<AttachmentInfo> infos) {
            this.infos.addAll(infos);
            notifyDataSetChanged();
        }

        /**
         * Returns only local file paths, in grid order. Server attachments are left out, so saving
         * never writes them into yh_images or zg_images.
         */
        public List<String> getPathList() {
            List<String> pathList = new ArrayList<String>();
            if (infos != null) {
                for (AttachmentInfo info : infos) {
                    if (info.isLocal) {
                        pathList.add(info.fileUrl);
                    }
                }
            }
            return pathList;
        }

        @Override
        public int getCount() {
            return infos == null ? 0 : infos.size();
        }

        @Override
        public Object getItem(int pos) {
            return infos.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.photo_grid_item, null);
                holder.photoImg = (ImageView) view.findViewById(R.id.photo_item);
                holder.clearImg = (ImageView) view.findViewById(R.id.photo_clear);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String path = infos.get(pos).fileUrl;
            String uri = infos.get(pos).isLocal ? "file://" + path : path;
            if (infos.get(pos).isLocal) {
                Utils.displayImageView(uri, holder.photoImg);
            } else {
                String urlString = NetFileUtil.getUrlForNormalDownload(infos.get(pos).fileno);
                Utils.displayImageView(urlString, holder.photoImg);
            }
            final String s = uri;
            holder.photoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SecurityInfoActivity.this, ImageReviewActivity.class);
                    intent.putExtra("URI", s);
                    intent.putExtra("fileno", infos.get(pos).fileno);
                    startActivity(intent);
                }
            });
            holder.clearImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infos.remove(pos);
                    notifyDataSetChanged();
                    imgView.setVisibility(infos.size() < max ? View.VISIBLE : View.GONE);
                }
            });
            holder.clearImg.setVisibility(infos.get(pos).isLocal ? View.VISIBLE : View.GONE);
            return view;
        }
    }

    class ViewHolder {
        public ImageView photoImg;
        public ImageView clearImg;
        public TextView opTextView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Fires whenever ztTextView changes, including from fillData. When iszt_flg is Y the four
     * location fields show a required hint, matching the extra checks in isDataValidate. It reads
     * the record rather than the text, so the flag must be set before the text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean isZt = "Y".equals(entity.iszt_flg);
        gcxmTextView.setHint(isZt ? "必填" : "");
        jizuTextView.setHint(isZt ? "必填" : "");
        changfTextView.setHint(isZt ? "必填" : "");
        biaogTextView.setHint(isZt ? "必填" : "");
    }
}
