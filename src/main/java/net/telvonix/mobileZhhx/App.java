/*
 * Acts as the process-wide Application: onCreate stores itself in the static ctx, starts JPush,
 * sets up the shared image loader and the function modules, and turns on StrictMode logging when
 * debug is true. Other code reaches it through ctx for three kinds of work. It builds server URLs
 * from the ip saved in the new_address preferences. It reads the logged-in user's fields from the
 * UesrInfo preferences into request parameters or a LoginUser, and it resolves the cache and
 * download folders. It also holds the shared download and upload runnable vectors, which
 * stopRunnable and stopAllRunnable search, stop and empty.
 */
package net.telvonix.mobileZhhx;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.telvonix.mobileZhhx.entity.FunctionModule;
import net.telvonix.mobileZhhx.entity.LoginUser;
import net.telvonix.mobileZhhx.entity.NetFileEntity;
import net.telvonix.mobileZhhx.entity.UserBaseInfo;
import net.telvonix.mobileZhhx.netfilemanager.filedownload.DownRunnable;
import net.telvonix.mobileZhhx.netfilemanager.filedownload.UpRunnable;
import net.telvonix.mobileZhhx.util.badge.AppShortCutUtil;

public class App extends Application {
    /**
     * Assigned in onCreate before any other setup, so static callers can use it once the
     * Application has been created; like any static reference it is null until then.
     */
    public static App ctx;
    public static boolean debug = false;

    public static UserBaseInfo userBaseInfo;

    /**
     * Download runnables shared across the app. Vector synchronizes each single call, and
     * stopRunnable and stopAllRunnable find entries here by getUUID() and remove them.
     */
    public static Vector<DownRunnable> DOWNVECTOR = new Vector<>();

    /**
     * Upload counterpart of DOWNVECTOR, searched and emptied the same way when upordown is not 0.
     */
    public static Vector<UpRunnable> UPVECTOR = new Vector<>();

    public static Boolean DOWNLOADING = false;

    public static Boolean UPLOADING = false;

    /**
     * Held per instance and reached through the getter and setter below; the setter stores the
     * caller's list object rather than a copy.
     */
    private List<NetFileEntity> downloadList = new ArrayList<>();

    private List<NetFileEntity> uploadList = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reached from the init calls below can already read App.ctx.
        ctx = this;

        JPushInterface.init(this);

        initImageLoader(ctx);
        FunctionModule.initModule(this);

        if (debug) {
            openStrictMode();
        }

        initChatManager();

        if (debug) {
        }
    }

    private void initChatManager() {
    }

    /**
     * 严苛模式，开启后会有很多调试信息出来。在debug版本打开，方便及时修复问题
     * <p/>
     * 在debug为true时由onCreate调用
     */
    public void openStrictMode() {
        // The thread policy covers only the calling thread, here the main thread via onCreate;
        // each disk read, disk write or network call made on it is written to logcat rather than
        // stopping the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // 这里可以替换为detectAll() 就包括了磁盘读写和网络I/O
                .penaltyLog()      // 打印logcat，当然也可以定位到dropbox，通过文件保存相应的log
                .build());

        // The VM policy covers the whole process and logs SQLite objects and Closeable resources
        // that are garbage-collected without having been closed.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build());
    }

    /**
     * Acts on every level it receives without checking which one, and only then passes the level
     * on to the superclass.
     */
    @Override
    public void onTrimMemory(int level) {

        /**
         * 进入后台清除消息提示和角标
         */
        AppShortCutUtil.clearNotification(ctx);
        AppShortCutUtil.sendBadgeNumber(ctx);
        super.onTrimMemory(level);
    }

    public static void initImageLoader(Context context) {
        // ImageLoader is a singleton that needs this init before it loads images. The memory cache
        // is capped at 10 * 1024 * 1024 = 10,485,760 bytes, and only one decoded size per image is
        // kept in memory. LIFO order loads the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5) // default
                .threadPriority(Thread.NORM_PRIORITY - 1) // default
                .memoryCacheSize(10 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }


    public String getUrl(String aciton) {
        SharedPreferences preferences = getSharedPreferences("new_address", Context.MODE_PRIVATE);
        String ip = preferences.getString("ip", null);
        String port = preferences.getString("port", null);
        String tempUrl = (debug ? "http://" : "")+ ip  + "/Liems/webservice/"
                + aciton;
        return tempUrl;
    }

    /**
     * Same base as getUrl without the webservice segment, ending in /Liems/ so callers can append
     * a relative path.
     */
    public String getUrlPath() {
        SharedPreferences preferences = getSharedPreferences("new_address", Context.MODE_PRIVATE);
        String ip = preferences.getString("ip", null);
        String port = preferences.getString("port", null);
        String tempUrl = (debug ? "http://" : "") + ip  + "/Liems/";
        return tempUrl;
    }

    /**
     * Ignores the saved address and appends the action to a fixed mock base URL that carries its
     * own scheme and port, whatever debug is.
     */
    public String TestgetUrl(String aciton) {
        SharedPreferences preferences = getSharedPreferences("new_address", Context.MODE_PRIVATE);
        String ip = preferences.getString("ip", null);
        String port = preferences.getString("port", null);
        final String tempUrl = "http://203.0.113.9:20000/mock/5ba493a1866da82f5c7ad114/"
                + aciton;
        return tempUrl;
    }

    /**
     * 获取 图片缓存路径
     *
     * @param uniqueName 子目录名
     * @return 缓存目录
     */
    public File getDiskCacheDir(String uniqueName) {
        // Resolves the named subfolder inside the folder from getDiskCacheDir(), creating it and
        // any missing parents on first use.
        File dirb = new File(getDiskCacheDir() + File.separator + uniqueName);
        if (!dirb.exists()) {
            dirb.mkdirs();
        }
        return dirb;
    }

    /**
     * 获取 打开文件缓存路径
     *
     * @return 缓存目录
     */
    public File getDiskCacheDir() {
        final String cachePath;
        // External storage is chosen when it is mounted or is built in (not removable); only
        // removable storage that is not mounted falls back to the app's internal cache dir.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = getApplicationContext().getExternalCacheDir().getPath();
        } else {
            cachePath = getApplicationContext().getCacheDir().getPath();
        }

        // Both overloads place their files under this subfolder of the chosen cache root.
        File dir = new File(cachePath + File.separator + "openingfilecache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取 文件下载路径
     *
     * @return 下载目录
     */
    public File getDownloadDir() {
        File dir;
        // Uses the same storage test as getDiskCacheDir, but targets the public external storage
        // root rather than the app-specific cache, so downloads land outside the app's own cache
        // folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            final String cachePath = Environment.getExternalStorageDirectory().getPath();
            dir = new File(cachePath + File.separator + "云帆download");

        } else {
            // Without usable external storage, the app's internal files dir is used.
            dir = new File(getApplicationContext().getFilesDir(), "云帆download");
        }

        // Created on demand so callers can write into the returned folder straight away.
        if (!dir.exists()) {

            dir.mkdirs();
        }
        return dir;
    }


    // 文件下载sevrtet网址
    public String getSevertLetUrl(String aciton) {
        SharedPreferences preferences = getSharedPreferences("new_address", Context.MODE_PRIVATE);
        String ip = preferences.getString("ip", null);
        String port = preferences.getString("port", null);
        String tempUrl = ip  + "/Liems/"
                + aciton;
        return tempUrl;
    }

    //获取参数中包含完整的用户信息
    public RequestParams getParams_2() {
        // Sends the same two stored values under several key spellings (orgno/orgNo and
        // userid/userId/usrId), so each form is present in one request. A missing orgNo defaults
        // to 2, and a missing userId defaults to an empty string.
        RequestParams params = new RequestParams();
        SharedPreferences preferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        params.addBodyParameter("orgno", preferences.getString("orgNo", "2"));
        params.addBodyParameter("userid", preferences.getString("userId", ""));
        params.addBodyParameter("orgNo", preferences.getString("orgNo", "2"));
        params.addBodyParameter("userId", preferences.getString("userId", ""));
        params.addBodyParameter("usrId", preferences.getString("userId", ""));
        return params;
    }

    //获取公司id和用户id
    public RequestParams getnewParams() {
        // Unlike getParams_2, missing values default to empty strings, orgNo included.
        RequestParams params = new RequestParams();
        SharedPreferences preferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        params.addBodyParameter("orgNo", preferences.getString("orgNo", ""));
        params.addBodyParameter("userId", preferences.getString("userId", ""));
        return params;
    }

    // --------------------------------------
    public String getProjectcstname() {
        SharedPreferences preferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        String projectcstname = preferences.getString("projectcstname", "");
        return projectcstname;
    }

    public String getProjectcstno() {
        SharedPreferences preferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        String projectcstno = preferences.getString("projectcstno", "");
        return projectcstno;
    }

    public String getConstructteamname() {
        SharedPreferences preferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        String constructteamname = preferences.getString("constructteamname", "");
        return constructteamname;
    }

    public String getTeamname() {
        SharedPreferences preferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        String teamname = preferences.getString("teamname", "");
        return teamname;
    }

    /**
     * Builds a new LoginUser on each call from the UesrInfo preferences. Any key never saved
     * becomes an empty string, so callers get a filled object even before any login data exists.
     */
    public LoginUser getLoginUser() {
        LoginUser mLoginUser = new LoginUser();
        SharedPreferences pres = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        if (pres != null) {
            mLoginUser.setUserId(pres.getString("userId", ""));
            mLoginUser.setUserName(pres.getString("userName", ""));
            mLoginUser.setResult(pres.getString("result", ""));
            mLoginUser.setOrgNo(pres.getString("orgNo", ""));
            mLoginUser.setOrgId(pres.getString("orgId", ""));
            mLoginUser.setOrgName(pres.getString("orgName", ""));
            mLoginUser.setOrgVerNo(pres.getString("orgVerNo", ""));
            mLoginUser.setDeptNo(pres.getString("deptNo", ""));
            mLoginUser.setDeptName(pres.getString("deptName", ""));
            mLoginUser.setPositionNo(pres.getString("positionNo", ""));
            mLoginUser.setPosition(pres.getString("position", ""));
            mLoginUser.setPhoto(pres.getString("photo", ""));
            mLoginUser.setLANG_ID(pres.getString("LANG_ID", ""));
            mLoginUser.setPassword(pres.getString("password", ""));
        }
        return mLoginUser;
    }

    // 获取用户账号
    public String getUserId_2() {
        SharedPreferences preferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        // Falls back to SYS when no userId has been saved.
        String usrname = preferences.getString("userId", "SYS");

        return usrname;
    }

    // 获取用户姓名
    public String getUserNam() {
        SharedPreferences preferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        // Falls back to getUserId_2(), so when neither userNam nor userId has been saved the
        // result is SYS.
        String usrname = preferences.getString("userNam",
                getUserId_2());
        return usrname;
    }

    // 获取公司编号
    public String getOrgNo() {
        // Always returns 2 and does not read the orgNo saved in preferences.
        String orgNo = "2";
        return orgNo;
    }

    /**
     * Returns its argument unchanged, so a null uri stays null.
     */
    public String getImageUri(String uri) {
        return uri;
    }


    /*------------上传下载实现------------*/
    //暂停下载或上传，方法区分上传或下载：从队列中移除对应线程并杀死该线程。
    public void stopRunnable(NetFileEntity netFileEntity) {

        // An upordown of 0 selects the download vector, and any other value is handled as an
        // upload. The key compared is netpath followed directly by localfile, so netpath /a with
        // localfile b gives /ab.
        if (netFileEntity.upordown == 0) {
            //调用DownRunnable的killTread()方法，杀死正在进行的下载的线程。
            if (DOWNVECTOR.size() > 0) {
                String UUID = netFileEntity.netpath + netFileEntity.localfile;
                for (DownRunnable downnload : DOWNVECTOR) {
                    if (UUID.equals(downnload.getUUID())) {
                        // Only the first match is removed. The break right after the removal keeps
                        // the for-each loop from stepping its iterator over the changed Vector,
                        // which would throw ConcurrentModificationException.
                        DOWNVECTOR.remove(downnload);
                        if (downnload != null) {
                            downnload.killTread();
                        }
                        break;
                    }
                }
            }

        } else {
            if (UPVECTOR.size() > 0) {
                String UUID = netFileEntity.netpath + netFileEntity.localfile;
                for (UpRunnable uploadload : UPVECTOR) {
                    if (UUID.equals(uploadload.getUUID())) {
                        UPVECTOR.remove(uploadload);
                        if (uploadload != null) {
                            uploadload.killTread();
                        }
                        break;
                    }
                }
            }

        }
    }

    /**
     * @param upordown 0:代表下载  1:代表上传
     */
    public void stopAllRunnable(int upordown) {
        // Unlike stopRunnable, only 0 and 1 are acted on; any other value leaves both vectors
        // untouched.
        if (upordown == 0) {
            if (DOWNVECTOR.size() != 0) {
                Log.e("App", "DOWNVECTOR.size(): " + DOWNVECTOR.size());
                // Runnables are killed inside the loop and removed only afterwards with one
                // clear(), because removing entries during this for-each would make the iterator
                // throw ConcurrentModificationException.
                for (DownRunnable downnload : DOWNVECTOR) {
                    if (downnload != null) {
                        downnload.killTread();
                    }
                }
                DOWNVECTOR.clear();
            }
        } else if (upordown == 1) {
            if (UPVECTOR.size() != 0) {
                // Same kill-then-clear order as the download branch.
                for (UpRunnable uploadload : UPVECTOR) {
                    if (uploadload != null) {
                        uploadload.killTread();
                    }
                }
                UPVECTOR.clear();
            }

        }
    }

    public List<NetFileEntity> getDownloadList() {
        return downloadList;
    }

    /**
     * Stores the caller's list object itself, so later changes made through either reference are
     * seen by both.
     */
    public void setDownloadList(List<NetFileEntity> list) {
        this.downloadList = list;
    }

    public List<NetFileEntity> getUploadList() {
        return uploadList;
    }

    public void setUploadList(List<NetFileEntity> list) {
        this.uploadList = list;
    }
}
