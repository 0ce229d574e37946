/*
 * Main menu screen that shows only the entry tiles whose modules are open for the user, and starts
 * the matching screen when one is tapped. onCreate binds the views, then initView reads the open
 * modules and isModuleExit makes each listed entry and its group container visible. getControls
 * later fetches module states from the server, stores them through LoginUserDao and repeats that
 * pass in parseResult. onClick switches on the view id to start an activity, show a popup or start
 * the scanner for a result. A Handler sets the push alias with timed retries.
 */
package net.telvonix.mobileZhhx.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.approval.ApprovalHomeActivity;
import net.telvonix.mobileZhhx.activity.attendance.AttendanceListActivity;
import net.telvonix.mobileZhhx.activity.check.ScanCheckActivity;
import net.telvonix.mobileZhhx.activity.construct.ConstructTaskListaActivity;
import net.telvonix.mobileZhhx.activity.disquery.DisQueryListActivity;
import net.telvonix.mobileZhhx.activity.distribute.ScanDistributeActivity;
import net.telvonix.mobileZhhx.activity.exchange.WorkPlanActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.ForeManDailyListActivity;
import net.telvonix.mobileZhhx.activity.hole.holecheck.HoleCheckActivity;
import net.telvonix.mobileZhhx.activity.hole.holeinfo.HoleInfoActivity;
import net.telvonix.mobileZhhx.activity.hole.holepermit.list.HolePermitActivity;
import net.telvonix.mobileZhhx.activity.illegal.IllegalActivity;
import net.telvonix.mobileZhhx.activity.last.LastListActivity;
import net.telvonix.mobileZhhx.activity.left.LeftListActivity;
import net.telvonix.mobileZhhx.activity.limits.list.LimitsListActivity;
import net.telvonix.mobileZhhx.activity.login.LoginActivity;
import net.telvonix.mobileZhhx.activity.material.demand.DemandListActivity;
import net.telvonix.mobileZhhx.activity.mode.TempletCheckListActivity;
import net.telvonix.mobileZhhx.activity.module.RelevantTempletListActivity;
import net.telvonix.mobileZhhx.activity.module.RelevantTurnOverListActivity;
import net.telvonix.mobileZhhx.activity.msg.MessageActivity;
import net.telvonix.mobileZhhx.activity.persondevice.PersonDeviceListActivity;
import net.telvonix.mobileZhhx.activity.project.ProjectListActivity;
import net.telvonix.mobileZhhx.activity.quality.QualityListActivity;
import net.telvonix.mobileZhhx.activity.room.RoomInfoActivity;
import net.telvonix.mobileZhhx.activity.room_transfer.list.RoomTransferListActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.CheckOfflineActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ScanIronStorageActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ScanQueryActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.StorageHomeActivity;
import net.telvonix.mobileZhhx.activity.secure.SecurityHomeActivity;
import net.telvonix.mobileZhhx.activity.task.TaskListActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsDelayActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsReceiveActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsReturnActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsSearchDetailActivity;
import net.telvonix.mobileZhhx.activity.welding.ElcNoteListActivity;
import net.telvonix.mobileZhhx.activity.welding.WeldingGiftActivity;
import net.telvonix.mobileZhhx.activity.workorder.WorkOrderListActivity;
import net.telvonix.mobileZhhx.activity.workorder.WorkOrderPointListActivity;
import net.telvonix.mobileZhhx.activity.workpoint.WorkPointActivity;
import net.telvonix.mobileZhhx.dao.LoginUserDao;
import net.telvonix.mobileZhhx.entity.FunctionItem;
import net.telvonix.mobileZhhx.entity.FunctionModule;
import net.telvonix.mobileZhhx.entity.UserBaseInfo;
import net.telvonix.mobileZhhx.thread.BaseInfoDownloadManager;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.util.badge.AppShortCutCount;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新的主面板设计
 */
public class MainActivity_new extends BaseActivity {
    private static final String TAG = "MainActivity_new";
    /**
     * Request code for the scanner started by the tool-search entry. onActivityResult matches it
     * to send the scanned text to ToolsSearchDetailActivity.
     */
    private static final int REQUEST_TOOLS_SEARCH = 0x1c6;

    @Bind(R.id.wddb_layout)
    LinearLayout wddbLayout;
    @Bind(R.id.smrk_layout)
    LinearLayout smrkLayout;
    @Bind(R.id.smck_layout)
    LinearLayout smckLayout;
    @Bind(R.id.jjd_layout)
    LinearLayout jjdLayout;
    @Bind(R.id.smcx_layout)
    LinearLayout smcxLayout;
    @Bind(R.id.pscx_layout)
    LinearLayout pscxLayout;
    @Bind(R.id.smqr)
    LinearLayout smqr;
    @Bind(R.id.sgrb_layout)
    LinearLayout sgrbLayout;
    @Bind(R.id.gzrz_layout)
    LinearLayout gzrzLayout;
    @Bind(R.id.kqsb_layout)
    LinearLayout kqsbLayout;
    @Bind(R.id.aqjc_layout)
    LinearLayout aqjcLayout;
    @Bind(R.id.byd_layout)
    LinearLayout bydLayout;
    @Bind(R.id.mbgl_layout)
    LinearLayout mbglLayout;
    @Bind(R.id.mbzz_layout)
    LinearLayout mbzzLayout;
    @Bind(R.id.mbys_layout)
    LinearLayout mbysLayout;
    @Bind(R.id.gjgrk_layout)
    LinearLayout gjgrkLayout;
    @Bind(R.id.gjgcx_layout)
    LinearLayout gjgcxLayout;
    @Bind(R.id.sgrwd_layout)
    LinearLayout sgrwdLayout;
    @Bind(R.id.hjsbk_layout)
    LinearLayout hjsbkLayout;
    @Bind(R.id.sbbd_layout)
    LinearLayout sbbdLayout;
    @Bind(R.id.xxzgcx_layout)
    LinearLayout xxzgcxLayout;
    /**
     * Gets its title and exit button in initTitleView, and serves as the window anchor for the
     * popup in showCheckPopup.
     */
    @Bind(R.id.headerLayout)
    HeaderLayout headerLayout;
    @Bind(R.id.textView2)
    TextView textView2;
    /**
     * Group containers like this one have no tap handler. isModuleExit makes a group visible as
     * soon as any one of its entries is open.
     */
    @Bind(R.id.lcsp_layout)
    LinearLayout lcspLayout;
    @Bind(R.id.bcpgl_layout)
    LinearLayout bcpglLayout;
    @Bind(R.id.psgl_layout)
    LinearLayout psglLayout;
    @Bind(R.id.sgrw_layout)
    LinearLayout sgrwLayout;
    @Bind(R.id.zlaq_layout)
    LinearLayout zlaqLayout;
    @Bind(R.id.mbglwhole_layout)
    LinearLayout mbglwholeLayout;
    @Bind(R.id.gjgsg_layout)
    LinearLayout gjgsgLayout;
    @Bind(R.id.hjgl_layout)
    LinearLayout hjglLayout;
    @Bind(R.id.gjgqd_layout)
    LinearLayout gjgqdLayout;
    @Bind(R.id.sgrwd_new_layout)
    LinearLayout sgrwdNewLayout;
    @Bind(R.id.tools_manage_layout)
    LinearLayout toolsManageLayout;
    @Bind(R.id.tools_search_layout)
    LinearLayout toolsSearchLayout;
    @Bind(R.id.tools_receive_layout)
    LinearLayout toolsReceiveLayout;
    @Bind(R.id.tools_return_layout)
    LinearLayout toolsReturnLayout;
    @Bind(R.id.tools_delay_layout)
    LinearLayout toolsDelayLayout;
    @Bind(R.id.other_layout)
    LinearLayout otherLayout;
    /**
     * The field name differs from its id; ButterKnife goes only by the id in the annotation.
     */
    @Bind(R.id.activity_main_new_room)
    LinearLayout roomLayout;
    @Bind(R.id.activity_main_new_left)
    LinearLayout leftLayout;
    @Bind(R.id.hole_info_layout)
    LinearLayout holeInfoLayout;
    @Bind(R.id.hole_check_layout)
    LinearLayout holeCheckLayout;
    @Bind(R.id.hole_permit_layout)
    LinearLayout holePermitLayout;
    @Bind(R.id.illegal_layout)
    LinearLayout illegalLayout;
    @Bind(R.id.last_manage_layout_)
    LinearLayout lastManageLayout;
    @Bind(R.id.limit_layout)
    LinearLayout limitLayout;
    @Bind(R.id.workpoint_layout)
    LinearLayout workpointLayout;
    @Bind(R.id.room_manage_layout)
    LinearLayout roomManagerLayout;
    @Bind(R.id.hole_manage_layout)
    LinearLayout holeManagerLayout;
    @Bind(R.id.work_manage_layout)
    LinearLayout workManagerLayout;
    @Bind(R.id.workpackage_manage_layout)
    LinearLayout workpackageManagerLayout;
    @Bind(R.id.message_layout)
    LinearLayout messageLayout;
    //货物发运
    @Bind(R.id.goods_layout)
    LinearLayout goodslayout;
    @Bind(R.id.dhgl_layout)
    LinearLayout dhgllayout;
    @Bind(R.id.kccx_layout)
    LinearLayout kccxlayout;
    @Bind(R.id.xqjh_layout)
    LinearLayout xqjhlayout;
    @Bind(R.id.sgzydall_layout)
    LinearLayout sgzydallLayout;
    @Bind(R.id.sgzyd_layout)
    LinearLayout sgzydlayout;
    @Bind(R.id.zydd_layout)
    LinearLayout zyddlayout;
    @Bind(R.id.fwyjd_layout)
    LinearLayout fwyjdlayout;

    /**
     * Holds the last bgsp count read by getBadgeCount, which is the value pushed to the launcher
     * shortcut badge.
     */
    private int badgeNum = 0;
    /**
     * Created on the first showCheckPopup call and reused afterwards; its content view is replaced
     * on every call.
     */
    private PopupWindow mPopupWindow;
    /**
     * Screen size in pixels, read in initView and used as the popup's width and height, so
     * initView must run before showCheckPopup.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * initView and parseResult replace this list from FunctionModule.getOpenedModules, and
     * isModuleExit reads it to decide which tiles appear.
     */
    private List<FunctionItem> functionModules = new ArrayList<>();
    /**
     * Created in onCreate before getControls runs, because the response handler in parseResult
     * writes module states through it.
     */
    private LoginUserDao userDao;
    /**
     * Time of the last back press that showed the exit prompt; it is 0 until the first press, so
     * the first press always prompts.
     */
    private long prevPressTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. Views must be bound before initView reads them, and userDao must
        // exist before the getControls response arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        HttpUtils.registerSafeHttpUtils(this);
        userDao = new LoginUserDao(MainActivity_new.this);
        // The preferences file name is read exactly as written here. The stored userId becomes the
        // push alias, or null when no userId is saved.
        SharedPreferences sp = getSharedPreferences("UesrInfo", MODE_PRIVATE);
        // The alias message is queued only when a network is available. The main thread handles it
        // after onCreate returns, and mHandler already exists because field initializers run when
        // the activity is constructed.
        if (Utils.isNetAvailable(this)) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, sp.getString("userId",null)));
        }
        // Must come before initView, which reads headerLayout and the layouts; swapping the two
        // calls would leave those fields null when isModuleExit uses them.
        ButterKnife.bind(this);
        initView();
        // setPushPlatform, getControls and getUserBaseInfo send asynchronous requests, so their
        // responses arrive after onCreate returns and in no fixed order.
        setPushPlatform();
        getControls();
        // Posting to the decor view delays the base-info download until the main thread has
        // finished its current work, which lets the screen set up first.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                getBaseInfo();
            }
        });
        getUserBaseInfo();
    }

    /**
     * Runs a BaseInfoDownloadManager on the inherited mActivity. The finish listener only prints a
     * line, so nothing on this screen waits for the download or depends on it finishing.
     */
    private void getBaseInfo(){
        BaseInfoDownloadManager manager = new BaseInfoDownloadManager(mActivity);
        manager.setFinishListener(new BaseInfoDownloadManager.OnDownloadFinishListener() {
            @Override
            public void downloadFinish() {
                System.out.println("download base info finish");
            }
        });
        manager.startDownload(true);
    }

    /**
     * Fetches user info with a GET built from App.ctx.getParams_2 and stores the parsed object in
     * the static App.userBaseInfo, where other screens can read it.
     */
    private void getUserBaseInfo(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.GET, App.ctx.getUrl("getUserBasicInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A parse error is printed and leaves App.userBaseInfo as it was. A failed
                    // request is ignored by the empty onFailure below.
                    App.userBaseInfo = JSON.parseObject(responseInfo.result, UserBaseInfo.class);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

    }

    /**
     * Walks functionModules and, for each itemTag equal to one of the names below, sets that entry
     * and its group container to VISIBLE. It only shows views and never hides them, so a later
     * call can add tiles but not remove any. Tags that match nothing are skipped, and repeated
     * tags are harmless. Example: a list holding 扫码入库 and 交接单 shows smrkLayout, jjdLayout and
     * bcpglLayout, which is set twice.
     */
    private void isModuleExit() {
        for (int i = 0; i < functionModules.size(); i++) {
            FunctionItem module = functionModules.get(i);
            // Tags are compared with equals against these exact strings, so spelling must match
            // what FunctionModule returns character for character.
            if (module.itemTag.equals("我的待办")) {
                wddbLayout.setVisibility(View.VISIBLE);
                // lcspLayout is also the group for the 我的消息 entry further down, so either tag
                // shows it.
                lcspLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("扫码入库")) {
                smrkLayout.setVisibility(View.VISIBLE);
                bcpglLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("扫码出库")) {
                smckLayout.setVisibility(View.VISIBLE);
                bcpglLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("交接单")) {
                jjdLayout.setVisibility(View.VISIBLE);
                bcpglLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("扫码查询")) {
                smcxLayout.setVisibility(View.VISIBLE);
                psglLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("配送查询")) {
                pscxLayout.setVisibility(View.VISIBLE);
                psglLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("扫码确认")) {
                smqr.setVisibility(View.VISIBLE);
                psglLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("施工日报")) {
                sgrbLayout.setVisibility(View.VISIBLE);
                sgrwLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("工长日志")) {
                gzrzLayout.setVisibility(View.VISIBLE);
                sgrwLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("考勤上报")) {
                kqsbLayout.setVisibility(View.VISIBLE);
                sgrwLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("安全检查")) {
                aqjcLayout.setVisibility(View.VISIBLE);
                zlaqLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("报验单")) {
                bydLayout.setVisibility(View.VISIBLE);
                zlaqLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("模板关联")) {
                mbglLayout.setVisibility(View.VISIBLE);
                mbglwholeLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("模板制作")) {
                mbzzLayout.setVisibility(View.VISIBLE);
                mbglwholeLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("模板验收")) {
                mbysLayout.setVisibility(View.VISIBLE);
                mbglwholeLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("钢结构入库")) {
                gjgrkLayout.setVisibility(View.VISIBLE);
                gjgsgLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("钢结构查询")) {
                gjgcxLayout.setVisibility(View.VISIBLE);
                gjgsgLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("施工任务单日报")) {
                sgrwdLayout.setVisibility(View.VISIBLE);
                gjgsgLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("焊接设备库")) {
                hjsbkLayout.setVisibility(View.VISIBLE);
                hjglLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("设备标定")) {
                sbbdLayout.setVisibility(View.VISIBLE);
                hjglLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("资格信息查询")) {
                xxzgcxLayout.setVisibility(View.VISIBLE);
                hjglLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("钢结构清点")) {
                gjgqdLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("施工任务单")) {
                sgrwdNewLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("房间信息")) {
                roomLayout.setVisibility(View.VISIBLE);
                roomManagerLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("遗留项处理")) {
                leftLayout.setVisibility(View.VISIBLE);
                roomManagerLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("尾项管理")) {
                lastManageLayout.setVisibility(View.VISIBLE);
                roomManagerLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("孔洞信息")) {
                holeInfoLayout.setVisibility(View.VISIBLE);
                holeManagerLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("孔洞检查")) {
                holeCheckLayout.setVisibility(View.VISIBLE);
                holeManagerLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("孔洞作业许可")) {
                holePermitLayout.setVisibility(View.VISIBLE);
                holeManagerLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("作业点")) {
                workpointLayout.setVisibility(View.VISIBLE);
                workManagerLayout.setVisibility(View.VISIBLE);
            } else if (module.itemTag.equals("限额领料单")) {
                limitLayout.setVisibility(View.VISIBLE);
                workpackageManagerLayout.setVisibility(View.VISIBLE);
            }  else if (module.itemTag.equals("工器具查询")) {
                toolsManageLayout.setVisibility(View.VISIBLE);
                toolsSearchLayout.setVisibility(View.VISIBLE);
            }else if (module.itemTag.equals("工器具领用")) {
                toolsManageLayout.setVisibility(View.VISIBLE);
                toolsReceiveLayout.setVisibility(View.VISIBLE);
            }else if (module.itemTag.equals("工器具归还")) {
                toolsManageLayout.setVisibility(View.VISIBLE);
                toolsReturnLayout.setVisibility(View.VISIBLE);
            }else if (module.itemTag.equals("工器具延期")) {
                toolsManageLayout.setVisibility(View.VISIBLE);
                toolsDelayLayout.setVisibility(View.VISIBLE);
            }else if (module.itemTag.equals("我的消息")) {
                messageLayout.setVisibility(View.VISIBLE);
                lcspLayout.setVisibility(View.VISIBLE);
            }else if (module.itemTag.equals("人员违章")){
                illegalLayout.setVisibility(View.VISIBLE);
                zlaqLayout.setVisibility(View.VISIBLE);
            }else if (module.itemTag.equals("房间移交单")){
                // fwyjdlayout belongs to the same roomManagerLayout group as the room, left and
                // last-manage entries.
                fwyjdlayout.setVisibility(View.VISIBLE);
                roomManagerLayout.setVisibility(View.VISIBLE);
            }
            else if (module.itemTag.equals("到货管理")){
                // goodslayout is the group in these three branches, shared by the dhgl, kccx and
                // xqjh entries.
                goodslayout.setVisibility(View.VISIBLE);
                dhgllayout.setVisibility(View.VISIBLE);
            }
            else if (module.itemTag.equals("库存查询")){
                goodslayout.setVisibility(View.VISIBLE);
                kccxlayout.setVisibility(View.VISIBLE);
            }
            else if (module.itemTag.equals("需求计划")){
                goodslayout.setVisibility(View.VISIBLE);
                xqjhlayout.setVisibility(View.VISIBLE);
            }
            else if (module.itemTag.equals("施工作业单")){
                sgzydallLayout.setVisibility(View.VISIBLE);
                sgzydlayout.setVisibility(View.VISIBLE);
            }
            else if (module.itemTag.equals("作业单信息点")){
                sgzydallLayout.setVisibility(View.VISIBLE);
                zyddlayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the badge count is refreshed each time and
        // not only once after creation.
        getBadgeCount();
    }

    /**
     * 配置推送id，平台等信息
     */
    private void setPushPlatform() {
        String deviceToken = "";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // usrId is filled from getUserId_2, the same id that getControls and getBadgeCount send
        // under the key userid.
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("iosDeviceToken", deviceToken);
        // 推送平台: A-Android平台
        params.addBodyParameter("platform", "A");
        // Both callbacks are empty, so the result of this upload is never checked and a failure
        // leaves no trace.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("iospushno"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }
                });
    }

    private void initView() {
        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored for showCheckPopup, which sizes its popup to the full screen.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        //用以控制模块的显示
        functionModules = FunctionModule.getOpenedModules(this);
        //根据开通的模块显示对应的入口
        isModuleExit();
        //创建title
        initTitleView();

    }

    private void initTitleView() {
        headerLayout.showTitle(R.string.home_title);
        //创建右边的退出按钮,确认之后退出到loginActivity中
        headerLayout.setRightText("退出");
        // The exit text opens a confirmation dialog. Only the positive button acts; the negative
        // button's listener does nothing beyond closing the dialog.
        headerLayout.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog(MainActivity_new.this)
                        .builder()
                        .setTitle("退出当前账号")
                        .setMsg("确定要退出？")
                        .setPositiveButton("退出", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Undoes the HTTP helper registration made in onCreate, starts
                                // LoginActivity, and then finishes this screen so it does not stay
                                // on the back stack.
                                HttpUtils.unregisterSafeHttpUtils();
                                Intent intent = new Intent(
                                        MainActivity_new.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }


    /**
     * Posts the user id and passes the raw response text to parseResult. On failure nothing
     * happens, so the tiles keep the state that initView computed from the stored modules.
     */
    private void getControls() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("mobilemode"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        System.out.println("result is " + arg0.result);
                        parseResult(arg0.result);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }
                });
    }

    /**
     * Builds a semicolon-separated list of the modeNo values whose modeSta is 1, in array order,
     * and saves it for the user through userDao. Example: modle =
     * [{modeSta:1,modeNo:3},{modeSta:0,modeNo:5},{modeSta:1,modeNo:7}] gives 3;7; and, once the
     * trailing separator is cut, 3;7.
     */
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // optJSONArray returns null when modle is missing. The length call then throws, the
            // empty catch swallows the exception, and nothing is stored.
            JSONArray jsonArray = response.optJSONArray("modle");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                int modeSta = object.optInt("modeSta");
                int modeNo = object.optInt("modeNo");
                // Any other modeSta leaves the mode out, including a missing modeSta, which optInt
                // reads as 0.
                if (1 == modeSta) {
                    sb.append(modeNo).append(";");
                }
            }
            // Only trims when something was appended, so with no open modes sb is stored unchanged
            // and deleteCharAt is never called on an empty builder.
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }
            System.out.println("sb is " + sb.toString());
            userDao.updateModel(App.ctx.getUserId_2(), sb.toString());
        } catch (Exception e) {
        } finally {
            // 控制模块是否显示
            functionModules = FunctionModule
                    .getOpenedModules(this);
            // The finally block runs after success and after any failure, so the tiles are
            // refreshed from FunctionModule.getOpenedModules even when the response could not be
            // parsed. Because isModuleExit only adds visibility, this pass can reveal entries but
            // not hide them.
            isModuleExit();
        }
    }


    /**
     * Asks the server for badge counts by org number and user id, and hands the bgsp count to the
     * launcher shortcut. A failure is only printed.
     */
    private void getBadgeCount() {
        HttpUtils httpClient = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        httpClient.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getEveryBadgeOfBS"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        System.err.println("badge result is " + response.result);
                        try {
                            JSONObject result = new JSONObject(response.result);
                            // When items is missing, optJSONObject returns null and the next line
                            // throws. The catch prints the error and badgeNum keeps its previous
                            // value.
                            JSONObject items = result.optJSONObject("items");
                            // optInt yields 0 when bgsp is absent, and that 0 is then pushed to
                            // the shortcut badge.
                            badgeNum = items.optInt("bgsp");
                            AppShortCutCount.getInstance(MainActivity_new.this).updateShortcut(badgeNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        System.err.println("get badge error");
                    }
                });
    }

    /** 跳转事件 **/
    @OnClick({R.id.wddb_layout, R.id.smrk_layout, R.id.smck_layout,
            R.id.jjd_layout, R.id.smcx_layout, R.id.pscx_layout,
            R.id.smqr, R.id.sgrb_layout, R.id.gzrz_layout,
            R.id.kqsb_layout, R.id.aqjc_layout, R.id.byd_layout,
            R.id.mbgl_layout, R.id.mbzz_layout, R.id.mbys_layout, R.id.gjgrk_layout,
            R.id.gjgcx_layout, R.id.sgrwd_layout, R.id.hjsbk_layout,
            R.id.sbbd_layout, R.id.xxzgcx_layout, R.id.gjgqd_layout,
            R.id.sgrwd_new_layout,
            R.id.tools_search_layout, R.id.tools_receive_layout,
            R.id.tools_return_layout, R.id.tools_delay_layout,
            R.id.activity_main_new_room, R.id.activity_main_new_left,
            R.id.hole_info_layout, R.id.hole_check_layout, R.id.illegal_layout,
            R.id.hole_permit_layout, R.id.last_manage_layout_, R.id.workpoint_layout,
            R.id.limit_layout,R.id.message_layout,R.id.dhgl_layout,R.id.kccx_layout,
    R.id.xqjh_layout,R.id.sgzyd_layout,R.id.zydd_layout,R.id.fwyjd_layout})
    public void onClick(View v) {
        // One Intent is prepared up front, and only some cases use it. An id with no case here
        // does nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.wddb_layout:
                //待办
                intent.setClass(MainActivity_new.this,
                        ApprovalHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.message_layout:
                //消息
                Intent intent1 = new Intent(MainActivity_new.this,MessageActivity.class);
                // This case uses its own Intent instead of the shared one, with the same result of
                // an explicit start.
                startActivity(intent1);
                break;
            case R.id.smrk_layout:
                //扫码入库
                intent.setClass(MainActivity_new.this,
                        StorageHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.smck_layout:
                //扫码出库
                intent.setClass(MainActivity_new.this,
                        ScanDistributeActivity.class);
                startActivity(intent);
                break;
            case R.id.jjd_layout:
                //交接单
                intent.setClass(MainActivity_new.this,
                        WorkPlanActivity.class);
                startActivity(intent);
                break;
            case R.id.smcx_layout:
                //扫码查询
                intent.setClass(MainActivity_new.this,
                        ScanQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.pscx_layout:
                //配送查询
                intent.setClass(MainActivity_new.this,
                        DisQueryListActivity.class);
                startActivity(intent);
                break;
            // No activity is started here; showCheckPopup offers the online and offline choices in
            // a popup.
            case R.id.smqr:
                //扫码确认的入口
                showCheckPopup();
                break;
            // Opens the list through TaskListActivity.goMyActivity, passing the label 任务单, false
            // and 0.
            case R.id.sgrb_layout:
                //施工日报
                TaskListActivity.goMyActivity(MainActivity_new.this, "任务单",
                        false, 0);
                break;
            case R.id.kqsb_layout:
                //考勤上报
                startActivity(new Intent(this, AttendanceListActivity.class));
                break;
            case R.id.gzrz_layout:
                //工长日志
                startActivity(new Intent(this, ForeManDailyListActivity.class));
                break;
            case R.id.aqjc_layout:
                //安全检查
                intent.setClass(MainActivity_new.this, SecurityHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.byd_layout:
                //报验单
                intent.setClass(MainActivity_new.this, QualityListActivity.class);
                startActivity(intent);
                break;
            case R.id.illegal_layout:
                //人员违章
                intent.setClass(MainActivity_new.this, IllegalActivity.class);
                startActivity(intent);
                break;
            case R.id.mbgl_layout:
                //模板关联
                intent.setClass(MainActivity_new.this, RelevantTempletListActivity.class);
                startActivity(intent);
                break;
            case R.id.mbzz_layout:
                //模板制作
                intent.setClass(MainActivity_new.this, RelevantTurnOverListActivity.class);
                startActivity(intent);
                break;
            case R.id.mbys_layout:
                //模板验收
                startActivity(new Intent(this, TempletCheckListActivity.class));
                break;
            case R.id.tools_search_layout:
                //工器具查询
                intent.setClass(MainActivity_new.this, CaptureActivity.class);
                // The scanner is started for a result so that the scanned text comes back to
                // onActivityResult under REQUEST_TOOLS_SEARCH. The from_activity extra is set here
                // as well.
                intent.putExtra("from_activity", "");
                startActivityForResult(intent, REQUEST_TOOLS_SEARCH);
                break;
            case R.id.tools_receive_layout:
                //工器具领用
                ToolsReceiveActivity.goMyActivity(this);
                break;
            case R.id.tools_return_layout:
                //工器具归还
                ToolsReturnActivity.goMyActivity(this);
                break;
            case R.id.tools_delay_layout:
                //工器具延期
                ToolsDelayActivity.goMyActivity(this);
                break;
            // Passes true and null for each of the other arguments. The hole-info case below
            // follows the same pattern.
            case R.id.activity_main_new_room:
                //房间信息
                RoomInfoActivity.goMyActivity(this, true,null,null,null,null,null,null,null);
                break;
            case R.id.activity_main_new_left:
                //遗留处理
                intent.setClass(MainActivity_new.this,LeftListActivity.class);
                startActivity(intent);
                break;
            case R.id.last_manage_layout_:
                //尾项管理
                intent.setClass(MainActivity_new.this,LastListActivity.class);
                startActivity(intent);
                break;
            case R.id.fwyjd_layout:
                //房间移交单
                startActivity(new Intent(this,RoomTransferListActivity.class));
                break;
            case R.id.hole_info_layout:
                //孔洞信息
                HoleInfoActivity.goMyActivity(this, true,null,null,null,null,null,null);
                break;
            case R.id.hole_check_layout:
                //孔洞检查
                intent.setClass(MainActivity_new.this,HoleCheckActivity.class);
                startActivity(intent);
                break;
            case R.id.hole_permit_layout:
                //孔洞作业许可
                intent.setClass(MainActivity_new.this,HolePermitActivity.class);
                startActivity(intent);
                break;
            case R.id.workpoint_layout:
                //作业点
                intent.setClass(MainActivity_new.this,WorkPointActivity.class);
                startActivity(intent);
                break;
            case R.id.limit_layout:
                //限额领料
                intent.setClass(MainActivity_new.this,LimitsListActivity.class);
                startActivity(intent);
                break;
            case R.id.gjgrk_layout:
                //钢结构入库
                intent.setClass(MainActivity_new.this,
                        ScanIronStorageActivity.class);
                startActivity(intent);
                break;
            case R.id.gjgcx_layout:
                //钢结构查询
                intent.setClass(MainActivity_new.this,
                        ScanQueryActivity.class);
                // Opens the same ScanQueryActivity as smcx_layout; the typ extra set to 1 is the
                // only difference.
                intent.putExtra("typ", "1");
                startActivity(intent);
                break;
            case R.id.sgrwd_layout:
                intent.setClass(MainActivity_new.this,
                        PersonDeviceListActivity.class);
                startActivity(intent);
                break;
            case R.id.hjsbk_layout:
                // The hjsbk, dhgl and kccx entries all start CaptureActivity and differ only in
                // the from_activity string they pass.
                intent.setClass(MainActivity_new.this,
                        CaptureActivity.class);
                intent.putExtra("from_activity", "WeldingHomeActivity");
                startActivity(intent);
                break;
            case R.id.sbbd_layout:
                intent.setClass(MainActivity_new.this,
                        ElcNoteListActivity.class);
                startActivity(intent);
                break;
            case R.id.xxzgcx_layout:
                intent.setClass(MainActivity_new.this,
                        WeldingGiftActivity.class);
                startActivity(intent);
                break;
            case R.id.dhgl_layout:
                //到货管理
                intent.setClass(MainActivity_new.this, CaptureActivity.class);
                intent.putExtra("from_activity", "ArriveDetailActivity");
                startActivity(intent);
                break;
            case R.id.kccx_layout:
                //库存查询
                intent.setClass(MainActivity_new.this, CaptureActivity.class);
                intent.putExtra("from_activity", "GoodsDetailActivity");
                startActivity(intent);
                break;
            case R.id.xqjh_layout:
                //需求计划
                DemandListActivity.goMyActivity(this);
                break;
            case R.id.gjgqd_layout:
                intent.setClass(MainActivity_new.this, ConstructTaskListaActivity.class);
                startActivity(intent);
                break;
            case R.id.sgrwd_new_layout:
                //施工任务单
                intent.setClass(MainActivity_new.this, ProjectListActivity.class);
                startActivity(intent);
                break;
            case R.id.sgzyd_layout:
                //施工作业单
                startActivity(new Intent(this, WorkOrderListActivity.class));
                break;
            case R.id.zydd_layout:
                //作业单信息点
                startActivity(new Intent(this, WorkOrderPointListActivity.class));
                break;

        }
    }

    /**
     * Shows a full-screen popup with online and offline check choices at the bottom of the window
     * that holds headerLayout. Each call inflates a new content view, while the PopupWindow itself
     * is created once and reused. All listeners dismiss the popup through the mPopupWindow field,
     * which is set before the popup can be tapped.
     */
    private void showCheckPopup() {
        //加载弹窗布局
        View mMenuView = View.inflate(this, R.layout.check_popup, null);
        //获得组件
        TextView cxcheck = (TextView) mMenuView.findViewById(R.id.online_check);
        TextView xxcheck = (TextView) mMenuView.findViewById(R.id.offline_check);
        // Tapping menu_layout closes the popup without starting anything.
        RelativeLayout menuLayout = (RelativeLayout) mMenuView.findViewById(R.id.menu_layout);
        //创建点击事件
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        //创建点击事件
        cxcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online choice starts ScanCheckActivity with flow set to confirm and then
                // dismisses. The offline choice below starts CheckOfflineActivity without extras.
                Intent intent = new Intent(MainActivity_new.this, ScanCheckActivity.class);
                intent.putExtra("flow", "confirm");
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
        //创建点击事件
        xxcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity_new.this, CheckOfflineActivity.class);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });

        //设置进入的动画效果
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // The fade-in plays on the newly inflated view each time the popup opens.
        mMenuView.startAnimation(animation);
        // Built only on the first call and sized from the screen metrics read in initView; later
        // calls keep these settings.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mMenuView);
            mPopupWindow.setWidth(screenWidth);
            mPopupWindow.setHeight(screenHeight);

            // A background drawable set together with focusable and outside-touchable lets a touch
            // outside the content or the back key dismiss the popup.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
        }
        // Needed on later calls, when the reused window still holds the previous view; this swaps
        // in the view whose listeners were just attached.
        mPopupWindow.setContentView(mMenuView);
        // Gravity.BOTTOM with zero offsets places the popup against the bottom edge. headerLayout
        // only supplies the window to attach to.
        mPopupWindow.showAtLocation(headerLayout, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaving takes two back presses within 2000 ms. The first press, or one after a longer
        // gap, records the time and shows the prompt. Example: presses at 10000 and 11500 ms are
        // 1500 apart, so the second one exits; presses at 10000 and 13000 are 3000 apart, so the
        // second only prompts again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - prevPressTime > 2000) {
                prevPressTime = System.currentTimeMillis();
                Utils.toast("再按一次退出应用");
            } else {
                // finish alone would leave the process alive; the System.exit(0) call that follows
                // ends the whole process.
                finish();
                //退出程序
                System.exit(0);
            }
        }
        // false is returned for every key, back included, and keys other than back are not acted
        // on here.
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Only RESULT_OK together with the tool-search
        // request code reads the result extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TOOLS_SEARCH:
                    // The scanned text is read from the result extra and passed on unchanged to
                    // ToolsSearchDetailActivity.
                    String result = data.getStringExtra("result");
                    ToolsSearchDetailActivity.goMyActivity(this, result);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Message codes for mHandler. The alias message carries a String and the tags message carries
     * a Set of strings, as the casts in handleMessage assume.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private static final int MSG_SET_TAGS = 1002;

    /**
     * Created with the activity on the main thread, so it uses that thread's looper. It turns
     * queued messages into JPush setAliasAndTags calls, which lets a retry be scheduled with a
     * delay.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("MainActivity", "Set alias in handler.");
                    // Sends only the alias, with null tags, and mAliasCallback decides whether to
                    // try again.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj,null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    Log.d("MainActivity", "Set tags in handler.");
                    // Sends only the tags, with a null alias. The unchecked cast relies on the
                    // sender having put a Set<String> in obj.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj,mTagsCallback);
                    break;
                default:
                    Log.i("MainActivity", "Unhandled msg - " + msg.what);
            }
        }
    };
    /**
     * Result rule shared by both callbacks: 0 logs success; 6002, logged as a timeout, queues the
     * same request again after 60000 ms when a network is present; any other code is only logged
     * as an error.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("MainActivity", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("MainActivity", logs);
                    if (Utils.isNetAvailable(MainActivity_new.this)) {
                        // Re-sends the tags it received. The retry keeps repeating for as long as
                        // 6002 comes back while a network is available.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i("MainActivity", "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("MainActivity", logs);
            }
        }

    };
    /**
     * Follows the same rule as mTagsCallback, but the retry queues MSG_SET_ALIAS with the alias
     * reported back.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("MainActivity", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("MainActivity", logs);
                    if (Utils.isNetAvailable(MainActivity_new.this)) {
                        // 1000 * 60 is 60000 ms, which matches the 60 s stated in the log text.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i("MainActivity", "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("MainActivity", logs);
            }
        }

    };
}
