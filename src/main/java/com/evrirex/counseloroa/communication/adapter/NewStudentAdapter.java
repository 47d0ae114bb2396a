/*
 * Shows new-student rows with the name and id, the class name, and a join time built from
 * create_time, and forwards taps on each row's call icon to a PhoneCall listener. setDatas
 * replaces the list and calls notifyDataSetChanged, so the list redraws at once, and getCount
 * treats a null list as empty.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.communication.entity.NewStudentEntity;

import java.util.List;

public class NewStudentAdapter extends BaseAdapter {

    private List<NewStudentEntity> datas;

    public NewStudentAdapter() {
    }

    public NewStudentAdapter(List<NewStudentEntity> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas ==null? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewStudentHolder newStudentHolder;
        if(convertView==null){
            newStudentHolder = new NewStudentHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_newstudent_item,null);

            newStudentHolder.stuName = (TextView)convertView.findViewById(R.id.tv_newstudent_stuname);
            newStudentHolder.className = (TextView)convertView.findViewById(R.id.tv_newstudent_classname);
            newStudentHolder.joinTime = (TextView)convertView.findViewById(R.id.tv_newstudent_jointime);
            newStudentHolder.call = (ImageView)convertView.findViewById(R.id.iv_newstudent_call);

            convertView.setTag(newStudentHolder);
        }else{
            newStudentHolder = (NewStudentHolder)convertView.getTag();
        }

        newStudentHolder.stuName.setText(datas.get(position).getStu_name()+"("+datas.get(position).getStu_id()+")");
        newStudentHolder.className.setText("班级："+datas.get(position).getClass_name());

        // Before formatting, create_time is padded with trailing zeros until it has as many digits
        // as the current millisecond clock. For example, a 10-digit value against a 13-digit clock
        // gives x = 3 and gains 000, which multiplies it by 1000. A value already as long as the
        // clock, or longer, is passed on unchanged, since x is then 0 or negative and the loop
        // does not run.
        String timeNow = System.currentTimeMillis()+"";
        String oldtime = datas.get(position).getCreate_time()+"";
        if((datas.get(position).getCreate_time()+"").length()==timeNow.length()){
            newStudentHolder.joinTime.setText("时间："+ TimeUtil.getStrTime(oldtime));
        }else{
            String str="";
            int x=timeNow.length()-oldtime.length();
            for(int i=0;i<x;i++){
                str+="0";
            }
            newStudentHolder.joinTime.setText("时间："+TimeUtil.getStrTime(oldtime+str));
        }

        // Reattached on every bind so the listener captures the current position. It does nothing
        // while no PhoneCall has been set.
        newStudentHolder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(phoneCall!=null){
                    phoneCall.onCall(datas.get(position));
                }
            }
        });

        return convertView;
    }

    class NewStudentHolder{
        TextView stuName;
        TextView className;
        TextView joinTime;
        ImageView call;
    }

    public List<NewStudentEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<NewStudentEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    private PhoneCall phoneCall;

    public void setPhoneCall(PhoneCall phoneCall){
        this.phoneCall = phoneCall;
    }

    /**
     * Callback that receives the whole NewStudentEntity of the row whose call icon was tapped.
     */
    public interface PhoneCall{
        public void onCall(NewStudentEntity newStudentEntity);
    }
}
