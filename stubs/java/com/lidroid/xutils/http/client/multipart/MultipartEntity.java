// Stand-in for the xUtils 2 HTTP library: a small working replacement over HttpURLConnection,
// only the members this app calls.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import org.apache.http.Consts;
import org.apache.http.entity.AbstractHttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body. Its parts are streamed by writeTo, never read through getContent.
 */
public class MultipartEntity extends AbstractHttpEntity {
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final List<String> names = new ArrayList<String>();
    private final List<ContentBody> bodies = new ArrayList<ContentBody>();

    public MultipartEntity() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addPart(String name, ContentBody body) {
        names.add(name);
        bodies.add(body);
    }

    private byte[] partHead(int i) {
        return ("--" + boundary + "\r\n" + bodies.get(i).getHeaders(names.get(i))).getBytes(Consts.UTF_8);
    }

    private byte[] tail() {
        return ("--" + boundary + "--\r\n").getBytes(Consts.UTF_8);
    }

    @Override
    public long getContentLength() {
        long length = tail().length;
        for (int i = 0; i < bodies.size(); i++) {
            length += partHead(i).length + bodies.get(i).getContentLength() + 2;
        }
        return length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < bodies.size(); i++) {
            out.write(partHead(i));
            bodies.get(i).writeTo(out);
            out.write(new byte[]{'\r', '\n'});
        }
        out.write(tail());
        out.flush();
    }

    @Override
    public InputStream getContent() {
        throw new UnsupportedOperationException("a multipart body is only streamed, by writeTo");
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
