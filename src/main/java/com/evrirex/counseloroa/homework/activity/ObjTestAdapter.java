/*
 * Backs a ListView of objective-test answers parsed from a JSON array string. The string comes in
 * through the two-argument constructor or setData. dataDeal turns it into the entity list, and
 * getCount, getItem and getView read that list. Each row shows the test id and the student's
 * answer, coloured red when the first attempt was marked wrong. setData does not notify the list,
 * so callers must call notifyDataSetChanged themselves.
 */
package com.evrirex.counseloroa.homework.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.student.entity.ObjAdapterEntity;

import java.util.ArrayList;
import java.util.List;

public class ObjTestAdapter extends BaseAdapter {
    private Context context;
    private String data;
    private LayoutInflater inflater;

    /**
     * Starts empty, so the one-argument constructor yields zero rows until setData supplies JSON.
     * dataDeal replaces this list rather than appending to it.
     */
    private List<ObjAdapterEntity> objAdapterEntities = new ArrayList<>();

    public ObjTestAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Parses datas at once. The inflater is assigned afterwards, which is fine because parsing
     * never touches it.
     */
    public ObjTestAdapter(Context context, String datas) {
        this.context = context;
        this.data = datas;
        dataDeal(data);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objAdapterEntities == null ? 0 : objAdapterEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return objAdapterEntities == null ? null : objAdapterEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ObjtestHolder objtestHolder;
        // Rows are recycled. A new view stores its holder as its tag and a reused view gets the
        // same holder back, so findViewById runs once per view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_objtest_item, null);
            objtestHolder = new ObjtestHolder();
            objtestHolder.testNumTv = (TextView) convertView.findViewById(R.id.tv_objtestitem_num);
            objtestHolder.testAnsTv = (TextView) convertView.findViewById(R.id.tv_objtestitem_ans);

            convertView.setTag(objtestHolder);
        } else {
            objtestHolder = (ObjtestHolder) convertView.getTag();
        }
        // The empty-string prefix turns the test id into text whatever its type.
        objtestHolder.testNumTv.setText("" + objAdapterEntities.get(position).getTest_id());
        // The colour is set in both branches because a recycled view may still be red from an
        // earlier row. A value of 1 means wrong, and any other value shows black.
        if (objAdapterEntities.get(position).getFirst_is_wrong() == 1) {
            objtestHolder.testAnsTv.setTextColor(Color.RED);
        } else {
            objtestHolder.testAnsTv.setTextColor(Color.BLACK);
        }
        objtestHolder.testAnsTv.setText(objAdapterEntities.get(position).getStu_answer());
        return convertView;
    }

    class ObjtestHolder {
        TextView testNumTv, testAnsTv;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        dataDeal(data);
    }

    private void dataDeal(String data) {
        // Null input returns early and keeps the current list. Any string shorter than three
        // characters, such as the empty JSON array "[]", empties the list.
        if (data == null) {
            return;
        }
        if (data.length() < 3) {
            objAdapterEntities = new ArrayList<>();
            return;
        }
        objAdapterEntities = JSONArray.parseArray(data, ObjAdapterEntity.class);
    }


}
