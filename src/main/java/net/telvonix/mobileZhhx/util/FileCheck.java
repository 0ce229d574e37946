/*
 * Shows one attachment's name and downloads it to a zhhx/File folder on external storage, with a
 * single button whose action depends on downState. openFujian starts the activity with the
 * document id, display name and service name as extras. onCreate builds the local path from the id
 * and extension and, if a file already exists there, marks the download as complete. Otherwise a
 * tap starts an xUtils HttpUtils download whose callbacks move the state and update the button
 * text and progress bar. Later taps cancel, open or retry the download, and onDestroy cancels an
 * unfinished one and deletes its partial file.
 */
package net.telvonix.mobileZhhx.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;

public class FileCheck extends BaseActivity {
    private TextView fileName;
    private File file;
    private HttpHandler<File> httpHandler;
    private HttpUtils httpUtils;
    private ProgressBar progressBar;
    private Button btnDown;
    /**
     * 0 means not started or cancelled, 1 downloading, 2 downloaded or already on disk, and 3
     * failed. ButtonListener switches on this value, and onDestroy reads it.
     */
    private int downState = 0;
    private String FilePath;
    String docId;

    /**
     * The extras set here are read back as docStr (docId), filename (display text and local name)
     * and serviceStr (the method in getUrl).
     */
    public static void openFujian(Activity activity, String filePk,
                                  String filename) {
        Intent intent=new Intent(activity,FileCheck.class);
        intent.putExtra("serviceStr","ShowFileContent");
        intent.putExtra("docStr",filePk);
        intent.putExtra("filename",filename);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filecheck_layout);

        initView();

        // Must follow initView, because isExist may update btnDown and progressBar.
        getFileName();
    }

    @Override
    protected void onDestroy() {
        // Any state other than 2 means the file is not complete, so an active transfer is
        // cancelled and whatever was written is removed.
        if (httpHandler != null && downState != 2) {
            httpHandler.cancel();
            file.delete();
        }
        super.onDestroy();
    }

    private void initView() {
        initTitleView("文件下载");

        progressBar = (ProgressBar) findViewById(R.id.file_progress);
        btnDown = (Button) findViewById(R.id.file_download);
        btnDown.setOnClickListener(new ButtonListener());
        fileName = (TextView) findViewById(R.id.tv_file_name);
    }

    private void getFileName() {
        docId = getIntent().getStringExtra("docStr");
        String  name = getIntent().getStringExtra("filename");
        fileName.setText(name);
        if (name!=null){
            // Only its final extension, if any, is kept, e.g. docId "42" with "a.b.pdf" gives
            // "42.pdf" and with "a" gives "42".
            name = docId+(name.contains(".") ? name.substring(name.lastIndexOf("."),name.length()) : "");
        }
        // The local file name is built from the document id, so different documents with the same
        // display name do not overwrite each other.
        FilePath = Environment.getExternalStorageDirectory() + "/zhhx/File/"
                + name;
        file = new File(FilePath);
        isExist(file);
    }

    private String getUrl() {
        String method = getIntent().getStringExtra("serviceStr");
        String serviceUrl = App.ctx.getSevertLetUrl("");
        // For example, serviceStr "ShowFileContent" and docId "42" give the servlet base followed
        // by "ShowFileContent?docId=42".
        String urlJson = serviceUrl + method + "?docId=" + docId;
        return urlJson;
    }

    private void download() {
        httpUtils = new HttpUtils();
        /** 拿到服务器的url */
        String url = getIntent().getStringExtra("url");


        if(url==null||url.equals("")){
            url = getUrl();
        }
        SharedPreferences preferences = getSharedPreferences("UesrInfo", Activity.MODE_PRIVATE);
        preferences.getString("userId", null);
        preferences.getString("password", null);
        // The request sends docId as fileno together with the current user id, e.g. docId "42"
        // gives "...?orgno=2&fileno=42&userid=<id>&assettype=1".
        url = App.ctx.getUrl("downloadFiles")+ "?orgno=2&fileno=" + docId + "&userid=" + App.ctx.getUserId_2() + "&assettype=1";



        // The handler is kept so the cancel button and onDestroy can stop this transfer.
        httpHandler = httpUtils.download(url, FilePath,
                new RequestCallBack<File>() {

                    /**
                     * 开始下载
                     */
                    @Override
                    public void onStart() {
                        super.onStart();
                        downState = 1;
                        btnDown.setText("取消");
                        progressBar.setProgress((int) 0);
                    }

                    /**
                     * 下载过程
                     */
                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // An unknown total length is reported as 0, and returning here avoids
                        // dividing by zero.
                        if (total == 0) {
                            return;
                        }
                        // The product is computed in long, so large files do not overflow; 512 of
                        // 2048 bytes gives 25.
                        int progress = (int) ((current * 100) / total);
                        progressBar.setProgress(progress);
                    }

                    /**
                     * 下载成功
                     */
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        btnDown.setText("打开");
                        downState = 2;
                        progressBar.setProgress(100);
                        Log.d("onSuccess", file.getPath());
                    }

                    /**
                     * 下载失败
                     */
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The partial file is removed, so isExist will not treat it as complete on
                        // a later visit, and state 3 makes the next tap retry.
                        file.delete();
                        downState = 3;
                        btnDown.setText("重试");
                    }

                });
    }

    /**
     * 检查文件是否已经下载
     *
     * @param file
     *            已经下载的文件
     */
    private void isExist(File file) {
        // Presence alone sets state 2, so the button opens the existing file without a network
        // request.
        if (file.exists()) {
            downState = 2;
            btnDown.setText("打开");
            progressBar.setProgress(100);
        }
    }

    /**
     * Button监听
     *
     */
    class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (downState) {

                // 开始下载
                case 0:
                    download();
                    break;

                // 停止接收
                case 1:
                    // Cancelling discards the partial file and returns to state 0, so the next tap
                    // starts from the beginning rather than resuming.
                    httpHandler.cancel();
                    file.delete();
                    btnDown.setText("下载");
                    downState = 0;
                    break;

                // 打开
                case 2:
                    OpenFileHelper.openFile(file, FileCheck.this);

                    break;

                // 失败时重新请求
                case 3:
                    download();
                    break;

                default:
                    break;
            }
        }
    }
}
