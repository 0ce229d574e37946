/*
 * Shows the approval history for one record. It reads the business keys and an action value from
 * the launching intent, titles the screen 流程历史, and mounts ApprovalDetailSPFragment with pgmId,
 * tblNam, pkValue and action as arguments.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;

/**
 * @description 工作流审批详情审批流程图
 */
public class ApprovalDetailSPActivity extends BaseActivity {

    private static final String Tag = "ApprovalDetail";
    private App app;
    private String approvalno = "";
    private String module = "";
    public String tblNam = "";
    public String pgmId = "";
    public String pkValue = "";
    public String title = "";
    public String righttext = "";
    public String currentnode = "";
    private String action;
    private String[] operName;
    private String[] operIdx;
    private String[] operTyp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_detail_activity);
        app = (App) getApplicationContext();
        getIntentData();
        initView();
    }

    // 获取跳转后的数据
    private void getIntentData() {
        Intent intent = getIntent();
        // Extras not present in the launching intent read as null, and action is passed to the
        // fragment without a check.
        title = intent.getStringExtra("title");
        righttext = intent.getStringExtra("righttext");
        module = intent.getStringExtra("module");
        pgmId = intent.getStringExtra("pgmId");
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
        currentnode = intent.getStringExtra("currentnode");
        action = intent.getStringExtra("action");
    }

    // 显示流程历史
    private void initView() {
        initTitleView("流程历史");

        FragmentManager fm = getSupportFragmentManager();
        // The tag names the XQ fragment, but it is also the tag used when adding the history
        // fragment below; the two strings must stay equal for this recreation check to find the
        // restored fragment.
        if (fm.findFragmentByTag("ApprovalDetailXQFragment") != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Only four values go to the fragment; module, title, righttext and currentnode are read
        // but not forwarded.
        Bundle bundle = new Bundle();
        bundle.putString("pgmId", pgmId);
        bundle.putString("tblNam", tblNam);
        bundle.putString("pkValue", pkValue);
        bundle.putString("action", action);
        ApprovalDetailSPFragment surveyFragment = new ApprovalDetailSPFragment();
        surveyFragment.setArguments(bundle);
        ft.add(R.id.approval_fragment_container, surveyFragment, "ApprovalDetailXQFragment");
        ft.show(surveyFragment);
        ft.commit();
    }


}
