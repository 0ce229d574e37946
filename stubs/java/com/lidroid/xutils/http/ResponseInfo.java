// Stand-in for the xUtils 2 HTTP library: a small working replacement over HttpURLConnection,
// only the members this app calls.
package com.lidroid.xutils.http;

/**
 * A successful response: the body text, or the downloaded file.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return String.valueOf(result);
    }
}
