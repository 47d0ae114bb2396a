/*
 * Shows the signed-in account's contacts as two switchable lists, friends and group chats, sorted
 * by alphabet key, with a pinned section title and a side index bar for jumping. getDatas loads
 * everything once, splits it into friendDatas and groupDatas, and builds an ordered index letter
 * set for each list. The friends and group tabs swap the adapter's data and the side bar letters,
 * and isGroup tells the scroll and index listeners which list to read. Tapping a group opens
 * ChatActivity directly. Tapping any other contact opens a reused dialog that offers chat, student
 * details or cancel.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.Pinyin4jUtil;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.ChatConstactsAdapter;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.communication.view.WaveSideBar;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 班级通讯录列表
 *
 */
public class ChatConstactsActivity extends ChatBaseActivity
{
    private static final String TAG = "ChatConstactsActivity";
    private TextView friends;
    private TextView group;
    private ListView listView;
    private ChatConstactsAdapter adapter;
    private TextView itemTitle;
    private PinyinComparator pinyinComparator;
    private WaveSideBar waveSideBar;
    /**
     * Friend contacts in comparator order. The adapter, the pinned title and the side bar all read
     * this list while isGroup is false.
     */
    private List<ChatContactEntity> friendDatas = new ArrayList<>();
    /**
     * Group chats, recognised by the alphabet value "群组" in getDatas. Their alphabet is then
     * replaced with a key taken from the visible name, and the list is sorted again.
     */
    private List<ChatContactEntity> groupDatas = new ArrayList<>();
    private View headView;
    private ImageView back;
    private TextView searchTextView;
    /**
     * Set only by the two tab listeners. The scroll and index listeners use it to pick between
     * groupDatas and friendDatas.
     */
    private boolean isGroup; //标记是否是群聊,默认为不是
    private ChatContactBll chatContactBll;
    /**
     * Side bar letters for the tab currently shown, rebuilt from one of the alphabet sets each
     * time the tab changes.
     */
    private String[] strings;
    private AlertDialoghelper dialoghelper;
    private View confirmView;
    private TextView intochat;
    private TextView intoinfo;
    private TextView intocancle;
    /**
     * Contact last tapped in the adapter. The dialog's chat and details buttons act on it after
     * the dialog closes.
     */
    private ChatContactEntity curChatContactEntity = new ChatContactEntity();
    private ChatBll chatBll;
    private View intoLine;
    /**
     * LinkedHashSet keeps first-insertion order. The lists are sorted before they are scanned, so
     * each letter appears once, in list order, which is also side bar order.
     */
    Set<String> friendsAlphabetSet = new LinkedHashSet<>();
    Set<String> groupAlphabetSet = new LinkedHashSet<>();
    /**
     * Comes from the launching intent and is passed only to the adapter. The search header sends
     * AppStaticData.wx_id instead.
     */
    private String wx_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_constacts);
        chatContactBll = new ChatContactBll(this);
        chatBll = new ChatBll(this);
        // The order matters: wx_id must be read before initView builds the adapter, views must
        // exist before initListener attaches handlers, and getDatas needs the adapter, comparator
        // and side bar.
        initIntent();
        initView();
        initListener();
        getDatas();
    }

    private void initIntent() {
        wx_id = getIntent().getStringExtra("wx_id");
    }

    @Override
    public void onResume(){
        super.onResume();
        // Passes false on resume and true on pause (below) to record when this screen is in front.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
        MobclickAgent.onPageStart("ChatConstactsActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public  void onPause(){
        super.onPause();
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
        MobclickAgent.onPageEnd("ChatConstactsActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {

        // The confirm dialog is inflated and created once here. Each contact tap only toggles row
        // visibility and shows it again.
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_chatitem_dialoghelper , null);
        intoLine=confirmView.findViewById(R.id.chatitem_line);
        dialoghelper = new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        intochat = (TextView) confirmView.findViewById(R.id.tv_chatitem_intochat);
        intoinfo = (TextView) confirmView.findViewById(R.id.tv_chatitem_intocontactsinfo);
        intocancle = (TextView) confirmView.findViewById(R.id.tv_chatitem_intocancle);

        adapter = new ChatConstactsAdapter(this , wx_id);
        listView = (ListView) findViewById(R.id.lv_chat_constacts_abc);
        headView = LayoutInflater.from(this).inflate(R.layout.item_search_contact, null);
        searchTextView = (TextView)headView.findViewById(R.id.tv_chat_room_search);
        searchTextView.setText("搜索好友、群聊");
        // The search row becomes list position 0, so every data index is offset by one in the
        // scroll and index listeners. It is added before setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(headView);
        //标题栏
        friends = (TextView) findViewById(R.id.tv_contact_friends);
        group = (TextView) findViewById(R.id.tv_contact_group);
        itemTitle = (TextView) findViewById(R.id.tv_contact_scroll_title);
        listView.setAdapter(adapter);
        pinyinComparator = new PinyinComparator();
        waveSideBar = (WaveSideBar)findViewById(R.id.sl_chat_constacts_sidrbar);
        back = (ImageView)findViewById(R.id.iv_chat_constacts_back);
    }

    private void initListener() {

        //班级通讯录
        // listView 绑定滑动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            /**
             *  firstVisibleItem - ListView 的第一个可见cell的下标
             *  visibleItemCount - 可见cell的数目
             *  totalItemCount - ListView里所有cell的数目
             */
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, if firstVisibleItem is 3 and friends are shown, the title shows
                // friendDatas.get(2).getAlphabet(). At position 0 the search header is on top, so
                // the title is hidden.
                if (visibleItemCount > 0) //是否真的有可见项 ,可见项的大小应大于0
                {
                    //获得当前第一个可见cell 所对应的 model
                    if (firstVisibleItem > 0 ){
                        itemTitle.setVisibility(View.VISIBLE);//固定项可见
                        if(isGroup){
                            itemTitle.setText(groupDatas.get(firstVisibleItem - 1).getAlphabet());
                        }else{
                            itemTitle.setText(friendDatas.get(firstVisibleItem - 1).getAlphabet());
                        }
                    }else{
                        itemTitle.setVisibility(View.GONE);//固定项不可见
                    }
                }
            }
        });

        //好友
        friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGroup = false;
                friends.setTextColor(Color.WHITE);
                friends.setBackgroundResource(R.drawable.bg_contact_freinds_selected);
                group.setTextColor(Color.parseColor("#4A82F7"));
                group.setBackgroundResource(R.drawable.bg_contact_group_normal);
                // Rebuilt from friendsAlphabetSet so the side bar shows only letters that have
                // friends.
                strings = new String[friendsAlphabetSet.size()];
                friendsAlphabetSet.toArray(strings);
                adapter.setDatas(friendDatas);
                adapter.notifyDataSetChanged();
                waveSideBar.setIndexItems(strings);

                // A running fling is ended first. Otherwise it could keep scrolling the new list
                // after setSelection(0).
                stopScroll(listView);//滚动到顶部
                listView.setSelection(0);
            }
        });
        //群聊
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGroup = true;
                friends.setTextColor(Color.parseColor("#4A82F7"));
                friends.setBackgroundResource(R.drawable.bg_contact_freinds_normal);
                group.setTextColor(Color.WHITE);
                group.setBackgroundResource(R.drawable.bg_contact_group_selected);
                strings = new String[groupAlphabetSet.size()];
                groupAlphabetSet.toArray(strings);
                adapter.setDatas(groupDatas);
                adapter.notifyDataSetChanged();
                waveSideBar.setIndexItems(strings);
                stopScroll(listView);//滚动到顶部
                listView.setSelection(0);
            }
        });

        //添加headView的搜索点击事件
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ChatConstactsActivity.this , ChatSearchActivity.class);
                intent.putExtra("wx_id" , AppStaticData.wx_id);
                startActivity(intent);
            }
        });

        //侧边索引选中后跳转到对应位置
        waveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(final String str) {
                // 便利所有cell 找到和 index相同的 cell，然后让ListView 滚动到可见位置
                int position;
                // Linear scan for the first entry with the chosen letter. Because the list is
                // sorted, this is the top of that section. If no entry matches, nothing scrolls.
                List<ChatContactEntity> datas = friendDatas;
                if(isGroup){
                    datas = groupDatas;
                }
                for (int index = 0; index < datas.size(); index++) {
                    if (datas.get(index).getAlphabet().equals(str)) {
                        position = index;
                        stopScroll(listView);
                        // +1 skips the search header row. For example, data index 5 becomes list
                        // position 6.
                        listView.setSelection(position + 1);
                        return;
                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Usernames ending in "@chatroom" open ChatActivity directly with the entity's names and
        // avatar. All other contacts go through the confirm dialog.
        adapter.setOnItemClick(new ChatConstactsAdapter.OnItemClick() {
            @Override
            public void onClick(ChatContactEntity entity) {
                //进入群聊
                if(entity.getUsername().endsWith("@chatroom")){
                    Intent intent = new Intent(ChatConstactsActivity.this , ChatActivity.class);
                    intent.putExtra("room_id" , entity.getUsername());
                    intent.putExtra("name" , entity.getNickname());
                    intent.putExtra("alias",entity.getAlias());
                    intent.putExtra("remarkName",entity.getRemark_name());
                    intent.putExtra("head_img_url",entity.getHead_img_url());
                    intent.putExtra("custom_name",entity.getCustom_name());
                    intent.putExtra("visiable_name",entity.getVisiable_name());
                    startActivity(intent);
                }else{
                    // Stored before the null check, so the dialog buttons always act on this
                    // latest tap.
                    curChatContactEntity = entity;
                    if(entity != null){
                        // A result of 0 means no bound student, so the details row and its divider
                        // are hidden. The same lookup is repeated when details is tapped.
                        if(chatContactBll.getStuIdFromBinder(entity.getUsername()) == 0){
                            //未绑定学员, 不显示个人资料入口
                            if(intoinfo != null){
                                intoinfo.setVisibility(View.GONE);
                                intoLine.setVisibility(View.GONE);
                            }
                        }else{
                            if(intoinfo != null){
                                intoinfo.setVisibility(View.VISIBLE);
                                intoLine.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    dialoghelper.show();
                }
            }
        });

        intochat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
                if(curChatContactEntity != null){
                    //是我自己的好友
                    int contactType = LittleUtils.isNumeric(curChatContactEntity.getContact_type()) ?
                            Integer.valueOf(curChatContactEntity.getContact_type()) : 0;
                    // contact_type is parsed only when numeric and is 0 otherwise. If its low byte
                    // equals 4, a toast appears instead of opening a chat.
                    if((contactType & 0xff) != 4){
                        //上报日志
                        Map mapLog = new HashMap<String, String>();
                        mapLog.put("action","chatactivity.instance");
                        mapLog.put("businessid","oa_all");
                        mapLog.put("submitTime",""+System.currentTimeMillis());
                        try {
                            // Any ChatActivity already open is finished before a new one starts.
                            // The log description is "进入" on success or the exception text on
                            // failure, and the log is uploaded either way.
                            if(ChatActivity.instance != null){
                                ChatActivity.instance.finish(); //退出已有的ChatActivity
                            }
                            mapLog.put("description","进入");
                        } catch (Exception e) {
                            e.printStackTrace();
                            mapLog.put("description",e.toString());
                        }
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, mapLog);

                        Intent intent = new Intent(ChatConstactsActivity.this , ChatActivity.class);
                        intent.putExtra("room_id" , curChatContactEntity.getUsername());
                        intent.putExtra("name" , curChatContactEntity.getNickname());
                        intent.putExtra("alias",curChatContactEntity.getAlias());
                        intent.putExtra("remarkName",curChatContactEntity.getRemark_name());
                        intent.putExtra("head_img_url",curChatContactEntity.getHead_img_url());
                        intent.putExtra("custom_name",curChatContactEntity.getCustom_name());
                        intent.putExtra("visiable_name",curChatContactEntity.getVisiable_name());
                        startActivity(intent);
                    }else {
                        XESToastUtils.showToastLong(ChatConstactsActivity.this , "对方不是你的好友，请在网页上添加好友!");
                    }
                }
            }
        });

        intoinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
                if(curChatContactEntity != null){
                    // A value of 0 does nothing. This matches the dialog, where the row is hidden
                    // for such contacts.
                    int stuId = chatContactBll.getStuIdFromBinder(curChatContactEntity.getUsername());
                    if(stuId != 0){
                        //已经绑定的, 进入个人资料页面
                        Intent intent = new Intent(ChatConstactsActivity.this , StuDetailActivity.class);
                        intent.putExtra("stuId" , stuId);
                        intent.putExtra("stuName",curChatContactEntity.getVisiable_name());
                        startActivity(intent);
                    }
                }
            }
        });

        intocancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
            }
        });
    }

    /**
     * 获取ChatContactEntity数据
     */
    public void getDatas() {
        // Called once from onCreate. The lists and sets only grow, so a second call would add
        // duplicate entries.
        List<ChatContactEntity> models = chatContactBll.getChatContactEntities();
        if (models != null) {
            // Sorting before splitting leaves friendDatas in order and fills friendsAlphabetSet in
            // letter order, with "#" last.
            Collections.sort(models, pinyinComparator);//给list集合内的元素的属性(String型)的值排序(根据字母比较,具体查看自定义比较器代码)
            for (ChatContactEntity model : models) {
                // Entries marked "群组" are sent to groupDatas and contribute no friend index
                // letter.
                if (model.getAlphabet().equals("群组")) {
                    groupDatas.add(model);
                } else {
                    friendDatas.add(model);
                    //朋友获取索引表
                    friendsAlphabetSet.add(model.getAlphabet());
                }
            }
            //获取group索引表
            for(ChatContactEntity groupEntity:groupDatas){
                // Groups get their own alphabet key from the visible name, so they can be sorted
                // and indexed like friends.
                groupEntity.setAlphabet(Pinyin4jUtil.getAlphabet(groupEntity.getVisiable_name()));
            }
            // A second sort is needed because the first one ran while all groups shared the "群组"
            // key.
            Collections.sort(groupDatas, pinyinComparator);
            for(ChatContactEntity groupEntity:groupDatas){
                String alphaBet = Pinyin4jUtil.getAlphabet(groupEntity.getVisiable_name());
                groupAlphabetSet.add(alphaBet);
            }
            //初始化好友联系表
            strings = new String[friendsAlphabetSet.size()];
            friendsAlphabetSet.toArray(strings);
            adapter.setDatas(friendDatas);
            adapter.notifyDataSetChanged();
            waveSideBar.setIndexItems(strings);
        }
    }

    /**
     * Orders by alphabet key, with "#" always last, and breaks ties by username. For example, keys
     * "#", "B", "A" sort to A, B, #, and two "B" entries sort by username.
     */
    private class PinyinComparator implements Comparator<ChatContactEntity> {
        public int compare(ChatContactEntity o1, ChatContactEntity o2) {
            // Two "#" entries are ordered by username, so they are not treated as equal.
            if (o1.getAlphabet().equals("#") && o2.getAlphabet().equals("#")) {
                return o1.getUsername().compareTo(o2.getUsername());
            } else if (o2.getAlphabet().equals("#")) {
                return -1;
            } else if (o1.getAlphabet().equals("#")) {
                return 1;
            } else {
                if(o1.getAlphabet().compareTo(o2.getAlphabet()) == 0){
                    return o1.getUsername().compareTo(o2.getUsername());
                }
                return o1.getAlphabet().compareTo(o2.getAlphabet());
            }
        }
    }

    /**
     *强制帮助系统停止惯性滑动
     */
    private void stopScroll(AbsListView listView) {
        try
        {
            // Reads the list's private fling runnable by reflection. Any failure is caught and
            // ignored, and the caller's setSelection still runs.
            final Field fmFlingRunnable = AbsListView.class.getDeclaredField("mFlingRunnable");
            fmFlingRunnable.setAccessible(true);
            Object mFlingRunnable = fmFlingRunnable.get(listView);
            // Null means no fling is running, so there is nothing to end.
            if (mFlingRunnable != null)
            {
                // Calls the runnable's private endFling so the list stops moving before it jumps
                // to a new position.
                Method mEndFling = Class.forName("android.widget.AbsListView$FlingRunnable").getDeclaredMethod("endFling");
                mEndFling.setAccessible(true);
                mEndFling.invoke(mFlingRunnable);
            }
        }
        catch (Exception e) {
        }
    }

}
