/*
 * Shows one class's detail screen: a collapsing header of class statistics above a student list
 * and a lesson-plan list, plus a right-side drawer of filter toggles for the student list.
 * Statistics are fetched with requestTitle through StuListBll and drawn by refreshTitle. This
 * happens on create, on every pull-to-refresh, and half a second after each resume. Toggle clicks
 * update both a view's look and a boolean flag. combinationFilter turns the flags into a
 * comma-separated filter string, and getUIFromFilter rebuilds the flags from that string. State
 * shared through the static AppStaticData (filter, page counters, class id and name) ties this
 * screen to its fragments and to later screens.
 */
package com.evrirex.counseloroa.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.MSwipeRefreshLayout;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.shortMessage.activity.ShortMessageSelectActivity;
import com.evrirex.counseloroa.student.business.StuListBll;
import com.evrirex.counseloroa.student.entity.ClassStatisticEntity;
import com.evrirex.counseloroa.student.fragment.PlanFragment;
import com.evrirex.counseloroa.student.fragment.StuFragment;
import com.evrirex.counseloroa.student.impl.DrawlayoutShowImpl;
import com.evrirex.counseloroa.student.impl.StuAlltoStuActivityImpl;
import com.evrirex.counseloroa.student.widget.CenterImageSpan;

import java.util.ArrayList;

/**
 * @包名 com.evrirex.counseloroa.student.activity
 * @描述: 班级详情界面
 */
public class StuActivity extends CRMBaseActivity implements View.OnClickListener{

	/**
	 * Also used as the analytics page name, so the page-start call in onResume and the page-end
	 * call in onPause report under the same key.
	 */
	private static final String TAG = "StuActivity";
	
	//[[自定义类，布局，控件相关
	//学生命名
	private TextView stuTitle;
	
	//计划命名
	private TextView planTitle;
	
	//Fragment控制类
	private StuFragment stuFragment;
	/**
	 * Both fragments live in the same container and are swapped by hide/show. stuFragment is
	 * created in onCreate via initFragment1, so later code uses it without a null check.
	 * planFragment stays null until the plan tab is opened for the first time.
	 */
	private PlanFragment planFragment;
	
	//Fragment显示状态
	private static int currentFragment;
	/**
	 * These are the values stored in the static currentFragment. Other methods compare it with the
	 * literals 0 and 1, which must stay equal to these constants. Because the field is static,
	 * every instance of this screen reads and writes the same value.
	 */
	private static final int STUDENT = 0;
	private static final int PLAN = 1;
	
	//自定义的加载提示对话框
	private LoadingDialog dialog;
	
	//业务类
	private StuListBll stuListBll;
	
	//侧滑菜单控制类
	private DrawerLayout drawerLayout;
	
	//滑动刷新控件
	private MSwipeRefreshLayout swipeRefreshLayout;
	
	//返回按钮
	private ImageView stuBack;
	
	//搜索按钮
	private ImageView tellphone;
	
	//上层班级标题
	private TextView currclassName;
	/**
	 * These header views are filled by refreshTitle from the statistics entity and from
	 * AppStaticData.
	 */
	private TextView currclassAttendtime;
	private TextView currclassDroprate;
	private TextView currclassRemain;
	private TextView currclassRenewrate;
	private TextView currclassRenewTxt;
	/**
	 * The confirm and cancel buttons belong to the separately inflated confirmView held by
	 * dialoghelper, not to the activity layout. They share this activity's click handler.
	 */
	private Button confirm;
	private Button cancle;
	private TextView classNameTv;
	
	/**
	 * classdetail's height is the scroll threshold in onOffsetChanged that decides which title the
	 * toolbar shows.
	 */
	private LinearLayout classdetail;
	private AppBarLayout appBarLayout;
	//生成下级选择按钮
	private TextView stucompleteTv;//整体完成
	private TextView stunoreviseTv;//未订正
	private TextView stunosubTv;//未提交
	private TextView keqingOrZuoye;
	private TextView sturenew1Tv;//续报1
	private TextView sturenew2Tv;//续报2
	private TextView stunewstuTvTeach;
	private TextView stunewstuTvSubject;//续科
	private TextView stunewstuTvSchool;
	private TextView stunewstuTvMid;
	private TextView stuunreadTv;
	private TextView stureadTv;
	private TextView stuwechatyesTv;
	private TextView stuwechatnoTv;
	private TextView stuSendTv;
	private TextView stuSelectTv;
	private TextView finishRateTv;
	private TextView unFinishRateTv;
	private TextView kqMidBuyTv;
	
	private TextView kqcompleteTv;//整体完成
	private TextView kqnoreviseTv;//未订正
	private TextView kqnosubTv;//未提交
	
	//情况标识符
	private boolean isStucompleteBtn;
	/**
	 * Each flag mirrors whether its drawer TextView is currently highlighted. combinationFilter
	 * reads the flags positionally, and getUIFromFilter overwrites all of them from a filter
	 * string, so the flags and the views must be changed together.
	 */
	private boolean isStunoreviseBtn;
	private boolean isStunosubBtn;
	private boolean isSturenew1Btn;
	private boolean isSturenew2Btn;
	private boolean isStunewstuBtnSchool;
	private boolean isStunewstuTvTeach;
	private boolean isStunewstuTvSubject;
	private boolean isStunewMid;
	private boolean isStureadBtn;
	private boolean isStuunreadBtn;
	private boolean isStuwechatyesBtn;
	private boolean isStuwechatnoBtn;
	private boolean isFinishRateBtn;
	private boolean isStuZhuanHua;
	private boolean isUnFinishRateBtn;
	private boolean isHwMidBuyBtn;
	
	/**
	 * These are the flags for the class-feedback homework group. They fill the last four slots of
	 * the combinationFilter arguments.
	 */
	private boolean isKqcompleteBtn;//整体完成
	private boolean isKqnoreviseBtn;//未订正
	private boolean isKqnosubBtn;//未提交
	private boolean isKqMidBuyBtn;
	
	private TextView stuHwMidBuy;
	/**
	 * Runs LOAD_DATA on a delay after resume. The Handler binds to the thread that builds the
	 * activity, so the request is started on the UI thread.
	 */
	private Handler handler = new Handler();
	
	private RelativeLayout mornreadLayout;
	//]]
	
	private RelativeLayout rlXubao;
	/**
	 * rlXubao and rlZhuanHua are shown one at a time depending on the class type. rlHomework and
	 * rlKeqing are toggled independently in refreshTitle.
	 */
	private RelativeLayout rlZhuanHua;
	private RelativeLayout rlHomework;
	private RelativeLayout rlKeqing;
	private TextView stuZhuanHua;
	
	private TextView editName;
	
	private AlertDialoghelper dialoghelper;
	private TextView teacherPhone;
	private View confirmView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters here. initView must assign the views before initFragment1 locks the
		// drawer and styles the tab titles. freshClick attaches listeners to the app bar and
		// refresh layout found by initView. requestTitle needs stuListBll already built.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mstu);
		stuListBll = new StuListBll(getApplication());
		initView();
		initFragment1();
		freshClick();
		requestTitle();
	}
	/**
	 * @方法名称 freshClick
	 * @方法功能 下拉刷新控件的监听 包括ActionBar的显示和隐藏的监听
	 * @参数 @return void 返回类型
	 */
	private void freshClick() {
		// The offset is 0 when the header is fully expanded and grows more negative as it
		// collapses.
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			
			@Override
			public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
				// Example: with a 400px header, an offset of -200 is greater than -400, so the
				// generic class-detail title stays. At -400 the header is fully scrolled away, and
				// the title names the visible list, chosen from currentFragment.
				if(verticalOffset > (-classdetail.getHeight()))
				{
					classNameTv.setText("班级详情");
				}
				else{
					if (currentFragment == 1) {
						classNameTv.setText("讲次列表");
					} else {
						classNameTv.setText("学员列表");
					}
				}
				// Any header movement cancels a running refresh spinner, so the indicator does not
				// stay stuck while the user scrolls.
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				
				// Pull-to-refresh is only armed while the header is fully expanded, so a downward
				// drag elsewhere scrolls the header instead of starting a refresh.
				swipeRefreshLayout.setEnabled(verticalOffset == 0);
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The spinner is set on explicitly before the requests. requestContent hands the
				// same layout to the fragments, which presumably stop it when loading completes.
				swipeRefreshLayout.setRefreshing(true);
				// This resets the shared page counter of the student sub-tab now shown (0 to 3) to
				// 1, so the reload starts from the first page. It keys off stuFragment even while
				// the plan list is visible, which works because stuFragment always exists.
				switch (stuFragment.getCurrFragment()) {
				case 0:
					AppStaticData.stuallpage = 1;
					break;
				case 1:
					AppStaticData.stuintopage = 1;
					break;
				case 2:
					AppStaticData.stuoutpage = 1;
					break;
				case 3:
					AppStaticData.studroppage = 1;
					break;
				}
				
				// The header statistics are refreshed together with the list, so the counts and
				// the rows come from the same moment.
				requestTitle();
				requestContent(swipeRefreshLayout);
			}
		});
	}
	private void requestContent(MSwipeRefreshLayout swipeRefreshLayout){
		// With the plan list showing, the plan fragment reloads itself. Otherwise the "all
		// students" sub-tab is reloaded from the page counter just reset to 1, using the current
		// shared filter. Any other sub-tab refreshes through stuFragment.
		if (currentFragment == 1) {
			planFragment.refresh(swipeRefreshLayout);
		} else {
			if (stuFragment.getCurrFragment() == 0) {
				stuFragment.getStuAllFragment().requestAllstu(AppStaticData.stuallpage, AppStaticData.filter, swipeRefreshLayout);
			} else {
				stuFragment.refresh(swipeRefreshLayout);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The static filter may have been changed while this screen was hidden, so the toggles and
		// flags are rebuilt from it on every resume. An empty string clears every toggle, because
		// no key is contained in it.
		if (AppStaticData.filter != null) {
			getUIFromFilter(AppStaticData.filter);
		}
		// These analytics calls pair with the page-end and pause calls in onPause.
		MobclickAgent.onPageStart(TAG); //统计页面
	    MobclickAgent.onResume(this);
	    // The statistics reload is delayed by 500 ms. onPause removes the callback, so leaving
	    // within that window cancels the request.
	    handler.postDelayed(LOAD_DATA, 500);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
    	MobclickAgent.onPause(this);
		handler.removeCallbacks(LOAD_DATA);
	}

	
	/**
	 * @方法名称 initView
	 * @方法功能 控件的初始化
	 * @参数 @return void 返回类型
	 */
	public void initView(){
		mornreadLayout = (RelativeLayout) findViewById(R.id.rl_stu_mornread);
		dialog = new LoadingDialog(this);
		stuTitle = (TextView) findViewById(R.id.mstu_student);
		planTitle = (TextView) findViewById(R.id.mstu_plan);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		stuBack = (ImageView) findViewById(R.id.iv_stuactivity_back);
		classNameTv = (TextView) findViewById(R.id.tv_stuactivity_classname);
		classNameTv.setText("班级详情");
		
		tellphone = (ImageView) findViewById(R.id.stu_search);
		stuBack.setOnClickListener(this);
		tellphone.setOnClickListener(this);
		// The confirm dialog's view is inflated once with no parent and given to
		// AlertDialoghelper, which builds the dialog here. Showing and dismissing reuse that same
		// instance.
		confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
		teacherPhone = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
		confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
		cancle = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
		confirm.setOnClickListener(this);
		cancle.setOnClickListener(this);
		// The prompt text is fixed once at setup, not per use.
		teacherPhone.setText("请核对讲次是否正确。");
		dialoghelper = new AlertDialoghelper(this);
		dialoghelper.creatDialog(confirmView);
		
		stuTitle.setOnClickListener(this);
		planTitle.setOnClickListener(this);
		
		stucompleteTv = (TextView) findViewById(R.id.tv_hw_complete);
		stuZhuanHua = (TextView) findViewById(R.id.tv_stu_zhuanhua);
		sturenew2Tv = (TextView) findViewById(R.id.tv_stu_renew2);
		sturenew1Tv = (TextView) findViewById(R.id.tv_stu_renew1);
		stunosubTv = (TextView) findViewById(R.id.tv_hw_nosub);
		stunoreviseTv = (TextView) findViewById(R.id.tv_hw_norevise);
		stunewstuTvSchool = (TextView) findViewById(R.id.tv_stu_newstu_wx);
		stunewstuTvSubject = (TextView) findViewById(R.id.tv_stu_newstu_xk);
		stunewstuTvTeach = (TextView) findViewById(R.id.tv_stu_newstu_ls);
		stunewstuTvMid = (TextView) findViewById(R.id.tv_stu_newstu_mid);
		stuunreadTv = (TextView) findViewById(R.id.tv_stu_totalunread);
		stureadTv = (TextView) findViewById(R.id.tv_stu_totalread);
		stuwechatnoTv = (TextView) findViewById(R.id.tv_stu_wechat_no);
		stuwechatyesTv = (TextView) findViewById(R.id.tv_stu_wechat_yes);
		editName = (TextView) findViewById(R.id.tv_currclass_editname);
		
		rlXubao = (RelativeLayout) findViewById(R.id.rl_xubao);
		rlZhuanHua = (RelativeLayout) findViewById(R.id.rl_zhuanhua);
		rlHomework = (RelativeLayout) findViewById(R.id.rl_homework);
		rlKeqing = (RelativeLayout) findViewById(R.id.rl_keqing);
		
		kqcompleteTv = (TextView) findViewById(R.id.tv_kq_stu_complete);
		kqnosubTv =  (TextView) findViewById(R.id.tv_kq_stu_nosub);
		kqnoreviseTv = (TextView) findViewById(R.id.tv_kq_stu_norevise);
		kqMidBuyTv = (TextView) findViewById(R.id.tv_kq_stu_mid_buy);
		
		kqcompleteTv.setOnClickListener(this);
		kqnosubTv.setOnClickListener(this);
		kqnoreviseTv.setOnClickListener(this);
		kqMidBuyTv.setOnClickListener(this);
		
		stuSendTv = (TextView) findViewById(R.id.tv_stu_sendmessages);
		stuSelectTv = (TextView) findViewById(R.id.tv_stu_select);
		
		finishRateTv = (TextView) findViewById(R.id.tv_stu_finish_rate);
		finishRateTv.setOnClickListener(this);
		unFinishRateTv = (TextView) findViewById(R.id.tv_stu_finish_rate_undo);
		unFinishRateTv.setOnClickListener(this);
		stuHwMidBuy = (TextView) findViewById(R.id.tv_hw_mid_buy);
		stuHwMidBuy.setOnClickListener(this);
		keqingOrZuoye = (TextView) findViewById(R.id.tv_zuoye);
		
		editName.setOnClickListener(this);
		stucompleteTv.setOnClickListener(this);
		stunewstuTvSchool.setOnClickListener(this);
		stunewstuTvSubject.setOnClickListener(this);
		stunewstuTvTeach.setOnClickListener(this);
		stunewstuTvMid.setOnClickListener(this);
		stunoreviseTv.setOnClickListener(this);
		stunosubTv.setOnClickListener(this);
		sturenew1Tv.setOnClickListener(this);
		sturenew2Tv.setOnClickListener(this);
		stureadTv.setOnClickListener(this);
		stuunreadTv.setOnClickListener(this);
		stuwechatyesTv.setOnClickListener(this);
		stuwechatnoTv.setOnClickListener(this);
		stuSendTv.setOnClickListener(this);
		stuSelectTv.setOnClickListener(this);
		stuZhuanHua.setOnClickListener(this);
		
		// The morning-reading filter row is shown only when the shared mornread value is non-zero.
		// It is decided once here, not on resume.
		if (AppStaticData.mornread != 0) {
			mornreadLayout.setVisibility(View.VISIBLE);
		} else {
			mornreadLayout.setVisibility(View.GONE);
		}
		currclassName = (TextView) findViewById(R.id.tv_currclass_classname);
		currclassAttendtime = (TextView) findViewById(R.id.tv_currclass_attendtime);
		currclassDroprate = (TextView) findViewById(R.id.tv_currclass_droprate);
		currclassRemain = (TextView) findViewById(R.id.tv_currclass_remain);
		currclassRenewrate = (TextView) findViewById(R.id.tv_currclass_renewrate);
		currclassRenewTxt = (TextView) findViewById(R.id.tv_currclass_renew_txt);
		swipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.srl_classdetail);
		// The refresh indicator starts off. It is turned on only by a pull gesture or by the
		// send-messages action.
		swipeRefreshLayout.setRefreshing(false);
		classdetail = (LinearLayout) findViewById(R.id.ll_classdetailtitle);
		appBarLayout = (AppBarLayout) findViewById(R.id.abl_curr_class);
		
	}
	
	/**
	 * Deferred reload of the header statistics, posted from onResume and removed in onPause.
	 */
	private Runnable LOAD_DATA = new Runnable() {
		@Override
		public void run() {
			requestTitle();
		}
	};
	/**
	 * @方法名称 refreshTitle
	 * @方法功能 刷新头标题
	 * @参数 @param entity
	 * @参数 @return void 返回类型
	 */
	private void refreshTitle(ClassStatisticEntity entity){
		
		// The class name and size come from shared static data, not from the entity. Only the
		// rates and counts below use the entity.
		String name = AppStaticData.currentClassName;
		String num = "("+AppStaticData.currentClassNum+"人)";
		// The widths are measured with the TextView's own Paint, so they match how the text will
		// actually be drawn. Before the view is laid out, getWidth returns 0.
		double width = currclassName.getWidth();
		double realNameWidth = currclassName.getPaint().measureText(name);
		double realNumWidth = currclassName.getPaint().measureText(num);
		
		//名称放得下而人数放不下时，人数换行显示
		if (realNameWidth < width && (realNameWidth + realNumWidth) > width) {
			// Example: width 300, name 250 and count 80. The name fits, but 330 > 300, so the
			// count moves to a new line. If the name alone exceeds the width, no break is added
			// and the text wraps on its own.
			num = "\n"+num;
		}
		currclassName.setText(name+num);
		String time = AppStaticData.currentClassTime;
		// Two leading spaces are added: the span below replaces the first one with the clock icon,
		// and the second stays as a gap before the time.
		SpannableString spannableString = new SpannableString("  "+time);
		CenterImageSpan span = new CenterImageSpan(this, R.mipmap.class_list_time_icon_normal);
		// The span covers characters 0 to 1 only. SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing
		// if text is inserted at its edges.
		spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		currclassAttendtime.setText(spannableString);
		// When the short class type is 1, the header shows a single conversion rate instead of the
		// two renewal rates. This also chooses which of the two drawer sections is visible.
		if (entity.getShort_class_type() == 1) { //短转长
			rlZhuanHua.setVisibility(View.VISIBLE);
			rlXubao.setVisibility(View.GONE);
			// Rates arrive as fractions. Example: 0.856 × 100 = 85.6, and Math.round gives 86,
			// shown as "86% ". Math.round rounds halves up, so 0.125 becomes 13.
			currclassRenewrate.setText(Math.round(entity.getTransform_ration() * 100) + "% ");
			currclassRenewTxt.setText("转化");
		} else {//续报率
			rlZhuanHua.setVisibility(View.GONE);
			rlXubao.setVisibility(View.VISIBLE);
			// Two rates are shown side by side. For example, 0.5 and 0.25 give "50% 25%".
			currclassRenewrate.setText(Math.round(entity.getRenew_1_rate() * 100) + "% " + Math.round(entity.getRenew_2_rate() * 100) + "%");
			currclassRenewTxt.setText("续报");
		}
		// The class-feedback homework filters appear only for homework type 2. The regular
		// homework filters depend separately on homework status being 1.
		if (entity.getHomework_type() == 2) {
			rlKeqing.setVisibility(View.VISIBLE);
		} else {
			rlKeqing.setVisibility(View.GONE);
		}
		if (entity.getHomework_status() == 1) {
			rlHomework.setVisibility(View.VISIBLE);
		} else {
			rlHomework.setVisibility(View.GONE);
		}
		// Example: 3 returns at a rate of 0.125 give "3(13%)".
		currclassDroprate.setText(entity.getReturn_num() + "(" + (Math.round(entity.getReturn_rate() * 100) + "%)"));
		// Retention is shown as the rounded percentage, then the first-renewal count over the
		// retained count. For example, 0.9, 18 and 20 give "90% (18/20)".
		currclassRemain.setText(Math.round(entity.getRetain_rate() * 100) + "% (" + entity.getRenew_1_num() + "/" + entity.getRetain_num() + ")");
	}
	
	/**
	 * @方法名称 initFragment1
	 * @方法功能 初始化学生页展示
	 * @参数 @return void 返回类型
	 */
	private void initFragment1(){
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		// The fragment is added only on first use. Later calls just change visibility, so the
		// fragment keeps its state and scroll position.
		if (stuFragment == null) {
            stuFragment = new StuFragment();
            ft.add(R.id.mstu_fragment, stuFragment);
        }
		// Both fragments are hidden before the wanted one is shown, so exactly one is visible
		// after the commit.
		hideFragment(ft);
		ft.show(stuFragment);
		// The filter drawer is usable only on the student list. initFragment2 locks it closed.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		// The student fragment drives the drawer through these callbacks. show syncs the toggles
		// with the shared filter before opening the drawer. start and ban unlock the drawer or
		// lock it closed.
		stuFragment.setDrawlayoutShow(new DrawlayoutShowImpl() {
			
			@Override
			public void show() {
				if (AppStaticData.filter != null) {
					getUIFromFilter(AppStaticData.filter);
				}
                drawerLayout.openDrawer(Gravity.END);
				
			}

			@Override
			public void start() {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}

			@Override
			public void ban() {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}

			
		});
		// currentFragment is set before the commit. Callbacks such as onOffsetChanged and
		// requestTitle read it to tell which list is current.
		currentFragment = STUDENT;
		setTypeSelect(currentFragment);
		ft.commit();
	}
	
	/**
	 * @方法名称 initFragment2
	 * @方法功能 初始化计划页展示
	 * @参数 @return void 返回类型
	 */
	private void initFragment2(){
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		// The plan fragment is added lazily on its first selection. Once it exists, hideFragment
		// hides it too.
		if (planFragment == null) {
			planFragment = new PlanFragment();
            ft.add(R.id.mstu_fragment, planFragment);
        }
		hideFragment(ft);
		ft.show(planFragment);
		// Locking the drawer closed stops the student filters from being swiped open while the
		// plan list is showing.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		currentFragment = PLAN;
		setTypeSelect(currentFragment);
		ft.commit();
	}
	
	/**
	 * @方法名称 hideFragment
	 * @方法功能 隐藏当前显示的Fragment
	 * @参数 @param ft
	 * @参数 @return void 返回类型
	 */
	private void hideFragment(FragmentTransaction ft){
		// Null checks are needed because either fragment may not have been created yet.
		if (stuFragment != null) {
			ft.hide(stuFragment);
		}
		if (planFragment != null) {
			ft.hide(planFragment);
		}
	}
	
	/**
	 * Exposes the StuListBll created in onCreate, so other code reuses it instead of building
	 * another.
	 */
	public StuListBll getStuListBll(){
		return stuListBll;
	}
	
	/**
	 * Returns the single LoadingDialog created in initView.
	 */
	public LoadingDialog getDialog(){
		return dialog;
	}
	
	

	
	@Override
	public void onClick(View v) {
		// Most cases toggle one drawer filter. Within a group, selecting one entry clears its
		// siblings both on screen and in their flags. Clicking an already selected entry clears
		// only that entry, so a group can end up with nothing selected.
		switch (v.getId()) {
		case R.id.bt_alterdialog_cancle:
			dialoghelper.dismiss();
			break;
		case R.id.bt_alterdialog_confirm:
			
			break;
		case R.id.tv_stu_finish_rate:
			// The finish-rate pair is mutually exclusive. At most one of the two flags is true.
			if (!isFinishRateBtn) {
				//如果未点击则变为按钮
				setSingleSelect(finishRateTv, unFinishRateTv);
				isFinishRateBtn = true;
				isUnFinishRateBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(finishRateTv,false);
				isFinishRateBtn = false;
			}
			break;
		case R.id.tv_stu_finish_rate_undo:
			if(!isUnFinishRateBtn){
				setSingleSelect(unFinishRateTv, finishRateTv);
				isUnFinishRateBtn = true;
				isFinishRateBtn = false;
			} else {
				setMultiSelect(unFinishRateTv,false);
				isUnFinishRateBtn = false;
			}
			break;
		// The conversion toggle has no siblings, so it simply flips its own highlight and flag.
		case R.id.tv_stu_zhuanhua:
			if(!isStuZhuanHua){
				setMultiSelect(stuZhuanHua, true);
				isStuZhuanHua = true;
			} else {
				setMultiSelect(stuZhuanHua, false);
				isStuZhuanHua = false;
			}
			break;
		// initFragment2 already updates the tab highlight. Calling setTypeSelect again leaves the
		// result unchanged.
		case R.id.mstu_plan:
			//跳转到计划页Fragment
			initFragment2();
			//设置标题的选中框
			setTypeSelect(currentFragment);
			
			break;
		case R.id.mstu_student:
			//跳转到学生页Fragment
			initFragment1();
			//设置标题的选中框
			setTypeSelect(currentFragment);
			break;
		// This is the homework group: complete, mid-buy, not revised and not submitted. Each
		// branch clears the other three flags, keeping at most one set.
		case R.id.tv_hw_complete:
			if (!isStucompleteBtn) {
				//如果未点击则变为按钮
				setSingleSelect(stucompleteTv, stunoreviseTv, stunosubTv, stuHwMidBuy);
				isStucompleteBtn = true;
				isStunoreviseBtn = false;
				isStunosubBtn = false;
				isHwMidBuyBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(stucompleteTv, false);
				isStucompleteBtn = false;
			}
			break;
		// The flags are cleared in a different order than in the sibling cases, but the result is
		// the same: only the mid-buy flag stays true.
		case R.id.tv_hw_mid_buy:
			if (!isHwMidBuyBtn) {
				setSingleSelect(stuHwMidBuy, stunoreviseTv, stunosubTv, stucompleteTv);
				isStunoreviseBtn = false;
				isStunosubBtn = false;
				isStucompleteBtn = false;
				isHwMidBuyBtn = true;
			} else {
				setMultiSelect(stuHwMidBuy, false);
				isHwMidBuyBtn = false;
			}
			break;
		case R.id.tv_hw_norevise:
			if (!isStunoreviseBtn) {
				//如果未点击则变为按钮
				setSingleSelect(stunoreviseTv, stunosubTv, stucompleteTv, stuHwMidBuy);
				isStunoreviseBtn = true;
				isStunosubBtn = false;
				isStucompleteBtn = false;
				isHwMidBuyBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(stunoreviseTv,false);
				isStunoreviseBtn = false;
			}
			break;
		case R.id.tv_hw_nosub:
			if (!isStunosubBtn) {
				//如果未点击则变为按钮
				setSingleSelect(stunosubTv, stunoreviseTv, stucompleteTv, stuHwMidBuy);
				isStunosubBtn = true;
				isStunoreviseBtn = false;
				isStucompleteBtn = false;
				isHwMidBuyBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(stunosubTv,false);
				isStunosubBtn = false;
			}
			break;
			
		// The class-feedback group follows the same one-of-four rule with its own flags. It is
		// independent of the regular homework group.
		case R.id.tv_kq_stu_complete:
			if (!isKqcompleteBtn) {
				//如果未点击则变为按钮
				setSingleSelect(kqcompleteTv, kqnoreviseTv, kqnosubTv, kqMidBuyTv);
				isKqcompleteBtn = true;
				isKqnoreviseBtn = false;
				isKqnosubBtn = false;
				isKqMidBuyBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(kqcompleteTv, false);
				isKqcompleteBtn = false;
			}
			break;
		case R.id.tv_kq_stu_mid_buy:
			if (!isKqMidBuyBtn) {
				//如果未点击则变为按钮
				setSingleSelect(kqMidBuyTv, kqnoreviseTv, kqnosubTv, kqcompleteTv);
				isKqMidBuyBtn = true;
				isKqnoreviseBtn = false;
				isKqnosubBtn = false;
				isKqcompleteBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(kqMidBuyTv, false);
				isKqMidBuyBtn = false;
			}
			break;
		case R.id.tv_kq_stu_norevise:
			if (!isKqnoreviseBtn) {
				//如果未点击则变为按钮
				setSingleSelect(kqnoreviseTv, kqnosubTv, kqcompleteTv, kqMidBuyTv);
				isKqnoreviseBtn = true;
				isKqnosubBtn = false;
				isKqcompleteBtn = false;
				isKqMidBuyBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(kqnoreviseTv,false);
				isKqnoreviseBtn = false;
			}
			break;
		case R.id.tv_kq_stu_nosub:
			if (!isKqnosubBtn) {
				//如果未点击则变为按钮
				setSingleSelect(kqnosubTv, kqnoreviseTv, kqcompleteTv, kqMidBuyTv);
				isKqnosubBtn = true;
				isKqnoreviseBtn = false;
				isKqcompleteBtn = false;
				isKqMidBuyBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(kqnosubTv,false);
				isKqnosubBtn = false;
			}
			break;
		// This is the new-student group: teacher, subject, school and mid. It is one-of-four as
		// well, and getUIFromFilter applies the same exclusivity when restoring.
		case R.id.tv_stu_newstu_ls:
			if (!isStunewstuTvTeach) {
				//如果未点击则变为按钮
				setSingleSelect(stunewstuTvTeach, stunewstuTvSchool, stunewstuTvSubject, stunewstuTvMid);
				isStunewstuTvTeach = true;
				isStunewstuBtnSchool = false;
				isStunewstuTvSubject = false;
				isStunewMid = false;
			} else {
				//取消按钮标识
				setMultiSelect(stunewstuTvTeach,false);
				isStunewstuTvTeach = false;
			}
			break;
		case R.id.tv_stu_newstu_xk:
			if (!isStunewstuTvSubject) {
				//如果未点击则变为按钮
				setSingleSelect(stunewstuTvSubject, stunewstuTvSchool, stunewstuTvTeach, stunewstuTvMid);
				isStunewstuTvSubject = true;
				isStunewstuBtnSchool = false;
				isStunewstuTvTeach = false;
				isStunewMid = false;
			} else {
				//取消按钮标识
				setMultiSelect(stunewstuTvSubject,false);
				isStunewstuTvSubject = false;
			}
			break;
		case R.id.tv_stu_newstu_wx:
			if (!isStunewstuBtnSchool) {
				//如果未点击则变为按钮
				setSingleSelect(stunewstuTvSchool, stunewstuTvSubject, stunewstuTvTeach, stunewstuTvMid);
				isStunewstuBtnSchool = true;
				isStunewstuTvSubject = false;
				isStunewstuTvTeach = false;
				isStunewMid = false;
			} else {
				//取消按钮标识
				setMultiSelect(stunewstuTvSchool,false);
				isStunewstuBtnSchool = false;
			}
			break;
		case R.id.tv_stu_newstu_mid:
			if (!isStunewMid) {
				//如果未点击则变为按钮
				setSingleSelect(stunewstuTvMid, stunewstuTvTeach, stunewstuTvSchool, stunewstuTvSubject);
				isStunewstuTvTeach = false;
				isStunewstuBtnSchool = false;
				isStunewstuTvSubject = false;
				isStunewMid = true;
			} else {
				//取消按钮标识
				setMultiSelect(stunewstuTvMid,false);
				isStunewMid = false;
			}
			break;
		// Leaving resets the shared selection state: sort type, filter, sort label and the sub-tab
		// indexes. The next class opened then starts unfiltered. onKeyDown repeats the same
		// resets.
		case R.id.iv_stuactivity_back:
			AppStaticData.stuSelectType = 0;
			AppStaticData.filter = "";
			AppStaticData.selectTypeString = "进班时间正";
			AppStaticData.StuALlTab = 0;
			AppStaticData.StuInto = 0;
			AppStaticData.StuOut = 0;
			AppStaticData.StuDrop = 0;
			finish();
			break;
		case R.id.stu_search:
			// The source extra tells SearchStuActivity where the search was opened from. Here it
			// is 2.
			Intent searchStuActivity = new Intent(this,SearchStuActivity.class);
			searchStuActivity.putExtra("source", 2);
			startActivity(searchStuActivity);
			break;
		// Renewal 1 and renewal 2 are mutually exclusive, as are the read pair and the WeChat pair
		// below.
		case R.id.tv_stu_renew1:
			if (!isSturenew1Btn) {
				//如果未点击则变为按钮
				setSingleSelect(sturenew1Tv, sturenew2Tv);
				isSturenew1Btn = true;
				isSturenew2Btn = false;
			} else {
				//取消按钮标识
				setMultiSelect(sturenew1Tv, false);
				isSturenew1Btn = false;
			}
			break;
		case R.id.tv_stu_renew2:
			if (!isSturenew2Btn) {
				//如果未点击则变为按钮
				setSingleSelect(sturenew2Tv, sturenew1Tv);
				isSturenew2Btn = true;
				isSturenew1Btn = false;
			} else {
				//取消按钮标识
				setMultiSelect(sturenew2Tv, false);
				isSturenew2Btn = false;
			}
			break;
		case R.id.tv_stu_totalread:
			if (!isStureadBtn) {
				//如果未点击则变为按钮
				setSingleSelect(stureadTv, stuunreadTv);
				isStureadBtn = true;
				isStuunreadBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(stureadTv, false);
				isStureadBtn = false;
			}
			break;
			//已读未读
		case R.id.tv_stu_totalunread:
			if (!isStuunreadBtn) {
				//如果未点击则变为按钮
				setSingleSelect(stuunreadTv, stureadTv);
				isStuunreadBtn = true;
				isStureadBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(stuunreadTv, false);
				isStuunreadBtn = false;
			}
			break;
		case R.id.tv_stu_wechat_yes:
			if (!isStuwechatyesBtn) {
				//如果未点击则变为按钮
				setSingleSelect(stuwechatyesTv, stuwechatnoTv);
				isStuwechatyesBtn = true;
				isStuwechatnoBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(stuwechatyesTv, false);
				isStuwechatyesBtn = false;
			}
			break;
		case R.id.tv_stu_wechat_no:
			if (!isStuwechatnoBtn) {
				//如果未点击则变为按钮
				setSingleSelect(stuwechatnoTv, stuwechatyesTv);
				isStuwechatnoBtn = true;
				isStuwechatyesBtn = false;
			} else {
				//取消按钮标识
				setMultiSelect(stuwechatnoTv, false);
				isStuwechatnoBtn = false;
			}
			break;
		// Applying the filter restarts paging at 1 and stores the filter in the shared static
		// data. onResume and the drawer's show callback later restore the toggles from that stored
		// filter.
		case R.id.tv_stu_select:
			AppStaticData.stuallpage = 1;
			// The argument order must match the index switch in combinationFilter. For example,
			// the sixth argument (index 5) is the school new-student flag, which becomes
			// is_sch_new.
			AppStaticData.filter = combinationFilter(isSturenew1Btn, isSturenew2Btn, isStucompleteBtn, isStunosubBtn, isStunoreviseBtn, isStunewstuBtnSchool,
					isStureadBtn, isStuunreadBtn, isStuwechatyesBtn, isStuwechatnoBtn, isFinishRateBtn, isUnFinishRateBtn, isHwMidBuyBtn, isStuZhuanHua, isStunewstuTvSubject, isStunewstuTvTeach,
					isStunewMid,isKqcompleteBtn,isKqnosubBtn,isKqnoreviseBtn,isKqMidBuyBtn);
			// The all-students fragment may not exist yet. In that case only the stored filter
			// changes, and it is used when that list next loads.
			if (stuFragment.getStuAllFragment() != null) {
				stuFragment.getStuAllFragment().setFilter(AppStaticData.filter);
				stuFragment.getStuAllFragment().setSwipeShow(true);
				stuFragment.getStuAllFragment().ScrollTop();
				// A null refresh layout is passed because this reload is triggered from the
				// drawer, not by a pull gesture.
				stuFragment.getStuAllFragment().requestAllstu(AppStaticData.stuallpage, AppStaticData.filter, null);
			}
			// The clicked action button is highlighted and the other one reset. The send branch
			// does the opposite, so only the last used action stays highlighted.
			stuSelectTv.setTextColor(Color.WHITE);
			stuSelectTv.setBackgroundResource(R.color.bg_item_rect);
			stuSendTv.setTextColor(Color.parseColor("#1CADF6"));
			stuSendTv.setBackgroundResource(R.color.white);
			
			drawerLayout.closeDrawer(Gravity.END);
			break;
		case R.id.tv_stu_sendmessages:
			// Unlike the select action, sending does not store the filter in AppStaticData.filter.
			// It only goes to the list fragment and to the next screen.
			stuSendTv.setTextColor(Color.WHITE);
			
			// The filter is held in a final local so the callback below can capture it when it
			// opens the message screen.
			final String filter = combinationFilter(isSturenew1Btn, isSturenew2Btn, isStucompleteBtn, isStunosubBtn, isStunoreviseBtn, isStunewstuBtnSchool,
					isStureadBtn, isStuunreadBtn, isStuwechatyesBtn, isStuwechatnoBtn, isFinishRateBtn, isUnFinishRateBtn, isHwMidBuyBtn, isStuZhuanHua, isStunewstuTvSubject, isStunewstuTvTeach,
					isStunewMid,isKqcompleteBtn,isKqnosubBtn,isKqnoreviseBtn,isKqMidBuyBtn);
			if (stuFragment.getStuAllFragment() != null) {
				stuFragment.getStuAllFragment().setFilter(filter);
				swipeRefreshLayout.setRefreshing(true);
				// The request is made with the fixed value 10000 and the same refresh layout,
				// whose spinner was just switched on.
				stuFragment.getStuAllFragment().requestMsgAllstu(10000, filter, swipeRefreshLayout);
				// The next screen opens only when the fragment calls intentStart. At that point
				// the drawer closes, and the class name and filter are passed along with tab index
				// 2.
				stuFragment.getStuAllFragment().setStuAlltoStuActivity(new StuAlltoStuActivityImpl() {
					
					@Override
					public void intentStart() {
						drawerLayout.closeDrawer(Gravity.END);
						Intent intent = new Intent(StuActivity.this, ShortMessageSelectActivity.class);
						intent.putExtra("mCurrentTabIndex", 2);
						intent.putExtra("currentClassName", AppStaticData.currentClassName);
						intent.putExtra("filter", filter);
						startActivity(intent);
					}
				});
				
			}
			stuSendTv.setBackgroundResource(R.color.bg_item_rect);
			stuSelectTv.setTextColor(Color.parseColor("#1CADF6"));
			stuSelectTv.setBackgroundResource(R.color.white);
			break;
		case R.id.tv_currclass_editname:
			// The current class name is passed so the edit screen can show it as its starting
			// value.
			Intent editIntent = new Intent(this, EditClassNameActivity.class);
			editIntent.putExtra("className", AppStaticData.currentClassName);
			startActivity(editIntent);
			break;
		}
	}
	
	/**
	 * @方法名称 setTypeSelect
	 * @方法功能 设置类型选择
	 * @参数 @param i
	 * @参数 @return void 返回类型
	 */
	private void setTypeSelect(int i) {
		// Index 0 highlights the left student tab. Any other value highlights the right plan tab.
		switch (i) {
		case 0:
			stuTitle.setBackgroundResource(R.drawable.bg_leftoval_selected);
			stuTitle.setTextColor(Color.WHITE);
			planTitle.setBackgroundResource(R.drawable.bg_rightoval_normal);
			planTitle.setTextColor(Color.parseColor("#333333"));
			break;
		default:
			stuTitle.setBackgroundResource(R.drawable.bg_leftoval_normal);
			stuTitle.setTextColor(Color.parseColor("#333333"));
			planTitle.setBackgroundResource(R.drawable.bg_rightoval_selected);
			planTitle.setTextColor(Color.WHITE);
			break;
		}
	}
	
	/**
	 * @方法名称 setSingleSelect
	 * @方法功能 设置按钮选择的ui效果
	 * @参数 @param a 本身
	 * @参数 @param tvs 关系按钮
	 * @参数 @return void 返回类型
	 */
	private void setSingleSelect(TextView a, TextView... tvs){
		// The first view gets the selected background and highlight text colour, and every view in
		// tvs is reset to the normal look. The flags are not touched; callers update them.
		a.setBackgroundResource(R.drawable.bg_botton_rect);
		a.setTextColor(Color.parseColor("#1CADF6"));
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setBackgroundResource(R.drawable.bg_class_button);
			tvs[i].setTextColor(Color.parseColor("#666666"));
		}
	}
	
	/**
	 * @方法名称 setMultiSelect
	 * @方法功能 设置按钮选择的ui效果
	 * @参数 @param a
	 * @参数 @return void 返回类型
	 */
	private void setMultiSelect(TextView a, boolean flag){
		// true applies the selected look and false the normal look. Used for single toggles and
		// for clearing.
		if (flag) {
			a.setBackgroundResource(R.drawable.bg_botton_rect);
			a.setTextColor(Color.parseColor("#1CADF6"));
		} else {
			a.setBackgroundResource(R.drawable.bg_class_button);
			a.setTextColor(Color.parseColor("#666666"));
		}
	}
	
	/**
	 * @方法名称 combinationFilter
	 * @方法功能 组成选择条件
	 * @参数 @param btns
	 * @参数 @return String 返回类型
	 */
	private String combinationFilter(boolean... btns){
		// Builds the filter from positional flags. Each true flag at index i appends its key and a
		// comma. The result is empty when no flag is set.
		String temp = "";
		for (int i = 0; i < btns.length; i++) {
			if (btns[i]) {
				// Example: only flags 0 and 9 set gives "renew_1,wechat_no,". Any index beyond 20
				// adds nothing.
				switch (i) {
				case 0:
					temp = temp + "renew_1,";
					break;
				case 1:
					temp = temp + "renew_2,";
					break;
				case 2:
					temp = temp + "hw_finish,";
					break;
				case 3:
					temp = temp + "hw_uncommit,";
					break;
				case 4:
					temp = temp + "hw_unrevisal,";
					break;
				case 5:
					temp = temp + "is_sch_new,";
					break;
				case 6:
					temp = temp + "mornread_finish,";
					break;
				case 7:
					temp = temp + "mornread_uncommit,";
					break;
				case 8:
					temp = temp + "wechat_yes,";
					break;
				case 9:
					temp = temp + "wechat_no,";
					break;
				case 10:
					temp = temp + "full_finish_rate,";
					break;
				case 11:
					temp = temp + "un_finish_rate,";
					break;
				case 12:
					temp = temp + "hw_mid_uncommit,";
					break;
				case 13:
					temp = temp + "transformratio_zero,";
					break;
				case 14:
					temp = temp + "is_sub_new,";
					break;
				case 15:
					temp = temp + "is_tea_new,";
					break;
				case 16:
					temp = temp + "stu_mid,";
					break;
				case 17:
					temp = temp + "full_finish_keqing,";
					break;
				case 18:
					temp = temp + "un_commit_keqing,";
					break;
				case 19:
					temp = temp + "un_revise_keqing,";
					break;
				case 20:
					temp = temp + "mid_buy_keqing,";
					break;
				}
			}
		}
		
		// The trailing comma is removed only when something was appended, so an empty selection
		// returns "".
		if (temp.length() > 0) {
			temp = temp.substring(0, temp.length() - 1);
		}
		
		return temp;
	}
	
	/**
	 * @方法名称 getUIFromFilter
	 * @方法功能 通过filter获取ui
	 * @参数 @param filter
	 * @参数 @return void 返回类型
	 */
	private void getUIFromFilter(String filter){
		// Each key is checked with contains, so the order of keys in the string does not matter.
		// Every flag is set or cleared, so toggles left over from before are overwritten.
		if (filter.contains("full_finish_keqing")) {
			setMultiSelect(kqcompleteTv, true);
			isKqcompleteBtn = true;
		} else {
			setMultiSelect(kqcompleteTv, false);
			isKqcompleteBtn = false;
		}
		if (filter.contains("un_commit_keqing")) {
			setMultiSelect(kqnosubTv, true);
			isKqnosubBtn = true;
		} else {
			setMultiSelect(kqnosubTv, false);
			isKqnosubBtn = false;
		}
		if (filter.contains("un_revise_keqing")) {
			setMultiSelect(kqnoreviseTv, true);
			isKqnoreviseBtn = true;
		} else {
			setMultiSelect(kqnoreviseTv, false);
			isKqnoreviseBtn = false;
		}
		if (filter.contains("mid_buy_keqing")) {
			setMultiSelect(kqMidBuyTv, true);
			isKqMidBuyBtn = true;
		} else {
			setMultiSelect(kqMidBuyTv, false);
			isKqMidBuyBtn = false;
		}
		
		
		//短转长
		if (filter.contains("transformratio_zero")) {
			// The conversion and mid-buy toggles are restored with setMultiSelect, because they
			// have no siblings to clear here.
			setMultiSelect(stuZhuanHua, true);
			isStuZhuanHua = true;
		} else {
			setMultiSelect(stuZhuanHua, false);
			isStuZhuanHua = false;
		}
		if (filter.contains("hw_mid_uncommit")) {
			setMultiSelect(stuHwMidBuy, true);
			isHwMidBuyBtn = true;
		} else {
			setMultiSelect(stuHwMidBuy, false);
			isHwMidBuyBtn = false;
		}
		
		
		
		// Within a pair, each key is restored separately. Both could be shown selected if the
		// string held both keys, though combinationFilter never produces that from the click
		// rules.
		if (filter.contains("renew_1")) {
			setMultiSelect(sturenew1Tv, true);
			isSturenew1Btn = true;
		} else {
			setMultiSelect(sturenew1Tv, false);
			isSturenew1Btn = false;
		}
		if (filter.contains("renew_2")) {
			setMultiSelect(sturenew2Tv, true);
			isSturenew2Btn = true;
		} else {
			setMultiSelect(sturenew2Tv, false);
			isSturenew2Btn = false;
		}
		
		if (filter.contains("hw_finish")) {
			setMultiSelect(stucompleteTv, true);
			isStucompleteBtn = true;
		} else {
			setMultiSelect(stucompleteTv, false);
			isStucompleteBtn = false;
		}
		
		if (filter.contains("hw_uncommit")) {
			setMultiSelect(stunosubTv, true);
			isStunosubBtn = true;
		} else {
			setMultiSelect(stunosubTv, false);
			isStunosubBtn = false;
		}
		
		if (filter.contains("hw_unrevisal")) {
			setMultiSelect(stunoreviseTv, true);
			isStunoreviseBtn = true;
		} else {
			setMultiSelect(stunoreviseTv, false);
			isStunoreviseBtn = false;
		}
		
		// The four new-student keys are restored with exclusivity. If more than one key were
		// present, the key checked last wins, because its setSingleSelect clears the earlier ones.
		if (filter.contains("is_sch_new")) {
			setSingleSelect(stunewstuTvSchool, stunewstuTvSubject, stunewstuTvTeach, stunewstuTvMid);
			isStunewstuBtnSchool = true;
			isStunewstuTvSubject = false;
			isStunewstuTvTeach = false;
			isStunewMid = false;
		} else {
			setMultiSelect(stunewstuTvSchool, false);
			isStunewstuBtnSchool = false;
		}
		if (filter.contains("is_sub_new")) {
			setSingleSelect(stunewstuTvSubject, stunewstuTvSchool, stunewstuTvTeach, stunewstuTvMid);
			isStunewstuTvSubject = true;
			isStunewstuBtnSchool = false;
			isStunewstuTvTeach = false;
			isStunewMid = false;
		} else {
			setMultiSelect(stunewstuTvSubject, false);
			isStunewstuTvSubject = false;
		}
		if (filter.contains("is_tea_new")) {
			setSingleSelect(stunewstuTvTeach, stunewstuTvSchool, stunewstuTvSubject, stunewstuTvMid);
			isStunewstuTvTeach = true;
			isStunewstuBtnSchool = false;
			isStunewstuTvSubject = false;
			isStunewMid = false;
		} else {
			setMultiSelect(stunewstuTvTeach, false);
			isStunewstuTvTeach = false;
		}
		if (filter.contains("stu_mid")) {
			setSingleSelect(stunewstuTvMid, stunewstuTvTeach, stunewstuTvSchool, stunewstuTvSubject);
			isStunewstuTvTeach = false;
			isStunewstuBtnSchool = false;
			isStunewstuTvSubject = false;
			isStunewMid = true;
		} else {
			setMultiSelect(stunewstuTvMid, false);
			isStunewMid = false;
		}
		
		// The read and unread flags correspond to the mornread_finish and mornread_uncommit keys
		// written by combinationFilter.
		if (filter.contains("mornread_finish")) {
			setMultiSelect(stureadTv, true);
			isStureadBtn = true;
		} else {
			setMultiSelect(stureadTv, false);
			isStureadBtn = false;
		}
		
		if (filter.contains("mornread_uncommit")) {
			setMultiSelect(stuunreadTv, true);
			isStuunreadBtn = true;
		} else {
			setMultiSelect(stuunreadTv, false);
			isStuunreadBtn = false;
		}
		
		if (filter.contains("full_finish_rate")) {
			setMultiSelect(finishRateTv, true);
			isFinishRateBtn = true;
		} else {
			setMultiSelect(finishRateTv, false);
			isFinishRateBtn = false;
		}
		if (filter.contains("un_finish_rate")) {
			setMultiSelect(unFinishRateTv, true);
			isUnFinishRateBtn = true;
		} else {
			setMultiSelect(unFinishRateTv, false);
			isUnFinishRateBtn = false;
		}
		
		if (filter.contains("wechat_yes")) {
			setMultiSelect(stuwechatyesTv, true);
			isStuwechatyesBtn = true;
		} else {
			setMultiSelect(stuwechatyesTv, false);
			isStuwechatyesBtn = false;
		}
		if (filter.contains("wechat_no")) {
			setMultiSelect(stuwechatnoTv, true);
			isStuwechatnoBtn = true;
		} else {
			setMultiSelect(stuwechatnoTv, false);
			isStuwechatnoBtn = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the drawer open, back only closes the drawer. The screen stays, and the shared
			// state is untouched.
			if (drawerLayout.isDrawerOpen(Gravity.END)) {
				drawerLayout.closeDrawer(Gravity.END);
			} else {
				// These are the same resets as the toolbar back button, so both ways of leaving
				// leave the shared state in its default form.
				AppStaticData.stuSelectType = 0;
				AppStaticData.filter = "";
				AppStaticData.selectTypeString = "进班时间正";
				AppStaticData.StuALlTab = 0;
				AppStaticData.StuInto = 0;
				AppStaticData.StuOut = 0;
				AppStaticData.StuDrop = 0;
				finish();
			}
		}
		return false;
	}
	
	public void requestTitle(){
		// The statistics are requested for the class id held in shared static data. The callback
		// updates the header only when at least one entity arrives.
		stuListBll.CRMResponseStuStatistic(AppStaticData.classId, new CRMResponseCallBack<ClassStatisticEntity>() {
			
			@Override
			public void onSuccess(ArrayList<ClassStatisticEntity> entities) {
				// A null or empty result leaves the header as it was, with no message shown.
				if (entities == null || entities.size() == 0) {
					return;
				}
				// The tab adapter is redrawn only while the student list is showing.
				if (currentFragment == 0) {
					stuFragment.getmTabAdapter().notifyDataSetChanged();
				}
				// Only the first entity is used. Any further entries are ignored.
				refreshTitle(entities.get(0));
			}
			
			@Override
			public void onError(String error) {
				// Errors and failures are shown to the user as a toast with the message returned.
				XESToastUtils.showToast(StuActivity.this, error);
			}
			
			@Override
			public void onFailed(String failed) {
				XESToastUtils.showToast(StuActivity.this, failed);
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
