/*
 * Shows a checklist of items fetched from the server for the send and process numbers passed in
 * the launching Intent, and returns the ticked ones to the caller. onCreate builds the title bar
 * and list, then getCodeList posts the request. parseCodeList fills the shared infos list and
 * refreshes CodeAdapter, which renders from that same list. Row taps flip each item's isChecked
 * flag. The title button gathers the flagged items into selectedInfos and finishes with RESULT_OK
 * under the "ExchangeInfo" extra.
 */
package net.telvonix.mobileZhhx.activity.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.ExchangeDetailInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeDetailActivity extends BaseActivity {

	/**
	 * Backing list for the adapter, filled only by parseCodeList; ListView positions index
	 * straight into it.
	 */
	private List<ExchangeDetailInfo> infos = new ArrayList<ExchangeDetailInfo>();
	/**
	 * Filled only when the title button is pressed, just before the activity finishes.
	 */
	private List<ExchangeDetailInfo> selectedInfos = new ArrayList<ExchangeDetailInfo>();
	private ListView mListView;
	private CodeAdapter codeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_detail);
		// initView must run before getCodeList because the response handler calls
		// notifyDataSetChanged on codeAdapter, which initView creates.
		initView();
		getCodeList();
	}

	private void initView() {
		initTitleView("移交明细");
		mTitleView.setRefreshButtonText("确定");
		mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
			@Override
			public void onClick(View titlebutton) {
				// 将选择的信息回传给上一个页面
				for (ExchangeDetailInfo info :infos){
					// Selected items keep list order, not the order in which they were ticked.
					if (info.isChecked) {
						selectedInfos.add(info);
					}
				}
				Intent i = new Intent();
				// The cast relies on ArrayList being Serializable, and each ExchangeDetailInfo
				// must be serializable for the extra to be delivered.
				i.putExtra("ExchangeInfo",(Serializable)selectedInfos);
				System.out.println("selectedInfos is null "+(selectedInfos == null));
				setResult(Activity.RESULT_OK,i);
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.code_list);
		codeAdapter = new CodeAdapter();
		mListView.setAdapter(codeAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExchangeDetailInfo info = infos.get(position);
				// Toggles the model flag rather than the CheckBox, and the redraw then sets each
				// visible box from isChecked, so ticks survive row recycling.
				info.isChecked = !info.isChecked;
				codeAdapter.notifyDataSetChanged();


			}
		});
	}

	private void getCodeList() {
		showProgressDialog("读取数据中...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// A missing "SendNo" or "ProcessNo" extra yields null from getStringExtra for the matching
		// parameter.
		params.addBodyParameter("userid", App.ctx.getUserId_2());
		params.addBodyParameter("send_no", getIntent().getStringExtra("SendNo"));
		params.addBodyParameter("process_no", getIntent().getStringExtra("ProcessNo"));
		System.out.println("send_no is "+ getIntent().getStringExtra("SendNo"));
		System.out.println("process_no is "+ getIntent().getStringExtra("ProcessNo"));
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCodeList"),
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Both callbacks close the dialog first, so it is dismissed on success and
						// on failure alike.
						closeProgressDialog();
						Utils.showCustomToast(mActivity, R.string.request_failed);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						parseCodeList(responseInfo.result);
					}
				});

	}

	private void parseCodeList(String result) {
		System.out.println("getCode result is "+result);
		try {
			JSONObject object = new JSONObject(result);
			// optString turns a JSON boolean true into "true" as well, so either form of the flag
			// counts as success.
			boolean res = "true".equals(object.optString("result"));
			if (res) {
				JSONArray array = object.optJSONArray("rows");
				// If "rows" is missing, array is null and length() throws. The catch below
				// shows the failure toast.
				for (int i = 0; i < array.length(); i++) {
					// A row that is not a JSON object gives null here, and the optString call
					// below then throws into the catch, which shows the failure toast.
					object = array.optJSONObject(i);
					ExchangeDetailInfo info = new ExchangeDetailInfo();
					info.code_id = object.optString("code_id");
					info.code_nam = object.optString("code_title");
					info.processln_no = object.optString("code_no");
					info.code_num = object.optString("code_num");
					// code_sta is fixed to "1" for every row, whatever the response holds.
					info.code_sta = "1";
					// Rows are appended; infos is not cleared before parsing.
					infos.add(info);
				}
				codeAdapter.notifyDataSetChanged();

			} else {
				Utils.showCustomToast(mActivity, R.string.request_failed);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showCustomToast(mActivity, R.string.request_failed);
		}
	}

	/**
	 * Declared as an inner class so it reads infos directly, keeping getCount and getView in step
	 * with the current list.
	 */
	class CodeAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates only when no recycled view is offered and caches the child views in a
			// ViewHolder tag, so reused rows skip findViewById.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.exchange_code_item, null);
				viewHolder.ivCheckBox = (CheckBox) convertView.findViewById(R.id.item_check);
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_iv);
				viewHolder.maxNumTv = (TextView) convertView.findViewById(R.id.max_num);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ExchangeDetailInfo info  = infos.get(position);
			viewHolder.ivCheckBox.setChecked(info.isChecked);
			viewHolder.titleTv.setText(info.code_nam);
			// For example, a code_num of "5" displays as 共5个.
			viewHolder.maxNumTv.setText("共"+info.code_num+"个");
			return convertView;
		}

		class ViewHolder{
			public CheckBox ivCheckBox;
			public TextView titleTv;
			public TextView maxNumTv;
		}
	}
}
