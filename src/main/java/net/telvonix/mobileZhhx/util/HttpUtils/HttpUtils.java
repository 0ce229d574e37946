/*
 * Wraps the xUtils client so each send can be signed and, for the app's own service, re-encoded.
 * Credentials and the organization version number are static and shared by all instances.
 * registerSafeHttpUtils loads them, unregisterSafeHttpUtils clears the user name and password, and
 * getSafe reports whether both are set. send first adds signing fields to the query or the body.
 * Then, when Utils.getServiceIp() contains the host and the path contains Liems/webservice, it
 * rebuilds the params with each value passed through SafeUtils.Base64StrAesEncrypt before handing
 * them to the wrapped client.
 */
package net.telvonix.mobileZhhx.util.HttpUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.util.HttpRequestLog;
import net.telvonix.mobileZhhx.util.Utils;

import org.apache.http.NameValuePair;

/**
 * 对网络请求的封装
 *
 */
public class HttpUtils {
	
	private static final String TAG = "MyHttpUtils";
	/**
	 * Each instance owns its own xUtils client, so timeout and charset settings apply per
	 * instance.
	 */
	com.lidroid.xutils.HttpUtils httpUtils;
	
	/**
	 * 使用相同的用户参数
	 */
	private static String userId = "";
	private static String userPwd = "";
	private static String orgVerNo = "";
	private static final String SIGN = "sign";
	private static final String TIMESTAMP = "timestamp";
	private static final String APPKEY = "appkey";
	private static final String APPKEYID = "YOUR_APP_KEY";
	private static final String ORGVERNO = "orgVerNo";
	private static final String SUSRNAM = "susrnam";
	private static final String SECRETKEY = "YOUR_SECRET_KEY";
	
	public HttpUtils(){
		httpUtils = new com.lidroid.xutils.HttpUtils();
	}
	
	public HttpUtils(int connTimeout) {
		httpUtils = new com.lidroid.xutils.HttpUtils(connTimeout);
	}
	
	/**
	 * 设置连接超时时间
	 * @param timeout
	 */
	public void configTimeout(int timeout) {
		httpUtils.configTimeout(timeout);
	}
	
	/**
	 * 设置编码格式
	 * @param charset
	 */
	public void configResponseTextCharset(String charset) {
		httpUtils.configResponseTextCharset(charset);
	}
	
	/**
	 * 获取网络数据
	 * @param method
	 * 			HTTP请求的方式
	 * @param url
	 * 			请求的地址
	 * @param callBack
	 * 			对请求的回调处理
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack){
		send(method, url, null, callBack);
	}
	
	/**
	 * 获取网络数据
	 * @param method
	 *			HTTP请求的方式
	 * @param url
	 * 			请求的地址
	 * @param params
	 * 			请求的参数
	 * @param callBack
	 * 			对请求的回调处理
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack){
		// Without params, signing can only go on the URL; an empty RequestParams then replaces
		// null for the later steps.
		if(params == null){
			if(getSafe()){
				url += setGetSafe(url);
			}
			params = new RequestParams();
		}else{
			if(getSafe()){
				// A params object whose body is a prebuilt entity cannot take extra body fields,
				// so the signing fields go on the URL instead.
				if(hasBodyEntity(params)){
					url += setGetSafe(url);
				}else{
					setPostSafe(params);
				}
			}
		}
		Uri uri;
		try {
			uri = Uri.parse(url);
		}catch (Exception e){
			e.printStackTrace();
			return;
		}
		// 如果是访问本app的流程服务器，且其访问路径包含"Liems/webservice"则对参数进行加密
		if(Utils.getServiceIp().contains(uri.getHost()) && uri.getPath().contains("Liems/webservice")) {
			RequestParams newRequestParams = new RequestParams();
			// get方式参数加密
			Set<String> nameSets = uri.getQueryParameterNames();
			for (String key : nameSets) {
				String value = uri.getQueryParameter(key);
				newRequestParams.addQueryStringParameter(key, SafeUtils.Base64StrAesEncrypt(value));
			}
			try {
				// post方式参数加密
				final Field bodyParamsField = RequestParams.class.getDeclaredField("bodyParams");
				bodyParamsField.setAccessible(true);
				final List<NameValuePair> bodyParams = (List<NameValuePair>) bodyParamsField.get(params);
				for (NameValuePair pair : bodyParams) {
					// An empty or null value is encoded as the empty string.
					String msg = SafeUtils.Base64StrAesEncrypt(TextUtils.isEmpty(pair.getValue()) ? "" : pair.getValue());
					newRequestParams.addBodyParameter(pair.getName(), msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(uri.getQuery())) {
				// 去除url上面GET参数
				url = url.replace(uri.getEncodedQuery(), "");
			}
			HttpRequestLog.e(TAG, url, newRequestParams);
			httpUtils.send(method, url, newRequestParams, callBack);
		}else {
			HttpRequestLog.e(TAG, url, params);
			httpUtils.send(method, url, params, callBack);
		}
	}

	// 请求参数是否已设置请求体实体
	private static boolean hasBodyEntity(RequestParams params) {
		// Reads the private bodyEntity field reflectively; any reflection failure counts as no
		// entity.
		try {
			Field bodyEntityField = RequestParams.class.getDeclaredField("bodyEntity");
			bodyEntityField.setAccessible(true);
			return bodyEntityField.get(params) != null;
		} catch (Exception e) {
			return false;
		}
	}

	// 传入验证合法性的安全模式系数
	public static boolean getSafe(){
		// Signing is on only when both a user name and a password are registered.
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPwd);
	}
	
	//注册登陆用户从而享有安全验证
	public static void registerSafeHttpUtils(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("UesrInfo",0);
		// Missing keys default to empty, which leaves signing off.
		userId = sharedPreferences.getString("name", "");
		userPwd = sharedPreferences.getString("password", "");
		orgVerNo= ((App) context.getApplicationContext()).getLoginUser().getOrgVerNo();
	}

	//取消注册登陆用户的安全验证权限
	public static void unregisterSafeHttpUtils(){
		// orgVerNo keeps its last value, but getSafe does not look at it, so signing stops.
		userId = "";
		userPwd = "";
	}

	// 为post请求添加额外参数值
	public static void setPostSafe(RequestParams params) {
		if (params != null) {
			String ms = String.valueOf(System.currentTimeMillis());
			params.addBodyParameter(SUSRNAM, userId);
			params.addBodyParameter(TIMESTAMP, ms);
			params.addBodyParameter(APPKEY, APPKEYID);
			params.addBodyParameter(SIGN, getSign(ms));
			params.addBodyParameter(ORGVERNO,orgVerNo);
		}
	}

	/**
	 * 为get请求添加额外参数值
	 */
	public static Map<String, String> getSafeParams() {
		// Unlike setGetSafe, the map carries userid and orgno from App and no orgVerNo.
		Map<String, String> queryParamsMap = new HashMap<>();
		String ms = String.valueOf(System.currentTimeMillis());
		queryParamsMap.put("userid", App.ctx.getUserId_2());
		queryParamsMap.put("orgno", App.ctx.getOrgNo());
		queryParamsMap.put(SUSRNAM, userId);
		queryParamsMap.put(TIMESTAMP, ms);
		queryParamsMap.put(APPKEY, APPKEYID);
		queryParamsMap.put(SIGN, getSign(ms));
		return queryParamsMap;
	}

	/**
	 * 为get请求添加额外参数值
	 */
	public String setGetSafe(String url) {
		StringBuilder sb = new StringBuilder();
		String ms = String.valueOf(System.currentTimeMillis());
		sb.append(url.contains("?") ? "&" : "?").append(SUSRNAM).append("=").append(userId);
		sb.append("&").append(TIMESTAMP).append("=").append(ms);
		sb.append("&").append(APPKEY).append("=").append(APPKEYID);
		sb.append("&").append(SIGN).append("=").append(getSign(ms));
		sb.append("&").append(ORGVERNO).append("=").append(orgVerNo);
		return sb.toString();
	}

	private static String getSign(String ms) {
		// 密码是否经过md5加密
		String s = Utils.isMD5Handled(userPwd) ? userPwd : md5(userId + userPwd);
		String sign = md5(SECRETKEY + userId + s + ms);
		return sign;
	}
	private static String md5(String string) {
		byte[] hash;
		try {
			hash = string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh,UTF-8 should be supported?", e);
		}
		return computeMD5(hash);
	}
	
	private static String computeMD5(byte[] input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input, 0, input.length);
			byte[] md5bytes = md.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < md5bytes.length; i++) {
				// Masks each byte to 0..255 and pads single digits, so 0x05 becomes "05" and the
				// 16-byte digest yields 32 hex characters.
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
