/*
 * Downloads base reference data, stores it locally and then reports completion once. startDownload
 * sends a POST for project rows. When isAll is true it also sends a second POST for four code
 * tables. Each response is parsed into entities and written through ProDao or ReferenceDao. Two
 * volatile flags record that each request has ended, and an ObserveThread polls them every second
 * and calls the listener once both are set. The listener runs on that polling thread, not on the
 * UI thread.
 */
package net.telvonix.mobileZhhx.thread;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.dao.ProDao;
import net.telvonix.mobileZhhx.dao.ReferenceDao;
import net.telvonix.mobileZhhx.entity.ProEntity;
import net.telvonix.mobileZhhx.entity.ReferenceEntity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载基础信息
 */
public class BaseInfoDownloadManager {
    private Context mContext;
    private ProDao proDao;
    private ReferenceDao referenceDao;
    private OnDownloadFinishListener finishListener;
    /**
     * Each flag is set to true on every outcome of its request: network failure, successful
     * parsing, or any exception while parsing.
     */
    private volatile boolean isProFinish;
    private volatile boolean isReferFinish;//是否下载完成

    public BaseInfoDownloadManager(Context context) {
        mContext = context;
        initDB();
    }

    public void setFinishListener(OnDownloadFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void initDB() {
        proDao = new ProDao(mContext);
        referenceDao = new ReferenceDao(mContext);
    }

    public void startDownload(boolean isAll) {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getYhCst"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                isProFinish = true;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseProResult(responseInfo.result);
            }
        });

        // The reference request reuses the same params object, with one more field naming the four
        // arrays the parser reads. When isAll is false the reference flag is set at once, so the
        // observer waits only for projects.
        if (isAll) {
            params.addBodyParameter("params", "jclxarr;yhjbarr;yhlxarr;sfztarr");
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getYhForeign"), params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String s) {
                    isReferFinish = true;
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    parseReferResult(responseInfo.result);
                }
            });
        } else {
            isReferFinish = true;
        }

        //开启线程监听下载状态
        new ObserveThread().start();
    }

    //解析项目
    private void parseProResult(String result) {
        System.out.println("get pro result is " + result);
        try {
            // If the "pros" array is missing, array is null and the loop throws. The exception is
            // swallowed, and the finally marks projects finished as it does on success. Stored
            // rows are replaced only when at least one entity was parsed.
            JSONArray array = new JSONObject(result).optJSONArray("pros");
            List<ProEntity> entities = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ProEntity entity = new ProEntity();
                JSONObject object = array.optJSONObject(i);
                entity.cst_no = object.optString("CST_NO");
                entity.cstup_no = object.optString("CSTUP_NO");
                entity.cst_nam = object.optString("CST_NAM");
                entity.org_no = object.optString("ORG_NO");
                entities.add(entity);
            }
            if (entities.size() > 0) {
                proDao.replace(entities);
            }
        } catch (Exception e) {

        } finally {
            isProFinish = true;
        }
    }

    //解析码表
    private void parseReferResult(String result) {
        System.out.println("get reference result is " + result);
        try {
            // Rows from all four arrays go into one list, which is written in a single replace
            // after the last loop. So a missing array, or any other exception, discards every row
            // gathered so far and leaves the stored references untouched. For example, a jclxarr
            // with three entries and no yhlxarr writes nothing.
            JSONObject object = new JSONObject(result);
            JSONArray array = object.optJSONArray("jclxarr");
            List<ReferenceEntity> references = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ReferenceEntity entity = new ReferenceEntity();
                JSONObject obj = array.optJSONObject(i);
                entity.type = "jclx";
                entity.key = obj.optString("jclx_no");
                entity.value = obj.optString("jclx_dsc");
                references.add(entity);
            }

            array = object.optJSONArray("yhlxarr");
            for (int i = 0; i < array.length(); i++) {
                ReferenceEntity entity = new ReferenceEntity();
                JSONObject obj = array.optJSONObject(i);
                entity.type = "yhlx";
                entity.key = obj.optString("yhlx_no");
                entity.value = obj.optString("yhlx_dsc");
                references.add(entity);
            }

            array = object.optJSONArray("yhjbarr");
            for (int i = 0; i < array.length(); i++) {
                ReferenceEntity entity = new ReferenceEntity();
                JSONObject obj = array.optJSONObject(i);
                entity.type = "yhjb";
                entity.key = obj.optString("yhjb_no");
                entity.value = obj.optString("yhjb_dsc");
                references.add(entity);
            }

            array = object.optJSONArray("sfztarr");
            for (int i = 0; i < array.length(); i++) {
                ReferenceEntity entity = new ReferenceEntity();
                JSONObject obj = array.optJSONObject(i);
                // Entries from sfztarr are stored under type "yhzt", and their keys and values
                // come from zt_no and zt_dsc.
                entity.type = "yhzt";
                entity.key = obj.optString("zt_no");
                entity.value = obj.optString("zt_dsc");
                references.add(entity);
            }

            System.out.println("reference size is " + references.size());
            if (references.size() > 0) {
                referenceDao.replace(references);
            }
        } catch (Exception e) {

        } finally {
            isReferFinish = true;
        }
    }

    /**
     * Polls once a second instead of being signalled by the callbacks, and checks the flags only
     * after each sleep, so completion can be noticed up to a second late. An interrupt only prints
     * the trace, and the loop continues.
     */
    class ObserveThread extends Thread {
        boolean notFinish = true;

        @Override
        public void run() {
            while (notFinish) {
                try {
                    Thread.sleep(1000);
                    if (isProFinish && isReferFinish) {
                        notFinish = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // With no listener set the thread just ends, and the results exist only in the DAOs.
            if (finishListener != null) {
                finishListener.downloadFinish();
            }
        }
    }

    public interface OnDownloadFinishListener {
        void downloadFinish();
    }

}
