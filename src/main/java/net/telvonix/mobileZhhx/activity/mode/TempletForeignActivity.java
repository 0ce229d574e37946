/*
 * Shows a searchable, paged list of records of one kind, chosen by the integer selectType extra
 * (10 to 13), and returns the picked row to the caller. initView reads the extras and wires up the
 * list, search button and title button. initData maps the type to a server action, getLinkData
 * posts page, limit, user id, the parent key and the search text, and parseLinkData turns the JSON
 * rows into entities for TempletForeignAdapter. The shared page field drives paging: refresh and
 * search reset it to 1, load-more increments it, and a failed request steps it back. The title
 * button sends the selected row's number and name back through setResult.
 */
package net.telvonix.mobileZhhx.activity.mode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.BgEntity;
import net.telvonix.mobileZhhx.entity.CfEntity;
import net.telvonix.mobileZhhx.entity.GcxmEntity;
import net.telvonix.mobileZhhx.entity.JizuEntity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模板子模块选择
 */

public class TempletForeignActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView foreignListView;
	private TempletForeignAdapter mSelectAdapter;
	private EditText inputEditText;
	/**
	 * Selects the record kind; only 10, 11, 12 and 13 lead to a request, a parse branch or result
	 * extras.
	 */
	private int type = 0;
	/**
	 * Sent with every request under a type-specific name (cst_no, pro_no, unit_no or facbuld_no).
	 */
	private String key = "";
	/**
	 * page is 1-based and shared by refresh, search, load-more and the failure handler; limit is
	 * the page size sent to the server and is also used to decide whether more pages remain.
	 */
	private int page = 1, limit = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_foreign_layout);
		initView();
	}

	private void initView() {
		initTitleView(getIntent().getStringExtra("TITLE"));
		type = getIntent().getIntExtra("selectType", 0);
		key = getIntent().getStringExtra("KeyNo");
		mTitleView.setRefreshButtonText("确定");
		mTitleView
				.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
					@Override
					public void onClick(View titlebutton) {
						resetData();
					}
				});

		inputEditText = (EditText) findViewById(R.id.foreign_search_input);
		inputEditText.setHint(getIntent().getStringExtra("HINT"));
		foreignListView = (XListView) findViewById(R.id.foreign_listview);
		TextView emptyView = (TextView) findViewById(R.id.empty_view);
		foreignListView.setEmptyView(emptyView);
		// Load-more starts off and is switched on only by parseLinkData, once the total shows
		// further pages.
		foreignListView.setPullLoadEnable(false);
		foreignListView.setPullRefreshEnable(true);
		mSelectAdapter = new TempletForeignAdapter(this);
		foreignListView.setAdapter(mSelectAdapter);
		initData();
		foreignListView.setOnItemClickListener(this);
		foreignListView.setXListViewListener(this);
		TextView searchTextView = (TextView) findViewById(R.id.foreign_search_text);
		searchTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search restarts at page 1, so parseLinkData replaces the rows instead of
				// appending them.
				page = 1;
				initData();
			}
		});

	}

	private void initData() {
		System.out.println("receive type is " + type);
		// Any other type sends no request, so the list stays empty.
		switch (type) {
		case 10:
			getLinkData("getProgramList");
			break;
		case 11:
			getLinkData("getUnitList");
			break;
		case 12:
			getLinkData("getFacBuildList");
			break;
		case 13:
			getLinkData("getElevationList");
			break;
		}
	}

	private void getLinkData(String action) {
		// The dialog is skipped during a pull-to-refresh or load-more, so a pull gesture does not
		// also raise a blocking dialog.
		if (!foreignListView.getPullLoading()
				&& !foreignListView.getPullRefreshing()) {
			showProgressDialog("读取数据中...");
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("limit", String.valueOf(limit));
		params.addBodyParameter("userid", App.ctx.getUserId_2());
		// Each type uses its own parameter names for the parent key and the search text; for
		// example, type 11 sends pro_no and unitId.
		if (10 == type) {
			params.addBodyParameter("cst_no", key);
			params.addBodyParameter("proId", inputEditText.getText().toString());
		} else if (11 == type) {
			params.addBodyParameter("pro_no", key);
			params.addBodyParameter("unitId", inputEditText.getText().toString());
		} else if (12 == type) {
			params.addBodyParameter("unit_no", key);
			params.addBodyParameter("facbuldId", inputEditText.getText().toString());
		} else if (13 == type) {
			params.addBodyParameter("facbuld_no", key);
			params.addBodyParameter("elevationId", inputEditText.getText()
					.toString());
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl(action), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.showCustomToast(mActivity, R.string.request_failed);
						// Undoes the increment made by onLoadMore, so the next load-more asks for
						// the same page again; page 1 is never decremented.
						if (page > 1) {
							page--;
						}
						foreignListView.stopLoadMore();
						foreignListView.stopRefresh();
						closeProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						parseLinkData(info.result);
					}
				});
	}

	private void parseLinkData(String responseStr) {
		System.out.println("get link data is " + responseStr);
		// The dialog is closed before parsing, so a response that fails to parse still clears it.
		closeProgressDialog();
		try {
			JSONObject object = new JSONObject(responseStr);
			JSONArray array = object.optJSONArray("rows");
			int count = object.optInt("total");
			// More pages exist while the rows seen so far fall short of total: with limit 15 and
			// total 40, page 2 gives 30 < 40 and keeps load-more on, while page 3 gives 45 and
			// turns it off.
			foreignListView.setPullLoadEnable(page * limit < count);
			// Each branch builds a fresh list; page 1 replaces the adapter contents and later
			// pages are appended.
			switch (type) {
			case 10:
				List<GcxmEntity> gcEntities = new ArrayList<GcxmEntity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.optJSONObject(i);
					GcxmEntity gcxmEntity = new GcxmEntity();
					gcxmEntity.pro_no = jo.optString("pro_no");
					gcxmEntity.pro_nam = jo.optString("pro_nam");
					gcxmEntity.pro_id = jo.optString("pro_id");
					gcEntities.add(gcxmEntity);
				}
				if (page == 1) {
					mSelectAdapter.setmObjects(gcEntities);
				} else {
					mSelectAdapter.addmObjects(gcEntities);
				}
				break;
			case 11:
				List<JizuEntity> jzEntities = new ArrayList<JizuEntity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.optJSONObject(i);
					JizuEntity jizuEntity = new JizuEntity();
					jizuEntity.unit_no = jo.optString("unit_no");
					jizuEntity.unit_nam = jo.optString("unit_nam");
					jizuEntity.unit_id = jo.optString("unit_id");
					jzEntities.add(jizuEntity);
				}
				if (page == 1) {
					mSelectAdapter.setmObjects(jzEntities);
				} else {
					mSelectAdapter.addmObjects(jzEntities);
				}
				break;
			case 12:
				List<CfEntity> cfEntities = new ArrayList<CfEntity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.optJSONObject(i);
					CfEntity cfEntity = new CfEntity();
					cfEntity.facbuld_no = jo.optString("facbuld_no");
					cfEntity.facbuld_nam = jo.optString("facbuld_nam");
					cfEntity.facbuld_id = jo.optString("facbuld_id");
					cfEntities.add(cfEntity);
				}
				if (page == 1) {
					mSelectAdapter.setmObjects(cfEntities);
				} else {
					mSelectAdapter.addmObjects(cfEntities);
				}
				break;
			case 13:
				List<BgEntity> bgEntities = new ArrayList<BgEntity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.optJSONObject(i);
					BgEntity bgEntity = new BgEntity();
					bgEntity.elevation_no = jo.optString("elevation_no");
					bgEntity.elevation_nam = jo.optString("elevation_nam");
					bgEntity.elevation_id = jo.optString("elevation_id");
					bgEntities.add(bgEntity);
				}
				if (page == 1) {
					mSelectAdapter.setmObjects(bgEntities);
				} else {
					mSelectAdapter.addmObjects(bgEntities);
				}
				break;
			}
		} catch (Exception e) {
			// Malformed JSON or a missing rows array ends up here and leaves the adapter contents
			// unchanged.
			e.printStackTrace();
		} finally {
			// Runs after both success and parse failure, so neither pull indicator stays active.
			foreignListView.stopLoadMore();
			foreignListView.stopRefresh();
		}
	}

	private void resetData() {

		// A negative index means no row was picked; the screen then finishes without setting a
		// result, which Android reports to the caller as cancelled.
		int currentIndex = mSelectAdapter.getIndex();
		if (currentIndex >= 0) {
			Intent intent = new Intent();
			Object object = mSelectAdapter.getItem(currentIndex);
			// The returned key is the record number (for example pro_no), not the id shown in the
			// list, and value is its name; the cast must match the type the list was loaded with.
			switch (type) {
			case 10:
				intent.putExtra("key", ((GcxmEntity) object).pro_no);
				intent.putExtra("value", ((GcxmEntity) object).pro_nam);
				break;
			case 11:
				intent.putExtra("key", ((JizuEntity) object).unit_no);
				intent.putExtra("value", ((JizuEntity) object).unit_nam);
				break;
			case 12:
				intent.putExtra("key", ((CfEntity) object).facbuld_no);
				intent.putExtra("value", ((CfEntity) object).facbuld_nam);
				break;
			case 13:
				intent.putExtra("key", ((BgEntity) object).elevation_no);
				intent.putExtra("value", ((BgEntity) object).elevation_nam);
				break;
			}
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The clicked list position is stored one lower as the adapter's index, which getView
		// compares against each row to check its box; a new pick replaces the previous one.
		mSelectAdapter.setIndex(i - 1);
	}

	@Override
	public void onRefresh() {
		page = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// onFailure steps this back if the request fails.
		page++;
		initData();
	}
}
