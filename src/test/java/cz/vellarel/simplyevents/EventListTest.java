/*
 * Drives RootActivity under Robolectric against the events server that ServerRule provides, and
 * covers the grouped event list, its filter spinner, the Bluetooth prompt after location
 * permission, a start from a push intent, drawer navigation and attendee name search. Each UI test
 * builds a fresh activity with setup() and then uses ServerRule.waitFor to wait until the
 * asynchronous load reaches the views before it asserts. The rows helper turns the RecyclerView
 * children into their visible texts, so a whole list can be compared at once. The last test calls
 * Utils.filterAttendees directly, without an activity.
 */
package cz.vellarel.simplyevents;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cz.vellarel.simplyevents.activity.RootActivity;
import cz.vellarel.simplyevents.activity.event.DashboardActivity;
import cz.vellarel.simplyevents.fragment.EventListFragment;
import cz.vellarel.simplyevents.fragment.ProfileFragment;
import cz.vellarel.simplyevents.pojo.User;
import cz.vellarel.simplyevents.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the event list (jobs 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {

    /**
     * A new rule for each test; its server's data is what the screens load.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Reads only the rows the RecyclerView currently has as children, so it shows what is laid
     * out, not the whole adapter.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A header row has R.id.month_name and any other row is read through
            // R.id.event_heading; a row with neither makes getText throw on null. For example, the
            // header "June 2027" is followed by "Prague Tech Summit".
            TextView text = row.findViewById(R.id.month_name);
            texts.add((text != null ? text : (TextView) row.findViewById(R.id.event_heading)).getText().toString());
        }
        return texts;
    }

    @Test
    public void startShowsGroupedEventsAndOpensOne() {
        // setup() runs create, start and resume, so the notification channels exist and the first
        // load has started when it returns.
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("MESSAGES_NOT_CHANNEL_ID"));
        assertNotNull(notifications.getNotificationChannel("EVENTS_NOT_CHANNEL_ID"));
        RecyclerView list = activity.findViewById(R.id.listView);
        // The list fills asynchronously; asserting before it has a child would see an empty list.
        ServerRule.waitFor(() -> list.getChildCount() > 0);

        // A month header comes before the events of that month.
        assertEquals(Arrays.asList("June 2027", "Prague Tech Summit", "Brno Design Days",
                "September 2027", "Ostrava Startup Night"), rows(list));
        Spinner filter = activity.findViewById(R.id.event_spinner);
        assertEquals(2, filter.getCount());
        assertEquals("Upcoming events", filter.getItemAtPosition(0));

        // Child 1 is the first event row, because child 0 is the June header; the click must start
        // the dashboard with that event's id and name.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ev-1", started.getStringExtra("event_id"));
        assertEquals("Prague Tech Summit", started.getStringExtra("event_name"));
    }

    @Test
    public void grantedPermissionsAskToTurnOnBluetoothWhenItIsOff() {
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        // Bluetooth is forced off, so a granted location answer has to lead to the enable request.
        shadowOf(activity.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        // Request code 200 with fine location granted is passed as the answer to the permission
        // request.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());

        // granted before: the event list asks as it opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Built after the grants, so no permission answer is involved and the request must come
        // while the list opens.
        RootActivity again = Robolectric.buildActivity(RootActivity.class).setup().get();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void choosingTheOtherFilterReloadsFromTheServer() {
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        ServerRule.waitFor(() -> list.getChildCount() > 0);

        Spinner filter = activity.findViewById(R.id.event_spinner);
        // Position 1 selects the other filter; waiting for "Winter Meetup" keeps the test from
        // asserting on the old rows that are still shown.
        filter.setSelection(1);
        ServerRule.waitFor(() -> rows(list).contains("Winter Meetup"));
        // The rows are replaced, not merged: only the March 2026 group is left.
        assertEquals(Arrays.asList("March 2026", "Winter Meetup"), rows(list));
    }

    @Test
    public void pushStartShowsTheEventsOfTheIntentAndItsUnreadCount() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra("push_msg", true)
                .putExtra("all_unread_msg_count", "7")
                .putExtra("event_list_json", "{\"default_filter_id\":\"x\",\"filters\":[{\"uid\":\"x\",\"name\":\"X\"}],"
                        + "\"unread_messages_count\":\"1\",\"groupBackgroundColor\":\"#000000\",\"eventsLists\":[{\"groups\":"
                        + "[{\"name\":\"Pushed\",\"events\":[{\"uid\":\"p\",\"name\":\"From push\"}]}]}]}");
        // The server is stopped before the activity starts, so the rows can only come from the
        // intent's JSON.
        rule.server.stop();
        RootActivity activity = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        ServerRule.waitFor(() -> list.getChildCount() > 0);

        // The group name "Pushed" shows as a header row, read through the month_name branch of
        // rows.
        assertEquals(Arrays.asList("Pushed", "From push"), rows(list));
        TextView badge = activity.findViewById(R.id.menu_badge);
        // The badge shows all_unread_msg_count "7", not the "1" of unread_messages_count in the
        // JSON.
        assertEquals("7", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void drawerItemsSwitchTheRootScreenAndBackReturnsToTheList() {
        // The controller is kept so that newIntent reaches the same activity instance.
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity activity = controller.get();
        // An intent without menu_item_id_key leaves the event list in place.
        controller.newIntent(new Intent());
        assertTrue(shownFragment(activity) instanceof EventListFragment);

        // menu_item_id_key carries a drawer menu id; R.id.profile swaps in ProfileFragment.
        controller.newIntent(new Intent().putExtra("menu_item_id_key", R.id.profile));
        ServerRule.waitFor(() -> shownFragment(activity) instanceof ProfileFragment);
        // The filter spinner is hidden while another root screen is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.event_spinner).getVisibility());

        activity.onBackPressed();
        ServerRule.waitFor(() -> shownFragment(activity) instanceof EventListFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.event_spinner).getVisibility());
    }

    private static Fragment shownFragment(RootActivity activity) {
        // The root screens are fragments in R.id.activity_layout; this returns the one that fills
        // it now.
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_layout);
    }

    /**
     * Sets only name and surname, the two fields the search matches.
     */
    private static User user(String name, String surname) {
        User user = new User();
        user.setName(name);
        user.setSurname(surname);
        return user;
    }

    @Test
    public void attendeeSearchMatchesNamePrefixesInEitherOrder() {
        User jan = user("Jan", "Novák");
        User petr = user("Petr", "Janda");
        List<User> all = Arrays.asList(jan, petr);

        // Matching ignores case: "JAN" is a prefix of Jan's name and of Petr's surname Janda, so
        // both users come back in input order.
        assertEquals(all, Utils.filterAttendees(all, "JAN"));
        // The trailing space is ignored, and "nov" is a prefix of Novák only.
        assertEquals(Arrays.asList(jan), Utils.filterAttendees(all, "nov "));
        // Words may come in either order: "novák" matches the surname and "jan" the name.
        assertEquals(Arrays.asList(jan), Utils.filterAttendees(all, "novák jan"));
        // "jan" matches Janda and "p" matches Petr; Jan Novák has no part starting with "p", so
        // only Petr is left.
        assertEquals(Arrays.asList(petr), Utils.filterAttendees(all, "jan p"));
    }
}
