/*
 * Shows a list of learning materials (folders and files) followed by one extra footer row that
 * works as a load-more indicator. The caller fills the list through setDatas and passes the total
 * count through setLearn_materials_num. The footer compares the two to decide whether more entries
 * remain. Each normal row binds icon, name, size and upload time from its entity and forwards taps
 * to the OnItemClick callback.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.communication.entity.ChatLearnMaterialsEntity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class ChatLearnMaterialsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ChatLearnMaterialsEntity> datas=new ArrayList<>();
    private static final String TAG = "ChatLearnMaterialsAdapt";
    private final int TYPE_NORMAL=0;
    private final int TYPE_END=1;
    private OnItemClick onItemClick;
    /**
     * Total number of materials available. The footer stays visible until datas holds this many
     * entries.
     */
    private int learn_materials_num;//列表的长度

    public ChatLearnMaterialsAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType==TYPE_NORMAL){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_learn_materials_item, parent, false);
            return new MyHolder(view);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_loading_bg, parent, false);
            return new EndHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EndHolder){
            EndHolder endHolder= (EndHolder) holder;

            RecyclerView.LayoutParams llParams = (RecyclerView.LayoutParams) endHolder.progressll.getLayoutParams();
            // Example: with a total of 25 and 20 loaded, the footer stays shown at full width.
            // With 25 loaded it is hidden and forced to 0x0, so it takes no space at the end of
            // the list.
            if (learn_materials_num==datas.size()){
                endHolder.progressll.setVisibility(View.GONE);
                llParams.height=0;
                llParams.width=0;
            }else {
                endHolder.progressll.setVisibility(View.VISIBLE);
                llParams.height= LinearLayout.LayoutParams.WRAP_CONTENT;
                llParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
            }
            endHolder.progressll.setLayoutParams(llParams);

            return;
        }
        MyHolder myHolder= (MyHolder) holder;
        // Folders (is_folder 1) get a fixed folder icon, their folder name and an empty size.
        // Files get an icon chosen by FileUtil from the path's suffix, their title, and the size
        // with its unit appended, so 2.5 and "MB" give "2.5MB".
        if (datas.get(position).getIs_folder() == 1){
            GlideApp.with(context).load(R.mipmap.message_chatlist_folder_icon_normal).placeholder(R.drawable.ic_chat_image_default_round).into(myHolder.leftImage);
            myHolder.content.setText(datas.get(position).getFolder_name());
            myHolder.size.setText("");
        }else {
            GlideApp.with(context).load(FileUtil.showImageByFileSuffix(datas.get(position).getPath())).placeholder(R.mipmap.message_chatlist_fileother_icon_normal).into(myHolder.leftImage);
            myHolder.content.setText(datas.get(position).getTitle());
            myHolder.size.setText(datas.get(position).getSize()+datas.get(position).getUnit());
        }
        myHolder.bottomText.setText("上传时间："+datas.get(position).getCreate_time());
        click(myHolder,position);
    }
    private void click(MyHolder holder,final int position){
        // The listener is set on each bind and replaces the one from any earlier binding of this
        // recycled holder. The captured position selects the entity passed to the callback.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onClick(datas.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer. Otherwise one extra slot is added for
        // it, so 3 items give a count of 4 with the footer at position 3.
        if (datas==null||datas.size()==0){
            return 0;
        }
        return datas.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index datas.size(), one past the last entity.
        return datas.size()==0?TYPE_NORMAL:position == datas.size() ? TYPE_END : TYPE_NORMAL;
    }

    /**
     * Returns the same list the adapter reads from, so changes made through it appear at the next
     * rebind.
     */
    public List<ChatLearnMaterialsEntity> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference without notifying RecyclerView, so the caller has to request the
     * refresh.
     */
    public void setDatas(List<ChatLearnMaterialsEntity> datas) {
        this.datas = datas;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView content;
        TextView size;
        TextView bottomText;
        ImageView leftImage;
        LinearLayout main;

        public MyHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.layout_chat_learn_materials_item_content);
            bottomText = itemView.findViewById(R.id.layout_chat_learn_materials_item_bottom);
            leftImage = itemView.findViewById(R.id.layout_chat_learn_materials_item_iv_leftimg);
            main = itemView.findViewById(R.id.layout_chat_learn_materials_item_li_main);
            size = itemView.findViewById(R.id.layout_chat_learn_materials_item_size);
        }

    }
    public class EndHolder extends RecyclerView.ViewHolder{
        LinearLayout progressll;

        public EndHolder(View itemView) {
            super(itemView);
            progressll = itemView.findViewById(R.id.ll_load);
        }

    }

    public interface OnItemClick{
        void onClick(ChatLearnMaterialsEntity entity);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setLearn_materials_num(int learn_materials_num) {
        this.learn_materials_num = learn_materials_num;
    }

}
