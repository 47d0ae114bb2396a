/*
 * Shows the students of one plan as a paged, pull-to-refresh list. A right-side drawer of toggle
 * buttons narrows the list, a popup switches the sort direction, and a second popup under the
 * title shows the plan's completion figures. The page number, filter string, sort type and sort
 * label live in AppStaticData statics, so they carry over between instances. Each toggle flips a
 * boolean and restyles its button. The select button joins the set booleans into a comma-separated
 * token string and reloads from page 1. The message button fetches up to 1000 matching students
 * and hands them to the short-message screen.
 */
package com.evrirex.counseloroa.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.utils.umsagent.SharedPrefUtil;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.MSwipeRefreshLayout;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.shortMessage.activity.ShortMessageSelectActivity;
import com.evrirex.counseloroa.student.adapter.PlanStuAdapter;
import com.evrirex.counseloroa.student.business.PlanStuBll;
import com.evrirex.counseloroa.student.entity.PlanEntity;
import com.evrirex.counseloroa.student.entity.PlanstuEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.helper.MakeCallHelper;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生列表页
 */
public class PlanStuActivity extends CRMBaseActivity implements View.OnClickListener {

    /**
     * Used as the Umeng page name in onResume/onPause and handed to MakeCallHelper.
     */
    private static final String TAG = "PlanStuActivity";
    private DrawerLayout drawerLayout;
    private TextView classNameTv, emptyView,sortTv;
    private ListView listView;
    private PlanStuAdapter planStuAdapter;
    private RelativeLayout rlKqFilter;
    private LoadingDialog dialog;
    private PlanStuBll planStuBll;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private ImageView backIv, selectIv,search;
    /**
     * Each flag records whether its drawer button is currently styled as selected.
     * combinationFilter turns these flags into tokens, and getUIFromFilter sets them back from a
     * saved filter string.
     */
    private boolean isNosubBt, isNoreviseBt, isAttendanceBt, isAbsenceBt, isLeaveBt, isOutBt;
    private boolean isStartBt, isCompleteBt, isUnCompleteBt, isFinishRateBt, isUnFinishRateBt, isKqUnCommitBtn, isKqReviseBtn;
    private TextView completeBt, unCompleteBt, nosubBt, noreviseBt, attendanceBt, absenceBt, leaveBt, outBt, startBt, finishRateBt, unFinishRateBt,
            stuSelectTv, stuSendTv, kqUnCommitTv, kqUnReviseTv;
    /**
     * Rows accumulated across pages. Page 1 replaces this reference and later pages append to it,
     * and the whole list is handed to the adapter after each reply.
     */
    private List<PlanstuEntity> datas = new ArrayList<>();
    private MakeCallHelper makeCallHelper;
    private int stuId;
    /**
     * Comma-joined filter tokens used by every list request. It is rebuilt only by the drawer's
     * select button.
     */
    private String filter = "";
    private RelativeLayout titleLayout,mornLayout;

    private TextView line1Tv, line2Tv, line3Tv, line4Tv, line41Tv, linemornTv, bottomTv;
    private View view;
    /**
     * Window attributes captured when the sort popup opens. The popup helper's dismiss callback
     * writes alpha 1 back through this same object to undo the dimming.
     */
    private WindowManager.LayoutParams lp;
    private PopupWindow showpopup;
    /**
     * True while the title popup is showing. It keeps a second tap on the class name from
     * reopening it, and it picks the up or down arrow icon.
     */
    private boolean isPlanlistExpansion = false;
    /**
     * Starts as an empty entity so titleDatas has an object to read before any title reply
     * arrives.
     */
    private PlanEntity planEntity = new PlanEntity();
    private TextView tv_reverse, tv_positive;
    private PopupWindowHelper popupWindowHelper;
    private View popView;
    private ViewGroup line4Li, linemornLi;
    /**
     * Sort type sent with each list request: 0 from the positive sort option, 1 from the reverse
     * one.
     */
    private int selectType = 0;
    /**
     * Sort label copied from AppStaticData before initView, which puts it on sortTv.
     */
    private String string = "";
    private boolean show_plankeqing;
    /**
     * Copied from AppStaticData.mornPlanRead. Any nonzero value shows the drawer's morning-read
     * group.
     */
    private int mornread_is_have;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_list);
        planStuBll = new PlanStuBll(getApplicationContext());
        // Every new instance starts from the first page, whatever page an earlier instance left in
        // the shared static.
        AppStaticData.planstupage = 1;
        // The shared sort label and morning-read flag must be read before initView, because
        // initView applies both to views.
        string = AppStaticData.planstuselectstr;
        mornread_is_have=AppStaticData.mornPlanRead;
        makeCallHelper = new MakeCallHelper(this, TAG);
        // initIntent has to run before initView, which uses show_plankeqing to show or hide the
        // keqing filter row.
        initIntent();
        initView();
        initListeners();
        // The saved filter and sort type are restored after the views exist. requestdatas needs
        // swipeRefreshLayout and the adapter that initView creates.
        filter = AppStaticData.planstufilter;
        selectType = AppStaticData.planstuSelectType;
        requestdatas(AppStaticData.planstupage, filter, selectType);
        // Loads the plan summary into planEntity in the background. Nothing is drawn until the
        // title popup is opened.
        requestTitle();
    }

    private void initIntent() {
        // Defaults to false when the extra is absent, which hides every keqing element on this
        // screen.
        this.show_plankeqing = getIntent().getBooleanExtra("show_plankeqing", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart/onResume calls in onResume so Umeng can time this page.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    public void initView() {
        rlKqFilter = (RelativeLayout) findViewById(R.id.rl_plan_kq);
        // The keqing filter row appears only when the launching intent asked for keqing.
        if (show_plankeqing) {
            rlKqFilter.setVisibility(View.VISIBLE);
        } else {
            rlKqFilter.setVisibility(View.GONE);
        }
        mornLayout= (RelativeLayout) findViewById(R.id.plan_draw_mornread);
        if(mornread_is_have!=0){
            mornLayout.setVisibility(View.VISIBLE);
        }else{
            mornLayout.setVisibility(View.GONE);
        }

        popupWindowHelper = new PopupWindowHelper();
        // When the sort popup closes, the window is brought back to full opacity, undoing the 0.5
        // alpha set when it opened.
        popupWindowHelper.setPopupWindowDismiss(new PopupWindowHelper.PopupWindowDismiss() {
            @Override
            public void onDimiss() {
                lp.alpha = 1f; // 0.0-1.0
                getWindow().setAttributes(lp);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        // The sort popup's view is inflated once and reused. Its two options are handled by this
        // activity's onClick.
        popView = inflater.inflate(R.layout.layout_planstuac_popwindow, null);
        tv_positive = (TextView) popView.findViewById(R.id.planstu_list_positive);
        tv_reverse = (TextView) popView.findViewById(R.id.planstu_list_reverse);
        tv_positive.setOnClickListener(this);
        tv_reverse.setOnClickListener(this);

        sortTv=(TextView)findViewById(R.id.plan_fragment_sort);
        sortTv.setText(string);
        sortTv.setOnClickListener(this);
        drawerLayout = (DrawerLayout) this.findViewById(R.id.plan_drawer_layout);
        classNameTv = (TextView) findViewById(R.id.tv_planlistactivity_classname);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_planlistactivity_title);
        emptyView = (TextView) findViewById(R.id.tv_planlist_emptyview_head);
        listView = (ListView) findViewById(R.id.lv_planlist);
        // The adapter starts empty and receives rows through getDatas after each successful list
        // request.
        planStuAdapter = new PlanStuAdapter(this);
        listView.setAdapter(planStuAdapter);
        backIv = (ImageView) findViewById(R.id.iv_planlistactivity_back);
        nosubBt = (TextView) findViewById(R.id.plan_draw_nosub);
        noreviseBt = (TextView) findViewById(R.id.plan_draw_norevise);
        attendanceBt = (TextView) findViewById(R.id.plan_draw_attendance);
        absenceBt = (TextView) findViewById(R.id.plan_draw_absence);
        leaveBt = (TextView) findViewById(R.id.plan_draw_leave);
        outBt = (TextView) findViewById(R.id.plan_draw_out);
        startBt = (TextView) findViewById(R.id.plan_draw_start);
        completeBt = (TextView) findViewById(R.id.plan_draw_complete);
        unCompleteBt = (TextView) findViewById(R.id.plan_draw_uncomplete);

        kqUnCommitTv = (TextView) findViewById(R.id.tv_plan_kq_nosub);
        kqUnReviseTv = (TextView) findViewById(R.id.tv_plan_kq_norevise);
        kqUnCommitTv.setOnClickListener(this);
        kqUnReviseTv.setOnClickListener(this);

        finishRateBt = (TextView) findViewById(R.id.plan_draw_finish);
        unFinishRateBt = (TextView) findViewById(R.id.plan_draw_unfinish);
        finishRateBt.setOnClickListener(this);
        unFinishRateBt.setOnClickListener(this);

        completeBt.setOnClickListener(this);
        unCompleteBt.setOnClickListener(this);
        nosubBt.setOnClickListener(this);
        noreviseBt.setOnClickListener(this);
        attendanceBt.setOnClickListener(this);
        absenceBt.setOnClickListener(this);
        leaveBt.setOnClickListener(this);
        outBt.setOnClickListener(this);
        startBt.setOnClickListener(this);
        classNameTv.setText(AppStaticData.planName);
        classNameTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        dialog = new LoadingDialog(this);
        swipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.srl_planlist);
        // Tells the refresh layout how many rows make one page, the same AppStaticData.planoffset
        // sent as the page size in requestdatas.
        swipeRefreshLayout.setItemCount(AppStaticData.planoffset);
        stuSendTv = (TextView) findViewById(R.id.plan_draw_message);
        stuSelectTv = (TextView) findViewById(R.id.plan_draw_select);
        stuSelectTv.setOnClickListener(this);
        stuSendTv.setOnClickListener(this);
        selectIv = (ImageView) findViewById(R.id.iv_planstu_select);
        selectIv.setOnClickListener(this);
        search=(ImageView)findViewById(R.id.planlistactivity_search);
        search.setOnClickListener(this);
    }


    private void initListeners() {
        // Tapping the empty view retries from page 1 with the current filter and sort.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStaticData.planstupage = 1;
                requestdatas(AppStaticData.planstupage, filter, selectType);
            }
        });
        // Pull-to-refresh always restarts at page 1, so the reply replaces the list instead of
        // appending to it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppStaticData.planstupage = 1;
                requestdatas(AppStaticData.planstupage, filter, selectType);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new MSwipeRefreshLayout.OnLoadMoreListener() {

            @Override
            public void onLoadMore(int page, boolean isloads) {
                // The refresh layout supplies the next page number. When isloads is false, only
                // the loading indicator is cleared and nothing is requested.
                if (isloads) {
                    swipeRefreshLayout.setLoading(true);
                    AppStaticData.planstupage = page;
                    requestdatas(AppStaticData.planstupage, filter, selectType);
                } else {
                    swipeRefreshLayout.setLoading(false);
                }

            }
        });
        // A phone tap on a row stores the student id and opens MakeCallHelper's dialog with that
        // id and the student's name.
        planStuAdapter.setStuCategoryImpl(new StuCategoryImpl() {
            @Override
            public void onPhoneCall(StuEntity stuEntity) {
                stuId = stuEntity.getStu_id();
                makeCallHelper.showDialog(stuId, stuEntity.getStu_name());
            }
        });
    }


    private void requestdatas(final int page, String filter, int selectType) {
        // The spinner is turned on for every request, and all three callbacks turn it off again
        // along with the loading state and the dialog.
        swipeRefreshLayout.setRefreshing(true);
        // Sends the page size, page number, filter tokens and sort type. page is final because the
        // success callback uses it to choose between replacing and appending.
        planStuBll.CRMRequestPlanStu(AppStaticData.planoffset, page, filter, selectType, new CRMResponseCallBack<PlanstuEntity>() {
            @Override
            public void onSuccess(ArrayList<PlanstuEntity> datas) {
                swipeRefreshLayout.setLoading(false);
                // Reads the shared total count once the reply has arrived and passes it to the
                // refresh layout for its load-more handling.
                swipeRefreshLayout.setCountnum(AppStaticData.planstunum);
                swipeRefreshLayout.setRefreshing(false);
                dialog.cancel();
                // Uses the page this request was sent with. Page 1 replaces the list with the
                // reply, and any later page appends to it.
                if (page == 1) {
                    PlanStuActivity.this.datas = datas;
                } else {
                    PlanStuActivity.this.datas.addAll(datas);
                }
                getDatas(PlanStuActivity.this.datas);
            }

            @Override
            public void onError(String errorMsg) {
                swipeRefreshLayout.setLoading(false);
                swipeRefreshLayout.setRefreshing(false);
                dialog.cancel();
                XESToastUtils.showToast(PlanStuActivity.this, errorMsg);
            }

            @Override
            public void onFailed(String msg) {
                swipeRefreshLayout.setLoading(false);
                swipeRefreshLayout.setRefreshing(false);
                dialog.cancel();
                XESToastUtils.showToast(PlanStuActivity.this, msg);
            }
        });
    }

    /**
     * Fetches up to num students on page 1 with the given filter and the current selectType,
     * copies them into a static list for the short-message screen, and then opens that screen.
     */
    private void requestMsgdatas(int num, String filter) {
        dialog.show();
        planStuBll.CRMRequestPlanStu(num, 1, filter, selectType, new CRMResponseCallBack<PlanstuEntity>() {
            @Override
            public void onSuccess(ArrayList<PlanstuEntity> datas) {
                dialog.cancel();
                // A fresh list is created for each request, so the static never keeps students
                // from an earlier send. A null reply leaves it empty rather than null.
                AppStaticData.planStuEntities = new ArrayList<>();
                if (datas != null) {
                    AppStaticData.planStuEntities.addAll(datas);
                }
                // mornreadMsg is set to 1 only while the morning-read uncommitted button is
                // selected, and to 0 otherwise.
                if (!isUnCompleteBt) {
                    AppStaticData.mornreadMsg = 0;
                } else {
                    AppStaticData.mornreadMsg = 1;
                }
                // The drawer is closed before the new screen starts. The extras pass the class
                // name, the keqing flag and the same filter string this request used.
                drawerLayout.closeDrawer(Gravity.END);
                Intent intent = new Intent(PlanStuActivity.this, ShortMessageSelectActivity.class);
                intent.putExtra("mCurrentTabIndex", 1);
                intent.putExtra("currentClassName", AppStaticData.currentClassName);
                intent.putExtra("is_keqing", PlanStuActivity.this.show_plankeqing);
                intent.putExtra("filter", filter);
                startActivity(intent);
            }

            @Override
            public void onError(String errorMsg) {
                dialog.cancel();
                XESToastUtils.showToast(PlanStuActivity.this, errorMsg);
            }

            @Override
            public void onFailed(String msg) {
                dialog.cancel();
                XESToastUtils.showToast(PlanStuActivity.this, msg);
            }

        });
    }

    /**
     * Fetches the plan summary for the current class and plan. On success it keeps the first
     * entity, or an empty PlanEntity when the list is empty, and on error it only shows a toast.
     */
    private void requestTitle() {
        planStuBll.CRMRequestPlanStuTitle(AppStaticData.classId, AppStaticData.planId, new CRMResponseCallBack<PlanEntity>() {
            @Override
            public void onSuccess(ArrayList<PlanEntity> datas) {
                if (datas.size() > 0) {
                    planEntity = datas.get(0);
                } else {
                    planEntity = new PlanEntity();
                }
            }

            @Override
            public void onError(String errorMsg) {
                XESToastUtils.showToast(PlanStuActivity.this, errorMsg);
            }

            @Override
            public void onFailed(String msg) {
                XESToastUtils.showToast(PlanStuActivity.this, msg);
            }

        });
    }

    public void ScrollTop() {
        if (listView != null) {
            // Jumps back to the first row below any headers. The sort options call this before
            // reloading.
            listView.setSelectionAfterHeaderView();
        }
    }

    /**
     * 显示popwindow
     *
     * @param parent
     */
    private void showPopup(View parent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The title popup and its view are created once. Later calls reuse them, and the child
        // views are looked up again from the same view below.
        if (showpopup == null) {

            view = inflater.inflate(R.layout.part_plan_planlisttitle, null);
            showpopup = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Focusable plus outside-touchable lets a tap outside the popup dismiss it. The background
        // drawable is set so that outside dismissal also works on older Android versions.
        showpopup.setFocusable(true);
        showpopup.setOutsideTouchable(true);

        showpopup.setBackgroundDrawable(new ColorDrawable());
        showpopup.showAsDropDown(parent);

        // On dismiss the expansion flag is cleared and the arrow goes back to pointing down. This
        // lets the next tap on the class name open the popup again.
        showpopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isPlanlistExpansion) {
                    isPlanlistExpansion = false;
                    classNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(PlanStuActivity.this, R.mipmap.bg_arrows_down), null);
                }
            }
        });
        // The reply replaces planEntity only when its callback runs. titleDatas below draws
        // whatever planEntity holds at this moment.
        requestTitle();
        line1Tv = (TextView) view.findViewById(R.id.tv_plandraw_line1);
        line2Tv = (TextView) view.findViewById(R.id.tv_plandraw_line2);
        // Hidden at first. titleDatas shows it again when it has homework or keqing text.
        line2Tv.setVisibility(View.GONE);
        line3Tv = (TextView) view.findViewById(R.id.tv_plandraw_line3);
        line4Tv = (TextView) view.findViewById(R.id.tv_plandraw_line4);
        line41Tv = (TextView) view.findViewById(R.id.tv_plandraw_line4_1);
        line4Li = (ViewGroup) view.findViewById(R.id.li_plandraw_line4);
        linemornLi = (ViewGroup) view.findViewById(R.id.li_plandraw_morn);
        linemornTv = (TextView) view.findViewById(R.id.tv_plandraw_morn);
        bottomTv = (TextView) view.findViewById(R.id.tv_plandraw_bottom);
        titleDatas();
    }

    /**
     * Fills the title popup's lines from planEntity. Rates are multiplied by 100 and rounded, so a
     * finish rate of 0.456 shows as 46%. Each optional line appears only when its status field
     * allows it.
     */
    public void titleDatas() {
        if (planEntity != null) {
            // A nonzero interact status adds the interaction-correct rate after the participation
            // rate. Otherwise only participation is shown.
            if (planEntity.getInteract_status() != 0) {
                line1Tv.setText("完课: " + planEntity.getFinish_num() + "(" + Math.round(planEntity.getFinish_rate() * 100) + "%)  互动参与："
                        + Math.round(planEntity.getInteract_join_rate() * 100) + "%  互动正确: "
                        + Math.round(planEntity.getInteract_right_rate() * 100) + "%");
            } else {
                line1Tv.setText("完课: " + planEntity.getFinish_num() + "(" + Math.round(planEntity.getFinish_rate() * 100) + "%)  互动参与："
                        + Math.round(planEntity.getInteract_join_rate() * 100) + "%");
            }

            String hwstatus = "";
            if (planEntity.getHomework_status() != 8) {
                hwstatus = "作业提交: " + planEntity.getHomework_commit_num() + "(" + Math.round(planEntity.getHomework_commit_rate() * 100) + "%)"
                        + "  作业订正: " + planEntity.getHomework_revisal_num() + "(" + Math.round(planEntity.getHomework_revisal_rate() * 100) + "%)  ";
            }
            if (show_plankeqing) {
                hwstatus += "课清完成: " + planEntity.getKeqing_finish_num() + "(" + Math.round(planEntity.getKeqing_finish_rate() * 100) + "%)";
            }
            if (TextUtils.isEmpty(hwstatus)) {
                line2Tv.setVisibility(View.GONE);
            } else {
                line2Tv.setVisibility(View.VISIBLE);
                line2Tv.setText(hwstatus);
            }

            // The composition line is shown unless its status is 8.
            if (planEntity.getCompos_status() != 8) {
                line3Tv.setVisibility(View.VISIBLE);
                line3Tv.setText("作文  提交: " + planEntity.getCompos_commit_num() + "(" + Math.round(planEntity.getCompos_commit_rate() * 100) + "%)");
            } else {
                line3Tv.setVisibility(View.GONE);
            }

            // The picture-book and word figures share one row, which is shown when either status
            // is nonzero. Both values are then written even if one status is 0.
            if (planEntity.getBook_status() != 0 || planEntity.getPaper_status() != 0) {
                line4Li.setVisibility(View.VISIBLE);
                line4Tv.setText("绘本:" + planEntity.getBook_num() + "(" + Math.round(planEntity.getBook_rate() * 100) + "%)");
                line41Tv.setText("单词:" + planEntity.getPaper_num() + "(" + Math.round(planEntity.getPaper_rate() * 100) + "%)");
            } else {
                line4Li.setVisibility(View.GONE);
            }
            // The morning-read row follows the entity's own mornread flag, not the activity's
            // mornread_is_have field.
            if (planEntity.getMornread_is_have() != 0) {
                linemornLi.setVisibility(View.VISIBLE);
                linemornTv.setText("晨读:" + planEntity.getMornread_finish_num() + "(" + Math.round(planEntity.getMornread_finish_rate() * 100) + "%)");
            } else {
                linemornLi.setVisibility(View.GONE);
            }
            // The footer always shows the total student count and the plan id.
            bottomTv.setText("场次人数：" + planEntity.getAll_stu_num() + "（ID:" + planEntity.getPlan_id() + "）");
        }
    }

    @Override
    public void onClick(View v) {
        // Filter buttons only change their own flag and style. Nothing is requested until the
        // select or message button is pressed.
        switch (v.getId()) {
            case R.id.iv_planlistactivity_back:
                // Resets the shared sort label, filter and sort type to their defaults before
                // finishing, so the next instance opens unfiltered with the positive sort.
                // onKeyDown does the same for the back key.
                AppStaticData.planstuselectstr = "进班时间正";
                AppStaticData.planstufilter = "";
                AppStaticData.planstuSelectType = 0;
                finish();
                break;
            case R.id.iv_planstu_select:
                // Before the drawer opens, button styles and flags are rebuilt from the last
                // applied filter. Toggles left unapplied from an earlier opening are discarded.
                if (AppStaticData.planstufilter != null) {
                    getUIFromFilter(AppStaticData.planstufilter);
                }
                // The drawer is unlocked each time it opens from this icon, so it can also be
                // swiped.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.plan_draw_absence:
                // A toggle of this kind works alone: a tap flips its flag and style without
                // touching any other button.
                if (!isAbsenceBt) {
                    setMultiSelect(true, absenceBt);
                    isAbsenceBt = true;
                } else {
                    setMultiSelect(false, absenceBt);
                    isAbsenceBt = false;
                }

                break;
            case R.id.plan_draw_attendance:
                if (!isAttendanceBt) {
                    setMultiSelect(true, attendanceBt);
                    isAttendanceBt = true;
                } else {
                    setMultiSelect(false, attendanceBt);
                    isAttendanceBt = false;
                }
                break;
            case R.id.plan_draw_complete:
                // This button is paired with its opposite. Selecting one styles the partner as
                // unselected and clears the partner's flag, and tapping a selected button clears
                // only itself. The homework, rate and keqing pairs work the same way.
                if (!isCompleteBt) {
                    setSingleSelect(completeBt, unCompleteBt);
                    isCompleteBt = true;
                    isUnCompleteBt = false;
                } else {
                    setMultiSelect(false, completeBt);
                    isCompleteBt = false;
                }

                break;
            case R.id.plan_draw_finish:
                if (!isFinishRateBt) {
                    setSingleSelect(finishRateBt, unFinishRateBt);
                    isFinishRateBt = true;
                    isUnFinishRateBt = false;
                } else {
                    setMultiSelect(false, finishRateBt);
                    isFinishRateBt = false;
                }

                break;
            case R.id.plan_draw_leave:

                if (!isLeaveBt) {
                    setMultiSelect(true, leaveBt);
                    isLeaveBt = true;
                } else {
                    setMultiSelect(false, leaveBt);
                    isLeaveBt = false;
                }

                break;
            case R.id.plan_draw_message:
                // Marks the send button as the active one and resets the select button's style.
                // The select case does the opposite.
                stuSendTv.setTextColor(Color.WHITE);
                stuSendTv.setBackgroundResource(R.color.bg_item_rect);

                stuSelectTv.setTextColor(Color.parseColor("#1CADF6"));
                stuSelectTv.setBackgroundResource(R.color.white);

                // The arguments must stay in the order combinationFilter's index switch expects.
                // This string goes only to the message request and does not replace the list's
                // filter field.
                String filters = combinationFilter(isNosubBt, isNoreviseBt, isAttendanceBt, isAbsenceBt, isLeaveBt, isOutBt, isStartBt, isCompleteBt, isUnCompleteBt, isFinishRateBt, isUnFinishRateBt, isKqUnCommitBtn, isKqReviseBtn);
                // Page size for the message request, so one page 1 request can return up to 1000
                // matching students.
                int num = 1000;
                requestMsgdatas(num, filters);

                break;
            case R.id.plan_draw_norevise:
                if (!isNoreviseBt) {
                    setSingleSelect(noreviseBt, nosubBt);
                    isNoreviseBt = true;
                    isNosubBt = false;
                } else {
                    setMultiSelect(false, noreviseBt);
                    isNoreviseBt = false;
                }

                break;
            case R.id.plan_draw_nosub:
                if (!isNosubBt) {
                    setSingleSelect(nosubBt, noreviseBt);
                    isNosubBt = true;
                    isNoreviseBt = false;
                } else {
                    setMultiSelect(false, nosubBt);
                    isNosubBt = false;
                }

                break;
            case R.id.plan_draw_out:
                if (!isOutBt) {
                    setMultiSelect(true, outBt);
                    isOutBt = true;
                } else {
                    setMultiSelect(false, outBt);
                    isOutBt = false;
                }
                break;
            case R.id.plan_draw_select:
                // The page is reset first so the reply replaces the list instead of being appended
                // to the current rows.
                AppStaticData.planstupage = 1;
                filter = combinationFilter(isNosubBt, isNoreviseBt, isAttendanceBt, isAbsenceBt, isLeaveBt, isOutBt, isStartBt, isCompleteBt, isUnCompleteBt, isFinishRateBt, isUnFinishRateBt, isKqUnCommitBtn, isKqReviseBtn);
                requestdatas(AppStaticData.planstupage, filter, selectType);
                // The applied filter is saved in the shared static, where getUIFromFilter reads it
                // back when the drawer reopens or the activity resumes.
                AppStaticData.planstufilter = filter;
                stuSelectTv.setTextColor(Color.WHITE);
                stuSelectTv.setBackgroundResource(R.color.bg_item_rect);

                stuSendTv.setTextColor(Color.parseColor("#1CADF6"));
                stuSendTv.setBackgroundResource(R.color.white);
                drawerLayout.closeDrawer(Gravity.END);
                break;
            case R.id.plan_draw_start:
                if (!isStartBt) {
                    setMultiSelect(true, startBt);
                    isStartBt = true;
                } else {
                    setMultiSelect(false, startBt);
                    isStartBt = false;
                }
                break;
            case R.id.plan_draw_uncomplete:
                if (!isUnCompleteBt) {
                    setSingleSelect(unCompleteBt, completeBt);
                    isUnCompleteBt = true;
                    isCompleteBt = false;
                } else {
                    setMultiSelect(false, unCompleteBt);
                    isUnCompleteBt = false;
                }
                break;
            case R.id.plan_draw_unfinish:
                if (!isUnFinishRateBt) {
                    setSingleSelect(unFinishRateBt, finishRateBt);
                    isUnFinishRateBt = true;
                    isFinishRateBt = false;
                } else {
                    setMultiSelect(false, unFinishRateBt);
                    isUnFinishRateBt = false;
                }
                break;

            // Opens the sort popup under the sort label and dims the window to half opacity. The
            // helper's dismiss callback restores it.
            case R.id.plan_fragment_sort:
                popupWindowHelper.showPopupWindow(sortTv, popView, PopupWindowHelper.DOWNPARENT, 1, 1);
                lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                break;
            case R.id.planlistactivity_search:
                // Opens the search screen with source 3. onResume checks for the same value in
                // shared preferences.
                Intent intent = new Intent(this, SearchStuActivity.class);
                intent.putExtra("source", 3);
                startActivity(intent);
                break;

            case R.id.planstu_list_positive:
                // Both sort options close the popup, scroll to the top, save the sort type and
                // label in AppStaticData, and reload page 1 with the current filter.
                popupWindowHelper.dismiss();
                ScrollTop();
                AppStaticData.planstupage = 1;
                // Positive sort uses type 0.
                selectType = 0;
                AppStaticData.planstuSelectType=selectType;
                AppStaticData.planstuselectstr = "进班时间正";
                sortTv.setText(AppStaticData.planstuselectstr);
                requestdatas(AppStaticData.planstupage, filter, selectType);
                break;
            case R.id.planstu_list_reverse:
                popupWindowHelper.dismiss();
                ScrollTop();
                // Reverse sort uses type 1.
                selectType = 1;
                AppStaticData.planstuSelectType=selectType;
                AppStaticData.planstuselectstr = "进班时间逆";
                sortTv.setText(AppStaticData.planstuselectstr);
                AppStaticData.planstupage = 1;
                requestdatas(AppStaticData.planstupage, filter, selectType);
                break;

            case R.id.tv_plan_kq_norevise:
                if (!isKqReviseBtn) {
                    setSingleSelect(kqUnReviseTv, kqUnCommitTv);
                    isKqReviseBtn = true;
                    isKqUnCommitBtn = false;
                } else {
                    setMultiSelect(false, kqUnReviseTv);
                    isKqReviseBtn = false;
                }
                break;
            case R.id.tv_plan_kq_nosub:
                if (!isKqUnCommitBtn) {
                    setSingleSelect(kqUnCommitTv, kqUnReviseTv);
                    isKqUnCommitBtn = true;
                    isKqReviseBtn = false;
                } else {
                    setMultiSelect(false, kqUnCommitTv);
                    isKqUnCommitBtn = false;
                }
                break;
            case R.id.tv_planlistactivity_classname:
                // Opens the title popup only if it is not already showing, and switches the arrow
                // to point up.
                if (!isPlanlistExpansion) {
                    showPopup(titleLayout);
                    isPlanlistExpansion = true;
                    classNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.bg_arrows_up), null);
                }
            default:
                break;
        }
    }

    /**
     * Styles bt as selected and every view in bts as unselected. Flags are left to the caller.
     */
    private void setSingleSelect(TextView bt, TextView... bts) {
        bt.setBackgroundResource(R.drawable.bg_botton_rect);
        bt.setTextColor(Color.parseColor("#1CADF6"));
        for (int i = 0; i < bts.length; i++) {
            bts[i].setBackgroundResource(R.drawable.bg_class_button);
            bts[i].setTextColor(Color.parseColor("#666666"));
        }

    }

    /**
     * Applies the selected style when b is true and the unselected style when it is false. Flags
     * are left to the caller.
     */
    private void setMultiSelect(boolean b, TextView bt) {
        if (b) {
            bt.setBackgroundResource(R.drawable.bg_botton_rect);
            bt.setTextColor(Color.parseColor("#1CADF6"));
        } else {
            bt.setBackgroundResource(R.drawable.bg_class_button);
            bt.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Each argument position maps to one filter token, so callers must pass the flags in this
     * order. For example, only positions 0 and 4 set gives "hw_uncommit,live_vacation,", which
     * becomes "hw_uncommit,live_vacation".
     */
    private String combinationFilter(boolean... bts) {
        String filt = "";
        // Positions beyond 12 have no token and are skipped.
        for (int i = 0; i < bts.length; i++) {
            if (bts[i]) {
                switch (i) {
                    case 0:
                        filt += "hw_uncommit,";
                        break;
                    case 1:
                        filt += "hw_unrevisal,";
                        break;
                    case 2:
                        filt += "live_work,";
                        break;
                    case 3:
                        filt += "live_unwork,";
                        break;
                    case 4:
                        filt += "live_vacation,";
                        break;
                    case 5:
                        filt += "live_tmpout,";
                        break;
                    case 6:
                        filt += "live_unstart,";
                        break;
                    case 7:
                        filt += "mornread_finish,";
                        break;
                    case 8:
                        filt += "mornread_uncommit,";
                        break;
                    case 9:
                        filt += "is_finish,";
                        break;
                    case 10:
                        filt += "is_unfinish,";
                        break;
                    case 11:
                        filt += "un_commit_keqing,";
                        break;
                    case 12:
                        filt += "un_revise_keqing,";
                        break;
                    default:
                        break;
                }
            }
        }
        // Removes the trailing comma. When no flag is set the result is the empty string, which
        // means no filter.
        if (filt.length() > 0) {
            filt = filt.substring(0, filt.length() - 1);
        }
        return filt;
    }


    /**
     * Hands the full accumulated list and the keqing flag to the adapter and redraws. When
     * planStuBll is null it returns without touching the adapter.
     */
    public void getDatas(List<PlanstuEntity> datas) {
        if (planStuBll == null) {
            return;
        }
        if (planStuAdapter != null) {
            planStuAdapter.setDatas(datas);
            planStuAdapter.setShowKeqing(this.show_plankeqing);
            planStuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer. Otherwise it resets the shared sort and filter statics
        // and finishes, just as the back icon does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                AppStaticData.planstuselectstr = "进班时间正";
                AppStaticData.planstufilter = "";
                AppStaticData.planstuSelectType = 0;
                finish();
            }
        }

        // Returns false for every key, so this method never reports a key as consumed.
        return false;
    }

    /**
     * Rebuilds every drawer toggle's flag and style from a saved filter string. A button is
     * selected when the string contains its token, so an empty string clears them all.
     */
    private void getUIFromFilter(String filter) {
        // Unlike the taps in onClick, each token is checked on its own here, so partner buttons
        // are not forced into each other's opposite state.
        if (filter.contains("un_commit_keqing")) {
            setMultiSelect(true, kqUnCommitTv);
            isKqUnCommitBtn = true;
        } else {
            setMultiSelect(false, kqUnCommitTv);
            isKqUnCommitBtn = false;
        }

        if (filter.contains("un_revise_keqing")) {
            setMultiSelect(true, kqUnReviseTv);
            isKqReviseBtn = true;
        } else {
            setMultiSelect(false, kqUnReviseTv);
            isKqReviseBtn = false;
        }

        if (filter.contains("hw_uncommit")) {
            setMultiSelect(true, nosubBt);
            isNosubBt = true;
        } else {
            setMultiSelect(false, nosubBt);
            isNosubBt = false;
        }

        if (filter.contains("hw_unrevisal")) {
            setMultiSelect(true, noreviseBt);
            isNoreviseBt = true;
        } else {
            setMultiSelect(false, noreviseBt);
            isNoreviseBt = false;
        }

        if (filter.contains("live_work")) {
            setMultiSelect(true, attendanceBt);
            isAttendanceBt = true;
        } else {
            setMultiSelect(false, attendanceBt);
            isAttendanceBt = false;
        }

        if (filter.contains("live_unwork")) {
            setMultiSelect(true, absenceBt);
            isAbsenceBt = true;
        } else {
            setMultiSelect(false, absenceBt);
            isAbsenceBt = false;
        }

        if (filter.contains("live_vacation")) {
            setMultiSelect(true, leaveBt);
            isLeaveBt = true;
        } else {
            setMultiSelect(false, leaveBt);
            isLeaveBt = false;
        }

        if (filter.contains("live_tmpout")) {
            setMultiSelect(true, outBt);
            isOutBt = true;
        } else {
            setMultiSelect(false, outBt);
            isOutBt = false;
        }

        if (filter.contains("live_unstart")) {
            setMultiSelect(true, startBt);
            isStartBt = true;
        } else {
            setMultiSelect(false, startBt);
            isStartBt = false;
        }

        if (filter.contains("mornread_finish")) {
            setMultiSelect(true, completeBt);
            isCompleteBt = true;
        } else {
            setMultiSelect(false, completeBt);
            isCompleteBt = false;
        }

        if (filter.contains("mornread_uncommit")) {
            setMultiSelect(true, unCompleteBt);
            isUnCompleteBt = true;
        } else {
            setMultiSelect(false, unCompleteBt);
            isUnCompleteBt = false;
        }

        if (filter.contains("is_finish")) {
            setMultiSelect(true, finishRateBt);
            isFinishRateBt = true;
        } else {
            setMultiSelect(false, finishRateBt);
            isFinishRateBt = false;
        }

        if (filter.contains("is_unfinish")) {
            setMultiSelect(true, unFinishRateBt);
            isUnFinishRateBt = true;
        } else {
            setMultiSelect(false, unFinishRateBt);
            isUnFinishRateBt = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer buttons are reset to the last applied filter on every resume.
        if (AppStaticData.planstufilter != null) {
            getUIFromFilter(AppStaticData.planstufilter);
        }
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Reads two preference values, which default to 0 and false when missing.
        SharedPrefUtil prefUtil = SharedPrefUtil.getSharedPrefUtil(this);
        int studetailsource = prefUtil.getValue("studetailsource", 0);
        boolean studetailmodifyname = prefUtil.getValue("studetailmodifyname", false);
        // Reloads page 1 only when the source is 3 and the modify-name flag is true.
        if (studetailsource == 3 && studetailmodifyname) {
            AppStaticData.planstupage = 1;
            requestdatas(AppStaticData.planstupage, filter, selectType);
            // Both preferences are cleared after the reload, so the same change triggers only one
            // refresh.
            prefUtil.setValue("studetailsource", 0);
            prefUtil.setValue("studetailmodifyname", false);
        }


    }


}
