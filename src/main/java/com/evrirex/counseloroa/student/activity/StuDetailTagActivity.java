/*
 * Lets the user choose which tags a student carries and sends the full tag list, with a status for
 * each tag, to the server. The student id and the student's current tags arrive through the
 * intent. onCreate then loads all available tags, and requestData marks those whose tag_id matches
 * a current tag as checked. The finish button turns each tag's checked state into a status in
 * updateStuTag and closes the screen once the update succeeds. Pull-to-refresh reloads the list,
 * and an item's detail action passes its entity to StuTagInfoHelper.show.
 */
package com.evrirex.counseloroa.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.student.adapter.StuDetailTagAdapter;
import com.evrirex.counseloroa.student.business.StuDetailBll;
import com.evrirex.counseloroa.student.entity.StuDetailTagEntity;
import com.evrirex.counseloroa.student.helper.StuTagInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class StuDetailTagActivity extends CRMBaseActivity {
    /**
     * Tags the student already has, as passed by the caller; used both to mark loaded tags and to
     * decide status 2.
     */
    private List<StuDetailTagEntity> curTagEntity;
    /**
     * Every available tag as last loaded; it stays null until the first non-empty load, and until
     * then the finish button does nothing.
     */
    private List<StuDetailTagEntity> allTagEntities;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mBackIV;
    private TextView mFinishTV;
    private StuDetailTagAdapter adapter;
    private int stuId;
    private StuDetailBll mStuDetailBll;
    private StuTagInfoHelper mStuTagInfoHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_detail_tag);
        mStuDetailBll = new StuDetailBll(this);
        // The helper is given this screen's business object rather than creating its own.
        mStuTagInfoHelper = new StuTagInfoHelper(this, mStuDetailBll);
        initIntent();
        initView();
        initListener();
        // The first load starts at once; the list stays empty until its callback arrives.
        requestData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        curTagEntity = (List<StuDetailTagEntity>) intent.getSerializableExtra("stu_tag");
        stuId = intent.getIntExtra("stu_id", 0);
    }

    private void initView() {
        mBackIV = findViewById(R.id.iv_studetailtag_back);
        mFinishTV = findViewById(R.id.tv_studetailtag_finish);
        mRecyclerView = findViewById(R.id.rv_stu_detail_tag);
        adapter = new StuDetailTagAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mSwipeRefreshLayout = findViewById(R.id.sl_stu_detail_tag);
    }

    private void initListener() {
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFinishTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStuTag();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh replaces allTagEntities with the newly loaded list and marks checks
                // again from the passed-in tags.
                requestData();
            }
        });
        adapter.setOnOpenDetailListener(new StuDetailTagAdapter.OnOpenDetailListener() {
            @Override
            public void onOpen(StuDetailTagEntity entity) {
                mStuTagInfoHelper.show(entity);
            }
        });
    }

    private void updateStuTag() {
        // When nothing has been loaded yet or the list is empty, the update is skipped with no
        // message.
        if (allTagEntities == null || allTagEntities.size() == 0) {
            return;
        }
        // 1: checked, 2: previously set but now unchecked, 0: untouched
        for (StuDetailTagEntity entity : allTagEntities) {
            // The passed-in tags mark those the student already had. A loaded tag that was
            // unchecked therefore becomes 2, while a tag never set and left unchecked becomes
            // 0.
            if (entity.isChecked()) {
                // Example: the student had tags 3 and 7, and the list holds 3, 5 and 7. Leaving 3
                // checked, checking 5 and unchecking 7 gives statuses 1, 1 and 2.
                entity.setStatus(1);
            } else if (wasSet(entity)) {
                entity.setStatus(2);
            } else {
                entity.setStatus(0);
            }
        }
        // The whole list is sent, including untouched tags with status 0. On failure the screen
        // and its checks stay as they are, so finish can be pressed again.
        mStuDetailBll.CRMUpadteStudetailTag(stuId, allTagEntities, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                XESToastUtils.showToast(StuDetailTagActivity.this, "操作成功");
                finish();
            }

            @Override
            public void onFailed(String msg) {
                XESToastUtils.showToast(StuDetailTagActivity.this, "操作失败，请重试 " + msg);
            }

            @Override
            public void onError(String msg) {
                XESToastUtils.showToast(StuDetailTagActivity.this, "操作失败，请重试 " + msg);
            }
        });
    }

    /**
     * Searches the passed-in tags one by one by tag_id; returns true when the student had this tag
     * when the screen opened, whatever its check state is now.
     */
    private boolean wasSet(StuDetailTagEntity entity) {
        for (StuDetailTagEntity cur : curTagEntity) {
            if (cur.getTag_id() == entity.getTag_id()) {
                return true;
            }
        }
        return false;
    }

    private void requestData() {
        // The spinner is shown for the first load as well as for a user pull; each callback below
        // turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        mStuDetailBll.CRMRequestStudetailTagList(new CRMResponseCallBack<StuDetailTagEntity>() {
            @Override
            public void onSuccess(ArrayList<StuDetailTagEntity> list) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A null or empty result leaves any previously loaded list and the adapter
                // contents unchanged.
                if (list == null || list.size() == 0) {
                    return;
                }
                allTagEntities = list;
                // Compares every loaded tag with every current tag by tag_id; this loop only sets
                // checks and never clears them.
                for (StuDetailTagEntity entity : allTagEntities) {
                    for (StuDetailTagEntity StuDetailTagEntity : curTagEntity) {
                        if (entity.getTag_id() == StuDetailTagEntity.getTag_id()) {
                            // Copies the student's existing tag record id so the update can refer
                            // to it. Status 1 marks it as already set.
                            entity.setId(StuDetailTagEntity.getId());
                            entity.setChecked(true);
                            entity.setStatus(1);
                        }
                    }
                }
                // The adapter receives this same list, and updateStuTag later reads isChecked from
                // these same entities.
                adapter.setStuDetailTagEntities(allTagEntities);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                mSwipeRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(StuDetailTagActivity.this, "获取失败，请重试 " + msg);
            }

            @Override
            public void onError(String msg) {
                mSwipeRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(StuDetailTagActivity.this, "获取错误，请重试 " + msg);
            }
        });
    }
}
