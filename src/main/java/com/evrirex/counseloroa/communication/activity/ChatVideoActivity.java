/*
 * Plays one chat video on its own page. The URLs of the video and its thumbnail come from the
 * launching intent. onCreate reads the intent extras first, then builds the JzvdStd player, which
 * starts playing at once. Every resume and pause reports a halt time to ScreenTimeUtils and page
 * and duration stats to MobclickAgent. onPause also releases every player, and nothing in the
 * shown code restarts playback when the page comes back.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

public class ChatVideoActivity extends ChatBaseActivity {


    private static final String TAG = "ChatVideoActivity";
    private ImageView back;
    private JzvdStd myJzvdStd;
    /**
     * These empty defaults are overwritten in initIntent, and getStringExtra yields null when the
     * extra is absent.
     */
    private String videoUrl ="";
    private String videoImgUrl ="";
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_video);
        // initIntent must run before initView, because initView hands videoUrl and videoImgUrl to
        // the player.
        initIntent();
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The boolean tells ScreenTimeUtils which side of the pause this time belongs to: false
        // here on resume, true in onPause.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
        MobclickAgent.onPageStart(TAG);       //统计页面
        MobclickAgent.onResume(this);         //统计时长
    }

    /**
     * 初始化Intent
     */
    private void initIntent() {
        intent = getIntent();
        videoImgUrl = intent.getStringExtra("videoImgUrl");
        videoUrl = intent.getStringExtra("videoUrl");
    }
    /**
     * 内容区域初始化
     */
    private void initView() {
        myJzvdStd = (JzvdStd)findViewById(R.id.videoplayer);
        // The title is fixed text rather than anything taken from the intent.
        myJzvdStd.setUp(videoUrl,"微信视频", 2);
        GlideApp.with(this).load(videoImgUrl).into(myJzvdStd.thumbImageView);
        // Playback starts without a tap, because the player is started as soon as the view is
        // built.
        myJzvdStd.startVideo();
        // The player's own back button is hidden; the page's back ImageView wired in initListener
        // closes the page instead.
        myJzvdStd.backButton.setVisibility(View.INVISIBLE);
        myJzvdStd.batteryLevel.setVisibility(View.INVISIBLE);
        back = (ImageView) findViewById(R.id.iv_chat_video_back);
    }

    /**
     * 事件监听区域
     */
    private void initListener(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatVideoActivity.this.finish();
            }
        });

    }
    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the press itself, for example by
        // leaving fullscreen, so the page stays open. Only otherwise does the default back close
        // the page.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        // All playback is stopped whenever the page leaves the foreground; startVideo is called
        // only from initView, so playback does not resume.
        Jzvd.releaseAllVideos();
    }

}
