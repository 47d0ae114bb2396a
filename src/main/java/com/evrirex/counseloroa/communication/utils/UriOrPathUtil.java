/*
 * Turns a picker-returned Uri into a file path by branching on the document provider authority,
 * falling back to a query of the MediaStore DATA column. It also checks whether a path's extension
 * is on the sendable list. Unresolved cases return null.
 */
package com.evrirex.counseloroa.communication.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 文件选择器返回的 Uri 转本地路径，以及可发送文件类型的判断
 */
public class UriOrPathUtil {

    /**
     * 可以作为文件消息发送的扩展名
     */
    private static final String[] SEND_SUFFIXES = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "zip", "rar"};

    /**
     * @return 本地文件路径，无法解析时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:Download/a.pdf"
                String[] split = docId.split(":");
                // Only the primary volume maps to the external storage directory, so
                // "primary:Download/a.pdf" becomes that directory plus /Download/a.pdf; any other
                // volume gives null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // An id starting with raw: already holds the path after the prefix, so no query is
                // needed.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Otherwise the id must be numeric to be appended as a row id; a non-numeric
                    // id lands in the catch and yields null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:123"
                String[] split = docId.split(":");
                Uri contentUri;
                // The part before the colon picks the media table; any other kind falls back to
                // the generic external files table.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // The part after the colon is the row id matched against _id; an id with no colon
                // queries with an empty string.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * 文件扩展名（不区分大小写）在可发送列表中时为 true
     */
    public static boolean matchPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only the last path segment is examined, so a dot in a directory name such as a.b/readme
        // does not count as an extension.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        // Locale.US keeps the lowercase conversion independent of the device language, so PDF
        // matches pdf.
        String suffix = name.substring(dot + 1).toLowerCase(Locale.US);
        for (String s : SEND_SUFFIXES) {
            if (s.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // Reads the first row only; an empty cursor, a missing column or any query exception
            // ends in null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
