/*
 * Sends attachment and avatar uploads to the server file servlets, builds download URLs, deletes
 * server files and loads avatar images. Uploads run images through PhotoUtil.reviseAndCopyBitmap
 * first and hand the reply to a RequestCallBack asynchronously; each call makes its own HttpUtils.
 * Avatars are shown through Universal Image Loader with a URL from getHeadUrl, which clearHeadIcon
 * also uses to evict caches, or are fetched on a worker thread that reports to an
 * AvatarLoadListener on the UI thread.
 */
package net.telvonix.mobileZhhx.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.ParamPairs;

public class UploadDownloadUtil {

	/**
	 * 上传附件(普通附件，非审批附件)
	 * 
	 * @param tabNam
	 *            上传的目的文件
	 * @param keyNo
	 *            上传的目的文件的id
	 * @param fileList
	 *            要上传的附件
	 * @param uploadCallback
	 *            回调
	 */
	public static void uploadAttach_normal(String tabNam, String keyNo, List<File> fileList,
			RequestCallBack<String> uploadCallback) {
		// "-1" is passed as the business type when the caller gives none.
		uploadAttach_normal(tabNam, keyNo, "-1", fileList, uploadCallback);
	}

	/**
	 * 上传附件(普通附件，非审批附件)
	 * 
	 * @param tabNam
	 *            上传的目的文件
	 * @param keyNo
	 *            上传的目的文件的id
	 * @param businessType
	 *            业务类型
	 * @param fileList
	 *            要上传的附件
	 * @param uploadCallback
	 *            回调
	 */
	public static void uploadAttach_normal(String tabNam, String keyNo,
			String businessType, List<File> fileList,
			RequestCallBack<String> uploadCallback) {
		// Timeout of 180000 ms, i.e. three minutes.
		HttpUtils utils = new HttpUtils(180000);
		RequestParams params = new RequestParams();

		MultipartEntity multipartEntity = new MultipartEntity();
		// Every file goes under the same part name "upfile"; a compressible image is swapped for
		// its downscaled copy, or kept as is when it cannot be decoded.
		for (File file : fileList) {// 如果是图片，则需要压缩
			if (FileExtUtil.isCanCompressPhotoFile(file.getAbsolutePath())) {
				file = PhotoUtil.reviseAndCopyBitmap(file
						.getAbsolutePath());
			}
			multipartEntity.addPart("upfile", new FileBody(file));
		}
		try {
			// If a StringBody throws, the later fields are skipped, but the request is still sent.
			multipartEntity.addPart("userid", new StringBody(App.ctx.getUserId_2()));
			multipartEntity.addPart("orgno", new StringBody(App.ctx.getOrgNo()));
			multipartEntity.addPart("tabNam", new StringBody(tabNam));
			multipartEntity.addPart("keyNo", new StringBody(keyNo));
			multipartEntity.addPart("businessType",new StringBody(businessType));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(multipartEntity);
		// The server host comes from the "ip" entry of the "new_address" preferences.
		SharedPreferences preferences = App.ctx.getSharedPreferences("new_address", Activity.MODE_PRIVATE);
		String tempIp = preferences.getString("ip",null);
		String port = preferences.getString("port",null);
		String tempUrl = (App.debug ?  "http://" : "") + tempIp + "/Liems/" + "mobileUploadFileServlet?type=2";
		utils.send(HttpRequest.HttpMethod.POST, tempUrl, params,uploadCallback);
	}


	/**
	 * 上传头像
	 * 
	 * @param file
	 * @param uploadCallback
	 */
	public static void uploadAvatar(File file,
			RequestCallBack<String> uploadCallback) {
		// Avatar upload uses the default HttpUtils settings and plain body parameters with a fixed
		// pgmid, sent to the type=3 servlet.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", App.ctx. getUserId_2());
		params.addBodyParameter("orgno",App.ctx.getOrgNo());
		params.addBodyParameter("pgmid", "B1CMD00750");

		// The downscaled copy is uploaded, or the original when it cannot be decoded.
		params.addBodyParameter("file",
				PhotoUtil.reviseAndCopyBitmap(file.getAbsolutePath()));

		utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrlPath()
				+ "mobileUploadFileServlet?type=3", params, uploadCallback);
	}

	/**
	 * 根据参数，获取下载文件的url
	 * 
	 * @param fileno
	 * @return
	 */
	public static String getDownloadFileUrl_breakPoint(String fileno) {
		// Differs from getDownloadFileUrl_normal: type 1 with assettype 1 and the id as fileno,
		// instead of type 2 with the id as docId.
		ParamPairs paramPairs = new ParamPairs(App.ctx, "mobileDownloadFileService");
		paramPairs.addParam("orgno", App.ctx.getOrgNo());
		paramPairs.addParam("userid", App.ctx.getUserId_2());
		paramPairs.addParam("assettype", "1");
		paramPairs.addParam("fileno", fileno);

		paramPairs.addParam("type", "1");
		return paramPairs.toUrl();
	}

	/**
	 * 根据参数，获取下载文件的url
	 */
	public static String getDownloadFileUrl_normal(String fileno) {
		return getDownloadFileUrl_normal(fileno, null);
	}

	/**
	 * 根据参数，获取下载文件的url
	 */
	public static String getDownloadFileUrl_normal(String fileno, String action) {
		// A null action falls back to mobileDownloadFileService.
		if (null == action) {
			action = "mobileDownloadFileService";
		}
		ParamPairs paramPairs = new ParamPairs(App.ctx, action);
		paramPairs.addParam("orgno", App.ctx.getOrgNo());
		paramPairs.addParam("userid", App.ctx.getUserId_2());
		paramPairs.addParam("type", "2");
		paramPairs.addParam("docId", fileno);
		return paramPairs.toUrl();
	}

	/**
	 * 删除服务器上的文件
	 * 
	 * @param fileNo
	 *            文件id
	 * @param uploadCallback
	 */
	public static void deleteAttach(String fileNo,
									RequestCallBack<String> uploadCallback) {
		List<String> list = new ArrayList<String>();
		list.add(fileNo);
		deleteAttach(list, uploadCallback);
	}

	/**
	 * 删除服务器上的文件
	 * 
	 * @param fileNoList
	 *            要删除的附件id列表
	 * @param uploadCallback
	 */
	public static void deleteAttach(List<String> fileNoList,
			RequestCallBack<String> uploadCallback) {
		// With a null or empty list, no request is made and the callback is never called.
		if (null == fileNoList || fileNoList.size() == 0) {
			return;
		}

		List<DeleteFileBean> deleteFileList = new ArrayList<DeleteFileBean>();
		for (String fileNo : fileNoList) {
			deleteFileList.add(new DeleteFileBean(fileNo));
		}

		HttpUtils utils = new HttpUtils();
		RequestParams params = App.ctx.getParams_2();
		// Each id becomes an object with a fileno field, e.g. ["a","b"] gives
		// [{"fileno":"a"},{"fileno":"b"}].
		params.addBodyParameter("docIds", JSON.toJSONString(deleteFileList));
		utils.send(HttpRequest.HttpMethod.POST,App.ctx.getUrl("mobileDeleteFileService"),
				params, uploadCallback);
	}

	/**
	 * 用imageLoader加载头像
	 * @param context 上下文
	 * @param avatar 图片控件
	 * @param headid 头像id
     */
	public static void loadAvatar(Context context, ImageView avatar, String headid) {
		String avatarUrl = getHeadUrl(headid);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatarUrl, avatar,
				PhotoUtils.avatarImageOptions);
	}

	public static String getHeadUrl(String headid) {
		// The same string is the cache key in clearHeadIcon, so both must build it identically;
		// headid goes in unencoded.
		return App.ctx.getUrl("mobileDownloadFileService")
				+ "?type=3&userid="
				+ App.ctx.getUserId_2() + "&orgno=" + App.ctx.getOrgNo()
				+ "&headid=" + headid;
	}

	public static void clearHeadIcon(String headid){
		String avatarUrl = UploadDownloadUtil.getHeadUrl(headid);
		// Removing the entry from both the memory and disk caches makes the next display fetch the
		// avatar again.
		MemoryCacheUtils.removeFromCache(avatarUrl, ImageLoader.getInstance().getMemoryCache());
		DiskCacheUtils.removeFromCache(avatarUrl, ImageLoader.getInstance().getDiskCache());
	}

	/**
	 * Unlike getHeadUrl, this takes orgno and userid from the caller instead of the current user.
	 */
	public static void loadAvatar(final Activity activity,final String orgno,final String userid,
								  final String headid,
								  final AvatarLoadListener listener) {
		// A new thread per call keeps the network read off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is=null;
				try {
					URL url = new URL(App.ctx.getUrl("mobileDownloadFileService")
									+ "?type=3&userid="
									+ userid	 + "&orgno=" + orgno
									+ "&headid=" + headid);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Only a 3 s read timeout is set here.
					conn.setReadTimeout(3000);
					is = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					// A stream that does not decode calls onFailed.
					if(bitmap != null) {

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Delivered on the UI thread, so the listener may touch views.
								listener.onSuccess(bitmap);
							}
						});
					} else {
						postFailed(activity, listener);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Posted to the UI thread, like onSuccess.
					postFailed(activity, listener);
				}finally {
					if (is!=null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();

	}

	private static void postFailed(Activity activity, final AvatarLoadListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onFailed();
			}
		});
	}

	/**
	 * Holds one id for the docIds JSON; fastjson reads fileno through its getter.
	 */
	private static class DeleteFileBean {

		private String fileno;

		public DeleteFileBean(String fileno) {
			this.fileno = fileno;
		}

		public String getFileno() {
			return fileno;
		}

		public void setFileno(String fileno) {
			this.fileno = fileno;
		}
	}

	/**
	 * Both callbacks run on the UI thread.
	 */
	public interface AvatarLoadListener{
		void  onSuccess( Bitmap bitmap);
		void onFailed();

	}

}
