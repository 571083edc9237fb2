/*
 * Robolectric tests of HomeActivity, each started through startHome. They check the section URLs
 * Home stores in preferences, the update prompt, the four tiles and the ad button with the ad flag
 * off and on, the menu's intents, and the exit dialog on back. Started activities come from the
 * activity shadow's queue, and each read pops one, so every click is matched by exactly one read.
 * TILES and SCREENS are parallel arrays: index i names the tile clicked and the screen it must
 * open.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.HomeActivity;
import synevio.punjabivideostatus.Activity.JokesActivity;
import synevio.punjabivideostatus.Activity.MainActivity;
import synevio.punjabivideostatus.Activity.ShayariiActivity;
import synevio.punjabivideostatus.Activity.StatusActivity;

/** The home screen, reached from the splash screen's Start button. */
public class HomeActivityTest extends AppTestBase {

    /**
     * Same order as SCREENS; both are indexed by the same loop counter.
     */
    private static final int[] TILES = {R.id.video, R.id.shayari, R.id.Status, R.id.jokes};
    private static final Class<?>[] SCREENS = {MainActivity.class, ShayariiActivity.class,
            StatusActivity.class, JokesActivity.class};

    /**
     * Pops the next started intent, so each call consumes one start; it throws a
     * NullPointerException when nothing was started.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeStoresTheSectionsAndTilesOpenTheirScreens() {
        HomeActivity home = startHome().get();
        // EnglishJokes is the last entry in the list below, so the test waits only for that key
        // before checking them all.
        waitFor(() -> myPref().contains("EnglishJokes"));
        String[][] stored = {{"Lyrical", "/lyrical.json?"}, {"Special", "/special.json?"},
                {"Demanded", "/demanded.json?"}, {"Search", "/search.json?q="},
                {"Thumb_Prelink", "/thumbs/"}, {"Video_Prelink", "/videos/"},
                {"PunjabiShayari", "/punjabi_shayari.json"},
                {"PunjabiEnglishShayari", "/punjabi_english_shayari.json"},
                {"PunjabiLatestShayari", "/latest_punjabi_shayari.json"},
                {"PunjabiStatus", "/punjabi_status.json"},
                {"PunjabiEnglishStatus", "/punjabi_english_status.json"},
                {"PunjabiLatestStatus", "/latest_punjabi_status.json"},
                {"PunjabiJokes", "/punjabi_jokes.json"}, {"EnglishJokes", "/english_jokes.json"}};
        // Each stored value is the shared base plus the entry's path; the key doubles as the
        // assertion message, so a failure names the entry.
        for (String[] entry : stored) {
            assertEquals(entry[0], base + entry[1], myPref().getString(entry[0], null));
        }
        // The stored store version "1" is the manifest's versionCode: no update prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Each click's intent is popped before the next tile is clicked, so a tile that starts
        // nothing fails at once.
        for (int i = 0; i < TILES.length; i++) {
            home.findViewById(TILES[i]).performClick();
            assertEquals(SCREENS[i].getName(), next(home));
        }
    }

    @Test
    public void updatePromptOnlyForANewerNumber() {
        awaitRemoteConfig();
        // Stored version "2" is above the manifest's versionCode "1", so Home shows the update
        // prompt as it starts.
        myPref().edit().putString("playStoreVersionCode1", "2").apply();
        ActivityController<HomeActivity> controller = startHome();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New Version Available", shadowOf(prompt).getTitle().toString());
        // The positive button opens this package's store page; idling the main looper lets the
        // click's work run before the start is read.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + context().getPackageName(), store.getDataString());
        // Pausing shows the prompt again as a new dialog with the same title, so it is not a
        // one-time prompt.
        controller.pause();
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("New Version Available",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A value that is not a plain number gives no prompt: after a fresh Home is set up and
        // paused, the latest dialog is still the earlier one.
        myPref().edit().putString("playStoreVersionCode1", "x2").apply();
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(HomeActivity.class).setup().pause();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tilesWithTheAdFlagOpenTheirScreensAfterTheFailedAds() {
        HomeActivity home = startHome().get();
        // The flag is written after Home has started, so it takes effect when a tile is clicked.
        myPref().edit().putBoolean("punjabi_ad_status", true).apply();
        for (int i = 0; i < TILES.length; i++) {
            home.findViewById(TILES[i]).performClick();
            // With the flag on, every tile shows a LoadingDialog first; its screen starts only
            // after the ad attempt fails, and by then the dialog is closed.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialog && loading.isShowing());
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertEquals(SCREENS[i].getName(), next(home));
            assertTrue(!loading.isShowing());
            // Video (AppNext's error) records nothing; Shayari's failed interstitial records 2.
            assertEquals(i == 0 ? 1 : 2, AdConfig.getValue(AdType.ADS));
        }
    }

    @Test
    public void adButtonShowsTheLoadingDialogUntilAppNextFails() {
        HomeActivity home = startHome().get();
        // With the flag off, the ad button shows no dialog at all.
        home.findViewById(R.id.adlottie).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        myPref().edit().putBoolean("punjabi_ad_status", true).apply();
        home.findViewById(R.id.adlottie).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // With the flag on, the dialog shows and closes after the failure, and no activity is
        // started.
        waitFor(() -> !loading.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void menuItemsStartTheirIntents() {
        HomeActivity home = startHome().get();
        ShadowActivity shadow = shadowOf(home);

        // With no mail app resolving the intent, the request item starts nothing.
        shadow.clickMenuItem(R.id.request_video);
        assertNull(shadow.getNextStartedActivity());
        // Once a resolver is registered for a mailto SENDTO intent, the same item starts a chooser
        // around that intent.
        Intent mail = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"));
        ResolveInfo mailer = new ResolveInfo();
        mailer.activityInfo = new android.content.pm.ActivityInfo();
        mailer.activityInfo.packageName = "mail.app";
        mailer.activityInfo.name = "mail.app.Compose";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(mail, mailer);
        shadow.clickMenuItem(R.id.request_video);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto:", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Without storage permission, share first requests WRITE_EXTERNAL_STORAGE with request
        // code 1, which Robolectric records as a started permission activity.
        shadow.clickMenuItem(R.id.action_share_app);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // the link is plain text: even a denied request shares it
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The permission result starts a chooser whose EXTRA_INTENT is a SEND with the app link as
        // text.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://link.example/app"));
        // with the permission held it shares at once
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadow.clickMenuItem(R.id.action_share_app);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());

        // A store app is registered for the rate URI first; the loop then pairs each menu id, kept
        // as a string, with the data its VIEW intent must carry.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + context().getPackageName())), store);
        String[][] views = {
                {String.valueOf(R.id.action_rate_app), "market://details?id=" + context().getPackageName()},
                {String.valueOf(R.id.more), "https://play.google.com/store/apps/developer?id=Example+Studio"},
                {String.valueOf(R.id.privacy), "https://privacy.example/policy.html"}};
        for (String[] view : views) {
            // The ids travel in a String array, so each one is parsed back to an int before
            // clicking.
            shadow.clickMenuItem(Integer.parseInt(view[0]));
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(view[1], intent.getDataString());
        }
    }

    @Test
    public void backAsksThankYouAndLaterEndsTheApp() {
        HomeActivity home = startHome().get();
        // Back shows a "Thank You" dialog instead of finishing; its positive button ends the
        // activity once the looper runs.
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank You", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
