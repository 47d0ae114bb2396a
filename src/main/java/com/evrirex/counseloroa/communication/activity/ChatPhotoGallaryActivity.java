/*
 * Full-screen viewer for one image URL passed in the intent. Glide loads the image into a custom
 * target. Animated drawables go to the PhotoView and are started, while static bitmaps go to
 * ImageVisionHelper, which holds both the PhotoView and the subsampling long-image view. Tapping
 * either view or pressing back closes the screen with an exit animation. The download button saves
 * the file through DownLoadUtils with a numeric progress bar, then asks the media scanner to add
 * the file to the system gallery. onResume and onPause report timestamps to ScreenTimeUtils and
 * page events to analytics.
 */
package com.evrirex.counseloroa.communication.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.utils.chat.DownLoadUtils;
import com.evrirex.counseloroa.communication.helper.ImageVisionHelper;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.io.File;

public class ChatPhotoGallaryActivity extends ChatBaseActivity {
    private static final String TAG = "ChatPhotoGallaryActivit";
    private ImageView downLoadBt;
    private ProgressBar mProgressBar;
    private NumberProgressBar numberProgressBar;
    private SubsamplingScaleImageView longImageView;
    private PhotoView normalImageView;
    /**
     * Replaced in initIntent by the "imageUrl" extra, which is null if that extra is absent.
     */
    private String url ="";
    /**
     * Shared by both image views; receives every static bitmap the load delivers.
     */
    private ImageVisionHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_photo_gallary);
        initIntent();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the current time with flag false here and with flag true in onPause.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
        //友盟页面统计
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
        //友盟页面统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }





    private void initIntent() {
        url =getIntent().getStringExtra("imageUrl");
    }

    private void initView() {
        downLoadBt = (ImageView) findViewById(R.id.tv_chatphotogallary_download);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_image_loading);
        numberProgressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar_chaphotogallary);
        longImageView = (SubsamplingScaleImageView) findViewById(R.id.iv_chatphotogallary_long);
        normalImageView =(PhotoView)findViewById(R.id.iv_chatphotogallary_content);
        // The PhotoView can zoom to 10x, while the long-image view below is capped at 5x.
        normalImageView.setMaximumScale(10);
        // Both views are rendered on hardware layers.
        normalImageView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        longImageView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        longImageView.setQuickScaleEnabled(true);
        longImageView.setZoomEnabled(true);
        longImageView.setPanEnabled(true);
        longImageView.setDoubleTapZoomDuration(100);
        // The long image starts fitted inside the screen, and a double tap zooms toward the center
        // in 100 ms.
        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
        longImageView.setMaxScale(5f);
        helper = new ImageVisionHelper(normalImageView,longImageView);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initData() {
        // The spinner stays visible until one of the two load callbacks hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.ALL caches both the original data and the decoded result, so reopening
        // the same URL avoids a new download.
        GlideApp.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure, the PhotoView shows the default image and the long-image view is
                // hidden.
                normalImageView.setVisibility(View.VISIBLE);
                longImageView.setVisibility(View.GONE);
                normalImageView.setImageResource(R.drawable.ic_chat_image_default_round);
                mProgressBar.setVisibility(View.GONE);
                }
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Animated images such as GIFs go to the PhotoView and must be started here,
                // because a custom target does not start them.
                if (resource instanceof Animatable) {
                    normalImageView.setVisibility(View.VISIBLE);
                    longImageView.setVisibility(View.GONE);
                    normalImageView.setImageDrawable(resource);
                    ((Animatable)resource).start();
                } else {
                    // Every other drawable is cast to BitmapDrawable and handed to the helper to
                    // display.
                    helper.areaLoadImage((BitmapDrawable) resource);
                }
                mProgressBar.setVisibility(View.GONE);
            }
        });
        longImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Passing 0 gives no enter animation for the screen underneath; only the exit
                // animation runs.
                overridePendingTransition(0, R.anim.anim_set_photo_out);
            }
        });

        normalImageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
                overridePendingTransition(0, R.anim.anim_set_photo_out);
            }
        });

        downLoadBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberProgressBar.setVisibility(View.VISIBLE);
                DownLoadUtils.getInstance(ChatPhotoGallaryActivity.this).downloadFile(url,new DownLoadUtils.DownloadProgress(){
                    @Override
                    public void progress(final int progress, int state,String msg) {
                        // State 1 means the download failed. Any other state carries progress, and
                        // at 100 the msg is used both as the toast text and as the saved file
                        // path.
                        if(state==1){
                            XESToastUtils.showToast(ChatPhotoGallaryActivity.this,"下载失败！");
                            numberProgressBar.setVisibility(View.GONE);
                        }else {
                            numberProgressBar.setProgress(progress);
                            if (progress == 100) {
                                XESToastUtils.showToast(ChatPhotoGallaryActivity.this, msg);
                                /*
                                 * 把文件插入到系统图库
                                 */
                                ChatPhotoGallaryActivity.updatePhotoMedia(new File(msg), ChatPhotoGallaryActivity.this);
                                numberProgressBar.setVisibility(View.GONE);

                            }
                        }
                    }
                });
            }
        });

    }


    /**
     * Back finishes with the same exit animation as a tap. super.onKeyDown still runs afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.anim_set_photo_out);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 把文件插入到系统图库
     */
    private static void updatePhotoMedia(File file, Context context){
        // Sends ACTION_MEDIA_SCANNER_SCAN_FILE with the file's Uri, which asks the media scanner
        // to index the downloaded file so it appears in the gallery.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

}
