/*
 * Builds a tabbed screen of three picking-list fragments over a ViewPager, one per status code in
 * pages, plus a header button that opens the detail activity for a new record. onCreate must
 * inflate the layout before initView looks up the tab bar and pager, and initFragment relies on
 * those views already being set. Each fragment gets its status code through its arguments and
 * loads its own data.
 */
package net.telvonix.mobileZhhx.activity.limits.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.limits.info.LimitsInfoActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.TitleView;

/**
 * 限额领料单—主页面
 */

public class LimitsListActivity extends BaseActivity {
    private static final int REQUEST_LIMIT_ADD = 1;//限额领料单新增
    private PageFragmentAdapter adapter;//适配
    private TabLayout tabLayout;
    private ViewPager limitViewpger;
    private TitleView titleView;
    /**
     * titles and pages are parallel arrays: index i gives both the tab label and the status code
     * of the same fragment, so they must keep the same length and order.
     */
    private String[] titles = {"编辑中", "待处理", "已处理"};//标题
    private String[] pages = {"01", "02", "03"};//保存的页面id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit);
        initView();
        initFragment();
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("限额领料单");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with no extras, whereas list rows open it through
                // goMyActivity with a selected item.
                startActivity(new Intent(mActivity, LimitsInfoActivity.class));
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.activity_limit_tab);
        limitViewpger = (ViewPager) findViewById(R.id.limit_viewpager);
    }


    private void initFragment() {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        for (int i = 0; i < pages.length; i++) {//添加状态
            LimitsListFragment fragment = new LimitsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("page", pages[i]);
            fragment.setArguments(bundle);
            titleList.add(titles[i]);
            fragmentList.add(fragment);
        }
        adapter = new PageFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);//添加数据源
        limitViewpger.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
        // after setAdapter.
        tabLayout.setupWithViewPager(limitViewpger);
        // Keeps one page on each side of the current one alive, so from the middle tab both
        // neighbours stay loaded.
        limitViewpger.setOffscreenPageLimit(1);
    }

}
