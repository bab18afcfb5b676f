/*
 * Robolectric tests of the attendee screens, all run against data held by the ServerRule's server:
 * searching the module host's attendee list, the detail's contact buttons, and the
 * meeting-planning form opened from a detail. The helpers build on each other. detailOf filters
 * the host list down to one row and opens its detail. schedule goes from that detail to the
 * planning screen and stores it in the schedule field. pick, items and scheduleWithAddedAttendee
 * then act on that stored screen, so schedule or scheduleWithAddedAttendee must run before them.
 */
package cz.vellarel.simplyevents;

import static cz.vellarel.simplyevents.MeetingsTest.layout;
import static cz.vellarel.simplyevents.MeetingsTest.next;
import static cz.vellarel.simplyevents.MeetingsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import cz.vellarel.simplyevents.activity.event.module.AddAttendeesActivity;
import cz.vellarel.simplyevents.activity.event.module.FirstLevelModuleActivity;
import cz.vellarel.simplyevents.activity.event.module.ScheduleMeetingActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailAttendeeActivity;
import cz.vellarel.simplyevents.customview.Spinner;
import cz.vellarel.simplyevents.pojo.User;

/** Attendees (job 9): list, search, detail and its actions; scheduling a meeting with one (job 10). */
@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own rule and server
     * data to edit.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Null until schedule(), scheduleWithAddedAttendee or the offline test sets it; pick and items
     * dereference it without checking.
     */
    private ScheduleMeetingActivity schedule;

    /**
     * RecyclerView creates view holders only during layout, so the list is measured 480 px wide
     * and laid out 2000 px tall first. A height spec of 0 means UNSPECIFIED. A row that is not
     * laid out has no holder, and the click would throw a NullPointerException.
     */
    private static void tapRow(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** The detail of the first attendee that the search leaves in the list. */
    private static DetailAttendeeActivity detailOf(String query) {
        // The count of 4 is the unfiltered attendee list, so the query is typed only after the
        // server's list has reached the adapter.
        FirstLevelModuleActivity host = MeetingsTest.host(0);
        RecyclerView list = host.findViewById(R.id.attendees_recycler_view);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 4);
        ((SearchView) host.getToolbar().getMenu().findItem(R.id.search_item).getActionView()).setQuery(query, false);
        // setQuery with submit false filters as if typed; requiring exactly one remaining row
        // makes tapRow(list, 0) open the intended attendee.
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        return next(host, DetailAttendeeActivity.class);
    }

    /** The planning screen reached from Petr Svoboda's detail. */
    private void schedule() {
        DetailAttendeeActivity detail = detailOf("svoboda p");
        // The planning screen is kept in the field so pick, items and the assertions can reach it.
        detail.findViewById(R.id.schedule_but).performClick();
        schedule = next(detail, ScheduleMeetingActivity.class);
    }

    /** The user picks the row of the spinner once the screen has drawn what it was given. */
    private void pick(int spinner, int row) {
        // The first idle runs work the screen posted. onUserInteraction comes before setSelection
        // so the change arrives as the user's own action. The second idle lets the screen react
        // before the caller asserts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        schedule.onUserInteraction();
        ((Spinner) schedule.findViewById(spinner)).setSelection(row);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Joins the adapter's items by toString with ", " and gives an empty string for an empty
     * adapter; two slots give "09:00, 09:30". Tests compare the whole string, so order and count
     * both matter.
     */
    private String items(int spinner) {
        Adapter adapter = ((Spinner) schedule.findViewById(spinner)).getAdapter();
        String items = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            items += (i > 0 ? ", " : "") + adapter.getItem(i);
        }
        return items;
    }

    /**
     * Reads the meeting list while holding the server's lock, so no server call holding that lock
     * is halfway through changing it; tests search the JSON text with contains.
     */
    private String meetings() {
        synchronized (rule.server) {
            return rule.server.data.path("meetingList").toString();
        }
    }

    /**
     * Presses the four contact buttons in order and records each started intent's action and data.
     * A second search then opens a detail on which neither the email nor the schedule button is
     * shown.
     */
    @Test
    public void searchFindsAnAttendeeWhoseDetailSendsItsIntents() {
        DetailAttendeeActivity detail = detailOf("svoboda p");
        assertEquals("Petr Svoboda", MeetingsTest.text(detail, R.id.full_name));
        String sent = "";
        for (int button : new int[]{R.id.sms_fab, R.id.call_fab, R.id.email_fab, R.id.web_fab}) {
            detail.findViewById(button).performClick();
            Intent intent = shadowOf(detail).getNextStartedActivity();
            // Dropping the prefix turns android.intent.action.CALL into "CALL", so the expected
            // string reads as action and data pairs, each followed by ", ".
            sent += intent.getAction().replace("android.intent.action.", "") + " " + intent.getDataString() + ", ";
        }
        assertEquals("VIEW sms:+420777111222, CALL tel:+420777111222, SENDTO mailto:petr.svoboda@example.com, "
                + "VIEW http://svoboda.example.com, ", sent);
        DetailAttendeeActivity tomas = detailOf("tom");
        assertEquals("false false", shown(tomas, R.id.email_fab) + " " + shown(tomas, R.id.schedule_but));
    }

    /** Opens the schedule screen and adds the attendee of the given row of the add screen. */
    private void scheduleWithAddedAttendee(int row) {
        schedule();
        // The add icon starts the add-attendee screen, where tapping a row sets that screen's
        // result.
        schedule.findViewById(R.id.add_attendees_ic).performClick();
        Activity add = next(schedule, AddAttendeesActivity.class);
        tapRow(add.findViewById(R.id.attendees_recycler_view), 2);
        // Robolectric does not pass results between activities on its own, so the add screen's
        // result code and intent are delivered to the planning screen as the answer to the request
        // it started.
        shadowOf(schedule).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /**
     * Adds an attendee, picks the second time, types a message and sends. The saved fragment must
     * carry meeting id 506, the organizer answering yes, the other two pending, slot 202, place 2
     * and the typed introduction.
     */
    @Test
    public void invitingWithAnAddedAttendeeSavesTheMeeting() {
        scheduleWithAddedAttendee(2);
        ServerRule.waitFor(() -> items(R.id.time_spinner).equals("09:00, 09:30"));
        pick(R.id.time_spinner, 1);
        ((EditText) schedule.findViewById(R.id.message_edit)).setText("About the app");
        schedule.findViewById(R.id.send_invite_but).performClick();
        // The test waits for the screen to finish after the save; only then are the toast and the
        // stored meeting checked.
        ServerRule.waitFor(schedule::isFinishing);

        assertEquals(schedule.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertTrue(meetings().contains("{\"id\":\"506\",\"eventID\":\"ev-1\",\"organizer\":\"10\",\"second\":\"11\","
                + "\"invited\":[\"14\"],\"answers\":{\"10\":\"yes\",\"11\":\"pending\",\"14\":\"pending\"},"
                + "\"timeSlotID\":\"202\",\"placeId\":\"2\",\"introduction\":\"About the app\""));
    }

    /**
     * RESULTS holds cached response bodies by URL (see aStatusWithoutABodyGivesTheLastCachedBody).
     * Stopping the server and clearing it leaves the availability request with neither a reply nor
     * a cached body. The form must then show the options error and still enable the send and add
     * buttons.
     */
    @Test
    public void withoutAnAvailabilityAnswerTheFormSaysSoAndStaysUsable() {
        DetailAttendeeActivity detail = detailOf("svoboda p");
        rule.server.stop();
        detail.getSharedPreferences("RESULTS", 0).edit().clear().commit();
        detail.findViewById(R.id.schedule_but).performClick();
        schedule = next(detail, ScheduleMeetingActivity.class);
        ServerRule.waitFor(() -> schedule.findViewById(R.id.send_invite_but).isEnabled());
        assertEquals(schedule.getString(R.string.meeting_options_error), ShadowToast.getTextOfLatestToast());
        assertTrue(schedule.findViewById(R.id.add_attendees_ic).isEnabled());
    }

    /**
     * On the first day only 10:00 at Table 2 is offered. The second day offers two times and two
     * tables, and picking 09:30 leaves only Table 2. The server then marks attendee 11 busy in
     * slot 202, so sending must show the full-slot error, the time spinner offers only 10:00
     * again, and meeting 506 is not saved.
     */
    @Test
    public void eachChoiceNarrowsTheNextAndATakenSlotIsOfferedAgain() {
        schedule();
        ServerRule.waitFor(() -> items(R.id.day_spinner).equals("10. 6. 2027, 11. 6. 2027"));
        assertEquals("10:00 | Table 2", items(R.id.time_spinner) + " | " + items(R.id.place_spinner));
        pick(R.id.day_spinner, 1);
        assertEquals("09:00, 09:30 | Table 1, Table 2", items(R.id.time_spinner) + " | " + items(R.id.place_spinner));
        pick(R.id.time_spinner, 1);
        assertEquals("Table 2", items(R.id.place_spinner));

        // Edited under the same lock the server holds while answering, so no reply reads the tree
        // mid-edit.
        synchronized (rule.server) {
            ((ObjectNode) rule.server.data.at("/meetingPlanning/ev-1/busy")).putArray("11").add("202");
        }
        schedule.findViewById(R.id.send_invite_but).performClick();
        ServerRule.waitFor(() -> shown(schedule, R.id.full_slot_error_msg));
        assertEquals("10:00 false", items(R.id.time_spinner) + " " + meetings().contains("506"));
    }

    /**
     * The screen is built and filtered while the server's lock is held, so the first attendee's
     * photo cannot be served yet. The search rebinds row 0 to another attendee before the picture
     * can arrive. The assertion then requires that the avatar's bitmap is not the loaded photo.
     */
    @Test
    public void aRowReboundWhileItsPictureLoadsKeepsTheNewAttendeesAvatar() throws Exception {
        String photo = MeetingsTest.storedPhoto(rule, "11-1.png");
        // Jackson converts the server's confirmed-attendee JSON into User objects, and the first
        // one is given the stored photo.
        ArrayList<User> attendees = new ObjectMapper().convertValue(rule.server.data.at("/confirmedAttendees/ev-1"),
                new TypeReference<ArrayList<User>>() {});
        attendees.get(0).setPhotoURL(photo);
        ImageView avatar;
        synchronized (rule.server) {
            // the list is searched while Petr Svoboda's picture still loads
            AddAttendeesActivity add = Robolectric.buildActivity(AddAttendeesActivity.class,
                    AddAttendeesActivity.newIntent(RuntimeEnvironment.getApplication(), attendees)).setup().get();
            RecyclerView list = add.findViewById(R.id.attendees_recycler_view);
            layout(list);
            add.filterDataByQuery("tom");
            // The second layout rebinds the rows to the list that the "tom" filter has left.
            layout(list);
            avatar = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.attendee_avatar);
        }
        assertNotSame(MeetingsTest.loadedPicture(photo), ((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }

    /**
     * A second click on the same remove icon must neither throw nor remove anything else. With its
     * single added attendee gone, the list must be GONE.
     */
    @Test
    public void tappingRemoveTwiceRemovesTheAddedAttendeeOnce() {
        scheduleWithAddedAttendee(2);
        RecyclerView added = schedule.findViewById(R.id.other_attendees);
        layout(added);
        View remove = added.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_attendee_ic);
        remove.performClick();
        remove.performClick();
        assertEquals(View.GONE, added.getVisibility());
    }
}
