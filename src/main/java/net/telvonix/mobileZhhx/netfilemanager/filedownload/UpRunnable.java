/*
 * Runs one upload. run posts localfile as the multipart part "upfile" to the servlet at
 * updownpath. The target netpath, the user, the organization and the task uuid go along with it.
 * Progress callbacks write totallength and downlength through FileUpDownDao. Success or failure
 * stores the final state and removes the task from App.UPVECTOR. run and killTread share the
 * object lock, so a stop either prevents the request or cancels the handler that run created.
 */
package net.telvonix.mobileZhhx.netfilemanager.filedownload;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.NetFileEntity;
import net.telvonix.mobileZhhx.netfilemanager.FileUpDownDao;

/**
 * 一个上传任务：把 localfile 以 multipart（upfile）提交到上传路径 updownpath（/Liems/ 下的 servlet），
 * 目标位置 netpath 和任务 uuid 一并提交，进度和结果记入 FileUpDownDao。
 * 由 NetFileService 放入 App.UPVECTOR 后执行，结束时自己移出；killTread 停止上传。
 */
public class UpRunnable implements Runnable {
    private NetFileEntity netFileEntity;
    private FileUpDownDao fileUpDownDao;
    private HttpHandler<String> httpHandler;
    /**
     * Set by killTread. A run that comes later sees it and sends nothing.
     */
    private boolean killed = false;

    public UpRunnable(Context context, NetFileEntity netFileEntity) {
        this.netFileEntity = netFileEntity;
        this.fileUpDownDao = new FileUpDownDao(context);
    }

    /**
     * 任务标识，与 App.stopRunnable 的 netpath + localfile 相同
     */
    public String getUUID() {
        // The value is netpath followed directly by localfile, with no separator.
        return netFileEntity.netpath + netFileEntity.localfile;
    }

    @Override
    public synchronized void run() {
        if (killed) {
            return;
        }
        RequestParams params = new RequestParams();
        // The file is read from localfile when the request body is sent.
        params.addBodyParameter("upfile", new File(netFileEntity.localfile));
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        // userid and orgno come from the global App.ctx at the moment run executes, not when the
        // task was created.
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("pathno", netFileEntity.netpath);
        // Together with pathno, this uuid tells the server which upload task the file belongs to.
        params.addBodyParameter("upfileuuid", netFileEntity.upfileuuid);
        // 三分钟超时，与附件上传相同
        httpHandler = new HttpUtils(180000).send(HttpRequest.HttpMethod.POST,
                App.ctx.getSevertLetUrl(netFileEntity.updownpath), params, new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // For an upload, downlength holds the bytes sent so far, reusing the
                        // download column.
                        netFileEntity.totallength = (int) total;
                        netFileEntity.downlength = (int) current;
                        fileUpDownDao.updateState(netFileEntity);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Any answer counted as success by xUtils marks the task done. The
                        // response text is not checked.
                        finish(FileUpDownDao.STATE_DONE);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Stored as state 3, the same as a user stop, so the task stays in the
                        // unfinished list.
                        finish(FileUpDownDao.STATE_STOPPED);
                    }
                });
    }

    /**
     * 停止上传（暂停），任务记为已停止；App 负责把它移出 UPVECTOR
     */
    public synchronized void killTread() {
        killed = true;
        if (httpHandler != null) {
            // The handler is null when run never sent the request.
            httpHandler.cancel();
        }
        netFileEntity.state = FileUpDownDao.STATE_STOPPED;
        fileUpDownDao.updateState(netFileEntity);
    }

    private void finish(int state) {
        netFileEntity.state = state;
        fileUpDownDao.updateState(netFileEntity);
        // After removal, UPVECTOR no longer holds this task as a running transfer.
        App.UPVECTOR.remove(this);
    }
}
