/*
 * Lists tasks fetched page by page with GET requests. It offers text search, pull-to-refresh and
 * load-more, and on a tap either opens TaskDetailActivity or, in select mode, returns the task to
 * the caller. goMyActivity starts it for a result with a title and the select flag, and onCreate
 * loads page 1 unfiltered. getTaskList stores the search text and builds the URL from search,
 * limit and page; its callback passes the reply to parseResult. parseResult clears rows on page 1,
 * appends the parsed tasks, enables load-more while more remain and reattaches the adapter. page,
 * search and rows are shared by the listeners and the callbacks.
 */
package net.telvonix.mobileZhhx.activity.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.TaskInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListActivity extends BaseActivity {

	private TaskListAdapter adapter;
	private XListView listview;
	/**
	 * Tasks shown so far across all loaded pages; the adapter is given this same list.
	 */
	private List<TaskInfo> rows = new ArrayList<>();
	private TextView tasklist_search;
	private EditText tasklist_search_content;
	/**
	 * page counts up from 1 and limit is the page size sent with each request; together they
	 * decide whether load-more stays enabled.
	 */
	private int page = 1;
	private int limit = 15;
	private String search = "";
	private boolean select;

	private static final String KEY_SELECT = "key_select";
    /**
     * Public so the calling activity can read the selected task from the result intent.
     */
    public static final String KEY_TASK_INFO = "key_task_info";
    private static final String KEY_TITLE = "key_title";

    /**
     * The caller receives RESULT_OK with the task under KEY_TASK_INFO only when select is true and
     * a row is tapped.
     */
    public static void goMyActivity(Activity act, String title, boolean select, int requestCode) {
        Intent intent = new Intent(act, TaskListActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SELECT, select);
        act.startActivityForResult(intent, requestCode);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tasklist_activity_layout);
        select = getIntent().getBooleanExtra(KEY_SELECT, false);
		initHeaderView();
		initView();
		getTaskList();
		((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//弹出系统软键盘
	}
	
	private void initHeaderView()
	{
		mTitleView = (TitleView) findViewById(R.id.titleview);
		mTitleView.setTitle(getIntent().getStringExtra(KEY_TITLE));
		mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
			@Override
            public void onClick(View backbutton) {
                finish();
            }
		});
	}
	
	private void initView()
	{
		tasklist_search_content = (EditText) findViewById(R.id.tasklist_search_content);
		tasklist_search = (TextView) findViewById(R.id.tasklist_search);
		tasklist_search.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A new search starts again from the first page, so parseResult replaces rows
				// instead of appending to them.
				page = 1;
				getTaskList(tasklist_search_content.getText().toString());
			}
			
		});
		
		listview = (XListView) findViewById(R.id.tasklist_listview);
		listview.setPullRefreshEnable(true);
		// Load-more stays off until parseResult finds that the total exceeds the rows loaded.
		listview.setPullLoadEnable(false);
		TextView emptyView = (TextView) findViewById(R.id.no_info);
		listview.setEmptyView(emptyView);
		initListViewListener();
		adapter = new TaskListAdapter(this);
		adapter.setList(rows);
		listview.setAdapter(adapter);
	}
	
	private void initListViewListener()
	{
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull refresh calls the overload without search text, so it requests the
				// unfiltered list; load-more keeps the search of the rows shown.
				page = 1;
				getTaskList();
			}

			@Override
			public void onLoadMore() {
				page++;
				getTaskList(search);
			}

		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				int i = pos - 1;//减去列表头部占用的位置
                if (select) {
                    Intent data = new Intent();
                    // In select mode the tapped task goes back to the caller and this screen
                    // closes; otherwise the detail screen opens.
                    data.putExtra(KEY_TASK_INFO, (Parcelable) rows.get(i));
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Intent intent = new Intent(TaskListActivity.this, TaskDetailActivity.class);
                    intent.putExtra("TaskInfo", (Parcelable) rows.get(i));
                    startActivity(intent);
                }
			}
		});
	}

	private void getTaskList()
	{
		getTaskList("");
	}
	
	private void getTaskList(String search)
	{
		// Stored so onLoadMore can repeat the same search for the next page.
		this.search = search;
		// A pull gesture shows its own indicator, so the dialog only appears for loads started by
		// button or code.
		if(!listview.getPullRefreshing() && !listview.getPullLoading())
		{
			showProgressDialog("读取数据中...");
		}
		HttpUtils httpUtils = new HttpUtils();

		String encodedSearch = search;
		try {
			encodedSearch = URLEncoder.encode(search, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		// With search "a b", limit 15 and page 2, the query ends with
		// "&search=a+b&limit=15&page=2".
		String url = App.ctx.getUrl("getTaskList")+"?orgno=2&userid="+App.ctx.getUserId_2()+"&search="+ encodedSearch+"&limit="+limit+"&page="+page;
		System.out.println("query url is "+url);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed load-more steps page back so the next try asks for the same
						// page again; page 1 stays at 1.
						if (page > 1) {
							page--;
						}
						closeProgressDialog();
						listview.stopRefresh();
						listview.stopLoadMore();
						Utils.toast(R.string.request_failed);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						listview.stopRefresh();
						listview.stopLoadMore();
						Log.i("TaskListActivity", "--result--:" + responseInfo.result);
						parseResult(responseInfo.result); 
					}
				});
	}
	
	private void parseResult(String result)
	{
		try
		{
				JSONObject object = new JSONObject(result);
				// Only page 1 clears rows, and it does so before the rest is checked, so a bad
				// page-1 reply leaves the list empty.
				if(page==1)
				{
					rows.clear();
				}
			JSONArray array = object.optJSONArray("rows");
			// "total" has to hold a number. A missing or non-numeric value throws and goes to the
			// catch toast.
			int total = Integer.parseInt(object.optString("total"));
			// With page 2, limit 15 and total 40, 30 < 40 keeps load-more on; at page 3, 45 is not
			// below 40, so it turns off.
			listview.setPullLoadEnable(page*limit<total);
			if(array!=null && array.length()>0)
			{
				for(int i=0;i<array.length();i++)
				{
					object = array.optJSONObject(i);
					TaskInfo info = new TaskInfo();
					info.RWD_ID = object.optString("RWD_ID");
					info.RWD_NO = object.optString("RWD_NO");
					info.RWLX_NAME = object.optString("RWLX_NAME");
					info.ZYLX_NAME = object.optString("ZYLX_NAME");
					info.ZYNR_NAME = object.optString("ZYNR_NAME");
					Log.e("RWD_NO", info.RWD_NO);
					Log.e("ZYNR_NAME", info.ZYNR_NAME);
					info.ZYBW_SHT = object.optString("ZYBW_SHT");
					info.DW_SHT = object.optString("DW_SHT");
					info.CF_NAME = object.optString("CF_NAME");
					info.BG_NAME = object.optString("BG_NAME");
					info.ZYKQ_DTM = object.optString("ZYKQ_DTM");
					info.SGYJ_SHT = object.optString("SGYJ_SHT");
					info.RWD_STA = object.optString("RWD_STA");
					rows.add(info);
				}
			}
		}
		catch (Exception e)
		{
			Utils.toast("获取数据失败");
		}
		finally{
			// The scroll position is read before setAdapter moves the list back to the top, so
			// after a load-more the view returns to where it was.
			int first = listview.getFirstVisiblePosition();
			adapter.setList(rows);
			listview.setAdapter(adapter);
			if (page > 1) {
				listview.setSelection(first);
			}
		}
	}
}
