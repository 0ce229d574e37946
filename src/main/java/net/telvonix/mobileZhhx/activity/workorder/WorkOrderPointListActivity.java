/*
 * Shows the work-order point list as two swipeable tabs, each a WorkOrderPointFragment created
 * with list kind "0" or "1" and the same statusNo. onCreate inflates the layout and then initView
 * sets up the header, builds both fragments, and binds the pager and tab strip.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;

public class WorkOrderPointListActivity extends BaseActivity {
    /**
     * Passed unchanged to both fragments; nothing in this class assigns it, so both tabs get "".
     */
    private String statusNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_point_list);
        initView();
    }

    private void initView(){
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("作业单点列表");
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.work_order_point_tabLayout);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.work_order_point_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(WorkOrderPointFragment.newInstance("0",statusNo)); //当日待处理
        fragmentList.add(WorkOrderPointFragment.newInstance("1",statusNo)); //未关闭待处理
        // The adapter must be set before setupWithViewPager, because the tab strip reads its tab
        // count and titles from the pager's adapter.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count (2) keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setCurrentItem(0);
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
            // A null list gives zero pages instead of an exception.
            return null == fragmentList? 0: fragmentList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return "当日待处理";
                case 1:
                    return "未关闭待处理";
                default:
                    break;
            }
            // Positions other than 0 and 1 fall back to the base PagerAdapter title, which is
            // null.
            return super.getPageTitle(position);
        }
    }
}
