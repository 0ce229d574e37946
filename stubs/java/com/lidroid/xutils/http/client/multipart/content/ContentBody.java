// Stand-in for the xUtils 2 HTTP library: a small working replacement over HttpURLConnection,
// only the members this app calls.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a MultipartEntity: its headers, its length and its bytes.
 */
public abstract class ContentBody {

    /** The part's header lines for the form field name, ending with the blank line. */
    public abstract String getHeaders(String name);

    public abstract long getContentLength();

    public abstract void writeTo(OutputStream out) throws IOException;
}
