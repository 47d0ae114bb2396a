/*
 * Shows refund requests in a RecyclerView, one row per AssignmentDropEntity, and reports taps on
 * each row's call icon, upload button, confirm and cancel buttons, and the row itself. The row's
 * status label and which buttons are enabled come from the entity. The list comes from setList,
 * and a single OnActionListener set through setOnActionListener receives every tap. The listener
 * is looked up when the tap happens, not when the row is bound, so it can be set before or after
 * the list is shown.
 */
package com.evrirex.counseloroa.assignment.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.AssignmentDropEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 退费列表Adapter
 */
public class AssignmentDropAdapter extends RecyclerView.Adapter<AssignmentDropAdapter.MyHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 before setList is called. setList may
     * later store null, which getItemCount also counts as 0.
     */
    private List<AssignmentDropEntity> mList = new ArrayList<>();
    /**
     * Shared by every row. Each click handler checks it for null when the tap happens, so a tap
     * made before it is set is ignored.
     */
    private OnActionListener onActionListener;

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_drop_handle_detail, viewGroup, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        myHolder.bindData(mList.get(i));
    }

    @Override
    public int getItemCount() {
        return null == mList ? 0 : mList.size();
    }

    public void setList(List<AssignmentDropEntity> list) {
        // Stores the caller's list reference as it is. Nothing here tells the RecyclerView that
        // the data changed.
        this.mList = list;
    }

    /**
     * Looks up the row's views once per inflated item, so rebinding a recycled row only updates
     * text, visibility, enabled state and listeners.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private TextView mAlarmTv;
        private TextView mWaitTV;
        private TextView mNameTV;
        private TextView mTimeTV;
        private Button mUploadBTN;
        private Button mConfirmBTN;
        private Button mCancelBTN;
        private ImageView mCallIMG;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            mAlarmTv = itemView.findViewById(R.id.tv_alarm_drop_handle);
            mWaitTV = itemView.findViewById(R.id.tv_wait_drop_handle);
            mNameTV = itemView.findViewById(R.id.tv_name_drop_handle);
            mTimeTV = itemView.findViewById(R.id.tv_time_drop_handle);
            mUploadBTN = itemView.findViewById(R.id.btn_up_drop_handle);
            mConfirmBTN = itemView.findViewById(R.id.btn_confirm_drop_handle);
            mCancelBTN = itemView.findViewById(R.id.btn_cancel_drop_handle);
            mCallIMG = itemView.findViewById(R.id.iv_phone_drop_handle);
        }

        void bindData(AssignmentDropEntity entity) {
            // Any timeout_status other than 0 shows the alarm label.
            if (entity.getTimeout_status() == 0) {
                mAlarmTv.setVisibility(View.GONE);
            } else {
                mAlarmTv.setVisibility(View.VISIBLE);
            }

            // Only refund_status 3 enables Confirm and Cancel and turns the label black. Statuses
            // 1 and 2, and any other value, leave both buttons disabled with green text. Only
            // status 2 has a label of its own; the rest reuse the label for status 1.
            if (entity.getRefund_status() == 1) {
                mWaitTV.setText("待联系");
                mWaitTV.setTextColor(0xFF68D1A5);
                mCancelBTN.setEnabled(false);
                mConfirmBTN.setEnabled(false);
            } else if (entity.getRefund_status() == 2) {
                mWaitTV.setText("未接通");
                mWaitTV.setTextColor(0xFF68D1A5);
                mCancelBTN.setEnabled(false);
                mConfirmBTN.setEnabled(false);
            } else if (entity.getRefund_status() == 3) {
                mWaitTV.setText("已沟通");
                mWaitTV.setTextColor(0xFF000000);
                mCancelBTN.setEnabled(true);
                mConfirmBTN.setEnabled(true);
            } else {
                mWaitTV.setText("待联系");
                mWaitTV.setTextColor(0xFF68D1A5);
                mCancelBTN.setEnabled(false);
                mConfirmBTN.setEnabled(false);
            }

            // For example, stu_name "A" and stu_id 12 give "A (12)".
            mNameTV.setText(entity.getStu_name() + " (" + entity.getStu_id() + ")");
            mTimeTV.setText("退费时间：" + entity.getCreate_time());

            bindListener(entity);
        }

        /**
         * All five listeners are set again on each bind, so a recycled holder reports the entity
         * it now shows and not the one it held before. Disabled Confirm and Cancel buttons do not
         * deliver clicks.
         */
        private void bindListener(AssignmentDropEntity entity) {  //联系
            mCallIMG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onCall(entity);
                    }
                }
            });

            //发送照片
            mUploadBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onSendImage(entity);
                    }
                }
            });

            //确认退费
            mConfirmBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onRefundConfirm(entity);
                    }
                }
            });

            //取消退费
            mCancelBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onRefundCancel(entity);
                    }
                }
            });

            //点击子item
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onItemClick(entity);
                    }
                }
            });
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Has one callback for each clickable area of a row, and each receives that row's entity.
     */
    public interface OnActionListener {
        void onCall(AssignmentDropEntity entity);

        void onSendImage(AssignmentDropEntity entity);

        void onRefundConfirm(AssignmentDropEntity entity);

        void onRefundCancel(AssignmentDropEntity entity);

        void onItemClick(AssignmentDropEntity entity);
    }
}
