/*
 * Robolectric tests for the app's FCM message service, for uploading the push token and for
 * sending a deferred logout once the device is online. Pushes are built as data bundles and passed
 * to whichever service the app registers for the messaging event. The test then checks the
 * notifications posted, the activity stack each notification's PendingIntent opens, and the local
 * broadcasts sent to refresh open screens. A single receiver set up in @Before records four
 * actions in arrival order, so tests index the broadcasts by position.
 */
package cz.vellarel.simplyevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailMessageActivity;
import cz.vellarel.simplyevents.pojo.meeting.MeetingItem;
import cz.vellarel.simplyevents.pojo.module.Message;
import cz.vellarel.simplyevents.receiver.InternetConnectionReceiver;

/** Push messages (job 18), the push token (job 19) and the deferred logout (job 20). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Besides starting the server, the rule stores the session token and user in the preferences,
     * and the push handling needs them, as withoutALoggedInUserNothingIsShown shows.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void listenToBroadcasts() {
        // Only these four actions are recorded; any other broadcast leaves the list unchanged.
        IntentFilter filter = new IntentFilter("cz.vellarel.simplyevents.activity.MESSAGE_RECEIVED");
        filter.addAction("action_meeting_update");
        filter.addAction("action_meeting_message_received");
        filter.addAction("cz.vellarel.simplyevents.action.questions.update");
        // Local broadcasts sent this way are delivered through the main looper, so push idles it
        // before tests read the list.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /** The service that FCM hands its events to: the one the manifest resolves for MESSAGING_EVENT. */
    @SuppressWarnings("unchecked")
    private FirebaseMessagingService fcmService() throws Exception {
        // setPackage limits the lookup to this app, so the service found is the app's own.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // resolveService returns null when no service matches, and reading serviceInfo then throws
        // a NullPointerException.
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        // The unchecked cast is what the SuppressWarnings covers; create runs onCreate as the
        // system would before delivering an event.
        return Robolectric.buildService((Class<FirebaseMessagingService>) Class.forName(name)).create().get();
    }

    /** A data message as FCM delivers it. */
    private void push(String... keysAndValues) throws Exception {
        // Keys and values alternate: push("type", "meeting", "id", "501") puts type=meeting and
        // id=501. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        fcmService().onMessageReceived(new RemoteMessage(data));
        // Idling delivers the posted broadcasts and work before the assertions run.
        ShadowLooper.idleMainLooper();
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The activities that tapping the notification opens, bottom first; all above the list show ev-1. */
    private static Intent[] stack(Notification notification, String activities) {
        // The saved intents are the ones the PendingIntent was created from, with the bottom of
        // the stack first.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < intents.length; i++) {
            // replaceAll strips everything up to the last dot, so a full class name becomes
            // RootActivity, and the names are joined with commas so the whole stack is compared in
            // one assertion.
            names.append(i > 0 ? "," : "").append(intents[i].getComponent().getClassName().replaceAll(".*\\.", ""));
            // Only the bottom intent has no event id; every intent above it must carry ev-1.
            assertEquals(i > 0 ? "ev-1" : null, intents[i].getStringExtra("event_id"));
        }
        assertEquals(activities, names.toString());
        return intents;
    }

    @Test
    public void eventMessagePushNotifiesWithTheMessageStackAndRefreshesTheList() throws Exception {
        push("type", "event_message", "id", "103", "eventID", "ev-1", "from_name", "Security", "name", "House rules");

        Notification notification = notifications().get(0);
        // The channel depends on the type: event messages use the messages channel, and meeting
        // pushes use the events channel.
        assertEquals("MESSAGES_NOT_CHANNEL_ID", notification.getChannelId());
        assertEquals("Security", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("House rules", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent[] intents = stack(notification, "RootActivity,DashboardActivity,FirstLevelModuleActivity,DetailMessageActivity");
        // The list screen receives the messages as JSON, and its first entry is already marked
        // read.
        assertEquals("read", new JSONArray(intents[2].getStringExtra("message_list_json")).getJSONObject(0).getString("status"));
        assertEquals(103, ((Message) intents[3].getSerializableExtra("second_lvl_module_id")).getUid());
        // Building the detail from the fourth intent alone shows it carries enough to display the
        // message text loaded for id 103.
        DetailMessageActivity detail = Robolectric.buildActivity(DetailMessageActivity.class, intents[3]).setup().get();
        assertEquals("Please read the house rules before entering the workshop room.",
                ((TextView) detail.findViewById(R.id.message)).getText().toString().trim());

        assertEquals("cz.vellarel.simplyevents.activity.MESSAGE_RECEIVED", broadcasts.get(0).getAction());
        assertEquals("ev-1", broadcasts.get(0).getStringExtra("event_id"));
    }

    @Test
    public void aMessageThatCannotBeNotifiedGoesToTheErrorLog() throws Exception {
        // its uid is over the range of a notification's request code
        ArrayNode messages = (ArrayNode) rule.server.data.path("messages");
        // A copy of the third message gets uid 5000000000, which is above Integer.MAX_VALUE
        // (2147483647). The message therefore exists on the server, but its id cannot become an
        // int request code.
        messages.add(((ObjectNode) messages.get(2).deepCopy()).put("uid", "5000000000"));
        push("type", "event_message", "id", "5000000000", "eventID", "ev-1", "from_name", "Security", "name", "House rules");

        // The error report is sent in the background, so the test polls the server data.
        ServerRule.waitFor(() -> rule.server.data.path("errorLog").size() > 0);
        assertTrue(rule.server.data.path("errorLog").get(0).asText().startsWith("Fail when receiving message [ ID: 5000000000"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void meetingPushesOpenTheMeetingAndItsChat() throws Exception {
        // This push has no eventID, yet stack expects ev-1 above the list, so the meeting's event
        // comes from somewhere other than the push data.
        push("type", "meeting", "id", "501", "from_name", "Jana Dvořáková", "name", "New meeting");
        Notification meeting = notifications().get(0);
        assertEquals("EVENTS_NOT_CHANNEL_ID", meeting.getChannelId());
        Intent[] intents = stack(meeting, "RootActivity,DashboardActivity,FirstLevelModuleActivity,DetailMeetingActivity");
        assertEquals("501", ((MeetingItem) intents[3].getSerializableExtra("extra_meeting_item")).getId());
        assertEquals("action_meeting_update", broadcasts.get(0).getAction());

        // A chat push adds a fifth screen, and its intent carries the meeting under the
        // second_lvl_module_id key.
        push("type", "meeting_message", "id", "502", "from_name", "Petr Svoboda", "name", "Sure.");
        intents = stack(notifications().get(1),
                "RootActivity,DashboardActivity,FirstLevelModuleActivity,DetailMeetingActivity,ChatMeetingActivity");
        assertEquals("502", ((MeetingItem) intents[4].getSerializableExtra("second_lvl_module_id")).getId());
        // Index 1, because the meeting push's own broadcast took index 0.
        assertEquals("action_meeting_message_received", broadcasts.get(1).getAction());
        assertEquals("502", broadcasts.get(1).getStringExtra("extra_meeting_item_id"));
    }

    @Test
    public void questionsPushOnlyRefreshesAndUnknownTypesAreDropped() throws Exception {
        // A questions push only broadcasts a refresh for its event and posts no notification.
        push("type", "asks", "eventID", "ev-1");
        // A poll push and a push without a type are dropped, so exactly one broadcast is recorded.
        push("type", "poll", "id", "103");
        push("id", "103");

        assertTrue(notifications().isEmpty());
        assertEquals(1, broadcasts.size());
        assertEquals("cz.vellarel.simplyevents.action.questions.update", broadcasts.get(0).getAction());
        assertEquals("ev-1", broadcasts.get(0).getStringExtra("event_id"));
    }

    @Test
    public void withoutALoggedInUserNothingIsShown() throws Exception {
        // Clearing the preferences removes the session token and user, as after a logout; after
        // that, none of the three types notifies or broadcasts.
        app.getSharedPreferences("cz.vellarel.simplyevents.user", Context.MODE_PRIVATE).edit().clear().commit();
        push("type", "event_message", "id", "103", "from_name", "Security", "name", "House rules");
        push("type", "meeting", "id", "501", "from_name", "Jana", "name", "New meeting");
        push("type", "meeting_message", "id", "502", "from_name", "Petr", "name", "Sure.");

        assertTrue(notifications().isEmpty());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void newTokenReachesTheServer() throws Exception {
        // The server stores pushTokens under the session token the app sends with the new token.
        fcmService().onNewToken("fcm-token-2");
        ServerRule.waitFor(() -> rule.server.data.path("pushTokens").has("demo-session-token"));
        assertEquals("fcm-token-2", rule.server.data.path("pushTokens").path("demo-session-token").asText());
    }

    @Test
    public void oldTokenIsLoggedOutOnceOnline() {
        SharedPreferences prefs = app.getSharedPreferences("cz.vellarel.simplyevents.user", Context.MODE_PRIVATE);
        // The session token is gone but the old one is kept, which is the state of a logout not
        // yet sent.
        prefs.edit().remove("xauth_token").putString("old_xauth_token", "demo-session-token").commit();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The first pass reports a disconnect, after which the old token must still be kept, as
        // checked at the top of the second pass. The second pass reports a connection, which sends
        // the logout.
        for (NetworkInfo.State state : new NetworkInfo.State[] {NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED}) {
            assertEquals("demo-session-token", prefs.getString("old_xauth_token", null));
            // newInstance takes the detailed state (null here), the Wi-Fi type, subtype 0,
            // available true and the state for this pass.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        }
        // The server drops its token field once the logout request arrives.
        ServerRule.waitFor(() -> !rule.server.data.has("token"));
        assertNull(prefs.getString("old_xauth_token", null));
        // After logging out, the connectivity receiver is disabled, so later network changes no
        // longer start it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, InternetConnectionReceiver.class)));
    }
}
