/*
 * Starts an SdkServer on the port of the app's sdk_server_url and DashboardHosts on its fixed
 * port, next to the ServerRule servers, and stops both in a finally block. It then launches
 * RootActivity and, for each text in the clicks property, taps it, follows the first activity the
 * tap starts, and prints and draws that screen. The screen counter numbers the pictures across the
 * run. Native graphics mode and the fixed screen qualifiers let draw produce real pixels at a
 * known size.
 */
package cz.vellarel.simplyevents.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import cz.vellarel.simplyevents.ServerRule;
import cz.vellarel.simplyevents.activity.RootActivity;
import dashboardhosts.DashboardHosts;
import sdkserver.SdkServer;

/**
 * The start (not part of the test run): with the servers and hosts started and the session token stored as
 * sign-in would, it launches the launcher activity under Robolectric, prints the texts of the
 * screen and writes a PNG of it. -Dclicks="text;text" taps, one after the other, the views (or
 * spinner entries) showing those texts, following each screen that a tap starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public ServerRule servers = new ServerRule();

    /**
     * Counts the pictures written, so the first screen becomes screen-0.png.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        SdkServer sdkServer = new SdkServer(new File(SdkServer.DATA_FILE));
        sdkServer.start(URI.create(RuntimeEnvironment.getApplication().getString(
                cz.brametix.sdkSample.R.string.sdk_server_url)).getPort());
        DashboardHosts hosts = new DashboardHosts();
        hosts.start(DashboardHosts.PORT);
        try {
            run();
        } finally {
            sdkServer.stop();
            hosts.stop();
        }
    }

    private void run() throws Exception {
        Activity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        show(activity);
        // Without the property the split gives one empty text, which is skipped, as are empty
        // parts such as the middle of "a;;b".
        String clicks = System.getProperty("clicks", "");
        for (String text : clicks.split(";")) {
            if (text.isEmpty()) {
                continue;
            }
            System.out.println("> tap \"" + text + "\"");
            if (!tap(activity.getWindow().getDecorView(), text)) {
                System.out.println("  (no view shows this text)");
            }
            settle();
            Intent started;
            // getNextStartedActivity removes each intent it returns; intents without a component,
            // such as a view or dial intent, cannot be built as an activity here, so they are
            // skipped until an explicit one or none remains.
            do {
                started = Shadows.shadowOf(activity).getNextStartedActivity();
            } while (started != null && started.getComponent() == null);
            if (started != null) {
                // The new activity is built from the intent's class name, and later taps go to it;
                // the previous activity is left as it is.
                activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
            }
            show(activity);
        }
    }

    private void show(Activity activity) throws Exception {
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        printTexts(root);
        // The picture has the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/screen-" + (screen++) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + file + ")");
    }

    /** Lets the background loads post their results. */
    private static void settle() throws InterruptedException {
        // Forty rounds of idling and 25 ms sleeps give about one second of real time for work on
        // other threads to post results to the main looper.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * Searches depth-first in child order and stops at the first match; an AdapterView not inside
     * another one is matched by the String.valueOf of its items and gets setSelection rather than
     * a click.
     */
    private static boolean tap(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof AdapterView && !(view.getParent() instanceof AdapterView)) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.setSelection(i);
                    return true;
                }
            }
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Walks up from the matching text to the first clickable ancestor and clicks it,
            // returning whether a listener handled the click; the walk stops at the root, whose
            // parent is not a View.
            for (View target = view; target != null; target = (View) target.getParent()) {
                if (target.isClickable()) {
                    return target.performClick();
                }
                if (!(target.getParent() instanceof View)) {
                    break;
                }
            }
        }
        // With no match at this view, its children are tried in order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
