/*
 * Background-colour span with a fixed colour that also carries a content string and an account
 * string.
 */
package com.evrirex.counseloroa.communication.view;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.BackgroundColorSpan;

public class TextCustomSpan extends BackgroundColorSpan {

    public int mlength;
    public String mCotent;
    public String mAccount;

    public TextCustomSpan(int length, String cotent, String account) {
        super(Color.parseColor("#efefef"));
        // mlength is set from the character count of cotent, so cotent must not be null.
        this.mlength = cotent.length();

        this.mCotent = cotent;
        this.mAccount = account;

    }


    public TextCustomSpan(Parcel src) {
        // Restores only the colour through the superclass; the three public fields keep their
        // default values.
        super(src);
    }

    public static final Parcelable.Creator<TextCustomSpan> CREATOR = new Parcelable.Creator<TextCustomSpan>() {
        @Override
        public TextCustomSpan[] newArray(int size) {
            return new TextCustomSpan[size];
        }

        @Override
        public TextCustomSpan createFromParcel(Parcel source) {
            return new TextCustomSpan(source);
        }
    };

}
