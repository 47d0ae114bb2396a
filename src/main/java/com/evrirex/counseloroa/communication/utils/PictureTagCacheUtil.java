/*
 * Process-wide singleton that keeps the last tag selection for each class id as an int array in a
 * SparseArray.
 */
package com.evrirex.counseloroa.communication.utils;

import android.util.SparseArray;

/**
 * 图片打标签时每个班级上次的选择，只存在内存中（进程结束即丢失）。
 * 值为 {讲次下标, 类型, 评价}，以班级 id 为键。
 */
public class PictureTagCacheUtil {
    private static PictureTagCacheUtil instance;
    private final SparseArray<int[]> memoryCache = new SparseArray<>();

    private PictureTagCacheUtil() {
    }

    public static synchronized PictureTagCacheUtil getInstance() {
        if (instance == null) {
            instance = new PictureTagCacheUtil();
        }
        return instance;
    }

    /**
     * @return 该班级保存过的选择，没有则为 null
     */
    public int[] getMemoryCache(int classId) {
        return memoryCache.get(classId);
    }

    public void setMemoryCache(int classId, int[] sets) {
        // Stores the array reference as given, so later edits the caller makes to it also show up
        // in the cache.
        memoryCache.put(classId, sets);
    }
}
