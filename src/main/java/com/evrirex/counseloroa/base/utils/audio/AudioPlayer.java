/*
 * Plays one audio URL at a time through a single shared MediaPlayer and reports to one registered
 * listener: the duration when prepared, progress about once a second, and playComplete when
 * playback ends, is toggled off, is replaced or is released. Calling audioPlayerControl again with
 * the same URL stops playback unless forcePlay is set. A different URL resets the player,
 * completes the previous listener and registers the new one. Each natural completion is followed
 * by a short beep from a raw resource. releaseAudioPlayer frees the player and abandons audio
 * focus, and the next control call builds a new player.
 */
package com.evrirex.counseloroa.base.utils.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.XESToastUtils;

import java.io.IOException;

public class AudioPlayer {
    private static MediaPlayer mediaPlayer;
    /**
     * URL of the track owned by audioPlayerListening. While it is null, pause, play, seekTo and
     * getDuration do nothing.
     */
    public static String voiceUrl;
    /**
     * When false, the progress loop keeps polling but skips currentDuration; every
     * audioPlayerControl call sets it back to true.
     */
    private static boolean mIsCallbackCurrent = true;
    /**
     * Each message reports the current position and the total, then posts itself again after 1000
     * ms while current is below total. For example, at 59000 of 60000 ms it posts again, and at
     * 60000 it stops. It also stops once the player or the listener is cleared.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            if (mediaPlayer != null && audioPlayerListening != null) {

                int current = mediaPlayer.getCurrentPosition();

                int totalDuration = mediaPlayer.getDuration();

                if (mIsCallbackCurrent) {
                    audioPlayerListening.currentDuration(current, totalDuration);
                }
                if (current < totalDuration) {
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };
    private static AudioPlayerListening audioPlayerListening;

    public static boolean isIsCallbackCurrent() {
        return mIsCallbackCurrent;
    }

    public static void setIsCallbackCurrent(boolean isCurrent) {
        mIsCallbackCurrent = isCurrent;
    }

    /**
     * @param url 音频地址
     */
    public static void audioPlayerControl(final String url, final Context context, final AudioPlayerListening listener) {
        audioPlayerControl(url, context, listener, false);

    }

    /**
     * @param url 音频地址
     */
    public static void audioPlayerControl(final String url, final Context context, final AudioPlayerListening listener, boolean forcePlay) {
        setIsCallbackCurrent(true);
        setIsCallbackCurrent(true);
        requestAudioFocus(context);

        // The player and its listeners are built once and reused for later URLs until release. The
        // listeners read the static audioPlayerListening, so they reach whoever holds that slot at
        // the time. The completion listener keeps the context of the call that built the player
        // and uses it for the beep.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (audioPlayerListening != null) {
                        audioPlayerListening.playComplete();
                        audioPlayerListening = null;
                        voiceUrl = null;

                    }
                    playBeep(context);
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (audioPlayerListening != null) {
                        audioPlayerListening.prepared(mp.getDuration());
                        // Removing pending messages before starting keeps only one polling loop
                        // running for each prepared track.
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(0);
                    }
                }
            });

        }
        // The same URL without forcePlay acts as a stop toggle. The current owner gets
        // playComplete and the slot is cleared, so the next call with this URL starts playback
        // again. The listener passed to this call is neither registered nor notified.
        if (url != null && url.equals(voiceUrl) && forcePlay == false) {
            mediaPlayer.stop();
            if (audioPlayerListening != null) {
                audioPlayerListening.playComplete();
                audioPlayerListening = null;
                voiceUrl = null;
            }
        } else {
            boolean loadFailed = false;
            try {
                // reset lets a player that was started, stopped or in an error state accept a new
                // source. prepare blocks the calling thread until the source is loaded.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                // A failed load is logged and the new listener is told it finished; nothing is recorded.
                e.printStackTrace();
                loadFailed = true;
            }
            // The previous owner is told it finished after the new track has been tried, whether
            // loading succeeded or not.
            if (audioPlayerListening != null) {
                audioPlayerListening.playComplete();
                audioPlayerListening = null;
                voiceUrl = null;
            }
            if (loadFailed) {
                if (listener != null) {
                    listener.playComplete();
                }
                return;
            }
            // The URL and listener are stored only after a successful start, which is what lets a
            // repeat call with the same URL be recognised as a stop.
            voiceUrl = url;
            audioPlayerListening = listener;

        }
    }

    /**
     * Builds a separate player for the beep that releases itself when it finishes; any failure is
     * only logged. The descriptor can be closed once setDataSource returns.
     */
    private static void playBeep(Context context) {
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
            MediaPlayer beep = new MediaPlayer();
            beep.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            beep.prepare();
            beep.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also completes and clears the registered listener, so a caller tearing down still receives
     * playComplete.
     */
    public static void releaseAudioPlayer(Context context) {
        AudioPlayer.abandAudioFocus(context);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioPlayerListening != null) {
            audioPlayerListening.playComplete();
            audioPlayerListening = null;
            voiceUrl = null;
        }

    }

    public static boolean isPlaying() {
        if (isCanPlaying()) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Requires both a player and a stored URL. After a completion or a stop toggle the URL is
     * null, so these controls do nothing even though the player object still exists.
     */
    public static boolean isCanPlaying() {
        return mediaPlayer != null && voiceUrl != null;
    }

    public static void pause() {
        if (isCanPlaying()) {
            mediaPlayer.pause();
        }

    }

    public static void play() {
        if (isCanPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Returns 0 when nothing is loaded; otherwise the player's duration in milliseconds.
     */
    public static long getDuration() {
        return isCanPlaying() ? mediaPlayer.getDuration() : 0;
    }

    public static void seekTo(int position) {
        if (isCanPlaying()) {
            mediaPlayer.seekTo(position);
        }

    }

    //申请音频焦点，暂停其他播放器
    public static void requestAudioFocus(Context context) {
        // Requests ongoing music focus and shows a toast only when the request fails outright. The
        // focus listener below breaks on every change, so focus changes have no effect on
        // playback.
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ret = mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            XESToastUtils.showToast(context, "请关闭其他音乐软件");
        }

    }

    public static void abandAudioFocus(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
    }

    private static AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };

    /**
     * Returns false whenever no URL is stored, whatever the argument is.
     */
    public static boolean isSameVoiceUrl(String voiceUrl1) {
        return TextUtils.isEmpty(voiceUrl) ? false : voiceUrl.equals(voiceUrl1);
    }

    /**
     * Each path that delivers playComplete also clears the registration, so a listener receives it
     * at most once per registration.
     */
    public interface AudioPlayerListening {

        void playComplete();

        void prepared(int duration);

        void currentDuration(int current, int total);

    }

}
