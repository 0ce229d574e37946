/*
 * Builds an ACTION_VIEW intent for a local file and types it with the MIME type that MimeTypeMap
 * gives for the lower-cased extension.
 */
package net.telvonix.mobileZhhx.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 用系统中能处理该类型的应用打开本地文件，类型按扩展名取
 */
public class OpenFileHelper {

    public static void openFile(File file, Activity activity) {
        String name = file.getName();
        // With no dot, lastIndexOf returns -1 and the whole name becomes the extension;
        // "Report.PDF" gives "pdf".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.toast("没有可以打开此文件的应用");
        }
    }
}
