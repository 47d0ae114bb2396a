/*
 * Shows knowledge points as a checkable list and reports the current selection through the
 * KnowledgeSelected listener. The selection lives in each entity's isSelected flag. setData seeds
 * those flags from a comma-separated id string. Each row click flips one flag and updates that
 * row's icon. It then rebuilds comma-joined id and name strings from all the flags and hands them
 * to the listener.
 */
package com.evrirex.counseloroa.homework.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.entity.KnowledgeEntity;

import java.util.ArrayList;

public class KnowledgeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<KnowledgeEntity> data;
    /**
     * Optional. If none is set, clicks still toggle the flags and icons but report nothing.
     */
    private KnowledgeSelected knowledgeSelected;

    public KnowledgeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public KnowledgeAdapter(Context context, ArrayList<KnowledgeEntity> data) {
        this(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        KnowledgeHolder holder = null;
        if (convertView == null) {
            holder = new KnowledgeHolder();
            convertView = inflater.inflate(R.layout.layout_knowledge_item, parent, false);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.iv_knowledge_select);
            holder.knowledgeNameTv = (TextView) convertView.findViewById(R.id.tv_knowledge_name);
            convertView.setTag(holder);
        } else {
            holder = (KnowledgeHolder) convertView.getTag();
        }
        holder.knowledgeNameTv.setText(data.get(position).getName());
        // A flag of 1 means selected. Any other value shows the unselected icon.
        if (data.get(position).getIsSelected() == 1) {
            holder.selectImg.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
        } else {
            holder.selectImg.setImageResource(R.mipmap.icon_biaodan_fuxuan);
        }
        final KnowledgeHolder finalHolder = holder;
        // The whole row is the click target. It is registered again on each bind, so a recycled
        // row toggles the item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.get(position).getIsSelected() == 1) {
                    data.get(position).setIsSelected(0);
                    // The icon changes through the captured holder directly, without
                    // notifyDataSetChanged.
                    finalHolder.selectImg.setImageResource(R.mipmap.icon_biaodan_fuxuan);
                } else {
                    data.get(position).setIsSelected(1);
                    finalHolder.selectImg.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
                }
                String selectKnowledgesId = "";
                String selectKnowledges = "";
                // Ids and names are gathered in list order, each with a leading comma. For
                // example, selecting items 5 and 9 gives ",5,9", and substring(1) then drops the
                // first comma to give "5,9".
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getIsSelected() == 1) {
                        selectKnowledgesId += "," + data.get(i).getId();
                        selectKnowledges += "," + data.get(i).getName();
                    }
                }
                if (knowledgeSelected != null) {
                    // Both strings are empty only when nothing is selected, which is reported as
                    // two empty strings.
                    if (!TextUtils.isEmpty(selectKnowledgesId) && !TextUtils.isEmpty(selectKnowledges)) {
                        knowledgeSelected.selected(selectKnowledgesId.substring(1, selectKnowledgesId.length()),
                                selectKnowledges.substring(1, selectKnowledges.length()));
                    } else {
                        knowledgeSelected.selected("", "");
                    }
                }
            }
        });
        return convertView;
    }

    public ArrayList<KnowledgeEntity> getData() {
        return data;
    }

    /**
     * Keeps the list as given, even null or empty. An item is selected when its id equals a whole
     * comma-separated entry of checkedKnowledges.
     */
    public void setData(ArrayList<KnowledgeEntity> knowledges, String checkedKnowledges) {
        this.data = knowledges;
        if (knowledges == null || knowledges.size() < 1) {
            return;
        }
        for (int i = 0; i < knowledges.size(); i++) {
            // An empty checked string returns on the first pass and leaves every existing
            // isSelected flag as it was.
            if (TextUtils.isEmpty(checkedKnowledges)) {
                return;
            }
            // Wrapping both sides in commas prevents partial matches. With checked "12,3", id 3
            // matches ",3,", but id 1 does not match ",1,".
            if (("," + checkedKnowledges + ",").contains("," + knowledges.get(i).getId() + ",")) {
                this.data.get(i).setIsSelected(1);
            } else {
                this.data.get(i).setIsSelected(0);
            }
        }
    }

    public void setKnowledgeSelected(KnowledgeSelected knowledgeSelected) {
        this.knowledgeSelected = knowledgeSelected;
    }

    /**
     * Receives the comma-joined ids and names of all selected items in list order, or two empty
     * strings when none is selected.
     */
    public interface KnowledgeSelected {
        void selected(String id, String name);
    }

    /**
     * Kept in the row tag, so a recycled row reuses its icon and name views.
     */
    class KnowledgeHolder {
        ImageView selectImg;
        TextView knowledgeNameTv;
    }
}
