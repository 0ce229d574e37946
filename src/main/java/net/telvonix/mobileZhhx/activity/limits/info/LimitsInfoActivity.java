/*
 * Shows a material picking slip either as a new, editable form or as an existing slip loaded from
 * the server, in one list screen whose header holds the slip fields and a tab bar. The intent
 * extras decide the mode: no list bean means a new slip filled from the session, a list bean means
 * the detail is fetched by its number. The two tabs swap the adapter between the need list and the
 * rest list of the shared detail object, and material and work-package pickers add to or reset
 * those lists through activity results. A new slip is checked locally and posted, while an
 * existing slip gets workflow commands, where state "88" adds two local outbound commands that
 * post the real quantities of one list.
 */
package net.telvonix.mobileZhhx.activity.limits.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.approval.WorkFlowUtil;
import net.telvonix.mobileZhhx.activity.limits.list.LimitsListActivity;
import net.telvonix.mobileZhhx.activity.limits.list.LimitsListBean;
import net.telvonix.mobileZhhx.activity.limits.material.LimitsMaterialActivity;
import net.telvonix.mobileZhhx.activity.limits.material.MaterialInfo;
import net.telvonix.mobileZhhx.activity.limits.workpackage.WorkProjectListActivity;
import net.telvonix.mobileZhhx.util.DateFormatUtil;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SimpleOnTabSelectedListener;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.DateChooseView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.workflow.OperationCmd;
import net.telvonix.mobileZhhx.workflow.WorkflowOprRes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限额领料单页面
 */
public class LimitsInfoActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private TextView pickingid;
    /**
     * Added as a ListView header, so the slip fields and the tab bar scroll together with the
     * material rows.
     */
    private View headerView;
    private TextView projectcstname;
    private TextView pickingusername;
    private TextView outdate;
    private TextView billdate;
    private TextView workpackageid;
    private TextView button_need;
    private TextView button_rest;
    private TabLayout tabLayout;

    /**
     * Shows whichever list reference was last passed to it, so adding to arrNeed or arrRest and
     * then calling notifyDataSetChanged is enough to refresh it.
     */
    private LimitItemAdapter adapter;

    /**
     * Null means a new slip. Otherwise the screen was opened from the list, and its stateno
     * decides between an editable form and the read-only workflow view.
     */
    private LimitsListBean listBean;
    private TitleView titleView;
    /**
     * Passed to WorkFlowUtil as the view it attaches its command UI to.
     */
    private View parentView;

    /**
     * Request codes that onActivityResult uses to tell the work-package picker result from the
     * material picker result.
     */
    private final int REQUEST_WORK_PACKAGE = 1;
    private final int REQUEST_MATERIAL = 2;

    /**
     * Created up front so a new slip has empty lists to add to. getDetail replaces the whole
     * object with the server's copy.
     */
    private LimitDetailInfo detailInfo = new LimitDetailInfo();

    /**
     * Opens a new slip with a work package already chosen. The "workpackageid" extra carries the
     * package's display name, and the number travels separately.
     */
    public static void goMyActivity(Context context, String workpackageno, String workpackageidname) {
        Intent intent = new Intent(context, LimitsInfoActivity.class);
        intent.putExtra("workpackageno", workpackageno);
        intent.putExtra("workpackageid", workpackageidname);
        context.startActivity(intent);
    }


    /**
     * Opens an existing slip. Its pickingno is used to fetch the detail, and its stateno controls
     * editability.
     */
    public static void goMyActivity(Context context, LimitsListBean bean) {
        Intent intent = new Intent(context, LimitsInfoActivity.class);
        intent.putExtra("listBean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linits_add);
        /**初始化数据*/
        initIntent();
        /**初始化view*/
        initView();
        /**初始化代码*/
        initData();
    }

    /**
     * Must run before initView, because initView reads listBean to give the adapter its state
     * code.
     */
    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            detailInfo.workpackageno = bundle.getString("workpackageno");
            detailInfo.workpackageid = bundle.getString("workpackageid");
            listBean = (LimitsListBean) bundle.getSerializable("listBean");
        }
    }

    private void initView() {
        parentView = findViewById(R.id.parentView);
        titleView = (TitleView) findViewById(R.id.titleview_limits);
        titleView.setTitle("限额领料单");
        titleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Inflated without a parent because it is handed to listView.addHeaderView below.
        headerView = getLayoutInflater().inflate(R.layout.layout_limit_head, null);
        pickingid = (TextView) headerView.findViewById(R.id.pickingid);
        projectcstname = (TextView) headerView.findViewById(R.id.projectcstname);
        pickingusername = (TextView) headerView.findViewById(R.id.pickingusername);
        outdate = (TextView) headerView.findViewById(R.id.outdate);
        billdate = (TextView) headerView.findViewById(R.id.billdate);
        workpackageid = (TextView) headerView.findViewById(R.id.workpackageid);
        tabLayout = (TabLayout) headerView.findViewById(R.id.tabLayout);
        // The first tab starts selected, which matches setDetail loading arrNeed into the adapter
        // first.
        tabLayout.addTab(tabLayout.newTab().setText("需求领用"), true);
        tabLayout.addTab(tabLayout.newTab().setText("余料领用"));
        tabLayout.addOnTabSelectedListener(new SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs only swaps the adapter's list reference: position 0 shows the
                // need rows and any other position shows the rest rows.
                if (tab.getPosition() == 0) {
                    adapter.setObjects(detailInfo.arrNeed);
                } else {
                    adapter.setObjects(detailInfo.arrRest);
                }
            }
        });
        outdate.setOnClickListener(this);
        billdate.setOnClickListener(this);
        workpackageid.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        listView.addHeaderView(headerView);
        // A new slip passes "00", the same code that setDetail treats as new.
        adapter = new LimitItemAdapter(mActivity, listBean == null ? "00" : listBean.stateno);
        listView.setAdapter(adapter);

        button_need = (TextView) findViewById(R.id.button_need);
        button_rest = (TextView) findViewById(R.id.button_rest);

        button_need.setOnClickListener(this);
        button_rest.setOnClickListener(this);
    }

    private void initData() {
        // New slip: the project and picking user come from the session, and both dates start as
        // the current date-time string.
        if (listBean == null) {
            // 新增
            detailInfo.projectcstname = App.ctx.getProjectcstname();
            detailInfo.projectcstno = App.ctx.getProjectcstno();
            detailInfo.pickinguserid = App.ctx.getUserId_2();
            detailInfo.pickingusername = App.ctx.getUserNam();
            detailInfo.outdate = detailInfo.billdate = DateFormatUtil.getNowDateHString();
            // When the work package came in through the intent, the picker is locked and its arrow
            // icon removed, so the lists stay tied to that package.
            if(!TextUtils.isEmpty(detailInfo.workpackageno)){
                workpackageid.setEnabled(false);
                workpackageid.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The slip id row is hidden because a new slip has no id yet.
            headerView.findViewById(R.id.ll_pickingid).setVisibility(View.GONE);
            setDetail();
        } else {
            // 从列表进入
            getDetail();
        }
    }

    /**
     * Fetches the full slip by listBean.pickingno. On a "success" result it replaces detailInfo
     * and redraws through setDetail, and any other outcome only shows a failure toast.
     */
    private void getDetail() {
        showProgressDialog("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("orgNo", App.ctx.getOrgNo());
        params.addBodyParameter("pickingno", listBean.pickingno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getLimitPickingDetail"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        try {
                            // This local copy shadows the field and is stored only after the
                            // result check, so a failed or unparseable response leaves the current
                            // data in place.
                            LimitDetailInfo detailInfo = JSON.parseObject(responseInfo.result, LimitDetailInfo.class);
                            if (detailInfo != null && "success".equals(detailInfo.result)) {
                                LimitsInfoActivity.this.detailInfo = detailInfo;
                                setDetail();
                            } else {
                                Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Copies the header fields into the views, shows the need rows, and then attaches either the
     * workflow commands or a submit button.
     */
    private void setDetail() {
        pickingid.setText(detailInfo.pickingid);
        projectcstname.setText(detailInfo.projectcstname);
        pickingusername.setText(detailInfo.pickingusername);
        outdate.setText(detailInfo.outdate);
        billdate.setText(detailInfo.billdate);
        workpackageid.setText(detailInfo.workpackageid);

        // Marks every loaded need row, the same flag onActivityResult sets on need rows added by
        // hand.
        for (MaterialInfo info : detailInfo.arrNeed) {
            info.isNeed = true;
        }
        adapter.setObjects(detailInfo.arrNeed);
        // Any listed slip whose stateno is not "00" becomes read-only with workflow commands. A
        // new slip, or a listed one in state "00", gets the submit button.
        if (listBean != null && !"00".equals(listBean.stateno)) {//不是新增
            changeToDetailView();
            WorkFlowUtil workFlowUtil = new WorkFlowUtil(mActivity, parentView, detailInfo.pgmId,
                    detailInfo.tblNam, detailInfo.pkvalue, detailInfo.toDoListNo,
                    LimitsListActivity.class.getName(), "", titleView) {
                @Override
                public boolean onCmdsGet(WorkflowOprRes res) {
                    // In state "88" two local commands go at the front of the list. Their negative
                    // operTyp and operIdx keep them apart from the server's commands, so
                    // onCmdClick can catch them.
                    if ("88".equals(listBean.stateno)) {
                        OperationCmd info = new OperationCmd();
                        info.operName = "需求领用出库";
                        info.operTyp = "-1";
                        info.operIdx = "-1";
                        res.arys.add(0, info);
                        OperationCmd info1 = new OperationCmd();
                        info1.operName = "余料领用出库";
                        info1.operTyp = "-2";
                        info1.operIdx = "-2";
                        res.arys.add(1, info1);
                    }
                    return super.onCmdsGet(res);
                }

                @Override
                public boolean onCmdClick(OperationCmd curOpCmd, int index) {
                    // The local commands start editLimitPicking and report true without calling
                    // super. All other commands, and every command outside state "88", go to the
                    // default handling.
                    boolean isDone = true;
                    if("88".equals(listBean.stateno)){
                        if("-1".equals(curOpCmd.operTyp)){
                            // "01" submits the need list and "02" the rest list. The command name
                            // is reused in the result toast.
                            editLimitPicking("01",curOpCmd.operName);
                        }else if("-2".equals(curOpCmd.operTyp)){
                            editLimitPicking("02",curOpCmd.operName);
                        }else{
                            isDone = super.onCmdClick(curOpCmd, index);
                        }
                    }else{
                        isDone = super.onCmdClick(curOpCmd, index);
                    }
                    return isDone;
                }
            };
            workFlowUtil.ShowCommandAndJump();
        } else {
            // 是新增
            titleView.setRefreshButtonText("提交");
            // Submitting runs newLimitPicking, which validates before anything is sent.
            titleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                @Override
                public void onClick(View v) {
                    newLimitPicking();
                }
            });
        }
    }

    /**
     * Locks the work package and both date pickers and hides the add buttons, so a saved slip
     * cannot be edited here.
     */
    private void changeToDetailView(){
        workpackageid.setEnabled(false);
        workpackageid.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        outdate.setEnabled(false);
        outdate.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        billdate.setEnabled(false);
        billdate.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        findViewById(R.id.add_ll).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_need:
                // Adding materials needs a work package number first. materialType is saved before
                // launching, so the result can be put in the right list.
                if (TextUtils.isEmpty(detailInfo.workpackageno)) {
                    Utils.toast("请先选择工作包");
                } else {
                    materialType = "01";
                    LimitsMaterialActivity.jumpLimitsMaterialActivity(mActivity, REQUEST_MATERIAL, materialType, detailInfo.workpackageno);
                }
                break;
            case R.id.button_rest:
                if (TextUtils.isEmpty(detailInfo.workpackageno)) {
                    Utils.toast("请先选择工作包");
                } else {
                    materialType = "02";
                    LimitsMaterialActivity.jumpLimitsMaterialActivity(mActivity, REQUEST_MATERIAL, materialType, detailInfo.workpackageno);
                }
                break;
            case R.id.outdate:
                // DateChooseView writes the picked date into the TextView, and this listener then
                // copies that text into detailInfo so submission sends it.
                DateChooseView.pickDate(mActivity, outdate, new DateChooseView.OnDatePickListener() {
                    @Override
                    public void onDatePick(String year, String month, String day) {
                        detailInfo.outdate = outdate.getText().toString();
                    }
                });
                break;
            case R.id.billdate:
                DateChooseView.pickDate(mActivity, billdate, new DateChooseView.OnDatePickListener() {
                    @Override
                    public void onDatePick(String year, String month, String day) {
                        detailInfo.billdate = billdate.getText().toString();
                    }
                });
                break;
            case R.id.workpackageid:
                // The chosen package comes back in onActivityResult under REQUEST_WORK_PACKAGE.
                Intent intent = new Intent(mActivity, WorkProjectListActivity.class);
                mActivity.startActivityForResult(intent, REQUEST_WORK_PACKAGE);
                break;
        }
    }

    /**
     * Set just before the material picker opens and read when its result arrives: "01" means the
     * need list and "02" the rest list.
     */
    private String materialType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled picker or one with no data changes nothing.
        if (resultCode != -1) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_WORK_PACKAGE:
                final String no = data.getStringExtra("workpackageno");
                final String name = data.getStringExtra("workpackageid");
                // Used both directly and as the dialog's confirm action. It clears both lists,
                // because their items were chosen for the previous package.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        detailInfo.workpackageid = name;
                        detailInfo.workpackageno = no;
                        workpackageid.setText(detailInfo.workpackageid);
                        detailInfo.arrNeed.clear();
                        detailInfo.arrRest.clear();
                        adapter.notifyDataSetChanged();
                    }
                };
                // Picking the same package number again does nothing. If both lists are empty, the
                // change is applied at once with no dialog, and the null dialog and 0 are unused.
                if (!no.equals(detailInfo.workpackageno)) {
                    if(detailInfo.arrNeed.size()<=0&&detailInfo.arrRest.size()<=0){
                        onClickListener.onClick(null,0);
                        break;
                    }
                    String msg = "改变工作包编号物资明细数据将全部清空";
                    new AlertDialog.Builder(mActivity)
                            .setMessage(msg)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", onClickListener)
                            .create().show();
                }
                break;
            case REQUEST_MATERIAL:
                // The item goes into the list chosen by materialType, and that tab is selected.
                // Selecting an already-selected tab does not fire onTabSelected, so
                // notifyDataSetChanged still refreshes the list when the tab is unchanged.
                MaterialInfo info = (MaterialInfo) data.getSerializableExtra("item");
                if ("01".equals(materialType)) {
                    info.isNeed = true;
                    detailInfo.arrNeed.add(info);
                    tabLayout.getTabAt(0).select();
                } else if ("02".equals(materialType)) {
                    info.isNeed = false;
                    detailInfo.arrRest.add(info);
                    tabLayout.getTabAt(1).select();
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Requires a work package, then checks each row of both lists so that 0 < applynum <= number.
     * Strings that fail to parse count as 0. For example, number "5" with applynum "6" is rejected
     * as too large, and an applynum of "" becomes 0 and is rejected as empty. The message names
     * the list and a row index starting at 1.
     */
    private boolean newLimitCheck() {
        if (!TextUtils.isEmpty(detailInfo.workpackageno)) {
            // A raw List array lets one loop walk both lists, with types[j] giving the matching
            // label.
            List[] arrs = {detailInfo.arrNeed, detailInfo.arrRest};
            String[] types = {"需求", "余料"};
            for (int j = 0; j < arrs.length; j++) {
                List<MaterialInfo> arr = arrs[j];
                for (int i = 0; i < arr.size(); i++) {
                    float num = 0;
                    try {
                        num = Float.valueOf(arr.get(i).number);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    float applynum = 0;
                    try {
                        applynum = Float.valueOf(arr.get(i).applynum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (applynum <= 0) {
                        Utils.toast(types[j] + "领用明细（" + (i + 1) + "）申请数量不能为空");
                        return false;
                    } else if (applynum > num) {
                        Utils.toast(types[j] + "领用明细（" + (i + 1) + "）申请数量不能大于现有数量");
                        return false;
                    }
                }
            }
        } else {
            Utils.toast("工作包不能为空");
            return false;
        }
        return true;
    }

    /**
     * Posts the whole slip once newLimitCheck passes. pickingno is an empty string for a new slip.
     */
    private void newLimitPicking() {
        if (newLimitCheck()) {
            showProgressDialog("正在提交数据...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("usrId", App.ctx.getUserId_2());
            params.addBodyParameter("orgNo", App.ctx.getOrgNo());
            params.addBodyParameter("pickingno", listBean == null ? "" : listBean.pickingno);
            params.addBodyParameter("projectcstname", detailInfo.projectcstname);
            params.addBodyParameter("projectcstno", detailInfo.projectcstno);
            params.addBodyParameter("pickinguserid", detailInfo.pickinguserid);
            params.addBodyParameter("outdate", detailInfo.outdate);
            params.addBodyParameter("billdate", detailInfo.billdate);
            params.addBodyParameter("workpackageno", detailInfo.workpackageno);
            // Both lists are sent as JSON text in form fields.
            params.addBodyParameter("arrNeed", JSON.toJSONString(detailInfo.arrNeed));
            params.addBodyParameter("arrRest", JSON.toJSONString(detailInfo.arrRest));
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("newLimitPicking"), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            closeProgressDialog();
                            AddResp resp = null;
                            try {
                                resp = JSON.parseObject(responseInfo.result, AddResp.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A parse failure leaves resp null and is handled like a non-success
                            // result. On success the workflow starts from the returned pgmId,
                            // tblNam and pkvalue.
                            if (resp != null && "success".equals(resp.result)) {
                                WorkFlowUtil workFlowUtil = new WorkFlowUtil(mActivity, parentView, resp.pgmId,
                                        resp.tblNam, resp.pkvalue, LimitsListActivity.class.getName(), "");
                                workFlowUtil.ShowCommandAndJump();
                            } else {
                                Utils.toast("保存失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                            closeProgressDialog();
                        }
                    });
        }
    }

    /**
     * Builds the real-quantity list for type "01" (need rows) or any other type (rest rows) and
     * posts it. Only need rows are validated, so that 0 < realnum <= applynum. For example,
     * applynum "10" with realnum "12" is rejected, and an empty realnum parses to 0 and is
     * rejected. The first bad row stops the method before any request is sent.
     */
    private void editLimitPicking(String type,final String operate){
        MaterialInfo info ;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        List<MaterialInfo> arr ;
        if("01".equals(type)){
            arr = detailInfo.arrNeed;
        }else{
            arr = detailInfo.arrRest;
        }
        for (int i=0;i<arr.size();i++) {
            info = arr.get(i);
            if("01".equals(type)){//如果是需求领料
                float applynum = 0;
                try {
                    applynum = Float.valueOf(arr.get(i).applynum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                float realnum = 0;
                try {
                    realnum = Float.valueOf(arr.get(i).realnum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(realnum<=0){
                    Utils.toast("领用明细（" + (i + 1) + "）实发数量不能为空");
                    return;
                }else if(realnum > applynum){
                    Utils.toast("领用明细（" + (i + 1) + "）实发数量不能大于申请数量");
                    return;
                }
            }
            jsonObject = new JSONObject();
            try {
                // Each row sends its materialno as pickingitemno and realnum as the stored string,
                // not the parsed value.
                jsonObject.put("pickingitemno",info.materialno);
                jsonObject.put("realnum",info.realnum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        showProgressDialog("正在提交数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("orgNo", App.ctx.getOrgNo());
        // listBean is non-null here, because this method is only reached from the workflow
        // commands set up for a listed slip.
        params.addBodyParameter("holecheckno", listBean.pickingno);
        params.addBodyParameter("type", type);
        params.addBodyParameter("arrNeed", jsonArray.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("editLimitPicking"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        // Success is a substring match on the raw body. Otherwise the server's
                        // "msg" field is shown, or a generic failure toast if the body is not
                        // JSON.
                        if(responseInfo.result.contains("success")){
                            Utils.toast(operate+"成功");
                        }else{
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                Utils.toast(jsonObject.optString("msg"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.toast(operate+"失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                        closeProgressDialog();
                    }
                });
    }

}
