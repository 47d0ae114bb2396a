/*
 * Shows a four-column grid of picture entries grouped under date titles, and lets the user check
 * up to 50 pictures to add or change their tags through a bottom popup, or to delete their tags.
 * The entries arrive through AppStaticData.pictureTagEntities, which is taken and cleared on
 * start. After a successful request the remaining entries go back through that same field before
 * the activity finishes with a result code. tagArray, keyed by list index, holds the checked set
 * and is shared by the selection handler, the confirm dialog and both requests. onCreate must call
 * initIntent before initView and initPop, and initListener last, because those steps read the
 * intent fields and the objects built earlier.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.ChatPictureMultipleAdapter;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEnum;
import com.evrirex.counseloroa.communication.helper.ChatPictureTagHelper;
import com.evrirex.counseloroa.communication.helper.WindowAlphaHelper;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.communication.view.ItemTitleDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选图片打标签页
 */

public class ChatPictureMultipleActivity extends ChatBaseActivity {
    private static final String TAG = "ChatPictureMultipleActi";
    //全局变量
    private static final int REQUEST_CODE = 1000;

    //外部传递参数
    private String wx_id = "";
    private String room_id = "";
    private int type;//0：标记，1：修改
    private List<ChatClassinfoEntity> classEntityList = new ArrayList<>();
    /**
     * Read as two ints; initView scrolls to adapter position pos[0] - 1 with a pixel offset of
     * pos[1] plus the 42dp title height.
     */
    private int[] pos;

    //view
    private TextView mBack;
    private TextView mDeleteTag;
    private TextView mDoTag;
    private RecyclerView mRecyclerView;

    //pop
    private PopupWindow mPopupWindow;
    private ChatPictureTagHelper chatPictureTagHelper;
    private WindowAlphaHelper mWindowAlphaHelper;
    private LoadingDialog loadingDialog;

    //dialog
    private AlertDialoghelper dialoghelper;
    private TextView messageView;
    private Button leftView;
    private Button rightView;

    //data
    private String mTagText;
    /**
     * Holds the tag choices from the popup's done callback until addMarks runs, either at once or
     * after the confirm dialog's right button.
     */
    private ArrayMap dataMap;
    private List<ChatPictureTagEntity> list;
    /**
     * Keys are indices into list of the checked entries. Its size drives the button labels, the
     * 50-item cap and whether a confirm dialog is shown first.
     */
    private SparseBooleanArray tagArray = new SparseBooleanArray();
    private ChatPictureMultipleAdapter adapter;
    private ChatBll mChatBll;
    /**
     * 0 means the pending confirmed action is adding tags and 1 means deleting them; the dialog's
     * right button branches on it.
     */
    private int imgAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, so the full-screen setup comes
        // first.
        setWindowFullScreen();
        setContentView(R.layout.activity_chat_picture_multiple);
        mChatBll = new ChatBll(this);
        loadingDialog = new LoadingDialog(this);

        // initIntent must run before initView, which reads type, list and pos, and before initPop,
        // which passes room_id to the tag helper.
        initIntent();
        initView();
        initPop();
        initDialog();

        initListener();
    }

    // **************************数据加载模块****************************************************** //
    private void setWindowFullScreen() {
        try {
            Window window = getWindow();
            // Any exception from the window feature request is printed and ignored, so the page
            // still opens with its normal window.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        wx_id = intent.getStringExtra("wx_id");
        room_id = intent.getStringExtra("room_id");
        type = intent.getIntExtra("type", 0);
        // Takes the shared list handed over by the caller and clears the static field, so this
        // activity owns it until it publishes a list back on success.
        list = AppStaticData.pictureTagEntities;
        AppStaticData.pictureTagEntities = null;
        if (list == null)
            list = new ArrayList<>();
        // Overwrites the initial empty list with whatever list of classes the caller passed.
        classEntityList = (List<ChatClassinfoEntity>) intent.getSerializableExtra("classes");
        pos = intent.getIntArrayExtra("offset");
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.tv_picture_multiple_back);
        mDeleteTag = (TextView) findViewById(R.id.tv_picture_multiple_delete);
        if (type == 0) {
            mDeleteTag.setVisibility(View.GONE);
            mTagText = "标记";
        } else {
            mDeleteTag.setVisibility(View.VISIBLE);
            mTagText = "修改";
        }
        // Both buttons stay disabled until handTagArray sees at least one checked entry.
        mDeleteTag.setEnabled(false);

        mDoTag = (TextView) findViewById(R.id.tv_picture_multiple_do);
        mDoTag.setText(mTagText);
        mDoTag.setEnabled(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_picture_multiple);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Title rows span all 4 columns, so each date header sits on its own row while pictures
        // take one cell each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return list.get(position).isTitle() ? 4 : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration asks for the group name of a position to draw the floating date header; a
        // negative position yields an empty name.
        ItemTitleDecoration itemDecoration = new ItemTitleDecoration(this, new ItemTitleDecoration.GroupChangeListener() {
            @Override
            public String getGroupName(int position) {
                //获取组名，用于悬浮头部栏的显示
                return position >= 0 ? list.get(position).getDate() : "";
            }
        });
        itemDecoration.setHeightDp(19).setTextColor(0xFF999999).
                setTextMarginDp(15, 0, 4, 0).setBackground(0xE6FFFFFF).setTextSizeSp(12).setHasTopLoad(false).setTitleHeightDp(42);
        mRecyclerView.addItemDecoration(itemDecoration);

        adapter = new ChatPictureMultipleAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // After the data is set, the next statement scrolls to pos[0] - 1 offset by pos[1] plus
        // 42dp, the title height set on the decoration. For example, pos = {10, 0} places item 9
        // at 42dp below the top.
        adapter.setData(list);

        ((GridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(pos[0] - 1, pos[1] + SizeUtils.Dp2Px(this, 42));
    }

    private void initDialog() {
        dialoghelper = new AlertDialoghelper(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_submit_confirm, null);
        // A single dialog view is built once and reused; only its message text changes between the
        // delete, mark and change prompts.
        dialoghelper.creatDialog(view);

        messageView = (TextView) view.findViewById(R.id.tv_dialog_name);
        leftView = (Button) view.findViewById(R.id.bt_dialog_left);
        leftView.setText("取消");
        rightView = (Button) view.findViewById(R.id.bt_dialog_right);
        rightView.setText("确定");
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the action recorded in imgAction runs with
                // the current tagArray.
                dialoghelper.dismiss();
                if (imgAction == 0) {
                    addMarks(dataMap);
                } else {
                    delMarks();
                }
            }
        });
    }

    private void initPop() {
        // The helper needs room_id, which initIntent has already filled, and the class list that
        // lets it build its tag options.
        chatPictureTagHelper = new ChatPictureTagHelper(this, room_id);
        chatPictureTagHelper.setClassList(classEntityList);

        mWindowAlphaHelper = new WindowAlphaHelper(this);
        mPopupWindow = new PopupWindow(chatPictureTagHelper.getmView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it, which triggers
        // the dismiss listener set in initListener.
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mPopupWindow.setAnimationStyle(R.style.PopView_bottom_Animation);
    }

    // **************************控件监听模块****************************************************** //
    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnClickListener(new ChatPictureMultipleAdapter.OnClickListener() {
            @Override
            public void click(int position) {
                // Rebuilds the static list with only the non-title entries and converts the
                // adapter position into an index in that filtered list. For [title, A, B, title,
                // C], clicking position 4 gives pos 2.
                AppStaticData.pictureTagEntities = new ArrayList<>();
                int pos = 0;
                for (int i = 0; i < list.size(); i++) {
                    ChatPictureTagEntity entity = list.get(i);
                    if (entity != null && !entity.isTitle()) {
                        if (i == position)
                            pos = AppStaticData.pictureTagEntities.size();
                        AppStaticData.pictureTagEntities.add(entity);
                    }
                }
                Intent intent = new Intent(ChatPictureMultipleActivity.this, ChatPictureTagPreviewActivity.class);
                // Returns without opening the preview when the filtered list is empty.
                if (AppStaticData.pictureTagEntities == null || pos >= AppStaticData.pictureTagEntities.size()) {
                    return;
                }
                intent.putExtra("classes", (Serializable) classEntityList);
                intent.putExtra("from_type", type == 0 ? ChatPictureTagEnum.MULTIPLE_MARK : ChatPictureTagEnum.MULTIPLE_CHANGE);
                intent.putExtra("wx_id", wx_id);
                // The preview receives the current number of checked entries along with whether
                // the tapped picture is checked.
                intent.putExtra("check_count", tagArray.size());
                intent.putExtra("is_checked", AppStaticData.pictureTagEntities.get(pos).isChecked());
                intent.putExtra("position", pos);
                // The preview's result comes back in onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void checkChanged(int position) {
                // The adapter has already toggled the entity's checked flag; handTagArray syncs
                // tagArray from it.
                handTagArray(position);
            }
        });

        mDeleteTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With more than one picture checked the user must confirm first; with exactly
                // one, deletion starts at once. The button is disabled when nothing is checked.
                imgAction = 1;
                if (tagArray.size() > 1) {
                    messageView.setText("是否删除选中图片的标记？");
                    dialoghelper.show();
                } else {
                    delMarks();
                }
            }
        });

        mDoTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.showAtLocation(mDoTag, Gravity.BOTTOM, 0, 0);
                // Dims the window from full to half alpha over 400 ms; the popup's dismiss
                // listener runs the reverse animation.
                mWindowAlphaHelper.startAlphaAnim(1f, 0.5f, 400);
            }
        });

        chatPictureTagHelper.setmOnSelectListener(new ChatPictureTagHelper.OnSelectListener() {
            @Override
            public void dismiss() {
                mPopupWindow.dismiss();
            }

            @Override
            public void done(ArrayMap arrayMap) {
                // Stored in a field because, when confirmation is needed, addMarks runs later from
                // the dialog's right button.
                dataMap = arrayMap;
                imgAction = 0;
                if (tagArray.size() > 1) {
                    if (type == 0) {
                        messageView.setText("是否标记选中的图片？");
                    } else {
                        messageView.setText("是否修改选中图片的标记？");
                    }
                    dialoghelper.show();
                } else {
                    addMarks(dataMap);
                }
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mWindowAlphaHelper.startAlphaAnim(0.5f, 1f, 400);
                // The helper's options are reset on every dismiss, including the dismiss that
                // follows a successful add.
                chatPictureTagHelper.initOptions();
            }
        });
    }

    /**
     * 数据处理函数
     *
     * @param position
     */
    private void handTagArray(int position) {
        // Mirrors the entity's current checked flag into tagArray, then undoes the check if the
        // entity cannot be checked or the count has passed 50. With 50 already checked, checking a
        // 51st makes the size 51, which is reverted to 50 and the label stays at 50.
        boolean checkedState = list.get(position).isChecked();
        if (checkedState) {
            tagArray.put(position, checkedState);
        } else {
            tagArray.delete(position);
        }

        // An unchecked entry matches neither branch, so it only leaves tagArray.
        if (!list.get(position).isCanChecked() && checkedState) {
            list.get(position).setChecked(false);
            tagArray.delete(position);
            adapter.notifyItemChanged(position);
            XESToastUtils.showToast(this, "好友未绑定，请绑定后进行标记");
        } else if (tagArray.size() > 50) {
            //图片数组最多选择50个
            list.get(position).setChecked(false);
            tagArray.delete(position);
            adapter.notifyItemChanged(position);
            XESToastUtils.showToast(this, "你最多只能选择50张照片");
        }

        // The label shows the count, for example "标记(3)", and both buttons are enabled while
        // anything is checked.
        if (tagArray.size() == 0) {
            mDoTag.setEnabled(false);
            mDoTag.setText(mTagText);
            mDeleteTag.setEnabled(false);
        } else {
            mDoTag.setEnabled(true);
            mDoTag.setText(mTagText + "(" + tagArray.size() + ")");
            mDeleteTag.setEnabled(true);
        }
    }

    // **************************网络请求模块****************************************************** //

    /**
     * 添加图片标签
     *
     * @param maps 要添加的map
     */
    private void addMarks(ArrayMap maps) {
        loadingDialog.show();
        final List<ChatPictureTagEntity> currEntities = new ArrayList<>();
        // SparseBooleanArray keys come back in ascending order, so the entities are sent in their
        // list order.
        for (int i = 0; i < tagArray.size(); i++) {
            int j = tagArray.keyAt(i);
            currEntities.add(list.get(j));
        }
        // The loading dialog shown above is dismissed in each of the three callbacks.
        mChatBll.CRMAddPictureTags(wx_id, maps, currEntities, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> listdata) {
                loadingDialog.dismiss();
                MobclickAgent.onEvent(ChatPictureMultipleActivity.this, "chat_add_picture_tag");

                // The helper saves its choice sets only after the server accepts them.
                chatPictureTagHelper.saveSets();
                mPopupWindow.dismiss();
                XESToastUtils.showToast(ChatPictureMultipleActivity.this, "已" + mTagText);

                for (ChatPictureTagEntity entity : currEntities)
                    list.remove(entity);

                // The tagged entries have been removed above, and the remaining list is published
                // for the caller. Result code 2 with from_type tells the caller whether this was a
                // mark or a change.
                AppStaticData.pictureTagEntities = (ArrayList<ChatPictureTagEntity>) list;
                Intent intent = new Intent();
                intent.putExtra("from_type", type == 0 ? ChatPictureTagEnum.MULTIPLE_MARK : ChatPictureTagEnum.MULTIPLE_CHANGE);
                setResult(2, intent);
                finish();
            }

            @Override
            public void onFailed(String error) {
                // On failure the selection and the open popup stay as they were, so the user can
                // try again.
                loadingDialog.dismiss();
                XESToastUtils.showToast(ChatPictureMultipleActivity.this, "网络请求失败：" + error);
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                XESToastUtils.showToast(ChatPictureMultipleActivity.this, "网络请求失败：" + error);
            }
        });
    }

    /**
     * 删除选中图片的标签
     */
    private void delMarks() {
        // Collects the checked entities by their keys in ascending index order, as addMarks does.
        List<ChatPictureTagEntity> entities = new ArrayList<>();
        for (int i = 0; i < tagArray.size(); i++) {
            int j = tagArray.keyAt(i);
            entities.add(list.get(j));
        }
        final List<ChatPictureTagEntity> currEntities = entities;
        mChatBll.CRMDelPictureTags(wx_id, entities, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> listdata) {
                MobclickAgent.onEvent(ChatPictureMultipleActivity.this, "chat_delete_picture_tag");
                XESToastUtils.showToast(ChatPictureMultipleActivity.this, "已删除");

                for (ChatPictureTagEntity entity : currEntities)
                    list.remove(entity);

                AppStaticData.pictureTagEntities = (ArrayList<ChatPictureTagEntity>) list;

                // Result code 3 carries no intent; the caller reads the remaining list from the
                // static field set above.
                setResult(3);
                finish();
            }

            @Override
            public void onFailed(String error) {
                XESToastUtils.showToast(ChatPictureMultipleActivity.this, "网络请求失败：" + error);
            }

            @Override
            public void onError(String error) {
                XESToastUtils.showToast(ChatPictureMultipleActivity.this, "网络请求失败：" + error);
            }
        });
    }


    // **************************生命周期模块****************************************************** //
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChatPictureMultipleActi");
        MobclickAgent.onResume(this);
        // Records the resume time with false and the pause time with true, so the two calls
        // bracket the period the page is visible.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChatPictureMultipleActi");
        MobclickAgent.onPause(this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
    }

    /**
     * 重写onActivityResult()方法用于接收ChatPictureTagPreviewActivity返回数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Code 1 means the preview changed checked flags on the same entity objects it got
            // through the static list. handTagArray is rerun for every index, titles included, to
            // rebuild tagArray and the labels.
            if (resultCode == 1) {
                for (int i = 0; i < list.size(); i++) {
                    handTagArray(i);
                }
                adapter.notifyDataSetChanged();
            } else if (resultCode == 2) {
                // Code 2 means the preview finished a tagging itself, so its data is passed up
                // with result code 4 and this page closes.
                setResult(4, data);
                finish();
            }
        }
    }

}
