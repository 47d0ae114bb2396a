/*
 * Tests publishing a moment with a picture. A JPEG is written into the app's external cache,
 * picked through the album entry of the image grid's popup and sent, then checked in the server's
 * chat_moments list and byte for byte against the uploaded copy. The second test deletes the file
 * after picking it, so the upload fails, and then checks the dialog that leaving the screen brings
 * up. Native graphics mode gives the app real bitmap handling for the written file.
 */
package com.evrirex.counseloroa.pictures;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.PhoneGallery;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentsTest {

    @BeforeClass
    public static void server() {
        // Starts the shared server once for the class.
        AppTestSupport.prepare();
    }

    @Test
    public void aPickedPictureIsUploadedAndPublishedAsAMoment() throws IOException {
        Activity home = ChatScreens.home();
        File image = image("moment_class.jpg");

        Activity moments = ChatScreens.moreOption(home, R.id.tv_wechat_friends_circle);
        assertFalse(moments.findViewById(R.id.btn_friends_circle_send).isEnabled());
        pick(moments, image);
        // The send button turns on only once a picture has been picked.
        assertTrue(moments.findViewById(R.id.btn_friends_circle_send).isEnabled());
        // the album opened again from the add tile and backed out of (no data): the picture stays for sending
        ChatScreens.row(moments.findViewById(R.id.rv_friends_circle_image), 1).findViewById(R.id.iv_send_friends_circle_image).performClick();
        ChatScreens.popup().findViewById(R.id.tv_friends_circle_picture_album).performClick();
        // A cancelled result with null data, as when backing out of the album; row 1 is the add
        // tile because the picked picture sits at row 0.
        shadowOf(moments).receiveResult(shadowOf(moments).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(moments.findViewById(R.id.btn_friends_circle_send).isEnabled());

        ((EditText) moments.findViewById(R.id.et_friends_circle_content)).setText("今天的课堂笔记");
        // Counted before sending, since other tests also add moments; the new moment is then
        // expected at index before.
        int before = AppTestSupport.serverList("chat_moments").size();
        moments.findViewById(R.id.btn_friends_circle_send).performClick();
        // Sending asks for confirmation first, and the screen finishes only after the upload and
        // the publish.
        ChatScreens.dialog().findViewById(R.id.bt_alterdialog_confirm).performClick();
        AppTestSupport.awaitTrue(moments::isFinishing);
        assertEquals("朋友圈发送成功", ShadowToast.getTextOfLatestToast());

        JsonArray published = AppTestSupport.serverList("chat_moments");
        assertEquals(before + 1, published.size());
        JsonObject moment = published.get(before).getAsJsonObject();
        assertEquals(1001, moment.get("teacher_id").getAsInt());
        assertEquals(1, moment.get("moment_type").getAsInt());
        assertEquals("今天的课堂笔记", moment.get("moment_desc").getAsString());
        // img_size must be the file's byte length, written as a string.
        assertEquals(String.valueOf(image.length()), moment.get("img_size").getAsString());
        // the picture is where the moment points, in the cloud
        try (InputStream stored = new URL(moment.get("moment_url").getAsString()).openStream()) {
            // The stored bytes equal the file's, so the picture was uploaded unchanged.
            assertArrayEquals(Files.readAllBytes(image.toPath()), stored.readAllBytes());
        }
    }

    @Test
    public void aPictureGoneBeforeSendingIsReportedAndLeavingAsksWhetherToKeepTheEdit() throws IOException {
        Activity home = ChatScreens.home();
        Activity moments = ChatScreens.moreOption(home, R.id.tv_wechat_friends_circle);
        int before = AppTestSupport.serverList("chat_moments").size();
        File image = image("moment_gone.jpg");
        pick(moments, image);
        // The picture stays listed on the screen but can no longer be read when the upload starts.
        assertTrue(image.delete());
        moments.findViewById(R.id.btn_friends_circle_send).performClick();
        ChatScreens.dialog().findViewById(R.id.bt_alterdialog_confirm).performClick();
        AppTestSupport.awaitTrue(() -> "朋友圈上传图片异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(moments.isFinishing());
        // A failed upload publishes nothing.
        assertEquals(before, AppTestSupport.serverList("chat_moments").size());

        moments.findViewById(R.id.iv_chat_friends_circle_back).performClick();
        View ask = ChatScreens.dialog().getWindow().getDecorView();
        assertEquals("保留此次编辑？", ((TextView) ask.findViewById(R.id.tv_alertdialog_name)).getText().toString());
        // The cancel button of the keep-edit dialog leaves without keeping the edit, which
        // finishes the screen.
        ask.findViewById(R.id.bt_alterdialog_cancle).performClick();
        assertTrue(moments.isFinishing());
    }

    /** A picture in the phone's storage, readable by the app. */
    private static File image(String name) throws IOException {
        // The storage permission is granted so that the picker's file can be read; the image is a
        // black 64 by 48 JPEG.
        shadowOf(CRMBaseApplication.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File image = new File(CRMBaseApplication.getApplication().getExternalCacheDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image);
        return image;
    }

    /** The image picked through the tile's album entry. */
    private static void pick(Activity moments, File image) {
        RecyclerView tiles = moments.findViewById(R.id.rv_friends_circle_image);
        ChatScreens.row(tiles, 0).findViewById(R.id.iv_send_friends_circle_image).performClick();
        ChatScreens.popup().findViewById(R.id.tv_friends_circle_picture_album).performClick();
        // Row 0 of the empty grid is the add tile; PhoneGallery.pick answers the album request
        // with the file.
        PhoneGallery.pick(moments, image);
    }
}
