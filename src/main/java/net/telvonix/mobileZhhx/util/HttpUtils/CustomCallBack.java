/*
 * Adapts the xUtils string callback to two simpler abstract methods. Failures pass on only the
 * message string and drop the HttpException; successes pass on the response body text.
 */
package net.telvonix.mobileZhhx.util.HttpUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 对CallBack的封装
 *
 */
public abstract class CustomCallBack extends RequestCallBack<String>{

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		onFailure(arg1);
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		onSuccess(arg0.result);
	}

	/**
	 * 请求失败
	 * @param arg0
	 * 			失败的错误信息
	 */
	public abstract void onFailure(String arg0);

	/**
	 * 请求成功，可获取成功后返回的信息
	 * @param arg0
	 * 			成功后返回的数据
	 */
	public abstract void onSuccess(String arg0);
}
