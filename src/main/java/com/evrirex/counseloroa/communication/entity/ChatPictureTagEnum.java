package com.evrirex.counseloroa.communication.entity;

/**
 * 图片操作类型
 *
 */
public enum ChatPictureTagEnum {

    /**
     * Declaration order fixes ordinal(), so reordering these constants changes their ordinals.
     */
    SINGLE_MARK,        //单张标签

    SINGLE_CHANGE,     //单张更换

    MULTIPLE_MARK,     //多张标签

    MULTIPLE_CHANGE;   //多张更换
}
