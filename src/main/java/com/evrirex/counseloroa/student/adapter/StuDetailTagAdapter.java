/*
 * Binds a list of tag entities to rows that each show a name, an info icon and a checkbox, keeping
 * the checked state on each entity. Toggling a checkbox writes straight into that row's entity,
 * and tapping the info icon passes the entity to an OnOpenDetailListener when one is set. Setting
 * a new list does not refresh the RecyclerView by itself.
 */
package com.evrirex.counseloroa.student.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.student.entity.StuDetailTagEntity;

import java.util.List;

public class StuDetailTagAdapter extends RecyclerView.Adapter<StuDetailTagAdapter.LocalHolder> {

    private List<StuDetailTagEntity> stuDetailTagEntities;
    private OnOpenDetailListener onOpenDetailListener;
    @NonNull
    @Override
    public LocalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stu_detail_tag, parent, false);
        return new LocalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocalHolder holder, int position) {
        // Binding assumes the list is non-null here, which holds because getItemCount returns zero
        // while it is null.
        holder.bindEntity(stuDetailTagEntities.get(position));
    }

    @Override
    public int getItemCount() {
        return stuDetailTagEntities == null ? 0 : stuDetailTagEntities.size();
    }

    /**
     * Stores the list as given and triggers no notify call, so the caller refreshes the adapter
     * after replacing it.
     */
    public void setStuDetailTagEntities(List<StuDetailTagEntity> stuDetailTagEntities) {
        this.stuDetailTagEntities = stuDetailTagEntities;
    }

    public class LocalHolder extends RecyclerView.ViewHolder {

        private TextView mNameTV;
        private ImageView mInfoIV;
        private CheckBox mCheckBox;

        private LocalHolder(@NonNull View itemView) {
            super(itemView);
            mNameTV = (TextView) itemView.findViewById(R.id.tv_stu_detail_tag_name);
            mInfoIV = (ImageView) itemView.findViewById(R.id.iv_stu_detail_tag_info);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.cb_stu_detail_tag);
        }

        public void bindEntity(StuDetailTagEntity entity){
            mNameTV.setText(entity.getTag_name());
            // The info icon is shown only when the tag has a non-empty description, since tapping
            // it opens that description.
            if (TextUtils.isEmpty(entity.getTag_desc())){
                mInfoIV.setVisibility(View.GONE);
            }else{
                mInfoIV.setVisibility(View.VISIBLE);
            }
            // Removing the old listener first stops setChecked below from writing this entity's
            // state into the entity the recycled holder showed before.
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setChecked(entity.isChecked());
            mInfoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time, so a listener set after binding is still used.
                    if (onOpenDetailListener != null){
                        onOpenDetailListener.onOpen(entity);
                    }
                }
            });

            // Attached only after the checkbox matches the entity, so from here on only user
            // toggles reach setChecked on the entity.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    entity.setChecked(b);
                }
            });
        }
    }

    public void setOnOpenDetailListener(OnOpenDetailListener onOpenDetailListener) {
        this.onOpenDetailListener = onOpenDetailListener;
    }

    public interface OnOpenDetailListener {
        void onOpen(StuDetailTagEntity entity);
    }
}
