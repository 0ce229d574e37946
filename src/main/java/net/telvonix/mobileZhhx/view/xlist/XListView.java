/*
 * ListView subclass that adds a pull-down header and a load-more footer, both plain text rows. The
 * header's height is the layout height of its hint text, 0 at rest. onTouchEvent grows the header
 * while the list is at the top. On release it either holds the header at mRefreshHeight and calls
 * onRefresh, or collapses it. mPullRefreshing and mPullLoading block new requests until the caller
 * ends them with stopRefresh or stopLoadMore. Scroll events are forwarded to any listener the
 * caller sets.
 */
package net.telvonix.mobileZhhx.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;

/**
 * 下拉刷新、上拉加载更多的ListView.
 * 构造时加入一个头部行(列表位置0),所以条目点击的位置要减1; 尾部行在setAdapter时加入.
 * 在列表顶部下拉超过阈值后松手调用onRefresh; 点击尾部或滚动到尾部停下时调用onLoadMore(需setPullLoadEnable(true)).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉距离的阻尼系数 */
    private static final float OFFSET_RADIO = 1.8f;
    /** 触发刷新的头部高度(dp) */
    private static final int REFRESH_HEIGHT_DP = 60;

    /**
     * -1 marks that no touch position is recorded yet.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    // 头部
    private TextView mHeaderHintView;
    /**
     * 60 dp in pixels, e.g. 120 px at a density of 2. It serves as the release threshold and as
     * the footer's height.
     */
    private int mRefreshHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 尾部
    private LinearLayout mFooterView;
    private TextView mFooterHintView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // super is called because this class's own setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                REFRESH_HEIGHT_DP, getResources().getDisplayMetrics());

        // 头部: 高度为0的提示文字, 下拉时随手指变高
        LinearLayout headerView = new LinearLayout(context);
        mHeaderHintView = new TextView(context);
        mHeaderHintView.setGravity(Gravity.CENTER);
        mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
        headerView.addView(mHeaderHintView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView);

        // 尾部: 加载更多
        mFooterView = new LinearLayout(context);
        mFooterHintView = new TextView(context);
        mFooterHintView.setGravity(Gravity.CENTER);
        mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
        mFooterView.addView(mFooterHintView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight));
        mFooterHintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // 默认不能加载更多
        mFooterHintView.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只加一次, 且在调用者加的头部之后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // mIsFooterReady stays true afterwards, so later setAdapter calls reuse the same
            // footer.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    /**
     * 启用/禁用下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses a header that is showing; mPullRefreshing is left as it is.
            setHeaderHeight(0);
        }
    }

    /**
     * 启用/禁用加载更多, 禁用时隐藏尾部
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any loading state and resets the hint, so the footer is ready for
            // the next load.
            mPullLoading = false;
            mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
            mFooterHintView.setVisibility(View.VISIBLE);
        } else {
            mFooterHintView.setVisibility(View.GONE);
        }
    }

    public boolean getPullRefreshing() {
        return mPullRefreshing;
    }

    public boolean getPullLoading() {
        return mPullLoading;
    }

    public boolean getPullLoadEnable() {
        return mEnablePullLoad;
    }

    /**
     * 结束刷新, 收起头部
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is running; until this is called, onTouchEvent ignores
        // pulls.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
            setHeaderHeight(0);
        }
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        // Until this runs, startLoadMore ignores footer clicks and idle scrolls at the end of the
        // list.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // 自身要监听滚动, 调用者的监听器由这里转发
        mScrollListener = l;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderHintView.getLayoutParams();
        // Negative heights, which come from pushing the header back up, are clamped to 0.
        lp.height = height < 0 ? 0 : height;
        mHeaderHintView.setLayoutParams(lp);
    }

    private int getHeaderHeight() {
        return mHeaderHintView.getLayoutParams().height;
    }

    private void startLoadMore() {
        // Footer clicks and the idle-at-end check both come here, and the flag makes onLoadMore
        // fire once per load.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            mFooterHintView.setText(R.string.xlistview_footer_hint_loading);
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If ACTION_DOWN never reached this view, the first event it sees sets the start point, so
        // the first deltaY is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 在顶部下拉, 或头部已露出时, 改变头部高度
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Dividing by 1.8 makes the header follow the finger more slowly, so a 90 px
                    // move changes it by 50 px. A negative delta shrinks it, down to 0.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderHintView.setText(getHeaderHeight() > mRefreshHeight
                            ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                    // Keeps the list scrolled to the header while the header is being resized.
                    setSelection(0);
                }
                break;
            default:
                // Any other action, such as UP or CANCEL, ends the pull.
                mLastY = -1;
                if (getHeaderHeight() > 0 && !mPullRefreshing) {
                    if (mEnablePullRefresh && getHeaderHeight() > mRefreshHeight) {
                        // 松手时超过阈值: 开始刷新, 头部停在阈值高度
                        mPullRefreshing = true;
                        mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
                        // For example, a header pulled to 150 px with a 120 px threshold drops to
                        // 120 px and stays there until stopRefresh.
                        setHeaderHeight(mRefreshHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        // Below the threshold, or with pull refresh disabled, the header collapses
                        // without a refresh.
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event still goes to ListView, so normal scrolling and item taps keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停在尾部时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            // getAdapter() returns the header-and-footer wrapping adapter here, so its last
            // position is the footer row, and the check holds once the footer is in view.
            startLoadMore();
        }
        if (mScrollListener != null) {
            // The caller's listener is called after the view's own handling.
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called once per refresh; the caller ends it with stopRefresh.
         */
        void onRefresh();

        /**
         * Called once per load; the caller ends it with stopLoadMore.
         */
        void onLoadMore();
    }
}
