/*
 * Asks the server for its newest version with a POST to getAppVersion and compares the numeric
 * versionCode it returns with the installed package's versionCode. A higher server code opens the
 * update dialog. Otherwise, or after any network, parse or lookup error, a toast appears unless
 * silent is set. The dialog's button only opens the download URL in a browser and leaves
 * installation to the user.
 */
package net.telvonix.mobileZhhx.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.VersionInfoBean;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 检查应用更新：向服务器查询最新版本，比本机的 versionCode 新时弹框提示，"更新"用浏览器打开下载地址。
 * 强制更新（forcedUpdate 为 "1"）的提示框不能取消。
 */
public class AppUpdate {

    private Activity activity;
    /**
     * true 时只在有新版本时提示，已是最新或查询失败都不提示
     */
    private boolean silent;

    public AppUpdate(Activity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    public void update() {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getAppVersion"), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    VersionInfoBean info = JSON.parseObject(responseInfo.result, VersionInfoBean.class);
                    // versionCode arrives as a string, so a null or non-numeric value throws
                    // NumberFormatException and a null info throws NullPointerException; both are
                    // caught below. Equal codes count as up to date, e.g. server 12 against
                    // installed 12.
                    if (Integer.parseInt(info.versionCode) > getVersionCode()) {
                        showUpdateDialog(info);
                    } else if (!silent) {
                        Utils.toast("已是最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!silent) {
                        Utils.toast(R.string.request_failed);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (!silent) {
                    Utils.toast(R.string.request_failed);
                }
            }
        });
    }

    /**
     * Declares the checked lookup exception so that it reaches the catch in onSuccess instead of
     * being handled here.
     */
    private int getVersionCode() throws PackageManager.NameNotFoundException {
        return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
    }

    private void showUpdateDialog(final VersionInfoBean info) {
        // The response can arrive after the user has left the screen, and a dialog shown on a
        // finishing activity would be attached to a window that is being torn down.
        if (activity.isFinishing()) {
            return;
        }
        boolean forced = "1".equals(info.forcedUpdate);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.versionNo)
                .setMessage(info.description)
                .setCancelable(!forced)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                    }
                });
        if (!forced) {
            builder.setNegativeButton("以后再说", null);
        }
        // The dialog's buttons exist only after show(), so the forced-mode override below has to
        // follow it.
        AlertDialog updateDialog = builder.show();
        if (forced) {
            // Replacing the positive button's View listener removes the dialog's built-in dismiss,
            // so in forced mode the dialog stays up after the browser opens and is still showing
            // when the user comes back.
            updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                }
            });
        }
    }
}
