/*
 * Shows the details of one bulk processing step and submits a quantity taken into store for it.
 * onCreate reads pos, code_no and process_no from the Intent, sets up the title bar with a hidden
 * submit button, then requests getProcessInfoWithBulk. parseResult fills the fields, stores
 * wait_num in total as the upper limit, and only then shows the submit button. Submitting checks
 * the entered number against total and posts it to saveBulkInStore. On success it returns pos and
 * a refresh flag to the caller.
 */
package net.telvonix.mobileZhhx.activity.scanInStorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONObject;

public class BulkProcessActivity extends BaseActivity {

	private String code_no;
	private String process_no;
	private EditText innumEditText;
	/**
	 * Pending quantity read from wait_num, the upper bound for one submission. It stays 0 until
	 * the detail request succeeds.
	 */
	private int total = 0;
	/**
	 * Quantity accepted by isDataValid and sent as in_num. It is set only once validation gets
	 * past the zero check.
	 */
	private int num = 0;
	private int pos = 0; //此次加工工序的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bulk_process);
		initData();
		initView();
		getProcessDetail();
	}

	private void initData() {
		pos = getIntent().getIntExtra("pos",0);
		code_no = getIntent().getStringExtra("code_no");
		process_no = getIntent().getStringExtra("process_no");
		System.out.println("code_no = " + code_no + " , process_no = " + process_no);
	}

	private void initView() {
		initTitleView("大宗加工计划");
		mTitleView.setRefreshButtonText("提交");
		mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
			@Override
			public void onClick(View titlebutton) {
				saveBulkInfo();
			}
		});
		// The submit button stays hidden until parseResult has read the details, so nothing can be
		// submitted while total is still 0.
		mTitleView.hideRefreshButton();
		innumEditText = (EditText) findViewById(R.id.in_num);
	}

	/**加工详情**/
	private void getProcessDetail() {
		showProgressDialog("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", App.ctx.getUserId_2());
		params.addBodyParameter("code_no",code_no);
		params.addBodyParameter("process_no", process_no);

		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getProcessInfoWithBulk"), params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String message) {
						closeProgressDialog();
						Utils.showCustomToast(mActivity,R.string.request_failed);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// parseResult closes the progress dialog, so the dialog is closed on both
						// paths.
						parseResult(responseInfo.result);
					}
				});
	}

	private void parseResult(String result) {
		closeProgressDialog();
		System.out.println("process result is " + result);
		try {
			JSONObject obj = new JSONObject(result);
			String process_id = getSafeString(obj.optString("process_id"));
			String process_title = getSafeString(obj.optString("process_title"));
			String plan_num = getSafeString(obj.optString("plan_num"));
			String wait_num = getSafeString(obj.optString("wait_num"));
			// An empty wait_num counts as 0. A non-numeric one throws and is caught below, so the
			// request-failed toast shows and the submit button stays hidden.
			total = Integer.valueOf(TextUtils.isEmpty(wait_num)? "0" : wait_num);
			String prein_num = getSafeString(obj.optString("prein_num"));
			String prein_user = getSafeString(obj.optString("prein_user_nam"));
			String prein_dtm = getSafeString(obj.optString("prein_dtm"));
			mTitleView.showRefreshButton();
			fillView(process_id,process_title,plan_num,wait_num,prein_num,prein_user,prein_dtm);
		} catch (Exception e) {
			Utils.showCustomToast(mActivity,R.string.request_failed);
		}
	}

	private void fillView(String process_id,String process_title,String plan_num,String wait_num,String prein_num,String prein_user,String prein_dtm) {
		TextView idTextView = (TextView) findViewById(R.id.process_id);
		TextView titleTextView = (TextView) findViewById(R.id.process_title);
		TextView planTextView = (TextView) findViewById(R.id.plan_num);
		TextView waitTextView = (TextView) findViewById(R.id.wait_num);
		TextView prenumTextView = (TextView) findViewById(R.id.prein_num);
		TextView preuserTextView = (TextView) findViewById(R.id.prein_user_nam);
		TextView dtmTextView = (TextView) findViewById(R.id.prein_dtm);
		idTextView.setText(process_id);
		titleTextView.setText(process_title);
		planTextView.setText(plan_num);
		waitTextView.setText(wait_num);
		prenumTextView.setText(prein_num);
		preuserTextView.setText(prein_user);
		dtmTextView.setText(prein_dtm);
	}

	private void saveBulkInfo() {
		if (isDataValid()) {
			showProgressDialog("正在提交数据...");
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", App.ctx.getUserId_2());
			params.addBodyParameter("code_no",code_no);
			params.addBodyParameter("process_no", process_no);
			params.addBodyParameter("in_num", "" + num);

			httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveBulkInStore"), params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String message) {
							closeProgressDialog();
							Utils.showCustomToast(mActivity,R.string.request_failed);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("save result is " + responseInfo.result);
							closeProgressDialog();
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								String result = obj.optString("result");
								// Only a result of "true" counts as saved. Any other value leaves
								// the screen open with a failure toast; a body that is not JSON
								// leaves it open with no message.
								if ("true".equals(result)) {
									Utils.showCustomToast(mActivity,"提交成功");
									Intent intent = new Intent();
									intent.putExtra("pos",pos);
									// Tells the caller whether this submission took the whole
									// pending amount: with total 5, num 5 gives true and num 3
									// gives false.
									intent.putExtra("refresh",num == total);
									setResult(RESULT_OK,intent);
									finish();
								} else {
									Utils.showCustomToast(mActivity,"提交失败");
								}
							} catch (Exception e) {
							}
						}
					});
		}
	}

	private boolean isDataValid() {
		// One dialog with a single confirm button serves both refusal messages below.
		AlertDialog dialog = new AlertDialog(this);
		dialog.builder();
		dialog.setPositiveButton("确定",null);

		String innum = innumEditText.getText().toString();
		// Empty, zero or non-numeric text is refused.
		int parsed = 0;
		try {
			parsed = TextUtils.isEmpty(innum) ? 0 : Integer.valueOf(innum);
		} catch (NumberFormatException e) {
		}
		if (parsed == 0) {
			dialog.setMsg("请填写本次入库量");
			dialog.show();
			return false;
		}
		num = parsed;
		// Example: with wait_num 5, entering 6 shows the limit message naming 5 and keeps the
		// screen open, while entering 5 passes.
		if (num > total) {
			dialog.setMsg("本次入库量不能超过" + total);
			dialog.show();
			return false;
		}
		return true;
	}

	/**
	 * TextUtils.isEmpty is true for null as well as "", so a null value comes back as "" and
	 * setText never receives null.
	 */
	private String getSafeString(String temp) {
		return TextUtils.isEmpty(temp) ? "" : temp;
	}

}
