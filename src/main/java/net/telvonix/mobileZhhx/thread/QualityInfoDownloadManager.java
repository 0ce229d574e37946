/*
 * Requests one page of inspection forms with getBydList and sends the answer down one of two
 * paths, chosen by type. For "0", the parsed forms, their lines and the code tables are written by
 * a DBOperationThread, and then downloadFinish is called. Every other type value passes the parsed
 * page, or null, to requestFinish. Listeners are read when the answer arrives, so setting them
 * after downloadQualityInfo but before the reply still works. A failed request shows a toast and
 * still notifies the listener of its path.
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
import net.telvonix.mobileZhhx.dao.BylxInfoDao;
import net.telvonix.mobileZhhx.dao.EqcrInfoDao;
import net.telvonix.mobileZhhx.dao.QualityNdDao;
import net.telvonix.mobileZhhx.dao.QualityStDao;
import net.telvonix.mobileZhhx.entity.QualityQcndInfo;
import net.telvonix.mobileZhhx.entity.QualityQcstInfo;
import net.telvonix.mobileZhhx.entity.QualityTotalInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 下载报验单. Type "0" (待办) stores the forms, their detail lines and the code tables (报验类型,
 * 二级复核人) in the local database, then calls OnDownloadFinishListener. Type "1" (已办) is
 * not stored: the parsed page goes to OnRequestFinishListener, or null when the request fails.
 */
public class QualityInfoDownloadManager {
    private Context mContext;
    private OnDownloadFinishListener finishListener;
    private OnRequestFinishListener requestFinishListener;

    private QualityStDao stDao;
    private QualityNdDao ndDao;
    private BylxInfoDao bylxDao;
    private EqcrInfoDao eqcrDao;

    /**
     * The DAOs are created once here and shared by every download that this instance starts.
     */
    public QualityInfoDownloadManager(Context context) {
        mContext = context;
        initDB();
    }

    public void setFinishListener(OnDownloadFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setRequestFinishListener(OnRequestFinishListener requestFinishListener) {
        this.requestFinishListener = requestFinishListener;
    }

    private void initDB() {
        stDao = new QualityStDao(mContext);
        ndDao = new QualityNdDao(mContext);
        bylxDao = new BylxInfoDao(mContext);
        eqcrDao = new EqcrInfoDao(mContext);
    }

    /**
     * page and limit are sent as decimal strings, for example page 2 and limit 20 become "2" and
     * "20". The server does the paging; this method keeps no page state.
     */
    public void downloadQualityInfo(int page, int limit, final String type) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type", type);
        // The request is asynchronous. This method returns at once, and the result arrives through
        // one of the two callbacks.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getBydList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                Utils.showCustomToast(mContext, R.string.request_failed);
                // The listener is still told, so the list closes its progress dialog.
                if ("0".equals(type)) {
                    notifyFinish();
                } else {
                    notifyRequest(null);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only the body text is passed on. Parsing and dispatch by type happen in
                // parseResult.
                parseResult(responseInfo.result, type);
            }
        });
    }

    private void parseResult(String result, String type) {
        System.out.println("quality list result is " + result);
        QualityTotalInfo info = null;
        try {
            // On malformed JSON the exception is only printed, and info stays null.
            info = JSON.parseObject(result, QualityTotalInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only "0" is stored. For example, "1" or any other value goes to notifyRequest.
        if ("0".equals(type)) {
            if (info != null) {
                // Database writes run off the HTTP callback thread.
                new DBOperationThread(info).start();
            } else {
                // A failed parse still ends the wait, and nothing is written to the database.
                notifyFinish();
            }
        } else {
            // info is null when the JSON could not be parsed, so requestFinish must handle null.
            notifyRequest(info);
        }
    }

    private void notifyFinish() {
        // Without a listener, the finish event is dropped.
        if (finishListener != null) {
            finishListener.downloadFinish();
        }
    }

    private void notifyRequest(QualityTotalInfo info) {
        if (requestFinishListener != null) {
            requestFinishListener.requestFinish(info);
        }
    }

    /**
     * Writes forms, then their lines, then the code tables. An exception stops the remaining
     * writes, but finally still calls the listener, on this thread.
     */
    class DBOperationThread extends Thread {
        private QualityTotalInfo info;

        DBOperationThread(QualityTotalInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            try {
                // Each form is stored before its lines, and all forms are done before the code
                // tables.
                if (info.rows != null) {
                    for (QualityQcstInfo stInfo : info.rows) {
                        stDao.insertOrUpdate(stInfo);
                        if (stInfo.bydlins != null) {
                            for (QualityQcndInfo ndInfo : stInfo.bydlins) {
                                // Lines are keyed by their form's byd_no.
                                ndInfo.byd_no = stInfo.byd_no;
                                ndDao.insertOrUpdate(ndInfo);
                            }
                        }
                    }
                }
                // An absent code table keeps the stored one.
                if (info.bylxarr != null && info.bylxarr.size() > 0) {
                    // When a list is present and not empty, it replaces the stored code table.
                    bylxDao.replace(info.bylxarr);
                }
                if (info.eqcrrows != null && info.eqcrrows.size() > 0) {
                    eqcrDao.replace(info.eqcrrows);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs on the DBOperationThread, not the main thread. A listener that touches
                // views must switch threads itself.
                notifyFinish();
            }
        }
    }

    public interface OnDownloadFinishListener {
        void downloadFinish();
    }

    /**
     * Receives the page for types other than "0", or null when the request or the parse failed.
     */
    public interface OnRequestFinishListener {
        void requestFinish(QualityTotalInfo info);
    }
}
