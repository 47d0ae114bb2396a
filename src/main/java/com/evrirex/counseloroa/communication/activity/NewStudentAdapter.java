/*
 * Adapts a list of new-student records into rows for an Android list widget. getView inflates a
 * row or reuses one, caching its views in a NewStudentHolder tag, and fills in the name with id,
 * the class and a join time. Each row's call icon forwards that row's entity to an optional
 * PhoneCall listener. setDatas swaps in a new list and triggers a redraw; a null list shows as no
 * rows.
 */
package com.evrirex.counseloroa.communication.activity;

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
    private PhoneCall phoneCall;

    public NewStudentAdapter() {

    }

    public NewStudentAdapter(List<NewStudentEntity> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list, as left by the no-argument constructor, counts as zero rows, so the widget
        // never calls getView for it.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable if the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewStudentHolder newStudentHolder;
        // A null convertView means a new row: inflate it and store the looked-up child views in
        // the tag so recycled rows skip findViewById.
        if (convertView == null) {
            newStudentHolder = new NewStudentHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_newstudent_item, null);
            newStudentHolder.stuName = (TextView) convertView.findViewById(R.id.tv_newstudent_stuname);
            newStudentHolder.className = (TextView) convertView.findViewById(R.id.tv_newstudent_classname);
            newStudentHolder.joinTime = (TextView) convertView.findViewById(R.id.tv_newstudent_jointime);
            newStudentHolder.call = (ImageView) convertView.findViewById(R.id.iv_newstudent_call);
            convertView.setTag(newStudentHolder);
        } else {
            newStudentHolder = (NewStudentHolder) convertView.getTag();
        }
        newStudentHolder.stuName.setText(datas.get(position).getStu_name() + "(" + datas.get(position).getStu_id() + ")");
        newStudentHolder.className.setText("班级：" + datas.get(position).getClass_name());
        // The create time is compared by digit count with the current millisecond clock. If it is
        // shorter, zeros are appended until the lengths match before formatting. For example, a
        // 10-digit value 1500000000 against a 13-digit clock gets "000" appended and becomes
        // 1500000000000.
        String nowTime = "" + System.currentTimeMillis();
        String createTime = "" + datas.get(position).getCreate_time();
        if (("" + datas.get(position).getCreate_time()).length() == nowTime.length()) {
            newStudentHolder.joinTime.setText("时间：" + TimeUtil.getStrTime(createTime));
        }else{
            String zeroStr = "";
            int dif = nowTime.length() - createTime.length();
            for (int i=0;i<dif;i++){
                zeroStr = zeroStr +"0";
            }
            newStudentHolder.joinTime.setText("时间：" + TimeUtil.getStrTime(createTime+zeroStr));
        }
        // The listener is rebuilt on every bind with that bind's position. phoneCall is read at
        // click time, so a listener set after rows are drawn still takes effect.
        newStudentHolder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != phoneCall){
                    phoneCall.onCall(datas.get(position));
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views, attached to the row as its tag.
     */
    class NewStudentHolder {
        TextView stuName;
        TextView className;
        TextView joinTime;
        ImageView call;
    }

    public List<NewStudentEntity> getDatas() {
        return datas;
    }

    /**
     * Stores the caller's list reference and redraws, so later changes to that list show up on the
     * next redraw.
     */
    public void setDatas(List<NewStudentEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public interface PhoneCall{
        void onCall(NewStudentEntity entity);
    }

    public void setPhoneCall(PhoneCall phoneCall) {
        this.phoneCall = phoneCall;
    }
}
