/*
 * Lists a student's objective-test answers as "question id、answer", colored by whether the first
 * attempt was correct. The list comes from the constructor or setDatas, and a null list shows no
 * rows. Each row view keeps its TextView in its tag, so recycled views skip the lookup.
 */
package com.evrirex.counseloroa.homework.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.entity.StuObjtiveAnswerEntity;

import java.util.List;

public class StuObjTestAdapter extends BaseAdapter {
    private List<StuObjtiveAnswerEntity> datas;

    public StuObjTestAdapter(List<StuObjtiveAnswerEntity> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list returns null here. With a non-null list, an index out of range still throws
        // from List.get.
        return datas == null ? null : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StuObjTestHolder preAudioHolder;
        // The holder is created only with a new view. A recycled view returns it from its tag.
        if (view == null) {
            preAudioHolder = new StuObjTestHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stu_objtestlist_item_textview, null);
            preAudioHolder.testAnswer = (TextView) view.findViewById(R.id.tv_objtive_item);
            view.setTag(preAudioHolder);
        } else {
            preAudioHolder = (StuObjTestHolder) view.getTag();
        }
        // For example, test id 3 with answer "B" is shown as "3、B".
        preAudioHolder.testAnswer.setText(datas.get(i).getTest_id() + "、" + datas.get(i).getStu_answer());
        //首次答对显示蓝色，答错显示红色
        if (datas.get(i).getFirst_is_wrong() == 0) {
            preAudioHolder.testAnswer.setTextColor(Color.parseColor("#3BAFD9"));
        } else {
            // Any value other than exactly 0 lands here.
            preAudioHolder.testAnswer.setTextColor(Color.RED);
        }
        return view;
    }

    public List<StuObjtiveAnswerEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<StuObjtiveAnswerEntity> datas) {
        this.datas = datas;
        // Redraws all rows so the new answers and colors appear at once.
        notifyDataSetChanged();
    }

    class StuObjTestHolder {
        TextView testAnswer;
    }
}
