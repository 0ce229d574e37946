/*
 * Sets up the room transfer list screen: a header whose back button opens MainActivity_new, and a
 * tabbed ViewPager holding three RoomTransferListFragment pages. initView must run before
 * initFragment, because initFragment uses the tab layout and pager that initView looks up. Each
 * fragment gets its status code through the "page" argument, and PageFragmentAdapter pairs each
 * fragment with its tab title.
 */
package net.telvonix.mobileZhhx.activity.room_transfer.list;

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
import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.activity.limits.list.PageFragmentAdapter;
import net.telvonix.mobileZhhx.view.HeaderLayout;

public class RoomTransferListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager limitViewpger;
    /**
     * Matches pages by index: titles[i] labels the tab whose fragment receives pages[i]. Both
     * arrays must keep the same order, and pages must not be longer than titles.
     */
    private String[] titles = {"编辑中","待处理","已处理"};
    private String[] pages = {"0","1","2"};

    private PageFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_transfer_list);
        initView();
        initFragment();
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RoomTransferListActivity.this, MainActivity_new.class));
            }
        });
        mHeaderLayout.showTitle("房间移交单");
        tabLayout = (TabLayout) findViewById(R.id.activity_limit_tab);
        limitViewpger = (ViewPager) findViewById(R.id.limit_viewpager);
    }

    private void initFragment() {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        for (int i = 0; i < pages.length; i++){
            RoomTransferListFragment limitFragment = new RoomTransferListFragment();
            Bundle bundle = new Bundle();
            // The fragment reads this "page" string in onCreate and sends it as its request's type
            // parameter. So "0" lists entries being edited, "1" pending ones and "2" processed
            // ones.
            bundle.putString("page", pages[i]);
            limitFragment.setArguments(bundle);
            titleList.add(titles[i]);
            fragmentList.add(limitFragment);
        }
        adapter = new PageFragmentAdapter(getSupportFragmentManager(),fragmentList,titleList);
        limitViewpger.setAdapter(adapter);
        tabLayout.setupWithViewPager(limitViewpger);
        limitViewpger.setOffscreenPageLimit(1);
    }
}
