// Stand-in for EasyPermissions 1.x's AppSettingsDialog (pub.devrel.easypermissions), which is not served.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.lang.reflect.Method;

/**
 * A dialog that sends the user to the app's page in the system settings. Either way the activity
 * gets onActivityResult with {@link #DEFAULT_SETTINGS_REQ_CODE}: after coming back from the
 * settings, or at once with RESULT_CANCELED when the user declines.
 */
public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final String title;
    private final String rationale;

    private AppSettingsDialog(Activity activity, String title, String rationale) {
        this.activity = activity;
        this.title = title;
        this.rationale = rationale;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliverCanceled();
                    }
                })
                .show();
    }

    /** onActivityResult is protected in Activity, so it is reached through reflection. */
    private void deliverCanceled() {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            // Declining calls the activity's onActivityResult at once, by reflection and with a
            // null Intent; the library instead finishes a holder activity with RESULT_CANCELED, so
            // the result comes through the platform's usual delivery.
            method.invoke(activity, DEFAULT_SETTINGS_REQ_CODE, Activity.RESULT_CANCELED, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String title = "Permissions Required";
        private String rationale = "This app may not work correctly without the requested permissions."
                + " Open the app settings screen to modify app permissions.";

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, title, rationale);
        }
    }
}
