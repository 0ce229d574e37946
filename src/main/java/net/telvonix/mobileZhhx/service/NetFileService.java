/*
 * Runs file uploads and downloads as a started Android service. A start intent carrying "UP" or
 * "DOWN" launches the loop thread for that direction when one is needed. Each pass of the loop
 * reads unfinished rows from FileUpDownDao and keeps those in state 4. It marks up to three minus
 * the active count as state 2 and hands DownRunnable or UpRunnable tasks to a three-thread pool,
 * registering each in App.DOWNVECTOR or App.UPVECTOR. The service lock guards the quit flags, the
 * thread references and each dispatch. App.DOWNLOADING and App.UPLOADING track whether each loop
 * is meant to run.
 */
package net.telvonix.mobileZhhx.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.NetFileEntity;
import net.telvonix.mobileZhhx.netfilemanager.FileUpDownDao;
import net.telvonix.mobileZhhx.netfilemanager.filedownload.DownRunnable;
import net.telvonix.mobileZhhx.netfilemanager.filedownload.UpRunnable;

/** 上传下载服务
 */
public class NetFileService extends Service {
    /**
     * Fixed pool of three threads, shared by the class. SerialExecutor is the only code that
     * submits to it.
     */
    private static ExecutorService THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(3);
    private FileUpDownDao fileUpDownDao;
    /**
     * Both flags start true, so the first start command for each direction creates its loop. A
     * loop sets its flag back to true when it finds no active or waiting work.
     */
    private volatile boolean downloadQuit = true;
    private volatile boolean uploadQuit = true;
    private List<NetFileEntity> downloadWaitingList = null;
    private List<NetFileEntity> uploadWaitingList = null;
    private ExecutorService downExecutor = Executors.newFixedThreadPool(3);
    private ExecutorService upExecutor = Executors.newFixedThreadPool(3);
    /**
     * Counts of active tasks, read from App.DOWNVECTOR or App.UPVECTOR at the top of each pass.
     * Three is the cap, which matches the executor sizes.
     */
    public int downloadControl = 0;
    public int uploadControl = 0;
    private App application;

    @Override
    public void onCreate() {
        super.onCreate();
        fileUpDownDao = new FileUpDownDao(getApplicationContext());
        application = (App) getApplication();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent the string stays empty and matches neither "UP" nor "DOWN", so the
        // call only returns the default result.
        String upordown = "";
        if (intent != null)
            upordown = intent.getStringExtra("UPORDOWN");

        if (upordown.equals("UP")) {
            synchronized (this) {
                App.UPLOADING = true;
                // Only one loop thread runs per direction. A repeated start while it runs and has
                // not set its quit flag only sets the flag; the running loop picks up new rows on
                // its next query.
                if (uploadQuit || uploadThread == null || !uploadThread.isAlive()) {
                    uploadQuit = false;
                    uploadThread = null;
                    uploadThread = new Thread(uploadRunnable);
                    uploadThread.start();
                }
            }
        } else if (upordown.equals("DOWN")) {
            synchronized (this) {
                App.DOWNLOADING = true;
                if (downloadQuit || downloadThread == null || !downloadThread.isAlive()) {
                    downloadQuit = false;
                    downloadThread = null;
                    downloadThread = new Thread(downloadRunnable);
                    downloadThread.start();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This only asks the VM for a collection, and the collector may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loops read these flags at the top of each pass and before starting tasks. Tasks
        // already handed to the executors keep running until they finish.
        synchronized (this) {
            downloadQuit = true;
            uploadQuit = true;
            downExecutor.shutdown();
            upExecutor.shutdown();
        }
        App.DOWNLOADING = false;
        App.UPLOADING = false;
    }

    private Handler handler = new Handler();
    private Thread downloadThread = null;
    private Thread uploadThread = null;

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            while (!downloadQuit) {
                downloadControl = App.DOWNVECTOR.size();
                // At the cap the loop sleeps two seconds and checks again without touching the
                // database. An interrupt during the sleep skips the continue and falls through to
                // a normal pass.
                if (downloadControl == 3) {
                    try {
                        Thread.sleep(2000);// 线程暂停
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The App download list is refreshed from the database on every pass, before the
                // waiting rows are filtered out of it.
                List<NetFileEntity> undoneList = fileUpDownDao.queryUndone(0);
                application.setDownloadList(undoneList);
                downloadWaitingList = getWaitingList(application.getDownloadList());
                synchronized (NetFileService.this) {
                    if (downloadQuit)
                        break;
                    // The loop ends only when nothing is active and nothing waits, and the pass
                    // ends there.
                    if (downloadControl == 0 && downloadWaitingList.size() == 0) {
                        downloadQuit = true;
                        App.DOWNLOADING = false;
                        break;
                    }

                    if (downloadWaitingList.size() != 0) {
                        // The count of new tasks is bounded by the free slots. For example, with
                        // one task active and five rows waiting, the first two rows start and the
                        // other three wait for a later pass.
                        for (int i = 0, j = downloadWaitingList.size(); i < j && i < 3 - downloadControl; i++) {
                            NetFileEntity netFileEntitytemp = downloadWaitingList.get(i);
                            DownRunnable downThread = new DownRunnable(getApplicationContext(), netFileEntitytemp);
                            App.DOWNVECTOR.add(downThread);
                            // State 2 is written before execute, so the next pass's query no
                            // longer returns this row as waiting, since only state 4 counts.
                            netFileEntitytemp.state = 2;
                            fileUpDownDao.updateState(netFileEntitytemp);
                            downExecutor.execute(downThread);
                        }
                    }
                }
            }
            // Both breaks reach this point. If the quit flag is set, whether by this loop or by
            // onDestroy, the global flag is cleared under the same lock that start commands use.
            synchronized (NetFileService.this) {
                if (downloadQuit)
                    App.DOWNLOADING = false;
            }
        }
    };

    private Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            while (!uploadQuit) {
                // Mirrors the download loop, using queryUndone(1), App.UPVECTOR and upExecutor.
                // The same cap of three tasks, the two-second pause and the hand-off from state 4
                // to state 2 apply here.
                uploadControl = App.UPVECTOR.size();
                if (uploadControl == 3) {
                    try {
                        Thread.sleep(2000);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                application.setUploadList(fileUpDownDao.queryUndone(1));
                uploadWaitingList = getWaitingList(application.getUploadList());
                synchronized (NetFileService.this) {
                    if (uploadQuit)
                        break;
                    if (uploadControl == 0 && uploadWaitingList.size() == 0) {
                        uploadQuit = true;
                        App.UPLOADING = false;
                        break;
                    }
                    if (uploadWaitingList.size() != 0) {
                        for (int i = 0, j = uploadWaitingList.size(); i < j && i < 3 - uploadControl; i++) {
                            NetFileEntity netFileEntitytemp = uploadWaitingList.get(i);
                            // The task is built from the same entity as netFileEntitytemp, so the
                            // state set below is on the object the task holds.
                            UpRunnable upThread = new UpRunnable(getApplicationContext(), uploadWaitingList.get(i));
                            App.UPVECTOR.add(upThread);
                            netFileEntitytemp.state = 2;
                            fileUpDownDao.updateState(netFileEntitytemp);
                            upExecutor.execute(upThread);
                        }
                    }
                }
            }
            synchronized (NetFileService.this) {
                if (uploadQuit)
                    App.UPLOADING = false;
            }
        }
    };

    /**
     * 取得队列中正在等待的的文件列表
     *
     * @param argList 所有需要上传的列表
     * @return
     */
    public List<NetFileEntity> getWaitingList(List<NetFileEntity> argList) {
        // Returns a new list with only the entries in state 4, in their original order. An empty
        // input gives an empty list.
        List<NetFileEntity> resultList = new ArrayList<>();
        for (NetFileEntity netFileEntity : argList) {
            if (netFileEntity.state == 4) {
                resultList.add(netFileEntity);
            }
        }
        return resultList;
    }

    /**
     * Runs submitted tasks one at a time, in the order they arrive, on the shared pool. Each task
     * is wrapped so that its finally schedules the next one, even if the task throws. mActive is
     * null only when nothing is queued or running, and that is when execute starts the chain
     * itself.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        Runnable mActive;

        @Override
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }
}
