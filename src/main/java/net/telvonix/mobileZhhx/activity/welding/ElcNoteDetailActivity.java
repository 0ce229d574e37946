/*
 * Edits one electrical note's current and voltage readings. It is opened with a serialized
 * ElcNoteItemInfo under "note" to edit a note, or with none to create one. A new note shows a scan
 * button that opens CaptureActivity, and its result sets elc_no and the displayed name. The title
 * bar's save button posts the fields to insertOrUpdateNode; on success it stores the returned
 * note_no, hides the scan button and sets isUpdate. finishActivity then reports RESULT_OK if any
 * save succeeded.
 */
package net.telvonix.mobileZhhx.activity.welding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import net.telvonix.mobileZhhx.entity.ElcNoteItemInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONObject;

public class ElcNoteDetailActivity extends BaseActivity{

	private TextView idTextView,elcNamTextView;
	private EditText noteCurEditText,checkCurEditText,noteVolEditText,checkVolEditText;
	private Button scanBtn;
	/**
	 * Null until updateView for a new note; from then on it is never null.
	 */
	private ElcNoteItemInfo info;
	/**
	 * Stays true once any save succeeds, even if a later save fails.
	 */
	private boolean isUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_detail);
		info = (ElcNoteItemInfo) getIntent().getSerializableExtra("note");
		// initView must run before updateView, because it reads whether info is null to decide
		// scan visibility, and updateView replaces a null info.
		initView();
		updateView();
	}

	private void initView(){
		initTitleView(R.string.note_detail_title);
		mTitleView.setRefreshButtonText("保存");
		mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
			@Override
			public void onClick(View titlebutton) {
				commitData();
			}
		});
		idTextView = (TextView) findViewById(R.id.note_id_text);
		elcNamTextView = (TextView) findViewById(R.id.elc_nam_text);
		noteCurEditText = (EditText) findViewById(R.id.note_current_text);
		checkCurEditText = (EditText) findViewById(R.id.check_current_text);
		noteVolEditText = (EditText) findViewById(R.id.note_vol_text);
		checkVolEditText = (EditText) findViewById(R.id.check_vol_text);
		scanBtn = (Button) findViewById(R.id.note_scan);
		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ElcNoteDetailActivity.this, CaptureActivity.class);
				intent.putExtra("from_activity", "ElcNoteDetailActivity");
				startActivityForResult(intent, 0);
			}
		});
		scanBtn.setVisibility(info == null ? View.VISIBLE : View.GONE);
	}
	
	private void updateView(){
		if (info == null) {
			// An empty object, so the text fields and commitData can read its fields without a
			// null check.
			info = new ElcNoteItemInfo();
		}
		System.out.println("note info is " + info.toString());
		idTextView.setText(info.note_id);
		elcNamTextView.setText(info.elc_nam);
		noteCurEditText.setText(info.note_current);
		checkCurEditText.setText(info.check_current);
		noteVolEditText.setText(info.note_vol);
		checkVolEditText.setText(info.check_vol);
	}

	private void commitData(){
		showProgressDialog("正在提交...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orgno", App.ctx.getOrgNo());
		params.addBodyParameter("userid", App.ctx.getUserId_2());
		// After a successful save this holds the note_no from the response, so a second save from
		// the same screen sends it back.
		params.addBodyParameter("note_no", info.note_no);
		// Set from the passed note, or from the scan result in onActivityResult.
		params.addBodyParameter("elcno", info.elc_no);
		// Readings are sent as typed, except that a leading dot gets a zero added.
		params.addBodyParameter("note_current", formatText(noteCurEditText.getText().toString()));
		params.addBodyParameter("check_current", formatText(checkCurEditText.getText().toString()));
		params.addBodyParameter("note_vol", formatText(noteVolEditText.getText().toString()));
		params.addBodyParameter("check_vol", formatText(checkVolEditText.getText().toString()));
		System.out.println("elc no is " + info.elc_no);
		// Both callbacks close the progress dialog before anything else, so it never stays open
		// after a reply or failure.
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("insertOrUpdateNode"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						closeProgressDialog();
						Utils.showCustomToast(getApplicationContext(), R.string.request_failed);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						parseResult(responseInfo.result);
					}
				});
	}
	
	private void parseResult(String result){
		System.out.println("update result is " + result);
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			// Any "result" value other than "success", or a missing one, counts as a failure.
			if ("success".equals(obj.optString("result"))) {
				scanBtn.setVisibility(View.GONE);
				isUpdate = true;
				// optString gives "" when the key is absent, so a successful reply without note_no
				// leaves the number empty.
				info.note_no = obj.optString("note_no");
				idTextView.setText(obj.optString("note_id"));
				Utils.showCustomToast(getApplicationContext(), "数据已提交");
			} else {
				Utils.showCustomToast(getApplicationContext(), "保存数据失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showCustomToast(getApplicationContext(), "保存数据失败");
		}
	}
	
	/**
	 * 修正".1"这类数字格式化开头为"0.1"
	 */
	private String formatText(String text){
		// For example, ".25" becomes "0.25", while "-.5", "3.1", "" and null come back unchanged.
		return !TextUtils.isEmpty(text) && text.startsWith(".") ? "0" + text : text;
	}
	
	@Override
	protected void finishActivity() {
		// Tells the caller whether anything was saved, so it can decide whether to reload.
		setResult(isUpdate ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any OK result that carries data is treated as a scan
		// result.
		if (resultCode == RESULT_OK && data != null) {
			// Only the id is stored in info; the name is just displayed, and the next save sends
			// the new elc_no.
			info.elc_no = data.getStringExtra("elcno");
			elcNamTextView.setText(data.getStringExtra("elcnam"));
		}
	}
}
