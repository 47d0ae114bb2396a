/*
 * Full-screen screen with two PictureFragment pages: untagged images (type 0) and tagged images
 * (type 1). They sit in a pager that cannot be swiped, so pages change only through a radio group.
 * Intent extras supply ids, a class list and a type; type 1 shows a button that opens the
 * mark-name list for the first class. When a REQUEST_CODE result arrives, its result code and
 * from_type decide which page edits its local list through coverLocalData and which reloads
 * through requestHttp. onResume and onPause report page analytics and record halt times.
 */
package com.evrirex.counseloroa.communication.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.CanScrollViewPager;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEnum;
import com.evrirex.counseloroa.communication.fragment.PictureFragment;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatAllPictureTagActivity extends ChatBaseActivity{
    private ImageView mBack,mOpenList;
    private RadioButton mUnTag,mDoTag;
    private CanScrollViewPager viewPager;
    private RadioGroup mSelector;
    /**
     * Index 0 is always the untagged page and index 1 the tagged page; VPAdapter and
     * onActivityResult both depend on this order.
     */
    private List<PictureFragment> fragments = new ArrayList<>();
    private static final String TAG = "ChatAllPictureTagActivi";
    /**
     * initIntent replaces this list with the intent's class_list, and only element 0 is ever read,
     * by the mark-name button.
     */
    private List<ChatClassinfoEntity> classEntityList = new ArrayList<>();
    private static final int REQUEST_CODE = 1000;

    /**
     * Comes from the intent's type extra, defaulting to 0; only the value 1 makes the mark-name
     * list button visible.
     */
    private int type;

    private String wx_id;
    private String room_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because requestWindowFeature throws once content has been
        // set; the try/catch swallows such a failure and leaves the title bar in place.
        setWindowFullScreen();
        setContentView(R.layout.activity_chat_all_picture_tag);
        // initIntent must run before initView, which reads type to decide the button's visibility.
        initIntent();
        initView();
        initListener();
    }

    private void setWindowFullScreen() {
        try {
            Window window = getWindow();
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        wx_id = intent.getStringExtra("wx_id");
        room_id = intent.getStringExtra("room_id");
        // Unchecked cast: the extra must hold a List of ChatClassinfoEntity, and an absent extra
        // leaves the field null.
        classEntityList = (List<ChatClassinfoEntity>) intent.getSerializableExtra("class_list");
        type = intent.getIntExtra("type", 0);
    }

    private void initView() {
        mBack = (ImageView)findViewById(R.id.iv_all_picture_back);
        mOpenList = (ImageView)findViewById(R.id.iv_all_picture_into_list);
        if (type == 1) {
            mOpenList.setVisibility(View.VISIBLE);
        } else {
            mOpenList.setVisibility(View.GONE);
        }
        mUnTag = (RadioButton)findViewById(R.id.rb_all_picture_un_selected);
        mDoTag = (RadioButton)findViewById(R.id.rb_all_picture_selected);
        mSelector = (RadioGroup)findViewById(R.id.rg_all_picture);
        viewPager = (CanScrollViewPager)findViewById(R.id.vp_chat_all_picture);
        // viewPager must be assigned before these calls because its id forms the lookup tag. After
        // recreation, fragments restored by the FragmentManager are reused, so the list holds the
        // same instances the pager shows. Type is set again on both paths.
        PictureFragment untagPictureFragment = findOrCreatePage(0);
        PictureFragment tagPictureFragment = findOrCreatePage(1);
        untagPictureFragment.setType(0);
        tagPictureFragment.setType(1);
        fragments.add(untagPictureFragment);
        fragments.add(tagPictureFragment);
        viewPager.setAdapter(new VPAdapter(getSupportFragmentManager()));
        // With swiping off, the radio group listener is the only way to change pages.
        viewPager.setNoScroll(true);
    }

    /**
     * Uses the tag FragmentPagerAdapter gives page fragments, "android:switcher:" + pager id + ":"
     * + position. For example, pager id 42 and position 1 give "android:switcher:42:1". A missing
     * fragment, or one of another class, yields a new PictureFragment.
     */
    private PictureFragment findOrCreatePage(int position) {
        Fragment page = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + viewPager.getId() + ":" + position);
        return page instanceof PictureFragment ? (PictureFragment) page : new PictureFragment();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOpenList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开打标记名列表
                if(classEntityList.get(0).getPlan_list() != null && classEntityList.get(0).getPlan_list().size() > 0){
                    MobclickAgent.onEvent(ChatAllPictureTagActivity.this, "chat_into_picture_tag_list");
                    Intent intent = new Intent(ChatAllPictureTagActivity.this, ChatMarkNameActivity.class);
                    intent.putExtra("class_id", classEntityList.get(0).getClass_id());
                    intent.putExtra("class_name", classEntityList.get(0).getClass_name());
                    intent.putExtra("plan_now", classEntityList.get(0).getPlan_now());
                    // The cast is needed to pass the list through the intent, so the list's
                    // runtime type must be serializable.
                    intent.putExtra("plan_list", (Serializable) classEntityList.get(0).getPlan_list());
                    startActivity(intent);
                } else {
                    XESToastUtils.showToast(ChatAllPictureTagActivity.this, "讲次数据异常");
                }
            }
        });
        mSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button to a page: the selected button shows page 1 (tagged) and
                // the un-selected button shows page 0 (untagged). The false argument skips the
                // scroll animation.
                switch (i) {
                    case R.id.rb_all_picture_selected:
                        viewPager.setCurrentItem(1, false);
                        break;
                    case R.id.rb_all_picture_un_selected:
                        viewPager.setCurrentItem(0, false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);  //手动统计页面
        MobclickAgent.onResume(this);      //统计时长
        // Records the current time with flag false on resume; onPause makes the matching call with
        // true.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1 to 4 are handled and any other code is ignored. Codes 1, 2 and 4 read
        // extras from data, so those results must carry an intent.
        if(requestCode == REQUEST_CODE){
            boolean hasMark;
            ChatPictureTagEnum type;
            PictureFragment unTagFragment = fragments.get(0);
            PictureFragment tagFragment = fragments.get(1);
            switch (resultCode){
                // Only a single-image flow that actually set a mark changes anything: the untagged
                // page drops the item locally and the tagged page refetches.
                case 1: //单张
                    type = (ChatPictureTagEnum) data.getSerializableExtra("from_type");
                    hasMark = data.getBooleanExtra("hasMark",false);
                    if(hasMark){    //打标
                        if(type == ChatPictureTagEnum.SINGLE_MARK){ //来自单张打标
                            unTagFragment.coverLocalData(false); //从未打标数据移除
                            tagFragment.requestHttp();  //重新加载已打标
                        }
                    }
                    break;
                case 2: //多张选择
                    type = (ChatPictureTagEnum) data.getSerializableExtra("from_type");
                    // Both mark kinds take this path, but coverLocalData gets true only for
                    // MULTIPLE_MARK and false for SINGLE_MARK.
                    if(type == ChatPictureTagEnum.MULTIPLE_MARK || type == ChatPictureTagEnum.SINGLE_MARK){     //批量打标
                        unTagFragment.coverLocalData(type == ChatPictureTagEnum.MULTIPLE_MARK); //从未打标数据移除
                        tagFragment.requestHttp();  //重新加载已打标
                    }
                    break;
                // Opposite direction from the other codes: the untagged page refetches while the
                // tagged page updates its own local list with true.
                case 3:
                    unTagFragment.requestHttp(); //重新加载未打标
                    tagFragment.coverLocalData(true);   //从已打标数据更新
                    break;
                // Here only the multiple-mark flow triggers the update; any other from_type leaves
                // both pages unchanged.
                case 4:
                    type = (ChatPictureTagEnum) data.getSerializableExtra("from_type");
                    if(type == ChatPictureTagEnum.MULTIPLE_MARK){
                        unTagFragment.coverLocalData(false); //从未打标数据移除
                        tagFragment.requestHttp();  //重新加载已打标
                    }
                    break;
            }
        }
    }

    /**
     * Serves the prebuilt fragments list, so getCount is 2 and each pager position equals the list
     * index used in onActivityResult.
     */
    private class VPAdapter extends FragmentPagerAdapter {
        public VPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
