/*
 * Robolectric tests for the profile screen in RootActivity and for ProfileEditActivity, run
 * against the server data that ServerRule seeds for each test. A test opens the profile by sending
 * RootActivity a new intent that carries the profile menu id. It then polls the main looper until
 * the loaded name is shown, drives the edit screen through its menu items, and checks both the
 * views and the server's JSON. openProfile must run first, because it sets the root field that
 * edit() and the view checks read.
 */
package cz.vellarel.simplyevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;

import cz.vellarel.simplyevents.activity.ProfileEditActivity;
import cz.vellarel.simplyevents.activity.RootActivity;
import cz.vellarel.simplyevents.fragment.EventListFragment;

/** My profile (job 3): the profile from the drawer, editing it with its checks, the photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set only by openProfile; edit() and the view helpers dereference it, so calling them first
     * throws a NullPointerException.
     */
    private RootActivity root;

    /**
     * commit writes synchronously, so the values are stored before any activity built afterwards
     * reads them.
     */
    @Before
    public void signIn() {
        // sign-in also keeps the user's e-mail and name
        RuntimeEnvironment.getApplication().getSharedPreferences("cz.vellarel.simplyevents.user", Context.MODE_PRIVATE).edit()
                .putString("user_name", "karel.vesely@example.com").putString("name", "Karel").putString("surname", "Veselý").commit();
    }

    /**
     * setup takes the activity through create, start and resume. newIntent then switches it to the
     * profile, which loads in the background, so the method polls until the loaded name appears.
     */
    private RootActivity openProfile() {
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        controller.newIntent(new Intent().putExtra("menu_item_id_key", R.id.profile));
        root = controller.get();
        // The null check comes first because the username view exists only once the profile layout
        // has been added.
        ServerRule.waitFor(() -> root.findViewById(R.id.username) != null && text(root, R.id.username).equals("Karel Veselý"));
        return root;
    }

    /**
     * The cast throws ClassCastException if the id is not a TextView, and a missing view gives a
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Taps the edit icon through whichever fragment fills activity_layout, then builds the edit
     * activity from the exact intent that tap started, so it gets the same extras a real tap would
     * give it.
     */
    private ProfileEditActivity edit() {
        root.getSupportFragmentManager().findFragmentById(R.id.activity_layout)
                .onOptionsItemSelected(new RoboMenuItem(R.id.edit_icon));
        // getNextStartedActivity removes the intent from the queue, so each call picks up the one
        // its own tap started.
        Intent started = shadowOf(root).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileEditActivity.class, started).setup().get();
    }

    /**
     * The confirm item runs the field checks and, only if they pass, the save; callers wait for
     * isFinishing to know the save went through.
     */
    private static void save(ProfileEditActivity edit) {
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_confirm));
    }

    /**
     * path returns a missing node instead of null, so chained path and asText calls in the tests
     * never throw.
     */
    private JsonNode profile() {
        return rule.server.data.path("profile");
    }

    @Test
    public void profileShowsTheServersProfileAndHidesEmptyItems() {
        openProfile();
        assertEquals("My profile", text(root, R.id.title));
        assertEquals("Simply Events", text(root, R.id.company_name));
        assertEquals("+420777000111", text(root, R.id.phone_number));
        assertEquals("On", text(root, R.id.attendee_list_visibility));
        assertEquals("Off", text(root, R.id.email_visibility));
        // the profile has no web address: its item, heading and divider are hidden
        assertEquals(View.GONE, visibility(root, R.id.web));
        assertEquals(View.GONE, visibility(root, R.id.web_heading));
        assertEquals(View.GONE, visibility(root, R.id.web_divider));
    }

    @Test
    public void editingSavesFieldsAndPhotoAndTheProfileShowsThem() throws Exception {
        openProfile();
        ProfileEditActivity edit = edit();
        assertEquals("Karel", ((EditText) edit.findViewById(R.id.name_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.name_edit)).setText("Karl");
        ((EditText) edit.findViewById(R.id.web_edit)).setText("www.vesely.example.com");
        ((EditText) edit.findViewById(R.id.company_name_edit)).setText("");

        // A real 600x500 JPEG at quality 90 gives the edit screen bytes it can decode. Registering
        // them under a content Uri lets the shadow content resolver serve them as a picked image.
        Bitmap photo = Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/internal/images/media/7");
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // The fab starts the picker, and receiveResult hands its intent back with RESULT_OK and
        // the picked Uri as data, as the picker itself would.
        edit.findViewById(R.id.edit_image_fab).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        save(edit);
        // Finishing is taken as the sign that the server has the saved fields, which are read
        // straight afterwards.
        ServerRule.waitFor(edit::isFinishing);

        assertEquals("Karl", profile().path("name").asText());
        assertEquals("www.vesely.example.com", profile().path("www").asText());
        // After an upload the photo URL no longer names the placeholder.
        assertFalse(profile().path("photoURL").asText().contains("avatar_placeholder"));
        // profile_img in the app's files directory is where the profile photo is kept on the
        // device.
        File photoFile = new File(edit.getFilesDir(), "profile_img");
        assertTrue(photoFile.exists());
        assertEquals("Karl Veselý", text(root, R.id.username));
        assertEquals("www.vesely.example.com", text(root, R.id.web));
        // The company name was cleared, so its item is hidden, like the empty web item.
        assertEquals(View.GONE, visibility(root, R.id.company_name));
        // a new profile screen loads the saved photo from its URL and keeps it again
        assertTrue(photoFile.delete());
        // The new activity is not kept; only the reappearing file is observed.
        Robolectric.buildActivity(RootActivity.class).setup().newIntent(new Intent().putExtra("menu_item_id_key", R.id.profile));
        ServerRule.waitFor(photoFile::exists);

        ProfileEditActivity second = edit();
        // Removing the photo makes the saved profile point back at the placeholder and deletes the
        // local file.
        second.findViewById(R.id.remove_image_fab).performClick();
        save(second);
        ServerRule.waitFor(second::isFinishing);
        assertTrue(profile().path("photoURL").asText().contains("avatar_placeholder"));
        assertFalse(photoFile.exists());
        // the placeholder that the attendees show is served at its URL too
        assertEquals("image/png", new URL(profile().path("photoURL").asText()).openConnection().getContentType());
    }

    @Test
    public void thePhotoIsPickedFromTheUsersSharedPictures() {
        openProfile();
        ProfileEditActivity edit = edit();
        edit.findViewById(R.id.edit_image_fab).performClick();
        // The picker must open the external images collection, the user's shared pictures, not the
        // internal media.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(edit).getNextStartedActivity().getData());
    }

    @Test
    public void theEditScreenStartsFromTheNameTheServerGave() {
        // the name kept at sign-in is older than the server's
        RuntimeEnvironment.getApplication().getSharedPreferences("cz.vellarel.simplyevents.user", Context.MODE_PRIVATE).edit()
                .putString("name", "Karl").commit();
        openProfile();
        // The edit field shows the server's name rather than the older name kept in the
        // preferences.
        assertEquals("Karel", ((EditText) edit().findViewById(R.id.name_edit)).getText().toString());
    }

    @Test
    public void goingBackWhileTheProfileLoadsShowsTheList() {
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        root = controller.get();
        // PausedExecutorService holds the AsyncTask background work until runAll, so the test
        // decides when the profile request runs.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        controller.newIntent(new Intent().putExtra("menu_item_id_key", R.id.profile));
        // Commits the switch to the profile fragment before any background work runs.
        root.getSupportFragmentManager().executePendingTransactions();
        // runAll finishes the request, but its result is posted to the main looper, which is not
        // idled, so the result is still waiting when back is pressed.
        background.runAll();
        // the profile arrives only after the user has gone back
        root.onBackPressed();
        root.getSupportFragmentManager().executePendingTransactions();
        // Idling delivers the late profile result; the check shows it does not bring the profile
        // back over the list.
        ShadowLooper.idleMainLooper();
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.activity_layout) instanceof EventListFragment);
    }

    @Test
    public void editChecksRefuseEmptyNamePhoneWithoutPlusAndBadWeb() {
        openProfile();
        ProfileEditActivity edit = edit();
        EditText name = edit.findViewById(R.id.name_edit);
        EditText phone = edit.findViewById(R.id.phone_number_edit);
        EditText web = edit.findViewById(R.id.web_edit);

        // Each field shows its error as soon as its text changes, without waiting for a save.
        name.setText("");
        assertEquals(edit.getString(R.string.name_cant_be_empty), String.valueOf(name.getError()));
        // A number without a leading plus is refused.
        phone.setText("777000111");
        assertEquals(edit.getString(R.string.phone_format_error_msg), String.valueOf(phone.getError()));
        web.setText("not a web");
        assertEquals(edit.getString(R.string.web_format_error_msg), String.valueOf(web.getError()));
        // With invalid fields, save only shows a toast: the screen stays open and the server's
        // name is unchanged.
        save(edit);
        assertEquals(edit.getString(R.string.some_fields_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Karel", profile().path("name").asText());

        // Valid values clear the errors again, which shows the checks run on every change.
        phone.setText("+420777000999");
        web.setText("https://vesely.example.com");
        assertNull(phone.getError());
        assertNull(web.getError());
    }
}
