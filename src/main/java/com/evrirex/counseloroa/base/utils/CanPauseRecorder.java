/*
 * Wraps MP3Recorder as a recorder that can be paused and resumed. startorPauseRecorder first
 * starts recording, then alternates between pause and resume. A Timer ticks once per second while
 * recording and bumps the minute/second counters. It then posts to timeHandler, which reports them
 * to the RecorderListener. The counters and isStop are shared between the timer thread and the
 * handler under a lock on this instance. Set the file name and listener before the first start;
 * stopRecorder resets the counters and flags and releases the recorder.
 */
package com.evrirex.counseloroa.base.utils;

import android.os.Handler;
import android.os.Message;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 可暂停的录音器
 */

public class CanPauseRecorder {

    /**
     * onError reports missing storage or a failed start; recorderTime receives the elapsed time
     * each second through timeHandler.
     */
    public interface RecorderListener {

        void onError(String message);

        void recorderTime(int minute, int second);

    }

    /**
     * Message code that timeHandler recognizes as a timer tick.
     */
    private static final int RECORDERTIME = 999;//定时器回调
    private File mRecAudioFile;//录音文件
    private String mRecorderFileName;//文件名
    private RecorderListener recorderListener;//定时器监听
    private Timer timer;// 记录录音时间的定时器对象
    /**
     * second stays in 0..59 and rolls over into minute; the timer thread writes both and the
     * handler reads them under the instance lock.
     */
    private int second = 0;// 保存录音的秒数
    private int minute = 0;// 保存录音的分钟
    /**
     * Before the first start the recorder counts as paused and stopped.
     */
    private boolean isPause = true;//是否时暂停录音
    private boolean isStart = false;//是否开始录音
    private boolean isStop = true;//是否停止录音
    private boolean isRecordering = false;//是否正在录音

    private MP3Recorder recorder;

    /**
     * 开始录音
     */
    public void startorPauseRecorder() {
        //检测是否有sd卡
        if (!FileUtil.isCanUseSD()) {
            // The listener is used without a null check here, so it must be set before this call.
            recorderListener.onError("SDCARD不存在");
            return;
        }
        isStop = false;
        if (!isStart) {
            // The name comes from mRecorderFileName plus ".mp3" inside the voice directory from
            // FileConfig, so setmRecorderFileName must be called first.
            mRecAudioFile = new File(FileConfig.getDefaultVoiceSaveFile(), mRecorderFileName + ".mp3");
            recorder = new MP3Recorder(mRecAudioFile);
            // An older file with the same name is removed so the new recording does not land on
            // top of it.
            if (mRecAudioFile.exists()) {
                mRecAudioFile.delete();
            }
            try {
                recorder.start();
                // State flags change only if start succeeds. After an IOException, isStart stays
                // false, isStop is set back to true and the listener receives onError.
                isStart = true;
                isRecordering = true;
                isPause = false;
            } catch (IOException e) {
                e.printStackTrace();
                isStop = true;
                if (recorderListener != null) {
                    recorderListener.onError(e.getMessage());
                }
            }
        } else {
            // After the first start, each call flips between resuming (reStart) and pausing.
            if (isPause) {
                recorder.reStart();
                isPause = false;
                isRecordering = true;
            } else {
                recorder.pause();
                isPause = true;
                isRecordering = false;
            }

        }

        // A new Timer starts each time recording starts or resumes; the counters are not reset, so
        // pausing at 1:05 and resuming gives 1:06 on the next tick.
        if (isRecordering) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    synchronized (CanPauseRecorder.this) {
                        // Ticks that fire after stopRecorder see isStop and neither count nor
                        // post.
                        if (isStop) {
                            return;
                        }
                        second++;
                        // Rollover example: at 0:59 the next tick makes second 60, which becomes 0
                        // with minute 1, giving 1:00.
                        if (second >= 60) {
                            second = 0;
                            minute++;
                        }
                    }

                    // Removing any pending tick first keeps at most one update waiting in the
                    // queue.
                    timeHandler.removeMessages(RECORDERTIME);
                    timeHandler.sendEmptyMessage(RECORDERTIME);
                }
            };
            timer = new Timer();
            // The first tick comes one second after start, then every second.
            timer.schedule(task, 1000, 1000);
        } else if (timer != null) {
            // Pausing cancels the running timer; the counters keep their values for the resume.
            timer.cancel();
        }

    }


    /**
     * 停止录音
     */
    public void stopRecorder() {
        if (timer != null) {
            // Cancelling first stops further ticks; a tick already running is stopped by the
            // isStop check.
            timer.cancel();
        }
        synchronized (this) {
            second = 0;
            minute = 0;
            isStart = false;
            isPause = true;
            isStop = true;
        }
        // After this, getmRecorderFilePath returns "" and deleteRecorder no longer removes the
        // file.
        mRecAudioFile = null;
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    /**
     * 录音定时器监听
     *
     * @param recorderTimeListener
     */
    public void setRecorderListener(RecorderListener recorderTimeListener) {
        recorderListener = recorderTimeListener;
    }

    /**
     * 删除当前选择的录音文件
     */
    public void deleteRecorder() {
        // Works only while mRecAudioFile is set, that is, before stopRecorder clears it; the
        // counters are reset either way.
        if (mRecAudioFile != null && mRecAudioFile.exists()) {
            mRecAudioFile.delete();
        }
        synchronized (this) {
            second = 0;
            minute = 0;
        }
    }

    /**
     * 获取是否暂停
     *
     * @return
     */
    public boolean isPause() {
        return isPause;
    }

    /**
     * 是否开始录音
     *
     * @return
     */
    public boolean isStart() {
        return isStart;
    }

    /**
     * 获取录音文件名
     *
     * @return
     */
    public String getmRecorderFileName() {
        return mRecorderFileName;
    }

    /**
     * 是否停止录音
     *
     * @return
     */
    public boolean isStop() {
        return isStop;
    }

    /**
     * 设置录音文件名字
     *
     * @param fileName
     */
    public void setmRecorderFileName(String fileName) {
        this.mRecorderFileName = fileName;
    }

    /**
     * 获取当前录音文件路径
     *
     * @return
     */
    public String getmRecorderFilePath() {
        // Returns "" when there is no current file or it no longer exists on disk.
        if (mRecAudioFile == null) {
            return "";
        }
        return mRecAudioFile.exists() ? mRecAudioFile.getPath() : "";
    }

    /**
     * 定时器刷新回调
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handler() binds to the Looper of the thread that creates this object; minute and
            // second are copied together under the lock so a rollover cannot be reported half
            // done.
            if (msg.what == RECORDERTIME) {//定时器
                if (recorderListener != null) {
                    int m;
                    int s;
                    synchronized (CanPauseRecorder.this) {
                        m = minute;
                        s = second;
                    }
                    recorderListener.recorderTime(m, s);
                }
            }
        }
    };

}
