/*
 * Shows one daily work report for a task and submits it. The form is filled from the report object
 * passed in the intent, while a background request fetches the material catalogue and the default
 * report type. Crew count, daily hours and overtime produce a derived operating-hours value.
 * Material rows and device rows share one adapter, and the radio tabs switch between them. Locally
 * added rows carry status "2", and deleted rows the server already had are kept aside with status
 * "1". On save, both lists and those deletions are sent as JSON, and a task state of "02" hides
 * the save and add controls.
 */
package net.telvonix.mobileZhhx.activity.task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.DailyReportInfo;
import net.telvonix.mobileZhhx.entity.DetailInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.wheel.AbWheelUtil;
import net.telvonix.mobileZhhx.view.wheel.AbWheelView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日填报
 */
public class DailyReportActivity extends BaseActivity{

    private RadioGroup dailyreport_tabs;                        // 材料及设备选择器
    private ListViewForScrollView listview;                     // 材料设备列表
    private DailyReportAdapter adapter;                         // 材料设备适配器
    private RelativeLayout dailyreport_team_rlv,dailyreport_operatetime_rlv,
        dailyreport_new_rlv;                                    // 施工班组布局，上报时间布局，添加材料设备布局
    private ImageView dailyreport_team_bt,
        dailyreport_reporttime_img;                             // 选择施工班组按钮图标，选择上报时间按钮图标
    private EditText dailyreport_team,dailyreport_teamnum,
    dailyreport_worktime ,dailyreport_overtime ,
    dailyreport_operatetime,dailyreport_listview,
    dailyreport_reporttype;                              // 施工班组名称，施工人数，每日日工时，加点处理工时，作业公式，材料设备列表,上报类型
    private TextView dailyreport_reporttime,                 // 上报时间
    dailyreport_new;                                         // 添加材料设备
    /**
     * Material catalogue returned by createDailyReport; it is cleared and refilled on each
     * response and handed to the selection screen when materials are added.
     */
    private ArrayList<DetailInfo> initmaterialrows = new ArrayList<DetailInfo>();// 材料设备列表
    /**
     * Rows returned by the selection screen; each one is marked status "2" and appended to
     * materialrows.
     */
    private ArrayList<DetailInfo> materialselect = null;
    /**
     * Catalogue names in the same order as initmaterialrows; when the catalogue is empty the array
     * is left as it was.
     */
    private String[] initmaterialstring  = null;               // 材料设备名称列表
    /**
     * Inflated once in initView and reused by every date dialog, so the same wheel views are set
     * up again on each opening.
     */
    private View mDateView;
    /**
     * Kept so a newer message, onPause or a new request can cancel the one still showing.
     */
    private Toast myToast = null;                           // 弹出框
    /**
     * Live rows for each tab: rows read from the report, rows picked from the catalogue and blank
     * device rows all end up here.
     */
    private ArrayList<DetailInfo> materialrows =new ArrayList<DetailInfo>();
    private ArrayList<DetailInfo> devicerows =new ArrayList<DetailInfo>();
    /**
     * Rows removed from the screen that were not added locally; they carry status "1" and are
     * appended only to the uploaded JSON.
     */
    private ArrayList<DetailInfo> deletematerialrows = new ArrayList<DetailInfo>();
    private ArrayList<DetailInfo> deletedevicerows = new ArrayList<DetailInfo>();
    /**
     * Supplies RWD_NO for both requests and is overwritten from the form just before submission.
     */
    private DailyReportInfo dailyReportInfo = null;
    private ScrollView scrollview;
    /**
     * Chooses which list the adapter's add and delete actions work on; onActivityResult accepts
     * picks only while it is 1.
     */
    private int currentRadio = 1;//1-->材料，2-->设备
    /**
     * Replaced by the intent value in onCreate before any code reads it.
     */
    private String RWD_STA = "01";// 02 时隐藏保存及添加明细
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailyreport_activity_layout);
        Intent intent = getIntent();
        // Both extras must be read before initHeaderView and initView, which use RWD_STA to show
        // or hide the editing controls and pass it to the adapter.
        dailyReportInfo = intent.getParcelableExtra("DailyReportInfo");
        RWD_STA = intent.getStringExtra("RWD_STA");
        initHeaderView();
        initView();
        // The request is asynchronous, so initViewData fills the form first; parseResult later
        // touches only the report type and the catalogue.
        createDailyReport();
        initViewData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops a pending message from staying on screen after the activity is
        // left.
        if (myToast!=null){
            myToast.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is taken only on the material tab; device rows are added locally and never go
        // through a selection screen.
        if (resultCode == RESULT_OK&&currentRadio == 1){
            materialselect = data.getExtras().getParcelableArrayList("materialselect");
            for (DetailInfo materialinfo:materialselect) {
            	 // Status "2" marks a row as new to the server, so deleting it later drops it
            	 // without recording a deletion.
            	 materialinfo.status = "2";
                 materialrows.add(materialinfo);
			}
           
            // Reassigning the list refreshes the material view with the appended picks.
            adapter.setList(materialrows,getResources().getString(R.string.dailyreport_material));
        }
    }

    /**
     * 设置标题
     */
    private void initHeaderView(){
        mTitleView = (TitleView)findViewById(R.id.titleview);

        mTitleView.setTitle("每日填报");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        mTitleView.setRefreshButtonText("保存");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                setDailyReport();
            }
        });
        // In state "02" the save button is hidden, so no submission can be started from the title
        // bar.
        if(RWD_STA.equals("02")){
        	mTitleView.hideRefreshButton();
        }else{
        	mTitleView.showRefreshButton();
        }
    }

    /**
     * 初始化ui页面
     */
    private void initView(){

    	 // Inflated without a parent; showWheelDialog supplies its MATCH_PARENT width and
    	 // WRAP_CONTENT height when it attaches it to the dialog.
    	 mDateView = LayoutInflater.from(this).inflate(R.layout.layout_wheel_three, null);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        dailyreport_team_rlv = (RelativeLayout)findViewById(R.id.dailyreport_team_rlv);
        dailyreport_team_bt = (ImageView)findViewById(R.id.dailyreport_team_bt);
        // Opens the crew picker with plain startActivity, so this class receives no result from
        // it; an empty SGBZ_NO and the task state are passed along.
        dailyreport_team_rlv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DailyReportActivity.this, OperateTeamActivity.class);
				intent.putExtra("DailyReportInfo", dailyReportInfo);
				intent.putExtra("RWD_STA",RWD_STA);
				intent.putExtra("SGBZ_NO", "");
				intent.putExtra("TITLE", "施工班组");
				startActivity(intent);
			}
		});
        dailyreport_team = (EditText)findViewById(R.id.dailyreport_team);
        dailyreport_teamnum = (EditText)findViewById(R.id.dailyreport_teamnum);
        // Each of the three hour fields runs the same recomputation: operating hours = crew count
        // × daily hours + overtime. It runs only when crew count and daily hours are both
        // non-empty, and an empty overtime counts as 0. For example, 5 workers at 8 hours with 2
        // overtime gives 5×8+2 = 42.
        dailyreport_teamnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (dailyreport_teamnum.getText().toString()!=null&& !dailyreport_teamnum.getText().toString().equals("")
                        && dailyreport_worktime.getText().toString()!=null&& !dailyreport_worktime.getText().toString().equals("")){

                    int a = Integer.parseInt(dailyreport_teamnum.getText().toString().trim());
                    int b = Integer.parseInt(dailyreport_worktime.getText().toString().trim());
                    int c = Integer.parseInt(TextUtils.isEmpty(dailyreport_overtime.getText().toString().trim())?"0":dailyreport_overtime.getText().toString().trim());
                    int d =a*b+c;
                    dailyreport_operatetime.setText(""+d);
                }
            }
        });
        dailyreport_worktime = (EditText)findViewById(R.id.dailyreport_worktime);
        // The default of 8 is set before the watcher is attached, so it does not trigger a
        // recomputation by itself.
        dailyreport_worktime.setText("8");
        // Same computation as the crew count watcher, run when daily hours change.
        dailyreport_worktime.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (dailyreport_teamnum.getText().toString()!=null&& !dailyreport_teamnum.getText().toString().equals("")
                        && dailyreport_worktime.getText().toString()!=null&& !dailyreport_worktime.getText().toString().equals("")){

                    int a = Integer.parseInt(dailyreport_teamnum.getText().toString().trim());
                    int b = Integer.parseInt(dailyreport_worktime.getText().toString().trim());
                    int c = Integer.parseInt(TextUtils.isEmpty(dailyreport_overtime.getText().toString().trim())?"0":dailyreport_overtime.getText().toString().trim());
                    int d =a*b+c;
                    dailyreport_operatetime.setText(""+d);
                }
            }
        });
        dailyreport_overtime = (EditText)findViewById(R.id.dailyreport_overtime);
        // Overtime is optional: clearing it still recomputes operating hours with 0 added.
        dailyreport_overtime.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (dailyreport_teamnum.getText().toString()!=null&& !dailyreport_teamnum.getText().toString().equals("")
                        && dailyreport_worktime.getText().toString()!=null&& !dailyreport_worktime.getText().toString().equals("")){

                    int a = Integer.parseInt(dailyreport_teamnum.getText().toString().trim());
                    int b = Integer.parseInt(dailyreport_worktime.getText().toString().trim());
                    int c = Integer.parseInt(TextUtils.isEmpty(dailyreport_overtime.getText().toString().trim())?"0":dailyreport_overtime.getText().toString().trim());
                    int d =a*b+c;
                    dailyreport_operatetime.setText(""+d);
                }
            }
        });
        dailyreport_operatetime = (EditText)findViewById(R.id.dailyreport_operatetime);
        dailyreport_reporttime_img = (ImageView)findViewById(R.id.dailyreport_reporttime_img);
        dailyreport_operatetime_rlv = (RelativeLayout)findViewById(R.id.dailyreport_reporttime_rlv);
        // Tapping the report-time row sets up the shared wheel view for dailyreport_reporttime and
        // shows it as a bottom dialog.
        dailyreport_operatetime_rlv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The wheels are prepared with their target text view before showWheelDialog puts
				 // mDateView into the dialog.
				 initWheelDefaultDate(mDateView, dailyreport_reporttime);
                 showWheelDialog(mDateView);
			}
		});
        dailyreport_reporttime = (TextView) findViewById(R.id.dailyreport_reporttime);
        dailyreport_reporttype = (EditText)findViewById(R.id.dailyreport_reporttype);
        dailyreport_tabs = (RadioGroup)findViewById(R.id.dailyreport_tabs);
        // Switching tabs points the shared adapter at the other list and changes the add label;
        // edits made on one tab stay in its own ArrayList while the other tab is shown.
        dailyreport_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.dailyreport_material:// 材料
                	currentRadio = 1;
                    dailyreport_new.setText("添加材料明细");
                    adapter.setList(materialrows, getResources().getString(R.string.dailyreport_material));
                    break;
                case R.id.dailyreport_device:// 设备
                	currentRadio = 2;
                    dailyreport_new.setText("添加设备明细");
                    adapter.setList(devicerows, getResources().getString(R.string.dailyreport_device));
                    break;
                default:
                    break;
                }
                // Every tab switch returns the scroll view to the top.
                scrollview.smoothScrollTo(0, 0);
            }
        });
        dailyreport_new =(TextView)findViewById(R.id.dailyreport_new);
        dailyreport_new_rlv = (RelativeLayout) findViewById(R.id.dailyreport_new_rlv);
        // In state "02" the add row is hidden, matching the hidden save button.
        if(RWD_STA.equals("02")){
        	dailyreport_new_rlv.setVisibility(View.GONE);
        }else{
        	dailyreport_new_rlv.setVisibility(View.VISIBLE);
        }
        dailyreport_new_rlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //选择材料类型时，从另处获得材料数据，选择后添加至材料列表
                if (currentRadio == 1) {
                    Intent intent = new Intent(DailyReportActivity.this,MaterialSelectActivity.class);
                    intent.putParcelableArrayListExtra("materialrows", initmaterialrows);
                    // onActivityResult does not check request code 0; only resultCode and the
                    // current tab decide whether picks are taken.
                    startActivityForResult(intent, 0);
                }else {
                    // Logs every current device row before a new one is appended.
                    for (int i = 0; i < devicerows.size(); i++) {
                        Log.e("devicerows:" + i, devicerows.get(i).toString());
                    }
                    // Devices have no picker: a blank row with status "2" is appended, and the
                    // user fills it in through the adapter.
                    DetailInfo devicerow = new DetailInfo();
                    devicerow.status = "2";
                    devicerows.add(devicerow);
                    adapter.setList(devicerows,getResources().getString(R.string.dailyreport_device));
                }
            }
        });
        listview = (ListViewForScrollView)findViewById(R.id.dailyreport_listview);
        initListViewListener();
        // The delete callback receives a position in whichever list currentRadio selects; the
        // adapter is also given RWD_STA.
        adapter = new DailyReportAdapter(this, new DailyReportAdapter.ItemDeleteListener() {
            @Override
            public void itemDelete(int position) {
                //删除材料类型，数据从材料数据中删除
                if (currentRadio == 1) {
                	
                    // A row with status "2" never reached the server, so it is simply dropped. Any
                    // other row is marked "1" and kept in deletematerialrows so the upload can
                    // report its removal.
                    if(!materialrows.get(position).status.equals("2")){
                    	materialrows.get(position).status="1";
                    	deletematerialrows.add(materialrows.get(position));
                    }
                    materialrows.remove(position);
                    adapter.setList(materialrows, getResources().getString(R.string.dailyreport_material));
                }
                //删除设备类型，数据从设备数据中删除
                else {
                	
                	// Same rule for devices, with removed server rows collected in
                	// deletedevicerows.
                	if(!devicerows.get(position).status.equals("2")){
                		devicerows.get(position).status="1";
                    	deletedevicerows.add(devicerows.get(position));
                    }
                    devicerows.remove(position);
                    adapter.setList(devicerows,getResources().getString(R.string.dailyreport_device));
                }
            }
        },RWD_STA);
        listview.setAdapter(adapter);
        scrollview.smoothScrollTo(0, 0);
    }
    /**
     * 初始化输入框值
     */
    private void initViewData() {
        // Runs after initView, so the adapter and all edit fields exist; every value comes
        // straight from the report passed in the intent.
        dailyreport_team.setText(dailyReportInfo.SGBZ_NAME);

        // These setText calls fire the hour watchers, whose parseInt throws on non-numeric text;
        // the catch logs it, and any later fields in this block are left unset.
        try {
            dailyreport_teamnum.setText(dailyReportInfo.SGRS_NUM);
            // Daily hours fall back to 8 when the report has none, the same as the initView
            // default.
            dailyreport_worktime.setText(TextUtils.isEmpty(dailyReportInfo.RGXS_NUM)?"8":dailyReportInfo.RGXS_NUM);
            dailyreport_overtime.setText(dailyReportInfo.JDGS_NUM);
            dailyreport_operatetime.setText(dailyReportInfo.ZYGS_NUM);
        }catch (Exception e){
            Log.e("DailyReportActivity","错误：字符不能转换成数字");
        }
        dailyreport_reporttime.setText(dailyReportInfo.TB_DTM);
        dailyreport_reporttype.setText(dailyReportInfo.TBLX_TYP);

        // Saved rows arrive as JSON strings on the report and are appended to the live lists;
        // parseDetail adds nothing when the string is empty or cannot be parsed.
        if (materialrows!=null&&!materialrows.equals("")){
            parseDetail(dailyReportInfo.materialrows,materialrows);
        }
        
        if (devicerows!=null&&!devicerows.equals("")){
            parseDetail(dailyReportInfo.devicerows,devicerows);
        }
        // currentRadio starts at 1, so the material list is the one shown first.
        adapter.setList(materialrows,getResources().getString(R.string.dailyreport_material));
    }
    private void initListViewListener(){

    }

    /**
     * Fetches the catalogue and default report type for RWD_NO, with orgno fixed at "2" and userid
     * taken from the App context; on success parseResult handles the body, and on failure a
     * request_failed toast is shown.
     */
    private void createDailyReport(){
        if (myToast!=null){
            myToast.cancel();
        }
        // Both callbacks close this dialog, so it is dismissed whatever the outcome.
        showProgressDialog("读取数据中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno","2");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("RWD_NO",dailyReportInfo.RWD_NO);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("createDailyReport"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        myToast = Toast.makeText(DailyReportActivity.this,R.string.request_failed,Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Log.i("TaskListActivity", "--result--:" + responseInfo.result);
                        parseResult(responseInfo.result);
                    }
                });
    }

    /**
     * Validates the form, copies its values into dailyReportInfo and posts them together with the
     * serialised rows; the activity closes only when the response contains "success".
     */
    private void setDailyReport(){
        if (myToast!=null){
            myToast.cancel();
        }
        // The progress dialog opens before validation, so each early return below has to close it
        // again.
        showProgressDialog("提交数据中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno","2");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        // Only crew, crew count and daily hours are required here; overtime, operating hours,
        // report time and report type may be empty.
        if (dailyreport_team.getText().toString().trim().equals("")){
        	myToast = Toast.makeText(DailyReportActivity.this,"请选择施工班组",Toast.LENGTH_SHORT);
            myToast.show();
            closeProgressDialog();
            return;
        }
        if (dailyreport_teamnum.getText().toString().trim().equals("")){
            myToast = Toast.makeText(DailyReportActivity.this,"请输入施工人数",Toast.LENGTH_SHORT);
            myToast.show();
            closeProgressDialog();
            return;
        }
        if (dailyreport_worktime.getText().toString().trim().equals("")){
            myToast = Toast.makeText(DailyReportActivity.this,"请输入日工人数",Toast.LENGTH_SHORT);
            myToast.show();
            closeProgressDialog();
            return;
        }
        // Rows with status "1" are deletions and skip the checks, while any other material row
        // needs a quantity. With no material rows, toMaterialRows returns "", the JSONArray
        // constructor throws, and the empty catch lets submission go on.
        try {
			JSONArray array = new JSONArray(toMaterialRows(materialrows));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (!object.getString("status").equals("1")&&
						(object.getString("SL_NUM")==null||object.getString("SL_NUM").equals(""))) {
					myToast = Toast.makeText(DailyReportActivity.this,"请填全材料数量",Toast.LENGTH_SHORT);
            		myToast.show();
					closeProgressDialog();
					return;
				} 
			}	
        } catch (Exception e) {
            
        }
        try {
			// Device rows also need a name, so a blank row added with the add button and left
			// unfilled stops the save with the name message.
			JSONArray array = new JSONArray(toDeviceRows(devicerows));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (!object.getString("status").equals("1")&&
						(object.getString("MC_NAME")==null||object.getString("MC_NAME").equals(""))) {
					myToast = Toast.makeText(DailyReportActivity.this,"请填全设备名称",Toast.LENGTH_SHORT);
                    myToast.show();
					closeProgressDialog();
					return;
				}
				if (!object.getString("status").equals("1")&&
						(object.getString("SL_NUM")==null||object.getString("SL_NUM").equals(""))) {
					myToast = Toast.makeText(DailyReportActivity.this,"请填全设备数量",Toast.LENGTH_SHORT);
                	myToast.show();
					closeProgressDialog();
					return;
				}
			}	
        } catch (Exception e) {
            
        }
        // The report object is updated before the request, so its fields hold the form values even
        // if the post fails.
        dailyReportInfo.SGBZ_NAME = dailyreport_team.getText().toString().trim();
        dailyReportInfo.SGRS_NUM = dailyreport_teamnum.getText().toString().trim();
        dailyReportInfo.RGXS_NUM = dailyreport_worktime.getText().toString().trim();
        dailyReportInfo.JDGS_NUM = dailyreport_overtime.getText().toString().trim();
        dailyReportInfo.ZYGS_NUM = dailyreport_operatetime.getText().toString().trim();
        dailyReportInfo.TB_DTM = dailyreport_reporttime.getText().toString().trim();
        dailyReportInfo.TBLX_TYP = dailyreport_reporttype.getText().toString().trim();
        
        params.addBodyParameter("RWD_NO", dailyReportInfo.RWD_NO);
        params.addBodyParameter("MRTB_NO", dailyReportInfo.MRTB_NO);
        params.addBodyParameter("TBLX_TYP", dailyReportInfo.TBLX_TYP);
        params.addBodyParameter("SGBZ_NO", dailyReportInfo.SGBZ_NO);
        params.addBodyParameter("SGRS_NUM", dailyReportInfo.SGRS_NUM);
        params.addBodyParameter("TB_DTM", dailyReportInfo.TB_DTM);
        params.addBodyParameter("JDGS_NUM", dailyReportInfo.JDGS_NUM);
        params.addBodyParameter("RGXS_NUM", dailyReportInfo.RGXS_NUM);
        params.addBodyParameter("ZYGS_NUM", dailyReportInfo.ZYGS_NUM);
        // toMaterialRows and toDeviceRows append the pending deletions to a copy of the list
        // they are given, so each call sends them once.
        params.addBodyParameter("materialrows",toMaterialRows(materialrows));
        params.addBodyParameter("devicerows",toDeviceRows(devicerows));
        
        // Logs the request as a query string; this serialises both lists a second time, and the
        // extra copies with their deletions are used only for the log.
        Log.e("url", App.ctx.getUrl("setDailyReport")+"?orgno=2&userid="+
        App.ctx.getUserId_2()+"&RWD_NO="+dailyReportInfo.RWD_NO+"&MRTB_NO="+dailyReportInfo.MRTB_NO+
        "&TBLX_TYP="+dailyReportInfo.TBLX_TYP+"&SGBZ_NO="+dailyReportInfo.SGBZ_NO+
        "&SGRS_NUM="+dailyReportInfo.SGRS_NUM+"&TB_DTM="+dailyReportInfo.TB_DTM+"&JDGS_NUM="+dailyReportInfo.JDGS_NUM+"&ZYGS_NUM="+
        dailyReportInfo.ZYGS_NUM+"&materialrows="+toMaterialRows(materialrows)+"&devicerows="+
    			toDeviceRows(devicerows));
        
        httpUtils.send(HttpRequest.HttpMethod.POST,App.ctx.getUrl("setDailyReport"),params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                closeProgressDialog();
                myToast = Toast.makeText(DailyReportActivity.this,R.string.request_failed,Toast.LENGTH_SHORT);
                myToast.show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.i("TaskListActivity", "--result--:" + responseInfo.result);
                // "success" is checked before "fail", so a body containing both counts as success;
                // a body with neither is treated as a report already filled for that day.
                if (responseInfo.result.contains("success")){
                    myToast = Toast.makeText(DailyReportActivity.this,"提交成功",Toast.LENGTH_SHORT);
                    myToast.show();
                    finish();
                }else if(responseInfo.result.contains("fail")){
                    myToast = Toast.makeText(DailyReportActivity.this,"提交失败",Toast.LENGTH_SHORT);
                    myToast.show();
                }else{
                	myToast = Toast.makeText(DailyReportActivity.this,"当天日报已填写",Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }
        });
    }

    /**
     * @param result
     * 解析数据：获取材料及设备名称所有数据，部分：初始化材料所需数据，设备所需名称列表，上报类型
     */
    private void parseResult(String result){
        // Clearing first stops repeated responses from duplicating catalogue rows.
        try {
            JSONObject jsonObject = new JSONObject(result);
            initmaterialrows.clear();

            // If clmcrows is absent, optJSONArray gives null and the toString call below throws;
            // the catch then shows the load-failure toast, and the report type set just before
            // stays.
            JSONArray clmcrowsJsonArray = jsonObject.optJSONArray("clmcrows");
            if (jsonObject.optString("TBLX_TYP")!=null){
                // The report's own type wins; the server's value fills the field only when the
                // report's type is empty.
                dailyreport_reporttype.setText(dailyReportInfo.TBLX_TYP.equals("") ? jsonObject.optString("TBLX_TYP") : dailyReportInfo.TBLX_TYP);
            }

            parseDetail(clmcrowsJsonArray.toString(),initmaterialrows);

            if (initmaterialrows.size()>0){
            	initmaterialstring = new String[initmaterialrows.size()];
                for (int i=0;i<initmaterialrows.size();i++){
                    initmaterialstring[i] = initmaterialrows.get(i).name;
                }
            }
        }catch (Exception e){
            myToast = Toast.makeText(DailyReportActivity.this,"获取数据失败",Toast.LENGTH_SHORT);
            myToast.show();
        }
    }

    /**
     * @param arrayobjectstr 待解析的数据
     * @param data 解析后数据装载至该对象
     *
     * 解析操作
     */
    private void parseDetail(String arrayobjectstr,ArrayList<DetailInfo> data){
        // Each array element becomes one DetailInfo. The material keys CLMC_NO/CLMC_NAME and the
        // device keys MC_NO/MC_NAME fill the same no and name fields; the MC keys are read second,
        // so they win if both appear. A missing key leaves that field at its DetailInfo default.
        try {
            JSONArray jsonArray = new JSONArray(arrayobjectstr);
            if (jsonArray!=null&&jsonArray.length()>0){
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject clmcrowobject = jsonArray.optJSONObject(i);
                    DetailInfo detailInfo = new DetailInfo();
                    if (clmcrowobject.has("CHILD_NO")){
                        detailInfo.CHILD_NO = clmcrowobject.optString("CHILD_NO");
                    }
                    if (clmcrowobject.has("CLMC_NO")){
                        detailInfo.no = clmcrowobject.optString("CLMC_NO");
                    }
                    if (clmcrowobject.has("CLMC_NAME")){
                        detailInfo.name = clmcrowobject.optString("CLMC_NAME");
                    }
                    
                    if (clmcrowobject.has("MC_NO")){
                        detailInfo.no = clmcrowobject.optString("MC_NO");
                    }
                    if (clmcrowobject.has("MC_NAME")){
                        detailInfo.name = clmcrowobject.optString("MC_NAME");
                    }
                    
                    if (clmcrowobject.has("DW_SHT")){
                        detailInfo.unit = clmcrowobject.optString("DW_SHT");
                    }
                    if (clmcrowobject.has("SL_NUM")){
                        detailInfo.number = clmcrowobject.optString("SL_NUM");
                    }
                    if (clmcrowobject.has("status")){
                        detailInfo.status = clmcrowobject.optString("status");
                    }
                    // Rows are added one at a time, so if parsing fails partway, the rows before
                    // the failure stay in data and the rest are not added.
                    data.add(detailInfo);
                }
            }
        }catch (Exception e){
        }

    }
    
    /**
     * @param data
     * 将填写的材料明细转换为字符串，待上报
     */
    private String toMaterialRows(ArrayList<DetailInfo> data){
    	// Stays "" rather than "[]" when there are no live or deleted rows.
    	String arrayobjectstr="";
    	// Pending deletions (status "1") are appended to a copy of the passed list, so the uploaded
    	// array holds live and deleted rows together and the screen's list keeps the live ones.
    	if (deletematerialrows.size()>0) {
    		data = new ArrayList<DetailInfo>(data);
    		data.addAll(deletematerialrows);
		}
    	try {
    		JSONArray jsonArray = new JSONArray();
    		if (data!=null&&data.size()>0){
    			for (int i=0; i < data.size(); i++) {
					JSONObject clmcrowobject = new JSONObject();
					// Null fields are sent as empty strings, so every object carries all six keys;
					// the getString checks in setDailyReport rely on this.
					clmcrowobject.put("CHILD_NO", data.get(i).CHILD_NO==null?"":data.get(i).CHILD_NO);
					clmcrowobject.put("CLMC_NO", data.get(i).no==null?"":data.get(i).no);
					clmcrowobject.put("CLMC_NAME", data.get(i).name==null?"":data.get(i).name);
					clmcrowobject.put("DW_SHT", data.get(i).unit==null?"":data.get(i).unit);
					clmcrowobject.put("SL_NUM", data.get(i).number==null?"":data.get(i).number);
					clmcrowobject.put("status", data.get(i).status==null?"":data.get(i).status);
					jsonArray.put(clmcrowobject);
				}
    			arrayobjectstr = jsonArray.toString();
            }
		} catch (Exception e) {
			Log.e("DailyReportActivity","toMaterialRows is error");
		}
    	
    	return arrayobjectstr;
    }
    /**
     * @param data
     * 将填写的设备明细转换为字符串，待上报
     */
    private String toDeviceRows(ArrayList<DetailInfo> data){
    	String arrayobjectstr="";

    	// Same as the material path: pending device deletions are appended to a copy of the passed
    	// list.
    	if (deletedevicerows.size()>0) {
    		data = new ArrayList<DetailInfo>(data);
    		data.addAll(deletedevicerows);
		}
    	try {
    		JSONArray jsonArray = new JSONArray();
    		if (data!=null&&data.size()>0){
    			for (int i=0; i < data.size(); i++) {
					JSONObject clmcrowobject = new JSONObject();
					clmcrowobject.put("CHILD_NO", data.get(i).CHILD_NO==null?"":data.get(i).CHILD_NO);
					// Device rows use MC_NO and MC_NAME instead of the material keys, matching
					// what parseDetail reads back.
					clmcrowobject.put("MC_NO", data.get(i).no==null?"":data.get(i).no);
					clmcrowobject.put("MC_NAME", data.get(i).name==null?"":data.get(i).name);
					clmcrowobject.put("DW_SHT", data.get(i).unit==null?"":data.get(i).unit);
					clmcrowobject.put("SL_NUM", data.get(i).number==null?"":data.get(i).number);
					clmcrowobject.put("status", data.get(i).status==null?"":data.get(i).status);
					jsonArray.put(clmcrowobject);
				}
    			arrayobjectstr = jsonArray.toString();
            }
		} catch (Exception e) {
			Log.e("DailyReportActivity","toMaterialRows is error");
		}
    	
    	return arrayobjectstr;
    }
    /**
     * Sets up the three wheels (year, month, day) in view and passes them, with the confirm and
     * cancel buttons and the target text view, to AbWheelUtil.
     */
    public void initWheelDefaultDate(View view, TextView dailyreport_tv) {
        Calendar calendar = Calendar.getInstance();
        // 默认年份为当前年份减50
        int defaultYear = calendar.get(Calendar.YEAR)-50;
        int defaultMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so one is added: the third month reads 2 and becomes 3.
        defaultMonth+=1;
        int defaultDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The lowest selectable year equals the default year, and viewNum 120 is passed to
        // AbWheelUtil with it.
        int minYear = defaultYear;
        int viewNum = 120;

        AbWheelView mWheelViewY = (AbWheelView) view.findViewById(R.id.wheelView1);
        AbWheelView mWheelViewM = (AbWheelView) view.findViewById(R.id.wheelView2);
        AbWheelView mWheelViewD = (AbWheelView) view.findViewById(R.id.wheelView3);
        Button Btn_Confirm = (Button)view.findViewById(R.id.btn_confirm);
        Button Btn_Cancel = (Button)view.findViewById(R.id.btn_cancel);

        // Each wheel gets the same highlight drawable for its centre row.
        mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));

        AbWheelUtil.initWheelDefaultDatePicker(DailyReportActivity.this, dailyreport_tv,
                mWheelViewY, mWheelViewM, mWheelViewD,Btn_Confirm,Btn_Cancel, defaultYear, defaultMonth,
                defaultDay, minYear, viewNum, true);
    }

    /**
     * Overrides the base dialog helper: the dialog is built once with the wheel style and bottom
     * gravity and then reused, while its content is set to mDialogView again on every call.
     */
    @Override
    public void showWheelDialog(View view) {
        // A null view keeps the previously stored mDialogView.
        if (view != null) {
            mDialogView = view;
        }
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.dialog_style_for_wheel);
            setDialogLayoutParams(mDialog, Gravity.BOTTOM);
        }
        mDialog.setContentView(mDialogView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.show();
    }
}
