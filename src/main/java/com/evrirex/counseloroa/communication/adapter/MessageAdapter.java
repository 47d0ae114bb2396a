/*
 * Binds a list of MessageContentEntity items to list rows. Each row gets a title and icon chosen
 * from the item's numeric type, an unread dot, the content text and the send time. The caller
 * supplies the list through setDatas, and getCount and getItem treat a null list as empty. getView
 * reuses inflated rows through a ChildHolder kept in each row's view tag.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context ctx;

    private List<MessageContentEntity> datas;

    private LayoutInflater inflater;

    public MessageAdapter(Context context){
        this.ctx = context;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas==null? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the rows on screen
     * change only when the caller triggers a refresh.
     */
    public void setDatas(List<MessageContentEntity> datas){
        this.datas = datas;
    }

    public List<MessageContentEntity> getDatas(){
        return datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // A new row is inflated and its child views looked up once, while a recycled row gets its
        // holder back from the tag. Because rows are reused, every field below is rewritten on
        // each call, or values from an earlier position would remain visible.
        if(convertView==null){
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.layout_msg_item,null);
            childHolder.msgTypeIcon = (ImageView)convertView.findViewById(R.id.iv_msgitem_typeicon);
            childHolder.msgTitle = (TextView)convertView.findViewById(R.id.tv_msgitem_title);
            childHolder.msgDayTime = (TextView)convertView.findViewById(R.id.tv_msgitem_time);
            childHolder.msgContent = (TextView)convertView.findViewById(R.id.tv_msgitem_content);
            childHolder.redPoint = (ImageView)convertView.findViewById(R.id.iv_msg_redpoint);

            convertView.setTag(childHolder);
        }else{
            childHolder = (ChildHolder)convertView.getTag();
        }

        // Types 1 to 7 each map to a fixed title and icon. Any other value, such as 0 or 8, falls
        // to the last branch, which shows the unknown-message title and passes 0 to
        // setImageResource to clear the icon.
        int msgType = datas.get(position).getType();

        if(msgType==1){//新学员
            childHolder.msgTitle.setText("新学员");
            childHolder.msgTypeIcon.setImageResource(R.mipmap.icon_xinxueyuan);
        }else if(msgType==2){//学员变动
            childHolder.msgTitle.setText("学员变动");
            childHolder.msgTypeIcon.setImageResource(R.mipmap.icon_xueyuanbiandong);
        }else if(msgType==3){//新订正
            childHolder.msgTitle.setText("新订正");
            childHolder.msgTypeIcon.setImageResource(R.mipmap.icon_dingzheng);
        }else if(msgType==4){//新作业
            childHolder.msgTitle.setText("新作业");
            childHolder.msgTypeIcon.setImageResource(R.mipmap.icon_xinzuoye);
        }else if(msgType==5){//班级变动
            childHolder.msgTitle.setText("班级变动");
            childHolder.msgTypeIcon.setImageResource(R.mipmap.icon_xinbanji);
        }else if(msgType==6){//任务变更
            childHolder.msgTitle.setText("任务变更");
            childHolder.msgTypeIcon.setImageResource(R.mipmap.icon_renwubiangeng);
        }else if (msgType == 7) {
            childHolder.msgTitle.setText("答疑排班");
            childHolder.msgTypeIcon.setImageResource(R.mipmap.msg_answerquestion);
        }else{
            childHolder.msgTitle.setText("未知消息");
            childHolder.msgTypeIcon.setImageResource(0);
        }

        //是否是已读消息
        if(datas.get(position).getReadType()==0){
            // A readType of 0 shows the dot and any other value hides it. The GONE branch is
            // needed because a recycled row may still carry a visible dot from a previous item.
            childHolder.redPoint.setVisibility(View.VISIBLE);
        }else{
            childHolder.redPoint.setVisibility(View.GONE);
        }

        childHolder.msgContent.setText(datas.get(position).getContent());

        childHolder.msgDayTime.setText(datas.get(position).getSend_time());
        return convertView;
    }

    /**
     * Holds the five child views found at inflation, so later binds skip findViewById.
     */
    class ChildHolder {
        ImageView msgTypeIcon;//消息类型
        TextView msgTitle;//标题
        TextView msgDayTime;//时间
        TextView msgContent;//内容
        ImageView redPoint;//红点
    }
}
