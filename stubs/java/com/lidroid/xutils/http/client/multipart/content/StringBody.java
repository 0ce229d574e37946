// Stand-in for the xUtils 2 HTTP library: a small working replacement over HttpURLConnection,
// only the members this app calls.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A text part, sent as UTF-8.
 */
public class StringBody extends ContentBody {
    private final byte[] content;

    public StringBody(String text) throws UnsupportedEncodingException {
        this.content = text.getBytes("UTF-8");
    }

    @Override
    public String getHeaders(String name) {
        return "Content-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n";
    }

    @Override
    public long getContentLength() {
        return content.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}
