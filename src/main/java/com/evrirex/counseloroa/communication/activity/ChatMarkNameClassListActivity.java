/*
 * Lists the classes whose marked names can be viewed and opens the mark view for a tapped class.
 * getEntities fires three class-list requests at once, and each records its result list and a
 * DEFAULT, SUCCESS or ERROR status in its own fields. Every callback calls initDatas, which waits
 * until no status is DEFAULT, then either merges the three lists in fixed order or shows an error
 * state. Tapping a row runs requestPlanlist, which loads that class's plans and passes them, with
 * the class id, the name and the current plan id, to ChatMarkNameActivity as intent extras.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.NoticeTextView;
import com.evrirex.counseloroa.communication.adapter.ChatMarkNameClassListAdapter;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatMarkNameClassListEntity;
import com.evrirex.counseloroa.communication.impl.OnClickChangeListener;
import com.evrirex.counseloroa.student.business.ClassesListBll;
import com.evrirex.counseloroa.student.entity.SimpleClassEntity;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交互课标记名单-班级列表界面
 */
public class ChatMarkNameClassListActivity extends ChatBaseActivity {
    private ImageView back;
    /**
     * The same query object is sent with all three requests and is built once in initView.
     */
    private JSONObject query;
    private EmptyRecyclerView recyclerView;
    private ChatMarkNameClassListAdapter adapter;
    private Context mContext;
    private ClassesListBll classesListBll;
    /**
     * Results of the three requests, reset to null on each reload. A failed request stores an
     * empty list instead.
     */
    private ArrayList<SimpleClassEntity> entitiesOne;
    private ArrayList<SimpleClassEntity> entitiesTwo;
    private ArrayList<SimpleClassEntity> entitiesThree;
    private int requestOne;//第一次请求参数的状态
    private int requestTwo;//第二次请求，参数状态
    private int requestThree;//第三次请求，参数状态
    private static int DEFAULT = 3;//默认请求参数状态
    private static int SUCCESS = 1;//请求成功参数状态
    private static int ERROR = 2;//请求失败参数状态
    private NoticeTextView emptyView;
    private ViewGroup gray_mask_view;//灰色蒙版
    /**
     * Rows handed to the adapter; click positions from the adapter index into this list.
     */
    private ArrayList<ChatMarkNameClassListEntity> entities;

    private ChatBll mChatBll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_mark_name_class_list);
        mContext = this;
        initView();
        //初始化初始请求
        initRequest();
        initListener();
    }


    private void initView() {
        classesListBll = new ClassesListBll((CRMBaseApplication) getApplicationContext());
        mChatBll = new ChatBll(mContext);
        adapter = new ChatMarkNameClassListAdapter(mContext);
        query = new JSONObject();
        try {
            // Both keys are set to "asc". If a JSONException occurs, it is only logged, and the
            // query keeps whatever was put before it.
            query.put("class_start_time", "asc");
            query.put("class_id", "asc");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        emptyView = (NoticeTextView) findViewById(R.id.activity_chat_mark_name_class_list_no_data);
        emptyView.setType(2, "无班级内容");
        back = (ImageView) findViewById(R.id.activity_chat_mark_name_class_list_iv_back);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.activity_chat_mark_name_class_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The notice serves both as the recycler's empty view and as a retry button, set up in
        // initListener.
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        gray_mask_view = (ViewGroup) findViewById(R.id.activity_chat_mark_name_class_list_gray_mask);
    }

    private void initRequest() {
        getEntities();
    }

    /**
     * 分三次请求班级列表，全部返回后再合并显示
     */
    private void getEntities() {
        // Every status goes back to DEFAULT, so initDatas waits for all three new responses.
        entitiesOne = null;
        entitiesTwo = null;
        entitiesThree = null;
        requestOne = DEFAULT;
        requestTwo = DEFAULT;
        requestThree = DEFAULT;
        gray_mask_view.setVisibility(View.VISIBLE);
        // The first two requests differ only in their first argument. The third passes null and 5
        // instead of 4, and reads the API key straight from classesListBll, which is the same
        // value getApiKey returns.
        classesListBll.CRMRequestChatMarkNameClassesList("time_short", query, 1, getApiKey(), 4, new CRMResponseCallBack<SimpleClassEntity>() {
            @Override
            public void onSuccess(ArrayList<SimpleClassEntity> simpleClassEntities) {
                entitiesOne = simpleClassEntities;
                requestOne = SUCCESS;
                initDatas();
            }

            @Override
            public void onError(String s) {
                entitiesOne = new ArrayList<>();
                requestOne = ERROR;
                initDatas();
            }

            @Override
            public void onFailed(String s) {
                entitiesOne = new ArrayList<>();
                requestOne = ERROR;
                initDatas();
            }
        });
        classesListBll.CRMRequestChatMarkNameClassesList("time_long", query, 1, getApiKey(), 4, new CRMResponseCallBack<SimpleClassEntity>() {
            @Override
            public void onSuccess(ArrayList<SimpleClassEntity> simpleClassEntities) {
                entitiesTwo = simpleClassEntities;
                requestTwo = SUCCESS;
                initDatas();
            }

            @Override
            public void onError(String s) {
                entitiesTwo = new ArrayList<>();
                requestTwo = ERROR;
                initDatas();
            }

            @Override
            public void onFailed(String s) {
                entitiesTwo = new ArrayList<>();
                requestTwo = ERROR;
                initDatas();
            }
        });
        classesListBll.CRMRequestChatMarkNameClassesList(null, query, 1, classesListBll.getApiKey(), 5, new CRMResponseCallBack<SimpleClassEntity>() {
            @Override
            public void onSuccess(ArrayList<SimpleClassEntity> simpleClassEntities) {
                entitiesThree = simpleClassEntities;
                requestThree = SUCCESS;
                initDatas();
            }

            @Override
            public void onError(String s) {
                entitiesThree = new ArrayList<>();
                requestThree = ERROR;
                initDatas();
            }

            @Override
            public void onFailed(String s) {
                requestThree = ERROR;
                entitiesThree = new ArrayList<>();
                initDatas();
            }
        });
    }

    /**
     * 根据不同的异步请求状态
     */
    private void initDatas() {
        // Callbacks can arrive in any order, so only the last of the three gets past this check.
        // Example: if the first and third are done and the second is pending, this returns; when
        // the second answers, the list is built.
        if (requestOne == DEFAULT || requestTwo == DEFAULT || requestThree == DEFAULT) {
            return;
        }
        entities = new ArrayList<>();
        // A single failure discards all three results. For example, SUCCESS, SUCCESS, ERROR shows
        // a toast and an empty list with the error notice.
        if (requestOne == SUCCESS && requestTwo == SUCCESS && requestThree == SUCCESS) {
            ArrayList<SimpleClassEntity> totalEntities = new ArrayList<>();
            // Rows keep request order: the whole first list, then the second, then the third.
            // Duplicates across the lists are not removed.
            totalEntities.addAll(entitiesOne);
            totalEntities.addAll(entitiesTwo);
            totalEntities.addAll(entitiesThree);
            for (SimpleClassEntity simpleClassEntity : totalEntities) {
                ChatMarkNameClassListEntity entity = new ChatMarkNameClassListEntity();
                entity.setClass_id(simpleClassEntity.getClass_id());
                entity.setClass_name(simpleClassEntity.getClass_name());
                entity.setPlan_id(simpleClassEntity.getPlan_id());
                entities.add(entity);
            }
            emptyView.setType(2, "无班级内容");
        } else {
            Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            emptyView.setType(1, "");
        }
        // On failure the empty list still reaches the adapter, so the empty view appears with the
        // retry notice.
        adapter.setDatas(entities);
        gray_mask_view.setVisibility(View.GONE);
    }

    private String getApiKey() {
        return classesListBll.getApiKey();
    }

    private void initListener() {
        adapter.setOnClickChangeListener(new OnClickChangeListener() {
            @Override
            public void click(int position) {
                // The row's plan_id is passed as plan_now, and ChatMarkNameActivity uses it to
                // preselect that plan.
                requestPlanlist(entities.get(position).getClass_id(), entities.get(position).getClass_name(), entities.get(position).getPlan_id());
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries all three requests from scratch.
                initRequest();
            }
        });
    }

    /**
     * Only the first returned entity's plan list is used. A missing or empty list stops here with
     * a toast, because ChatMarkNameActivity reads planList.get(curPosition) as soon as it is
     * created.
     */
    private void requestPlanlist(final int class_id, final String class_name, final int plan_now) {
        mChatBll.CRMGetClassPlan(class_id + "", new CRMResponseCallBack<ChatClassinfoEntity>() {
            @Override
            public void onSuccess(ArrayList<ChatClassinfoEntity> chatClassinfoEntities) {
                if (chatClassinfoEntities == null || chatClassinfoEntities.size() <= 0) {
                    XESToastUtils.showToast(mContext, "讲次数据异常");
                    return;
                }
                List<ChatClassinfoEntity.PlanListBean> plan_list = chatClassinfoEntities.get(0).getPlan_list();
                if (plan_list == null || plan_list.size() <= 0) {
                    XESToastUtils.showToast(mContext, "讲次数据异常");
                    return;
                }

                Intent intent = new Intent(mContext, ChatMarkNameActivity.class);
                intent.putExtra("class_id", class_id);
                intent.putExtra("class_name", class_name);
                intent.putExtra("plan_now", plan_now);
                // These extra keys must match the ones read in ChatMarkNameActivity.initIntent.
                // The list is cast to Serializable for putExtra and cast back to a list on the
                // receiving side.
                intent.putExtra("plan_list", (Serializable) plan_list);
                startActivity(intent);
            }

            @Override
            public void onFailed(String s) {
                // Failure and error both just show a toast; no activity opens, and the list can be
                // tapped again.
                XESToastUtils.showToast(mContext, "讲次加载失败，请重新选择班级");
            }

            @Override
            public void onError(String s) {
                XESToastUtils.showToast(mContext, "讲次加载失败，请重新选择班级");
            }
        });
    }

}
