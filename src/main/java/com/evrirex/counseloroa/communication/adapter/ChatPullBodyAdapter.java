/*
 * Shows a contact picker whose rows carry a name, a rounded avatar and a check icon, with a letter
 * header and a divider derived from each entity's alphabet. Each bind compares a row with its
 * neighbours to decide whether the header and divider show. Usernames listed in memebers are drawn
 * with a can't-check icon and their row is disabled. Tapping any other row flips the entity's
 * checked flag in place, rebinds the whole list and reports the position to the
 * OnClickChangeListener.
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

public class ChatPullBodyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ChatContactBll chatContactBll;
    private ChatBll chatBll;

    /**
     * Rows in display order. setDatas swaps the reference without notifying, so the caller must
     * call notifyDataSetChanged afterwards; headers only group correctly when entries with the
     * same alphabet sit next to each other.
     */
    private List<ChatContactEntity> datas = new ArrayList<>();

    /**
     * Usernames whose rows are locked, matched against getUsername with List.contains, which uses
     * String equality.
     */
    private ArrayList<String> memebers = new ArrayList<>();

    private OnClickChangeListener onClickChangeListener;

    public ChatPullBodyAdapter(Context context) {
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
        ChatPullBodyAdapter.ViewHolder viewHolder = (ChatPullBodyAdapter.ViewHolder) holder;
        viewHolder.realNmae.setText(datas.get(position).getVisiable_name() + "");

        // The placeholder shows until the avatar loads. Each image is centre-cropped and then
        // given 12 px rounded corners, and dontAnimate skips the fade-in so recycled rows don't
        // flicker.
        GlideApp.with(context).load(datas.get(position).getHead_img_url())
                .placeholder(R.mipmap.ic_default_head_square)
                .dontAnimate().apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(12))).into(viewHolder.head);

        //分割线
        ChatContactEntity item = datas.get(position);
        // A divider shows only when the next entry shares this entry's alphabet, so the last row
        // of each letter group has none. For alphabets A, A, B: row 0 shows a divider, row 1 and
        // row 2 do not.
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
            // Reached for row 0 or when the previous row's alphabet differs. With A, A, B the
            // header shows on rows 0 and 2 and hides on row 1.
            viewHolder.titleAlphabet.setVisibility(View.VISIBLE);
            viewHolder.titleAlphabet.setText(item.getAlphabet());
        } else {
            viewHolder.titleAlphabet.setVisibility(View.GONE);
        }

        // Locked rows are disabled, so their click listener does not fire even though click()
        // still attaches one.
        if (memebers.contains(datas.get(position).getUsername())) {
            viewHolder.itemView.setClickable(false);
            viewHolder.itemView.setEnabled(false);
            viewHolder.checked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_chat_cant_check));
        } else {
            // Enabled and clickable must be restored here because a recycled view may have last
            // shown a locked row.
            viewHolder.itemView.setEnabled(true);
            viewHolder.itemView.setClickable(true);
            if (datas.get(position).isChecked()) {
                viewHolder.checked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_chat_checked));
            } else {
                viewHolder.checked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_chat_unchecked));
            }
        }

        // The listener is rebound on every bind so that a recycled view never keeps another row's
        // entity or position.
        click(viewHolder, position);
    }

    private void click(ChatPullBodyAdapter.ViewHolder viewHolder, final int position) {
        final ChatContactEntity data = datas.get(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity itself is mutated, so getDatas reflects the selection.
                // notifyDataSetChanged redraws every check icon, and the listener receives the
                // position captured when the row was last bound.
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
        // A null list, which setDatas can install, counts as zero rows.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Caches the five views of the shared pull/push item layout once per inflated row.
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

    public ArrayList<String> getMemebers() {
        return memebers;
    }

    public void setMemebers(ArrayList<String> memebers) {
        this.memebers = memebers;
    }

    public OnClickChangeListener getOnClickChangeListener() {
        return onClickChangeListener;
    }

    public void setOnClickChangeListener(OnClickChangeListener onClickChangeListener) {
        this.onClickChangeListener = onClickChangeListener;
    }
}
