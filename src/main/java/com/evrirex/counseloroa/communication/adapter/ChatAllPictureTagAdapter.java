/*
 * Feeds a grid of picture thumbnails grouped under date titles, with a load-progress row always at
 * adapter position 0. The caller passes a list of ChatPictureTagEntity and a start value. Each
 * entity is either a title row or a picture row, chosen by isTitle. Every adapter position after 0
 * maps to data index position minus one. Taps on picture rows go to the registered OnClickListener
 * with the entity and its data index.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;
import com.evrirex.counseloroa.communication.view.SquareImageView;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;

public class ChatAllPictureTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ChatPictureTagEntity> data;
    private Context context;
    /**
     * When start is -1 the top progress row is collapsed; any other value shows it.
     */
    private long start;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPR_LOAD = 2;
    private OnClickListener onClickListener;

    public ChatAllPictureTagAdapter(Context context) {
        this.context = context;
    }
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType){
            case TYPR_LOAD:
                view = LayoutInflater.from(context).inflate(R.layout.item_top_load_progress,parent,false);
                return new TopLoadHolder(view);
            case TYPE_TITLE:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_all_picture_title,parent,false);
                return new TitleHolder(view);

            case TYPE_NORMAL:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_all_picture_tag,parent,false);
                return new ContentHolder(view);
        }
        view = LayoutInflater.from(context).inflate(R.layout.item_chat_all_picture_tag,parent,false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the load row, so data index p is one less than the position. For example,
        // position 3 binds data.get(2).
        int p = position-1;
        if (holder instanceof ContentHolder){
            ((ContentHolder)holder).bindListener(data.get(p),p);
        }
        else if (holder instanceof TitleHolder){
            ((TitleHolder)holder).title.setText(data.get(p).getDate());
        }
        else{
            TopLoadHolder topLoadHolder = (TopLoadHolder) holder;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) topLoadHolder.itemView.getLayoutParams();
            if (start == -1){
                topLoadHolder.itemView.setVisibility(View.GONE);
                // Zero width and height, as well as GONE, keep the hidden row from taking any
                // space in the grid.
                params.height = 0;
                params.width = 0;
            }
            else{
                topLoadHolder.itemView.setVisibility(View.VISIBLE);
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty or missing list yields no rows at all, so the load row appears only when there
        // is data.
        if (data == null || data.size() == 0)
            return 0;
        return data.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return TYPR_LOAD;
        }
        // This uses the same one-row offset as onBindViewHolder, so the view type and the bound
        // entity agree.
        return data.get(position-1).isTitle()?TYPE_TITLE:TYPE_NORMAL;
    }

    /**
     * This only replaces the list and the start value; the caller has to refresh the adapter for
     * the change to show.
     */
    public void setData(ArrayList<ChatPictureTagEntity> data,long start) {
        this.data = data;
        this.start = start;
    }
    public ArrayList<ChatPictureTagEntity> getData(){
        return data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void click(ChatPictureTagEntity entity,int position);
    }

    private class ContentHolder extends RecyclerView.ViewHolder{
        private SquareImageView content;
        private TextView unBindInfo;

        private ContentHolder(@NonNull View itemView) {
            super(itemView);
            content = (SquareImageView) itemView.findViewById(R.id.iv_all_picture_content);
            unBindInfo = (TextView) itemView.findViewById(R.id.tv_all_picture_unbind);
        }

        public void bindListener(final ChatPictureTagEntity entity,final int position){
            GlideApp.with(context).load(entity.getThumb()).centerCrop()
                    .placeholder(R.drawable.ic_chat_image_default_round)
                    .into(content);
            if (!entity.isCanChecked()){
                // Pictures that can't be checked are dimmed with a translucent black filter, and
                // the unbind notice is shown. A filter of 0 clears the dimming on recycled views.
                content.setColorFilter(0x4d000000);
                unBindInfo.setVisibility(View.VISIBLE);
            }
            else{
                content.setColorFilter(0);
                unBindInfo.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener!= null){
                        // position is the data index, already shifted, not the adapter position.
                        onClickListener.click(entity,position);
                    }
                }
            });
        }
    }
    private class TitleHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TitleHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_iv_all_picture_title);
        }
    }
    private class TopLoadHolder extends RecyclerView.ViewHolder{
        private ProgressBar progressBar;
        private TopLoadHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_load);
        }
    }
}
