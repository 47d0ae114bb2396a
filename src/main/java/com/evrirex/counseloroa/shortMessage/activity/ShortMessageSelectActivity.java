/*
 * Shows students copied from shared static lists so the user can pick message recipients, then
 * opens ShortMessageSendActivity with them. onCreate reads the tab index and pass-through extras,
 * builds the views, copies the static list in AppStaticData that matches the tab into allentities,
 * and only then attaches listeners. allentities holds every student, entities those left by the
 * do-not-disturb switch, and searchEntities the part of entities matching the search box, which
 * textChangeRefresh hands to the adapter. Select-all and sending act on entities, and the chosen
 * students reach the send screen through AppStaticData.shortMessageEntities.
 */
package com.evrirex.counseloroa.shortMessage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.AssignmentNewEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.shortMessage.adapter.ShortMessageAdapter;
import com.evrirex.counseloroa.shortMessage.entity.ShortMessageEntity;
import com.evrirex.counseloroa.student.entity.PlanstuEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 短信模块   选择发送短信学生页面
 */
public class ShortMessageSelectActivity extends CRMBaseActivity implements View.OnClickListener {

    private static final String TAG = "ShortMessageSelectActiv";
    private ListView listView;
    private Context mContext;
    //全选
    private TextView selectAll;
    //搜索框
    private EditText searchEt;
    private TextView searchCancelBt;
    //确定按钮
    private Button confirm1;
    //adapter
    private ShortMessageAdapter adapter;
    private String currentClassName;
    private TextView msgTypeTx;
    private int mCurrentTabIndex;
    /**
     * Read from the intent, with null turned into empty, and forwarded unchanged to the send
     * screen.
     */
    private String filter = "";
    //跟进或task带入所有学生的实体，allentities
    private ArrayList<ShortMessageEntity> allentities = new ArrayList<ShortMessageEntity>();
    //当前展示的学生（按免打扰开关过滤后）
    private ArrayList<ShortMessageEntity> entities = new ArrayList<ShortMessageEntity>();
    //搜索结果的实体，带入adapter
    private ArrayList<ShortMessageEntity> searchEntities = new ArrayList<ShortMessageEntity>();
    private RelativeLayout filterView;
    private TextView filterText;
    private TextView filterTitle;
    private Switch filterSwitch;
    /**
     * Read from the intent and forwarded unchanged to the send screen.
     */
    private boolean is_keqing;
    /**
     * Number of do-not-disturb students, set by initDatas for tabs 1 and 2 and quoted in the
     * switch caption.
     */
    private int count;
    /**
     * Request code for the send screen, checked in onActivityResult.
     */
    private static final int REQUESTCODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_message_select);
        mContext = this;
        currentClassName = getIntent().getStringExtra("currentClassName");
        mCurrentTabIndex = getIntent().getIntExtra("mCurrentTabIndex", 0);
        is_keqing = getIntent().getBooleanExtra("is_keqing", false);
        filter = getIntent().getStringExtra("filter");
        if (filter == null) {
            filter = "";
        }
        // Views come first because initDatas fills the filter row and the adapter; listeners come
        // last so the switch changes made by initDatas do not run disturbDatas.
        initView();
        initDatas(mCurrentTabIndex);
        initListener();
    }

    /**
     * Copies the static list for the tab into allentities and then replaces that static list with
     * an empty one, so a later opening does not see these students again; any tab other than 1, 2
     * or 3 leaves allentities empty.
     */
    private void initDatas(int mCurrentTabIndex) {
        //区分跟进和task页面带入的参数
        switch (mCurrentTabIndex) {
            case 1://跟进页面带入
                if (AppStaticData.planStuEntities != null) {
                    for (PlanstuEntity entity : AppStaticData.planStuEntities) {
                        ShortMessageEntity shortEntity = new ShortMessageEntity();
                        shortEntity.setClass_id(entity.getClass_id());
                        shortEntity.setStu_id(entity.getStu_id());
                        shortEntity.setStu_name(entity.getStu_name());
                        // Subject and plan come from the values shared by the whole list, not from
                        // each student.
                        shortEntity.setSubject_name(AppStaticData.subjectName);
                        shortEntity.setPlan_list(AppStaticData.planName);
                        shortEntity.setSelected(false);
                        shortEntity.setIs_disturb(entity.getIs_disturb());
                        allentities.add(shortEntity);
                    }
                    AppStaticData.planStuEntities = new ArrayList<PlanstuEntity>();
                }
                break;
            case 2://跟进页面带入
                if (AppStaticData.allStuEntities != null) {
                    for (StuEntity entity : AppStaticData.allStuEntities) {
                        ShortMessageEntity shortEntity = new ShortMessageEntity();
                        shortEntity.setClass_id(entity.getClass_id());
                        shortEntity.setStu_id(entity.getStu_id());
                        shortEntity.setStu_name(entity.getStu_name());
                        shortEntity.setSubject_name(AppStaticData.subjectName);
                        // Unlike tab 1, the plan list comes from each student.
                        shortEntity.setPlan_list(entity.getPlan_list());
                        shortEntity.setIs_disturb(entity.getIs_disturb());
                        shortEntity.setSelected(false);
                        allentities.add(shortEntity);
                    }
                    AppStaticData.allStuEntities = new ArrayList<StuEntity>();
                }
                break;
            case 3://task页面带入
                if (AppStaticData.AssNewEntities != null) {
                    for (AssignmentNewEntity entity : AppStaticData.AssNewEntities) {
                        ShortMessageEntity shortEntity = new ShortMessageEntity();
                        shortEntity.setClass_id(entity.getClass_id());
                        shortEntity.setClass_name(entity.getClass_name());
                        shortEntity.setStu_id(entity.getStu_id());
                        shortEntity.setStu_name(entity.getStu_name());
                        shortEntity.setSubject_name(entity.getSubject_name());
                        shortEntity.setCtime_format(entity.getCtime_format());
                        shortEntity.setIs_call(entity.getIs_call());
                        shortEntity.setWarning(entity.getWarning());
                        shortEntity.setSelected(false);
                        // Task entries are never do-not-disturb, so tab 3 filters nothing out.
                        shortEntity.setIs_disturb(0);
                        allentities.add(shortEntity);
                    }
                    AppStaticData.AssNewEntities = new ArrayList<AssignmentNewEntity>();
                }
                break;
        }
        //过滤发送免打扰的学生
        entities = new ArrayList<ShortMessageEntity>();
        // For example 10 students of whom 3 have a nonzero is_disturb leave 7 here, and tabs 1 and
        // 2 then show a count of 3.
        for (ShortMessageEntity mentity : allentities) {
            if (mentity.getIs_disturb() == 0) {
                entities.add(mentity);
            }
        }
        //添加免打扰提示以及开关
        switch (mCurrentTabIndex) {
            case 1:
            case 2:
                filterView.setVisibility(View.VISIBLE);
                // The switch is checked before the caption is picked, so the first caption is
                // always the one set here.
                filterSwitch.setChecked(true);
                count = allentities.size() - entities.size();
                if (filterSwitch.isChecked()) {
                    filterText.setText("已去除筛选结果中" + count + "位免打扰学员");
                } else {
                    filterText.setText("已展示筛选结果中" + count + "位免打扰学员");
                }
                // With no do-not-disturb students there is nothing to toggle, so the title is
                // greyed, the caption hidden and the switch disabled and unchecked.
                if (count == 0) {
                    filterTitle.setTextColor(0xFF7D7D7D);
                    filterText.setVisibility(View.GONE);
                    filterSwitch.setEnabled(false);
                    filterSwitch.setChecked(false);
                } else {
                    filterTitle.setTextColor(0xFF333333);
                    filterText.setVisibility(View.VISIBLE);
                    filterSwitch.setEnabled(true);
                    filterSwitch.setChecked(true);
                }
                break;
            // Tab 3 and any other index hide the filter row.
            default:
                filterSwitch.setChecked(false);
                filterText.setText("");
                filterView.setVisibility(View.GONE);
                break;
        }
        // The search box is empty at start, so entities is shown as it is.
        adapter.setDatas(entities, mCurrentTabIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the calls in onPause under TAG for page views and time on the page.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


    private void initView() {
        //listview的控件
        listView = (ListView) findViewById(R.id.activity_short_message_select_lv_stucontent);
        //全选按钮，搜索框，搜索取消按钮
        selectAll = (TextView) findViewById(R.id.activity_short_message_select_bt_selectall);
        selectAll.setText("全选");
        searchEt = (EditText) findViewById(R.id.activity_short_message_select_ed_search);
        searchCancelBt = (TextView) findViewById(R.id.activity_short_message_select_tv_cancel);

        //群发短信按钮
        confirm1 = (Button) findViewById(R.id.activity_short_message_select_bt_sendmsg_confirm);
        confirm1.setText("群发短信");

        msgTypeTx = (TextView) findViewById(R.id.activity_short_message_select_tv_msgtype);

        filterView = (RelativeLayout) findViewById(R.id.activity_short_message_select_ll_filter);
        filterTitle = (TextView) findViewById(R.id.activity_short_message_select_ll_message_filter_title);
        filterSwitch = (Switch) findViewById(R.id.activity_short_message_select_ll_filter_switch);
        filterText = (TextView) findViewById(R.id.activity_short_message_select_ll_message_filter_text);
        // Detaches any listener so the setChecked calls in initDatas stay silent until
        // initListener attaches one.
        filterSwitch.setOnCheckedChangeListener(null);
        if (!TextUtils.isEmpty(currentClassName)) {
            msgTypeTx.setText("选择收信人");
        } else {
            msgTypeTx.setText("选择收信人");
        }
        adapter = new ShortMessageAdapter(this);
        listView.setAdapter(adapter);
        selectAll.setOnClickListener(this);
        confirm1.setOnClickListener(this);
        findViewById(R.id.activity_short_message_select_iv_back).setOnClickListener(this);
    }

    /**
     * b is the new switch state: true hides do-not-disturb students and false shows all of them.
     * Those students are deselected in either case first, so a switch change never leaves them
     * selected for sending.
     */
    private void disturbDatas(boolean b) {
        //免打扰学员取消选中
        for (ShortMessageEntity entity : allentities) {
            if (entity.getIs_disturb() != 0) {
                entity.setSelected(false);
            }
        }
        entities = new ArrayList<ShortMessageEntity>();
        if (b) {
            for (ShortMessageEntity mentity : allentities) {
                if (mentity.getIs_disturb() == 0) {
                    entities.add(mentity);
                }
            }
        } else {
            entities.addAll(allentities);
            // The shown list grew by unselected rows, so the select-all label goes back to its
            // unselected text.
            selectAll.setText("全选");
        }
        if (filterSwitch.isChecked()) {
            filterText.setText("已去除筛选结果中" + count + "位免打扰学员");
        } else {
            filterText.setText("已展示筛选结果中" + count + "位免打扰学员");
        }
        // Re-applies the current search so the shown list matches both the switch and the search
        // box.
        textChangeRefresh(searchEt.getText().toString());
    }

    public void initListener() {
        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                disturbDatas(b);
            }
        });
        //监听搜索框EditText
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                textChangeRefresh(editable.toString());
            }
        });
        //搜索框取消按钮的事件
        searchCancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText fires afterTextChanged, so the list is rebuilt by the watcher and again
                // by the next line.
                searchEt.setText("");
                textChangeRefresh("");
            }
        });
    }

    //搜索框修改之后 ，刷新UI
    private void textChangeRefresh(String searchContent) {
        // Keeps entries of entities whose name or student id, as text, contains the search; for
        // example 12 matches id 3120. An empty search keeps all of entities.
        searchEntities = new ArrayList<ShortMessageEntity>();
        if (!TextUtils.isEmpty(searchContent)) {
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i).getStu_name().contains(searchContent) ||
                        String.valueOf(entities.get(i).getStu_id()).contains(searchContent)) {
                    searchEntities.add(entities.get(i));
                }
            }
            searchCancelBt.setVisibility(View.VISIBLE);

        } else {
            searchCancelBt.setVisibility(View.GONE);
            searchEntities.addAll(entities);
        }
        // Reads the box, not the argument. Select-all marks every row of entities, including rows
        // the search hides, so it is disabled while the box has text.
        if (TextUtils.isEmpty(searchEt.getText().toString())) {
            selectAll.setEnabled(true);
            selectAll.setTextColor(0xFFFFFFFF);
        } else {
            selectAll.setEnabled(false);
            selectAll.setTextColor(0xFF7D7D7D);
        }
        // The adapter gets a new searchEntities list each time, while entities keeps the set
        // chosen by the switch for later searches and for sending.
        adapter.setDatas(searchEntities, mCurrentTabIndex);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_short_message_select_iv_back:
                finish();
                break;
            case R.id.activity_short_message_select_bt_selectall:
                // The label text is the only record of the toggle: 取消 means the click deselects
                // all of entities, 全选 that it selects them, and any other text changes nothing
                // before the refresh.
                if (selectAll.getText().equals("取消")) {
                    selectAll.setText("全选");
                    for (ShortMessageEntity entity : entities) {
                        entity.setSelected(false);
                    }
                } else if (selectAll.getText().equals("全选")) {
                    selectAll.setText("取消");
                    for (ShortMessageEntity entity : entities) {
                        entity.setSelected(true);
                    }
                }
                adapter.notifyDataSetChanged();

                break;
            case R.id.activity_short_message_select_bt_sendmsg_confirm:
                //点击群发短信的逻辑
                ArrayList<ShortMessageEntity> selectAll = new ArrayList<ShortMessageEntity>();
                // The local list declared above hides the selectAll label field within this case.
                // Selection is read from entities, so chosen students hidden by the search are
                // still sent.
                for (ShortMessageEntity entity : entities) {
                    if (entity.isSelected()) {
                        selectAll.add(entity);
                    }
                }
                //跳转
                if (selectAll.size() > 0) {
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("action", "onClick");
                    map1.put("currentPosition", "" + mCurrentTabIndex);
                    map1.put("event", "tosendMsg");
                    map1.put("description", "发送短信");
                    map1.put("pagerId", getClass().getSimpleName());
                    Intent intent = new Intent(mContext, ShortMessageSendActivity.class);
                    // The send screen gets the recipients through this shared static list, not
                    // through the intent.
                    AppStaticData.shortMessageEntities = new ArrayList<ShortMessageEntity>();
                    if (selectAll != null) {
                        AppStaticData.shortMessageEntities.addAll(selectAll);
                    }
                    intent.putExtra("is_keqing", is_keqing);
                    intent.putExtra("filter", filter);
                    intent.putExtra("intentPosition", mCurrentTabIndex);
                    startActivityForResult(intent, REQUESTCODE);
                } else {
                    // With nothing selected only this toast appears and no screen opens.
                    XESToastUtils.showToast(mContext, "请选中最少一个人");
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 for this request closes this screen as well; any other result leaves it
        // open for another choice.
        if (resultCode == 2 && requestCode == REQUESTCODE) {
            finish();
        }
    }
}
