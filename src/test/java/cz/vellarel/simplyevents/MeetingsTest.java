/*
 * Covers the meetings module of FirstLevelModuleActivity for event ev-1: the active and archived
 * tabs of its list, the detail screen with its answer buttons, the chat, meetings opened from a
 * push, local broadcasts and the reuse of row pictures. openMeetings builds the module screen at
 * dashboard position 1 before each test and waits for the two rows. detail() picks a tab, clicks a
 * row and builds the started detail through next(), which builds any screen from the intent the
 * previous one fired. data() reads the server's JSON under its lock, so a test can check what the
 * screens wrote. The static helpers take an activity or the rule as a parameter and keep no state
 * of their own.
 */
package cz.vellarel.simplyevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import cz.vellarel.simplyevents.activity.event.module.FirstLevelModuleActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.ChatMeetingActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailMeetingActivity;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.fragment.module.firstlevel.AttendeesFragment;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.Attendees;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.meeting.MeetingItem;
import cz.vellarel.simplyevents.pojo.meeting.Meetings;
import cz.vellarel.simplyevents.pojo.meeting.messages.DateBlock;
import cz.vellarel.simplyevents.pojo.meeting.messages.MsgBlock;

/** Meetings (job 11): the list, a meeting's detail with its answers, the chat. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The meetings screen opened before each test; detail() and item() work on its list.
     */
    private FirstLevelModuleActivity host;
    private ListView list;

    /** The module screen of ev-1 at dashboard position 0 (attendees) or 1 (meetings). */
    static FirstLevelModuleActivity host(int position) {
        // Two modules in dashboard order; position picks the one the screen opens, so host(1)
        // opens Meetings.
        ArrayList<AbstractModule> modules = new ArrayList<>();
        modules.add(new Attendees());
        modules.add(new Meetings());
        // Each module gets its index as position and the matching type: 0 is attendees, 1 is
        // meetings.
        for (int i = 0; i < 2; i++) {
            modules.get(i).setPosition(i);
            modules.get(i).setModuleType(i == 0 ? ModuleType.ATTENDEES : ModuleType.MEETINGS);
        }
        // The unread meetings count starts at "1"; readingClearsTheUnreadCounts later expects it
        // to be "0".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstLevelModuleActivity.class)
                .putExtra("event_id", "ev-1").putExtra("selected_module", modules.get(position))
                .putExtra("menu_module_pos", position).putExtra("dashboard_modules", modules)
                .putExtra("menu", "[]").putExtra("colors", "{}").putExtra("event_unread_meetings_count", "1");
        return Robolectric.buildActivity(FirstLevelModuleActivity.class, intent).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the intent that from started last, checks that it targets screen and builds that
        // screen from it.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Stores an uploaded photo under the name (one Glide has not cached yet) on the events server; gives its URL. */
    static String storedPhoto(ServerRule rule, String name) throws Exception {
        // The bytes of the placeholder image in the server's folder serve as the stored photo.
        byte[] picture = Files.readAllBytes(new File(rule.server.folder, "img/avatar_placeholder.png").toPath());
        // Writes under the lock on the server object, which data() also takes.
        synchronized (rule.server) {
            ((ObjectNode) rule.server.data.at("/profilePhotos/stored")).put(name, Base64.getEncoder().encodeToString(picture));
        }
        // baseURL from the data plus the name, so a name not used before gives a URL Glide has not
        // cached.
        return rule.server.data.path("profilePhotos").path("baseURL").asText() + name;
    }

    /** Runs the main looper until Glide has handed out the picture at the URL, as the lists load it. */
    static Bitmap loadedPicture(String url) {
        // Set by the Glide callback on the main thread; the lambda below reads it through the
        // reference.
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        Glide.with(RuntimeEnvironment.getApplication()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        loaded.set(resource);
                    }
                });
        // Waits until onResourceReady has set the bitmap.
        ServerRule.waitFor(() -> loaded.get() != null);
        return loaded.get();
    }

    /** Lays the list out at once, as the next frame would. */
    static void layout(View list) {
        // The width is exactly 480; a height spec of 0 means UNSPECIFIED with size 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        // Lays the list out in a 480 by 2000 box, so it makes child rows for its items and
        // getChildAt can find them.
        list.layout(0, 0, 480, 2000);
    }

    @Before
    public void openMeetings() {
        host = host(1);
        list = host.findViewById(R.id.listView);
        // The two rows of the tab that is shown first.
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
    }

    /** The loaded detail of the row of the tab (0: active, 1: archived). */
    private DetailMeetingActivity detail(int tab, int row) {
        ((TabLayout) host.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The view is null, and row serves as both position and id.
        list.performItemClick(null, row, row);
        DetailMeetingActivity detail = next(host, DetailMeetingActivity.class);
        // The chat button stays hidden when the meeting JSON cannot be read, so seeing it means
        // the detail has loaded.
        ServerRule.waitFor(() -> shown(detail, R.id.meeting_chat));
        return detail;
    }

    private static void confirm(DetailMeetingActivity detail, int button) {
        // The accept or decline button opens a dialog, and its positive button carries out the
        // answer.
        detail.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String buttons(DetailMeetingActivity detail) {
        // Puts the button state into one string, "accept decline label", for example "false true
        // Cancel" for a meeting the user organized.
        return shown(detail, R.id.btn_accept) + " " + shown(detail, R.id.btn_decline) + " "
                + text(detail, R.id.decline_btn_label);
    }

    private String data(String path) {
        synchronized (rule.server) {
            // The value at the JSON pointer path as JSON text, so a string answer reads as
            // "\"yes\"".
            return rule.server.data.at(path).toString();
        }
    }

    private MeetingItem item(int row) {
        // Reads from the adapter of the tab that is shown now.
        return (MeetingItem) list.getAdapter().getItem(row);
    }

    /** The detail as a push opens it: with the meeting's JSON, without a list item (one the lists missed). */
    private ActivityController<DetailMeetingActivity> pushed(String json) {
        // A copy of the module screen's common intent keeps its extras; it is sent to the detail
        // with the meeting JSON under second_lvl_module_id.
        Intent intent = new Intent(host.getCommonIntent()).setClass(host, DetailMeetingActivity.class)
                .putExtra("second_lvl_module_id", json);
        // Returns the controller, so a test can recreate the screen.
        return Robolectric.buildActivity(DetailMeetingActivity.class, intent).setup();
    }

    @Test
    public void aPushedMeetingWithoutItsListItemIsReadChattedAnsweredAndKeptOnRotation() {
        // Fetches meeting 501 from the server with the stored token, the JSON that a push would
        // carry.
        String json = new JSONSendAndReceive().sendAndReceive(host.getString(R.string.jsonUrl) + "/meetings/501",
                rule.server.data.path("token").asText(), null, "GET", host);
        ActivityController<DetailMeetingActivity> controller = pushed(json);
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("action_meeting_message_read")
                .putExtra("extra_meeting_item_id", "501"));
        // Delivers the read broadcast before the chat is opened.
        ShadowLooper.idleMainLooper();

        controller.get().findViewById(R.id.meeting_chat).performClick();
        ListView days = next(controller.get(), ChatMeetingActivity.class).findViewById(R.id.listView);
        // The chat's list holds one day block.
        ServerRule.waitFor(() -> days.getAdapter().getCount() == 1);
        // recreate() rotates the detail; the new instance must still hold the meeting for
        // accepting to work.
        DetailMeetingActivity detail = controller.recreate().get();
        confirm(detail, R.id.btn_accept);
        ServerRule.waitFor(() -> text(detail, R.id.status).equals("Confirmed"));
        // User 10's answer to the first stored meeting is now "yes".
        assertEquals("\"yes\"", data("/meetingList/0/answers/10"));
    }

    @Test
    public void anUnreadableMeetingJsonLeavesTheScreenEmptyAndTakesMessageBroadcasts() {
        // "{" cannot be parsed, so the detail has no meeting.
        DetailMeetingActivity detail = pushed("{").get();
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("action_meeting_message_received")
                .putExtra("extra_meeting_item_id", "501").putExtra(DetailMeetingActivity.EXTRA_MESSAGES_COUNT, "3"));
        // Delivers a message broadcast with a count of 3 to the screen that has no meeting.
        ShadowLooper.idleMainLooper();
        assertFalse(shown(detail, R.id.meeting_chat));
    }

    @Test
    public void acceptingAnInvitationAndChattingAboutIt() {
        DetailMeetingActivity detail = detail(0, 0);
        // The three texts are joined so that one comparison checks them all.
        assertEquals("Jana Dvořáková, Karel Veselý, Table 1", text(detail, R.id.meeting_organizer_person_name) + ", "
                + text(detail, R.id.meeting_second_person_name) + ", " + text(detail, R.id.meeting_place));
        confirm(detail, R.id.btn_accept);
        ServerRule.waitFor(() -> text(detail, R.id.status).equals("Confirmed"));
        // The answer reached the server, not only the screen.
        assertEquals("\"yes\"", data("/meetingList/0/answers/10"));

        detail.findViewById(R.id.meeting_chat).performClick();
        ChatMeetingActivity chat = next(detail, ChatMeetingActivity.class);
        ListView days = chat.findViewById(R.id.listView);
        // One day block holds the messages so far.
        ServerRule.waitFor(() -> days.getAdapter().getCount() == 1);
        ((EditText) chat.findViewById(R.id.send_message_edit)).setText("See you there");
        chat.findViewById(R.id.send_btn).performClick();
        // Sending adds a second day block, which holds the new message.
        ServerRule.waitFor(() -> days.getAdapter().getCount() == 2);
        MsgBlock sent = ((DateBlock) days.getAdapter().getItem(1)).getMsgBlocks().get(0);
        // The user's own message is aligned right.
        assertEquals("right [See you there]", sent.getAlign() + " " + sent.getMessages());

        // The module screen's button opens the attendees fragment to pick someone for a new
        // meeting.
        host.findViewById(R.id.new_meeting_fab).performClick();
        // Commits the pending fragment change now, so findFragmentById sees it.
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.activity_layout) instanceof AttendeesFragment);
    }

    @Test
    public void theButtonsFollowTheUsersPartAndTheMeetingsState() {
        // An active meeting the user was invited to shows both buttons and the label Decline.
        assertEquals("true true Decline", buttons(detail(0, 0)));
        // An archived meeting shows neither button.
        assertEquals("false false Decline", buttons(detail(1, 0)));
        DetailMeetingActivity organized = detail(0, 1);
        // For a meeting the user organized, only the decline button shows, labelled Cancel.
        assertEquals("false true Cancel", buttons(organized));
        // Confirming the cancel finishes the detail and marks the meeting canceled on the server.
        confirm(organized, R.id.btn_decline);
        ServerRule.waitFor(organized::isFinishing);
        assertEquals("true", data("/meetingList/1/canceled"));
    }

    @Test
    public void readingClearsTheUnreadCountsAndOtherEventsStayOut() {
        // Before it is opened, row 0 is unread and has 2 messages.
        assertEquals("true 2", item(0).isUnread() + " " + item(0).getMessages());
        DetailMeetingActivity detail = detail(0, 0);
        assertEquals("2", text(detail, R.id.meeting_message_badge));
        // Opening the detail marks the meeting read, and the list item is updated in place.
        ServerRule.waitFor(() -> !item(0).isUnread());
        // The count in the common intent drops from "1" to "0", and the server lists user "10"
        // among the readers.
        assertEquals("0 true", host.getCommonIntent().getStringExtra("event_unread_meetings_count") + " "
                + data("/meetingList/0/readBy").contains("\"10\""));

        detail.findViewById(R.id.meeting_chat).performClick();
        next(detail, ChatMeetingActivity.class);
        // Opening the chat clears the message count on the list item and hides the badge on the
        // detail.
        ServerRule.waitFor(() -> item(0).getMessages() == 0 && !shown(detail, R.id.meeting_message_badge));
        // User 10 is added after user 12 to the readers of message 1.
        assertEquals("[\"12\",\"10\"]", data("/meetingList/0/messages/1/readBy"));

        // An update for event ev-2 must not reach this list of ev-1.
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("action_meeting_update")
                .putExtra("event_id", "ev-2").putExtra("extra_meeting_item", new MeetingItem()));
        ShadowLooper.idleMainLooper();
        // The count stays at the 2 rows of ev-1.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void broadcastsBeforeTheFirstLoadAreTakenAndAPushedMeetingShowsOnlyAmongTheActive() throws Exception {
        // the second screen's load is held back, so the broadcasts come before it
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        FirstLevelModuleActivity early = host(1);
        ListView rows = early.findViewById(R.id.listView);
        TabLayout tabs = early.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(early);
        broadcasts.sendBroadcast(new Intent("action_meeting_read").putExtra("extra_meeting_item_id", "501"));
        broadcasts.sendBroadcast(new Intent("action_meeting_message_received").putExtra("extra_meeting_item_id", "501"));
        ObjectMapper mapper = new ObjectMapper();
        // item(0) comes from the list set up before; a copy through a Jackson tree with the id
        // changed to 509 gives a meeting the lists do not have.
        MeetingItem pushed = mapper.treeToValue(((ObjectNode) mapper.valueToTree(item(0))).put("id", "509"), MeetingItem.class);
        broadcasts.sendBroadcast(new Intent("action_meeting_update").putExtra("event_id", "ev-1").putExtra("extra_meeting_item", pushed));
        ShadowLooper.idleMainLooper();
        // The archived tab gets no row from the read or message broadcasts for 501 or from the
        // pushed meeting.
        assertEquals(0, rows.getAdapter().getCount());
        tabs.getTabAt(0).select();
        // The active tab shows only the pushed meeting, 509.
        assertEquals("1 509", rows.getAdapter().getCount() + " " + ((MeetingItem) rows.getAdapter().getItem(0)).getId());
    }

    @Test
    public void aRowReusedWhileItsPictureLoadsKeepsItsOwnMeetingsPicture() throws Exception {
        // Stores the photo under the name 12-1.png and keeps its URL.
        String photo = storedPhoto(rule, "12-1.png");
        TabLayout tabs = host.findViewById(R.id.tabs);
        // one archived meeting: a meeting pushed now is its second row, as 502 is of the active ones
        tabs.getTabAt(1).select();
        layout(list);
        // The pushed meeting carries the new photo's URL as its image.
        MeetingItem pushed = new ObjectMapper().readValue("{\"id\": \"509\", \"image\": \"" + photo + "\", \"icon\": \"checked\"}", MeetingItem.class);
        // The broadcast, the layouts and the tab switch all happen while the lock on the server
        // object is held.
        synchronized (rule.server) {
            // a pushed meeting shows while its picture loads, then the active tab reuses its row
            LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("action_meeting_update")
                    .putExtra("event_id", "ev-1").putExtra("extra_meeting_item", pushed));
            ShadowLooper.idleMainLooper();
            layout(list);
            tabs.getTabAt(0).select();
            layout(list);
        }
        // Row 1 of the active tab is the reused row.
        ImageView picture = list.getChildAt(1).findViewById(R.id.meeting_img);
        // Compared by identity: if the pushed meeting's picture had landed in the reused row, its
        // drawable would hold the bitmap Glide hands out here.
        assertNotSame(loadedPicture(photo), ((BitmapDrawable) picture.getDrawable()).getBitmap());
    }
}
