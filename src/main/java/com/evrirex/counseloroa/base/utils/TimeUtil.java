/*
 * Formats and parses local date-time strings and epoch-millisecond values for display, using a set
 * of static SimpleDateFormat instances that all the methods share. Several parsers try the full
 * yyyy-MM-dd HH:mm:ss pattern first and fall back to a shorter one. Depending on the method, a
 * failure ends as 0, null, a fixed message or a thrown ParseException. The list-time helpers
 * compare a timestamp with the start of today to choose between a time-only label and a dated one,
 * and the compare methods test whether one moment lies more than five minutes after another.
 */
package com.evrirex.counseloroa.base.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    /**
     * These formats are shared by the methods below; none of them sets a Locale, so they use the
     * device default locale and time zone.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat simpleDateFormatNoSe = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    private static SimpleDateFormat simpleDateFormatNoSeY = new SimpleDateFormat(
            "MM-dd HH:mm");
    private static SimpleDateFormat simpleDateFormatYMD = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static SimpleDateFormat simpleDateFormatMD = new SimpleDateFormat(
            "M月dd日");

    /**
     * 格式化得到月-日
     *
     * @param timeMillis
     * @return
     */
    public static String getMD(long timeMillis) {
        return (simpleDateFormatMD.format(new Date(timeMillis)));
    }

    /**
     * 获得没有意义的时间
     *
     * @return 毫秒
     */
    public static Date getDefaultDate() {

        // This value is returned as it is if the fixed string fails to parse, so callers always
        // get a non-null Date.
        Date defaultdate = new Date(10000);
        try {
            defaultdate = simpleDateFormat.parse("1986-12-02 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return defaultdate;
    }

    public static String getToday() {
        String date = simpleDateFormat.format(getDate());
        // Keeps the yyyy-MM-dd part that comes before the space of the full pattern.
        date = date.split(" ")[0];
        return date;
    }

    /**
     * Null input gives an empty string; otherwise the full pattern is tried, then MM-dd HH:mm, and
     * a failure of that second parse is thrown to the caller. Either way, the output is MM-dd
     * HH:mm.
     */
    public static String StringPattern(String date) throws ParseException {
        if (date == null) {

            return "";
        }
        Date d;
        try {
            d = simpleDateFormat.parse(date);
        } catch (Exception e) {
            d = simpleDateFormatNoSeY.parse(date);
        }
        if (d == null)
            return null;

        return simpleDateFormatNoSeY.format(d);
    }

    // 字符串转换为自定义字符串
    public static String StringPatternWithoutY(String date) throws ParseException {
        // Parse failures are thrown, not caught; the year is dropped from the output.
        Date d = simpleDateFormatNoSe.parse(date);
        return simpleDateFormatNoSeY.format(d);
    }

    public static String StringPatternWithoutYS(String date) throws ParseException {
        Date d = simpleDateFormat.parse(date);
        return simpleDateFormatNoSeY.format(d);
    }

    public static String timeStampToFormatString(long timeStamp) {
        Date d = new Date(timeStamp);
        return simpleDateFormat.format(d);
    }

    public static String timeStampToYMD(long timeStamp) {
        Date d = new Date(timeStamp);
        return simpleDateFormatYMD.format(d);
    }


    public static Long parseToLong(String date) {
        Long time = null;
        try {
            // The day is read as local midnight, and a ParseException gives 0.
            Date date2 = simpleDateFormatYMD.parse(date);
            time = date2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0L;
        }
        return time;
    }


    public static String timeStampToFormatHHMM(long timeStamp) {
        // The argument is treated as seconds: hhmm is whole hours and hh the leftover minutes,
        // with leftover seconds dropped. 3725 gives 1 hour and 62 - 60 = 2 minutes, so "1小时2分钟";
        // anything under an hour gives minutes only.
        Long hhmm = timeStamp / 3600;
        Long hh = timeStamp / 60 - hhmm * 60;
        String res = "";
        if (hhmm != 0) {
            res += hhmm + "小时";
            res += hh + "分钟";
        } else {
            res += hh + "分钟";
        }
        return res;
    }

    public static String timeStampToFormatNoSe(long timeStamp) {
        Date d = new Date(timeStamp);
        return simpleDateFormatNoSe.format(d);
    }

    public static Date getDate() {
        return new Date();
    }

    public static long getTimeStamp() {
        return new Date().getTime();
    }

    public static String getDateFormat() {
        return simpleDateFormat.format(new Date());
    }

    public static String getDataWithoutSeYFormat() {
        return simpleDateFormatNoSeY.format(new Date());
    }

    /**
     * @param timeStamp 时间戳
     * @return yyyy-MM-dd HH:mm:ss {@link #simpleDateFormat}
     */
    public static String timeParser(long timeStamp) {

        Date date = new Date(timeStamp);

        return simpleDateFormat.format(date);
    }

    public static String timeToHMS(long time) {
        // 359999000 ms is 99 h 59 min 59 s, the largest value that two-digit hours can show, so
        // any larger input is capped there.
        if (time > 359999000) {
            return "99:59:59";
        }
        String maoHao = ":";
        // Hours, minutes and seconds are taken off in turn, each padded to two digits; 3725000 ms
        // gives 1 h, then 2 min from the 125000 ms left, then 5 s, so "01:02:05".
        long hour = time / 60 / 60 / 1000;
        String hourStr;
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = hour + "";
        }
        time -= hour * 60 * 60 * 1000;
        long minute = time / 60 / 1000;
        String minuteStr;
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = minute + "";
        }
        time -= minute * 60 * 1000;

        long second = time / 1000;
        String secondStr;
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = second + "";
        }
        return hourStr + maoHao + minuteStr + maoHao + secondStr;
    }

    /**
     * @param date {@link Date}
     * @return yyyy-MM-dd HH:mm:ss {@link #simpleDateFormat}
     */
    public static String getDateFormat(Date date) {

        return simpleDateFormat.format(date);
    }

    /**
     * @param date yyyy-MM-dd HH:mm:ss
     * @return 毫秒时间戳，解析失败返回0
     */
    public static long getTimeStamp(String date) {
        Date getData = null;
        try {
            // Any failure, including a malformed string, returns 0 instead of throwing.
            getData = simpleDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return getData.getTime();
    }

    /**
     * @return yyyy-MM-dd
     */

    public static String getCurrentDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return sdf.format(new Date());
    }

    public static Date getDateByFormatDateWithNoSe(String date) {
        // The full pattern is tried first, then the one without seconds; null comes back only when
        // both fail.
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e1) {
        }
        try {
            return simpleDateFormatNoSe.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date getDateByFormatDateWithNoSeY(String date) {
        // As above, but the fallback pattern is MM-dd HH:mm, which has no year.
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e1) {
        }
        try {
            return simpleDateFormatNoSeY.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 比较两个格式化时间的大小
     *
     * @param date1 yyyy-MM-dd HH:mm:ss
     * @param date2 yyyy-MM-dd HH:mm:ss
     * @return date1>date2+5min返回true.
     */
    public static boolean compareDateByString(String date1, String date2) {
        // A null date2 or any parse failure counts as true; otherwise the result is true only when
        // date1 is more than 300000 ms (five minutes) after date2, so exactly five minutes later
        // gives false.
        if (date2 == null) {
            return true;
        }
        Date dateTime1;
        Date dateTime2;
        try {
            dateTime1 = simpleDateFormat.parse(date1);
            dateTime2 = simpleDateFormat.parse(date2);
        } catch (Exception e) {
            return true;
        }
        if (dateTime1 == null || dateTime2 == null) {
            return true;
        }
        return dateTime1.getTime() > (dateTime2.getTime() + 1000 * 60 * 5);
    }

    /**
     * <b>compare the time of dateTime1 and the dateTime2</b>
     *
     * @param dateTime1 {@link Date}
     * @param dateTime2 {@link Date}
     * @return boolean true->dateTime1>dateTime2+5min false->otherwise
     */
    public static boolean compareDate(Date dateTime1, Date dateTime2) {
        if (dateTime2 == null)
            return true;
        // A null dateTime1 throws inside the try and ends in false, unlike the null dateTime2 case
        // above.
        try {
            return dateTime1.getTime() > (dateTime2.getTime() + 1000 * 60 * 5);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Get current time
     *
     * @return 当前时间
     */
    public static String getNowTime(String format) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String time = sdf.format(date);
        return time;// 当前时间
    }


    public static boolean compareDateByLong(long date1, long date2) {
        // This applies the same five-minute rule to millisecond values; the int product 300000 is
        // widened to long before it is added.
        return date1 > (date2 + 1000 * 60 * 5);

    }


    public static String getPointListItemTime(long time) {
        if (time == 0) {
            return "";
        }
        // Formatting and then parsing the value back rounds it down to the minute, so the
        // comparison ignores seconds.
        String date = simpleDateFormatNoSe.format(time);
        Date d = null;
        try {
            d = simpleDateFormatNoSe.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar todayCalendar = Calendar.getInstance();
        // todayCalendarTo0 marks the start of the current day, with hours, minutes and seconds set
        // to zero; it is the boundary for a time-only label.
        Calendar todayCalendarTo0 = Calendar.getInstance();
        todayCalendarTo0.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
        todayCalendarTo0.set(Calendar.MONTH, todayCalendar.get(Calendar.MONTH));
        todayCalendarTo0.set(Calendar.DAY_OF_MONTH, todayCalendar.get(Calendar.DAY_OF_MONTH));
        todayCalendarTo0.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendarTo0.set(Calendar.MINUTE, 0);
        todayCalendarTo0.set(Calendar.SECOND, 0);

        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
        yesterdayCalendar.set(Calendar.MONTH, todayCalendar.get(Calendar.MONTH));
        yesterdayCalendar.set(Calendar.DAY_OF_MONTH, todayCalendar.get(Calendar.DAY_OF_MONTH) - 1);
        yesterdayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayCalendar.set(Calendar.MINUTE, 0);
        yesterdayCalendar.set(Calendar.SECOND, 0);

        todayCalendar.setTime(d);

        if (todayCalendar.after(todayCalendarTo0)) {
            // Items later than the start of today show only HH:mm.
            return date.split(" ")[1];
        } else {
            // Older items show MM-dd, cut from between the first '-' and the space of yyyy-MM-dd
            // HH:mm.
            return (date.substring(date.indexOf("-") + 1, date.indexOf(" ")));
        }
    }

    public static String getChatDetailItemTime(long time) {
        if (time == 0) {
            return "";
        }
        String date = simpleDateFormatNoSe.format(time);
        Date d = null;
        try {
            d = simpleDateFormatNoSe.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar todayCalendar = Calendar.getInstance();
        Calendar todayCalendarTo0 = Calendar.getInstance();
        todayCalendarTo0.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
        todayCalendarTo0.set(Calendar.MONTH, todayCalendar.get(Calendar.MONTH));
        todayCalendarTo0.set(Calendar.DAY_OF_MONTH, todayCalendar.get(Calendar.DAY_OF_MONTH));
        todayCalendarTo0.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendarTo0.set(Calendar.MINUTE, 0);
        todayCalendarTo0.set(Calendar.SECOND, 0);

        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
        yesterdayCalendar.set(Calendar.MONTH, todayCalendar.get(Calendar.MONTH));
        yesterdayCalendar.set(Calendar.DAY_OF_MONTH, todayCalendar.get(Calendar.DAY_OF_MONTH) - 1);
        yesterdayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayCalendar.set(Calendar.MINUTE, 0);
        yesterdayCalendar.set(Calendar.SECOND, 0);

        todayCalendar.setTime(d);

        // Unlike getPointListItemTime, older items here keep the full yyyy-MM-dd HH:mm string.
        if (todayCalendar.after(todayCalendarTo0)) {
            return date.split(" ")[1];
        } else {
            return date;
        }
    }


    /**
     * 功能描述：时间戳转换成指定格式日期
     *
     * @param cc_time 毫秒时间戳
     * @return yyyy年MM月dd日 HH:mm
     */
    public static String getStrTime(String cc_time){
        String re_StrTime = null;
        if (null == cc_time)
            return "转换的时间出错";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy年MM月dd日 HH:mm");
            // The string must hold epoch milliseconds; a non-numeric value makes Long.valueOf
            // throw, and the fixed error text is returned.
            long lcc_time = Long.valueOf(cc_time);
            re_StrTime = sdf.format(new Date(lcc_time));
        } catch (Exception e) {
            return "转换时间失败，时间戳不合法";
        }
        return re_StrTime;
    }


    /**
     * 根据传入的时间返回星期
     * @param date
     * @return
     */
    public static String getWeek(String date){
        String Week = "周";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar  c = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time, so today's weekday is
            // returned.
            c.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7, so 1 maps to 天 and 2 to 一.
        if(c.get(Calendar.DAY_OF_WEEK)==1){
            Week += "天";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==2){
            Week += "一";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==3){
            Week += "二";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==4){
            Week += "三";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==5){
            Week += "四";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==6){
            Week += "五";
        }
        if(c.get(Calendar.DAY_OF_WEEK)==7){
            Week += "六";
        }
        return Week;
    }

}
