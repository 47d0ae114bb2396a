/*
 * Drives the screen where a teacher marks a student's revised homework. There is one pager page
 * per submitted picture, each held by an MCorrectHomeworkFragment, and one final summary page
 * shown by MGeneralCommentFragment. Startup reads the intent and loads the submission, pictures,
 * small tests and preset media through AssignmentBll and CorrectBll, and only then builds the
 * views. currentPosition, curTestPictureEntity and preAudioUrl are shared by the page listener,
 * the click handler and the playback callbacks. Edits are saved as they happen; submitting uploads
 * files and then the revision, and rejecting sends a reason, both finishing the activity on
 * success.
 */
package com.evrirex.counseloroa.homework.activity;

import android.content.Context;
import android.content.res.AssetManager;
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
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseIntArray;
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
import com.evrirex.counseloroa.homework.entity.HomeworkTestEntity;
import com.evrirex.counseloroa.homework.entity.PictureEntity;
import com.evrirex.counseloroa.homework.entity.PreAudioEntity;
import com.evrirex.counseloroa.homework.entity.PreImageEntity;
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
 * One onClick switch serves the toolbar, the menu, the confirm dialog, the recorder popup and the
 * player buttons, since each of them registers this activity as its listener; only the objective
 * popup has its own ObjTestClickListener.
 */
public class MReviseHomeworkActivity extends HomeWorkBaseActivity implements View.OnClickListener {
    private static final String TAG = "MReviseHomeworkActivity";
    private ImageView sticker;//贴图
    private ImageView rectf;//矩形框
    private ImageView answerf;//查看答案
    private ImageView prepare;//准备功能
    private ImageView voice;//录音
    private TextView stunameAndPictureNum;
    private ImageView rotate;//旋转
    private TextView eraser;//橡皮擦
    private TextView submitTv;//提交标题
    private MCanScrollViewPager viewPager;
    private ImageButton previous, next;
    /**
     * Its length doubles as the index of the summary page, so throughout the class
     * "currentPosition == correctHomeworkFragments.length" means the summary page and
     * "currentPosition < correctHomeworkFragments.length" means a picture page.
     */
    private MCorrectHomeworkFragment[] correctHomeworkFragments;//每题的fragment
    private LinearLayout message, refuse, clearCorrect;
    private View confirmView, recorderView, objectiveView;//布局
    private TextView recorderVoiceTime;//录音时间
    private TextView recorderComplete;//录音完成
    private ImageView recorderPlay;//试听录音
    private ImageView recorderStartOrPause;//开始或暂停录音
    /**
     * Index of the pager page on screen, set only in onPageSelected; it runs from 0 up to the
     * picture count, the top value being the summary page.
     */
    private int currentPosition = 0;
    private View menuView;//右上角附加功能布局
    private ImageView menuImg;//右上角附加功能
    private RelativeLayout titleLayout;//title栏
    private ImageView closeObjTestImg;//关闭
    private RoundProgressBar rightRateProgressBar;//ring
    private TextView objTestRightRateTv;//ring下方成绩
    private TextView objTestScore;//客观题得分
    private LinearLayout objRememberLayout;//不在提醒
    private ImageView objConfirmIv;//不在提醒选中
    private TextView objTestAnswer;//客观题答案
    private ListView objTestListView;//客观题列表
    private StuObjTestAdapter stuObjTestAdapter;//客观题adapter
    private TextView showObjtiveTv;//显示客观题
    private TextView alertName;//dialog title
    private Button confirmYesBt, confirmNoBt;//dialog 按钮
    private AlertDialoghelper alertDialoghelper;//dialog
    /**
     * The confirm button reads this value, so it must be set before alertDialoghelper.show; the
     * clear menu entry sets 1 and the submit button sets 2.
     */
    private int alertType = 0;//1:清除 2:提交
    private PopupWindowHelper popupWindowHelper;//popupwindow helper
    private PowerManager powerManager;//电源管理
    /**
     * Acquired each time the recorder popup opens and released in the popup dismiss hook, with
     * isWakeUp recording whether a release is still owed.
     */
    private PowerManager.WakeLock wakeLock = null;//录音时保持唤醒
    private boolean isWakeUp = false;//是否持有唤醒锁
    private PopupWindow popupWindow;//弹框
    private EditText editText;//驳回理由编辑栏
    private Button confirmBtn, cancleBtn;//驳回确认或者取消
    private AssignmentBll assignmentBll;//job logic
    private View refuseView;//驳回视图
    private View toolsBarView;
    private View sealsParentView;
    private View answerParentView;
    private TextView answerTv;
    private WebView answerWebView;
    /**
     * Set in onRestart and never cleared, so onResume restores the picture only once the activity
     * has come back from being stopped, never on the first resume after onCreate.
     */
    private boolean isCreate;//是否从后台恢复

    private String id = "";//作业id
    private String stuId = "";//学生id
    private String stuName = "";//学生name
    private String workId = "";//作业workId
    private StuHomeworkEntity currentHomeworkEntity = new StuHomeworkEntity();//当前选择的学生作业
    private View audioView;//下方音频播放器
    private ImageView audioPlay;//播放按钮
    private TextView totalTime, currentTime;//播放总时间 当前已播放时间
    private SeekBar audioSeek;//播放进度条
    private TextView playTime;//准备功能语音播放时间
    private LoadingDialog dialog;//上传中
    private boolean isFromRecorder = false;  //是否是录音回放 判断进度条是否应该更新
    /**
     * Whether the play button last toggled shows its pause icon; shared by the recorder preview,
     * the small-test voice bar and the student audio bar, and cleared in onComplete.
     */
    private boolean isVoicePlay = false;
    private HomeWorkVoiceBll homeWorkVoiceBll;//语音类
    private LoadingDialog downLoading;//下载语音等待弹窗
    private HomeworkTestEntity homeworkTestEntity = new HomeworkTestEntity();//作业小题数据
    private CorrectBll correctBll;//批改逻辑类
    /**
     * Rebuilt by initData for the picture at currentPosition; only small tests listed in that
     * picture's smallTestIds are kept.
     */
    private ArrayList<TestPictureEntity> testPictureEntities = new ArrayList<>();//要显示并能批改的小题
    private ArrayList<PictureEntity> pictureEntities;//学生作业图片实体
    private TestPictureEntity curTestPictureEntity;//当前批改的smalltest
    private String[] secondaryStrs;//图片对应的小题id
    private ListView smalltestsListView;//显示小题
    private RecyclerView reduceRecyclerView;//自定义扣分
    private RecyclerView preImgRecyclerView;//预设图片
    private RecyclerView preAudioRecyclerView;//预设语音
    private TextView wrongTv;//做错
    private EditText selfReduceEt;//自定义
    private String[] reduceDatas = {"1", "2", "3", "5", "7", "10"};//1 2 3 5 7 10
    private ArrayList<PreAudioEntity> preAudioEntities;//预设语音实体
    private ArrayList<PreImageEntity> preImageEntities;//预设图片实体
    private ReduceScoreAdapter reduceScoreAdapter;//扣分adapter
    private PreImageAdapter preImageAdapter;//预设图片adapter
    private PreAudioAdapter preAudioAdapter;//预设语音adapter
    /**
     * Labels "1" to "n" for the small tests of the current picture, given to smallTestAdapter;
     * null when the picture has none.
     */
    private String[] wrongStr;//几小题做错
    private SmallTestAdapter smallTestAdapter;//小题
    private View prepareView;//准备功能布局
    private long curSysTime;//当前时间
    /**
     * Previous and next ignore a tap less than 1200 ms after the last accepted one; taps at 0, 900
     * and 1300 ms move twice, because the rejected tap at 900 ms leaves preSysTime at 0.
     */
    private long preSysTime;//上次点击时间
    private List<StuObjtiveAnswerEntity> stuObjtiveAnswerEntities;//客观题
    private String objTiveString;//客观题String
    private String objtiveScore;//客观题总分
    private int objtiveTotalNum;//客观题总数
    private int objtiveWrongnum;//客观题做错数
    private String objtiveAccuracyRate;//正确率
    /**
     * Playback position in thousandths of the duration, computed in currentProgress and shown on
     * whichever seek bar is active.
     */
    private int mCurrentProgress;//当前进度条进度
    private ObjTestClickListener objTestClickListener;
    /**
     * Maps a picture index to the small test last picked on it, so returning to a page reselects
     * it; getIntentData seeds 0 for each picture, and SparseIntArray.get also yields 0 for a
     * missing key.
     */
    private SparseIntArray selectPositions = new SparseIntArray();
    private CanPauseRecorder recorder;//录音类
    /**
     * Asset-relative paths such as "seals/name" from addSealsImages, listed by sealsAdapter.
     */
    private ArrayList<String> sealsData = new ArrayList<>();
    private ArrayList<String> rectSealsData = new ArrayList<>();
    private RecyclerView sealsView;
    private SealsAdapter sealsAdapter;
    private MGeneralCommentFragment generalCommentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correcthomework);

        // Built before getIntentData, which already calls correctBll and, through initData,
        // homeWorkVoiceBll.
        homeWorkVoiceBll = new HomeWorkVoiceBll(this);
        assignmentBll = new AssignmentBll((CRMBaseApplication) getApplication());
        MobclickAgent.onEvent(this, "android_revise_homework");
        correctBll = new CorrectBll(this);

        getIntentData();

        // The order matters: initView sizes the fragments from pictureEntities, initPrepareView
        // reads wrongStr and the preset lists, setLinseners needs popupWindowHelper from initView,
        // setPrepareListeners needs audioSeek and the adapters, and initObjectiveView uses the
        // counts initObjData read.
        initView();
        initPrepareView();
        setLinseners();
        setPrepareListeners();
        initObjectiveView();
        initTips();

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                delayHandler.post(delayRunnable);
            }
        });
    }

    /**
     * 根据CRM状态显示提示语
     */
    private void initTips() {
        // Asks the server for the marking state of submission id; only statuses 2 and 3 show a
        // long toast, any other value shows nothing, and failure or error shows the returned
        // message.
        assignmentBll.CRMCorrectStatus(id, new CRMResponseObjectCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                //2：有其他人正在批改 3：被别人抢先一步批改出去了
                switch (integer) {
                    case 2:
                        XESToastUtils.showToastLong(MReviseHomeworkActivity.this, "本作业有其他人正在批改中哦~");
                        break;
                    case 3:
                        XESToastUtils.showToastLong(MReviseHomeworkActivity.this, "本作业已被他人抢先一步批改出去啦，建议返回刷新提交列表");
                        break;
                }
            }

            @Override
            public void onFailed(String message) {
                XESToastUtils.showToast(MReviseHomeworkActivity.this, message);
            }

            @Override
            public void onError(String message) {
                XESToastUtils.showToast(MReviseHomeworkActivity.this, message);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MReviseHomeworkActivity");
        MobclickAgent.onPause(this);
        homeWorkVoiceBll.releasePlayVoice();
        recorder.stopRecorder();
        popupWindowHelper.dismiss();

        savePreEntities();
        savePicture(currentPosition);

        System.gc();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MReviseHomeworkActivity");
        MobclickAgent.onResume(this);

        if (isCreate) {
            resumeImage(currentPosition);
        }
        //统计作业打开次数
        Map<String, String> map = new HashMap<>();
        // Sent on every resume, not only the first, with the current time as startCorrectTime;
        // uploadLogs adds the shared fields.
        map.put("event", "StartCorrect");
        map.put("description", "订正显示成功");
        map.put("startCorrectTime", System.currentTimeMillis() + "");
        uploadLogs(map);
    }

    private int classId;
    private int planId;
    private String courseId = "";
    private String commitTime = "";

    /**
     * 获得传递的数据
     */
    private void getIntentData() {
        // Missing extras give null strings and 0 ids; these flow unchanged into every uploadLogs
        // map.
        commitTime = getIntent().getStringExtra("commitTime");
        classId = getIntent().getIntExtra("classId", 0);
        planId = getIntent().getIntExtra("planId", 0);
        courseId = getIntent().getStringExtra("courseId");

        //作业信息相关：workId
        workId = getIntent().getStringExtra("workId");
        //作业相关：对应提交id id
        id = getIntent().getStringExtra("id");
        // With no stored entity for id the rest is skipped: pictureEntities stays null, initView
        // builds zero fragments and the pager shows only the summary page.
        currentHomeworkEntity = assignmentBll.getStuHomeworkEntity(id);//用对应提交id取出对应的学生
        if (currentHomeworkEntity != null) {
            //学生name和stuID
            stuId = currentHomeworkEntity.getStuId();
            stuName = currentHomeworkEntity.getRealname();
            //用workId取作业数据
            homeworkTestEntity = correctBll.getHomeworkTestEntity(currentHomeworkEntity.getWorkId());
            //通过提交id取学生作业图片
            pictureEntities = (ArrayList<PictureEntity>) correctBll.getPictureEntitiesByCommitId(id);
            //取准备数据
            selectPreEntity = correctBll.getSelectPreEntity(currentHomeworkEntity.getStuId(),
                    currentHomeworkEntity.getCommitTime(), currentHomeworkEntity.getReviseTime(),
                    currentHomeworkEntity.getWorkId());
            // Without a saved prepare selection a new one keyed by student, commit time, revise
            // time and work id is made, so savePreEntities in onPause has an entity to store.
            if (selectPreEntity == null) {
                selectPreEntity = new SelectPreEntity();
                selectPreEntity.setStuId(currentHomeworkEntity.getStuId());
                selectPreEntity.setCommitTime(currentHomeworkEntity.getCommitTime());
                selectPreEntity.setReviseTime(currentHomeworkEntity.getReviseTime());
                selectPreEntity.setWorkId(currentHomeworkEntity.getWorkId());
            }

            // Pictures cached under this commit id are used as they are; otherwise they are parsed
            // from the submission's commitImgArr JSON, stamped with the commit id and cached, so
            // the next open takes the first branch. Each picture index starts with small test 0
            // selected.
            if (pictureEntities != null && pictureEntities.size() != 0) {
                for (int i = 0; i < pictureEntities.size(); i++) {
                    selectPositions.put(i, 0);
                }
            } else {
                pictureEntities = (ArrayList<PictureEntity>) JSON.parseArray(currentHomeworkEntity.getCommitImgArr(), PictureEntity.class);
                if (pictureEntities != null) {
                    for (int i = 0; i < pictureEntities.size(); i++) {
                        pictureEntities.get(i).setCommit_id(id);
                        selectPositions.put(i, 0);
                    }
                }
                correctBll.savePictureEntities(pictureEntities);
            }
            //绑定第一页数据
            initData(0);
            //初始化客观题数据
            initObjData();
        }
    }

    private SelectPreEntity selectPreEntity;

    /**
     * 绑定数据
     */
    private void initData(int type) {
        // Loads the state of the picture at currentPosition; with no pictures it returns at once
        // and every per-picture field keeps its earlier value.
        if (pictureEntities == null || pictureEntities.size() == 0) {
            return;
        }
        // Type 1 comes from page changes, when the views exist and clear() can reset the players;
        // the call from getIntentData runs before initView, so it skips clear() and instead
        // requests the student audio of every picture.
        if (type == 1) {
            clear();
        } else {
            if (pictureEntities != null) {
                for (int i = 0; i < pictureEntities.size(); i++) {
                    if (!TextUtils.isEmpty(pictureEntities.get(i).getStu_audio_url())) {
                        //请求语音  无论是否存在 下载语音成功会更新pictureentity  只能放在此处
                        homeWorkVoiceBll.getPlayCorrectVoiceUrl(pictureEntities.get(i).getStu_audio_url());
                    }
                }
            }
        }
        homeWorkVoiceBll.releasePlayVoice();  //销毁上次播放语音

        // The student audio button plays or downloads this URL, and the download callback compares
        // progress reports against it.
        correctAudioUrl = pictureEntities.get(currentPosition).getStu_audio_url();

        //获得 作业中小题数据 已切分好某张图下的小题
        testPictureEntities = correctBll.getTestPictureEntitiesByImgId(pictureEntities.get(currentPosition).getUnionId());
        // Collects the parsed small tests that this picture actually covers, in the order of the
        // JSON array.
        ArrayList<TestPictureEntity> tem = new ArrayList<>();
        secondaryStrs = pictureEntities.get(currentPosition).getSmallTestIds().split(",");

        // With nothing cached for this picture, its tests come from the homework's test JSON, an
        // object keyed by testId whose value is an array. Each test is merged with any cached mark
        // stored under commit id + test id, tagged with the picture's unionId, and kept only if
        // its id is in smallTestIds: tests 11, 12, 13 with "11,13" keep 11 and 13. The result is
        // cached for later visits.
        if (testPictureEntities == null || testPictureEntities.size() == 0) {
            try {
                JSONObject jsonObject1 = new JSONObject(homeworkTestEntity.getTest());
                testPictureEntities = (ArrayList<TestPictureEntity>) JSON.parseArray(jsonObject1.getJSONArray(pictureEntities.get(currentPosition).getTestId() + "").toString(), TestPictureEntity.class);
                if (testPictureEntities != null) {
                    for (int i = 0; i < testPictureEntities.size(); i++) {//判断该小题是否在已经提交的小题中
                        CacheSmallTestEntity cacheSmallTestEntity = correctBll.getCacheSmallTestEntityByUnionKey(id + testPictureEntities.get(i).getId());//获得缓存小题
                        if (cacheSmallTestEntity != null) {//若有缓存 则用缓存对testPictureEntities 填充
                            // Cached score and wrong flag are stored as strings; empty ones leave
                            // the parsed values untouched.
                            if (!TextUtils.isEmpty(cacheSmallTestEntity.getDeduceScore())) {
                                testPictureEntities.get(i).setCorrect_score(Integer.parseInt(cacheSmallTestEntity.getDeduceScore()));
                            }
                            if (!TextUtils.isEmpty(cacheSmallTestEntity.getIsWrong())) {
                                testPictureEntities.get(i).setIs_wrong(Integer.parseInt(cacheSmallTestEntity.getIsWrong()));
                            }
                            testPictureEntities.get(i).setKnowledge_name(cacheSmallTestEntity.getKnowledgeName());
                            testPictureEntities.get(i).setKnowledge_id(cacheSmallTestEntity.getKnowledge());
                        }
                        testPictureEntities.get(i).setImg_id(pictureEntities.get(currentPosition).getUnionId() + "");
                        //综合提交图片小题和能切分出来的小题。取出交集给用户显示
                        if (secondaryStrs != null && secondaryStrs.length > 0) {
                            for (String s : secondaryStrs) {
                                if (s.equals(testPictureEntities.get(i).getId())) {
                                    tem.add(testPictureEntities.get(i));
                                }
                            }
                        }
                    }
                }
                testPictureEntities = tem;
                correctBll.saveTestPictures(testPictureEntities);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (testPictureEntities != null && testPictureEntities.size() > 0) {
            // Picks the test remembered for this picture: one where test 2 was tapped earlier
            // comes back with index 2, a fresh picture with 0.
            curTestPictureEntity = testPictureEntities.get(selectPositions.get(currentPosition));
            wrongStr = new String[testPictureEntities.size()];//几小题做错

            for (int i = 0; i < testPictureEntities.size(); i++) {
                if (wrongStr != null)
                    wrongStr[i] = (i + 1) + "";
            }


        } else {
            // A picture with no small tests gets a blank entity and no labels, as a click in an
            // empty small test list does, so nothing of the previous picture carries over.
            curTestPictureEntity = new TestPictureEntity();
            wrongStr = null;
        }
        // Preset images and voices belong to a small test of this work, so they are reloaded
        // whenever the current test changes.
        if (curTestPictureEntity != null) {
            //获取 对应小题的准备功能图片语音
            preAudioEntities = (ArrayList<PreAudioEntity>) correctBll.getPreAudioEntitiesBySmallTestId(currentHomeworkEntity.getWorkId(), curTestPictureEntity.getId());
            preImageEntities = (ArrayList<PreImageEntity>) correctBll.getPreImageEntitiesBySmallTestId(currentHomeworkEntity.getWorkId(), curTestPictureEntity.getId());
        }

        if (testPictureEntities != null) {
            for (int i = 0; i < testPictureEntities.size(); i++) {
                // Each small test without a voice gets its default preset voice copied to its own
                // "<union_key>recorder.mp3" file, and the result is saved. A test whose voice was
                // deleted here (isfromPreAudio 1) stays without one.
                PreAudioEntity preAudioEntity = correctBll.getDefaultPreAudioEntity(currentHomeworkEntity.getWorkId(), testPictureEntities.get(i).getId());
                if (preAudioEntity != null) {
                    if (TextUtils.isEmpty(testPictureEntities.get(i).getAudio_url()) && testPictureEntities.get(i).getIsfromPreAudio() == 0) {//如果没有语音
                        if (!isFileExit(testPictureEntities.get(i).getAudio_url())) {
                            FileUtil.copyFile(preAudioEntity.getLocal_url(), FileConfig.getDefaultVoiceSaveFile() + File.separator + testPictureEntities.get(i).getUnion_key() + "recorder.mp3");
                            testPictureEntities.get(i).setAudio_url(FileConfig.getDefaultVoiceSaveFile() + File.separator + testPictureEntities.get(i).getUnion_key() + "recorder.mp3", 0, preAudioEntity.getUrl());
                            correctBll.updateTestPictureEntity(testPictureEntities.get(i), "audio_url", "isfromPreAudio", "web_url");//更新语音地址和web_url

                        }
                    }
                }
            }
        }


    }


    /**
     * 初始化view数据
     */
    private void initView() {
        // Sized before any view lookup because the title and the pager adapter read the length;
        // each fragment gets its index, its image path and a DrawComplete callback into this
        // activity.
        correctHomeworkFragments = new MCorrectHomeworkFragment[pictureEntities == null ? 0 : pictureEntities.size()];

        for (int i = 0; i < correctHomeworkFragments.length; i++) {
            MCorrectHomeworkFragment fragment = new MCorrectHomeworkFragment();
            fragment.setPosition(i);
            fragment.setImgPath(pictureEntities.get(i).getImg_url());
            fragment.setApplyComplete(new DrawComplete());
            correctHomeworkFragments[i] = fragment;
        }
        titleLayout = (RelativeLayout) findViewById(R.id.rl_correcthw_title);
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        alertName = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        confirmYesBt = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        confirmNoBt = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        confirmYesBt.setOnClickListener(this);
        confirmNoBt.setOnClickListener(this);
        alertDialoghelper = new AlertDialoghelper(this);
        alertDialoghelper.creatDialog(confirmView);
        generalCommentFragment = new MGeneralCommentFragment();

        viewPager = ((MCanScrollViewPager) findViewById(R.id.vp_correcthw_hwcontent));
        // Pages change through the previous and next buttons, which call setCurrentItem.
        viewPager.setNoScroll(true);
        sticker = ((ImageView) findViewById(R.id.iv_correct_sticker));
        rectf = ((ImageView) findViewById(R.id.iv_correct_rectf));
        answerf = ((ImageView) findViewById(R.id.iv_correct_answer));//查看答案
        answerf.setVisibility(View.VISIBLE);
        rectf.setVisibility(View.GONE);
        prepare = ((ImageView) findViewById(R.id.iv_correct_prepare));
        voice = ((ImageView) findViewById(R.id.iv_correct_voice));
        rotate = ((ImageView) findViewById(R.id.iv_correct_rotate));
        previous = ((ImageButton) findViewById(R.id.ibt_correct_previous));
        next = ((ImageButton) findViewById(R.id.ibt_correct_next));

        submitTv = ((TextView) findViewById(R.id.tv_correcthw_submit));
        playTime = ((TextView) findViewById(R.id.tv_correcthw_voicetime));
        stunameAndPictureNum = ((TextView) findViewById(R.id.tv_correcthw_stuname));
        voiceplayLayout = (RelativeLayout) findViewById(R.id.rl_correcthw_voicelayout);
        voiceSeek = (SeekBar) findViewById(R.id.sb_correcthw_voiceseek);
        // The small-test voice bar shows only when the selected test already has an audio path,
        // and preAudioUrl then points its play button at that file.
        if (testPictureEntities != null && testPictureEntities.size() > 0 && curTestPictureEntity != null
                && !TextUtils.isEmpty(curTestPictureEntity.getAudio_url())) {
            voiceplayLayout.setVisibility(View.VISIBLE);
            preAudioUrl = curTestPictureEntity.getAudio_url();
        } else {
            voiceplayLayout.setVisibility(View.INVISIBLE);
        }
        // The second of three pictures shows "name(2/3)"; onPageSelected rewrites this text on
        // every page change.
        stunameAndPictureNum.setText(stuName + "(" + (currentPosition + 1) + "/" + correctHomeworkFragments.length + ")");//设置学生名字和图片总数

        eraser = ((TextView) findViewById(R.id.iv_correcthw_paint));
        sticker.setOnClickListener(this);
        answerf.setOnClickListener(this);//答案
        prepare.setOnClickListener(this);
        voice.setOnClickListener(this);
        rotate.setOnClickListener(this);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        submitTv.setOnClickListener(this);

        // initWriteView attaches the pager adapter and reads objTiveString, so initObjData must
        // already have run; popupWindowHelper is made afterwards, but the seal listener there uses
        // it only on a click.
        initWriteView();//初始化右上角弹框及侧边栏

        initRecorderView();//初始化录音布局
        popupWindowHelper = new PopupWindowHelper();
        audioPlay = (ImageView) findViewById(R.id.iv_hwaudio_voiceplay);
        totalTime = (TextView) findViewById(R.id.tv_hwaudio_voicetotal);
        currentTime = (TextView) findViewById(R.id.tv_hwaudio_voicetime);
        audioSeek = (SeekBar) findViewById(R.id.sb_hwaudio_voiceseek);
        audioPlay.setOnClickListener(this);
        audioView = findViewById(R.id.layout_hw_audio);

        // Cancelable so the user can leave a long download; the download callback keeps rewriting
        // its message.
        downLoading = LoadingDialog.createDialog(this, "下载语音中，请稍后");
        downLoading.setCancelable(true);
        if (pictureEntities != null) {
            // audioView is the student's own audio bar, hidden when the picture has no student
            // audio.
            if (TextUtils.isEmpty(pictureEntities.get(currentPosition).getStu_audio_url())) {//若没有语音 则隐藏
                audioView.setVisibility(View.GONE);
            } else {
                audioView.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Builds the prepare panel: three horizontal lists for preset images, preset voices and fixed
     * score steps, plus the small test list, all filled from what initData loaded. The voice list
     * preselects the preset the current test's voice came from, or none.
     */
    private void initPrepareView() {
        prepareView = findViewById(R.id.view_correct_preparefunc);
        preImgRecyclerView = (RecyclerView) findViewById(R.id.rc_correct_prepareimg);
        preAudioRecyclerView = (RecyclerView) findViewById(R.id.rc_correct_prepareaudio);
        reduceRecyclerView = (RecyclerView) findViewById(R.id.rc_correct_reducescore);
        reduceRecyclerView.setVisibility(View.INVISIBLE);
        smalltestsListView = (ListView) findViewById(R.id.lv_correct_smalltestnums);
        wrongTv = (TextView) findViewById(R.id.tv_correct_wrong);
        selfReduceEt = (EditText) findViewById(R.id.et_correct_selfreducescore);
        // The phone input type brings up a numeric keypad for the custom deduction field.
        selfReduceEt.setInputType(InputType.TYPE_CLASS_PHONE);
        selfReduceEt.setVisibility(View.INVISIBLE);
        preImageAdapter = new PreImageAdapter(this);
        preAudioAdapter = new PreAudioAdapter();
        reduceScoreAdapter = new ReduceScoreAdapter();
        smallTestAdapter = new SmallTestAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        preImgRecyclerView.setLayoutManager(linearLayoutManager);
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
        preAudioAdapter.setSelectedPosition(getPreSelectSmallPosition(preAudioEntities));
        reduceScoreAdapter.setDatas(reduceDatas);


        // The wrong marker mirrors is_wrong of the selected test; the small test click and
        // onPageSelected repeat this when the selection changes.
        if (curTestPictureEntity != null) {//小题显示是否做错

            if (curTestPictureEntity.getIs_wrong() == 1) {
                wrongTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
            } else {
                wrongTv.setBackgroundResource(R.drawable.bg_correct_circle);
            }
        }

    }


    /**
     * 初始化客观题数据
     */
    private void initObjData() {
        // With no objective part these fields stay null and 0, and initObjectiveView returns early
        // too, so objectiveView is never built.
        if (homeworkTestEntity.getObjective() == 0) {//无客观题
            return;
        }
        objTiveString = currentHomeworkEntity.getObjective();
        try {
            // An empty string parses as an empty object, giving counts of 0, an empty rate and a
            // null answer list; a malformed string throws and leaves the fields as they were.
            JSONObject jsonObject = new JSONObject(TextUtils.isEmpty(objTiveString) ? "{}" : objTiveString);
            objtiveScore = currentHomeworkEntity.getObjectiveScore();
            JSONArray jsonArray = jsonObject.optJSONArray("stu_answer");
            if (jsonArray != null)
                stuObjtiveAnswerEntities = JSON.parseArray(jsonArray.toString(), StuObjtiveAnswerEntity.class);
            objtiveTotalNum = jsonObject.optInt("total_num");
            objtiveWrongnum = jsonObject.optInt("wrong_num");
            objtiveAccuracyRate = jsonObject.optString("accuracy_rate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the objective result popup once from the values initObjData read. The ring shows the
     * correct share in percent: 20 questions with 3 wrong give (20 - 3) * 100 / 20 = 85, and 0
     * questions give 0 instead of dividing by zero.
     */
    private void initObjectiveView() {
        if (homeworkTestEntity != null) {
            if (homeworkTestEntity.getObjective() == 0) {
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
            //设置初始值
            rightRateProgressBar.setProgress(objtiveTotalNum == 0 ? 0 : (objtiveTotalNum - objtiveWrongnum) * 100 / objtiveTotalNum);
            objTestScore.setText("客观题得分" + objtiveScore);
            // The five pieces read as a total, a correct count and a wrong count; the two counts
            // each get their own colour apart from the surrounding text, and append adds to
            // whatever the view already holds.
            SpannableString spanText2 = new SpannableString("共 " + objtiveTotalNum + " 题，  ");
            SpannableString spanText1 = new SpannableString((objtiveTotalNum - objtiveWrongnum) + "");
            SpannableString spanText3 = new SpannableString(" 题答对， ");
            SpannableString spanText4 = new SpannableString(objtiveWrongnum + "");
            SpannableString spanText5 = new SpannableString(" 题做错");
            spanText2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spanText2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText3.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spanText3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText5.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spanText5.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText1.setSpan(new ForegroundColorSpan(Color.parseColor("#20abff")), 0, spanText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText4.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5a5a")), 0, spanText4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            objTestAnswer.append(spanText2);
            objTestAnswer.append(spanText1);
            objTestAnswer.append(spanText3);
            objTestAnswer.append(spanText4);
            objTestAnswer.append(spanText5);

            objTestRightRateTv.setText(objtiveAccuracyRate);

            // The icon mirrors the saved show-objective setting; ObjTestClickListener flips the
            // setting and the icon together.
            if (correctBll.getIsShowObjTest()) {
                //选中
                objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs);
            } else {
                objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs_dh);
            }


        }

    }

    /**
     * 获取准备音频 是否是预设语音
     *
     * @param preAudioEntities
     * @return 选中的预设语音下标 没有则为-1
     */
    private int getPreSelectSmallPosition(ArrayList<PreAudioEntity> preAudioEntities) {
        // Matches by web URL: if the test's voice file exists with more than 5000 bytes and
        // isfromPreAudio is not 1, the first preset with the same url is selected. A recording, a
        // deleted voice, a missing or short file or a null list give -1.
        if (preAudioEntities != null) {
            if (curTestPictureEntity != null && !TextUtils.isEmpty(curTestPictureEntity.getAudio_url())) {
                if (isFileExit(curTestPictureEntity.getAudio_url())) {
                    if (curTestPictureEntity.getIsfromPreAudio() != 1) {//如果不是从录音中换过来的
                        for (int i = 0; i < preAudioEntities.size(); i++) {//循环预设的音频 看是否相同
                            if (curTestPictureEntity.getWebUrl().equals(preAudioEntities.get(i).getUrl())) {
                                return i;
                            }
                        }
                    }
                }
            }

        }
        return -1;
    }

    //设置准备功能点击
    public void setPrepareListeners() {

        // Dragging the student audio bar seeks with the third argument false, and lifting the
        // finger seeks once more with true; both pass source code 2, the same code the student
        // audio button plays with.
        audioSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    homeWorkVoiceBll.seekToPosition(seekBar.getProgress(), seekBar.getMax(), false, 2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                homeWorkVoiceBll.seekToPosition(seekBar.getProgress(), seekBar.getMax(), true, 2);
            }
        });

        // Flips is_wrong of the selected test and saves only that column; turning it off also
        // clears the score step highlight, while turning it on leaves the highlight alone.
        wrongTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curTestPictureEntity == null)
                    return;
                Map<String, String> map = new HashMap<>();
                map.put("event", "ClickWrong");
                uploadLogs(map);
                if (curTestPictureEntity.getIs_wrong() == 1) {
                    curTestPictureEntity.setIs_wrong(0);
                    wrongTv.setBackgroundResource(R.drawable.bg_correct_circle);
                    reduceScoreAdapter.setSelectedPosition(-1);
                } else {
                    curTestPictureEntity.setIs_wrong(1);
                    wrongTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
                }
                correctBll.updateTestPictureEntity(curTestPictureEntity, "is_wrong");
            }
        });


        preAudioAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(int position) {
                // A preset whose local file holds more than 5000 bytes is copied into the owner's
                // own file: "<union_key>recorder.mp3" on a picture page or "<id>totalrecorder.mp3"
                // on the summary page. The copy's path is saved with the preset's web url and
                // isfromPreAudio 0, and the bar then plays the preset's local file. A preset not
                // yet downloaded shows a toast and starts a download. Either way the tapped item
                // is marked selected.
                String local_url = preAudioEntities.get(position).getLocal_url();
                String url = preAudioEntities.get(position).getUrl();

                if (isFileExit(local_url)) {
                    if (currentPosition < correctHomeworkFragments.length) {
                        FileUtil.copyFile(local_url, FileConfig.getDefaultVoiceSaveFile() + File.separator + curTestPictureEntity.getUnion_key() + "recorder.mp3");
                        curTestPictureEntity.setAudio_url(FileConfig.getDefaultVoiceSaveFile() + File.separator + curTestPictureEntity.getUnion_key() + "recorder.mp3", 0, url);
                        curTestPictureEntity.setIsfromPreAudio(0);  //来源准备语音
                        correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");

                        Map<String, String> map = new HashMap<>();
                        map.put("event", "备课语音");
                        map.put("testType", "小题");
                        uploadLogs(map);
                    } else {
                        //更新总评语音
                        FileUtil.copyFile(local_url, FileConfig.getDefaultVoiceSaveFile() + File.separator + id + "totalrecorder.mp3");
                        currentHomeworkEntity.setAudio_url(FileConfig.getDefaultVoiceSaveFile() + File.separator + id + "totalrecorder.mp3", 0, url);
                        currentHomeworkEntity.setIsfromPreAudio(0);  //来源准备语音
                        assignmentBll.updateStuHomeworkEntity(currentHomeworkEntity, "audio_url", "isfromPreAudio", "web_url");
                    }
                    voiceplayLayout.setVisibility(View.VISIBLE);
                    preAudioUrl = local_url;

                    Map<String, String> map = new HashMap<>();
                    map.put("event", "备课语音");
                    map.put("testType", "总评");
                    uploadLogs(map);
                } else {
                    XESToastUtils.showToastLong(MReviseHomeworkActivity.this, "语音还未下载完成，请稍等");
                    correctBll.downloadFile(preAudioEntities.get(position));
                }
                preAudioAdapter.setSelectedPosition(position);

            }
        });
        preImageAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(int position) {
                // Adds the preset image as a sticker on the fragment of the picture on screen.
                correctHomeworkFragments[currentPosition].addBitmap2Sticker(preImageEntities.get(position).getLocal_url());
            }
        });
        reduceScoreAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(int position) {
                // Tapping any score step marks the selected test wrong, highlights that step and
                // saves the is_wrong column.
                curTestPictureEntity.setIs_wrong(1);
                curTestPictureEntity.setCorrect_score(1);
                wrongTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
                reduceScoreAdapter.setSelectedPosition(position);
                //更新小题
                correctBll.updateTestPictureEntity(curTestPictureEntity, "is_wrong");
            }
        });
        smalltestsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the tapped index for this picture, loads that test's presets and
                // points the recorder at a file named after the test's union key, so each small
                // test records into its own file. Playback stops, and the voice bar shows only if
                // the test has a voice file over 5000 bytes.
                selectPositions.put(currentPosition, position);
                if (testPictureEntities != null && testPictureEntities.size() > 0) {
                    curTestPictureEntity = testPictureEntities.get(position);
                    preAudioEntities = (ArrayList<PreAudioEntity>) correctBll.getPreAudioEntitiesBySmallTestId(currentHomeworkEntity.getWorkId(), curTestPictureEntity.getId());
                    preImageEntities = (ArrayList<PreImageEntity>) correctBll.getPreImageEntitiesBySmallTestId(currentHomeworkEntity.getWorkId(), curTestPictureEntity.getId());
                    preAudioAdapter.setDatas(preAudioEntities);
                    preImageAdapter.setDatas(preImageEntities);
                    preAudioAdapter.setSelectedPosition(getPreSelectSmallPosition(preAudioEntities));
                } else {
                    // An empty test list gives a blank entity and empty preset lists, so the code
                    // below still has an entity to read.
                    curTestPictureEntity = new TestPictureEntity();
                    preAudioAdapter.setDatas(null);
                    preImageAdapter.setDatas(null);
                }
                recorder.setmRecorderFileName(curTestPictureEntity.getUnion_key() + "recorder");
                voiceSeek.setProgress(0);
                homeWorkVoiceBll.releasePlayVoice();
                if (!TextUtils.isEmpty(curTestPictureEntity.getAudio_url()) && isFileExit(curTestPictureEntity.getAudio_url())) {
                    voiceplayLayout.setVisibility(View.VISIBLE);
                    preAudioUrl = curTestPictureEntity.getAudio_url();
                } else {
                    voiceplayLayout.setVisibility(View.INVISIBLE);
                }
                if (curTestPictureEntity != null) {
                    if (curTestPictureEntity.getIs_wrong() == 1) {
                        wrongTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
                    } else {
                        wrongTv.setBackgroundResource(R.drawable.bg_correct_circle);
                    }
                }
                smallTestAdapter.setSelectedPosition(position);
            }
        });
    }


    /**
     * Attaches two listeners that need objects made in initView: a touch guard on the student
     * audio bar and a hook run whenever a popup closes.
     */
    private void setLinseners() {
        audioView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Claiming ACTION_DOWN makes the bar take the whole gesture, so touches on it do
                // not reach the picture fragment beneath.
                int action = event.getAction();
                boolean result = false;
                if (action == MotionEvent.ACTION_DOWN) {
                    result = true;
                }
                return result;
            }
        });

        popupWindowHelper.setPopupWindowDismiss(new PopupWindowHelper.PopupWindowDismiss() {
            @Override
            public void onDimiss() {
                // Every popup close stops playback. The wake lock is released only when isWakeUp
                // says it was taken, since releasing a wake lock that is not held throws; the play
                // icon is then reset.
                homeWorkVoiceBll.releasePlayVoice();
                if (isWakeUp) {
                    wakeLock.release();
                    isWakeUp = false;
                    voicePlay.setImageResource(R.mipmap.luyin_bofang);
                }
            }
        });
    }

    /**
     * 初始化右上角弹框内容
     */
    private void initWriteView() {
        // Builds the menu popup, the seal and answer popups, and the pager adapter with its page
        // listener, all before popupWindowHelper exists.
        toolsBarView = findViewById(R.id.toolbar_layout);
        menuImg = (ImageView) findViewById(R.id.iv_correcthw_menu);
        menuView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_extra, null);
        message = ((LinearLayout) menuView.findViewById(R.id.ll_correcthw_message));
        refuse = ((LinearLayout) menuView.findViewById(R.id.ll_correcthw_refuse));
        clearCorrect = ((LinearLayout) menuView.findViewById(R.id.ll_correcthw_clear));
        showObjtiveTv = ((TextView) menuView.findViewById(R.id.tv_show_objtive));
        // The objective entry is offered only when the objective string is longer than 10
        // characters; onClick repeats this check before opening the popup.
        if (TextUtils.isEmpty(objTiveString) || objTiveString.length() <= 10) {
            showObjtiveTv.setVisibility(View.GONE);
        } else {
            showObjtiveTv.setVisibility(View.VISIBLE);
        }
        addSealsImages();

        sealsParentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow_seals, null);

        answerParentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow_answer, null);//查看答案弹框
        answerWebView = (WebView) answerParentView.findViewById(R.id.layout_popupwindow_answer_web_layout);
        WebSettings settings = answerWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The answer page is loaded now for the picture at currentPosition and reloaded with the
        // current testId each time the answer button is tapped; both URLs carry workId and the
        // picture's testId as query values.
        if (pictureEntities != null && pictureEntities.size() > currentPosition) {
            String url = "https://h5.example/jiaoguan_h5/#/?workId=" + workId + "&testId=" + pictureEntities.get(currentPosition).getTestId();
            answerWebView.loadUrl(url);
        }

        answerTv = (TextView) answerParentView.findViewById(R.id.layout_popupwindow_answer_tv_cancel);
        answerTv.setOnClickListener(this);

        sealsView = (RecyclerView) sealsParentView.findViewById(R.id.gv_correcthw_seals);
        sealsAdapter = new SealsAdapter(this, sealsData);
        sealsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Seal items are spaced 4 dp apart, converted to pixels for the decoration.
        sealsView.addItemDecoration(new SpaceItemDecoration(SizeUtils.Dp2Px(this, 4.0F)));
        sealsView.setAdapter(sealsAdapter);

        // One page per picture plus the summary page; MyOnPagerChangeListener keeps
        // currentPosition and the toolbar in step with it.
        viewPager.setAdapter(new MyFaggmentPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new MyOnPagerChangeListener());
        message.setOnClickListener(this);
        clearCorrect.setOnClickListener(this);
        refuse.setOnClickListener(this);
        menuImg.setOnClickListener(this);
        showObjtiveTv.setOnClickListener(this);

        sealsAdapter.setmItemClickListener(new SealsAdapter.OnMItemClickListener() {
            @Override
            public void onItemClick(String path) {
                // A chosen seal is drawn onto the picture on screen, and the popup closes right
                // away.
                correctHomeworkFragments[currentPosition].addSealBitmap(path);
                popupWindowHelper.dismiss();
            }
        });
    }

    /**
     * 初始化录音界面
     */
    private void initRecorderView() {
        // Prepares the wake lock, the recorder popup and the single playback callback shared by
        // all three players. The recorder file follows the selected test's union key, or a fixed
        // name when no test exists; page changes and list taps rename it later.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, tag);//唤醒
        recorderView = LayoutInflater.from(this).inflate(R.layout.layout_correct_recorder, null);
        recorder = new CanPauseRecorder();
        if (curTestPictureEntity != null) {
            recorder.setmRecorderFileName(curTestPictureEntity.getUnion_key() + "recorder");
        } else {
            recorder.setmRecorderFileName("wrong-recorder");
        }
        recorderVoiceTime = ((TextView) recorderView.findViewById(R.id.tv_correct_recordertime));
        recorderComplete = ((TextView) recorderView.findViewById(R.id.tv_correct_recordercomplete));
        voicePlay = ((ImageView) findViewById(R.id.iv_correcthw_voiceplay));
        voiceNum = (TextView) findViewById(R.id.tv_correcthw_voicenum);
        recorderPlay = (ImageView) recorderView.findViewById(R.id.iv_correct_recorderplay);
        recorderStartOrPause = (ImageView) recorderView.findViewById(R.id.iv_correct_recorderstartorpause);
        recorderComplete.setOnClickListener(this);
        // Labels the picture number through LittleUtils.numToChinese; onPageSelected updates it on
        // each picture page.
        voiceNum.setText("第" + LittleUtils.numToChinese( currentPosition + 1) + "题");
        recorder.setRecorderListener(new CanPauseRecorder.RecorderListener() {
            @Override
            public void recorderTime(int minute, int second) {
                recorderVoiceTime.setText(minute + "分" + second + "秒");
            }

            @Override
            public void onError(String message) {
                XESToastUtils.showToast(MReviseHomeworkActivity.this, message);
            }
        });
        // isFromRecorder and isFromAudio choose which player this callback drives: the recorder
        // preview, the student audio bar, or else the small-test voice bar. Each play button sets
        // the flags before starting, so they describe the last started source.
        homeWorkVoiceBll.setPlayVoiceCallBack(new PlayVoiceCallBack() {
            @Override
            public void onComplete() {
                // Puts the matching views back to their idle look; for the student audio the total
                // time returns to the duration stored in onPrepared, or to the placeholder if
                // never prepared. Playback then stops and isVoicePlay is cleared.
                if (isFromRecorder) {
                    recorderPlay.setImageResource(R.mipmap.luyin_bofang);
                } else if (isFromAudio) {
                    audioPlay.setImageResource(R.mipmap.luyin_bofang1);
                    currentTime.setText("00:00");

                    if (currentPosition < correctHomeworkFragments.length) {
                        if (!TextUtils.isEmpty(pictureEntities.get(currentPosition).getAudiotime())) {
                            totalTime.setText(pictureEntities.get(currentPosition).getAudiotime());
                        } else {
                            totalTime.setText("语音");
                        }
                    }
                    audioSeek.setProgress(0);
                } else {
                    voicePlay.setImageResource(R.mipmap.luyin_bofang);
                    playTime.setText("语音");
                    voiceSeek.setProgress(0);
                }
                homeWorkVoiceBll.stopPlayVoice();
                isVoicePlay = false;
            }

            @Override
            public void onPrepared(int duration) {
                if (isFromRecorder) {

                } else {
                    if (isFromAudio) {
                        currentTime.setText(LittleUtils.generateTime(0L));
                        totalTime.setText(LittleUtils.generateTime(duration));
                        // The formatted duration is kept on the picture so that clear() and
                        // onComplete can show it again without replaying.
                        pictureEntities.get(currentPosition).setAudiotime(LittleUtils.generateTime(duration));

                    } else {
                        playTime.setText(LittleUtils.generateTime(duration));
                    }
                }
            }

            @Override
            public void currentProgress(int currentProgress, int duration) {
                if (isFromRecorder) {

                } else {
                    // Progress is kept in thousandths: duration 0 gives 0, less than 1000 ms left
                    // jumps to 1000, otherwise currentProgress * 1000 / duration. For a 9000 ms
                    // clip, 4500 ms gives 500 and 8200 ms gives 1000.
                    if (duration == 0) {
                        mCurrentProgress = 0;
                    } else if (duration - currentProgress < 1000) {//临近结尾时直接显示满进度
                        mCurrentProgress = 1000;
                    } else {
                        mCurrentProgress = (currentProgress * 1000 / duration);
                    }
                    if (isFromAudio) {
                        audioSeek.setProgress(mCurrentProgress);
                        currentTime.setText(LittleUtils.generateTime(currentProgress));
                        totalTime.setText(LittleUtils.generateTime(duration));
                    } else {
                        voiceSeek.setProgress(mCurrentProgress);//播放进度
                        playTime.setText(LittleUtils.generateTime(duration - currentProgress));// 剩余时间
                    }
                }
            }

            @Override
            public void palyStatus(boolean isPlay, boolean isPause) {

            }
        });
    }

    /**
     * The map starts empty and each case fills it; uploadLogs then adds the shared fields before
     * sending.
     */
    @Override
    public void onClick(View view) {
        Map<String, String> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.ibt_correct_previous://上一题
                // Logged before the debounce check, so a tap that is ignored is still counted;
                // moving back first lets the fragment being left apply its pending option.
                map.put("event", "PreviousPage");
                uploadLogs(map);
                curSysTime = System.currentTimeMillis();
                if (curSysTime - preSysTime < 1200) {
                    return;
                }
                preSysTime = curSysTime;
                if (currentPosition > 0) {
                    if (currentPosition < correctHomeworkFragments.length) {
                        correctHomeworkFragments[currentPosition].applyOption();
                    }
                    viewPager.setCurrentItem(currentPosition - 1);
                }
                break;
            case R.id.ibt_correct_next://下一题
                curSysTime = System.currentTimeMillis();
                if (curSysTime - preSysTime < 1200) {
                    return;
                }
                preSysTime = curSysTime;
                // From the last picture this moves to the summary page at index length; the check
                // keeps the fragment index in range, and the summary page hides this button
                // anyway.
                if (currentPosition < correctHomeworkFragments.length) {
                    correctHomeworkFragments[currentPosition].applyOption();
                    viewPager.setCurrentItem(currentPosition + 1);
                }
                map.put("event", "NextPage");
                uploadLogs(map);
                break;
            case R.id.iv_correct_prepare://准备功能
                // Toggles the prepare panel between visible and invisible; onPageSelected and the
                // keyboard callback also set it.
                if (prepareView.getVisibility() == View.VISIBLE) {
                    prepareView.setVisibility(View.INVISIBLE);
                } else {
                    prepareView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_correct_sticker://贴图
                // Refreshes the seal list with sealsData before showing it anchored to the
                // toolbar.
                sealsView.invalidate();
                sealsAdapter.setPathList(sealsData);
                popupWindowHelper.showPopupWindow(toolsBarView, sealsParentView, PopupWindowHelper.UPPARENT, 3, 1);
                map.put("action", "onclick");
                map.put("event", "贴图");
                uploadLogs(map);
                break;
            case R.id.iv_correct_answer://查看答案
                // Reloads the answer page for the current picture on each tap; when offline it
                // reloads again and shows a network error toast, but still opens the popup under
                // the title bar.
                if (pictureEntities != null && pictureEntities.size() > currentPosition) {
                    String url = "https://h5.example/jiaoguan_h5/#/?workId=" + workId + "&testId=" + pictureEntities.get(currentPosition).getTestId();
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
            case R.id.iv_correct_voice:
                // Opens the recorder popup with the screen kept awake until the dismiss hook
                // releases the lock; the time display is reset and any playing audio is stopped.
                wakeLock.acquire();
                isWakeUp = true;
                recorderVoiceTime.setText("0分0秒");
                popupWindowHelper.showPopupWindow(voice, recorderView, PopupWindowHelper.CENTER, 0, 0);
                homeWorkVoiceBll.releasePlayVoice();
                map.put("action", "onclick");
                map.put("event", "录音");
                uploadLogs(map);
                break;
            case R.id.ibt_generalcomment_recorder://总评录音
                // Opens the same recorder popup as the voice button, without stopping playback or
                // logging.
                wakeLock.acquire();
                isWakeUp = true;
                recorderVoiceTime.setText("0分0秒");
                popupWindowHelper.showPopupWindow(voice, recorderView, PopupWindowHelper.CENTER, 0, 0);
                break;
            case R.id.iv_correct_rotate:
                correctHomeworkFragments[currentPosition].rotate(270);
                map.put("action", "onclick");
                map.put("event", "旋转按钮");
                uploadLogs(map);
                break;
            case R.id.iv_correcthw_paint:
                if (currentPosition == correctHomeworkFragments.length) {
                    return;
                }
                break;
/***************************************录音界面******************************************************/
            case R.id.iv_correct_recorderdelete:
                // Requires a paused recorder and no audio playing. Discards the paused recording:
                // the voice of the selected small test, or of the summary on the last page, is
                // cleared, the recorder is stopped and the file deleted.
                if (recorder.isPause() && !AudioPlayer.isPlaying()) {
                    popupWindowHelper.dismiss();
                    String discardPath = recorder.getmRecorderFilePath();
                    if (currentPosition < correctHomeworkFragments.length) {
                        if (!TextUtils.isEmpty(recorder.getmRecorderFilePath())) {//若路径不为空
                            curTestPictureEntity.setAudio_url("", 1, "");//设置语音路径
                            curTestPictureEntity.setIsfromPreAudio(1);
                            correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");
                            preAudioUrl = "";
                            preAudioAdapter.setSelectedPosition(-1);

                        }
                    } else {
                        //更新总评语音
                        if (!TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                            currentHomeworkEntity.setAudio_url("", 1, "");
                            currentHomeworkEntity.setIsfromPreAudio(1);
                            assignmentBll.saveStuHomeworkEntity(currentHomeworkEntity);
                            preAudioUrl = "";
                        }
                    }
                    recorder.stopRecorder();
                    if (!TextUtils.isEmpty(discardPath)) {
                        new File(discardPath).delete();
                        voiceplayLayout.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.tv_correct_recordercomplete:
                // Only a paused recording with nothing playing can be finished. The recorder path
                // becomes the voice of the selected test, or of the homework on the summary page,
                // and is what the voice bar plays next; the preset highlight is cleared.
                if (recorder.isPause() && !isVoicePlay) {
                    popupWindowHelper.dismiss();
                    if (currentPosition < correctHomeworkFragments.length) {
                        if (!TextUtils.isEmpty(recorder.getmRecorderFilePath())) {//若路径不为空
                            curTestPictureEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");//设置语音路径
                            correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");
                            preAudioUrl = recorder.getmRecorderFilePath();
                            preAudioAdapter.setSelectedPosition(-1);
                        }
                    } else {
                        //更新总评语音
                        if (!TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                            currentHomeworkEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");
                            currentHomeworkEntity.setIsfromPreAudio(1);
                            assignmentBll.saveStuHomeworkEntity(currentHomeworkEntity);
                            preAudioUrl = recorder.getmRecorderFilePath();
                        }
                    }
                    recorder.stopRecorder();
                }
                break;
            case R.id.iv_correct_recorderplay: //试听
                // Works only while the recorder is paused; it needs a play URL, set by
                // initPlayInfo in the start/pause case, and a recorder path. The icon and
                // isVoicePlay flip on each tap, in step with playOrPause.
                if (recorder.isPause()) {
                    if (TextUtils.isEmpty(homeWorkVoiceBll.getmCurrentPlayVoiceUrl())) {
                        XESToastUtils.showToast(MReviseHomeworkActivity.this, "你还没有录音");
                        break;
                    }
                    if (TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                        break;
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
                }
                break;
            case R.id.iv_correct_recorderstartorpause://暂停录音
                // Playback is stopped and the players reset before recording resumes. After every
                // start or pause the recorder path is stored on its owner at once, the homework on
                // the summary page or the selected test otherwise, so the recording is kept even
                // if never completed. An exception, such as a missing permission, opens the app
                // settings with a prompt and leaves the voice bar as it was.
                if (isVoicePlay) {//如果有音频播放 停止
                    homeWorkVoiceBll.stopPlayVoice();
                    clear();
                }
                try {
                    recorder.startorPauseRecorder();
                    if (recorder.isPause()) {
                        recorderStartOrPause.setImageResource(R.mipmap.luyin_kaishi);
                    } else {
                        recorderStartOrPause.setImageResource(R.mipmap.luyin_zanting);
                    }
                    homeWorkVoiceBll.initPlayInfo(recorder.getmRecorderFilePath(), 3);
                    homeWorkVoiceBll.releasePlayVoice();//重置语音数据 因为录音文件路径相同 语音内容会改变
                    if (currentPosition == correctHomeworkFragments.length) {
                        map.put("event", "录制语音");
                        map.put("testType", "小题");
                        uploadLogs(map);
                        currentHomeworkEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");
                        assignmentBll.updateStuHomeworkEntity(currentHomeworkEntity, "audio_url", "isfromPreAudio", "web_url");
                    } else {
                        map.put("event", "录制语音");
                        map.put("testType", "总评");
                        uploadLogs(map);
                        curTestPictureEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");
                        correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PermissionUtils.getAppDetailSettingIntent(MReviseHomeworkActivity.this, "请授予录音权限，否则无法继续工作！");
                    return;
                }
                voiceplayLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_correcthw_submit://提交按钮 也是查看总评
                // Saves and reloads the homework so the confirm step submits the stored state. The
                // loading dialog is created here, before confirmation, because uploadSubmit shows
                // it and only this case sets alertType to 2.
                assignmentBll.saveStuHomeworkEntity(currentHomeworkEntity);
                currentHomeworkEntity = assignmentBll.getStuHomeworkEntity(currentHomeworkEntity.getCommit_id());
                alertType = 2;
                alertName.setText("确定要提交?");
                alertDialoghelper.show();
                dialog = LoadingDialog.createDialog(this, "文件上传准备中,请稍后...");
                dialog.setCancelable(false);
                break;
            case R.id.iv_correcthw_back:
                this.finish();
                break;
            case R.id.bt_alterdialog_cancle:
                alertDialoghelper.dismiss();
                break;
            case R.id.bt_alterdialog_confirm:
                alertDialoghelper.dismiss();
                // Type 1 erases the marks on the picture on screen; type 2 starts the submission
                // and logs the tap with its time.
                if (alertType == 1) {
                    correctHomeworkFragments[currentPosition].deleteCorrect();
                } else if (alertType == 2) {
                    uploadSubmit(currentHomeworkEntity);
                    map.put("action", "onclick");
                    map.put("event", "clickSubmitHomeworkButton");
                    map.put("description", "点击订正提交");
                    map.put("submitTime", System.currentTimeMillis() + "");
                    uploadLogs(map);
                }
                break;
/**********************************************************************************************************/
            case R.id.iv_correcthw_menu:
                popupWindowHelper.showPopupWindow(menuImg, menuView, PopupWindowHelper.DOWNPARENT, 1, 1);
                break;
            case R.id.ll_correcthw_message:
                popupWindowHelper.dismiss();
                break;
            case R.id.ll_correcthw_refuse://驳回
                popupWindowHelper.dismiss();
                showPopup(stunameAndPictureNum);
                break;
            case R.id.ll_correcthw_clear:
                // No fragment exists at the summary index, so clearing is refused there before the
                // menu even closes.
                if (currentPosition == correctHomeworkFragments.length) {
                    return;
                }
                popupWindowHelper.dismiss();
                alertType = 1;
                alertName.setText("确定清除批改痕迹?");
                alertDialoghelper.show();
                map.put("event", "EditorClearItem");
                uploadLogs(map);
                break;
/********************************************预览语音**********************************************************/
            case R.id.iv_correcthw_voiceplay:
                // Plays preAudioUrl with source code 1; when isOneClick reports false the shared
                // play views are reset first, and the icon flips only when isOneIn reports true.
                if (!TextUtils.isEmpty(preAudioUrl)) {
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
            case R.id.iv_correcthw_deletevoice://删除语音
                // Only files whose name contains "recorder" are deleted, which covers recordings
                // and the per-owner copies of presets; a preset's own file is kept unless its name
                // has that word too. A small test's voice is cleared and saved even when deletion
                // throws.
                homeWorkVoiceBll.releasePlayVoice();
                if (currentPosition < correctHomeworkFragments.length) {
                    try {
                        File file = new File(curTestPictureEntity.getAudio_url());
                        if (file.exists() && file.getName().contains("recorder")) {//只删除录音文件
                            file.delete();
                        }
                        curTestPictureEntity.setAudio_url("", 1, "");
                        correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");
                        preAudioAdapter.setSelectedPosition(-1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        curTestPictureEntity.setAudio_url("", 1, "");
                        correctBll.updateTestPictureEntity(curTestPictureEntity, "audio_url", "isfromPreAudio", "web_url");
                    }
                } else {
                    try {
                        File file = new File(currentHomeworkEntity.getAudio_url());
                        if (file.exists() && file.getName().contains("recorder")) {//只删除录音文件
                            file.delete();
                        }
                        currentHomeworkEntity.setAudio_url("", 1, "");
                        assignmentBll.saveStuHomeworkEntity(currentHomeworkEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                voiceplayLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_hwaudio_voiceplay:
                // The download callback is replaced on each tap. Progress shows only for this
                // picture's URL, since initData requested audio for every picture: 51200 of 204800
                // bytes reads "50K/200K". Completion only closes the dialog, so playback needs
                // another tap.
                homeWorkVoiceBll.setDownCallBack(new DownCallBack() {
                    @Override
                    public void OnLoading(long total, long current, boolean isDownloading, String url) {
                        if (correctAudioUrl.equals(url)) {
                            downLoading.setMessage("正在下载语音,进度:" + current / 1024 + "K/" + total / 1024 + "K");
                        }
                    }

                    @Override
                    public void onComplete() {
                        downLoading.cancel();
                        downLoading.setMessage("下载语音中，请稍后");
                    }

                    @Override
                    public void onErrror(String message) {

                    }
                });
                // The local copy is found by the URL's last path segment in the download folder,
                // so ".../voice/a1.mp3" maps to "<download dir>/a1.mp3"; if present it plays with
                // source code 2, otherwise a download starts behind the dialog.
                String[] sw = correctAudioUrl.split("/");
                String localCorrectVoice = FileConfig.getAppUpdateDownloadPathDir() + File.separator + sw[sw.length - 1];
                if (new File(localCorrectVoice).exists()) {//如果本地有语音文件 直接播放
                    Log.e("=====callback", "File(localCorrectVoice).exists()");
                    downLoading.cancel();
                    if (!TextUtils.isEmpty(correctAudioUrl)) {
                        isFromRecorder = false;
                        isFromAudio = true;
                        homeWorkVoiceBll.initPlayInfo(correctAudioUrl, 2);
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
                    }
                } else {
                    Log.e("=====callback", correctAudioUrl);
                    homeWorkVoiceBll.getPlayCorrectVoiceUrl(correctAudioUrl);
                    downLoading.dialogShow();
                }
                break;
            case R.id.tv_show_objtive:
                //客观题
                popupWindowHelper.dismiss();
                // The menu closes first; the popup opens only for an objective string longer than
                // 10 characters, and the ring value is set again each time it opens.
                if (TextUtils.isEmpty(objTiveString) || objTiveString.length() <= 10) {
                    break;
                }
                popupWindowHelper.showPopupWindow(titleLayout, objectiveView, PopupWindowHelper.DOWNPARENT, 0, 0);
                rightRateProgressBar.setProgress(objtiveTotalNum == 0 ? 0 : (objtiveTotalNum - objtiveWrongnum) * 100 / objtiveTotalNum);
                break;
            case R.id.layout_popupwindow_answer_tv_cancel:
                //关闭弹框
                if (popupWindowHelper != null) {
                    popupWindowHelper.dismiss();
                }
                break;
        }
    }

    /**
     * Close dismisses the objective popup; the remember row flips the saved show-objective setting
     * together with its icon.
     */
    class ObjTestClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_objtest_close:
                    popupWindowHelper.dismiss();
                    break;
                case R.id.ll_objtest_dontremember:
                    if (correctBll.getIsShowObjTest()) {
                        objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs_dh);
                        correctBll.saveIsShowObjTest(false);
                    } else {
                        objConfirmIv.setImageResource(R.mipmap.qjzb_hd_bzxs);
                        correctBll.saveIsShowObjTest(true);
                    }
                    break;
            }
        }
    }

    /**
     * Lists the "seals" asset folder and appends each entry as an asset-relative path such as
     * "seals/name"; a listing failure only prints the trace and leaves sealsData as it was.
     */
    private void addSealsImages() {
        AssetManager assetManager = getAssets();
        try {
            String[] list = assetManager.list("seals");
            for (String l : list) {
                sealsData.add("seals/" + l);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like addSealsImages on the "rectseals" asset folder, appending to rectSealsData.
     */
    private void addRectSealsImages() {
        AssetManager assetManager = getAssets();
        try {
            String[] list = assetManager.list("rectseals");
            for (String l : list) {
                rectSealsData.add("rectseals/" + l);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Runs in two stages: correctBll.uploadFiles sends the files and shows progress in the dialog,
     * then its result is passed to uploadRevisal. Only a successful revision finishes the
     * activity; any failure cancels the dialog, shows the message and leaves the screen open for
     * another try. Each outcome logs a status, the message and countTime, the milliseconds since
     * the start.
     */
    private void uploadSubmit(final StuHomeworkEntity stuHomeworkEntity) {
        dialog.dialogShow();
        final long startUploadTime = System.currentTimeMillis();
        MobclickAgent.onEvent(this, "android_revise_submit");
        correctBll.uploadFiles(this, stuHomeworkEntity, new CloudUploadCallback() {

            @Override
            public void onSuccess(XesCloudResult result) {
                dialog.setMessage("上传文件资源已完成，正在上传作业资源...");
                //提交订正
                correctBll.uploadRevisal(stuHomeworkEntity, new UploadCallBack() {
                    @Override
                    public void onFailed(String msg) {
                        XESToastUtils.showToastLong(MReviseHomeworkActivity.this, msg);
                        dialog.dialogCancle();
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "submit");
                        map.put("status", "0");
                        map.put("event", "submitHomework");
                        map.put("submitTime", System.currentTimeMillis() + "");
                        map.put("description", "订正提交失败==" + msg);
                        map.put("countTime", (System.currentTimeMillis() - startUploadTime) + "");
                        uploadLogs(map);

                    }

                    @Override
                    public void onError(String msg) {
                        XESToastUtils.showToast(MReviseHomeworkActivity.this, msg);
                        dialog.dialogCancle();

                        Map<String, String> map = new HashMap<>();
                        map.put("action", "submit");
                        map.put("status", "0");
                        map.put("event", "submitHomework");
                        map.put("submitTime", System.currentTimeMillis() + "");
                        map.put("description", "订正提交出错==" + msg);
                        map.put("countTime", (System.currentTimeMillis() - startUploadTime) + "");
                        uploadLogs(map);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess() {

                        //成功
                        XESToastUtils.showToastLong(MReviseHomeworkActivity.this, "作业上传成功！");
                        dialog.dialogCancle();

                        Map<String, String> map = new HashMap<>();
                        map.put("action", "submit");
                        map.put("status", "1");
                        map.put("event", "submitHomework");
                        map.put("submitTime", System.currentTimeMillis() + "");
                        map.put("description", "订正提交成功");
                        map.put("countTime", (System.currentTimeMillis() - startUploadTime) + "");
                        uploadLogs(map);
                        finish();
                    }
                }, result);
            }

            @Override
            public void onError(String msg) {
                dialog.dialogCancle();
                XESToastUtils.showToast(MReviseHomeworkActivity.this, msg);
                Map<String, String> map = new HashMap<>();
                map.put("status", "0");
                map.put("action", "upload");
                map.put("event", "uploadHomework");
                map.put("description", "批改提交资源失败" + msg);
                map.put("submitTime", System.currentTimeMillis() + "");
                map.put("countTime", (System.currentTimeMillis() - startUploadTime) + "");
                uploadLogs(map);
            }

            @Override
            public void onProgress(XesCloudResult result, long uploadByte) {
                dialog.setMessage("上传文件资源进度:" + uploadByte + "%");
            }
        });

    }

    /**
     * 弹出驳回框
     *
     * @param view
     */
    private void showPopup(View view) {
        // The reject popup and its listeners are built on first use and reused afterwards, so the
        // EndReject click log is sent only that first time. The log's comment field is read from
        // the new, still empty edit field.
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
            map.put("description", "点击驳回");
            uploadLogs(map);

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty reason is refused with a toast and no request is sent.
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        XESToastUtils.showToast(MReviseHomeworkActivity.this, "驳回理由不能为空");
                        return;
                    }

                    final long startUploadTime = System.currentTimeMillis();
                    // Sends the reason with the submission. Success shows the server's message
                    // when exactly one comes back, closes the popup and finishes the activity;
                    // failure or error closes the popup and keeps the activity open.
                    correctBll.CRMRefusedRevisal(editText.getText().toString(), currentHomeworkEntity, new CRMResponseCallBack<String>() {
                        @Override
                        public void onSuccess(ArrayList<String> strings) {
                            if (strings.size() == 1) {
                                //显示返回信息
                                XESToastUtils.showToast(MReviseHomeworkActivity.this, strings.get(0));
                            }
                            popupWindow.dismiss();
                            Map<String, String> map = new HashMap<>();
                            map.put("status", "1");
                            map.put("event", "EndRejectRequest");
                            map.put("comment", editText.getText().toString());
                            map.put("rejectTime", System.currentTimeMillis() + "");
                            map.put("attachment", "驳回成功");
                            map.put("countTime", (System.currentTimeMillis() - startUploadTime) + "");
                            uploadLogs(map);
                            finish();
                        }

                        @Override
                        public void onFailed(String error) {
                            XESToastUtils.showToast(MReviseHomeworkActivity.this, error);
                            popupWindow.dismiss();
                            Map<String, String> map = new HashMap<>();
                            map.put("status", "0");
                            map.put("event", "EndRejectRequest");
                            map.put("comment", editText.getText().toString());
                            map.put("rejectTime", System.currentTimeMillis() + "");
                            map.put("attachment", "驳回失败：" + error);
                            map.put("countTime", (System.currentTimeMillis() - startUploadTime) + "");
                            uploadLogs(map);
                        }

                        @Override
                        public void onError(String error) {
                            XESToastUtils.showToast(MReviseHomeworkActivity.this, error);
                            popupWindow.dismiss();
                            Map<String, String> map = new HashMap<>();
                            map.put("status", "0");
                            map.put("event", "EndRejectRequest");
                            map.put("comment", editText.getText().toString());
                            map.put("rejectTime", System.currentTimeMillis() + "");
                            map.put("attachment", "驳回失败：" + error);
                            map.put("countTime", (System.currentTimeMillis() - startUploadTime) + "");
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
        // Focusable so the reason field can take keyboard input; a background drawable is set so
        // touches outside can dismiss the popup on older platform versions.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(view);
    }

    /**
     * 文件是否存在
     *
     * @param path
     * @return 文件存在且大于5000字节
     */
    private boolean isFileExit(String path) {
        // Counts a file as present only if it holds more than 5000 bytes, so a shorter recording
        // hides the voice bar and cannot match a preset; an empty path or any error counts as
        // absent.
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File file = new File(path);
            if (file.exists() && file.length() > 5000) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void operating(int position) {

    }

    /**
     * Pages 0 to length-1 return the picture fragments and the page at length returns the summary
     * fragment, so 3 pictures give 4 pages. destroyItem is empty, so fragments are never detached
     * when their page leaves the offscreen range.
     */
    class MyFaggmentPagerAdapter extends FragmentPagerAdapter {
        public MyFaggmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position < correctHomeworkFragments.length) {
                return correctHomeworkFragments[position];
            }
            return generalCommentFragment;
        }

        @Override
        public int getCount() {
            return correctHomeworkFragments == null ? 0 : correctHomeworkFragments.length + 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Summary page: stops playback, hides the picture tools, saves and reloads the homework,
         * points the voice bar at the homework's voice and empties the preset lists. Picture page:
         * reloads the picture through initData(1), then refreshes lists, selection, labels, wrong
         * marker, voice bar and recorder file from the loaded test.
         */
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Hidden first and shown again only on picture pages, so the summary page has no next
            // button.
            next.setVisibility(View.GONE);
            if (currentPosition == correctHomeworkFragments.length) {
                homeWorkVoiceBll.releasePlayVoice();
                audioView.setVisibility(View.GONE);
                toolsBarView.setVisibility(View.GONE);
                voiceplayLayout.setVisibility(View.GONE);
                submitTv.setVisibility(View.VISIBLE);
                menuImg.setVisibility(View.GONE);
                preAudioUrl = currentHomeworkEntity.getAudio_url();
                stunameAndPictureNum.setText(stuName + "(提交)");
                // Saving before the reload makes the summary fragment and later submission work
                // from the stored entity, including a voice recorded on earlier pages.
                assignmentBll.saveStuHomeworkEntity(currentHomeworkEntity);
                currentHomeworkEntity = assignmentBll.getStuHomeworkEntity(currentHomeworkEntity.getCommit_id());
                preImageEntities = null;
                preAudioEntities = null;
                prepareView.setVisibility(View.INVISIBLE);
                preAudioAdapter.setDatas(null);
                preImageAdapter.setDatas(null);
                generalCommentFragment.updateDatas(pictureEntities);
            } else {
                // initData(1) replaces curTestPictureEntity, wrongStr and the preset lists, which
                // the lines below push into the adapters.
                initData(1);

                if (TextUtils.isEmpty(pictureEntities.get(currentPosition).getStu_audio_url())) {//若没有语音 则隐藏
                    audioView.setVisibility(View.GONE);
                } else {
                    audioView.setVisibility(View.VISIBLE);
                }
                next.setVisibility(View.VISIBLE);
                preAudioAdapter.setDatas(preAudioEntities);
                preAudioAdapter.setSelectedPosition(getPreSelectSmallPosition(preAudioEntities));
                preImageAdapter.setDatas(preImageEntities);
                smallTestAdapter.setDatas(wrongStr);
                // Restores the test picked earlier on this picture, or 0 if none was picked.
                smallTestAdapter.setSelectedPosition(selectPositions.get(currentPosition));
                prepareView.setVisibility(View.VISIBLE);
                voiceNum.setText("第" + LittleUtils.numToChinese( currentPosition + 1) + "题");
                submitTv.setVisibility(View.GONE);
                menuImg.setVisibility(View.VISIBLE);
                toolsBarView.setVisibility(View.VISIBLE);

                stunameAndPictureNum.setText(stuName + "(" + (currentPosition + 1) + "/" + correctHomeworkFragments.length + ")");
                if (curTestPictureEntity != null) {


                    if (curTestPictureEntity.getIs_wrong() == 1) {
                        wrongTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
                    } else {
                        wrongTv.setBackgroundResource(R.drawable.bg_correct_circle);
                    }
                    if (!TextUtils.isEmpty(curTestPictureEntity.getAudio_url()) && isFileExit(curTestPictureEntity.getAudio_url())) {
                        voiceplayLayout.setVisibility(View.VISIBLE);
                    } else {
                        voiceplayLayout.setVisibility(View.INVISIBLE);
                    }

                    // The recorder writes into the file of the test now selected, so switching
                    // pictures never records over another test's voice.
                    recorder.setmRecorderFileName(curTestPictureEntity.getUnion_key() + "recorder");
                    preAudioUrl = curTestPictureEntity.getAudio_url();
                }
            }
        }
    }

    /**
     * Returns a fresh empty entity instead of null when the list is missing or the position is out
     * of range.
     */
    @Override
    public PictureEntity getCurrentPictureEntity(int position) {
        if (pictureEntities != null && pictureEntities.size() > position) {
            return pictureEntities.get(position);
        }
        return new PictureEntity();
    }

    @Override
    public CorrectBll getCurCorrectBll() {
        return correctBll;
    }

    @Override
    public List<PictureEntity> getPictureEntities() {
        return pictureEntities;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Callback held by each picture fragment. complete refreshes the summary fragment only while
     * the summary page is shown; inputMethodStatus hides the prepare panel when the keyboard opens
     * over a visible edit field and shows it again when the keyboard closes with the field gone.
     */
    public class DrawComplete implements ApplyComplete {
        @Override
        public void complete() {
            if (currentPosition == correctHomeworkFragments.length) {
                generalCommentFragment.updateDatas(pictureEntities);
            }
        }

        @Override
        public void inputMethodStatus(boolean isOpen, boolean isEdit) {
            if (isOpen) {
                if (currentPosition < correctHomeworkFragments.length && correctHomeworkFragments[currentPosition].isEdittextVisible()) {
                    prepareView.setVisibility(View.GONE);
                }

            } else {

                if (currentPosition < correctHomeworkFragments.length && !correctHomeworkFragments[currentPosition].isEdittextVisible()) {
                    prepareView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 清理View
     */
    public void clear() {
        // Resets the small-test voice bar and the student audio bar to their idle look; on picture
        // pages the total time falls back to the stored duration or the placeholder.
        voiceSeek.setProgress(0);
        voicePlay.setImageResource(R.mipmap.luyin_bofang);
        playTime.setText("语音");
        audioSeek.setProgress(0);
        audioPlay.setImageResource(R.mipmap.luyin_bofang1);
        currentTime.setText("00:00");
        if (currentPosition < correctHomeworkFragments.length) {
            if (!TextUtils.isEmpty(pictureEntities.get(currentPosition).getAudiotime())) {
                totalTime.setText(pictureEntities.get(currentPosition).getAudiotime());
            } else {
                totalTime.setText("语音");
            }
        }
    }

    /**
     * 存储准备功能数据
     */

    private void savePreEntities() {
        // Stores the prepare selection made in getIntentData; onPause calls this each time the
        // activity is paused.
        correctBll.saveSelectPreEntity(selectPreEntity);
    }

    /**
     * 保存图片
     *
     * @param position 保存的图片下标 如果下标为图片集合下标 保存选择贴图矩形框消息, 如果位最大下标,将不进行操作
     */

    public void savePicture(int position) {
        // The summary index is skipped because it has no fragment to apply.
        if (position < correctHomeworkFragments.length) {
            correctHomeworkFragments[currentPosition].applyOption();
        }
    }

    /**
     * 恢复图片
     *
     * @param position 恢复的图片下标
     */

    public void resumeImage(int position) {
        // The summary index is skipped because it has no fragment to restore.
        if (position < correctHomeworkFragments.length) {
            correctHomeworkFragments[currentPosition].resumeImage();
        }
    }

    /**
     * 统一上传日志
     *
     * @param map
     */
    private void uploadLogs(Map<String, String> map) {
        // Adds the shared fields to the caller's map in place, overwriting same-named keys, and
        // sends it as an interaction log; a null map sends nothing.
        if (map == null) {
            return;
        }
        map.put("homeworkType", "revise");
        map.put("businessid", "oa_homework");
        map.put("homeworkId", workId);
        map.put("studentId", stuId);
        map.put("classId", classId + "");
        map.put("courseId", courseId + "");

        map.put("teacherId", assignmentBll.getTeacherId() + "");
        map.put("planId", planId + "");
        map.put("commitTime", commitTime);
        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
    }


    private RelativeLayout voiceplayLayout;//播放小题预设语音view
    private SeekBar voiceSeek;//播放小题预设语音seek
    private ImageView voicePlay;//播放小题预设语音按钮
    /**
     * What the voice bar's play button plays: the selected test's voice, a preset's local file, a
     * fresh recording, or the homework's voice on the summary page; set to empty after a discard.
     */
    String preAudioUrl = "";//预设语音url
    private TextView voiceNum;//第几题


    /**
     * Set when the student audio bar starts and cleared by the voice bar; together with
     * isFromRecorder it routes the playback callback.
     */
    private boolean isFromAudio = false;
    private Handler delayHandler = new Handler();
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Student audio URL of the picture on screen, set by initData; starts empty so the download
     * callback's equals check never meets null.
     */
    private String correctAudioUrl = "";

    /**
     * 内部类
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Every item except the first gets a left gap of space pixels, so the list has no
            // leading gap; space 20 puts 20 px before items 1, 2 and onward.
            if (parent.getChildLayoutPosition(view) != 0)
                outRect.left = space;

        }
    }


}
