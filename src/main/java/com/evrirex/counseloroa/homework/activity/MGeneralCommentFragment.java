/*
 * Shows the corrected pictures as a horizontally paging list with a row of page-number indicators,
 * and keeps the two in step both ways. Tapping an indicator selects it and jumps the pager there.
 * When a swipe settles, the first visible page becomes the selected indicator. updateDatas feeds
 * both adapters, and lazyLoad refreshes the pages once the fragment is visible.
 */
package com.evrirex.counseloroa.homework.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.homework.adapter.CorrectedImgAdapter;
import com.evrirex.counseloroa.homework.adapter.ImageNumsDirectionAdapter;
import com.evrirex.counseloroa.homework.entity.PictureEntity;
import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;

import java.util.List;

public class MGeneralCommentFragment extends CRMFragment{
    private View contentView;
    private RecyclerView correctedImgs;
    private RecyclerView directionView;
    private CorrectedImgAdapter correctedImgAdapter;
    private ImageNumsDirectionAdapter directionAdapter;

    private boolean isCreate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView= inflater.inflate(R.layout.fragment_correct_generalcomment,null);
        correctedImgs= (RecyclerView) contentView.findViewById(R.id.rcv_generalcomment_correctedimg);
        correctedImgAdapter=new CorrectedImgAdapter(getContext());
        final LinearLayoutManager correctDirectManager=new LinearLayoutManager(getActivity());
        correctDirectManager.setOrientation(RecyclerView.HORIZONTAL);
        correctedImgs.setLayoutManager(correctDirectManager);
        correctedImgs.setAdapter(correctedImgAdapter);
        // The snap helper makes each fling settle on a single page, which the idle-state listener
        // below relies on.
        PagerSnapHelper pagerSnapHelper=new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(correctedImgs);

        directionView= (RecyclerView) contentView.findViewById(R.id.rcv_comment_pagernums);
        directionAdapter=new ImageNumsDirectionAdapter();
        LinearLayoutManager manager =new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        directionView.addItemDecoration(new SpaceItemDecoration(10));
        directionView.setLayoutManager(manager);
        directionView.setAdapter(directionAdapter);

        directionAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(int position) {
                // The indicator is selected here directly rather than left to the scroll listener.
                directionAdapter.setSelectedPosition(position);
                correctedImgs.scrollToPosition(position);
            }
        });

        correctedImgs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled scroll updates the indicator. The first visible item is taken as
                // the current page.
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    int position=correctDirectManager.findFirstVisibleItemPosition();
                    directionAdapter.setSelectedPosition(position);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        isCreate=true;
        return contentView;
    }

    @Override
    public void lazyLoad() {
        // Skips the refresh until the view is built and the page is visible.
        if(!isVisible||!isCreate)return;
        correctedImgAdapter.notifyDataSetChanged();
    }

    public void updateDatas(List<PictureEntity> list){
        // If this is called before onCreateView, both adapters are still null and the list is
        // dropped. A null list leaves the indicator count unchanged but is still passed to the
        // page adapter.
        if (list!=null&&directionAdapter!=null)
            directionAdapter.setCount(list.size());
        if (correctedImgAdapter!=null){
            correctedImgAdapter.setEntities(list);
        }
    }

    /**
     * Every indicator except the first gets space pixels on its left. With space 10 and three
     * items, the left offsets are 0, 10 and 10, and nothing is added after the last item.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration{

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position=parent.getChildLayoutPosition(view);
            if (position!=0){
                outRect.left=space;
            }
        }
    }
}
