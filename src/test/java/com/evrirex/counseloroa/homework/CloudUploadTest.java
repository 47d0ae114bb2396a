/*
 * Drives ChatUploadBusiness and XesCloudHttp against the test server. upload() starts a business
 * on a file list with a listener that appends each result to succeeded or failed, and the tests
 * wait on those two lists. The cases are: two real files plus one missing path; the bucket host
 * made unreachable, so the fallback upload takes over; and the STS token cached, then fetched
 * again on demand. bucketUp brings the host back after every test, so a downed bucket does not
 * carry into the next one.
 */
package com.evrirex.counseloroa.homework;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.communication.upload.ChatUploadBusiness;
import com.evrirex.counseloroa.communication.upload.ChatUploadListener;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudEntity;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.homework.cloud.listener.AbstractBusinessDataCallBack;
import com.evrirex.counseloroa.homework.cloud.sts.XesCloudHttp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Files put to the bucket with STS credentials or, when it fails, to the fallback upload; one report per file. */
@RunWith(RobolectricTestRunner.class)
public class CloudUploadTest {
    private static final String BUCKET = "counselor-hw.oss-cn-beijing.aliyuncs.com";
    /**
     * JUnit creates a new instance for each test, so both lists start empty in every test.
     */
    private final List<XesCloudResult> succeeded = new ArrayList<>();
    private final List<XesCloudResult> failed = new ArrayList<>();

    @BeforeClass
    public static void server() {
        AppTestSupport.prepare();
    }

    @After
    public void bucketUp() {
        // This runs even when a test fails, so the host is never left down.
        AppTestSupport.hostDown(BUCKET, false);
    }

    @Test
    public void eachFileIsPutToTheBucketAndReportedWithItsAddressAndAMissingFileWithAnError() throws Exception {
        upload(file("chat/a.png", "picture"), file("chat/b.mp3", "voice"), missing("chat/c.png"));
        // The test waits for all three reports before checking how they split. Reports may arrive
        // in any order.
        AppTestSupport.awaitTrue(() -> succeeded.size() + failed.size() == 3);
        assertEquals(2, succeeded.size());
        for (XesCloudResult result : succeeded) {
            assertEquals("https://" + BUCKET + "/" + result.getCloudFilePath(), result.getHttpPath());
            // The bytes fetched from the reported address must match the local file byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(result.getUploadFilePath()).toPath()),
                    HomeworkTestSupport.download(result.getHttpPath()));
        }
        // The missing file is reported with error code "2", and its message names the cloud path.
        assertEquals("2", failed.get(0).getErrorCode());
        assertTrue(failed.get(0).getErrorMsg().contains("chat/c.png"));
    }

    @Test
    public void whenTheBucketDoesNotAnswerTheFileGoesToTheFallbackUploadAndIsReportedOnce() throws Exception {
        AppTestSupport.hostDown(BUCKET, true);
        upload(file("chat/d.png", "fallback"));
        // The test waits for the first report, then pauses 2 s more so that any second report for
        // the same file would be counted.
        AppTestSupport.awaitTrue(() -> !succeeded.isEmpty() || !failed.isEmpty());
        HomeworkTestSupport.pause(2000);
        assertEquals(1, succeeded.size() + failed.size());
        // The fallback address is built from the cloud path under the fallback upload host.
        assertEquals("https://upload.cloud.example/chat/d.png", succeeded.get(0).getHttpPath());
        assertEquals("fallback", new String(HomeworkTestSupport.download(succeeded.get(0).getHttpPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theStsTokenIsCachedAndAForcedFetchDeliversOneFreshToken() {
        XesCloudHttp http = new XesCloudHttp(CRMBaseApplication.getApplication());
        List<XesCloudEntity> first = new ArrayList<>();
        http.getStsToken(collect(first));
        AppTestSupport.awaitTrue(() -> !first.isEmpty());
        List<XesCloudEntity> cached = new ArrayList<>();
        // There is no wait before the next assertion, so the cached token must be delivered during
        // this call.
        http.getStsToken(collect(cached));
        assertEquals(first.get(0).getAliEntity().getAccessKeyId(), cached.get(0).getAliEntity().getAccessKeyId());

        List<XesCloudEntity> forced = new ArrayList<>();
        // The true argument forces a new fetch. The pause afterwards lets any duplicate delivery
        // show up in forced.
        http.getStsToken(collect(forced), true);
        AppTestSupport.awaitTrue(() -> !forced.isEmpty());
        HomeworkTestSupport.pause(1000);
        assertEquals(1, forced.size());
        assertNotEquals(first.get(0).getAliEntity().getAccessKeyId(), forced.get(0).getAliEntity().getAccessKeyId());
    }

    private void upload(XesCloudResult... files) {
        new ChatUploadBusiness(CRMBaseApplication.getApplication(), Arrays.asList(files), new ChatUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                succeeded.add(result);
            }

            @Override
            public void onError(XesCloudResult result) {
                failed.add(result);
            }
        });
    }

    private static AbstractBusinessDataCallBack collect(List<XesCloudEntity> into) {
        return new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objs) {
                // Keeps the first delivered object, cast to the token entity.
                into.add((XesCloudEntity) objs[0]);
            }

            @Override
            public void onDataFail(int errStatus, String strMsg) {
                // Any failed fetch ends the test with the server's message.
                throw new AssertionError(strMsg);
            }
        };
    }

    private static XesCloudResult file(String cloudPath, String content) throws Exception {
        // Slashes become underscores, so chat/a.png is written as chat_a.png directly in the cache
        // directory without any subfolder.
        File file = new File(CRMBaseApplication.getApplication().getCacheDir(), cloudPath.replace('/', '_'));
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // Reuses missing() for the cloud path and file type, then points the result at the real
        // file.
        XesCloudResult result = missing(cloudPath);
        result.setUploadFilePath(file.getPath());
        return result;
    }

    private static XesCloudResult missing(String cloudPath) {
        XesCloudResult result = new XesCloudResult();
        // Files made here sit under /nowhere/, where no file is written, so their upload reports
        // an error.
        result.setUploadFilePath("/nowhere/" + cloudPath);
        result.setCloudFilePath(cloudPath);
        result.setFileType(1);
        return result;
    }
}
