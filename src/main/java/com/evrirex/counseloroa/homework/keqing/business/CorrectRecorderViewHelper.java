/*
 * Inflates the correction recorder control layout and keeps references to its time text and its
 * complete, play, start/pause and delete controls. A caller embeds the view from getView, attaches
 * one shared click listener to the four controls, and then updates the time text and icons as
 * recording proceeds. Calling setView swaps the returned root view and disables
 * setOnClickListener. The text and icon setters keep updating the views inflated in the
 * constructor.
 */
package com.evrirex.counseloroa.homework.keqing.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;

public class CorrectRecorderViewHelper {

    private View mView;

    private TextView recorderVoiceTime;
    private TextView recorderComplete;
    private ImageView recorderPlay;
    private ImageView recorderStartOrPause;
    private ImageView deleteRecorder;

    /**
     * Stays true until setView is called. After that, setOnClickListener returns without attaching
     * anything.
     */
    private boolean simpleViewUseable = true;

    public CorrectRecorderViewHelper(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        initSimpleView(inflater);
    }

    private void initSimpleView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.layout_correct_recorder, null);
        recorderVoiceTime = (TextView) mView.findViewById(R.id.tv_correct_recordertime);
        recorderComplete = (TextView) mView.findViewById(R.id.tv_correct_recordercomplete);
        recorderPlay = (ImageView) mView.findViewById(R.id.iv_correct_recorderplay);
        recorderStartOrPause = (ImageView) mView.findViewById(R.id.iv_correct_recorderstartorpause);
        deleteRecorder = (ImageView) mView.findViewById(R.id.iv_correct_recorderdelete);
    }

    public View getView() {
        return mView;
    }

    public void setView(View mView) {
        this.mView = mView;
        this.simpleViewUseable = false;

    }

    /**
     * One listener serves all four controls, so it must tell them apart by the clicked view. A
     * null listener is ignored and leaves any earlier listeners in place.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (!simpleViewUseable) {
            return;
        }

        if (listener == null) {
            return;
        }

        recorderComplete.setOnClickListener(listener);
        recorderPlay.setOnClickListener(listener);
        recorderStartOrPause.setOnClickListener(listener);
        deleteRecorder.setOnClickListener(listener);
    }

    public void setRecorderVoiceTime(String text) {
        // The null check guards the setter even though the constructor always looks the view up.
        if (recorderVoiceTime != null) {
            recorderVoiceTime.setText(text);
        }
    }

    public void setrecorderPlayImageResource(int id) {
        if (recorderPlay != null) {
            recorderPlay.setImageResource(id);
        }
    }

    public void setRecorderStartOrPauseImageResource(int id) {
        if (recorderStartOrPause != null) {
            recorderStartOrPause.setImageResource(id);
        }
    }


}
