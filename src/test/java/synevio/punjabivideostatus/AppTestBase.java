package synevio.punjabivideostatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.squareup.picasso.PicassoProvider;

import server.ContentServer;
import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.HomeActivity;
import synevio.punjabivideostatus.Activity.SplashActivity;

/**
 * Base of the app's tests: the content server stand-in runs on 127.0.0.1 with stubs/data, and
 * Remote Config points at it before the app (the manifest's Application) starts, as the start
 * does. The host's part, Picasso's provider, is set up for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The server's address, e.g. http://127.0.0.1:PORT. */
    protected static String base;

    @BeforeClass
    public static void startServer() throws IOException {
        if (System.getProperty("remoteconfig.url") == null) {
            int port = ContentServer.start(Paths.get("stubs/data"), 0).getAddress().getPort();
            System.setProperty("remoteconfig.url", "http://127.0.0.1:" + port + "/remoteconfig.json");
        }
        base = System.getProperty("remoteconfig.url").replace("/remoteconfig.json", "");
    }

    @org.junit.Before
    public void setUpHost() {
        Robolectric.setupContentProvider(PicassoProvider.class,
                context().getPackageName() + ".com.squareup.picasso");
    }

    /**
     * Lets this test's app finish its Remote Config fetch from the content server, so its result
     * lands in this test and not in the next one's preferences (GoogleAds.prefs is static).
     */
    @After
    public void finishRemoteConfigFetch() {
        if (System.getProperty("remoteconfig.url").startsWith(base)) {
            awaitRemoteConfig();
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences myPref() {
        return context().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, letting background requests finish. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app's way to Home: Splash, its Start button, then Home from the Intent Start sent, once
     * Home has stored the section URLs.
     */
    protected static ActivityController<HomeActivity> startHome() {
        awaitRemoteConfig();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.start).performClick();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        waitFor(() -> myPref().contains("EnglishJokes"));
        return home;
    }

    /** Waits for the app's Remote Config fetch to store the "Punjabi" URL in "MyPref". */
    protected static void awaitRemoteConfig() {
        waitFor(() -> !myPref().getString("Punjabi", "").isEmpty());
    }
}
