/*
 * An Application subclass that starts crash reporting, a media cache, remote config and ad SDK
 * state when the process starts, then stores ad settings in the "MyPref" SharedPreferences.
 * onCreate runs the setup steps in order and finally starts a thread that fetches Firebase Remote
 * Config and, below Android P, a JSON ad config from a decrypted endpoint. Both results write the
 * same five keys, so whichever arrives later wins. Static helpers let an Activity show an AdMob,
 * Unity or AppNext ad behind a loading dialog and then start a given Intent, sharing the static ad
 * and config fields set up here.
 */
package synevio.punjabivideostatus.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.appnext.ads.interstitial.Interstitial;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.unity3d.ads.UnityAds;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import synevio.punjabisong.punjabivideostatus.R;
import cz.msebera.android.httpclient.Header;
import synevio.punjabivideostatus.AdConfig;
import synevio.punjabivideostatus.AdType;
import synevio.punjabivideostatus.BaseApplication;
import synevio.punjabivideostatus.CacheMediaSourceBuilder;
import synevio.punjabivideostatus.CacheSourceParams;
import synevio.punjabivideostatus.HttpDataSourceFactory;
import synevio.punjabivideostatus.LoadingDialog;
import synevio.punjabivideostatus.LruCacheEvictor;
import synevio.punjabivideostatus.MediaSource;
import synevio.punjabivideostatus.MediaSourceFactory;
import synevio.punjabivideostatus.SimpleCache;
import synevio.punjabivideostatus.UpstreamDataSourceFactory;

public class GoogleAds extends BaseApplication {

    /**
     * This field and the other ad settings are filled by applyRemoteConfig or parseAdConfig and
     * written to prefs under the same keys.
     */
    private String punjabiValue;
    String playStoreVersionCode = "";
    private String promotedValue;
    /**
     * Replaced with a new instance on every showInterstitialAd call.
     */
    public static InterstitialAd interstitialAd;
    private Boolean punjabiAdStatus;
    private String promotedPrelink;
    /**
     * Used as the ad config URL; it keeps its initial value if decryption throws in onCreate.
     */
    String decryptedText = "";

    /**
     * Created once in onCreate and reused by every showUnityOrAppNextAd call, which registers its
     * callbacks again each time.
     */
    public static Interstitial appNextInterstitial;
    @SuppressLint("StaticFieldLeak")
    public static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    @SuppressLint("StaticFieldLeak")
    public static SharedPreferences prefs;


    @Override
    public void onCreate() {
        super.onCreate();

        initFabric();
        initVideoCache();
        // Decryption runs before the fetch thread starts because fetchRemoteConfig reads
        // decryptedText; a failure is only printed.
        try {
            decryptedText = decryptKeyText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.facebook.ads.AdSettings.addTestDevice("51e6881b-5803-4809-897f-a4d8327fcfca");
        // remoteConfig must be assigned here, before loadAdConfigInBackground uses it on another
        // thread.
        initRemoteConfig();
        AdConfig.init(this);
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        initAppNextInterstitial(this);
        // Runs last, so prefs, remoteConfig and decryptedText are already set when the thread
        // reads them.
        loadAdConfigInBackground();

    }

    private void loadAdConfigInBackground() {
        // The thread only starts asynchronous requests; their results arrive later through
        // callbacks.
        new Thread(this::fetchRemoteConfig).start();
    }


    private void initFabric() {
        Fabric.with(this, new Crashlytics());
    }

    private void fetchRemoteConfig() {
        remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
        // fetch(0) sets a cache expiry of zero seconds, so stored values are not reused and the
        // server is asked again; applyRemoteConfig runs when the task completes.
        remoteConfig
                .fetch(0)
                .addOnCompleteListener(this::applyRemoteConfig);

        // The ad config endpoint is only queried on devices below Android P.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // parseAdConfig is the callback, so only a successful response reaches it.
            HttpClientHelper.getInstance().fetchData(decryptedText, this::parseAdConfig);
        }
    }

    private void applyRemoteConfig(Task<Void> task) {
        // If the fetch fails, nothing changes and prefs keep whatever an earlier run stored.
        if (task.isSuccessful()) {
            // activateFetched makes the fetched values the ones that the getString and getBoolean
            // calls below return, so it must come first.
            remoteConfig.activateFetched();
            // Parameter names come from string resources, but the prefs keys below are literals,
            // so changing one does not change the other.
            punjabiValue = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString(getString(R.string.Punjabi));
            punjabiAdStatus = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean(getString(R.string.punjabi_ad_status));

            playStoreVersionCode = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString(getString(R.string.playStoreVersionCode1));
            promotedValue = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString(getString(R.string.Punjabi_promoted));
            promotedPrelink = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString(getString(R.string.Promoted_prelink));

            // apply writes asynchronously; parseAdConfig writes the same five keys.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Punjabi", punjabiValue);
            editor.putString("playStoreVersionCode1", playStoreVersionCode);
            editor.putString("Promoted", promotedValue);
            editor.putString("Promoted_prelink", promotedPrelink);
            editor.putBoolean("punjabi_ad_status", punjabiAdStatus);
            editor.apply();

        }

    }

    private void parseAdConfig(int code, Header[] results, String fetchedData) {
        NetworkUtil.log("Res ", fetchedData);
        // An empty body is skipped, leaving prefs as they were.
        if (!fetchedData.equals("")) {
            try {
                // Expects an object holding a "Data" array of objects; a missing key or a wrong
                // type throws JSONException and nothing is stored.
                JSONArray data = new JSONObject(fetchedData).getJSONArray("Data");
                int len = data.length();
                // If "Data" is empty, nextInt(0) throws IllegalArgumentException, caught below
                // like a malformed answer, so nothing is written.
                int n = new Random().nextInt(len);
                // One entry is picked at random on each start: with 3 entries, nextInt(3) gives
                // index 0, 1 or 2.
                JSONObject obj = data.getJSONObject(n);

                punjabiValue = obj.getString(getString(R.string.Punjabi));
                promotedValue = obj.getString(getString(R.string.Punjabi_promoted));
                promotedPrelink = obj.getString(getString(R.string.Promoted_prelink));

                playStoreVersionCode = obj.getString(getString(R.string.playStoreVersionCode1));
                // Each of the five fields must be present, or the get call throws; the writes come
                // after, so a partly valid entry stores nothing.
                punjabiAdStatus = obj.getBoolean(getString(R.string.punjabi_ad_status));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Punjabi", punjabiValue);
                editor.putString("playStoreVersionCode1", playStoreVersionCode);
                editor.putString("Promoted", promotedValue);
                editor.putString("Promoted_prelink", promotedPrelink);
                editor.putBoolean("punjabi_ad_status", punjabiAdStatus);
                editor.apply();

            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows a non-cancelable loading dialog, loads a fresh AdMob interstitial and lets the
     * listener decide; the target Intent is started whether the ad loads or fails.
     */
    public static void showInterstitialAd(final Intent intent, final Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.interstitial_full_screen));
        final LoadingDialog dialog = new LoadingDialog(activity, "Showing Ad...");
        dialog.setCancelable(false);
        dialog.show();
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Any error from dismiss is swallowed so that the steps below still run.
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                }
                // On failure the activity still starts, a Unity ad is shown if one is ready, and
                // AdConfig records the ad anyway.
                activity.startActivity(intent);
                if (UnityAds.isReady()) {
                    UnityAds.show(activity);
                }
                AdConfig.recordAdShown(AdType.ADS, 2);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                }
                // The target activity is started first and the interstitial is shown right after;
                // the ad is recorded with 2, as on failure.
                activity.startActivity(intent);

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                AdConfig.recordAdShown(AdType.ADS, 2);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The request lists devices read from string resources as test devices, then loading
        // starts and the listener above handles the result.
        if (interstitialAd != null) {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .addTestDevice(activity.getString(R.string.SamsungTest))
                    .addTestDevice(activity.getString(R.string.LYFTest))
                    .addTestDevice(activity.getString(R.string.Oppotest))
                    .addTestDevice(activity.getString(R.string.Oppotest)).build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Called from onCreate; showUnityOrAppNextAd relies on appNextInterstitial having been created
     * here.
     */
    public static void initAppNextInterstitial(Context context) {
        appNextInterstitial = new Interstitial(context, context.getString(R.string.appnxt_inter));
    }

    /**
     * The Handler is created with the calling thread's Looper, so this must be called on a thread
     * that has one, such as the main thread; after a delay, handleMessage picks the ad network.
     */
    public static void showUnityOrAppNextAd(final Intent intent, final Activity activity) {

        final LoadingDialog dialog = new LoadingDialog(activity, "Showing Ad...");
        dialog.setCancelable(false);
        dialog.show();

        // Shows a Unity ad if one is ready, otherwise loads an AppNext interstitial.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The Unity branch starts the activity and shows the ad without recording it; only
                // the AppNext load path records, with 1.
                if (UnityAds.isReady()) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    activity.startActivity(intent);
                    UnityAds.show(activity);
                } else {
                    // Callbacks are set again on the shared instance, replacing the dialog,
                    // activity and intent captured by an earlier call.
                    appNextInterstitial.setOnAdLoadedCallback(s -> onAdLoaded(dialog, activity, intent, s));
                    appNextInterstitial.setOnAdOpenedCallback(this::onAdOpened);
                    appNextInterstitial.setOnAdClickedCallback(this::onAdClicked);
                    appNextInterstitial.setOnAdClosedCallback(this::onAdClosed);
                    appNextInterstitial.setOnAdErrorCallback(s -> onAdError(dialog, activity, intent, s));
                    appNextInterstitial.loadAd();
                }
            }

            private void onAdOpened() {
            }

            private void onAdClosed() {
                Log.e("AppNext", " Adclosed");
            }

            private void onAdClicked() {
            }

            // On an AppNext error the dialog closes and the activity still starts, but no ad is
            // recorded.
            private void onAdError(LoadingDialog dialog, Activity activity, Intent intent, String s) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
                activity.startActivity(intent);
            }

            private void onAdLoaded(LoadingDialog dialog, Activity activity, Intent intent, String adID) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                }
                activity.startActivity(intent);
                if (appNextInterstitial != null) {
                    appNextInterstitial.showAd();
                }
                AdConfig.recordAdShown(AdType.ADS, 1);
            }
        };
        dialog.show();
        // sleep(2 * 1000) waits 2000 ms, then sendEmptyMessage(0) passes control to handleMessage
        // on the handler's thread; the message's what value is not read.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2 * 1000);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    // An interruption skips the message, so neither ad path runs and the intent is
                    // not started.
                    Log.e("threadmessage", e.getMessage());
                }
            }
        }.start();
    }

    // Decrypts the ad config endpoint stored in R.string.dec.
    private String decryptKeyText() throws Exception {
        // The Base64 text from the resource is decoded, decrypted with "AES" in the provider's
        // default mode and padding, and turned into a String with the default charset; any failure
        // is thrown to onCreate.
        SecretKeySpec key = createAesKey();
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decodedValue = Base64.decode(getString(R.string.dec), Base64.DEFAULT);
        byte[] decValue = c.doFinal(decodedValue);
        return new String(decValue);
    }

    // The AES key is the SHA-256 digest of a passphrase.
    private static SecretKeySpec createAesKey() throws Exception {
        // SHA-256 yields 32 bytes, so the result is a 256-bit AES key.
        MessageDigest dgst = MessageDigest.getInstance("SHA-256");
        byte[] keyBytes = "YOUR_AES_PASSPHRASE".getBytes("UTF-8");
        dgst.update(keyBytes, 0, keyBytes.length);
        byte[] key = dgst.digest();
        return new SecretKeySpec(key, "AES");
    }

    public void initRemoteConfig() {
        // Assigns the static remoteConfig that fetchRemoteConfig and applyRemoteConfig use;
        // developer mode stays off.
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(remoteConfigSettings);
    }


    private void initVideoCache() {
        // Registers a listener that MediaSourceFactory asks for a source builder for a URL and its
        // params.
        MediaSourceFactory.setListener(new MediaSourceFactory.MediaSourceFactoryListener() {

            private CacheMediaSourceBuilder builder;

            @Override
            public MediaSource.MediaSourceBuilder createBuilder(String url, CacheSourceParams params) {
                // The builder is created once and reused, so the upstream factory keeps the url
                // and params from the first call.
                if (builder == null) {
                    UpstreamDataSourceFactory upstreamDataSourceFactory =
                            new UpstreamDataSourceFactory(new HttpDataSourceFactory(), url,params);
                    // The cache lives in an "ExoMediaCache" folder under the app's cache
                    // directory, which Android may clear; the evictor limit is 50L * 1024 * 1024 =
                    // 52,428,800, computed as a long.
                    SimpleCache simpleCache =new SimpleCache(new File(getCacheDir(), "ExoMediaCache"), new LruCacheEvictor(50L * 1024 * 1024));
                    builder = new CacheMediaSourceBuilder(simpleCache, upstreamDataSourceFactory, CacheMediaSourceBuilder.FLAG_IGNORE_CACHE_ON_ERROR);
                }
                return builder;
            }
        });
    }
}
