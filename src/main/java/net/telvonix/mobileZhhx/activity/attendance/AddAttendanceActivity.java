/*
 * Drives one Android screen that shows, creates, edits or submits a team attendance report,
 * choosing the mode from the integer "status" extra. onCreate reads the mode and the record key,
 * binds the views, and then changView sets the title and the right-hand button and starts the
 * first request. All modes share one AttendanceDetailInfo record. Server responses, picker results
 * and the text fields fill it, toJsonObject serializes it and saveData sends it. startFlow and
 * commitFlow send only its kq_no and kq_gz. Every request shows a progress dialog first and closes
 * it in both the failure and success callbacks.
 */
package net.telvonix.mobileZhhx.activity.attendance;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.activity.secure.ProSelectActivity;
import net.telvonix.mobileZhhx.entity.AttendanceDetailInfo;
import net.telvonix.mobileZhhx.entity.ProEntity;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.util.HttpRequestLog;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.DateChooseView;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONObject;

public class AddAttendanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView addattendanc_id,addattendanc_cstnam;
    private TextView addattendanc_bznam;
    private LinearLayout addattendanc_bznam_layout;
    private TextView addattendanc_bzhnam;
    private TextView addattendanc_dat;
    private LinearLayout addattendanc_dat_layout;
    private EditText addattendanc_rs;
    private TextView addattendanc_gznam;
    private LinearLayout addattendanc_gznam_layout;
    private EditText addattendanc_dsc;

    /**
     * Holds the last toast shown by the two fetch methods, so the next fetch can cancel it before
     * showing its progress dialog; the save and flow callbacks use Utils.showCustomToast and never
     * touch it.
     */
    private Toast myToast=null;
    /**
     * The single record edited by this screen: fetch responses, onActivityResult picks and getData
     * all write into it, and toJsonObject, isDataValid, startFlow and commitFlow read from it.
     */
    AttendanceDetailInfo info = new AttendanceDetailInfo();
    /**
     * Mode: 0 is read-only detail, 1 is new, 2 is edit, 3 is submit; a launch without the extra
     * falls to 0, and any other value matches no branch in changView, so no title is set and no
     * request is sent.
     */
    private  int status=0;
    /**
     * Record key sent to the detail, start and commit endpoints; getStringExtra yields null when
     * the extra is absent, and a new record gets its key only from the save response.
     */
    private  String kq_no="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addattendance_activity_layout);
        Intent intent=getIntent();
        status=intent.getIntExtra("status",0);
        kq_no=intent.getStringExtra("kq_no");
        // The header must be bound and initView must run before changView, because changView
        // writes to mTitleView and to the field views.
        initHeaderView();
        initView();
        changView();
    }

    /**
     * 加载头部视图.
     */
    private void initHeaderView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
    }

    /**
     * Chooses title, button and first request per mode. Edit and submit blank the fields with
     * placeholders that stay if the detail request fails, while detail and new modes keep the date
     * that initView set until a response replaces it.
     */
    private void changView() {
        switch (status){
            case 0://详情
                mTitleView.setTitle("班组考勤上报详情");
                // Disabling the picker layouts keeps onClick from opening pickers in read-only
                // mode.
                disableView();
                getAttendanceDetailInfo();
                break;
            case 1://新建
                mTitleView.setTitle("新建班组考勤上报");
                mTitleView.showRefreshButton();
                mTitleView.setRefreshButtonText("操作");
                mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                    @Override
                    public void onClick(View titlebutton) {
                        showOrderPopupWindow(mTitleView.getRightBtn());
                    }
                });
                // In new mode this is the only place the reporter is set, and isDataValid rejects
                // the record when kq_bzh is empty.
                info.kq_bzh= App.ctx.getUserId_2();
                info.kq_bzh_nam=App.ctx.getUserNam();
                addattendanc_bzhnam.setText(info.kq_bzh_nam);
                getAttendanceNewInfo();
                break;
            case 2://编辑
                // The placeholders are shown before the detail request returns; fillData
                // overwrites them on success.
                fillNullData();
                mTitleView.setTitle("编辑班组考勤上报");
                mTitleView.showRefreshButton();
                mTitleView.setRefreshButtonText("操作");
                mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                    @Override
                    public void onClick(View titlebutton) {
                        showOrderPopupWindow(mTitleView.getRightBtn());
                    }
                });
                getAttendanceDetailInfo();
                break;
            case 3://提交流程
                fillNullData();
                mTitleView.setTitle("提交班组考勤上报");
                mTitleView.showRefreshButton();
                mTitleView.setRefreshButtonText("提交");
                mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                    @Override
                    public void onClick(View titlebutton) {
                        // Submit mode sends the commit straight away, with kq_no and kq_gz as
                        // loaded by the detail request, without saving the fields first.
                        commitFlow();
                    }
                });
                getAttendanceDetailInfo();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 18 and 17 match the two startActivityForResult calls in onClick; a cancelled pick
        // or a null intent leaves the record unchanged.
        if(data!=null && resultCode == RESULT_OK)
        {
            if (requestCode == 18) {
                ProEntity proEntity = (ProEntity) data.getSerializableExtra("PROENTITY");
                info.kq_bz = proEntity.cst_no;
                info.kq_bz_nam=proEntity.cst_nam;
                addattendanc_bznam.setText(info.kq_bz_nam);
            } else if (requestCode == 17) {
                List<SortUser> tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                // Only the first selected person is used; an empty list keeps the previous value.
                if (tempUsers.size()>0) {
                    SortUser sortUser = tempUsers.get(0);
                    info.kq_gz = sortUser.userid;
                    info.kq_gz_nam=sortUser.name;
                    addattendanc_gznam.setText(info.kq_gz_nam);
                }
            }
        }
    }

    /**
     * Binds the field views and hooks the three clickable layouts to onClick; the date field
     * starts at today's date in year-month-day form, which getData later reads back unchanged
     * unless the user picks another.
     */
    private void initView() {
        addattendanc_id=(TextView)findViewById(R.id.addattendanc_id);
        addattendanc_cstnam=(TextView)findViewById(R.id.addattendanc_cstnam);
        addattendanc_bznam_layout=(LinearLayout)findViewById(R.id.addattendanc_bznam_layout);
        addattendanc_bznam_layout.setOnClickListener(this);
        addattendanc_bznam=(TextView)findViewById(R.id.addattendanc_bznam);
        addattendanc_bzhnam=(TextView)findViewById(R.id.addattendanc_bzhnam);
        addattendanc_dat_layout=(LinearLayout)findViewById(R.id.addattendanc_dat_layout);
        addattendanc_dat_layout.setOnClickListener(this);
        addattendanc_dat=(TextView)findViewById(R.id.addattendanc_dat);
        SimpleDateFormat    simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd" );
        addattendanc_dat.setText( simpleDateFormat.format( new Date() ));
        addattendanc_rs=(EditText)findViewById(R.id.addattendanc_rs);
        addattendanc_gznam_layout=(LinearLayout)findViewById(R.id.addattendanc_gznam_layout);
        addattendanc_gznam_layout.setOnClickListener(this);
        addattendanc_gznam=(TextView)findViewById(R.id.addattendanc_gznam);
        addattendanc_dsc=(EditText)findViewById(R.id.addattendanc_dsc);
    }

    @Override
    public void onClick(View v) {
        // The two picker layouts start an activity and the date layout opens a date picker;
        // clicks on other views fall through without effect.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.addattendanc_dat_layout:
                DateChooseView.pickDate(this, addattendanc_dat);
                break;
            case R.id.addattendanc_bznam_layout:
                intent.setClass(this, ProSelectActivity.class);
                intent.putExtra("TITLE","上报班组");
                startActivityForResult(intent, 18);
                break;
            case R.id.addattendanc_gznam_layout:
                intent.setClass(this, PersonSelectActivity.class);
                intent.putExtra("type",1);
                startActivityForResult(intent, 17);
                break;
        }
    }

    /**
     * Fetches defaults for a new record. The request is a GET with org_no fixed to 2 and the user
     * id in the query string. On success only the site number and name are copied; the JSON key
     * cst_nam maps to the field cst_name. optString returns an empty string for missing keys, so
     * only a body that is not JSON reaches the catch.
     */
    private void getAttendanceNewInfo() {
        if(myToast!=null){
            myToast.cancel();
        }
        showProgressDialog("获取数据中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("org_no","2");
        params.addBodyParameter("usr_id", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.GET,
                App.ctx.getUrl ( "CreateSgbzkqsbmst".toLowerCase()) +
                        "?org_no=2&usr_id="+App.ctx.getUserId_2(),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        myToast=Toast.makeText(AddAttendanceActivity.this,R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                        Log.i("TaskListActivity", "访问失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        closeProgressDialog();
                        Log.e("result", "--result--:"+arg0.result);
                        try {
                            JSONObject object=new JSONObject(arg0.result);
                            info.cst_no = object.optString("cst_no");
                            info.cst_name = object.optString("cst_nam");
                            addattendanc_cstnam.setText(info.cst_name);
                        }catch (Exception e){
                            Log.i("TaskListActivity", "解析");
                            myToast=Toast.makeText(AddAttendanceActivity.this,"获取数据失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }
                });
    }

    /**
     * Loads the stored record for kq_no by POST with org_no fixed to 2; the raw body goes to
     * parseAttendanceDetailInfoResult, which updates both the record and the views.
     */
    private void getAttendanceDetailInfo() {
        if(myToast!=null){
            myToast.cancel();
        }
        showProgressDialog("获取数据中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("org_no","2");
        params.addBodyParameter("usr_id", App.ctx.getUserId_2());
        params.addBodyParameter("kq_no", kq_no);
        Log.e("RequestParams", "org_no" + "2" + "usr_id" + App.ctx.getUserId_2() + "kq_no" + kq_no);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl ( "detailSgbzkqsbmst".toLowerCase()),params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        myToast=Toast.makeText(AddAttendanceActivity.this,R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                        Log.i("TaskListActivity", "访问失败");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        closeProgressDialog();
                        closeProgressDialog();
                        Log.i("result", "--result--:"+arg0.result);
                        parseAttendanceDetailInfoResult(arg0.result);
                    }
                });
    }
    /**
     * json解析
     */
    private void parseAttendanceDetailInfoResult(String result) {
        try {
            JSONObject object=new JSONObject(result);
            info.kq_no = object.optString("kq_no");
            info.kq_id = object.optString("kq_id");
            info.kq_bz = object.optString("kq_bz");
            info.kq_bz_nam = object.optString("kq_bz_nam");
            info.kq_bzh = object.optString("kq_bzh");
            info.kq_bzh_nam = object.optString("kq_bzh_nam");
            info.kq_dat = object.optString("kq_dat");
            info.kq_rs = object.optString("kq_rs");
            info.kq_gz = object.optString("kq_gz");
            info.kq_gz_nam = object.optString("kq_gz_nam");
            info.kq_dsc = object.optString("kq_dsc");
            info.org_no = object.optString("org_no");
            info.valid_sta = object.optString("valid_sta");
            info.valid_sta_nam = object.optString("valid_sta_nam");
            info.cst_no = object.optString("cst_no");
            info.cst_name = object.optString("cst_nam");

            fillData(info);
        }catch (Exception e){
            Log.i("TaskListActivity", "解析");
            myToast=Toast.makeText(AddAttendanceActivity.this,"获取数据失败", Toast.LENGTH_SHORT);
            myToast.show();
        }
    }

    /**
     * Calls getData first so that the date, count and description typed on screen are in the
     * record before it is written. The key names mirror those read in
     * parseAttendanceDetailInfoResult, including cst_name written back as cst_nam. If put throws,
     * the keys added so far are still returned.
     */
    private String toJsonObject(){
        getData();
        JSONObject object=new JSONObject();
        try {
            object.put("kq_no",info.kq_no);
            object.put("kq_id",info.kq_id);
            object.put("kq_bz",info.kq_bz);
            object.put("kq_bz_nam",info.kq_bz_nam);
            object.put("kq_bzh",info.kq_bzh);
            object.put("kq_bzh_nam",info.kq_bzh_nam);
            object.put("kq_dat",info.kq_dat);
            object.put("kq_rs",info.kq_rs);
            object.put("kq_gz",info.kq_gz);
            object.put("kq_gz_nam",info.kq_gz_nam);
            object.put("kq_dsc",info.kq_dsc);
            object.put("org_no",info.org_no);
            object.put("valid_sta",info.valid_sta);
            object.put("valid_sta_nam",info.valid_sta_nam);
            object.put("cst_no",info.cst_no);
            object.put("cst_nam",info.cst_name);
        }catch (Exception e){
            Log.i("TaskListActivity", "解析");
        }
        return object.toString();
    }

    /**
     * Fills every field with the same placeholder text; getData would read that text back into
     * kq_dat, kq_rs and kq_dsc if the user saved before the detail arrived.
     */
    private void fillNullData() {
        addattendanc_id.setText("暂无");
        addattendanc_bznam.setText("暂无");
        addattendanc_bzhnam.setText("暂无");
        addattendanc_dat.setText("暂无");
        addattendanc_rs.setText("暂无");
        addattendanc_gznam.setText("暂无");
        addattendanc_dsc.setText("暂无");
        addattendanc_cstnam.setText("暂无");
    }

    /**
     * The null check lets callers pass the record without checking it first; each view gets the
     * matching field as it stands, empty strings included.
     */
    private void fillData(AttendanceDetailInfo info) {
        if (info != null) {
            addattendanc_id.setText(info.kq_id);
            addattendanc_bznam.setText(info.kq_bz_nam);
            addattendanc_bzhnam.setText(info.kq_bzh_nam);
            addattendanc_dat.setText(info.kq_dat);
            addattendanc_rs.setText(info.kq_rs);
            addattendanc_gznam.setText(info.kq_gz_nam);
            addattendanc_dsc.setText(info.kq_dsc);
            addattendanc_cstnam.setText(info.cst_name);
        }
    }

    /**
     * Only these three values are typed by the user; team, reporter and responsible person come
     * from pickers or the server and are already in the record.
     */
    private void getData()
    {
        info.kq_dat= addattendanc_dat.getText().toString();
        info.kq_rs = addattendanc_rs.getText().toString();
        info.kq_dsc = addattendanc_dsc.getText().toString();
    }

    /**
     * 禁用单击事件
     */
    private void disableView()
    {
        addattendanc_bznam_layout.setEnabled(false);
        addattendanc_bznam.setEnabled(false);
        addattendanc_bzhnam.setEnabled(false);
        addattendanc_dat_layout.setEnabled(false);
        addattendanc_dat.setEnabled(false);
        addattendanc_rs.setEnabled(false);
        addattendanc_gznam_layout.setEnabled(false);
        addattendanc_gznam.setEnabled(false);
        addattendanc_dsc.setEnabled(false);
    }

    /**
     * Saves the record. For a new record, kq_no becomes -1 and valid_sta 00 before serializing.
     * toJsonObject must run before isDataValid, because it calls getData, and the check reads
     * kq_dat and kq_rs that getData just copied from the views. If the check fails, a toast is
     * shown and nothing is sent.
     */
    private void saveData(boolean startflow, boolean isnew) {
        if (isnew) {
            info.kq_no = "-1";
            info.valid_sta = "00";
        }
        String msg = toJsonObject();
        if(isDataValid()){
            showProgressDialog("");
            HttpUtils utils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("org_no",  "2");
            params.addBodyParameter("usr_id",  App.ctx.getUserId_2());
            params.addBodyParameter("msg", msg);
            HttpRequestLog.e("request", App.ctx.getUrl("saveSgbzkqsbmst".toLowerCase()) ,params);
            utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveSgbzkqsbmst".toLowerCase()), params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    closeProgressDialog();
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }

                @Override
                public void onSuccess(ResponseInfo<String> requestInfo) {
                    closeProgressDialog();
                    try {
                        Log.e("result:", requestInfo.result);
                        JSONObject object = new JSONObject(requestInfo.result);
                        // Save success is judged by the key result being the string true; with
                        // startflow the server's kq_no replaces -1 so startFlow sends the real
                        // key, otherwise the screen closes.
                        if ("true".equals(object.optString("result"))) {
                            if (startflow) {
                                info.kq_no = object.optString("kq_no");
                                startFlow();
                            } else {
                                Utils.showCustomToast(mActivity, R.string.templet_save_success);
                                finish();
                            }
                        } else {
                            Utils.showCustomToast(mActivity, R.string.templet_save_fail);
                        }
                    } catch (Exception e) {
                        // A response that is not JSON is printed and reported as a failed save;
                        // the screen stays open.
                        System.err.println("parse error");
                        Utils.showCustomToast(mActivity, R.string.templet_save_fail);
                    }
                }
            });
        }
    }

    /**
     * Starts the approval flow for info.kq_no, naming info.kq_gz as the next handler. Unlike the
     * fetches and the save, org_no comes from App.ctx.getOrgNo(). Success is judged by the key
     * flag rather than result; on false the server's message is shown and the screen stays open.
     */
    private void startFlow() {
        showProgressDialog(getResources().getString(R.string.flow_on_air));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("usr_id", App.ctx.getUserId_2());
        params.addBodyParameter("org_no", App.ctx.getOrgNo());
        params.addBodyParameter("kq_no", info.kq_no);
        params.addBodyParameter("kq_gz", info.kq_gz);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("startSgbzkqsbmst".toLowerCase()), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        Utils.showCustomToast(mActivity, R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> requestInfo) {
                        closeProgressDialog();
                        try {
                            System.out.println("commit result is " + requestInfo.result);
                            JSONObject object = new JSONObject(requestInfo.result);
                            if ("true".equals(object.optString("flag"))) {
                                Utils.showCustomToast(mActivity, R.string.flow_start_success);
                                finish();
                            } else {
                                Utils.showCustomToast(mActivity, object.optString("message"));
                            }
                        } catch (Exception e) {
                            // A body that is not JSON is only printed; the dialog was already
                            // closed and no toast appears.
                            System.err.println("parse error");
                        }
                    }
                });
    }
    /**
     * Same request shape and flag check as startFlow but to the commit endpoint; used only by the
     * submit mode button.
     */
    private void commitFlow() {
        showProgressDialog(getResources().getString(R.string.flow_on_air));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("usr_id", App.ctx.getUserId_2());
        params.addBodyParameter("org_no", App.ctx.getOrgNo());
        params.addBodyParameter("kq_no", info.kq_no);
        params.addBodyParameter("kq_gz", info.kq_gz);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("commitSgbzkqsbmst".toLowerCase()), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        Utils.showCustomToast(mActivity, R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> requestInfo) {
                        closeProgressDialog();
                        try {
                            System.out.println("commit result is " + requestInfo.result);
                            JSONObject object = new JSONObject(requestInfo.result);
                            if ("true".equals(object.optString("flag"))) {
                                Utils.showCustomToast(mActivity, "提交成功");
                                finish();
                            } else {
                                Utils.showCustomToast(mActivity, object.optString("message"));
                            }
                        } catch (Exception e) {
                            System.err.println("parse error");
                        }
                    }
                });
    }
    /**
     * Requires five fields: team (kq_bz), reporter (kq_bzh), date, head count (kq_rs) and
     * responsible person (kq_gz); description and site may be empty. For example, a new record
     * saved before the team is picked has an empty kq_bz, so a toast appears and false is
     * returned.
     */
    private boolean isDataValid(){
        boolean isvalid = false;
        if(!TextUtils.isEmpty(info.kq_bz)
                &&!TextUtils.isEmpty(info.kq_bzh)
                &&!TextUtils.isEmpty(info.kq_dat)
                &&!TextUtils.isEmpty(info.kq_rs)
                &&!TextUtils.isEmpty(info.kq_gz)){
            isvalid = true;
        }else{
            Toast.makeText(this,"请将必填信息填写完整",Toast.LENGTH_SHORT).show();
        }
        return isvalid;
    }

    /**
     * Shows the save and start-flow menu under the title button. Focusable plus outside-touchable
     * with a background drawable let taps outside or the back key close it. applyDimension with
     * COMPLEX_UNIT_PX returns the value unchanged, so the width is the dimension in pixels,
     * truncated.
     */
    private void showOrderPopupWindow(View rightText) {
        View view = LayoutInflater.from(this).inflate(R.layout.addattendan_pop_menu,null);
        final PopupWindow popMenu = new PopupWindow(view, getResources().getDimensionPixelSize(R.dimen.addattendancemenu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        int width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension( R.dimen.addattendancemenu_width),
                getResources().getDisplayMetrics());
        popMenu.setWidth(width);
        int[] location = new int[2];
        rightText.getLocationOnScreen(location);
        // The x offset lines up the right edges: a button at x 600 that is 120 wide, with a 300
        // wide menu, gives x 600 - 300 + 120 = 420; y is the button's bottom.
        popMenu.showAtLocation(rightText, Gravity.NO_GRAVITY, location[0] - width + rightText.getWidth(), rightText.getHeight() + location[1]);
        RelativeLayout addattendance_popmenu_save= (RelativeLayout) view.findViewById(R.id.addattendance_popmenu_save);
        RelativeLayout addattendance_popmenu_startflow= (RelativeLayout) view.findViewById(R.id.addattendance_popmenu_startflow);

        addattendance_popmenu_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isnew is true only in new mode, so edited records keep the kq_no loaded from the
                // server.
                saveData(false,status==1);
                popMenu.dismiss();
            }
        });

        addattendance_popmenu_startflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new record has no server key yet, so it is saved first and the save callback
                // chains startFlow. In edit mode the flow starts at once with the loaded kq_no and
                // kq_gz, and fields changed on screen are not sent.
                if(status==1){
                    saveData(true,status==1);
                }else {
                    startFlow();
                }
                popMenu.dismiss();
            }
        });

    }

}
