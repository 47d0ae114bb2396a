package com.evrirex.counseloroa.start;

import android.app.Dialog;
import android.content.pm.PackageManager;

import com.evrirex.counseloroa.AppTestSupport;
import com.evrirex.counseloroa.base.activity.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** What the start tests share: the splash up to its update dialog, and requests to the stand-in server. */
final class StartSupport {
    private StartSupport() {
    }

    /** LaunchActivity with the permissions granted, until its update dialog shows. */
    static LaunchActivity launchUntilUpdateDialog() {
        grantAll();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppTestSupport.awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return launch;
    }

    static Dialog shownDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void grantAll() {
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app install packages from unknown sources (the settings switch). */
    static void allowInstalls() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
    }

    /** The stand-in's version 2 forced (optional 2) or optional again. */
    static void forceVersion2(boolean forced) {
        request("https://stub.example/app/optional?version_code=2&optional=" + (forced ? 2 : 1), null);
    }

    /** The teacher's phone changed on the server, as another device would change it. */
    static void serverPhone(int teacherId, String phone) {
        request("https://crm.example/api/oas/login/altercounselorphone", "counselor_id=" + teacherId + "&phone=" + phone);
    }

    private static void request(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException(url + ": " + connection.getResponseCode());
            }
            connection.getInputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
