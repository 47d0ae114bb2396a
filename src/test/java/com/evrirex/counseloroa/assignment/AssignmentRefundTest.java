package com.evrirex.counseloroa.assignment;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.PhoneGallery;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.activity.AssignmentDropActivity;
import com.evrirex.counseloroa.assignment.activity.AssignmentDropImageActivity;
import com.evrirex.counseloroa.assignment.activity.AssignmentPhotoActivity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import static com.evrirex.counseloroa.assignment.TaskScreens.awaitRow;
import static com.evrirex.counseloroa.assignment.TaskScreens.confirm;
import static com.evrirex.counseloroa.assignment.TaskScreens.open;
import static com.evrirex.counseloroa.assignment.TaskScreens.started;
import static com.evrirex.counseloroa.assignment.TaskScreens.tap;
import static com.evrirex.counseloroa.assignment.TaskScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refunds of the tasks tab: decisions, calls, the student's detail and the screenshot upload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AssignmentRefundTest {

    /**
     * The application's onCreate already talks to the server, so it must be running before any
     * test builds the app.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    /** No request left in flight: its answer would be lost, and HttpManager would drop its URL for good. */
    @After
    public void settle() {
        AppTestSupport.awaitRequestsDone();
    }

    /** The server's last decision on the refund, or null. */
    private static JsonObject decision(int refundId) {
        // The loop keeps the last matching row, not the first, so a later decision on the same
        // refund wins. It stays null when no row matches.
        JsonObject found = null;
        for (JsonElement row : AppTestSupport.serverList("refund_decisions")) {
            found = row.getAsJsonObject().get("refund_id").getAsInt() == refundId ? row.getAsJsonObject() : found;
        }
        return found;
    }

    @Test
    public void refundIsDecidedOnlyAfterTheParentIsReachedAndAStaleDecisionIsRefused() {
        AppTestSupport.login("13800000001", "teach123");
        // Built through a controller rather than open() so the screen can later be paused and
        // resumed to reload its list.
        ActivityController<AssignmentDropActivity> controller = Robolectric.buildActivity(AssignmentDropActivity.class).setup();
        AssignmentDropActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.rv_drop);
        View fang = awaitRow(list, "王芳 (20003)");
        View qian = awaitRow(list, "吴倩 (20009)");
        assertEquals("3人", text(screen, R.id.tv_drop_wait));
        assertEquals("已沟通", text(fang, R.id.tv_wait_drop_handle));
        // The server's call count decides the branch: once any test has called this parent, the
        // row no longer shows the waiting state and its buttons are enabled.
        if (TaskScreens.calls(20009) == 0) {
            // no test has called 吴倩's parent yet
            assertEquals("待联系", text(qian, R.id.tv_wait_drop_handle));
            assertFalse(qian.findViewById(R.id.btn_confirm_drop_handle).isEnabled());
            assertFalse(qian.findViewById(R.id.btn_cancel_drop_handle).isEnabled());
        }
        // a second screen still showing 王芳's refund after it is decided
        AssignmentDropActivity stale = open(AssignmentDropActivity.class, new Intent());
        // Looked up now, while the row is still shown: this screen is not reloaded after the
        // decision, so its buttons stay tappable.
        View staleFang = awaitRow((RecyclerView) stale.findViewById(R.id.rv_drop), "王芳 (20003)");

        tap(fang.findViewById(R.id.btn_confirm_drop_handle));
        confirm("确定要 通过 王芳的退费申请吗？");
        // The first screen drops the row only after the server's answer arrives, so the wait also
        // covers the request.
        AppTestSupport.awaitTrue(() -> TaskScreens.row(list, "王芳") == null);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        // The approve button records type 2; the cancel further down records type 1.
        assertEquals(2, decision(6001).get("type").getAsInt());

        tap(staleFang.findViewById(R.id.btn_cancel_drop_handle));
        confirm("确定要 取消 王芳的退费申请吗？");
        AppTestSupport.awaitTrue(() -> "审核失败：该退费申请已处理".equals(ShadowToast.getTextOfLatestToast()));
        // The refused decision from the stale screen leaves the server's last decision on this
        // refund at type 2.
        assertEquals(2, decision(6001).get("type").getAsInt());

        // once the parent has been called, the refund can be decided: here cancelled
        TaskScreens.call(awaitRow(list, "吴倩").findViewById(R.id.iv_phone_drop_handle), 20009, "吴倩");
        // Pausing and resuming makes the screen load its list again, so the row shows the state
        // after the call.
        controller.pause().resume();
        // The row is looked up afresh on each check because the reload may rebuild the list's
        // views.
        AppTestSupport.awaitTrue(() -> TaskScreens.row(list, "吴倩") != null
                && "已沟通".equals(text(TaskScreens.row(list, "吴倩"), R.id.tv_wait_drop_handle)));
        tap(TaskScreens.row(list, "吴倩").findViewById(R.id.btn_cancel_drop_handle));
        confirm("确定要 取消 吴倩的退费申请吗？");
        AppTestSupport.awaitTrue(() -> TaskScreens.row(list, "吴倩") == null);
        assertEquals(1, decision(6002).get("type").getAsInt());
        assertEquals("已取消", decision(6002).get("status_desc").getAsString());

        // Tapping the row itself, not one of its buttons, opens the student's detail with the
        // student's and the class's ids.
        tap(awaitRow(list, "周杰"));
        Intent detail = started(screen, StuDetailActivity.class);
        assertEquals(20008, detail.getIntExtra("stuId", 0));
        assertEquals(502, detail.getIntExtra("classId", 0));
    }

    /** The picture tile (the picked image, else the add tile), once laid out after the last change. */
    private static View tile(AssignmentDropImageActivity screen) {
        RecyclerView tiles = screen.findViewById(R.id.rv_drop_image);
        // Waits until no adapter update or layout is pending, so child 0 is the tile as it is now,
        // not the view from before the last change.
        AppTestSupport.awaitTrue(() -> !tiles.hasPendingAdapterUpdates() && !tiles.isLayoutRequested());
        return tiles.getChildAt(0).findViewById(R.id.iv_send_friends_circle_image);
    }

    /** Opens the album from the tile's popup and picks the file there. */
    private static void pickImage(AssignmentDropImageActivity screen, File image) {
        tap(tile(screen));
        // The tile opens a popup, not a screen; the application's latest popup is taken as that
        // one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(R.id.tv_friends_circle_picture_album));
        PhoneGallery.pick(screen, image);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refundScreenshotIsPickedPreviewedDeletedAndUploaded() throws IOException {
        AppTestSupport.login("13800000001", "teach123");
        // The album picker reads shared storage, so the read permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File image = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "refund_chat.png");
        // A 40 by 30 PNG in the external cache, a folder the picker's query hands back by path.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        File first = new File(image.getParentFile(), "refund_first.png");
        // A copy under another name, so the preview's path check tells the first pick from the
        // second.
        Files.copy(image.toPath(), first.toPath(), StandardCopyOption.REPLACE_EXISTING);

        AssignmentDropActivity drops = open(AssignmentDropActivity.class, new Intent());
        tap(awaitRow((RecyclerView) drops.findViewById(R.id.rv_drop), "周杰").findViewById(R.id.btn_up_drop_handle));
        AssignmentDropImageActivity screen = open(AssignmentDropImageActivity.class, started(drops, AssignmentDropImageActivity.class));
        View send = screen.findViewById(R.id.btn_drop_image_send);
        // Send stays disabled until a picture is picked.
        assertFalse(send.isEnabled());
        pickImage(screen, first);
        assertTrue(send.isEnabled());

        // With a picture picked, the tile opens the full-size preview for a result instead of the
        // popup.
        tap(tile(screen));
        ShadowActivity.IntentForResult preview = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AssignmentPhotoActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(first.getPath(), preview.intent.getStringExtra("imageUrl"));
        AssignmentPhotoActivity photo = open(AssignmentPhotoActivity.class, preview.intent);
        tap(photo.findViewById(R.id.iv_assign_photo_delete));
        assertTrue(photo.isFinishing());
        // Robolectric does not route the finished preview's result back on its own, so it is
        // handed to the screen here; the delete empties the tile and disables send again.
        shadowOf(screen).receiveResult(preview.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertFalse(send.isEnabled());

        // the tile offers the album again; leaving with a picked image asks first
        pickImage(screen, image);
        // Returning true means the back key is consumed: with a picture picked, the screen asks
        // instead of leaving.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("确定要放弃这次上传吗?", text(TaskScreens.awaitDialog(R.id.bt_alterdialog_cancle).getWindow().getDecorView(), R.id.tv_alertdialog_name));
        // Cancelling the question keeps the screen and its picked picture, so the upload can
        // follow.
        tap(TaskScreens.awaitDialog(R.id.bt_alterdialog_cancle).findViewById(R.id.bt_alterdialog_cancle));
        // Counted before sending, so the check holds whatever earlier runs left on the server.
        int before = AppTestSupport.serverList("refund_images").size();
        tap(send);
        confirm("是否确定上传图片?");
        AppTestSupport.awaitTrue(screen::isFinishing);
        assertEquals("退费截图发送成功", ShadowToast.getTextOfLatestToast());
        JsonArray images = AppTestSupport.serverList("refund_images");
        assertEquals(before + 1, images.size());
        // The new upload is appended, so it sits at the old count's index.
        JsonObject uploaded = images.get(before).getAsJsonObject();
        // The upload belongs to the refund of student 20008, the row whose upload button was
        // tapped.
        assertEquals(6003, uploaded.get("refund_id").getAsInt());
        assertEquals(20008, uploaded.get("stu_id").getAsInt());
        assertTrue(uploaded.get("url").getAsString().endsWith(".png"));
    }
}
