/*
 * Checks the app's start. The Application is GoogleAds, and after Remote Config answers, the base
 * URL, version code, promoted links and ad flag are stored in MyPref. The splash Start button
 * opens Home. With the ad flag on, Start shows a loading dialog, opens Home only after the
 * interstitial fails, and raises the ad count from 1 to 2. That count must survive a reread of
 * preferences from disk. When offline, the splash shows a network alert whose OK finishes it.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.HomeActivity;
import synevio.punjabivideostatus.Activity.SplashActivity;
import synevio.punjabivideostatus.support.GoogleAds;

/** The Application's start, Remote Config into "MyPref", the splash screen. */
public class StartTest extends AppTestBase {

    private static Activity launch() {
        // The package's launcher intent, as the home screen would send it.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void startStoresRemoteSettingsAndSplashOpensHome() {
        assertTrue(context() instanceof GoogleAds);
        assertNotNull(GoogleAds.appNextInterstitial);
        awaitRemoteConfig();
        assertEquals(base + "/sections.json", myPref().getString("Punjabi", null));
        assertEquals("1", myPref().getString("playStoreVersionCode1", null));
        assertEquals(base + "/promoted.json", myPref().getString("Promoted", null));
        assertEquals(base + "/thumbs/", myPref().getString("Promoted_prelink", null));
        // The default true is passed, so false here means the stored value is false.
        assertFalse(myPref().getBoolean("punjabi_ad_status", true));

        Activity splash = launch();
        assertEquals("Start", ((Button) splash.findViewById(R.id.start)).getText().toString());
        splash.findViewById(R.id.start).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adFlagOpensHomeAfterTheFailedInterstitialAndTheCountSurvivesRestart() throws Exception {
        awaitRemoteConfig();
        // apply writes to disk later; the flush before the restart below depends on that.
        myPref().edit().putBoolean("punjabi_ad_status", true).apply();
        assertEquals(1, AdConfig.getValue(AdType.ADS));
        Activity splash = launch();
        splash.findViewById(R.id.start).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // Home is not started while the interstitial is loading.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);

        waitFor(() -> !loading.isShowing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The ad path raised the count from 1 to 2.
        assertEquals(2, AdConfig.getValue(AdType.ADS));

        // A restart: the preferences are read again from their file.
        QueuedWork.waitToFinish();
        // Clearing the shared-preferences cache makes the next read load from the file, as a new
        // process would.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        // Re-reading the count after the cache reset shows it was persisted.
        AdConfig.init(context());
        assertEquals(2, AdConfig.getValue(AdType.ADS));
    }

    @Test
    public void offlineSplashShowsNetworkUnavailableAndOkEndsTheApp() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the splash's connectivity check fails as soon as it starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Unavailable!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted click handling that finishes the splash.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
