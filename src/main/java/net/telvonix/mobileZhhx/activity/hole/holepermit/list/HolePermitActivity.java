/*
 * Shows three tabs of hole permit lists in a ViewPager, each a HolePermitFragment created with
 * type "0", "1" or "2" and titled 编辑中, 待处理 and 已处理. The header's add button opens
 * HolePermitNewActivity with REQUEST_NEW, and a RESULT_OK reply reloads the first tab from page 1.
 * The tab opened at start comes from the "item" string in the "permit" shared preferences, which
 * HolePermitFragment writes when a row is clicked, so coming back reopens the last tab used.
 */
package net.telvonix.mobileZhhx.activity.hole.holepermit.list;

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
import net.telvonix.mobileZhhx.activity.hole.holepermit.add.HolePermitNewActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;

public class HolePermitActivity extends BaseActivity {
    private static final String KEY_INDEX = "key_index";
    private static final int REQUEST_NEW=333;
    /**
     * This is the type "0" fragment that onActivityResult reloads, so it has to be the instance
     * actually attached; initView swaps in the restored one when there is one.
     */
    private HolePermitFragment editFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_permit);
        initView();
    }

    private void initView(){
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("孔洞作业许可");

        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bean is passed for a new permit, whereas a row click in the fragment passes
                // the chosen HolePermitBean.
                HolePermitNewActivity.goMyActivity(HolePermitActivity.this,REQUEST_NEW,null);
            }
        });
        TabLayout tabLayout= (TabLayout) findViewById(R.id.activity_hole_permit_tabLayout);
        ViewPager viewPager= (ViewPager) findViewById(R.id.activity_hole_permit_viewPager);

        List<Fragment> fragmentList=new ArrayList<>();
        fragmentList.add(editFragment=HolePermitFragment.newInstance("0"));
        fragmentList.add(HolePermitFragment.newInstance("1"));
        fragmentList.add(HolePermitFragment.newInstance("2"));
        // After re-creation the pager reuses the restored first page, so keep that instance instead.
        Fragment restoredFragment = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.activity_hole_permit_viewPager + ":0");
        // The tag follows FragmentPagerAdapter's android:switcher:<pager id>:<position> naming.
        // The fresh fragment stays in fragmentList, but the adapter shows the instance the
        // FragmentManager already holds for that position.
        if (restoredFragment instanceof HolePermitFragment) {
            editFragment = (HolePermitFragment) restoredFragment;
        }

        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(),fragmentList));
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count keeps all three fragments alive, so each loads once on
        // creation and isn't torn down while swiping.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        SharedPreferences preferences = getSharedPreferences("permit", MODE_PRIVATE);
        Log.e("permit",preferences.getString("item", "0"));
        // The stored value is a fragment's type string, which equals its page index here ("2"
        // selects the third tab). The default "0" opens the first tab, and a non-numeric value
        // would make Integer.valueOf throw NumberFormatException.
        viewPager.setCurrentItem(Integer.valueOf(preferences.getString("item", "0")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_NEW&&resultCode==RESULT_OK){
            // Page 1 makes the fragment's parseResponse clear the old rows before adding the fresh
            // first page.
            editFragment.page=1;
            editFragment.loadData();
        }
    }

    /**
     * Serves the prebuilt fragments by index, with fixed titles for positions 0 to 2; any other
     * position falls back to the default title.
     */
    private class MyAdapter extends FragmentPagerAdapter{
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
            CharSequence title;
            switch (position){
                case 0:
                    title="编辑中";
                    break;
                case 1:
                    title="待处理";
                    break;
                case 2:
                    title="已处理";
                    break;
                default:
                    title=super.getPageTitle(position);
                    break;
            }
            return title;
        }
    }


}
