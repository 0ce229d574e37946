package net.telvonix.mobileZhhx.activity.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;
import net.telvonix.mobileZhhx.workflow.OperationCmd;
import net.telvonix.mobileZhhx.workflow.WorkflowImpl;
import net.telvonix.mobileZhhx.workflow.WorkflowOprRes;
import net.telvonix.mobileZhhx.workflow.WorkflowParseCallback;
import net.telvonix.mobileZhhx.workflow.WorkflowReq;

import org.json.JSONObject;

/**
 * 工作流审批详情
 */
public class ApprovalDetailActivity_new extends BaseActivity {

    private App app;
    /**
     * Kept so anonymous listeners and callbacks can use this activity as a Context, or finish it,
     * without qualifying this.
     */
    private ApprovalDetailActivity_new context = this;
    private String approvalno = "";
    public String tblNam = "";
    public String pgmId = "";
    public String pkValue = "";
    public String title = "";
    public String righttext = "";
    public String currentnode = "";
    public String toDoListNo = "";
    public String pgmNam = "";
    private TextView approval_rightcontainer_operate;
    public boolean todo = true; // 设置是否能执行审批操作，true，能；false 不能

    private RelativeLayout relativeLayout;

    private FrameLayout approval_rightcontainer_fujian;//附件右侧的附件入口
    private TextView approval_rightcontainer_fujian_tip;
    private ImageView approval_rightcontainer_approval;//右侧的流程图入口
    private String module;
    /**
     * Filled by getCommandList; operName holds the names at the same indices, so a popup position
     * picks the matching entry here. Both stay null until a successful reply.
     */
    private List<OperationCmd> arys;
    private String[] operName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_fragment_activity);
        app = (App) getApplicationContext();
        // Must run before initView and the two requests, which all read the fields it fills.
        getIntentData();
        initHeaderView();
        initView();
        // The two requests are independent, so their replies may arrive in either order; each one
        // only changes its own header view.
        getCommandList(); // 获取操作命令列表
        getFiles();
    }

    // 获取跳转后的数据
    private void getIntentData() {
        Intent intent = getIntent();
        // title and pgmNam both come from the "pgmNam" extra, and any string extra that is missing
        // leaves its field null rather than the empty default.
        title = intent.getStringExtra("pgmNam");
        righttext = intent.getStringExtra("righttext");
        module = intent.getStringExtra("module");
        pgmId = intent.getStringExtra("pgmId");
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
        currentnode = intent.getStringExtra("currentnode");
        toDoListNo = intent.getStringExtra("toDoListNo");
        pgmNam = intent.getStringExtra("pgmNam");
        todo = intent.getBooleanExtra("todo", true);
    }

    private void initHeaderView() {
        relativeLayout = (RelativeLayout) findViewById(R.id.layout_title); // 底部弹出菜单是以标题栏为基准进行弹出的
        findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        approval_rightcontainer_fujian = (FrameLayout) findViewById(R.id.approval_rightcontainer_fujian);
        approval_rightcontainer_fujian_tip = (TextView) findViewById(R.id.approval_rightcontainer_fujian_tip);
        approval_rightcontainer_fujian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses this activity's own intent with only the target class changed, so every
                // extra it was launched with, including tblNam and pkValue, reaches the attachment
                // screen.
                Intent intent = getIntent();
                intent.setClass(ApprovalDetailActivity_new.this, ApprovalDetailFJActivity.class);
                ApprovalDetailActivity_new.this.startActivity(intent);
            }
        });
        // Stays hidden until parseResponse reports at least one attachment.
        approval_rightcontainer_fujian.setVisibility(View.GONE);

        approval_rightcontainer_approval = (ImageView) findViewById(R.id.approval_rightcontainer_approval);
        approval_rightcontainer_approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the same extras to the process-history screen in the same way.
                Intent intent = getIntent();
                intent.setClass(ApprovalDetailActivity_new.this, ApprovalDetailSPActivity.class);
                ApprovalDetailActivity_new.this.startActivity(intent);
            }
        });
        approval_rightcontainer_operate = (TextView) findViewById(R.id.approval_rightcontainer_operate);
        approval_rightcontainer_operate.setVisibility(View.GONE);
    }


    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager restores the earlier fragment under
        // this tag; returning here avoids adding a second copy over it.
        if (fm.findFragmentByTag("ApprovalDetailXQFragment") != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        // 传递业务信息
        bundle.putString("pgmId", pgmId);
        bundle.putString("tblNam", tblNam);
        bundle.putString("pkValue", pkValue);
        bundle.putString("pgmNam", pgmNam);
        bundle.putBoolean("todo", todo);
        bundle.putString("todoNo", toDoListNo);
        bundle.putBoolean("todo", todo);
        bundle.putString("module", module);
        ApprovalDetailXQFragment surveyFragment = new ApprovalDetailXQFragment();
        surveyFragment.setArguments(bundle);
        ft.add(R.id.approval_fragment_container, surveyFragment, "ApprovalDetailXQFragment");
        ft.show(surveyFragment);
        ft.commit();
    }


    private void getCommandList() {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = toDoListNo;
        // onComplete receives either an exception or parsed data; only a null exception together
        // with non-null data counts as success.
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes data) {
                if (e == null && data != null) {
                    arys = data.arys;
                    int size = arys.size();
                    // Names are built in the same order as arys. For example, three operations
                    // give a three-item menu whose item 2 maps to arys.get(2).
                    operName = new String[size];
                    for (int i = 0; i < size; i++) {
                        operName[i] = arys.get(i).operName;
                    }
                    if (todo && size > 0)
                        visiableRightButton();
                } else {
                    // A failed request only shows a toast, and the operate button stays hidden.
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    private void visiableRightButton() {
        showRightButton();
    }

    private void showRightButton() {
        approval_rightcontainer_operate.setVisibility(View.VISIBLE);
        approval_rightcontainer_operate.setText("操作");
        // Each time the button is shown, this listener opens the menu built from the current
        // operName.
        approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOperPop();
            }
        });
    }


    private void showOperPop() {
        // The popup is anchored to the title bar in relativeLayout and reports the tapped index,
        // which indexes both operName and arys.
        new BottomPopupWindow().showPopupWindow(context, relativeLayout, operName, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Dispatch is by operTyp. The two stop codes call stopWorkFlow with different
                // service names, the read code posts a read mark, and any other code opens
                // ApprovalActivity.
                if (arys.get(position).operTyp.equals("12")) {//强制结束
                    stopWorkFlow(context, "强制结束", "stopWorkFlow", pgmId, tblNam, pkValue);
                } else if (arys.get(position).operTyp.equals("95"))//结束流程
                {
                    stopWorkFlow(context, "结束流程", "commitorStopWorkFlow", pgmId, tblNam, pkValue);
                } else if ("15".equals(arys.get(position).operTyp))//流程已阅
                    workFlowRead(position);
                else {//其他的类型
                    // The whole OperationCmd is sent as a Serializable extra, together with the
                    // record keys and the current node.
                    Intent intent = new Intent(context, ApprovalActivity.class);
                    intent.putExtra("pgmId", pgmId);
                    intent.putExtra("tblNam", tblNam);
                    intent.putExtra("pkValue", pkValue);
                    intent.putExtra("OperationCmd", (Serializable) arys.get(position));
                    intent.putExtra("approveNode", currentnode);
                    // A module value of NotificationOpenHelper is replaced by an empty string; any
                    // other value is forwarded unchanged.
                    intent.putExtra("module", module.equals("NotificationOpenHelper") ? "" : module);
                    intent.putExtra("toDoListNo", toDoListNo);
                    // Request code 0 is the one matched in onActivityResult.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When ApprovalActivity finishes with RESULT_OK, this detail screen closes too; any other
        // result leaves it open.
        if (requestCode == 0 && resultCode == RESULT_OK)
            finish();
    }

    /**
     * Posts an "已阅" action for the operation at position, using its operIdx and operTyp, and shows
     * a progress dialog until the callback runs.
     */
    private void workFlowRead(int position) {
        showProgressDialog("正在提交...");
        WorkflowImpl engine = new WorkflowImpl();
        engine.workFlowRead(App.ctx.getUserId_2(), pgmId, tblNam, pkValue, toDoListNo,
                arys.get(position).operIdx, arys.get(position).operTyp,
                "已阅", new WorkflowParseCallback<String>() {
                    @Override
                    public void onComplete(Exception e, String result) {
                        // The dialog closes first in every case. A reply containing "true"
                        // anywhere counts as success and finishes the screen, any other reply
                        // shows a failure toast and keeps the screen open, and an exception shows
                        // its own message.
                        closeProgressDialog();
                        if (e == null) {
                            if (result.contains("true")) {
                                Toast.makeText(context, "流程提交成功", Toast.LENGTH_SHORT).show();
                                context.finish();
                            } else {
                                Toast.makeText(context, "流程提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*
    强制结束流程  结束流程
    * */
    private void stopWorkFlow(final Activity context, final String title, final String service, String pgmId, String tblNam, String pkValue) {
        // title serves as both the progress text and the toast prefix, and service chooses the
        // endpoint passed to app.getUrl; showOperPop supplies the pair for a forced stop or for
        // ending the flow.
        showProgressDialog("正在" + title + "...");
        final App app = (App) context.getApplicationContext();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("todoNo", toDoListNo);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("result", service + " ---  " + responseInfo.result);
                // Success means the response body contains "true" anywhere; the passed context is
                // then finished, so the user goes back to the previous screen.
                if (responseInfo.result.contains("true")) {
                    Toast.makeText(context, title + "成功", Toast.LENGTH_SHORT).show();
                    context.finish();
                } else {
                    Toast.makeText(context, title + "失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                // On a transport failure the dialog closes and the screen stays open.
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches the attachment list only to show its count on the header entry; the attachment
     * screen loads the list again itself.
     */
    private void getFiles() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tblName", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getAttachList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", "getAttachList ---  " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            // A failed request is ignored, so the attachment entry stays hidden.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Expects a JSON object with result and total. For example, {"result":"success","total":"3"}
     * shows the entry with the text 3, and a total of 0 hides it.
     */
    public void parseResponse(String response) {
        try {
            JSONObject rootObj = new JSONObject(response);
            String result = rootObj.optString("result");
            // A missing total comes back from optString as an empty string, which Integer.valueOf
            // rejects; the exception is caught below, and the entry keeps its current visibility.
            int total = Integer.valueOf(rootObj.optString("total"));
            if ("success".equals(result) && total > 0) {
                approval_rightcontainer_fujian.setVisibility(View.VISIBLE);
                approval_rightcontainer_fujian_tip.setText(total + "");
            } else {
                approval_rightcontainer_fujian.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
