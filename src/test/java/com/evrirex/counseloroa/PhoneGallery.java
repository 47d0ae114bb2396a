/*
 * Stands in for the media store's content provider in tests. pick() fills a static file list,
 * registers this class under the media store authority, then drives the album picker the screen
 * started: it taps the list rows, then the done button, and hands the picker's result back to the
 * screen. query answers the picker's lookups from that list, so the files must be in place before
 * the picker is built.
 */
package com.evrirex.counseloroa;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListView;

import com.luck.picture.lib.PictureSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's media store, holding the given files, for the album picker (PictureSelectorActivity
 * lists MediaStore); pick() uses the picker as the user does.
 */
public class PhoneGallery extends ContentProvider {
    /**
     * Static so that the provider instance Robolectric creates sees what pick stored; each pick
     * clears it first, so files of an earlier pick are not listed.
     */
    private static final List<File> FILES = new ArrayList<>();

    /** In the album picker the screen started: each of the files tapped (then 完成 if it is shown), its answer handed back. */
    public static void pick(Activity screen, File... files) {
        FILES.clear();
        FILES.addAll(Arrays.asList(files));
        Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
        // Consumes the screen's next started-for-result request, so the screen must have opened
        // the picker just before.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, request.intent).setup().get();
        ListView list = AppTestSupport.first(picker.getWindow().getDecorView(), ListView.class);
        // Tapping stops once the picker finishes, which it may do after a single pick; otherwise
        // each row is tapped in order.
        for (int i = 0; i < list.getAdapter().getCount() && !picker.isFinishing(); i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        // The first Button in the picker's tree is taken as the done button.
        Button done = AppTestSupport.first(picker.getWindow().getDecorView(), Button.class);
        if (!picker.isFinishing() && done.isShown()) {
            done.performClick();
        }
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // A URI with a video segment lists only video files; every other URI lists image files.
        // For example, refund.png guesses as image/png and appears for an image query; a file
        // whose type cannot be guessed never appears.
        String kind = uri.getPathSegments().contains("video") ? "video/" : "image/";
        for (File file : FILES) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type != null && type.startsWith(kind)) {
                // Values go in the projection's column order (path, mime type, modified time in
                // seconds, e.g. 1500 ms becomes 1); a projection of another length makes addRow
                // throw.
                cursor.addRow(new Object[]{file.getPath(), type, file.lastModified() / 1000});
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
