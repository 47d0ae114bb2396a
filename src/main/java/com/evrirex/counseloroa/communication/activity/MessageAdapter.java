package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Each group is one TreeMap key, ordered by ascending key, and group position i is the i-th key
 * from keySet().toArray(). The children are that key's list. For example, keys {2,5} make group 0
 * type 2 and group 1 type 5.
 */
public class MessageAdapter extends BaseExpandableListAdapter {

    private Context ctx;
    private LayoutInflater inflater;

    private ArrayList<MessageContentEntity> datas;
    private TreeMap<Integer,ArrayList<MessageContentEntity>> hashmapdatas;

    private String[] parentList = null;

    public MessageAdapter(Context ctx) {
        // Titles are looked up by key minus one, so key 1 gives index 0 and key 7 gives index 6.
        // Keys must stay within 1..7 to have a title.
        parentList =new String[]{"新学员", "学员变动", "新订正", "新作业", "班级变动", "任务变更","答疑值班"};
        this.ctx =ctx;
        inflater =LayoutInflater.from(ctx);
    }

    public TreeMap<Integer, ArrayList<MessageContentEntity>> getHashmapdatas() {
        return hashmapdatas;
    }

    public void setHashmapdatas(TreeMap<Integer, ArrayList<MessageContentEntity>> hashmapdatas) {
        this.hashmapdatas = hashmapdatas;
    }

    @Override
    public int getGroupCount() {
        // A null map yields zero groups, which lets the ExpandableListView show its empty view.
        return hashmapdatas==null?0:hashmapdatas.keySet().size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A key whose list is null counts as a group with no children.
        return hashmapdatas.get(hashmapdatas.keySet().toArray()[i])==null?0:hashmapdatas.get(hashmapdatas.keySet().toArray()[i]).size();
    }

    @Override
    public Object getGroup(int i) {
        return hashmapdatas==null?null:hashmapdatas.get(hashmapdatas.keySet().toArray()[i]);
    }

    @Override
    public Object getChild(int i, int i1) {
        return hashmapdatas.get(hashmapdatas.keySet().toArray()[i]).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder holder ;
        if(view==null){
            holder =new GroupHolder();
            view =inflater.inflate(R.layout.layout_assignment_groupitem,null);
            holder.groupTitle =(TextView)view.findViewById(R.id.tv_assignment_grouptitle);
            holder.directionImg =(ImageView)view.findViewById(R.id.iv_assignment_arrow);
            holder.childSize =(TextView)view.findViewById(R.id.tv_assignment_childsize);
            view.setTag(holder);
        }else{
            holder =(GroupHolder)view.getTag();
        }
        // group keys are message types starting at 1
        if((int)hashmapdatas.keySet().toArray()[i]>0){
            // Key 3, for example, reads parentList[2], "新订正".
            holder.groupTitle.setText(parentList[(int)hashmapdatas.keySet().toArray()[i]-1]);
        }

            holder.childSize.setVisibility(View.VISIBLE);
            // The count is written as text. A null list leaves whatever text the recycled view
            // already held.
            if(hashmapdatas.get(hashmapdatas.keySet().toArray()[i]) !=null)holder.childSize.setText(hashmapdatas.get(hashmapdatas.keySet().toArray()[i]).size()+"");

        // b is the expanded state: up arrow when expanded, down arrow when collapsed.
        if(b){
            holder.directionImg.setImageResource(R.mipmap.bg_arrows_up);
        }else{
            holder.directionImg.setImageResource(R.mipmap.bg_arrows_down);
        }
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildHolder holder ;
        if(view==null){
            holder =new ChildHolder();
            view =inflater.inflate(R.layout.layout_msg_item,null);
            holder.msgTypeIcon =(ImageView)view.findViewById(R.id.iv_msgitem_typeicon);
            holder.msgTitle =(TextView)view.findViewById(R.id.tv_msgitem_title);
            holder.msgDayTime =(TextView)view.findViewById(R.id.tv_msgitem_time);
            holder.msgContent =(TextView)view.findViewById(R.id.tv_msgitem_content);
            holder.redPoint =(ImageView)view.findViewById(R.id.iv_msg_redpoint);
            view.setTag(holder);
        }else{
            holder =(ChildHolder)view.getTag();
        }
        // Title and icon come from the child's own type, not from the group key. Types outside
        // 1..7 show "未知消息" and clear the icon with resource 0.
        int type =hashmapdatas.get(hashmapdatas.keySet().toArray()[i]).get(i1).getType();
        if(type == 1){
            holder.msgTitle.setText("新学员");
            holder.msgTypeIcon.setImageResource(R.mipmap.icon_xinxueyuan);
        }else if(type==2){
            holder.msgTitle.setText("学员变动");
            holder.msgTypeIcon.setImageResource(R.mipmap.icon_xueyuanbiandong);
        }else if(type==3){
            holder.msgTitle.setText("新订正");
            holder.msgTypeIcon.setImageResource(R.mipmap.icon_dingzheng);
        }else if(type==4){
            holder.msgTitle.setText("新作业");
            holder.msgTypeIcon.setImageResource(R.mipmap.icon_xinzuoye);
        }else if(type==5){
            holder.msgTitle.setText("班级变动");
            holder.msgTypeIcon.setImageResource(R.mipmap.icon_xinbanji);
        }else if(type==6){
            holder.msgTitle.setText("任务变更");
            holder.msgTypeIcon.setImageResource(R.mipmap.icon_renwubiangeng);
        }else if(type==7){
            holder.msgTitle.setText("答疑排班");
            holder.msgTypeIcon.setImageResource(R.mipmap.msg_answerquestion);
        }else{
            holder.msgTitle.setText("未知消息");
            holder.msgTypeIcon.setImageResource(0);
        }
        // readType 0 marks an unread message. Both branches set visibility because row views are
        // recycled.
        if(hashmapdatas.get(hashmapdatas.keySet().toArray()[i]).get(i1).getReadType()==0){
            holder.redPoint.setVisibility(View.VISIBLE);
        }else{
            holder.redPoint.setVisibility(View.GONE);
        }

        holder.msgContent.setText(hashmapdatas.get(hashmapdatas.keySet().toArray()[i]).get(i1).getContent());
        holder.msgDayTime.setText(hashmapdatas.get(hashmapdatas.keySet().toArray()[i]).get(i1).getSend_time());
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Holders are stored in the view tag so recycled rows skip the findViewById lookups.
     */
    class GroupHolder{
        TextView groupTitle;
        ImageView directionImg;
        TextView childSize;
    }

    class ChildHolder{
        ImageView msgTypeIcon;
        TextView msgTitle;
        TextView msgContent;
        TextView msgDayTime;
        ImageView redPoint;
    }
}
