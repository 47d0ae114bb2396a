/*
 * Shows one student's results for one study plan: ids from the launching intent drive a plan
 * detail request, and the single returned record fills the homework, composition, weekly exam,
 * mock exam and keqing must-do sections. The main scroll view stays hidden until that record
 * arrives, so a failed or empty response leaves only the header and a toast. Homework audio is
 * played through HomeWorkVoiceBll, and the playing state is shared by the click handler, the
 * completion callback and onPause through flag and animationDrawable. Views must be bound before
 * getData, because its callback writes straight into them.
 */
package com.evrirex.counseloroa.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.AutoHeightGridView;
import com.evrirex.counseloroa.base.widget.FlowLayout;
import com.evrirex.counseloroa.homework.activity.ObjTestAdapter;
import com.evrirex.counseloroa.homework.activity.SubjectTestAdapter;
import com.evrirex.counseloroa.homework.business.HomeWorkVoiceBll;
import com.evrirex.counseloroa.homework.impl.PlayVoiceCallBack;
import com.evrirex.counseloroa.student.business.StuDetailBll;
import com.evrirex.counseloroa.student.entity.MustdoObjectiveEntity;
import com.evrirex.counseloroa.student.entity.PlanDetailLearnInfoEntity;
import com.evrirex.counseloroa.student.utils.TextColorUtils;
import com.evrirex.counseloroa.student.utils.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that loads and renders one plan's learning record; it is its own click listener for
 * back, voice play, see-all and study report views.
 */
public class PlanDetailActivity extends CRMBaseActivity implements View.OnClickListener {

    private static final String TAG = "PlanDetailActivity";
    private StuDetailBll stuDetailBll;
    private int stuId;
    private String stuName;
    private int classId;
    private AutoHeightGridView objGv;
    private ObjTestAdapter objTestAdapter;
    private SubjectTestAdapter subjectTestAdapter;
    private ImageView back;
    /**
     * Image URLs split from imgUrlStr on commas; stays null when the homework has no images and is
     * passed that way to SubjectTestAdapter.
     */
    private String[] urls;
    private TextView stunameTv;
    private TextView titleTv;
    private TextView seeallTv;
    private AutoHeightGridView sujGv;
    private String voiceUrl;
    private TextView voiceTimeTv;
    private ImageView playImg;
    private HomeWorkVoiceBll homeWorkVoiceBll;
    private String[] voiceurls;
    /**
     * True while a voice clip has been started from this screen; it decides whether the next tap
     * on the play icon starts or releases playback.
     */
    private boolean flag;
    private int planId;
    private String planName;
    private String playRestTime;
    /**
     * Animation taken from playImg's current drawable; it must be re-read after every
     * setImageResource call, because a new drawable instance replaces the old one.
     */
    private AnimationDrawable animationDrawable;
    private int courseId;
    private ViewGroup composeV;
    private ViewGroup bookV;
    private ViewGroup paperV;
    private TextView paperTv;
    private TextView bookTv;
    private ViewGroup homeworkV;
    private ViewGroup totalV;
    private ViewGroup subjectV;
    private ViewGroup objectV;
    private ViewGroup voiceV;
    private ViewGroup commentV;
    private ViewGroup keqingMainV;
    private ViewGroup keqingMustdoV;
    private TextView keqingMustdoTitleTv;
    private FlowLayout keqingMustdoObjtestGv;

    /**
     * The order of steps matters: homeWorkVoiceBll must exist before initListener registers its
     * callback, intent ids must be read before getData sends them, and every view must be found
     * before the asynchronous response can call initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        homeWorkVoiceBll = new HomeWorkVoiceBll(this);
        stuDetailBll = new StuDetailBll((CRMBaseApplication) getApplication());
        getIntentData();
        init();       //初始化控件
        initViewGroup();   //初始化布局
        initKeqing();         //初始化课清控件
        getData();     //获取服务器数据
        initListener();
    }

    /**
     * Leaving the screen stops audio, resets the play icon to its idle animation and clears flag,
     * so that the next tap starts playback again instead of trying to release it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        homeWorkVoiceBll.stopPlayVoice();
        playImg.setImageResource(R.drawable.animation_playvoice);
        // setImageResource installed a new drawable, so the field is refreshed here; otherwise
        // later start and stop calls would act on the old animation.
        animationDrawable = (AnimationDrawable) playImg.getDrawable();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        flag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Frees the player held by HomeWorkVoiceBll when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        homeWorkVoiceBll.releasePlayVoice();
    }

    /**
     * Missing int extras fall back to 0 and missing string extras come back null; planId, stuId
     * and classId feed the detail request, while order_num and courseId are only used by the study
     * report request.
     */
    private void getIntentData() {
        stuId = getIntent().getIntExtra("stuId", 0);
        stuName = getIntent().getStringExtra("stuName");
        classId = getIntent().getIntExtra("classId", 0);
        planId = getIntent().getIntExtra("planId", 0);
        planName = getIntent().getStringExtra("planName");
        courseId = getIntent().getIntExtra("courseId", 0);
        order_num = getIntent().getIntExtra("order_num", 0);
    }

    //初始化界面
    private void init() {
        // Binds the views that initData fills and sets click handlers on back, see-all and the
        // study report link.
        objGv = (AutoHeightGridView) findViewById(R.id.gv_plandetail_objtest);
        sujGv = (AutoHeightGridView) findViewById(R.id.gv_plandetail_imgs);
        back = (ImageView) findViewById(R.id.iv_plandetail_back);
        back.setOnClickListener(this);
        stunameTv = (TextView) findViewById(R.id.tv_plandetail_stuname);
        titleTv = (TextView) findViewById(R.id.rl_plandetail_title);
        seeallTv = (TextView) findViewById(R.id.tv_plandetail_seeall);
        seeallTv.setOnClickListener(this);
        // The main content is hidden until getData receives exactly one record and makes it
        // visible.
        main = (ViewGroup) findViewById(R.id.sv_plandetail_main);
        main.setVisibility(View.GONE);
        voiceTimeTv = (TextView) findViewById(R.id.tv_plandetail_voicetime);
        playImg = (ImageView) findViewById(R.id.iv_plandetail_voiceplay);
        //当前计划详情
        attendanceTv = (TextView) findViewById(R.id.tv_plandetail_attendance);
        finishTimeTv = (TextView) findViewById(R.id.tv_plandetail_finish_time);
        //计划完成状况
        studyreportTv = (TextView) findViewById(R.id.tv_plandetail_studyreport);
        questionrateTv = (TextView) findViewById(R.id.tv_plandetail_questionrate);
        homeworktopTv = (TextView) findViewById(R.id.tv_plandetail_homeworktop);
        homeworkcenterTv1 = (TextView) findViewById(R.id.tv_plandetail_homeworkcenter1);
        homeworkcenterTv2 = (TextView) findViewById(R.id.tv_plandetail_homeworkcenter2);
        homeworkcenterTv4 = (TextView) findViewById(R.id.tv_plandetail_homeworkcenter4);
        homeworkcenterTv3 = (TextView) findViewById(R.id.tv_plandetail_homeworkcenter3);
        commentTv = (TextView) findViewById(R.id.tv_plandetail_comment);
        compositionscoreTv = (TextView) findViewById(R.id.tv_plandetail_compositionscore);
        paperV = (ViewGroup) findViewById(R.id.v_plandetail_paper);
        bookV = (ViewGroup) findViewById(R.id.v_plandetail_book);
        paperTv = (TextView) findViewById(R.id.tv_plandetail_paperscore);
        bookTv = (TextView) findViewById(R.id.tv_plandetail_bookscore);
        //播放系列操作
        playImg.setImageResource(R.drawable.animation_playvoice);
        animationDrawable = (AnimationDrawable) playImg.getDrawable();


        studyreportTv.setOnClickListener(this);
    }

    //初始化布局
    private void initViewGroup() {
        // Section containers whose visibility initData switches according to the record's
        // statuses.
        homeworkV = (ViewGroup) findViewById(R.id.v_plandetail_homework);
        totalV = (ViewGroup) findViewById(R.id.v_plandetail_total);
        subjectV = (ViewGroup) findViewById(R.id.v_plandetail_subject);
        objectV = (ViewGroup) findViewById(R.id.v_plandetail_object);
        voiceV = (ViewGroup) findViewById(R.id.v_plandetail_voice);
        commentV = (ViewGroup) findViewById(R.id.v_plandetail_comment);
        composeV = (ViewGroup) findViewById(R.id.v_plandetail_compose);
    }

    //初始化课清控件
    private void initKeqing() {
        // Containers and the flow layout that initKeqingData fills with must-do question labels.
        keqingMainV = (ViewGroup) findViewById(R.id.v_plandetail_keqing);
        keqingMustdoV = (ViewGroup) findViewById(R.id.v_plandetail_keqing_mustdo);
        keqingMustdoTitleTv = (TextView) findViewById(R.id.tv_plandetail_keqing_mustdo_title);
        keqingMustdoObjtestGv = (FlowLayout) findViewById(R.id.fl_plandetail_keqing_mustdo_objtest);
    }

    //更新数据
    public void initData() {
        // Called only from the getData success path, after data, voiceUrl and imgUrlStr have been
        // set. Every section is first made visible, and the later checks hide the ones that have
        // no content.
        homeworkV.setVisibility(View.VISIBLE);
        subjectV.setVisibility(View.VISIBLE);
        objectV.setVisibility(View.VISIBLE);
        commentV.setVisibility(View.VISIBLE);
        voiceV.setVisibility(View.VISIBLE);

        // Images decide whether the subjective, voice and comment sections are shown; for example
        // "a.jpg,b.jpg" gives urls of length 2. The homework status switch below can still hide
        // these three sections.
        if (!TextUtils.isEmpty(imgUrlStr)) {
            subjectV.setVisibility(View.VISIBLE);
            urls = imgUrlStr.split(",");
            voiceV.setVisibility(View.VISIBLE);
            voiceurls = voiceUrl == null ? null : voiceUrl.split(",");
            commentV.setVisibility(View.VISIBLE);
            commentTv.setText(data.getHomework_comment());
        } else {
            commentV.setVisibility(View.GONE);
            subjectV.setVisibility(View.GONE);
            voiceV.setVisibility(View.GONE);
        }

        if (data != null) {
            // The objective field is compared with the literal JSON text "[]", so only an empty
            // array hides the grid; any other text is handed to ObjTestAdapter to parse.
            if (data.getObjective().equals("[]")) {
                objectV.setVisibility(View.GONE);
            } else {
                objectV.setVisibility(View.VISIBLE);
                objTestAdapter = new ObjTestAdapter(PlanDetailActivity.this, data.getObjective());
            }
        } else {
            objectV.setVisibility(View.GONE);
            objTestAdapter = new ObjTestAdapter(PlanDetailActivity.this);
        }

        //抽取互动正确率判断
        if (data.getInteract_status() != 0) {
            questionrateTv.setVisibility(View.VISIBLE);
            questionrateTv.setText("互动题正确率:" + Math.round(data.getInteract_right_rate() * 100) + "%");
        } else {
            questionrateTv.setVisibility(View.GONE);
        }

        // The adapter gets both the split array and the raw string; urls is null when there were
        // no images.
        subjectTestAdapter = new SubjectTestAdapter(PlanDetailActivity.this, urls, imgUrlStr);

        objGv.setAdapter(objTestAdapter);
        sujGv.setAdapter(subjectTestAdapter);
        titleTv.setText(planName);
        // The header shows the name with the id in parentheses, for example "Name(123)".
        stunameTv.setText(stuName + "(" + stuId + ")");

        //当前计划控件，颜色代表意义字体显示
        TextColorUtils.setWorkStatusColor(data.getIs_start(), data.getWork_status(), attendanceTv);
        // A finished plan shows its finish time in grey, an unfinished one in pink.
        if (data.getIs_finish() == 1) {
            finishTimeTv.setTextColor(Color.parseColor("#666666"));
        } else {
            finishTimeTv.setTextColor(Color.parseColor("#FF6190"));
        }
        // finish_time is in seconds; multiplying by 1000L makes the product a long, so a large
        // seconds value cannot overflow int before it is formatted as milliseconds.
        finishTimeTv.setText(TimeUtil.timeToHMS(data.getFinish_time() * 1000L));
        homeworktopTv.setText("" + data.getObjective_score());
        // The revision count line appears only when at least one revision exists, and is cleared
        // otherwise.
        if (data.getHomework_revisal_num() > 0) {
            homeworkcenterTv1.setText("| 订正次数：" + data.getHomework_revisal_num());
        } else {
            homeworkcenterTv1.setText("");
        }

        //作业等级显示
        switch (data.getHomework_status()) {
            // Statuses 0 to 2 have no score yet, so the score fields are cleared and the
            // subjective, voice and comment sections are hidden even when images exist. Only
            // status 0 colours its label pink.
            case 0:
                homeworkcenterTv2.setText("");
                homeworkcenterTv3.setText("");
                homeworkcenterTv4.setText("未提交");
                homeworkcenterTv4.setTextColor(Color.parseColor("#FF6190"));
                subjectV.setVisibility(View.GONE);
                voiceV.setVisibility(View.GONE);
                commentV.setVisibility(View.GONE);
                break;
            case 1:
                homeworkcenterTv2.setText("");
                homeworkcenterTv3.setText("");
                homeworkcenterTv4.setText("已提交");
                subjectV.setVisibility(View.GONE);
                voiceV.setVisibility(View.GONE);
                commentV.setVisibility(View.GONE);
                break;
            case 2:
                homeworkcenterTv2.setText("");
                homeworkcenterTv3.setText("");
                homeworkcenterTv4.setText("已驳回");
                subjectV.setVisibility(View.GONE);
                voiceV.setVisibility(View.GONE);
                commentV.setVisibility(View.GONE);
                break;
            // Statuses 3 to 7 show the homework score rounded to a whole number; statuses 4 to 7
            // also colour the score and status label by state, while status 3 keeps the existing
            // colours.
            case 3:
                homeworkcenterTv2.setText("" + Math.round(data.getHomework_score()));
                homeworkcenterTv4.setText("已批改");
                break;
            case 4:
                homeworkcenterTv2.setText("" + Math.round(data.getHomework_score()));
                homeworkcenterTv2.setTextColor(Color.parseColor("#FF6190"));
                homeworkcenterTv4.setText("待改错");
                homeworkcenterTv4.setTextColor(Color.parseColor("#FF6190"));
                break;
            case 5:
                homeworkcenterTv2.setText("" + Math.round(data.getHomework_score()));
                homeworkcenterTv2.setTextColor(Color.parseColor("#fbbd02"));
                homeworkcenterTv4.setText("订正中");
                homeworkcenterTv4.setTextColor(Color.parseColor("#fbbd02"));
                break;
            case 6:
                homeworkcenterTv2.setText("" + Math.round(data.getHomework_score()));
                homeworkcenterTv2.setTextColor(Color.parseColor("#FF6190"));
                homeworkcenterTv4.setText("订正驳回");
                homeworkcenterTv4.setTextColor(Color.parseColor("#FF6190"));
                break;
            case 7:
                homeworkcenterTv2.setText("" + Math.round(data.getHomework_score()));
                homeworkcenterTv2.setTextColor(Color.parseColor("#1cadf6"));
                homeworkcenterTv4.setText("已订正");
                homeworkcenterTv4.setTextColor(Color.parseColor("#1cadf6"));
                break;
            // Status 8 hides the whole homework section, and status 9 only sets the status label;
            // any other value leaves the texts as they were.
            case 8:
                homeworkV.setVisibility(View.GONE);
                break;
            case 9:
                homeworkcenterTv4.setText("他班交");
                break;
            default:
                break;
        }

        //作文显示
        if (data.getCompos_status() != 8) {
            // The composition row is shown for every status except 8; colour and score text come
            // from TextColorUtils.setHomeWorkColor with the rounded score.
            composeV.setVisibility(View.VISIBLE);
            TextColorUtils.setHomeWorkColor(compositionscoreTv, data.getCompos_status(), Math.round(data.getCompos_score()), "");
        } else {
            composeV.setVisibility(View.GONE);
        }

        //周考显示
        if (data.getBook_status() != 0) {
            // Status 0 hides the weekly exam row; any other status is rendered by
            // setpaperbookColor with the raw score. The mock exam row below follows the same rule.
            bookV.setVisibility(View.VISIBLE);
            TextColorUtils.setpaperbookColor(data.getBook_status(), bookTv, data.getBook_score());
        } else {
            bookV.setVisibility(View.GONE);
        }

        //模考显示
        if (data.getPaper_status() != 0) {
            paperV.setVisibility(View.VISIBLE);
            TextColorUtils.setpaperbookColor(data.getPaper_status(), paperTv, data.getPaper_score());
        } else {
            paperV.setVisibility(View.GONE);
        }
    }

    /**
     * Parsed must-do questions, rebuilt on every initKeqingData call.
     */
    private List<MustdoObjectiveEntity> mustdoObjectiveEntities;
    private int mustdo_status;
    private String mustdo_grade = "";

    //课清题目更新
    private void initKeqingData(String keqing) {
        // The list starts empty, so the label loop below still has a list to walk when the JSON
        // has no question array.
        mustdoObjectiveEntities = new ArrayList<>();
        try {
            // The keqing text must be a JSON object; invalid text throws JSONException, which is
            // caught at the end, and in that case the keqing views keep the visibility they
            // already had.
            JSONObject jsonObject = new JSONObject(keqing);
            // optInt returns 0 when the key is missing, which falls into the status-0 path: the
            // title is shown and the question list is hidden. optString likewise gives an empty
            // grade.
            mustdo_status = jsonObject.optInt("mustdo_status");
            JSONObject json = jsonObject.optJSONObject("mustdo_question");
            if (json != null) {
                mustdo_grade = json.optString("mustdo_grade");
                JSONArray mustdo = json.optJSONArray("mustdo_objective_array");
                if (mustdo != null) {
                    // The array is re-serialised and handed to fastjson so that each element maps
                    // onto a MustdoObjectiveEntity.
                    mustdoObjectiveEntities = JSON.parseArray(mustdo.toString(), MustdoObjectiveEntity.class);
                }
            }

            //如果课清部分没有数据，不显示
            if (mustdo_status == -1) {
                // Status -1 means there is no keqing data, so the whole keqing block is hidden.
                keqingMainV.setVisibility(View.GONE);
            } else {
                keqingMainV.setVisibility(View.VISIBLE);
                if (mustdo_status == -1) {
                    keqingMustdoV.setVisibility(View.GONE);
                } else {
                    keqingMustdoV.setVisibility(View.VISIBLE);
                    // The must-do title text and colour are built from the status and grade, with
                    // the title prefix passed in.
                    TextColorUtils.setKeqingBizuoColor(mustdo_status, keqingMustdoTitleTv, mustdo_grade, "必做题 ");
                    // Status 0 shows only the title; any other status lists each question as a
                    // label.
                    if (mustdo_status == 0) {
                        keqingMustdoObjtestGv.setVisibility(View.GONE);
                    } else {
                        keqingMustdoObjtestGv.setVisibility(View.VISIBLE);
                        // Old labels are removed first, so calling this again does not add
                        // duplicate labels to the flow layout.
                        if (keqingMustdoObjtestGv.getChildCount() > 0) {
                            keqingMustdoObjtestGv.removeAllViews();
                        }
                        for (MustdoObjectiveEntity mustdo1 : mustdoObjectiveEntities) {
                            // Each label starts with the question id and a dot, for example id 3
                            // gives "3.". A non-zero status marks a wrong answer and uses pink as
                            // the replacement colour, while a correct answer uses grey for both
                            // colours.
                            String te = ".";
                            String test_content = mustdo1.getTest_content();
                            if (mustdo1.getStatus() != 0) { //错误
                                int itemColor = Color.parseColor("#666666");
                                int replaceColor = Color.parseColor("#FF6190");
                                TextView keqingMustdoObjTestTv = TextViewUtil.buildLabel(PlanDetailActivity.this,
                                        TextViewUtil.setSpanString(mustdo1.getTest_id() + te, test_content, itemColor, replaceColor));
                                // buildLabel may return null, and only non-null labels are added
                                // to the flow layout.
                                if (keqingMustdoObjTestTv != null) {
                                    keqingMustdoObjtestGv.addView(keqingMustdoObjTestTv);
                                }
                            } else {    //正确
                                int itemColor = Color.parseColor("#666666");
                                int replaceColor = Color.parseColor("#666666");
                                TextView keqingMustdoObjTestTv = TextViewUtil.buildLabel(PlanDetailActivity.this,
                                        TextViewUtil.setSpanString(mustdo1.getTest_id() + te, test_content, itemColor, replaceColor));
                                if (keqingMustdoObjTestTv != null) {
                                    keqingMustdoObjtestGv.addView(keqingMustdoObjTestTv);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //初始化语音播放监听
    private void initListener() {
        // Playback is toggled in onClick; the callback below updates the time text and resets
        // state when a clip ends.
        playImg.setOnClickListener(this);

        homeWorkVoiceBll.setPlayVoiceCallBack(new PlayVoiceCallBack() {

            @Override
            public void onPrepared(int duration) {
                // Shows the clip length, formatted by LittleUtils, as soon as the player is
                // prepared.
                voiceTimeTv.setText(LittleUtils.generateTime(duration) + "''");
            }

            @Override
            public void currentProgress(int postion, int total) {
                if (total == 0) {
                    mCurrentProgress = 0;
                } else if (total - postion < 1000) {
                    mCurrentProgress = 1000;
                } else {
                    mCurrentProgress = postion * 1000 / total;
                }
                // During playback the time label counts down the remaining milliseconds, that is
                // total minus position.
                playRestTime = LittleUtils.generateTime(total - postion);
                voiceTimeTv.setText(playRestTime);

            }

            @Override
            public void onComplete() {
                // Completion returns the screen to its idle state in the same way as onPause: flag
                // is cleared, the icon and animation are reset, and the time text is emptied.
                voiceTimeTv.setText("");
                flag = false;

                homeWorkVoiceBll.stopPlayVoice();
                playImg.setImageResource(R.drawable.animation_playvoice);
                animationDrawable = (AnimationDrawable) playImg.getDrawable();
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }

            @Override
            public void palyStatus(boolean isPlaying, boolean isPause) {

            }
        });
    }

    private String imgUrlStr;
    private ViewGroup main;
    private TextView finishTimeTv;
    private TextView attendanceTv;

    private int mCurrentProgress;//播放的进度 0-1000
    private int order_num ;

    private TextView studyreportTv;
    private PlanDetailLearnInfoEntity data;
    private TextView questionrateTv;      //互动题正确率
    private TextView homeworktopTv;       //客观题得分
    private TextView homeworkcenterTv1;   //订正次数
    private TextView homeworkcenterTv2;   //分值
    private TextView homeworkcenterTv3;
    private TextView homeworkcenterTv4;   //作业状态
    private TextView commentTv;      //批语
    private TextView compositionscoreTv;

    private void getData() {
        // Requests the plan record by plan, student and class id.
        stuDetailBll.CRMRequestPlanDetailLearnInfo(planId, stuId, classId,
                new CRMResponseCallBack<PlanDetailLearnInfoEntity>() {
                    @Override
                    public void onSuccess(ArrayList<PlanDetailLearnInfoEntity> metadata) {
                        // Only a response with exactly one record is rendered; an empty or
                        // multi-item list leaves the main view hidden and shows no message.
                        if (metadata != null && metadata.size() == 1) {
                            main.setVisibility(View.VISIBLE);
                            // data, voiceUrl and imgUrlStr are assigned before initData runs,
                            // because it reads all three; keqing parsing runs last, on the same
                            // record.
                            data = metadata.get(0);
                            voiceUrl = data.getHomework_audio();
                            imgUrlStr = data.getHomework_image();
                            initData();
                            initKeqingData(data.getKeqing());
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // Failure and error both just show the server message; nothing is retried.
                        XESToastUtils.showToast(PlanDetailActivity.this, message);
                    }

                    @Override
                    public void onError(String message) {
                        XESToastUtils.showToast(PlanDetailActivity.this, message);
                    }
                });
    }

    //页面点击事件
    @Override
    public void onClick(View view) {
        // Handles clicks by view id for back, voice play, see all and study report.
        switch (view.getId()) {
            case R.id.iv_plandetail_back://回退
                finish();
                break;
            case R.id.iv_plandetail_voiceplay://语音播放
                // Without a voice URL the tap does nothing. The first tap loads the URL, starts
                // the animation and begins playback; a second tap releases the player instead of
                // pausing it, so the next tap starts the clip from the beginning.
                if (!TextUtils.isEmpty(voiceUrl)) {
                    if (!flag) {
                        homeWorkVoiceBll.initPlayInfo(voiceUrl, 1);
                        animationDrawable.start();
                        homeWorkVoiceBll.playOrPause(1);
                        flag = true;
                    } else {
                        homeWorkVoiceBll.releasePlayVoice();
                        animationDrawable.stop();
                        flag = false;
                    }
                }
                break;
            case R.id.tv_plandetail_seeall://查看更多
                // Opens the student's full detail page with the same student and class ids;
                // playback is released and flag cleared first so that audio does not continue
                // behind the new screen.
                Intent StudentDetailIntent = new Intent(this, StuDetailActivity.class);
                StudentDetailIntent.putExtra("stuId", stuId);
                StudentDetailIntent.putExtra("stuName", stuName);
                StudentDetailIntent.putExtra("classId", classId);
                homeWorkVoiceBll.releasePlayVoice();
                animationDrawable.stop();
                flag = false;
                startActivity(StudentDetailIntent);
                break;
            case R.id.tv_plandetail_studyreport://查看学习报告
                // Sends the order number, plan, student and course ids; on success the web page is
                // opened with the URL held in AppStaticData.ReportUrl, and failures show the
                // message as a toast.
                stuDetailBll.CRMRequestPlanDetailH5(order_num, planId, stuId, courseId,
                        new CRMResponseCallBack<String>() {
                            @Override
                            public void onSuccess(ArrayList<String> metadata) {
                                Intent intent = new Intent(PlanDetailActivity.this, Html5Activity.class);
                                intent.putExtra("url", AppStaticData.ReportUrl);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailed(String message) {
                                XESToastUtils.showToast(PlanDetailActivity.this, message);
                            }

                            @Override
                            public void onError(String message) {
                                XESToastUtils.showToast(PlanDetailActivity.this, message);
                            }
                        });
                break;
            default:
                break;
        }
    }
}
