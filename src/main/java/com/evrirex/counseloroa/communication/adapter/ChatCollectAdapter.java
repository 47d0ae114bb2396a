/*
 * Shows a user's collected chat items in a RecyclerView, followed by one footer row that holds a
 * loading indicator. Each normal row takes its text, icon, size label and video overlay from the
 * item's message type, prints the creation date, and wires row-click, swipe and two-step delete
 * listeners that report to the OnItemClick callback. The footer sits at index datas.size(), which
 * getItemCount and getItemViewType both assume, and it collapses once the list length equals
 * AppStaticData.favorite_sum. setDatas does not notify the view itself, so a refresh has to be
 * requested separately after new data is set.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.communication.entity.ChatCollectEntity;
import com.evrirex.counseloroa.communication.view.SwipeMenuLayout;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class ChatCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ChatCollectAdapter";
    /**
     * Starts empty so the adapter reports no rows before setDatas, which swaps in the caller's
     * list reference as it is.
     */
    private List<ChatCollectEntity> datas = new ArrayList<>();
    private Context context;
    /**
     * View types returned by getItemViewType; TYPE_END marks only the footer at index
     * datas.size().
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_END = 1;

    public ChatCollectAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than TYPE_NORMAL gets the loading footer layout.
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_collect_item, parent, false);
            return new MyHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_loading_bg, parent, false);
            return new EndHolder(view);
        }
    }

    /**
     * Caches the row views once per inflated layout. deleteIm and deleteTv are the two stages of
     * delete: the icon shows first, and the text button replaces it after a tap.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        TextView content;
        TextView bottomText;
        ImageView leftImage;
        ImageView videoClickButton;
        LinearLayout main;//主布局
        ImageView deleteIm;//未点击的时候出现的删除按钮
        TextView deleteTv;//点击时出现的删除按钮
        SwipeMenuLayout swipeMenuLayout;
        TextView size;

        public MyHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.layout_chat_collect_item_content);
            bottomText = (TextView) view.findViewById(R.id.layout_chat_collect_item_bottom);
            leftImage = (ImageView) view.findViewById(R.id.layout_chat_collect_item_iv_leftimg);
            videoClickButton = (ImageView) view.findViewById(R.id.iv_video_button);
            main = (LinearLayout) view.findViewById(R.id.layout_chat_collect_item_li_main);
            deleteIm = (ImageView) view.findViewById(R.id.layout_chat_collect_item_im_delete);
            deleteTv = (TextView) view.findViewById(R.id.layout_chat_collect_item_tv_delete);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.layout_chat_collect_item_sw);
            size = (TextView) view.findViewById(R.id.layout_chat_collect_item_size);
        }
    }

    public class EndHolder extends RecyclerView.ViewHolder {
        LinearLayout progressll;

        public EndHolder(View itemView) {
            super(itemView);
            progressll = (LinearLayout) itemView.findViewById(R.id.ll_load);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by its holder class rather than by position, which matches
        // getItemViewType giving TYPE_END only at datas.size().
        if (holder instanceof EndHolder) {
            EndHolder endHolder = (EndHolder) holder;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) endHolder.progressll.getLayoutParams();

            // Equal counts mean every favorite is loaded, so the indicator is hidden and also
            // shrunk to 0x0 so it leaves no blank space; e.g. favorite_sum 25 with 20 loaded items
            // keeps it visible at wrap_content height and full width.
            if (AppStaticData.favorite_sum == datas.size()) {
                endHolder.progressll.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            } else {
                endHolder.progressll.setVisibility(View.VISIBLE);
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            }
            // The edited params are assigned back so the size change is applied on the next layout
            // pass.
            endHolder.progressll.setLayoutParams(layoutParams);
        } else {
            // Each case below sets the visibility of content, leftImage, videoClickButton and
            // size, because a recycled holder would otherwise keep the previous row's layout for
            // its type.
            final MyHolder myholder = (MyHolder) holder;

            //根据消息类型显示不同视图
            switch (datas.get(position).getType()) {

                // Document rows show the title and a readable file size, and choose the icon from
                // the file extension found in content.
                case 49://文档
                    myholder.content.setText(datas.get(position).getTitle());

                    myholder.content.setVisibility(View.VISIBLE);
                    myholder.leftImage.setVisibility(View.VISIBLE);
                    myholder.videoClickButton.setVisibility(View.GONE);
                    myholder.size.setVisibility(View.VISIBLE);
                    myholder.size.setText(FileUtil.byte2FitMemorySize(datas.get(position).getSize()));
                    //获取后缀名
                    String filename = datas.get(position).getContent();
                    // Matching is by exact suffix, so for example report.PDF matches none of these
                    // and gets the generic file icon; every icon is loaded at 40dp.
                    if(filename.endsWith(".docx") || filename.endsWith(".doc")){
                        GlideApp.with(context).load(R.mipmap.message_chatlist_word_icon_normal).override(SizeUtils.Dp2Px(context,40)).into(myholder.leftImage);
                    }else if(filename.endsWith(".xlsx") || filename.endsWith(".xls") ){
                        GlideApp.with(context).load(R.mipmap.message_chatlist_excel_icon_normal).override(SizeUtils.Dp2Px(context,40)).into(myholder.leftImage);
                    }else if (filename.endsWith(".ppt") || filename.endsWith(".pptx") ){
                        GlideApp.with(context).load(R.mipmap.message_chatlist_ppt_icon_normal).override(SizeUtils.Dp2Px(context,40)).into(myholder.leftImage);
                    }else if (filename.endsWith(".pdf")){
                        GlideApp.with(context).load(R.mipmap.message_chatlist_pdf_icon_normal).override(SizeUtils.Dp2Px(context,40)).into(myholder.leftImage);
                    }else {
                        GlideApp.with(context).load(R.mipmap.message_chatlist_fileother_icon_normal).override(SizeUtils.Dp2Px(context,40)).into(myholder.leftImage);
                    }

                    break;
                // Image rows hide the text and load content as the image source into an 80dp
                // square, with the default round image shown until it arrives.
                case 3://图片
                    myholder.content.setVisibility(View.GONE);
                    myholder.leftImage.setVisibility(View.VISIBLE);
                    myholder.videoClickButton.setVisibility(View.GONE);
                    myholder.size.setVisibility(View.GONE);
                    GlideApp.with(context)
                            .load(datas.get(position).getContent())
                            .placeholder(R.drawable.ic_chat_image_default_round)
                            .override(SizeUtils.Dp2Px(context, 80), SizeUtils.Dp2Px(context, 80))
                            .into(myholder.leftImage);
                    break;
                // Video rows show the title with a play overlay and always use the default round
                // image rather than a frame from the video.
                case 43://视频
                    myholder.content.setText(datas.get(position).getTitle());
                    myholder.content.setVisibility(View.VISIBLE);
                    myholder.videoClickButton.setVisibility(View.VISIBLE);
                    myholder.leftImage.setVisibility(View.VISIBLE);
                    myholder.size.setVisibility(View.GONE);
                    //视频统一显示默认图
                    GlideApp.with(context)
                            .load(R.drawable.ic_chat_image_default_round)
                            .placeholder(R.drawable.ic_chat_image_default_round)
                            .override(SizeUtils.Dp2Px(context,80), SizeUtils.Dp2Px(context,80))
                            .into(myholder.leftImage);
                    break;
                // Type 1 and any unrecognised type fall through to plain text taken from content,
                // with no image.
                case 1://文字
                default:
                    myholder.content.setText(datas.get(position).getContent());
                    myholder.content.setVisibility(View.VISIBLE);
                    myholder.videoClickButton.setVisibility(View.GONE);
                    myholder.leftImage.setVisibility(View.GONE);
                    myholder.size.setVisibility(View.GONE);
                    break;
            }

            //设置时间显示
            myholder.bottomText.setText(TimeUtil.timeStampToYMD(datas.get(position).getCreate_time() * 1000L));
            // Just before this, the date line is built from create_time taken as seconds and
            // multiplied by 1000L so the product is a long; e.g. 86400 becomes 86400000 ms.
            // Listeners are set again on every bind so they capture this row's current position.
            click(myholder, position);
        }
    }

    /**
     * Wires the row, swipe and delete views of one holder; position indexes datas directly because
     * the footer comes after all items.
     */
    private void click(final MyHolder holder, final int position) {
        //单击事件
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemClick is used without a check, so setOnItemClick must be called before the
                // list can be tapped.
                onItemClick.onClick(datas.get(position));
            }
        });

        //展开监听
        holder.swipeMenuLayout.setOnExpandListener(new SwipeMenuLayout.OnExpandListener() {
            @Override
            public void isExpand(boolean expand) {
                // When the swipe menu closes, delete returns to its first stage so the next swipe
                // starts with the icon again.
                if (!expand) {
                    holder.deleteTv.setVisibility(View.GONE);
                    holder.deleteIm.setVisibility(View.VISIBLE);
                }
            }
        });

        //删除按钮点击监听
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the deletion is reported to the callback.
                holder.swipeMenuLayout.quickClose();
                onItemClick.onDeleteClick(datas.get(position));
            }
        });

        //删除iconview点击
        holder.deleteIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First delete stage: the icon hides and the confirm text zooms in in its place;
                // only a tap on that text reports a deletion.
                holder.deleteIm.setVisibility(View.GONE);

                Animation zoomInAni = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                holder.deleteTv.startAnimation(zoomInAni);
                holder.deleteTv.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no rows at all, not even the footer; otherwise one extra row
        // is added, e.g. 20 items give 21 rows with the footer at index 20.
        if (datas == null || datas.size() == 0) {
            return 0;
        }
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no items getItemCount is 0, and this branch keeps index 0 from matching
        // datas.size() and being typed as the footer.
        if (datas.size() == 0) {
            return TYPE_NORMAL;
        } else {
            return position == datas.size() ? TYPE_END : TYPE_NORMAL;
        }

    }

    /**
     * Returns the live list, so changes made through it affect what the adapter binds.
     */
    public List<ChatCollectEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<ChatCollectEntity> datas) {
        this.datas = datas;
    }

    /**
     * Callback for row taps and confirmed deletions; both receive the entity at the tapped
     * position.
     */
    public interface OnItemClick {
        //删除按钮触发
        void onDeleteClick(ChatCollectEntity entity);

        //整个item触发
        void onClick(ChatCollectEntity entity);
    }

    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
