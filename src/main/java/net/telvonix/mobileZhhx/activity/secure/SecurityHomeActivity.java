/*
 * Hosts the three tabs of the safety-hazard module in a ViewPager kept in step with a RadioGroup.
 * Swiping checks the matching radio button. Checking a button sets the page and shows the header
 * add button only on page 0. A relaunch through onNewIntent jumps to the "tabIndex" page and
 * refreshes the to-do fragment for index 1. The static isNeedUpdate records whether the entry
 * screen returned RESULT_OK.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;

/**
 * 安全隐患填报、查询首页
 */
public class SecurityHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    private ViewPager mViewPager;
    private RadioGroup tabGroup;
    /**
     * Captured in onAttachFragment and null until that fragment attaches, which is why
     * processExtraData checks it before refreshing.
     */
    private SecurityTodoFragment todoFragment; // 代办列表刷新用

    private HeaderLayout mHeaderLayout;

    /**
     * Static, so it outlives this instance. It is set from the result of SecurityInfoActivity and
     * cleared in onDestroy.
     */
    public static boolean isNeedUpdate; // 是否跟新代办

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_home);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new extras, not the
        // launch ones.
        setIntent(intent);
        processExtraData(intent);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof SecurityTodoFragment) {
            todoFragment = (SecurityTodoFragment) fragment;
        }
    }

    private void processExtraData(Intent intent) {
        // 切换到指定页，若为待办页则刷新数据
        if (intent != null) {
            // Defaults to page 0 when the extra is absent.
            int tabIndex = intent.getIntExtra("tabIndex", 0);
            System.out.println("receive tab is " + tabIndex);
            mViewPager.setCurrentItem(tabIndex);
            System.out.println("is todo fragment null ? " + (todoFragment == null));
            // Only the to-do page (index 1) is refreshed, and only once its fragment has attached.
            if (tabIndex == 1 && todoFragment != null) {
                todoFragment.getDataFromServer();
            }
        }
    }

    private void initView() {

        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(R.string.aqyh_module);
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecurityHomeActivity.this, SecurityInfoActivity.class);
                intent.putExtra("secure_entry", "local_add");      // 本地录入
                // Started for a result; onActivityResult turns any result into the isNeedUpdate
                // flag, whatever the request code.
                startActivityForResult(intent, 0);
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one loaded, so switching between
        // these tabs does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(3);    // 缓存三页
        mViewPager.setAdapter(new CustomFragmentAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(onPageChangeListener);

        tabGroup = (RadioGroup) findViewById(R.id.security_tab);
        tabGroup.setOnCheckedChangeListener(this);
        // Called after the listener is set, so this first check runs onCheckedChanged, selecting
        // page 0 and showing the add button.
        tabGroup.check(R.id.security_onedit);
    }

    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Positions outside 0 to 2 leave the tabs as they are.
            switch (position) {
                case 0:
                    tabGroup.check(R.id.security_onedit);
                    break;
                case 1:
                    tabGroup.check(R.id.security_todo);
                    break;
                case 2:
                    tabGroup.check(R.id.security_done);
                    break;
            }
        }
    };

    /**
     * Page and tab updates call each other. The loop stops because RadioGroup.check does nothing
     * when the id is already checked, and an unchanged page does not fire onPageSelected again.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.security_onedit:
                mViewPager.setCurrentItem(0);
                mHeaderLayout.getRightImageButton().setVisibility(View.VISIBLE);
                break;
            case R.id.security_todo:
                mViewPager.setCurrentItem(1);
                mHeaderLayout.getRightImageButton().setVisibility(View.INVISIBLE);
                break;
            case R.id.security_done:
                mViewPager.setCurrentItem(2);
                mHeaderLayout.getRightImageButton().setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isNeedUpdate = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("on activity result");
        // Any result other than RESULT_OK, including a cancel, sets the flag to false.
        SecurityHomeActivity.isNeedUpdate = resultCode == RESULT_OK;
    }
}
