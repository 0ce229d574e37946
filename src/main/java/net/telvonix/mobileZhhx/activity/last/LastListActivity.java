/*
 * Hosts two LastFragment tabs in a ViewPager under a TabLayout: type "0" on the first tab, titled
 * 待处理, and type "1" on the second, titled 已处理. The KEY_INDEX intent extra chooses the opening tab.
 * When a detail screen started with REQUEST_CODE_LAST returns RESULT_OK, both fragments go back to
 * page 1 and reload.
 */
package net.telvonix.mobileZhhx.activity.last;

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
 * 尾项信息列表界面
 */
public class LastListActivity extends BaseActivity {
    private static final String KEY_INDEX = "key_index";
    /**
     * LastFragment starts the detail screen through its activity, so the result for this code
     * arrives in this activity's onActivityResult.
     */
    public static final int REQUEST_CODE_LAST = 123;
    /**
     * Kept as fields so onActivityResult can reset and reload both lists.
     */
    private LastFragment lastFragment0;
    private LastFragment lastFragment1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_list);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("尾项信息列表");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_last_list_tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_last_list_viewPager);
        List<Fragment> fraList = new ArrayList<>();
        // Position and type are paired here: page 0 loads type "0" and page 1 loads type "1".
        fraList.add(lastFragment0 = findOrCreate(0, "0"));
        fraList.add(lastFragment1 = findOrCreate(1, "1"));
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fraList));
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count keeps both fragments alive, so both can be reloaded from
        // onActivityResult.
        viewPager.setOffscreenPageLimit(fraList.size());
        // Defaults to the first tab when the extra is absent.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager.setCurrentItem(index);
    }

    /**
     * After recreation the pager reuses the fragment the FragmentManager restored for the page, so
     * that one is kept; otherwise a new one.
     */
    private LastFragment findOrCreate(int position, String type) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.activity_last_list_viewPager + ":" + position);
        return fragment instanceof LastFragment ? (LastFragment) fragment : LastFragment.newInstance(type);
    }

    private class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFraList;

        public MyAdapter(FragmentManager fm, List<Fragment> mFraList) {
            super(fm);
            this.mFraList = mFraList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFraList.get(position);
        }

        @Override
        public int getCount() {
            // Guards against a null list by reporting zero pages.
            return mFraList == null ? 0 : mFraList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence str;
            switch (position) {
                case 0:
                    str = "待处理";
                    break;
                case 1:
                    str = "已处理";
                    break;
                default:
                    // Positions other than 0 and 1 fall back to the PagerAdapter default title,
                    // which is null.
                    str = super.getPageTitle(position);
                    break;
            }
            return str;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A change made on the detail screen can affect either tab, so both restart from page 1
        // and reload.
        if (REQUEST_CODE_LAST == requestCode && RESULT_OK == resultCode) {
            lastFragment0.page = 1;
            lastFragment0.loadData();
            lastFragment1.page = 1;
            lastFragment1.loadData();
        }
    }
}
