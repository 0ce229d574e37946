/*
 * Lists construction task daily reports for the user id from App.ctx.getUserId_2() under three
 * tabs, each backed by its own service, and handles a tapped row according to the selected tab.
 * status holds the selected tab and indexes services. onResume and tab changes call getTaskDetail,
 * whose callback passes the JSON array to parseResult, which rebuilds rows and hands them to the
 * adapter. Tab 0 opens CaptureActivity for the row's taskdailyNo, tab 1 opens
 * PersonDevicePersonActivity, and tab 2 opens a full-screen popup whose start and close buttons
 * open CaptureActivity with a service name. A reply that arrives after the tab has changed is
 * dropped.
 */
package net.telvonix.mobileZhhx.activity.persondevice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import net.telvonix.mobileZhhx.entity.PersonDeviceInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.ListEmptyFiller;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 施工任务单日报列表页面
 */
public class PersonDeviceListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Replaced wholesale by each parsed response; a tapped row's list position minus one indexes
     * into it.
     */
    private List<PersonDeviceInfo> rows = new ArrayList<PersonDeviceInfo>();
    private XListView listview;
    private PersonDeviceListAdapter adapter;
    private int page = 1;
    private int limit = 15;
    private Toast myToast = null;
    private boolean expand = false;
    /**
     * Selected tab: 0 sign-in, 1 person, 2 device. It indexes services and picks the action taken
     * on a row tap.
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.persondevice_activity_layout);
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again whenever the screen comes back, for example from
        // CaptureActivity, so both the first load and every reload happen here.
        page = 1;
        getTaskDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null)
            myToast.cancel();
    }

    private void initHeaderView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("施工任务单日报");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                PersonDeviceListActivity.this.finish();
            }
        });
    }

    private void initView() {
        RadioGroup workTab = (RadioGroup) findViewById(R.id.persondevice_tab);
        workTab.setOnCheckedChangeListener(this);
        listview = (XListView) findViewById(R.id.persondevice_listview);
        initListViewListener();
        adapter = new PersonDeviceListAdapter(this);
        listview.setAdapter(adapter);
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        ListEmptyFiller.fill(this, listview, "暂无数据");
    }

    // 签到、人员、设备三个标签页各自对应的服务
    private String[] services = {"FindSgrwdByUrsIdDateQD",
            "FindSgrwdByUrsIdDateRYMX",
            "FindSgrwdByUrsIdDateSBMX"};

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Old rows are cleared and the adapter invalidated before the new request, so the previous
        // tab's rows are not shown while the next tab loads.
        page = 1;
        rows.clear();
        adapter.notifyDataSetInvalidated();
        // The services entries follow this 0, 1, 2 order; an id that matches no case keeps the
        // previous status.
        switch (checkedId) {
            case R.id.persondevice_signin:
                status = 0;
                break;
            case R.id.persondevice_person:
                status = 1;
                break;
            case R.id.persondevice_device:
                status = 2;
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (status) {
                    case 0:
                        intent.setClass(PersonDeviceListActivity.this, CaptureActivity.class);
                        intent.putExtra("from_activity", "PersonDeviceListActivity");
                        intent.putExtra("status", status);
                        // position counts the header row, so the rows index is position - 1.
                        intent.putExtra("taskdailyNo", rows.get(position - 1).taskdailyNo);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(PersonDeviceListActivity.this, PersonDevicePersonActivity.class);
                        intent.putExtra("taskdailyNo", rows.get(position - 1).taskdailyNo);
                        startActivity(intent);
                        break;
                    case 2:
                        // The raw position is passed on; the popup subtracts one itself when
                        // reading rows.
                        showEventFolderPopupWindow(position);
                        break;
                }

            }
        });
    }

    /**
     * 获取任务
     */
    private void getTaskDetail() {
        if (myToast != null)
            myToast.cancel();
        showProgressDialog("读取数据中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The tab is selected only through the service URL taken from services[status]; the body
        // carries just orgNo and usrId.
        params.addBodyParameter("orgNo", "2");
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        // Snapshots the tab at request time. If tab 0 is requested and the user switches to tab 2
        // before the reply, requestStatus 0 differs from status 2 and onSuccess ignores the reply.
        final int requestStatus = status;
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl(services[status]), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                closeProgressDialog();
                listview.stopRefresh();
                // Only a toast is shown; rows are not touched on this path.
                myToast = Toast.makeText(PersonDeviceListActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                myToast.show();
                Log.i("TaskListActivity", "访问失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (requestStatus != status)
                    return;
                closeProgressDialog();
                Log.i("AttendanceListActivity", "--result--:" + responseInfo.result);
                parseResult(responseInfo.result);
                listview.stopRefresh();
            }
        });
    }

    /**
     * 解析服务端返回的数据，并封装成实体类存放到List中
     *
     * @param jsonResult 服务端返回的JSON数组
     */
    private void parseResult(String jsonResult) {

        try {
            // Cleared first so each response replaces the list; an error partway through the loop
            // leaves only the items parsed before it.
            rows.clear();
            // The body must be a top-level JSON array; anything else throws into the catch, which
            // shows a toast and leaves rows empty.
            JSONArray jsonArray = new JSONArray(jsonResult);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and the
                    // optString call that follows then throws into the catch.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    PersonDeviceInfo personDeviceInfo = new PersonDeviceInfo();
                    personDeviceInfo.rbId = jsonObject.optString("rbId");
                    personDeviceInfo.consctaskNo = jsonObject.optString("consctaskNo");
                    personDeviceInfo.consctaskNam = jsonObject.optString("consctaskNam");
                    personDeviceInfo.proNo = jsonObject.optString("proNo");
                    personDeviceInfo.mainitemId = jsonObject.optString("mainitemId");
                    personDeviceInfo.subitemId = jsonObject.optString("subitemId");
                    personDeviceInfo.taskdailyNo = jsonObject.optString("taskdailyNo");

                    rows.add(personDeviceInfo);
                }
            }
        } catch (Exception e) {
            Log.i("TaskListActivity", "解析");
            myToast = Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT);
            myToast.show();
        } finally {
            // Placed in finally so the adapter receives rows after success and failure alike.
            adapter.setList(rows);
        }
    }

    private void showEventFolderPopupWindow(final int pos) {
        Log.e("FolderFuncActivity", "1");
        View view = getLayoutInflater().inflate(R.layout.persondevice_popwindow, null);
        // The popup is created at match-parent size; its width and height are then set again to
        // the display's pixel dimensions.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background drawable, together with outside-touchable and focusable, lets touches
        // outside the popup and the back key dismiss it.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        pop.setWidth(metrics.widthPixels);
        pop.setHeight(metrics.heightPixels);
        // Shown at the top-left of the window that holds mTitleView, covering the screen.
        pop.showAtLocation(mTitleView, Gravity.NO_GRAVITY, 0, 0);
        RelativeLayout persondevice_popwindow_layout = (RelativeLayout) view.findViewById(R.id.persondevice_popwindow_layout);
        TextView persondevice_popwindow_line_0 = (TextView) view.findViewById(R.id.persondevice_popwindow_line_0);
        TextView persondevice_popwindow_start = (TextView) view.findViewById(R.id.persondevice_popwindow_start);
        TextView persondevice_popwindow_line_1 = (TextView) view.findViewById(R.id.persondevice_popwindow_line_1);
        TextView persondevice_popwindow_close = (TextView) view.findViewById(R.id.persondevice_popwindow_close);
        // A tap anywhere on the popup's root layout dismisses it without any other action.
        persondevice_popwindow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // Both buttons open CaptureActivity with the same extras as tab 0 plus a service name,
        // SbOpenStart here and SbCloseEnd below, and then close the popup. pos - 1 turns the list
        // position into the rows index.
        persondevice_popwindow_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonDeviceListActivity.this, CaptureActivity.class);
                intent.putExtra("from_activity", "PersonDeviceListActivity");
                intent.putExtra("status", status);
                intent.putExtra("taskdailyNo", rows.get(pos - 1).taskdailyNo);
                intent.putExtra("service", "SbOpenStart");
                startActivity(intent);
                pop.dismiss();


            }
        });
        persondevice_popwindow_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonDeviceListActivity.this, CaptureActivity.class);
                intent.putExtra("from_activity", "PersonDeviceListActivity");
                intent.putExtra("status", status);
                intent.putExtra("taskdailyNo", rows.get(pos - 1).taskdailyNo);
                intent.putExtra("service", "SbCloseEnd");
                startActivity(intent);
                pop.dismiss();


            }
        });
    }
}
