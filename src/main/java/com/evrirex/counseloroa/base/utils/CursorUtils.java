/*
 * Queries MediaStore for external images sorted by modification date, newest first. Returns up to
 * 20 non-empty file paths wrapped in ChatSelectImageEntity objects. A null cursor or any exception
 * returns whatever was collected so far, and the cursor is always closed in the finally block.
 */
package com.evrirex.counseloroa.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evrirex.counseloroa.communication.entity.ChatSelectImageEntity;

import java.util.ArrayList;

public class CursorUtils {

    public static ArrayList<ChatSelectImageEntity> getAlbumRecentImages(Context context) {
        ArrayList<ChatSelectImageEntity> chatSelectImageEntities = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The null projection returns all columns; only DATA is read below.
            cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return chatSelectImageEntities;
            }
            // i counts only rows that were added, so rows with an empty path are skipped and do
            // not use up the limit.
            int i = 0;
            while (cursor.moveToNext()) {
                ChatSelectImageEntity chatSelectImageEntity = new ChatSelectImageEntity();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (!TextUtils.isEmpty(path)) {
                    chatSelectImageEntity.setLocal_url(path);
                    chatSelectImageEntities.add(chatSelectImageEntity);
                    i++;
                }
                // Stops after 20 entries; with fewer images the loop ends when the cursor runs
                // out.
                if (i == 20) {
                    break;
                }
            }
            return chatSelectImageEntities;
        } catch (Exception e) {
            e.printStackTrace();
            // Partial results survive a failure part-way through the rows.
            return chatSelectImageEntities;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
