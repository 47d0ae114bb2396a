/*
 * Lists student search results as rows with a round text avatar and a "name(id)-class" label. A
 * click on a row reports the row's position to the registered listener, and the caller can look
 * the student up in the list it passed to setDatas.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.view.CircleTextImageView;
import com.evrirex.counseloroa.student.entity.SearchStuEntity;

import java.util.List;

public class ChatBindOASearchAdapter extends RecyclerView.Adapter<ChatBindOASearchAdapter.ItemHolder> {
    private Context context;
    private List<SearchStuEntity> datas;
    private OnItemClickListener mOnItemClickListener;
    public ChatBindOASearchAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_simple_oa_stu, viewGroup,false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, final int i) {
        // The avatar shows at most the last two characters of the name. For example, a
        // four-character name "ABCD" shows "CD", while a shorter name is used whole.
        String name = datas.get(i).getStu_name();
        if (name.length()>2){
            name = name.substring(name.length()-2);
        }
        itemHolder.mImage.setTextAndColor(name,CircleTextImageView.COLORS[0]);
        itemHolder.mText.setText(datas.get(i).getStu_name()+"("+datas.get(i).getStu_id()+")"+"-"+datas.get(i).getClass_name());
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener!=null){
                    // i is the position captured when the row was bound.
                    mOnItemClickListener.onClick(v,i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Until setDatas is called the list is null, and the adapter shows no rows.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    public void setDatas(List<SearchStuEntity> datas) {
        this.datas = datas;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private CircleTextImageView mImage;
        private TextView mText;

        public ItemHolder(View itemView) {
            super(itemView);
            mImage = (CircleTextImageView) itemView.findViewById(R.id.civ_simple_oa_stu);
            mText = (TextView) itemView.findViewById(R.id.tv_simple_oa_stu);
        }
    }
    public void setmOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        void onClick(View view ,int position);
    }
}
