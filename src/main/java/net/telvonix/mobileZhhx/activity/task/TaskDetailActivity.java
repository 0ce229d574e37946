/*
 * Shows one task passed in through the intent, loads the task's daily reports from the server and
 * lists them, and lets the user open, create or delete a report. onCreate reads taskInfo and binds
 * the views. onResume then fills the header fields from taskInfo and calls getTaskDetail, whose
 * callback hands the reply text to parseResult, which rebuilds rows and gives it to the adapter.
 * rows is the list shared by item clicks, the context menu and deleteDailyReport, which removes an
 * entry only after the server reports success. myToast keeps the last toast so that a new request
 * or onPause can cancel it.
 */
package net.telvonix.mobileZhhx.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.limits.info.LimitsInfoActivity;
import net.telvonix.mobileZhhx.activity.workpoint.WorkPointNewActivity;
import net.telvonix.mobileZhhx.entity.DailyReportInfo;
import net.telvonix.mobileZhhx.entity.TaskInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务单详情
 */

public class TaskDetailActivity extends BaseActivity {

	private TaskDetailAdapter adapter;
	private ListViewForScrollView listview;
	private TextView taskdetail_taskid,taskdetail_tasktype,
					 taskdetail_operatetype,taskdetail_operatecontent,
					 taskdetail_operateposition,taskdetail_unit,taskdetail_factory,
					 taskdetail_measureheight,taskdetail_starttime,taskdetail_operaterely;
	private LinearLayout taskdetail_other;
	private RelativeLayout taskdetail_more_lnr;
	
	private RelativeLayout taskdetail_new;
	/**
	 * Reports behind the list view. Positions from item clicks and from the context menu index
	 * straight into it, so it has to match what the adapter was last given.
	 */
	private List<DailyReportInfo> rows = new ArrayList<DailyReportInfo>();
	private ImageView taskdetail_more_img;
	private TextView  taskdetail_more;
	private RelativeLayout dailywork_point,limitpiking_layout;//新增作业计点和限额领料
	private int page = 1;
	private int limit = 15;
	/**
	 * Last toast shown by this screen, kept so that the next request, or leaving the screen, can
	 * cancel it instead of letting it linger.
	 */
	private Toast myToast = null;
	/**
	 * Task received from the list screen under the key "TaskInfo". Most views and every request
	 * read from it, and onResume skips loading when it is null.
	 */
	private TaskInfo taskInfo = null;
	/**
	 * Tracks whether the extra-fields block is open. It starts false, matching the down arrow set
	 * in initView, and each tap on the more row flips it.
	 */
	private boolean expand = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskdetail_activity_layout);
		taskInfo = (TaskInfo) getIntent().getParcelableExtra("TaskInfo");
		initHeaderView();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(taskInfo!=null)
		{
			initViewData();
			getTaskDetail();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a pending toast so it does not stay over the next screen.
		if(myToast!=null)
		{
			myToast.cancel();
		}
	}
	
	private void initHeaderView()
	{
		mTitleView = (TitleView) findViewById(R.id.titleview);
		mTitleView.setTitle("任务单详情");
		mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
			@Override
            public void onClick(View backbutton) {
                finish();
            }
		});
	}
	
	private void initView()
	{
		taskdetail_taskid = (TextView) findViewById(R.id.taskdetail_taskid);
		taskdetail_tasktype = (TextView) findViewById(R.id.taskdetail_tasktype);
		taskdetail_operatetype = (TextView) findViewById(R.id.taskdetail_operatetype);
		taskdetail_operatecontent = (TextView) findViewById(R.id.taskdetail_operatecontent);
		taskdetail_other = (LinearLayout) findViewById(R.id.taskdetail_other);
		taskdetail_operateposition = (TextView) findViewById(R.id.taskdetail_operateposition);
		taskdetail_unit = (TextView) findViewById(R.id.taskdetail_unit);
		taskdetail_factory = (TextView) findViewById(R.id.taskdetail_factory);
		taskdetail_measureheight = (TextView) findViewById(R.id.taskdetail_measureheight);
		taskdetail_starttime = (TextView) findViewById(R.id.taskdetail_starttime);
		taskdetail_operaterely = (TextView) findViewById(R.id.taskdetail_operaterely);
		taskdetail_more_lnr = (RelativeLayout) findViewById(R.id.taskdetail_more_lnr);
		taskdetail_more_img = (ImageView) findViewById(R.id.taskdetail_more_img);
		// The arrow starts pointing down, matching expand being false.
		taskdetail_more_img.setBackgroundResource(R.drawable.taskdetail_down);
		taskdetail_more = (TextView) findViewById(R.id.taskdetail_more);
		taskdetail_more_lnr.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// One tap toggles three things together: the visibility of taskdetail_other, the
				// arrow image and the label text.
				if(expand)
				{
					expand = false;
					taskdetail_other.setVisibility(View.GONE);
					taskdetail_more_img.setBackgroundResource(R.drawable.taskdetail_down);
					taskdetail_more.setText("展开");
				}
				else
				{
					expand = true;
					taskdetail_other.setVisibility(View.VISIBLE);
					taskdetail_more_img.setBackgroundResource(R.drawable.taskdetail_up);
					taskdetail_more.setText("收起");
				}
			}
			
		});

		taskdetail_new = (RelativeLayout) findViewById(R.id.taskdetail_new);
        dailywork_point=(RelativeLayout)findViewById(R.id.dailywork_point);//新增作业计点
        limitpiking_layout=(RelativeLayout) findViewById(R.id.limit_picking_layout);
        dailywork_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkPointNewActivity.goMyActivity(TaskDetailActivity.this,taskInfo);
            }
        });
        limitpiking_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A material requisition needs a work package number. Without WORK_PACK_NO a short
                // toast is shown and LimitsInfoActivity is not opened.
                if (TextUtils.isEmpty(taskInfo.WORK_PACK_NO)){
                    Toast.makeText(mActivity,"当前数据无工作包编号不可以生成限额领料单",Toast.LENGTH_SHORT).show();
                }else{
                    LimitsInfoActivity.goMyActivity(TaskDetailActivity.this,taskInfo.WORK_PACK_NO,taskInfo.WORK_PACK_ID);
                }
            }
        });
        // The new-report button is hidden when RWD_STA equals "02" and shown for any other value.
        // equals is called on RWD_STA, so the field has to be non-null at this point.
        if (taskInfo.RWD_STA.equals("02")){
			taskdetail_new.setVisibility(View.GONE);
		}else{
			taskdetail_new.setVisibility(View.VISIBLE);
		}
		taskdetail_new.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A new report is seeded with the task's RWD_NO, an empty second argument and
				// today's date formatted as yyyy-MM-dd, before being sent to DailyReportActivity.
				DailyReportInfo dailyReportInfo = new DailyReportInfo(taskInfo.RWD_NO,"");
				SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
				dailyReportInfo.TB_DTM = sp.format(new Date());
				Intent intent = new Intent(TaskDetailActivity.this,DailyReportActivity.class);
				intent.putExtra("DailyReportInfo", dailyReportInfo);
				intent.putExtra("RWD_STA",taskInfo.RWD_STA);
				startActivity(intent);
			}
			
		});
		listview = (ListViewForScrollView) findViewById(R.id.taskdetail_listview);
		initListViewListener();
		adapter = new TaskDetailAdapter(this);
		listview.setAdapter(adapter);
		// Long presses on list rows now open the menu built in onCreateContextMenu.
		registerForContextMenu(listview);
	}
	
	private void initViewData()
	{
		// Copies the task's fields straight into the header views; this runs again on each resume.
		taskdetail_taskid.setText(taskInfo.RWD_ID);
		taskdetail_tasktype.setText(taskInfo.RWLX_NAME);
		taskdetail_operatetype.setText(taskInfo.ZYLX_NAME);
		taskdetail_operatecontent.setText(taskInfo.ZYNR_NAME);
		taskdetail_operateposition.setText(taskInfo.ZYBW_SHT);
		taskdetail_unit.setText(taskInfo.DW_SHT);
		taskdetail_factory.setText(taskInfo.CF_NAME);
		taskdetail_measureheight.setText(taskInfo.BG_NAME);
		taskdetail_starttime.setText(taskInfo.ZYKQ_DTM);
		taskdetail_operaterely.setText(taskInfo.SGYJ_SHT);
	}
	
	private void initListViewListener()
	{
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent = new Intent(TaskDetailActivity.this,DailyReportActivity.class);
				// pos is used directly as the index into rows, unlike the task list screen, which
				// subtracts one for its header row.
				intent.putExtra("DailyReportInfo", rows.get(pos));
				Log.e("taskInfo.RWD_STA",taskInfo.RWD_STA);
				intent.putExtra("RWD_STA",taskInfo.RWD_STA);
				startActivity(intent);
			}
		});
	}
	
	private void getTaskDetail()
	{
		// Cancels an earlier toast so that a stale failure message does not overlap the new load.
		if(myToast!=null)
		{
			myToast.cancel();
		}
		showProgressDialog("读取数据中...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The POST body carries orgno fixed at "2", the current user id and the task's RWD_NO. The
		// logged line shows the same values as a query string.
		params.addBodyParameter("orgno", "2");
		params.addBodyParameter("userid", App.ctx.getUserId_2());
		params.addBodyParameter("RWD_NO", taskInfo.RWD_NO);
		Log.e("url", App.ctx.getUrl("getTaskDetail")+"?orgno=2&userid="+App.ctx.getUserId_2()+"&RWD_NO="+taskInfo.RWD_NO);
		httpUtils.send(HttpRequest.HttpMethod.POST
				, App.ctx.getUrl("getTaskDetail")
				, params
				, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Both callbacks close the progress dialog opened above, whether the
						// request succeeds or fails.
						closeProgressDialog();
						myToast = Toast.makeText(TaskDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
						myToast.show();
						Log.i("TaskListActivity", "访问失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						Log.i("TaskListActivity", "--result--:" + responseInfo.result);
						parseResult(responseInfo.result); 
					}
				});
	}
	
	private void parseResult(String result)
	{
		try
		{
			
			// rows is cleared first. If parsing throws part-way, rows keeps the entries added so
			// far, and the finally block still shows them.
			rows.clear();
			// The reply has to be a bare JSON array. Any other text throws and lands in the catch
			// block with a failure toast.
			JSONArray array = new JSONArray(result);
			if(array!=null && array.length()>0)
			{
				for(int i=0;i<array.length();i++)
				{
					// optJSONObject gives null for an element that is not an object; the next
					// optString then throws, and that is handled like a bad reply.
					JSONObject object = array.optJSONObject(i);
					DailyReportInfo info = new DailyReportInfo();
					// RWD_NO comes from the task, not from the reply. Keys missing from an element
					// read as empty strings through optString.
					info.RWD_NO = taskInfo.RWD_NO;
					info.TBLX_TYP = object.optString("TBLX_TYP");
					info.MRTB_NO = object.optString("MRTB_NO");
					info.MRTB_ID = object.optString("MRTB_ID");
					info.SGBZ_NO = object.optString("SGBZ_NO");
                    info.SGBZ_NAME = object.optString("SGBZ_NAME");
                    info.SGRS_NUM = object.optString("SGRS_NUM");
					info.TB_DTM = object.optString("TB_DTM");
					info.JDGS_NUM = object.optString("JDGS_NUM");
					info.ZYGS_NUM = object.optString("ZYGS_NUM");
					info.RGXS_NUM = object.optString("RGXS_NUM");
					// The material and device arrays are stored as JSON text. An element without
					// them gets an empty array text.
					info.materialrows = object.optString("materialrows", "[]");
					info.devicerows = object.optString("devicerows", "[]");
					rows.add(info);
				}
			}
		}
		catch (Exception e)
		{
			Log.i("TaskListActivity", "解析");
			myToast = Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT);
			myToast.show();
			return;
		}
		finally{
			// Runs after both success and the return in the catch block, so the adapter always
			// receives whatever rows holds at that moment.
			adapter.setList(rows);
		}
	}
	
	/** 创建上下文菜单，长按可删除该条日报 **/
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Adds a single delete item with id 1, which onContextItemSelected matches.
		menu.add(0, 1, 0, "删除");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/** 上下文菜单被点击选中后，删除对应的日报 **/
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position indexes rows directly, the same way item clicks do. The report is read
		// before the switch, for every menu id.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Log.i("Menu", "info is " + info.position);
		DailyReportInfo bean = rows.get(info.position);
		switch (item.getItemId()) {
		case 1:
			deleteDailyReport(bean,info.position);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * The report is captured when the request is sent, and on success that same report is removed
	 * from rows.
	 */
	private void deleteDailyReport(final DailyReportInfo bean,final int i)
	{
		if(myToast!=null)
		{
			myToast.cancel();
		}
		showProgressDialog("删除数据中...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The server deletes the report identified by MRTB_NO, sent with the same orgno and user
		// id as the load request.
		params.addBodyParameter("orgno", "2");
		params.addBodyParameter("userid", App.ctx.getUserId_2());
		params.addBodyParameter("MRTB_NO", bean.MRTB_NO);
		Log.e("url", App.ctx.getUrl("deleteDailyReport")+"?orgno=2&userid="+App.ctx.getUserId_2()+"&MRTB_NO="+bean.MRTB_NO);
		httpUtils.send(HttpRequest.HttpMethod.POST
				, App.ctx.getUrl("deleteDailyReport")
				, params
				, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						closeProgressDialog();
						myToast = Toast.makeText(TaskDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
						myToast.show();
						Log.i("TaskListActivity", "访问失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						closeProgressDialog();
						Log.i("TaskListActivity", "--result--:" + responseInfo.result);
						// Success is judged by the substring "success" appearing anywhere in the
						// reply. Any other reply shows a delete-failed toast and leaves rows
						// unchanged.
						if(responseInfo.result.contains("success"))
						{
							// Removes the report by object rather than by index i, so the entry
							// sent is the one removed even if rows was rebuilt meanwhile.
							rows.remove(bean);
							adapter.setList(rows);
						}
						else
						{
							myToast = Toast.makeText(TaskDetailActivity.this, "删除失败", Toast.LENGTH_SHORT);
							myToast.show();
						}
					}
				});
	}
}
