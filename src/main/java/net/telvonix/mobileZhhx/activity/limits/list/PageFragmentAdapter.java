/*
 * Backs a ViewPager with two parallel lists: fragmentList supplies the pages, and titleList
 * supplies the title at the same index. getCount follows fragmentList alone, so titleList must be
 * at least as long.
 */
package net.telvonix.mobileZhhx.activity.limits.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments; titles[i] is the tab label of fragments[i], read by
 * TabLayout.setupWithViewPager.
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> titleList;

    public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // position yet, so each list instance is reused rather than recreated.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
