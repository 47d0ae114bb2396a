/*
 * Shows an empty-state notice. setType picks the text and enabled state from a type code, always
 * with the same top drawable, and stores the code for getType.
 */
package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evrirex.counseloroa.R;

public class NoticeTextView extends AppCompatTextView {
    /**
     * REQUESTERROR leaves the view enabled so a tap can trigger a reload; every other type
     * disables it.
     */
    public static final int REQUESTERROR = 1;//网络请求错误
    public static final int NODATAERROR = 2;//无数据

    private Context context;
    private int type;
    public NoticeTextView(Context context) {
        super(context);
        this.context = context;
    }

    public NoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NoticeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type ,String msg) {
        this.type = type;
        switch (type){
            case REQUESTERROR://请求错误
                this.setText("请点击重新加载");
                this.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.chat_empty_content), null, null);
                this.setEnabled(true);
                break;
            case NODATAERROR://没有数据
                // Only the no-data type shows the caller's message; msg is ignored for the other
                // types.
                this.setText(msg);
                this.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.chat_empty_content), null, null);
                this.setEnabled(false);
                break;
            // An unknown code clears the text but keeps the drawable, and getType still returns
            // that code.
            default:
                this.setText("");
                this.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.chat_empty_content), null, null);
                this.setEnabled(false);
                break;
        }
    }


}
