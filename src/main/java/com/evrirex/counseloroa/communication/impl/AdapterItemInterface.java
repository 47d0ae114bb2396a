/*
 * Contract for a list item view: layout id, view lookup, listeners and per-item binding.
 */
package com.evrirex.counseloroa.communication.impl;

import android.view.View;

public interface AdapterItemInterface<T> {
    public void initViews(View rootView);

    public void bindListener();

    public int getLayoutResId();

    public void updateViews(T item, int position, Object object);
}
