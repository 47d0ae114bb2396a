/*
 * Shows one student's per-session detail table as two lists side by side: a fixed name column, and
 * a grid of columns under a title row that scrolls horizontally. onCreate reads the class, course
 * and student from the intent, finds the views and links their scrolling, then requests the rows
 * through StuDetailBll. When the rows arrive, each column is summed across all rows. Any column
 * whose total is zero is hidden both as a header and in LvInfoAdapter, and then the same list is
 * given to both adapters. Scroll listeners copy the vertical position between the two lists and
 * the horizontal position from the grid to the title row, with two shared flags deciding which
 * list leads.
 */
package com.evrirex.counseloroa.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.student.adapter.LvInfoAdapter;
import com.evrirex.counseloroa.student.adapter.LvNameAdapter;
import com.evrirex.counseloroa.student.business.StuDetailBll;
import com.evrirex.counseloroa.student.entity.DetailTableEntity;
import com.evrirex.counseloroa.student.widget.LinkedHorizontalScrollView;
import com.evrirex.counseloroa.student.widget.NoScrollHorizontalScrollView;

import java.util.ArrayList;

public class DetailTableActivity extends CRMBaseActivity {
    /**
     * Page name reported to MobclickAgent on resume and on pause.
     */
    private static final String TAG = "DetailTableActivity";
    private NoScrollHorizontalScrollView mGoodsNameSV;
    private LinkedHorizontalScrollView mInfoContainer;
    private ListView mListViewName;
    private ListView mListViewInfo;
    private LvNameAdapter mLvNormalNameAdapter;
    private LvInfoAdapter mLvNormalInfoAdapter;
    /**
     * Say which list may copy its vertical position to the other. Both start false, so nothing is
     * mirrored until a list is touched.
     */
    boolean isLeftListEnabled = false;
    boolean isRightListEnabled = false;
    private int courseId;
    private int classId;
    private int stuId;
    private String stuName;
    private StuDetailBll stuDetailBll;
    private TextView tv_interact, tv_interact_join, tv_mustdo, tv_pretest, tv_homework, tv_compose, tv_paper, tv_mornread, tv_book,tv_homeworkrevisal;
    /**
     * Running totals per column, starting at 0 and added to for each row in onSuccess; a total of
     * 0 hides that column.
     */
    private int is_tv_homework,is_tv_book, is_tv_compose, is_tv_homeworkrevisal, is_tv_interact,  is_tv_mustdo, is_tv_paper, is_tv_pretest, is_tv_mornread;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_table);
        // Created before requestdatas, which uses it.
        stuDetailBll = new StuDetailBll((CRMBaseApplication) this.getApplication());
        initIntent();
        initView();
        // Runs after initView because the callback writes to the header views and list views found
        // there.
        requestdatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end calls are paired across onResume and onPause, so page time is recorded for
        // each visit.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initIntent() {
        // Missing extras read as 0 and stuName as null. All four go to LvNameAdapter, and classId
        // and stuId also go to the request.
        classId = getIntent().getIntExtra("classId", 0);
        courseId = getIntent().getIntExtra("courseId", 0);
        stuId = getIntent().getIntExtra("stuId", 0);
        stuName = getIntent().getStringExtra("stuName");
    }

    private void initView() {
        tv_interact = (TextView) findViewById(R.id.activity_detail_table_tv_interact);//口语练习
        tv_interact_join = (TextView) findViewById(R.id.activity_detail_table_tv_interact_join);
        tv_mustdo = (TextView) findViewById(R.id.activity_detail_table_tv_keqing);//课前
        tv_pretest = (TextView) findViewById(R.id.activity_detail_table_tv_pretest);//小测
        tv_homework = (TextView) findViewById(R.id.activity_detail_table_tv_homework);//作业
        tv_homeworkrevisal = (TextView) findViewById(R.id.activity_detail_table_tv_homeworkrevisal);//订正
        tv_compose = (TextView) findViewById(R.id.activity_detail_table_tv_compose);//作文
        tv_paper = (TextView) findViewById(R.id.activity_detail_table_tv_paper);//试卷
        tv_book = (TextView) findViewById(R.id.activity_detail_table_tv_book);//书籍
        tv_mornread = (TextView) findViewById(R.id.activity_detail_table_tv_mornread);//晨读
        mGoodsNameSV = (NoScrollHorizontalScrollView) findViewById(R.id.sv_title);
        mInfoContainer = (LinkedHorizontalScrollView) findViewById(R.id.sv_good_detail);

        mListViewName = (ListView) findViewById(R.id.lv_goods_name);
        mListViewInfo = (ListView) findViewById(R.id.lv_good_info);
        back = (ImageView) findViewById(R.id.iv_studetailtable_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Scrolling is linked here, before any adapter is set, so the listeners are already in
        // place when data arrives.
        combination(mListViewName, mListViewInfo, mGoodsNameSV, mInfoContainer);
    }

    private void requestdatas() {
        stuDetailBll.CRMRequestDetailTable(classId, stuId, new CRMResponseCallBack<DetailTableEntity>() {
            @Override
            public void onSuccess(ArrayList<DetailTableEntity> arrayList) {
                // Both adapters are built on each success. The column flags set below reach the
                // info adapter before its list is attached in initAdapter.
                mLvNormalNameAdapter = new LvNameAdapter(DetailTableActivity.this, courseId, classId, stuId, stuName);
                mLvNormalInfoAdapter = new LvInfoAdapter(DetailTableActivity.this);
                // On a null list the adapters are never attached, so both lists stay empty.
                if (arrayList != null) {
                    for (DetailTableEntity entity : arrayList) {
                        is_tv_interact = is_tv_interact + entity.getInteract_status();
                        // Counts the rows whose must-do status is not -1, so this column hides
                        // only when every row is -1. For example, statuses -1, 0, -1 give 1, and
                        // the column stays.
                        if (entity.getMustdo_status() == -1) {
                            is_tv_mustdo = is_tv_mustdo + 0;
                        } else {
                            is_tv_mustdo = is_tv_mustdo + 1;
                        }
                        is_tv_pretest = is_tv_pretest + entity.getPretest_status();
                        // Homework and compose add each row's distance from 8, so the sum is zero
                        // only when every row is 8.
                        is_tv_homework = is_tv_homework + Math.abs(entity.getHomework_status()-8);
                        is_tv_homeworkrevisal=is_tv_homeworkrevisal+entity.getHomework_revisal_num();
                        is_tv_compose = is_tv_compose + Math.abs(entity.getCompos_status()-8);
                        is_tv_paper = is_tv_paper + entity.getPaper_status();
                        is_tv_book = is_tv_book + entity.getBook_status();
                        is_tv_mornread = is_tv_mornread + entity.getMornread_status();
                    }
                    // The other columns use plain sums of their statuses, so a column hides when
                    // its values add up to 0, for example pretest statuses 0, 0, 0.
                    if (is_tv_interact == 0) {
                        tv_interact.setVisibility(View.GONE);
                        mLvNormalInfoAdapter.setIs_tv_interact(true);
                    }
                    if (is_tv_mustdo == 0) {
                        tv_mustdo.setVisibility(View.GONE);
                        mLvNormalInfoAdapter.setIs_tv_mustdo(true);
                    }
                    if (is_tv_pretest == 0) {
                        tv_pretest.setVisibility(View.GONE);
                        mLvNormalInfoAdapter.setIs_tv_pretest(true);
                    }
                    // Homework statuses 8 and 8 total 0 and hide the column; 8 and 5 total 3 and
                    // keep it. Hiding homework also hides the revisal header, but the adapter's
                    // revisal flag is set only by the revisal total below.
                    if (is_tv_homework == 0) {
                        mLvNormalInfoAdapter.setIs_tv_homework(true);
                        tv_homework.setVisibility(View.GONE);
                        tv_homeworkrevisal.setVisibility(View.GONE);
                    }
                    if (is_tv_homeworkrevisal == 0) {
                        mLvNormalInfoAdapter.setIs_tv_homeworkrevisal(true);
                        tv_homeworkrevisal.setVisibility(View.GONE);
                    }
                    if (is_tv_compose == 0) {
                        mLvNormalInfoAdapter.setIs_tv_compose(true);
                        tv_compose.setVisibility(View.GONE);
                    }
                    if (is_tv_paper == 0) {
                        mLvNormalInfoAdapter.setIs_tv_paper(true);
                        tv_paper.setVisibility(View.GONE);
                    }
                    if (is_tv_book == 0) {
                        mLvNormalInfoAdapter.setIs_tv_book(true);
                        tv_book.setVisibility(View.GONE);
                    }
                    if (is_tv_mornread == 0) {
                        tv_mornread.setVisibility(View.GONE);
                        mLvNormalInfoAdapter.setIs_tv_mornread(true);
                    }
                    // Attached only after every flag is set, so the info adapter knows from its
                    // first draw which columns to leave out.
                    initAdapter(arrayList);
                }
            }

            @Override
            public void onFailed(String message) {
                // Failure and error both show the message as a toast and leave the lists without
                // adapters.
                XESToastUtils.showToast(DetailTableActivity.this, message);

            }

            @Override
            public void onError(String err) {
                XESToastUtils.showToast(DetailTableActivity.this, err);
            }

        });
    }

    /**
     * Both lists get the same list, so row i on the left matches row i on the right, which the
     * scroll mirroring depends on.
     */
    private void initAdapter(ArrayList<DetailTableEntity> list) {
        mLvNormalNameAdapter.setDatas(list);
        mLvNormalInfoAdapter.setDatas(list);
        mListViewName.setAdapter(mLvNormalNameAdapter);
        mListViewInfo.setAdapter(mLvNormalInfoAdapter);
    }

    private void combination(final ListView lvName, final ListView lvDetail, final HorizontalScrollView title, LinkedHorizontalScrollView detailContainer) {
        // The title row follows the grid's horizontal scroll, copying its x and y offsets.
        detailContainer.setMyScrollChangeListener(new LinkedHorizontalScrollView.LinkScrollChangeListener() {
            @Override
            public void onscroll(LinkedHorizontalScrollView currentScr, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                title.scrollTo(scrollX, scrollY);
            }
        });
        lvName.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvDetail.setOverScrollMode(View.OVER_SCROLL_NEVER);

        lvName.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touching the name list makes it the leader and stops the detail list from
                // copying back, so a position set on the detail list does not echo through that
                // list's own onScroll. Going idle lets the detail list lead again. A fling leaves
                // the flags unchanged, so mirroring continues until the fling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isRightListEnabled = false;
                    isLeftListEnabled = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isRightListEnabled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Copies the first visible row and that row's pixel offset, so both lists show the
                // same rows at the same height. getChildAt(0) is null when the list has no rows.
                View childAt = view.getChildAt(0);
                if (childAt != null && isLeftListEnabled) {
                    lvDetail.setSelectionFromTop(firstVisibleItem, childAt.getTop());
                }
            }
        });
        lvDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same rule as the name list, with the roles swapped.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isLeftListEnabled = false;
                    isRightListEnabled = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isLeftListEnabled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same alignment as above, from the detail list to the name list.
                View childAt = view.getChildAt(0);
                if (childAt != null && isRightListEnabled) {
                    lvName.setSelectionFromTop(firstVisibleItem, childAt.getTop());
                }
            }
        });
    }

}
