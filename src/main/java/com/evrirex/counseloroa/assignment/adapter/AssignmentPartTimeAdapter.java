/*
 * Drives a RecyclerView of ViewdatasEntity items in three view types, picked from each entity's
 * type field. getItemViewType maps type 0, 1 or 2 to itself and any other value to the default
 * type. onCreateViewHolder then inflates the same item layout into the matching holder from
 * AssignmentAdapterHolder. onBindViewHolder passes the entity and the context to that holder's
 * bindListener. Row taps report the bound position to the OnItemClick set through setOnItemClick.
 */
package com.evrirex.counseloroa.assignment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.ViewdatasEntity;

import java.util.ArrayList;
import java.util.List;

public class AssignmentPartTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_LIVE = 1;
    private static final int TYPE_ANSWER = 2;
    /**
     * Starts as an empty list so the adapter can be attached before setDatas. setDatas may replace
     * it with null, which getItemCount treats as empty.
     */
    private List<ViewdatasEntity> datas = new ArrayList<>();
    private static final String TAG = "AssignmentPartTimeAdapt";
    private OnItemClick onItemClick;


    public AssignmentPartTimeAdapter(Context context) {
        this.context = context;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three types inflate the same layout and differ only in holder class. The lines after
        // the switch cover any other viewType with a default holder.
        switch (viewType) {
            case TYPE_DEFAULT: {
                View view = LayoutInflater.from(context).inflate(R.layout.fragment_assignment_item, parent, false);
                return new AssignmentAdapterHolder.DefaultAssignmentHolder(view);
            }
            case TYPE_LIVE: {
                View view = LayoutInflater.from(context).inflate(R.layout.fragment_assignment_item, parent, false);
               return new AssignmentAdapterHolder.LiveAssignmentHolder(view);
            }
            case TYPE_ANSWER: {
                View view = LayoutInflater.from(context).inflate(R.layout.fragment_assignment_item, parent, false);
                 return new AssignmentAdapterHolder.AnswerAssignmentHolder(view);
            }
        }
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_assignment_item, parent, false);
        return new AssignmentAdapterHolder.DefaultAssignmentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Dispatch follows the holder's class, which onCreateViewHolder chose from the view type.
        if (holder instanceof AssignmentAdapterHolder.DefaultAssignmentHolder) {
            ((AssignmentAdapterHolder.DefaultAssignmentHolder) holder).bindListener(datas.get(position), context);
        } else if (holder instanceof AssignmentAdapterHolder.LiveAssignmentHolder) {
            ((AssignmentAdapterHolder.LiveAssignmentHolder) holder).bindListener(datas.get(position), context);
        } else if (holder instanceof AssignmentAdapterHolder.AnswerAssignmentHolder) {
            ((AssignmentAdapterHolder.AnswerAssignmentHolder) holder).bindListener(datas.get(position), context);
        }
        // The listener captures the position passed to this bind and is reattached on every bind.
        // Taps do nothing while no OnItemClick is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClick != null) {
                    onItemClick.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (datas == null || datas.size() == 0)
            return 0;
        return datas.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Unknown types fall back to the default; for example, type 5 gives TYPE_DEFAULT and a
        // DefaultAssignmentHolder.
        switch (datas.get(position).getType()) {
            case TYPE_DEFAULT:
                return TYPE_DEFAULT;
            case TYPE_LIVE:
                return TYPE_LIVE;
            case TYPE_ANSWER:
                return TYPE_ANSWER;
            default:
                return TYPE_DEFAULT;
        }
    }


    /**
     * Does not notify the RecyclerView; the caller refreshes it.
     */
    public void setDatas(List<ViewdatasEntity> datas) {
        this.datas = datas;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onClick(int position);
    }
}
