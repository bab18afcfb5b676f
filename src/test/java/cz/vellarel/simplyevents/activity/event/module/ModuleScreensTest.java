/*
 * Opens each first-level module screen of event ev-1 in FirstLevelModuleActivity with the extras
 * that open builds from a DashboardHelper loaded from the served data, then checks what the screen
 * shows or starts. Expected values come from the server's JSON tree through data, read by JSON
 * pointer, so the tests and the server share one source of truth. Screen loads run in the
 * background, so each test waits with ServerRule.waitFor until the view holds content, and settle
 * advances the main looper. Some tests edit that tree mid-test and fire the pull-to-refresh
 * listener to see a reload.
 */
package cz.vellarel.simplyevents.activity.event.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.ServerRule;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.ProgrammeDayItemActivity;
import cz.vellarel.simplyevents.fragment.module.firstlevel.LocalityFragment;
import cz.vellarel.simplyevents.fragment.module.firstlevel.ProgrammeFragment;
import cz.vellarel.simplyevents.helper.DashboardHelper;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** The module screens of ev-1 (jobs 7 and 8), opened with the extras that the dashboard hands on. */
@RunWith(RobolectricTestRunner.class)
public class ModuleScreensTest {

    /**
     * The rule's server.data is the Jackson tree that the tests read expected values from and also
     * edit to change what the next load returns; JUnit requires the field to be public.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Loads the dashboard with the token stored at /token, finds the module by type and custom
     * module id (null for the built-in types), and passes colors and menu as strings and the
     * module list as an ArrayList; setup() then runs create, start and resume.
     */
    private FirstLevelModuleActivity open(ModuleType type, Long customModuleId) {
        DashboardHelper dashboard = new DashboardHelper();
        // Fails right here if the dashboard cannot load, rather than with a null module on the
        // next lines.
        assertTrue(dashboard.loadDashboard(RuntimeEnvironment.getApplication(), "ev-1", data("/token")));
        AbstractModule module = dashboard.findModule(type, customModuleId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstLevelModuleActivity.class)
                .putExtra("event_id", "ev-1").putExtra("colors", dashboard.getColors().toString())
                .putExtra("menu", dashboard.getMenu().toString()).putExtra("menu_module_pos", module.getPosition())
                .putExtra("dashboard_modules", new ArrayList<>(dashboard.getModules())).putExtra("selected_module", module);
        return Robolectric.buildActivity(FirstLevelModuleActivity.class, intent).setup().get();
    }

    private String data(String pointer) {
        return rule.server.data.at(pointer).asText();
    }

    private static String text(FirstLevelModuleActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the WebView has been given HTML through loadDataWithBaseURL, then returns that
     * HTML, so callers can compare it to the raw server text.
     */
    private static String webPage(FirstLevelModuleActivity activity, int id) {
        WebView web = activity.findViewById(id);
        ServerRule.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Joins the contentText of every table row, each followed by ";", so two rows "A" and "B" give
     * "A;B;"; rows without a contentText view add nothing, and an empty table gives "", which the
     * waits test with length() > 0.
     */
    private static String table(FirstLevelModuleActivity activity) {
        StringBuilder topics = new StringBuilder();
        TableLayout table = activity.findViewById(R.id.programmeTable);
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView topic = table.getChildAt(i).findViewById(R.id.contentText);
            topics.append(topic != null ? topic.getText() + ";" : "");
        }
        return topics.toString();
    }

    /**
     * Returns the intent that the click started, or null when the click started nothing, as the
     * call button does without permission.
     */
    private static Intent clicked(FirstLevelModuleActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Advances the paused main looper by one second, so posted and delayed main-thread work runs
     * before the next check.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aboutAndCustomPagesShowTheServersContent() {
        FirstLevelModuleActivity about = open(ModuleType.ABOUT, null);
        ServerRule.waitFor(() -> text(about, R.id.aboutText).length() > 0);
        assertEquals(data("/moduleScreens/ev-1/about/aboutText"), text(about, R.id.aboutText));
        assertEquals("About the event", text(about, R.id.title));
        // 501 and 502 are the custom module ids in the served data; each page must show that
        // module's moduleText unchanged.
        assertEquals(data("/customModules/501/moduleText"), webPage(open(ModuleType.CUSTOM_TEXT, 501L), R.id.customText));
        assertEquals(data("/customModules/502/moduleText"), webPage(open(ModuleType.CUSTOM_IMAGE, 502L), R.id.custom_image_img));
    }

    @Test
    public void programmePlaceSpinnerSwitchesTheTableAndAnItemOpensItsDetail() throws Exception {
        FirstLevelModuleActivity activity = open(ModuleType.PROGRAMME, null);
        ServerRule.waitFor(() -> table(activity).length() > 0);
        // The table has rows once the load lands, but the rest of the screen set-up is posted, so
        // the looper runs before the title is checked.
        settle();
        // The programme screen hides the shared title, while the venue shows it; see
        // theDrawerAndANewIntentSwitchTheModule.
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());
        assertEquals("Registration and coffee;Opening keynote;Panel: shipping software safely;Closing words;", table(activity));
        ((Spinner) activity.findViewById(R.id.event_spinner)).setSelection(1);
        // After picking place index 1, only that place's items remain, here a single row.
        settle();
        assertEquals("Hands-on: building with sensors;", table(activity));

        // a reload keeps the chosen place and shows its new data
        ((ObjectNode) rule.server.data.at("/moduleScreens/ev-1/program/days/1/items/0")).put("topic", "Soldering");
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh))).onRefresh();
        settle();
        // Seeing "Soldering;" alone shows the reload kept place 1 rather than going back to the
        // first place.
        ServerRule.waitFor(() -> table(activity).equals("Soldering;"));

        ((TableLayout) activity.findViewById(R.id.programmeTable)).getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        ProgrammeDayItemActivity page = Robolectric.buildActivity(ProgrammeDayItemActivity.class, detail).setup().get();
        assertEquals("13:00", page.getTitle().toString());
        // The detail page loads its HTML with loadData, not loadDataWithBaseURL, so
        // getLastLoadData is read here.
        assertEquals(data("/moduleScreens/ev-1/program/days/1/items/0/detail"),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadData().data);
    }

    @Test
    public void localityAndContactSendTheirIntents() {
        FirstLevelModuleActivity locality = open(ModuleType.LOCALITY, null);
        ServerRule.waitFor(() -> text(locality, R.id.localityName).length() > 0);
        assertEquals("Prague Congress Centre", text(locality, R.id.localityName));
        // The map button starts a view intent with a geo URI built from the venue's latitude and
        // longitude.
        assertEquals("geo:50.0623,14.4297", clicked(locality, R.id.showMapButton).getDataString());
        assertEquals("https://example.org/congress-centre", clicked(locality, R.id.localityWeb).getDataString());

        FirstLevelModuleActivity contact = open(ModuleType.CONTACT, null);
        ServerRule.waitFor(() -> text(contact, R.id.contact_name).length() > 0);
        assertEquals("Lucie Novakova", text(contact, R.id.contact_name));
        assertEquals("sms:+420777123456", clicked(contact, R.id.contact_sms).getDataString());
        assertEquals("info@example.org", clicked(contact, R.id.contact_email_button).getData().getSchemeSpecificPart());
        // Without the CALL_PHONE permission the call button starts nothing and only shows the
        // no_permissions toast.
        assertNull(clicked(contact, R.id.contact_call));
        assertEquals(contact.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());
        // Once the permission is granted, the same button starts ACTION_CALL with a tel URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = clicked(contact, R.id.contact_call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+420777123456", call.getDataString());
    }

    @Test
    public void aModuleLeftWhileItLoadsOrJustAfterAPullDoesNothingMore() throws Exception {
        // AsyncTask work now waits in this executor until runAll, so the test decides when each
        // background load finishes relative to the module switches.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        FirstLevelModuleActivity activity = open(ModuleType.CONTACT, null);
        background.runAll();
        // the contact arrives only after the user has gone on to the venue
        activity.replaceModule(ModuleType.LOCALITY);
        // The venue fragment must be in place before runAll starts its load.
        activity.getSupportFragmentManager().executePendingTransactions();
        background.runAll();
        ServerRule.waitFor(() -> text(activity, R.id.localityName).length() > 0);

        // a pull on the venue, then back to the contact before its reload is due
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh))).onRefresh();
        activity.replaceModule(ModuleType.CONTACT);
        settle();
        // runAll returns how many tasks it ran; exactly 1 after the pull and the switch back means
        // the venue's pending reload added no task of its own.
        assertEquals(1, background.runAll());
    }

    @Test
    public void qrCodeDecodesToTheServersTicketUrl() throws Exception {
        ImageView qr = open(ModuleType.QR_CODE, null).findViewById(R.id.qr_code);
        ServerRule.waitFor(() -> qr.getDrawable() != null);
        // The QR image is read back pixel by pixel, one int per pixel with a stride of width, and
        // decoded with ZXing, so the test checks the text it encodes, not just that an image
        // appears.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        assertEquals(data("/moduleScreens/ev-1/qr-code/qrCodeUrl"), new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText());
    }

    @Test
    public void theDrawerAndANewIntentSwitchTheModule() {
        FirstLevelModuleActivity activity = open(ModuleType.PROGRAMME, null);
        ServerRule.waitFor(() -> table(activity).length() > 0);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation so its menu can be acted on at once.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(1, 0); // the venue: dashboard position 1
        // the closing slide runs while drawing, which Robolectric does not: it ends at once here
        drawer.closeDrawer(GravityCompat.START, false);
        settle();
        // The venue replaces the programme in activity_layout, the title comes back as "Venue",
        // and menu item 1 is checked.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_layout) instanceof LocalityFragment);
        assertEquals("Venue", text(activity, R.id.title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title).getVisibility());
        assertTrue(navigation.getMenu().findItem(1).isChecked());

        // going up from a second-level screen to another module hands its position and module on
        activity.onNewIntent(new Intent().putExtra("menu_module_pos", 3)
                .putExtra("selected_module", activity.getIntent().getSerializableExtra("selected_module")));
        // Position 3 is the programme, and the module passed on is the one this activity was
        // opened with, the programme.
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_layout) instanceof ProgrammeFragment);
        assertTrue(navigation.getMenu().findItem(3).isChecked());
    }

    @Test
    public void aModuleTheDashboardLacksLeavesTheDashboardShown() {
        // Without a selected_module and with position -1, the activity finishes during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstLevelModuleActivity.class)
                .putExtra("event_id", "ev-1").putExtra("menu_module_pos", -1);
        assertTrue(Robolectric.buildActivity(FirstLevelModuleActivity.class, intent).setup().get().isFinishing());
    }
}
