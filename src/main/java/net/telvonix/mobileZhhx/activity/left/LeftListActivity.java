/*
 * Hosts the pending ("0") and handled ("1") item lists as two tabbed pages of a ViewPager, opening
 * on the tab index passed to goMyActivity. findOrCreate reuses the fragments the FragmentManager
 * restored after recreation, so leftFragment0 and leftFragment1 refer to the attached pages. When
 * a detail screen opened with REQUEST_CODE_LEFT returns RESULT_OK, both lists reset to page 1 and
 * reload.
 */
package net.telvonix.mobileZhhx.activity.left;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.view.TitleView;

/**
 * 遗留项跟踪列表
 */
public class LeftListActivity extends BaseActivity {

    private final static String KEY_INDEX = "key_index";
    /**
     * LeftFragment passes this code when it opens an item's detail screen; onActivityResult
     * matches on it.
     */
    public static final int REQUEST_CODE_LEFT = 123;

    private LeftFragment leftFragment0;//待处理类型fragment
    private LeftFragment leftFragment1;//已处理类型fragment

    public static void goMyActivity(Context context, int index) {
        Intent intent = new Intent(context, LeftListActivity.class);
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_list);
        initView();
    }

    private void initView() {
        // mTitleView is inherited from BaseActivity.
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("遗留项跟踪列表");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_left_list_tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_left_list_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        // The position and the type string must stay paired: page 0 shows type "0", page 1 shows
        // type "1".
        fragmentList.add(leftFragment0 = findOrCreate(0, "0"));
        fragmentList.add(leftFragment1 = findOrCreate(1, "1"));
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count keeps both fragments and their views alive off screen,
        // so onActivityResult can reload either one.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Without the extra the pending tab (0) opens; 1 opens the handled tab.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager.setCurrentItem(index);
    }

    /**
     * Returns the fragment the FragmentManager restored for this page, or a new one.
     */
    private LeftFragment findOrCreate(int position, String type) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the instance restored after the activity is recreated.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.activity_left_list_viewPager + ":" + position);
        return fragment instanceof LeftFragment ? (LeftFragment) fragment : LeftFragment.newInstance(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave both lists untouched.
        if (REQUEST_CODE_LEFT == requestCode && Activity.RESULT_OK == resultCode) {
            // 刷新数据
            leftFragment0.page = 1;
            leftFragment0.loadData();
            leftFragment1.page = 1;
            leftFragment1.loadData();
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
                    return "待处理";
                case 1:
                    return "已处理";
            }
            // Any other position falls back to the default page title.
            return super.getPageTitle(position);
        }

    }
}
