/*
 * Drives the correction screen for one student's homework. It loads the homework, its pictures and
 * its objective-question results from a DataHelper seeded with the intent id. It then builds one
 * correction fragment per picture, plus a trailing general-comment fragment, inside a pager that
 * cannot be swiped. Every toolbar, menu and dialog click goes through onClick, which forwards the
 * action to whichever fragment sits at currentPosition. Submitting first uploads files to the
 * cloud and, only if that succeeds, posts the homework record with that result before closing.
 * Analytics events pass through uploadLogs, which stamps the shared student, class, course and
 * teacher fields onto each map.
 */
package com.evrirex.counseloroa.homework.keqing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.base.widget.RoundProgressBar;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.homework.adapter.StuObjTestAdapter;
import com.evrirex.counseloroa.homework.cloud.CloudUploadCallback;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.homework.entity.StuObjtiveAnswerEntity;
import com.evrirex.counseloroa.homework.impl.ApplyComplete;
import com.evrirex.counseloroa.homework.impl.UploadCallBack;
import com.evrirex.counseloroa.homework.keqing.adapter.CorrectFragmentAdapter;
import com.evrirex.counseloroa.homework.keqing.business.DataHelper;
import com.evrirex.counseloroa.homework.keqing.business.KqCorrectBll;
import com.evrirex.counseloroa.homework.keqing.entity.KqHomeworkTestEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;
import com.evrirex.counseloroa.homework.keqing.fragment.KqCorrectHomeworkFragment;
import com.evrirex.counseloroa.homework.keqing.fragment.KqGeneralCommentFragment;
import com.evrirex.counseloroa.homework.keqing.impl.KqFragmentToActivityImpl;
import com.evrirex.counseloroa.homework.view.optionview.MCanScrollViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lifecycle methods, click handlers and fragment callbacks all index correctHomeworkFragments with
 * currentPosition. The page listener keeps that index in step with the pager, so the array and the
 * index are the state every handler reads.
 */
public class KqCorrectActivity extends CRMBaseActivity implements View.OnClickListener {

    private static final String TAG = "KqCorrectActivity";

    /**
     * Time of the last accepted previous or next click. Both buttons share it, so an accepted
     * press on either one blocks both for 1200 ms.
     */
    private long preSysTime = 0;
    /**
     * Read from the intent and added to every log map by uploadLogs. getStringExtra yields null
     * when the extra is absent.
     */
    private String commitTime = "";//提交时间

    /**
     * Defaults to -1 when the extra is missing. It seeds mDataHelper.initData and is handed to the
     * general comment fragment.
     */
    private int id;
    private int planId;
    private int classId;
    private int courseId;
    private int kejian_id;
    //获取主界面传来的数据的索引
    private int currentPosition = 0;
    //是否从后台切会
    private boolean isCreate;

    /**
     * One entry per homework picture. Its size fixes how many correction pages exist, and a null
     * list counts as zero pictures.
     */
    private List<KqPictureEntity> pictureEntities;

    /**
     * The same helper instance is given to every fragment created below, so edits made on any page
     * are visible to the submit step.
     */
    private DataHelper mDataHelper = new DataHelper();
    private KqStuHomeworkEntity currentHomeworkEntity;

    //碎片相关
    private Fragment[] correctHomeworkFragments;
    //控件
    private MCanScrollViewPager viewPager;
    private ImageButton previous;
    private ImageButton next;
    private TextView submitTv;
    private ImageView menuImg;
    private TextView stunameAndPictureNum;

    //popupWindow
    private PopupWindowHelper popupWindowHelper;
    private View menuView;
    private TextView showObjtiveTv;//客观题弹窗
    private TextView refuseText;
    private View refuseView;//驳回弹窗
    private EditText editText;//驳回编辑框

    /**
     * Supplies the auto-show preference for the objective popup, the per-picture title text and
     * both upload phases.
     */
    private KqCorrectBll kqCorrectBll;

    private String stuName;
    private String stuId;

    /**
     * Raw objective-answer JSON. The popups and the menu entry only use it when it is longer than
     * 10 characters.
     */
    private String objTiveString;//客观题json
    private List<StuObjtiveAnswerEntity> stuObjtiveAnswerEntities;
    /**
     * Parsed from the JSON's total_num. optInt leaves it 0 when the field is missing.
     */
    private int objtiveTotalNum;
    private int objtiveWrongnum;
    private String objtiveAccuracyRate;

    //界面延时
    private Handler delayHandler = new Handler();
    /**
     * Auto-opens the objective result popup. It does so only when the saved preference is on, the
     * popup was built, the JSON is longer than 10 characters and the homework status is 1.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            //如果客观题界面开关关闭，则客观题界面不弹出
            if (!kqCorrectBll.getIsShowObjTest())
                return;
            if (objectiveView != null && !TextUtils.isEmpty(objTiveString) && objTiveString.length() > 10 && kqStatus == 1) {
                popupWindowHelper.showPopupWindow(titleLayout, objectiveView, PopupWindowHelper.DOWNPARENT, 0, 0);
                // Integer percentage of correct answers. With 8 total and 3 wrong, (8-3)*100/8
                // gives 62 because integer division drops the .5. A zero total yields 0 instead of
                // dividing by zero.
                rightRateProgressBar.setProgress(objtiveTotalNum == 0 ? 0 : (objtiveTotalNum - objtiveWrongnum) * 100 / objtiveTotalNum);

            }
        }
    };

    //订正状态
    private int kqStatus;
    /**
     * A getObjective() of 0 marks homework without objective questions. That value skips both the
     * JSON parse and the popup build.
     */
    private KqHomeworkTestEntity homeworkTestEntity;

    //客观题弹窗
    private ImageView objConfirmIv;
    private RoundProgressBar rightRateProgressBar;//正确率进度条
    private View objectiveView;
    private RelativeLayout titleLayout;
    private LoadingDialog dialog;


    //自定义工具栏
    private View toolBarView;
    private TextView alertName;
    private AlertDialoghelper alertDialoghelper;
    /**
     * The shared confirm dialog's confirm button reads this value to choose between clearing marks
     * and uploading.
     */
    private int alertType;//提交=2 清除=1


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kq_correct);

        // Order matters here. initData must fill pictureEntities and kqStatus before initFragment
        // sizes the fragment array. initView needs that array for the adapter, and setListenner
        // needs the buttons found by initView. initObjectiveView needs both the parsed counts and
        // the popupWindowHelper created in initView.
        getIntentData();
        initData();

        initFragment();
        initView();
        initToolBarView();
        initConfirmView();
        initRefuseView();

        setListenner();

        //客观题解析
        initObjData();

        initObjectiveView();

        // Runs after initObjData because the visibility of the objective menu entry depends on
        // objTiveString.
        initMenuView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Records that the activity came back from a stopped state, so onResume can restore the
        // current page's image.
        isCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("KqCorrectActivity");
        MobclickAgent.onResume(this);
        // On first creation this is still false, so resumeImage only runs after onRestart has set
        // the flag.
        if (isCreate) {
            if (correctHomeworkFragments[currentPosition] instanceof KqCorrectHomeworkFragment) {
                ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).resumeImage();
            }
        }

        // StartCorrect is logged on every resume, including returns from the background, each time
        // with a fresh timestamp.
        Map<String, String> map = new HashMap<>();
        map.put("event", "StartCorrect");
        map.put("description", "作业显示成功,进入作业批改");//对这个时间点的描述
        map.put("startCorrectTime", "" + System.currentTimeMillis());//批改开始时间戳
        uploadLogs(map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to whichever of the two fragment types is showing, so that page can
        // pause its own work.
        if (correctHomeworkFragments[currentPosition] instanceof KqCorrectHomeworkFragment) {
            ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).setOnPause();
        } else if (correctHomeworkFragments[currentPosition] instanceof KqGeneralCommentFragment) {
            ((KqGeneralCommentFragment) correctHomeworkFragments[currentPosition]).setOnPause();
        }
    }

    private void getIntentData() {
        commitTime = getIntent().getStringExtra("commitTime");
        classId = getIntent().getIntExtra("classId", 0);
        planId = getIntent().getIntExtra("planId", 0);
        courseId = getIntent().getIntExtra("courseId", 0);
        // Missing int extras fall back to 0, except id, which falls back to -1.
        id = getIntent().getIntExtra("id", -1);
        kejian_id = getIntent().getIntExtra("kejian_id", 0);
    }

    private void initData() {
        //共享数据传输
        mDataHelper.initData(id);
        kqCorrectBll = new KqCorrectBll(this);

        currentHomeworkEntity = mDataHelper.getKqStuHomeworkEntity();
        // With no entity, the remaining fields stay unset. pictureEntities stays null, which gives
        // a single page, and stuName and stuId stay null.
        if(currentHomeworkEntity==null) return;
        pictureEntities = mDataHelper.getKqPictureEntities();

        currentPosition = 0;
        stuName = currentHomeworkEntity.getReal_name();
        stuId = currentHomeworkEntity.getStu_id() + "";
        homeworkTestEntity = mDataHelper.getKqHomeworkTestEntity();

        // Status 1 and status 5 select the correction or revision analytics events on submit. Only
        // status 1 lets the objective popup open by itself.
        kqStatus = currentHomeworkEntity.getStatus();

    }

    /**
     * 自定义工具栏按钮
     * */
    private void initToolBarView() {
        // Kept in a field so the page listener can hide it on the summary page. It is also passed
        // to the voice, sticker and rectangle tools.
        toolBarView = findViewById(R.id.kq_toolbar_layout);
        findViewById(R.id.iv_correct_voice).setOnClickListener(this);
        findViewById(R.id.iv_correct_sticker).setOnClickListener(this);
        findViewById(R.id.iv_correct_rectf).setOnClickListener(this);
        findViewById(R.id.iv_correct_prepare).setOnClickListener(this);
        findViewById(R.id.iv_correct_rotate).setOnClickListener(this);
    }

    /**
     * 客观题json的解析
     */
    private void initObjData() {
        if(currentHomeworkEntity==null) return;
        objTiveString = currentHomeworkEntity.getObjective();
        // The string is stored even when there is no objective section, so the menu entry can
        // still appear. Only the parsing is skipped.
        if (homeworkTestEntity == null || homeworkTestEntity.getObjective() == 0)
            return;
        try {
            // An empty string parses as an empty object, which leaves both counts at 0 and the
            // rate empty. Malformed JSON lands in the catch and leaves any value not yet read
            // unchanged.
            JSONObject jsonObject = new JSONObject(TextUtils.isEmpty(objTiveString) ? "{}" : objTiveString);
            JSONArray jsonArray = jsonObject.optJSONArray("stu_answer");
            if (null != jsonArray) {
                // Stays null when stu_answer is absent, and that null list is what the adapter
                // later receives.
                stuObjtiveAnswerEntities = JSON.parseArray(jsonArray.toString(), StuObjtiveAnswerEntity.class);
            }
            objtiveTotalNum = jsonObject.optInt("total_num");
            objtiveWrongnum = jsonObject.optInt("wrong_num");
            objtiveAccuracyRate = jsonObject.optString("accuracy_rate");

            // Copied into the shared helper so the fragments read the same counts.
            mDataHelper.setObjtiveTotalNum(objtiveTotalNum);
            mDataHelper.setObjtiveWrongnum(objtiveWrongnum);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化客观题布局
     */
    private void initObjectiveView() {
        //没有客观题，返回
        if (homeworkTestEntity == null || homeworkTestEntity.getObjective() == 0)
            return;
        // Inflated without a parent because it is shown as popup content rather than attached to
        // the activity layout.
        objectiveView = LayoutInflater.from(this).inflate(R.layout.layout_objecttest_view, null);

        ImageView closeIv = (ImageView) objectiveView.findViewById(R.id.iv_objtest_close);
        rightRateProgressBar = (RoundProgressBar) objectiveView.findViewById(R.id.rpb_objtest_rate);
        TextView ringRateTv = (TextView) objectiveView.findViewById(R.id.tv_objecttest_ringtrate);
        TextView scoreTv = (TextView) objectiveView.findViewById(R.id.tv_objtest_score);
        LinearLayout dontRememberLl = (LinearLayout) objectiveView.findViewById(R.id.ll_objtest_dontremember);
        objConfirmIv = (ImageView) objectiveView.findViewById(R.id.iv_objttest_confirm);
        TextView answerTv = (TextView) objectiveView.findViewById(R.id.tv_objtest_answer);
        ListView testContentLv = (ListView) objectiveView.findViewById(R.id.lv_objtest_testcontent);

        testContentLv.setAdapter(new StuObjTestAdapter(stuObjtiveAnswerEntities));

        closeIv.setOnClickListener(this);
        dontRememberLl.setOnClickListener(this);

        scoreTv.setText("");

        // Five spans are appended in order to build one line. For 10 total and 3 wrong it reads 共
        // 10 题，  7 题答对， 3 题做错. The correct count is blue, the wrong count is red and the other
        // text is grey.
        SpannableString totalnumSp = new SpannableString("共 " + objtiveTotalNum + " 题，  ");
        SpannableString rightnumSp = new SpannableString((objtiveTotalNum - objtiveWrongnum) + "");
        SpannableString rightContentSp = new SpannableString(" 题答对， ");
        SpannableString wrongnumSp = new SpannableString(objtiveWrongnum + "");
        SpannableString wrongContentSp = new SpannableString(" 题做错");

        totalnumSp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, totalnumSp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        rightContentSp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, rightContentSp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        wrongContentSp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, wrongContentSp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        rightnumSp.setSpan(new ForegroundColorSpan(Color.parseColor("#20abff")), 0, rightnumSp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        wrongnumSp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5a5a")), 0, wrongnumSp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        answerTv.append(totalnumSp);
        answerTv.append(rightnumSp);
        answerTv.append(rightContentSp);
        answerTv.append(wrongnumSp);
        answerTv.append(wrongContentSp);

        ringRateTv.setText(objtiveAccuracyRate);

        //根据是否自动弹出客观题的设置展示图标
        if (kqCorrectBll.getIsShowObjTest()) {
            objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs);
        } else {
            objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs_dh);
        }

        // Posting through the decor view delays the popup until the view hierarchy is attached. A
        // popup anchored to titleLayout needs that window to exist.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                delayHandler.post(delayRunnable);
            }
        });
    }

    private void initFragment() {
        // With 3 pictures the array has 4 slots. Indexes 0 to 2 are correction pages and index 3
        // is the summary page.
        int imageCount = pictureEntities == null ? 0 : pictureEntities.size();
        correctHomeworkFragments = new Fragment[imageCount + 1];

        dialog = new LoadingDialog(this);
        dialog.setMessage("文件上传准备中,请稍后...");
        dialog.setCancelable(false);

        // The loop fills every slot, the last one included, with a correction fragment, so no slot
        // is left null.
        for (int i = 0; i < correctHomeworkFragments.length; i++) {
            KqCorrectHomeworkFragment homeworkFragment = new KqCorrectHomeworkFragment();
            //记录索引
            homeworkFragment.setPosition(i);
            homeworkFragment.setDataHelper(mDataHelper);
            homeworkFragment.setApplyComplete(new DrawComplete());
            homeworkFragment.setKqFragmentToActivityImpl(new MyKqFragmentToActivityImpl());
            homeworkFragment.setKqStatus(kqStatus);
            correctHomeworkFragments[i] = homeworkFragment;
        }

        //添加总评页面
        if (imageCount > 0) {
            KqGeneralCommentFragment generalCommentFragment = new KqGeneralCommentFragment();
            correctHomeworkFragments[imageCount] = generalCommentFragment;
            generalCommentFragment.setDataHelper(mDataHelper);
            generalCommentFragment.setId(id);
            generalCommentFragment.setStuName(stuName);
            generalCommentFragment.setKqStatus(kqStatus);
            generalCommentFragment.setKqFragmentToActivityImpl(new MyKqFragmentToActivityImpl());
        }
    }

    //初始化控件(有数据)
    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_kq_correcthw_title);
        previous = (ImageButton) findViewById(R.id.ibt_kq_correct_previous);
        next = (ImageButton) findViewById(R.id.ibt_kq_correct_next);
        viewPager = (MCanScrollViewPager) findViewById(R.id.vp_kq_correcthw_content);
        // Swiping and smooth scrolling are disabled, so pages change only through the previous and
        // next buttons. Those buttons can therefore save the current page before it changes.
        viewPager.setAdapter(new CorrectFragmentAdapter(getSupportFragmentManager(), correctHomeworkFragments));
        viewPager.addOnPageChangeListener(new MOnPageChangeListener());
        viewPager.setNoScroll(true);
        viewPager.setNoSmoothScroll(true);
        submitTv = (TextView) findViewById(R.id.tv_kq_correcthw_submit);
        menuImg = (ImageView) findViewById(R.id.iv_kq_correcthw_menu);
        stunameAndPictureNum = (TextView) findViewById(R.id.tv_kq_correcthw_stuname);
        // The denominator is the picture count, one less than the array length. With 4 fragments
        // the first page reads (1/3) followed by that picture's title.
        stunameAndPictureNum.setText(stuName + "(" + (currentPosition + 1) + "/" + (correctHomeworkFragments.length-1) + ")" + kqCorrectBll.showTitleName(mDataHelper.getCurKqPictureEntity(currentPosition)));
        popupWindowHelper = new PopupWindowHelper();
    }

    private void initMenuView() {
        menuView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_extra, null);
        showObjtiveTv = (TextView) menuView.findViewById(R.id.tv_show_objtive);
        // Shows the objective entry only for JSON longer than 10 characters, the same test the
        // popups use.
        if (!TextUtils.isEmpty(objTiveString) && objTiveString.length() > 10) {
            showObjtiveTv.setVisibility(View.VISIBLE);
        } else {
            showObjtiveTv.setVisibility(View.GONE);
        }
        showObjtiveTv.setOnClickListener(this);
        menuView.findViewById(R.id.ll_correcthw_clear).setOnClickListener(this);
        menuView.findViewById(R.id.ll_correcthw_refuse).setOnClickListener(this);
        refuseText = (TextView) menuView.findViewById(R.id.tv_correct_refuse_text);

    }

    private void initConfirmView() {
        // One dialog serves both clearing and submitting. The alertName text and alertType are set
        // just before each show.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        alertName = (TextView) view.findViewById(R.id.tv_alertdialog_name);
        view.findViewById(R.id.bt_alterdialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.bt_alterdialog_cancle).setOnClickListener(this);
        alertDialoghelper = new AlertDialoghelper(this);
        alertDialoghelper.creatDialog(view);
    }

    private void initRefuseView() {
        refuseView = LayoutInflater.from(this).inflate(R.layout.layout_homedetail_rejectpop, null);
        editText = (EditText) refuseView.findViewById(R.id.et_reject_reason);
        refuseView.findViewById(R.id.bt_reject_confirm).setOnClickListener(this);
        refuseView.findViewById(R.id.bt_reject_quit).setOnClickListener(this);
    }

    private void setListenner() {
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        menuImg.setOnClickListener(this);
    }

    //封装日志上传
    private void uploadLogs(Map<String, String> map) {
        if (map == null) return;
        // Adds the fields shared by every event. The caller's map is changed in place, so keys the
        // caller set under these names are overwritten.
        map.put("homeworkType", "kq_correct " + kqStatus);
        map.put("businessid", "kq_oa_homework");
        map.put("studentId", stuId);
        map.put("classId", classId + "");
        map.put("courseId", courseId + "");
        map.put("teacherId", application.shareDataManager.getTeacherId() + "");
        map.put("planId", planId + "");
        map.put("commitTime", commitTime);

        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
    }

    @Override
    public void onClick(View v) {
        // A fresh map is made per click, and only the branches that log fill it.
        Map<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.bt_reject_quit://取消驳回
                popupWindowHelper.dismiss();
                break;
            case R.id.bt_reject_confirm://确定驳回
                // An empty reason keeps the popup open and shows a toast.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    XESToastUtils.showToast(this, "驳回理由不能为空");
                    break;
                }
                ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).refuse(true, editText.getText().toString());
                popupWindowHelper.dismiss();
                break;
            case R.id.iv_kq_correcthw_back:
                finish();
                break;
            case R.id.ibt_kq_correct_previous:
                long sysTime = System.currentTimeMillis();
                // A click within 1200 ms of the last accepted one returns without logging. With
                // the last click at 1000 ms, a click at 2100 ms is dropped and one at 2300 ms goes
                // through.
                if (sysTime - preSysTime < 1200) return;
                preSysTime = sysTime;
                if (currentPosition > 0) {

                    // applyOption saves the page's edits before the pager moves away from it.
                    if (correctHomeworkFragments[currentPosition] instanceof KqCorrectHomeworkFragment) {
                        ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).applyOption();
                    }
                    viewPager.setCurrentItem(currentPosition - 1);
                }
                // Logged even on the first page, where nothing moves.
                map.put("event", "PreviousPage");//用户行为
                uploadLogs(map);
                break;
            case R.id.ibt_kq_correct_next:
                sysTime = System.currentTimeMillis();
                // A throttled next press does nothing, neither moving nor logging.
                if (sysTime - preSysTime < 1200) {

                } else {//上一张下一张切换时,间隔至少1.2s
                    preSysTime = sysTime;
                    // The move only happens from a correction page, so the summary page, being
                    // last, cannot advance. The NextPage log is still sent.
                    if (correctHomeworkFragments[currentPosition] instanceof KqCorrectHomeworkFragment) {
                        ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).applyOption();
                        viewPager.setCurrentItem(currentPosition + 1);
                    }
                    map.put("event", "NextPage");//用户行为
                    uploadLogs(map);
                }
                break;
            case R.id.tv_kq_correcthw_submit:
                //总评语音必录
                if (correctHomeworkFragments[currentPosition] instanceof KqGeneralCommentFragment && ((KqGeneralCommentFragment) correctHomeworkFragments[currentPosition]).getGeneralCommentEtShow()) {
                    if (TextUtils.isEmpty(currentHomeworkEntity.getAudio_url())) {
                        XESToastUtils.showToast(this, "请录上总语音");
                        return;
                    }
                }
                // Called before the confirm dialog opens, so it runs even if the user then
                // cancels. The upload itself waits for the confirm button.
                if (correctHomeworkFragments[currentPosition] instanceof KqGeneralCommentFragment) {
                    ((KqGeneralCommentFragment) correctHomeworkFragments[currentPosition]).submit();
                }
                alertType = 2;
                alertName.setText("确定要提交?");
                alertDialoghelper.show();
                LoadingDialog.createDialog(this, "文件上传准备中,请稍后...").setCancelable(false);
                break;
            case R.id.iv_kq_correcthw_menu:
                // The label set here is read back by the refuse handler. Types other than 3, 4 and
                // 5 keep whatever label was last set.
                switch (mDataHelper.getCurKqPictureEntityKqType(currentPosition)) {
                    case 5:
                        if (currentHomeworkEntity.isSpeak_reject()) {
                            refuseText.setText("取消驳回");
                        } else {
                            refuseText.setText("驳回");
                        }
                        break;
                    case 4:
                        if (currentHomeworkEntity.isNote_reject()) {
                            refuseText.setText("取消驳回");
                        } else {
                            refuseText.setText("驳回");
                        }
                        break;
                    case 3:
                        if (currentHomeworkEntity.isMustdo_reject()) {
                            refuseText.setText("取消驳回");
                        } else {
                            refuseText.setText("驳回");
                        }
                        break;
                }
                // Anchored under the menu icon with a 1,1 offset.
                popupWindowHelper.showPopupWindow(menuImg, menuView, PopupWindowHelper.DOWNPARENT, 1, 1);
                break;
            case R.id.ll_correcthw_clear://擦除弹窗
                popupWindowHelper.dismiss();
                //总评不做处理
                if (correctHomeworkFragments[currentPosition] instanceof KqGeneralCommentFragment) {
                    return;
                }
                alertType = 1;
                alertName.setText("确定清除批改痕迹?");
                alertDialoghelper.show();

                map.put("event", "EditorClearItem");//用户行为
                uploadLogs(map);


                break;
            case R.id.ll_correcthw_refuse://驳回弹窗
                popupWindowHelper.dismiss();
                // The label decides the action. 驳回 opens the reason popup, while 取消驳回 clears the
                // rejection at once with an empty reason.
                if (refuseText.getText().toString().equals("驳回")) {
                    popupWindowHelper.showPopupWindow(stunameAndPictureNum, refuseView, PopupWindowHelper.DOWNPARENT, 0, 0);
                } else if (refuseText.getText().toString().equals("取消驳回")) {
                    ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).refuse(false, "");
                }
                break;
            case R.id.tv_show_objtive://客观题弹窗
                popupWindowHelper.dismiss();
                // Same checks as the auto popup, minus the status and preference tests, so the
                // menu can open it in any status.
                if (objectiveView != null && !TextUtils.isEmpty(objTiveString) && objTiveString.length() > 10) {
                    popupWindowHelper.showPopupWindow(titleLayout, objectiveView, PopupWindowHelper.DOWNPARENT, 0, 0);
                    rightRateProgressBar.setProgress(objtiveTotalNum == 0 ? 0 : (objtiveTotalNum - objtiveWrongnum) * 100 / objtiveTotalNum);
                }
                break;
            case R.id.iv_objtest_close:
                popupWindowHelper.dismiss();
                break;
            case R.id.ll_objtest_dontremember:
                // Flips the saved auto-show preference and keeps the icon in step. It takes effect
                // the next time delayRunnable runs.
                if (kqCorrectBll.getIsShowObjTest()) {
                    objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs_dh);
                    kqCorrectBll.saveIsShowObjTest(false);
                } else {
                    objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs);
                    kqCorrectBll.saveIsShowObjTest(true);
                }
                break;
            case R.id.bt_alterdialog_confirm:
                alertDialoghelper.dismiss();
                // Type 1 clears the current correction page's marks. Type 2 starts the two-phase
                // upload.
                if (alertType == 1) {
                    if (correctHomeworkFragments[currentPosition] instanceof KqCorrectHomeworkFragment) {
                        ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).clearCorrect();
                    }
                } else if (alertType == 2) {
                    uploadSubmit(currentHomeworkEntity, mDataHelper);
                }
                break;
            case R.id.bt_alterdialog_cancle:
                alertDialoghelper.dismiss();
                break;
            // Each of the following toolbar buttons acts only on a correction page. On the summary
            // page they do nothing.
            case R.id.iv_correct_voice:
                if (correctHomeworkFragments[currentPosition] instanceof KqCorrectHomeworkFragment) {
                    ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).click_voice(toolBarView);
                }
                break;
            case R.id.iv_correct_sticker:
                if (correctHomeworkFragments[currentPosition] instanceof KqCorrectHomeworkFragment) {
                    ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).click_sticker(toolBarView);
                }
                break;
            case R.id.iv_correct_rectf:
                if (correctHomeworkFragments[currentPosition] instanceof KqCorrectHomeworkFragment) {
                    ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).click_rectf(toolBarView);
                }
                break;
            case R.id.iv_correct_prepare:
                if (correctHomeworkFragments[currentPosition] instanceof KqCorrectHomeworkFragment) {
                    ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).click_prepare();
                }
                break;
            case R.id.iv_correct_rotate:
                if (correctHomeworkFragments[currentPosition] instanceof KqCorrectHomeworkFragment) {
                    ((KqCorrectHomeworkFragment) correctHomeworkFragments[currentPosition]).click_rotate();
                }
                break;
            default:
                break;
        }
    }


    //滚动监听
    class MOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // currentPosition only changes here, so every handler follows the pager's selection.
            currentPosition = arg0;
            // Every index except the last is a picture page. The summary page hides the menu, next
            // button and toolbar and shows submit.
            if (arg0 < correctHomeworkFragments.length - 1) {

                //标题赋值
                stunameAndPictureNum.setText(stuName + "(" + (currentPosition + 1) + "/" + (correctHomeworkFragments.length-1) + ")" + kqCorrectBll.showTitleName(mDataHelper.getCurKqPictureEntity(arg0)));

                menuImg.setVisibility(View.VISIBLE);
                submitTv.setVisibility(View.GONE);
                next.setVisibility(View.VISIBLE);
                toolBarView.setVisibility(View.VISIBLE);
            } else {
                stunameAndPictureNum.setText("总评");
                menuImg.setVisibility(View.GONE);
                submitTv.setVisibility(View.VISIBLE);
                next.setVisibility(View.GONE);
                toolBarView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 课清提交
     */
    private void uploadSubmit(final KqStuHomeworkEntity kqStuHomeworkEntity, final DataHelper mDataHelper) {
        // The loading dialog built in initFragment stays up through both phases. Each failure path
        // cancels it and leaves the activity open.
        dialog.show();
        Log.e("=====w", Thread.currentThread().getName() + "");
        // Start time for countTime in every log below. The second phase's logs therefore report
        // the time spent on both uploads.
        final long startUploadTime = System.currentTimeMillis();
        kqCorrectBll.uploadKqFiles(this, mDataHelper, kqStuHomeworkEntity, new CloudUploadCallback() {
            @Override
            public void onSuccess(XesCloudResult success) {
                //上传剩余作业资源
                dialog.setMessage("上传课清文件资源已完成，正在上传作业资源...");
                Map<String, String> map = new HashMap<>();
                map.put("status", "1");
                map.put("action", "upload");
                map.put("event", "uploadHomework");
                map.put("description", "课清批改提交资源成功");//对这个时间点的描述
                map.put("submitTime", "" + System.currentTimeMillis());//提交时间戳
                map.put("countTime", "" + (System.currentTimeMillis() - startUploadTime));//文件上传耗时
                uploadLogs(map);

                // The second phase starts only after the file upload succeeds, and it receives
                // that upload's XesCloudResult as its last argument.
                kqCorrectBll.uploadKqHomeWork(mDataHelper, kqStuHomeworkEntity, new UploadCallBack() {
                    @Override
                    public void onFailed(String message) {
                        XESToastUtils.showToastLong(KqCorrectActivity.this, message);

                        dialog.cancel();

                        Map<String, String> map = new HashMap<>();
                        map.put("status", "0");
                        map.put("action", "submit");
                        map.put("event", "submitHomework");
                        map.put("description", "课清批改提交失败" + "==" + message);//对这个时间点的描述
                        map.put("submitTime", "" + System.currentTimeMillis());//提交时间戳
                        map.put("countTime", "" + (System.currentTimeMillis() - startUploadTime));//文件上传耗时
                        uploadLogs(map);
                    }

                    @Override
                    public void onError(String message) {
                        XESToastUtils.showToastLong(KqCorrectActivity.this, message);
                        dialog.cancel();

                        Map<String, String> map = new HashMap<>();
                        map.put("status", "0");
                        map.put("action", "submitHomework");
                        map.put("event", "submitError");
                        map.put("description", "课清批改提交出错" + "==" + message);//对这个时间点的描述
                        map.put("submitTime", "" + System.currentTimeMillis());//提交时间戳
                        map.put("countTime", "" + (System.currentTimeMillis() - startUploadTime));//文件上传耗时
                        uploadLogs(map);
                    }

                    @Override
                    public void onSuccess() {
                        XESToastUtils.showToastLong(KqCorrectActivity.this, "作业上传成功！");
                        dialog.cancel();

                        // Status 1 records correction events and status 5 records revision events.
                        // Any other status sends no analytics event.
                        if (kqStatus == 1) {
                            MobclickAgent.onEvent(KqCorrectActivity.this, "android_correct_submit");
                            MobclickAgent.onEvent(KqCorrectActivity.this, "android_kq_correct_submit");
                        } else if (kqStatus == 5) {
                            MobclickAgent.onEvent(KqCorrectActivity.this, "android_revise_submit");
                            MobclickAgent.onEvent(KqCorrectActivity.this, "android_kq_revise_submit");

                        }

                        Map<String, String> map = new HashMap<>();
                        map.put("status", "1");
                        map.put("action", "submit");
                        map.put("event", "submitHomework");
                        map.put("description", "课清批改提交成功");//对这个时间点的描述
                        map.put("submitTime", "" + System.currentTimeMillis());//提交时间戳
                        map.put("countTime", "" + (System.currentTimeMillis() - startUploadTime));//文件上传耗时
                        uploadLogs(map);

                        // The screen closes only after the homework record is accepted.
                        finish();
                    }

                    @Override
                    public void onFinish() {

                    }
                }, success);
            }

            @Override
            public void onProgress(XesCloudResult success, long filePointer) {
                Log.e("====progress",filePointer+JSON.toJSONString(success));
                // filePointer is shown directly as the percentage in the dialog message.
                dialog.setMessage("上传文件资源进度:" + filePointer + "%");
            }

            @Override
            public void onError(String err) {
                dialog.cancel();
                XESToastUtils.showToast(KqCorrectActivity.this, err);

                Map<String, String> map = new HashMap<>();
                map.put("status", "0");
                map.put("action", "upload");
                map.put("event", "uploadHomework");
                map.put("description", "课清批改提交资源失败" + err);//对这个时间点的描述
                map.put("submitTime", "" + System.currentTimeMillis());//提交时间戳
                map.put("countTime", "" + (System.currentTimeMillis() - startUploadTime));//文件上传耗时
                uploadLogs(map);
            }
        });
    }

    /**
     * After a fragment reports that it finished applying, refreshes the summary page if that is
     * the page showing.
     */
    private class DrawComplete implements ApplyComplete {

        @Override
        public void inputMethodStatus(boolean isShow, boolean isRequest) {

        }

        @Override
        public void complete() {
            if(correctHomeworkFragments[currentPosition] instanceof KqGeneralCommentFragment){
                ((KqGeneralCommentFragment)correctHomeworkFragments[currentPosition]).updateDatas();
            }
        }

    }

    /**
     * Lets fragments log through uploadLogs, so their events carry the same shared fields as the
     * activity's own.
     */
    public class MyKqFragmentToActivityImpl implements KqFragmentToActivityImpl{

        @Override
        public void onUploadLogs(Map<String, String> map) {
            uploadLogs(map);
        }
    }
}
