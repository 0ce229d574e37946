/*
 * Downloads a batch of images in parallel and reports once when all of them have ended. The caller
 * sets the request code, the list of ImageDownloadThread and the listener, then calls download.
 * download starts every thread and an ObserveThread that polls them. The observer collects the
 * AttachmentInfo of each thread whose result is not "fail" and passes them to the listener in a
 * Message.
 */
package net.telvonix.mobileZhhx.thread;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.entity.AttachmentInfo;

/**
 * 批量下载图片: 启动给定的ImageDownloadThread, 在后台线程等它们全部结束, 然后把结果交给ThreadListener.
 * 结果是一个Message: what为setRequestCode给的值, obj为下载成功的List&lt;AttachmentInfo&gt;(失败的不在其中).
 * onFinished在后台线程调用, 调用者自己转到主线程.
 */
public class ImageDownloader {
    private int requestCode;
    private List<ImageDownloadThread> downloadThreads = new ArrayList<ImageDownloadThread>();
    private ThreadListener threadListener;

    public ImageDownloader(Context context) {
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setDownloadThreads(List<ImageDownloadThread> downloadThreads) {
        this.downloadThreads = downloadThreads;
    }

    public void setThreadListener(ThreadListener threadListener) {
        this.threadListener = threadListener;
    }

    /**
     * 开始下载当前这批图片
     */
    public void download() {
        // The list and the request code are captured now. A later call to setDownloadThreads or
        // setRequestCode does not change the batch already started.
        final List<ImageDownloadThread> threads = downloadThreads;
        final int what = requestCode;
        for (ImageDownloadThread thread : threads) {
            // A Thread can be started only once. Passing the same thread objects to a second
            // download throws IllegalThreadStateException.
            thread.start();
        }
        new ObserveThread(threads, what).start();
    }

    /**
     * 每200毫秒查一次, 全部结束后发出结果
     */
    class ObserveThread extends Thread {
        private List<ImageDownloadThread> threads;
        private int what;

        ObserveThread(List<ImageDownloadThread> threads, int what) {
            this.threads = threads;
            this.what = what;
        }

        @Override
        public void run() {
            // The observer sleeps before each check. An empty list therefore still waits 200 ms,
            // then reports an empty result.
            boolean notFinish = true;
            while (notFinish) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                notFinish = false;
                for (ImageDownloadThread thread : threads) {
                    if (!thread.isFinish()) {
                        notFinish = true;
                        break;
                    }
                }
            }
            List<AttachmentInfo> infos = new ArrayList<AttachmentInfo>();
            for (ImageDownloadThread thread : threads) {
                // The comparison is written so that a null result does not fail and counts as a
                // success. getInfo itself must not return null.
                if (!"fail".equals(thread.getInfo().result)) {
                    infos.add(thread.getInfo());
                }
            }
            // If no listener is set, the batch finishes without telling anyone.
            if (threadListener != null) {
                // The message is taken from the platform pool. The listener receives it on this
                // observer thread.
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = infos;
                threadListener.onFinished(msg);
            }
        }
    }

    public interface ThreadListener {
        void onFinished(Message msg);
    }
}
