// Stand-in for the xUtils 2 HTTP library: a small working replacement over HttpURLConnection,
// only the members this app calls.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request, run by HttpUtils on its executor. Its callback's methods are posted to the main
 * looper; after cancel() none of them runs any more.
 */
public class HttpHandler<T> implements Runnable {
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeout;
    private final String charset;
    /** The file a download is written to; null for a text response. */
    private final File target;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, int timeout,
                       String charset, File target, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.timeout = timeout;
        this.charset = charset;
        this.target = target;
        this.callBack = callBack;
    }

    /**
     * cancel only sets the flag: the connection is not aborted, a text request still runs to its
     * end, and after this no callback method runs, whereas xUtils aborts the request and calls the
     * callback's onCancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            boolean get = method == HttpRequest.HttpMethod.GET;
            String query = params == null ? "" : params.queryString(get);
            String fullUrl = url;
            if (query.length() > 0) {
                fullUrl += (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
            }
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (!get && params != null) {
                HttpEntity entity = params.getEntity();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                if (entity.getContentLength() >= 0) {
                    conn.setFixedLengthStreamingMode(entity.getContentLength());
                }
                OutputStream out = conn.getOutputStream();
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                String reason = conn.getResponseMessage();
                fail(new HttpException(code, reason), reason != null ? reason : String.valueOf(code));
                return;
            }
            InputStream in = conn.getInputStream();
            try {
                @SuppressWarnings("unchecked")
                final ResponseInfo<T> info = new ResponseInfo<T>((T) (target == null
                        ? readText(in) : save(in, conn.getContentLengthLong())));
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(info);
                    }
                });
            } finally {
                in.close();
            }
        } catch (Exception e) {
            if (target != null) {
                // 不留下半截文件: 调用方以文件存在判断已下载
                target.delete();
            }
            fail(new HttpException(e), e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(charset);
    }

    private File save(InputStream in, final long total) throws IOException {
        File dir = target.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            long current = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    throw new IOException("download cancelled");
                }
                out.write(buffer, 0, n);
                current += n;
                final long loaded = current;
                // Progress is posted for every buffer read, at most 8192 bytes, and only while
                // downloading, with isUploading always false; xUtils calls onLoading at most once
                // per the callback's rate, 1000 ms by default, and for uploads as well.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, loaded, false);
                    }
                });
            }
        } finally {
            out.close();
        }
        return target;
    }

    private void fail(final HttpException error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    /** Runs r on the main looper unless the request has been cancelled by then. */
    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
