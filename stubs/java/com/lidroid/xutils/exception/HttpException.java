// Stand-in for the xUtils 2 HTTP library: a small working replacement over HttpURLConnection,
// only the members this app calls.
package com.lidroid.xutils.exception;

/**
 * A failed request: an HTTP status outside 2xx (with its code), or the I/O error that stopped it.
 */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    /** The HTTP status code, or 0 when no status was received. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
