/*
 * Shows one chat message text on its own screen and offers a copy option on long press. The touch
 * listener stores the raw screen coordinates of the latest touch and returns false, so the long
 * press is still detected. The long-click handler then opens a PopWindowWrapper menu at those
 * coordinates and shows blackView while the menu is open. Choosing the single item copies the
 * whole text from the intent, and dismissing the menu hides blackView again.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.utils.StringUtils;
import com.evrirex.counseloroa.communication.view.PopWindowWrapper;

public class ChatTextGallaryActivity extends ChatBaseActivity {
    private static final String TAG = "ChatTextGallaryActivity";

    private TextView textContent;
    private View blackView;
    private ImageView back;

    /**
     * Written by the touch listener on every touch event and read by the long-click handler to
     * place the menu.
     */
    private int rawX;
    private int rawY;
    private String text;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_text_gallary);
        initIntent();
        initView();
        initListener();
    }

    //友盟统计部分
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChatTextGallaryActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChatTextGallaryActivity");
        MobclickAgent.onPause(this);
    }

    private void initIntent(){
        text = getIntent().getStringExtra("text");
        mContext = this;
    }
    private void initView() {
        back = (ImageView)findViewById(R.id.activity_chat_text_gallary_im_back);
        blackView = findViewById(R.id.activity_chat_text_gallary_blackview);
        textContent = (TextView)findViewById(R.id.activity_chat_text_gallary_tv);
        // With null or empty text the layout's own text is left as it is.
        if(!TextUtils.isEmpty(text)){
            textContent.setText(text);
        }
    }
    private void initListener(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = (int)event.getRawX();
                rawY = (int)event.getRawY();
                // Returning false lets the view keep handling the event, which long-click
                // detection depends on.
                return false;
            }
        });
        textContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String[] items = {"复制"};
                blackView.setVisibility(View.VISIBLE);
                PopWindowWrapper.getInstance(mContext)
                        .setLocationView(textContent).setItemPadding(12, 0, 12, 0).setTextSize(15).setItemData(items).setmItemClickListener(new PopWindowWrapper.OnItemClickListener() {
                    @Override
                    public void itemClick(int position) {
                        // Position 0 is the only menu item; it copies the full text passed in the
                        // intent, not a selection.
                        if(position == 0){
                            StringUtils.copyText(mContext,text);
                        }
                    }
                }).show(rawX,rawY).setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Runs however the menu closes, so the dim layer never stays visible after
                        // the popup is gone.
                        blackView.setVisibility(View.GONE);
                    }
                });
                // Returning true consumes the long press, so the view's default long-click
                // handling does not run.
                return true;
            }
        });
    }

}
