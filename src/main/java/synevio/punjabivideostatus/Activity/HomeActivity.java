/*
 * Home screen with four image buttons that open the video, shayari, status and jokes screens, each
 * routed through a GoogleAds helper when the stored ad flag is on. onCreate reads a remote key and
 * a stored store version code from the "MyPref" preferences. When the installed version code is
 * lower, a non-cancelable update dialog appears, and it appears again on every pause. With a
 * network, loadRemoteData fetches a JSON answer for the key, picks one random entry of its "Data"
 * array, and writes fourteen strings from it back into "MyPref". The options menu and the
 * back-button dialog handle requests, sharing, rating, external pages and exit.
 */
package synevio.punjabivideostatus.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.AdConfig;
import synevio.punjabivideostatus.AdType;
import synevio.punjabivideostatus.LoadingDialog;
import synevio.punjabivideostatus.support.ApiClientHelper;
import synevio.punjabivideostatus.support.GoogleAds;
import synevio.punjabivideostatus.support.NetworkUtil;

public class HomeActivity extends AppCompatActivity {

    /**
     * These fields start empty and are written only by loadRemoteData, which copies them straight
     * into preferences.
     */
    private String demanded = "";
    private String lyrical = "";
    private String special = "";
    private String search = "";
    private String thumbPrelink = "";
    private String videoPrelink = "";
    private String punjabiEnglishShayari = "";
    private String punjabiShayari = "";
    private String latestPunjabiShayari = "";
    private String punjabiEnglishStatus = "";
    private String punjabiStatus = "";
    private String latestPunjabiStatus = "";
    private String punjabiJokes = "";
    private String englishJokes = "";
    private LoadingDialog loadingDialog;

    /**
     * This is an empty string when the preference is missing, and loadRemoteData then skips the
     * fetch entirely.
     */
    private String punjabiKey;

    private int currentVersionCode;
    /**
     * This stays 0 when the stored value is missing or not a number. For example, the empty
     * default makes parseInt throw, so the version checks in onCreate and onPause never fire for a
     * positive installed code.
     */
    int latestVersionCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar_video_details);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        loadingDialog = new LoadingDialog(this, "Showing Ad...");
        loadingDialog.setCancelable(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        punjabiKey = prefs.getString("Punjabi","");
        String playStoreVersionCode = prefs.getString("playStoreVersionCode1", "");

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        assert pInfo != null;
        currentVersionCode = pInfo.versionCode;
        Log.e("currentAppVersionCode", String.valueOf(currentVersionCode));
        try {
            assert playStoreVersionCode != null;
            // For example, a stored "12" with installed code 11 shows the dialog, while a stored
            // "11" does not. A NumberFormatException leaves latestVersionCode at its previous
            // value.
            latestVersionCode = Integer.parseInt(playStoreVersionCode);
            if (currentVersionCode < latestVersionCode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("New Version Available");
                builder.setMessage("Please Update app to new version to continue using.");
                // The dialog cannot be cancelled, and its only button starts the store page and
                // then dismisses it.
                builder.setPositiveButton("UPDATE", this::openStoreForUpdate);
                builder.setCancelable(false);
                builder.show();
            }

        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
        }

        // isNetworkAvailable only checks that an active network entry exists. It does not check
        // that the network is connected.
        if (isNetworkAvailable()) {
            loadRemoteData();
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("Network Unavailable!");
                builder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                // finishAffinity closes this activity and those below it in the same task
                // affinity, which exits the app's screens.
                builder.setPositiveButton("OK",  this::exitApp);
                builder.setCancelable(false);
                builder.show();
            } catch (Exception e) {
                Log.d("main", "Show Dialog: " + e.getMessage());
            }
        }
        findViewById(R.id.adlottie).setOnClickListener(this::showAdOnClick);
        ImageView video = findViewById(R.id.video);
        ImageView shayari = findViewById(R.id.shayari);
        ImageView status = findViewById(R.id.Status);
        ImageView jokes = findViewById(R.id.jokes);
        video.setOnClickListener(this::openMainActivity);
        shayari.setOnClickListener(this::openShayariActivity);
        status.setOnClickListener(this::openStatusActivity);
        jokes.setOnClickListener(this::openJokesActivity);
    }

    private void openStoreForUpdate(DialogInterface dialog, int which){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(i);
        dialog.dismiss();
    }

    private void exitApp(DialogInterface dialog, int which){
        finishAffinity();
    }

    private void showAdOnClick(View view) {
        // The ad button does nothing when the flag is off. The callbacks are set before loadAd so
        // that the load result reaches them.
        if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status),false)) {
            loadingDialog.show();
            GoogleAds.appNextInterstitial.setOnAdLoadedCallback(this::onAdLoaded );
            GoogleAds.appNextInterstitial.setOnAdOpenedCallback(HomeActivity::onAdOpened);
            GoogleAds.appNextInterstitial.setOnAdClickedCallback(HomeActivity::onAdClicked);
            GoogleAds.appNextInterstitial.setOnAdClosedCallback(HomeActivity::onAdClosed);
            GoogleAds.appNextInterstitial.setOnAdErrorCallback(this::onAdError);
            GoogleAds.appNextInterstitial.loadAd();
        }
    }

    /**
     * The callback text is ignored. The dialog closes, the ad shows if the shared interstitial
     * still exists, and the ad is counted.
     */
    private void onAdLoaded(String text) {
        try {
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
        } catch (Exception e){

        }

        if (GoogleAds.appNextInterstitial != null) {
            GoogleAds.appNextInterstitial.showAd();
        }

        AdConfig.recordAdShown(AdType.ADS, 1);
    }

    private static void onAdOpened() {

    }

    private static void onAdClicked() {

    }

    private static void onAdClosed() {
        Log.e("AppNext", " Adclosed");
    }

    /**
     * A failed load only closes the loading dialog, and nothing is counted or opened.
     */
    private void onAdError(String text) {
        try {
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
        } catch (Exception e){

        }
    }


    /**
     * The video and status buttons use showUnityOrAppNextAd, while shayari and jokes use
     * showInterstitialAd. Each passes its target intent and this activity to the helper.
     */
    private void openMainActivity(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status),false)) {
            GoogleAds.showUnityOrAppNextAd(intent,this);
        } else {
            startActivity(intent);
        }
    }

    private void openShayariActivity(View view) {
        Intent intent = new Intent(this, ShayariiActivity.class);
        if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status),false)) {
            GoogleAds.showInterstitialAd(intent,this);
        } else {
            startActivity(intent);
        }
    }

    private void openStatusActivity(View view) {
        Intent intent = new Intent(this, StatusActivity.class);
        if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status),false)) {
            GoogleAds.showUnityOrAppNextAd(intent,this);
        } else {
            startActivity(intent);
        }
    }

    private void openJokesActivity(View view){
        Intent intent = new Intent( this, JokesActivity.class);
        if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status),false)) {
            GoogleAds.showInterstitialAd(intent,this);
        } else {
            startActivity(intent);
        }
    }

    @SuppressLint("WrongConstant")
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // True whenever any active network entry exists, whatever its connection state.
        return activeNetworkInfo != null;
    }

    public void loadRemoteData() {
        if (!punjabiKey.equals("")) {
            NetworkUtil.log("EnglishShayari", punjabiKey);
            try {
                // This is a second availability check, made through NetworkUtil just before the
                // request.
                if (NetworkUtil.getInstance().isNetworkAvailable(getApplicationContext())) {
                    // Only response is used from the callback, and an empty response leaves every
                    // field and preference unchanged.
                    ApiClientHelper.getInstance().fetchData(punjabiKey, (status, results, response) -> {
                        if (!response.equals("")) {
                            try {
                                // For example, {"Data":[a,b]} gives length 2, so nextInt(2) picks
                                // index 0 or 1. The entry's keys come from string resources. A
                                // missing key throws JSONException before apply, so nothing is
                                // stored from that answer.
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // nextInt needs a positive bound: an empty "Data" throws
                                // IllegalArgumentException, caught below like a malformed answer.
                                JSONObject object = jsonArray.getJSONObject(new Random().nextInt(jsonArray.length()));
                                lyrical = object.getString(getString(R.string.Lyrical));
                                special = object.getString(getString(R.string.Special));
                                demanded = object.getString(getString(R.string.Demanded));
                                search = object.getString(getString(R.string.Search));
                                thumbPrelink = object.getString(getString(R.string.Thumb_Prelink));
                                videoPrelink = object.getString(getString(R.string.Video_Prelink));
                                punjabiEnglishShayari = object.getString(getString(R.string.punjabienglishShayari));
                                punjabiShayari = object.getString(getString(R.string.punjabiShayari));
                                latestPunjabiShayari = object.getString(getString(R.string.latestpunjabiShayari));
                                punjabiEnglishStatus = object.getString(getString(R.string.punjabienglishStatus));
                                punjabiStatus = object.getString(getString(R.string.punjabiStatus));
                                latestPunjabiStatus = object.getString(getString(R.string.latestpunjabiStatus));
                                punjabiJokes = object.getString(getString(R.string.punjabiJokes));
                                englishJokes = object.getString(getString(R.string.englishJokes));

                                // The preference keys are fixed literals and differ from the
                                // resource-based JSON keys used for parsing above.
                                SharedPreferences.Editor e = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                                e.putString("Lyrical",lyrical);
                                e.putString("Special", special);
                                e.putString("Demanded",demanded);
                                e.putString("Search",search);
                                e.putString("Thumb_Prelink",thumbPrelink);
                                e.putString("Video_Prelink",videoPrelink);
                                e.putString("PunjabiEnglishShayari",punjabiEnglishShayari);
                                e.putString("PunjabiShayari",punjabiShayari);
                                e.putString("PunjabiLatestShayari",latestPunjabiShayari);
                                e.putString("PunjabiEnglishStatus",punjabiEnglishStatus);
                                e.putString("PunjabiStatus",punjabiStatus);
                                e.putString("PunjabiLatestStatus",latestPunjabiStatus);
                                e.putString("PunjabiJokes",punjabiJokes);
                                e.putString("EnglishJokes",englishJokes);

                                // apply writes to disk asynchronously. The values are visible in
                                // memory to later reads of "MyPref" at once.
                                e.apply();


                            } catch (JSONException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // The update dialog is built on every pause but shown only while the installed code is
        // lower. The lambda starts the store page just as openStoreForUpdate does.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        NetworkUtil.log("value ", String.valueOf(latestVersionCode));
        if (currentVersionCode < latestVersionCode) {
            builder.setTitle("New Version Available");
            builder.setMessage("Please Update app to new version to continue using.");
            builder.setPositiveButton("UPDATE",(dialog, which) -> {
                Intent i =new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
                dialog.dismiss();
            });
            builder.setCancelable(false);
            builder.show();
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    @SuppressLint({"WrongConstant", "ShowToast"})
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are separate ifs rather than else-ifs. Only privacy returns true directly,
        // and every other item also falls through to the superclass handler.
        int id = item.getItemId();

        if (id == R.id.request_video) {
            // ACTION_SENDTO with a bare mailto: URI lets only email apps match, and the chooser
            // opens only when one exists.
            Intent Email = new Intent(Intent.ACTION_SENDTO);
            Email.setData(Uri.parse("mailto:"));
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    "requests@mail.example"
            });
            Email.putExtra(Intent.EXTRA_SUBJECT, "Request Video [Punjabi Video Status]");
            if (Email.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(Email, "Choose App"));
            }
        }

        if (id == R.id.action_share_app) {
            // Sharing starts at once when write access is already held. Otherwise a request with
            // code 1 goes out, and the share follows its answer (onRequestPermissionsResult).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkWriteStoragePermission()) {
                    shareApp();
                }
            } else {
                shareApp();
            }
        }

        if (id == R.id.action_rate_app) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            // As in rateApp, the store intent starts only when some app can resolve it.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }

        if (id == R.id.more) {
            // The developer page opens without a resolveActivity check.
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

        if (id == R.id.privacy) {
            Uri myUri = Uri.parse("https://privacy.example/policy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Mirrors the read check in DownloadVideoActivity, but asks for write access with request code
     * 1. After sending the request it returns false.
     */
    private boolean checkWriteStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                return true;
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            return false;
        }
    }

    /**
     * The app's link is plain text and needs no storage access, so the share goes ahead whatever
     * the answer to the request that the share item sent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            shareApp();
        }
    }

    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, " +
                "It will let you share Daily new Punjabi Status Videos:- https://link.example/app");
        intent.setType("text/plain");
        // The chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(intent, "Share Using"));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes this screen by itself. A
        // dismissed dialog leaves the activity open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("Thank You");
        builder.setMessage("Thank You For Using Our Application Please Give Us Your Suggestions and Feedback ");
        // Rate Now is set as the negative button. It opens the store page when some app resolves
        // it, but does not exit.
        builder.setNegativeButton("Rate Now",this::rateApp);
        builder.setPositiveButton("LATER",this::exitAfterLater);
        builder.show();
    }

    private void rateApp(DialogInterface dialog, int which){
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse("market://details?id=" + getPackageName()));
        if (in.resolveActivity(getPackageManager()) != null) {
            startActivity(in);
        }
    }

    private void exitAfterLater(DialogInterface dialog, int which){
        // LATER closes this activity and those below it in the same affinity.
        HomeActivity.this.finishAffinity();
    }
}
