/*
 * Full-screen image gallery. onCreate splits the comma list into URLs, then a ViewPager adapter
 * creates one zoomable PhotoView per URL, loaded through Glide. A page listener keeps the counter
 * text in step. The URL list is filled only in onCreate, before the adapter is set.
 */
package com.evrirex.counseloroa.homework.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业图片大图查看：extra "imageUrls" 为逗号连接的图片地址（末尾可带逗号），
 * "position" 为先显示的一张。左右滑动切换，每张可双指或双击缩放，单击关闭。
 */
public class HomeWorkDetailActivity extends CRMBaseActivity {

    private ViewPager viewPager;
    private TextView indexTv;
    private List<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        String imageUrls = getIntent().getStringExtra("imageUrls");
        int position = getIntent().getIntExtra("position", 0);
        if (imageUrls != null) {
            // Entries are trimmed and blanks dropped, so "a.jpg, b.jpg," yields two URLs.
            for (String url : imageUrls.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    urls.add(url.trim());
                }
            }
        }
        viewPager = (ViewPager) findViewById(R.id.vp_homeworkdetail_content);
        indexTv = (TextView) findViewById(R.id.tv_homeworkdetail_index);
        findViewById(R.id.tv_homeworkdetail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.setAdapter(new DetailPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An out-of-range start, which includes any position when the list is empty, falls back to
        // 0.
        if (position < 0 || position >= urls.size()) {
            position = 0;
        }
        viewPager.setCurrentItem(position, false);
        // The counter is also set directly, because selecting the page the pager already shows,
        // such as 0, produces no page change.
        showIndex(position);
    }

    private void showIndex(int position) {
        // One-based display; e.g. the third of five images shows 3/5, and an empty list shows 0/0.
        indexTv.setText(urls.isEmpty() ? "0/0" : (position + 1) + "/" + urls.size());
    }

    private class DetailPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the PhotoView itself, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Allows zooming up to five times the fitted size.
            photoView.setMaximumScale(5);
            // A single tap on the photo closes the viewer, just like the back button.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide caches both the original and transformed images on disk, so revisiting a page
            // need not download again.
            GlideApp.with(HomeWorkDetailActivity.this).load(urls.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem once the pager drops the page.
            container.removeView((View) object);
        }
    }
}
