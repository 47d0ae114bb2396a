/*
 * Declares one callback that receives a map of string keys to string values.
 */
package com.evrirex.counseloroa.homework.keqing.impl;

import java.util.Map;

public interface KqFragmentToActivityImpl
{
    void onUploadLogs(Map<String,String> map);
}
