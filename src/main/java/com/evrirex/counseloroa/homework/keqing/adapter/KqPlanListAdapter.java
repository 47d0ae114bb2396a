/*
 * Lists a class's lesson plans with their correction counts and timeout notes, and lets the user
 * download, update or delete the prepared homework files linked to each plan. getView asks
 * showTest how the row's stored version and download flag compare with the prepared-homework
 * record that KqCorrectBll returns, and it shows or hides the two buttons from that answer. A
 * download click fetches the prepared-homework info, saves its version on the row, then hands the
 * file download to the handler. KqCorrectBll reports progress to downloadProgress, which closes
 * the dialog and saves the final state for the row in currentPosition.
 */
package com.evrirex.counseloroa.homework.keqing.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.evrirex.counseloroa.homework.keqing.business.KqCorrectBll;
import com.evrirex.counseloroa.homework.keqing.entity.KqPlanListEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreparedHomeWorkEntity;

import java.util.ArrayList;

public class KqPlanListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<KqPlanListEntity> entities;
    private String classId;
    private KqCorrectBll kqCorrectBll;
    private LoadingDialog dialog;

    /**
     * Index of the row whose download was last started. downloadProgress updates this row, so it
     * must be set before a download begins.
     */
    private int currentPosition;
    /**
     * Receives the total file count, the number done and the number failed.
     */
    private KqCorrectBll.DownloadProgress downloadProgress = new KqCorrectBll.DownloadProgress() {
        @Override
        public void progress(int count, int currentCount, int countFail) {

            dialog.setMessage("已下载" + currentCount + "/" + count);

            // Any failure ends the download at once. The row's stored version is lowered by one,
            // the dialog closes and is_downloaded is left as it was.
            if (countFail != 0) {
                XESToastUtils.showToast(context, "下载失败");
                entities.get(currentPosition).setWork_pre_version(entities.get(currentPosition).getWork_pre_version()-1);
                dialog.cancel();
            } else if (currentCount == count) {
                dialog.cancel();

                entities.get(currentPosition).setIs_downloaded(1);

                KqPreparedHomeWorkEntity kqPreparedHomeWorkEntity2 = kqCorrectBll.getKqPreparedHomeWorkEntityByWorkId(entities.get(currentPosition).getKejian_id());
                entities.get(currentPosition).setWork_pre_version(kqPreparedHomeWorkEntity2.getVersion());
                kqCorrectBll.updateKqPlanListEntity(entities.get(currentPosition), "is_downloaded","work_pre_version");
                notifyDataSetChanged();

            }
        }
    };

    /**
     * Built with no looper argument, so it runs on the thread that created the adapter. Message 1
     * carries the prepared-homework entity whose files are fetched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                KqPreparedHomeWorkEntity kqPreparedHomeWorkEntity = (KqPreparedHomeWorkEntity) msg.obj;
                kqCorrectBll.downLoadKqPreHomeworkFile(kqPreparedHomeWorkEntity);
            }
        }
    };

    /**
     * 0 无作业
     * 1 显示下载备课
     * 2 显示更新备课
     * 3 显示已是最新
     */
    private int showTest(int poosition) {
        // The record found by kejian_id holds the newest version, and a version of 0 on either
        // side gives 0. Versions that differ give 2 if the row is already downloaded, otherwise 1.
        // Equal versions give 3 if downloaded, otherwise 1. With no record, a nonzero row version
        // still gives 1. Example: record version 5, row version 4, is_downloaded 1 gives 2.
        KqPlanListEntity entity = entities.get(poosition);

        KqPreparedHomeWorkEntity kqPreparedHomeWorkEntity = kqCorrectBll.getKqPreparedHomeWorkEntityByWorkId(entity.getKejian_id());

        if (kqPreparedHomeWorkEntity != null) {
            if (kqPreparedHomeWorkEntity.getVersion() == 0 || entity.getWork_pre_version() == 0) {
                return 0;
            }
            if (kqPreparedHomeWorkEntity.getVersion() != entity.getWork_pre_version()) {
                if (entity.getIs_downloaded() == 1) {
                    return 2;
                }
                return 1;
            } else {
                if (entity.getIs_downloaded() == 1) {
                    return 3;
                }
                return 1;
            }
        } else {
            if (entity.getWork_pre_version() == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Each adapter has its own KqCorrectBll and loading dialog, and registers downloadProgress on
     * that KqCorrectBll as its progress listener.
     */
    public KqPlanListAdapter(Context context, String classID) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.classId = classID;
        kqCorrectBll = new KqCorrectBll(context);
        dialog = LoadingDialog.createDialog(context);
        kqCorrectBll.setDownloadProgress(downloadProgress);
    }

    public KqPlanListAdapter(Context context, String classID, ArrayList<KqPlanListEntity> entities) {

        this(context, classID);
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

        HwPagerListHolder hwPagerListHolder;
        // Computed before the views are reused, and captured by the download click so that the
        // reply can be checked against the state the row was drawn with.
        final int textType = showTest(position);

        // A new row is inflated and its views are cached in a holder set as its tag; a reused row
        // takes the holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_kq_planlist_item, null);

            hwPagerListHolder = new HwPagerListHolder();
            hwPagerListHolder.workName = (TextView) convertView.findViewById(R.id.tv_kq_planlist_workname);
            hwPagerListHolder.timeout = (TextView) convertView.findViewById(R.id.tv_kq_planlist_timeout);
            hwPagerListHolder.commitedNum = (TextView) convertView.findViewById(R.id.tv_kq_planlist_commitednum);
            hwPagerListHolder.deletePreparedHomeWorkEntityTv = (TextView) convertView.findViewById(R.id.iv_kq_planlist_delete);
            hwPagerListHolder.downloadPreparedHomeWorkEntityTv = (TextView) convertView.findViewById(R.id.iv_kq_planlist_download);

            convertView.setTag(hwPagerListHolder);
        } else {
            hwPagerListHolder = (HwPagerListHolder) convertView.getTag();
        }
        hwPagerListHolder.workName.setText(entities.get(position).getPlan_name());
        hwPagerListHolder.commitedNum.setText(entities.get(position).getCorrect_nums() + "批改\t" + entities.get(position).getRevise_nums() + "订正");

        // Both counts are joined when both are positive, e.g. soon 2 and later 1 gives
        // "即将超时2已超时1". Either count alone shows only its part, and neither gives an empty string.
        String timeOutTime = "";
        if (entities.get(position).getSoon_timeout() > 0) {
            timeOutTime += "即将超时" + entities.get(position).getSoon_timeout();
            if (entities.get(position).getLater_timeout() > 0) {
                timeOutTime += "已超时" + entities.get(position).getLater_timeout();
            }
        } else if (entities.get(position).getLater_timeout() > 0) {
            timeOutTime += "已超时" + entities.get(position).getLater_timeout();
        }

        hwPagerListHolder.timeout.setText(timeOutTime);

        // Both buttons are hidden for state 0 and shown for states 1 to 3, where only the download
        // label changes.
        if (textType == 0) {
            hwPagerListHolder.downloadPreparedHomeWorkEntityTv.setVisibility(View.GONE);
            hwPagerListHolder.deletePreparedHomeWorkEntityTv.setVisibility(View.GONE);

        } else if (textType == 1) {

            hwPagerListHolder.downloadPreparedHomeWorkEntityTv.setText("下载备课");
            hwPagerListHolder.downloadPreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);
            hwPagerListHolder.deletePreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);

        } else if (textType == 2) {
            hwPagerListHolder.downloadPreparedHomeWorkEntityTv.setText("更新备课");
            hwPagerListHolder.deletePreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);
            hwPagerListHolder.downloadPreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);

        } else if (textType == 3) {
            hwPagerListHolder.downloadPreparedHomeWorkEntityTv.setText("已是最新");
            hwPagerListHolder.downloadPreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);
            hwPagerListHolder.deletePreparedHomeWorkEntityTv.setVisibility(View.VISIBLE);
        }
        // Listeners are set on every bind so that they capture this row's position and state,
        // replacing those of the row the recycled view showed before.
        hwPagerListHolder.downloadPreparedHomeWorkEntityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                MobclickAgent.onEvent(context, "android_cloudprehomework");
                dialog.setMessage("下载中...");
                dialog.show();
                kqCorrectBll.CRMKqPreHomeworkEntity(entities.get(position).getKejian_id(), new CRMResponseCallBack<KqPreparedHomeWorkEntity>() {
                    @Override
                    public void onSuccess(ArrayList<KqPreparedHomeWorkEntity> objs) {
                        // An empty reply means there is no prepared homework, so the dialog closes
                        // and nothing is saved.
                        if (objs == null || objs.size() < 1) {
                            XESToastUtils.showToast(context, "暂无备课信息");
                            dialog.cancel();
                            return;
                        }
                        // Stops when the row's state is still the one it was drawn with and that
                        // state is 3 or 0, so an up-to-date row or a row with no homework does not
                        // download again.
                        if (showTest(position) == textType && showTest(position) == 3 || showTest(position) == textType && showTest(position) == 0) {
                            XESToastUtils.showToast(context, "已是最新");
                            dialog.cancel();
                            return;
                        }
                        //记录版本号
                        entities.get(position).setWork_pre_version(objs.get(0).getVersion());
                        kqCorrectBll.updateKqPlanListEntity(entities.get(position), "work_pre_version");
                        //下载文件
                        Message message = new Message();
                        message.what = 1;
                        message.obj = objs.get(0);
                        // The download starts 100 ms later through the handler and not inside this
                        // callback.
                        handler.sendMessageDelayed(message, 100);

                    }

                    @Override
                    public void onFailed(String msg) {
                        XESToastUtils.showToast(context, "下载备课失败:" + msg);
                        dialog.cancel();
                    }

                    @Override
                    public void onError(String errMsg) {
                        XESToastUtils.showToast(context, "下载备课失败:" + errMsg);
                        dialog.cancel();
                    }
                });

            }
        });
        hwPagerListHolder.deletePreparedHomeWorkEntityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the files of the record found by kejian_id and clears only
                // is_downloaded. work_pre_version is kept, so unless either version is 0, showTest
                // then returns 1 and the row offers a download again.
                kqCorrectBll.deleteKqPrepareFile(kqCorrectBll.getKqPreparedHomeWorkEntityByWorkId(entities.get(position).getKejian_id()));
                entities.get(position).setIs_downloaded(0);
                kqCorrectBll.updateKqPlanListEntity(entities.get(position), "is_downloaded");

                notifyDataSetChanged();
                XESToastUtils.showToast(context, "删除成功");
                MobclickAgent.onEvent(context, "keqing_deletePreHomework");
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setEntities(ArrayList<KqPlanListEntity> entities) {
        this.entities = entities;
    }

    public ArrayList<KqPlanListEntity> getEntities() {
        return this.entities;
    }

    class HwPagerListHolder {
        TextView workName, timeout, commitedNum;
        TextView downloadPreparedHomeWorkEntityTv, deletePreparedHomeWorkEntityTv;
    }

}
