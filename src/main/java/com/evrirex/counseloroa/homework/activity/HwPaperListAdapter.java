/*
 * Binds each homework paper to a list row that shows its name, its correction and revision counts,
 * its timeout counts, and download and delete controls for its prepared lesson material. showTest
 * compares the locally stored prepared entry with the paper's work_pre_version and isDownloaded
 * flag, and picks one of four row states from them. A download click asks CorrectBll for the
 * latest prepared entry, records its version on the paper, and posts a message so the handler
 * starts the file download. The shared downloadProgress callback then updates the dialog and
 * either rolls the version back or marks the paper downloaded. currentPosition carries the clicked
 * row from the click to those progress callbacks.
 */
package com.evrirex.counseloroa.homework.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.homework.business.CorrectBll;
import com.evrirex.counseloroa.homework.entity.PlanPaperEntity;
import com.evrirex.counseloroa.homework.entity.PreparedHomeWorkEntity;

import java.util.ArrayList;

public class HwPaperListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PlanPaperEntity> entities;
    private LayoutInflater inflater;
    private CorrectBll correctBll;
    /**
     * Registered with correctBll in the constructor. It acts on the row held in currentPosition,
     * so a download click must set that field before any progress arrives.
     */
    private CorrectBll.DownloadProgress downloadProgress = new CorrectBll.DownloadProgress() {
        @Override
        public void progress(int totalFile, int downloadFinish, int error) {
            // Each callback rewrites the dialog message with the finished and total file counts.
            dialog.setMessage("已下载" + downloadFinish + "/" + totalFile);
            // 下载出错，回退版本号
            if (error != 0) {
                XESToastUtils.showToast(context, "下载失败");
                // Subtracts one from the version recorded at the click, so "5" becomes "4". This
                // change stays in memory only, because no update call follows. The value must be
                // numeric text, or Integer.parseInt throws NumberFormatException.
                entities.get(currentPosition).setWork_pre_version(Integer.parseInt(entities
                        .get(currentPosition).getWork_pre_version()) - 1 + "");
                dialog.cancel();
                return;
            }
            // 已下载完成
            if (downloadFinish == totalFile) {
                dialog.cancel();
                entities.get(currentPosition).setIsDownloaded(1);
                // The version is read from the locally stored prepared entry after the download.
                // showTest then finds equal versions and, with isDownloaded 1, returns 3 unless
                // that version is empty or "0".
                PreparedHomeWorkEntity preparedHomeWorkEntity = correctBll
                        .getPreparedHomeWorkEntityByWorkId(entities.get(currentPosition).getWork_id());
                entities.get(currentPosition).setWork_pre_version(preparedHomeWorkEntity.getVersion());
                // Passes the names of the two fields changed above.
                correctBll.updatePlanPaperEntity(entities.get(currentPosition), "isDownloaded", "workPreVersion");
                notifyDataSetChanged();
            }
        }
    };
    private LoadingDialog dialog;
    private String classId;
    private int currentPosition;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the adapter. A message with what 1 carries the PreparedHomeWorkEntity to
     * download.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 下载备课
            if (msg.what == 1) {
                correctBll.downLoadPreHomeworkFile((PreparedHomeWorkEntity) msg.obj);
            }
        }
    };

    /**
     * Creates the CorrectBll and the dialog and attaches downloadProgress. entities stays null
     * until it is set, and getCount reports a null list as zero.
     */
    public HwPaperListAdapter(Context context, String classId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.classId = classId;
        correctBll = new CorrectBll(context);
        dialog = LoadingDialog.createDialog(context);
        correctBll.setDownloadProgress(downloadProgress);
    }

    public HwPaperListAdapter(Context context, String classId, ArrayList<PlanPaperEntity> entities) {
        this(context, classId);
        this.entities = entities;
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
        HwPagerListHolder holder = null;
        // The row state is computed at bind time and captured, so the click callback can later
        // compare it with a fresh showTest call.
        final int textType = showTest(position);
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the row layout's root are not
            // resolved against the list.
            convertView = inflater.inflate(R.layout.layout_correcthw_paperlist_item, null);
            holder = new HwPagerListHolder();
            holder.workName = (TextView) convertView.findViewById(R.id.tv_paperlist_workname);
            holder.timeout = (TextView) convertView.findViewById(R.id.tv_paperlist_timeout);
            holder.commitedNum = (TextView) convertView.findViewById(R.id.tv_paperlist_commitednum);
            holder.deletePreparedHomeWorkEntityTv = (TextView) convertView.findViewById(R.id.iv_paperlist_delete);
            holder.downloadPreparedHomeWorkEntityTv = (TextView) convertView.findViewById(R.id.iv_paperlist_download);
            convertView.setTag(holder);
        } else {
            holder = (HwPagerListHolder) convertView.getTag();
        }
        holder.workName.setText(entities.get(position).getPlan_name());
        holder.commitedNum.setText(entities.get(position).getCounselor_correct_nums() + "批改\t" + entities
                .get(position).getCounselor_revise_nums() + "订正");
        String timeout = "";
        // The soon-timeout text comes first and the overdue text second. For example, soon 2 and
        // overdue 1 produce both parts joined, while zero in both leaves the text empty.
        if (entities.get(position).getSoonTimeout() > 0) {
            if (entities.get(position).getSoonTimeout() > 0) {
                timeout += "即将超时" + entities.get(position).getSoonTimeout();
            }
            if (entities.get(position).getLaterTimeout() > 0) {
                timeout += "已超时" + entities.get(position).getLaterTimeout();
            }
        } else {
            if (entities.get(position).getLaterTimeout() > 0) {
                timeout += "已超时" + entities.get(position).getLaterTimeout();
            }
        }
        holder.timeout.setText(timeout);
        // State 0 hides both buttons. States 1, 2 and 3 show both buttons and differ only in the
        // download button's label.
        if (textType == 0) {
            holder.downloadPreparedHomeWorkEntityTv.setVisibility(View.GONE);
            holder.deletePreparedHomeWorkEntityTv.setVisibility(View.GONE);
        } else if (textType == 1) {
            holder.downloadPreparedHomeWorkEntityTv.setText("下载备课");
            holder.downloadPreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);
            holder.deletePreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);
        } else if (textType == 2) {
            holder.downloadPreparedHomeWorkEntityTv.setText("更新备课");
            holder.deletePreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);
            holder.downloadPreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);
        } else if (textType == 3) {
            holder.downloadPreparedHomeWorkEntityTv.setText("已是最新");
            holder.downloadPreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);
            holder.deletePreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on every bind, so a recycled row acts on the position it now
        // shows.
        holder.downloadPreparedHomeWorkEntityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the download starts, because downloadProgress reads this
                // field rather than the captured position.
                currentPosition = position;
                MobclickAgent.onEvent(context, "android_cloudprehomework");
                dialog.setMessage("下载中...");
                dialog.show();
                correctBll.CRMPreHomeworkEntity(entities.get(position).getWork_id(),
                        new CRMResponseCallBack<PreparedHomeWorkEntity>() {
                            @Override
                            public void onSuccess(ArrayList<PreparedHomeWorkEntity> list) {
                                // A null or empty server list ends the click with the dialog
                                // closed and no data changed.
                                if (list == null || list.size() < 1) {
                                    XESToastUtils.showToast(context, "暂无备课信息");
                                    dialog.cancel();
                                    return;
                                }
                                // 如果已经是最新
                                if (showTest(position) == textType && showTest(position) == 3 || showTest(position)
                                        == textType && showTest(position) == 0) {
                                    XESToastUtils.showToast(context, "已是最新");
                                    dialog.cancel();
                                    return;
                                }
                                // Only the first entry of the server list is used, both for the
                                // version and for the download.
                                entities.get(position).setWork_pre_version(list.get(0).getVersion());
                                correctBll.updatePlanPaperEntity(entities.get(position), "workPreVersion");
                                correctBll.delectSelectPreEntities(entities.get(position).getWork_id());
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = list.get(0);
                                // The download starts through the handler after 100 ms, not
                                // directly inside this callback.
                                handler.sendMessageDelayed(msg, 100);
                            }

                            @Override
                            public void onFailed(String msg) {
                                XESToastUtils.showToast(context, "下载备课失败:" + msg);
                                dialog.cancel();
                            }

                            @Override
                            public void onError(String error) {
                                XESToastUtils.showToast(context, "下载备课失败:" + error);
                                dialog.cancel();
                            }
                        });
            }
        });
        holder.deletePreparedHomeWorkEntityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup can return null, as the null check in showTest allows, and that
                // result goes straight to deletePrepareFile.
                PreparedHomeWorkEntity preparedHomeWorkEntity = correctBll
                        .getPreparedHomeWorkEntityByWorkId(entities.get(position).getWork_id());
                correctBll.deletePrepareFile(preparedHomeWorkEntity);
                // With isDownloaded cleared, showTest returns 1 or 0 for this row instead of 2 or
                // 3.
                entities.get(position).setIsDownloaded(0);
                correctBll.updatePlanPaperEntity(entities.get(position), "isDownloaded");
                notifyDataSetChanged();
                XESToastUtils.showToast(context, "删除成功");
                correctBll.delectSelectPreEntities(entities.get(position).getWork_id());
                MobclickAgent.onEvent(context, "android_deletePreHomework");
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged.
     */
    public void setEntities(ArrayList<PlanPaperEntity> papers) {
        this.entities = papers;
    }

    public ArrayList<PlanPaperEntity> getEntities() {
        return entities;
    }

    /**
     * Returns 0 when no version is known, meaning either side is empty or "0". Returns 1 when the
     * paper is not downloaded, or when only the paper has a version. Returns 2 when the paper is
     * downloaded but the versions differ, and 3 when it is downloaded and they match. For example,
     * local "3", paper "4" and isDownloaded 1 give 2.
     */
    private int showTest(int position) {
        PlanPaperEntity planPaperEntity = entities.get(position);
        PreparedHomeWorkEntity preparedHomeWorkEntity = correctBll
                .getPreparedHomeWorkEntityByWorkId(planPaperEntity.getWork_id());
        if (preparedHomeWorkEntity != null) {
            if (TextUtils.isEmpty(preparedHomeWorkEntity.getVersion()) || preparedHomeWorkEntity.getVersion().equals
                    ("0") || TextUtils.isEmpty(planPaperEntity.getWork_pre_version()) ||
                    planPaperEntity.getWork_pre_version().equals("0")) {
                return 0;
            }
            if (!preparedHomeWorkEntity.getVersion().equals(planPaperEntity.getWork_pre_version())) {
                // 已下载
                if (planPaperEntity.getIsDownloaded() == 1) {
                    return 2;
                }
                // 未下载
                else {
                    return 1;
                }
            } else {
                if (planPaperEntity.getIsDownloaded() == 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        } else {
            if (TextUtils.isEmpty(planPaperEntity.getWork_pre_version()) || planPaperEntity.getWork_pre_version()
                    .equals("0")) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Stored in each row's tag, so a recycled row reuses its views without calling findViewById
     * again.
     */
    class HwPagerListHolder {
        TextView workName;
        TextView timeout;
        TextView commitedNum;
        TextView downloadPreparedHomeWorkEntityTv;
        TextView deletePreparedHomeWorkEntityTv;
    }
}
