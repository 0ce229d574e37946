/*
 * Every branch ends the activity, whether the file opens directly, opens after a download, or the
 * download fails. A cached file is opened only when the preference flag keyed by its absolute path
 * is -1. That flag is written only in onSuccess, so a file that exists without it is downloaded
 * again, for example one left by a download cut off early. httpHandler is set only in the download
 * branch, which is why onDestroy null-checks it before cancelling.
 */
package net.telvonix.mobileZhhx.activity.filemanager_activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import net.telvonix.mobileZhhx.util.NetFileUtil;
import net.telvonix.mobileZhhx.util.OpenFileHelper;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 打开一个服务器文件（FileOpenUtil 传入 fileno、filename、folderno、action）：
 * 已在下载目录或已完整缓存（SingleFileOpen 中该路径记为 -1）时直接打开，
 * 否则下载到缓存目录 folderno 下，显示进度，完成后记为 -1 并打开。
 */
public class SingleFileOpenActivity extends BaseActivity {

    /**
     * Non-null only after a download has started; it is kept so that onDestroy can cancel the
     * download.
     */
    private HttpHandler<File> httpHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_file_open);
        String fileno = getIntent().getStringExtra("fileno");
        String filename = getIntent().getStringExtra("filename");
        ((TextView) findViewById(R.id.single_file_name)).setText(filename);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.single_file_progress);

        App app = (App) getApplication();
        File downloaded = new File(app.getDownloadDir(), filename);
        final File file = new File(app.getDiskCacheDir(getIntent().getStringExtra("folderno")), filename);
        final SharedPreferences preferences = getSharedPreferences("SingleFileOpen", Context.MODE_PRIVATE);
        // The download directory is checked first and needs no flag.
        if (downloaded.exists()) {
            openAndFinish(downloaded);
        } else if (file.exists() && preferences.getInt(file.getAbsolutePath(), 0) == -1) {
            openAndFinish(file);
        } else {
            String url = NetFileUtil.getUrlForNormalDownload(fileno, getIntent().getStringExtra("action"));
            httpHandler = new HttpUtils().download(url, file.getAbsolutePath(), new RequestCallBack<File>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Skipped when total is not positive, which avoids dividing by zero; for
                    // example, current 512 of total 2048 sets 25 percent.
                    if (total > 0) {
                        progressBar.setProgress((int) (current * 100 / total));
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // -1：文件已完整下载，下次直接打开
                    preferences.edit().putInt(file.getAbsolutePath(), -1).commit();
                    // commit writes synchronously, so the flag is stored before the viewer opens
                    // and this screen finishes.
                    openAndFinish(file);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Utils.toast("文件下载失败");
                    finish();
                }
            });
        }
    }

    /**
     * Both direct opens and finished downloads end here: the file goes to OpenFileHelper and this
     * screen closes at once.
     */
    private void openAndFinish(File file) {
        OpenFileHelper.openFile(file, this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a download that would otherwise call back into an activity that is
        // already destroyed.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }
}
