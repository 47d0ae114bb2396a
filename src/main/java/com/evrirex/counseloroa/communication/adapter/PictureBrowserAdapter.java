/*
 * Supplies full-screen zoomable image pages to a ViewPager, one page per address in imageUrlList.
 * That list is filled by setImageUrlListFromChatMessage or setImageUrlListFromChatPictureTag, and
 * getCount reads it directly, so one of them runs before the pager asks for pages. instantiateItem
 * inflates a page, forwards taps and long presses to the optional listeners, and starts a Glide
 * load through requestBigImage, which shows a progress bar and then either the image or a tappable
 * retry message. setFullImage and setmCurrPosition work with getItemPosition so that only the page
 * at mCurrPosition is rebuilt on a data change.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;
import com.evrirex.counseloroa.communication.helper.ImageVisionHelper;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class PictureBrowserAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Position of the page that getItemPosition reports as changed; the host sets it through
     * setmCurrPosition.
     */
    private int mCurrPosition;
    private View mCurrentView;

    /**
     * The ViewPager calls this with the page in focus, so getPrimaryItem returns that page's root
     * view, or null before the first call.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    private ArrayList<String> imageUrlList;

    private Activity context;

    public OnLongClickListener onLongClickListener;
    public OnClickListener onClickListener;

    public PictureBrowserAdapter(Activity context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page has two image views: a PhotoView, used for animated images, and a
        // SubsamplingScaleImageView. For a still image, ImageVisionHelper chooses between the two
        // after loading. Both get hardware layers and zoom settings here, with maximum scales of
        // 10 and 5.
        View layout = layoutInflater.inflate(R.layout.viewpage_chat_picture_browser_item, container, false);

        final PhotoView noImageView = (PhotoView) layout.findViewById(R.id.viewpage_chat_picture_browser_item_imageView);
        RelativeLayout rlRoot = (RelativeLayout) layout.findViewById(R.id.viewpage_chat_picture_browser_item_rl_browser_root);
        final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.viewpage_chat_picture_browser_item_imageView_progress_view);
        final SubsamplingScaleImageView longImageView = (SubsamplingScaleImageView) layout.findViewById(R.id.iv_chatpicturetagpreview_long);
        noImageView.setMaximumScale(10);

        noImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        longImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        longImageView.setQuickScaleEnabled(true);
        longImageView.setZoomEnabled(true);
        longImageView.setPanEnabled(true);
        longImageView.setDoubleTapZoomDuration(100);
        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
        longImageView.setMaxScale(5);

        final ImageView mErrorImage = (ImageView) layout.findViewById(R.id.iv_chat_picture_tag_default);
        final TextView mErrorText = (TextView) layout.findViewById(R.id.tv_chat_picture_tag_default);
        // The error image and retry text start hidden, and only the load-failure callback shows
        // them.
        mErrorImage.setVisibility(View.GONE);
        mErrorText.setVisibility(View.GONE);

        final String url = imageUrlList.get(position);
        // Long-press handlers return true to consume the event even when no listener is set. They
        // report which view was pressed, along with the page position and address.
        noImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(noImageView, position, url);
                }
                return true;
            }
        });
        longImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(longImageView, position, url);
                }
                return true;
            }
        });
        noImageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            }
        });
        longImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            }
        });

        SpannableString spannableString = new SpannableString("此图已丢失，请重新加载...");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                requestBigImage(url, noImageView, longImageView, mErrorImage, mErrorText, progressBar);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF1890FF);
                ds.setUnderlineText(false);
            }
        };
        // The clickable span runs from index 7 to the text length minus 3 (14 - 3 = 11), so it
        // covers indexes 7 through 10 and leaves the three trailing dots unlinked. Tapping it
        // reruns requestBigImage with the same views. LinkMovementMethod is what lets the span
        // receive taps.
        spannableString.setSpan(clickableSpan, 7, "此图已丢失，请重新加载...".length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mErrorText.setText(spannableString);
        mErrorText.setMovementMethod(LinkMovementMethod.getInstance());
        requestBigImage(url, noImageView, longImageView, mErrorImage, mErrorText, progressBar);

        container.addView(layout);
        // getItemPosition reads this position tag later to tell the current page apart from the
        // others.
        layout.setTag(position);
        return layout;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for the page at mCurrPosition, or for an untagged page, makes
        // the ViewPager destroy and re-create it on notifyDataSetChanged. Every other page returns
        // POSITION_UNCHANGED and keeps its view, so with mCurrPosition 2 only the page tagged 2 is
        // rebuilt.
        Integer tag = (Integer) ((View) object).getTag();
        if (tag != null && tag != mCurrPosition) {
            return POSITION_UNCHANGED;
        } else {
            return POSITION_NONE;
        }
    }

    private void finishBrowser() {
        try {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            context.finish();
            context.overridePendingTransition(0, R.anim.anim_set_photo_out);
        } catch (Exception e) {
            context.finish();
        }
    }

    private void requestBigImage(final String url, final PhotoView noImageView,
                                 final SubsamplingScaleImageView longImageView, final ImageView mErrorImage,
                                 final TextView mErrorText, final ProgressBar progressBar) {
        // The progress bar is shown first and hidden in both callbacks, so every load or retry
        // ends with it gone.
        progressBar.setVisibility(View.VISIBLE);
        //获取图片宽高类型判断显示何view
        final ImageVisionHelper mVisionHelper = new ImageVisionHelper(noImageView, longImageView);
        // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk, so a
        // retry or a revisit of the same address can be served from cache.
        GlideApp.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        mErrorImage.setVisibility(View.VISIBLE);
                        mErrorText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        mErrorImage.setVisibility(View.GONE);
                        mErrorText.setVisibility(View.GONE);
                        // An Animatable drawable goes straight into the PhotoView, which is made
                        // visible while the long-image view is hidden, and its animation is
                        // started by hand. Any other drawable is cast to BitmapDrawable and handed
                        // to the helper.
                        if (drawable instanceof Animatable) {
                            noImageView.setVisibility(View.VISIBLE);
                            longImageView.setVisibility(View.GONE);
                            noImageView.setImageDrawable(drawable);
                            ((Animatable) drawable).start();
                        } else {
                            mVisionHelper.areaLoadImage((BitmapDrawable) drawable);
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setImageUrlListFromChatMessage(List<ChatMessageEntity> messageEntities) {
        ArrayList<String> tempList = new ArrayList<>();
        for (int i = 0; i < messageEntities.size(); i++) {
            ChatMessageEntity entity = messageEntities.get(i);
            // A message's local path is used when it is non-empty and the file exists; otherwise
            // its content field is used as the address. The new list is built separately and
            // assigned at the end, so it replaces the old list in one step.
            if (!TextUtils.isEmpty(entity.getLocal_url()) && FileUtil.isFileExit(entity.getLocal_url())) {
                tempList.add(entity.getLocal_url());
            } else {
                tempList.add(entity.getContent());
            }
        }
        imageUrlList = tempList;
    }

    public void setImageUrlListFromChatPictureTag(List<ChatPictureTagEntity> tagEntities) {
        ArrayList<String> tempList = new ArrayList<>();
        for (int i = 0; i < tagEntities.size(); i++) {
            // Each tag contributes its getFull value in input order, so page positions match the
            // indexes of the given list.
            tempList.add(tagEntities.get(i).getFull());
        }
        imageUrlList = tempList;
    }

    /**
     * Replaces one entry in place. A page already instantiated keeps its old image until the pager
     * rebuilds it, which getItemPosition allows only for the page at mCurrPosition.
     */
    public void setFullImage(String url, int position) {
        imageUrlList.set(position, url);
    }

    public void setmCurrPosition(int mCurrPosition) {
        this.mCurrPosition = mCurrPosition;
    }

    public interface OnLongClickListener {
        void onLongClick(View view, int position, String url);
    }

    public interface OnClickListener {
        void onClick();
    }
}
