/*
 * Static helpers that write student status values into an Android TextView, mostly as a
 * SpannableString made of a caller-given prefix followed by a status word, number or second label,
 * with each part coloured by its own ForegroundColorSpan. Each method picks its text and colours
 * from an integer code (through if tests or a switch) and writes the result straight into the
 * given view. No state is kept between calls and nothing is returned. Some cases colour the whole
 * line with setTextColor instead of spans, which changes the view's default colour for any later
 * text as well. Unknown codes clear the view to empty text in all but one of the switch-based
 * methods.
 */
package com.evrirex.counseloroa.student.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Describe:修改TextView颜色
 */

public class TextColorUtils {

    /**
     * Shows todayTeacher followed by teacherName and colours the tail #333333, leaving the rest in
     * the view's own colour. todayTeacher must be non-empty: with an empty prefix the span start
     * is -1 and setSpan throws.
     */
    public static void changeColor(String todayTeacher, String teacherName, TextView mTodayTeacher) {
        String todayTeacherText = todayTeacher + teacherName;
        SpannableString spannableString = new SpannableString(todayTeacherText);
        // The span starts one character before the end of the prefix, so the last character of
        // todayTeacher is coloured along with the name. For example, a 4-character prefix and a
        // 3-character name give the text length 7 and colour [3, 7).
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), todayTeacher.length() - 1, todayTeacherText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTodayTeacher.setText(spannableString);
    }

    /**
     * Builds the text syCourse|syContinuousClass and colours each side on its own flag. A flag
     * equal to 1 gives grey #666666; any other value gives #ff6190. If either string is null, the
     * view is cleared instead.
     */
    public static void setRenewColorDetail(String syCourse, String syContinuousClass, int available, int available2, TextView mRenewColorDetail) {
        // This check must come before the concatenation below, because a null part would otherwise
        // show as the word null and break the length-based span offsets.
        if (syCourse == null || syContinuousClass == null) {
            mRenewColorDetail.setText("");
            return;
        }
        // The separator sits at index syCourse.length() and falls outside both spans, so it keeps
        // the view's default colour. For example, "A1|B2" gives the spans [0, 2) and [3, 5), with
        // the bar at index 2 left uncoloured.
        SpannableString spannableString = new SpannableString(syCourse + "|" + syContinuousClass);

        // Only the exact value 1 counts as the muted state; 0, 2 or a negative value all pick the
        // highlight colour.
        if (available == 1) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, syCourse.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6190")), 0, syCourse.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (available2 == 1) {
            // The span starts at syCourse.length() + 1 to step past the one-character separator,
            // and it runs to the end of the full text.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), syCourse.length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6190")), syCourse.length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mRenewColorDetail.setText(spannableString);

    }

    /**
     * Does the same as setRenewColorDetail but joins the parts with a hyphen and uses #333333 for
     * the flag value 1 and #1CADF6 otherwise. Null parts clear the view.
     */
    public static void setRenewColorList(String syCourse, String syContinuousClass, int available, int available2, TextView mRenewColorDetail) {

        if (syCourse == null || syContinuousClass == null) {
            mRenewColorDetail.setText("");
            return;
        }

        // The one-character hyphen is why the second span below starts at syCourse.length() + 1,
        // leaving the hyphen in the view's default colour.
        SpannableString spannableString = new SpannableString(syCourse + "-" + syContinuousClass);

        // The two flags are tested on their own, so the two halves can end up in different
        // colours, for example available 1 and available2 0.
        if (available == 1) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, syCourse.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1CADF6")), 0, syCourse.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (available2 == 1) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), syCourse.length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1CADF6")), syCourse.length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mRenewColorDetail.setText(spannableString);

    }


    /**
     * Sets both the text and the whole-view colour from a status code, using setTextColor with no
     * spans. schoolYear only changes the labels used for codes 1 and 2.
     */
    public static void setWorkStatusColor(int schoolYear, int mTitleWorkStatus, TextView mWorkStatus) {

        String state1 = "";
        String state2 = "";
        // When schoolYear is anything but 1, codes 1 and 2 both show the not-started label, but
        // they keep their separate colours. For example, schoolYear 2 with code 2 shows the
        // not-started label in #FF6190.
        if (schoolYear == 1) {
            state1 = "出勤";
            state2 = "缺勤";
        } else {

            state1 = "未开始";
            state2 = "未开始";
        }

        switch (mTitleWorkStatus) {
            case 1:

                mWorkStatus.setText(state1);
                // The colour is passed as a raw ARGB int rather than parsed from a string; codes
                // 1, 5 and default all share this value.
                mWorkStatus.setTextColor(0x8a000000);
                break;
            case 2:
                mWorkStatus.setText(state2);
                mWorkStatus.setTextColor(Color.parseColor("#FF6190"));
                break;
            case 3:
                mWorkStatus.setText("请假");
                mWorkStatus.setTextColor(Color.parseColor("#fbbd02"));
                break;
            case 4:
                mWorkStatus.setText("调出");
                mWorkStatus.setTextColor(Color.parseColor("#55d3c3"));
                break;
            case 5:
                mWorkStatus.setText("未开始");
                mWorkStatus.setTextColor(0x8a000000);
                break;
            case 6:
                mWorkStatus.setText("调入");
                mWorkStatus.setTextColor(Color.parseColor("#55d3c3"));
                break;
            // Any code outside 1 to 6, including 0 and negative values, shows the not-started
            // label rather than empty text.
            default:
                mWorkStatus.setText("未开始");
                mWorkStatus.setTextColor(0x8a000000);
                break;

        }


    }


    /**
     * Shows leixin in grey #666666 followed by a suffix chosen by type. Types 0 to 2 append a
     * fixed word, types 3 to 7 append the decimal form of headText, and type 9 appends another
     * fixed word. Type 8 and unknown types clear the view. leixin must not be null for any case
     * that builds text, because leixin.length() is read for the span offsets.
     */
    public static void setHomeWorkColor(TextView mHomeworkColor, int type, int headText, String leixin) {

        String typeString;
        // typeString is only assigned and used in cases 0 to 2; the other cases build their suffix
        // inline.
        switch (type) {
            case 0:
                typeString = "未提交";
                // In every spanned case the prefix span is [0, leixin.length()) and the suffix
                // span runs from there to the end, so every character is covered and the view's
                // default colour never shows.
                SpannableString spannableString = new SpannableString(leixin + typeString);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mHomeworkColor.setText(spannableString);
                break;
            case 1:
                typeString = "已提交";
                SpannableString spannableString1 = new SpannableString(leixin + typeString);
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), leixin.length(), spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mHomeworkColor.setText(spannableString1);

                break;
            case 2:
                typeString = "已驳回";
                SpannableString spannableString2 = new SpannableString(leixin + typeString);
                spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), leixin.length(), spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mHomeworkColor.setText(spannableString2);

                break;
            case 3:

                // headText is an int, so string concatenation appends its decimal digits. For
                // example, a 3-character leixin with type 4 and headText 85 gives a 5-character
                // text, with [0, 3) in grey and [3, 5) in #FF6190.
                SpannableString spannableString4 = new SpannableString(leixin + headText);
                spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), leixin.length(), spannableString4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mHomeworkColor.setText(spannableString4);

                break;
            case 4:
                SpannableString spannableString5 = new SpannableString(leixin + headText);
                spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString5.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mHomeworkColor.setText(spannableString5);
                break;
            case 5:
                SpannableString spannableString6 = new SpannableString(leixin + headText);
                spannableString6.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString6.setSpan(new ForegroundColorSpan(Color.parseColor("#fbbd02")), leixin.length(), spannableString6.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mHomeworkColor.setText(spannableString6);
                break;
            case 6:
                SpannableString spannableString7 = new SpannableString(leixin + headText);
                spannableString7.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString7.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString7.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mHomeworkColor.setText(spannableString7);
                break;
            case 7:
                SpannableString spannableString8 = new SpannableString(leixin + headText);
                spannableString8.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString8.setSpan(new ForegroundColorSpan(Color.parseColor("#1cadf6")), leixin.length(), spannableString8.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mHomeworkColor.setText(spannableString8);
                break;
            // Code 8 clears the view just like the default branch, and leixin is not read in this
            // case.
            case 8:
                mHomeworkColor.setText("");
                break;
            case 9:
                // Type 9 ignores headText and appends a fixed three-character word, with both
                // parts in the same grey.
                SpannableString spannableString10 = new SpannableString(leixin + "他班交");
                spannableString10.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString10.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), leixin.length(), spannableString10.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mHomeworkColor.setText(spannableString10);
                break;
            default:
                mHomeworkColor.setText("");
                break;
        }


    }


    /**
     * Only sets text; the view's colour is left as it was. Type 1 shows a fixed word, type 2 shows
     * headText rounded, and types 0 and unknown show empty text.
     */
    public static void setpaperbookColor(int type, TextView status, float headText) {
        switch (type) {
            case 0:
                status.setText("");
                break;
            case 1:
                status.setText("未完成");
                break;
            case 2:
                // Math.round on a float returns an int with halves rounded up, so 89.5f shows as
                // "90" and 89.4f as "89". Appending "" turns the number into a String for setText.
                status.setText(Math.round(headText) + "");
                break;
            default:
                status.setText("");
                break;
        }
    }


    /**
     * Type 1 shows status plus a fixed suffix, with status in grey and the suffix in #ff6190. Type
     * 2 shows status followed by the rounded headText, all in grey. Types 0 and unknown clear the
     * view.
     */
    public static void setMornreadColor(int type, TextView morningReviewStatus, float headText, String status) {
        switch (type) {
            case 0:
                morningReviewStatus.setText("");
                break;
            case 1:
                // status.length() sets where the span boundary falls, so status must not be null
                // here.
                SpannableString spannableString1 = new SpannableString(status + "未读");
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, status.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6190")), status.length(), spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                morningReviewStatus.setText(spannableString1);
                break;
            case 2:
                // This case colours the whole view with setTextColor rather than a span. For
                // example, a status of 4 characters with headText 92.6f shows that status followed
                // by "93", all in #666666.
                morningReviewStatus.setText(status + (Math.round(headText)) );
                morningReviewStatus.setTextColor(Color.parseColor("#666666"));
                break;

            default:
                morningReviewStatus.setText("");
                break;
        }
    }


    /**
     * Writes plain text in the form name:value(percent%) without changing the colour. Type 1 shows
     * a fixed unfinished word after the colon, and types 0 and unknown clear the view.
     */
    public static void setpaperbookColorRate(String name, int type, TextView paperBook, float headText, float headText1) {
        switch (type) {
            case 0:
                paperBook.setText("");
                break;
            case 1:
                paperBook.setText(name + ":未完成");
                break;
            case 2:
                // headText is appended as a float, so 3f shows as "3.0", while headText1 is a
                // fraction turned into a rounded percent. For example, name "A", headText 3f and
                // headText1 0.456f give "A:3.0(46%)".
                paperBook.setText(name + ":" + headText + "(" + Math.round(headText1 * 100) + "%)");
                break;

            default:
                paperBook.setText("");
                break;
        }
    }

    /**
     * Shows leixin in grey followed by a fixed word (types 0 to 2) or by schoolYear (types 3 to
     * 7). Types 0, 4 and 6 put the suffix in #FF6190, type 5 uses #fbbd02, and the rest are all
     * grey.
     */
    public static void setKeqingBizuoColor(int type, TextView headText, String schoolYear, String leixin) {
        switch (type) {

            case 0:
                //未提交
                SpannableString spannableString = new SpannableString(leixin + "未提交");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headText.setText(spannableString);
                break;

            // Plain-coloured cases set the whole-view colour with setTextColor, and the view keeps
            // it afterwards. The spanned cases don't reset it, but their spans cover every
            // character, so the kept colour doesn't show through.
            case 1:
                headText.setText(leixin + "已提交");
                headText.setTextColor(Color.parseColor("#666666"));
                break;

            case 2:
                headText.setText(leixin + "已驳回");
                headText.setTextColor(Color.parseColor("#666666"));
                break;

            case 3:
                headText.setText(leixin + schoolYear);
                headText.setTextColor(Color.parseColor("#666666"));
                break;

            case 4:
                SpannableString spannableString1 = new SpannableString(leixin + schoolYear);
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headText.setText(spannableString1);
                break;
            case 5:
                SpannableString spannableString2 = new SpannableString(leixin + schoolYear);
                spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#fbbd02")), leixin.length(), spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headText.setText(spannableString2);
                break;
            case 6:
                SpannableString spannableString3 = new SpannableString(leixin + schoolYear);
                spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headText.setText(spannableString3);
                break;
            case 7:
                headText.setText(leixin + schoolYear);
                headText.setTextColor(Color.parseColor("#666666"));
                break;
            // -1 is listed on its own but gives the same empty text as the default branch.
            case -1:
                headText.setText("");
                break;
            default:
                headText.setText("");
                break;

        }


    }


    /**
     * Follows the same case layout as setKeqingBizuoColor for types 0 to 7, with headText as the
     * appended string. It adds type 8 (same as 0), type 9 (same as 2) and type 10 (same as 4).
     * Types 11, -1 and unknown clear the view.
     */
    public static void setKeqingSpeekColor(int type, TextView status, String headText, String leixin) {
        switch (type) {
            case 0:
                //未提交
                SpannableString spannableString = new SpannableString(leixin + "未提交");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                status.setText(spannableString);
                break;
            case 1:
                status.setText(leixin + "已提交");
                status.setTextColor(Color.parseColor("#666666"));
                break;
            case 2:
                status.setText(leixin + "已驳回");
                status.setTextColor(Color.parseColor("#666666"));
                break;
            case 3:
                status.setText(leixin + headText);
                status.setTextColor(Color.parseColor("#666666"));
                break;
            case 4:
                SpannableString spannableString1 = new SpannableString(leixin + headText);
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                status.setText(spannableString1);
                break;
            case 5:
                SpannableString spannableString2 = new SpannableString(leixin + headText);
                spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#fbbd02")), leixin.length(), spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                status.setText(spannableString2);
                break;
            case 6:
                SpannableString spannableString3 = new SpannableString(leixin + headText);
                spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                status.setText(spannableString3);
                break;
            case 7:
                status.setText(leixin + headText);
                status.setTextColor(Color.parseColor("#666666"));
                break;
            // Gives the same output as case 0: the fixed not-submitted word after leixin, in
            // #FF6190.
            case 8:
                //未提交
                SpannableString spannableString4 = new SpannableString(leixin + "未提交");
                spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                status.setText(spannableString4);
                break;
            case 9:
                status.setText(leixin + "已驳回");
                status.setTextColor(Color.parseColor("#666666"));
                break;
            case 10:
                SpannableString spannableString5 = new SpannableString(leixin + headText);
                spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString5.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                status.setText(spannableString5);
                break;
            // Types 11 and -1 are separate labels, but both give the same empty text as default.
            case 11:
                status.setText("");
                break;
            case -1:
                status.setText("");
                break;
            default:
                status.setText("");
                break;

        }
    }

    /**
     * Matches setKeqingSpeekColor case for case for types 0 to 10, using schoolYear as the
     * appended string. It has no explicit 11 or -1 cases, but those reach default and clear the
     * view all the same.
     */
    public static void setKeqingNoteColor(int type, TextView headText, String schoolYear, String leixin) {
        switch (type) {
            case 0:
                //未提交
                SpannableString spannableString = new SpannableString(leixin + "未提交");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headText.setText(spannableString);
                break;
            case 1:
                headText.setText(leixin + "已提交");
                headText.setTextColor(Color.parseColor("#666666"));
                break;
            case 2:
                headText.setText(leixin + "已驳回");
                headText.setTextColor(Color.parseColor("#666666"));
                break;
            case 3:
                headText.setText(leixin + schoolYear);
                headText.setTextColor(Color.parseColor("#666666"));
                break;
            case 4:
                SpannableString spannableString1 = new SpannableString(leixin + schoolYear);
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headText.setText(spannableString1);
                break;
            case 5:
                SpannableString spannableString2 = new SpannableString(leixin + schoolYear);
                spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#fbbd02")), leixin.length(), spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headText.setText(spannableString2);
                break;
            case 6:
                SpannableString spannableString3 = new SpannableString(leixin + schoolYear);
                spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headText.setText(spannableString3);
                break;

            case 7:
                headText.setText(leixin + schoolYear);
                headText.setTextColor(Color.parseColor("#666666"));
                break;
            // Repeats case 0 exactly, so codes 0 and 8 render the same way.
            case 8:
                //未提交
                SpannableString spannableString4 = new SpannableString(leixin + "未提交");
                spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headText.setText(spannableString4);
                break;
            case 9:
                headText.setText(leixin + "已驳回");
                headText.setTextColor(Color.parseColor("#666666"));
                break;
            case 10:
                SpannableString spannableString5 = new SpannableString(leixin + schoolYear);
                spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, leixin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString5.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6190")), leixin.length(), spannableString5.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headText.setText(spannableString5);
                break;
            // All other codes, including -1 and 11, clear the view.
            default:
                headText.setText("");
                break;

        }


    }


}
