/*
 * Runs the homework-correction screen. A pager holds one drawing fragment per submitted picture
 * plus a final general-comment page, and the toolbars around it let the teacher mark small
 * questions wrong, set deductions, stick preset images, seals and voice clips, record audio, and
 * then submit or reject the work. Data comes from the intent and local stores through CorrectBll
 * and AssignmentBll into picture and small-test entities, and most edits are written back as soon
 * as they are made. Most handlers read the shared fields currentPosition, curTestPictureEntity and
 * selectPositions, and a currentPosition equal to the fragment count means the general page.
 */
package com.evrirex.counseloroa.homework.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.CRMResponseObjectCallBack;
import com.evrirex.counseloroa.base.utils.CanPauseRecorder;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.NetWorkHelper;
import com.evrirex.counseloroa.base.utils.PermissionUtils;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.utils.audio.AudioPlayer;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.base.widget.RoundProgressBar;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.homework.adapter.GeneralCommentAdapter;
import com.evrirex.counseloroa.homework.adapter.PreAudioAdapter;
import com.evrirex.counseloroa.homework.adapter.PreImageAdapter;
import com.evrirex.counseloroa.homework.adapter.ReduceScoreAdapter;
import com.evrirex.counseloroa.homework.adapter.SmallTestAdapter;
import com.evrirex.counseloroa.homework.adapter.StuObjTestAdapter;
import com.evrirex.counseloroa.homework.business.CorrectBll;
import com.evrirex.counseloroa.homework.business.HomeWorkVoiceBll;
import com.evrirex.counseloroa.homework.cloud.CloudUploadCallback;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.homework.entity.CacheSmallTestEntity;
import com.evrirex.counseloroa.homework.entity.CustomLable;
import com.evrirex.counseloroa.homework.entity.HomeworkTestEntity;
import com.evrirex.counseloroa.homework.entity.KnowledgeEntity;
import com.evrirex.counseloroa.homework.entity.PictureEntity;
import com.evrirex.counseloroa.homework.entity.PreAudioEntity;
import com.evrirex.counseloroa.homework.entity.PreImageEntity;
import com.evrirex.counseloroa.homework.entity.PreTotalEntity;
import com.evrirex.counseloroa.homework.entity.PreparedHomeWorkEntity;
import com.evrirex.counseloroa.homework.entity.SelectPreEntity;
import com.evrirex.counseloroa.homework.entity.StuHomeworkEntity;
import com.evrirex.counseloroa.homework.entity.StuObjtiveAnswerEntity;
import com.evrirex.counseloroa.homework.entity.TestPictureEntity;
import com.evrirex.counseloroa.homework.impl.ApplyComplete;
import com.evrirex.counseloroa.homework.impl.DownCallBack;
import com.evrirex.counseloroa.homework.impl.PlayVoiceCallBack;
import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;
import com.evrirex.counseloroa.homework.impl.UploadCallBack;
import com.evrirex.counseloroa.homework.view.optionview.MCanScrollViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业批改页
 */
public class MCorrectHomeworkActivity extends HomeWorkBaseActivity implements View.OnClickListener {
    private static final java.lang.String TAG = "MCorrectHomeworkActivity";
    private ImageView voice, prepare, rotate, sticker, rectf, answerf;
    private ImageView voicePlay, audioPlay;
    private MCanScrollViewPager viewPager;
    /**
     * One drawing fragment per picture, in the same order as pictureEntities. Its length doubles
     * as the index of the general-comment page, so checks of currentPosition against it decide
     * whether a handler works on a small question or on the general comment.
     */
    private MCorrectHomeworkFragment[] correctHomeworkFragments;
    private MGeneralCommentFragment generalCommentFragment;
    private ImageButton previous, next;
    private ListView objTestListView;
    /**
     * Index of the page shown in viewPager, written in onPageSelected. It ranges from 0 to
     * correctHomeworkFragments.length inclusive; the top value is the general-comment page, where
     * no fragment exists at that index.
     */
    private int currentPosition;
    private View menuView, confirmView, refuseView, recorderView;
    private View toolsBarView, prepareView, sealsParentView, answerParentView;
    private TextView submitTv, stunameAndPictureNum, voiceNum, playTime, totalTime, currentTime, wrongTv, recorderComplete, goldNumTv, objTestScore;
    private TextView answerTv, eraser;
    private TextView objTestAnswer, objTestRightRateTv, showObjtiveTv;
    private RecyclerView preImgRecyclerView, preAudioRecyclerView, reduceRecyclerView;
    private RecyclerView commentRecyclerView;
    private PopupWindowHelper popupWindowHelper;
    private ImageView menuImg;
    private PopupWindow popupWindow;
    private HomeWorkVoiceBll homeWorkVoiceBll;
    private AssignmentBll assignmentBll;
    private CorrectBll correctBll;
    private RelativeLayout voiceplayLayout, titleLayout;
    private SeekBar voiceSeek, audioSeek;
    private LinearLayout message, clearCorrect, refuse;
    private EditText editText;
    private Button confirmBtn, cancleBtn;
    private AlertDialoghelper alertDialoghelper;
    private WebView answerWebView;
    private Button confirmYesBt, confirmNoBt;
    private TextView alertName, recorderVoiceTime;
    private CanPauseRecorder recorder;
    private ImageView recorderPlay, recorderStartOrPause;
    private View audioView;
    private ImageButton generalRecorder;
    private PreImageAdapter preImageAdapter;
    private PreAudioAdapter preAudioAdapter;
    private ReduceScoreAdapter reduceScoreAdapter;
    /**
     * Small question currently being corrected on the shown picture. Every wrong mark, deduction,
     * label, knowledge point and voice clip edit goes to this object and is then persisted. On the
     * general page it is replaced by an empty entity.
     */
    private TestPictureEntity curTestPictureEntity;
    private ArrayList<PictureEntity> pictureEntities;
    private ArrayList<TestPictureEntity> testPictureEntities;
    private ArrayList<PreAudioEntity> preAudioEntities;
    private ArrayList<PreImageEntity> preImageEntities;
    private ListView smalltestsListView, customListView, knowledgeListView;
    /**
     * Labels for the small-question list, "1" to "n" for the n small questions of the current
     * picture, rebuilt by initData on each page change.
     */
    private String[] wrongStr;
    private SmallTestAdapter smallTestAdapter;
    private GeneralCommentAdapter generalCommentAdapter;
    private KnowledgeAdapter knowledgeAdapter;
    private ArrayList<CustomLable> customLables;
    private ArrayList<KnowledgeEntity> knowledgeEntities;
    private KnowledgeTypeAdapter knowledgeTypeAdapter;
    private EditText generalCommentEt, selfReduceEt, selfSetScoreEt;
    private Button correctSubmit;
    /**
     * Replaced in getIntentData by the stored entry for the commit id; it can become null when the
     * store has no such entry, and several methods check for that.
     */
    private StuHomeworkEntity currentHomeworkEntity = new StuHomeworkEntity();
    private String[] wrongType;
    /**
     * alertType selects what the shared confirm dialog does on "yes": 1 clears the marks on the
     * current picture, 2 submits the whole correction. mCurrentProgress holds the last seek-bar
     * value worked out from playback progress.
     */
    private int alertType = 0, mCurrentProgress;
    /**
     * isFromRecorder sends player callbacks to the recorder popup's preview button instead of the
     * voice bars; isVoicePlay tracks the play/pause state that decides which icon to show next.
     */
    private boolean isFromRecorder = false, isVoicePlay = false;
    /**
     * Quick deduction values offered in the deduction list. Clicking the item at a position writes
     * reduceDatas[position] into selfReduceEt; for example position 3 writes "5", and the text
     * watcher then stores 5 as the deduction.
     */
    private String[] reduceDatas = new String[]{"1", "2", "3", "5", "7", "10"};
    /**
     * Set to true around code that fills selfReduceEt itself, so the text watcher skips its
     * handling and the stored score and wrong flag are not changed as a side effect.
     */
    private boolean isFromSmallTestSelect = false;
    private HomeworkTestEntity homeworkTestEntity = new HomeworkTestEntity();
    private RecyclerView sealsView;
    private SealsAdapter sealsAdapter;
    private String stuId = "", stuName = "", workId = "", id = "";
    /**
     * Maps a picture page index to the index of the small question selected on that page. Every
     * page starts at 0, so returning to a page reselects the question last chosen there.
     */
    private HashMap<Integer, Integer> selectPositions;
    private ImageView objConfirmIv;
    /**
     * Set only in onRestart, so onResume restores the current fragment's image only when the
     * activity comes back from the stopped state, not on first start.
     */
    private boolean isCreate;

    /**
     * Which list the knowledge panel shows: 0 none yet, 1 knowledge points, 2 custom wrong labels.
     * A click on the already shown type does nothing.
     */
    private int knowledgeType = 0;
    private List<StuObjtiveAnswerEntity> stuObjtiveAnswerEntities;
    private StuObjTestAdapter stuObjTestAdapter;
    private SelectPreEntity selectPreEntity;
    private ArrayList<String> sealsData = new ArrayList();
    private ArrayList<String> rectSealsData = new ArrayList();
    private PreparedHomeWorkEntity preparedHomeWorkEntity;
    private List<PreTotalEntity> preTotalEntities;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * True between acquiring wakeLock for a recording popup and releasing it when that popup is
     * dismissed, so the lock is released once per acquire.
     */
    private boolean isWakeUp = false;
    private Handler delayHandler = new Handler();
    private View objectiveView;
    private ImageView closeObjTestImg;
    private LinearLayout objRememberLayout;
    private RoundProgressBar rightRateProgressBar;
    private ObjTestClickListener objTestClickListener;
    private String objTiveString, objtiveScore, objtiveAccuracyRate;
    private int objtiveTotalNum, objtiveWrongnum;
    /**
     * Shows the objective-question summary popup under the title bar at startup, but only when the
     * stored show preference is on and the objective string is longer than ten characters. The
     * ring shows the share answered right: 20 questions with 3 wrong gives (20 - 3) * 100 / 20 =
     * 85, and zero questions gives 0 instead of dividing by zero.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            if (correctBll.getIsShowObjTest()) {
                if (!TextUtils.isEmpty(objTiveString) && objTiveString.length() > 10) {
                    popupWindowHelper.showPopupWindow(titleLayout, objectiveView, PopupWindowHelper.DOWNPARENT, 0, 0);
                    rightRateProgressBar.setProgress(objtiveTotalNum == 0 ? 0 : ((objtiveTotalNum - objtiveWrongnum) * 100 / (objtiveTotalNum)));
                }
            }
        }
    };
    /**
     * Local path the voice bar plays. It is set to the current small question's clip, or on the
     * general page to the general audio, and cleared when a clip is deleted.
     */
    String preAudioUrl = "";
    private boolean isFromAudio = false;
    /**
     * The student's own audio URL for the current picture. Its last path segment names the
     * downloaded file that the student audio bar plays.
     */
    private String correctAudioUrl = "";
    private LoadingDialog dialog, downLoading;
    private int classId;
    private int planId;
    private String courseId = "";
    private String commitTime = "";
    /**
     * Time of the last accepted previous/next click; a click within 1200 ms of it is ignored so
     * the pager is not moved twice.
     */
    private long preSysTime, curSysTime;
    private View generaltoolBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init calls below must keep this order: getIntentData loads the entities everything
        // else reads, initObjData fills objTiveString before initWriteView checks it, initView
        // creates the recorder and adapters that setLinseners wires up, and initObjectiveView
        // needs the parsed objective answers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correcthomework);
        homeWorkVoiceBll = new HomeWorkVoiceBll(this);
        assignmentBll = new AssignmentBll((CRMBaseApplication) getApplication());
        correctBll = new CorrectBll(this);
        getIntentData();

        initObjData();
        initView();
        initPrepareView();
        initGeneralCommentView();
        setLinseners();
        setPrepareListeners();

        initObjectiveView();
        initTips();

        MobclickAgent.onEvent(this,"android_correct_homework");
       // Posting through the decor view delays the objective popup until the window's views are
       // attached, so the popup has a laid-out title bar to anchor to.
       getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                delayHandler.post(delayRunnable);
            }
        });
    }
    private void initTips(){
        // Asks the server for the correction status of this commit. Status 2 warns that someone
        // else is correcting it now, 3 warns that it was already taken by another person; any
        // other value shows nothing.
        assignmentBll.CRMCorrectStatus(id, new CRMResponseObjectCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                switch (integer){
                    case 2:
                        XESToastUtils.showToastPosition(MCorrectHomeworkActivity.this,"本作业有其他人正在批改中哦~", Gravity.CENTER);
                        break;
                    case 3:
                        XESToastUtils.showToastPosition(MCorrectHomeworkActivity.this,"本作业已被他人抢先一步批改出去啦，建议返回刷新提交列表", Gravity.CENTER);
                        break;
                }
            }

            @Override
            public void onFailed(String e) {
                XESToastUtils.showToast(MCorrectHomeworkActivity.this,e);
            }

            @Override
            public void onError(String t) {
                XESToastUtils.showToast(MCorrectHomeworkActivity.this,t);

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks that the activity was stopped and restarted, which onResume uses to reload the
        // current picture.
        isCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MCorrectHomeworkActivity");
        MobclickAgent.onResume(this);
        // Restores the current picture only after a restart. The start-correct log below is sent
        // on every resume, including the first one.
        if (isCreate) {
            resumeImage(currentPosition);
        }
        Map<String,String> map = new HashMap<>();
        map.put("event","StartCorrect");
        map.put("description","作业显示成功,进入作业批改");
        map.put("startCorrectTime",System.currentTimeMillis()+"");
        uploadLogs(map);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MCorrectHomeworkActivity");
        MobclickAgent.onPause(this);
        // On leaving the screen, playback and recording stop and popups close before state is
        // saved: the chosen preset template, the current fragment's drawing and the typed general
        // comment.
        homeWorkVoiceBll.releasePlayVoice();
        recorder.stopRecorder();
        popupWindowHelper.dismiss();
        savePreEntities();
        savePicture(currentPosition);
        // The comment field's text is copied into the entity and only the correct_comment column
        // is updated.
        if (currentHomeworkEntity != null) {
            currentHomeworkEntity.setCorrectComment(generalCommentEt.getText().toString());
            assignmentBll.updateStuHomeworkEntity(currentHomeworkEntity, "correct_comment");
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();


        System.gc();
    }

    private void getIntentData() {
        // Reads the launch extras, then loads the stored homework entry for the commit id and,
        // through it, the preset choice, the test definition and the pictures. It ends by merging
        // cached small-question data and preparing the first page's data with initData(0).
        commitTime = getIntent().getStringExtra("commitTime");
        classId = getIntent().getIntExtra("classId",0);
        planId = getIntent().getIntExtra("planId",0);
        courseId = getIntent().getStringExtra("courseId");
        selectPositions = new HashMap<>();
        id = getIntent().getStringExtra("id");
        workId = getIntent().getStringExtra("workId");
        currentHomeworkEntity = assignmentBll.getStuHomeworkEntity(id);
        if (currentHomeworkEntity != null) {
            selectPreEntity = correctBll.getSelectPreEntity(currentHomeworkEntity.getStuId(), currentHomeworkEntity.getCommitTime(), currentHomeworkEntity.getReviseTime(), currentHomeworkEntity.getWorkId());
            // When no preset choice is stored for this student and submission, a new one keyed by
            // the same student, commit time, revise time and work id is created, so later code can
            // set a template id on it without null checks.
            if (selectPreEntity == null) {
                selectPreEntity = new SelectPreEntity();
                selectPreEntity.setStuId(currentHomeworkEntity.getStuId());
                selectPreEntity.setCommitTime(currentHomeworkEntity.getCommitTime());
                selectPreEntity.setReviseTime(currentHomeworkEntity.getReviseTime());
                selectPreEntity.setWorkId(currentHomeworkEntity.getWorkId());
            }
            stuId = currentHomeworkEntity.getStuId();
            homeworkTestEntity = correctBll.getHomeworkTestEntity(currentHomeworkEntity.getWorkId());
            stuName = currentHomeworkEntity.getRealname();
            // Pictures already stored for this commit are reused; only when none are stored is the
            // JSON picture list from the homework entry parsed, stamped with the commit id and
            // saved.
            pictureEntities = (ArrayList<PictureEntity>) correctBll.getPictureEntitiesByCommitId(id);
            if (pictureEntities == null || pictureEntities.size() == 0) {
                pictureEntities = (ArrayList<PictureEntity>) JSON.parseArray(currentHomeworkEntity.getCommitImgArr(), PictureEntity.class);
                if (pictureEntities != null) {
                    for (int i = 0; i < pictureEntities.size(); i++) {
                        pictureEntities.get(i).setCommit_id(id);
                        // Each picture page starts with its first small question selected.
                        selectPositions.put(i, 0);

                    }
                }
                correctBll.savePictureEntities(pictureEntities);
            } else {
                for (int i = 0; i < pictureEntities.size(); i++) {
                    selectPositions.put(i, 0);
                }
            }

            // Cached edits must be merged into the small-question records before initData reads
            // them for the first page.
            setCacheData();

            initData(0);
        }
    }

    /**
     * 设置缓存数据
     */
    public void setCacheData() {
        // Makes sure each picture has stored small-question records with any cached corrections
        // applied. Pictures that already have records get the cache laid over them and are updated
        // in place; pictures without records get new ones built from the test definition JSON and
        // saved.
        if (pictureEntities != null) {
            for (int i = 0; i < pictureEntities.size(); i++) {
                ArrayList<TestPictureEntity> testPictureEntityList = correctBll.getTestPictureEntitiesByImgId(pictureEntities.get(i).getUnionId());
                if(testPictureEntityList!=null&&testPictureEntityList.size()!=0){
                    //小题不为空的
                    for (int j=0;j<testPictureEntityList.size();j++) {
                        // The cache key is the commit id string followed by the small question's
                        // id, so the same question in another commit has a separate cache entry.
                        CacheSmallTestEntity cacheSmallTestEntity = correctBll.getCacheSmallTestEntityByUnionKey(id+testPictureEntityList.get(j).getId());
                        if(cacheSmallTestEntity!=null){
                            if(!TextUtils.isEmpty(cacheSmallTestEntity.getDeduceScore())){
                                // Integer.parseInt throws NumberFormatException on a non-numeric
                                // cached value; this branch has no catch, and the branch below
                                // catches only JSONException.
                                testPictureEntityList.get(j).setCorrect_score(Integer.parseInt(cacheSmallTestEntity.getDeduceScore()));
                            }
                            if(!TextUtils.isEmpty(cacheSmallTestEntity.getIsWrong())){
                                testPictureEntityList.get(j).setIs_wrong(Integer.parseInt(cacheSmallTestEntity.getIsWrong()));
                            }
                            testPictureEntityList.get(j).setKnowledge_name(cacheSmallTestEntity.getKnowledgeName());
                            testPictureEntityList.get(j).setKnowledge_id(cacheSmallTestEntity.getKnowledge());
                            testPictureEntityList.get(j).setSelect_label(cacheSmallTestEntity.getCustomLabel());
                            // Only the five columns taken from the cache are written back.
                            correctBll.updateTestPictureEntity(testPictureEntityList.get(j),"correct_score","is_wrong","knowledge_name","knowledge_id","select_label");
                        }
                    }

                }else {
                    try {
                        JSONObject jsonTotal = new JSONObject(homeworkTestEntity.getTest());
                        if(jsonTotal==null){
                            return;
                        }
                        // The test definition is one JSON object whose keys are picture test ids
                        // as strings; the array under this picture's key lists its small
                        // questions. A missing key throws JSONException, which skips building and
                        // leaves the list as the previous assignment.
                        JSONArray array = jsonTotal.getJSONArray("" + pictureEntities.get(i).getTestId());
                        testPictureEntityList = (ArrayList<TestPictureEntity>) JSON.parseArray(array.toString(), TestPictureEntity.class);
                        if (testPictureEntityList != null) {
                            for (int j = 0; j < testPictureEntityList.size(); j++) {
                                CacheSmallTestEntity cacheSmallTestEntity = correctBll.getCacheSmallTestEntityByUnionKey(id+testPictureEntityList.get(j).getId());
                                if(cacheSmallTestEntity!=null) {
                                    if (!TextUtils.isEmpty(cacheSmallTestEntity.getDeduceScore())) {
                                        testPictureEntityList.get(j).setCorrect_score(Integer.parseInt(cacheSmallTestEntity.getDeduceScore()));
                                    }
                                    if (!TextUtils.isEmpty(cacheSmallTestEntity.getIsWrong())) {
                                        testPictureEntityList.get(j).setIs_wrong(Integer.parseInt(cacheSmallTestEntity.getIsWrong()));
                                    }
                                    testPictureEntityList.get(j).setKnowledge_name(cacheSmallTestEntity.getKnowledgeName());
                                    testPictureEntityList.get(j).setKnowledge_id(cacheSmallTestEntity.getKnowledge());
                                    testPictureEntityList.get(j).setSelect_label(cacheSmallTestEntity.getCustomLabel());
                                }else {
                                    // With no cache entry, a default preset clip for this small
                                    // question, if one exists, is copied to a per-question file
                                    // named from its union key plus "recorder.mp3" and set as the
                                    // question's audio, keeping the preset's web URL alongside.
                                    if(cacheSmallTestEntity==null||TextUtils.isEmpty(cacheSmallTestEntity.getAudioName())){
                                        PreAudioEntity preAudioEntity = correctBll.getDefaultPreAudioEntity(currentHomeworkEntity.getWorkId(),testPictureEntityList.get(j).getId());
                                        if(preAudioEntity!=null){
                                            FileUtil.copyFile(preAudioEntity.getLocal_url(),FileConfig.getDefaultVoiceSaveFile() + File.separator + testPictureEntityList.get(j).getUnion_key() + "recorder" + ".mp3");
                                            testPictureEntityList.get(j).setAudio_url(FileConfig.getDefaultVoiceSaveFile() + File.separator + testPictureEntityList.get(j).getUnion_key() + "recorder" + ".mp3",0,preAudioEntity.getUrl());
                                        }
                                    }
                                }
                                // Each small question keeps the raw knowledge JSON of its
                                // definition entry and the union id of the picture it belongs to,
                                // which later lookups by image id rely on.
                                testPictureEntityList.get(j).setKnowledge(array.getJSONObject(j).getString("knowledge").toString());
                                testPictureEntityList.get(j).setImg_id(""+pictureEntities.get(i).getUnionId());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // New records are saved only in this branch; records that already existed were
                    // updated one by one above.
                    correctBll.saveTestPictures(testPictureEntityList);
                }
            }
        }
    }


    private void initData(int type) {
        // Loads the current picture's small questions, builds their list labels, sums their
        // deductions into the picture's score and picks the selected question. type 1 (page
        // change) also resets the player widgets; any other type (first load) instead starts
        // fetching every picture's student audio. Returns early with nothing changed when there
        // are no pictures or no small questions.
        if (pictureEntities == null || pictureEntities.size() == 0) {
            return;
        }

        testPictureEntities = correctBll.getTestPictureEntitiesByImgId(pictureEntities.get(currentPosition).getUnionId());
    if(testPictureEntities==null||testPictureEntities.size()==0){
        return;
    }

        wrongStr = new String[testPictureEntities.size()];
        // The picture's deduction is the sum of its small-question deductions: three questions
        // with 2, 0 and 5 give 7, which is then stored in the correct_score column of the picture.
        int correctTmpScore = 0;
        for (int i = 0; i < testPictureEntities.size(); i++) {
            correctTmpScore += testPictureEntities.get(i).getCorrect_score();
            if (wrongStr != null)
                wrongStr[i] = i + 1 + "";
        }

        pictureEntities.get(currentPosition).setCorrect_score(correctTmpScore);
        // clear() touches views, which do not exist yet during the first call from getIntentData,
        // so it is only run on page changes.
        if (type == 1) {
            clear();
        } else {
            if(pictureEntities!=null){
                for(int i = 0;i<pictureEntities.size();i++){
                    if(!TextUtils.isEmpty(pictureEntities.get(i).getStu_audio_url())) {
                        // The same call the student audio button uses for a file that is not on
                        // disk yet, so the clips are fetched ahead of playback.
                        homeWorkVoiceBll.getPlayCorrectVoiceUrl(pictureEntities.get(i).getStu_audio_url());
                    }
                }
            }
        }
        homeWorkVoiceBll.releasePlayVoice();
        correctAudioUrl = pictureEntities.get(currentPosition).getStu_audio_url();


        correctBll.updatePictureEntity(pictureEntities.get(currentPosition), "correct_score");

        // Picks the small question last selected on this page; the preset clips and images shown
        // are those matching it.
        curTestPictureEntity = testPictureEntities.get(selectPositions.get(currentPosition));
        preAudioEntities = (ArrayList<PreAudioEntity>) correctBll.getPreAudioEntitiesBySmallTestId(currentHomeworkEntity.getWorkId(), curTestPictureEntity.getId());
        preImageEntities = (ArrayList<PreImageEntity>) correctBll.getPreImageEntitiesBySmallTestId(currentHomeworkEntity.getWorkId(), curTestPictureEntity.getId());


        initWrongData();

    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // One drawing fragment per picture, each told its index, image URL and the shared
        // DrawComplete callback; with no pictures the array is empty and the pager shows only the
        // general page.
        correctHomeworkFragments = new MCorrectHomeworkFragment[pictureEntities == null ? 0 : pictureEntities.size()];
        for (int i = 0; i < this.correctHomeworkFragments.length; i++) {
            MCorrectHomeworkFragment correctHomeworkFragment = new MCorrectHomeworkFragment();
            correctHomeworkFragment.setPosition(i);
            correctHomeworkFragment.setImgPath(pictureEntities.get(i).getImg_url());
            correctHomeworkFragment.setApplyComplete(new DrawComplete());
            this.correctHomeworkFragments[i] = correctHomeworkFragment;
        }
        titleLayout = (RelativeLayout) findViewById(R.id.rl_correcthw_title);
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        previous = (ImageButton) findViewById(R.id.ibt_correct_previous);
        next = (ImageButton) findViewById(R.id.ibt_correct_next);
        alertName = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        confirmYesBt = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        confirmNoBt = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        confirmYesBt.setOnClickListener(this);
        confirmNoBt.setOnClickListener(this);
        alertDialoghelper = new AlertDialoghelper(this);
        // The confirm view is inflated once and reused for both the clear-marks and submit
        // questions; alertType decides which runs.
        alertDialoghelper.creatDialog(confirmView);
        generalCommentFragment = new MGeneralCommentFragment();
        knowledgeListView = (ListView) findViewById(R.id.lv_correcthw_knowledge);
        customListView = (ListView) findViewById(R.id.lv_correcthw_custom);

        knowledgeAdapter = new KnowledgeAdapter(this);
        knowledgeTypeAdapter = new KnowledgeTypeAdapter(this);

        viewPager = (MCanScrollViewPager) findViewById(R.id.vp_correcthw_hwcontent);
        sticker = (ImageView) findViewById(R.id.iv_correct_sticker);
        rectf = (ImageView) findViewById(R.id.iv_correct_rectf);
        answerf = (ImageView) findViewById(R.id.iv_correct_answer);
        answerf.setVisibility(View.VISIBLE);
        rectf.setVisibility(View.GONE);
        prepare = (ImageView) findViewById(R.id.iv_correct_prepare);
        voice = (ImageView) findViewById(R.id.iv_correct_voice);
        rotate = (ImageView) findViewById(R.id.iv_correct_rotate);
        submitTv = (TextView) findViewById(R.id.tv_correcthw_submit);
        generaltoolBarView = findViewById(R.id.generaltoolbar_layout);
        playTime = (TextView) findViewById(R.id.tv_correcthw_voicetime);
        stunameAndPictureNum = (TextView) findViewById(R.id.tv_correcthw_stuname);
        voiceplayLayout = (RelativeLayout) findViewById(R.id.rl_correcthw_voicelayout);
        voiceSeek = (SeekBar) findViewById(R.id.sb_correcthw_voiceseek);
        // The voice bar appears only when the selected small question has an audio path whose file
        // exists; preAudioUrl is set then so play starts on that clip.
        if (pictureEntities != null && pictureEntities.size() > 0 && curTestPictureEntity != null && !TextUtils.isEmpty(curTestPictureEntity.getAudio_url()) && isFileExit(curTestPictureEntity.getAudio_url())) {
            voiceplayLayout.setVisibility(View.VISIBLE);
            preAudioUrl = curTestPictureEntity.getAudio_url();
        } else {
            voiceplayLayout.setVisibility(View.INVISIBLE);
        }
        // Title text shows the student's name and the 1-based page out of the picture count, for
        // example "name(1/3)".
        stunameAndPictureNum.setText(stuName + "(" + (currentPosition + 1) + "/" + correctHomeworkFragments.length + ")");
        eraser = (TextView) findViewById(R.id.iv_correcthw_paint);
        eraser.setOnClickListener(this);

        sticker.setOnClickListener(this);
        answerf.setOnClickListener(this);
        prepare.setOnClickListener(this);
        voice.setOnClickListener(this);
        rotate.setOnClickListener(this);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        initWriteView();
        initRecorderView();

        popupWindowHelper = new PopupWindowHelper();
        audioPlay = (ImageView) findViewById(R.id.iv_hwaudio_voiceplay);
        totalTime = (TextView) findViewById(R.id.tv_hwaudio_voicetotal);
        currentTime = (TextView) findViewById(R.id.tv_hwaudio_voicetime);
        audioSeek = (SeekBar) findViewById(R.id.sb_hwaudio_voiceseek);
        audioPlay.setOnClickListener(this);
        audioView = findViewById(R.id.layout_hw_audio);
        // Shown while a student clip is downloading; it can be cancelled with back, and its
        // message is replaced with byte progress by the download callback.
        downLoading = LoadingDialog.createDialog(this,"下载语音中，请稍后");
        downLoading.setCancelable(true);
        // The student audio bar is hidden for pictures that carry no student audio URL.
        if (pictureEntities != null) {
            if (TextUtils.isEmpty(pictureEntities.get(currentPosition).getStu_audio_url())) {
                audioView.setVisibility(View.GONE);
            } else {
                audioView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 初始化预设功能页面
     */
    private void initPrepareView() {
        // Builds the side panel for preset images, preset voice clips, quick deductions and the
        // small-question numbers, loads it with the first page's data, and shows the wrong state
        // of the selected question.
        prepareView = findViewById(R.id.view_correct_preparefunc);
        /**预设图片*/
        preImgRecyclerView = (RecyclerView) findViewById(R.id.rc_correct_prepareimg);
        /**预设语音*/
        preAudioRecyclerView = (RecyclerView) findViewById(R.id.rc_correct_prepareaudio);
        /**减分*/
        reduceRecyclerView = (RecyclerView) findViewById(R.id.rc_correct_reducescore);
        /**小题号*/
        smalltestsListView = (ListView) findViewById(R.id.lv_correct_smalltestnums);
        wrongTv = (TextView) findViewById(R.id.tv_correct_wrong);
        /**自定义减分*/
        selfReduceEt = (EditText) findViewById(R.id.et_correct_selfreducescore);
        selfReduceEt.setInputType(InputType.TYPE_CLASS_PHONE);
        preImageAdapter = new PreImageAdapter(this);
        preAudioAdapter = new PreAudioAdapter();
        reduceScoreAdapter = new ReduceScoreAdapter();
        smallTestAdapter = new SmallTestAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        preImgRecyclerView.setLayoutManager(linearLayoutManager);
        // Each horizontal list gets a 20 px gap before every item but the first.
        preImgRecyclerView.addItemDecoration(new SpaceItemDecoration(20));

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        preAudioRecyclerView.setLayoutManager(linearLayoutManager1);
        preAudioRecyclerView.addItemDecoration(new SpaceItemDecoration(20));

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        reduceRecyclerView.setLayoutManager(linearLayoutManager2);
        reduceRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        preImgRecyclerView.setAdapter(preImageAdapter);
        preAudioRecyclerView.setAdapter(preAudioAdapter);
        reduceRecyclerView.setAdapter(reduceScoreAdapter);
        smalltestsListView.setAdapter(smallTestAdapter);
        smallTestAdapter.setDatas(wrongStr);
        preImageAdapter.setDatas(preImageEntities);
        preAudioAdapter.setDatas(preAudioEntities);
        // Preselects the preset clip the current question already uses, or nothing (-1).
        int defaultIndex = getPreSelectSmallPosition(preAudioEntities);
        preAudioAdapter.setSelectedPosition(defaultIndex);
        reduceScoreAdapter.setDatas(reduceDatas);
        // Filling the deduction box from stored data is wrapped in the isFromSmallTestSelect flag
        // so the text watcher does not rewrite the score it was just loaded from.
        if(curTestPictureEntity != null) {
        if (curTestPictureEntity.getIs_wrong() == 1) {
            isFromSmallTestSelect = true;
            wrongTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
            selfReduceEt.setText(curTestPictureEntity.getCorrect_score() + "");
            reduceScoreAdapter.setScore(curTestPictureEntity.getCorrect_score());
            isFromSmallTestSelect = false;
        } else {
            wrongTv.setBackgroundResource(R.drawable.bg_correct_circle);
        }
    }
        prepareView.setVisibility(View.VISIBLE);

    }

    /**
     * Restores the previously chosen general-comment template by its template id. A lookup miss
     * gives -1, which the two setters ignore.
     */
    private void initSharePreData(List<PreTotalEntity> preTotalEntities) {
        if(preTotalEntities==null||selectPreEntity==null){
            return;
        }
        int selectedPosition = getPositionByTemId(preTotalEntities, selectPreEntity.getTemplateId());

        // Only runs with two or more templates; with exactly one, checkPre applies it instead.
        if (preTotalEntities.size() > 1) {
            setPreGeneralComment(selectedPosition);
            setPreGeneralAudio(selectedPosition);
        }
    }

    public void setPrepareListeners() {
        // Toggles the wrong mark of the current small question. Clearing it also zeroes the
        // deduction and empties the box; setting it keeps the current deduction. Both columns are
        // persisted at once.
        wrongTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(curTestPictureEntity==null){
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("event", "ClickWrong");
                uploadLogs(map);
                if (curTestPictureEntity.getIs_wrong() == 1) {
                    curTestPictureEntity.setIs_wrong(0);
                    curTestPictureEntity.setCorrect_score(0);
                    wrongTv.setBackgroundResource(R.drawable.bg_correct_circle);
                    selfReduceEt.setText("");
                    reduceScoreAdapter.setSelectedPosition(-1);
                } else {
                    curTestPictureEntity.setIs_wrong(1);
                    wrongTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
                }
                correctBll.updateTestPictureEntity(curTestPictureEntity, "is_wrong", "correct_score");
            }
        });
        // Turns the typed deduction into the small question's score and wrong flag. Any non-empty
        // text marks the question wrong; empty text clears both.
        selfReduceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isFromSmallTestSelect){
                    return;
                }
                if(!TextUtils.isEmpty(s)) {
                    // A deduction above the question's own score is capped when that score is
                    // positive. For a 5-point question, typing 8 sets the text to "5"; that
                    // setText runs this watcher again with 5, which is not above the cap, and
                    // stores 5.
                    if ((LittleUtils.String2Int(s.toString())) > curTestPictureEntity.getTestScore()&&curTestPictureEntity.getTestScore()>0) {
                        selfReduceEt.setText(curTestPictureEntity.getTestScore()+"");
                        reduceScoreAdapter.setScore(curTestPictureEntity.getTestScore());
                        curTestPictureEntity.setCorrect_score(curTestPictureEntity.getTestScore());
                        XESToastUtils.showToast(MCorrectHomeworkActivity.this,"本小题分值为："+curTestPictureEntity.getTestScore());
                    }
                    else {
                        curTestPictureEntity.setCorrect_score((LittleUtils.String2Int(s.toString())));
                        reduceScoreAdapter.setScore(LittleUtils.String2Int(s.toString()));
                    }
                    wrongTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
                    curTestPictureEntity.setIs_wrong(1);
                } else {
                    wrongTv.setBackgroundResource(R.drawable.bg_correct_circle);
                    curTestPictureEntity.setIs_wrong(0);
                    reduceScoreAdapter.setScore(0);
                    curTestPictureEntity.setCorrect_score(0);
                }
                // Persisted on every keystroke, so the stored score always follows the box.
                correctBll.updateTestPictureEntity(curTestPictureEntity, "is_wrong", "correct_score");
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Applies a preset clip to the current small question, only while a picture page is shown.
        preAudioAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(int position) {
                if (currentPosition < correctHomeworkFragments.length) {
                    setPreSmallTestsAudio(position, currentPosition);
                }
            }
        });
        preImageAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(int position) {
                // Sticks the chosen preset image onto the current picture's drawing.
                correctHomeworkFragments[currentPosition].addBitmap2Sticker(preImageEntities.get(position).getLocal_url());
            }
        });
        // A quick deduction marks the question wrong and writes the value into the box; the text
        // watcher then overwrites the score stored here with the parsed value and persists it.
        reduceScoreAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(int position) {
                curTestPictureEntity.setIs_wrong(1);
                curTestPictureEntity.setCorrect_score(1);
                wrongTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
                reduceScoreAdapter.setSelectedPosition(position);
                selfReduceEt.setText(reduceDatas[position]);
            }
        });
        // Switches the edited small question: remembers the choice for this page, loads that
        // question's preset clips and images, points the recorder at its file name and shows its
        // voice bar and wrong state. Without small questions an empty entity and empty lists are
        // used.
        smalltestsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPositions.put(currentPosition, position);
                if (testPictureEntities != null && testPictureEntities.size() > 0) {
                    curTestPictureEntity = testPictureEntities.get(position);
                    preAudioEntities = (ArrayList<PreAudioEntity>) correctBll.getPreAudioEntitiesBySmallTestId(currentHomeworkEntity.getWorkId(), curTestPictureEntity.getId());
                    preImageEntities = (ArrayList<PreImageEntity>) correctBll.getPreImageEntitiesBySmallTestId(currentHomeworkEntity.getWorkId(), curTestPictureEntity.getId());
                    preAudioAdapter.setDatas(preAudioEntities);
                    preImageAdapter.setDatas(preImageEntities);
                    int defaultIndex = getPreSelectSmallPosition(preAudioEntities);
                    preAudioAdapter.setSelectedPosition(defaultIndex);
                } else {
                    curTestPictureEntity = new TestPictureEntity();
                    preAudioAdapter.setDatas(null);
                    preImageAdapter.setDatas(null);
                }
                initWrongData();

                // Recordings go to a file named from the question's union key plus "recorder", the
                // same name that preset clips are copied to, so each small question has one clip
                // file.
                recorder.setmRecorderFileName(curTestPictureEntity.getUnion_key() + "recorder");
                voiceSeek.setProgress(0);
                homeWorkVoiceBll.releasePlayVoice();
                if (!TextUtils.isEmpty(curTestPictureEntity.getAudio_url()) && isFileExit(curTestPictureEntity.getAudio_url())) {
                    voiceplayLayout.setVisibility(View.VISIBLE);
                    preAudioUrl = curTestPictureEntity.getAudio_url();
                } else {
                    voiceplayLayout.setVisibility(View.INVISIBLE);
                }
                // The flag keeps the watcher from treating this reload of the box as a teacher
                // edit.
                isFromSmallTestSelect = true;
                if(curTestPictureEntity != null) {
                    if (curTestPictureEntity.getIs_wrong() == 1) {
                        wrongTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
                        selfReduceEt.setText(curTestPictureEntity.getCorrect_score() + "");
                        reduceScoreAdapter.setScore(curTestPictureEntity.getCorrect_score());
                    } else {
                        wrongTv.setBackgroundResource(R.drawable.bg_correct_circle);
                        reduceScoreAdapter.setSelectedPosition(-1);
                        selfReduceEt.setText("");
                    }
                }
                isFromSmallTestSelect = false;

                smallTestAdapter.setSelectedPosition(position);
            }
        });

    }

    private void setLinseners() {
        // Consuming ACTION_DOWN keeps touches on the student audio bar from reaching views
        // underneath.
        audioView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        audioSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, the player seeks without the final flag; the release below seeks
                // with it set to true. Mode 2 is the one used for student audio.
                if (fromUser)
                    homeWorkVoiceBll.seekToPosition(seekBar.getProgress(), seekBar.getMax(), false, 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                homeWorkVoiceBll.seekToPosition(seekBar.getProgress(), seekBar.getMax(), true, 2);
            }
        });


        // Saves the chosen custom wrong label on the current small question.
        knowledgeTypeAdapter.setTypeSelected(new KnowledgeTypeAdapter.TypeSelected() {
            @Override
            public void selected(String typeId) {
                curTestPictureEntity.setSelect_label(typeId);
                correctBll.updateTestPictureEntity(curTestPictureEntity, "select_label");

            }
        });

        // Saves the chosen knowledge point id and name on the current small question.
        knowledgeAdapter.setKnowledgeSelected(new KnowledgeAdapter.KnowledgeSelected() {
            @Override
            public void selected(String knowledge, String knowledgeName) {
                curTestPictureEntity.setKnowledge_id(knowledge);
                curTestPictureEntity.setKnowledge_name(knowledgeName);
                correctBll.updateTestPictureEntity(curTestPictureEntity, "knowledge_id", "knowledge_name");

            }
        });
        // Updates the recording time text in minutes and seconds and shows recorder errors as a
        // toast.
        recorder.setRecorderListener(new CanPauseRecorder.RecorderListener() {
            @Override
            public void recorderTime(int min, int sec) {
                recorderVoiceTime.setText(min + "分" + sec + "秒");
            }

            @Override
            public void onError(String result) {
                XESToastUtils.showToast(MCorrectHomeworkActivity.this,result);
            }
        });
        // One callback serves three players, told apart by isFromRecorder and isFromAudio: the
        // recorder preview, the student audio bar and the small-question or general voice bar.
        homeWorkVoiceBll.setPlayVoiceCallBack(new PlayVoiceCallBack() {
            @Override
            public void onComplete() {
                // On completion, the player that was in use gets its idle icon, zero progress and
                // time text reset, then playback is stopped and the play state cleared.
                if (isFromRecorder) {
                    recorderPlay.setImageResource(R.mipmap.luyin_bofang);
                } else {
                    if (isFromAudio) {
                        audioPlay.setImageResource(R.mipmap.luyin_bofang1);
                        currentTime.setText("00:00");
                        if (currentPosition < correctHomeworkFragments.length) {
                            if(!TextUtils.isEmpty(pictureEntities.get(currentPosition).getAudiotime())) {
                                totalTime.setText(pictureEntities.get(currentPosition).getAudiotime());
                            }else {
                                totalTime.setText("语音");
                            }
                        }
                        audioSeek.setProgress(0);
                    } else {
                        voicePlay.setImageResource(R.mipmap.luyin_bofang);
                        playTime.setText("语音");
                        voiceSeek.setProgress(0);
                    }
                }
                homeWorkVoiceBll.stopPlayVoice();
                isVoicePlay = false;
            }


            @Override
            public void onPrepared(int totalTime) {
                if (!isFromRecorder) {
                    if (isFromAudio) {
                        currentTime.setText(LittleUtils.generateTime(0));
                        MCorrectHomeworkActivity.this.totalTime.setText(LittleUtils.generateTime(totalTime));
                        pictureEntities.get(currentPosition).setAudiotime(LittleUtils.generateTime(totalTime));
                    } else {
                        playTime.setText(LittleUtils.generateTime(totalTime));
                    }
                }
            }

            @Override
            public void currentProgress(int currentPosition, int duration) {
                if (!isFromRecorder) {
                    if (duration == 0) {
                        mCurrentProgress = 0;
                    } else if ((duration - currentPosition) < 1000) {
                        mCurrentProgress = 1000;
                    } else {
                        mCurrentProgress = (currentPosition * 1000) / duration;
                    }
                    if (isFromAudio) {
                        audioSeek.setProgress(mCurrentProgress);
                        MCorrectHomeworkActivity.this.currentTime.setText(LittleUtils.generateTime(currentPosition));
                        MCorrectHomeworkActivity.this.totalTime.setText(LittleUtils.generateTime(duration));
                        pictureEntities.get(MCorrectHomeworkActivity.this.currentPosition).setAudiotime(LittleUtils.generateTime(duration));
                    } else {
                        voiceSeek.setProgress(mCurrentProgress);
                        // The voice bar shows the time left, not the time played.
                        playTime.setText(LittleUtils.generateTime((duration - currentPosition)));
                    }
                }
            }

            @Override
            public void palyStatus(boolean isPlaying, boolean isPause) {

            }
        });
        // Closing any popup stops playback; if a recording popup took the wake lock, it is
        // released here and the voice play icon reset.
        popupWindowHelper.setPopupWindowDismiss(new PopupWindowHelper.PopupWindowDismiss() {
            @Override
            public void onDimiss() {
                homeWorkVoiceBll.releasePlayVoice();
                if (isWakeUp) {
                    wakeLock.release();
                    isWakeUp = false;
                    voicePlay.setImageResource(R.mipmap.luyin_bofang);
                }
            }
        });

    }

    private void initWriteView() {
        // Builds the overflow menu, the seal and answer popups and the pager. The "show objective"
        // item is shown only when the objective string is longer than ten characters.
        toolsBarView = findViewById(R.id.toolbar_layout);
        menuImg = (ImageView) findViewById(R.id.iv_correcthw_menu);
        menuView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_extra, null);
        message = (LinearLayout) menuView.findViewById(R.id.ll_correcthw_message);
        showObjtiveTv = (TextView) menuView.findViewById(R.id.tv_show_objtive);

        if (!TextUtils.isEmpty(objTiveString) && objTiveString.length() > 10) {
            showObjtiveTv.setVisibility(View.VISIBLE);
        } else {
            showObjtiveTv.setVisibility(View.GONE);
        }
        clearCorrect = (LinearLayout) menuView.findViewById(R.id.ll_correcthw_clear);
        refuse = (LinearLayout) menuView.findViewById(R.id.ll_correcthw_refuse);
        addSealsImages();
        sealsParentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow_seals, null);
        answerParentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow_answer, null);
        answerWebView = (WebView) answerParentView.findViewById(R.id.layout_popupwindow_answer_web_layout);
        // The answer popup's web view runs JavaScript and loads the answer page for this work and
        // the current picture's test id; nothing is loaded when there is no picture at
        // currentPosition.
        WebSettings wbset = answerWebView.getSettings();
        wbset.setJavaScriptEnabled(true);
        wbset.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (pictureEntities == null || pictureEntities.size() <= currentPosition) {

        } else {
            String url = "https://h5.example/jiaoguan_h5/#/?workId="+workId+"&testId="+pictureEntities.get(currentPosition).getTestId();
            answerWebView.loadUrl(url);


        }
        answerTv = (TextView) answerParentView.findViewById(R.id.layout_popupwindow_answer_tv_cancel);
        answerTv.setOnClickListener(this);

        sealsView = (RecyclerView) sealsParentView.findViewById(R.id.gv_correcthw_seals);
        sealsAdapter = new SealsAdapter(this);
        sealsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sealsView.addItemDecoration(new SpaceItemDecoration(SizeUtils.Dp2Px(this,4)));
        sealsView.setAdapter(sealsAdapter);

        viewPager.setAdapter(new MyFaggmentPagerAdapter(getSupportFragmentManager()));
        // Swiping is disabled, so pages change only through the previous/next buttons, which save
        // the drawing first.
        viewPager.setNoScroll(true);
        viewPager.addOnPageChangeListener(new MyOnPagerChangeListener());
        message.setOnClickListener(this);
        clearCorrect.setOnClickListener(this);
        refuse.setOnClickListener(this);
        menuImg.setOnClickListener(this);
        showObjtiveTv.setOnClickListener(this);
        // Chosen seals are drawn onto the current picture's fragment and the picker closes.
        sealsAdapter.setmItemClickListener(new SealsAdapter.OnMItemClickListener() {
            @Override
            public void onItemClick(String path) {
                correctHomeworkFragments[currentPosition].addSealBitmap(path);
                popupWindowHelper.dismiss();
            }
        });

    }

    private void initRecorderView() {
        // A full wake lock keeps the screen on while a recording popup is open; it is acquired
        // when that popup opens and released in the dismiss listener.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, tag);
        recorderView = LayoutInflater.from(this).inflate(R.layout.layout_correct_recorder, null);
        recorder = new CanPauseRecorder();
        if (curTestPictureEntity != null) {
            recorder.setmRecorderFileName(curTestPictureEntity.getUnion_key()+"recorder");
        }
        recorderVoiceTime = (TextView) recorderView.findViewById(R.id.tv_correct_recordertime);
        recorderComplete = (TextView) recorderView.findViewById(R.id.tv_correct_recordercomplete);
        voicePlay = (ImageView) findViewById(R.id.iv_correcthw_voiceplay);
        voiceNum = (TextView) findViewById(R.id.tv_correcthw_voicenum);
        recorderPlay = (ImageView) recorderView.findViewById(R.id.iv_correct_recorderplay);
        recorderStartOrPause = (ImageView) recorderView.findViewById(R.id.iv_correct_recorderstartorpause);
        recorderComplete.setOnClickListener(this);
        // The voice label names the page as question N written with a Chinese numeral, N being
        // currentPosition + 1.
        voiceNum.setText("第" + LittleUtils.numToChinese((currentPosition + 1)) + "题");
    }

    /**
     * Sets up the general-comment page: template list, comment and score boxes, gold count and the
     * buttons for recording and submitting.
     */
    private void initGeneralCommentView() {
        commentRecyclerView = (RecyclerView) findViewById(R.id.rcv_generalcomment_list);
        generalCommentEt = (EditText) findViewById(R.id.et_generalcomment_content);
        selfSetScoreEt = (EditText) findViewById(R.id.et_generalcomment_score);
        selfSetScoreEt.setInputType(InputType.TYPE_CLASS_PHONE);
        goldNumTv = (TextView) findViewById(R.id.tv_generalcomment_goldnum);
        generalRecorder = (ImageButton) findViewById(R.id.ibt_generalcomment_recorder);
        correctSubmit = (Button) findViewById(R.id.bt_correcthw_submit);
        generalCommentAdapter = new GeneralCommentAdapter();
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        commentRecyclerView.setLayoutManager(linearLayoutManager2);
        commentRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        commentRecyclerView.setAdapter(generalCommentAdapter);
        generalRecorder.setOnClickListener(this);
        correctSubmit.setOnClickListener(this);

        generalCommentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            @SuppressWarnings("all")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Handled only while the comment box has focus. Typing clears the template
                // selection and sets templateId to -1, which also keeps checkPre from reapplying a
                // single template over the teacher's text.
                if (generalCommentEt.hasFocus()) {

                    generalCommentAdapter.setSelectedPosition(-1);
                    if (currentHomeworkEntity != null) {
                        currentHomeworkEntity.setCorrectComment(s.toString());
                        selectPreEntity.setId(currentHomeworkEntity.getStuId());
                        selectPreEntity.setCommitTime(currentHomeworkEntity.getCommitTime());
                        selectPreEntity.setReviseTime(currentHomeworkEntity.getReviseTime());
                        selectPreEntity.setTemplateId(-1);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Selecting a template stops playback, stores its id as the chosen one and fills both the
        // comment text and the general audio from it.
        generalCommentAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(int position) {
                homeWorkVoiceBll.releasePlayVoice();
                if (currentHomeworkEntity != null) {
                    selectPreEntity.setTemplateId(preTotalEntities.get(position).getTemplate_id());
                }
                setPreGeneralComment(position);
                setPreGeneralAudio(position);
            }
        });

    }

    /**
     * Parses the student's objective answers from the homework entry: the per-question list, the
     * total and wrong counts and the accuracy text. Skipped when the test has no objective part;
     * an empty string is read as an empty object, so missing keys give 0 or "".
     */
    private void initObjData() {
        if (currentHomeworkEntity != null) {
            objTiveString = currentHomeworkEntity.getObjective();
            if(homeworkTestEntity.getObjective()==0){
                return;
            }
            try {

                JSONObject jsonTotal = new JSONObject(TextUtils.isEmpty(objTiveString) ? "{}" : objTiveString);
                objtiveScore = currentHomeworkEntity.getObjectiveScore();
                JSONArray array = jsonTotal.optJSONArray("stu_answer");
                if (array != null) {
                    stuObjtiveAnswerEntities = JSON.parseArray(array.toString(), StuObjtiveAnswerEntity.class);
                }
                objtiveTotalNum = jsonTotal.optInt("total_num");
                objtiveWrongnum = jsonTotal.optInt("wrong_num");
                objtiveAccuracyRate = jsonTotal.optString("accuracy_rate");


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the objective summary popup; skipped when the test has no objective part, in which
     * case objectiveView stays null.
     */
    private void initObjectiveView() {
        if(homeworkTestEntity.getObjective()==0){
            return;
        }

        objectiveView = LayoutInflater.from(this).inflate(R.layout.layout_objecttest_view, null);
        closeObjTestImg = (ImageView) objectiveView.findViewById(R.id.iv_objtest_close);
        rightRateProgressBar = (RoundProgressBar) objectiveView.findViewById(R.id.rpb_objtest_rate);
        objTestRightRateTv = (TextView) objectiveView.findViewById(R.id.tv_objecttest_ringtrate);
        objTestScore = (TextView) objectiveView.findViewById(R.id.tv_objtest_score);
        objRememberLayout = (LinearLayout) objectiveView.findViewById(R.id.ll_objtest_dontremember);
        objConfirmIv = (ImageView) objectiveView.findViewById(R.id.iv_objttest_confirm);
        objTestAnswer = (TextView) objectiveView.findViewById(R.id.tv_objtest_answer);
        objTestListView = (ListView) objectiveView.findViewById(R.id.lv_objtest_testcontent);
        stuObjTestAdapter = new StuObjTestAdapter(stuObjtiveAnswerEntities);
        objTestListView.setAdapter(stuObjTestAdapter);
        objTestClickListener = new ObjTestClickListener();
        closeObjTestImg.setOnClickListener(objTestClickListener);
        objRememberLayout.setOnClickListener(objTestClickListener);
        objTestScore.setText("客观题得分" + objtiveScore);
        // Builds the line "共 N 题， R 题答对， W 题做错" from five pieces so the right count can be blue
        // and the wrong count red while the rest is gray; R is total minus wrong.
        SpannableString ToatalNum = new SpannableString("共 " + objtiveTotalNum + " 题，  ");
        SpannableString rightNum = new SpannableString("" + (objtiveTotalNum - objtiveWrongnum));
        SpannableString rightNum1 = new SpannableString(" 题答对， ");
        SpannableString wrongNum = new SpannableString("" + objtiveWrongnum);
        SpannableString wrongNum1 = new SpannableString(" 题做错");
        ToatalNum.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ToatalNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rightNum1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, rightNum1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        wrongNum1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, wrongNum1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rightNum.setSpan(new ForegroundColorSpan(Color.parseColor("#20abff")), 0, rightNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        wrongNum.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5a5a")), 0, wrongNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        objTestAnswer.append(ToatalNum);
        objTestAnswer.append(rightNum);
        objTestAnswer.append(rightNum1);
        objTestAnswer.append(wrongNum);
        objTestAnswer.append(wrongNum1);
        objTestRightRateTv.setText(objtiveAccuracyRate);
        // The confirm icon mirrors the stored show-at-start preference.
        if(correctBll.getIsShowObjTest()){
            objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs);
        }else {
            objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs_dh);
        }
    }

    @Override
    public void onClick(View v) {
        // Shared map for the event log; cases that log fill it and pass it to uploadLogs.
        Map<String, String> map = new HashMap<>();
        switch (v.getId()) {
            // Confirms the action chosen by alertType; alertType 2 starts the upload with the
            // dialog created when submit was pressed.
            case R.id.bt_alterdialog_confirm:
                alertDialoghelper.dismiss();
                if (alertType == 1) {
                    correctHomeworkFragments[currentPosition].deleteCorrect();
                } else if (alertType == 2) {
                    uploadSubmit(currentHomeworkEntity);
                    map.put("action", "onclick");
                    map.put("event", "clickSubmitHomeworkButton");
                    map.put("description", "点击批改提交");
                    map.put("submitTime", System.currentTimeMillis()+"");
                    uploadLogs(map);
                }
                break;
            case R.id.bt_alterdialog_cancle:
                alertDialoghelper.dismiss();
                break;
            case R.id.bt_correcthw_wrongpoint:
                // Shows the knowledge-point list with the current question's choice marked.
                if (knowledgeType != 1) {
                    knowledgeType = 1;
                    customListView.setVisibility(View.GONE);
                    knowledgeAdapter.setData(knowledgeEntities, curTestPictureEntity.getKnowledge_id());
                    knowledgeListView.setAdapter(knowledgeAdapter);
                    knowledgeListView.setVisibility(View.VISIBLE);
                    knowledgeAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.bt_correcthw_wrongtype:
                if (knowledgeType != 2) {
                    knowledgeType = 2;
                    knowledgeListView.setVisibility(View.GONE);
                    knowledgeTypeAdapter.setData(customLables, curTestPictureEntity.getSelect_label());
                    customListView.setAdapter(knowledgeTypeAdapter);
                    customListView.setVisibility(View.VISIBLE);
                    knowledgeTypeAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ibt_correct_previous:
                // Ignores a click within 1200 ms of the last one. Before moving back, the current
                // picture's drawing is applied; on the general page there is no fragment to apply.
                curSysTime = System.currentTimeMillis();
                if(curSysTime - preSysTime < 1200){
                    return;
                }
                preSysTime = curSysTime;
                if (currentPosition > 0) {
                    if (currentPosition < correctHomeworkFragments.length) {
                        correctHomeworkFragments[currentPosition].applyOption();
                    }
                    viewPager.setCurrentItem(currentPosition - 1);
                }
                map.put("event", "PreviousPage");
                uploadLogs(map);
                break;
            case R.id.ibt_correct_next:
                curSysTime = System.currentTimeMillis();
                if(curSysTime - preSysTime < 1200){
                    return;
                }
                preSysTime = curSysTime;
                // Next only moves from a picture page; the button is hidden on the general page.
                if (currentPosition < correctHomeworkFragments.length) {
                    correctHomeworkFragments[currentPosition].applyOption();
                    viewPager.setCurrentItem(currentPosition + 1);
                }
                map.put("event", "NextPage");
                uploadLogs(map);
                break;

            case R.id.ibt_generalcomment_recorder:
                // Opens the recorder popup for the general comment and keeps the screen on until
                // it closes.
                wakeLock.acquire();
                isWakeUp = true;
                recorderVoiceTime.setText("0分0秒");
                popupWindowHelper.showPopupWindow(voice, recorderView, PopupWindowHelper.CENTER, 0, 0);
                break;
            // Reloads the answer page for the current picture; without a network connection it
            // reloads and shows a network error toast, and the popup is shown either way.
            case R.id.iv_correct_answer:
                if (pictureEntities == null || pictureEntities.size() <= currentPosition) {

                } else {
                    String url = "https://h5.example/jiaoguan_h5/#/?workId="+workId+"&testId="+pictureEntities.get(currentPosition).getTestId();
                    answerWebView.loadUrl(url);
                    if (!NetWorkHelper.isNetworkAvailable(this)) {
                        answerWebView.reload();
                        Toast.makeText(this, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    popupWindowHelper.showPopupWindow(titleLayout, answerParentView, PopupWindowHelper.DOWNPARENT, 0, 0);
                    map.put("action", "onclick");
                    map.put("event", "查看答案");
                    uploadLogs(map);
                }
                break;
            // Opens the seal picker above the tool bar.
            case R.id.iv_correct_sticker:
                sealsView.invalidate();
                sealsAdapter.setPathList(sealsData);
                popupWindowHelper.showPopupWindow(toolsBarView, sealsParentView, PopupWindowHelper.UPPARENT, 3, 1);
                map.put("action", "onclick");
                map.put("event", "贴图");
                uploadLogs(map);
                break;
            case R.id.iv_correct_prepare:
                if (prepareView.getVisibility() == View.VISIBLE) {
                    prepareView.setVisibility(View.INVISIBLE);
                } else {
                    prepareView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_correct_voice:
                wakeLock.acquire();
                isWakeUp = true;
                recorderVoiceTime.setText("0分0秒");
                popupWindowHelper.showPopupWindow(voice, recorderView, PopupWindowHelper.CENTER, 0, 0);
                homeWorkVoiceBll.releasePlayVoice();
                map.put("action", "onclick");
                map.put("event", "录音");
                uploadLogs(map);
                break;
            case R.id.iv_correct_rotate:
                // Each press turns the picture by 270 degrees.
                correctHomeworkFragments[currentPosition].rotate(270);
                map.put("action", "onclick");
                map.put("event", "旋转按钮");
                uploadLogs(map);
                break;
            case R.id.tv_correcthw_submit:
                // Submission needs a general voice clip. The typed comment is saved and the entry
                // re-read before the confirm dialog opens; the loading dialog is created here
                // because uploadSubmit shows it after confirmation.
                if (TextUtils.isEmpty(currentHomeworkEntity.getAudio_url())) {
                    XESToastUtils.showToast(this,"请录上总语音");
                    return;
                }
                currentHomeworkEntity.setCorrectComment(generalCommentEt.getText().toString());
                assignmentBll.saveStuHomeworkEntity(currentHomeworkEntity);
                currentHomeworkEntity = assignmentBll.getStuHomeworkEntity(currentHomeworkEntity.getCommit_id());
                alertType = 2;
                alertName.setText("确定要提交?");
                alertDialoghelper.show();
                dialog = LoadingDialog.createDialog(this, "文件上传准备中,请稍后...");
                dialog.setCancelable(false);
                break;
            case R.id.tv_correct_recordercomplete:
                // Finishing is allowed only while recording is paused and no preview is playing.
                if (!recorder.isPause() || isVoicePlay) {
                    return;
                }
                popupWindowHelper.dismiss();
                // On a picture page the recording becomes the small question's clip and clears the
                // preset selection; on the general page it becomes the general audio and clears
                // the template choice.
                if (currentPosition < correctHomeworkFragments.length) {
                    if (!TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                        curTestPictureEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");
                        correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");
                        preAudioUrl = recorder.getmRecorderFilePath();
                        preAudioAdapter.setSelectedPosition(-1);
                    }


                } else {
                    if (!TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                        currentHomeworkEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");
                        assignmentBll.saveStuHomeworkEntity(currentHomeworkEntity);
                        preAudioUrl = recorder.getmRecorderFilePath();
                        generalCommentAdapter.setSelectedPosition(-1);
                        if (currentHomeworkEntity != null) {
                            selectPreEntity.setTemplateId(-1);
                        }
                    }
                }
                // The recorder is stopped last, after its file path has been read.
                recorder.stopRecorder();
                break;
            case R.id.iv_correcthw_paint:
                if (currentPosition == correctHomeworkFragments.length) {
                    return;
                }
                break;
            case R.id.ll_correcthw_clear:
                popupWindowHelper.dismiss();
                if (currentPosition == correctHomeworkFragments.length) {
                    return;
                }
                // Clearing the marks asks for confirmation first; the fragment clears them in the
                // confirm branch.
                alertType = 1;
                alertName.setText("确定清除批改痕迹?");
                alertDialoghelper.show();
                map.put("event", "EditorClearItem");
                uploadLogs(map);
                break;
            case R.id.ll_correcthw_message:
                popupWindowHelper.dismiss();
                break;
            case R.id.ll_correcthw_refuse:
                popupWindowHelper.dismiss();
                // Opens the reject popup below the title.
                showPopup(stunameAndPictureNum);
                break;
            case R.id.iv_correct_recorderstartorpause:
                // A playing preview is stopped before recording resumes.
                if (isVoicePlay) {
                    homeWorkVoiceBll.stopPlayVoice();
                    clear();
                }
                try {
                    recorder.startorPauseRecorder();
                    if (!recorder.isPause()) {
                        recorderStartOrPause.setImageResource(R.mipmap.luyin_zanting);
                    } else {
                        recorderStartOrPause.setImageResource(R.mipmap.luyin_kaishi);
                    }
                    // After each start or pause the recording file is stored as the clip of the
                    // general entry or of the current small question, so a half-done recording is
                    // already kept; the player is pointed at the file and released.
                    homeWorkVoiceBll.initPlayInfo(recorder.getmRecorderFilePath(), 3);
                    homeWorkVoiceBll.releasePlayVoice();
                    if (currentPosition == correctHomeworkFragments.length) {
                        map.put("event", "录制语音");
                        map.put("testType", "总评");
                        uploadLogs(map);
                        currentHomeworkEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");
                        assignmentBll.updateStuHomeworkEntity(currentHomeworkEntity, "audio_url", "isfromPreAudio", "web_url");
                    } else {
                        map.put("event", "录制语音");
                        map.put("testType", "小题");
                        uploadLogs(map);
                        curTestPictureEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");
                        correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");

                    }
                    voiceplayLayout.setVisibility(View.VISIBLE);


                } catch (Exception e) {
                    e.printStackTrace();
                    // Starting the recorder is the step that fails without microphone permission,
                    // so any exception opens the app's settings page with a request for that
                    // permission.
                    PermissionUtils.getAppDetailSettingIntent(this, "请授予录音权限，否则无法继续工作！");
                }
                break;
            case R.id.iv_correct_recorderplay:

                // Preview is possible only while recording is paused and a recorded file exists.
                if (!recorder.isPause()) {
                    return;
                }
                if (TextUtils.isEmpty(homeWorkVoiceBll.getmCurrentPlayVoiceUrl())) {
                    XESToastUtils.showToast(this,"你还没有录音");
                    return;
                }
                if (TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                    return;
                }
                homeWorkVoiceBll.playOrPause(3);
                isFromRecorder = true;
                if (!isVoicePlay) {
                    recorderPlay.setImageResource(R.mipmap.zhanting);
                    isVoicePlay = true;
                } else {

                    recorderPlay.setImageResource(R.mipmap.luyin_bofang);
                    isVoicePlay = false;
                }
                break;
            case R.id.iv_correct_recorderdelete:
                // Deleting needs recording to be paused and nothing playing. The file path is
                // taken before stopRecorder, then the stored link is cleared and the file deleted.
                if (!recorder.isPause() || AudioPlayer.isPlaying()) {
                    return;
                }
                popupWindowHelper.dismiss();
                String discardPath = recorder.getmRecorderFilePath();
                if (currentPosition < correctHomeworkFragments.length) {
                    if (!TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                        curTestPictureEntity.setAudio_url("", 1, "");
                        correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");
                        preAudioUrl = "";
                        preAudioAdapter.setSelectedPosition(-1);
                    }


                } else {
                    if (!TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                        currentHomeworkEntity.setAudio_url("", 1, "");
                        assignmentBll.saveStuHomeworkEntity(currentHomeworkEntity);
                        preAudioUrl = "";
                        generalCommentAdapter.setSelectedPosition(-1);
                        if (currentHomeworkEntity != null) {
                            selectPreEntity.setTemplateId(-1);
                        }
                    }
                }
                recorder.stopRecorder();
                if (!TextUtils.isEmpty(discardPath)) {
                    new File(discardPath).delete();
                    voiceplayLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_correcthw_menu:
                popupWindowHelper.showPopupWindow(menuImg, menuView, PopupWindowHelper.DOWNPARENT, 1, 1);
                break;
            case R.id.tv_show_objtive:
                popupWindowHelper.dismiss();
                // Shows the objective popup only when the objective string is longer than ten
                // characters; the menu closes either way.
                if (TextUtils.isEmpty(objTiveString) || objTiveString.length() <= 10) {

                } else {
                    popupWindowHelper.showPopupWindow(titleLayout, objectiveView, PopupWindowHelper.DOWNPARENT, 0, 0);
                    rightRateProgressBar.setProgress(objtiveTotalNum == 0 ? 0 : ((objtiveTotalNum - objtiveWrongnum) * 100 / (objtiveTotalNum)));
                }
                break;
            case R.id.iv_correcthw_back:
                finish();
                break;
            case R.id.layout_popupwindow_answer_tv_cancel:
                if(popupWindowHelper!=null){
                    popupWindowHelper.dismiss();
                }
                break;
            case R.id.btn_correcthw_generalrecord:
                wakeLock.acquire();
                isWakeUp = true;
                recorderVoiceTime.setText("0分0秒");
                popupWindowHelper.showPopupWindow(generalCommentEt, recorderView, PopupWindowHelper.UPPARENT, 0, 0);
                break;
            case R.id.iv_hwaudio_voiceplay:
                // Plays the student's audio for this picture. The local file name is the URL's
                // last path segment, for example a URL ending in "/x/clip.mp3" maps to "clip.mp3"
                // in the download folder. If that file exists it plays in mode 2; otherwise the
                // download starts and the progress dialog opens.
                homeWorkVoiceBll.setDownCallBack(new DownCallBack() {
                    @Override
                    public void OnLoading(long total, long current, boolean isDownloading,String url) {
                        // Only progress for this picture's clip updates the dialog, in kilobytes
                        // by dividing byte counts by 1024.
                        if(correctAudioUrl.equals(url)) {
                            downLoading.setMessage("正在下载语音,进度:" + current / 1024 + "K/" + total / 1024 + "K");
                        }
                    }

                    @Override
                    public void onComplete() {
                        downLoading.cancel();
                        downLoading.setMessage("下载语音中，请稍后");
                    }

                    @Override
                    public void onErrror(String errror) {


                    }
                });
                String[] urls = correctAudioUrl.split("/");
                String saveFileName = FileConfig.getAppUpdateDownloadPathDir() + File.separator + urls[urls.length - 1];
                if (new File(saveFileName).exists()) {
                    downLoading.cancel();
                    if (TextUtils.isEmpty(correctAudioUrl)) {
                        return;
                    }
                    isFromRecorder = false;
                    isFromAudio = true;
                    homeWorkVoiceBll.initPlayInfo(correctAudioUrl, 2);
                    // Widgets are reset when isOneClick is false, and the icon toggles only when
                    // isOneIn is true.
                    if (!homeWorkVoiceBll.isOneClick()) {
                        clear();
                    }
                    homeWorkVoiceBll.playOrPause(2);
                    if (homeWorkVoiceBll.isOneIn()) {


                        if (!isVoicePlay) {
                            audioPlay.setImageResource(R.mipmap.luyin_zanting1);
                            isVoicePlay = true;
                        } else {

                            audioPlay.setImageResource(R.mipmap.luyin_bofang1);
                            isVoicePlay = false;
                        }
                    }
                } else {
                    homeWorkVoiceBll.getPlayCorrectVoiceUrl(correctAudioUrl);
                    downLoading.dialogShow();
                }

                break;
            case R.id.iv_correcthw_voiceplay:
                // Plays the current small question's or general clip in mode 1, with the same
                // reset and toggle rules as the student audio button.
                if(!TextUtils.isEmpty(preAudioUrl)) {
                    isFromRecorder = false;
                    isFromAudio = false;
                    homeWorkVoiceBll.initPlayInfo(preAudioUrl, 1);
                    if (!homeWorkVoiceBll.isOneClick()) {
                        clear();
                    }
                    homeWorkVoiceBll.playOrPause(1);
                    if (homeWorkVoiceBll.isOneIn()) {


                        if (!isVoicePlay) {
                            voicePlay.setImageResource(R.mipmap.luyin_zanting);
                            isVoicePlay = true;
                        } else {

                            voicePlay.setImageResource(R.mipmap.luyin_bofang);
                            isVoicePlay = false;
                        }
                    }
                }
                break;
            case R.id.iv_correcthw_deletevoice:
                homeWorkVoiceBll.releasePlayVoice();
                // Removes the clip from the current small question or the general entry. The file
                // is deleted only when its name contains "recorder", which covers recordings and
                // preset copies made on this screen and leaves other files alone.
                if (currentPosition < correctHomeworkFragments.length) {
                    try {
                        File file = new File(curTestPictureEntity.getAudio_url());

                        if(file!=null&&file.exists()&&file.getName().contains("recorder")){
                            file.delete();
                        }
                        curTestPictureEntity.setAudio_url("", 1, "");
                        correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");
                        preAudioAdapter.setSelectedPosition(-1);
                    }catch (Exception e){
                        e.printStackTrace();
                        curTestPictureEntity.setAudio_url("", 1, "");
                        correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");
                    }


                } else {

                    try {
                        File file = new File(currentHomeworkEntity.getAudio_url());

                        if(file!=null&&file.exists()&&file.getName().contains("recorder")){
                            file.delete();
                        }
                        currentHomeworkEntity.setAudio_url("", 1, "");
                        assignmentBll.saveStuHomeworkEntity(currentHomeworkEntity);

                        generalCommentAdapter.setSelectedPosition(-1);
                        if (currentHomeworkEntity != null) {
                            selectPreEntity.setTemplateId(-1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // The voice bar is hidden in every case.
                voiceplayLayout.setVisibility(View.INVISIBLE);
                break;
        }

    }

    private void savePreEntities() {
        // Persists which general-comment template is chosen for this submission.
        correctBll.saveSelectPreEntity(selectPreEntity);
    }


    /**
     * 得到默认选中的小题预设语音
     */
    private int getPreSelectSmallPosition(ArrayList<PreAudioEntity> preAdEntities) {
        // Returns the index of the preset clip the current small question uses, or -1. A match
        // needs an existing audio file, a source flag other than 1 (own recordings are stored with
        // 1) and a web URL equal to the preset's URL.
        int defaultSelect = -1;
        if (preAdEntities == null) {
            return defaultSelect;
        }
        if (curTestPictureEntity != null && !TextUtils.isEmpty(curTestPictureEntity.getAudio_url()) && isFileExit(curTestPictureEntity.getAudio_url()) && curTestPictureEntity.getIsfromPreAudio() != 1) {
            for (int i = 0; i < preAdEntities.size(); i++) {
                if (curTestPictureEntity.getWebUrl().equals(preAdEntities.get(i).getUrl())) {
                    defaultSelect = i;
                    return defaultSelect;
                }
            }

        }
        return defaultSelect;

    }


    private void addSealsImages() {
        try {
            // Lists the "seals" asset folder once; an IO error leaves the list empty.
            String[] strArr = this.getAssets().list("seals");
            for (String str : strArr) {
                sealsData.add("seals/" + str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void addRectSealsImages() {
        try {
            String[] strArr = this.getAssets().list("rectseals");
            for (String str : strArr) {
                rectSealsData.add("rectseals/" + str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PictureEntity getPictureEntity(int position) {
        // Returns an empty entity instead of failing for an index with no picture.
        if (pictureEntities == null || pictureEntities.size() <= position) {
            return new PictureEntity();
        }
        return pictureEntities.get(position);
    }

    public TestPictureEntity getCurTestPictureEntity() {
        return curTestPictureEntity;
    }

    class MyFaggmentPagerAdapter extends FragmentPagerAdapter {

        public MyFaggmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position past the pictures is the general-comment page.
            if (position < correctHomeworkFragments.length)
                return correctHomeworkFragments[position];
            return generalCommentFragment;
        }

        @Override
        public int getCount() {
            // One extra page after the pictures for the general comment.
            return correctHomeworkFragments == null ? 0 : correctHomeworkFragments.length + 1;
        }

        /**
         * Does nothing instead of calling super, so fragments of pages left behind are not
         * detached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Rebuilds the panels for the new page. The general page computes the final score and
            // gold, filters the templates for that score and fills the comment; a picture page
            // reloads its small questions and their state.
            currentPosition = position;
            if (position == correctHomeworkFragments.length) {
                homeWorkVoiceBll.releasePlayVoice();
                audioView.setVisibility(View.GONE);
                toolsBarView.setVisibility(View.GONE);
                prepareView.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
                generaltoolBarView.setVisibility(View.VISIBLE);
                submitTv.setVisibility(View.VISIBLE);
                generalCommentFragment.updateDatas(pictureEntities);
                int tmpScore = 0;
                // With no objective data (empty or shorter than 10 characters) the score is the
                // full test score minus all deductions, e.g. 100 - (7 + 5) = 88. Otherwise it is
                // the objective score plus each small question's score minus its deduction:
                // objective 30 with questions 10-2 and 20-5 gives 53.
                if (TextUtils.isEmpty(currentHomeworkEntity.getObjective()) || currentHomeworkEntity.getObjective().length() < 10) {
                    tmpScore = homeworkTestEntity.getTotalScore();
                    for (int i = 0; i < pictureEntities.size(); i++) {
                        ArrayList<TestPictureEntity> testPictureEntities = correctBll.getTestPictureEntitiesByImgId(pictureEntities.get(i).getUnionId());
                        for (int j = 0; testPictureEntities != null && j < testPictureEntities.size(); j++) {
                            tmpScore -= testPictureEntities.get(j).getCorrect_score();
                        }

                    }

                } else {
                    tmpScore = LittleUtils.String2Int(objtiveScore);
                    for (int i = 0; i < pictureEntities.size(); i++) {
                        ArrayList<TestPictureEntity> testPictureEntities = correctBll.getTestPictureEntitiesByImgId(pictureEntities.get(i).getUnionId());
                        for (int j = 0; testPictureEntities != null && j < testPictureEntities.size(); j++) {
                            tmpScore += (testPictureEntities.get(j).getTestScore() - testPictureEntities.get(j).getCorrect_score());
                        }

                    }
                }
                curTestPictureEntity = new TestPictureEntity();
                // Gold drops by one for each started block of six lost points: full 100, score 88
                // loses 12, and (12 + 5) / 6 = 2 in integer division. A negative result is stored
                // but shown as 0.
                int goldNum = homeworkTestEntity.getGold_num() - ((homeworkTestEntity.getTotalScore() - tmpScore + 5) / 6);
                currentHomeworkEntity.setGold_num(goldNum);
                currentHomeworkEntity.setScore(tmpScore);
                selfSetScoreEt.setText(currentHomeworkEntity.getScore() + "");
                goldNumTv.setText((currentHomeworkEntity.getGold_num() < 0 ? 0 : currentHomeworkEntity.getGold_num()) + "金币");
                // The bar is hidden when no audio URL is stored or its file is gone.
                if (TextUtils.isEmpty(currentHomeworkEntity.getAudio_url()) || !isFileExit(currentHomeworkEntity.getAudio_url())) {
                    voiceplayLayout.setVisibility(View.INVISIBLE);
                } else {
                    voiceplayLayout.setVisibility(View.VISIBLE);
                }
                voiceNum.setText("总评");
                // On the general page, recordings go to a file named from the commit id plus
                // "totalrecorder".
                recorder.setmRecorderFileName(id + "totalrecorder");
                menuImg.setVisibility(View.GONE);
                preAudioUrl = currentHomeworkEntity.getAudio_url();
                stunameAndPictureNum.setText(stuName + "(总评)");
                preparedHomeWorkEntity = correctBll.getPreparedHomeWorkEntityByWorkId(currentHomeworkEntity.getWorkId());
                // The template list depends on tmpScore, so it is filtered before the adapter is
                // filled; saved choices are then restored and a single template is applied.
                selectAdapter(tmpScore);
                generalCommentAdapter.setDatas(preTotalEntities);
                assignmentBll.saveStuHomeworkEntity(currentHomeworkEntity);
                initSharePreData(preTotalEntities);
                checkPre(preTotalEntities);

            } else {

                // initData(1) reloads this picture's small questions and resets the player
                // widgets.
                initData(1);

                if (TextUtils.isEmpty(pictureEntities.get(currentPosition).getStu_audio_url())) {
                    audioView.setVisibility(View.GONE);
                } else {
                    audioView.setVisibility(View.VISIBLE);
                }


                    prepareView.setVisibility(View.VISIBLE);
                    submitTv.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                    if (curTestPictureEntity != null) {
                        if (curTestPictureEntity.getIs_wrong() == 1) {
                            wrongTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
                            // The flag keeps the watcher from rewriting the loaded deduction; a
                            // zero deduction is shown as an empty box.
                            isFromSmallTestSelect = true;
                            selfReduceEt.setText((curTestPictureEntity.getCorrect_score() == 0 ? "" : curTestPictureEntity.getCorrect_score() + ""));
                            reduceScoreAdapter.setScore(curTestPictureEntity.getCorrect_score());
                            isFromSmallTestSelect = false;

                        } else {
                            wrongTv.setBackgroundResource(R.drawable.bg_correct_circle);
                            isFromSmallTestSelect = true;
                            selfReduceEt.setText("");
                            isFromSmallTestSelect = false;
                            reduceScoreAdapter.setScore(0);
                        }
                        if (!TextUtils.isEmpty(curTestPictureEntity.getAudio_url()) && isFileExit(curTestPictureEntity.getAudio_url())) {
                            voiceplayLayout.setVisibility(View.VISIBLE);
                        } else {
                            voiceplayLayout.setVisibility(View.INVISIBLE);
                        }
                        recorder.setmRecorderFileName(curTestPictureEntity.getUnion_key() + "recorder");
                        preAudioUrl = curTestPictureEntity.getAudio_url();
                    }


                    toolsBarView.setVisibility(View.VISIBLE);
                    generaltoolBarView.setVisibility(View.GONE);
                    voiceNum.setText("第" + LittleUtils.numToChinese((position + 1)) + "题");
                    menuImg.setVisibility(View.VISIBLE);
                    stunameAndPictureNum.setText(stuName + "(" + (position + 1) + "/" + correctHomeworkFragments.length + ")");
                    smallTestAdapter.setDatas(wrongStr);
                    preImageAdapter.setDatas(preImageEntities);
                    // Reselects the small question last chosen on this page.
                    smallTestAdapter.setSelectedPosition(selectPositions.get(currentPosition));
                    preAudioAdapter.setDatas(preAudioEntities);
                    int defaultSelect = getPreSelectSmallPosition(preAudioEntities);

                    preAudioAdapter.setSelectedPosition(defaultSelect);

            }
            // Both adapters redraw for either kind of page.
            generalCommentAdapter.notifyDataSetChanged();
            preAudioAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    public void selectAdapter(int tmpScore) {
        // Keeps the templates that have a non-zero template id and whose score range includes
        // tmpScore at both ends: with a score of 85, a 80–100 template is kept and a 60–79 one
        // dropped. Each kept template gets the local and web path of its preset clip, or empty
        // strings when there is none. Without a prepared entry the list is left as it was.
        if (preparedHomeWorkEntity != null) {
            List<PreTotalEntity> preTotalEntityList = JSON.parseArray(correctBll.getPreparedHomeWorkEntityByWorkId(currentHomeworkEntity.getWorkId()).getComments(), PreTotalEntity.class);
            int tmpSize = 0;
            if (preTotalEntityList != null) {
                for (int i = 0; i < preTotalEntityList.size(); i++) {
                    if (preTotalEntityList.get(i).getTemplate_id() != 0) {
                        tmpSize++;
                    }
                }
            }
            if (tmpSize == 0) {
                preTotalEntities = new ArrayList<>();
            } else {
                preTotalEntities = new ArrayList<>();
                for (int i = 0; i < preTotalEntityList.size(); i++) {
                    if (preTotalEntityList.get(i).getTemplate_id() != 0) {
                        PreAudioEntity preAudioEntity = correctBll.getPreAdEntitiesByWorkIdtemId(currentHomeworkEntity.getWorkId(),preTotalEntityList.get(i).getTemplate_id());

                        if (tmpScore <= preTotalEntityList.get(i).getMax_score() && tmpScore >= preTotalEntityList.get(i).getMin_score()) {
                            if (preAudioEntity != null) {
                                preTotalEntityList.get(i).setLocal_url(preAudioEntity.getLocal_url());
                                preTotalEntityList.get(i).setUrl(preAudioEntity.getUrl());
                                preTotalEntities.add(preTotalEntityList.get(i));
                            } else {
                                preTotalEntityList.get(i).setLocal_url("");
                                preTotalEntityList.get(i).setUrl("");
                                preTotalEntities.add(preTotalEntityList.get(i));
                            }
                        }
                    }
                }
            }
        }
        // An empty comment is prefilled with the student's name and a comma, with the cursor after
        // the comma; otherwise the saved comment is shown with the cursor at its end.
        generalCommentEt.setText(TextUtils.isEmpty(currentHomeworkEntity.getCorrectComment()) ? stuName + "," : currentHomeworkEntity.getCorrectComment());
        generalCommentEt.setSelection(TextUtils.isEmpty(currentHomeworkEntity.getCorrectComment()) ? stuName.length() + 1 : currentHomeworkEntity.getCorrectComment().length());

    }

    /**
     * 设置预设总评
     */
    private void setPreGeneralComment(int position) {
        // Writes "name," plus the template text into the box and the entry, with the cursor after
        // it: name length + 1 for the comma + text length.
        if (position != -1) {
            generalCommentEt.setText(stuName + "," + preTotalEntities.get(position).getContent());
            generalCommentEt.setSelection(preTotalEntities.get(position).getContent().length() + stuName.length() + 1);
            generalCommentAdapter.setSelectedPosition(position);
            currentHomeworkEntity.setCorrectComment(stuName + "," + preTotalEntities.get(position).getContent());
            assignmentBll.updateStuHomeworkEntity(currentHomeworkEntity, "correct_comment");
        }
    }

    /**
     * 设置预设总评语音
     */
    private void setPreGeneralAudio(int position) {
        // Copies the template's clip to the general recording file and stores that path with the
        // template's web URL. If the clip is not on disk, a template with no web URL clears the
        // general audio, and one with a web URL starts a download and asks the teacher to wait.
        if (position != -1) {
            String local_url = preTotalEntities.get(position).getLocal_url();
            String web_url = preTotalEntities.get(position).getUrl();
            if (isFileExit(local_url)) {
                FileUtil.copyFile(local_url, FileConfig.getDefaultVoiceSaveFile() + File.separator + id + "totalrecorder" + ".mp3");
                currentHomeworkEntity.setAudio_url(FileConfig.getDefaultVoiceSaveFile() + File.separator + id + "totalrecorder" + ".mp3",0,web_url);
                currentHomeworkEntity.setIsfromPreAudio(0);
                assignmentBll.updateStuHomeworkEntity(currentHomeworkEntity, "audio_url","isfromPreAudio","web_url");
                Map<String,String> map = new HashMap<>();
                map.put("event","备课语音");
                map.put("testType","总评");

                uploadLogs(map);
                voiceplayLayout.setVisibility(View.VISIBLE);
                preAudioUrl = local_url;
            } else {
                if(TextUtils.isEmpty(web_url)){
                    try {
                        File file = new File(currentHomeworkEntity.getAudio_url());

                        // Only files named with "recorder" are deleted, i.e. recordings or preset
                        // copies made here.
                        if(file!=null&&file.exists()&&file.getName().contains("recorder")){
                            file.delete();
                        }
                        currentHomeworkEntity.setAudio_url("", 1, "");
                        assignmentBll.updateStuHomeworkEntity(currentHomeworkEntity, "audio_url", "isfromPreAudio", "web_url");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    voiceplayLayout.setVisibility(View.INVISIBLE);
                }else {
                    XESToastUtils.showToastLong(this, "语音还未下载完成，请稍等");
                    PreAudioEntity preAudioEntity = new PreAudioEntity();
                    preAudioEntity.setTemplate_id((preTotalEntities.get(position).getTemplate_id()));
                    preAudioEntity.setLocal_url((preTotalEntities.get(position).getLocal_url()));
                    preAudioEntity.setUrl((preTotalEntities.get(position).getUrl()));
                    correctBll.downloadFile(preAudioEntity);
                }
            }

        }
    }

    /**
     * 设置预设小题语音
     */
    private void setPreSmallTestsAudio(int position, int testPositon) {
        // Copies the chosen preset clip to the small question's recording file and selects it; if
        // the clip is not on disk yet, a download is started and a toast asks to wait.
        String local_url = preAudioEntities.get(position).getLocal_url();
        String web_url = preAudioEntities.get(position).getUrl();
        if (isFileExit(local_url)) {
            FileUtil.copyFile(local_url, FileConfig.getDefaultVoiceSaveFile() + File.separator + curTestPictureEntity.getUnion_key() + "recorder" + ".mp3");
            curTestPictureEntity.setAudio_url(FileConfig.getDefaultVoiceSaveFile() + File.separator + curTestPictureEntity.getUnion_key() + "recorder" + ".mp3",0,web_url);
            curTestPictureEntity.setIsfromPreAudio(0);
            correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");
            Map<String,String> map = new HashMap<>();
            map.put("event","备课语音");
            map.put("testType","小题");
            uploadLogs(map);
            voiceplayLayout.setVisibility(View.VISIBLE);
            preAudioUrl = local_url;
            preAudioAdapter.setSelectedPosition(position);
        } else {
            XESToastUtils.showToastLong(this, "语音还未下载完成，请稍等");
            correctBll.downloadFile(preAudioEntities.get(position));
        }

    }

    /**
     * 仅有一个预设总评时自动选用
     */
    public void checkPre(List<PreTotalEntity> preTotalEntities) {
        // Applies the only template automatically, unless the teacher deselected templates
        // (templateId -1) by typing or recording.
        if(preTotalEntities==null||selectPreEntity==null){
            return;
        }
        if(selectPreEntity.getTemplateId() != -1&&preTotalEntities.size()==1) {
            setPreGeneralAudio(0);
            setPreGeneralComment(0);
            selectPreEntity.setTemplateId(preTotalEntities.get(0).getTemplate_id());
        }
    }


    /**
     * Returns the list index of the template with this id, or -1 when absent.
     */
    public int getPositionByTemId(List<PreTotalEntity> preTotalEntities, int templateId) {
        if (preTotalEntities != null) {
            for (int i = 0; i < preTotalEntities.size(); i++) {
                if (preTotalEntities.get(i).getTemplate_id() == templateId) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public PictureEntity getCurrentPictureEntity(int position) {
        // Same bounds rule as getPictureEntity: an empty entity for a missing index.
        if (pictureEntities == null || pictureEntities.size() <= position) {
            return new PictureEntity();
        } else {
            return pictureEntities.get(position);
        }
    }

    @Override
    public CorrectBll getCurCorrectBll() {
        return correctBll;
    }

    @Override
    public List<PictureEntity> getPictureEntities() {
        return pictureEntities;
    }

    public void savePicture(int position) {
        // Applies the current fragment's drawing; does nothing on the general page.
        if (position < correctHomeworkFragments.length) {
            correctHomeworkFragments[currentPosition].applyOption();
        }

    }

    public void resumeImage(int position) {
        if (position < correctHomeworkFragments.length) {
            correctHomeworkFragments[currentPosition].resumeImage();
        }
    }


    public void clear() {
        // Resets both voice bars to their idle state. On a picture page the student bar shows the
        // saved length, or the plain label when none is known yet.
        voiceSeek.setProgress(0);
        voicePlay.setImageResource(R.mipmap.luyin_bofang);
        playTime.setText("语音");
        audioSeek.setProgress(0);
        audioPlay.setImageResource(R.mipmap.luyin_bofang1);
        currentTime.setText("00:00");
        if (currentPosition < correctHomeworkFragments.length) {
            if(!TextUtils.isEmpty(pictureEntities.get(currentPosition).getAudiotime())) {
                totalTime.setText(pictureEntities.get(currentPosition).getAudiotime());
            }else {
                totalTime.setText("语音");
            }
        }


    }

    /**
     * 提交批改
     */
    private void uploadSubmit(final StuHomeworkEntity stuHomeworkEntity) {
        // Submits in two steps: first the files go to cloud storage with percent progress in the
        // dialog, then the homework is sent with the cloud result. Each outcome closes the dialog
        // as needed, shows a toast and logs the elapsed time since startUploadTime.
        dialog.dialogShow();
        Log.e("=====w", Thread.currentThread().getName() + "");
        final long startUploadTime = System.currentTimeMillis();
        correctBll.uploadFiles(this, stuHomeworkEntity, new CloudUploadCallback() {
            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                dialog.setMessage("上传文件资源已完成，正在上传作业资源...");

                Map<String,String> map = new HashMap<>();
                map.put("status","1");
                map.put("action","upload");
                map.put("event","uploadHomework");
                map.put("description","批改提交资源成功");
                map.put("submitTime",System.currentTimeMillis()+"");
                map.put("countTime",(System.currentTimeMillis() - startUploadTime)+"");
                uploadLogs(map);
                correctBll.uploadHomeWork(stuHomeworkEntity, new UploadCallBack() {
                    @Override
                    public void onFailed(String failedMessage) {
                        XESToastUtils.showToastLong(MCorrectHomeworkActivity.this,failedMessage);
                        dialog.dialogCancle();
                        Map<String,String> map = new HashMap<>();
                        map.put("status","0");
                        map.put("action","submit");
                        map.put("event","submitHomework");
                        map.put("description","批改提交失败=="+failedMessage);
                        map.put("submitTime",System.currentTimeMillis()+"");
                        map.put("countTime",(System.currentTimeMillis() - startUploadTime)+"");
                        uploadLogs(map);
                    }

                    @Override
                    public void onError(String errror) {
                        XESToastUtils.showToastLong(MCorrectHomeworkActivity.this,errror);
                        dialog.dialogCancle();
                        Map<String,String> map = new HashMap<>();
                        map.put("status","0");
                        map.put("action","submitHomework");
                        map.put("event","submitError");
                        map.put("description","批改提交出错=="+errror);
                        map.put("submitTime",System.currentTimeMillis()+"");
                        map.put("countTime",(System.currentTimeMillis() - startUploadTime)+"");
                        uploadLogs(map);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess() {
                        XESToastUtils.showToastLong(MCorrectHomeworkActivity.this,"作业上传成功！");
                        dialog.dialogCancle();
                        MobclickAgent.onEvent(MCorrectHomeworkActivity.this, "android_correct_submit");
                        Map<String,String> map = new HashMap<>();
                        map.put("status","1");
                        map.put("action","submit");
                        map.put("event","submitHomework");
                        map.put("description","批改提交成功");
                        map.put("submitTime",System.currentTimeMillis()+"");
                        map.put("countTime",(System.currentTimeMillis() - startUploadTime)+"");
                        uploadLogs(map);
                        // The screen closes only after the second step succeeds.
                        finish();
                    }
                },xesCloudResult);

            }

            @Override
            public void onError(String errror) {
                dialog.dialogCancle();
                XESToastUtils.showToast(MCorrectHomeworkActivity.this,errror);
                Map<String,String> map = new HashMap<>();
                map.put("status","0");
                map.put("action","upload");
                map.put("event","uploadHomework");
                map.put("description","批改提交资源失败"+errror);
                map.put("submitTime",System.currentTimeMillis()+"");
                map.put("countTime",(System.currentTimeMillis() - startUploadTime)+"");
                uploadLogs(map);
            }

            @Override
            public void onProgress(XesCloudResult xesCloudResult, long progress) {
                dialog.setMessage("上传文件资源进度:"+progress+"%");
            }
        });
    }

    /**
     * 初始化小题数据
     */
    private void initWrongData() {
        // Builds the knowledge-point and custom-label lists of the current small question.
        // Knowledge comes from its JSON array text, empty text giving no list; labels come from
        // splitting the comma-separated text, so "a,b" gives two unselected labels.
        if (curTestPictureEntity != null) {
            try {
                if(TextUtils.isEmpty(curTestPictureEntity.getKnowledge())) {
                    knowledgeEntities = null;
                }else {
                    JSONArray knowledgeArray = new JSONArray(curTestPictureEntity.getKnowledge());
                    knowledgeEntities = (ArrayList<KnowledgeEntity>) JSON.parseArray(knowledgeArray.toString(), KnowledgeEntity.class);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(curTestPictureEntity.getCustomLabel())) {
                customLables = new ArrayList<>();
                wrongType = curTestPictureEntity.getCustomLabel().split(",");
                for (int i = 0; i < wrongType.length; i++) {
                    CustomLable customLable = new CustomLable();
                    customLable.setSelected(0);
                    customLable.setWrongType(wrongType[i]);
                    customLables.add(customLable);
                }
            } else {

                customLables = new ArrayList<>();
            }




        } else {
            knowledgeEntities = null;
            customLables = null;
            wrongType = null;
        }

        if (knowledgeAdapter != null) {
            knowledgeAdapter.setData(knowledgeEntities, curTestPictureEntity.getKnowledge_id());
            knowledgeAdapter.notifyDataSetChanged();
        }
        if (knowledgeAdapter != null) {
            knowledgeTypeAdapter.setData(customLables, curTestPictureEntity.getSelect_label());
            knowledgeTypeAdapter.notifyDataSetChanged();
        }

    }

    private void showPopup(View v) {
        // The reject popup and its listeners are built once and reused. The reject event below is
        // logged only on that first build.
        if (popupWindow == null) {
            refuseView = LayoutInflater.from(this).inflate(R.layout.layout_homedetail_rejectpop, null);
            editText = (EditText) refuseView.findViewById(R.id.et_reject_reason);
            confirmBtn = (Button) refuseView.findViewById(R.id.bt_reject_confirm);
            cancleBtn = (Button) refuseView.findViewById(R.id.bt_reject_quit);
            popupWindow = new PopupWindow(refuseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Map<String, String> map = new HashMap<>();
            map.put("type", "click");
            map.put("event", "EndReject");
            map.put("comment", editText.getText().toString());
            map.put("description","点击驳回");
            uploadLogs(map);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A reject reason is required; an empty box only shows a toast.
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        XESToastUtils.showToast(MCorrectHomeworkActivity.this,"驳回理由不能为空");
                        return;
                    }
                    final long startUploadTime = System.currentTimeMillis();
                    correctBll.CRMRefusedHomeWork(editText.getText().toString(), currentHomeworkEntity, new CRMResponseCallBack<String>() {
                        @Override
                        public void onSuccess(ArrayList<String> arrayList) {
                            // The server message is shown only when exactly one string comes back;
                            // on success the popup and the screen both close.
                            if (arrayList.size() == 1) {
                                XESToastUtils.showToast(MCorrectHomeworkActivity.this,arrayList.get(0));
                            }
                            popupWindow.dismiss();
                            finish();
                            Map<String,String> map = new HashMap<>();
                            map.put("status","1");
                            map.put("event","EndRejectRequest");
                            map.put("comment",editText.getText().toString());
                            map.put("rejectTime",System.currentTimeMillis()+"");
                            map.put("attachment","驳回成功");
                            map.put("countTime",(System.currentTimeMillis() - startUploadTime)+"");
                            uploadLogs(map);
                        }

                        @Override
                        public void onFailed(String string) {
                            XESToastUtils.showToast(MCorrectHomeworkActivity.this,string);
                            popupWindow.dismiss();
                            Map<String,String> map = new HashMap<>();
                            map.put("status","0");
                            map.put("event","EndRejectRequest");
                            map.put("comment",editText.getText().toString());
                            map.put("rejectTime",System.currentTimeMillis()+"");
                            map.put("attachment","驳回失败："+string);
                            map.put("countTime",(System.currentTimeMillis() - startUploadTime)+"");
                            uploadLogs(map);
                        }

                        @Override
                        public void onError(String string) {
                            XESToastUtils.showToast(MCorrectHomeworkActivity.this,string);
                            popupWindow.dismiss();
                            Map<String,String> map = new HashMap<>();
                            map.put("status","0");
                            map.put("event","EndRejectRequest");
                            map.put("comment",editText.getText().toString());
                            map.put("rejectTime",System.currentTimeMillis()+"");
                            map.put("attachment","驳回错误："+string);
                            map.put("countTime",(System.currentTimeMillis() - startUploadTime)+"");
                            uploadLogs(map);
                        }

                    });
                }
            });
            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        popupWindow.setFocusable(true); // 设置允许获取焦点
        popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
        // A background drawable is set so outside touches and back can close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(v);
    }

    /**
     * 文件是否存在
     */
    private boolean isFileExit(String fileName) {
        // True only for a non-empty path whose file exists; any exception counts as missing.
        try {
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }
            File f = new File(fileName);
            if (f == null) {
                return false;
            }
            if (f.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public void operating(int dy) {

    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds the gap to the left of every item except the first, so n items get n - 1 gaps.
            if (parent.getChildLayoutPosition(view) != 0)
                outRect.left = space;
        }
    }


    private void uploadLogs(Map<String,String> map){
        if(map==null){
            return;
        }
        // Adds the shared context fields to the caller's map before sending it as an interaction
        // log, so callers fill only the event-specific keys.
        map.put("homeworkType","correct");
        map.put("businessid","oa_homework");
        map.put("homeworkId",workId);
        map.put("studentId",stuId);
        map.put("classId",classId+"");
        map.put("courseId",courseId+"");
        map.put("teacherId",assignmentBll.getTeacherId()+"");
        map.put("planId",planId+"");
        map.put("commitTime",commitTime);
        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG,map);
    }

    class ObjTestClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Close hides the objective popup; the other item flips the stored show-at-start
            // preference and its icon.
            switch (v.getId()){
                case R.id.iv_objtest_close:
                    popupWindowHelper.dismiss();
                    break;
                case R.id.ll_objtest_dontremember:
                    if(correctBll.getIsShowObjTest()){
                        objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs_dh);
                        correctBll.saveIsShowObjTest(false);
                    }else {
                        objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs);
                        correctBll.saveIsShowObjTest(true);
                    }
                    break;
            }

        }
    }
    public class DrawComplete implements ApplyComplete {
        @Override
        public void complete() {
            // After a drawing step, the general page refreshes its picture summary.
            if (currentPosition == correctHomeworkFragments.length) {
                generalCommentFragment.updateDatas(pictureEntities);
            }
        }

        @Override
        public void inputMethodStatus(boolean isShow, boolean isPartition) {
            // While the keyboard is up for the fragment's text box the preset panel is hidden, and
            // it returns when the keyboard hides and the box is gone.
            if (isShow) {
                if (currentPosition < correctHomeworkFragments.length ) {

                    if(correctHomeworkFragments[currentPosition].isEdittextVisible()) {
                        prepareView.setVisibility(View.GONE);
                    }
                }

            } else {
                if (currentPosition < correctHomeworkFragments.length ) {

                    if(!correctHomeworkFragments[currentPosition].isEdittextVisible()) {
                        prepareView.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

}
