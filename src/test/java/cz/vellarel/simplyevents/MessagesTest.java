/*
 * Covers the message screens: the all-messages list reached from the root drawer, the messages of
 * one event opened through FirstLevelModuleActivity, and the admin message form. A receiver
 * registered before each test collects every MESSAGE_READ local broadcast into reads, so tests can
 * count the read notices the screens send and look at their extras. open() taps a list row and
 * builds whichever activity the tap started. eventModule builds the module screen with the given
 * module at position 0 and a programme at position 1. UpShadow records the up navigation, so the
 * test can check where the module button leads.
 */
package cz.vellarel.simplyevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cz.vellarel.simplyevents.activity.RootActivity;
import cz.vellarel.simplyevents.activity.event.module.FirstLevelModuleActivity;
import cz.vellarel.simplyevents.fragment.module.firstlevel.MessagesListFragment;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.AdminMessages;
import cz.vellarel.simplyevents.pojo.dashboard.Messages;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.dashboard.Programme;
import cz.vellarel.simplyevents.pojo.module.Message;

/** All messages (job 4), an event's messages with the module button (job 12), the admin message (job 16). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Filled in delivery order; each test gets a new list, because JUnit creates a new test
     * instance for every test.
     */
    private final List<Intent> reads = new ArrayList<>();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void listenToReads() {
        // Registered on the application's LocalBroadcastManager, the same instance the activities
        // get from getInstance.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reads.add(intent);
            }
        }, new IntentFilter("cz.vellarel.simplyevents.activity.MESSAGE_READ"));
    }

    /** Taps a row of the list and starts the detail screen it asks for. */
    private Activity open(Activity host, int row) throws Exception {
        ListView list = host.findViewById(R.id.listView);
        // The adapter's id for the row is passed as the item id.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        Intent started = shadowOf(host).getNextStartedActivity();
        // The started class is found by its name, so the test works whatever detail screen a row
        // opens.
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
    }

    private static Fragment shown(RootActivity root) {
        return root.getSupportFragmentManager().findFragmentById(R.id.activity_layout);
    }

    @Test
    public void allMessagesListsEveryEventAndOpeningOneMarksItRead() throws Exception {
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        // The all_messages menu id swaps the root screen to MessagesListFragment.
        controller.newIntent(new Intent().putExtra("menu_item_id_key", R.id.all_messages));
        RootActivity root = controller.get();
        ServerRule.waitFor(() -> shown(root) instanceof MessagesListFragment);
        ListView list = shown(root).getView().findViewById(R.id.listView);
        // The list holds the four messages of all events.
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("All messages", text(root, R.id.title));
        Message first = (Message) list.getAdapter().getItem(0);
        // getView with no recycled view builds a new row, so the event name is read without a
        // layout pass.
        TextView eventName = list.getAdapter().getView(0, null, list).findViewById(R.id.event_name);
        assertEquals("Brno Design Days", eventName.getText().toString());

        Activity detail = open(root, 0);
        assertEquals(first.getMessageText(), text(detail, R.id.message));
        assertEquals("Brno Design Days", text(detail, R.id.title));
        // Opening the message sends exactly one read notice.
        ServerRule.waitFor(() -> reads.size() == 1);
        // The first row is the fourth stored message, which now lists user "10" as a reader.
        assertTrue(rule.server.data.path("messages").get(3).path("read_by").toString().contains("\"10\""));
        // first is the object in the list, so its status was changed in place.
        assertEquals("read", first.getStatus());
        // The root's unread count drops to "1", and the badge shows it.
        assertEquals("1", root.getAllUnredMsgsCount());
        assertEquals("1", text(root, R.id.menu_badge));

        // a new message of any event reloads the list
        LocalBroadcastManager.getInstance(root).sendBroadcast(
                new Intent("cz.vellarel.simplyevents.activity.MESSAGE_RECEIVED").putExtra("event_id", "ev-3"));
        // Compared by reference: a reload puts new Message objects into the adapter.
        ServerRule.waitFor(() -> list.getAdapter().getItem(0) != first);
    }

    /** Records the up navigation, which the system would hand to the module screen. */
    @Implements(Activity.class)
    public static class UpShadow extends ShadowActivity {
        /**
         * Set by the shadow and read by the test; being static, it keeps its value between tests.
         */
        static Intent up;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            up = intent;
            return true;
        }
    }

    @Test
    @Config(shadows = UpShadow.class)
    public void eventMessageIsMarkedReadOnceAndItsButtonOpensTheModule() throws Exception {
        FirstLevelModuleActivity host = eventModule(new Messages(), ModuleType.MESSAGES);
        ListView list = host.findViewById(R.id.listView);
        // The three messages of ev-1.
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 3);

        Activity detail = open(host, 1);   // 102, unread, names the programme
        ServerRule.waitFor(() -> reads.size() == 1);
        Intent read = reads.get(0);
        // After 102 is read, 1 unread message is left overall and none in ev-1.
        assertEquals("1", read.getStringExtra("all_unread_msg_count"));
        assertEquals("0", read.getStringExtra("event_unread_msgs_count"));
        assertEquals("ev-1", read.getStringExtra("event_id"));
        assertEquals("102", read.getStringExtra("msg_id"));
        assertEquals("Open the programme", text(detail, R.id.module_button));
        detail.findViewById(R.id.module_button).performClick();
        // The module button navigates up with the Programme module from dashboard_modules as
        // selected_module.
        assertEquals(ModuleType.PROGRAMME, ((Programme) UpShadow.up.getSerializableExtra("selected_module")).getModuleType());

        open(host, 2);   // 101, read before: not sent again
        // Waits half a second of wall time, so an extra read notice would have time to arrive.
        long end = System.currentTimeMillis() + 500;
        ServerRule.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, reads.size());
    }

    @Test
    public void adminMessageGoesToTheChosenGroupAndAnEmptyOneIsRefused() {
        // attendee 11 has been checked in
        ((ObjectNode) rule.server.data.path("confirmedAttendees").path("ev-1").get(0)).put("present", true);
        FirstLevelModuleActivity host = eventModule(new AdminMessages(), ModuleType.MESSAGES_ADMIN);
        // An empty text only gets a toast.
        host.findViewById(R.id.new_message_but).performClick();
        // Checked before the text is set, so nothing is sent by this click.
        assertEquals(host.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast());

        ((EditText) host.findViewById(R.id.new_message_edit)).setText("Lunch is served");
        ((ListView) host.findViewById(R.id.choices_list_view)).setItemChecked(2, true);
        // With the third choice checked, the message must reach only attendee 11, the one marked
        // present.
        host.findViewById(R.id.new_message_but).performClick();
        // The screen finishes after a send.
        ServerRule.waitFor(host::isFinishing);
        // Index 4 follows the four stored messages.
        JsonNode sent = rule.server.data.path("messages").get(4);
        assertEquals("Lunch is served", sent.path("name").asText());
        assertEquals("[\"11\"]", sent.path("recipients").toString());
    }

    @Test
    public void anAdminMessageAnsweredAfterLeavingTheScreenIsKept() {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask background work now runs only when runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(background);
        FirstLevelModuleActivity host = eventModule(new AdminMessages(), ModuleType.MESSAGES_ADMIN);
        ((EditText) host.findViewById(R.id.new_message_edit)).setText("Lunch is served");
        host.findViewById(R.id.new_message_but).performClick();
        // Runs the send's background work; its result is posted to the main looper but not yet
        // handled.
        background.runAll();
        // the answer is handed over only after the user has gone on to the programme
        host.replaceModule(ModuleType.PROGRAMME);
        host.getSupportFragmentManager().executePendingTransactions();
        // Hands the result to the screen after the swap; the message must still be stored at index
        // 4.
        ShadowLooper.idleMainLooper();
        assertEquals("Lunch is served", rule.server.data.path("messages").get(4).path("name").asText());
    }

    private FirstLevelModuleActivity eventModule(
            AbstractModule module, ModuleType type) {
        // The type set here goes with the module into the intent as selected_module.
        module.setModuleType(type);
        Programme programme = new Programme();
        programme.setModuleType(ModuleType.PROGRAMME);
        // The programme at position 1 is where the event message's module button leads.
        programme.setPosition(1);
        ArrayList<AbstractModule> modules = new ArrayList<>();
        modules.add(module);
        modules.add(programme);
        // The selected module is at menu position 0, and menu and colors are given as empty JSON.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstLevelModuleActivity.class)
                .putExtra("event_id", "ev-1").putExtra("selected_module", module).putExtra("menu_module_pos", 0)
                .putExtra("dashboard_modules", modules).putExtra("menu", "[]").putExtra("colors", "{}");
        return Robolectric.buildActivity(FirstLevelModuleActivity.class, intent).setup().get();
    }
}
