/*
 * Plays one current question's audio through the static AudioPlayer and downloads that audio for
 * local reuse, shared as a lazily created singleton. initPlayInfo sets the current URL and a
 * source id (isFrom). playOrPause and seekToPosition act only for that same source, so
 * initPlayInfo must come first. Playback events are copied into the index, duration and progress
 * fields and passed on to the PlayVoiceCallBack. getPlayCorrectVoiceUrl returns a cached local
 * file if one exists; otherwise it starts an xUtils download, keeps its cancel handle keyed by URL
 * until the download ends, and returns the network URL.
 */
package com.evrirex.counseloroa.homework.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.impl.CommonRequestCallBack;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.XSAsykTask;
import com.evrirex.counseloroa.base.utils.audio.AudioPlayer;
import com.evrirex.counseloroa.homework.impl.DownCallBack;
import com.evrirex.counseloroa.homework.impl.PlayVoiceCallBack;
import com.evrirex.counseloroa.student.entity.ObjectiveTestEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 播放声音的帮助类
 */

public class HomeWorkVoiceBll extends BaseBll {

    /**
     * Shared instance, created on the first getInStance call.
     */
    private static HomeWorkVoiceBll inStance;
    /**
     * 下载音频的网络请求句柄，用于取消下载
     */
    private HashMap<String, Cancelable> mHmapCancelable = new HashMap<>();
    /**
     * 当前播放的音频网址
     */
    private String mCurrentPlayVoiceUrl = "";
    /**
     * 当前播放音频的下标
     */
    private int mVoiceIndex = -1;
    /**
     * 当前试题播放时间长度
     */
    private int mPlayVoiceTotal = 0;
    /**
     * 当前试题播放进度
     */
    private int mPlayVoiceCurrent = 0;

    /**
     * Receives prepared, progress, completion and status events; a null callback means they are
     * dropped.
     */
    private PlayVoiceCallBack callback;
    private int mCurrent = 0;

    /**
     * Receives download progress, completion and error events; may be null.
     */
    private DownCallBack downCallBack;
    /**
     * 播放的来源
     */
    private int isFrom;
    /**
     * True when the last playOrPause call came from the current source, false when it came from
     * another.
     */
    private boolean isOneIn;//是否是播放第一个进来
    /**
     * True when initPlayInfo was given the URL that was already current, false when the URL
     * changed.
     */
    private boolean isOneClick;//是否在原位置点击播放，还是切换
    /**
     * Cleared on pause, completion, release and stop; set by playOrPause when it resumes or starts
     * play.
     */
    private boolean voicePlay;

    public HomeWorkVoiceBll(Context mContext) {
        super(mContext);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Later calls swap in the
     * caller's context, which is then used for playback and release.
     */
    public static synchronized HomeWorkVoiceBll getInStance(Context mContext) {
        if (inStance == null)
            inStance = new HomeWorkVoiceBll(mContext);
        else
            inStance.mContext = mContext;
        return inStance;
    }

    /**
     * 设置当前播放的音频网址和播放来源，网址变化时释放之前的播放
     */
    public void initPlayInfo(String currenP, int isFrom) {
        // An empty URL keeps the current URL and isOneClick as they are, but isFrom is still
        // updated below.
        if (!TextUtils.isEmpty(currenP)) {
            if (!mCurrentPlayVoiceUrl.equals(currenP)) {
                mCurrentPlayVoiceUrl = currenP;
                // The old player is released only when the URL changes. Example: "a.mp3" then
                // "b.mp3" releases and sets isOneClick false; "b.mp3" again sets it true and keeps
                // the player.
                releasePlayVoice();
                isOneClick = false;
            } else
                isOneClick = true;
        }
        this.isFrom = isFrom;
    }

    /**
     * 当前试题播放下标
     *
     * @return
     */
    public int getCurrentVoiceIndex() {
        return mVoiceIndex;
    }

    /**
     * 当前试题播放总时长
     *
     * @return
     */
    public int getPlayVoiceTotal() {

        return mPlayVoiceTotal;
    }

    /**
     * 当前试题播放进度
     *
     * @return
     */
    public int getPlayVoiceCurrent() {

        return mPlayVoiceCurrent;
    }

    /**
     * 点击控制播放 or 暂停
     */
    public void playOrPause(int isFrom) {
        // A call from a different source does not touch the player and only clears isOneIn.
        if (isFrom == this.isFrom) {
            if (AudioPlayer.isPlaying()) {
                AudioPlayer.pause();
                voicePlay = false;
            } else {
                if (!TextUtils.isEmpty(mCurrentPlayVoiceUrl)) {
                    // If the player can resume, play continues from where it was. Otherwise the
                    // current URL is started again at the last index, with looping on.
                    if (AudioPlayer.isCanPlaying()) {
                        AudioPlayer.play();
                    } else {
                        playCorrectVoice(mCurrentPlayVoiceUrl, mVoiceIndex, true);
                    }
                }
                voicePlay = true;
            }
            isOneIn = true;
        } else
            isOneIn = false;
    }

    /**
     * 播放正确音频，控制播放暂停
     */
    public void playCorrectVoice(final String currentPlayVoiceUrl, final int Voiceindex,
                                 final boolean isLooping) {
        // preTask records the index, doInBack reports a not-playing status to the callback, and
        // postTask starts playback.
        new XSAsykTask() {

            @Override
            public void preTask() {
                mVoiceIndex = Voiceindex;

            }

            // Resolving the URL may start a background download as a side effect, so the first
            // play of a URL streams from the network while the file is being saved.
            @Override
            public void postTask() {
                //开始播放音频
                AudioPlayer.audioPlayerControl(getPlayCorrectVoiceUrl(currentPlayVoiceUrl), mContext,
                        new AudioPlayer.AudioPlayerListening() {

                            @Override
                            public void playComplete() {
                                if (callback != null)
                                    callback.onComplete();
                                voicePlay=false;
                            }

                            @Override
                            public void prepared(int total) {
                                mPlayVoiceTotal = total;
                                if (callback != null)
                                    callback.onPrepared(mPlayVoiceTotal);
                            }

                            @Override
                            public void currentDuration(int current, int total) {
                                // Ticks are stored only while playing, so a paused player does not
                                // overwrite the saved position.
                                if (AudioPlayer.isPlaying()) {
                                    mPlayVoiceCurrent = current;
                                    mPlayVoiceTotal = total;
                                    if (callback != null)
                                        callback.currentProgress(current, total);
                                }
                            }
                        }, isLooping);
            }

            @Override
            public void doInBack() {
                if (callback != null)
                    callback.palyStatus(false, false);
            }
        }.execute(true);
    }

    /**
     * 释放播放音乐
     */
    public void releasePlayVoice() {
        // With no context nothing is released, and voicePlay keeps its value.
        if (mContext != null) {
            AudioPlayer.releaseAudioPlayer(mContext);
            voicePlay = false;
        }
    }

    /**
     * 停止播放音乐，回到开头
     */
    public void stopPlayVoice() {
        // The seek comes first, so the position returns to zero even when the player is already
        // paused.
        AudioPlayer.seekTo(0);
        if (AudioPlayer.isPlaying()) {
            AudioPlayer.pause();
            voicePlay = false;
        }
        mCurrent = 0;
    }

    public void seekToPosition(int progress, int max, boolean fromUser, int isFrom) {
        if (this.isFrom == isFrom) {
            if (AudioPlayer.isCanPlaying()) {
                // Progress callbacks are switched off during the seek. They are switched on again
                // only when fromUser is true, so a non-user change leaves them off.
                AudioPlayer.setIsCallbackCurrent(false);
                // Scales the bar position to player time, for example progress 30 of max 100 with
                // a 200000 duration gives 60000. A max of zero throws, because this is integer
                // division.
                long current = progress * AudioPlayer.getDuration()
                        / max;
                if (fromUser) {
                    AudioPlayer.seekTo((int) current);
                    AudioPlayer.setIsCallbackCurrent(true);
                }
            }
        }
    }

    /**
     * 获取播放正确音频url，本地已下载则返回本地路径，否则开始下载并返回网络地址
     *
     * @param currentPlayVoiceUrl
     * @return
     */
    public String getPlayCorrectVoiceUrl(String currentPlayVoiceUrl) {
        // The cache name is the last path segment, so "x/y/b.mp3" maps to "b.mp3". Two URLs that
        // end in the same segment share one cached file.
        String vUrl[] = currentPlayVoiceUrl.split("/");
        String webVoiceNameText = vUrl[vUrl.length - 1];
        String wcPath = FileConfig.getAppUpdateDownloadPathDir() + File.separator + webVoiceNameText;
        File file = new File(wcPath);
        if (file.exists()) {
            return wcPath;
        } else {
            Log.e("=====callback", "download");
            // Returns the network URL so that playback can stream while the file downloads to
            // wcPath.
            downloadVoiceFile(currentPlayVoiceUrl, wcPath);
            return currentPlayVoiceUrl;
        }
    }

    /**
     * 将集合对象中所有句柄取消
     */
    public void cancelAllDownloadVoice() {
        // Cancels each handle that is not already cancelled, then empties the map.
        for (Map.Entry<String, Cancelable> entry : mHmapCancelable.entrySet()) {
            if (!entry.getValue().isCancelled()) {
                entry.getValue().cancel();
            }
        }
        mHmapCancelable.clear();
    }

    /**
     * 根据url去取消句柄
     */
    public void cancelDownloadVoice(String url) {
        // A missing URL does nothing; a known one is cancelled if needed and removed.
        Cancelable cancelable = mHmapCancelable.containsKey(url) ? mHmapCancelable.get(url) : null;
        if (mHmapCancelable.containsKey(url)) {
            if (!cancelable.isCancelled())
                cancelable.cancel();
            mHmapCancelable.remove(url);
        }
    }

    /**
     * 根据url下载完成将其删除掉
     *
     * @param url
     */
    public void downloadOverVoice(String url) {
        // Called from each finishing download callback, so that the same URL can be downloaded
        // again later.
        if (mHmapCancelable.containsKey(url)) {
            mHmapCancelable.remove(url);
        }
    }

    /**
     * 下载播放音频
     *
     * @param webVoiceUrl 网络url地址
     */
    private void downloadVoiceFile(final String webVoiceUrl, String wcPath) {
        Log.e("=====callbackwebvoice", webVoiceUrl + " " + wcPath);
        // Skips an empty URL, a file that is already cached, or a download of this URL that is
        // still running.
        if (TextUtils.isEmpty(webVoiceUrl) || new File(wcPath).exists()
                || mHmapCancelable.containsKey(webVoiceUrl)) {
            Log.e("=====callback", "not");
            return;
        }
        RequestParams rp = new RequestParams(webVoiceUrl);
        // The response is written directly to the cache path that getPlayCorrectVoiceUrl checks.
        rp.setSaveFilePath(wcPath);
        Cancelable cancel = x.http().get(rp, new CommonRequestCallBack<File>() {
            @Override
            public void onSuccess(File result) {
                if (downCallBack != null)
                    downCallBack.onComplete();
                downloadOverVoice(webVoiceUrl);
                Log.e("=====callbackonsuccess", result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=====callbackerror", ex.toString() + " " + isOnCallback);
                if (downCallBack != null)
                    downCallBack.onErrror(ex.toString());
                ex.printStackTrace();
                downloadOverVoice(webVoiceUrl);
            }

            @Override
            public void onStarted() {
                Log.e("=====callbackonstart", "onstarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e("=====callbackonloading", total + " " + current + " " + isDownloading);
                if (downCallBack != null)
                    downCallBack.OnLoading(total, current, isDownloading, webVoiceUrl);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                super.onCancelled(cex);
                Log.e("=====callback", "onCancelled " + cex.toString());
                downloadOverVoice(webVoiceUrl);
            }
        });
        // The handle is stored under the URL and stays until success, error, cancellation or a
        // cancel call removes it.
        mHmapCancelable.put(webVoiceUrl, cancel);
    }

    public ObjectiveTestEntity getEntityFromDb(int sectionPosition, int childPosition) {
        // The key joins both positions with "_". Example: section 3, child 5 gives "3_5".
        return dbManager.getObjEntityDao().getEntityByUnionKey(
                sectionPosition + "_" + childPosition);
    }

    public PlayVoiceCallBack getCallback() {
        return callback;
    }

    public void setPlayVoiceCallBack(PlayVoiceCallBack callback) {
        this.callback = callback;
    }

    public String getmCurrentPlayVoiceUrl() {
        return mCurrentPlayVoiceUrl;
    }

    public DownCallBack getDownCallBack() {
        return downCallBack;
    }

    public void setDownCallBack(DownCallBack downCallBack) {
        this.downCallBack = downCallBack;
    }

    /**
     * Reflects the source check done in the last playOrPause call.
     */
    public boolean isOneIn() {
        return isOneIn;
    }

    /**
     * Reflects the URL comparison done in the last initPlayInfo call that had a non-empty URL.
     */
    public boolean isOneClick() {
        return isOneClick;
    }

    public void setmCurrentPlayVoiceUrl(String mCurrentPlayVoiceUrl) {
        this.mCurrentPlayVoiceUrl = mCurrentPlayVoiceUrl;
    }

    public int getIsFrom() {
        return isFrom;
    }

    public void setIsFrom(int isFrom) {
        this.isFrom = isFrom;
    }

    public boolean isVoicePlay() {
        return voicePlay;
    }
}
