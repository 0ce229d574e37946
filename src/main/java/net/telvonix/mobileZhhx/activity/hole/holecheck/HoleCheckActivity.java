/*
 * Hosts the hole check screen: a ViewPager of three HoleCheckFragment tabs, each filtered by a
 * status code and linked to a TabLayout. The header's add button starts HoleCheckNewActivity for a
 * result, and a RESULT_OK reply reloads the first tab from page 1. The first tab shown comes from
 * the status string saved under "item" in the "holecheck" preferences. The fragment list, status
 * codes, page titles and that preference mapping all depend on the same index order.
 */
package net.telvonix.mobileZhhx.activity.hole.holecheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;

/**
 * 孔洞检查界面
 */
public class HoleCheckActivity extends BaseActivity {


    private HoleCheckFragment editFragment;

    /**
     * Matched in onActivityResult; any other request code, or a cancelled result, leaves the tabs
     * untouched.
     */
    private static final int REQUEST_NEW = 333;

    //启动本界面时传入序号的intent标识
    private static final String KEY_INDEX = "key_index";
    /**
     * Tab index opened first; it keeps its previous value when the saved status matches no
     * tab.
     */
    private int item;

    /**
     * Starts this screen and passes index under the KEY_INDEX extra.
     */
    public static void goMyActivity(Context context, int index) {
        context.startActivity(new Intent(context, HoleCheckActivity.class)
                .putExtra(KEY_INDEX, index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_check);
        // Built once, like the other tab screens: a rebuild on resume left editFragment pointing
        // at a fragment the pager never attached, so onActivityResult crashed reloading it.
        initView();
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("孔洞检查");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoleCheckNewActivity.goMyActivity(HoleCheckActivity.this, REQUEST_NEW, "");
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_hole_check_tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_hole_check_viewPager);
        List<Fragment> fragments = new ArrayList<>();
        // Each tab is a HoleCheckFragment for one status filter ("00", "01,02", "03"). The first
        // one is kept so onActivityResult can reload it.
        // After re-creation the pager reuses the restored first page, so keep that instance instead.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.activity_hole_check_viewPager + ":0");
        // The tag is the one FragmentPagerAdapter gives position 0 by default: "android:switcher:"
        // plus the pager id plus the item id, which defaults to the position. When that fragment
        // exists, the pager reuses it and never calls getItem(0), so onActivityResult then reloads
        // the fragment actually on screen.
        editFragment = restored instanceof HoleCheckFragment ? (HoleCheckFragment) restored : HoleCheckFragment.newInstance("00");
        fragments.add(editFragment);
        fragments.add(HoleCheckFragment.newInstance("01,02"));
        fragments.add(HoleCheckFragment.newInstance("03"));
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // With a limit of 3, all three tab fragments stay attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        SharedPreferences preferences = getSharedPreferences("holecheck", Context.MODE_PRIVATE);
        Log.e("holecheck", preferences.getString("item", "0"));
        String position = preferences.getString("item", "0");
        // Maps the saved status back to its tab, so "01,02" opens tab 1. The default "0" and any
        // unknown value match nothing, and item keeps its initial 0.
        if (position.equals("00")) {
            item = 0;
        } else if (position.equals("01,02")) {
            item = 1;
        } else if (position.equals("03")) {
            item = 2;
        }
        viewPager.setCurrentItem(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW && resultCode == RESULT_OK) {
            // Sets the fragment's page to 1 before calling loadData, so the first tab is requested
            // from its start.
            editFragment.page = 1;
            editFragment.loadData();
        }
    }

    /**
     * Serves the prepared fragments by position; FragmentPagerAdapter calls getItem only for
     * positions whose fragment is not already in the fragment manager.
     */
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
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the fragment order: "00" is 编辑中, "01,02" is 待处理 and "03" is 已处理. Other
            // positions fall back to PagerAdapter's default, which is null.
            switch (position) {
                case 0:
                    return "编辑中";
                case 1:
                    return "待处理";
                case 2:
                    return "已处理";
                default:
                    return super.getPageTitle(position);
            }
        }
    }
}
