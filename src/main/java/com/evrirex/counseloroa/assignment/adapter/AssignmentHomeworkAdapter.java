/*
 * Fills a ListView with one row per class grading summary: the class name, a counts line with a
 * status suffix, and a time string. The counts line depends on homework_type, and a trailing part
 * of it is colored red depending on status. Tapping a row opens the paper list for that homework
 * type, passing the class and course ids, or shows a toast for video. The data comes from
 * setDatas, and getView reads it at both bind time and click time.
 */
package com.evrirex.counseloroa.assignment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.AssignmentCorrectEntity;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.homework.activity.HwPaperListActivity;
import com.evrirex.counseloroa.homework.keqing.activity.KqHwPaperListActivity;

import java.util.List;

public class AssignmentHomeworkAdapter extends BaseAdapter {
    private Context context;
    private List<AssignmentCorrectEntity> datas;
    private LayoutInflater inflater;

    public AssignmentHomeworkAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        com.evrirex.counseloroa.assignment.adapter.AssignmentHomeworkAdapter.ViewHolder viewHolder;
        View view;
        // When convertView is null, inflates a row and keeps its views in a ViewHolder stored as
        // the view's tag. Otherwise it reuses the tag of the recycled view.
        if (convertView == null) {
            viewHolder = new com.evrirex.counseloroa.assignment.adapter.AssignmentHomeworkAdapter.ViewHolder();
            view = inflater.inflate(R.layout.layout_assignment_homework_item, null);
            viewHolder.className = (TextView) view.findViewById(R.id.tv_assignmentlisthw_name);
            viewHolder.bottom = (TextView) view.findViewById(R.id.tv_assignmentlisthw_bottom);
            viewHolder.end = (TextView) view.findViewById(R.id.tv_assignmentlisthw_end);
            view.setTag(viewHolder);
        } else {
            viewHolder = (com.evrirex.counseloroa.assignment.adapter.AssignmentHomeworkAdapter.ViewHolder) convertView.getTag();
            view = convertView;
        }
        viewHolder.className.setText(datas.get(position).getClass_name());
        // Added only when comCorrect is nonzero; for example, 2 gives "（含作文2份）".
        String completeNumber = datas.get(position).getComCorrect() == 0 ? "" : "（含作文" + datas.get(position).getComCorrect() + "份）";
        String status = "";
        status = LittleUtils.statusToText(datas.get(position).getStatus());
        String show = "";
        // homework_type 1 and 2 show submitted and revised counts, and 3 shows only the submitted
        // count. Any other type leaves the prefix empty, so the text is the status alone.
        switch (datas.get(position).getHomework_type()) {
            case 1://hw
                show = "作业:" + datas.get(position).getCommited() + "份 订正:" + datas.get(position).getRevise() + "份 ";
                break;
            case 2://kq
                show = "课清:" + datas.get(position).getCommited() + "份 订正:" + datas.get(position).getRevise() + "份 ";
                break;
            case 3://online
                show = "视频:" + datas.get(position).getCommited() + "份 ";
                break;
        }
        // For example, type 1 with commited 5, revise 2 and comCorrect 0 gives "作业:5份 订正:2份 "
        // followed by the status text.
        String text = (datas.get(position).getComCorrect() == 0) ? (show + status) : (show + completeNumber + status);
        SpannableString ss = new SpannableString(text);
        // highlight the trailing status text
        if (datas.get(position).getStatus() == 1 && ss.length() > 3) {
            // Status 1 colors the last four characters. The length check keeps the start index at
            // 0 or above.
            ss.setSpan(new ForegroundColorSpan(0xffff5a84), ss.length() - 4, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (datas.get(position).getStatus() == 2 && ss.length() > 2) {
            // Status 2 colors the last three characters. Any other status gets no color.
            ss.setSpan(new ForegroundColorSpan(0xffff5a84), ss.length() - 3, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Temporary entries get an empty counts line, even though the text has already been built.
        if (datas.get(position).isTemporary()) {
            viewHolder.bottom.setText("");
        } else {
            viewHolder.bottom.setText(ss);
        }
        // The listener is replaced on each bind. It captures position and reads the entry from
        // datas when the tap happens.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 opens the Kq list and type 1 the Hw list, both carrying class_id and
                // course_id. Type 3 shows a toast saying video grading is not available on the
                // phone. Other types do nothing.
                if (datas.get(position).getHomework_type() == 2) {
                    Intent intent = new Intent(context, KqHwPaperListActivity.class);
                    // Appending "" turns the ids into Strings, so the receiving activity must read
                    // them as string extras.
                    intent.putExtra("class_id", datas.get(position).getClass_id() + "");
                    intent.putExtra("course_id", datas.get(position).getCourse_id() + "");
                    context.startActivity(intent);
                } else if (datas.get(position).getHomework_type() == 1) {
                    Intent intent = new Intent(context, HwPaperListActivity.class);
                    intent.putExtra("class_id", datas.get(position).getClass_id() + "");
                    intent.putExtra("course_id", datas.get(position).getCourse_id() + "");
                    context.startActivity(intent);
                } else if (datas.get(position).getHomework_type() == 3) {
                    Toast.makeText(context, "手机不支持视频批改，请移步电脑批改端", Toast.LENGTH_LONG).show();
                }
            }
        });
        viewHolder.end.setText(datas.get(position).getTime_string());
        return view;
    }

    public List<AssignmentCorrectEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<AssignmentCorrectEntity> datas) {
        this.datas = datas;
    }

    class ViewHolder {
        TextView className;
        TextView bottom;
        TextView end;
    }
}
