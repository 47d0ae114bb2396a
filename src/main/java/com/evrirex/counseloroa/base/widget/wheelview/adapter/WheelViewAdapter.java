package com.evrirex.counseloroa.base.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based data source for a wheel. Unlike WheelAdapter, it builds item views and can reuse old
 * ones.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * convertView may be an earlier view to reuse. parent is the group the result will be attached
	 * to.
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Registered observers are told when the item data changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Returns view for empty item
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
}
