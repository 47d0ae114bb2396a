/*
 * Shows a student tag's description in an alert dialog that is built once and reused. When the tag
 * entity has no description, show fetches it through the supplied StuDetailBll, displays the first
 * result and writes the text back onto the entity. Later calls with the same entity then skip the
 * request. Failures only show a toast, and the dialog's single button just closes it.
 */
package com.evrirex.counseloroa.student.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.student.business.StuDetailBll;
import com.evrirex.counseloroa.student.entity.StuDetailTagEntity;

import java.util.ArrayList;

public class StuTagInfoHelper {
    private Context context;
    private AlertDialoghelper mAlertDialoghelper;
    private TextView mConfirmTV;
    private TextView mInfoTV;
    private LoadingDialog loadingDialog;
    private StuDetailBll stuDetailBll;

    public StuTagInfoHelper(Context context, StuDetailBll stuDetailBll) {
        this.context = context;
        this.stuDetailBll = stuDetailBll;
        loadingDialog = new LoadingDialog(context);
        // initView must run first, since initListener uses the button view it finds.
        initView();
        initListener();
    }

    private void initView() {
        mAlertDialoghelper = new AlertDialoghelper(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_stu_tag_info, null);
        mInfoTV = (TextView) view.findViewById(R.id.tv_stu_tag_info);
        mConfirmTV = (TextView) view.findViewById(R.id.bt_stu_tag_cancel);
        mAlertDialoghelper.creatDialog(view);
    }

    private void initListener() {
        mConfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialoghelper.dismiss();
            }
        });
    }

    public void show(final StuDetailTagEntity tagEntity) {
        // An empty description means not yet fetched; after a successful fetch the entity holds
        // the text and the else branch is taken.
        if (TextUtils.isEmpty(tagEntity.getTag_desc())) {
            loadingDialog.show();
            stuDetailBll.CRMRequestStudetailTagInfo(tagEntity, new CRMResponseCallBack<StuDetailTagEntity>() {
                @Override
                public void onSuccess(ArrayList<StuDetailTagEntity> result) {
                    loadingDialog.dismiss();
                    // An empty or null list only dismisses the loading dialog, so nothing is shown
                    // and no toast appears.
                    if (result != null && result.size() > 0) {
                        mInfoTV.setText(result.get(0).getTag_desc());
                        tagEntity.setTag_desc(result.get(0).getTag_desc());
                        mAlertDialoghelper.show();
                    }
                }

                @Override
                public void onFailed(String message) {
                    loadingDialog.dismiss();
                    XESToastUtils.showToast(context, "请求失败，请稍候重试 " + message);
                }

                @Override
                public void onError(String error) {
                    loadingDialog.dismiss();
                    XESToastUtils.showToast(context, "请求失败，请稍候重试 " + error);
                }
            });
        } else {
            mInfoTV.setText(tagEntity.getTag_desc());
            mAlertDialoghelper.show();
        }
    }
}
