/*
 * Lists the video files kept in the app's download folder on shared storage and opens one through
 * an app chooser, with an optional ad step first. onCreate asks for read access and starts
 * VideoLoadTask at once; a grant arriving later starts a second scan. VideoLoadTask clears
 * videoFiles before the scan, fills it on a worker thread, and then shows either the list or the
 * no-result layout. The adapter hands each play intent back through startIntent. There, a stored
 * flag and AdConfig choose between no ad, an AdMob interstitial, or a timed Unity-then-AppNext
 * fallback.
 */
package synevio.punjabivideostatus.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.AdConfig;
import synevio.punjabivideostatus.AdType;
import synevio.punjabivideostatus.FileUtil;
import synevio.punjabivideostatus.LoadingDialog;
import synevio.punjabivideostatus.VideoGalleryAdapter;
import synevio.punjabivideostatus.support.GoogleAds;

public class DownloadVideoActivity extends AppCompatActivity implements VideoGalleryAdapter.IntentListener {
    private RecyclerView videoList;
    private LinearLayout noResultLayout;
    /**
     * Holds the paths shown by the adapter. It is cleared in onPreExecute and then replaced as a
     * whole by scanVideos on the worker thread. showVideos reads it on the main thread, since the
     * task's own result is always null.
     */
    ArrayList<String> videoFiles = new ArrayList<>();

    VideoGalleryAdapter videoAdapter;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);

        findViewById(R.id.back).setOnClickListener(this::goBack);

        // The scan below starts whatever this returns. A scan started before access is granted can
        // only see what the app may already read.
        checkStoragePermission();

        noResultLayout = findViewById(R.id.noresult);
        videoList = findViewById(R.id.lstList);
        TextView history = findViewById(R.id.history);

        history.setText(getString(R.string.download_history));
        loadingDialog = new LoadingDialog(this,"Showing Ad...");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        videoList.setLayoutManager(layoutManager);

        // The empty String array reaches doInBackground as the Object[] itself, because String[]
        // is an Object[]. This is why the cast to String[] there succeeds.
        new VideoLoadTask().execute(new String[0]);
    }

    private void goBack(View view) {
        super.onBackPressed();
    }

    /**
     * Read access granted to checkStoragePermission's request (code 0) scans the folder again, as
     * the first scan ran without it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new VideoLoadTask().execute(new String[0]);
        }
    }

    /**
     * Returns true only below API 23 or when read access is already held. Otherwise it sends
     * request code 0 and returns false, and both request branches send the same request.
     */
    private boolean checkStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        } else {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                return true;
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }
        return false;
    }

    @Override
    public void startIntent(final Intent intent) {
        // The flag defaults to false, so a missing preference takes the plain path at the end.
        // That path starts the intent directly, with no chooser.
        if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status),false)) {
            // An ADS value of exactly 1, together with a created interstitial, picks AdMob. Every
            // other value goes to the Unity/AppNext fallback below.
            if (AdConfig.getValue(AdType.ADS) == 1 && GoogleAds.interstitialAd != null) {
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                // The listener is set on the shared static interstitial before loadAd, so the
                // result of this load reaches it. It replaces whatever listener an earlier call
                // left.
                GoogleAds.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // On a failed AdMob load the chooser still opens, and a ready Unity ad is
                        // shown instead. recordAdShown runs here whether or not Unity was ready.
                        super.onAdFailedToLoad(i);
                        try {
                            if (loadingDialog != null){
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e){

                        }
                        startActivity(Intent.createChooser(intent, "Play video"));
                        if (UnityAds.isReady()) {
                            UnityAds.show(DownloadVideoActivity.this);
                        }
                        AdConfig.recordAdShown(AdType.ADS, 1);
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
                            if (loadingDialog != null){
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e){

                        }
                        startActivity(Intent.createChooser(intent, "Play video"));
                        // The interstitial is shown only if it reports loaded at this moment. The
                        // ad is counted either way.
                        if (GoogleAds.interstitialAd != null && GoogleAds.interstitialAd.isLoaded()) {
                            GoogleAds.interstitialAd.show();
                        }
                        AdConfig.recordAdShown(AdType.ADS, 1);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });

                if (GoogleAds.interstitialAd != null) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.SamsungTest))
                            .addTestDevice(getString(R.string.LYFTest))
                            .addTestDevice(getString(R.string.Oppotest))
                            .addTestDevice(getString(R.string.Oppotest))
                            .build();
                    GoogleAds.interstitialAd.loadAd(adRequest);
                }

            } else {
                loadingDialog.setCancelable(false);
                loadingDialog.show();

                // The no-argument Handler binds to the looper of the thread that creates it, here
                // the main thread. This lets handleMessage dismiss the dialog and start activities
                // after the worker's sleep.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The Unity branch opens the chooser and shows the ad, but records nothing
                        // through AdConfig. Only the AppNext loaded callback below records an ad.
                        if (UnityAds.isReady()) {
                            try {
                                if (loadingDialog != null){
                                    loadingDialog.dismiss();
                                }
                            } catch (Exception e){

                            }
                            startActivity(Intent.createChooser(intent, "Play video"));
                            UnityAds.show(DownloadVideoActivity.this);
                        } else {
                            // All AppNext callbacks are set before loadAd, so whichever result
                            // comes back finds its handler in place.
                            GoogleAds.appNextInterstitial.setOnAdLoadedCallback(text -> {
                                try {
                                    if (loadingDialog != null){
                                        loadingDialog.dismiss();
                                    }
                                } catch (Exception e){

                                }
                                startActivity(Intent.createChooser(intent, "Play video"));
                                if (GoogleAds.appNextInterstitial != null) {
                                    GoogleAds.appNextInterstitial.showAd();
                                }
                                AdConfig.recordAdShown(AdType.ADS, 1);
                            });
                            GoogleAds.appNextInterstitial.setOnAdOpenedCallback(() -> {

                            });
                            GoogleAds.appNextInterstitial.setOnAdClickedCallback(() -> {

                            });
                            GoogleAds.appNextInterstitial.setOnAdClosedCallback(() -> {
                                Log.e("AppNext", " Adclosed");
                            });
                            // On an AppNext error the dialog closes and the chooser opens with no
                            // ad and no record.
                            GoogleAds.appNextInterstitial.setOnAdErrorCallback(text -> {
                                try {
                                    if (loadingDialog != null){
                                        loadingDialog.dismiss();
                                    }
                                } catch (Exception e){

                                }
                                startActivity(Intent.createChooser(intent, "Play video"));
                            });
                            GoogleAds.appNextInterstitial.loadAd();
                        }
                    }
                };

                loadingDialog.show();
                // Waits two seconds for the Unity ad before falling back to AppNext
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(2000);
                            // The message code 0 is never read; handleMessage reacts to any
                            // message.
                            handler.sendEmptyMessage(0);

                        } catch (Exception e) {
                            Log.e("threadmessage", e.getMessage());
                        }
                    }
                }.start();

            }
        } else {
            startActivity(intent);
        }
    }

    /**
     * Raw AsyncTask, so parameters and result are plain Objects. As an inner class it keeps a
     * reference to the activity while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class VideoLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return scanVideos((String[]) objects);
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(Object o) {
            // o is always null because scanVideos returns null. showVideos works only from the
            // videoFiles field.
            showVideos((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            videoFiles.clear();
        }

        protected String scanVideos(String... videoTypes) {
            // The returned list replaces the field rather than being added to it. The folder is
            // the fixed "Punjabi Video Status" directory under FileUtil.basePath.
            videoFiles = FileUtil.listFiles(new File(FileUtil.basePath + "/Punjabi Video Status"), "video");
            try {
                // Adds a fixed 500 ms pause before onPostExecute. An interrupt only prints its
                // trace, and the method still returns normally.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        protected void showVideos(String o) {
            // This reaches AsyncTask's own onPostExecute, which does nothing by default.
            super.onPostExecute(o);
            // An empty list hides the RecyclerView with INVISIBLE, so it keeps its space. A
            // non-empty one removes the no-result layout with GONE.
            if (videoFiles.size() == 0) {
                noResultLayout.setVisibility(View.VISIBLE);
                videoList.setVisibility(View.INVISIBLE);
            } else {
                noResultLayout.setVisibility(View.GONE);
                videoList.setVisibility(View.VISIBLE);
                // A fresh adapter is built on each scan. It receives this activity, which
                // implements VideoGalleryAdapter.IntentListener, so play requests come back to
                // startIntent.
                videoAdapter = new VideoGalleryAdapter(DownloadVideoActivity.this, videoFiles);
                videoList.setAdapter(videoAdapter);
            }
        }
    }
}
