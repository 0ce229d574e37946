/*
 * Hosts the personnel-violation list screen: a ViewPager with three IllegalFragment pages, each
 * fetching a different status code, tied to a TabLayout whose titles come from
 * MyAdapter.getPageTitle. A static launcher passes the tab to open, and the header's add button
 * starts IllegalNewActivity with REQUEST_NEW. When that request comes back with RESULT_OK,
 * onActivityResult resets the first page to page 1 and reloads it, which clears and refills its
 * list.
 */
package net.telvonix.mobileZhhx.activity.illegal;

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
import net.telvonix.mobileZhhx.view.HeaderLayout;

/**
 * 人员违章
 */

public class IllegalActivity extends BaseActivity {
    /**
     * Request code for the add button; onActivityResult reloads the first tab only when this code
     * comes back with RESULT_OK.
     */
    private static final int REQUEST_NEW=222;
    private static final String KEY_INDEX="key_index";
    /**
     * Set in initView, which onCreate runs before any result can be delivered; onActivityResult
     * uses it without a null check.
     */
    private IllegalFragment editFragment;
    /**
     * Opens the list on the given tab index: 0 is 编辑中, 1 is 待处理 and 2 is 已处理, following
     * getPageTitle.
     */
    public static void goMyActivity(Context context,int index){
        Intent intent=new Intent(context, IllegalActivity.class);
        intent.putExtra(KEY_INDEX,index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(net.telvonix.mobileZhhx.R.layout.activity_illegal);
        initView();
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(net.telvonix.mobileZhhx.R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("人员违章列表");
        // The add button passes REQUEST_NEW and an empty string, unlike the edit-list rows, which
        // pass an existing illegal number.
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IllegalNewActivity.goMyActivity(IllegalActivity.this,REQUEST_NEW,"");
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_illegal_tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_illegal_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        // The first tab is kept in editFragment so onActivityResult can reload it. The type codes
        // must stay in the same order as the titles in getPageTitle.
        // After recreation the pager reuses the fragment the FragmentManager restored under its tag.
        Fragment restored=getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.activity_illegal_viewPager+":0");
        fragmentList.add(editFragment=restored instanceof IllegalFragment?(IllegalFragment)restored:IllegalFragment.newInstance("00"));
        // Codes 01 and 02 are sent together as the single type value "01,02" for the 待处理 page.
        fragmentList.add(IllegalFragment.newInstance("01,02"));
        fragmentList.add(IllegalFragment.newInstance("03"));
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(),fragmentList));
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count (3) keeps every page alive, so swiping does not rebuild
        // and re-fetch the other lists.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Defaults to 0 when the extra is absent; passing 2 opens the 已处理 tab.
        int index=getIntent().getIntExtra(KEY_INDEX,0);
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_NEW&&resultCode==RESULT_OK){
            // Resetting page to 1 makes parseResponse clear the old rows before adding the fresh
            // first page.
            editFragment.page=1;
            editFragment.loadData();
        }
    }

    /**
     * viewpager的适配器
     */
    private class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm,List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList=fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList==null?0:fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions match the order the fragments were added in initView; any other position
            // falls back to the default null title.
            switch (position){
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
