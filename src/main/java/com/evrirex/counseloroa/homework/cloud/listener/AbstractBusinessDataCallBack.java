/*
 * Success or failure callback through which XesCloudHttp delivers a parsed XesCloudEntity or an
 * error message.
 */
package com.evrirex.counseloroa.homework.cloud.listener;

/*** 自定义 业务数据回调接口*/
public interface AbstractBusinessDataCallBack {
    void onDataSucess(final Object... objs);

    void onDataFail(int errStatus, final String strMsg);
}
