/*
 * Lists marking results grouped by study group. Each row shows a group heading and a styled
 * multi-line text of answer and student pairs. A long press highlights the row and opens a
 * PopWindowWrapper menu at the last touch point, whose only entry copies the row's text. Touch
 * coordinates are kept in adapter fields shared by all rows: the touch listener writes them and
 * the long-click listener reads them.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.StringUtils;
import com.evrirex.counseloroa.communication.entity.ChatMarkNameEntity;
import com.evrirex.counseloroa.communication.view.PopWindowWrapper;

import java.util.ArrayList;
import java.util.List;

//改卷结果展示,适配器
public class ChatMarkNameAdapter extends RecyclerView.Adapter<ChatMarkNameAdapter.ViewHolder> {

    private Context mContext;
    private static final String TAG = "ChatMarkNameAdapter";
    private List<ChatMarkNameEntity.ListBeanX> datas = new ArrayList<>();
    /**
     * Screen coordinates of the latest touch on any row, used to place the popup.
     */
    private int rawX;
    private int rawY;

    public ChatMarkNameAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chatmarkname_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatMarkNameEntity.ListBeanX teamBean = datas.get(position);
        // A team_id of 0 hides the heading entirely. Any other value shows a study-group label
        // with the id appended.
        if (teamBean.getTeam_id() != 0) {
            holder.name.setText("学习组" + teamBean.getTeam_id() );
            holder.name.setVisibility(View.VISIBLE);
        }else{
            holder.name.setText("");
            holder.name.setVisibility(View.GONE);
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (teamBean.getList() != null) {
            // Each entry becomes mark_ans in bold gray, a full-width colon, then stu_name_info in
            // dark gray. Between entries, a normal newline is followed by a second newline sized
            // 8dp, which leaves a short gap. Two entries A and B give "A：x", a break, a small
            // blank line, then "B：y". The last entry gets no trailing break.
            for (int i = 0; i < teamBean.getList().size(); i++) {
                ChatMarkNameEntity.ListBeanX.ListBean listBean = teamBean.getList().get(i);
                SpannableString markScore = new SpannableString(listBean.getMark_ans());
                markScore.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, markScore.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                markScore.setSpan(new StyleSpan(Typeface.BOLD), 0, markScore.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableString uid = new SpannableString(listBean.getStu_name_info());
                uid.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, uid.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableString enterString = new SpannableString("\n");
                enterString.setSpan(new AbsoluteSizeSpan(8, true), 0, enterString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.append(markScore).append("：").append(uid);
                if (i != teamBean.getList().size() - 1) {
                    stringBuilder.append("\n").append(enterString);
                }
            }
        }
        // An empty builder comes from a null or empty list. Setting empty text clears anything
        // left over from a recycled row.
        if (TextUtils.isEmpty(stringBuilder)) {
            holder.content.setText("");
        } else {
            holder.content.setText(stringBuilder);
        }
        click(holder, position);
    }

    private void click(ViewHolder holder, final int position) {
        holder.main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the event is not consumed and long-click detection still runs,
                // with these coordinates already stored.
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                return false;
            }
        });
        holder.main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String[] itemData = new String[]{"复制"};
                // Tints the row light blue (alpha 0x19) while the menu is open. The dismiss
                // listener restores white.
                holder.main.setBackgroundColor(Color.parseColor("#191890FF"));
                PopWindowWrapper.getInstance(mContext).setLocationView(holder.main).setItemPadding(12, 0, 12, 0).setTextSize(15)
                        .setItemData(itemData).setmItemClickListener(new PopWindowWrapper.OnItemClickListener() {
                    @Override
                    public void itemClick(int position) {
                        // This position is the menu item index, not the adapter position; index 0
                        // is the only entry, the copy action. The copied text is plain because
                        // toString drops the spans. Heading and content are joined with a newline
                        // even when the heading is empty.
                        if (position == 0) {
                            StringUtils.copyText(mContext, holder.name.getText().toString() + "\n" + holder.content.getText().toString());
                        }
                    }
                }).show(rawX, rawY).setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        holder.main.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                });
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    public void setDatas(List<ChatMarkNameEntity.ListBeanX> datas) {
        // Keeps the caller's list as it is and redraws every row.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView name;
        LinearLayout main;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.layout_chatmarkname_item_title);
            content = itemView.findViewById(R.id.layout_chatmarkname_item_content);
            main = itemView.findViewById(R.id.layout_chatmarkname_item_main);
        }
    }
}
