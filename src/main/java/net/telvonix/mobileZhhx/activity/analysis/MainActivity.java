/*
 * Builds the app's home screen, a grid of feature modules, and routes each tapped tile by its
 * module number to the matching screen. Start-up runs in order: the JPush alias is set through the
 * handler, the grid is filled from FunctionModule.getOpenedModules, and three POSTs go out. The
 * "mobilemode" reply is turned into an enabled-module string, stored through LoginUserDao, and the
 * grid is reloaded from getOpenedModules. A badge count is fetched on every resume, and base info
 * is downloaded after onCreate's posted runnable runs. The back key needs a double press within
 * two seconds to finish the activity, and a static flag holds that state.
 */
package net.telvonix.mobileZhhx.activity.analysis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.approval.ApprovalHomeActivity;
import net.telvonix.mobileZhhx.activity.attendance.AttendanceListActivity;
import net.telvonix.mobileZhhx.activity.check.ScanCheckActivity;
import net.telvonix.mobileZhhx.activity.construct.ConstructTaskListaActivity;
import net.telvonix.mobileZhhx.activity.distribute.ScanDistributeActivity;
import net.telvonix.mobileZhhx.activity.exchange.WorkPlanActivity;
import net.telvonix.mobileZhhx.activity.mode.TempletCheckListActivity;
import net.telvonix.mobileZhhx.activity.module.RelevantTempletListActivity;
import net.telvonix.mobileZhhx.activity.module.RelevantTurnOverListActivity;
import net.telvonix.mobileZhhx.activity.persondevice.PersonDeviceListActivity;
import net.telvonix.mobileZhhx.activity.project.ProjectListActivity;
import net.telvonix.mobileZhhx.activity.room_transfer.list.RoomTransferListActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.CheckOfflineActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ScanIronStorageActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ScanQueryActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.StorageHomeActivity;
import net.telvonix.mobileZhhx.activity.secure.SecurityHomeActivity;
import net.telvonix.mobileZhhx.activity.welding.ElcNoteListActivity;
import net.telvonix.mobileZhhx.dao.LoginUserDao;
import net.telvonix.mobileZhhx.entity.FunctionItem;
import net.telvonix.mobileZhhx.entity.FunctionModule;
import net.telvonix.mobileZhhx.thread.BaseInfoDownloadManager;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.util.badge.AppShortCutCount;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用主页面
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Tiles shown by the grid; the adapter reads this field on every call, so the list is replaced
     * wholesale and notifyDataSetChanged is then called.
     */
    private List<FunctionItem> functionModules = new ArrayList<FunctionItem>();

    private FunctionAdapter functionAdapter;
    private GridView mFuncGridView;
    private TitleView mTitleView;

    // 屏幕的宽度
    private int screenWidth;
    // 屏幕的高度
    private int screenHeight;
    /**
     * Created on the first check popup and reused afterward; only its content view changes between
     * shows.
     */
    private PopupWindow mPopupWindow;
    /**
     * Last "bgsp" value from the badge request, passed on to the launcher shortcut badge.
     */
    private int badgeNum = 0;
    private LoginUserDao userDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        userDao = new LoginUserDao(this);
        // The alias is the stored "userId"; it is null if that key was never saved, and it is only
        // sent when the network is available.
        SharedPreferences sharedPreferences = getSharedPreferences("UesrInfo", MODE_PRIVATE);
        if (Utils.isNetAvailable(this)) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, sharedPreferences.getString("userId", null)));
        }

        // initView must run before getControls, because parseResult's finally block calls
        // notifyDataSetChanged on the adapter that initModule creates.
        initView();
        setPushPlatform();
        getControls();
        // Posting to the decor view defers the base-info download until the main thread's queue
        // reaches it, after onCreate has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                getBaseInfo();
            }
        });
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        // Full screen size in pixels; the popup is sized to it and the adapter derives tile height
        // from the width.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        initControls();
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the shortcut badge is refreshed after the
        // user comes back from a module screen.
        getBadgeCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("activity on stop");
    }

    // 初始化控件
    private void initControls() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mFuncGridView = (GridView) findViewById(R.id.func_grid);
        // Setting focusable to false keeps the grid from taking focus on its own; item clicks
        // still arrive through onItemClick.
        mFuncGridView.setFocusable(false);
        initModule();
    }

    // 初始化标题栏
    private void initTitleView() {
        mTitleView.hideBackButton();
        // The title bar's refresh button is reused as the logout button, with its own label and a
        // confirm dialog.
        mTitleView.setRefreshButtonText("退出");
        mTitleView.setRefreshButtonClickListener(new RefreshButtonClickListener());
        mTitleView.setTitle(R.string.home_title);
    }

    // 初始化应用模块
    private void initModule() {
        // The first fill uses the locally known module list, before the server's permission reply
        // arrives.
        functionModules = FunctionModule.getOpenedModules(this);
        functionAdapter = new FunctionAdapter();
        mFuncGridView.setAdapter(functionAdapter);
        mFuncGridView.setOnItemClickListener(this);
    }

    // 获取控制权限模块
    private void getControls() {
        // Asks the server which modules this user may use; a failure is ignored, so the grid keeps
        // the local list.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("mobilemode"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                System.out.println("result is " + stringResponseInfo.result);
                parseResult(stringResponseInfo.result);
            }
        });
    }

    // 更新控制权限
    private void parseResult(String result) {
        try {
            // Keeps only entries whose modeSta is 1 and joins their modeNo values with ";". For
            // example, [{modeNo:2,modeSta:1},{modeNo:5,modeSta:0},{modeNo:9,modeSta:1}] gives
            // "2;9". If "modle" is missing, jsonArray is null and the loop throws, which the empty
            // catch absorbs.
            JSONArray jsonArray = new JSONObject(result).optJSONArray("modle");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                int sta = jsonObject.optInt("modeSta");
                int no = jsonObject.optInt("modeNo");
                if (1 == sta)
                    sb.append(no).append(";");
            }
            // Drops the trailing separator; when no module is enabled the builder stays empty and
            // an empty string is stored.
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }
            System.out.println("sb is " + sb.toString());
            // The store step is reached only when parsing succeeds; a malformed reply skips it but
            // still goes through the finally block.
            userDao.updateModel(App.ctx.getUserId_2(), sb.toString());
        } catch (Exception e) {
        } finally {
            // Runs on success and on parse failure alike, so the grid always reflects whatever
            // getOpenedModules now returns.
            functionModules = FunctionModule.getOpenedModules(this);
            functionAdapter.notifyDataSetChanged();
        }
    }

    // 获取角标数量
    private void getBadgeCount() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getEveryBadgeOfBS"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                System.err.println("get badge error");
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                System.err.println("badge result is " + stringResponseInfo.result);
                try {
                    // optInt yields 0 when "bgsp" is absent, which clears the badge; a missing
                    // "items" object causes a null dereference that is caught and printed.
                    JSONObject items = new JSONObject(stringResponseInfo.result).optJSONObject("items");
                    badgeNum = items.optInt("bgsp");
                    AppShortCutCount.getInstance(MainActivity.this).updateShortcut(badgeNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 下载基础信息
    private void getBaseInfo() {
        // The finish listener only logs; nothing on this screen waits for the download to finish.
        BaseInfoDownloadManager downloadManager = new BaseInfoDownloadManager(mActivity);
        downloadManager.setFinishListener(new BaseInfoDownloadManager.OnDownloadFinishListener() {
            @Override
            public void downloadFinish() {
                System.out.println("download base info finish");
            }
        });
        downloadManager.startDownload(true);
    }

    // 注册推送平台
    private void setPushPlatform() {
        // Registers this user for push on the Android platform ("A") with an empty iOS token; the
        // reply and any failure are ignored.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("iosDeviceToken", "");
        params.addBodyParameter("platform", "A");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("iospushno"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
            }
        });
    }

    /**
     * 退出应用程序
     */
    private void exitProgram() {
        // Only finishes this activity; nothing else here is cleared on logout.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's reference to the base class's progress dialog.
        progressDialog = null;
    }

    /**
     * Static, so the "press again" window is shared by every instance of this activity and
     * survives activity recreation within the two seconds.
     */
    private static volatile Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so the default back handling does not run; the first
        // press only arms the flag and the second press finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Utils.showCustomToast(this, "再按一次退出程序");
                final Timer tExit = new Timer();
                // After 2000 ms the flag is reset, and the timer cancels its own background thread
                // so it does not linger.
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false; // 取消退出
                        tExit.cancel();
                    }
                }, 2000);
            } else {
                finish();
            }
        }
        // Every key, back included, is reported as unhandled.
        return false;
    }

    // 退出按钮点击监听接口
    private class RefreshButtonClickListener implements TitleView.OnRefreshButtonClickListener {
        @Override
        public void onClick(View btn) {
            // Nothing happens until the user confirms; the negative listener adds no action of its
            // own.
            new AlertDialog(MainActivity.this).builder().setTitle("退出当前账号").setMsg("确定要退出？")
                    .setPositiveButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitProgram();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    // 各应用模块点击重定向
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions equal to the list size are ignored; every other position is passed to
        // redirectIntent and indexes functionModules.
        if (position != functionModules.size())
            redirectIntent(position);
    }

    private void redirectIntent(int pos) {
        // Routing goes by the tile's module number, not its grid position, so the order of tiles
        // does not matter; a number not listed below does nothing.
        int modeNo = functionModules.get(pos).modeNo;
        Intent intent = new Intent();
        switch (modeNo) {
            case 1:
                intent.setClass(this, ApprovalHomeActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent.setClass(this, StorageHomeActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent.setClass(this, ScanDistributeActivity.class);
                startActivity(intent);
                break;
            case 4:
                // Module 4 opens no screen directly; it asks first whether to check online or
                // offline.
                showCheckPopup();
                break;
            case 5:
                intent.setClass(this, ScanQueryActivity.class);
                startActivity(intent);
                break;
            case 6:
                intent.setClass(this, WorkPlanActivity.class);
                startActivity(intent);
                break;
            case 7:
                intent.setClass(this, ConstructTaskListaActivity.class);
                startActivity(intent);
                break;
            case 8:
                intent.setClass(this, ProjectListActivity.class);
                startActivity(intent);
                break;
            case 9:
                intent.setClass(this, SecurityHomeActivity.class);
                startActivity(intent);
                break;
            case 10:
                intent.setClass(this, CaptureActivity.class);
                // The scanner is told that it was opened from this screen through the
                // "from_activity" extra.
                intent.putExtra("from_activity", "MainActivity");
                startActivity(intent);
                break;
            case 11:
                intent.setClass(this, RelevantTempletListActivity.class);
                startActivity(intent);
                break;
            case 12:
                intent.setClass(this, RelevantTurnOverListActivity.class);
                startActivity(intent);
                break;
            case 13:
                startActivity(new Intent(this, TempletCheckListActivity.class));
                break;
            case 14:
                startActivity(new Intent(this, AttendanceListActivity.class));
                break;
            case 15:
                intent.setClass(this, PersonDeviceListActivity.class);
                startActivity(intent);
                break;
            case 16:
                intent.setClass(this, ScanIronStorageActivity.class);
                startActivity(intent);
                break;
            case 17:
                intent.setClass(this, ScanQueryActivity.class);
                // Opens the same query screen as module 5, but the "typ" extra set to "1" selects
                // the other mode.
                intent.putExtra("typ", "1");
                startActivity(intent);
                break;
            case 182:
                intent.setClass(this, ElcNoteListActivity.class);
                startActivity(intent);
                break;
            // 183 and 184 open the same screens as 7 and 8, so different module numbers can share
            // a destination.
            case 183:
                intent.setClass(this, ConstructTaskListaActivity.class);
                startActivity(intent);
                break;
            case 184:
                intent.setClass(this, ProjectListActivity.class);
                startActivity(intent);
                break;
            case 191:
                intent.setClass(this, RoomTransferListActivity.class);
                startActivity(intent);
                break;
        }
    }

    // 在线/离线校验选择弹窗
    private void showCheckPopup() {
        // A new content view is inflated on each call, so the listeners below always act on the
        // current popup's views.
        View view = View.inflate(this, R.layout.check_popup, null);
        TextView onlineText = (TextView) view.findViewById(R.id.online_check);
        TextView offlineText = (TextView) view.findViewById(R.id.offline_check);
        RelativeLayout menuLayout = (RelativeLayout) view.findViewById(R.id.menu_layout);
        // Tapping the outer layout dismisses the popup, which covers the whole screen.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        onlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MainActivity.this, ScanCheckActivity.class);
                // Online checking opens the scan screen with the "flow" extra set to "confirm".
                intent1.putExtra("flow", "confirm");
                startActivity(intent1);
                mPopupWindow.dismiss();
            }
        });
        offlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(MainActivity.this, CheckOfflineActivity.class);
                startActivity(intent2);
                mPopupWindow.dismiss();
            }
        });
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(view);
            mPopupWindow.setWidth(screenWidth);
            mPopupWindow.setHeight(screenHeight);
            // A non-null background together with focusable and outside-touchable settings lets
            // the back key and touches outside the popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
        }
        mPopupWindow.setContentView(view);
        // Shown anchored at the bottom of the grid's window; update applies the settings to the
        // popup already on screen.
        mPopupWindow.showAtLocation(mFuncGridView, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    // 功能模块Adapter
    private class FunctionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return functionModules.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; the click handler reads functionModules
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // ViewHolder pattern: a view is inflated only when the grid has none to recycle, and
            // its lookups are cached in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.function_item_layout, null);
                holder.iconImageView = (ImageView) convertView.findViewById(R.id.function_icon);
                holder.tagTextView = (TextView) convertView.findViewById(R.id.function_tag);
                holder.countTextView = (TextView) convertView.findViewById(R.id.count_text);
                holder.diverView = convertView.findViewById(R.id.item_diver);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FunctionItem functionItem = functionModules.get(position);
            // setCompoundDrawables needs explicit bounds, so the drawable is set to its minimum
            // size before it is placed above the label.
            Drawable drawable = getResources().getDrawable(functionItem.imgId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tagTextView.setText(functionItem.itemTag);
            holder.tagTextView.setCompoundDrawables(null, drawable, null, null);
            holder.tagTextView.setCompoundDrawablePadding(10);
            // The separate icon view is hidden because the icon is drawn as the text's top
            // drawable.
            holder.iconImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams param = holder.diverView.getLayoutParams();
            // The tile height is one third of the screen width, so a 1080-pixel-wide screen gives
            // 360-pixel-tall tiles.
            param.height = screenWidth / 3;
            holder.diverView.setLayoutParams(param);
            return convertView;
        }

        class ViewHolder {
            private ImageView iconImageView;
            private TextView tagTextView;
            private TextView countTextView;
            private View diverView;
        }

    }

    // 极光推送别名与标签设置
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Created on the main thread as a field, so messages run there, and the 60-second retries
     * below are queued through it as well.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("MainActivity", "Set alias in handler.");
                    // Sets only the alias; the null tags argument leaves tags out of this call.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    Log.d("MainActivity", "Set tags in handler.");
                    // The unchecked cast assumes every MSG_SET_TAGS message carries a Set<String>,
                    // as the retry in mTagsCallback does.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    Log.i("MainActivity", "Unhandled msg - " + msg.what);
            }
        }
    };
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 is success, and 6002 is a timeout that is retried after 60,000 ms while the
            // network is available. Any other code is logged and given up.
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    Log.i("MainActivity", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("MainActivity", logs);
                    if (Utils.isNetAvailable(MainActivity.this)) {
                        // Re-posts the same tag set, so the retry repeats each minute for as long
                        // as the timeouts continue.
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

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    Log.i("MainActivity", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("MainActivity", logs);
                    if (Utils.isNetAvailable(MainActivity.this)) {
                        // Re-sends the alias that JPush reported back, so the retry uses the same
                        // value as the original call.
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
