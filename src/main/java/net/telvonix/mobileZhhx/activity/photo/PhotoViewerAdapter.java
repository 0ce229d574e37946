/*
 * Feeds a ViewPager one PhotoViewFragment per entry in paths, in list order. As a state pager
 * adapter, it builds each page's fragment only when getItem is called.
 */
package net.telvonix.mobileZhhx.activity.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PhotoViewerAdapter extends FragmentStatePagerAdapter {
    private List<String> paths;

    public PhotoViewerAdapter(FragmentManager fm, List<String> paths) {
        super(fm);
        this.paths = paths;
    }

    @Override
    public Fragment getItem(int position) {
        // position comes from the pager and stays below getCount, so a null list never reaches get
        // here.
        String path = paths.get(position);
        PhotoViewFragment fragment = PhotoViewFragment.newInstance(path);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of throwing.
        return paths == null ? 0 : paths.size();
    }
}
