/*
 * Integer codes shared by the module: flags for judged and must-do items, the three judgement
 * results, score grades, and markers for free annotation and before/after revision modes.
 */
package com.evrirex.counseloroa.homework.keqing.entity;

public class KqConstant {
    //KQ_CORRECT为对或者不对  KQ_MUST_DO 为必做...
    public static final int KQ_CORRECT = 1;
    public static final int KQ_MUST_DO = 3;

    //0代表对，1代表错，2代表半对
    public static final int KQ_CORRECT_JUDGE_WRONG = 1;
    public static final int KQ_CORRECT_JUDGE_HALF_RIGHT = 2;
    /**
     * Right is 0, which is also the value of any int field never assigned, so an unset judgement
     * reads as right.
     */
    public static final int KQ_CORRECT_JUDGE_RIGHT = 0;

    //评分等级
    public static final int KQ_SCORE_A = 1;
    public static final int KQ_SCORE_B = 2;
    public static final int KQ_SCORE_C = 3;
    public static final int KQ_SPEAK = 5;

    public static final int KQ_NOTE = 4;//是否自由标注大题
    public static final int KQ_REVISE = 5;//是否有修改前后模式..
}
