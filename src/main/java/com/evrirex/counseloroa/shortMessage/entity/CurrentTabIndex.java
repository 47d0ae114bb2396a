/*
 * Integer codes for the three student tabs, compared against the adapter's type.
 */
package com.evrirex.counseloroa.shortMessage.entity;

public class CurrentTabIndex {
    public static final int PLAN_STU=1;//计划内学员
    public static final int CLASS_STU=2;//在读学员
    public static final int ASS_STU=3;//预警学员
}
