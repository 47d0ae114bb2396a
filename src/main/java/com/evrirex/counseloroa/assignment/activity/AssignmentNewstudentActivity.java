/*
 * Shows the new-student list in pages of up to 1000 rows, with two counters above it and an entry
 * into the SMS select screen. The current page and total count live in AppStaticData.assnewpage
 * and assnewnum; refresh, load-more and failure handling all read and change that shared page
 * number. requestdatas asks AssignmentBll.CRMAssNewStuList for a page. Page 1 replaces datas and
 * any later page is appended, then getDatas redraws the counters and the adapter. The send-message
 * action checks whether every student is loaded first and, if not, offers a dialog to load more or
 * send anyway. A phone-call callback from the adapter opens a call dialog through MakeCallHelper.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.adapter.AssignmentNewstudentAdapter;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.assignment.entity.AssignmentNewEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.utils.umsagent.SharedPrefUtil;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.MSwipeRefreshLayout;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.shortMessage.activity.ShortMessageSelectActivity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.helper.MakeCallHelper;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;

import java.util.ArrayList;
import java.util.List;

public class AssignmentNewstudentActivity extends CRMBaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView sendmessage;
    private TextView toptitle;
    private TextView emptyView;
    private ListView listView;
    private LinearLayout linearLayout;
    private TextView left;
    private TextView right;
    private TextView lefttext;
    private TextView righttext;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout relativeLayout;
    /********************* 数据 ********************/
    private List<AssignmentNewEntity> datas;
    /**
     * Dialog body inflated in onCreate before initView, since initView looks up the confirm,
     * cancel and text views inside it.
     */
    private View confirmView;
    private AssignmentBll assignmentBll;
    private AlertDialoghelper dialoghelper;
    private LoadingDialog dialog;
        /********************* adapter ********************/
    private AssignmentNewstudentAdapter assignmentNewstudentAdapter;
        /********************* tag ********************/
    private static final String TAG = "AssignmentNewstudentActivity";
    private TextView teacherPhone;
    private Button confirm;
    private Button cancle;
    /**
     * Id of the student whose call button was last tapped, set from the adapter callback.
     */
    private int stuId;
    private MakeCallHelper makeCallHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignmentnewstu);
        confirmView = LayoutInflater.from(AssignmentNewstudentActivity.this).inflate(
                R.layout.layout_correcthw_submit_confirm, null);
        assignmentBll = new AssignmentBll((CRMBaseApplication) getApplication());
        makeCallHelper = new MakeCallHelper(this, TAG);
        initView();
        // Paging always starts again at page 1 when the screen opens, whatever page an earlier
        // visit left in the shared field.
        AppStaticData.assnewpage = 1;
        requestdatas(AppStaticData.assnewpage);
        initListeners();
    }

    private void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.ll_3);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Header strip set to 175dp to fit the visible summary block with the two counters.
        layoutParams.height = SizeUtils.Dp2Px(AssignmentNewstudentActivity.this, 175);
        linearLayout.setLayoutParams(layoutParams);
        relativeLayout = (RelativeLayout) findViewById(R.id.ll_assignment);
        relativeLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.srl_assignment_refresh);
        // Tells the refresh layout that one page holds 1000 items. The same 1000 is used below in
        // the load-more check and the scroll target.
        swipeRefreshLayout.setItemCount(1000);
        assignmentNewstudentAdapter = new AssignmentNewstudentAdapter(AssignmentNewstudentActivity.this);
        dialog = new LoadingDialog(AssignmentNewstudentActivity.this);
        listView = (ListView) findViewById(R.id.lv_assnewstu_list);
        emptyView = (TextView) findViewById(R.id.tv_assignmentnewstu_emptyview);
        toptitle = (TextView) findViewById(R.id.tv_assignment_toptitle);
        toptitle.setText("新学员沟通");
        listView.setAdapter(assignmentNewstudentAdapter);
        confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        teacherPhone = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        cancle = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        confirm.setOnClickListener(AssignmentNewstudentActivity.this);
        cancle.setOnClickListener(AssignmentNewstudentActivity.this);
        dialoghelper = new AlertDialoghelper(AssignmentNewstudentActivity.this);
        // The dialog is built once here and reused; its texts are set each time before it is
        // shown.
        dialoghelper.creatDialog(confirmView);
        lefttext = (TextView) findViewById(R.id.tv_assnewstu_left);
        righttext = (TextView) findViewById(R.id.tv_assnewstu_right);
        sendmessage = (TextView) findViewById(R.id.tv_assnewstuactivity_message);
        sendmessage.setVisibility(View.VISIBLE);
        sendmessage.setText("发送短信");
        sendmessage.setOnClickListener(AssignmentNewstudentActivity.this);
        back = (ImageView) findViewById(R.id.iv_assnewstuactivity_back);
        back.setOnClickListener(AssignmentNewstudentActivity.this);
        left = (TextView) findViewById(R.id.tv_assignmentnewstu_left);
        right = (TextView) findViewById(R.id.tv_assignmentnewstu_right);
        left.setText("即将超时");
        right.setText("待联系");
    }

    private void initListeners() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the empty view restarts at page 1, so the result replaces rather
                // than appends.
                AppStaticData.assnewpage = 1;
                requestdatas(AppStaticData.assnewpage);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh also resets paging to page 1.
                AppStaticData.assnewpage = 1;
                requestdatas(AppStaticData.assnewpage);
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new MSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int mCurrentPage, boolean isLoadMore) {
                // mCurrentPage comes from the refresh layout. It is stored in the shared field
                // before the request so onSuccess can tell a first page from a later one.
                if (isLoadMore) {
                    swipeRefreshLayout.setLoading(true);
                    AppStaticData.assnewpage = mCurrentPage;
                    requestdatas(AppStaticData.assnewpage);
                } else {
                    // When the layout reports there is nothing more to load, only the loading
                    // state is cleared and no request is made.
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
        //回调实现类点击打电话
        assignmentNewstudentAdapter.setStuCategoryImpl(new StuCategoryImpl() {
            @Override
            public void onPhoneCall(StuEntity stuEntity) {
                // The chosen student's id is kept in stuId and passed with the name to the call
                // dialog.
                stuId = stuEntity.getStu_id();
                makeCallHelper.showDialog(stuId, stuEntity.getStu_name());

            }
        });
    }

    private void getDatas() {
        // Returns early before anything is drawn if the business object is missing.
        if (assignmentBll == null) {
            return;
        }
        if (datas != null) {
            // Counts come from AppStaticData.soon_num and wait_num; the empty-string concatenation
            // turns each number into text.
            SpannableString sp = new SpannableString(AppStaticData.soon_num + "");// 即将
            SpannableString sp1 = new SpannableString(AppStaticData.wait_num + "");// 待联系
            SpannableString sp2 = new SpannableString("人");

            // Counts are drawn at 24dip and the trailing unit at 10dip, the true flag marking the
            // sizes as dip. The one unit span is then appended to both counters.
            sp.setSpan(new AbsoluteSizeSpan(24, true), 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp1.setSpan(new AbsoluteSizeSpan(24, true), 0, sp1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp2.setSpan(new AbsoluteSizeSpan(10, true), 0, sp2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            lefttext.setText(sp);
            lefttext.append(sp2);
            righttext.setText(sp1);
            righttext.append(sp2);
        }
        // The adapter is refreshed even when datas is null, so it receives whatever the list
        // currently holds.
        if (assignmentNewstudentAdapter != null) {
            assignmentNewstudentAdapter.setDatas(datas);
            assignmentNewstudentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AssignmentNewstudentActivity");
        MobclickAgent.onPause(AssignmentNewstudentActivity.this);
        dialoghelper.dismiss();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * @note 获取数据的方法。
     */
    private void requestdatas(int CurrentPage) {
        // The blocking dialog appears only when nothing is loaded yet; later loads rely on the
        // spinner or the loading footer.
        if (datas == null || datas.size() == 0) {
            dialog.show();
        }
        assignmentBll.CRMAssNewStuList(new CRMResponseCallBack<AssignmentNewEntity>() {
            @Override
            public void onSuccess(ArrayList<AssignmentNewEntity> data) {
                // The total count from AppStaticData.assnewnum is passed on each success so the
                // refresh layout can tell whether more pages exist.
                swipeRefreshLayout.setCountnum(AppStaticData.assnewnum);
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                // The branch reads the shared page number, not the CurrentPage argument. Both are
                // equal here because every caller sets the field just before calling.
                if (AppStaticData.assnewpage == 1) {
                    datas = data;
                } else {
                    datas.addAll(data);
                }
                getDatas();
            }

            @Override
            public void onFailed(String msg) {
                // A failed later page steps the page number back so the next load-more asks for
                // the same page again. For example, a load-more from page 2 sets 3, and a failure
                // returns it to 2; page 1 is never taken below 1.
                if (AppStaticData.assnewpage > 1) {
                    AppStaticData.assnewpage--;
                }
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                XESToastUtils.showToast(AssignmentNewstudentActivity.this, msg);
            }

            @Override
            public void onError(String ex) {
                // Same step-back as onFailed, so a failed page is retried rather than skipped.
                if (AppStaticData.assnewpage > 1) {
                    AppStaticData.assnewpage--;
                }
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                XESToastUtils.showToast(AssignmentNewstudentActivity.this, ex);
            }
        }, CurrentPage);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        /****************** 提交确定 ******************/
            case R.id.bt_alterdialog_confirm:
                // The confirm button, labelled for loading more, closes the dialog and scrolls
                // toward page × 1000. With page 1 that is position 1000, past the loaded rows, so
                // the list moves to its end where a pull-up can load the next page.
                dialoghelper.dismiss();
                listView.smoothScrollToPosition(AppStaticData.assnewpage * 1000);
                break;
            /****************** 提交取消 ******************/
            case R.id.bt_alterdialog_cancle:
                // The cancel button is relabelled as send, so it opens the SMS select screen on
                // tab 3 despite not all students being loaded.
                Intent intent2 = new Intent(AssignmentNewstudentActivity.this, ShortMessageSelectActivity.class);
                intent2.putExtra("mCurrentTabIndex", 3);
                intent2.putExtra("currentClassName", "新学员沟通");
                // A fresh list is made and filled from datas, so pages appended to datas later do
                // not change what the SMS screen received.
                AppStaticData.AssNewEntities = new ArrayList<>();
                if (datas != null) {
                    AppStaticData.AssNewEntities.addAll(datas);
                }
                startActivity(intent2);
                break;
            /****************** 返回 ******************/
            case R.id.iv_assnewstuactivity_back:
                finish();
                break;
            /****************** 发送短信 ******************/
            case R.id.tv_assnewstuactivity_message:
                // Checks whether every student is loaded: loaded pages × 1000 against the total.
                // With page 1 and a total of 1500, 1000 < 1500, so the dialog is shown. With page
                // 2, 2000 ≥ 1500, so the SMS screen opens directly.
                if (AppStaticData.assnewpage * 1000 < AppStaticData.assnewnum) {
                    teacherPhone.setText("还有学员尚未加载，请上拉加载更多！");
                    confirm.setText("加载更多");
                    cancle.setText("发送");
                    dialoghelper.show();

                } else {
                    // All students are loaded, so the SMS screen opens with a copy of the full
                    // list, as in the cancel branch.
                    Intent intent1 = new Intent(AssignmentNewstudentActivity.this, ShortMessageSelectActivity.class);
                    intent1.putExtra("mCurrentTabIndex", 3);
                    intent1.putExtra("currentClassName", "新学员沟通");
                    AppStaticData.AssNewEntities = new ArrayList<>();
                    if (datas != null) {
                        AppStaticData.AssNewEntities.addAll(datas);
                    }
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AssignmentNewstudentActivity");
        MobclickAgent.onResume(AssignmentNewstudentActivity.this);
        SharedPrefUtil sharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(AssignmentNewstudentActivity.this);
        // Two stored flags ask for a reload; only a source value of 1 together with a true flag
        // triggers one.
        int source = sharedPrefUtil.getValue("studetailsource", 0);
        boolean flag = sharedPrefUtil.getValue("studetailmodifyname", false);
        if (source == 1 && flag) {
            // The spinner is turned on by hand because this reload does not start from a pull
            // gesture.
            swipeRefreshLayout.setRefreshing(true);
            AppStaticData.assnewpage = 1;
            requestdatas(AppStaticData.assnewpage);
            // Both flags are cleared after the reload is started, so it happens once per request
            // and not on every resume.
            sharedPrefUtil.setValue("studetailsource", 0);
            sharedPrefUtil.setValue("studetailmodifyname", false);
        }

    }

}
