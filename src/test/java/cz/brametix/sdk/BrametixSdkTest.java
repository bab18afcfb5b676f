/*
 * Exercises the beacon SDK end to end under Robolectric. SdkRule gives each test a freshly started
 * local server and a reset BeaconManager. Each test may edit that server's data before
 * sdk.start(), then drives the SDK through ranging, the pull-notification receiver, the
 * notification action service and BrametixMainActivity. The SDK's Realm stores for campaigns,
 * beacons, events and fetched campaigns are read and written directly to set up or check state.
 * ServerRule.waitFor holds each assert until the SDK's background work has produced the awaited
 * condition.
 */
package cz.brametix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import cz.brametix.sdk.data.model.config.sdkapplicationconfig.SdkApplicationConfig;
import cz.brametix.sdk.data.model.config.sdkconfig.SdkConfig;
import cz.brametix.sdk.data.model.local.Beacon;
import cz.brametix.sdk.data.model.local.Campaign;
import cz.brametix.sdk.data.model.notification.Attribute;
import cz.brametix.sdk.data.model.notification.Block;
import cz.brametix.sdk.data.model.notification.SdkFetchPullNotification;
import cz.brametix.sdk.data.store.fetchpullnotification.SdkFetchPullNotificationStore;
import cz.brametix.sdk.data.store.local.BeaconStore;
import cz.brametix.sdk.data.store.local.CampaignStore;
import cz.brametix.sdk.data.store.local.EventStore;
import cz.brametix.sdk.ui.campaigns.CampaignsFragment;
import cz.brametix.sdk.ui.detail.DetailFragment;
import cz.brametix.sdk.ui.main.MainFragment;
import cz.brametix.sdk.utils.service.notification.NotificationActionService;
import cz.brametix.sdkSample.R;
import cz.vellarel.simplyevents.ServerRule;
import cz.vellarel.simplyevents.activity.BrametixMainActivity;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import kotlin.Unit;
import okhttp3.OkHttpClient;

/** The SDK's jobs (start, beacon, tap, campaign list, device id), then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BrametixSdkTest {

    /**
     * Beacon instance ids in SdkRule.NAMESPACE. The server data leads A1 to cmp-welcome and B2 to
     * cmp-programme, as the detail and list tests below check.
     */
    private static final String A1 = "0000000000a1";
    private static final String B2 = "0000000000b2";

    /**
     * A JUnit rule runs before every test, so no server data, server logs or ranging notifiers
     * carry over between tests.
     */
    @Rule
    public SdkRule sdk = new SdkRule();

    @Test
    public void startLoadsConfigRefreshesStoredCampaignsAndUploadsEvents() {
        // Realm is configured by hand because the stores below are written before sdk.start()
        // runs.
        Realm.init(sdk.app);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(1).build());
        // Seeds two stored campaigns, each with a fetched PAGE copy. After start, cmp-gone must be
        // dropped from both stores and cmp-welcome refreshed to its 7 blocks.
        for (String id : new String[] {"cmp-welcome", "cmp-gone"}) {
            store(id, "PAGE");
            new CampaignStore().setCampaign(new Campaign(id, SdkRule.NAMESPACE, A1, 1, 1));
        }
        sdk.start();

        // Printing the list as the failure message shows which event types were actually uploaded.
        List<Object> logged = sdk.server.logs.stream().map(e -> e.get("eventType")).collect(Collectors.toList());
        assertTrue(logged.toString(), logged.containsAll(List.of("NEW_INSTALLATION", "APP_STARTED")));
        BeaconManager beacons = BeaconManager.getInstanceForApplication(sdk.app);
        // Exactly one ranging notifier is expected; SdkRule.range and
        // beaconsRangedTogetherEachGetTheirAlarm call the first one the iterator returns.
        assertEquals(1, beacons.getRangingNotifiers().size());
        assertEquals(10_000, beacons.getBackgroundScanPeriod());
        // Removal happens in the background, so the campaign store is awaited before the
        // fetched-campaign store is checked.
        ServerRule.waitFor(() -> new CampaignStore().getCampaign("cmp-gone") == null);
        assertNull(new SdkFetchPullNotificationStore().getCampaign("cmp-gone"));
        assertEquals(7, new SdkFetchPullNotificationStore().getCampaign("cmp-welcome").getBlocks().size());
    }

    @Test
    public void beaconLeadsThroughTheAlarmToANotification() throws Exception {
        sdk.start();
        sdk.range(A1);
        // Ranging only schedules an alarm. Sending its PendingIntent runs the next step, which
        // fetches the campaign and posts the notification.
        shadowOf(sdk.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        NotificationManager manager = sdk.app.getSystemService(NotificationManager.class);
        ServerRule.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Welcome to the main hall", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tapOpensTheCampaignWithItsBlocks() {
        LinearLayout root = tap(A1);
        // title, heading, paragraph, 3 + 2 list items, image, button
        assertEquals(10, root.getChildCount());
        // Child 0 is the title block; child 4 is the second of the first list's three items.
        assertEquals("Welcome to the main hall", text(root, 0));
        assertEquals("Panel on design", text(root, 4));
        // Child 8 is the image block, drawn as a Fresco view rather than a TextView.
        assertTrue(root.getChildAt(8) instanceof SimpleDraweeView);
        assertEquals("Open the programme", text(root, 9));
    }

    @Test
    public void webPageCampaignOpensItsPage() {
        // B2's campaign is a web page, so the detail root's first child is a WebView. Its URL
        // carries the device id and the beacon that led to the campaign.
        String url = shadowOf((WebView) tap(B2).getChildAt(0)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8788/pages/cmp-programme?deviceId="
                + BrametixSDK.Companion.getInstance().deviceUUID() + "&platform=ANDROID&sdkVersion=1"
                + "&applicationKey=happenee&beaconNamespace=" + SdkRule.NAMESPACE + "&beaconInstance=" + B2, url);
    }

    @Test
    public void campaignListShowsStoredCampaignsNewestFirstAndOpensOne() {
        sdk.start();
        // A1 is received before B2, so B2's campaign (cmp-programme) is the newer one and must be
        // the first row.
        sdk.receive(A1);
        sdk.receive(B2);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainFragment main = MainFragment.Companion.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        // A wait on an already true condition, so the list is read only after that wait.
        ServerRule.waitFor(() -> true);

        LinearLayout list = host.findViewById(R.id.fragment_campaigns_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Programme of the day", text(list.getChildAt(0), R.id.list_item_campaign_title));
        list.getChildAt(0).performClick();
        ServerRule.waitFor(() -> true);
        // The detail opens inside MainFragment's own child container, with the campaign id passed
        // as a fragment argument.
        DetailFragment detail = (DetailFragment) main.getChildFragmentManager().findFragmentById(R.id.main_fragment);
        assertEquals("cmp-programme", detail.getArguments().getString("detail_campaign_id"));
    }

    @Test
    public void deviceUuidIsStable() {
        sdk.start();
        String id = BrametixSDK.Companion.getInstance().deviceUUID();
        // 36 is a UUID in hyphenated text form: 32 hex digits plus 4 hyphens.
        assertEquals(36, id.length());
        assertEquals(id, BrametixSDK.Companion.getInstance().deviceUUID());
    }

    @Test
    public void unsupportedSdkVersionStartsNoRangingAndUploadsNothing() {
        // Version 2 is above the sdkVersion=1 that the SDK sends in page URLs, so the SDK must
        // decline to run.
        sdk.data("sdkConfig").put("requiredAndroidSdkVersion", 2);
        // init is called directly because sdk.start() would wait for uploaded events, and none are
        // expected here.
        BrametixSDK.Companion.init(sdk.app, "happenee", BrametixMainActivity.class);
        // A stored SdkConfig shows the config was fetched and handled, so the checks below are not
        // made too early.
        ServerRule.waitFor(() -> Realm.getDefaultInstance().where(SdkConfig.class).findFirst() != null);
        assertTrue(BeaconManager.getInstanceForApplication(sdk.app).getRangingNotifiers().isEmpty());
        assertTrue(sdk.server.logs.isEmpty());
    }

    @Test
    public void dailyLimitHoldsFurtherCampaignsBack() {
        // With a limit of 1, the first campaign is shown and the second receive returns null.
        sdk.data("sdkApplicationConfig").put("dailyNotificationLimit", 1);
        sdk.start();
        assertNotNull(sdk.receive(A1));
        assertNull(sdk.receive(B2));
    }

    @Test
    public void cooldownHoldsTheSameCampaignBack() {
        sdk.start();
        // The same campaign is held back within its cooldown, while a different campaign is still
        // shown.
        assertNotNull(sdk.receive(A1));
        assertNull(sdk.receive(A1));
        assertNotNull(sdk.receive(B2));
    }

    @Test
    public void perUserMaximumShowsACampaignThatManyTimes() {
        // Cooldown 0 takes the cooldown out of play, so only the per-user maximum of 2 stops the
        // third receive. Campaign 0 of the server data must be the one A1 leads to.
        sdk.campaign(0).put("cooldown", 0);
        sdk.campaign(0).put("maximumNotificationsPerUser", 2);
        sdk.start();
        assertNotNull(sdk.receive(A1));
        assertNotNull(sdk.receive(A1));
        assertNull(sdk.receive(A1));
    }

    @Test
    public void beaconIsHandedOnAgainOnlyAfterItExpires() {
        sdk.start();
        ShadowAlarmManager alarms = shadowOf(sdk.app.getSystemService(AlarmManager.class));
        sdk.range(A1);
        // Robolectric's getNextScheduledAlarm also removes the alarm it returns, so the null check
        // below sees only alarms scheduled after this point.
        assertNotNull(alarms.getNextScheduledAlarm());
        // Ranging the same beacon again at once must schedule nothing new.
        sdk.range(A1);
        assertNull(alarms.getNextScheduledAlarm());
        Beacon seen = new BeaconStore().getBeacon(SdkRule.NAMESPACE, A1);
        // Moving the stored sighting 61 000 ms back puts it past the beacon's expiry, so the next
        // range is handed on again.
        seen.setUpdate(seen.getUpdate() - 61_000);
        new BeaconStore().setBeacon(seen);
        sdk.range(A1);
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void blocksFallBackToTheErrorScreenAndFullWidthImages() {
        sdk.start();
        // A CUSTOM_ENDPOINT campaign with no blocks cannot be shown, so its detail falls back to
        // the error state view.
        SdkFetchPullNotification campaign = store("cmp-new", "CUSTOM_ENDPOINT");
        assertEquals(sdk.app.getString(R.string.state_fail_load_campaign),
                text(open("cmp-new").getChildAt(0), R.id.state_text));

        // An image with width 150 and ratio 2 must still be laid out at MATCH_PARENT width.
        Block image = new Block("img", "IMAGE", new RealmList<>());
        image.getAttributes().add(new Attribute("w", "width", "150"));
        image.getAttributes().add(new Attribute("r", "ratio", "2"));
        campaign.getBlocks().add(image);
        // The campaign is stored again so the newly opened activity reads the added block.
        new SdkFetchPullNotificationStore().setSdkFetchPullNotification(campaign);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, open("cmp-new").getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void releaseBuildLogsNoCallAndUploadsMissingIdsAsNull() {
        List<LogRecord> calls = new ArrayList<>();
        // Collects everything logged through OkHttpClient's java.util.logging logger while the SDK
        // starts.
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { calls.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        okhttp.addHandler(handler);
        // The finally block detaches the handler even if start fails, so a later test's logging is
        // not captured into this list.
        try {
            sdk.start();
        } finally {
            okhttp.removeHandler(handler);
        }
        assertTrue(calls.isEmpty());
        Map<String, Object> started = sdk.server.logs.stream()
                .filter(e -> e.get("eventType").equals("APP_STARTED")).findFirst().get();
        // The key must be present with a null value, not omitted from the upload.
        assertTrue(started.containsKey("campaignId"));
        assertNull(started.get("campaignId"));
    }

    @Test
    public void eventLoggedWhileABatchIsSentIsSentNext() {
        sdk.start();
        BrametixSDK brametix = BrametixSDK.Companion.getInstance();
        // Queued first, so the send started below has a batch to upload.
        brametix.getProxmimitisEvent$sdk_release().log("CAMPAIGNS_LIST", null, null, null);
        boolean[] done = {false};
        // The callbacks are Kotlin function types, so the Java lambdas must return Unit.INSTANCE.
        brametix.getSendEventInteractor$sdk_release().init(() -> {
            done[0] = true;
            return Unit.INSTANCE;
        }, error -> Unit.INSTANCE);
        // Logged while the batch is being sent, so this event is not part of that batch.
        brametix.getProxmimitisEvent$sdk_release().log("CAMPAIGN_DETAIL_FROM_CAMPAIGNS_LIST", "cmp-welcome", null, null);
        ServerRule.waitFor(() -> done[0]);
        // The store must end empty and the last upload must be this event, so it is not lost when
        // the earlier batch finishes.
        assertTrue(new EventStore().getEvents(1).isEmpty());
        assertEquals("CAMPAIGN_DETAIL_FROM_CAMPAIGNS_LIST", sdk.server.logs.get(sdk.server.logs.size() - 1).get("eventType"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void themeWithoutTextColoursOrNotLoadedStillShowsTheScreens() {
        Map<String, Object> theme = (Map<String, Object>) sdk.data("sdkApplicationConfig").get("theme");
        // Empty colour strings must not stop the list or the detail from being built.
        theme.put("titleColor", "");
        theme.put("textColor", "");
        sdk.start();
        sdk.receive(A1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MainFragment.Companion.getInstance()).commitNow();
        ServerRule.waitFor(() -> true);
        assertEquals(1, ((LinearLayout) host.findViewById(R.id.fragment_campaigns_list)).getChildCount());
        assertEquals("Welcome to the main hall", text(open("cmp-welcome"), 0));

        // With the application config deleted, the detail opens with an empty root rather than
        // failing to start.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.delete(SdkApplicationConfig.class));
        assertEquals(0, open("cmp-welcome").getChildCount());
    }

    @Test
    public void recreatedCampaignListKeepsTheOpenCampaignAndItsWayBack() {
        sdk.start();
        sdk.receive(A1);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MainFragment.Companion.getInstance()).commitNow();
        ServerRule.waitFor(() -> true);
        ((LinearLayout) host.get().findViewById(R.id.fragment_campaigns_list)).getChildAt(0).performClick();
        ServerRule.waitFor(() -> true);

        // Recreation must restore both MainFragment and its child DetailFragment along with the
        // detail's arguments.
        host.recreate();
        ServerRule.waitFor(() -> true);
        MainFragment main = (MainFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        Fragment shown = main.getChildFragmentManager().findFragmentById(R.id.main_fragment);
        assertTrue(shown instanceof DetailFragment);
        assertEquals("cmp-welcome", shown.getArguments().getString("detail_campaign_id"));
        // onBackPressed returns true when it handles back by showing the campaign list again.
        assertTrue(main.onBackPressed());
        ServerRule.waitFor(() -> true);
        assertTrue(main.getChildFragmentManager().findFragmentById(R.id.main_fragment) instanceof CampaignsFragment);
    }

    @Test
    public void beaconsRangedTogetherEachGetTheirAlarm() {
        sdk.start();
        List<org.altbeacon.beacon.Beacon> both = new ArrayList<>();
        for (String instance : new String[] {A1, B2}) {
            // The 0x prefix marks the ids as hex: id1 is the namespace and id2 the instance.
            both.add(new org.altbeacon.beacon.Beacon.Builder().setId1("0x" + SdkRule.NAMESPACE).setId2("0x" + instance).build());
        }
        // Both beacons arrive in one ranging callback; each must get its own alarm.
        BeaconManager.getInstanceForApplication(sdk.app).getRangingNotifiers().iterator().next()
                .didRangeBeaconsInRegion(both, null);
        assertEquals(2, shadowOf(sdk.app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void unparsableNamespaceIsReported() {
        ((List<Map<String, Object>>) sdk.data("sdkApplicationConfig").get("namespaces")).get(0).put("eddystoneUid", "hall");
        // "hall" is not a hex namespace, so starting the scan fails. The SDK must log that failure
        // under its tag with the throwable attached.
        sdk.start();
        assertTrue(ShadowLog.getLogsForTag("Brametix SDK").stream()
                .anyMatch(log -> log.msg.equals("Start scanning beacon fail") && log.throwable != null));
    }

    /**
     * Stores a fetched campaign with no blocks and returns it, so a caller can add blocks and
     * store it again.
     */
    private SdkFetchPullNotification store(String id, String type) {
        SdkFetchPullNotification campaign = new SdkFetchPullNotification();
        campaign.setId(id);
        campaign.setType(type);
        new SdkFetchPullNotificationStore().setSdkFetchPullNotification(campaign);
        return campaign;
    }

    /** Shows the campaign's notification, taps it and returns the blocks of the screen it opens. */
    private LinearLayout tap(String instance) {
        sdk.start();
        // The notification's content intent is unwrapped to the intent it would deliver when
        // tapped.
        Intent click = shadowOf(sdk.receive(instance).contentIntent).getSavedIntent();
        // The action service is run directly with that intent instead of through the notification
        // manager.
        Robolectric.buildIntentService(NotificationActionService.class, click).handleIntent();
        // The service must start BrametixMainActivity, which is then built from that same intent.
        Intent open = shadowOf(sdk.app).getNextStartedActivity();
        assertEquals(BrametixMainActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(BrametixMainActivity.class, open).setup().get()
                .findViewById(R.id.brametix_detail_root);
    }

    private LinearLayout open(String campaignId) {
        // The campaign_id extra opens a campaign's detail directly, without a beacon or
        // notification.
        Intent intent = new Intent(sdk.app, BrametixMainActivity.class).putExtra("campaign_id", campaignId);
        return Robolectric.buildActivity(BrametixMainActivity.class, intent).setup().get()
                .findViewById(R.id.brametix_detail_root);
    }

    /**
     * Reads the TextView with the given view id anywhere under view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the direct child at the given index, which must be a TextView.
     */
    private static String text(ViewGroup root, int index) {
        return ((TextView) root.getChildAt(index)).getText().toString();
    }
}
