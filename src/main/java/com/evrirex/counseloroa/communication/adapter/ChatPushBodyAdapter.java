/*
 * Shows the same contact rows as the pull adapter: a name, a rounded avatar, a check icon, letter
 * headers and dividers taken from each entity's alphabet. Here every row stays selectable, so
 * there is no locked state. A tap flips the entity's checked flag, rebinds all rows and passes the
 * bound position to the OnClickChangeListener.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.impl.OnClickChangeListener;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 成员多选Adapter
 * </pre>
 */
public class ChatPushBodyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ChatContactBll chatContactBll;
    private ChatBll chatBll;

    /**
     * The caller must call notifyDataSetChanged after setDatas. Letter grouping assumes equal
     * alphabets are adjacent in this list.
     */
    private List<ChatContactEntity> datas = new ArrayList<>();

    private OnClickChangeListener onClickChangeListener;

    public ChatPushBodyAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_pullorpush_item, parent, false);
        chatContactBll = new ChatContactBll(context);
        chatBll = new ChatBll(context);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatPushBodyAdapter.ViewHolder viewHolder = (ChatPushBodyAdapter.ViewHolder) holder;
        viewHolder.realNmae.setText(datas.get(position).getVisiable_name() + "");

        // The avatar is cropped to fill the view and then rounded by 12 px. The placeholder covers
        // both the loading time and a null URL.
        GlideApp.with(context).load(datas.get(position).getHead_img_url())
                .placeholder(R.mipmap.ic_default_head_square)
                .dontAnimate().apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(12))).into(viewHolder.head);

        //分割线
        ChatContactEntity item = datas.get(position);
        // The divider is visible only if the following row has the same letter. The final row of
        // the list and the final row of each group show none.
        if (datas.size() > position + 1) {
            ChatContactEntity next = datas.get(position + 1);
            if (next.getAlphabet().equals(item.getAlphabet())) {
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.GONE);
            }
        } else if (datas.size() == position + 1) {//最后一条过滤掉
            viewHolder.divider.setVisibility(View.GONE);
        }
        //更新各个分组的标题
        if (position == 0 || !datas.get(position - 1).getAlphabet().equals(item.getAlphabet())) {//等于第一个，或者与上一个元素不相同的时候就显示
            // The header appears on the first row and wherever the letter changes from the
            // previous row, giving one header per contiguous group.
            viewHolder.titleAlphabet.setVisibility(View.VISIBLE);
            viewHolder.titleAlphabet.setText(item.getAlphabet());
        } else {
            viewHolder.titleAlphabet.setVisibility(View.GONE);
        }

        // The icon is always rewritten from the entity's flag, because a recycled view may still
        // show another row's state.
        if (datas.get(position).isChecked()) {
            viewHolder.checked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_chat_checked));
        } else {
            viewHolder.checked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_chat_unchecked));
        }

        click(viewHolder, position);
    }

    /**
     * The row entity and position are captured when the row is bound; every bind replaces the
     * previous listener.
     */
    private void click(ChatPushBodyAdapter.ViewHolder viewHolder, final int position) {
        final ChatContactEntity data = datas.get(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the entity keeps the selection in the data list. A full refresh then
                // redraws every row before the listener runs.
                data.setChecked(!data.isChecked());
                notifyDataSetChanged();
                if (null != onClickChangeListener) {
                    onClickChangeListener.click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Holds the views of the item layout that this adapter shares with ChatPullBodyAdapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView realNmae;
        TextView titleAlphabet;
        ImageView head;
        ImageView checked;
        View divider;


        public ViewHolder(View itemView) {
            super(itemView);
            realNmae = itemView.findViewById(R.id.tv_chat_pullorpush_item_name);
            titleAlphabet = itemView.findViewById(R.id.tv_chat_pullorpush_item_title);
            head = itemView.findViewById(R.id.iv_chat_pullorpush_item_head);
            checked = itemView.findViewById(R.id.iv_chat_pullorpush_checked);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public List<ChatContactEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<ChatContactEntity> datas) {
        this.datas = datas;
    }

    public OnClickChangeListener getOnClickChangeListener() {
        return onClickChangeListener;
    }

    public void setOnClickChangeListener(OnClickChangeListener onClickChangeListener) {
        this.onClickChangeListener = onClickChangeListener;
    }
}
