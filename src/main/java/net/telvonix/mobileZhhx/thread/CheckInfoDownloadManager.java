/*
 * Fetches check details for a chosen set of distribution records and saves them for offline use.
 * downloadCheckInfos posts the records' send numbers. parseDetailResult collects detail rows and
 * QR code rows from each returned block. DBOperationThread then writes the records, details and
 * codes to their DAOs on a background thread and calls the listener. A network failure, or a
 * result other than "true", shows a toast and does not call the listener.
 */
package net.telvonix.mobileZhhx.thread;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.dao.ConfirmDao;
import net.telvonix.mobileZhhx.dao.ConfirmDetailDao;
import net.telvonix.mobileZhhx.dao.QrInfoDao;
import net.telvonix.mobileZhhx.entity.CheckDetailTotalInfo;
import net.telvonix.mobileZhhx.entity.DistributeDetailInfo;
import net.telvonix.mobileZhhx.entity.DistributeInfo;
import net.telvonix.mobileZhhx.entity.QrCodeInfo;
import net.telvonix.mobileZhhx.entity.StockAndCheckInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;

public class CheckInfoDownloadManager {
    private Context mContext;
    private OnDownloadFinishListener finishListener;

    private List<DistributeInfo> downloadList = new ArrayList<>();
    private ConfirmDao mConfirmDao;
    private ConfirmDetailDao mDetailDao;
    private QrInfoDao mQrInfoDao;
    private List<DistributeDetailInfo> detailInfos = new ArrayList<DistributeDetailInfo>();
    private List<QrCodeInfo> codeInfos = new ArrayList<QrCodeInfo>();

    /**
     * The caller's list is stored by reference. It drives both the request and the first database
     * loop.
     */
    public CheckInfoDownloadManager(Context context, List<DistributeInfo> confirmInfos) {
        mContext = context;
        downloadList = confirmInfos;
        initDB();
    }

    public void setFinishListener(OnDownloadFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void initDB() {
        mConfirmDao = new ConfirmDao(mContext);
        mDetailDao = new ConfirmDetailDao(mContext);
        mQrInfoDao = new QrInfoDao(mContext);
    }

    public void downloadCheckInfos() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // orgno is always sent as "2", while BaseInfoDownloadManager reads it from App.ctx.
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("send_nos", getSendNos());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("offLineDownLoadCheckInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                Utils.showCustomToast(mContext, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseDetailResult(responseInfo.result);
            }
        });
    }

    /**
     * Joins the send_no values with commas and removes the trailing one, so records "S1" and "S2"
     * give "S1,S2". The list must hold at least one record, because with none deleteCharAt(-1)
     * throws.
     */
    private String getSendNos() {
        StringBuilder sb = new StringBuilder();
        for (DistributeInfo info : downloadList) {
            sb.append(info.send_no).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);

        System.out.println("send_nos is " + sb.toString());
        return sb.toString();
    }

    private void parseDetailResult(String result) {
        try {
            System.out.println("result is " + result);
            CheckDetailTotalInfo info = JSON.parseObject(result, CheckDetailTotalInfo.class);
            // Only the exact string "true" counts as success. A parse exception shows the same
            // toast as any other failed request and then notifies the listener.
            if ("true".equals(info.getResult())) {
                // Each StockAndCheckInfo adds its rows to detailInfos and its stockinfo to
                // codeInfos. Both lists are filled before the thread that reads them is started.
                for (int i = 0; i < info.getInfo().size(); i++) {
                    StockAndCheckInfo stockInfo = info.getInfo().get(i);
                    detailInfos.addAll(stockInfo.getRows());
                    codeInfos.addAll(stockInfo.getStockinfo());
                }

                new DBOperationThread().start();
            } else {
                Utils.showCustomToast(mContext, R.string.request_failed);
            }
        } catch (Exception e) {
            Utils.showCustomToast(mContext, R.string.request_failed);
            finishListener.downloadFinish();
        }
    }

    /**
     * Writes in this order: distribution records, then details, then QR codes. An exception
     * silently stops the remaining writes, but the finally still calls the listener on this
     * background thread. setFinishListener must be called before downloading, because the listener
     * is invoked without a null check.
     */
    class DBOperationThread extends Thread {
        @Override
        public void run() {
            try {
                int i;
                for ( i = 0; i < downloadList.size(); i++) {
                    mConfirmDao.insertOrUpdate(downloadList.get(i));
                }

                for (i = 0; i < detailInfos.size(); i++) {
                    mDetailDao.insertOrUpdate(detailInfos.get(i));
                }

                for (i = 0; i < codeInfos.size(); i++) {
                    // QR codes are written with insert, while the two loops above use
                    // insertOrUpdate.
                    mQrInfoDao.insert(codeInfos.get(i));
                }
            } catch (Exception e) {

            } finally {
                finishListener.downloadFinish();
            }
        }
    }

    public interface OnDownloadFinishListener {
        void downloadFinish();
    }
}
