package com.evrirex.counseloroa.base.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers for input checks, number and time formatting, and the status texts shown in the
 * assignment lists.
 */
public class LittleUtils {

    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    private static final Pattern FIVE_TO_ELEVEN = Pattern.compile("[0-9]{5,11}");
    private static final Pattern PHONE_HEAD_1 = Pattern.compile("1[0-9]{0,10}");
    private static final Pattern ONE_NUMBER_OR_LETTER = Pattern.compile("[0-9A-Za-z]");
    private static final Pattern CHINESE_OR_LETTERS = Pattern.compile("[A-Za-z\u4e00-\u9fa5]*");

    private static final String[] CN_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] CN_UNITS = {"", "十", "百", "千"};
    private static final String[] CN_SECTIONS = {"", "万", "亿"};

    private LittleUtils() {
    }

    /**
     * @param millis 毫秒
     * @return "mm:ss", or "hh:mm:ss" from one hour on; negative input counts as 0
     */
    public static String generateTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 非空且全为数字（不含符号和小数点）
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * 5-11位数字
     */
    public static boolean isFiveToEleven(String str) {
        return str != null && FIVE_TO_ELEVEN.matcher(str).matches();
    }

    /**
     * 以1开头、不超过11位的数字（手机号或其前缀）
     */
    public static boolean isPhoneHead1(String str) {
        return str != null && PHONE_HEAD_1.matcher(str).matches();
    }

    /**
     * True for a single digit or Latin letter, which is too short to search by: searches need at
     * least one Chinese character or two characters.
     */
    public static boolean isNumberAndLetter1(String str) {
        return str != null && ONE_NUMBER_OR_LETTER.matcher(str).matches();
    }

    /**
     * 姓名校验：只含中英文字母（空串也算通过，由调用方处理）
     */
    public static boolean isNumberAndChat(String str) {
        return str != null && CHINESE_OR_LETTERS.matcher(str).matches();
    }

    /**
     * @return the parsed value, or 0 when str is not an int
     */
    public static int String2Int(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return 32 lower-case hex MD5 of the password; "" for null
     */
    public static String pwd2md5(String pwd) {
        if (pwd == null) {
            return "";
        }
        return MD5Utils.disgest(pwd);
    }

    /**
     * 阿拉伯数字转中文数字，如 1→一，10→十，12→十二，105→一百零五
     */
    public static String numToChinese(int num) {
        if (num == 0) {
            return CN_DIGITS[0];
        }
        if (num < 0) {
            return "负" + numToChinese(-(long) num);
        }
        return numToChinese((long) num);
    }

    private static String numToChinese(long num) {
        int[] parts = new int[CN_SECTIONS.length];
        for (int i = 0; i < parts.length && num > 0; i++) {
            parts[i] = (int) (num % 10000);
            num /= 10000;
        }
        StringBuilder builder = new StringBuilder();
        boolean zeroPending = false;
        for (int i = parts.length - 1; i >= 0; i--) {
            int part = parts[i];
            if (part == 0) {
                zeroPending = builder.length() > 0;
                continue;
            }
            // A gap between sections reads as one 零, e.g. 10005 → 一万零五.
            if (builder.length() > 0 && (zeroPending || part < 1000)) {
                builder.append(CN_DIGITS[0]);
            }
            builder.append(sectionToChinese(part)).append(CN_SECTIONS[i]);
            zeroPending = false;
        }
        // 10-19 read as 十, 十一 ... rather than 一十, 一十一.
        if (builder.indexOf("一十") == 0) {
            builder.deleteCharAt(0);
        }
        return builder.toString();
    }

    private static String sectionToChinese(int part) {
        StringBuilder builder = new StringBuilder();
        boolean zeroPending = false;
        for (int unit = 3, divisor = 1000; unit >= 0; unit--, divisor /= 10) {
            int digit = part / divisor % 10;
            if (digit == 0) {
                zeroPending = builder.length() > 0;
                continue;
            }
            if (zeroPending) {
                builder.append(CN_DIGITS[0]);
            }
            builder.append(CN_DIGITS[digit]).append(CN_UNITS[unit]);
            zeroPending = false;
        }
        return builder.toString();
    }

    /**
     * 批改预警状态。The list colours the last 4 characters for status 1 and the last 3 for
     * status 2, so the texts must keep those lengths.
     *
     * @return 1→"即将超时"，2→"已超时"，其他→""
     */
    public static String statusToText(int status) {
        switch (status) {
            case 1:
                return "即将超时";
            case 2:
                return "已超时";
            default:
                return "";
        }
    }

    /**
     * 新生联系预警。The lists colour 3 characters before the call text for warning 1 and 4 for
     * warning 2, so the texts must keep those lengths.
     *
     * @return 1→"已超时"，2→"即将超时"，3→"未超时"，其他→""
     */
    public static String warningToText(int warning) {
        switch (warning) {
            case 1:
                return "已超时";
            case 2:
                return "即将超时";
            case 3:
                return "未超时";
            default:
                return "";
        }
    }

    /**
     * Both texts are 4 characters long; the lists colour the last 4 characters of the line.
     *
     * @return 1→"已打电话"，其他→"未打电话"
     */
    public static String is_callToText(int is_call) {
        return is_call == 1 ? "已打电话" : "未打电话";
    }

    /**
     * 兼职批改的预警文字，如 "即将超时2份"、"已超时1份"，两者都有时以空格连接；都为0（或不是数字）时为 ""。
     */
    public static String partTimeCorrectStatusToText(String soonNum, String timeoutNum) {
        int soon = String2Int(soonNum);
        int timeout = String2Int(timeoutNum);
        StringBuilder builder = new StringBuilder();
        if (soon > 0) {
            builder.append("即将超时").append(soon).append("份");
        }
        if (timeout > 0) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append("已超时").append(timeout).append("份");
        }
        return builder.toString();
    }
}
