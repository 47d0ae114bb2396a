/*
 * Shows and edits one student's overall homework comment. It covers A/B/C grades for the must-do,
 * note and spoken parts, a free-text comment, a prepared comment template with its audio, and a
 * voice recording made in a popup. onCreateView first sets up the corrected-image pager and its
 * number strip, then derives default grades from per-question judgements through DataHelper and
 * decides which grading rows show from status and reject flags. It then loads the prepared
 * templates that match the must-do grade. Every handler edits the one shared KqStuHomeworkEntity
 * and writes it back through DataHelper; setDataHelper must run before onCreateView, and setId and
 * setStuName before the init steps that read them.
 */
package com.evrirex.counseloroa.homework.keqing.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.utils.CanPauseRecorder;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.PermissionUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.utils.audio.AudioPlayer;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.homework.adapter.ImageNumsDirectionAdapter;
import com.evrirex.counseloroa.homework.business.HomeWorkVoiceBll;
import com.evrirex.counseloroa.homework.impl.PlayVoiceCallBack;
import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;
import com.evrirex.counseloroa.homework.keqing.adapter.KqCorrectedImgAdapter;
import com.evrirex.counseloroa.homework.keqing.adapter.KqGeneralCommentAdapter;
import com.evrirex.counseloroa.homework.keqing.adapter.SimpleSpaceItemDecoration;
import com.evrirex.counseloroa.homework.keqing.business.CorrectRecorderViewHelper;
import com.evrirex.counseloroa.homework.keqing.business.DataHelper;
import com.evrirex.counseloroa.homework.keqing.business.KqCorrectBll;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreResourceEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreTotalEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreparedHomeWorkEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqTestPictureEntity;
import com.evrirex.counseloroa.homework.keqing.impl.KqFragmentToActivityImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 总评
 */

public class KqGeneralCommentFragment extends CRMFragment implements View.OnClickListener {
    private static final String TAG = "KqGeneralCommentFragmen";
    /**
     * 录音时保持屏幕常亮
     */
    private PowerManager powerManager;
    /**
     * Screen-on lock for the recording popup. It is acquired when the popup opens and released in
     * the popup's dismiss listener, with isWakeUp recording whether it is currently held.
     */
    private PowerManager.WakeLock wakeLock;

    //已纠正题目的图片显示和数字指示
    private RecyclerView correctedImgs;
    /**
     * Number strip under correctedImgs. Taps on it scroll the pager, and idle pager scrolls move
     * its highlight, so the two stay on the same index.
     */
    private RecyclerView directionView;

    //数据处理类
    private DataHelper mDataHelper;

    //与Activity交互的回调
    private KqFragmentToActivityImpl kqFragmentToActivityImpl;

    //当前的学生总评数据
    private KqStuHomeworkEntity currentStuHomeworkEntity;

    //暂停和播放的语音播放控件
    private HomeWorkVoiceBll homeWorkVoiceBll;

    //录音的的具体实现
    private CanPauseRecorder recorder;

    //pop的具体实现类
    private PopupWindowHelper popupWindowHelper;

    //控件
    private RecyclerView commentRecyclerView;
    private EditText generalCommentEt;

    /**
     * Drives the number strip; its count is set from the picture list in updateDatas.
     */
    private ImageNumsDirectionAdapter directionAdapter;
    /**
     * Adapter for the horizontally paged corrected images; updateDatas gives it the picture list
     * from DataHelper.
     */
    private KqCorrectedImgAdapter kqCorrectedImgAdapter;
    /**
     * Lists the prepared templates in kqPreTotalEntities; its item positions are used directly as
     * indexes into that list.
     */
    private KqGeneralCommentAdapter kqGeneralCommentAdapter;
    /**
     * Root of the inflated layout; every view lookup goes through it, so initToolsView and
     * initVoicePlay must run after inflation.
     */
    private View contentView;
    private RelativeLayout voiceplayLayout;
    private RelativeLayout commentLinearLayout; //控制 整个总评区域的显隐
    private LinearLayout mustdoLinearLayout; //控制 必做的显隐
    private LinearLayout speakLinearLayout; //控制 口述的显隐
    private LinearLayout noteLinearLayout; //控制 笔记的显隐
    private LinearLayout mustdoRightLinearLayout; //控制 必做等级那一栏的显示
    private LinearLayout speakRightLinearLayout; //控制 口述等级那一栏的显示
    private LinearLayout noteRightLinearLayout; //控制 笔记等级那一栏的显示
    private TextView mustdotTextView; //必做文字
    private TextView speakTextView; //口述文字
    private TextView noteTextView; //笔记文字
    private ImageView mustdoAImageView;
    private ImageView mustdoBImageView;
    private ImageView mustdoCImageView;
    private ImageView speakAImageView;
    private ImageView speakBImageView;
    private ImageView speakCImageView;
    private ImageView noteAImageView;
    private ImageView noteBImageView;
    private ImageView noteCImageView;

    //录音按钮
    private ImageButton generalRecorder;

    //录音的View
    private CorrectRecorderViewHelper mCorrectRecorderViewHelper;
    //语音播放
    private ImageView topVoiceDelete;
    private ImageView voicePlay;
    private SeekBar voiceSeek;
    private TextView playTime;
    private TextView voiceNum;

    //当前等级下可选的备课总评
    private List<KqPreTotalEntity> kqPreTotalEntities;

    //当前课件的备课数据
    private KqPreparedHomeWorkEntity kqPreparedHomeWorkEntity;

    //用于录音文件名的id
    private int id;

    //学生名字
    private String stuName = "";

    //播放的进度条
    private int mCurrentProgress;

    /**
     * 音频路径
     */
    private String preAudioUrl = "";
    /**
     * 作业状态
     */
    private int kqStatus;
    /**
     * True only between wakeLock.acquire at popup open and the release in the dismiss listener, so
     * release is never called without a matching acquire.
     */
    private boolean isWakeUp = false;
    /**
     * 当前播放是否来自录音弹框
     */
    private boolean isFromRecorder = false;
    /**
     * 为true时不显示必做等级和总评区域
     */
    private boolean mustdoRevise;
    /**
     * 视图是否已创建
     */
    private boolean isCreate;
    /**
     * Used to download a template's audio when only its web URL is known, and by setOnPause to
     * save the comment and template id.
     */
    private KqCorrectBll kqCorrectBll;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without a parent; the views looked up below all come from this root.
        contentView = inflater.inflate(R.layout.fragment_kq_correct_generalcomment, null);
        mCorrectRecorderViewHelper = new CorrectRecorderViewHelper(mActivity);
        kqCorrectBll = new KqCorrectBll(mActivity);
        // Reads mDataHelper, so setDataHelper must have been called before the view is created or
        // this line throws a NullPointerException.
        currentStuHomeworkEntity = mDataHelper.getKqStuHomeworkEntity();
        homeWorkVoiceBll = new HomeWorkVoiceBll(mActivity);
        correctedImgs = contentView.findViewById(R.id.rcv_kq_generalcomment_correctedimg);
        kqCorrectedImgAdapter = new KqCorrectedImgAdapter(getContext());
        final LinearLayoutManager correctDirectManager = new LinearLayoutManager(getActivity());
        correctDirectManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        correctedImgs.setLayoutManager(correctDirectManager);
        correctedImgs.setAdapter(kqCorrectedImgAdapter);
        // Snapping one page per swipe makes findFirstVisibleItemPosition at idle match the image
        // the user sees, which the scroll listener below relies on.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(correctedImgs);

        directionView = contentView.findViewById(R.id.rcv_kq_comment_pagernums);
        directionAdapter = new ImageNumsDirectionAdapter();
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Passes a spacing of 10 to the strip's item decoration.
        directionView.addItemDecoration(new SimpleSpaceItemDecoration(10));
        directionView.setLayoutManager(manager1);
        directionView.setAdapter(directionAdapter);
        // scrollToPosition jumps to the tapped page without animation, so the idle callback of the
        // scroll listener cannot be relied on to set the highlight; the position is set here
        // directly first.
        directionAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(final int position) {
                directionAdapter.setSelectedPosition(position);
                correctedImgs.scrollToPosition(position);
            }
        });
        correctedImgs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the settled state is used; intermediate scroll events would move the
                // highlight while a page is still moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = correctDirectManager.findFirstVisibleItemPosition();
                    directionAdapter.setSelectedPosition(position);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Marks the view as built so lazyLoad may rerun the init steps; before this lazyLoad does
        // nothing.
        isCreate = true;
        // The order matters: grades are computed before initGradeView paints them, views are found
        // in initToolsView before initGeneralComment hides them, the recorder from
        // initRecorderView and voiceNum from initVoicePlay exist before initToolsDatas uses them,
        // and setLinseners needs the recorder, player and popup helper created earlier.
        initGrade();
        initToolsView();
        initGeneralComment();
        initGradeView();
        initRecorderView();
        initVoicePlay();
        initToolsDatas();
        initPreHomework();
        setLinseners();
        return contentView;
    }

    /**
     * 初始化各项评价区域的显隐
     */
    private void initGeneralComment() {
        // Each of the three parts follows the same rule: status 1 shows the row with its grade
        // selector, or only an "already rejected" label if rejected; any other status shows the
        // row only as that label when rejected and hides it otherwise. Only the must-do part also
        // controls the whole comment area and the recorder button.
        if (mDataHelper.isHaveMustdo()) {
            if (mDataHelper.getMustdoStatus() == 1) {
                // mustdoRevise false lets initPreHomework load templates and lets the audio row
                // show.
                mustdoRevise = false;
                mustdoLinearLayout.setVisibility(View.VISIBLE);
                if (currentStuHomeworkEntity.isMustdo_reject()) {
                    commentLinearLayout.setVisibility(View.GONE);
                    mustdoRightLinearLayout.setVisibility(View.GONE);
                    generalRecorder.setVisibility(View.GONE);
                    mustdotTextView.setText("必做：已驳回");
                } else {
                    commentLinearLayout.setVisibility(View.VISIBLE);
                    mustdotTextView.setText("必做：");
                    mustdoRightLinearLayout.setVisibility(View.VISIBLE);
                    generalRecorder.setVisibility(View.VISIBLE);
                }
            } else {
                // Any must-do status other than 1 sets mustdoRevise, which makes initPreHomework
                // return early and keeps the audio row hidden in initToolsDatas and
                // setPreGeneralAudio.
                mustdoRevise = true;
                if (currentStuHomeworkEntity.isMustdo_reject()) { //如果必做 设置了驳回
                    mustdoLinearLayout.setVisibility(View.VISIBLE);
                    commentLinearLayout.setVisibility(View.GONE);
                    mustdoRightLinearLayout.setVisibility(View.GONE);
                    mustdotTextView.setText("必做：已驳回");
                    generalRecorder.setVisibility(View.GONE);
                } else {
                    commentLinearLayout.setVisibility(View.GONE);
                    mustdoLinearLayout.setVisibility(View.GONE);
                    generalRecorder.setVisibility(View.GONE);
                }
            }
        } else {
            commentLinearLayout.setVisibility(View.GONE);
            mustdoLinearLayout.setVisibility(View.GONE);
            generalRecorder.setVisibility(View.GONE);
        }
        // Note row: same status and reject rule as must-do, but it only affects its own row and
        // label.
        if (mDataHelper.isHaveNote()) {
            if (mDataHelper.getNoteStatus() == 1) {
                noteLinearLayout.setVisibility(View.VISIBLE);
                if (currentStuHomeworkEntity.isNote_reject()) {
                    noteRightLinearLayout.setVisibility(View.GONE);
                    noteTextView.setText("笔记：已驳回");
                } else {
                    noteTextView.setText("笔记：");
                    noteRightLinearLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (currentStuHomeworkEntity.isNote_reject()) {
                    noteLinearLayout.setVisibility(View.VISIBLE);
                    noteRightLinearLayout.setVisibility(View.GONE);
                    noteTextView.setText("笔记：已驳回");
                } else {
                    noteLinearLayout.setVisibility(View.GONE);
                }
            }
        } else {
            noteLinearLayout.setVisibility(View.GONE);
        }

        // Spoken row: same rule as the note row.
        if (mDataHelper.isHaveSpeak()) {
            if (mDataHelper.getSpeakStatus() == 1) {
                speakLinearLayout.setVisibility(View.VISIBLE);
                if (currentStuHomeworkEntity.isSpeak_reject()) {
                    speakRightLinearLayout.setVisibility(View.GONE);
                    speakTextView.setText("口述：已驳回");
                } else {
                    speakTextView.setText("口述：");
                    speakRightLinearLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (currentStuHomeworkEntity.isSpeak_reject()) {
                    speakLinearLayout.setVisibility(View.VISIBLE);
                    speakRightLinearLayout.setVisibility(View.GONE);
                    speakTextView.setText("口述：已驳回");
                } else {
                    speakLinearLayout.setVisibility(View.GONE);
                }
            }
        } else {
            speakLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化客观题的评价等级
     *
     * @param mClick 3：代表必做的客观题，4：代表笔记的客观题，5：代表口述的客观题
     */
    private void getinitGrade(int mClick) {
        // Scores each sub-picture of every question whose kq_type equals mClick: a correct_judge
        // of 0 earns 2 points, 1 earns 0 and any other value earns 1, and totalNum counts the
        // sub-pictures. Example: judgements 0, 1 and 2 give totalNum 3 and t 3, which is neither 6
        // nor 0, so the grade becomes 2.
        List<KqPictureEntity> kqPictureEntities = mDataHelper.getKqPictureEntities();
        int totalNum = 0;
        int t = 0;
        for (int i = 0; i < kqPictureEntities.size(); i++) {
            if (kqPictureEntities.get(i).getKq_type() == mClick) {
                // Questions with no sub-pictures (null list) add nothing to either count.
                List<KqTestPictureEntity> testPictureEntities = mDataHelper.getTestPictureEntities(kqPictureEntities.get(i).getTest_id());
                if (testPictureEntities != null) {
                    totalNum = totalNum + testPictureEntities.size();
                    for (int j = 0; j < testPictureEntities.size(); j++) {
                        if (!(testPictureEntities.get(j).getCorrect_judge() == 0)) {
                            if (testPictureEntities.get(j).getCorrect_judge() == 1) {
                                t = t + 0;
                            } else {
                                t++;
                            }
                        } else {
                            t = t + 2;
                        }
                    }
                }
            }
        }
        // For must-do the objective questions join the tally: each adds 1 to totalNum and each one
        // not wrong adds 2 points. Example: 4 objective questions with 1 wrong add 4 to totalNum
        // and 6 to t.
        if (mClick == 3) {//如果是必做
            totalNum = totalNum + mDataHelper.getObjtiveTotalNum();
            t = t + (mDataHelper.getObjtiveTotalNum() - mDataHelper.getObjtiveWrongnum()) * 2;
        }
        //总计total,t 分数
        switch (mClick) {
            case 3: //必做,要算上客观题;
                if (t == totalNum * 2) {//表示全对
                    currentStuHomeworkEntity.setMustdo_grade(1);
                } else if (t == 0) {//表示全错
                    currentStuHomeworkEntity.setMustdo_grade(3);
                } else {//表示部分对
                    currentStuHomeworkEntity.setMustdo_grade(2);
                }
                break;
            case 4: //笔记
                if (t == totalNum * 2) {//表示全对
                    currentStuHomeworkEntity.setNote_grade(1);
                } else if (t == 0) {//表示全错
                    currentStuHomeworkEntity.setNote_grade(3);
                } else {//表示部分对
                    currentStuHomeworkEntity.setNote_grade(2);
                }
                break;
            case 5://口述
                if (t == totalNum * 2) {//表示全对
                    currentStuHomeworkEntity.setSpeak_grade(1);
                } else if (t == 0) {//表示全错
                    currentStuHomeworkEntity.setSpeak_grade(3);
                } else {//表示部分对
                    currentStuHomeworkEntity.setSpeak_grade(2);
                }
                break;

        }
    }

    /**
     * 初始化评价等级
     */
    private void initGrade() {
        // Only parts whose grade was never picked by hand are recomputed; the *_click flags set by
        // the grade buttons keep a manual grade through later lazyLoad calls.
        if (!(currentStuHomeworkEntity.isMustdo_click())) {
            getinitGrade(3);
        }
        if (!(currentStuHomeworkEntity.isNote_click())) {
            getinitGrade(4);
        }
        if (!(currentStuHomeworkEntity.isSpeak_click())) {
            getinitGrade(5);
        }

    }

    /**
     * 初始化等级View
     */
    private void initGradeView() {
        // Grades outside 1 to 3 leave that row's icons as they were.
        setImageByGrade(currentStuHomeworkEntity.getMustdo_grade(), mustdoAImageView, mustdoBImageView, mustdoCImageView);
        setImageByGrade(currentStuHomeworkEntity.getSpeak_grade(), speakAImageView, speakBImageView, speakCImageView);
        setImageByGrade(currentStuHomeworkEntity.getNote_grade(), noteAImageView, noteBImageView, noteCImageView);
    }

    /**
     * 初始化语音和总评等
     */
    private void initToolsDatas() {
        // Stops any playback before the audio row is re-evaluated, so a previous sound does not
        // keep playing against a changed row.
        homeWorkVoiceBll.releasePlayVoice();
        if (!mustdoRevise && !currentStuHomeworkEntity.isMustdo_reject()) {
            // The player row shows when the audio URL is non-empty and names an existing file. It
            // never shows while mustdo is rejected or under revision.
            if (!TextUtils.isEmpty(currentStuHomeworkEntity.getAudio_url()) && FileUtil.isFileExit(currentStuHomeworkEntity.getAudio_url())) {
                voiceplayLayout.setVisibility(View.VISIBLE);
            } else {
                voiceplayLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            voiceplayLayout.setVisibility(View.INVISIBLE);
        }
        voiceNum.setText("总评");

        // The recorder's file name shares the id plus "totalrecorder" stem with the copy target
        // used in setPreGeneralAudio, so setId must be called before this runs.
        recorder.setmRecorderFileName(id + "totalrecorder");
        // preAudioUrl is what the top play button plays; it starts as the saved audio and is
        // replaced by recording completion, deletion and template selection.
        preAudioUrl = currentStuHomeworkEntity.getAudio_url();
    }

    /**
     * 初始化备课的评语
     */
    private void initPreHomework() {
        // Under must-do revision the template list, comment text and selection are left as they
        // were.
        if (mustdoRevise) {
            return;
        }
        // When this returns null, selectAdapter does not rebuild the template list and the list
        // from a previous call, or null, is used below.
        kqPreparedHomeWorkEntity = mDataHelper.getKqPreparedHomeWorkEntityByWorkId(currentStuHomeworkEntity.getKejian_id());
        selectAdapter(currentStuHomeworkEntity.getMustdo_grade());
        kqGeneralCommentAdapter.setDatas(kqPreTotalEntities);
        // Persists the whole entity, including any grades initGrade just computed.
        mDataHelper.saveKqStuHomeworkEntity(currentStuHomeworkEntity);
        // With several templates the previously chosen one is restored; with exactly one, checkPre
        // selects it instead.
        initSharePreData(kqPreTotalEntities);
        checkPre(kqPreTotalEntities);
    }

    @Override
    public void lazyLoad() {
        // isVisible comes from the base fragment; together with isCreate it limits this refresh to
        // a visible fragment whose views exist. View lookups and listener wiring are not repeated,
        // only the data-driven steps.
        if (isVisible && isCreate) {
            initGrade();
            initGeneralComment();
            initGradeView();
            initToolsDatas();
            initPreHomework();
            updateDatas();
            kqCorrectedImgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be set before onCreateView, which reads the student entity from it at once.
     */
    public void setDataHelper(DataHelper dataHelper) {
        this.mDataHelper = dataHelper;
    }


    /**
     * Safe to call before the view exists because both adapters are null-checked; the indicator
     * count is only updated when the picture list is non-null.
     */
    public void updateDatas() {
        List<KqPictureEntity> kqPictureEntities = mDataHelper.getKqPictureEntities();
        if (kqPictureEntities != null && directionAdapter != null) {
            directionAdapter.setCount(kqPictureEntities.size());
        }
        if (kqCorrectedImgAdapter != null) {
            kqCorrectedImgAdapter.setEntities(kqPictureEntities);
        }
    }

    /**
     * 保存当前输入的总评
     */
    public void submit() {
        // Copies the typed text into the entity and saves the whole entity; nothing happens before
        // onCreateView has loaded the entity.
        if (currentStuHomeworkEntity != null) {
            currentStuHomeworkEntity.setCorrect_comment(generalCommentEt.getText().toString());
            mDataHelper.saveKqStuHomeworkEntity(currentStuHomeworkEntity);
        }
    }

    /**
     * 初始化评语相关控件
     */
    private void initToolsView() {
        commentRecyclerView = contentView.findViewById(R.id.rcv_kq_generalcomment_list);
        generalCommentEt = contentView.findViewById(R.id.et_kq_generalcomment_content);

        voiceplayLayout = contentView.findViewById(R.id.rl_kq_general_voicelayout);
        commentLinearLayout = contentView.findViewById(R.id.ll_kq_generalcomment);
        mustdoLinearLayout = contentView.findViewById(R.id.ll_kq_generalcorrectjudge_mustdo);
        speakLinearLayout = contentView.findViewById(R.id.ll_kq_generalcorrectjudge_speak);
        noteLinearLayout = contentView.findViewById(R.id.ll_kq_generalcorrectjudge_note);

        //等级控制
        mustdoRightLinearLayout = contentView.findViewById(R.id.ll_kq_generalcorrectjudge_mustdo_right);
        speakRightLinearLayout = contentView.findViewById(R.id.ll_kq_generalcorrectjudge_speak_right);
        noteRightLinearLayout = contentView.findViewById(R.id.ll_kq_generalcorrectjudge_note_right);
        //等级控制--文字
        mustdotTextView = contentView.findViewById(R.id.tv_kq_generalcorrectjudge_mustdo_text);
        speakTextView = contentView.findViewById(R.id.tv_kq_generalcorrectjudge_speak_text);
        noteTextView = contentView.findViewById(R.id.tv_kq_generalcorrectjudge_note_text);

        mustdoAImageView = contentView.findViewById(R.id.iv_kq_generalcorrectjudge_mustdo_a);
        mustdoBImageView = contentView.findViewById(R.id.iv_kq_generalcorrectjudge_mustdo_b);
        mustdoCImageView = contentView.findViewById(R.id.iv_kq_generalcorrectjudge_mustdo_c);
        mustdoAImageView.setOnClickListener(this);
        mustdoBImageView.setOnClickListener(this);
        mustdoCImageView.setOnClickListener(this);
        speakAImageView = contentView.findViewById(R.id.iv_kq_generalcorrectjudge_speak_a);
        speakBImageView = contentView.findViewById(R.id.iv_kq_generalcorrectjudge_speak_b);
        speakCImageView = contentView.findViewById(R.id.iv_kq_generalcorrectjudge_speak_c);
        speakAImageView.setOnClickListener(this);
        speakBImageView.setOnClickListener(this);
        speakCImageView.setOnClickListener(this);
        noteAImageView = contentView.findViewById(R.id.iv_kq_generalcorrectjudge_note_a);
        noteBImageView = contentView.findViewById(R.id.iv_kq_generalcorrectjudge_note_b);
        noteCImageView = contentView.findViewById(R.id.iv_kq_generalcorrectjudge_note_c);
        noteAImageView.setOnClickListener(this);
        noteBImageView.setOnClickListener(this);
        noteCImageView.setOnClickListener(this);
        generalRecorder = contentView.findViewById(R.id.ibt_kq_generalcomment_recorder);
        kqGeneralCommentAdapter = new KqGeneralCommentAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        commentRecyclerView.setLayoutManager(manager);
        // Places a gap of 20 before every template item except the first.
        commentRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        commentRecyclerView.setAdapter(kqGeneralCommentAdapter);
        generalRecorder.setOnClickListener(this);
        // Only edits made while the field has focus count as a custom comment: they clear the
        // template highlight and set template_id to -1. Text set while the field lacks focus
        // leaves the template choice alone.
        generalCommentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (generalCommentEt.hasFocus()) {
                    kqGeneralCommentAdapter.setSelectedPosition(-1);
                    if (currentStuHomeworkEntity != null) {
                        currentStuHomeworkEntity.setCorrect_comment(s.toString());
                        currentStuHomeworkEntity.setTemplate_id(-1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A template tap stops playback, records the template id, then fills the comment text and
        // the audio from the template at the same index in kqPreTotalEntities, so the adapter must
        // hold that same list.
        kqGeneralCommentAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(int position) {
                homeWorkVoiceBll.releasePlayVoice();
                if (currentStuHomeworkEntity != null) {
                    currentStuHomeworkEntity.setTemplate_id(kqPreTotalEntities.get(position).getTemplate_id());
                }
                setPreGeneralComment(position);
                setPreGeneralAudio(position);
            }
        });
    }

    /**
     * 初始化录音相关
     */
    private void initRecorderView() {
        // Obtained once per view creation; the lock it creates is acquired only when the recording
        // popup opens.
        powerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        // 录音期间保持屏幕常亮
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, getTag());
        // One recorder per view; its file name is set in initToolsDatas and its listener in
        // setLinseners.
        recorder = new CanPauseRecorder();
        // The popup's play, delete, complete and start/pause buttons are handled by this
        // fragment's onClick.
        mCorrectRecorderViewHelper.setOnClickListener(this);

    }

    /**
     * 初始化语音播放相关
     */
    private void initVoicePlay() {
        // Shows the recording popup; its dismiss listener in setLinseners stops playback and
        // releases the wake lock.
        popupWindowHelper = new PopupWindowHelper();
        topVoiceDelete = contentView.findViewById(R.id.iv_kq_general_deletevoice);
        topVoiceDelete.setOnClickListener(this);
        voiceNum = contentView.findViewById(R.id.tv_kq_general_voicenum);
        voicePlay = contentView.findViewById(R.id.iv_kq_general_voiceplay);
        voicePlay.setOnClickListener(this);
        voiceSeek = contentView.findViewById(R.id.sb_kq_general_voiceseek);
        playTime = contentView.findViewById(R.id.tv_kq_general_voicetime);
    }

    @Override
    public void onClick(View v) {
        // Filled and sent to the activity only when recording starts.
        Map<String, String> point$ = new HashMap<>();
        switch (v.getId()) {
            // Plays back the recording only while it is paused, the player has a source and the
            // recorder has a file path. It uses the same 3 passed to initPlayInfo when recording
            // starts, and isFromRecorder routes player callbacks to the popup's icon instead of
            // the top row.
            case R.id.iv_correct_recorderplay://播放录音
                if (!recorder.isPause()) {
                    return;
                }
                if (TextUtils.isEmpty(homeWorkVoiceBll.getmCurrentPlayVoiceUrl())) {
                    XESToastUtils.showToast(mActivity, "你还没有录音");
                    return;
                }
                if (TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                    return;
                }
                homeWorkVoiceBll.playOrPause(3);
                isFromRecorder = true;
                if (homeWorkVoiceBll.isVoicePlay()) {
                    mCorrectRecorderViewHelper.setrecorderPlayImageResource(R.mipmap.zhanting);
                } else {
                    mCorrectRecorderViewHelper.setrecorderPlayImageResource(R.mipmap.luyin_bofang);
                }
                break;
            case R.id.iv_correct_recorderdelete://删除录音
                // Both this case and the completion case close the popup only when recording is
                // paused and nothing is playing. When a recording exists, this one discards it:
                // the comment audio and the template selection are cleared, the recorder is
                // stopped and the file deleted.
                if (!recorder.isPause() || AudioPlayer.isPlaying()) {
                    return;
                }
                popupWindowHelper.dismiss();
                // The path is read before stopRecorder is called so the file can still be removed
                // afterwards.
                String discardPath = recorder.getmRecorderFilePath();
                if (!TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                    currentStuHomeworkEntity.setAudio_url("", 1, "");
                    mDataHelper.saveKqStuHomeworkEntity(currentStuHomeworkEntity);
                    preAudioUrl = "";
                    kqGeneralCommentAdapter.setSelectedPosition(-1);
                    if (currentStuHomeworkEntity != null) {
                        currentStuHomeworkEntity.setTemplate_id(-1);
                    }
                }
                recorder.stopRecorder();
                if (!TextUtils.isEmpty(discardPath)) {
                    new File(discardPath).delete();
                    voiceplayLayout.setVisibility(View.INVISIBLE);
                }
                break;
            // Accepts the recording only while paused and not playing. A non-empty path becomes
            // the comment audio and the new preAudioUrl, and any template selection is dropped.
            case R.id.tv_correct_recordercomplete://录音完成
                if (!recorder.isPause() || homeWorkVoiceBll.isVoicePlay()) {
                    return;
                }
                popupWindowHelper.dismiss();
                if (!TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                    currentStuHomeworkEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");
                    mDataHelper.saveKqStuHomeworkEntity(currentStuHomeworkEntity);
                    preAudioUrl = recorder.getmRecorderFilePath();
                    kqGeneralCommentAdapter.setSelectedPosition(-1);
                    if (currentStuHomeworkEntity != null) {
                        currentStuHomeworkEntity.setTemplate_id(-1);
                    }
                }
                recorder.stopRecorder();
                break;
            // Any running playback is stopped and the top row reset first, so recording and
            // playback never overlap.
            case R.id.iv_correct_recorderstartorpause://暂停或者录音按钮
                if (homeWorkVoiceBll.isVoicePlay()) {
                    homeWorkVoiceBll.stopPlayVoice();
                    clear();
                }
                try {
                    // Toggles between recording and paused; the icon then shows the action the
                    // next tap will take.
                    recorder.startorPauseRecorder();
                    if (!recorder.isPause()) {
                        mCorrectRecorderViewHelper.setRecorderStartOrPauseImageResource(R.mipmap.luyin_zanting);
                    } else {
                        mCorrectRecorderViewHelper.setRecorderStartOrPauseImageResource(R.mipmap.luyin_kaishi);
                    }
                    // Loads the recording into the player under 3 and releases it, so a later play
                    // starts fresh on the current file.
                    homeWorkVoiceBll.initPlayInfo(recorder.getmRecorderFilePath(), 3);
                    homeWorkVoiceBll.releasePlayVoice();
                    point$.put("event", "录制语音");
                    point$.put("testType", "总评");
                    if (kqFragmentToActivityImpl != null) {
                        kqFragmentToActivityImpl.onUploadLogs(point$);
                    }
                    // The path is stored as soon as recording starts, and only the three audio
                    // fields are persisted, not the whole entity.
                    currentStuHomeworkEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");
                    mDataHelper.updateKqStuHomeworkEntity(currentStuHomeworkEntity, "audio_url", "is_from_pre_audio", "web_url");
                    voiceplayLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    PermissionUtils.getAppDetailSettingIntent(mActivity, "请授予录音权限，否则无法继续工作！");
                }

                break;

            case R.id.ibt_kq_generalcomment_recorder://触发录音弹框
                // The lock is held for the whole popup session and released on dismiss.
                wakeLock.acquire();
                isWakeUp = true;
                mCorrectRecorderViewHelper.setRecorderVoiceTime("0分0秒");
                popupWindowHelper.showPopupWindow(generalRecorder, mCorrectRecorderViewHelper.getView(), PopupWindowHelper.CENTER, 0, 0);
                break;
            // The file is deleted only if its name contains "recorder", which covers both fresh
            // recordings and template copies named with the "totalrecorder" stem; files at a
            // template's own local_url are left in place. If getAudio_url returns null, the File
            // constructor throws inside the try and the entity is not cleared, though the row is
            // still hidden.
            case R.id.iv_kq_general_deletevoice://触发语音删除
                homeWorkVoiceBll.releasePlayVoice();
                try {
                    File file = new File(currentStuHomeworkEntity.getAudio_url());
                    if (file.exists() && file.getName().contains("recorder")) {
                        file.delete();
                    }
                    currentStuHomeworkEntity.setAudio_url("", 1, "");
                    mDataHelper.saveKqStuHomeworkEntity(currentStuHomeworkEntity);
                    kqGeneralCommentAdapter.setSelectedPosition(-1);
                    currentStuHomeworkEntity.setTemplate_id(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                voiceplayLayout.setVisibility(View.INVISIBLE);
                break;
            // Plays preAudioUrl, which may be a template's original local file rather than its
            // copy. When isOneClick is false the progress row is reset before playing, and the
            // icon then shows whether it is playing.
            case R.id.iv_kq_general_voiceplay://语音播放
                if (TextUtils.isEmpty(preAudioUrl)) {
                    return;
                }
                isFromRecorder = false;
                homeWorkVoiceBll.initPlayInfo(preAudioUrl, 1);
                if (!homeWorkVoiceBll.isOneClick()) {
                    clear();
                }
                homeWorkVoiceBll.playOrPause(1);
                if (homeWorkVoiceBll.isVoicePlay()) {
                    voicePlay.setImageResource(R.mipmap.luyin_zanting);
                } else {
                    voicePlay.setImageResource(R.mipmap.luyin_bofang);
                }
                break;
            // The three buttons of each row map A, B and C to grades 1, 2 and 3.
            case R.id.iv_kq_generalcorrectjudge_mustdo_a:
                setMustdoClick(1);
                break;
            case R.id.iv_kq_generalcorrectjudge_mustdo_b:
                setMustdoClick(2);
                break;
            case R.id.iv_kq_generalcorrectjudge_mustdo_c:
                setMustdoClick(3);
                break;
            case R.id.iv_kq_generalcorrectjudge_speak_a:
                setSpeakClick(1);
                break;
            case R.id.iv_kq_generalcorrectjudge_speak_b:
                setSpeakClick(2);
                break;
            case R.id.iv_kq_generalcorrectjudge_speak_c:
                setSpeakClick(3);
                break;
            case R.id.iv_kq_generalcorrectjudge_note_a:
                setNoteClick(1);
                break;
            case R.id.iv_kq_generalcorrectjudge_note_b:
                setNoteClick(2);
                break;
            case R.id.iv_kq_generalcorrectjudge_note_c:
                setNoteClick(3);
                break;
        }
    }

    /**
     * 给录音设置监听
     */
    private void setLinseners() {
        // Progress from the recorder updates the popup timer as minutes and seconds; errors are
        // shown as toasts.
        recorder.setRecorderListener(new CanPauseRecorder.RecorderListener() {

            @Override
            public void recorderTime(int minute, int second) {
                mCorrectRecorderViewHelper.setRecorderVoiceTime(minute + "分" + second + "秒");
            }

            @Override
            public void onError(String errorText) {
                XESToastUtils.showToast(mActivity, errorText);
            }
        });

        // Player callbacks serve both the popup and the top row, and isFromRecorder, set by
        // whichever button started playback, decides which one they update.
        homeWorkVoiceBll.setPlayVoiceCallBack(new PlayVoiceCallBack() {

            @Override
            public void onComplete() {
                if (isFromRecorder) {
                    mCorrectRecorderViewHelper.setrecorderPlayImageResource(R.mipmap.luyin_bofang);
                } else {
                    voicePlay.setImageResource(R.mipmap.luyin_bofang);
                    playTime.setText("语音");
                    voiceSeek.setProgress(0);
                }
                homeWorkVoiceBll.stopPlayVoice();
            }

            @Override
            public void palyStatus(boolean isPlaying, boolean isError) {

            }

            @Override
            public void onPrepared(int duretion) {
                if (!isFromRecorder) {
                    playTime.setText(LittleUtils.generateTime(duretion));
                }
            }

            @Override
            public void currentProgress(int currentPosition, int duration) {
                // Progress is scaled to 1000 and snaps to 1000 in the final second. Example: 30000
                // of 120000 ms gives 250, and 119500 of 120000 gives 1000. The product
                // currentPosition * 1000 stays within int range for positions up to 2,147,483 ms.
                if (!isFromRecorder) {
                    if (duration == 0) {
                        mCurrentProgress = 0;
                    } else {
                        if ((duration - currentPosition) < 1000) {
                            mCurrentProgress = 1000;
                        } else {
                            mCurrentProgress = currentPosition * 1000 / duration;
                        }
                    }
                    voiceSeek.setProgress(mCurrentProgress);
                    // The time label counts down the remaining milliseconds.
                    playTime.setText(LittleUtils.generateTime(duration - currentPosition));
                }
            }
        });
        // Any dismissal, whether through the complete or delete buttons, setOnPause or the helper
        // itself, stops playback and releases the lock if it is held.
        popupWindowHelper.setPopupWindowDismiss(new PopupWindowHelper.PopupWindowDismiss() {
            @Override
            public void onDimiss() {
                homeWorkVoiceBll.releasePlayVoice();
                if (isWakeUp) {
                    wakeLock.release();
                    isWakeUp = false;
                    // Resets the top play icon, since playback was just released.
                    voicePlay.setImageResource(R.mipmap.luyin_bofang);
                }
            }
        });
    }

    /**
     * Maps grade 1 to 3 to the letters A to C. Any other grade leaves the empty string, which
     * every cclevels string contains, so all templates pass the filter below.
     */
    public void selectAdapter(int grade) {
        String s = "";
        switch (grade) {
            case 1:
                s = "A";
                break;
            case 2:
                s = "B";
                break;
            case 3:
                s = "C";
                break;
        }
        // The prepared entity is fetched again and its JSON comments parsed into fresh objects on
        // each call, so local_url and url set below never leak into DataHelper's copy.
        if (kqPreparedHomeWorkEntity != null) {
            List<KqPreTotalEntity> kqPreTotalEntities_Temp = JSON.parseArray(mDataHelper.getKqPreparedHomeWorkEntityByWorkId(currentStuHomeworkEntity.getKejian_id()).getComments(), KqPreTotalEntity.class);
            // Templates with id 0 are skipped both when counting and when filtering.
            int count = 0;
            if (kqPreTotalEntities_Temp != null) {
                for (int i = 0; i < kqPreTotalEntities_Temp.size(); i++) {
                    if (kqPreTotalEntities_Temp.get(i).getTemplate_id() != 0) {
                        count++;
                    }
                }
            }
            // Without any usable template the list becomes empty rather than null, so the adapter
            // shows nothing.
            if (count != 0) {
                kqPreTotalEntities = new ArrayList<>();
                for (int i = 0; i < kqPreTotalEntities_Temp.size(); i++) {
                    if (kqPreTotalEntities_Temp.get(i).getTemplate_id() != 0) {
                        // The resource record for this courseware and template supplies the
                        // downloaded file and its URL; when it is missing both are blanked, which
                        // sends setPreGeneralAudio down its clear-audio branch.
                        KqPreResourceEntity kqPreAdEntitiesByWorkIdtemId = mDataHelper.getKqPreAdEntitiesByWorkIdtemId(currentStuHomeworkEntity.getKejian_id(), kqPreTotalEntities_Temp.get(i).getTemplate_id());
                        // A template is kept when its level string contains the grade letter.
                        // Example: cclevels "AB" is kept for grade 2 ("B") and dropped for grade 3
                        // ("C").
                        if (kqPreTotalEntities_Temp.get(i).getCclevels().contains(s)) {
                            if (kqPreAdEntitiesByWorkIdtemId != null) {
                                kqPreTotalEntities_Temp.get(i).setLocal_url(kqPreAdEntitiesByWorkIdtemId.getLocal_url());
                                kqPreTotalEntities_Temp.get(i).setUrl(kqPreAdEntitiesByWorkIdtemId.getUrl());
                                kqPreTotalEntities.add(kqPreTotalEntities_Temp.get(i));
                            } else {
                                kqPreTotalEntities_Temp.get(i).setLocal_url("");
                                kqPreTotalEntities_Temp.get(i).setUrl("");
                                kqPreTotalEntities.add(kqPreTotalEntities_Temp.get(i));
                            }
                        }
                    }
                }
            } else {
                kqPreTotalEntities = new ArrayList<>();
            }
        }
        // An empty saved comment is pre-filled with the student name and a comma, with the cursor
        // just after the comma. Example: a 3-character name puts the cursor at 4; otherwise the
        // cursor goes to the end of the saved text.
        generalCommentEt.setText(TextUtils.isEmpty(currentStuHomeworkEntity.getCorrect_comment()) ? stuName + "," : currentStuHomeworkEntity.getCorrect_comment());
        generalCommentEt.setSelection(TextUtils.isEmpty(currentStuHomeworkEntity.getCorrect_comment()) ? (stuName.length() + 1) : currentStuHomeworkEntity.getCorrect_comment().length());
    }

    /**
     * 初始化上次编辑的内容
     *
     * @param kqPreTotalEntities 当前可选的备课总评
     */
    private void initSharePreData(List<KqPreTotalEntity> kqPreTotalEntities) {
        // A saved template id not in the list gives -1, which both setters ignore; a single-entry
        // list is left to checkPre.
        if (kqPreTotalEntities != null) {
            int position = getPositionByTemId(kqPreTotalEntities, currentStuHomeworkEntity.getTemplate_id());
            if (kqPreTotalEntities.size() > 1) {
                setPreGeneralComment(position);
                setPreGeneralAudio(position);
            }
        }
    }

    /**
     * 只有一条备课总评且当前不是自定义总评时，自动选中该条总评
     *
     * @param kqPreTotalEntities 返回的总评
     */
    public void checkPre(List<KqPreTotalEntity> kqPreTotalEntities) {
        if (kqPreTotalEntities != null) {
            // A template_id of -1 marks custom text or a cleared choice and is never overridden.
            // Otherwise, with exactly one template, its audio and text replace the current ones
            // and its id is recorded.
            if (currentStuHomeworkEntity.getTemplate_id() != -1 && kqPreTotalEntities.size() == 1) {
                setPreGeneralAudio(0);
                setPreGeneralComment(0);
                currentStuHomeworkEntity.setTemplate_id(kqPreTotalEntities.get(0).getTemplate_id());
            }
        }
    }

    /**
     * Linear search returning the first matching index, or -1 when the list is null or nothing
     * matches.
     */
    public int getPositionByTemId(List<KqPreTotalEntity> kqPreTotalEntities, int temId) {
        if (kqPreTotalEntities != null) {
            for (int i = 0; i < kqPreTotalEntities.size(); i++) {
                if (kqPreTotalEntities.get(i).getTemplate_id() == temId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 设置总评
     *
     * @param position 条目位置 position = -1 代表总评没有选中
     */
    private void setPreGeneralComment(int position) {
        // Writes "name,content" into the field and entity. Example: a 3-character name and content
        // "Good" give an 8-character text with the cursor at 8. Only correct_comment is persisted.
        if (position != -1) {
            generalCommentEt.setText(stuName + "," + kqPreTotalEntities.get(position).getContent());
            generalCommentEt.setSelection(kqPreTotalEntities.get(position).getContent().length() + stuName.length() + 1);
            kqGeneralCommentAdapter.setSelectedPosition(position);
            currentStuHomeworkEntity.setCorrect_comment(stuName + "," + kqPreTotalEntities.get(position).getContent());
            mDataHelper.updateKqStuHomeworkEntity(currentStuHomeworkEntity, "correct_comment");
        }
    }

    /**
     * 设置备课总评的录音
     *
     * @param position 条目位置  position = -1 代表总评没有选中
     */
    private void setPreGeneralAudio(int position) {
        // Takes one of three paths: use the downloaded file, clear the audio when the template has
        // none, or request a download when only a web URL exists.
        if (position != -1) {
            String local_url = kqPreTotalEntities.get(position).getLocal_url();
            String web_url = kqPreTotalEntities.get(position).getUrl();
            // The local file is copied to the id plus "totalrecorder" mp3 in the default voice
            // folder, and the copy's path with the web URL becomes the comment audio, while the
            // top play button plays the original local_url.
            if (FileUtil.isFileExit(local_url)) {
                FileUtil.copyFile(local_url, FileConfig.getDefaultVoiceSaveFile() + File.separator + id + "totalrecorder" + ".mp3");
                currentStuHomeworkEntity.setAudio_url(FileConfig.getDefaultVoiceSaveFile() + File.separator + id + "totalrecorder" + ".mp3", 0, web_url);
                currentStuHomeworkEntity.setIs_from_pre_audio(0);
                mDataHelper.updateKqStuHomeworkEntity(currentStuHomeworkEntity, "audio_url", "is_from_pre_audio", "web_url");
                Map<String, String> point$ = new HashMap<>();
                point$.put("event", "备课语音");
                point$.put("testType", "总评");
                if (kqFragmentToActivityImpl != null) {
                    kqFragmentToActivityImpl.onUploadLogs(point$);
                }
                // The row stays hidden under must-do revision or reject, matching initToolsDatas.
                if (!mustdoRevise && !currentStuHomeworkEntity.isMustdo_reject()) {
                    voiceplayLayout.setVisibility(View.VISIBLE);
                }
                preAudioUrl = local_url;
            } else {
                // The template has no audio, so any earlier recording-named file is deleted and
                // the comment audio cleared.
                if (TextUtils.isEmpty(web_url)) {
                    try {
                        File file = new File(currentStuHomeworkEntity.getAudio_url());
                        if (file.exists() && file.getName().contains("recorder")) {
                            file.delete();
                        }
                        currentStuHomeworkEntity.setAudio_url("", 1, "");
                        mDataHelper.updateKqStuHomeworkEntity(currentStuHomeworkEntity, "audio_url", "is_from_pre_audio", "web_url");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    voiceplayLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (!mustdoRevise && !currentStuHomeworkEntity.isMustdo_reject()) {
                        XESToastUtils.showToastLong(mActivity, "语音还未下载完成，请稍等");
                        KqPreResourceEntity kqPreResourceEntity = new KqPreResourceEntity();
                        kqPreResourceEntity.setTemplate_id(kqPreTotalEntities.get(position).getTemplate_id());
                        kqPreResourceEntity.setLocal_url(kqPreTotalEntities.get(position).getLocal_url());
                        kqPreResourceEntity.setUrl(kqPreTotalEntities.get(position).getUrl());
                        kqCorrectBll.downloadFile(kqPreResourceEntity);
                    }else{
                        voiceplayLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Base of the recording and template-copy file names; it must be set before initToolsDatas
     * runs.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Prefixed to pre-filled and template comments; the empty default yields a leading comma only.
     */
    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    /**
     * Resets only the top playback row; the popup's own icons are untouched.
     */
    public void clear() {
        voiceSeek.setProgress(0);
        voicePlay.setImageResource(R.mipmap.luyin_bofang);
        playTime.setText("语音");
    }

    /**
     * 根据评价等级设置图片
     *
     * @param grade 评价等级 1：A 2：B 3：C
     */
    private void setImageByGrade(int grade, ImageView aImageView, ImageView bImageView, ImageView cImageView) {
        // Exactly one icon of the three shows as checked; other grade values change none of them.
        switch (grade) {
            case 1:
                aImageView.setImageResource(R.mipmap.icon_kq_a_checked);
                bImageView.setImageResource(R.mipmap.icon_kq_b_unchecked);
                cImageView.setImageResource(R.mipmap.icon_kq_c_unchecked);
                break;
            case 2:
                aImageView.setImageResource(R.mipmap.icon_kq_a_unchecked);
                bImageView.setImageResource(R.mipmap.icon_kq_b_checked);
                cImageView.setImageResource(R.mipmap.icon_kq_c_unchecked);
                break;
            case 3:
                aImageView.setImageResource(R.mipmap.icon_kq_a_unchecked);
                bImageView.setImageResource(R.mipmap.icon_kq_b_unchecked);
                cImageView.setImageResource(R.mipmap.icon_kq_c_checked);
                break;
        }
    }

    /**
     * 设置必做的等级图标和更新总评
     *
     * @param grade 评价等级 1：A 2：B 3：C
     */
    private void setMustdoClick(int grade) {
        // Tapping the current grade does nothing. A new grade is marked as chosen by hand so
        // initGrade will not overwrite it, the template list is rebuilt for the new letter and
        // refilled into the adapter, and a sole template is auto-selected. selectAdapter also
        // reloads the text field from the saved comment.
        if (currentStuHomeworkEntity.getMustdo_grade() != grade) {
            currentStuHomeworkEntity.setMustdo_grade(grade);
            currentStuHomeworkEntity.setMustdo_click(true);
            selectAdapter(currentStuHomeworkEntity.getMustdo_grade());
            kqGeneralCommentAdapter.setDatas(kqPreTotalEntities);
            kqGeneralCommentAdapter.notifyDataSetChanged();
            checkPre(kqPreTotalEntities);
            // Only the grade and its manual flag are persisted here.
            mDataHelper.updateKqStuHomeworkEntity(currentStuHomeworkEntity, "mustdo_grade", "mustdo_click");
            switch (grade) {
                case 1:
                    mustdoAImageView.setImageResource(R.mipmap.icon_kq_a_checked);
                    mustdoBImageView.setImageResource(R.mipmap.icon_kq_b_unchecked);
                    mustdoCImageView.setImageResource(R.mipmap.icon_kq_c_unchecked);
                    break;
                case 2:
                    mustdoAImageView.setImageResource(R.mipmap.icon_kq_a_unchecked);
                    mustdoBImageView.setImageResource(R.mipmap.icon_kq_b_checked);
                    mustdoCImageView.setImageResource(R.mipmap.icon_kq_c_unchecked);
                    break;
                case 3:
                    mustdoAImageView.setImageResource(R.mipmap.icon_kq_a_unchecked);
                    mustdoBImageView.setImageResource(R.mipmap.icon_kq_b_unchecked);
                    mustdoCImageView.setImageResource(R.mipmap.icon_kq_c_checked);
                    break;
            }
        }
    }

    /**
     * 口述
     *
     * @param grade 评价等级 1：A 2：B 3：C
     */
    private void setSpeakClick(int grade) {
        // Unlike must-do, a spoken grade does not affect the template list or the comment text.
        if (currentStuHomeworkEntity.getSpeak_grade() != grade) {
            currentStuHomeworkEntity.setSpeak_grade(grade);
            currentStuHomeworkEntity.setSpeak_click(true);
            mDataHelper.updateKqStuHomeworkEntity(currentStuHomeworkEntity, "speak_grade", "speak_click");
            switch (grade) {
                case 1:
                    speakAImageView.setImageResource(R.mipmap.icon_kq_a_checked);
                    speakBImageView.setImageResource(R.mipmap.icon_kq_b_unchecked);
                    speakCImageView.setImageResource(R.mipmap.icon_kq_c_unchecked);
                    break;
                case 2:
                    speakAImageView.setImageResource(R.mipmap.icon_kq_a_unchecked);
                    speakBImageView.setImageResource(R.mipmap.icon_kq_b_checked);
                    speakCImageView.setImageResource(R.mipmap.icon_kq_c_unchecked);
                    break;
                case 3:
                    speakAImageView.setImageResource(R.mipmap.icon_kq_a_unchecked);
                    speakBImageView.setImageResource(R.mipmap.icon_kq_b_unchecked);
                    speakCImageView.setImageResource(R.mipmap.icon_kq_c_checked);
                    break;
            }
        }
    }

    /**
     * 笔记
     *
     * @param grade 评价等级 1：A 2：B 3：C
     */
    private void setNoteClick(int grade) {
        // Same as the spoken grade: only the note grade, its manual flag and its icons change.
        if (currentStuHomeworkEntity.getNote_grade() != grade) {
            currentStuHomeworkEntity.setNote_grade(grade);
            currentStuHomeworkEntity.setNote_click(true);
            mDataHelper.updateKqStuHomeworkEntity(currentStuHomeworkEntity, "note_grade", "note_click");
            switch (grade) {
                case 1:
                    noteAImageView.setImageResource(R.mipmap.icon_kq_a_checked);
                    noteBImageView.setImageResource(R.mipmap.icon_kq_b_unchecked);
                    noteCImageView.setImageResource(R.mipmap.icon_kq_c_unchecked);
                    break;
                case 2:
                    noteAImageView.setImageResource(R.mipmap.icon_kq_a_unchecked);
                    noteBImageView.setImageResource(R.mipmap.icon_kq_b_checked);
                    noteCImageView.setImageResource(R.mipmap.icon_kq_c_unchecked);
                    break;
                case 3:
                    noteAImageView.setImageResource(R.mipmap.icon_kq_a_unchecked);
                    noteBImageView.setImageResource(R.mipmap.icon_kq_b_unchecked);
                    noteCImageView.setImageResource(R.mipmap.icon_kq_c_checked);
                    break;
            }
        }
    }

    public void setKqStatus(int kqStatus) {
        this.kqStatus = kqStatus;
    }

    /**
     * 点击出现总评栏的条件
     */
    public boolean getGeneralCommentEtShow() {
        // The recorder button is made visible only when must-do status is 1 and not rejected, so
        // this reports whether the comment area is available.
        return generalRecorder.getVisibility() == View.VISIBLE;
    }


    /**
     * Stops playback, recording and the popup. The typed comment and template id are saved through
     * kqCorrectBll only when the field is not empty.
     */
    public void setOnPause() {
        homeWorkVoiceBll.releasePlayVoice();
        recorder.stopRecorder();
        popupWindowHelper.dismiss();
        if (!TextUtils.isEmpty(generalCommentEt.getText().toString())) {
            currentStuHomeworkEntity.setCorrect_comment(generalCommentEt.getText().toString());
            kqCorrectBll.updateKqStuHomeworkEntity(currentStuHomeworkEntity, "correct_comment", "template_id");
        }
    }


    public void setKqFragmentToActivityImpl(KqFragmentToActivityImpl kqFragmentToActivityImpl) {
        this.kqFragmentToActivityImpl = kqFragmentToActivityImpl;
    }

    /**
     * Puts a left gap before every item except the first. Example: a space of 20 gives 20 between
     * each pair of templates and none at the start.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) != 0) {
                outRect.left = space;
            }
        }
    }
}
