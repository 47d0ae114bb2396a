/*
 * Shows the marked-name list for one class, one plan at a time. initIntent reads the class id, the
 * class name, the preselected plan id and the plan list from the launching intent. initView builds
 * one popup entry per plan in the same order and fills the header. initTotalDatas fetches the
 * marks for every plan of the class in one request, and setViewDatas filters that cached result by
 * the selected plan's id, so switching plans in the popup needs no new request. curPosition is the
 * shared index into both planList and the popup entries.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.NoticeTextView;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.communication.adapter.ChatMarkNameAdapter;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatMarkNameEntity;
import com.evrirex.counseloroa.communication.entity.ChatMarkNamePopEntity;
import com.evrirex.counseloroa.communication.helper.ChatMarkNameHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记名单界面
 */
public class ChatMarkNameActivity extends ChatBaseActivity implements View.OnClickListener {
    private static final String TAG = "ChatMarkNameActivity";
    private RelativeLayout relativeLayout;
    private TextView topTitle;
    private TextView bottomTitle;
    private LinearLayout selectLi;
    private ImageView selectArrow;
    private TextView selectPlanTv;
    private ImageView back;
    private ChatBll chatBll;

    private RecyclerView recyclerView;
    private ChatMarkNameAdapter chatMarkNameAdapter;
    private View blackView;

    private PopupWindowHelper mPopupWindow;
    private Context mContext;

    private ViewGroup gray_mask_view;//灰色蒙版

    private List<ChatClassinfoEntity.PlanListBean> planList;

    /**
     * Marks for all plans of the class from the last successful request. It stays null until then,
     * and setViewDatas treats null as no marks for any plan.
     */
    private ArrayList<ChatMarkNameEntity> datas;

    private List<ChatMarkNamePopEntity> chatMarkNamePopEntities = new ArrayList<>();
    private ChatMarkNameHelper chatMarkNameHelper;

    private List<ChatMarkNameEntity.ListBeanX> currEntities;

    private NoticeTextView noDataTv;

    /**
     * Because popup entries are built in planList order, this index also selects the matching
     * entry in chatMarkNamePopEntities.
     */
    private int curPosition;//当前选择的交互课listBean中的position

    private int class_id;
    private String class_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_mark_name);
        initIntent();
        initView();
        initTotalDatas();
        initListener();
    }

    private void initIntent() {
        chatBll = new ChatBll(this);
        mContext = this;
        Intent intent = getIntent();
        class_id = intent.getIntExtra("class_id", 0);
        class_name = intent.getStringExtra("class_name");
        // A plan_now of 0 means no plan was chosen. Any other value is a plan id, not an index, so
        // it is searched for below. If no plan carries that id, the loop leaves curPosition at its
        // default 0.
        int plan_now = intent.getIntExtra("plan_now", 0);
        planList = (List<ChatClassinfoEntity.PlanListBean>) intent.getSerializableExtra("plan_list");
        if (plan_now == 0) {//未选择课次，初始化成第一课
            curPosition = 0;
        } else {//如果有选择课次，就在planList里面查找已选择的课次
            for (int i = 0; i < planList.size(); i++) {
                if (planList.get(i).getPlan_id() == plan_now) {
                    curPosition = i;
                    break;
                }
            }
        }
    }

    private void initView() {
        // Entry i is always built from planList.get(i), so one index addresses both lists.
        for (ChatClassinfoEntity.PlanListBean bean : planList) {
            ChatMarkNamePopEntity chatMarkNamePopEntity = new ChatMarkNamePopEntity();
            chatMarkNamePopEntity.setContent("第" + bean.getPlan_num() + "讲");
            chatMarkNamePopEntities.add(chatMarkNamePopEntity);
        }
        chatMarkNameHelper = new ChatMarkNameHelper(this, chatMarkNamePopEntities);
        chatMarkNameHelper.initListener(this);
        relativeLayout = (RelativeLayout) findViewById(R.id.activity_chat_mark_name_rl_title);
        topTitle = (TextView) findViewById(R.id.activity_chat_mark_name_tv_title_top);
        bottomTitle = (TextView) findViewById(R.id.activity_chat_mark_name_tv_title_bottom);
        selectLi = (LinearLayout) findViewById(R.id.activity_chat_mark_name_tv_select);
        back = (ImageView) findViewById(R.id.activity_chat_mark_name_iv_back);
        mPopupWindow = new PopupWindowHelper();
        recyclerView = (RecyclerView) findViewById(R.id.activity_chat_mark_name_tv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        blackView = findViewById(R.id.activity_chat_mark_name_blackview);
        topTitle.setText("标记名单");
        noDataTv = (NoticeTextView) findViewById(R.id.activity_chat_mark_name_no_data);
        noDataTv.setType(2, "该讲无标记");
        selectArrow = (ImageView) findViewById(R.id.activity_chat_mark_name_tv_select_arrow);
        selectPlanTv = (TextView) findViewById(R.id.activity_chat_mark_name_tv_select_plan);
        gray_mask_view = (ViewGroup) findViewById(R.id.activity_chat_mark_name_gray_mask);

        // planList must hold an entry at curPosition here, because the header shows its plan
        // number before any marks arrive.
        ChatClassinfoEntity.PlanListBean planListBean = planList.get(curPosition);
        selectPlanTv.setText("第" + planListBean.getPlan_num() + "讲");
        bottomTitle.setText(class_name + "(" + class_id + ")");

        chatMarkNameAdapter = new ChatMarkNameAdapter(mContext);
        recyclerView.setAdapter(chatMarkNameAdapter);

        selectLi.setOnClickListener(this);
        back.setOnClickListener(this);
        blackView.setOnClickListener(this);
        // Tapping the no-data notice retries the whole fetch through onClick.
        noDataTv.setOnClickListener(this);
    }

    /**
     * 做异步请求，获取标记的全部数据
     */
    private void initTotalDatas() {
        // The gray mask covers the screen while the request runs, and each of the three callbacks
        // hides it again.
        gray_mask_view.setVisibility(View.VISIBLE);
        chatBll.CRMGetPictureTagMarkName(class_id, new CRMResponseCallBack<ChatMarkNameEntity>() {
            @Override
            public void onSuccess(ArrayList<ChatMarkNameEntity> chatMarkNameEntities) {
                // The notice is hidden first; setViewDatas shows it again if the current plan has
                // no marks.
                noDataTv.setVisibility(View.GONE);
                datas = chatMarkNameEntities;
                selectPlanTv.setVisibility(View.VISIBLE);
                SizeUtils.setButtonNoClickBlue(selectLi, selectPlanTv, false);
                setViewDatas(curPosition);//初始化当前课次的标记情况
                gray_mask_view.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(String s) {
                // Failure and error are handled the same way: the notice switches to type 1 with
                // no text, a toast shows the message, and datas keeps whatever it held before.
                noDataTv.setVisibility(View.VISIBLE);
                noDataTv.setType(1, "");
                SizeUtils.setButtonNoClickBlue(selectLi, selectPlanTv, true);
                XESToastUtils.showToast(ChatMarkNameActivity.this, "名单获取失败：" + s);
                gray_mask_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(String s) {
                noDataTv.setVisibility(View.VISIBLE);
                noDataTv.setType(1, "");
                SizeUtils.setButtonNoClickBlue(selectLi, selectPlanTv, true);
                XESToastUtils.showToast(ChatMarkNameActivity.this, "名单获取失败：" + s);
                gray_mask_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据position设置标记名单
     *
     * @param nowPosition
     */
    private void setViewDatas(int nowPosition) {
        ChatClassinfoEntity.PlanListBean planListBean = planList.get(nowPosition);
        selectPlanTv.setText("第" + planListBean.getPlan_num() + "讲");
        // Without fetched data, every plan shows the empty state.
        if (datas == null) {//总数据为空
            chatMarkNameAdapter.setDatas(new ArrayList<ChatMarkNameEntity.ListBeanX>());
            noDataTv.setVisibility(View.VISIBLE);
            noDataTv.setType(2, "该讲无标记");
            return;
        }
        // Starts from an empty list so that a plan missing from datas shows no marks; the first
        // entry with a matching plan_id wins. Example: with plans 11 and 12 and datas holding only
        // 12, selecting 11 leaves the list empty and shows the notice.
        currEntities = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getPlan_id() == planListBean.getPlan_id()) {
                currEntities = datas.get(i).getList();
                break;
            }
        }
        chatMarkNameAdapter.setDatas(currEntities);
        // getList may return null, so both null and an empty list lead to the notice.
        if (currEntities == null || currEntities.size() == 0) {
            noDataTv.setVisibility(View.VISIBLE);
            noDataTv.setType(2, "该讲无标记");
        } else {
            noDataTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_chat_mark_name_iv_back:
                finish();
                break;
            case R.id.activity_chat_mark_name_tv_select://选择框
                //popupwindow显示或隐藏
                if (mPopupWindow.isShowing()) {
                    blackView.setVisibility(View.GONE);
                    // Rotating back to 360 restores the arrow's resting look, while 180 flips it
                    // for as long as the popup is open.
                    selectArrow.animate().rotation(360);
                    mPopupWindow.dismiss();
                } else {
                    blackView.setBackgroundColor(Color.parseColor("#666666"));
                    initPopViewDatas(curPosition);
                    // Entries are pushed to the popup's adapter only when one is checked, which
                    // holds whenever curPosition is inside the list.
                    if (getPopViewDatasByPosition() != Integer.MAX_VALUE) {
                        chatMarkNameHelper.setAdapterDatas(chatMarkNamePopEntities);
                    }
                    mPopupWindow.showPopupWindow(relativeLayout, chatMarkNameHelper.getmView(), PopupWindowHelper.DOWNPARENT, 3, 2);
                    blackView.setVisibility(View.VISIBLE);
                    selectArrow.animate().rotation(180);
                }
                break;
            case R.id.activity_chat_mark_name_blackview://黑色层
                blackView.setVisibility(View.GONE);
                mPopupWindow.dismiss();
                selectArrow.animate().rotation(360);
                break;
            // The onClick switch also receives the popup's cancel and confirm ids. Cancel clears
            // every check, because Integer.MAX_VALUE is never below the list size; the popup stays
            // open.
            case R.id.layout_chat_mark_name_popwindow_bt_cancle:
                initPopViewDatas(Integer.MAX_VALUE);
                chatMarkNameHelper.setAdapterDatas(chatMarkNamePopEntities);
                break;
            case R.id.layout_chat_mark_name_popwindow__bt_verify://确认
                // When nothing is checked, for example right after cancel, confirm gets the
                // sentinel and does nothing, so the popup stays open.
                int newPosition = getPopViewDatasByPosition();
                if (newPosition != Integer.MAX_VALUE) {
                    curPosition = newPosition;
                    setViewDatas(curPosition);
                    blackView.setVisibility(View.GONE);
                    mPopupWindow.dismiss();
                    selectArrow.animate().rotation(360);
                }
                break;
            // This fires only while the notice is visible, after a failed request or for a plan
            // without marks; either way, all marks are fetched again.
            case R.id.activity_chat_mark_name_no_data://无数据时
                initTotalDatas();
            default:
                break;
        }
    }

    /**
     * Unchecks every entry, then checks the one at selectedPosition if it is in range. Any
     * out-of-range value, such as Integer.MAX_VALUE, leaves all entries unchecked.
     */
    private void initPopViewDatas(int selectedPosition) {
        for (ChatMarkNamePopEntity chatMarkNamePopEntity : chatMarkNamePopEntities) {
            chatMarkNamePopEntity.setChecked(false);
        }
        if (selectedPosition < chatMarkNamePopEntities.size()) {
            chatMarkNamePopEntities.get(selectedPosition).setChecked(true);
        }
    }

    /**
     * Returns the index of the first checked popup entry, or Integer.MAX_VALUE when none is
     * checked; callers compare against that sentinel.
     */
    private int getPopViewDatasByPosition() {
        int result = Integer.MAX_VALUE;
        for (int i = 0; i < chatMarkNamePopEntities.size(); i++) {
            if (chatMarkNamePopEntities.get(i).isChecked()) {
                result = i;
                break;
            }
        }
        return result;
    }


    /**
     * Empty; all listeners are attached in initView.
     */
    private void initListener() {

    }
}
