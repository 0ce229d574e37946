// Stand-in for the photo selector library project: a small working replacement, only the members
// this app calls.
package com.photoselector.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {

    /** The app's cache folder on external storage when it is mounted, else the internal one. */
    public static File getAvailableCacheDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir();
        }
        return context.getCacheDir();
    }
}
