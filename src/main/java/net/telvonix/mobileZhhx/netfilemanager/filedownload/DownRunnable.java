/*
 * Runs one download. run starts an asynchronous xUtils download of the file behind netpath into
 * localfile. Each progress callback writes totallength and downlength through FileUpDownDao.
 * Success or failure writes the final state and removes the task from App.DOWNVECTOR. run and
 * killTread are synchronized on the same object, so a stop either comes before the download starts
 * or cancels the handler that run created.
 */
package net.telvonix.mobileZhhx.netfilemanager.filedownload;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.NetFileEntity;
import net.telvonix.mobileZhhx.netfilemanager.FileUpDownDao;
import net.telvonix.mobileZhhx.util.NetFileUtil;

/**
 * 一个下载任务：把服务器上编号为 netpath 的文件下载到 localfile，进度和结果记入 FileUpDownDao。
 * 由 NetFileService 放入 App.DOWNVECTOR 后执行，结束时自己移出；killTread 停止下载。
 */
public class DownRunnable implements Runnable {
    private NetFileEntity netFileEntity;
    private FileUpDownDao fileUpDownDao;
    private HttpHandler<File> httpHandler;
    /**
     * Once set, a later run returns at once. This covers a task stopped before its thread got to
     * run.
     */
    private boolean killed = false;

    public DownRunnable(Context context, NetFileEntity netFileEntity) {
        this.netFileEntity = netFileEntity;
        this.fileUpDownDao = new FileUpDownDao(context);
    }

    /**
     * 任务标识，与 App.stopRunnable 的 netpath + localfile 相同
     */
    public String getUUID() {
        // For example, netpath "A1" and localfile "/sdcard/a.doc" give "A1/sdcard/a.doc". Nothing
        // separates the two parts.
        return netFileEntity.netpath + netFileEntity.localfile;
    }

    @Override
    public synchronized void run() {
        if (killed) {
            return;
        }
        // download returns at once with a handler. The work happens in xUtils, and run releases
        // its lock before any callback arrives.
        httpHandler = new HttpUtils().download(NetFileUtil.getUrlForNormalDownload(netFileEntity.netpath),
                netFileEntity.localfile, new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        netFileEntity.totallength = (int) total;
                        netFileEntity.downlength = (int) current;
                        // The row is written on every progress callback, so the stored progress
                        // follows the transfer.
                        fileUpDownDao.updateState(netFileEntity);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        finish(FileUpDownDao.STATE_DONE);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure is stored as state 3, the same as a stop, so it still appears
                        // in FileUpDownDao.queryUndone.
                        finish(FileUpDownDao.STATE_STOPPED);
                    }
                });
    }

    /**
     * 停止下载（暂停），任务记为已停止；App 负责把它移出 DOWNVECTOR
     */
    public synchronized void killTread() {
        killed = true;
        if (httpHandler != null) {
            // The handler is null when the download never started, and then there is nothing to
            // cancel.
            httpHandler.cancel();
        }
        netFileEntity.state = FileUpDownDao.STATE_STOPPED;
        fileUpDownDao.updateState(netFileEntity);
    }

    private void finish(int state) {
        netFileEntity.state = state;
        fileUpDownDao.updateState(netFileEntity);
        // Removing itself lets the service see that this transfer is no longer active.
        App.DOWNVECTOR.remove(this);
    }
}
