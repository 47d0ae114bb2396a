/*
 * Shows each class entry passed in the launching intent as a radio button and returns the index of
 * the chosen entry to the caller. The intent supplies the list and the initially selected index.
 * The check-change listener keeps mCurrPosition in step with the checked button, and the confirm
 * button returns that index under result code 2. Back finishes without setting a result.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;

import java.util.List;

public class ChatRoomBindActivity extends ChatBaseActivity {

    private static final String TAG = "ChatRoomBindActivity";

    private ImageView mBack;
    private RadioGroup mClassChooseRg;
    private List<ChatClassinfoEntity> list;
    private int mPosition;
    private Button mSure;
    private int mCurrPosition;
    /**
     * Callers must compare against 2, not RESULT_OK.
     */
    private static final int RESULT_CODE = 0x002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_bind);
        initIntent();
        initView();
        initState();
        initListener();
    }

    private void initState() {
        // One button is built per entry, and its tag holds the entry's index in list so the
        // listener can map a checked button back to a position.
        for (int i = 0; i < list.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setButtonDrawable(R.drawable.bg_chat_picture_tag_checkbox);
            int dp10 = SizeUtils.Dp2Px(this, 10);
            radioButton.setPadding(dp10, dp10, dp10, dp10);
            radioButton.setTextSize(16);
            radioButton.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            radioButton.setSingleLine();
            ChatClassinfoEntity chatClassinfoEntity = list.get(i);
            // Entries with team id 0 show "name(classId)". Others are prefixed with the team, for
            // example team 3, name X, id 101 gives "学习组3 - X(101)".
            if (chatClassinfoEntity.getTeam_id() == 0) {
                radioButton.setText(chatClassinfoEntity.getClass_name() + "(" + chatClassinfoEntity.getClass_id() + ')');
            } else {
                radioButton.setText("学习组" + chatClassinfoEntity.getTeam_id() + " - " + chatClassinfoEntity.getClass_name() + "(" + chatClassinfoEntity.getClass_id() + ')');
            }
            radioButton.setTag(i);
            mClassChooseRg.addView(radioButton);

            // Checking here does not touch mCurrPosition because the listener is attached later in
            // initListener. mCurrPosition is already seeded from mPosition, and if mPosition is
            // out of range no button starts checked.
            if (i == mPosition) {
                radioButton.setChecked(true);
            }
        }
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mClassChooseRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The buttons get no explicit ids, so RadioGroup assigns generated ones when they
                // are added; the lookup relies on that.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                mCurrPosition = (int) rb.getTag();
            }
        });

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("position", mCurrPosition);
                setResult(RESULT_CODE, intent);
                finish();
            }
        });
    }

    private void initView() {

        mBack = (ImageView) findViewById(R.id.iv_chat_room_class_back);
        mClassChooseRg = (RadioGroup) findViewById(R.id.rg_chat_room_class);
        mSure = (Button) findViewById(R.id.bt_room_bind_sure);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // When no position is passed, the first entry is preselected. The same value seeds
        // mCurrPosition, so confirming without a change returns it unchanged.
        mPosition = intent.getIntExtra("position", 0);
        mCurrPosition = mPosition;
        list = (List<ChatClassinfoEntity>) intent.getSerializableExtra("class_list");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);     //统计时长
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
    }
}
