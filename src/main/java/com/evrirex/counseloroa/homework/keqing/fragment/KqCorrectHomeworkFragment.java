package com.evrirex.counseloroa.homework.keqing.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.impl.KeyboardChangeListener;
import com.evrirex.counseloroa.base.utils.CanPauseRecorder;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.PermissionUtils;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.utils.audio.AudioPlayer;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.homework.activity.SealsAdapter;
import com.evrirex.counseloroa.homework.adapter.SmallTestAdapter;
import com.evrirex.counseloroa.homework.business.HomeWorkVoiceBll;
import com.evrirex.counseloroa.homework.impl.ApplyComplete;
import com.evrirex.counseloroa.homework.impl.DownCallBack;
import com.evrirex.counseloroa.homework.impl.PlayVoiceCallBack;
import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;
import com.evrirex.counseloroa.homework.keqing.adapter.KqPreAudioAdapter;
import com.evrirex.counseloroa.homework.keqing.adapter.KqPreImageAdapter;
import com.evrirex.counseloroa.homework.keqing.adapter.SimpleSpaceItemDecoration;
import com.evrirex.counseloroa.homework.keqing.business.CorrectRecorderViewHelper;
import com.evrirex.counseloroa.homework.keqing.business.DataHelper;
import com.evrirex.counseloroa.homework.keqing.business.KqCorrectBll;
import com.evrirex.counseloroa.homework.keqing.business.SealsDataHelper;
import com.evrirex.counseloroa.homework.keqing.entity.KqConstant;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreResourceEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqTestPictureEntity;
import com.evrirex.counseloroa.homework.keqing.impl.KqFragmentToActivityImpl;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;
import com.evrirex.counseloroa.homework.view.optionview.MIntegrationView;
import com.evrirex.counseloroa.homework.view.optionview.WriteSurfaceView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KqCorrectHomeworkFragment extends CRMFragment implements View.OnClickListener {
    private static final String TAG = "KqCorrectHomeworkFragme";
    private View contentView;
    private EditText editText;
    private View controlView;
    private InputMethodManager inputMethodManager;
    private WriteSurfaceView writeSurfaceView;
    private MIntegrationView integrationView;
    private View prepareView;
    private KqPreImageAdapter preImageAdapter;
    private KqPreAudioAdapter preAudioAdapter;
    private SmallTestAdapter smallTestAdapter;
    /**
     * Index into mKqTestPictureEntities of the small test being corrected; it starts at 0 and
     * changes only when an item in smalltestsListView is tapped.
     */
    private int smallTestPosition = 0;
    private List<KqPreResourceEntity> preAudioEntities;
    private List<KqPreResourceEntity> preImgEntities;
    private List<KqTestPictureEntity> mKqTestPictureEntities;
    /**
     * Labels for the small-test list, one per test and numbered from 1, so three tests give {"1",
     * "2", "3"}. It stays null when the picture has no small tests.
     */
    private String[] wrongStr;
    private PopupWindowHelper popupWindowHelper = new PopupWindowHelper();
    /**
     * Last playback position on a 0 to 1000 scale, written by currentProgress and pushed to the
     * seek bar of whichever source is playing.
     */
    private int mCurrentProgress;
    //计数，1s后把输入的文字转为贴图
    private CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Fires one second after the last edit, and only when the soft keyboard is not serving
            // editText; the TextWatcher cancels it on every change, so continued typing keeps
            // putting the conversion off.
            addInputBitmap2Sticker();
        }
    };
    /**
     * Long-press detector: MControlEvent starts it on ACTION_DOWN and cancels it on up, on a
     * second finger or on a move of more than 10 pixels, so only a finger held still for one
     * second opens the text box.
     */
    private CountDownTimer longClickCountDownTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            showInputEdit();
        }
    };
    private CorrectRecorderViewHelper mCorrectRecorderViewHelper;
    private KqPictureEntity mKqPictureEntity;
    private DataHelper mDataHelper;
    private KqCorrectBll kqCorrectBll;
    private KqStuHomeworkEntity kqStuHomeworkEntity;
    private KqTestPictureEntity curTestPictureEntity;
    ImageView smallRightIv;
    ImageView smallHalfRightIv;
    ImageView smallWrongIv;

    /**
     * Set at the end of onCreateView; lazyLoad does nothing until then because the views it
     * touches do not exist yet.
     */
    private boolean isCreate;

    private int position = 0;
    private String correctAudioUrl;
    private LoadingDialog loadingDialog;


    private PowerManager.WakeLock wakeLock;
    private LoadingDialog downLoading;
    private int kqStatus;
    private RecyclerView sealsView;
    private SealsAdapter sealsAdapter;
    private View sealsParentView;
    private CanPauseRecorder recorder;
    private TextView playTime;
    private SeekBar voiceSeek;
    private ImageView voiceplay;
    private RelativeLayout voiceplayLayout;
    private HomeWorkVoiceBll homeWorkVoiceBll;
    /**
     * True only between click_voice acquiring wakeLock and the popup dismiss listener releasing
     * it, so release is called only on a lock this class acquired; releasing an unheld
     * reference-counted WakeLock throws a RuntimeException.
     */
    private boolean isWakeUp = false;
    private TextView totalTime;
    private TextView currentTime;
    private SeekBar audioSeek;
    private ImageView audioplay;
    private ListView smalltestsListView;
    private ApplyComplete applyComplete;
    //图片加载状态：0是未加载完成，1是从网络加载，2是从本地加载
    private int imgLoadedFrom;
    private KqFragmentToActivityImpl kqFragmentToActivityImpl;
    private ViewGroup rejectView;
    /**
     * Time of the latest touch on controlView, set at the start of every onTouch.
     */
    private long curTime;
    /**
     * Copy of curTime taken when loadImg starts; MControlEvent compares against it so a failed
     * image is reloaded at most once per second of touching.
     */
    private long oldOpTime;

    /**
     * Builds the page in a fixed order. initData must run first because later steps read
     * curTestPictureEntity, wrongStr and correctAudioUrl. setRejectViewUI needs rejectView from
     * initView. The listeners are attached only after every view, adapter, the recorder and the
     * seals adapter they use have been created.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_kq_correct, null);
        kqCorrectBll=new KqCorrectBll(mActivity);
        homeWorkVoiceBll = new HomeWorkVoiceBll(mActivity);
        initData();
        initView();
        setRejectViewUI();
        initSpeakVoice();
        initVoiceLayoutView();
        initPrepareView();
        refreshCorrectJudge();
        initStickerView(inflater);
        initRecorderView();
        setLinseners();
        loadImg();
        // inputMethodManager is assigned after the listeners are attached; this works because it
        // is read only inside callbacks, which fire after onCreateView returns.
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        isCreate = true;
        return contentView;
    }

    /**
     * Reads the picture at position, its small tests, and the first small test's prepared audio
     * and image lists from mDataHelper. mDataHelper must already be set, and getCurKqPictureEntity
     * must return a picture, because both are dereferenced without checks.
     */
    private void initData() {
        kqStuHomeworkEntity = mDataHelper.getKqStuHomeworkEntity();
        mKqPictureEntity = mDataHelper.getCurKqPictureEntity(position);
        mKqTestPictureEntities = mDataHelper.getTestPictureEntities(mKqPictureEntity.getTest_id());
        int size = mKqTestPictureEntities != null ? mKqTestPictureEntities.size() : 0;
        correctAudioUrl = mKqPictureEntity.getStu_audio_url();
        // With no small tests, the early return leaves wrongStr, curTestPictureEntity and both
        // prepared lists null.
        if (size == 0)
            return;
        wrongStr = new String[size];
        for (int i = 0; i < size; i++) {
            wrongStr[i] = (i + 1) + "";
        }
        // Picks the small test at smallTestPosition, which is still 0 on first creation, and falls
        // back to null with empty prepared lists if the index is out of range.
        curTestPictureEntity = (mKqTestPictureEntities != null && mKqTestPictureEntities.size() > smallTestPosition) ? mKqTestPictureEntities.get(smallTestPosition) : null;
        if (curTestPictureEntity != null) {
            preAudioEntities = mDataHelper.getKqPreAudioResourceEntities(kqStuHomeworkEntity.getKejian_id(), curTestPictureEntity.getId());
            preImgEntities = mDataHelper.getKqPreImgResourceEntities(kqStuHomeworkEntity.getKejian_id(), curTestPictureEntity.getId());
        } else {
            preAudioEntities = new ArrayList<>();
            preImgEntities = new ArrayList<>();
        }
        correctAudioUrl = mKqPictureEntity.getStu_audio_url();
    }

    /**
     * Finds the views shared by the rest of the page; rejectView must be found here before
     * setRejectViewUI runs in onCreateView.
     */
    private void initView() {
        loadingDialog = new LoadingDialog(getActivity());
        writeSurfaceView = contentView.findViewById(R.id.sf_kq_correctpicture_write);
        editText = contentView.findViewById(R.id.et_kq_correct_input);
        controlView = contentView.findViewById(R.id.view_kq_correct_control);
        integrationView = contentView.findViewById(R.id.miv_kq_correct_integrationview);
        rejectView = contentView.findViewById(R.id.layout_kq_reject_view);
        contentView.findViewById(R.id.iv_kq_reject_uncheck).setOnClickListener(this);
    }
    /**
     * 初始化播放语音控件的功能
     */
    private void initSpeakVoice() {
        // Binds the bar that plays the picture's stu_audio_url (playback source 2) and prepares
        // the cancelable download dialog used by playAudio; the whole bar is hidden when that URL
        // is empty.
        audioplay = contentView.findViewById(R.id.iv_hwaudio_voiceplay);
        audioplay.setOnClickListener(this);
        totalTime = contentView.findViewById(R.id.tv_hwaudio_voicetotal);
        currentTime = contentView.findViewById(R.id.tv_hwaudio_voicetime);
        audioSeek = contentView.findViewById(R.id.sb_hwaudio_voiceseek);
        View voicePlayLayout = contentView.findViewById(R.id.layout_kq_hw_audio);

        downLoading = new LoadingDialog(mActivity);
        downLoading.setMessage("下载语音中，请稍后");
        downLoading.setCancelable(true);
        voicePlayLayout.setVisibility(TextUtils.isEmpty(correctAudioUrl) ? View.GONE : View.VISIBLE);
    }
    /**
     * 下载音频的回调
     */
    class VoiceDownLoad implements DownCallBack {

        /**
         * Reports progress only for the download of correctAudioUrl, in whole kilobytes by integer
         * division: a total of 204800 bytes with 51200 received shows 50K of 200K.
         */
        @Override
        public void OnLoading(long total, long current, boolean isDownloading, String url) {
            if (correctAudioUrl.equals(url)) {
                downLoading.setMessage("正在下载语音,进度:" + current / 1024 + "K/" + total / 1024 + "K");
            }
        }

        @Override
        public void onComplete() {
            downLoading.cancel();
            Log.e(TAG, "onComplete: " );
        }

        @Override
        public void onErrror(String errorMsg) {
           downLoading.cancel();
        }
    }

    /**
     * Binds the voice bar of the current small test (playback source 1) and hides it unless that
     * test already has an audio file on disk.
     */
    private void initVoiceLayoutView() {
        voiceplayLayout = contentView.findViewById(R.id.rl_kq_correcthw_voicelayout);
        playTime = contentView.findViewById(R.id.tv_kq_correcthw_voicetime);
        voiceSeek = contentView.findViewById(R.id.sb_kq_correcthw_voiceseek);
        voiceplay = contentView.findViewById(R.id.iv_kq_correcthw_voiceplay);
        voiceplay.setOnClickListener(this);
        contentView.findViewById(R.id.iv_kq_correcthw_deletevoice).setOnClickListener(this);
        if (!voiceLayoutShowAble()) {
            voiceplayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the prepared-resource area: horizontal lists of the current small test's prepared
     * images and audio with 20 spacing, the list of small-test numbers from wrongStr, and the
     * three judgement buttons.
     */
    private void initPrepareView() {
        prepareView = contentView.findViewById(R.id.view_kq_correct_preparefunc);
        RecyclerView preImgRecyclerview = contentView.findViewById(R.id.rc_kq_correct_prepareimg);
        RecyclerView preAudioRecyclerview = contentView.findViewById(R.id.rc_kq_correct_prepareaudio);
        smalltestsListView = contentView.findViewById(R.id.lv_kq_correct_smalltestnums);

        preImageAdapter = new KqPreImageAdapter(mActivity);
        preAudioAdapter = new KqPreAudioAdapter();
        smallTestAdapter = new SmallTestAdapter();
        LinearLayoutManager imgLayoutManager = new LinearLayoutManager(mActivity);
        imgLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        preImgRecyclerview.setLayoutManager(imgLayoutManager);
        preImgRecyclerview.addItemDecoration(new SimpleSpaceItemDecoration(20));
        LinearLayoutManager audioLayoutManager = new LinearLayoutManager(mActivity);
        audioLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        preAudioRecyclerview.setLayoutManager(audioLayoutManager);
        preAudioRecyclerview.addItemDecoration(new SimpleSpaceItemDecoration(20));
        LinearLayoutManager buttonLayoutManager = new LinearLayoutManager(mActivity);
        buttonLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        preImgRecyclerview.setAdapter(preImageAdapter);
        preAudioRecyclerview.setAdapter(preAudioAdapter);
        smalltestsListView.setAdapter(smallTestAdapter);
        smallTestAdapter.setDatas(wrongStr);
        preImageAdapter.setDatas(preImgEntities);
        preAudioAdapter.setDatas(preAudioEntities);
        // Highlights the prepared clip currently used as the test's audio, or none when
        // getPreSelectSmallPosition returns -1.
        preAudioAdapter.setSelectedPosition(getPreSelectSmallPosition(preAudioEntities));
        prepareView.setVisibility(View.VISIBLE);

        smallRightIv = contentView.findViewById(R.id.iv_kq_correct_smalltest_right);
        smallHalfRightIv = contentView.findViewById(R.id.iv_kq_correct_smalltest_half_right);
        smallWrongIv = contentView.findViewById(R.id.iv_kq_correct_smalltest_wrong);
        // Which judgement buttons are shown depends on the picture's kq_status, not on the small
        // test.
        setSmallRightTvShow(mKqPictureEntity.getKq_status());
        smallRightIv.setOnClickListener(this);
        smallHalfRightIv.setOnClickListener(this);
        smallWrongIv.setOnClickListener(this);
    }

    /**
     * Status 1 shows all three judgement buttons, status 5 shows right and wrong but hides
     * half-right, and any other status hides all three.
     */
    private void setSmallRightTvShow(int kqStatus) {
        switch (kqStatus) {
            case 1:
                smallRightIv.setVisibility(View.VISIBLE);
                smallWrongIv.setVisibility(View.VISIBLE);
                smallHalfRightIv.setVisibility(View.VISIBLE);
                break;
            case 5:
                smallRightIv.setVisibility(View.VISIBLE);
                smallWrongIv.setVisibility(View.VISIBLE);
                smallHalfRightIv.setVisibility(View.GONE);
                break;
            default:
                smallRightIv.setVisibility(View.GONE);
                smallWrongIv.setVisibility(View.GONE);
                smallHalfRightIv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Redraws the three buttons from the current small test's correct_judge. For a KQ_NOTE picture
     * the judgement lives on the student homework entity, so it is first copied onto the test
     * entity in memory. With no current test there is nothing to draw, and any value outside 0 to
     * 2 draws the same as 0.
     */
    public void refreshCorrectJudge() {
        if (curTestPictureEntity == null) return;
        if (mKqPictureEntity.getKq_type() == KqConstant.KQ_NOTE) {
            curTestPictureEntity.setCorrect_judge(kqStuHomeworkEntity.getNote_correct_judge());
        }
        // 0：对，1：错，2：半对
        switch (curTestPictureEntity.getCorrect_judge()) {
            case 0:
                smallRightIv.setImageResource(R.mipmap.icon_kq_right_checked);
                smallHalfRightIv.setImageResource(R.mipmap.icon_kq_half_right_unchecked);
                smallWrongIv.setImageResource(R.mipmap.icon_kq_wrong_unchecked);
                break;
            case 1:
                smallRightIv.setImageResource(R.mipmap.icon_kq_right_unchecked);
                smallHalfRightIv.setImageResource(R.mipmap.icon_kq_half_right_unchecked);
                smallWrongIv.setImageResource(R.mipmap.icon_kq_wrong_checked);
                break;
            case 2:
                smallRightIv.setImageResource(R.mipmap.icon_kq_right_unchecked);
                smallHalfRightIv.setImageResource(R.mipmap.icon_kq_half_right_checked);
                smallWrongIv.setImageResource(R.mipmap.icon_kq_wrong_unchecked);
                break;
            default:
                smallRightIv.setImageResource(R.mipmap.icon_kq_right_checked);
                smallHalfRightIv.setImageResource(R.mipmap.icon_kq_half_right_unchecked);
                smallWrongIv.setImageResource(R.mipmap.icon_kq_wrong_unchecked);
                break;
        }
    }

    /**
     * Inflates the seal picker that click_sticker and click_rectf show in a popup; its item
     * spacing is 4 dp converted to pixels.
     */
    private void initStickerView(@NonNull LayoutInflater inflater) {
        sealsParentView = inflater.inflate(R.layout.layout_popupwindow_seals, null);
        sealsView = sealsParentView.findViewById(R.id.gv_correcthw_seals);
        sealsAdapter = new SealsAdapter(mActivity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        sealsView.setLayoutManager(linearLayoutManager);
        sealsView.addItemDecoration(new SimpleSpaceItemDecoration(SizeUtils.Dp2Px(mActivity, 4)));
        sealsView.setAdapter(sealsAdapter);
    }


    /**
     * 初始化录音控件
     */
    private void initRecorderView() {
        // wakeLock stays null if the system returns no PowerManager.
        PowerManager powerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, tag);
        }
        recorder = new CanPauseRecorder();
        if (curTestPictureEntity != null) {
            // Each small test records into its own file, named from its union_key plus "recorder";
            // the small-test click handler switches the name when the test changes.
            recorder.setmRecorderFileName(curTestPictureEntity.getUnion_key() + "recorder");
        }
        mCorrectRecorderViewHelper = new CorrectRecorderViewHelper(mActivity);
        mCorrectRecorderViewHelper.setOnClickListener(this);
    }

    private void setLinseners() {
        // Each finished stroke on the write surface becomes a sticker on the integration view.
        writeSurfaceView.setCountDownTimerFinished(new WriteSurfaceView.CountDownTimerFinished() {
            @Override
            public void onFinish() {
                addWriteBitmap2sticker();
            }

            @Override
            public void onMove() {

            }
        });
        controlView.setOnTouchListener(new MControlEvent());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countDownTimer.cancel();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // isActive(editText) is true while the keyboard serves editText; the keyboard
                // listener below then does the conversion when the keyboard hides, and the timer
                // covers text that changes while the keyboard is not serving it.
                if (!inputMethodManager.isActive(editText)) {
                    countDownTimer.start();
                }
            }
        });
        KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(mActivity);
        keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // On each keyboard change the prepared area and the text box are kept apart: the
                // area is hidden while the box is visible and shown otherwise.
                if (editText.getVisibility() == View.VISIBLE) {
                    prepareView.setVisibility(View.GONE);
                } else {
                    prepareView.setVisibility(View.VISIBLE);
                }
                //键盘收起时把输入的文字转为贴图
                if (!isShow) {
                    if (editText.getVisibility() == View.VISIBLE) {
                        addInputBitmap2Sticker();
                    }
                }
            }
        });
        smalltestsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches the page to the tapped small test. It reloads the prepared lists and
                // the selected clip, points the recorder at the new test's file, resets the voice
                // bar and releases the player, shows the bar only if the test's audio file exists,
                // and redraws the judgement.
                smallTestPosition = position;
                curTestPictureEntity = (mKqTestPictureEntities != null && mKqTestPictureEntities.size() > smallTestPosition) ? mKqTestPictureEntities.get(smallTestPosition) : null;
                if (curTestPictureEntity != null) {
                    preAudioEntities = mDataHelper.getKqPreAudioResourceEntities(kqStuHomeworkEntity.getKejian_id(), curTestPictureEntity.getId());
                    preImgEntities = mDataHelper.getKqPreImgResourceEntities(kqStuHomeworkEntity.getKejian_id(), curTestPictureEntity.getId());
                } else {
                    preAudioEntities = new ArrayList<KqPreResourceEntity>();
                    preImgEntities = new ArrayList<KqPreResourceEntity>();
                }
                preAudioAdapter.setDatas(preAudioEntities);
                preImageAdapter.setDatas(preImgEntities);
                preAudioAdapter.setSelectedPosition(getPreSelectSmallPosition(preAudioEntities));
                recorder.setmRecorderFileName(curTestPictureEntity.getUnion_key() + "recorder");
                voiceSeek.setProgress(0);
                homeWorkVoiceBll.releasePlayVoice();
                if (!TextUtils.isEmpty(curTestPictureEntity.getAudio_url()) && FileUtil.isFileExit(curTestPictureEntity.getAudio_url())) {
                    voiceplayLayout.setVisibility(View.VISIBLE);
                } else {
                    voiceplayLayout.setVisibility(View.INVISIBLE);
                }
                smallTestAdapter.setSelectedPosition(position);
                refreshCorrectJudge();
            }
        });
        integrationView.setSaveBitmapSuccess(new MIntegrationView.SaveBitmapSuccess() {
            @Override
            public void onSuccess(boolean issuccess) {
                // On success the path is rebuilt from the same folder and name that saveSticker
                // passed to saveBitmap, stored as local_url, and reported to the host through
                // applyComplete. On failure a toast names the picture by position + 1.
                if (issuccess) {
                    mKqPictureEntity.setLocal_url(FileConfig.getDefaultImageSavePathDir() + File.separator + mKqPictureEntity.getUnion_id() + "img_" + position + ".jpg");
                    kqCorrectBll.updatePictureEntity(mKqPictureEntity, "local_url");
                    applyComplete.complete();
                } else {
                    XESToastUtils.showToast(getActivity(), "第" + (position + 1) + "张图片保存失败，请不要操作过快!");
                }
            }
        });
        audioSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Every user drag seeks source 2 with false; releasing the thumb seeks once
                    // more with true.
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
        recorder.setRecorderListener(new CanPauseRecorder.RecorderListener() {
            @Override
            public void onError(String msg) {
                XESToastUtils.showToast(mActivity, msg);
            }

            @Override
            public void recorderTime(int minute, int second) {
                // Shows the elapsed recording time as minutes and seconds, so 1 and 5 give "1分5秒".
                mCorrectRecorderViewHelper.setRecorderVoiceTime(minute + "分" + second + "秒");
            }
        });
        homeWorkVoiceBll.setPlayVoiceCallBack(new PlayVoiceCallBack() {
            @Override
            public void onComplete() {
                // Resets only the controls of the source that finished, then stops the player. For
                // source 2 the total label falls back to the cached audio_time, or to the
                // placeholder if none is cached.
                switch (homeWorkVoiceBll.getIsFrom()) {
                    case 1:
                        voiceplay.setImageResource(R.mipmap.luyin_bofang);
                        playTime.setText("语音");
                        voiceSeek.setProgress(0);
                        break;
                    case 2:
                        audioplay.setImageResource(R.mipmap.luyin_bofang1);
                        currentTime.setText("00:00");
                        if (TextUtils.isEmpty(mKqPictureEntity.getAudio_time())) {
                            totalTime.setText("语音");
                        } else {
                            totalTime.setText(mKqPictureEntity.getAudio_time());
                        }
                        audioSeek.setProgress(0);
                        break;
                    case 3:
                        mCorrectRecorderViewHelper.setrecorderPlayImageResource(R.mipmap.luyin_bofang);
                        break;
                }
                homeWorkVoiceBll.stopPlayVoice();
            }

            @Override
            public void onPrepared(int time) {
                switch (homeWorkVoiceBll.getIsFrom()) {
                    case 1:
                        playTime.setText(LittleUtils.generateTime(time));
                        break;
                    case 2:
                        // Source 2 caches the formatted duration on the picture entity, so clear
                        // and onComplete can restore totalTime without asking the player.
                        currentTime.setText(LittleUtils.generateTime(0));
                        totalTime.setText(LittleUtils.generateTime(time));
                        mKqPictureEntity.setAudio_time(LittleUtils.generateTime(time));
                        break;
                }
            }

            @Override
            public void currentProgress(int time, int max) {
                // Scales progress to 0 to 1000 for sources 1 and 2, and snaps to 1000 within the
                // last second so the bar reaches the end. For example, time 2500 of max 10000
                // gives 250, time 9400 gives 1000, and max 0 gives 0 instead of dividing by zero.
                // Source 3 keeps the previous value.
                if (homeWorkVoiceBll.getIsFrom() != 3) {
                    if (max == 0) {
                        mCurrentProgress = 0;
                    } else if ((max - time) < 1000) {
                        mCurrentProgress = 1000;
                    } else {
                        mCurrentProgress = time * 1000 / max;
                    }
                }
                switch (homeWorkVoiceBll.getIsFrom()) {
                    case 1:
                        voiceSeek.setProgress(mCurrentProgress);
                        // Source 1 shows the time remaining, max minus time; source 2 shows
                        // elapsed and total time.
                        playTime.setText(LittleUtils.generateTime(max - time));
                        break;
                    case 2:
                        audioSeek.setProgress(mCurrentProgress);
                        currentTime.setText(LittleUtils.generateTime(time));
                        totalTime.setText(LittleUtils.generateTime(max));
                        mKqPictureEntity.setAudio_time(LittleUtils.generateTime(max));
                        break;
                }
            }

            @Override
            public void palyStatus(boolean isPlay, boolean isPause) {

            }
        });
        popupWindowHelper.setPopupWindowDismiss(new PopupWindowHelper.PopupWindowDismiss() {

            @Override
            public void onDimiss() {
                // Any popup dismissal stops playback; the wake lock and the play icon are reset
                // only if click_voice acquired the lock.
                homeWorkVoiceBll.releasePlayVoice();
                if (isWakeUp) {
                    wakeLock.release();
                    isWakeUp = false;
                    voiceplay.setImageResource(R.mipmap.luyin_bofang);
                }
            }
        });
        preAudioAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(int position) {
                // Tapping a prepared clip makes it the current test's audio, or starts its
                // download if it is not on disk yet.
                setPreSmallTestsAudio(position);
            }
        });
        preImageAdapter.setOnItemViewClick(new RecycleViewOnItemViewClick() {
            @Override
            public void onItemClick(int position) {
                // Prepared images are added as stickers from their local file; addBitmap2Sticker
                // skips any file that is not there yet.
                addBitmap2Sticker(preImgEntities.get(position).getLocal_url());
            }
        });
        sealsAdapter.setmItemClickListener(new SealsAdapter.OnMItemClickListener() {
            @Override
            public void onItemClick(String url) {
                // Seal urls are asset paths that addSealBitmap reads through AssetManager; the
                // popup closes after one pick.
                addSealBitmap(url);
                popupWindowHelper.dismiss();
            }
        });
    }

    /**
     * Chooses the source of the background picture. If no local_url is stored, or the last load
     * came from the network, it loads img_url (or the built-in default for a KQ_SPEAK picture
     * without img_url); otherwise it loads the saved local file. Because a network success leaves
     * imgLoadedFrom at 1, later calls keep taking the network branch even after a local_url has
     * been saved.
     */
    private void loadImg() {
        if ( mKqPictureEntity==null) {
            return;
        }
            // The dialog is shown only while isVisible is true; every load callback cancels it.
            if (loadingDialog != null&&isVisible) {
                loadingDialog.show();
            }
            // Stamps this attempt with the time of the latest touch, which sets the one-second
            // retry window in MControlEvent.
            oldOpTime=curTime;
        if (TextUtils.isEmpty(mKqPictureEntity.getLocal_url()) || imgLoadedFrom== 1) {
            //类型5且没有图片地址时，加载默认背景图
            if (mKqPictureEntity.getKq_type() == KqConstant.KQ_SPEAK && TextUtils.isEmpty(mKqPictureEntity.getImg_url())) {
                // The Glide signature is the page position, so pages that load the same resource
                // or url still get separate cache entries.
                GlideApp.with(this).asBitmap().load(R.mipmap.kq_correct_default_background)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .signature(new ObjectKey(position))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                loadingDialog.cancel();
                                // Both the default-background load and the network load mark the
                                // picture as source 1, and setViewBitmap receives that value.
                                imgLoadedFrom=1;
                                integrationView.setViewBitmap(resource,imgLoadedFrom);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                loadingDialog.cancel();
                                XESToastUtils.showToast(getActivity(), "本地资源出错！");
                                // Resetting to 0 lets the next touch on controlView retry the
                                // load.
                                imgLoadedFrom=0;
                            }
                        });
            } else {
                GlideApp.with(KqCorrectHomeworkFragment.this).asBitmap()
                        .load(mKqPictureEntity.getImg_url())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .signature(new ObjectKey(position))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                loadingDialog.cancel();
                                imgLoadedFrom=1;
                                integrationView.setViewBitmap(resource,imgLoadedFrom);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                loadingDialog.cancel();
                                XESToastUtils.showToast(getActivity(), "网络出错！");
                                imgLoadedFrom=0;
                            }
                        });
            }
        } else {
            getBitmapFromDisk();
        }
    }

    /**
     * Does nothing before onCreateView. When isVisible is true it reloads the picture and redraws
     * the judgement and the reject banner; otherwise it stops playback and resets both voice bars.
     */
    @Override
    public void lazyLoad() {
        if (isCreate) {
            if (isVisible) {
                loadImg();
                refreshCorrectJudge();
                setRejectViewUI();
            } else {
                stopVoicePlay();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("====fragment", position + " destroy");
    }

    /**
     * Opens the text box with focus and the keyboard; it is reached through the one-second long
     * press. The typed text becomes a sticker through addInputBitmap2Sticker, when the keyboard
     * hides or the typing timer fires.
     */
    public void showInputEdit() {
        editText.setVisibility(View.VISIBLE);
        editText.setCursorVisible(true);
        editText.setBackgroundResource(R.drawable.bg_correct_edittext);
        editText.setFocusable(true);
        editText.requestFocus();
        writeSurfaceView.clipWrite();
        inputMethodManager.showSoftInput(editText, 0);
    }

    //获取assets资源文件的图片
    private Bitmap getImageFromAssetsFile(String fileName) {
        // Returns null if the asset cannot be opened; BitmapFactory.decodeStream also returns null
        // for data it cannot decode.
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Turns the handwriting on the write surface into a sticker placed at the surface's rect, but
     * only when something has been written.
     */
    private void addWriteBitmap2sticker() {
        if (writeSurfaceView != null) {
            if (writeSurfaceView.writedBitmap != null) {
                integrationView.addStickerBitmap(writeSurfaceView.getSticketBitmap(), writeSurfaceView.getRect());
            }
        }
    }

    private void addInputBitmap2Sticker() {
        if (editText != null && !TextUtils.isEmpty(editText.getText())) {
            // The background and cursor are removed before the snapshot so the sticker carries
            // only the text; the box is then emptied and hidden, ready for the next long press.
            editText.setBackgroundColor(0);
            editText.setCursorVisible(false);
            integrationView.addStickerBitmap(loadBitmapFromView(editText));
            editText.setText("");
            editText.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap of its current size. The view must already be laid
     * out, because a zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Rect rect = new Rect();
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        v.getDrawingRect(rect);
        v.draw(c);
        return screenshot;
    }

    /**
     * Decodes a local image file and adds it as a sticker. DiskCacheStrategy.NONE and a timestamp
     * signature make every call read the file again, and a missing file is skipped without a
     * message.
     */
    public void addBitmap2Sticker(String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                GlideApp.with(this).asBitmap().load(file).diskCacheStrategy(DiskCacheStrategy.NONE).signature(new ObjectKey(System.currentTimeMillis())).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        integrationView.addStickerBitmap(resource);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null name adds nothing; an asset that fails to load reaches addStickerBitmap as null.
     */
    public void addSealBitmap(String fileName) {
        if (fileName != null) {
            integrationView.addStickerBitmap(getImageFromAssetsFile(fileName));
        }
    }

    /**
     * Position of this page among the homework's pictures; it selects the picture in initData and
     * names the saved image, so it must be set before onCreateView.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    private void rotate(int angle) {
        if (integrationView != null) {
            integrationView.rotate(angle);
        }
    }

    /**
     * Stores the reject flag and reason for the picture's kq_type on the student homework entity
     * and writes only those two columns: type 3 uses the mustdo fields, 4 the note fields and 5
     * the speak fields. Any other type changes nothing but still refreshes the banner. The uncheck
     * icon on the banner calls this with false and an empty reason.
     */
    public void refuse(boolean reject, String reason) {
        switch (mKqPictureEntity.getKq_type()) {
            case 3:
                kqStuHomeworkEntity.setMustdo_reject(reject);
                kqStuHomeworkEntity.setMustdo_reject_reason(reason);
                mDataHelper.updateKqStuHomeworkEntity(kqStuHomeworkEntity,"mustdo_reject","mustdo_reject_reason");
                break;
            case 4:
                kqStuHomeworkEntity.setNote_reject(reject);
                kqStuHomeworkEntity.setNote_reject_reason(reason);
                mDataHelper.updateKqStuHomeworkEntity(kqStuHomeworkEntity,"note_reject","note_reject_reason");
                break;
            case 5:
                kqStuHomeworkEntity.setSpeak_reject(reject);
                kqStuHomeworkEntity.setSpeak_reject_reason(reason);
                mDataHelper.updateKqStuHomeworkEntity(kqStuHomeworkEntity,"speak_reject","speak_reject_reason");
                break;
        }
        setRejectViewUI();
    }

    /**
     * Turns pending handwriting and typed text into stickers before asking the integration view to
     * save the combined image, so work still in progress is included. The file name is built from
     * union_id, "img_" and position: union_id u7 on page 2 gives u7img_2.jpg in the default image
     * folder. The result arrives at the SaveBitmapSuccess listener.
     */
    private void saveSticker() {
        if (mKqPictureEntity == null) {
            return;
        }
        addWriteBitmap2sticker();
        addInputBitmap2Sticker();
        if (integrationView != null) {
            integrationView.saveBitmap(FileConfig.getDefaultImageSavePathDir(), mKqPictureEntity.getUnion_id() + "img_" + position + ".jpg");
        }
    }

    public void applyOption() {
        saveSticker();
    }

    /**
     * 从磁盘中加载图片文件
     */
    private void getBitmapFromDisk() {
        // A failed local load falls back to img_url. If that also fails, imgLoadedFrom is set to
        // 0, so the touch retry can fire, and the next loadImg tries the local file first
        // again.
        GlideApp.with(this).asBitmap().load(mKqPictureEntity.getLocal_url()).diskCacheStrategy(DiskCacheStrategy.DATA).signature(new ObjectKey(new File(mKqPictureEntity.getLocal_url()).lastModified())).into(new SimpleTarget<Bitmap>() {
            // The request is keyed by the local file's lastModified time, so after saveSticker
            // rewrites the file the key changes and Glide decodes the new image instead of
            // returning the old one.
            @Override
            public void onResourceReady(final @NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                imgLoadedFrom=2;
                loadingDialog.cancel();
                integrationView.setViewBitmap(resource,imgLoadedFrom);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                imgLoadedFrom=0;
                loadingDialog.cancel();
                GlideApp.with(mActivity).asBitmap().load(mKqPictureEntity.getImg_url())
                        .diskCacheStrategy(DiskCacheStrategy.DATA).signature(new ObjectKey(position))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imgLoadedFrom=1;
                                loadingDialog.cancel();
                                integrationView.setViewBitmap(resource,imgLoadedFrom);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                imgLoadedFrom=0;
                                loadingDialog.cancel();
                            }
                        });
            }

        });
    }

    /**
     * Throws away all correction work by reloading the original picture, or the default background
     * for a KQ_SPEAK picture without img_url, through setFreshBitmap and removing every sticker. A
     * timestamp signature gives a new cache key on each call. Nothing is written to disk here; the
     * cleared image replaces the saved one on the next applyOption.
     */
    public void clearCorrect() {
        loadingDialog.show();
        if (mKqPictureEntity.getKq_type() == KqConstant.KQ_SPEAK && TextUtils.isEmpty(mKqPictureEntity.getImg_url())) {
            GlideApp.with(this).asBitmap().load(R.mipmap.kq_correct_default_background)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imgLoadedFrom=1;
                            integrationView.setFreshBitmap(resource,imgLoadedFrom);
                            integrationView.clearStickerAll();
                            loadingDialog.cancel();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            imgLoadedFrom=0;
                            loadingDialog.cancel();
                            XESToastUtils.showToast(getActivity(), "清空失败，请重试");
                        }
                    });
        } else {
            GlideApp.with(this).asBitmap().load(mKqPictureEntity.getImg_url())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imgLoadedFrom=1;
                            integrationView.setFreshBitmap(resource,imgLoadedFrom);
                            integrationView.clearStickerAll();
                            loadingDialog.cancel();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            imgLoadedFrom=0;
                            loadingDialog.cancel();
                            XESToastUtils.showToast(getActivity(), "清空失败，请重试");
                        }
                    });
        }
    }

    /**
     * MControlEvent uses this to stop move events from reaching either layer while the text box is
     * open.
     */
    public boolean isEdittextVisible() {
        if (editText != null) {
            if (editText.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must be called before onCreateView; almost every data read and every saved change goes
     * through this helper.
     */
    public void setDataHelper(DataHelper mDataHelper) {
        this.mDataHelper = mDataHelper;
    }

    /**
     * The voice bar is shown only for a current test whose audio_url points to an existing file.
     */
    private boolean voiceLayoutShowAble() {
        if (curTestPictureEntity == null) {
            return false;
        }
        if (FileUtil.isFileExit(curTestPictureEntity.getAudio_url())) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Carries the log entry sent when a recording starts or pauses.
        Map<String, String> hashMap = new HashMap<>();
        switch (v.getId()) {
            case R.id.iv_correct_recorderdelete:
                // Deleting is allowed only while the recorder is paused and AudioPlayer reports
                // nothing playing.
                if (!recorder.isPause() || AudioPlayer.isPlaying()) return;

                popupWindowHelper.dismiss();
                String recordedPath = recorder.getmRecorderFilePath();
                recorder.stopRecorder();
                // The test's audio is cleared only when a recording path exists, and the recorded
                // file is removed if it is on disk.
                if (!TextUtils.isEmpty(recordedPath)) {
                    File recordedFile = new File(recordedPath);
                    if (recordedFile.exists()) {
                        recordedFile.delete();
                    }
                    curTestPictureEntity.setAudio_url("", 1, "");
                    mDataHelper.updateKqTestPictureEntity(curTestPictureEntity, "audio_url", "is_from_pre_audio", "web_url");
                    // After a recording is discarded, no prepared audio is marked as selected any
                    // more.
                    preAudioAdapter.setSelectedPosition(-1);
                    voiceplayLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_correct_recordercomplete:
                // Finishing requires a paused recorder and no playback. The recorded path becomes
                // the test's audio and any prepared-clip highlight is cleared before the recorder
                // stops.
                if (!recorder.isPause() || homeWorkVoiceBll.isVoicePlay()) {
                    return;
                }
                popupWindowHelper.dismiss();
                if (!TextUtils.isEmpty(recorder.getmRecorderFilePath())) {
                    curTestPictureEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");
                    mDataHelper.updateKqTestPictureEntity(curTestPictureEntity, "audio_url", "is_from_pre_audio", "web_url");
                    preAudioAdapter.setSelectedPosition(-1);
                }
                recorder.stopRecorder();
                break;
            case R.id.iv_correct_recorderstartorpause:
                // A recording cannot start over playback: the player is stopped and both bars are
                // reset first.
                if (homeWorkVoiceBll.isVoicePlay()) {
                    homeWorkVoiceBll.stopPlayVoice();
                    clear();
                }
                try {
                    recorder.startorPauseRecorder();
                    if (!recorder.isPause()) {
                        mCorrectRecorderViewHelper.setRecorderStartOrPauseImageResource(R.mipmap.luyin_zanting);
                    } else {
                        mCorrectRecorderViewHelper.setRecorderStartOrPauseImageResource(R.mipmap.luyin_kaishi);
                    }
                    // Points source 3 at the recording file and releases the current player, so
                    // the next play in the popup starts from the recording.
                    homeWorkVoiceBll.initPlayInfo(recorder.getmRecorderFilePath(), 3);
                    homeWorkVoiceBll.releasePlayVoice();

                    hashMap.put("event", "录制语音");
                    hashMap.put("testType", "小题");
                    if (kqFragmentToActivityImpl != null) {
                        kqFragmentToActivityImpl.onUploadLogs(hashMap);
                    }
                    // The path is stored as the test's audio on every start or pause, so even an
                    // unfinished recording becomes the test's audio and the voice bar is shown.
                    curTestPictureEntity.setAudio_url(recorder.getmRecorderFilePath(), 1, "");
                    mDataHelper.updateKqTestPictureEntity(curTestPictureEntity, "audio_url", "is_from_pre_audio", "web_url");
                    voiceplayLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    PermissionUtils.getAppDetailSettingIntent(mActivity, "请授予录音权限，否则无法继续工作！");
                }

                break;
            case R.id.iv_correct_recorderplay:
                // The recording can be played only while recording is paused, after initPlayInfo
                // has set a play url, and when a recording file path exists.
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
                if (homeWorkVoiceBll.isVoicePlay()) {
                    mCorrectRecorderViewHelper.setrecorderPlayImageResource(R.mipmap.zhanting);
                } else {
                    mCorrectRecorderViewHelper.setrecorderPlayImageResource(R.mipmap.luyin_bofang);
                }
                break;
            // Button ids map to judgement values: right is 0, half-right is 2 and wrong is 1.
            case R.id.iv_kq_correct_smalltest_right:
                judgeSmallClick(0);
                break;
            case R.id.iv_kq_correct_smalltest_half_right:
                judgeSmallClick(2);
                break;
            case R.id.iv_kq_correct_smalltest_wrong:
                judgeSmallClick(1);
                break;
            case R.id.iv_kq_correcthw_deletevoice:
                homeWorkVoiceBll.releasePlayVoice();
                try {
                    // Only files whose name contains "recorder" are deleted. This covers
                    // recordings, whose name is set from union_key plus "recorder", and prepared
                    // clips copied by setPreSmallTestsAudio; any other path stays on disk. If
                    // building the File fails, for example because new File throws
                    // NullPointerException on a null path, the catch still clears the test's
                    // audio.
                    File filea = new File(curTestPictureEntity.getAudio_url());
                    if (filea.exists() && filea.getName().contains("recorder")) {
                        filea.delete();
                    }
                    curTestPictureEntity.setAudio_url("", 1, "");
                    mDataHelper.updateKqTestPictureEntity(curTestPictureEntity, "audio_url", "is_from_pre_audio", "web_url");
                    preAudioAdapter.setSelectedPosition(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                    curTestPictureEntity.setAudio_url("", 1, "");
                    mDataHelper.updateKqTestPictureEntity(curTestPictureEntity, "audio_url", "is_from_pre_audio", "web_url");
                }
                voiceplayLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_kq_correcthw_voiceplay:
                // Source 1 plays the current small test's audio; an empty audio_url does nothing.
                if (curTestPictureEntity == null) return;
                String voiceUrl = curTestPictureEntity.getAudio_url();
                if (!TextUtils.isEmpty(voiceUrl)) {
                    homeWorkVoiceBll.initPlayInfo(voiceUrl, 1);
                    // When isOneClick reports false, both bars are reset before playOrPause
                    // toggles playback.
                    if (!homeWorkVoiceBll.isOneClick()) {
                        clear();
                    }
                    homeWorkVoiceBll.playOrPause(1);
                    if (homeWorkVoiceBll.isVoicePlay()) {
                        voiceplay.setImageResource(R.mipmap.luyin_zanting);
                    } else {
                        voiceplay.setImageResource(R.mipmap.luyin_bofang);
                    }
                }
                break;
            case R.id.iv_hwaudio_voiceplay:
                // A new download callback replaces any earlier one on each tap.
                downLoading.setMessage("下载语音中，请稍后");
                homeWorkVoiceBll.setDownCallBack(new VoiceDownLoad());
                playAudio();
                break;
            case R.id.iv_kq_reject_uncheck:
                refuse(false, "");
                break;
        }
    }
    /**
     * Looks for a local copy named after the last path segment of correctAudioUrl in the app
     * update download folder, so a url ending in /a/b.mp3 gives b.mp3. If that file exists, source
     * 2 is toggled and the icon follows the play state. Otherwise the download dialog opens and
     * HomeWorkVoiceBll is asked to fetch the audio.
     */
    private void playAudio() {
        String[] splits = correctAudioUrl.split("/");
        String savePath = FileConfig.getAppUpdateDownloadPathDir() + File.separator+splits[splits.length - 1];
        File file = new File(savePath);
        if (file.exists()) {
            //如果已经下载完成
            downLoading.cancel();
            Log.e(TAG, "playAudio: " );
            if (!TextUtils.isEmpty(correctAudioUrl)) {
                homeWorkVoiceBll.initPlayInfo(correctAudioUrl, 2);
                if (!homeWorkVoiceBll.isOneClick()) {
                    clear();
                }
                homeWorkVoiceBll.playOrPause(2);
                if (homeWorkVoiceBll.isVoicePlay()) {
                    audioplay.setImageResource(R.mipmap.luyin_zanting1);
                } else {
                    audioplay.setImageResource(R.mipmap.luyin_bofang1);
                }
            }
        } else {
            //如果本地没有下载，去下载
            Log.e(TAG, "playAudio: " );
            downLoading.show();
            homeWorkVoiceBll.getPlayCorrectVoiceUrl(correctAudioUrl);
        }
    }

    /**
     * Uses a downloaded prepared clip as the current test's audio by copying it to union_key plus
     * "recorder.mp3" in the default voice folder, so a later delete removes the copy and leaves
     * the prepared file alone. The copy's path, flag 0 and the clip's url are saved;
     * getPreSelectSmallPosition matches that url to highlight the clip again. A clip that is not
     * on disk yet starts a download and shows a toast instead.
     */
    private void setPreSmallTestsAudio(int position) {
        String path = preAudioEntities.get(position).getLocal_url();
        String web_url = preAudioEntities.get(position).getUrl();
        if (FileUtil.isFileExit(path)) {
            FileUtil.copyFile(path, FileConfig.getDefaultVoiceSaveFile() + File.separator + curTestPictureEntity.getUnion_key() + "recorder.mp3");
            curTestPictureEntity.setAudio_url(FileConfig.getDefaultVoiceSaveFile() + File.separator + curTestPictureEntity.getUnion_key() + "recorder.mp3", 0, web_url);
            curTestPictureEntity.setIs_from_pre_audio(0);
            mDataHelper.updateKqTestPictureEntity(curTestPictureEntity, "audio_url", "is_from_pre_audio", "web_url");
            voiceplayLayout.setVisibility(View.VISIBLE);
            preAudioAdapter.setSelectedPosition(position);
        } else {
            XESToastUtils.showToastLong(mActivity, "语音还未下载完成，请稍等");
            kqCorrectBll.downloadFile(preAudioEntities.get(position));
        }
    }

    /**
     * Ignores a tap on the judgement that is already set. For a KQ_NOTE picture the value is
     * stored once on the student homework entity and makeKqNoteSmallTestJudge is called; for any
     * other picture it is stored on the current test only. The switch then draws the same icons as
     * refreshCorrectJudge.
     */
    private void judgeSmallClick(int rightOrWrong) {
        if (this.curTestPictureEntity == null) return;
        if (this.curTestPictureEntity.getCorrect_judge() == rightOrWrong) return;
        if (mKqPictureEntity.getKq_type() == KqConstant.KQ_NOTE) {
            kqStuHomeworkEntity.setNote_correct_judge(rightOrWrong);
            mDataHelper.updateKqStuHomeworkEntity(kqStuHomeworkEntity, "note_correct_judge");
            mDataHelper.makeKqNoteSmallTestJudge(rightOrWrong);
        } else {
            curTestPictureEntity.setCorrect_judge(rightOrWrong);
            mDataHelper.updateKqTestPictureEntity(curTestPictureEntity,"correct_judge");
        }

        switch (rightOrWrong) {
            case 0:
                smallRightIv.setImageResource(R.mipmap.icon_kq_right_checked);
                smallHalfRightIv.setImageResource(R.mipmap.icon_kq_half_right_unchecked);
                smallWrongIv.setImageResource(R.mipmap.icon_kq_wrong_unchecked);
                break;
            case 1:
                smallRightIv.setImageResource(R.mipmap.icon_kq_right_unchecked);
                smallHalfRightIv.setImageResource(R.mipmap.icon_kq_half_right_unchecked);
                smallWrongIv.setImageResource(R.mipmap.icon_kq_wrong_checked);
                break;
            case 2:
                smallRightIv.setImageResource(R.mipmap.icon_kq_right_unchecked);
                smallHalfRightIv.setImageResource(R.mipmap.icon_kq_half_right_checked);
                smallWrongIv.setImageResource(R.mipmap.icon_kq_wrong_unchecked);
                break;
        }
    }

    public void setKqStatus(int kqStatus) {
        this.kqStatus = kqStatus;
    }


    /**
     * Resets both voice bars to their idle state without touching the player; callers stop or
     * release playback themselves. The audio bar's total shows the cached audio_time when there is
     * one.
     */
    public void clear() {
        voiceSeek.setProgress(0);
        voiceplay.setImageResource(R.mipmap.luyin_bofang);
        playTime.setText("语音");
        audioSeek.setProgress(0);
        audioplay.setImageResource(R.mipmap.luyin_bofang1);
        currentTime.setText("00:00");
        if (TextUtils.isEmpty(mKqPictureEntity.getAudio_time())) {
            totalTime.setText("语音");
        } else {
            totalTime.setText(mKqPictureEntity.getAudio_time());
        }
    }

    /**
     * Both seal buttons share one popup and one adapter, loading a different data set into it
     * before showing it above the anchor view.
     */
    public void click_sticker(View view) {
        sealsAdapter.setPathList(SealsDataHelper.getSealsData());
        popupWindowHelper.showPopupWindow(view, sealsParentView, PopupWindowHelper.UPPARENT, 3, 1);
    }

    public void click_rectf(View view) {
        sealsAdapter.setPathList(SealsDataHelper.getRectSealsData());
        popupWindowHelper.showPopupWindow(view, sealsParentView, PopupWindowHelper.UPPARENT, 3, 1);
    }

    /**
     * Toggles the prepared area between VISIBLE and INVISIBLE, so it keeps its space in the
     * layout.
     */
    public void click_prepare() {
        if (prepareView.getVisibility() == View.VISIBLE) {
            prepareView.setVisibility(View.INVISIBLE);
        } else {
            prepareView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the wake lock while the recorder popup is open and resets the time label; the dismiss
     * listener releases the lock. Any playback is released before recording.
     */
    public void click_voice(View view) {
        wakeLock.acquire();
        isWakeUp = true;
        mCorrectRecorderViewHelper.setRecorderVoiceTime("0分0秒");
        popupWindowHelper.showPopupWindow(view, mCorrectRecorderViewHelper.getView(), PopupWindowHelper.CENTER, 0, 0);
        homeWorkVoiceBll.releasePlayVoice();
    }

    /**
     * Each tap passes 270 to the integration view's rotate.
     */
    public void click_rotate() {
        rotate(270);
    }

    /**
     * Shows the reject banner when the flag for the picture's type is set: 3 uses mustdo, 4 note
     * and 5 speak. For any other type the banner keeps its current visibility.
     */
    private void setRejectViewUI() {
        switch (mKqPictureEntity.getKq_type()) {
            case 3:
                if (kqStuHomeworkEntity.isMustdo_reject()) {
                    rejectView.setVisibility(View.VISIBLE);
                } else {
                    rejectView.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (kqStuHomeworkEntity.isNote_reject()) {
                    rejectView.setVisibility(View.VISIBLE);
                } else {
                    rejectView.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (kqStuHomeworkEntity.isSpeak_reject()) {
                    rejectView.setVisibility(View.VISIBLE);
                } else {
                    rejectView.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void setApplyComplete(ApplyComplete applyComplete) {
        this.applyComplete = applyComplete;
    }

    /**
     * Stops playback and recording, closes any popup and then saves the image through applyOption,
     * so the page is left with its edits on disk.
     */
    public void setOnPause() {
        homeWorkVoiceBll.releasePlayVoice();
        recorder.stopRecorder();
        popupWindowHelper.dismiss();
        applyOption();
    }

    /**
     * Reloads the picture through loadImg, using the same choice between network and local file.
     */
    public void resumeImage(){
        loadImg();
    }
    public void setKqFragmentToActivityImpl(KqFragmentToActivityImpl kqFragmentToActivityImpl){
        this.kqFragmentToActivityImpl=kqFragmentToActivityImpl;
    }

    /**
     * Checks homeWorkVoiceBll for null because this public method can be called before
     * onCreateView has created it.
     */
    public void stopVoicePlay() {
        if (homeWorkVoiceBll != null) {
            clear();
            homeWorkVoiceBll.releasePlayVoice();
        }
    }

    class MControlEvent implements View.OnTouchListener {
        /**
         * Which layer receives the move events of the current gesture: 1 is the sticker layer, 2
         * the write surface, and 0 means no gesture is in progress.
         */
        int dispatch = 0;
        float downX = 0;
        float downY = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
           // While the picture is not loaded, a touch more than one second after the last attempt
           // starts a new load and is not consumed. For example, a load stamped at 5000 ms is
           // retried by a touch at 6200 ms but not by one at 5800 ms.
           curTime=System.currentTimeMillis();
            if(imgLoadedFrom==0&&curTime-oldOpTime>1000){
               loadImg();
               return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The down event goes to both layers; if the integration view has left
                    // STATUS_IDLE afterwards, the gesture belongs to it, otherwise to the write
                    // surface.
                    integrationView.onTouchEvent(event);
                    writeSurfaceView.onTouchEvent(event);
                    if (integrationView.getCurrentStatus() != MIntegrationView.STATUS_IDLE) {
                        dispatch = 1;
                    } else dispatch = 2;
                    downX = event.getX(0);
                    downY = event.getY(0);
                    longClickCountDownTimer.start();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drift of more than 10 pixels on either axis, or a second finger, cancels
                    // the long press.
                    if (Math.abs(downX - event.getX(0)) > 10 || Math.abs(downY - event.getY(0)) > 10 || event.getPointerCount() > 1) {
                        longClickCountDownTimer.cancel();
                    }
                    if (!isEdittextVisible()) {
                        if (dispatch == 1) {
                            integrationView.onTouchEvent(event);
                        } else {
                            writeSurfaceView.onTouchEvent(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // performClick keeps click handling and accessibility events working under a
                    // custom touch listener; both layers receive the up event so each can end its
                    // gesture.
                    view.performClick();
                    longClickCountDownTimer.cancel();
                    integrationView.onTouchEvent(event);
                    writeSurfaceView.onTouchEvent(event);
                    dispatch = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    longClickCountDownTimer.cancel();
                    // A second finger within 200 ms of the first discards what the first finger
                    // drew; after that, the stroke is kept as a sticker. In both cases the rest of
                    // the gesture goes to the sticker layer.
                    if ((event.getEventTime() - event.getDownTime()) < 200) {
                        writeSurfaceView.clear();
                    } else {
                        addWriteBitmap2sticker();
                    }
                    dispatch = 1;
                    integrationView.onTouchEvent(event);
                    break;
            }
            return true;
        }
    }

    /**
     * Finds which prepared clip is the current test's audio by comparing the stored web_url with
     * each clip's url, and returns the first match. It returns -1 when there is no list or test,
     * the audio file is missing, or is_from_pre_audio is 1; setPreSmallTestsAudio stores 0 there.
     */
    private int getPreSelectSmallPosition(List<KqPreResourceEntity> preAudioEntities) {
        if (preAudioEntities == null || curTestPictureEntity == null) {
            return -1;
        }
        if (TextUtils.isEmpty(curTestPictureEntity.getAudio_url())
                || !FileUtil.isFileExit(curTestPictureEntity.getAudio_url())
                || curTestPictureEntity.getIs_from_pre_audio() == 1) {
            return -1;
        }
        for (int i = 0; i < preAudioEntities.size(); i++) {
            if (curTestPictureEntity.getWeb_url().equals(preAudioEntities.get(i).getUrl())) {
                return i;
            }
        }
        return -1;

    }
}
