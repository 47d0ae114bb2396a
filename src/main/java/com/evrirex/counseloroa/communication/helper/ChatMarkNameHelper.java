/*
 * Builds a pop-up view with a single-choice list of mark-name entries and confirm and cancel
 * buttons. The constructor inflates the layout and binds the given list to a
 * ChatMarkNameHelperAdapter. A tap on an item checks only that entry and goes through
 * setAdapterDatas, which refreshes the list and restyles the confirm button by whether any entry
 * is checked. The caller hosts the view from getmView and passes one click listener for both
 * buttons to initListener.
 */
package com.evrirex.counseloroa.communication.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.communication.adapter.ChatMarkNameHelperAdapter;
import com.evrirex.counseloroa.communication.entity.ChatMarkNamePopEntity;

import java.util.List;

public class ChatMarkNameHelper {
    private Context context;
    private View mView;
    private RecyclerView gridView;
    private List<ChatMarkNamePopEntity> entities;
    private ChatMarkNameHelperAdapter adapter;
    private TextView defineTv;
    private TextView cancelTv;


    /**
     * The list is kept by reference, and initView runs here so every view exists before
     * initListener or setAdapterDatas is called.
     */
    public ChatMarkNameHelper(Context context, List<ChatMarkNamePopEntity> entities) {
        this.context = context;
        this.entities = entities;
        initView(LayoutInflater.from(context));
    }


    private void initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.layout_chat_mark_name_popwindow, null);
        gridView = (RecyclerView) mView.findViewById(R.id.layout_chat_mark_mame_popwindow_erv);
        cancelTv = (TextView) mView.findViewById(R.id.layout_chat_mark_name_popwindow_bt_cancle);
        defineTv = (TextView) mView.findViewById(R.id.layout_chat_mark_name_popwindow__bt_verify);
        adapter = new ChatMarkNameHelperAdapter(context);
        // The confirm button's style is not set here; it reflects the selection only after the
        // first setAdapterDatas call.
        adapter.setEntities(entities);
        gridView.setAdapter(adapter);
        adapter.setOnItemClick(new OnItemClick() {
            @Override
            public void onClick(int position) {
                // Unchecking every entry before checking the tapped one keeps the selection
                // single. The list last given to this helper is changed in place, so the caller's
                // copy shows the new checked state.
                for (ChatMarkNamePopEntity entity : entities) {
                    entity.setChecked(false);
                }
                entities.get(position).setChecked(true);
                setAdapterDatas(entities);
            }
        });
    }

    /**
     * Both buttons share one listener, so that listener must tell them apart by view id.
     */
    public void initListener(View.OnClickListener onClickListener) {
        defineTv.setOnClickListener(onClickListener);
        cancelTv.setOnClickListener(onClickListener);
    }

    public View getmView() {
        return mView;
    }

    public void setAdapterDatas(List<ChatMarkNamePopEntity> entities) {
        this.entities = entities;
        // Stays true only when no entry is checked, so an empty list also counts as nothing
        // selected; e.g. three entries with the second checked give false.
        boolean isNotSelected = true;
        for (ChatMarkNamePopEntity entity : entities) {
            if (entity.isChecked()) {
                isNotSelected = false;
            }
        }
        setBtNoClick(isNotSelected);
        if (adapter != null) {
            adapter.setEntities(entities);
            adapter.notifyDataSetChanged();
        }
    }

    public void setBtNoClick(boolean isNotSelected) {
        SizeUtils.setButtonNoClickWhiteBlue(defineTv, isNotSelected);
    }

    public interface OnItemClick {
        void onClick(int position);
    }


}
