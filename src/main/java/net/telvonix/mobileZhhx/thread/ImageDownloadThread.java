/*
 * Fetches one attachment for a file number on a worker thread and exposes the outcome through
 * getInfo and isFinish. When assettype is "2", it requests JSON describing the attachment and
 * parses it into a new AttachmentInfo. Otherwise it looks for a cached jpg in the user picture
 * folder and downloads it there if it is absent. run only starts the request and returns, so
 * callers poll isFinish and read getInfo once it is true.
 */
package net.telvonix.mobileZhhx.thread;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.AttachmentInfo;
import net.telvonix.mobileZhhx.util.PhotoUtil;

public class ImageDownloadThread extends Thread {
    private String fileNo;
    private String assettype;
    private AttachmentInfo info = new AttachmentInfo();
    /**
     * Every path writes info before it sets this volatile flag, so a thread that reads true here
     * also sees those writes.
     */
    private volatile boolean finish;

    public ImageDownloadThread(String fileNo, String assettype) {
        this.fileNo = fileNo;
        this.assettype = assettype;
    }

    public AttachmentInfo getInfo() {
        return info;
    }

    @Override
    public void run() {
        final HttpUtils httpUtils = new HttpUtils();
        // orgno is always "2" in the query, as in CheckInfoDownloadManager.
        String url = App.ctx.getUrl("downloadFiles") + "?orgno=2&fileno=" + fileNo + "&userid="
                + App.ctx.getUserId_2() + "&assettype=" + assettype;

        System.out.println("image url is " + url);
        if ("2".equals(assettype)) {
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String msg) {
                    System.out.println("下载文件失败" + exception.getLocalizedMessage() + "--" + msg);
                    info.result = "fail";
                    finish = true;
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("download result is " + responseInfo.result);
                    try {
                        // On success the parsed object replaces info entirely, with fileno filled
                        // in. If parsing throws, the original empty info is kept and its result is
                        // set to "fail".
                        AttachmentInfo parsed = JSON.parseObject(responseInfo.result, AttachmentInfo.class);
                        parsed.fileno = fileNo;
                        info = parsed;
                    } catch (Exception e) {
                        info.result = "fail";
                    }
                    finish = true;
                }
            });
        } else {
            String path = PhotoUtil.getUserPicPath() + fileNo + ".jpg";
            // isLocal is set before the cache check, so it holds both for a cached file and for a
            // freshly downloaded one. The "2" branch never sets it.
            info.isLocal = true;
            if (new File(path).exists()) {
                info.result = "success";
                info.fileUrl = path;
                finish = true;
            } else {

                httpUtils.download(url, path, false, false, new RequestCallBack<File>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        System.out.println("下载文件失败" + exception.getLocalizedMessage() + "--" + msg);
                        info.result = "fail";
                        finish = true;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        info.result = "success";
                        info.fileUrl = responseInfo.result.getAbsolutePath();
                        finish = true;
                    }

                });
            }
        }


    }

    public boolean isFinish() {
        return finish;
    }
}
