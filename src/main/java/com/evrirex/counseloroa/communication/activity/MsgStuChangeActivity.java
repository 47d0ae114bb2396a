/*
 * Shows two tabs of student entries for the message in AppStaticData.currentMsgId. Page 0 is a
 * MsgStuOutFragment with entries of type 2, and page 1 is a MsgStuDropFragment with type 3. Both
 * fragments read their lists from the local database when their views are built. initData fetches
 * from the server only when both local lists are empty; on success it reads both types back from
 * the database and pushes them into the fragments. itemChange keeps the tab headers' colours and
 * underlines in step with the pager, whether the change comes from a tab tap or from scrolling.
 */
package com.evrirex.counseloroa.communication.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.communication.business.MsgDropBll;
import com.evrirex.counseloroa.communication.entity.MsgDropEntity;

import java.util.ArrayList;

/**
 *  学生异动
 */
public class MsgStuChangeActivity extends CRMBaseActivity implements View.OnClickListener {
    private static final String TAG = "MsgStuChangeActivity";
    /**
     * getCount returns this value, and it must match the cases that getItem handles.
     */
    private static final int pagerCount = 2;
    private ViewPager viewPager;
    private TextView outText;
    private TextView dropText;
    private ImageView line1;
    private ImageView line2;
    private int currentIndex = 0;
    private ArrayList<MsgDropEntity> outStus;
    private ArrayList<MsgDropEntity> dropStus;
    private MsgDropBll msgDropBll;
    private LoadingDialog dialog;
    private MsgStuDropFragment stuDropFragment;
    private MsgStuOutFragment stuOutFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stuchange);
        // Must be created before initData, which uses it for both the database reads and the
        // request.
        msgDropBll = new MsgDropBll((CRMBaseApplication) getApplication());
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);       //统计页面
        MobclickAgent.onResume(this);         //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog created in initView is dismissed here so it does not outlive the page while a
        // request is still pending.
        dialog.dialogCancle();
        super.onDestroy();
    }

    /**
     * 控件初始化
     *
     */
    public void initView() {
        // The fragments are built up front so the pager adapter and the initData callback both
        // hold references; instantiateItem may later replace them with restored instances.
        stuDropFragment = new MsgStuDropFragment();
        stuOutFragment = new MsgStuOutFragment();
        dialog = LoadingDialog.createDialog(this);
        viewPager = (ViewPager) findViewById(R.id.vp_stuchange_contentview);
        outText = (TextView) findViewById(R.id.tv_stuchange_out);
        dropText = (TextView) findViewById(R.id.tv_stuchange_drop);
        line1 = (ImageView) findViewById(R.id.iv_stuchange_select1);
        line2 = (ImageView) findViewById(R.id.iv_stuchange_select2);
        viewPager.setAdapter(new MyFaggmentPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new MyOnPagerChangeListener());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_stuchange_back:
                finish();
                break;
            case R.id.tv_stuchange_out:
                itemChange(0);
                // Moving the pager also fires onPageScrolled, which calls itemChange again with
                // the same index.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_stuchange_drop:
                itemChange(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 一个页面状态切换
     *
     * @param index 选中的页面位置
     */
    private void itemChange(int index) {
        currentIndex = index;
        // Only index 0 highlights the first tab; any other value is treated as the second tab.
        if (index == 0) {
            outText.setTextColor(Color.rgb(59, 175, 218));
            dropText.setTextColor(Color.rgb(160, 160, 160));
            line1.setImageResource(R.color.select_line);
            line2.setImageResource(R.color.cutting_line_gray);
        } else {
            outText.setTextColor(Color.rgb(160, 160, 160));
            dropText.setTextColor(Color.rgb(59, 175, 218));
            line1.setImageResource(R.color.cutting_line_gray);
            line2.setImageResource(R.color.select_line);
        }

    }


    private void initData() {
        // 从本地获取学生数据
        outStus = (ArrayList<MsgDropEntity>) msgDropBll.getSimpleEntitiesFromDbByMsgId(AppStaticData.currentMsgId, 2);
        dropStus = (ArrayList<MsgDropEntity>) msgDropBll.getSimpleEntitiesFromDbByMsgId(AppStaticData.currentMsgId, 3);
        // If either list has entries, no request is made, because the fragments already load the
        // same data from the database. For example, 3 entries of type 2 and none of type 3 skip
        // the network.
        if ((outStus != null && outStus.size() > 0) || (dropStus != null && dropStus.size() > 0)) {
            return;
        }
        dialog.dialogShow();
        // The callback ignores responseEntitys and reads both types back from the database for
        // this message id.
        msgDropBll.CRMMsgContent(AppStaticData.currentMsgId, new CRMResponseCallBack<MsgDropEntity>() {
            @Override
            public void onSuccess(ArrayList<MsgDropEntity> responseEntitys) {
                // If a fragment's view is not built yet, its setDatas returns without doing
                // anything; that fragment then loads from the database in its own onCreateView.
                stuOutFragment.setDatas((ArrayList<MsgDropEntity>)msgDropBll.getSimpleEntitiesFromDbByMsgId(AppStaticData.currentMsgId,2));
                stuDropFragment.setDatas((ArrayList<MsgDropEntity>)msgDropBll.getSimpleEntitiesFromDbByMsgId(AppStaticData.currentMsgId,3));
                dialog.dialogCancle();
            }

            @Override
            public void onFailed(String error) {
                // Failure and error are handled the same way: the dialog is closed and the message
                // is shown as a toast.
                dialog.dialogCancle();
                XESToastUtils.showToast(MsgStuChangeActivity.this, error);
            }

            @Override
            public void onError(String error) {
                dialog.dialogCancle();
                XESToastUtils.showToast(MsgStuChangeActivity.this, error);
            }
        });
    }

    /**
     * Maps pager positions to the two fragment fields.
     */
    class MyFaggmentPagerAdapter extends FragmentPagerAdapter {
        public MyFaggmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return stuOutFragment;
                case 1:
                    return stuDropFragment;
            }
            // Unreachable in practice, since getCount limits positions to 0 and 1.
            return null;
        }

        @Override
        public int getCount() {
            return pagerCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds, such
            // as one restored after recreation, instead of calling getItem. Reassigning the fields
            // keeps later setDatas calls aimed at the fragments actually on screen.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                stuOutFragment = (MsgStuOutFragment) fragment;
            } else if (position == 1) {
                stuDropFragment = (MsgStuDropFragment) fragment;
            }
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // This runs on every scroll frame, and position is the leftmost page shown. While
            // dragging from page 0 toward page 1 it stays 0, so the highlight switches only once
            // page 1 fully arrives.
            itemChange(position);
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
