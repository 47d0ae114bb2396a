/*
 * Shows a chat's pictures in a four-column grid grouped under date title rows, fetched page by
 * page from ChatBll.CRMGetPictures with a cursor kept in start. Each fetched batch is grouped by
 * mergeData and prepended to list, which ListLocalPageHelper also holds; getCacheData then moves a
 * larger window of it into the adapter, so older pictures appear above as the user reaches the
 * top. Reaching the top first tries that cached list and requests the network only when nothing
 * more comes from it and no request is running. The multi-select and preview screens receive data
 * through AppStaticData.pictureTagEntities, and coverLocalData rebuilds the list from that same
 * static field.
 */
package com.evrirex.counseloroa.communication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.activity.ChatPictureMultipleActivity;
import com.evrirex.counseloroa.communication.activity.ChatPictureTagPreviewActivity;
import com.evrirex.counseloroa.communication.adapter.ChatAllPictureTagAdapter;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEnum;
import com.evrirex.counseloroa.communication.entity.ChatStuBinderEntity;
import com.evrirex.counseloroa.communication.helper.ListLocalPageHelper;
import com.evrirex.counseloroa.communication.impl.CRMHashMapCallBack;
import com.evrirex.counseloroa.communication.view.ItemHeaderDecoration;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * requestData reads type from onActivityCreated on, so setType has to be called before then for
 * the first page to use it.
 */
public class PictureFragment extends CRMFragment {

    private static final String TAG = "PictureFragment";

    private String wx_id;
    /**
     * Zero selects the unmarked listing (its empty text and SINGLE_MARK preview mode); any other
     * value selects the marked listing.
     */
    private int type;
    private String room_id;
    private static final int REQUEST_CODE = 1000;
    /**
     * Window size for getCacheData and the threshold below which coverLocalData refills.
     */
    private static final int PAGE  = 40;

    /**
     * Paging cursor sent to CRMGetPictures, replaced by each response's "next" value and reset to
     * 0 by requestHttp; it is also handed to the adapter with every setData.
     */
    private long start;

    private ChatBll mChatBll;
    private ChatContactBll mChatContactBll;

    private ChatAllPictureTagAdapter adapter;
    private TextView mMultipleChoose;
    private TextView mEmptyView;
    private EmptyRecyclerView mRecyclerView;

    private View mMaskView;

    /**
     * Every fetched picture plus its date title rows, with older batches at the front because each
     * response is prepended; the page helper works on this list.
     */
    private ArrayList<ChatPictureTagEntity> list = new ArrayList<>();
    private List<ChatClassinfoEntity> classEntityList = new ArrayList<>();

    private ListLocalPageHelper mPageHelper;

    /**
     * Its callback handles nothing; the handler only posts runnable.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // An enabled mEmptyView means no request is in flight, because requestData disables it
            // and every callback re-enables it; so the network is asked only when the cache yields
            // nothing and no request is running.
            if(!getCacheData() && mEmptyView.isEnabled()){
                requestData();
            }
        }
    };

    @Override
    public void lazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture, container, false);
        mChatBll = new ChatBll(mActivity);
        mChatContactBll = new ChatContactBll(mActivity);
        // The helper is bound to the still-empty list here, and setDatas and requestHttp rebind it
        // whenever list changes.
        mPageHelper = new ListLocalPageHelper(list);
        initIntent();
        initView(view);
        initListener();
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested once the hosting activity exists, after the intent extras
        // and views are ready.
        requestData();
    }

    private void initIntent() {
        Intent intent = mActivity.getIntent();
        wx_id = intent.getStringExtra("wx_id");
        room_id = intent.getStringExtra("room_id");
        classEntityList = (List<ChatClassinfoEntity>) intent.getSerializableExtra("class_list");
    }

    private void initListener() {

        mMultipleChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The multi-select screen gets clones, title rows included, so its changes don't
                // touch the entities shown here; one failed clone cancels the whole hand-off and
                // shows a retry toast instead.
                boolean clone = true;
                AppStaticData.pictureTagEntities = new ArrayList<>();
                for(ChatPictureTagEntity entity : adapter.getData()){
                    ChatPictureTagEntity tmp = entity.clone();
                    if(tmp == null){
                        clone = false;
                        break;
                    }
                    AppStaticData.pictureTagEntities.add(tmp);
                }
                if(clone){
                    Intent intent = new Intent(mActivity, ChatPictureMultipleActivity.class);
                    intent.putExtra("classes", (Serializable)classEntityList);
                    intent.putExtra("type", type);
                    intent.putExtra("wx_id", wx_id);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("offset", getPositionAndOffset());
                    mActivity.startActivityForResult(intent, REQUEST_CODE);
                }else {
                    XESToastUtils.showToast(mActivity, "暂时无法进入多选，请稍候重试");
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reaching the top with movement (dy not zero) stops the fling and loads older
                // pictures after a short delay, from cache or the network.
                if (!recyclerView.canScrollVertically(-1) && dy != 0) {
                    // 说明滑动到了顶部
                    recyclerView.stopScroll();
                    mHandler.postDelayed(runnable, 800);
                }
            }
        });

        adapter.setOnClickListener(new ChatAllPictureTagAdapter.OnClickListener() {
            @Override
            public void click(ChatPictureTagEntity entity, int position) {
                // The preview gets only the non-title entries, so the clicked data index is
                // remapped: for data [title, p0, p1, title, p2], clicking index 4 gives pos 2.
                AppStaticData.pictureTagEntities = new ArrayList<>();
                int pos = 0;
                for(int i = 0; i < adapter.getData().size(); i++){
                    ChatPictureTagEntity tmp = adapter.getData().get(i);
                    if(tmp != null && !tmp.isTitle()){
                        if(i == position){
                            pos = AppStaticData.pictureTagEntities.size();
                        }
                        AppStaticData.pictureTagEntities.add(tmp);
                    }
                }
                Intent intent = new Intent(mActivity, ChatPictureTagPreviewActivity.class);
                // Type 0 opens the preview in SINGLE_MARK mode, any other type in SINGLE_CHANGE
                // mode.
                intent.putExtra("from_type",type == 0?ChatPictureTagEnum.SINGLE_MARK:ChatPictureTagEnum.SINGLE_CHANGE);
                intent.putExtra("classes", (Serializable)classEntityList);
                intent.putExtra("is_checked", false);
                intent.putExtra("wx_id", wx_id);
                intent.putExtra("position", pos);
                // The activity is started only when pos points into the non-title list.
                if(AppStaticData.pictureTagEntities == null || pos >= AppStaticData.pictureTagEntities.size()){
                    return;
                }
                mActivity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries the request behind the grey mask.
                mMaskView.setVisibility(View.VISIBLE);
                requestData();
            }
        });
    }

    private void initView(View view) {
        mMultipleChoose = view.findViewById(R.id.tv_chat_all_picture_multiple);
        // Hidden until a response leaves the adapter with items.
        mMultipleChoose.setVisibility(View.GONE);
        mEmptyView = view.findViewById(R.id.tv_chat_all_picture);
        mRecyclerView = view.findViewById(R.id.rv_chat_all_picture);
        mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Adapter position 0 is an extra full-width row that is not in getData(), so data
                // positions are shifted by one; title rows also span all four columns.
                if(position == 0){
                    return 4;
                }
                return adapter.getData().get(position - 1).isTitle()?4:1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);

        ItemHeaderDecoration decoration = new ItemHeaderDecoration(mActivity, new ItemHeaderDecoration.GroupChangeListener() {
            @Override
            public String getGroupName(int position) {
                // Each row's group name is the date of its data item; the extra row at position 0
                // has none.
                return position > 0? adapter.getData().get(position - 1).getDate() : "";
            }
        });
        decoration.setHeightDp(19)
                .setTextColor(0xff999999)
                .setTextMarginDp(15,0,4,0)
                .setBackground(0xe6ffffff)
                .setTextSizeSp(12)
                .setHasTopLoad(true);
        mRecyclerView.addItemDecoration(decoration);

        // The span lookup and decoration read adapter only during layout, which cannot happen
        // before setAdapter below, so creating it here is enough.
        adapter = new ChatAllPictureTagAdapter(mActivity);
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.setAdapter(adapter);

        mMaskView = view.findViewById(R.id.v_gray_mask);
        // The mask stays visible until the first response arrives.
        mMaskView.setVisibility(View.VISIBLE);

    }

    private  void   requestData(){
        // Disabling mEmptyView marks a request as running; runnable checks this before it requests
        // again.
        mEmptyView.setEnabled(false);
        mChatBll.CRMGetPictures(wx_id, room_id, start, type, new CRMHashMapCallBack<String, Object>() {
            @Override
            public void onSuccess(HashMap<String, Object> url) {
                // The next cursor is stored before the list is merged, so the adapter receives the
                // updated start.
                start = (long)url.get("next");
                ArrayList<ChatPictureTagEntity> tagEntities = (ArrayList<ChatPictureTagEntity>) url.get("list");

                setDatas(tagEntities);

                if(adapter.getItemCount() > 0){
                    mMultipleChoose.setVisibility(View.VISIBLE);
                }
                mEmptyView.setEnabled(true);
                mEmptyView.setBackgroundColor(0xffffffff);

                // The empty text depends on the listing: "no unmarked content" for type 0, "no
                // marked content" otherwise.
                if(type == 0){
                    mEmptyView.setText("无未标记内容");
                }else {
                    mEmptyView.setText("无已标记内容");
                }
                mMaskView.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(String message) {
                XESToastUtils.showToast(mActivity, message);
                mEmptyView.setEnabled(true);
                mEmptyView.setText("请点击重新加载");
                mEmptyView.setBackgroundColor(0xfff5f5f5);
                mMaskView.setVisibility(View.GONE);
                // When pictures are already shown, the grid jumps to position 1, the first data
                // row past the extra top row.
                if(adapter.getData() != null && adapter.getData().size() > 0){
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                    gridLayoutManager.scrollToPositionWithOffset(1, 0);
                }
            }

            @Override
            public void onError(String message) {
                XESToastUtils.showToast(mActivity, message);
                mEmptyView.setEnabled(true);
                mEmptyView.setText("请点击重新加载");
                mEmptyView.setBackgroundColor(0xfff5f5f5);
                mMaskView.setVisibility(View.GONE);
                if(adapter.getData() != null && adapter.getData().size() > 0){
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                    gridLayoutManager.scrollToPositionWithOffset(1, 0);
                }
            }
        });
    }

    public void setType(int type){
        this.type = type;
    }

    private void setDatas(ArrayList<ChatPictureTagEntity> tagEntities){
        // Only a non-empty batch changes list; an empty one just passes the current data back with
        // the new cursor.
        if(tagEntities != null && tagEntities.size() != 0){
            ArrayList<ChatPictureTagEntity> tmp = mergeData(tagEntities);
            if(list.size() == 0){
                list.addAll(tmp);
                mPageHelper.setData(list);
                getCacheData();

                // On the first batch the grid scrolls to getData().size(), which is the last
                // adapter position because of the extra top row, so the newest pictures are shown.
                mRecyclerView.scrollToPosition(adapter.getData().size());
            }else {
                ChatPictureTagEntity entity = tmp.get(tmp.size() - 1);
                // A prepended batch ends with the oldest pictures of the day that opened the
                // previous list; e.g. when tmp ends on day A and list starts with day A's title,
                // that title is dropped so day A keeps a single title from tmp.
                if(entity.getDate().equals(list.get(0).getDate())){
                    list.remove(0);
                    list.addAll(0, tmp);
                }else {
                    list.addAll(0, tmp);
                }
                mPageHelper.setData(list);
                getCacheData();
            }
        } else{
            adapter.setData(adapter.getData(),start);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Groups pictures by date and fills in display data, changing the given entities in place. A
     * title row is added whenever a picture's date differs from the last date seen, so dates A, A,
     * B become [title A, A1, A2, title B, B1]; a date that returns after a different date gets a
     * second title.
     */
    private ArrayList<ChatPictureTagEntity> mergeData(ArrayList<ChatPictureTagEntity> tagEntities){
        ArrayList<ChatPictureTagEntity> entities = new ArrayList<>();
        String time = "";
        for(int i = 0; i < tagEntities.size(); i++){
            if(!time.equals(tagEntities.get(i).getDate())){
                time = tagEntities.get(i).getDate();
                ChatPictureTagEntity entity = new ChatPictureTagEntity();
                entity.setDate(time);
                entity.setTitle(true);
                entities.add(entity);
            }
            ChatPictureTagEntity picture = tagEntities.get(i);
            // In a chat room the sender identifies the person; otherwise the talker does.
            String id = picture.getTalker_id().endsWith("@chatroom")?picture.getSender():picture.getTalker_id();
            ChatStuBinderEntity chatStuBinderEntity = mChatContactBll.getStuBinderFromId(id);

            // A picture is checkable only when a student binding exists with a wx id, a non-zero
            // student id and a custom name; otherwise it shows the contact's visible name, or the
            // raw id when no contact is found.
            if(chatStuBinderEntity == null || TextUtils.isEmpty(chatStuBinderEntity.getWx_id()) || chatStuBinderEntity.getStu_id() == 0 || TextUtils.isEmpty(chatStuBinderEntity.getCustom_name())){
                ChatContactEntity contactEntity = mChatBll.findContactById(id);
                picture.setCanChecked(false);
                String visible_name;
                if(contactEntity != null){
                    visible_name = contactEntity.getVisiable_name();
                }else {
                    visible_name = id;
                }
                picture.setVisible_name(visible_name);
            }else {
                picture.setCanChecked(true);
                picture.setStu_id(chatStuBinderEntity.getStu_id());
                picture.setVisible_name(chatStuBinderEntity.getCustom_name());
            }
            entities.add(picture);
        }
        return entities;
    }

    /**
     * Returns true when the adapter grew. The page helper gets PAGE and the count already shown; a
     * longer result holds older entries at its front, which are inserted at the top of the grid.
     */
    private boolean getCacheData(){
        ArrayList<ChatPictureTagEntity> list = adapter.getData();
        if(list == null){
            list = new ArrayList<>();
        }
        ArrayList<ChatPictureTagEntity> entityList = mPageHelper.getListByIndex(PAGE, list.size());
        if(entityList != null && entityList.size() > list.size()){
            // A window can start in the middle of a day, so a title row with the first item's date
            // is added to keep every group headed.
            if(!entityList.get(0).isTitle()){
                ChatPictureTagEntity entity = new ChatPictureTagEntity();
                entity.setTitle(true);
                entity.setDate(entityList.get(0).getDate());
                entityList.add(0, entity);
            }
            adapter.setData(entityList, start);
            // The inserted count includes any added title: 40 shown and 75 returned give 35 new
            // rows at the top; the changed range adds one for the extra top row.
            int size = entityList.size() - list.size();
            adapter.notifyItemRangeInserted(0, size);
            adapter.notifyItemRangeChanged(0, entityList.size() + 1);

            return true;
        }
        return false;
    }
    /**
     * Returns the adapter position of the first attached child and its top in pixels, or zeros
     * when no child is attached, so the multi-select screen can open at the same scroll place.
     */
    private int[] getPositionAndOffset() {
        int[] ints = new int[2];

        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        // 获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        if(topView != null) {
            // 获取该view的位置和顶部的偏移量
            ints[0] = layoutManager.getPosition(topView);
            ints[1] = topView.getTop();
        }
        return ints;
    }
    /**
     * 用AppStaticData.pictureTagEntities替换当前列表数据，
     * 数据不足一页时从缓存补充或重新请求网络
     *
     * @param isLocal 为true时数据已带日期标题，否则需要重新按日期分组
     */
    public void coverLocalData(boolean isLocal){
        ArrayList<ChatPictureTagEntity> tmp = isLocal?AppStaticData.pictureTagEntities:mergeData(AppStaticData.pictureTagEntities);
        if(isLocal){
            // Local data already has title rows, which the helper trims; data from elsewhere is
            // regrouped by mergeData instead.
            mPageHelper.trimDataTitle(tmp);
        }
        mPageHelper.replaceData(adapter.getData(), tmp);
        adapter.setData(tmp, start);
        adapter.notifyDataSetChanged();
        // With less than a page shown, more comes from the cache through runnable, or the whole
        // list is reloaded from the first page when the cache itself holds under a page.
        if(tmp.size() < PAGE){
            if(mPageHelper.getListSize() < PAGE){
                //缓存数据不足一页时重新请求
                requestHttp();
            }else{
                mHandler.post(runnable);
            }
        }
    }

    public void requestHttp(){
        // A new list object replaces the old one and the cursor goes back to 0, so the next
        // request starts again at the first page with nothing cached.
        list = new ArrayList<>();
        mPageHelper.setData(list);
        start = 0;
        adapter.setData(new ArrayList<ChatPictureTagEntity>(),start);
        adapter.notifyDataSetChanged();
        mMaskView.setVisibility(View.VISIBLE);
        mMultipleChoose.setVisibility(View.GONE);
        requestData();
    }

}
