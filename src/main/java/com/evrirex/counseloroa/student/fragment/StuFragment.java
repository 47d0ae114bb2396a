/*
 * Runs a four-page student list screen made of a horizontal tab strip, a ViewPager of four child
 * fragments, a sliding indicator image and a sort header with a popup menu. onCreateView inflates
 * the layout once, then calls initView to find views and build the popup, then initFragment to
 * attach the pager adapter, page listener and tab-refresh callback. initFragment depends on
 * viewPager and stuAllFragment, which initView sets. mCurrentTabIndex is shared by the tab clicks,
 * the page listener, the sort handlers and refresh, so they all act on the same page. Sort choices
 * are written into shared AppStaticData fields, and page 0's fragment is told to reload from its
 * first page.
 */
package com.evrirex.counseloroa.student.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.widget.MSwipeRefreshLayout;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.student.adapter.StuTabAdapter;
import com.evrirex.counseloroa.student.business.StuListBll;
import com.evrirex.counseloroa.student.impl.DrawlayoutShowImpl;
import com.evrirex.counseloroa.student.impl.StuAlltoStuFragmentImpl;

public class StuFragment extends CRMFragment implements View.OnClickListener {
    private View contentView;

    /**
     * Page count returned by the adapter. It must match the four cases in getItem and the
     * quarter-screen indicator width set in setIm_index.
     */
    private static final int pagerCount = 4;
    private RecyclerView mTabView;
    private ViewPager viewPager;

    private boolean isClick[] = new boolean[6];

    //获取屏幕的宽度
    private int screenWidth;
    //右移动的布局
    private ImageView im_index;
    private StuTabAdapter mTabAdapter;

    //用于指示当前是哪个tab正在显示
    private int mCurrentTabIndex;
    /**
     * Injected through setDrawlayoutShow and possibly null, so every use is null-checked. It is
     * started on page 0 and banned on pages 1 to 3.
     */
    private DrawlayoutShowImpl drawlayoutShow;

    private ViewGroup iv_select;
    private ViewGroup rl_sortSelect;
    private TextView tv_sort;
    private PopupWindowHelper popupWindowHelper;
    private TextView tv_positive, tv_reverse, tv_finish_rate_reverse, tv_mornreadrate;
    private View popView;
    private StuAllFragment stuAllFragment;
    private StuIntoFragment stuIntoFragment;
    private StuOutFragment stuOutFragment;
    private StuDropFragment stuDropFragment;
    private ImageView arrow;
    private WindowManager.LayoutParams windowLayoutParams;
    private StuListBll stuListBll;
    /**
     * Label of the last sort picked on page 0. onCreateView overwrites this initial value with
     * AppStaticData.selectTypeString, and onPageSelected puts it back in the header when page 0
     * returns.
     */
    private String currentSortText = "进班时间正";
    /**
     * Fixed header labels for pages 1, 2 and 3, which offer no sort choices.
     */
    private String sortTextInto = "转入时间排序";
    private String sortTextOut = "转出时间排序";
    private String sortTextRefund = "退费时间排序";
    /**
     * A single final instance, so initFragment can remove it and then add it again without
     * stacking duplicate listeners across repeated onCreateView calls.
     */
    private final MyOnPagerChangeListener pageChangeListener = new MyOnPagerChangeListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, but initView and initFragment still
        // run on every call. So the popup and the click listeners are rebuilt each time; the four
        // page fragments and the page-change listener are created once.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_allstumain, null);
        }
        stuListBll = new StuListBll(getActivity().getApplication());
        // Taken from shared static data so a rebuilt view shows the sort chosen earlier. It must
        // run before initView, which writes it into tv_sort.
        currentSortText = AppStaticData.selectTypeString;
        initView();
        initFragment();
        return contentView;
    }

    @Override
    public void lazyLoad() {

    }

    private void initView() {
        // The page fragments are created only when null. That way the adapter hands out the same
        // instances after a view rebuild, and any instance passed to setStuAllFragment is kept.
        if (stuAllFragment == null) stuAllFragment = new StuAllFragment();
        if (stuIntoFragment == null) stuIntoFragment = new StuIntoFragment();
        if (stuOutFragment == null) stuOutFragment = new StuOutFragment();
        if (stuDropFragment == null) stuDropFragment = new StuDropFragment();
        arrow = (ImageView) contentView.findViewById(R.id.mstu_fragment_iv);
        rl_sortSelect = (ViewGroup) contentView.findViewById(R.id.rl_sort_select);
        rl_sortSelect.setOnClickListener(this);
        // The popup content is inflated again on each call. Its four option colours therefore
        // start from the layout defaults, not from the last highlighted choice.
        popView = LayoutInflater.from(getContext()).inflate(R.layout.layout_stufragment_popupwindow, null);
        popupWindowHelper = new PopupWindowHelper();
        tv_positive = (TextView) popView.findViewById(R.id.list_positive);
        tv_reverse = (TextView) popView.findViewById(R.id.list_reverse);
        tv_finish_rate_reverse = (TextView) popView.findViewById(R.id.list_finish_rate_reverse);
        tv_mornreadrate = (TextView) popView.findViewById(R.id.list_mornreadrate_postitive);
        tv_positive.setOnClickListener(this);
        tv_reverse.setOnClickListener(this);
        tv_finish_rate_reverse.setOnClickListener(this);
        tv_mornreadrate.setOnClickListener(this);
        im_index = (ImageView) contentView.findViewById(R.id.im_index);
        tv_sort = (TextView) contentView.findViewById(R.id.mstu_fragment_tv_1);
        tv_sort.setText(currentSortText);
        viewPager = (ViewPager) contentView.findViewById(R.id.vp_stuactivity_contentview);
        iv_select = (ViewGroup) contentView.findViewById(R.id.ll_stu_select);
        // A limit of 4 keeps all three off-screen pages alive, since only four pages exist. The
        // sort handlers can then call stuAllFragment while another page is showing.
        viewPager.setOffscreenPageLimit(4);
        mTabView = (RecyclerView) contentView.findViewById(R.id.rcv_stuactivity_tab);
        mTabAdapter = new StuTabAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTabView.setLayoutManager(layoutManager);
        mTabView.setAdapter(mTabAdapter);
        // Tab taps move the pager and set mCurrentTabIndex directly. onPageSelected sets it again,
        // along with the tab highlight, when the page really changes.
        mTabAdapter.setmOnItemClickLinstener(new StuTabAdapter.MOnItemClickLinstener() {
            @Override
            public void onClick(int position) {
                viewPager.setCurrentItem(position);
                mCurrentTabIndex = position;
            }
        });
        // The filter area opens the drawer only when a DrawlayoutShowImpl has been injected. It
        // calls start before show.
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawlayoutShow != null) {
                    StuFragment.this.drawlayoutShow.start();
                    StuFragment.this.drawlayoutShow.show();
                }

            }
        });
        // This keeps the window's attributes object. Opening the popup sets its alpha to 0.5 to
        // dim the screen, and the dismiss listener sets it back to 1 and reapplies it.
        windowLayoutParams = getActivity().getWindow().getAttributes();
        popupWindowHelper.setPopupWindowDismiss(new PopupWindowHelper.PopupWindowDismiss() {
            @Override
            public void onDimiss() {
                windowLayoutParams.alpha = 1f;
                getActivity().getWindow().setAttributes(windowLayoutParams);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sort_select:
                // The sort popup opens only on page 0. On pages 1 to 3 the header tap does
                // nothing.
                if (mCurrentTabIndex == 0) {
                    tv_positive.setText("进班时间正");
                    tv_reverse.setText("进班时间逆");
                    tv_finish_rate_reverse.setText("完课率");
                    // The morning-read option is shown only when AppStaticData.mornread is
                    // non-zero.
                    if (AppStaticData.mornread != 0) {
                        tv_mornreadrate.setVisibility(View.VISIBLE);
                    } else {
                        tv_mornreadrate.setVisibility(View.GONE);
                    }
                    windowLayoutParams.alpha = 0.5f;
                    getActivity().getWindow().setAttributes(windowLayoutParams);
                    popupWindowHelper.showPopupWindow(rl_sortSelect, popView, PopupWindowHelper.DOWNPARENT, 1, 1);
                }
                break;
            case R.id.list_positive:
                //正排序进班时间递增
                popupWindowHelper.dismiss();
                tv_sort.setText(tv_positive.getText().toString());
                tv_positive.setTextColor(Color.parseColor("#1CADF6"));
                tv_reverse.setTextColor(Color.parseColor("#666666"));
                tv_finish_rate_reverse.setTextColor(Color.parseColor("#666666"));
                tv_mornreadrate.setTextColor(Color.parseColor("#666666"));
                // The first two options update the header text and selectTypeString before the
                // page check. The finish-rate and morning-read options update them only inside it.
                AppStaticData.selectTypeString = tv_positive.getText().toString();
                if (mCurrentTabIndex == 0) {
                    stuAllFragment.ScrollTop();
                    stuAllFragment.setSwipeShow(true);
                    currentSortText = tv_positive.getText().toString();
                    // The page is reset to 1 so the reload starts from the top of the list. Select
                    // type 0 is mirrored on the fragment and in AppStaticData.stuSelectType, which
                    // is reused by the other handlers for types 1, 2 and 4.
                    AppStaticData.stuallpage = 1;
                    stuAllFragment.setSelectType(0);
                    AppStaticData.stuSelectType = 0;
                    stuAllFragment.requestAllstu(AppStaticData.stuallpage, AppStaticData.filter, null);
                }
                break;
            case R.id.list_reverse:
                //逆排序
                popupWindowHelper.dismiss();
                tv_sort.setText(tv_reverse.getText());
                AppStaticData.selectTypeString = tv_reverse.getText().toString();
                tv_reverse.setTextColor(Color.parseColor("#1CADF6"));
                tv_positive.setTextColor(Color.parseColor("#666666"));
                tv_finish_rate_reverse.setTextColor(Color.parseColor("#666666"));
                tv_mornreadrate.setTextColor(Color.parseColor("#666666"));
                if (mCurrentTabIndex == 0) {
                    stuAllFragment.ScrollTop();
                    stuAllFragment.setSwipeShow(true);
                    currentSortText = tv_reverse.getText().toString();
                    AppStaticData.stuallpage = 1;
                    // Select type 1 is the reverse entry-time order. The request uses the shared
                    // page number and filter just reset or kept in AppStaticData.
                    stuAllFragment.setSelectType(1);
                    AppStaticData.stuSelectType = 1;
                    stuAllFragment.requestAllstu(AppStaticData.stuallpage, AppStaticData.filter, null);
                }
                break;
            case R.id.list_finish_rate_reverse:
                //完课率排序
                popupWindowHelper.dismiss();
                tv_finish_rate_reverse.setTextColor(Color.parseColor("#1CADF6"));
                tv_positive.setTextColor(Color.parseColor("#666666"));
                tv_reverse.setTextColor(Color.parseColor("#666666"));
                tv_mornreadrate.setTextColor(Color.parseColor("#666666"));
                if (mCurrentTabIndex == 0) {
                    stuAllFragment.ScrollTop();
                    stuAllFragment.setSwipeShow(true);
                    currentSortText = tv_finish_rate_reverse.getText().toString();
                    AppStaticData.stuallpage = 1;
                    // Select type 2 is the finish-rate order. Unlike the first two options, the
                    // header and selectTypeString are set from currentSortText here.
                    stuAllFragment.setSelectType(2);
                    AppStaticData.stuSelectType = 2;
                    tv_sort.setText(tv_finish_rate_reverse.getText());
                    AppStaticData.selectTypeString = currentSortText;
                    stuAllFragment.requestAllstu(AppStaticData.stuallpage, AppStaticData.filter, null);
                }
                break;
            case R.id.list_mornreadrate_postitive:
                //晨读完成率排序
                popupWindowHelper.dismiss();
                tv_mornreadrate.setTextColor(Color.parseColor("#1CADF6"));
                tv_positive.setTextColor(Color.parseColor("#666666"));
                tv_reverse.setTextColor(Color.parseColor("#666666"));
                tv_finish_rate_reverse.setTextColor(Color.parseColor("#666666"));
                if (mCurrentTabIndex == 0) {
                    // This branch calls ScrollTop but not setSwipeShow, unlike the other three
                    // options. It uses select type 4.
                    stuAllFragment.ScrollTop();
                    currentSortText = tv_mornreadrate.getText().toString();
                    AppStaticData.stuallpage = 1;
                    tv_sort.setText(tv_mornreadrate.getText());
                    stuAllFragment.setSelectType(4);
                    AppStaticData.stuSelectType = 4;
                    AppStaticData.selectTypeString = currentSortText;
                    stuAllFragment.requestAllstu(AppStaticData.stuallpage, AppStaticData.filter, null);
                }
                break;
        }
    }

    private void initFragment() {
        // A new adapter is made on each onCreateView with the child fragment manager. Because
        // getItemId returns the position, fragments already in that manager are found by position
        // and reused instead of calling getItem again.
        viewPager.setAdapter(new MyFaggmentPagerAdapter(getChildFragmentManager()));
        // The indicator width has to be set before the page listener starts moving it by that
        // width.
        setIm_index();
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // When page 0's fragment reports a change, the tab strip is redrawn through its adapter.
        stuAllFragment.setStuAlltoStuFragment(new StuAlltoStuFragmentImpl() {
            @Override
            public void reFresh() {
                mTabAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * tab标签的viewpager滑动监听
     */
    class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A null params object skips the move. The margin is set only when it changes, to
            // avoid needless layout passes.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) im_index.getLayoutParams();
            if (params != null) {
                // With a 1080-pixel screen the width is 270. At position 1 with offset 0.5 the
                // margin is (1 + 0.5) * 270 = 405, halfway between tabs 1 and 2.
                int leftMargin = (int) ((position + positionOffset) * params.width);
                if (params.leftMargin != leftMargin) {
                    //设置游标移动的位置（position*游标移动宽度(每个tab的宽度)+游标距离左边的宽度比例*每个tab的宽度）
                    params.leftMargin = leftMargin;
                    im_index.setLayoutParams(params);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            mTabAdapter.setSelectedPosition(position);
            mTabView.scrollToPosition(position);

            mCurrentTabIndex = position;
            if (position == 0) {
                if (drawlayoutShow != null) {
                    drawlayoutShow.start();
                }
                arrow.setVisibility(View.VISIBLE);
                // The shared label is restored too, because pages 1 to 3 only change the header
                // text and leave this field alone.
                AppStaticData.selectTypeString = currentSortText;
                tv_sort.setText(currentSortText);
                iv_select.setVisibility(View.VISIBLE);
                tv_sort.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else if (position == 1) {
                if (drawlayoutShow != null) {
                    drawlayoutShow.ban();
                }
                arrow.setVisibility(View.GONE);
                tv_sort.setText(sortTextInto);
                iv_select.setVisibility(View.GONE);
                tv_sort.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else if (position == 2) {
                if (drawlayoutShow != null) {
                    drawlayoutShow.ban();
                }
                arrow.setVisibility(View.GONE);
                tv_sort.setText(sortTextOut);
                iv_select.setVisibility(View.GONE);
                tv_sort.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else if (position == 3) {
                if (drawlayoutShow != null) {
                    drawlayoutShow.ban();
                }
                arrow.setVisibility(View.GONE);
                tv_sort.setText(sortTextRefund);
                iv_select.setVisibility(View.GONE);
                tv_sort.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 内容的viewPager适配器
     */
    class MyFaggmentPagerAdapter extends FragmentPagerAdapter {

        public MyFaggmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position outside 0 to 3 would return null. getCount limits positions to that
            // range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = stuAllFragment;
                    break;
                case 1:
                    fragment = stuIntoFragment;
                    break;
                case 2:
                    fragment = stuOutFragment;
                    break;
                case 3:
                    fragment = stuDropFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // Stable ids equal the position. FragmentPagerAdapter uses them to tag and look up
            // each page fragment.
            return position;
        }

        @Override
        public int getCount() {
            return pagerCount;
        }
    }

    /**
     * 设置游标宽度
     */
    public void setIm_index() {
        // Reads the default display's metrics and gives the indicator a quarter of the screen
        // width by integer division, for example 1080 / 4 = 270. It must run after initView has
        // found im_index.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        //获取屏幕宽度
        screenWidth = metric.widthPixels;
        //获取游标参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) im_index.getLayoutParams();
        //设置游标宽度为屏幕宽度的四分之一
        layoutParams.width = screenWidth / 4;
        //设置游标对应的参数
        im_index.setLayoutParams(layoutParams);
    }

    public DrawlayoutShowImpl getDrawlayoutShow() {
        return drawlayoutShow;
    }

    public void setDrawlayoutShow(DrawlayoutShowImpl drawlayoutShow) {
        this.drawlayoutShow = drawlayoutShow;

    }

    public boolean[] getIsClick() {
        return isClick;
    }

    public void setIsClick(boolean[] isClick) {
        this.isClick = isClick;
    }

    public StuAllFragment getStuAllFragment() {
        return stuAllFragment;
    }

    /**
     * The pager builds page 0 from this field, and initFragment attaches the tab-refresh callback
     * to whatever instance is set when it runs.
     */
    public void setStuAllFragment(StuAllFragment stuAllFragment) {
        this.stuAllFragment = stuAllFragment;
    }

    public StuTabAdapter getmTabAdapter() {
        return mTabAdapter;
    }

    public void setmTabAdapter(StuTabAdapter mTabAdapter) {
        this.mTabAdapter = mTabAdapter;
    }

    /**
     * Routes a pull-to-refresh to the current page. Page 0 is ignored here, while pages 1 to 3
     * pass the layout on to their own fragment's refresh.
     */
    public void refresh(MSwipeRefreshLayout mSwipeRefreshLayout) {
        int t = mCurrentTabIndex;
        switch (t) {
            case 0:
                break;
            case 1:
                stuIntoFragment.refresh(mSwipeRefreshLayout);
                break;
            case 2:
                stuOutFragment.refresh(mSwipeRefreshLayout);
                break;
            case 3:
                stuDropFragment.refresh(mSwipeRefreshLayout);
                break;
        }
    }

    /**
     * Returns the index kept in step by tab taps and page selection, from 0 to 3.
     */
    public int getCurrFragment() {
        return mCurrentTabIndex;
    }
}
