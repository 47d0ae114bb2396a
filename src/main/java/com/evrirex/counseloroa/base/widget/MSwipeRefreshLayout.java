/*
 * Wraps the first ListView found inside its first ViewGroup child and adds load-more paging to it.
 * Once the list is found during layout, a scroll listener does two jobs. It allows pull-to-refresh
 * only while the list is at its top or empty. When scrolling stops on the last row, it asks
 * OnLoadMoreListener for the next page. That page number comes from setItemCount, and
 * setCountnum's threshold sets the second argument. setLoading toggles a footer and blocks further
 * requests while a page is loading.
 */
package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.evrirex.counseloroa.R;

/**
 * @Description: 更自定义 SwipeRefreshLayout
 */

public class MSwipeRefreshLayout extends SwipeRefreshLayout {

    private static final String TAG = "MSwipeRefreshLayout";
    private ListView mListView;
    private OnLoadMoreListener mListener;
    private boolean isLoading;//是否正在加载更多数
    private ViewGroup viewGroup;
    private final View mFooterView;
    /**
     * Page size and the divisor for the page number; zero disables load-more.
     */
    private int mItemCount;//item的数目
    /**
     * While the list holds fewer rows than this, the listener's second argument is true.
     */
    private int countnum;
    private float mDownY, mUpY;//滑动时手指按下的y坐标、抬起的y坐标

    public MSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mFooterView = View.inflate(context, R.layout.swiperefresh_view_footer, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Repeats on every layout until a ListView is found, so the list must sit one level down,
        // inside a ViewGroup child.
        if (mListView == null && getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ViewGroup) {
                    viewGroup = (ViewGroup) getChildAt(i);
                    break;
                }
            }
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof ListView) {
                        mListView = (ListView) viewGroup.getChildAt(i);
                        break;
                    } else if (viewGroup.getChildAt(i) instanceof ExpandableListView) {
                        mListView = (ListView) viewGroup.getChildAt(i);
                        break;
                    }
                }
                // Without a list, no listener is attached, and the search runs again on the next
                // layout.
                if (mListView != null) {
                    setListViewOnScroll();
                }
            }
        }
    }

    /**
     * 设置 item 的数目
     *
     * @param itemCounts
     */
    public void setItemCount(int itemCounts) {
        this.mItemCount = itemCounts;
    }

    public void setCountnum(int countnum) {
        this.countnum = countnum;
    }

    /**
     * 加载更多数据
     */
    private void loadData(int page , boolean isPartial ) {
        System.out.println("加载数据...");
        if (mListener != null) {
            mListener.onLoadMore(page,isPartial);
        }
    }

    /**
     * 更改上拉加载的状态，默认是没有加载，需要加载传入true，加载完毕传入false
     *
     * @param loading
     */
    public void setLoading(boolean loading) {
        // Footer changes need the list found during layout, so calls made before that only update
        // the flag.
        this.isLoading = loading;
        if (isLoading) {
            if (mListView != null) {
                mListView.addFooterView(mFooterView);
            }
        } else {
            if (mListView != null && mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(mFooterView);
            }
        }
    }

    /**
     * 设置 ListView 的滑动监听
     */
    private void setListViewOnScroll() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {//滑动停止
                    //判断是个滑动到底？
                    if (isLoading) {//正在加载
                        // Stops repeat requests while a page is still loading; callers must pass
                        // false to setLoading to allow the next one.
                        return;
                    }
                    //得到最后一个可视的条目位置，如果最后一个可视的条目，是最后一个条目，则加载下一个数据的页面
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {//滑到底部
                        // Returning here also avoids dividing by zero below.
                        if (mItemCount == 0) {
                            return;
                        } else if (view.getCount() < countnum){
                            // With 10 items per page and 20 rows, the page is 20 / 10 + 1 = 3;
                            // with countnum 50, 20 < 50 sends true.
                            loadData(view.getCount() / mItemCount + 1,true);
                        } else {
                            loadData(view.getCount() / mItemCount + 1,false);
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Refresh is enabled only when the first row's top is at or below the list's top
                // padding, or the list has no children. Otherwise a downward drag scrolls the list
                // instead of triggering a refresh.
                if ((mListView != null && mListView.getChildCount() > 0
                        && firstVisibleItem == 0 && mListView.getChildAt(0).getTop() >= mListView
                        .getPaddingTop()) || (mListView != null && mListView.getChildCount() == 0)) {
                    //第一个item出现在ListView顶部//ListView空的情况
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }

            }
        });
    }

    /**
     * 加载更多接口回调
     */
    public interface OnLoadMoreListener {
        /**
         * The page is 1-based when mItemCount divides the row count evenly.
         */
        void onLoadMore(int frompage,boolean isloadall);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mListener = listener;
    }
}
