/*
 * Opens a server file in SingleFileOpenActivity, first deciding whether to warn that opening it
 * will use mobile data. A file counts as already local when the cache copy exists and carries a -1
 * marker in the "SingleFileOpen" preferences, or when a file of the same name sits in the download
 * directory, and then no warning is shown. Otherwise, if the "OpenDownload" flag is unset and
 * NetUtils reports a mobile network, a CheckDialog asks first. Both positive dialog choices and
 * the no-warning path end in openFile, which passes the entity fields to the activity as intent
 * extras.
 */
package net.telvonix.mobileZhhx.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.activity.filemanager_activity.SingleFileOpenActivity;
import net.telvonix.mobileZhhx.entity.FileEntity;
import net.telvonix.mobileZhhx.view.CheckDialog;

/**
 * 文件打开工具类
 */
public class FileOpenUtil {

    /**
     * 打开文件
     */
    public static void openFileDialog(final Context context, FileEntity fe, final String folderno,
                                      final int primaryFolder) {
        // Delegates with a null action, so the "action" extra the activity receives is null.
        openFileDialog(context, fe, folderno, primaryFolder, null);
    }

    public static void openFileDialog(final Context context, final FileEntity fileEntity,
                                      final String folderno, final int primaryFolder, final String action) {
        // True means the file may have to be downloaded; each check below that finds a usable
        // local copy clears it.
        boolean noti = true;
        App app = (App) context.getApplicationContext();
        File openfileDir = app.getDiskCacheDir(folderno);
        File file = new File(openfileDir, fileEntity.filename);
        SharedPreferences sharedPreferencesSingleFileOpen = context.getApplicationContext()
                .getSharedPreferences("SingleFileOpen",
                        android.content.Context.MODE_PRIVATE);
        // The marker is keyed by the cache file's absolute path and defaults to 0, so an existing
        // cache file with no -1 entry still counts as not ready. Both conditions must hold.
        if (file.exists() && sharedPreferencesSingleFileOpen.getInt(file.getAbsolutePath(), 0) == -1) {
            noti = false;
        } else if (new File(app.getDownloadDir() + File.separator + fileEntity.filename).exists()) {
            noti = false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("NetstateIsxg",
                android.content.Context.MODE_PRIVATE);
        // All three must hold: no local copy, the user has not opted out earlier, and a mobile
        // network is active. If any one fails, the file opens at once.
        if (noti
                && !sharedPreferences.getBoolean("OpenDownload", false)
                && NetUtils.is3GAvailable(context)) {
            String netstate = "当前为2G/3G/4G网络，继续打开将消耗您的流量，是否继续？";
            new CheckDialog(context, netstate, "不再提醒", false,
                    new CheckDialog.CheckDialogListener() {

                        // "Don't remind again" was ticked: the flag is saved and commit writes it
                        // at once, before the file opens. Later calls then skip the dialog on any
                        // network.
                        public void checkedPositiveClick() {
                            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
                                    "NetstateIsxg", android.content.Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("OpenDownload", true);
                            editor.commit();
                            openFile(context, fileEntity, folderno, primaryFolder, action);
                        }

                        // Cancelling does nothing, so the file is not opened and nothing is
                        // stored.
                        public void negativeClick() {

                        }

                        @Override
                        public void unchecPositiveClick() {
                            openFile(context, fileEntity, folderno, primaryFolder, action);
                        }
                    }).show();
        }else {
            openFile(context, fileEntity, folderno, primaryFolder, action);
        }
    }

    /**
     * Each extra is stored under a fixed string key; the receiving side has to read them with the
     * same names. primaryfolder goes in as an int and the rest as strings.
     */
    public static void openFile(final Context context, final FileEntity fileEntity, String folderno,
                                int primaryFolder, String action) {
        Intent intent = new Intent(context, SingleFileOpenActivity.class);
        intent.putExtra("fileno", fileEntity.fileno);
        intent.putExtra("filename", fileEntity.filename);
        intent.putExtra("modifytime", fileEntity.modifytime);
        intent.putExtra("folderno", folderno);
        intent.putExtra("primaryfolder", primaryFolder);
        intent.putExtra("action",action);
        context.startActivity(intent);
    }

}
