/*
 * Builds the panel shown under the chat keyboard: a horizontal strip of images plus five image
 * buttons, each of which forwards its tap to one callback of OnCamerasClickListener. onAttach
 * resolves that listener from the host activity first and the parent fragment second, and fails
 * the attach if neither implements it. onCreateView then inflates the layout, looks up the views,
 * and wires the list and the click handlers in that order, because both steps use the views it
 * just found.
 */
package com.evrirex.counseloroa.communication.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.adapter.CameraImageAdapter;

/**
 * 聊天界面，键盘下的相机的布局
 */

public class CamerasFragment extends Fragment{

    private ImageView mPWAlbumView;
    private ImageView mPWShotView;
    /**
     * Assigned only in onAttach; each click handler checks it for null before calling it.
     */
    private OnCamerasClickListener onCamerasClickListener;
    private RecyclerView recyclerView;
    private CameraImageAdapter cameraImageAdapter;
    private ImageView mDataBaseView;
    private ImageView mCollectDetail;
    private ImageView mFolderView;

    /**
     * Creates the fragment with an empty argument Bundle; nothing in this class reads arguments
     * back.
     */
    public static CamerasFragment newInstance() {
        CamerasFragment fragment = new CamerasFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.layout_chat_cameras, container, false);
        mPWAlbumView = (ImageView) v.findViewById(R.id.im_chat_album_image_view);
        mPWShotView = (ImageView) v.findViewById(R.id.im_chat_shot_image_view);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_cameras_images);
        mCollectDetail = (ImageView) v.findViewById(R.id.iv_chat_collect);
        mFolderView = (ImageView) v.findViewById(R.id.iv_chat_folder);
        mDataBaseView = (ImageView) v.findViewById(R.id.im_chat_database_view);
        // Both init calls dereference the fields assigned just above, so they must stay after the
        // findViewById lookups.
        initRecyclerView();
        initListener();
        return v;
    }

    private void initRecyclerView() {
        // The adapter is created without data, and nothing in this class feeds it rows.
        cameraImageAdapter = new CameraImageAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // A horizontal orientation lays the thumbnails side by side in one scrolling row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // 20 is a raw pixel gap added to the left of every item except the first; see
        // SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        recyclerView.setAdapter(cameraImageAdapter);
    }

    private void initListener() {
        // All five handlers follow the same pattern: do nothing while no listener is set,
        // otherwise call the single callback for that view.
        mPWAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCamerasClickListener != null) {
                    onCamerasClickListener.onPWAlbumViewClick();
                }
            }
        });

        mPWShotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCamerasClickListener != null) {
                    onCamerasClickListener.onPWShotViewClick();
                }
            }
        });

        mCollectDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCamerasClickListener != null) {
                    onCamerasClickListener.onCollectDetailClick();
                }
            }
        });

        mFolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCamerasClickListener != null) {
                    onCamerasClickListener.onFolderClick();
                }
            }
        });

        mDataBaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCamerasClickListener != null) {
                    onCamerasClickListener.onDataBaseClick();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked before the parent fragment, so the activity wins if both
        // implement the interface; a parent fragment is used only when the activity does not
        // implement it.
        if (getActivity() instanceof OnCamerasClickListener) {
            onCamerasClickListener = ((OnCamerasClickListener) getActivity());
        } else if (getParentFragment() instanceof OnCamerasClickListener) {
            onCamerasClickListener = ((OnCamerasClickListener) getParentFragment());
        } else {
            // Throwing here aborts the attach, so a host without the interface fails at once
            // instead of quietly ignoring taps.
            throw new IllegalArgumentException(context
                    + " must implement interface " + OnCamerasClickListener.class.getSimpleName());
        }
    }

    /**
     * One callback per button; the image strip has no callback here.
     */
    public interface OnCamerasClickListener {
        void onPWAlbumViewClick();
        void onPWShotViewClick();
        void onCollectDetailClick();
        void onFolderClick();
        void onDataBaseClick();
    }

    /**
     * Spaces items horizontally: with space 20 and three items, item 0 gets a left offset of 0 and
     * items 1 and 2 get 20 each, so there are 40 pixels of gaps and none before the first item.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 第一项左侧不留间距
            if (parent.getChildLayoutPosition(view) != 0) {
                outRect.left = space;
            }
        }
    }


}
