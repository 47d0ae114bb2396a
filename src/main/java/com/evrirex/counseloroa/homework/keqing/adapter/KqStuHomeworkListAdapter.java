/*
 * Lists one student's homework commits for a class and plan in a ListView. Each row shows the name
 * with its status, a timeout description, and a time labelled by where a saved correction draft
 * was found. Draft lookups go through KqCorrectBll for every row on each bind. Tapping a row
 * clears Glide's memory and disk caches and opens KqCorrectActivity with the commit's identifiers.
 * setEntities does not refresh the list, so callers must call notifyDataSetChanged themselves
 * after changing the data.
 */
package com.evrirex.counseloroa.homework.keqing.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.keqing.activity.KqCorrectActivity;
import com.evrirex.counseloroa.homework.keqing.business.KqCorrectBll;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class KqStuHomeworkListAdapter extends BaseAdapter {

    /**
     * Caches a row's three text views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class HwClassHolder {

        TextView realName;
        TextView commitedTime;
        TextView timeout;
    }

    private Context context;
    private int classId;
    private int planId;
    private ArrayList<KqStuHomeworkEntity> entities;
    private LayoutInflater inflater;
    private KqCorrectBll correctBll;
    /**
     * Overwritten on every getView call, so it only holds the pictures of the row currently being
     * bound.
     */
    private List<KqPictureEntity> pictureEntities;

    /**
     * classId and planId are not used for display; they are only forwarded to the correction
     * screen when a row is tapped.
     */
    public KqStuHomeworkListAdapter(Context context, int classId, int planId) {
        this.context = context;
        this.classId = classId;
        this.planId = planId;
        correctBll = new KqCorrectBll(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns null when no list has been set, even though getCount reports zero in that case.
        return entities == null ? null : entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HwClassHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_correcthw_paperlist_item, null);
            holder = new HwClassHolder();

            holder.realName = (TextView) convertView.findViewById(R.id.tv_paperlist_workname);
            holder.commitedTime = (TextView) convertView.findViewById(R.id.tv_paperlist_commitednum);
            holder.timeout = (TextView) convertView.findViewById(R.id.tv_paperlist_timeout);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries a holder set in the branch above, so the cast relies
            // on every row coming from this method.
            holder = (HwClassHolder) convertView.getTag();
        }

        pictureEntities = correctBll.getKqPictureEntitiesByCommitId(entities.get(position).getCommit_id());
        // Shows the name followed by the status in parentheses, for example "Name(StatusName)".
        holder.realName.setText(entities.get(position).getReal_name() + "(" + entities.get(position).getStatus_name() + ")");
        holder.timeout.setText(entities.get(position).getTimeout_desc());
        // The time line is filled only when the commit has pictures and is cleared otherwise.
        // Precedence is: local draft for
        // the first picture's union_id, then cloud draft (non-empty test_info), then cloud prep
        // audio for kejian_id, then the plain time. Status 1 shows the commit time; any other
        // status shows the revise time.
        holder.commitedTime.setText("");
        // A commit without pictures keeps the empty text set just above, which also clears any
        // text left on a recycled row.
        if (pictureEntities != null && pictureEntities.size() > 0) {
            //根据图的union_id判断有无本地草稿
            if (correctBll.getKqTestPictureEntitiesByImgId(pictureEntities.get(0).getUnion_id()) != null && correctBll.getKqTestPictureEntitiesByImgId(pictureEntities.get(0).getUnion_id()).size() > 0){
                if (entities.get(position).getStatus() == 1) {
                    holder.commitedTime.setText(entities.get(position).getCommit_time() + "\t\t本地暂存");
                }else {
                    holder.commitedTime.setText(entities.get(position).getRevise_time() + "\t\t本地暂存");
                }
            } else if (!TextUtils.isEmpty(entities.get(position).getTest_info())) {
                if (entities.get(position).getStatus() == 1) {
                    holder.commitedTime.setText(entities.get(position).getCommit_time() + "\t\t云暂存");
                } else {
                    holder.commitedTime.setText(entities.get(position).getRevise_time() + "\t\t云暂存");
                }
            }else if (correctBll.getKqPreAudioEntitiesByWorkId(entities.get(position).getKejian_id()) != null && correctBll.getKqPreAudioEntitiesByWorkId(entities.get(position).getKejian_id()).size() > 0){
                if (entities.get(position).getStatus() == 1) {
                    holder.commitedTime.setText(entities.get(position).getCommit_time() + "\t\t云备课");
                } else {
                    holder.commitedTime.setText(entities.get(position).getRevise_time() + "\t\t云备课");
                }
            } else {
                if (entities.get(position).getStatus() == 1) {
                    holder.commitedTime.setText(entities.get(position).getCommit_time());
                } else {
                    holder.commitedTime.setText(entities.get(position).getRevise_time());
                }
            }
        }
        // A new listener is set on every bind, replacing the one from the row's previous position.
        // The listener captures this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当进入批改页面清空缓存
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GlideApp.get(context).clearDiskCache();
                    }
                }).start();
                GlideApp.get(context).clearMemory();
                // Rechecks the size at click time, because the list may have been replaced or
                // shrunk since this row was bound.
                if (entities.size() > position) {
                    // The correction screen reads these extra keys. The commit id is sent under
                    // "id".
                    Intent intent = new Intent(context, KqCorrectActivity.class);
                    intent.putExtra("id", entities.get(position).getCommit_id());
                    intent.putExtra("classId", classId);
                    intent.putExtra("planId", planId);
                    intent.putExtra("courseId", entities.get(position).getCourse_id());
                    intent.putExtra("commitTime", entities.get(position).getCommit_time());
                    intent.putExtra("realname", entities.get(position).getReal_name());
                    intent.putExtra("kejian_id", entities.get(position).getKejian_id());
                    context.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    /**
     * Only swaps the reference; the list shows the new data once notifyDataSetChanged is called.
     */
    public void setEntities(ArrayList<KqStuHomeworkEntity> entities) {
        this.entities = entities;
    }

    public ArrayList<KqStuHomeworkEntity> getEntities() {
        return entities;
    }
}
