/*
 * Wraps one request's URL, parameters and per-instance credentials, and sends it through the
 * HttpUtils wrapper as GET or POST. When safe mode is on, which is the default, executing first
 * adds signing fields: user name, timestamp, app key and an MD5 sign. These go into the query
 * string for GET and into the body for POST. setUserId and setUserPwd should be called before
 * executing, because the sign is computed from those values at that moment.
 */
package net.telvonix.mobileZhhx.util.HttpUtils;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.telvonix.mobileZhhx.util.HttpRequestLog;

/**
 * 一个托管了Http参数和网络请求的类
 *
 */
public class CustomHttpClient {
	
	private static final String TAG = "CustomHttpClient";
	
	private RequestParams params = new RequestParams();		//请求参数
	private boolean isSafe = true;		//是否需要安全判断
	private String userId;
	private String userPwd;
	private String url;
	/**
	 * Unsigned URL given to the constructor; each GET rebuilds url from it, so repeated GETs do
	 * not stack signing fields.
	 */
	private String baseUrl;
	
	private HttpUtils httpUtils = new HttpUtils();

	private static final String SIGN = "sign";
	private static final String TIMESTAMP = "timestamp";
	private static final String APPKEY = "appkey";
	private static final String APPKEYID = "YOUR_APP_KEY";
	private static final String SUSRNAM = "susrnam";
	private static final String SECRETKEY = "YOUR_SECRET_KEY";


	public CustomHttpClient(String url){
		this.url = url;
		this.baseUrl = url;
		this.initParam();
	}

	private void initParam() {
	}

	// 传入验证合法性的安全模式系数
	public void setSafe(boolean safe){
		this.isSafe = safe;
	}

	// 设置用户名用于验证
	public void setUserId(String userId) {
		this.userId = userId;
	}

	// 设置用户密码用于验证
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	// 为post请求添加额外参数值
	private void setPostSafe() {
		String ms = String.valueOf(System.currentTimeMillis());
		this.params.addBodyParameter(SUSRNAM, this.userId);
		this.params.addBodyParameter(TIMESTAMP, ms);
		this.params.addBodyParameter(APPKEY, APPKEYID);
		this.params.addBodyParameter(SIGN, this.getSign(ms));
	}

	// 为get请求添加额外参数值
	private void setGetSafe() {
		StringBuilder sb = new StringBuilder();
		String ms = String.valueOf(System.currentTimeMillis());
		sb.append("&").append(SUSRNAM).append("=").append(this.userId);
		sb.append("&").append(TIMESTAMP).append("=").append(ms);
		sb.append("&").append(APPKEY).append("=").append(APPKEYID);
		sb.append("&").append(SIGN).append("=").append(this.getSign(ms));
		this.url = this.baseUrl + sb.toString();
	}

	public void addParams(String key, String value){
		this.params.addBodyParameter(key, value);
	}

	public void addParams(String key, File value){
		this.params.addBodyParameter(key, value);
	}

	public void excuteGet(CustomCallBack callBack){
		if(this.isSafe){
			this.setGetSafe();
		}
		Log.i(TAG, "request url is " + this.url);
		this.httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	public void excutePost(CustomCallBack callBack) {
		if(this.isSafe) {
			// Each call adds another set of four signing body parameters to the same params
			// object.
			this.setPostSafe();
		}
		HttpRequestLog.e("Http POST", this.url, params);
		this.httpUtils.send(HttpRequest.HttpMethod.POST, this.url, params, callBack);
	}

	// 获取签名
	private String getSign(String ms) {

		// The sign is md5(secret key + user id + md5(user id + password) + timestamp). It uses the
		// same timestamp that is sent in the request, so the receiver can recompute it.
		String dbPwd = md5(userId + userPwd);
		String sign;
		sign = md5(SECRETKEY + userId + dbPwd + ms);
		return sign;
	}

	// MD5加密
	private String md5(String string) {
		byte[] hash;
		try {
			hash = string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh,UTF-8 should be supported?", e);
		}
		return computeMD5(hash);
	}

	// MD5加密
	private String computeMD5(byte[] input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input, 0, input.length);
			byte[] md5bytes = md.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < md5bytes.length; i++) {
				// Masking to 0..255 and padding to two digits turns byte 0x0a into "0a", giving 32
				// lowercase hex characters for the 16-byte digest.
				String hex = Integer.toHexString(0xFF & md5bytes[i]);
				if (hex.length() == 1) {
					hexString.append('0');
				}
				hexString.append(hex);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
