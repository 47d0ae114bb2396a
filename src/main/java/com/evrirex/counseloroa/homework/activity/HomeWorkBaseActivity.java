/*
 * Abstract base for homework correction screens. Subclasses supply the submitted pictures, the
 * picture at a position and the current CorrectBll, which fragments hosted in the page read
 * through this type, plus an operating callback whose argument each subclass interprets.
 */
package com.evrirex.counseloroa.homework.activity;

import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.homework.business.CorrectBll;
import com.evrirex.counseloroa.homework.entity.PictureEntity;

import java.util.List;

/**
 * 批改、订正页的基类。页内的 MCorrectHomeworkFragment 通过它取当前图片和 CorrectBll。
 */
public abstract class HomeWorkBaseActivity extends CRMBaseActivity {

    /**
     * 本页标识（如唤醒锁的 tag），取子类类名
     */
    protected String tag = getClass().getSimpleName();

    /**
     * 页内操作的通知，参数由子类自行解释
     */
    public abstract void operating(int position);

    /**
     * 第 position 张提交图片
     */
    public abstract PictureEntity getCurrentPictureEntity(int position);

    public abstract CorrectBll getCurCorrectBll();

    public abstract List<PictureEntity> getPictureEntities();
}
