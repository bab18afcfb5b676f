package cz.brametix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.facebook.soloader.SoLoader;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;
import java.util.Map;

import cz.brametix.sdk.data.store.local.EventStore;
import cz.brametix.sdk.utils.service.notification.NotificationService;
import cz.brametix.sdkSample.R;
import cz.vellarel.simplyevents.ServerRule;
import cz.vellarel.simplyevents.activity.BrametixMainActivity;
import sdkserver.SdkServer;

/**
 * Starts the SDK server stand-in with fresh data at the port of R.string.sdk_server_url and
 * drives the SDK through its entry points, as the app and the devices do.
 */
public class SdkRule extends ExternalResource {

    public static final String NAMESPACE = "edd1ebeac04e5defa017";
    public Application app;
    public SdkServer server;

    @Override
    protected void before() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        // Fresco's native loader has no native library folder on the JVM; its test mode skips it
        SoLoader.setInTestMode();
        // BeaconManager is one per process; each test gets its own
        Field instance = BeaconManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new SdkServer(new File(SdkServer.DATA_FILE));
        server.start(URI.create(app.getString(R.string.sdk_server_url)).getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> data(String key) {
        return (Map<String, Object>) server.data.get(key);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> campaign(int index) {
        return ((List<Map<String, Object>>) server.data.get("campaigns")).get(index);
    }

    /** Starts the SDK as the dashboard does and waits until the logged events are uploaded. */
    public void start() {
        BrametixSDK.Companion.init(app, "happenee", BrametixMainActivity.class);
        ServerRule.waitFor(() -> !server.logs.isEmpty() && new EventStore().getEvents(1).isEmpty());
    }

    /** Hands a ranged beacon of the configured namespace to the SDK's range notifier. */
    public void range(String instance) {
        Beacon beacon = new Beacon.Builder().setId1("0x" + NAMESPACE).setId2("0x" + instance).build();
        BeaconManager.getInstanceForApplication(app).getRangingNotifiers().iterator().next()
                .didRangeBeaconsInRegion(List.of(beacon), null);
    }

    /** Runs the pull-notification receiver for a beacon; returns the notification shown, or null. */
    public Notification receive(String instance) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.cancelAll();
        long handled = pulls();
        new NotificationService().onReceive(app, new Intent(app, NotificationService.class)
                .putExtra("beacon_namespace", NAMESPACE).putExtra("beacon_instance", instance));
        ServerRule.waitFor(() -> pulls() > handled);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    private long pulls() {
        return new EventStore().getEvents(1000).stream()
                .filter(e -> e.getEventType().equals("PULL_NOTIFICATION") && e.getCampaignId() != null).count();
    }
}
