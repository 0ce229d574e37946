/*
 * Runs subclass load hooks only when the fragment has a view and is visible to the user. ViewPager
 * can deliver setUserVisibleHint before or after onViewCreated, so both paths lead to
 * dispatchUserVisible, gated by isPrepared. isFirstVisible then chooses between the first-visible
 * hook and the later one. A hint of false triggers nothing, and onDestroyView resets both flags.
 */
package net.telvonix.mobileZhhx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的Fragment基类: 子类给出布局、初始化控件和数据; 页面第一次对用户可见时调用onUserFirstVisible,
 * 以后每次再可见时调用onUserVisible (如ViewPager中翻到这一页).
 */
public abstract class BaseLzFragment extends Fragment {

    private boolean isFirstVisible = true;
    /**
     * True only between onViewCreated and onDestroyView, so a visibility hint that arrives while
     * no view exists never reaches the subclass hooks.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViewAndEvents(view);
        // Set only after both init steps, so the hooks always see initialised views; the check
        // below catches a hint that was already true before the view existed, which
        // setUserVisibleHint could not dispatch then.
        isPrepared = true;
        if (getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isPrepared && isVisibleToUser) {
            dispatchUserVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 控件重建后按第一次可见处理
        isPrepared = false;
        isFirstVisible = true;
    }

    private void dispatchUserVisible() {
        // For example, a page that is shown, swiped away and shown again gets onUserFirstVisible
        // once and then onUserVisible; after its view is destroyed and rebuilt, onUserFirstVisible
        // runs again.
        if (isFirstVisible) {
            isFirstVisible = false;
            onUserFirstVisible();
        } else {
            onUserVisible();
        }
    }

    /** 布局id */
    protected abstract int getContentViewLayoutID();

    /** 找控件、设监听 */
    protected abstract void initViewAndEvents(View root);

    /** 读取参数等数据, 在initViewAndEvents之前调用 */
    protected abstract void initData();

    /** 第一次对用户可见 */
    protected abstract void onUserFirstVisible();

    /** 第二次及以后对用户可见 */
    protected abstract void onUserVisible();
}
