/*
 * Downloads the security hazard to-do list for the current org and user, then hands its rows to
 * SecureDao on a worker thread. The request, the JSON parse and the database write run in that
 * order. Each way out (request failure, parse failure, finished write) ends in one notifyFinish
 * call. Set the listener before calling downloadSecurityInfos; after a successful response it is
 * called from the worker thread, not from the HTTP callback.
 */
package net.telvonix.mobileZhhx.thread;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.dao.SecureDao;
import net.telvonix.mobileZhhx.entity.SecureTotalInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 下载安全隐患待办. The server's to-do list replaces the user's stored to-do rows through
 * SecureDao.insertUpdate; the listener is called once the download has ended, also on failure.
 */
public class SecurityInfoDownloadManager {
    private Context mContext;
    private OnDownloadFinishListener finishListener;
    private SecureDao secureDao;

    public SecurityInfoDownloadManager(Context context) {
        mContext = context;
        secureDao = new SecureDao(mContext);
    }

    public void setFinishListener(OnDownloadFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Reads orgno and userid from App.ctx at call time and sends them as POST body fields to the
     * getYhByOrgNoOrUsrId endpoint; each call builds its own HttpUtils and request.
     */
    public void downloadSecurityInfos() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getYhByOrgNoOrUsrId"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                Utils.showCustomToast(mContext, R.string.request_failed);
                // Runs before any parsing, so the rows already stored stay as they were.
                notifyFinish();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseResult(responseInfo.result);
            }
        });
    }

    private void parseResult(String result) {
        System.out.println("security todo result is " + result);
        try {
            // A body that is not valid JSON throws here and lands in the catch below, which still
            // notifies the listener.
            final SecureTotalInfo info = JSON.parseObject(result, SecureTotalInfo.class);
            // Database writes run off the HTTP callback thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // A body without rows leaves the stored rows as they are.
                        if (info != null && info.rows != null) {
                            secureDao.insertUpdate(info.rows);
                        }
                    } finally {
                        // Placed in finally so the listener runs even when insertUpdate throws;
                        // this call runs on the worker thread.
                        notifyFinish();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyFinish();
        }
    }

    private void notifyFinish() {
        if (finishListener != null) {
            finishListener.downloadFinish();
        }
    }

    public interface OnDownloadFinishListener {
        void downloadFinish();
    }
}
