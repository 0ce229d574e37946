// Stand-in for the xUtils 2 HTTP library: a small working replacement over HttpURLConnection,
// only the members this app calls.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Answers one request. All methods run on the main looper.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** Download progress in bytes; total is -1 when the server gives no length. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
