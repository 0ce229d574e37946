/*
 * Lets the user pick one work team for a daily report, descending through a team tree one screen
 * per level. Each screen posts the task number and the parent team number to the getBanZuList
 * service, parses the JSON array into rows, and shows them through OperateTeamAdapter. Rows with
 * sub_banzu "1" open another instance of this activity for that team's children, passing along the
 * same report and status. Other rows act as single-choice checkboxes tracked by select. Confirm
 * copies the chosen team's number and name into the report and starts DailyReportActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package net.telvonix.mobileZhhx.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.DailyReportInfo;
import net.telvonix.mobileZhhx.entity.OperateTeamInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperateTeamActivity extends BaseActivity {
    private ArrayList<OperateTeamInfo> rows = new ArrayList<OperateTeamInfo>();
    private OperateTeamAdapter         adapter;
    private ListView                   listview;
    private Toast                      myToast = null;
    private DailyReportInfo        dailyReportInfo = null;
    /**
     * Parent team number from the caller, sent as SGBZ_NO to list that team's children.
     */
    private String                     teamno = "";
    //选择的行号
    private int                        select = -1;
    //工单状态
    private String                     RWD_STA = "01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operateteam_activity_layout);
        Intent intent = getIntent();
        dailyReportInfo = (DailyReportInfo) intent.getParcelableExtra("DailyReportInfo");
        teamno = intent.getStringExtra("SGBZ_NO");
        // Overwrites the "01" default; if the caller sent no RWD_STA extra this becomes null.
        RWD_STA = intent.getStringExtra("RWD_STA");
        initHeaderView();
        initView();
        // The request starts after initView, so the adapter already exists when parseResult hands
        // it rows.
        getBanZuList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any toast this screen showed so it does not linger after leaving.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void initHeaderView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle(getIntent().getStringExtra("TITLE"));
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });

        //确定选择
        mTitleView.setRefreshButtonText("确定");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                // Confirm does nothing while no team is checked.
                if(select!=-1) {
                    //选择了班组之后，将班组信息放进日报信息
                    dailyReportInfo.SGBZ_NO = rows.get(select).SGBZ_NO;
                    dailyReportInfo.SGBZ_NAME = rows.get(select).SGBZ_NAME;
                    Intent intent = new Intent(OperateTeamActivity.this,DailyReportActivity.class);
                    intent.putExtra("DailyReportInfo",dailyReportInfo);
                    intent.putExtra("RWD_STA",RWD_STA);
                    //重新定向，清除其上层的界面
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

    }

    private void initView() {
        listview = (ListView) findViewById(R.id.operateteam_listview);
        initListViewListener();
        adapter = new OperateTeamAdapter(this);
        listview.setAdapter(adapter);
    }

    private void initListViewListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                OperateTeamInfo operateTeamInfo = rows.get(pos);
                // Only "1" marks a team with children; any other value is treated as a selectable
                // leaf.
                if (operateTeamInfo.sub_banzu.equals("1")) {
                    //跳转到下一组
                    //如果班组号为空，该班组下面没有再显示的班组了
                    if(!operateTeamInfo.SGBZ_NO.equals("")) {
                        Intent intent = new Intent(OperateTeamActivity.this, OperateTeamActivity.class);
                        intent.putExtra("DailyReportInfo", dailyReportInfo);
                        intent.putExtra("SGBZ_NO",operateTeamInfo.SGBZ_NO);
                        intent.putExtra("RWD_STA", RWD_STA);
                        intent.putExtra("TITLE",operateTeamInfo.SGBZ_NAME);
                        startActivity(intent);
                    }
                }else{
                    //选择一个班组
                    Log.e("select",""+select);
                    Log.e("pos",""+pos);
                    // Keeps at most one row checked: tapping row 5 while row 2 is selected clears
                    // row 2 first.
                    if(select != -1 && select!=pos) {
                        //把原先选择的去掉，因为是单选
                        rows.get(select).ck = false;
                    }
                    //把当前的选中状态取反->实现CheckBox点击功能
                    rows.get(pos).ck = !rows.get(pos).ck;
                    // After this, select is -1 or the index of the checked row; tapping row 5
                    // again unchecks it and resets select to -1.
                    select = rows.get(pos).ck == false ? -1:pos;
                    adapter.setList(rows);
                }
            }
        });
    }

    /**
     * 获取班组列表
     */
    private void getBanZuList() {
        if (myToast != null) {
            myToast.cancel();
        }
        // The dialog is closed in both the failure and success callbacks.
        showProgressDialog("读取数据中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("RWD_NO",dailyReportInfo.RWD_NO);
        params.addBodyParameter("SGBZ_NO",teamno);
        // Builds a query-string copy of the same parameters for the log only; the request itself
        // is the POST below.
        Log.e("url",App.ctx.getUrl("getBanZuList")+"?orgno=2&userid="+App.ctx.getUserId_2()+"&RWD_NO="+dailyReportInfo.RWD_NO+"&SGBZ_NO="+teamno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getBanZuList"), params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                closeProgressDialog();
                myToast = Toast.makeText(OperateTeamActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                myToast.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // On success the dialog closes before parsing. On failure, request_failed is shown
                // and the current rows stay as they were.
                closeProgressDialog();
                Log.i("OperateTeamActivity", "--result--:" + responseInfo.result);
                parseResult(responseInfo.result);
            }
        });
    }

    /**
     * Clears rows before parsing, so a malformed response leaves only the rows added before the
     * error. The finally block shows that list either way.
     */
    private void parseResult(String result) {
        try {
            rows.clear();
            JSONArray array = new JSONArray(result);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    OperateTeamInfo info = new OperateTeamInfo();
                    // optString yields "" for a missing key, so an absent SGBZ_NO gives the empty
                    // number that the click handler skips.
                    info.SGBZ_NO = object.optString("SGBZ_NO");
                    info.SGBZ_NAME = object.optString("SGBZ_NAME");
                    info.sub_banzu = object.optString("sub_banzu");
                    rows.add(info);
                }
            }
        } catch (Exception e) {
            myToast = Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT);
            myToast.show();
        } finally {
            adapter.setList(rows);
        }
    }
}
