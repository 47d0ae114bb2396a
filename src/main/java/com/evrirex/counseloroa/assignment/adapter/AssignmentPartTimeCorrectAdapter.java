/*
 * Binds AssignmentPartTimeCorrectEntity items into RecyclerView rows that show an outline name, a
 * count line and a time string. The count line is built from the correct and revise counts,
 * followed by a status text from LittleUtils.partTimeCorrectStatusToText, and only that status
 * tail is coloured. A null list counts as empty. setDatas only swaps the reference, so the caller
 * refreshes the view.
 */
package com.evrirex.counseloroa.assignment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.AssignmentPartTimeCorrectEntity;
import com.evrirex.counseloroa.base.utils.LittleUtils;

import java.util.List;

public class AssignmentPartTimeCorrectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private  List<AssignmentPartTimeCorrectEntity> datas;

    public AssignmentPartTimeCorrectAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, not the stored context field. It passes attachToRoot
        // false, so the view gets the parent's layout params without being added to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_assignment_homework_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        myHolder.className.setText(datas.get(position).getOutline_name());
        String temp = LittleUtils.partTimeCorrectStatusToText(datas.get(position).getSoon_num(),datas.get(position).getTimeout_num());
        // The labels and counts join so that correct 3 and revise 1 give "作业:3份 订正:1份 ". One more
        // space is added before the status text, so two spaces separate them.
        String conment = "作业:" + datas.get(position).getCorrect_num() + "份 订正:" + datas.get(position).getRevise_num() + "份 ";
        String tostring = conment + " " + temp;
        SpannableString spannableString = new SpannableString(tostring);
        // Because the line ends with temp, the span from length minus temp.length() to the end
        // covers exactly the status text; with a 4-character temp on a 20-character line that is
        // [16,20).
        if (spannableString.length() >= temp.length()) {
            spannableString.setSpan(new ForegroundColorSpan(0xffff5a84), spannableString.length() - temp.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        myHolder.bottom.setText(spannableString);
        myHolder.end.setText(datas.get(position).getTime_string());

    }


    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }


    /**
     * Looks up the three text views once, when the holder is created.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        TextView className;
        TextView bottom;
        TextView end;

        public MyHolder(View itemView) {
            super(itemView);
            className = itemView.findViewById(R.id.tv_assignmentlisthw_name);
            bottom = itemView.findViewById(R.id.tv_assignmentlisthw_bottom);
            end = itemView.findViewById(R.id.tv_assignmentlisthw_end);
        }
    }


    public List<AssignmentPartTimeCorrectEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<AssignmentPartTimeCorrectEntity> datas) {
        this.datas = datas;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
