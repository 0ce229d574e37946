/*
 * Builds server download URLs with UrlGenerater, always adding orgno and userid from App.ctx, and
 * uploads attachments and avatars as POST requests through HttpUtils. A type parameter tells
 * requests apart: 1 for breakpoint download, 2 for normal download, 3 for avatars. Avatars are
 * shown and evicted through Universal Image Loader using the URL from getHeadUrl, so loadAvatar
 * and clearHeadIcon refer to the same cache entries.
 */
package net.telvonix.mobileZhhx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;

/**
 * 网络文件工具类
 */
public class NetFileUtil {


    /**
     * 上传附件
     *
     * @param table   表名
     * @param pkValue 主键号
     * @param file    文件
     */
    public static void uploadAttach_normal(String table, String pkValue, File file, RequestCallBack<String> requestCallBack) {
        // Wraps the single file in a list so both overloads share one upload path.
        List<File> fileList = new ArrayList<File>();
        fileList.add(file);
        uploadAttach_normal(table, pkValue, fileList, requestCallBack);
    }

    /**
     * 上传附件
     *
     * @param table   表名
     * @param pkValue 主键号
     * @param fileList    文件集合
     */
    public static void uploadAttach_normal(String table, String pkValue, List<File> fileList, RequestCallBack<String> requestCallBack) {
        HttpUtils httpUtils = new HttpUtils(180000);
        RequestParams params = new RequestParams();
        MultipartEntity multipartEntity = new MultipartEntity();
        for (File file : fileList) {
            // A photo that can be compressed is swapped for the file returned by
            // reviseAndCopyBitmap, so the upload may not be the caller's file.
            if (FileExtUtil.isCanCompressPhotoFile(file.getAbsolutePath())) {
                // 对拍照进行处理
                file = PhotoUtil.reviseAndCopyBitmap(file.getAbsolutePath());
            }
            // Every file uses the same part name "upfile" and goes in list order.
            multipartEntity.addPart("upfile", new FileBody(file));
        }
        // If one StringBody throws, the later text parts are skipped, but the request is still
        // sent.
        try {
            multipartEntity.addPart("userid", new StringBody(App.ctx.getUserId_2()));
            multipartEntity.addPart("orgno", new StringBody(App.ctx.getOrgNo()));
            multipartEntity.addPart("tabNam", new StringBody(table));
            multipartEntity.addPart("keyNo", new StringBody(pkValue));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setBodyEntity(multipartEntity);
        // The target is the stored "ip" value used directly as the URL prefix, followed by
        // /Liems/mobileUploadFileServlet?type=2.
        SharedPreferences sp = App.ctx.getSharedPreferences("new_address", Context.MODE_PRIVATE);
        String tempIp = sp.getString("ip", null);
        String tempPort = sp.getString("port", null);
        String tempUrl = tempIp + "/Liems/" + "mobileUploadFileServlet" + "?type=2";
        httpUtils.send(HttpRequest.HttpMethod.POST, tempUrl, params, requestCallBack);
    }


    /**
     * 获取断点下载地址
     *
     * @param fileno 文件编号
     * @return 断点下载地址
     */
    public static String getUrlForBreakpointDownload(String fileno) {
        // Uses the default download service name.
        return getUrlForBreakpointDownload(fileno, "mobileDownloadFileService");
    }

    /**
     * 获取断点下载地址
     *
     * @param fileno
     * @return
     */
    public static String getUrlForBreakpointDownload(String fileno, String action) {
        // Breakpoint downloads send fileno with type "1" and assettype "1".
        UrlGenerater generator = new UrlGenerater(App.ctx, action);
        generator.addParam("orgno", App.ctx.getOrgNo());
        generator.addParam("userid", App.ctx.getUserId_2());
        generator.addParam("assettype", "1");
        generator.addParam("fileno", fileno);
        generator.addParam("type", "1");
        return generator.getUrl();
    }

    /**
     * 获取普通下载地址
     *
     * @param fileno 文件编号
     * @return 普通下载地址
     */
    public static String getUrlForNormalDownload(String fileno) {
        return getUrlForNormalDownload(fileno,null);
    }

    public static String getUrlForNormalDownload(String fileno,String action) {
        // A null action falls back to the default service. Normal downloads send the number as
        // "docId" with type "2", not as "fileno".
        String serviceName = action == null ? "mobileDownloadFileService" : action;
        UrlGenerater generator = new UrlGenerater(App.ctx, serviceName);
        generator.addParam("orgno", App.ctx.getOrgNo());
        generator.addParam("userid", App.ctx.getUserId_2());
        generator.addParam("type", "2");
        generator.addParam("docId", fileno);
        return generator.getUrl();
    }

    /**
     * 异步加载头像
     *
     * @param context
     * @param avatarView
     * @param headid
     */
    public static void loadAvatar(Context context, ImageView avatarView, String headid) {
        // Display options come from PhotoUtils.avatarImageOptions, and the cache key is the URL
        // below.
        String url = getHeadUrl(headid);
        ImageLoader.getInstance().displayImage(url,
                avatarView, PhotoUtils.avatarImageOptions);
    }
    /**
     * 上传头像
     *
     * @param file 头像图片
     */
    public static void uploadAvatar(File file, RequestCallBack<String> requestCallBack) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("type", "3");
        params.addBodyParameter("pgmid", "B1CMD00750");
        // The image is always sent as a revised copy, without the compressibility check
        // attachments get. The base URL comes from getUrlPath, not from the "new_address"
        // preferences.
        params.addBodyParameter("file", PhotoUtil.reviseAndCopyBitmap(file.getAbsolutePath()));
        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrlPath() + "mobileUploadFileServlet"
                + "?type=3", params, requestCallBack);
    }
    /**
     * 获取头像url
     *
     * @param headid 头像id
     * @return
     */
    public static String getHeadUrl(String headid) {
        // The URL includes the current orgno and userid, so it matches a cached avatar only while
        // those values are unchanged.
        UrlGenerater generator = new UrlGenerater(App.ctx, "mobileDownloadFileService");
        generator.addParam("orgno", App.ctx.getOrgNo());
        generator.addParam("userid", App.ctx.getUserId_2());
        generator.addParam("type", "3");
        generator.addParam("headid", headid);
        return generator.getUrl();
    }
    /**
     * 清除头像缓存
     *
     * @param headid 头像id
     */
    public static void clearHeadIcon(String headid) {
        // Evicts both memory and disk copies, so the next loadAvatar with the same headid
        // downloads the image again.
        String url = getHeadUrl(headid);
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance()
                .getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
    }
}
