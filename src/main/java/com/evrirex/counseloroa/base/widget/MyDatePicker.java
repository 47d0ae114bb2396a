/*
 * Builds a year/month/day/hour/minute wheel picker and reports the chosen moment as a "yyyy-MM-dd
 * HH:mm" string. getDatePick inflates the layout, and initView gives each wheel a numeric adapter
 * and starts it at today. One shared scroll listener runs whenever any wheel stops. It rebuilds
 * the day wheel for the chosen year and month, clamps the day, formats the string, shows it and
 * passes it to the listener if one is set. getDatePick must run before any scrolling, because the
 * listener reads the wheel fields it fills.
 */
package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.widget.impl.MyDatePickerSelectedListener;
import com.evrirex.counseloroa.base.widget.wheelview.OnWheelScrollListener;
import com.evrirex.counseloroa.base.widget.wheelview.WheelView;
import com.evrirex.counseloroa.base.widget.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class MyDatePicker {

    private Context ctx;
    private LayoutInflater inflater;
    private View view;

    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView min;

    private TextView selectTime;

    private int curYear;

    private String selectDate;

    private MyDatePickerSelectedListener listener;

    /**
     * All five wheels share this listener, so stopping any of them re-derives the whole string.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Wheel indices are offsets: year index 0 is 1950, and month and day index 0 are 1,
            // while hour and minute indices are the values themselves.
            int year_num = year.getCurrentItem() + 1950;
            int month_num = month.getCurrentItem() + 1;
            initDay(year_num, month_num);
            int maxDay = getDay(year_num, month_num);
            // Clamps a day left past the new month's end. E.g. January 31 moved to February 2023
            // gives index 30 ≥ 28, so the day becomes index 27, the 28th.
            if (day.getCurrentItem() >= maxDay) {
                day.setCurrentItem(maxDay - 1);
            }

            // Month, day, hour and minute below 10 get a leading zero, e.g. "2023-02-08 09:05".
            selectDate = (year.getCurrentItem() + 1950)
                    + "-"
                    + ((month.getCurrentItem() + 1) < 10 ? "0"
                    + (month.getCurrentItem() + 1) : (month
                    .getCurrentItem() + 1))
                    + "-"
                    + ((day.getCurrentItem() + 1) < 10 ? "0"
                    + (day.getCurrentItem() + 1) : (day
                    .getCurrentItem() + 1))
                    + " "
                    + ((hour.getCurrentItem() < 10) ? "0"+hour.getCurrentItem() : hour.getCurrentItem())
                    + ":"
                    +((min.getCurrentItem() < 10) ?"0"+min.getCurrentItem():min.getCurrentItem());

            if (selectDate != null) {
                selectTime.setText(selectDate);
            }

            if(listener != null){
                listener.selectedFinish(selectDate);
            }
        }
    };

    public MyDatePicker(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public View getDatePick() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so curMonth serves directly as the month wheel index but gets
        // +1 before getDay.
        curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay = c.get(Calendar.DATE);
        // Each call inflates a fresh view and replaces the wheel fields, so the listener then
        // reads the latest view.
        view = inflater.inflate(R.layout.wheel_date_picker, null);
        initView(curYear, curMonth, curDay);
        return view;
    }

    private void initView(int curYear, int curMonth, int curDay) {

        selectTime = (TextView) view
                .findViewById(R.id.tv_mydatepicker_selecttime);

        // 年
        year = (WheelView) view.findViewById(R.id.year);
        // Years run 1950 to 2030, matching the 1950 offset used when reading and setting the year
        // index.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(ctx,
                1950, 2030);

        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);// 边缘是否连接
        year.addScrollingListener(scrollListener);
        // 月
        month = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(ctx,
                1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        // 日，Calendar 的月份从 0 开始，getDay 需要 1-12
        day = (WheelView) view.findViewById(R.id.day);

        initDay(curYear, curMonth + 1);
        day.addScrollingListener(scrollListener);
        day.setCyclic(true);
        //时
        hour = (WheelView) view.findViewById(R.id.hour);
        NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(ctx,0,23,"%02d");
        numericWheelAdapter5.setLabel("时");
        hour.setViewAdapter(numericWheelAdapter5);
        hour.setCyclic(true);
        hour.addScrollingListener(scrollListener);
        //分
        min = (WheelView)view.findViewById(R.id.min);
        NumericWheelAdapter numericWheelAdapter6 = new NumericWheelAdapter(ctx,0,59,"%02d");
        numericWheelAdapter6.setLabel("分");
        min.setViewAdapter(numericWheelAdapter6);
        min.setCyclic(true);
        min.addScrollingListener(scrollListener);

        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        hour.setVisibleItems(7);
        min.setVisibleItems(7);

        // Current items are set last, once every wheel has its adapter.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth);
        day.setCurrentItem(curDay - 1);
    }

    /**
     * Returns the days in a month numbered 1–12. Century years are leap only when divisible by
     * 400, so February 1900 gives 28 and February 2000 gives 29. Any unlisted month number,
     * including out-of-range ones, yields 30.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 100) {
            case 0:
                flag = year % 400 == 0;
                break;
            default:
                flag = year % 4 == 0;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    private void initDay(int year, int month) {
        // Swaps in an adapter running from 1 to the month's length without moving the current
        // index, which is why the scroll listener clamps it afterwards.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(ctx,
                1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    public void setMyDatePickerSelectedListener(MyDatePickerSelectedListener listener){
        this.listener = listener;
    }
}
