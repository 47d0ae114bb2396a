/*
 * Shows one student's record inside StuDetailActivity: name, ids, phone numbers, address, note and
 * tags. From this screen the user can call, send a text, reveal real numbers, rename the student,
 * open the note and tag editors, and copy fields. requestDatas fetches the record through
 * StuDetailBll, and initData copies it into the views. Each phone row's status label acts as
 * state: a reveal click changes the label, getRealPhoneNumber asks for the real number, and the
 * result comes back to mHandler as a Message that updates that row. stuId and stuName come from
 * the fragment arguments, and the requests and call dialogs use them.
 */
package com.evrirex.counseloroa.student.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.MessageUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.utils.umsagent.SharedPrefUtil;
import com.evrirex.counseloroa.base.widget.FlowLayout;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.activity.StuDetailNoteActivity;
import com.evrirex.counseloroa.student.activity.StuDetailTagActivity;
import com.evrirex.counseloroa.student.business.StuDetailBll;
import com.evrirex.counseloroa.student.business.StuListBll;
import com.evrirex.counseloroa.student.entity.StuDetailInfoEntity;
import com.evrirex.counseloroa.student.entity.StuDetailTagEntity;
import com.evrirex.counseloroa.student.helper.MakeCallHelper;
import com.evrirex.counseloroa.student.helper.StuTagInfoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the click listener for every tappable view in the layout and in the
 * rename dialog, and onClick dispatches on the view id.
 */
public class StuDetailInfoFragment extends CRMFragment implements View.OnClickListener {
    private static final String TAG = "StuDetailInfoFragment";
    private ClipboardManager clipboardManager;
    private StuDetailBll stuDetailBll;
    private StuListBll stuListBll;
    /**
     * Set only at the end of onCreateView, so lazyLoad never starts a request before the views
     * have been found.
     */
    private boolean isCreated;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True when the record has a default_phone. The top row's call, text and reveal actions then
     * use channel 1; otherwise that row shows the first stu_phone entry and they use channel 2.
     */
    private boolean hasDefaultInfo;
    private int stuId;
    private String stuName;
    /**
     * Starts as an empty entity so handlers that read the note or tags before the first reply have
     * an object to read. Each successful fetch replaces it.
     */
    private StuDetailInfoEntity stuDetailInfoEntity = new StuDetailInfoEntity();
    private MakeCallHelper makeCallHelper;
    private int currChannel;
    private ViewGroup phoneVG;
    private ViewGroup defaultPhoneVG;
    private TextView realNameTv;
    private TextView idTv;
    private TextView nikeNameTv;
    private TextView userNameTv;
    private TextView defaultPhoneTv;
    private TextView phoneTv;
    private TextView positionTv;
    private ImageView phoneBt;
    private ImageView phoneMsBt;
    private TextView noteTv;
    private TextView rightInto;
    private TextView noteChangeBt;
    private View contentView;
    private ImageView defaultphoneBt;
    /**
     * Built once in initView around modifyNameView and reused on every rename.
     */
    private AlertDialoghelper modifyName;
    private View modifyNameView;
    private TextView modifyNameConfirm;
    private TextView modifyNameCancle;
    private EditText modifyNameEd;
    private ImageView messageBt;
    private String modifyNameEdStr = "";
    /**
     * First entry of the stu_phone JSON array, or empty when the array is absent or empty. It is
     * rebuilt on every initData.
     */
    private String phone1 = "";
    /**
     * Whether the note shows all its lines. initData resets it to collapsed after each fetch.
     */
    private boolean isExpaned;
    /**
     * Text of the most recently long-pressed field. The popup's copy row puts exactly this on the
     * clipboard, so it matches the field the popup was opened from.
     */
    private CharSequence copyStr = "";
    private SharedPrefUtil sharedPrefUtil;

    /**
     * Message.what codes for mHandler: reveal the top number, reveal the second number, or open an
     * SMS to the fetched number.
     */
    private static final int PHONE_SHOW_DEFAULT = 0;
    private static final int PHONE_SHOW_ADDRESS = 1;
    private static final int PHONE_MESSAGE = 2;
    /**
     * Number texts as first shown, captured at the end of initData. Hiding a revealed number
     * restores this text, and the event logs send it.
     */
    private String defaultPhoneNum = "";
    private String phoneNum = "";
    private View popView;
    private PopupWindowHelper popupWindowHelper;
    private LayoutInflater inflater;
    private LoadingDialog dialog;
    /**
     * The single copy row in the shared popup; its click is handled in onClick.
     */
    private View listcopy;
    private Context mContext;
    private TextView defaultPhoneStatusTv;
    private TextView phoneStatusTv;
    private TextView mPromptTagTV;
    private FlowLayout mFlowLayout;
    private TextView mTagTV;
    private StuTagInfoHelper mStuTagInfoHelper;
    private ImageView mWatchMoreIV;
    /**
     * Created with the Looper of the thread that constructs the fragment, so the request callbacks
     * in getRealPhoneNumber reach the views through it. arg1 is 1 when obj holds a returned number
     * and 0 when the request failed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case PHONE_SHOW_DEFAULT:
                    // On success the label switches to the hide word and the row shows the real
                    // number. On failure the label goes back to the show word that onClick had
                    // already replaced.
                    if(msg.arg1 == 1){
                        defaultPhoneStatusTv.setText("隐藏");
                        defaultPhoneTv.setText((String) msg.obj);
                    }else{
                        defaultPhoneStatusTv.setText("显示");
                    }
                    break;
                case PHONE_SHOW_ADDRESS:
                    if(msg.arg1 == 1){
                        phoneStatusTv.setText("隐藏");
                        phoneTv.setText((String) msg.obj);
                    }else{
                        phoneStatusTv.setText("显示");
                    }
                    break;
                // An SMS screen opens only when a number came back. On failure getRealPhoneNumber
                // has already shown a toast.
                case PHONE_MESSAGE:
                    if(msg.arg1 == 1){
                        MessageUtils.sendPersonMessage(mContext, (String) msg.obj);
                    }
                    break;
                default:
                    // Codes other than the three above are reported as unhandled.
                    return false;
            }
            return true;
        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept across calls. modifyNameView below is inflated
        // anew each time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_studetail_info, null);
        }
        modifyNameView = inflater.inflate(R.layout.layout_modify_name, null);
        mContext = getActivity();
        stuListBll = new StuListBll(getContext());
        stuDetailBll = new StuDetailBll(getContext());
        // stuId and stuName are read from the arguments only while the fragment is attached.
        // Otherwise they keep their earlier values, which are 0 and null on a first call.
        if (isAdded()) {
            Bundle arguments = getArguments();
            stuId = arguments.getInt("stuId");
            stuName = arguments.getString("stuName");
        }
        mStuTagInfoHelper = new StuTagInfoHelper(getActivity(), stuDetailBll);
        makeCallHelper = new MakeCallHelper(getActivity(), TAG);
        // Order matters: initView finds the views that initLongClick and requestDatas use, and
        // isCreated is set last.
        initView();
        initLongClick();
        requestDatas();
        isCreated = true;
        return contentView;
    }

    private void initView() {
        // Borrows the activity's loading dialog, so the cast requires the host to be
        // StuDetailActivity. getRealPhoneNumber shows this dialog and every reply path cancels it.
        dialog = ((StuDetailActivity)getActivity()).getDialog();
        phoneVG = (ViewGroup) contentView.findViewById(R.id.ll_studetailinfo_phone);
        defaultPhoneVG = (ViewGroup) contentView.findViewById(R.id.ll_studetailinfo_defalut_phone);
        // Both phone rows start hidden until initData decides which ones have a number to show.
        phoneVG.setVisibility(View.GONE);
        defaultPhoneVG.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_studetailinfo_refresh);
        realNameTv = (TextView) contentView.findViewById(R.id.tv_studetailinfo_name);
        idTv = (TextView) contentView.findViewById(R.id.tv_studetailinfo_user_id);
        nikeNameTv = (TextView) contentView.findViewById(R.id.tv_studetailinfo_alias);
        userNameTv = (TextView) contentView.findViewById(R.id.tv_studetailinfo_user_name);
        defaultPhoneTv = (TextView) contentView.findViewById(R.id.tv_studetailinfo_default_phone);
        phoneTv = (TextView) contentView.findViewById(R.id.tv_studetailinfo_phone);
        positionTv = (TextView) contentView.findViewById(R.id.tv_studetailinfo_area);
        noteTv = (TextView) contentView.findViewById(R.id.tv_studetailinfo_remark_detail);
        rightInto = (TextView) contentView.findViewById(R.id.tv_studetailinfo_name_edit);
        noteChangeBt = (TextView) contentView.findViewById(R.id.tv_studetailinfo_remark_edit);
        defaultphoneBt = (ImageView) contentView.findViewById(R.id.iv_studetailinfo_defaultphone);
        messageBt = (ImageView) contentView.findViewById(R.id.iv_studetailinfo_defaultphone_message);
        phoneBt = (ImageView) contentView.findViewById(R.id.iv_studetailinfo_phone);
        phoneMsBt = (ImageView) contentView.findViewById(R.id.iv_studetailinfo_phonemessage);
        mWatchMoreIV = (ImageView) contentView.findViewById(R.id.iv_studetailinfo_remark_detail);
        // The more button stays hidden until initData has checked whether the note is truncated.
        mWatchMoreIV.setVisibility(View.GONE);

        mFlowLayout = (FlowLayout) contentView.findViewById(R.id.fl_studetailinfo_tag);
        mPromptTagTV = (TextView) contentView.findViewById(R.id.tv_studetailinfo_tag_edit);
        mTagTV = (TextView) contentView.findViewById(R.id.tv_studetailinfo_tag);
        mPromptTagTV.setOnClickListener(this);
        mTagTV.setOnClickListener(this);

        defaultPhoneStatusTv = (TextView) contentView.findViewById(R.id.tv_studetailinfo_defaultphone_status);
        phoneStatusTv = (TextView) contentView.findViewById(R.id.tv_studetailinfo_phone_status);
        defaultPhoneStatusTv.setOnClickListener(this);
        phoneStatusTv.setOnClickListener(this);

        phoneMsBt.setOnClickListener(this);
        messageBt.setOnClickListener(this);



        phoneBt.setOnClickListener(this);
        defaultphoneBt.setOnClickListener(this);
        noteChangeBt.setOnClickListener(this);
        rightInto.setOnClickListener(this);
        mWatchMoreIV.setOnClickListener(this);
        // The rename dialog wraps modifyNameView; its confirm and cancel rows route to onClick
        // like every other control.
        modifyName = new AlertDialoghelper(getActivity());
        modifyName.creatDialog(modifyNameView);
        modifyNameConfirm = (TextView) modifyNameView.findViewById(R.id.tv_modify_name_confirm);
        modifyNameCancle = (TextView) modifyNameView.findViewById(R.id.tv_modify_name_cancle);
        modifyNameEd = (EditText) modifyNameView.findViewById(R.id.ed_modify_name);
        modifyNameConfirm.setOnClickListener(this);
        modifyNameCancle.setOnClickListener(this);
        // Pull-to-refresh runs the same full fetch as the initial load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDatas();
            }
        });

        //复制功能
        sharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(getContext());
        // One popup view with a single copy row is shared by every long-pressable field.
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        inflater = LayoutInflater.from(mContext);
        popView = inflater.inflate(R.layout.layout_stuactivity_popupwindow_list, null);
        popupWindowHelper = new PopupWindowHelper();
        listcopy = popView.findViewById(R.id.list_copy);
        listcopy.setOnClickListener(this);
    }

    /**
     * Each listener opens the shared popup above the pressed view and records that view's text in
     * copyStr. Returning false leaves the press unconsumed.
     */
    private void initLongClick() {
        realNameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popupWindowHelper.showPopupWindow(realNameTv, popView, popupWindowHelper.UPPARENT, 1, 1);
                copyStr = realNameTv.getText();
                return false;
            }
        });
        idTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popupWindowHelper.showPopupWindow(idTv, popView, popupWindowHelper.UPPARENT, 1, 1);
                copyStr = idTv.getText();
                return false;
            }
        });
        nikeNameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popupWindowHelper.showPopupWindow(nikeNameTv, popView, popupWindowHelper.UPPARENT, 1, 1);
                copyStr = nikeNameTv.getText();
                return false;
            }
        });
        userNameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popupWindowHelper.showPopupWindow(userNameTv, popView, popupWindowHelper.UPPARENT, 1, 1);
                copyStr = userNameTv.getText();
                return false;
            }
        });
        defaultPhoneTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A phone field can be copied only while its label reads the hide word, which
                // means the real number has been fetched and is showing.
                String str = defaultPhoneStatusTv.getText().toString();
                if(str.equals("隐藏")){
                    popupWindowHelper.showPopupWindow(defaultPhoneTv, popView, popupWindowHelper.UPPARENT, 1, 1);
                    copyStr = defaultPhoneTv.getText();
                }
                return false;
            }
        });
        phoneTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String str = phoneStatusTv.getText().toString();
                if(str.equals("隐藏")){
                    popupWindowHelper.showPopupWindow(phoneTv, popView, popupWindowHelper.UPPARENT, 1, 1);
                    copyStr = phoneTv.getText();
                }
                return false;
            }
        });
        positionTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popupWindowHelper.showPopupWindow(positionTv, popView, popupWindowHelper.UPPARENT, 1, 1);
                copyStr = positionTv.getText();
                return false;
            }
        });
    }

    /**
     * Runs on the main thread from requestDatas after a successful fetch and copies
     * stuDetailInfoEntity into the views. fastjson parses stu_phone as a JSON array; a null or
     * empty result leaves phone1 empty.
     */
    public void initData(){
        JSONArray jsonArray = JSONArray.parseArray(stuDetailInfoEntity.getStu_phone());
        phone1 = "";
        if(jsonArray!=null) {
            if (jsonArray.size()>0) {
                phone1 = jsonArray.get(0).toString();
            }
        }
        realNameTv.setText(stuDetailInfoEntity.getStu_name());
        // The string concatenation turns the numeric id into text.
        idTv.setText(stuDetailInfoEntity.getStu_id()+"");
        nikeNameTv.setText(stuDetailInfoEntity.getNick_name()+"");
        userNameTv.setText(stuDetailInfoEntity.getUser_name());

        // Two cases decide which phone rows appear. Example: default_phone empty and stu_phone
        // ["A","B"] gives a top row showing A, a hidden second row, and hasDefaultInfo false. With
        // default_phone "D", the top row shows D and the second row shows A.
        if(TextUtils.isEmpty(stuDetailInfoEntity.getDefault_phone())){
            hasDefaultInfo = false;
            if(TextUtils.isEmpty(phone1)){
                defaultPhoneVG.setVisibility(View.GONE);
            }else{
                defaultPhoneVG.setVisibility(View.VISIBLE);
                defaultPhoneTv.setText(phone1);
            }
            phoneVG.setVisibility(View.GONE);
        }else{
            hasDefaultInfo = true;
            defaultPhoneVG.setVisibility(View.VISIBLE);
            defaultPhoneTv.setText(stuDetailInfoEntity.getDefault_phone());
            if(TextUtils.isEmpty(phone1)){
                phoneVG.setVisibility(View.GONE);
            }else{
                phoneVG.setVisibility(View.VISIBLE);
                phoneTv.setText(phone1);
            }
        }
        positionTv.setText(stuDetailInfoEntity.getAddress());
        // An empty note puts the prompt text on the edit link and hides the note view. A non-empty
        // note clears the prompt and shows the note.
        if (TextUtils.isEmpty(stuDetailInfoEntity.getNote())) {
            noteChangeBt.setText("请输入");
        }else{
            noteChangeBt.setText("");
        }
        if (TextUtils.isEmpty(stuDetailInfoEntity.getNote())) {
            noteTv.setVisibility(View.GONE);
            noteTv.setText("");
        }else{
            noteTv.setText(stuDetailInfoEntity.getNote());
            noteTv.setVisibility(View.VISIBLE);
        }
        //备注默认收起，超过两行时显示更多按钮
        noteTv.setEllipsize(TextUtils.TruncateAt.END);
        noteTv.setMaxLines(2);
        isExpaned = false;
        // A rotation of 180 marks the collapsed state; onClick animates it to 0 when the note
        // expands.
        mWatchMoreIV.setRotation(180);
        // The TextView has no Layout until it is measured, so the check waits 250 ms.
        // getEllipsisCount(1) looks at the second line, the last one allowed by maxLines 2. A null
        // layout still shows the button unless the note is empty.
        noteTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(noteTv.getText())
                        || (noteTv.getLayout() != null && noteTv.getLayout().getEllipsisCount(1) == 0)) {
                    mWatchMoreIV.setVisibility(View.GONE);
                } else {
                    mWatchMoreIV.setVisibility(View.VISIBLE);
                }
            }
        }, 250);

        // Tags are rebuilt on every fetch, after the text fields are set.
        combineStuTag();

        // Captured before any reveal so hiding can restore these texts. Both labels reset to the
        // show word because the rows now hold freshly fetched, unrevealed text.
        defaultPhoneNum = defaultPhoneTv.getText().toString();
        phoneNum = phoneTv.getText().toString();

        defaultPhoneStatusTv.setText("显示");
        phoneStatusTv.setText("显示");
    }

    /**
     * 组合学员的标签
     */
    private void combineStuTag() {
        // Skips the rebuild once the activity is gone or finishing, because the code below needs
        // its resources.
        if(getActivity() == null || getActivity().isFinishing()) return;

        List<StuDetailTagEntity> tagList = stuDetailInfoEntity.getTag();
        // Old chips are cleared first, so repeated fetches don't stack duplicate tags.
        mFlowLayout.removeAllViews();

        // With no tags the prompt string shows and the layout stays empty. Otherwise the prompt
        // text is cleared.
        if (tagList == null || tagList.size() == 0) {
            mPromptTagTV.setText(R.string.stu_tag);
            return;
        } else {
            mPromptTagTV.setText("");
        }

        // One warning icon, bounded to its natural size, is shared by all described tags.
        // setCompoundDrawables draws nothing sensible without bounds set.
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.picture_warning);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        for (final StuDetailTagEntity stuDetailTagEntity : tagList) {
            TextView view = new TextView(getActivity());
            view.setTextColor(Color.WHITE);
            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_stu_detail_tag));
            // Only tags with is_desc equal to 1 get the icon and a click that opens their
            // description. Other tags are plain chips.
            if (stuDetailTagEntity.getIs_desc() == 1) {
                view.setCompoundDrawables(null, null, drawable, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mStuTagInfoHelper.show(stuDetailTagEntity);
                    }
                });
            }
            view.setText(stuDetailTagEntity.getTag_name());
            mFlowLayout.addView(view);
        }
    }


    /**
     * Fetches again when the fragment becomes visible, but only when isVisible and isCreated are
     * both true.
     */
    @Override
    public void lazyLoad() {
        Log.e("====lazyload", "");
        if (isVisible && isCreated){
            Log.e("====lazyloadis", "");
            requestDatas();
        }
    }

    /**
     * pairs collects the fields of the interaction log sent by the text and reveal cases.
     */
    @Override
    public void onClick(View v) {
        Map<String, String> pairs = null;
        switch (v.getId()) {
            case R.id.iv_studetailinfo_defaultphone:
                // The top row holds default_phone when one exists, so its call uses channel 1, and
                // channel 2 otherwise. The second row always holds a stu_phone entry, so it uses
                // 2.
                currChannel = hasDefaultInfo ? 1 : 2;
                makeCallHelper.showDialog(stuId, stuName, currChannel);
                break;
            case R.id.iv_studetailinfo_phone:
                currChannel = 2;
                makeCallHelper.showDialog(stuId, stuName, currChannel);
                break;
            case R.id.iv_studetailinfo_phonemessage:
                // Fetches the real second number and opens an SMS to it through PHONE_MESSAGE. The
                // log is sent at once with the number as first shown, without waiting for the
                // fetch.
                getRealPhoneNumber(PHONE_MESSAGE,2);
                pairs = new HashMap<>();
                pairs.put("action", "watch_realphone");
                pairs.put("eventId", "inspectStuPhone");
                pairs.put("stu_id", stuId + "");
                pairs.put("description", "使用地址号码发短信");
                pairs.put("stu_phone", phoneNum);
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, pairs);
                break;
            case R.id.iv_studetailinfo_defaultphone_message:
                getRealPhoneNumber(PHONE_MESSAGE, hasDefaultInfo?1:2);
                pairs = new HashMap<>();
                pairs.put("action", "watch_realphone");
                pairs.put("eventId", "inspectStuPhone");
                pairs.put("stu_id", stuId + "");
                pairs.put("description", "使用默认号码发短信");
                pairs.put("stu_phone", defaultPhoneNum);
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, pairs);
                break;
            case R.id.tv_studetailinfo_name_edit:
                // The field is cleared and the current name appears only as a hint, so confirming
                // without typing counts as empty input.
                modifyName.show();
                modifyNameEd.setText("");
                modifyNameEd.setHint(realNameTv.getText());
                break;
            case R.id.iv_studetailinfo_remark_detail:
                // Collapsing restores the two-line ellipsized view; expanding removes the line
                // limit. The icon rotation tracks the state.
                if (isExpaned) {
                    //收起
                    noteTv.setEllipsize(TextUtils.TruncateAt.END);
                    noteTv.setMaxLines(2);
                    isExpaned = false;
                    mWatchMoreIV.animate().rotation(180).start();
                } else {
                    //展开
                    noteTv.setEllipsize(null);
                    noteTv.setMaxLines(Integer.MAX_VALUE);
                    isExpaned = true;
                    mWatchMoreIV.animate().rotation(0).start();
                }
                break;
            case R.id.tv_studetailinfo_remark_edit:
                Intent intent = new Intent(getActivity(), StuDetailNoteActivity.class);
                intent.putExtra("stuId", stuId);
                intent.putExtra("stuName", stuName);
                intent.putExtra("note", stuDetailInfoEntity.getNote());
                startActivity(intent);
                break;
            case R.id.tv_modify_name_confirm:
                // Input that fails LittleUtils.isNumberAndChat gets a toast and the dialog stays
                // open. Input that passes but is empty, or equals the shown name, just closes the
                // dialog without a request.
                modifyNameEdStr = modifyNameEd.getText().toString().trim();
                if (LittleUtils.isNumberAndChat(modifyNameEdStr)) {
                    if (TextUtils.isEmpty(modifyNameEdStr) || modifyNameEdStr.equals(realNameTv.getText().toString().trim())) {
                        modifyName.dismiss();
                        return;
                    }
                    modifyName.dismiss();
                    swipeRefreshLayout.setRefreshing(true);
                    // On success the shared preference studetailmodifyname is set to true and the
                    // record is fetched again so the new name shows. Failures and errors show the
                    // returned text in a toast.
                    stuListBll.studentUpdateinfo(stuId, modifyNameEd.getText().toString().trim(), new CRMResponseCallBack<String>() {
                        @Override
                        public void onSuccess(ArrayList<String> jsonArray) {
                            swipeRefreshLayout.setRefreshing(false);
                            sharedPrefUtil.setValue("studetailmodifyname", true);
                            requestDatas();
                        }

                        @Override
                        public void onFailed(String json) {
                            swipeRefreshLayout.setRefreshing(false);
                            XESToastUtils.showToast(getActivity(), json);
                        }

                        @Override
                        public void onError(String e) {
                            swipeRefreshLayout.setRefreshing(false);
                            XESToastUtils.showToast(getActivity(), e);
                        }
                    });
                } else {
                    XESToastUtils.showToastLong(getActivity(), "姓名仅支持中英文!");
                }
                break;
            case R.id.tv_modify_name_cancle:
                modifyName.dismiss();
                break;
            case R.id.tv_studetailinfo_tag_edit:
                Intent activityIntent = new Intent(getActivity(), StuDetailTagActivity.class);
                // The cast to Serializable throws if the tag list's runtime type is not
                // Serializable. A null list passes through as null.
                activityIntent.putExtra("stu_tag", (Serializable) stuDetailInfoEntity.getTag());
                activityIntent.putExtra("stu_id", stuId);
                startActivity(activityIntent);
                break;
            case R.id.tv_studetailinfo_tag:
                // The tag title has no entity of its own, so a fresh one carrying only a
                // description is built for the same helper.
                StuDetailTagEntity entity = new StuDetailTagEntity();
                entity.setTag_desc("标记学员信息，便于对学员的筛选及后续操作");
                mStuTagInfoHelper.show(entity);
                break;
            case R.id.list_copy:
                // Copies whatever the last long press stored, then closes the popup.
                ClipData clipdata = ClipData.newPlainText("copystr", copyStr);
                clipboardManager.setPrimaryClip(clipdata);
                XESToastUtils.showToast(mContext, "复制成功");
                popupWindowHelper.dismiss();
                break;
            case R.id.tv_studetailinfo_defaultphone_status:
                // The label text is the state: the show word means the row still holds its
                // first-shown text. Revealing changes the label first, logs, then fetches, and
                // mHandler writes the real number or changes the label back. Hiding restores
                // defaultPhoneNum without a request.
                String str = defaultPhoneStatusTv.getText().toString();
                if(str.equals("显示")){
                    defaultPhoneStatusTv.setText("隐藏");
                    pairs = new HashMap<>();
                    pairs.put("action", "watch_realphone");
                    pairs.put("eventId", "inspectStuPhone");
                    pairs.put("stu_id", stuId + "");
                    pairs.put("description", "查看默认隐藏号码");
                    pairs.put("stu_phone", defaultPhoneNum);
                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, pairs);
                    getRealPhoneNumber(PHONE_SHOW_DEFAULT, hasDefaultInfo?1:2);
                }else if(str.equals("隐藏")){
                    defaultPhoneStatusTv.setText("显示");
                    defaultPhoneTv.setText(defaultPhoneNum);
                }
                break;
            case R.id.tv_studetailinfo_phone_status:
                String str2 = phoneStatusTv.getText().toString();
                // Same cycle for the second row, always on channel 2, with its own log action
                // name.
                if(str2.equals("显示")){
                    phoneStatusTv.setText("隐藏");
                    pairs = new HashMap<>();
                    pairs.put("action", "watch_realphone1");
                    pairs.put("eventId", "inspectStuPhone");
                    pairs.put("stu_id", stuId + "");
                    pairs.put("description", "查看隐藏号码");
                    pairs.put("stu_phone", phoneNum);
                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, pairs);
                    getRealPhoneNumber(PHONE_SHOW_ADDRESS, 2);
                }else if(str2.equals("隐藏")){
                    phoneStatusTv.setText("显示");
                    phoneTv.setText(phoneNum);
                }
                break;
        }
    }

    /**
     * 请求真实号码
     * @param what 消息
     * @param channel 渠道
     */
    public void getRealPhoneNumber(final int what, int channel){
        dialog.show();
        // Created before the request, so each callback only fills in arg1 and obj before sending
        // it.
        final Message message = new Message();
        message.what = what;
        stuDetailBll.CRMRequestStuPhone(stuId, channel, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                // Only a non-empty list posts a message, with its first entry taken as the number.
                // The dialog is cancelled either way.
                if(list!=null&&list.size()>0){
                    message.arg1 = 1;
                    message.obj = list.get(0);
                    mHandler.sendMessage(message);
                }
                dialog.cancel();
            }

            @Override
            public void onFailed(String json) {
                dialog.cancel();
                // Failure and error both send arg1 0, so mHandler restores the show label, then a
                // toast shows the returned text.
                message.arg1 = 0;
                mHandler.sendMessage(message);
                XESToastUtils.showToast(getActivity(), json);
            }

            @Override
            public void onError(String e) {
                dialog.cancel();
                message.arg1 = 0;
                mHandler.sendMessage(message);
                XESToastUtils.showToast(getActivity(), e);
            }
        });
    }

    /**
     * Starts the refresh spinner and fetches the record. A reply with exactly one entity replaces
     * stuDetailInfoEntity and redraws the views through initData. Every reply path stops the
     * spinner and cancels the activity dialog.
     */
    public void requestDatas() {
        swipeRefreshLayout.setRefreshing(true);
        stuDetailBll.CRMRequestStudetailInfo(stuId, new CRMResponseCallBack<StuDetailInfoEntity>() {
            @Override
            public void onSuccess(ArrayList<StuDetailInfoEntity> jsonArray) {
                // Any other count leaves the previous record and views as they were.
                if (jsonArray.size() == 1) {
                    stuDetailInfoEntity = jsonArray.get(0);
                    initData();
                }
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String e) {
                dialog.cancel();
                XESToastUtils.showToast(mContext, e);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String json) {
                swipeRefreshLayout.setRefreshing(false);
                dialog.cancel();
                XESToastUtils.showToast(mContext, json);
            }
        });
    }

    /**
     * Fetches again each time the fragment starts, so the record is re-read when the user returns
     * from the note or tag screens opened here.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
