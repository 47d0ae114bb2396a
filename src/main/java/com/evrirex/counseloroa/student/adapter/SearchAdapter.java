/*
 * Shows search results in a SearchStuActivity as one line per SearchStuEntity. Tapping a row opens
 * StuDetailActivity for that student and closes the search screen. The list comes from the
 * two-argument constructor or from setDatas, and setIntentSource chooses the source value sent
 * with every detail request.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.student.activity.SearchStuActivity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.business.StuListBll;
import com.evrirex.counseloroa.student.entity.SearchStuEntity;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
    /**
     * Null after the one-argument constructor until setDatas runs; getCount then reports zero
     * rows.
     */
    private ArrayList<SearchStuEntity> datas;
    private LayoutInflater inflater;
    private Context context;
    private StuListBll stuListBll;
    private SearchStuActivity searchStuActivity;
    /**
     * Zero until setIntentSource is called; it is sent as the "source" extra.
     */
    private int intentSource;   //跳转到学员详情的来源


    public SearchAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Throws ClassCastException unless the Context is a SearchStuActivity, whose finish is
        // called after each tap.
        this.searchStuActivity=(SearchStuActivity)context;
        stuListBll=new StuListBll(context);
    }

    public SearchAdapter(Context context, ArrayList<SearchStuEntity> datas) {
        this(context);
        this.datas = datas;
    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        SearchHolder searchHolder;
        if(convertView==null){
            searchHolder=new SearchHolder();
            view=inflater.inflate(R.layout.layout_search_item,null);
            searchHolder.content=view.findViewById(R.id.tv_search_item);
            view.setTag(searchHolder);
        }else{
            view=convertView;
            searchHolder=(SearchHolder)view.getTag();
        }

        // The listener is reassigned on every bind, so the captured position matches the row now
        // shown. Finishing the search activity after startActivity takes it off the back stack, so
        // pressing back on the detail screen does not return to the search.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, StuDetailActivity.class);
                intent.putExtra("stuName",datas.get(position).getStu_name());
                intent.putExtra("stuId",datas.get(position).getStu_id());
                intent.putExtra("classId",datas.get(position).getClass_id());
                intent.putExtra("source",intentSource);
                context.startActivity(intent);
                searchStuActivity.finish();
            }
        });

        // The text reads name(id)-className; for example, name A, id 42 and class C give
        // "A(42)-C".
        searchHolder.content.setText(datas.get(position).getStu_name()+"("+datas.get(position).getStu_id()+")"+"-"+datas.get(position).getClass_name());

        return view;
    }
    class SearchHolder{
        TextView content;
    }

    public void setDatas(ArrayList<SearchStuEntity> datas) {
        // Does not refresh the list; the caller must call notifyDataSetChanged.
        this.datas = datas;
    }

    public ArrayList<SearchStuEntity> getDatas() {
        return datas;
    }

    /**
     * 获取跳转到学员详情的来源
     */
    public int getIntentSource() {
        return intentSource;
    }

    /**
     * 设置跳转到学员详情的来源
     */
    public void setIntentSource(int intentSource) {
        this.intentSource = intentSource;
    }
}
