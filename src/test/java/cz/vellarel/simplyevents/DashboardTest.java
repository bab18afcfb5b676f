/*
 * Robolectric tests of the event dashboard, its drawer and status sheet, the admin's new-vote
 * dialog, the offline PDF and notice, a message's module jump, and DashboardHelper's parsing and
 * download. Before each test, DashboardHosts starts on its fixed port alongside the ServerRule and
 * SdkRule servers, and the SDK is marked as already started. Activities are opened through open so
 * that stop can destroy every one before the hosts stop. The h4000dp screen makes the list tall
 * enough for the holder of row 14 to exist, which is when dashboard() returns; card and text then
 * read rows from it.
 */
package cz.vellarel.simplyevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cz.brametix.sdk.SdkRule;
import cz.vellarel.simplyevents.activity.AllMessagesDetailActivity;
import cz.vellarel.simplyevents.activity.RootActivity;
import cz.vellarel.simplyevents.activity.event.DashboardActivity;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.helper.DashboardHelper;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.module.FeedBack;
import cz.vellarel.simplyevents.pojo.module.Message;
import cz.vellarel.simplyevents.pojo.module.Vote;
import dashboardhosts.DashboardHosts;

/**
 * The event dashboard (job 5), the admin's new vote (job 6), the module jump of a message (job 4).
 * Rows of ev-1: the cards with the admin ones folded into the last one (row 14).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class DashboardTest {

    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Its server logs the SDK's events; sdkStartsOnceWhenTheEventUsesBeacons counts them.
     */
    @Rule
    public SdkRule sdk = new SdkRule();
    private final DashboardHosts hosts = new DashboardHosts();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller made by open, destroyed after each test so no screen outlives it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The SDK start has its own test: the others count it as done. */
    @Before
    public void start() throws Exception {
        hosts.start(DashboardHosts.PORT);
        // Tests other than sdkStartsOnceWhenTheEventUsesBeacons must not trigger the SDK start, so
        // the flag is set before each one; that test clears it itself.
        sdkStarted(true);
    }

    @After
    public void stop() {
        // The screens are destroyed before the hosts they may still be calling are stopped.
        opened.forEach(ActivityController::destroy);
        hosts.stop();
    }

    /**
     * The SDK-started flag is a private static field of DashboardActivity, reached by reflection.
     * Field.set with a null target only works because the field is static.
     */
    private static void sdkStarted(boolean started) throws Exception {
        Field flag = DashboardActivity.class.getDeclaredField("isBrametixInitialized");
        flag.setAccessible(true);
        flag.set(null, started);
    }

    /**
     * The controller is recorded before setup runs, so stop can destroy it even if an assertion
     * fails later in the test.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    private DashboardActivity dashboard() {
        DashboardActivity activity = open(DashboardActivity.class, new Intent(app, DashboardActivity.class)
                .putExtra("event_id", "ev-1").putExtra("event_name", "Prague Tech Summit"));
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        // Row 14 is the last card, so its holder existing means the whole ev-1 list has been
        // bound.
        ServerRule.waitFor(() -> cards.getAdapter() != null && cards.findViewHolderForAdapterPosition(14) != null);
        return activity;
    }

    private static View card(DashboardActivity activity, int row) {
        // Returns null for a row that is not laid out, and the itemView access then throws a
        // NullPointerException.
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(row).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh on
     * it runs the activity's refresh without a swipe gesture.
     */
    private static void pullToRefresh(DashboardActivity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh))).onRefresh();
    }

    /** The colour at the middle of a row's event logo, or 0 before the logo has loaded. */
    private static int logoColour(RecyclerView list, int row) {
        // getChildAt(row) is the row-th attached child, which equals the adapter position only
        // while the list shows position 0 at the top.
        ImageView logo = list.getChildAt(row).findViewById(R.id.event_logo);
        if (logo.getDrawable() == null) {
            return 0;
        }
        // The logo is drawn into an ARGB_8888 bitmap of its own size, and its centre pixel is
        // read; the wait treats 0 as not loaded yet.
        Bitmap bitmap = Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888);
        logo.draw(new Canvas(bitmap));
        return bitmap.getPixel(logo.getWidth() / 2, logo.getHeight() / 2);
    }

    /**
     * NATIVE graphics makes Canvas drawing produce real pixels for logoColour. Rows 1 and 2 must
     * show different logos, and a logo file the hosts do not have must answer 404.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eventLogosShowTheirOwnPicturesAndAnUnknownFileIsNotFound() throws Exception {
        RecyclerView list = open(RootActivity.class, new Intent(app, RootActivity.class)).findViewById(R.id.listView);
        ServerRule.waitFor(() -> list.getChildCount() > 2 && logoColour(list, 1) != 0 && logoColour(list, 2) != 0);
        assertNotEquals(logoColour(list, 1), logoColour(list, 2));
        HttpURLConnection unknown = (HttpURLConnection) new URL("http://127.0.0.1:8790/files/ev-9-logo.png").openConnection();
        assertEquals(404, unknown.getResponseCode());
    }

    /**
     * Checks the title, the texts on cards 0, 3, 5, 6 and 9, the QR row of admin card 14, and the
     * status sheet. Confirming the registration opens the event's web page. Declining, once
     * accepted in the dialog, leaves the sheet offering Register again.
     */
    @Test
    public void dashboardShowsTheCardsTheMenuAndTheStatusSheetWithItsButtons() {
        DashboardActivity activity = dashboard();
        View root = activity.getWindow().getDecorView();
        assertEquals("Prague Tech Summit", text(root, R.id.title));
        assertEquals("Prague Tech Summit", text(card(activity, 0), R.id.event_heading));
        assertEquals("Thursday 9:00\u201310:00", text(card(activity, 3), R.id.programme_time));
        assertEquals("Organizers", text(card(activity, 5), R.id.person_name));
        assertEquals("1/3", text(card(activity, 6), R.id.number_of_completed_questions));
        assertEquals("4", text(card(activity, 9), R.id.attendees_count));
        assertEquals(View.VISIBLE, card(activity, 14).findViewById(R.id.qr_row).getVisibility());
        assertEquals("You are registered for the summit.", text(root, R.id.status_text));

        // Drawer item ids match module positions: item 3 is Programme and starts its module with
        // menu_module_pos 3, and item 6's action view reads 1.
        Menu drawer = activity.<com.google.android.material.navigation.NavigationView>findViewById(R.id.navigation_view).getMenu();
        assertEquals("1", ((TextView) drawer.findItem(6).getActionView()).getText().toString());
        assertEquals("Programme", drawer.findItem(3).getTitle());
        drawer.performIdentifierAction(3, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleType.PROGRAMME, ((AbstractModule) started.getSerializableExtra("selected_module")).getModuleType());
        assertEquals(3, started.getIntExtra("menu_module_pos", -1));

        activity.findViewById(R.id.confirm_but).performClick();
        assertEquals("https://www.example.com/prague-tech-summit", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.decline_but).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The decline goes through the server, and the button's new text marks the point where its
        // reply has been applied.
        ServerRule.waitFor(() -> text(activity.findViewById(R.id.reg_sheet_cont), R.id.decline_but).equals("Register again"));
        assertEquals("Your registration is cancelled.", text(activity.findViewById(R.id.reg_sheet_cont), R.id.status_text));
    }

    /**
     * The name field is reached as the first child of the first child of the dialog's custom
     * frame, so a change to that layout breaks this lookup. Idling the looper runs what the
     * confirm click posted.
     */
    private static void newVote(DashboardActivity activity, String name) {
        card(activity, 14).findViewById(R.id.new_voting_row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the notice that follows the server's reply to a new vote is the latest dialog shown. */
    private static boolean voteConfirmed(DashboardActivity activity) {
        // A dialog without a message view gives null here and counts as not confirmed.
        Dialog latest = ShadowDialog.getLatestDialog();
        TextView message = latest.findViewById(android.R.id.message);
        return latest.isShowing() && message != null
                && message.getText().toString().equals(activity.getString(R.string.vote_created));
    }

    /**
     * After an empty name the server still holds 3 votes. The named vote becomes entry 3, the
     * fourth, and the voting card's count goes from 1/3 to 1/4.
     */
    @Test
    public void adminCreatesAYesNoVoteButNoEmptyOne() {
        DashboardActivity activity = dashboard();
        newVote(activity, "");
        ServerRule.waitFor(() -> voteConfirmed(activity));
        assertEquals(3, rule.server.data.path("votes").size());

        newVote(activity, "Coffee at 10?");
        ServerRule.waitFor(() -> voteConfirmed(activity));
        assertEquals("Coffee at 10?", rule.server.data.path("votes").get(3).path("name").asText());
        ServerRule.waitFor(() -> text(card(activity, 6), R.id.number_of_completed_questions).equals("1/4"));
    }

    @Test
    public void aNewVoteIsSentWithoutHoldingTheScreenWhileTheServerIsBusy() throws Exception {
        // Another thread takes the server's lock and holds it until done is counted down, or for
        // at most 3 seconds; busy makes the test wait until the lock is really held. If the vote
        // were sent on the main thread, newVote would block for those 3 seconds and the
        // confirmation would already be showing. The assertFalse therefore requires the send to
        // run off the main thread.
        DashboardActivity activity = dashboard();
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // the server answers each call holding its own lock
        new Thread(() -> {
            synchronized (rule.server) {
                busy.countDown();
                try {
                    done.await(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        busy.await();
        newVote(activity, "Coffee at 10?");
        assertFalse(voteConfirmed(activity));
        done.countDown();
        ServerRule.waitFor(() -> voteConfirmed(activity));
    }

    @Test
    public void offlineTheNoticeOpensTheDownloadedPdf() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage permission granted, the dashboard saves the event's PDF to the external
        // files directory, and the test waits until the file has content.
        DashboardActivity activity = dashboard();
        File pdf = new File(app.getExternalFilesDir(null), "Prague Tech Summit_1812300000.pdf");
        ServerRule.waitFor(() -> pdf.length() > 0);

        // A null active network is how the shadow reports that there is no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pullToRefresh(activity);
        TextView notice = activity.findViewById(R.id.internet_access_view);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // The notice must open the saved file through the app's FileProvider as application/pdf,
        // with the space in its name encoded as %20.
        notice.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content://cz.vellarel.simplyevents.fileprovider/offline/Prague%20Tech%20Summit_1812300000.pdf",
                viewer.getDataString());
    }

    @Test
    public void locationFixGivesTheTravelTime() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        DashboardActivity activity = dashboard();
        Location brno = new Location(LocationManager.NETWORK_PROVIDER);
        brno.setLatitude(49.1951);
        brno.setLongitude(16.6068);
        // Using the note's figures, 184 / 50 = 3.68 h, and 0.68 × 60 = 40.8 min, which shows as 3
        // h 41 min.
        shadowOf(locations).simulateLocation(brno);
        // 184 km in a straight line at 50 km/h
        ServerRule.waitFor(() -> text(card(activity, 1), R.id.route_duration).equals("3 h 41 min"));
    }

    @Test
    public void sdkStartsOnceWhenTheEventUsesBeacons() throws Exception {
        sdkStarted(false);
        pullToRefresh(dashboard());
        dashboard();
        ServerRule.waitFor(() -> sdk.server.logs.stream().anyMatch(e -> "APP_STARTED".equals(e.get("eventType"))));
        assertEquals(1, sdk.server.logs.stream().filter(e -> "APP_STARTED".equals(e.get("eventType"))).count());
    }

    @Test
    public void voteFeedbackAndReadBroadcastsUpdateTheirOwnCards() {
        DashboardActivity activity = dashboard();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        Vote vote = new Vote();
        vote.setUid(3011);
        broadcasts.sendBroadcast(new Intent("cz.vellarel.simplyevents.VOTED").putExtra("second_lvl_module_id", vote));
        FeedBack feedback = new FeedBack();
        feedback.setUid(4011);
        broadcasts.sendBroadcast(new Intent("cz.vellarel.simplyevents.FEEDBACK_COMPLETED").putExtra("second_lvl_module_id", feedback));
        Message read = new Message();
        read.setUid("102");
        broadcasts.sendBroadcast(new Intent("cz.vellarel.simplyevents.activity.MESSAGE_READ")
                .putExtra("event_id", "ev-1").putExtra("second_lvl_module_id", read));
        ShadowLooper.idleMainLooper();

        assertEquals("2/3", text(card(activity, 6), R.id.number_of_completed_questions));
        assertEquals("2/4", text(card(activity, 11), R.id.number_of_completed_questions));
        assertEquals("Questions", text(card(activity, 7), R.id.module_heading));
        assertFalse(((TextView) card(activity, 5).findViewById(R.id.message_content)).getTypeface().isBold());
    }

    @Test
    public void aNewMessageForAnEventWithoutMessagesLeavesItsCardsAsTheyAre() {
        DashboardActivity activity = open(DashboardActivity.class, new Intent(app, DashboardActivity.class)
                .putExtra("event_id", "ev-2").putExtra("event_name", "Brno Design Days"));
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        ServerRule.waitFor(() -> cards.getAdapter() != null);
        Message message = new Message();
        message.setUid("900");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("cz.vellarel.simplyevents.activity.MESSAGE_RECEIVED")
                .putExtra("event_id", "ev-2").putExtra("second_lvl_module_id", message));
        ShadowLooper.idleMainLooper();
        assertEquals(2, cards.getAdapter().getItemCount());
    }

    @Test
    public void messageButtonOpensTheDashboardAndItsModuleOnlyWhenTheEventLoads() {
        Message message = new Message();
        message.setUid("102");
        message.setEventID("ev-1");
        message.setStatus("read");
        message.setModuleButton("programme");
        AllMessagesDetailActivity activity = open(AllMessagesDetailActivity.class,
                new Intent(app, AllMessagesDetailActivity.class).putExtra("second_lvl_module_id", message));
        View button = activity.findViewById(R.id.module_button);

        button.performClick();
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent module = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleType.PROGRAMME, ((AbstractModule) module.getSerializableExtra("selected_module")).getModuleType());
        assertEquals(3, module.getIntExtra("menu_module_pos", -1));
        assertEquals("ev-1", shadowOf(activity).getNextStartedActivity().getStringExtra("event_id"));

        rule.server.stop();
        app.getSharedPreferences("RESULTS", 0).edit().clear().commit();
        button.performClick();
        ServerRule.waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void helperMakesEachTypeItsModuleAndAdminOrEmptyTypesAnEmptyOne() throws Exception {
        List<String> modules = new ArrayList<>();
        for (AbstractModule module : new DashboardHelper().parseDashboard(new JSONObject("{'before': [{'type': 'about'},"
                + " {'type': 'locality'}, {'type': 'contact'}, {'type': 'programme'}, {'type': 'voting', 'list': []},"
                + " {'type': 'messages', 'list': []}, {'type': 'feedback', 'list': []}], 'during': [{'type': 'custom-text'},"
                + " {'type': 'custom-image'}, {'type': 'voting_admin'}, {'type': 'messages_admin'}, {'type': 'asks'},"
                + " {'type': 'common_admin'}, {'type': 'nonsense'}], 'after': [{'type': 'attendees'}, {'type': 'meetings'},"
                + " {'type': 'qr_confirm_admin', 'places': [{'id': 'p'}]}, {'type': 'qr-checkin'}, {'type': ''}]}"))) {
            modules.add(module.getPosition() + module.getClass().getSimpleName() + module.getModuleType().getId());
        }
        assertEquals(List.of("0About0", "1Locality1", "2Contact2", "3Programme3", "4Voting4", "5Messages5",
                "6FeedBack6", "7CustomText7", "8CustomImage8", "9AdminVote9", "10AdminMessages10", "11QuestionsModule11",
                "12EmptyModule17", "13Attendees13", "14Meetings14", "15AdminQR15", "16QRCodeModule16", "17EmptyModule17"), modules);
    }

    @Test
    public void anEventWithoutAboutStillLoads() {
        ((ArrayNode) rule.server.data.path("dashboards").path("ev-2").path("dashboard").path("before")).remove(0);
        DashboardHelper helper = new DashboardHelper();
        assertTrue(helper.loadDashboard(app, "ev-2", rule.server.data.path("token").asText()));
        assertEquals("", helper.getEventName());
        assertEquals(ModuleType.LOCALITY, helper.getModules().get(0).getModuleType());
    }

    @Test
    public void aStatusWithoutABodyGivesTheLastCachedBody() {
        String unknown = "http://127.0.0.1:8790/files/ev-9-logo.png";
        app.getSharedPreferences("RESULTS", 0).edit().putString(unknown, "cached").commit();
        assertEquals("cached", new JSONSendAndReceive().sendAndReceive(unknown, null, null, "GET", app));
    }

    @Test
    public void aCustomModuleLinkWithoutASchemeOpensAsAWebPage() {
        ((ObjectNode) rule.server.data.at("/dashboards/ev-1/dashboard/during/4")).put("urlLink", "www.example.com/rules");
        DashboardActivity activity = dashboard();
        activity.<com.google.android.material.navigation.NavigationView>findViewById(R.id.navigation_view).getMenu()
                .performIdentifierAction(10, 0);
        assertEquals("http://www.example.com/rules", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anOfflineFileCutShortIsNotKept() throws Exception {
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket call = host.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(call.getInputStream()));
                    // The loop drains the request headers up to the blank line, so the reply is
                    // sent only after the client has finished its request.
                    while (!request.readLine().isEmpty()) {
                    }
                    // the connection drops inside the first chunk
                    call.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2710\r\n%PDF-1.4".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            new DashboardHelper().new DownloadTask("http://127.0.0.1:" + host.getLocalPort() + "/ev-1.pdf", "Cut_1812300000", app)
                    .execute().get();
        }
        assertFalse(new File(app.getExternalFilesDir(null), "Cut_1812300000.pdf").exists());
    }

    @Test
    public void aRefreshShowsTheChangedEventAndAnImageThatLoadsThisTime() throws Exception {
        ObjectNode about = (ObjectNode) rule.server.data.at("/dashboards/ev-1/dashboard/before/0");
        ObjectNode image = (ObjectNode) rule.server.data.at("/dashboards/ev-1/dashboard/after/1");
        String floorPlan = image.path("dashboardImageURL").asText();
        synchronized (rule.server) {
            image.put("dashboardImageURL", "http://127.0.0.1:8790/files/ev-1-missing");
        }
        DashboardActivity activity = dashboard();
        ServerRule.waitFor(() -> card(activity, 12).getVisibility() == View.GONE);

        synchronized (rule.server) {
            about.put("name", "Prague Tech Summit 2027");
            image.put("dashboardImageURL", floorPlan);
        }
        pullToRefresh(activity);
        ServerRule.waitFor(() -> ((ImageView) card(activity, 12).findViewById(R.id.custom_image_img)).getDrawable() != null);
        assertEquals(View.VISIBLE, card(activity, 12).getVisibility());
        assertEquals("Prague Tech Summit 2027", text(card(activity, 0), R.id.event_heading));
    }

    @Test
    public void contactSmsAndEmailOpenWithoutTheCallPermission() {
        DashboardActivity activity = dashboard();
        card(activity, 2).findViewById(R.id.email_icon).performClick();
        assertEquals("mailto:info%40example.org", shadowOf(activity).getNextStartedActivity().getDataString());
        card(activity, 2).findViewById(R.id.message_icon).performClick();
        assertEquals("sms:+420777123456", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, ShadowToast.shownToastCount());
        card(activity, 2).findViewById(R.id.phone_icon).performClick();
        assertEquals(activity.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());
    }
}
