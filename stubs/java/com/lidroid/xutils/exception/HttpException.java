// Stand-in for the xUtils 2 HTTP library: a small working replacement over HttpURLConnection,
// only the members this app calls.
package com.lidroid.xutils.exception;

/**
 * A failed request: an HTTP status outside 2xx (with its code), or the I/O error that stopped it.
 */
public class HttpException extends Exception {
    public HttpException(int exceptionCode, String detailMessage) {
        super(exceptionCode + " " + detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
