/*
 * Hosts the attachment list for one record. It takes tblNam and pkValue from the intent that the
 * detail screen forwards, passes them as arguments to ApprovalDetailFJFragment, and wires the
 * title bar's back button to close the screen.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;

/**
 * @description  工作流审批详情附件
 */
public class ApprovalDetailFJActivity extends BaseActivity {

    private static final String Tag = "ApprovalDetail";
    private App app;
    private ApprovalDetailFJActivity context = this;
    private Button button;
    public String tblNam = "";
    public String pkValue = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fj_fragment);
        app = (App) getApplicationContext();
        getIntentData();
        initView();
    }

    // 获取跳转后的数据
    private void getIntentData() {
        Intent intent = getIntent();
        // An absent extra reads as null, and that null is passed on to the fragment.
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
    }

    private void initView() {
        button = (Button) findViewById(R.id.title_left_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApprovalDetailFJActivity.this.finish();
            }
        });


        FragmentManager fm = getSupportFragmentManager();
        // The back button is wired before this check, so it works either way; on recreation the
        // restored fragment is found under this tag, and no second copy is added.
        if (fm.findFragmentByTag("ApprovalDetailFJFragment") != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        //传递业务信息
        Bundle bundle = new Bundle();
        bundle.putString("tblNam", tblNam);
        bundle.putString("pkValue", pkValue);
        ApprovalDetailFJFragment surveyFragment = new ApprovalDetailFJFragment();
        surveyFragment.setArguments(bundle);
        ft.add(R.id.approval_fragment_container, surveyFragment, "ApprovalDetailFJFragment");
        ft.show(surveyFragment);
        ft.commit();
    }


}
