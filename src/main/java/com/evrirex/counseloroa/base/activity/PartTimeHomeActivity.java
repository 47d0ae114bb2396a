/*
 * Hosts the two pages of the part-time home in a pager and keeps the bottom tabs in step with it.
 * A tab tap calls setCurrentItem, and the pager's page-change listener then calls itemChanged.
 * itemChanged recolours the labels, swaps the icons and resets the status-bar colour. currentIndex
 * remembers the shown page so that onResume can restore both the tabs and the page. Both fragments
 * are built once in initView and handed out by the adapter.
 */
package com.evrirex.counseloroa.base.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.activity.AssignmentParttimeFragment;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.widget.CanScrollViewPager;
import com.evrirex.counseloroa.student.fragment.MineFragment;

/**
 * Home screen of part-time teachers (teacher_type 6 or 10), opened by LaunchActivity and
 * LoginActivity instead of HomeActivity. They only correct and answer, so there is no chat: two
 * tabs, 0 the part-time task list and 1 mine (phone number, update, logout).
 */
public class PartTimeHomeActivity extends PermissionBaseActivity implements View.OnClickListener {
    private static final String TAG = "PartTimeHomeActivity";
    /**
     * The number of tabs. It sizes the adapter, the offscreen limit and the loop over the tab
     * arrays, so it must match the lengths of icons and names.
     */
    private static final int pagerCount = 2;
    private CanScrollViewPager viewPager;
    private ImageView[] icons;
    private TextView[] names;
    private AssignmentParttimeFragment assignmentParttimeFragment;
    private MineFragment mineFragment;
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parttimehome);
        // Copies the saved counsellor name into the shared static before any fragment is built.
        AppStaticData.counselorName = application.shareDataManager.getCounselorName();
        initView();
        // Paints the initial tab state, because the page-change listener fires only when the page
        // changes, not when the adapter is first set.
        itemChanged(0);
        // LaunchActivity reads this to tell a running home screen.
        AppStaticData.homeActivity = true;
    }

    private void initView() {
        assignmentParttimeFragment = new AssignmentParttimeFragment();
        mineFragment = new MineFragment();
        viewPager = (CanScrollViewPager) findViewById(R.id.vp_parttimehome_content);
        viewPager.setNoScroll(true);
        RelativeLayout assignmentRl = (RelativeLayout) findViewById(R.id.rl_parttimehome_assignmenttab);
        RelativeLayout mineRl = (RelativeLayout) findViewById(R.id.rl_parttimehome_minetab);
        assignmentRl.setOnClickListener(this);
        mineRl.setOnClickListener(this);
        // Indexed by pager position: 0 task list, 1 mine.
        icons = new ImageView[]{
                (ImageView) findViewById(R.id.iv_parttimehome_assignmenttab),
                (ImageView) findViewById(R.id.iv_parttimehome_minetab)
        };
        names = new TextView[]{
                (TextView) findViewById(R.id.tv_parttimehome_assignmenttab),
                (TextView) findViewById(R.id.tv_parttimehome_minetab)
        };
        viewPager.setAdapter(new PartTimePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                itemChanged(position);
            }
        });
        // With a limit of 2 and only two pages, neither fragment is torn down when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(pagerCount);
    }

    /**
     * Returns the prebuilt fragments instead of new ones. Because getItemId is the position,
     * FragmentPagerAdapter tags each fragment by position and reuses it, calling getItem only when
     * the manager has no fragment for that position.
     */
    class PartTimePagerAdapter extends FragmentPagerAdapter {

        PartTimePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return assignmentParttimeFragment;
                case 1:
                    return mineFragment;
                default:
                    return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return pagerCount;
        }
    }

    /**
     * 切换fragment 改变底部tab的图标和字体颜色，与 HomeActivity 相同
     */
    private void itemChanged(int position) {
        // Saved so that onResume can reapply this tab.
        currentIndex = position;
        // The selected label gets rgb(59,175,218) and every other label grey rgb(160,160,160). For
        // example, position 1 paints names[1] blue and names[0] grey.
        for (int i = 0; i < pagerCount; i++) {
            if (i == position) {
                names[i].setTextColor(Color.rgb(59, 175, 218));
            } else {
                names[i].setTextColor(Color.rgb(160, 160, 160));
            }
        }
        // Runs on every tab change and replaces the colorPrimary status bar that CRMBaseActivity
        // set in onCreate.
        SizeUtils.setStatusColor(this, R.color.background);
        // There are only two cases: position 0 gives tab 0 its selected icon and tab 1 its plain
        // one, and any other position does the reverse.
        if (position == 0) {
            icons[0].setImageResource(R.mipmap.icon_homeactivity_renwulan);
            icons[1].setImageResource(R.mipmap.icon_homeactivity_me);
        } else {
            icons[0].setImageResource(R.mipmap.icon_homeactivty_renwu);
            icons[1].setImageResource(R.mipmap.icon_homeactivity_melan);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_parttimehome_assignmenttab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_parttimehome_minetab:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPageEnd and onPause calls in onPause, under the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Both calls are needed: setCurrentItem on the page already shown fires no page-change
        // callback, so itemChanged restores the tab look itself.
        itemChanged(currentIndex);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the launcher's home screen instead of finishing, as in HomeActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent();
            home.setAction(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
        // Every key, back included, returns false without calling super, so the Activity's own
        // key-down handling never runs here.
        return false;
    }
}
