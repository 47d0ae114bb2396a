/*
 * Lists student homework submissions and opens the correcting or revising screen for a tapped row.
 * The activity pushes entities in with setEntities, and getView fills each row from one
 * StuHomeworkEntity. CorrectBll lookups decide each row's draft label. classId and planId are
 * fixed at construction and forwarded as intent extras together with per-row fields. A tap first
 * clears Glide's disk and memory caches, then routes by status: "1" goes to correcting, "5" goes
 * to revising, and any other status does nothing.
 */
package com.evrirex.counseloroa.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.business.CorrectBll;
import com.evrirex.counseloroa.homework.entity.PictureEntity;
import com.evrirex.counseloroa.homework.entity.StuHomeworkEntity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class StuHomeworkListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<StuHomeworkEntity> entities;
    private int classId, planId;
    /**
     * Shared scratch field that every getView call rewrites. It only holds the pictures of the row
     * currently being bound.
     */
    private List<PictureEntity> pictureEntities;
    private CorrectBll correctBll;

    public StuHomeworkListAdapter(Context context, int classId, int planId) {
        this.context = context;
        this.classId = classId;
        this.planId = planId;
        correctBll = new CorrectBll(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities == null ? null : entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HwClassHolder hwClassHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_correcthw_stuhomeworklist_item, null);
            hwClassHolder = new HwClassHolder();
            hwClassHolder.realName = (TextView) convertView.findViewById(R.id.tv_stuhomeworklist_name);
            hwClassHolder.commitedTime = (TextView) convertView.findViewById(R.id.tv_stuhomeworklist_time);
            hwClassHolder.timeoutDesc = (TextView) convertView.findViewById(R.id.tv_stuhomeworklist_timeout_desc);
            hwClassHolder.type = (TextView) convertView.findViewById(R.id.tv_stuhomeworklist_type);
            hwClassHolder.statusName = (TextView) convertView.findViewById(R.id.tv_stuhomeworklist_status_name);
            convertView.setTag(hwClassHolder);
        } else {
            hwClassHolder = (HwClassHolder) convertView.getTag();
        }

        // Loaded before the label logic below, whose first check keys on the first picture's union
        // id.
        pictureEntities = correctBll.getPictureEntitiesByCommitId(entities.get(position).getCommit_id());

        hwClassHolder.realName.setText(entities.get(position).getRealname() + "(" + entities.get(position).getCorrect_role() + ")");
        hwClassHolder.timeoutDesc.setText(entities.get(position).getTimeoutDesc());
        hwClassHolder.statusName.setText(entities.get(position).getStatusName());
        // getStatus must not be null, since equals is called on it. Status "1" rows show the
        // commit time, and all others show the revise time.
        if (entities.get(position).getStatus().equals("1")) {
            hwClassHolder.commitedTime.setText(entities.get(position).getCommitTime());
        } else {
            hwClassHolder.commitedTime.setText(entities.get(position).getReviseTime());
        }

        // The label is chosen by the first match. Local test pictures for the first picture's
        // union id give 本地暂存 (stored locally). A non-empty test_info gives 云暂存 (stored in the
        // cloud). Pre-audio entries for the work id give 云备课 (cloud lesson prep). With no pictures
        // at all the label is blank even if test_info is set. Each lookup runs twice, once for the
        // null check and once for the size.
        if (pictureEntities != null && pictureEntities.size() > 0) {
            if (correctBll.getTestPictureEntitiesByImgId(pictureEntities.get(0).getUnionId()) != null && correctBll.getTestPictureEntitiesByImgId(pictureEntities.get(0).getUnionId()).size() > 0) {
                hwClassHolder.type.setText("本地暂存");
            } else if (!TextUtils.isEmpty(entities.get(position).getTest_info())) {
                hwClassHolder.type.setText("云暂存");
            } else if (correctBll.getPreAudioEntitiesByWorkId(entities.get(position).getWorkId()) != null && correctBll.getPreAudioEntitiesByWorkId(entities.get(position).getWorkId()).size() > 0) {
                hwClassHolder.type.setText("云备课");
            } else {
                // Cleared explicitly because a recycled row may still show an earlier label.
                hwClassHolder.type.setText("");
            }
        } else {
            hwClassHolder.type.setText("");
        }

        // A new listener is attached on every bind, replacing the one from the row's previous
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Glide requires clearDiskCache off the main thread and clearMemory on it, hence
                // the split. The disk clear may still be running when the next screen starts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GlideApp.get(context).clearDiskCache();
                    }
                }).start();
                GlideApp.get(context).clearMemory();
                // Guards against the list having shrunk through setEntities after this row was
                // bound.
                if (entities.size() > position) {
                    if (entities.get(position).getStatus().equals("1")) {
                        // saveCorrectType records 0 for correcting here and 1 for revising below,
                        // before the matching screen starts.
                        correctBll.saveCorrectType(0);
                        // Both screens receive the same extras: the commit id as "id", the
                        // adapter's classId and planId as ints, and the row's course id, commit
                        // time, real name and work id.
                        Intent correctIntent = new Intent(context, MCorrectHomeworkActivity.class);
                        correctIntent.putExtra("id", entities.get(position).getCommit_id());
                        correctIntent.putExtra("classId", classId);
                        correctIntent.putExtra("planId", planId);
                        correctIntent.putExtra("courseId", entities.get(position).getCourseId());
                        correctIntent.putExtra("commitTime", entities.get(position).getCommitTime());
                        correctIntent.putExtra("realname", entities.get(position).getRealname());
                        correctIntent.putExtra("workId", entities.get(position).getWorkId());
                        context.startActivity(correctIntent);
                    } else if (entities.get(position).getStatus().equals("5")) {
                        correctBll.saveCorrectType(1);
                        Intent reviseIntent = new Intent(context, MReviseHomeworkActivity.class);
                        reviseIntent.putExtra("id", entities.get(position).getCommit_id());
                        reviseIntent.putExtra("classId", classId);
                        reviseIntent.putExtra("planId", planId);
                        reviseIntent.putExtra("courseId", entities.get(position).getCourseId());
                        reviseIntent.putExtra("commitTime", entities.get(position).getCommitTime());
                        reviseIntent.putExtra("realname", entities.get(position).getRealname());
                        reviseIntent.putExtra("workId", entities.get(position).getWorkId());
                        context.startActivity(reviseIntent);
                    }
                }
            }
        });

        return convertView;
    }


    class HwClassHolder {
        TextView realName, commitedTime, timeoutDesc, type, statusName;
    }

    public void setEntities(ArrayList<StuHomeworkEntity> entities) {
        this.entities = entities;
    }

    public ArrayList<StuHomeworkEntity> getEntities() {
        return entities;
    }

}
