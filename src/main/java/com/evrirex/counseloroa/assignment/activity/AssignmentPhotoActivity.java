/*
 * Shows one image full screen from the URL in the "imageUrl" extra, and closes on a tap, the back
 * key or the delete icon. onCreate runs initIntent, initView, initData and initListener in that
 * order, because the load and the listeners need the views that initView finds. Glide loads the
 * URL into a custom target. An animated result goes straight onto the PhotoView, and any other
 * result is handed as a BitmapDrawable to an ImageVisionHelper that holds both the PhotoView and
 * the subsampling long-image view. The caller learns the outcome from the result code: DELETE_FLAG
 * after delete, QUIT_FLAG after back.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.communication.helper.ImageVisionHelper;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

public class AssignmentPhotoActivity extends CRMBaseActivity {
    /**
     * Page name passed to the Umeng analytics page start and end calls in onResume and onPause.
     */
    private static final String TAG = "AssignmentPhotoActivity";
    /**
     * Replaced in initIntent; getStringExtra returns null when the extra is missing, so this ""
     * default does not survive a missing extra.
     */
    private String url = "";
    private ProgressBar mProgressBar;
    private SubsamplingScaleImageView longImageView;
    private PhotoView normalImageView;
    private ImageVisionHelper helper;
    /**
     * Result codes read by the starting activity. QUIT_FLAG is 0, the same value as
     * Activity.RESULT_CANCELED, so closing by a tap, which sets no result, reports the same code
     * as the back key.
     */
    private static final int QUIT_FLAG = 0;
    private static final int DELETE_FLAG = 1;
    private ImageView mDeleteIV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_photo);
        initIntent();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current time is passed with false here and with true in onPause, so the helper gets
        // one paired call on each resume and pause.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(),false);
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(),true);
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initIntent() {
        url = getIntent().getStringExtra("imageUrl");
    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.pb_assign_photo_loading);
        longImageView = (SubsamplingScaleImageView) findViewById(R.id.iv_assign_photo_long);
        normalImageView = (PhotoView) findViewById(R.id.iv_assign_photo_normal);
        // Lets the normal image be zoomed up to ten times its base scale.
        normalImageView.setMaximumScale(10);
        // Both views draw on a hardware layer, and both are configured before the helper below is
        // given them.
        normalImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        longImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        longImageView.setQuickScaleEnabled(true);
        longImageView.setZoomEnabled(true);
        longImageView.setPanEnabled(true);
        longImageView.setDoubleTapZoomDuration(100);
        // Long images start fitted inside the view and zoom to at most five times, with a 100 ms
        // double-tap zoom.
        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        longImageView.setDoubleTapZoomDpi(2);
        longImageView.setMaxScale(5f);
        helper = new ImageVisionHelper(normalImageView, longImageView);
        mDeleteIV = (ImageView) findViewById(R.id.iv_assign_photo_delete);
    }

    private void initData() {
        // The spinner stays visible until one of the two callbacks below hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.ALL caches both the downloaded data and the decoded result, so
        // reopening the same URL can skip the download.
        GlideApp.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure the normal view shows a default image and the long view is hidden, so
                // only one of the two views is visible.
                normalImageView.setVisibility(View.VISIBLE);
                longImageView.setVisibility(View.GONE);
                normalImageView.setImageResource(R.drawable.ic_chat_image_default_round);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Animated drawables such as GIFs go to the PhotoView and are started explicitly
                // after being set.
                if (resource instanceof Animatable) {
                    normalImageView.setVisibility(View.VISIBLE);
                    longImageView.setVisibility(View.GONE);
                    normalImageView.setImageDrawable(resource);
                    ((Animatable)resource).start();
                } else {
                    // Every other drawable is cast to BitmapDrawable and left to the helper to
                    // display across the two views.
                    helper.areaLoadImage((BitmapDrawable) resource);
                }
                mProgressBar.setVisibility(View.GONE);
            }
        })
        ;
    }

    private void initListener() {
        longImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssignmentPhotoActivity.this.finish();
                // Finishing without setResult leaves the default result code; the transition uses
                // no enter animation and the photo-out exit animation.
                overridePendingTransition(0, R.anim.anim_set_photo_out);
            }
        });

        normalImageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // A tap on the normal image closes the screen without setting a result and without
                // the custom exit animation.
                AssignmentPhotoActivity.this.finish();
            }
        });

        mDeleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 1 tells the caller that the user asked to delete this photo.
                setResult(DELETE_FLAG);
                AssignmentPhotoActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back reports QUIT_FLAG, and the key event is still passed on to the superclass
                // afterwards.
                setResult(QUIT_FLAG);
                AssignmentPhotoActivity.this.finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
