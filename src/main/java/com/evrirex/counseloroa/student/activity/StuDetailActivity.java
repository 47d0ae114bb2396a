/*
 * Shows one student's details on three ViewPager pages (class, info and purchase fragments) under
 * three tabs, with a right-side drawer of filters for the purchase page. The intent supplies
 * stuId, stuName, classId and source; source is saved to shared preferences and classId to
 * AppStaticData for use outside this screen. selectStatus keeps tab colours, underlines, the
 * drawer lock and the filter bar in step with the current page, whether the change comes from a
 * tab click or a swipe. The three filter flags are only turned into AppStaticData.stuBuyFilter
 * when the drawer's apply button is pressed, after which the purchase fragment is asked to reload.
 */
package com.evrirex.counseloroa.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.umsagent.SharedPrefUtil;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.student.fragment.StuDetailBuyFragment;
import com.evrirex.counseloroa.student.fragment.StuDetailInfoFragment;
import com.evrirex.counseloroa.student.fragment.StuDetailMyClassFragment;

/**
 * 学生详情
 */
public class StuDetailActivity extends CRMBaseActivity implements View.OnClickListener {
    private static final String TAG = "StuDetailActivity";
    /**
     * With three pages, an offscreen limit of 3 keeps every fragment alive, so the purchase
     * fragment that the apply button reloads stays attached.
     */
    private static final int pagerCount = 3;
    private ViewGroup classSelect;
    private DrawerLayout drawer;
    private CheckedTextView classMine;
    private CheckedTextView statusPositive;
    private CheckedTextView statusNegative;
    private TextView selectState;
    private TextView selectDo;
    private ImageView back;
    private TextView studetailName;
    private TextView tab1, tab2, tab3;
    private TextView openClassSelect;
    View line1, line2, line3;
    /**
     * Toggled freely; independent of the two status flags.
     */
    private boolean isclassMine;
    /**
     * isstatusPositive and isstatusNegative are never both true: selecting one clears the other.
     */
    private boolean isstatusPositive;
    private boolean isstatusNegative;
    /**
     * These three fields are reassigned in instantiateItem to whatever instance the fragment
     * manager actually attaches.
     */
    private StuDetailInfoFragment stuDetailInfoFragment;
    private StuDetailMyClassFragment stuDetailMyClassFragment;
    private StuDetailBuyFragment stuDetailBuyFragment;
    private ViewPager viewPager;
    private int stuId;
    private String stuName = "";
    private SharedPrefUtil sharedPrefUtil;
    private LoadingDialog dialog;
    private RelativeLayout showRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studetail);
        initIntent();
        // With every flag still false this yields an empty string, so the static filter starts
        // blank for this screen rather than holding the last value stored there.
        AppStaticData.stuBuyFilter = getFilterCondition();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StuDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StuDetailActivity");
        MobclickAgent.onPause(this);
    }

    private void initIntent() {
        Intent intent = getIntent();
        int source = intent.getIntExtra("source", 0);
        sharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(StuDetailActivity.this);
        // Saved under the key "studetailsource" so code outside this activity can read how it was
        // opened.
        sharedPrefUtil.setValue("studetailsource", source);
        stuId = intent.getIntExtra("stuId", 0);
        stuName = intent.getStringExtra("stuName");
        // Stored statically, 0 when the extra is absent.
        AppStaticData.myclassintentid = intent.getIntExtra("classId", 0);
    }

    private void initView() {
        dialog = new LoadingDialog(StuDetailActivity.this);
        viewPager = (ViewPager) findViewById(R.id.vp_studetail_fragment);
        viewPager.setOffscreenPageLimit(pagerCount);
        line1 = findViewById(R.id.tv_studetail_line1);
        line2 = findViewById(R.id.tv_studetail_line2);
        line3 = findViewById(R.id.tv_studetail_line3);
        tab1 = (TextView) findViewById(R.id.tv_studetail_tab1);
        tab2 = (TextView) findViewById(R.id.tv_studetail_tab2);
        tab3 = (TextView) findViewById(R.id.tv_studetail_tab3);
        drawer = (DrawerLayout) findViewById(R.id.detail_drawer);
        classSelect = (ViewGroup) findViewById(R.id.select_class);
        openClassSelect = (TextView) findViewById(R.id.tv_stuclasses_select);
        openClassSelect.setOnClickListener(this);
        showRl = (RelativeLayout) findViewById(R.id.rl_show_select);
        classMine = (CheckedTextView) findViewById(R.id.tv_stuclass_mine);
        classMine.setOnClickListener(this);
        statusPositive = (CheckedTextView) findViewById(R.id.tv_stustatus_positive);
        statusPositive.setOnClickListener(this);
        statusNegative = (CheckedTextView) findViewById(R.id.tv_stustatus_negative);
        statusNegative.setOnClickListener(this);
        selectDo = (TextView) findViewById(R.id.tv_selectclass_do);
        selectDo.setOnClickListener(this);
        selectState = (TextView) findViewById(R.id.tv_select_state);
        studetailName = (TextView) findViewById(R.id.tv_studetail_classname);
        // Header text is name followed by id in parentheses, e.g. stuName "A" and stuId 42 give
        // "A(42)".
        studetailName.setText(stuName + "(" + stuId + ")");
        back = (ImageView) findViewById(R.id.iv_studetail_back);
        tab1.setOnClickListener(this);
        back.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        // Called last because selectStatus touches the tabs, underlines, drawer and showRl, all
        // assigned above.
        initFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_studetail_tab1:
                // Styles the tab at once; setCurrentItem then fires onPageSelected, which calls
                // selectStatus again with the same index.
                selectStatus(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_studetail_tab2:
                selectStatus(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_studetail_tab3:
                selectStatus(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_stuclasses_select:
                // The drawer is locked closed on pages 0 and 1, so it must be unlocked before it
                // can open.
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawer.openDrawer(Gravity.END);
                classSelect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_stuclass_mine:
                isclassMine = !isclassMine;
                setMultiSelect(classMine, isclassMine);
                break;
            case R.id.tv_stustatus_positive:
                // Valid and invalid act as a pair that can also be fully cleared: tapping the
                // unselected one selects it and clears the other, tapping the selected one clears
                // it and leaves neither set.
                if (!isstatusPositive) {
                    setSingleSelect(statusPositive, statusNegative);
                    isstatusPositive = true;
                    isstatusNegative = false;
                } else {
                    setMultiSelect(statusPositive, false);
                    isstatusPositive = false;
                }
                break;
            case R.id.tv_stustatus_negative:
                if (!isstatusNegative) {
                    setSingleSelect(statusNegative, statusPositive);
                    isstatusNegative = true;
                    isstatusPositive = false;
                } else {
                    setMultiSelect(statusNegative, false);
                    isstatusNegative = false;
                }
                break;
            case R.id.tv_selectclass_do:
                drawer.closeDrawer(Gravity.END);
                // The filter string is rebuilt only here, so toggles changed without pressing
                // apply do not reach the static filter or the request.
                AppStaticData.stuBuyFilter = getFilterCondition();
                showSelectStates();
                // Reloads the purchase fragment, passing 1 to requestDatas.
                stuDetailBuyFragment.requestDatas(1);
                break;
            case R.id.iv_studetail_back:
                finish();
                break;
        }
    }

    /**
     * Builds the label from the same flags as getFilterCondition: "mine" alone, a status alone, or
     * both joined with a dash; with no flags set the label is empty.
     */
    private void showSelectStates() {
        String text = "";
        if (isclassMine) {
            text = "我的辅导班";
        }
        if (isstatusPositive) {
            text = isclassMine ? "我的辅导班-有效" : "有效";
        } else if (isstatusNegative) {
            text = isclassMine ? "我的辅导班-无效" : "无效";
        }
        selectState.setText(text);

    }

    /**
     * Highlights one view and resets every view passed in the varargs to the plain style.
     */
    private void setSingleSelect(TextView selected, TextView... notSelected) {
        selected.setBackgroundResource(R.drawable.bg_botton_rect);
        selected.setTextColor(Color.parseColor("#1CADF6"));
        for (int i = 0; i < notSelected.length; i++) {
            notSelected[i].setBackgroundResource(R.drawable.bg_class_button);
            notSelected[i].setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Applies the highlighted style when bool is true and the plain style otherwise; one view
     * only, nothing else is reset.
     */
    private void setMultiSelect(TextView textView, boolean bool) {
        if (bool) {
            textView.setBackgroundResource(R.drawable.bg_botton_rect);
            textView.setTextColor(Color.parseColor("#1CADF6"));
        } else {
            textView.setBackgroundResource(R.drawable.bg_class_button);
            textView.setTextColor(Color.parseColor("#666666"));
        }
    }

    private void initFragment() {
        // One bundle carrying stuId and stuName is shared by all three fragments.
        Bundle bundle = new Bundle();
        bundle.putInt("stuId", stuId);
        bundle.putString("stuName", stuName);

        stuDetailInfoFragment = new StuDetailInfoFragment();
        stuDetailMyClassFragment = new StuDetailMyClassFragment();
        stuDetailBuyFragment = new StuDetailBuyFragment();

        stuDetailInfoFragment.setArguments(bundle);
        stuDetailBuyFragment.setArguments(bundle);
        stuDetailMyClassFragment.setArguments(bundle);
        // Styles page 0 up front, since the listener added below is not what styles the starting
        // page.
        selectStatus(0);

        viewPager.setAdapter(new MyFaggmentPagerAdapter(this
                .getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new MyOnPagerChangeListener());
    }

    /**
     * Exposes the activity's loading dialog to callers outside this class.
     */
    public LoadingDialog getDialog() {
        return dialog;
    }

    /**
     * ViewPager的监听器
     */
    class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            selectStatus(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Each case highlights one tab in bold with its underline shown and resets the other two; only
     * page 2, the purchase page, unlocks the drawer and shows the filter bar showRl. Indexes
     * outside 0 to 2 change nothing.
     */
    public void selectStatus(int cureentIndex) {
        switch (cureentIndex) {
            case 0:
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                showRl.setVisibility(View.GONE);
                tab1.setTextColor(Color.parseColor("#1CADF6"));
                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab2.setTextColor(Color.parseColor("#333333"));
                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab3.setTextColor(Color.parseColor("#333333"));
                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                line1.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps each underline's space, so the tab row does not
                // shift.
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                break;
            case 1:
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                showRl.setVisibility(View.GONE);
                tab1.setTextColor(Color.parseColor("#333333"));
                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab2.setTextColor(Color.parseColor("#1CADF6"));
                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab3.setTextColor(Color.parseColor("#333333"));
                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                showRl.setVisibility(View.VISIBLE);
                tab1.setTextColor(Color.parseColor("#333333"));
                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab2.setTextColor(Color.parseColor("#333333"));
                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab3.setTextColor(Color.parseColor("#1CADF6"));
                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                line3.setVisibility(View.VISIBLE);
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Page order is class (0), info (1), purchase (2), matching the tab and selectStatus indexes.
     */
    class MyFaggmentPagerAdapter extends FragmentPagerAdapter {
        public MyFaggmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return stuDetailMyClassFragment;
                case 1:
                    return stuDetailInfoFragment;
                case 2:
                    return stuDetailBuyFragment;
            }
            // Not reached while getCount returns 3 and the pager asks only for positions 0 to 2.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so each page keeps one fragment identity.
            return position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a fragment restored after recreation, so the fields are
            // pointed at whichever instance is actually attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    // Without this, after recreation the fields would point at new unattached
                    // fragments and a call such as requestDatas from the apply button would go to
                    // an instance that is not on screen.
                    stuDetailMyClassFragment = (StuDetailMyClassFragment) fragment;
                    break;
                case 1:
                    stuDetailInfoFragment = (StuDetailInfoFragment) fragment;
                    break;
                case 2:
                    stuDetailBuyFragment = (StuDetailBuyFragment) fragment;
                    break;
            }
            return fragment;
        }
    }

    /**
     * Joins the chosen filters with a comma, which is added only when "mine" is set. Examples:
     * mine alone gives "counselor_myself"; mine with valid gives "counselor_myself,status_valid";
     * invalid alone gives "status_invalid"; no flags give an empty string.
     */
    public String getFilterCondition() {
        String text = "";
        //status_valid 有效
        //status_invalid 无效
        //counselor_myself 我的辅导班
        if (isclassMine) {
            text = "counselor_myself";
            if (isstatusPositive) {
                text = text + ",status_valid";
            } else if (isstatusNegative) {
                text = text + ",status_invalid";
            }
        } else {
            if (isstatusPositive) {
                text = text + "status_valid";
            } else if (isstatusNegative) {
                text = text + "status_invalid";
            }
        }
        return text;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first and leaves the screen only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            finish();
        }
    }
}
