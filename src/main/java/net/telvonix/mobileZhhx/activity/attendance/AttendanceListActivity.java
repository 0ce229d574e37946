/*
 * Shows a paged list of attendance records fetched by POST, filtered by the tab chosen in the
 * radio group, and lets the user open, add or delete records. Each fetch goes through
 * getTaskDetail and then parseResult, which reads the shared page and flag fields. Tab changes,
 * pull-to-refresh and onResume reset page to 1, so parseResult replaces rows; load-more increments
 * page, so it appends. The adapter is always rebound to the same rows list. Taps and the
 * long-press delete menu index rows with position - 1, and delete removes the row locally once the
 * server accepts it.
 */
package net.telvonix.mobileZhhx.activity.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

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
import net.telvonix.mobileZhhx.entity.AttendanceInfo;
import net.telvonix.mobileZhhx.util.HttpRequestLog;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.ListEmptyFiller;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班组考勤上报列表
 *
 */
public class AttendanceListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * The click and context-menu handlers subtract one from positions reported by this list before
	 * indexing rows.
	 */
	private XListView listview;
	private AttendanceListAdapter adapter;
	/**
	 * Single backing list handed to the adapter by setList; it is cleared on tab change and on any
	 * page-1 response, and appended to otherwise.
	 */
	private List<AttendanceInfo> rows = new ArrayList<AttendanceInfo>();
	/**
	 * One-based page number sent with each request; set back to 1 by onResume, onRefresh and tab
	 * changes, and incremented by onLoadMore.
	 */
	private int page = 1;
	/**
	 * Page size sent as limit; it is also used to decide whether more pages exist, e.g. total 40
	 * gives pages of 15, 30 and 45 rows loaded, so load-more turns off after page 3.
	 */
	private int limit = 15;
	/**
	 * Keeps the last toast shown so it can be cancelled before a new request and when the screen
	 * pauses.
	 */
	private Toast myToast = null;
	private boolean expand = false;
	/**
	 * Value passed as the status extra to AddAttendanceActivity: 1 from the add button, and 2, 3
	 * or 0 from the tapped row's valid_sta.
	 */
	private int status = 0;
	/**
	 * Filter sent with every list request; each tab sets it to "00", "01" or "09".
	 */
	private String flag = "00"; // 默认待编辑查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendancelist_activity_layout);
		initHeaderView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen, including after AddAttendanceActivity closes, reloads page 1,
		// so the list is replaced rather than extended.
		page = 1;
		getTaskDetail();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myToast != null) {
			myToast.cancel();
		}
	}

	private void initHeaderView() {
		mTitleView = (TitleView) findViewById(R.id.titleview);
		mTitleView.setTitle("班组考勤上报列表");
		mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
			@Override
			public void onClick(View backbutton) {
				finish();
			}
		});
		// The title bar's refresh button is used as the add button; onCheckedChanged shows it only
		// on the "00" tab.
		mTitleView.showRefreshButton();
		mTitleView.setRefreshButtonBackGround(R.drawable.eventhome_add_icon);
		mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
			@Override
			public void onClick(View titlebutton) {
				status = 1;// 新增
				Intent intent = new Intent(AttendanceListActivity.this, AddAttendanceActivity.class);
				intent.putExtra("status", status);
				// An empty kq_no goes with status 1 for a new record.
				intent.putExtra("kq_no", "");// 传入考勤编号
				startActivity(intent);
			}
		});
	}

	private void initView() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.attendancelist_tab);
		rg.setOnCheckedChangeListener(this);
		listview = (XListView) findViewById(R.id.attendancelist_listview);
		initListViewListener();
		adapter = new AttendanceListAdapter(this);
		listview.setAdapter(adapter);
		// 注册上下文菜单
		registerForContextMenu(listview);
		ListEmptyFiller.fill(this, listview, "暂无数据");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Rows are cleared and the adapter invalidated before the request, so the previous tab's
		// rows are not shown while the new ones load.
		page = 1;
		rows.clear();
		adapter.notifyDataSetInvalidated();
		// There is no default branch, so an unknown id keeps the previous flag and button state.
		switch (checkedId) {
		case R.id.attendancelist_onedit:
			flag = "00";
			mTitleView.showRefreshButton();
			break;

		case R.id.attendancelist_todo:
			flag = "01";
			mTitleView.hideRefreshButton();
			break;

		case R.id.attendancelist_done:
			flag = "09";
			mTitleView.hideRefreshButton();
			break;
		}
		page = 1;
		getTaskDetail();
	}

	private void initListViewListener() {
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getTaskDetail();
			}

			@Override
			public void onLoadMore() {
				page++;
				getTaskDetail();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// status is chosen from valid_sta: "00" gives 2, "01" gives 3, and any other value
				// gives 0.
				if (rows.get(pos - 1).valid_sta.equals("00")) {
					status = 2;// 编辑
				} else if (rows.get(pos - 1).valid_sta.equals("01")) {
					status = 3;// 已上报
				} else {
					status = 0;
				}
				Intent intent = new Intent(AttendanceListActivity.this, AddAttendanceActivity.class);
				intent.putExtra("status", status);
				intent.putExtra("kq_no", rows.get(pos - 1).kq_no);// 传入考勤编号
				startActivity(intent);
			}
		});
	}

	/**
	 * Every list load runs through here: it cancels any visible toast, shows the progress dialog
	 * and posts the current flag, page and limit; the callbacks close the dialog and end the
	 * pull-refresh state.
	 */
	private void getTaskDetail() {
		if (myToast != null) {
			myToast.cancel();
		}
		showProgressDialog("读取数据中...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("org_no", "2");
		params.addBodyParameter("usr_id", App.ctx.getUserId_2());
		params.addBodyParameter("flag", flag);
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("limit", String.valueOf(limit));
		// The endpoint name is lower-cased before App.ctx.getUrl builds the URL; the same URL is
		// logged and then used for the request.
		HttpRequestLog.e("request", App.ctx.getUrl("initSgbzkqsbMstLists".toLowerCase()), params);
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("initSgbzkqsbMstLists".toLowerCase()), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						closeProgressDialog();
						listview.stopRefresh();
						myToast = Toast.makeText(AttendanceListActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
						myToast.show();
						Log.i("TaskListActivity", "访问失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						Log.i("AttendanceListActivity", "--result--:" + responseInfo.result);
						parseResult(responseInfo.result);
						listview.stopRefresh();
					}
				});
	}

	private void parseResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// On page 1 the list is cleared before parsing, so a reload replaces its contents
			// instead of duplicating them.
			if (page == 1) {
				rows.clear();
			}
			// total comes in as a string; if it is missing or not a number, parseInt throws, and
			// the catch shows the failure toast.
			int total = Integer.parseInt(object.optString("total"));
			// Load-more stays on while fetched pages don't yet cover total, e.g. page 2 × 15 = 30
			// < 42 keeps it on, while page 3 gives 45, which turns it off.
			listview.setPullLoadEnable(page * limit < total);
			JSONArray array = object.optJSONArray("rows");
			if (null != array && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					object = array.optJSONObject(i);
					AttendanceInfo bean = new AttendanceInfo();
					bean.kq_no = object.optString("kq_no");
					bean.kq_dat = object.optString("kq_dat");
					bean.valid_sta = object.optString("valid_sta");
					bean.valid_sta_nam = object.optString("valid_sta_nam");
					rows.add(bean);
				}
			}
		} catch (Exception e) {
			Log.i("TaskListActivity", "解析");
			myToast = Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT);
			myToast.show();
		} finally {
			// Runs on success and on parse failure alike, so the adapter always shows whatever
			// rows now holds.
			adapter.setList(rows);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only one menu item, id 1, which onContextItemSelected maps to delete.
		menu.add(0, 1, 0, "删除");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	// 响应长按操作
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		/*
		 * 用一切AdapterView对象来获取这个信息，然后就需要利用getMenuInfo() 方法
		 * getMenuInfo返回ContextMenu.ContextMenuInfo对象，
		 * 该对象有3个子类，分别是AdapterView.AdapterContextMenuInfo, ExpandableListView. ExpandableListContextMenuInfo
		 * 和PopupMenu.PopupMenuInfo, The position data used for a context menu you have added to an AdapterView element
		 */
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Log.i("Menu", "info is " + info.position);
		// The menu position is shifted by one, as in the click handler, to index rows.
		AttendanceInfo bean = rows.get(info.position - 1);
		switch (item.getItemId()) {
		case 1:
			deleteDailyReport(bean, info.position - 1);
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Sends the delete only for rows whose valid_sta is "00"; otherwise it shows a toast. position
	 * is the index into rows that is removed after the server confirms.
	 */
	private void deleteDailyReport(AttendanceInfo bean, final int position) {
		if(!bean.valid_sta.equals("00")) {
			myToast = Toast.makeText(this, "流程已启动，不能删除", Toast.LENGTH_SHORT);
			myToast.show();
		}else {
			if (myToast != null) {
				myToast.cancel();
			}
			showProgressDialog("删除数据中...");
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("org_no", "2");
			params.addBodyParameter("usr_id", App.ctx.getUserId_2());
			params.addBodyParameter("kq_no", bean.kq_no);
			httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteSgbzkqsbmst".toLowerCase()), params,
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					closeProgressDialog();
					myToast = Toast.makeText(AttendanceListActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
					myToast.show();
					Log.i("TaskListActivity", "访问失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					closeProgressDialog();
					closeProgressDialog();
					Log.i("TaskListActivity", "--result--:" + responseInfo.result);
					// Success is judged by the raw response text containing "true" anywhere, not
					// by parsing JSON.
					if (responseInfo.result.contains("true")) {
						rows.remove(position);
						adapter.setList(rows);
					} else {
						myToast = Toast.makeText(AttendanceListActivity.this, "删除失败", Toast.LENGTH_SHORT);
						myToast.show();
					}
				}
			});
		}
	}
}
