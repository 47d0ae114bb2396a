/*
 * Builds a two-page panel for tagging a chat picture with class, plan, picture type and judgement.
 * Page 0 holds the tag form and page 1 a wheel selector that lists either classes or plans. Done
 * on page 1 commits the wheel position, while Done on page 0 packs the choice into an ArrayMap for
 * OnSelectListener.done. setClassList must be called before the form is used: initOptions picks a
 * start class, and changeClass either restores that class's saved choices from the
 * PictureTagCacheUtil memory cache or fetches its plan list through ChatBll. Choices are cached
 * per class id only when the caller invokes saveSets.
 */
package com.evrirex.counseloroa.communication.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.CanScrollViewPager;
import com.evrirex.counseloroa.base.widget.SelectorView;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.utils.PictureTagCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatPictureTagHelper implements View.OnClickListener {
    private View mView;
    private RadioButton mFilterTypePreview;
    private RadioButton mFilterTypeReview;
    private RadioButton mFilterTypeNote;
    private RadioButton mFilterTypeOther;
    private RadioButton mFilterJudgeExcellent;
    private RadioButton mFilterJudgeDone;
    private RadioButton mFilterJudgeTrouble;
    private CanScrollViewPager mViewPager;
    private TextView mCancel;
    private TextView mDone;
    private RadioGroup mFilterType;
    private RadioGroup mFilterJudge;
    private View mFilterView;
    private TextView mFilterClass;
    private TextView mFilterPlan;
    private List<View> mList;
    private View mChooserView;
    private SelectorView<String> mChooserSelector;
    private List<ChatClassinfoEntity> classEntityList;
    private LinearLayout mLinearLayout;
    /**
     * Display strings built as class id, a space, then class name, in the same order as
     * classEntityList, so one index serves both lists.
     */
    private List<String> classList = new ArrayList<>();
    /**
     * Plan names of the current class. This is null before any class is set, while plans are
     * loading, and after a failed or empty load; the Save button on page 0 stays disabled while it
     * is null.
     */
    private List<String> planList;
    private Context context;
    private ChatBll mChatBll;
    /**
     * Picture type is 1 preview, 2 note, 3 review or 4 other, and judgement is 1 excellent, 2 done
     * or 3 trouble. Both stay 0 until first set, and clearing a radio group leaves the old number
     * in place.
     */
    private int mImageType;
    private int mImageJudge;
    /**
     * mSelectType holds one of these two values to say which list page 1 shows and which position
     * getSelectPosition updates.
     */
    private static final int TYPE_CLASS = 1;
    private static final int TYPE_PLAN = 2;
    private int mSelectType;
    /**
     * Indexes into classEntityList/classList and into planList respectively.
     */
    private int mClassPosition = 0;
    private int mPlanPosition = 0;
    private String talker_id;
    private PictureTagCacheUtil cacheUtil;
    private OnSelectListener mOnSelectListener;

    /**
     * Order matters: initAction puts the views made by initView into the pager, and initListener
     * attaches to those same views.
     */
    public ChatPictureTagHelper(Context context, String talker_id) {
        this.context = context;
        this.talker_id = talker_id;
        cacheUtil = PictureTagCacheUtil.getInstance();
        mChatBll = new ChatBll(context);
        initView(LayoutInflater.from(context));
        initAction();

        initListener();
    }


    private void initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.layout_chat_picture_tag_select, null);
        mCancel = (TextView) mView.findViewById(R.id.tv_chat_picture_tag_select_cancel);
        mDone = (TextView) mView.findViewById(R.id.tv_chat_picture_tag_select_do);
        // Done starts disabled because no type, judgement or plan list exists yet.
        mDone.setEnabled(false);
        mViewPager = (CanScrollViewPager) mView.findViewById(R.id.vp_chat_picture_tag);
        mLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_tag_progress);

        /**
         * 标签的“筛选”界面
         */
        mFilterView = inflater.inflate(R.layout.layout_chat_picture_tag_filter, null);
        mFilterClass = (TextView) mFilterView.findViewById(R.id.tv_chat_picture_tag_select_class);
        mFilterPlan = (TextView) mFilterView.findViewById(R.id.tv_chat_picture_tag_select_plan);
        mFilterType = (RadioGroup) mFilterView.findViewById(R.id.rg_chat_picture_tag_select_type);
        mFilterTypePreview = (RadioButton) mFilterView.findViewById(R.id.rb_picture_type_preview);
        mFilterTypeReview = (RadioButton) mFilterView.findViewById(R.id.rb_picture_type_review);
        mFilterTypeNote = (RadioButton) mFilterView.findViewById(R.id.rb_picture_type_note);
        mFilterTypeOther = (RadioButton) mFilterView.findViewById(R.id.rb_picture_type_other);

        mFilterJudge = (RadioGroup) mFilterView.findViewById(R.id.rg_chat_picture_tag_select_judge);
        mFilterJudgeExcellent = (RadioButton) mFilterView.findViewById(R.id.rb_picture_judge_excellent);
        mFilterJudgeDone = (RadioButton) mFilterView.findViewById(R.id.rb_picture_judge_done);
        mFilterJudgeTrouble = (RadioButton) mFilterView.findViewById(R.id.rb_picture_judge_trouble);
        /**
         * 班级、课次的“筛选”界面
         */
        mChooserView = inflater.inflate(R.layout.layout_chat_picture_tag_chooser, null);
        mChooserSelector = (SelectorView<String>) mChooserView.findViewById(R.id.sev_chat_picture_tag_selector);
        // An empty list stands in until recoverSelector loads classes or plans.
        mChooserSelector.setDataList(new ArrayList<String>());
        mChooserSelector.setTextSize(SizeUtils.Dp2Px(context, 15.0F));
        mChooserSelector.setSelectedItemTextSize(SizeUtils.Dp2Px(context, 15.0F));
        mChooserSelector.setHalfVisibleItemCount(2);
        mChooserSelector.setCyclic(false);

    }

    private void initAction() {
        mList = new ArrayList<>();
        mList.add(mFilterView);
        mList.add(mChooserView);

        mViewPager.setNoScroll(true);  //不让viewpager滑动
        // Page 0 is the tag form and page 1 the chooser; since swiping is off, pages change only
        // through setCurrentItem in onClick and initOptions.
        mViewPager.setAdapter(new VPAdapter());
        mViewPager.setScrollBarFadeDuration(600);
    }

    private void initListener() {
        mCancel.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mFilterClass.setOnClickListener(this);
        mFilterPlan.setOnClickListener(this);
        mLinearLayout.setOnClickListener(this);
        // Maps the checked button to its type number and re-checks Save. A clearCheck call also
        // lands here with id -1, which matches no case, so the old number stays and Save is
        // disabled. The setChecked calls in changeClass fire this listener too.
        mFilterType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_picture_type_preview:
                        mImageType = 1;
                        break;
                    case R.id.rb_picture_type_note:
                        mImageType = 2;
                        break;
                    case R.id.rb_picture_type_review:
                        mImageType = 3;
                        break;
                    case R.id.rb_picture_type_other:
                        mImageType = 4;
                        break;
                }
                setButtonState(0);
            }
        });
        // Same pattern for the judgement group, including the -1 case from clearCheck.
        mFilterJudge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_picture_judge_excellent:
                        mImageJudge = 1;
                        break;
                    case R.id.rb_picture_judge_done:
                        mImageJudge = 2;
                        break;
                    case R.id.rb_picture_judge_trouble:
                        mImageJudge = 3;
                        break;
                }
                setButtonState(0);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /* 加载中点击进度区域，仅提示 */
            case R.id.ll_tag_progress:
                XESToastUtils.showToast(context, "加载中，请稍候...");
                break;
            case R.id.tv_chat_picture_tag_select_cancel:
                /**
                 * viewpager固定为两页，且第二页为“班级”、“课次”列表的选择
                 */
                if (mViewPager.getCurrentItem() == 1) {
                    // Going back discards the wheel position, since getSelectPosition is not
                    // called, and setButtonState(0) restores Save's enabled rule.
                    mViewPager.setCurrentItem(0, true);
                    setButtonState(0);
                } else {
                    if (mOnSelectListener != null)
                        mOnSelectListener.dismiss();
                }

                break;
            /**
             * 班级、课次的选择
             */
            case R.id.tv_chat_picture_tag_select_class:
                // Done becomes an always-enabled confirm button while the chooser shows;
                // recoverSelector loads the list and current position before the page is shown.
                setButtonState(1);
                mSelectType = TYPE_CLASS;
                recoverSelector();
                mViewPager.setCurrentItem(1, true);
                break;
            case R.id.tv_chat_picture_tag_select_plan:
                setButtonState(1);
                mSelectType = TYPE_PLAN;
                recoverSelector();
                mViewPager.setCurrentItem(1, true);
                break;
            case R.id.tv_chat_picture_tag_select_do:
                // 班级、课次选择页面
                if (mViewPager.getCurrentItem() == 1) {
                    mViewPager.setCurrentItem(0, true);
                    // Commits the wheel position for whichever list mSelectType says is showing;
                    // for a class change this may start a plan fetch.
                    getSelectPosition();
                    setButtonState(0);
                } // 图片tag设置完成界面
                else {
                    // Reached when Save is enabled on page 0, meaning both groups are checked and
                    // planList is not null, so the class and plan indexes point at loaded data.
                    // plan_num is 1-based: mPlanPosition 0 is sent as 1.
                    ArrayMap<String, Object> classPlan = new ArrayMap<>();
                    classPlan.put("class_id", classEntityList.get(mClassPosition).getClass_id());
                    classPlan.put("class_name", classEntityList.get(mClassPosition).getClass_name());
                    classPlan.put("plan_num", mPlanPosition + 1);
                    classPlan.put("team_id", classEntityList.get(mClassPosition).getTeam_id());
                    ChatClassinfoEntity.PlanListBean planListBean = classEntityList.get(mClassPosition).getPlan_list().get(mPlanPosition);
                    classPlan.put("plan_id", planListBean.getPlan_id());
                    classPlan.put("plan_name", planListBean.getPlan_name());
                    classPlan.put("type", mImageType);
                    classPlan.put("judge", mImageJudge);
                    if (mOnSelectListener != null) {
                        mOnSelectListener.done(classPlan);
                    }
                }
                break;
        }
    }

    /**
     * 设置完成按钮的文字和可点击状态
     *
     * @param from 0为tag选择页面，其他为班级、课次选择页面
     */
    private void setButtonState(int from) {
        if (from == 0) {
            mDone.setText("保存");
            /**
             * 类型、评价未选或课次未加载时不可点击
             */
            if (mFilterType.getCheckedRadioButtonId() == -1
                    || mFilterJudge.getCheckedRadioButtonId() == -1
                    || planList == null) {

                mDone.setEnabled(false);
            } else {
                mDone.setEnabled(true);
            }
        } else {
            mDone.setEnabled(true);
            mDone.setText("确定");
        }
    }

    /**
     *  选择器恢复为当前选中的班级或课次
     */
    private void recoverSelector() {
        // setDataList swaps the wheel contents before setCurrentPosition, so the stored index is
        // applied to the matching list.
        switch (mSelectType) {
            case TYPE_CLASS:
                mChooserSelector.setDataList(classList);
                mChooserSelector.setCurrentPosition(mClassPosition, false);
                break;
            case TYPE_PLAN:
                mChooserSelector.setDataList(planList);
                mChooserSelector.setCurrentPosition(mPlanPosition, false);
                break;
        }
    }

    private void getSelectPosition() {
        switch (mSelectType) {
            case TYPE_CLASS:
                // Analytics and reload happen only when the wheel moved; the new class's cached
                // sets, or null, decide whether changeClass restores, defaults or fetches.
                int newClassPos = mChooserSelector.getCurrentPosition();
                if (newClassPos != mClassPosition) {
                    MobclickAgent.onEvent(context, "chat_choose_class_picture_tag");
                    mClassPosition = newClassPos;
                    int[] sets = getSets(classEntityList.get(newClassPos).getClass_id());
                    changeClass(mClassPosition, sets);
                }
                break;
            case TYPE_PLAN:
                int newPlanPos = mChooserSelector.getCurrentPosition();
                if (newPlanPos != mPlanPosition) {
                    MobclickAgent.onEvent(context, "chat_choose_plan_picture_tag");
                    mPlanPosition = newPlanPos;
                }
                // The label is rewritten even when the plan did not change.
                mFilterPlan.setText(planList.get(mPlanPosition));
                break;
        }
    }

    private void getPlanList(int choosPos) {
        // Shows the loading overlay; taps on it only toast until a callback hides it again.
        mLinearLayout.setVisibility(View.VISIBLE);
        mChatBll.CRMGetClassPlan("" + classEntityList.get(choosPos).getClass_id(), new CRMResponseCallBack<ChatClassinfoEntity>() {
            @Override
            public void onSuccess(ArrayList<ChatClassinfoEntity> data) {
                mLinearLayout.setVisibility(View.GONE);
                // The first returned entity carries the plan list. Each plan's name goes into the
                // wheel list, and the plan whose id equals plan_now becomes plan_index; if none
                // match, plan_index is left as it was.
                if (data != null && data.size() > 0) {
                    ChatClassinfoEntity entity = classEntityList.get(choosPos);
                    List<ChatClassinfoEntity.PlanListBean> plan_list = data.get(0).getPlan_list();
                    if (plan_list != null && plan_list.size() > 0) {
                        entity.setPlan_list(plan_list);
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < plan_list.size(); i++) {
                            ChatClassinfoEntity.PlanListBean bean = plan_list.get(i);
                            //记录当前课次
                            if (entity.getPlan_now() == bean.getPlan_id()) {
                                entity.setPlan_index(i);
                            }
                            list.add(bean.getPlan_name());
                        }
                        entity.setShow_plan_list(list);

                        // With show_plan_list now set, changeClass takes its loaded branch for
                        // mClassPosition, restoring cached sets or defaulting to plan_index.
                        int[] sets = getSets(classEntityList.get(choosPos).getClass_id());
                        changeClass(mClassPosition, sets);
                    } else {//无选中状态且不可点击
                        // An empty plan list clears planList, so Save stays disabled and the plan
                        // label cannot be tapped.
                        changePlan(false);
                    }
                } else {//无选中状态且不可点击
                    changePlan(false);
                }
            }

            @Override
            public void onFailed(String message) {
                mLinearLayout.setVisibility(View.GONE);
                // Failure leaves the class's show_plan_list null, so choosing that class again
                // repeats the fetch.
                changePlan(false);
                XESToastUtils.showToast(context, "讲次加载失败，请重新选择班级");
            }

            @Override
            public void onError(String msg) {
                mLinearLayout.setVisibility(View.GONE);
                changePlan(false);
                XESToastUtils.showToast(context, "讲次加载失败，请重新选择班级");
            }
        });
    }

    public View getmView() {
        return mView;
    }

    public void setClassList(List<ChatClassinfoEntity> list) {
        // A null or empty list is ignored, and any earlier classes stay in use.
        if (list == null || list.size() == 0) {
            return;
        }

        this.classEntityList = list;

        initOptions();
    }

    private void changeClass(int classPos, int[] sets) {
        mFilterClass.setText(classList.get(classPos));
        // planList is assigned before any button is checked, because each setChecked fires the
        // group listener, which enables Save only when planList is not null.
        planList = classEntityList.get(classPos).getShow_plan_list();
        if (planList == null) {
            // Plans not loaded yet: reset the plan position and checks, then fetch; on success
            // getPlanList calls back into changeClass.
            mPlanPosition = 0;
            mFilterType.clearCheck();
            mFilterJudge.clearCheck();
            getPlanList(classPos);
        } else {
            if (sets != null) {
                // Cached layout is [plan position, type, judge], as written by saveSets; e.g. {2,
                // 3, 1} selects the third plan, the review button and the excellent button.
                mPlanPosition = sets[0];
                mImageType = sets[1];
                mImageJudge = sets[2];
                switch (mImageType) {
                    case 1:
                        mFilterTypePreview.setChecked(true);
                        break;
                    case 2:
                        mFilterTypeNote.setChecked(true);
                        break;
                    case 3:
                        mFilterTypeReview.setChecked(true);
                        break;
                    case 4:
                        mFilterTypeOther.setChecked(true);
                        break;
                }

                switch (mImageJudge) {
                    case 1:
                        mFilterJudgeExcellent.setChecked(true);
                        break;
                    case 2:
                        mFilterJudgeDone.setChecked(true);
                        break;
                    case 3:
                        mFilterJudgeTrouble.setChecked(true);
                        break;
                }
            } else {
                /* 该班级没有保存过选项，使用当前课次 */
                mFilterType.clearCheck();
                mFilterJudge.clearCheck();
                mPlanPosition = classEntityList.get(classPos).getPlan_index();
            }
            // Runs on both the cached and the default path to show the plan label and its arrow.
            changePlan(true);
        }
    }

    private void changePlan(boolean isClickable) {
        if (isClickable) {
            //下拉箭头设置
            Drawable nav_up = context.getResources().getDrawable(R.mipmap.chat_more_icon_normal);//下拉箭头未点击
            // setCompoundDrawables needs explicit bounds, so the drawable is sized to its own
            // minimum dimensions.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            mFilterPlan.setCompoundDrawables(null, null, nav_up, null);
            // mPlanPosition must be a valid index into planList here.
            mFilterPlan.setText(planList.get(mPlanPosition));
            mFilterPlan.setEnabled(true);
        } else {
            //去除下拉箭头
            mFilterPlan.setCompoundDrawables(null, null, null, null);
            // Clearing planList is what keeps Save disabled in setButtonState.
            planList = null;
            mFilterPlan.setText("");
            mFilterPlan.setEnabled(false);
        }
    }


    private int[] getSets(int classId) {
        // Returns null when nothing is cached for the class; changeClass and initOptions treat
        // null as no saved choices.
        return cacheUtil.getMemoryCache(classId);
    }

    /**
     * 保存当前选中state到cache
     */
    public void saveSets() {
        // The layout must match the reads in changeClass: index 0 plan position, 1 type, 2
        // judgement. This needs setClassList to have run, since it reads classEntityList.
        int[] sets = new int[3];
        int classId = classEntityList.get(mClassPosition).getClass_id();
        sets[0] = mPlanPosition;
        sets[1] = mImageType;
        sets[2] = mImageJudge;
        cacheUtil.setMemoryCache(classId, sets);
    }

    /**
     * Serves the two fixed views from mList; each page object is the view itself, so
     * isViewFromObject compares by identity.
     */
    private class VPAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            container.addView(mList.get(position));
            return mList.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    public void initOptions() {
        classList = new ArrayList<>();
        // Each call starts again on the tag form.
        mViewPager.setCurrentItem(0, false);
        // Start class is the lowest class id that has cached choices, otherwise the lowest id
        // overall. For example, ids 30, 12 and 25 with a cache for 30 and 25 give id 25 at
        // position 2; with no cache they give id 12 at position 1. indexOf returns the first equal
        // entity, so duplicates resolve to the first one.
        int minClassPos = 0;
        int minClassId = Integer.MAX_VALUE;
        int minSavedClassId = Integer.MAX_VALUE;
        int minSavedClassPos = 0;
        int[] sets = null;
        for (ChatClassinfoEntity entity : classEntityList) {
            classList.add(entity.getClass_id() + " " + entity.getClass_name());
            if (entity.getClass_id() < minClassId) {
                minClassId = entity.getClass_id();
                minClassPos = classEntityList.indexOf(entity);
            }
            if (getSets(entity.getClass_id()) != null && entity.getClass_id() < minSavedClassId) {
                sets = getSets(entity.getClass_id());
                minSavedClassId = entity.getClass_id();
                minSavedClassPos = classEntityList.indexOf(entity);
            }
        }
        if (sets == null) {
            mClassPosition = minClassPos;
        } else
            mClassPosition = minSavedClassPos;

        changeClass(mClassPosition, sets);
        // With a single class there is nothing to choose, so the label is disabled and its arrow
        // removed.
        if (classList.size() > 1) {
            mFilterClass.setEnabled(true);
        } else {
            mFilterClass.setEnabled(false);
            mFilterClass.setCompoundDrawablePadding(0);
            mFilterClass.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setmOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * dismiss is called from Cancel on page 0, and done is called from Save with the assembled
     * map.
     */
    public interface OnSelectListener {
        void dismiss();

        void done(ArrayMap classPlan);
    }
}
