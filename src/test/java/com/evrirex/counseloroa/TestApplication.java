package com.evrirex.counseloroa;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.manager.HttpManager;
import com.ixlatra.pushsdk.MixPush;
import com.ixlatra.pushsdk.PushConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application of every test and of the start class (robolectric.properties): the push SDK's
 * log backup address points at this machine before the SDK reads it, and the SDK, a singleton
 * that outlives one test's application, starts again with this one, as in a new process.
 * Robolectric records started services without running them: runServices() plays the system's
 * part (create, start, stop), and a bind hands the client the running service's binder. As a
 * test ends (Robolectric terminates its application) the services stop, as with the process: the
 * chat service ends its poll chain instead of polling on through the next tests.
 */
public class TestApplication extends CRMBaseApplication {
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Override
    public void onCreate() {
        // a phone's shared storage is there, as the app's files expect
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PushConfig.setLogServerBackupIp("127.0.0.1");
        PushConfig.setLogServerBackupIpPort("80");
        PushConfig.setLogServerBackupIpHttps(false);
        MixPush.getInstance().stopPushSdk();
        // no request of an earlier test's process is in flight (HttpManager drops a URL it holds)
        HttpManager.curRequests.clear();
        super.onCreate();
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName name = intent.getComponent();
        IBinder binder = service(intent).get().onBind(intent);
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder));
        return true;
    }

    @Override
    public void unbindService(ServiceConnection connection) {
    }

    @Override
    public void onTerminate() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        super.onTerminate();
    }

    /**
     * Runs the services started and stops those stopped since the last call. A service starts once
     * no request of HttpManager is in flight: the chat service's first catch-up then comes after
     * the contacts that the home screen asked for just before (rooms parsed while the contacts
     * arrive would keep no names).
     */
    public void runServices() {
        Intent intent;
        while (HttpManager.curRequests.isEmpty() && (intent = shadowOf(this).getNextStartedService()) != null) {
            service(intent).get().onStartCommand(intent, 0, 1);
        }
        while ((intent = shadowOf(this).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(Intent intent) {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            try {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return services.get(name);
    }
}
