/*
 * Hosts three WorkPointFragment tabs using flags "00", "01" and "02". The header's add button and
 * the scan button both start other activities for a result. onActivityResult reloads the first tab
 * after a REQUEST_NEW result, or opens the scanned work point's details after a REQUEST_SCAN
 * result. To do this, the first tab's fragment is kept in workPointFragment.
 */
package net.telvonix.mobileZhhx.activity.workpoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

public class WorkPointActivity extends BaseActivity {
    private Button scan_button;
    /**
     * Intent extra that picks the tab shown at start; goMyActivity doesn't set it, so that route
     * opens tab 0.
     */
    private static final String KEY_INDEX = "key_index";
    /**
     * These values match the request codes declared in WorkPointFragment.
     */
    private static final int REQUEST_NEW = 0x364;
    private static final int REQUEST_SCAN = 0x1b2;
    /**
     * The tab-0 fragment that onActivityResult reloads; assigned in initView.
     */
    private WorkPointFragment workPointFragment;

    public static void goMyActivity(Activity activity) {
        Intent i = new Intent(activity, WorkPointActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_point);
        initView();
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("作业点信息");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty number and status start a new work point rather than an existing one.
                WorkPointNewActivity.goMyActivity(WorkPointActivity.this, REQUEST_NEW, "", "");
            }
        });
        scan_button=(Button) findViewById(R.id.activity_work_point_scanBtn);
        scan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WorkPointActivity.this, CaptureActivity.class);
                intent.putExtra("from_activity", "");
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_work_point_tabLayout);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.activity_work_poin_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        // After recreation the pager shows the fragment the manager restored, so reuse that one.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        // The looked-up tag follows FragmentPagerAdapter's naming for item id 0, which holds only
        // while MyAdapter keeps the default getItemId, which returns the position.
        fragmentList.add(workPointFragment = restored instanceof WorkPointFragment ? (WorkPointFragment) restored : WorkPointFragment.newInstance("00"));// 我的
        fragmentList.add(WorkPointFragment.newInstance("01"));// 当日
        fragmentList.add(WorkPointFragment.newInstance("02"));//未关闭
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        tabLayout.setupWithViewPager(viewPager);
        // Keeps all three tab fragments alive (limit 3), so workPointFragment stays attached while
        // other tabs are viewed.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        int currentItem = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NEW:
                    // Setting page to 1 makes the fragment's parseResult clear its rows before
                    // adding, so the list is reloaded from the start.
                    workPointFragment.page=1;
                    workPointFragment.loadData();
                    break;
                case REQUEST_SCAN:// qr code
                    String scanUUID = data.getStringExtra("result");
                    if (!TextUtils.isEmpty(scanUUID)) {
                        // Started with REQUEST_NEW, so an OK result from the detail screen also
                        // reloads the first tab.
                        WorkPointDetailActivity.goMyActivityByUUID(WorkPointActivity.this, REQUEST_NEW, scanUUID);
                    }
                    break;
            }
        }
    }

    private class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return null == fragmentList ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "我的作业点";
                case 1:
                    return "当日作业点";
                case 2:
                    return "未关闭作业点";
                default:
                    break;
            }
            // Positions beyond 2 fall back to the base title, which is null.
            return super.getPageTitle(position);
        }
    }
}
