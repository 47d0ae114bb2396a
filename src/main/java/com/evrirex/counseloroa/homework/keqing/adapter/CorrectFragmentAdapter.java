/*
 * Serves a fixed array of ready-made fragments as view pager pages, with the page count taken from
 * the array length and pages kept when they scroll out of range.
 */
package com.evrirex.counseloroa.homework.keqing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class CorrectFragmentAdapter extends FragmentPagerAdapter {
    private Fragment[] mFragments;

    public CorrectFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {

        // A null or empty array gives null; with a non-empty array, a position past its end
        // throws.
        return mFragments == null || mFragments.length == 0 ? null : mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 重写此方法阻止fragment创建后被销毁
    }
}
