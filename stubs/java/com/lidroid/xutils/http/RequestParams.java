// Stand-in for the xUtils 2 HTTP library: a small working replacement over HttpURLConnection,
// only the members this app calls.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of one request. The body is, in this order of choice: the entity given to
 * setBodyEntity; multipart/form-data when a file parameter was added; else the string body
 * parameters as a UTF-8 urlencoded form.
 */
public class RequestParams {
    /** Read by name, by reflection, in the app's util.HttpUtils.HttpUtils. */
    private List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private List<String> fileNames = new ArrayList<String>();
    private List<File> files = new ArrayList<File>();
    private HttpEntity bodyEntity;

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileNames.add(name);
        files.add(file);
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getEntity() throws UnsupportedEncodingException {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (!files.isEmpty()) {
            MultipartEntity entity = new MultipartEntity();
            for (NameValuePair pair : bodyParams) {
                entity.addPart(pair.getName(), new StringBody(pair.getValue() == null ? "" : pair.getValue()));
            }
            for (int i = 0; i < files.size(); i++) {
                entity.addPart(fileNames.get(i), new FileBody(files.get(i)));
            }
            return entity;
        }
        return new UrlEncodedFormEntity(bodyParams, Consts.UTF_8);
    }

    /**
     * The URL-encoded query string parameters; with withBody the string body parameters too (a
     * GET request carries its form in the URL).
     */
    String queryString(boolean withBody) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(queryStringParams);
        if (withBody) {
            pairs.addAll(bodyParams);
        }
        return URLEncodedUtils.format(pairs, Consts.UTF_8);
    }
}
