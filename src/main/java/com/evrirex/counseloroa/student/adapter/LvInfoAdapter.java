/*
 * Fills one table row per DetailTableEntity with cells for work status, finish time, interact and
 * pretest right rates, compose, homework, revisal count, paper, book, mornread, interact join rate
 * and mustdo. Nine boolean flags, set through their setters, hide whole cells in every row, and
 * getView reapplies them on each bind. Rates are scaled to whole percentages here, while the text
 * and color of most scored cells are set by TextColorUtils from a status and a score. The data
 * list is null until setDatas is called.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.student.entity.DetailTableEntity;
import com.evrirex.counseloroa.student.utils.TextColorUtils;

import java.util.ArrayList;

public class LvInfoAdapter extends BaseAdapter {

    /**
     * Null until setDatas runs. getCount reports 0 in that case, so the list asks for no rows.
     */
    private ArrayList<DetailTableEntity> datas;
    private Context context;

    //是否隐藏选项
    private boolean is_tv_interact;
    /**
     * Each flag, like is_tv_interact, defaults to false, which leaves its cell visible. True makes
     * the matching cell GONE in every row from the next bind on.
     */
    private boolean is_tv_pretest;
    private boolean is_tv_homework;
    private boolean is_tv_homeworkrevisal;
    private boolean is_tv_compose;
    private boolean is_tv_paper;
    private boolean is_tv_book;
    private boolean is_tv_mornread;
    private boolean is_tv_mustdo;

    public LvInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // Twelve views are looked up once per new row and cached in the holder. Recycled rows
        // reuse them from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_good_info, null);
            viewHolder.tv_work = (TextView) view.findViewById(R.id.tv_detailtable_work);
            viewHolder.tv_finish_time = (TextView) view.findViewById(R.id.tv_detailtable_finish_time);
            viewHolder.tv_interact = (TextView) view.findViewById(R.id.tv_detailtable_interact);
            viewHolder.tv_pretest = (TextView) view.findViewById(R.id.tv_detailtable_pretest);
            viewHolder.tv_homework = (TextView) view.findViewById(R.id.tv_detailtable_homework);
            viewHolder.tv_homeworkrevisal = (TextView) view.findViewById(R.id.tv_detailtable_homeworkrevisal);
            viewHolder.tv_compose = (TextView) view.findViewById(R.id.tv_detailtable_compose);
            viewHolder.tv_paper = (TextView) view.findViewById(R.id.tv_detailtable_paper);
            viewHolder.tv_book = (TextView) view.findViewById(R.id.tv_detailtable_book);
            viewHolder.tv_mornread = (TextView) view.findViewById(R.id.tv_detailtable_mornread);
            viewHolder.tv_join_rate = (TextView) view.findViewById(R.id.tv_detailtable_interact_join);
            viewHolder.tv_mustdo = (TextView) view.findViewById(R.id.tv_detailtable_keqing);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        //是否隐藏选项
        if (is_tv_interact) {
            // Both branches set visibility because a recycled row may still carry the state from
            // an earlier bind.
            viewHolder.tv_interact.setVisibility(View.GONE);
        } else {
            viewHolder.tv_interact.setVisibility(View.VISIBLE);
        }

        if (is_tv_pretest) {
            viewHolder.tv_pretest.setVisibility(View.GONE);
        } else {
            viewHolder.tv_pretest.setVisibility(View.VISIBLE);
        }

        if (is_tv_compose) {
            viewHolder.tv_compose.setVisibility(View.GONE);
        } else {
            viewHolder.tv_compose.setVisibility(View.VISIBLE);
        }

        // This hides the revisal cell as well, but the check that follows decides the revisal cell
        // alone. For example, is_tv_homework true with is_tv_homeworkrevisal false leaves homework
        // GONE and revisal VISIBLE.
        if (is_tv_homework) {
            viewHolder.tv_homework.setVisibility(View.GONE);
            viewHolder.tv_homeworkrevisal.setVisibility(View.GONE);
        } else {
            viewHolder.tv_homework.setVisibility(View.VISIBLE);
            viewHolder.tv_homeworkrevisal.setVisibility(View.VISIBLE);
        }

        if (is_tv_homeworkrevisal) {
            viewHolder.tv_homeworkrevisal.setVisibility(View.GONE);
        } else {
            viewHolder.tv_homeworkrevisal.setVisibility(View.VISIBLE);
        }

        if (is_tv_paper) {
            viewHolder.tv_paper.setVisibility(View.GONE);
        } else {
            viewHolder.tv_paper.setVisibility(View.VISIBLE);
        }

        if (is_tv_book) {
            viewHolder.tv_book.setVisibility(View.GONE);
        } else {
            viewHolder.tv_book.setVisibility(View.VISIBLE);
        }

        if (is_tv_mornread) {
            viewHolder.tv_mornread.setVisibility(View.GONE);
        } else {
            viewHolder.tv_mornread.setVisibility(View.VISIBLE);
        }

        if (is_tv_mustdo) {
            viewHolder.tv_mustdo.setVisibility(View.GONE);
        } else {
            viewHolder.tv_mustdo.setVisibility(View.VISIBLE);
        }

        TextColorUtils.setWorkStatusColor(datas.get(position).getIs_start(), datas.get(position).getWork_status(), viewHolder.tv_work);
        // A status of 0 leaves the cell blank. Otherwise the rate is scaled and rounded, so 0.856
        // becomes 85.6, then 86, and is shown as "86%".
        if (datas.get(position).getInteract_status() != 0) {
            viewHolder.tv_interact.setText(Math.round(datas.get(position).getInteract_right_rate() * 100) + "%");
        } else {
            viewHolder.tv_interact.setText("");
        }

        // Same rule as the interact cell: a pretest status of 0 blanks it, and any other value
        // shows the rounded percentage.
        if (datas.get(position).getPretest_status() != 0) {
            viewHolder.tv_pretest.setText(Math.round(datas.get(position).getPretest_right_rate() * 100) + "%");
        } else {
            viewHolder.tv_pretest.setText("");
        }

        // finish_time is in seconds and is multiplied by 1000 for milliseconds, e.g. 3725 becomes
        // 3725000.
        viewHolder.tv_finish_time.setText(TimeUtil.timeToHMS(datas.get(position).getFinish_time() * 1000));
        // An is_finish of 0 selects the first color and any other value the grey. Both branches
        // set a color because views are recycled.
        if (datas.get(position).getIs_finish() == 0) {
            viewHolder.tv_finish_time.setTextColor(Color.parseColor("#FF6190"));
        } else {
            viewHolder.tv_finish_time.setTextColor(Color.parseColor("#666666"));
        }

        // Scores are rounded to whole numbers before TextColorUtils picks the text and color from
        // the status. For example, 87.5 goes in as 88.
        TextColorUtils.setHomeWorkColor(viewHolder.tv_compose, datas.get(position).getCompos_status(), Math.round(datas.get(position).getCompos_score()), "");

        TextColorUtils.setHomeWorkColor(viewHolder.tv_homework, datas.get(position).getHomework_status(), Math.round(datas.get(position).getHomework_score()), "");

        // For example, a count of 3 shows as "3次". A count of zero or below blanks the cell so no
        // old text stays.
        if (datas.get(position).getHomework_revisal_num() > 0) {
            viewHolder.tv_homeworkrevisal.setText(datas.get(position).getHomework_revisal_num() + "次");
        } else {
            viewHolder.tv_homeworkrevisal.setText("");
        }

        // Book and paper use the same helper with their own status and rounded score.
        TextColorUtils.setpaperbookColor(datas.get(position).getBook_status(), viewHolder.tv_book, Math.round(datas.get(position).getBook_score()));

        TextColorUtils.setpaperbookColor(datas.get(position).getPaper_status(), viewHolder.tv_paper, Math.round(datas.get(position).getPaper_score()));

        TextColorUtils.setMornreadColor(datas.get(position).getMornread_status(), viewHolder.tv_mornread, Math.round(datas.get(position).getMornread_score()), "");
        // Unlike the right rates, the join rate is written without any status check. Its view is
        // not controlled by the hide flags.
        viewHolder.tv_join_rate.setText(Math.round(datas.get(position).getInteract_join_rate() * 100) + "%");

        // The mustdo grade is passed as it is, without rounding.
        TextColorUtils.setKeqingBizuoColor(datas.get(position).getMustdo_status(), viewHolder.tv_mustdo, datas.get(position).getMustdo_grade(), "");

        return view;
    }

    class ViewHolder {
        TextView tv_work;
        TextView tv_finish_time;
        TextView tv_interact;
        TextView tv_pretest;
        TextView tv_homework;
        TextView tv_homeworkrevisal;
        TextView tv_compose;
        TextView tv_paper;
        TextView tv_book;
        TextView tv_mornread;
        TextView tv_join_rate;
        TextView tv_mustdo;
    }

    public ArrayList<DetailTableEntity> getDatas() {
        return datas;
    }

    /**
     * This does not notify, so the caller must call notifyDataSetChanged for new data to show.
     */
    public void setDatas(ArrayList<DetailTableEntity> datas) {
        this.datas = datas;
    }

    /**
     * The flag is only read in getView, so a change shows after the next bind or notify.
     */
    public void setIs_tv_interact(boolean is_tv_interact) {
        this.is_tv_interact = is_tv_interact;
    }

    public void setIs_tv_pretest(boolean is_tv_pretest) {
        this.is_tv_pretest = is_tv_pretest;
    }

    public void setIs_tv_homework(boolean is_tv_homework) {
        this.is_tv_homework = is_tv_homework;
    }

    public void setIs_tv_homeworkrevisal(boolean is_tv_homeworkrevisal) {
        this.is_tv_homeworkrevisal = is_tv_homeworkrevisal;
    }

    public void setIs_tv_compose(boolean is_tv_compose) {
        this.is_tv_compose = is_tv_compose;
    }

    public void setIs_tv_paper(boolean is_tv_paper) {
        this.is_tv_paper = is_tv_paper;
    }

    public void setIs_tv_book(boolean is_tv_book) {
        this.is_tv_book = is_tv_book;
    }

    public void setIs_tv_mornread(boolean is_tv_mornread) {
        this.is_tv_mornread = is_tv_mornread;
    }

    public void setIs_tv_mustdo(boolean is_tv_mustdo) {
        this.is_tv_mustdo = is_tv_mustdo;
    }
}
