package cz.vellarel.simplyevents;

import android.content.Context;

import com.facebook.soloader.SoLoader;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import eventsserver.EventsServer;

/**
 * Starts the events server stand-in with fresh data at the port that R.string.jsonUrl names, and
 * stores the session token and the user's name and e-mail as sign-in would; stops the server after
 * the test.
 */
public class ServerRule extends ExternalResource {

    public EventsServer server;

    @Override
    protected void before() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        // Fresco (started with the SDK) has no native library folder on the JVM; its test mode skips it
        SoLoader.setInTestMode();
        server = new EventsServer(new File(EventsServer.DATA_FILE));
        server.start(URI.create(context.getString(R.string.jsonUrl)).getPort());
        JsonNode user = server.data.path("profile");
        context.getSharedPreferences("cz.vellarel.simplyevents.user", Context.MODE_PRIVATE).edit()
                .putString("xauth_token", server.data.path("token").asText())
                .putString("user_name", user.path("email").asText())
                .putString("name", user.path("name").asText())
                .putString("surname", user.path("surname").asText()).commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
