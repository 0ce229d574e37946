package net.telvonix.mobileZhhx.activity.approval;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.persondevice.SelectForeignActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.entity.TwoInfo;
import net.telvonix.mobileZhhx.view.DateChooseView;

import org.json.JSONObject;

/**
 * 流程审批查询界面
 */
public class ApprovalSearchActivity extends BaseActivity implements View.OnClickListener {
    private App app;
    private LinearLayout approvalsearch_category_layout;// 选择类型
    private TextView approvalsearch_category;// 选择的类型
    private LinearLayout approvalsearch_createtime_layout;// 起始时间
    private TextView approvalsearch_createtime;
    private LinearLayout approvalsearch_endtime_layout;// 结束时间
    private TextView approvalsearch_endtime;
    private LinearLayout approvalsearch_creator_layout;// 申请人
    private EditText approvalsearch_creator;
    private EditText approvalsearch_content;// 申请内容
    private TextView approvalsearch_search;// 查询按钮

    /**
     * Holds the id of the first user returned by the person picker.
     */
    private String eventmanagerid = "";// 选中人的id

    /**
     * Set to 1 just before the person picker opens and reset to 0 after its result, so a contact
     * result is applied only when that picker was opened from here.
     */
    private int activitytype = 0;// (1)选择人的Activity

    private Toast myToast = null;

    private boolean exit = false;

    private HashSet<Integer> uploadfailure = new HashSet<Integer>();

    private boolean edit = false;

    private static final int REQUEST_CATEGORY = 0;//业务类型请求码
    private static final int REQUEST_CONTACT = 1;//选择联系人的请求码

    /**
     * Both stay empty until a business type is chosen, and are sent empty in that case.
     */
    private String pgmId = "";
    private String tblName = "";

    private String type = "0";

    /**
     * Defaults to true when the launching intent lacks the extra, and is passed unchanged to the
     * list screen.
     */
    private boolean todo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvalsearch_activity);
        app = (App) getApplication();
        getIntentData();
        initView();
    }

    private void getIntentData() {

        Intent intent = getIntent();
        // getStringExtra yields null when the extra is missing, which replaces the "0" default.
        type = intent.getStringExtra("type");
        todo = intent.getBooleanExtra("todo", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK answers are used, so a cancelled picker keeps the earlier values.
        if (requestCode == REQUEST_CATEGORY && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The keys no, name and other match the response_params mapping sent in onClick: no
            // carries pgmId, name the label and other tblNam.
            pgmId = bundle.getString("no");
            approvalsearch_category.setText(bundle.getString("name"));
            tblName = bundle.getString("other");
        } else if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (activitytype == 1) {
                // Only the first selected user is taken; an empty userids list throws
                // IndexOutOfBoundsException here.
                eventmanagerid = bundle.getStringArrayList("userids").get(0);
                approvalsearch_creator.setText(bundle.getStringArrayList("usernames").get(0));
            }
            // 重置type
            activitytype = 0;
        }
    }


    private void initView() {
        initTitleView("流程审批查询");

        approvalsearch_category_layout = (LinearLayout) findViewById(R.id.approvalsearch_category_layout);
        approvalsearch_category_layout.setOnClickListener(this);
        approvalsearch_category = (TextView) findViewById(R.id.approvalsearch_category);
        approvalsearch_createtime = (TextView) findViewById(R.id.approvalsearch_createtime);
        approvalsearch_createtime_layout = (LinearLayout) findViewById(R.id.approvalsearch_createtime_layout);
        approvalsearch_createtime_layout.setOnClickListener(this);
        approvalsearch_endtime = (TextView) findViewById(R.id.approvalsearch_endtime);
        approvalsearch_endtime_layout = (LinearLayout) findViewById(R.id.approvalsearch_endtime_layout);
        approvalsearch_endtime_layout.setOnClickListener(this);
        approvalsearch_creator = (EditText) findViewById(R.id.approvalsearch_creator);
        approvalsearch_creator_layout = (LinearLayout) findViewById(R.id.approvalsearch_creator_layout);
        approvalsearch_creator_layout.setOnClickListener(this);
        approvalsearch_content = (EditText) findViewById(R.id.approvalsearch_content);
        approvalsearch_search = (TextView) findViewById(R.id.approvalsearch_search);
        approvalsearch_search.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any showing toast when the screen leaves the foreground; when exit is set, the
        // activity finishes instead of staying in the back stack.
        if (myToast != null) {
            myToast.cancel();
        }
        if (exit) {
            finish();
        }
    }

    // 界面点击控制
    @Override
    public void onClick(View v) {

        Log.e("onClick", "Click");
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.approvalsearch_createtime_layout:// 起始时间
                DateChooseView.pickDate(this, approvalsearch_createtime);
                break;
            case R.id.approvalsearch_endtime_layout:// 结束时间
                DateChooseView.pickDate(this, approvalsearch_endtime);
                break;
            case R.id.approvalsearch_category_layout://业务类型
                intent.setClass(this, SelectForeignActivity.class);
                ArrayList<TwoInfo> requestParams = new ArrayList<>();
                // These are passed to the picker for its getBusinessTypList request, with langId
                // fixed to CHZ.
                requestParams.add(new TwoInfo("userId", app.getUserId_2()));
                requestParams.add(new TwoInfo("langId", "CHZ"));
                ArrayList<TwoInfo> responseParams = new ArrayList<>();
                // Each TwoInfo pairs a result key with a response field; for example, "no"
                // receives pgmId, which onActivityResult reads back.
                responseParams.add(new TwoInfo("no", "pgmId"));
                responseParams.add(new TwoInfo("name", "pgmName"));
                responseParams.add(new TwoInfo("other", "tblNam"));
                intent.putExtra("title", "选择业务类型");
                intent.putExtra("rows", "");
                intent.putParcelableArrayListExtra("response_params", responseParams);
                intent.putParcelableArrayListExtra("request_params", requestParams);
                intent.putExtra("request_action", "getBusinessTypList");
                startActivityForResult(intent, REQUEST_CATEGORY);
                break;
            case R.id.approvalsearch_creator_layout:// 申请人
                // Set before launch so that onActivityResult accepts the returned contact.
                activitytype = 1;
                intent.setClass(this, PersonSelectActivity.class);
                intent.putExtra("type", activitytype);
                intent.putExtra("title", "选择创建人");
                intent.putExtra("selectcompany", true);
                startActivityForResult(intent, REQUEST_CONTACT);
                break;
            case R.id.approvalsearch_search:// 查询
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();

                    // The free-text creator and content are URL-encoded as UTF-8. pgmId, tblName
                    // and the date texts go in as they are, and type is the constant "0" whatever
                    // the intent passed.
                    jsonObject.put("startUser", URLEncoder.encode(approvalsearch_creator.getText().toString(), "UTF-8"));
                    jsonObject.put("content", URLEncoder.encode(approvalsearch_content.getText().toString(), "UTF-8"));
                    jsonObject.put("pgmId", pgmId);
                    jsonObject.put("tblName", tblName);
                    jsonObject.put("startDtm", approvalsearch_createtime.getText().toString());
                    jsonObject.put("endDtm", approvalsearch_endtime.getText().toString());
                    jsonObject.put("type", "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String params = "";
                if (jsonObject != null)
                    params = jsonObject.toString();
                Log.e("000", params);
                intent.setClass(this, ApprovalListActivity.class);
                // The label is the TextView's current text, so it is whatever the view shows when
                // no type was chosen.
                intent.putExtra("pgmName", approvalsearch_category.getText().toString());
                intent.putExtra("pgmId", pgmId);
                intent.putExtra("tblName", tblName);
                intent.putExtra("todo", todo);
                intent.putExtra("searchParams", params);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
