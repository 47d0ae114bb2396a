/*
 * Single-method callback that hands the clicked item's list position to its implementer.
 */
package com.evrirex.counseloroa.homework.impl;

public interface RecycleViewOnItemViewClick {
    void onItemClick(int position);
}
