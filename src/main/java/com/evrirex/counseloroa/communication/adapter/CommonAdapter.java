/*
 * Provides a generic ListView adapter in which subclasses supply row holders through getItemView
 * rather than writing getView. Each item is mapped to a type key, and each distinct key gets a
 * small integer view type. When getView inflates a new row, it asks for a holder using the key
 * computed in the most recent getItemViewType call, then builds the row's views and listeners
 * once. Every bind passes the item, its position and a shared tag object to the holder's
 * updateViews.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evrirex.counseloroa.communication.impl.AdapterItemInterface;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    private List<T> mDataList;
    private int mViewTypeCount;
    private LayoutInflater mInflater;
    private Object mTagObject;
    /**
     * Holds the key of the last item whose type was requested, and getView reads it when it
     * inflates. This relies on ListView calling getItemViewType for a position before getView.
     */
    private Object mType;
    /**
     * Maps each view type integer to its key. SparseArray.indexOfValue compares with ==, so the
     * same key instance must be returned every time.
     */
    private SparseArray<Object> mTypeArray = new SparseArray<>();

    protected CommonAdapter(List<T> dataList) {
        this(dataList, 1);

    }

    protected CommonAdapter(List<T> dataList, int typeCount) {
        this.mDataList = dataList;
        this.mViewTypeCount = typeCount;
    }

    public Object getmTagObject() {
        return mTagObject;
    }

    public void setmTagObject(Object mTagObject) {
        this.mTagObject = mTagObject;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateData(List<T> list) {
        // Replaces the list and refreshes at once, unlike constructing the adapter with the list.
        mDataList = list;
        notifyDataSetChanged();
    }

    public void updataTextSingleRow(ListView listView, T item) {
        if (listView != null) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            // Only visible rows are rebound. Adapter position i maps to child index i - first, so
            // a matching row is updated in place through getView without a full refresh.
            for (int i = first; i <= last; ++i) {
                if (item.equals(listView.getItemAtPosition(i))) {
                    getView(i, listView.getChildAt(i - first), listView);
                }
            }
        }
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemViewType(int position) {
        // The default override returns null, which maps to type 0 for every item.
        mType = getItemViewType(mDataList.get(position));
        return getIntType(mType);
    }

    private int getIntType(Object key) {
        // Keys are numbered in the order they first appear: the first distinct key gets 0 and the
        // next gets 1. The number of distinct keys must stay below mViewTypeCount, because
        // ListView requires each view type to be less than getViewTypeCount.
        int index = mTypeArray.indexOfValue(key);
        if (index == -1) {
            index = mTypeArray.size();
            mTypeArray.put(index, key);
        }
        return index;
    }

    /**
     * 如果返回 null，则会调用 getItemView(null)
     * 否则，会调用getItemView(Object type)
     */
    public Object getItemViewType(T item) {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        AdapterItemInterface holder;

        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }

        if (null == convertView) {
            // Only new rows get a holder. Recycled rows reuse the holder stored as their tag,
            // which ListView hands back only for a matching view type.
            holder = getItemView(mType);

            itemView = mInflater.inflate(holder.getLayoutResId(), parent, false);

            itemView.setTag(holder);
            holder.initViews(itemView);
            holder.bindListener();
        } else {
            holder = (AdapterItemInterface) convertView.getTag();

            itemView = convertView;
        }

        // Runs for both new and recycled rows, so updateViews must reset every view it changes.
        holder.updateViews(mDataList.get(position), position, mTagObject);

        return itemView;
    }

    /**
     * 获取并返回指定视图的Holder
     *
     * @param type 视图唯一标志
     */
    public abstract AdapterItemInterface<T> getItemView(Object type);
}
