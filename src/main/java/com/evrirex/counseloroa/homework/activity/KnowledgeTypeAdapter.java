/*
 * Shows error-type labels as a checkable list, using the same row layout as the knowledge list,
 * and reports the selected names through TypeSelected. Each CustomLable's selected flag holds its
 * state. setData seeds that flag from a comma-separated name string. A row click flips one flag,
 * swaps that row's icon, and rebuilds a comma-joined string of all selected wrongType names for
 * the listener.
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
import com.evrirex.counseloroa.homework.entity.CustomLable;

import java.util.ArrayList;

public class KnowledgeTypeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CustomLable> data;
    /**
     * Optional. If none is set, clicks still toggle the flags and icons but report nothing.
     */
    private TypeSelected typeSelected;

    public KnowledgeTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public KnowledgeTypeAdapter(Context context, ArrayList<CustomLable> data) {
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
        KnowledgeTypeHolder holder = null;
        if (convertView == null) {
            holder = new KnowledgeTypeHolder();
            convertView = inflater.inflate(R.layout.layout_knowledge_item, parent, false);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.iv_knowledge_select);
            holder.knowledgeNameTv = (TextView) convertView.findViewById(R.id.tv_knowledge_name);
            convertView.setTag(holder);
        } else {
            holder = (KnowledgeTypeHolder) convertView.getTag();
        }
        // wrongType is both the shown text and the key that setData matches against, so two labels
        // with the same wrongType are selected together there.
        holder.knowledgeNameTv.setText(data.get(position).getWrongType());
        if (data.get(position).getSelected() == 1) {
            holder.selectImg.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
        } else {
            holder.selectImg.setImageResource(R.mipmap.icon_biaodan_fuxuan);
        }
        final KnowledgeTypeHolder finalHolder = holder;
        // Registered again on each bind, so a recycled row toggles the label it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.get(position).getSelected() == 1) {
                    data.get(position).setSelected(0);
                    finalHolder.selectImg.setImageResource(R.mipmap.icon_biaodan_fuxuan);
                } else {
                    data.get(position).setSelected(1);
                    finalHolder.selectImg.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
                }
                String selectKnowledgesName = "";
                // Names are gathered in list order, each with a leading comma. For example, types
                // A and C selected give ",A,C", which is reported as "A,C". With none selected, an
                // empty string is reported.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getSelected() == 1) {
                        selectKnowledgesName += "," + data.get(i).getWrongType();
                    }
                }
                if (typeSelected != null) {
                    if (TextUtils.isEmpty(selectKnowledgesName)) {
                        typeSelected.selected("");
                    } else {
                        typeSelected.selected(selectKnowledgesName.substring(1, selectKnowledgesName.length()));
                    }
                }
            }
        });
        return convertView;
    }

    public ArrayList<CustomLable> getData() {
        return data;
    }

    /**
     * Keeps the list as given, even null or empty. A type is selected when its name equals
     * a whole comma-separated entry of checkedKnowledges.
     */
    public void setData(ArrayList<CustomLable> data, String checkedKnowledges) {
        this.data = data;
        if (data == null || data.size() < 1) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // An empty checked string returns on the first pass and leaves every existing selected
            // flag unchanged.
            if (TextUtils.isEmpty(checkedKnowledges)) {
                return;
            }
            // The surrounding commas prevent partial matches. With checked "ab,c", a type named
            // "c" matches ",c,", but a type named "a" does not match ",a,".
            if (("," + checkedKnowledges + ",").contains("," + data.get(i).getWrongType() + ",")) {
                this.data.get(i).setSelected(1);
            } else {
                this.data.get(i).setSelected(0);
            }
        }
    }

    public void setTypeSelected(TypeSelected typeSelected) {
        this.typeSelected = typeSelected;
    }

    /**
     * Receives the selected wrongType names joined by commas in list order, or an empty string
     * when none is selected.
     */
    public interface TypeSelected {
        void selected(String typeName);
    }

    /**
     * Kept in the row tag, so a recycled row reuses its icon and name views.
     */
    class KnowledgeTypeHolder {
        ImageView selectImg;
        TextView knowledgeNameTv;
    }
}
