/*
 * Queries every image in the external MediaStore on a background thread, newest DATE_TAKEN first,
 * and passes the Cursor to ScanCompleteCallBack through mHandler. Calls go in order: construct,
 * setScanCallBack, then scanImages. The handler is created with the ImageManager, so it delivers
 * on the looper of the thread that built the object, and that thread needs a looper. The Cursor is
 * handed on as is; nothing here closes it.
 */
package net.telvonix.mobileZhhx.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

/**
 * 用来获取系统中存在的图片
 *
 */
public class ImageManager {

    private final static int QUERY = 0;
    private final static int REVISE = 1;
    private Context mContext;
    /**
     * Must be set before a scan result arrives, because handleMessage calls it without a check.
     */
    private ScanCompleteCallBack scanCallBack;

    //callback for scan
    public interface ScanCompleteCallBack {
        public void scanComplete(Cursor cursor);
    }

    public ImageManager(Context context) {
        this.mContext = context;
    }

    //set callback
    public void setScanCallBack(ScanCompleteCallBack scb) {
        this.scanCallBack = scb;
    }

    /**
     * scan images in sdcard
     */
    public void scanImages() {
        // Each call starts a new thread and a new query, so two calls deliver two separate
        // cursors.
        new Thread(new Runnable() {

            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = mContext.getContentResolver();

                // 按拍摄时间倒序查询全部图片
                Cursor mCursor = mContentResolver.query(mImageUri, null, null, null,
                        MediaStore.Images.Media.DATE_TAKEN + " desc");
                // ContentResolver.query may return null, and that null reaches the callback
                // unchanged.
                Message msg = mHandler.obtainMessage();
                msg.what = QUERY;
                msg.obj = mCursor;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Runs on the thread that created this ImageManager; the query result is handed across to it
     * here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // main thread
                case QUERY:
                    // Only QUERY messages reach the callback; other codes are ignored.
                    scanCallBack.scanComplete((Cursor) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

}
