// Stand-in for the xUtils 2 HTTP library: a small working replacement over HttpURLConnection,
// only the members this app calls.
package com.lidroid.xutils.http.client;

/**
 * Holds the request methods the app uses.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
