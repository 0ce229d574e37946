/*
 * Supplies the three pages of a pager, building each fragment the first time its position is asked
 * for and returning the same instance after that.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CustomFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Positions 0 to 2 map to the edit, to-do and done fragments.
     */
    private static final int TAB_COUNT = 3;
    private SecurityOnEditFragment onEditFragment;
    private SecurityTodoFragment todoFragment;
    private SecurityDoneFragment doneFragment;

    public CustomFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int id) {
        // A position outside 0 to 2 matches no case, and null is returned.
        LazyFragment lazyFragment = null;
        switch (id) {
            case 0:
                if (onEditFragment == null) {
                    onEditFragment = new SecurityOnEditFragment();

                }
                lazyFragment = onEditFragment;
                break;
            case 1:
                if (todoFragment == null) {
                    todoFragment = new SecurityTodoFragment();
                }
                lazyFragment = todoFragment;
                break;
            case 2:
                if (doneFragment == null) {
                    doneFragment = new SecurityDoneFragment();
                }
                lazyFragment = doneFragment;
                break;
        }
        return lazyFragment;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }
}
