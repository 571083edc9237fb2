package synevio.punjabivideostatus.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import synevio.punjabisong.punjabivideostatus.R;
import cz.msebera.android.httpclient.Header;
import synevio.punjabivideostatus.LoadingDialog;
import synevio.punjabivideostatus.VideoDatabase;
import synevio.punjabivideostatus.BeaconStore;
import synevio.punjabivideostatus.VideoItem;
import synevio.punjabivideostatus.AdCounter;
import synevio.punjabivideostatus.AdType;
import synevio.punjabivideostatus.AdConfig;
import synevio.punjabivideostatus.support.ApiClientHelper;
import synevio.punjabivideostatus.support.GoogleAds;
import synevio.punjabivideostatus.support.NetworkUtil;
import synevio.punjabivideostatus.support.ResponseCallback;

/**
 * Implements View.OnClickListener so that one onClick serves the seven share icons and the
 * download icon. It tells them apart by switching on the clicked view's id.
 */
public class VideoloadActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    /**
     * Remote address of the video: the Video_Prelink preference plus the item's video path, with
     * each space replaced by %20. Example: prefix P and path a b.mp4 give Pa%20b.mp4; no other
     * character is encoded. Playback reads it, and so does the worker thread of every download
     * task.
     */
    private String downloadUrl;
    /**
     * Assigned in each download task's onPreExecute and then used by that task's progress and
     * finish steps and by onDownloadFailed. A task must therefore have started before either of
     * them is touched.
     */
    private NotificationManager notificationManager;
    /**
     * Rebuilt by each task before its download and updated in place for progress, completion and
     * failure. Every update is posted under notification id 1, so each post replaces the previous
     * one.
     */
    private NotificationCompat.Builder notificationBuilder;
    private LinearLayout mainLayout;
    /**
     * Kept as a field so the onAdLoaded callback can pass the same instance to
     * NativeBannerAdView.render.
     */
    private NativeBannerAd nativeAd;
    /**
     * Prefix from the Thumb_Prelink preference. It is put in front of the space-encoded thumb path
     * both for the main thumbnail and for each related card.
     */
    private String thumbLinkPrefix;

    private TextView titleText;

    private ImageView thumbImage;

    private ImageView playIcon;

    /**
     * Static, so the static startLocalPlayback and startRemotePlayback can reach it. initViews
     * reassigns it on every onCreate, so it refers to the view of the most recently created
     * instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static VideoView videoView;
    private Toolbar toolbar;

    /**
     * Dialog shown during the fixed two-second wait before a download or a related-video jump, and
     * while an interstitial loads.
     */
    private LoadingDialog loadingDialog;
    private ImageView downloadImage;
    /**
     * Holds one in-progress record per numeric video id. Every task inserts it in onPreExecute and
     * deletes it when it succeeds or fails. The click handlers start no new download while
     * getBeacon returns anything other than an empty string.
     */
    private BeaconStore dbHelper;

    /**
     * Target file of the most recently started download. It is assigned on the worker thread, then
     * read on the UI thread to set localFilePath or, in onDownloadFailed, to delete the file.
     */
    private File downloadFile;


    /**
     * Absolute path of a saved copy of this video, or null when none is known. When it is set,
     * play uses the file and every share button shares it without downloading. It is set by the
     * folder scan in onCreate or by a task that finished, and cleared when leaving the screen.
     */
    private String localFilePath = null;
    /**
     * Address fetched for the promoted-app card at position 0 of the related list. An empty value,
     * which is also the preference default, skips the fetch.
     */
    private String promotedUrl;
    /**
     * Prefix put in front of each promoted app's appImage path before Picasso loads it.
     */
    private String promotedLinkPrefix;

    /**
     * Snapshot taken once in initViews. The download and share handlers test this value rather
     * than the current network, while play calls isNetworkAvailable afresh.
     */
    private NetworkInfo activeNetwork;

    /**
     * Container whose layout params onConfigurationChanged resizes to a 1.78 ratio in portrait and
     * to fill the screen in landscape.
     */
    private View headerContainer;
    private VideoItem video;

    /**
     * The thumb file's name without its extension. It is shown as the title, used as the
     * notification title, and forms the first part of videoFileName.
     */
    private String videoTitle;
    /**
     * The base name videoTitle-id. The folder scan looks for this name plus .mp4, and every task
     * writes to it.
     */
    private String videoFileName;
    /**
     * Shared by all related-card binds. Each bind overwrites it before setting a card's title.
     */
    private String relatedVideoTitle;

    /**
     * Requests a native banner ad whose unit id comes from string resources. Only onAdLoaded does
     * any work: it renders the ad at HEIGHT_100 and appends it to the layad container. Errors are
     * only logged, so the screen works the same without an ad.
     */
    private void loadNativeAd() {
        nativeAd = new NativeBannerAd(this, getString(R.string.fb_nativ_banner));
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.e("nativeerror", adError.getErrorMessage() + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

                View adView = com.facebook.ads.NativeBannerAdView.render(VideoloadActivity.this, nativeAd, com.facebook.ads.NativeBannerAdView.Type.HEIGHT_100);

                LinearLayout nativeAdContainer = findViewById(R.id.layad);

                // Add the ad view to your activity layout
                nativeAdContainer.addView(adView);

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {

            }
        });


        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Asks the media scanner to index the file at path. The share waits for the scan-complete
     * callback, because the content Uri it shares is the one that callback supplies.
     */
    @SuppressLint("WrongConstant")
    private void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, (pth, uri) -> shareVideoUri(pth, uri));
    }

    private void shareVideoUri(String path, Uri uri) {
        Intent videoShare = new Intent(Intent.ACTION_SEND);
        videoShare.setType("video/*");
        videoShare.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Punjabi Status Videos:- https://share.example/app");
        videoShare.putExtra(Intent.EXTRA_SUBJECT, "");
        videoShare.putExtra(Intent.EXTRA_TITLE, "");
        videoShare.putExtra(Intent.EXTRA_STREAM, uri);
        videoShare.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        startActivity(Intent.createChooser(videoShare, "Share Video"));
    }

    /**
     * Same scan-then-share flow as scanMediaFile, except the callback sends straight to
     * packageName through shareToApp. The try covers only the call that starts the scan; the share
     * runs later in the callback, outside it.
     */
    @SuppressLint("WrongConstant")
    private void scanAndShareToApp(String path, final String packageName) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{path}, null, (pth, uri) -> shareToApp(packageName, pth, uri));

        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Ends a download that failed or that the server refused (a download task's non-null error
     * string): the partial file goes, so nothing plays or shares it, the notification says so, the
     * in-progress record is cleared, and the download button stays as it was for another try.
     */
    private void onDownloadFailed() {
        // downloadFile can still be null, for example when SimpleDownloadTask stops on a malformed
        // URL before assigning it.
        if (downloadFile != null) {
            downloadFile.delete();
        }
        notificationBuilder.setContentText("Download failed");
        // A progress of 0 of 0 with indeterminate false removes the progress bar, so only the
        // failure text remains.
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(1, notificationBuilder.build());
        // Removing the record lets any button start a fresh download. Integer.parseInt throws
        // NumberFormatException if the id is not numeric.
        dbHelper.deleteBeacon(Integer.parseInt(video.getId()));
        Toast.makeText(this, "Download Failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Targets packageName directly through setPackage, with no chooser. If that package has no
     * activity for this intent, startActivity throws ActivityNotFoundException.
     */
    private void shareToApp(String packageName, String path, Uri uri) {

        Intent videoShare = new Intent(Intent.ACTION_SEND);
        videoShare.setType("video/*");
        videoShare.setPackage(packageName);
        videoShare.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Punjabi Status Videos:- https://share.example/app");
        videoShare.putExtra(Intent.EXTRA_SUBJECT, "");
        videoShare.putExtra(Intent.EXTRA_TITLE, "");
        videoShare.putExtra(Intent.EXTRA_STREAM, uri);
        videoShare.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(videoShare);
    }

    /**
     * Preconditions: the launching Intent must carry a VideoItem under array and a list under
     * modelarray. The thumb path is read before any null check on video, and the list is shuffled
     * without one.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoload);
        // Views are bound first because the toolbar, the download icon, the thumbnail and
        // videoView are all used further down.
        initViews();

        loadNativeAd();

        dbHelper = new BeaconStore(getApplicationContext());
        // Opened before the getBeacon check below, and before any task calls insertBeacon or
        // deleteBeacon.
        dbHelper.open();

        toolbar.bringToFront();
        setSupportActionBar(toolbar);


        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(this, "Showing Ad...");

        // All four reads default to an empty string. A missing Promoted key turns off the promoted
        // card, and a missing prefix leaves paths unprefixed.
        promotedUrl = GoogleAds.prefs.getString("Promoted", "");
        promotedLinkPrefix = GoogleAds.prefs.getString("Promoted_prelink", "");
        thumbLinkPrefix = GoogleAds.prefs.getString("Thumb_Prelink", "");
        String videoLinkPrefix = GoogleAds.prefs.getString("Video_Prelink", "");

        toolbar.setNavigationOnClickListener(view -> closeVideo(view));

        video = (VideoItem) getIntent().getSerializableExtra("array");

        // The title is the file name up to its last dot; for example, dir/My Song.jpg gives My
        // Song. A name without a dot makes lastIndexOf return -1, and substring then throws.
        File urlPath = new File(video.getThumbPath());
        videoTitle = urlPath.getName().substring(0, urlPath.getName().lastIndexOf("."));

        VideoDatabase videoDatabase = new VideoDatabase(this);

        try {
            if (video != null) {
                // An exception from saveVideo is swallowed by the empty catch, and that also skips
                // the videoFileName assignment below.
                videoDatabase.saveVideo(video);
            }
            // Example: title My Song and id 42 give My Song-42, so the saved file is My
            // Song-42.mp4.
            videoFileName = videoTitle + "-" + video.getId();
            Log.e("Saveid", "" + videoFileName);

        } catch (Exception ignored) {

        }

        File myRootPath = Environment.getExternalStorageDirectory();

        File dir = new File(myRootPath.getAbsolutePath(), "/Punjabi Video Status");
        // listFiles returns null when the folder is missing or cannot be read. The scan is then
        // skipped and localFilePath stays null.
        if (dir.listFiles() != null) {
            // Each regular file in the folder triggers a pass over every name in it. A pass sets
            // localFilePath only when some name equals videoFileName plus .mp4 exactly, so every
            // pass gives the same result.
            for (File f : dir.listFiles()) {
                if (f.isFile()) {

                    String[] files = dir.list();
                    for (String name : files) {
                        // check same file name
                        if (name.equals(videoFileName + ".mp4")) {
                            localFilePath = dir + "/" + name;

                            Log.e("filepath", "" + localFilePath);
                        }
                    }

                }
            }
        }

        try {
            // show download complete
            if (video.getId() != null && dbHelper.getBeacon(Integer.parseInt(video.getId())).equals("")) {
                if (localFilePath != null) {
                    Log.e("filepathnotnull", "" + localFilePath);
                    downloadImage.setImageResource(R.drawable.ic_download_complete);
                    downloadImage.setClickable(false);
                }
            }

        } catch (Exception r) {
            Log.e("Exception", "" + r);
        }

        ArrayList<VideoItem> videoModelArray = (ArrayList<VideoItem>) getIntent().getSerializableExtra("modelarray");
        // The list is shuffled in place before the adapter sees it, so the related order differs
        // each time the screen opens.
        Collections.shuffle(videoModelArray);

        RecyclerView recyclerView = findViewById(R.id.recyclerViewRelated);
        // Horizontal, not reversed. Position 0 (the promoted card) sits at the start.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final RelatedVideoAdapter adapter = new RelatedVideoAdapter(this, videoModelArray);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Built once here. Every later play or download uses this value.
        downloadUrl = videoLinkPrefix + video.getVideoPath().replace(" ", "%20");

        // The placeholder shows until Picasso finishes, and it stays if the load fails.
        Picasso.get().load(thumbLinkPrefix + video.getThumbPath().replace(" ", "%20")).placeholder(R.drawable.bg_default_album_art_empity).into(thumbImage);
        titleText.setText(videoTitle);


        // Plays on tap. onVideoCompletion and handleVideoError bring the icon back for another
        // tap.
        playIcon.setOnClickListener(v -> onPlayClicked(v));

        videoView.setOnErrorListener(exception -> handleVideoError(exception));

        videoView.setOnCompletionListener(() -> onVideoCompletion());

        // The controls' screen-change button requests the opposite fixed orientation through
        // toggleOrientation.
        assert videoView.getVideoControls() != null;
        videoView.getVideoControls().setOnScreenChangeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation(v);
            }
        });

    }

    /**
     * Same exit as Back in portrait: it clears the saved path, stops playback and finishes.
     */
    private void closeVideo(View view) {
        localFilePath = null;
        videoView.stopPlayback();
        finish();
    }

    /**
     * Plays the saved file when localFilePath is set and otherwise streams downloadUrl; an empty
     * downloadUrl does nothing. Both branches hide the thumbnail and icon, and playback starts
     * only in the prepared callback. The network check wraps both branches, so without an active
     * network even a saved copy does not play.
     */
    private void onPlayClicked(View view) {
        if (isNetworkAvailable()) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }

            if (localFilePath != null) {
                NetworkUtil.log("val ", localFilePath);

                // reset clears the previous source before a new URI is set, so a second tap starts
                // from a clean view.
                videoView.reset();
                thumbImage.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.parse(localFilePath));
                // Measuring by aspect ratio plus FIT_CENTER letterboxes the video inside the
                // header instead of cropping it.
                videoView.setMeasureBasedOnAspectRatioEnabled(true);
                videoView.setScaleType(ScaleType.FIT_CENTER);

                // Playback is started only after the source is prepared, never right after
                // setVideoURI.
                videoView.setOnPreparedListener(() -> startLocalPlayback());


            } else {
                NetworkUtil.log("val ", downloadUrl);

                // With an empty prefix and path, downloadUrl is empty, and the tap is ignored.
                if (!downloadUrl.equals("")) {
                    videoView.reset();
                    thumbImage.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoURI(Uri.parse(downloadUrl));
                    videoView.setMeasureBasedOnAspectRatioEnabled(true);
                    videoView.setScaleType(ScaleType.FIT_CENTER);

                    videoView.setOnPreparedListener(() -> startRemotePlayback());
                }

            }
        } else {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            Toast.makeText(getApplicationContext(), "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Both start methods only call start on the static view. They exist so that the prepared
     * callbacks can run without this instance.
     */
    private static void startLocalPlayback() {
        videoView.start();
    }

    private static void startRemotePlayback() {
        videoView.start();
    }

    /**
     * Stops playback if it is still running and returns to the thumbnail-and-icon state, so a
     * later tap can retry. It always returns false.
     */
    private boolean handleVideoError(Exception exception) {
        exception.printStackTrace();
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        thumbImage.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);

        return false;
    }

    /**
     * Same return to the thumbnail state as after an error. Playback has already ended, so there
     * is nothing to stop.
     */
    private void onVideoCompletion() {
        thumbImage.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests the opposite fixed orientation. An undefined orientation matches neither branch and
     * changes nothing. After the first toggle, the requested orientation stays fixed until Back or
     * another toggle changes it.
     */
    private void toggleOrientation(View v) {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Enter fullscreen
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Exit fullscreen
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Binds views and routes all eight action icons to onClick. It also paints the status bar
     * black on Lollipop and above, records the network snapshot, requests storage permission with
     * code 123 if it is missing, and sets a StrictMode thread policy that permits everything.
     */
    private void initViews() {
        mainLayout = findViewById(R.id.linearlayout);
        toolbar = findViewById(R.id.toolbar);
        headerContainer = findViewById(R.id.layoutHeaderContainer);
        downloadImage = findViewById(R.id.imgDownloadVideoDetails);
        videoView = findViewById(R.id.video_view);
        thumbImage = findViewById(R.id.imageViewThumbDetails);
        playIcon = findViewById(R.id.imgPlayIco);
        titleText = findViewById(R.id.txtVideoTitleDetails);
        // createFromAsset throws if the font asset is not found in the assets folder.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Gotham Medium Regular.ttf");
        titleText.setTypeface(typeface);
        ImageView whtasapp = findViewById(R.id.imgWhtasappAction);
        ImageView facebook = findViewById(R.id.imgFacebookAction);
        ImageView instagram = findViewById(R.id.imgInstragramAction);
        ImageView messanger = findViewById(R.id.imgMessengerAction);
        ImageView hike = findViewById(R.id.imgHikeAction);
        ImageView shareWhtasapp = findViewById(R.id.imgShareWhatsandroid);
        ImageView share = findViewById(R.id.imgShareAction);


        whtasapp.setOnClickListener(this);
        facebook.setOnClickListener(this);
        instagram.setOnClickListener(this);
        messanger.setOnClickListener(this);
        hike.setOnClickListener(this);
        shareWhtasapp.setOnClickListener(this);
        share.setOnClickListener(this);
        downloadImage.setOnClickListener(this);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and translucency cleared, for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no network, and the handlers check for that.
        activeNetwork = cm.getActiveNetworkInfo();
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 123 is the one onRequestPermissionsResult matches.
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        // With permitAll, StrictMode imposes no penalty for disk or network work on the main
        // thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

    }

    /**
     * One case per icon. Every share case first stops playback; the download case does not. On
     * Android M and above, each case needs checkStoragePermission to return true. When permission
     * is missing, that call requests it and returns false, so the first tap only asks and a later
     * tap does the work. Below M, the same steps run without that gate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgDownloadVideoDetails:
                try {

                    // With a null id, val stays null and val.equals throws. The catch at the end
                    // of this case only logs it.
                    String val = null;

                    if (video.getId() != null) {
                        val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                    }

                    assert val != null;
                    // An empty record means no download of this id is running, so a new one may
                    // start.
                    if (val.equals("")) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                            if (checkStoragePermission()) {
                                if (activeNetwork != null && activeNetwork.isConnected()) {

                                    // A non-null path means a copy is already saved, so the user
                                    // only sees the done message.
                                    if (localFilePath == null) {

                                        // When the ad-status preference is on, the download starts
                                        // after a two-second wait behind the dialog, and a video
                                        // ad is shown if one is ready. When it is off, the
                                        // download starts at once.
                                        if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status), false)) {


                                            // Created on the UI thread, so handleMessage also runs
                                            // there, which the dialog and AsyncTask.execute need.
                                            final Handler handler = new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    try {
                                                        loadingDialog.dismiss();


                                                    } catch (Exception e) {

                                                    }

                                                    // The argument only fills the varargs. The task
                                                    // reads downloadUrl from the field.
                                                    new SimpleDownloadTask().execute(new String[]{""});
                                                    if (UnityAds.isReady()) {
                                                        UnityAds.show(VideoloadActivity.this);
                                                    }
                                                }
                                            };


                                            loadingDialog.show();
                                            // The worker only sleeps 2000 ms and then posts one
                                            // message. All UI work happens in the handler.
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        sleep(2000);
                                                        handler.sendEmptyMessage(0);
                                                    } catch (Exception e) {
                                                        Log.e("threadmessage", e.getMessage());
                                                    }
                                                }
                                            }.start();


                                        } else {
                                            new SimpleDownloadTask().execute(new String[]{""});

                                        }
                                    } else {
                                        Toast.makeText(this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                                }

                            }


                        } else {


                            // The branch below M repeats the steps above without the permission
                            // gate.
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                if (localFilePath == null) {


                                    if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status), false)) {
                                        final Handler handler = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                try {
                                                    loadingDialog.dismiss();


                                                } catch (Exception e) {

                                                }

                                                new SimpleDownloadTask().execute(new String[]{""});

                                                if (UnityAds.isReady()) {
                                                    UnityAds.show(VideoloadActivity.this);
                                                }
                                            }
                                        };


                                        loadingDialog.show();
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                try {
                                                    sleep(2000);
                                                    handler.sendEmptyMessage(0);
                                                } catch (Exception e) {
                                                    Log.e("threadmessage", e.getMessage());
                                                }
                                            }
                                        }.start();


                                    } else {
                                        new SimpleDownloadTask().execute(new String[]{""});

                                    }

                                } else {
                                    Toast.makeText(this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }

                        }


                    } else {
                        // A non-empty record means a download for this id is already running.
                        Snackbar.make(mainLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                    }

                } catch (Exception r) {
                    Log.e("Exception", "" + r);
                }

                break;
            // Share to the package in fbPackage. The steps are: package installed, network
            // snapshot connected, no download running; then the saved copy is shared directly, or
            // FacebookDownloadTask downloads it and shares on success.
            case R.id.imgFacebookAction:
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (checkStoragePermission()) {

                        // The package name passed both to isAppInstalled and to setPackage in
                        // shareToApp.
                        String fbPackage = "com.facebook.katana";
                        if (isAppInstalled(fbPackage)) {

                            if (activeNetwork != null && activeNetwork.isConnected()) {

                                try {
                                    String val = null;

                                    if (video.getId() != null) {
                                        val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                    }

                                    Log.e("getsingledata", "" + val);
                                    // A null val throws here as well, and the surrounding catch
                                    // only logs it.
                                    if (val.equals("")) {

                                        if (localFilePath != null) {

                                            scanAndShareToApp(localFilePath, fbPackage);
                                        } else {
                                            // Started with no ad delay, unlike the download icon.
                                            new FacebookDownloadTask().execute(new String[]{""});
                                        }


                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Log.e("Exception", "" + e);
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                            }


                        } else {
                            Toast.makeText(getApplicationContext(), "Install Facebook First", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    // The branch below M repeats the steps above without the permission gate.
                    String fbPackage = "com.facebook.katana";
                    if (isAppInstalled(fbPackage)) {
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            try {
                                String val = null;

                                if (video.getId() != null) {
                                    val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                }

                                Log.e("getsingledata", "" + val);
                                assert val != null;
                                if (val.equals("")) {
                                    if (localFilePath != null) {
                                        scanAndShareToApp(localFilePath, fbPackage);
                                    } else {
                                        new FacebookDownloadTask().execute(new String[]{""});
                                    }


                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Log.e("Exception", "" + e);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Facebook First", Toast.LENGTH_SHORT).show();
                    }

                }

                break;

            // Same flow as the previous case, for the package in hikeAction, ending in
            // HikeDownloadTask when no copy is saved.
            case R.id.imgHikeAction:
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    if (checkStoragePermission()) {


                        String hikeAction = "com.bsb.hike";
                        if (isAppInstalled(hikeAction)) {
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                try {
                                    String val = null;

                                    if (video.getId() != null) {
                                        val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                    }

                                    Log.e("getsingledata", "" + val);
                                    assert val != null;
                                    if (val.equals("")) {
                                        if (localFilePath != null) {


                                            scanAndShareToApp(localFilePath, hikeAction);
                                        } else {
                                            new HikeDownloadTask().execute(new String[]{""});
                                        }
                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Log.e("Exception", "" + e);
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Hike First", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The branch below M repeats the steps above without the permission gate.
                    String hikeAction = "com.bsb.hike";
                    if (isAppInstalled(hikeAction)) {
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            try {
                                String val = null;

                                if (video.getId() != null) {
                                    val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                }

                                Log.e("getsingledata", "" + val);
                                assert val != null;
                                if (val.equals("")) {
                                    if (localFilePath != null) {


                                        scanAndShareToApp(localFilePath, hikeAction);
                                    } else {
                                        new HikeDownloadTask().execute(new String[]{""});
                                    }
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Log.e("Exception", "" + e);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Hike First", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Same flow for the package in instaAction, ending in InstagramDownloadTask when no
            // copy is saved.
            case R.id.imgInstragramAction:
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (checkStoragePermission()) {


                        String instaAction = "com.instagram.android";
                        if (isAppInstalled(instaAction)) {
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                try {
                                    String val = null;

                                    if (video.getId() != null) {
                                        val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                    }

                                    Log.e("getsingledata", "" + val);
                                    assert val != null;
                                    if (val.equals("")) {
                                        if (localFilePath != null) {
                                            scanAndShareToApp(localFilePath, instaAction);
                                        } else {
                                            new InstagramDownloadTask().execute(new String[]{""});
                                        }
                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Log.e("Exception", "" + e);
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Install Instagram First", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The branch below M repeats the steps above without the permission gate.
                    String instaAction = "com.instagram.android";
                    if (isAppInstalled(instaAction)) {
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            try {
                                String val = null;

                                if (video.getId() != null) {
                                    val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                }

                                Log.e("getsingledata", "" + val);
                                assert val != null;
                                if (val.equals("")) {
                                    if (localFilePath != null) {
                                        scanAndShareToApp(localFilePath, instaAction);
                                    } else {
                                        new InstagramDownloadTask().execute(new String[]{""});
                                    }
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Log.e("Exception", "" + e);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Install Instagram First", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            // Same flow for the package in messengerAction, ending in MessengerDownloadTask when
            // no copy is saved.
            case R.id.imgMessengerAction:
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    if (checkStoragePermission()) {


                        String messengerAction = "com.facebook.orca";
                        if (isAppInstalled(messengerAction)) {
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                try {
                                    String val = null;

                                    if (video.getId() != null) {
                                        val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                    }

                                    Log.e("getsingledata", "" + val);


                                    assert val != null;
                                    if (val.equals("")) {
                                        if (localFilePath != null) {

                                            scanAndShareToApp(localFilePath, messengerAction);
                                        } else {
                                            new MessengerDownloadTask().execute(new String[]{""});
                                        }
                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }


                                } catch (Exception e) {
                                    Log.e("Exception", "" + e);
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Messanger First", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    // The branch below M repeats the steps above without the permission gate.
                    String messengerAction = "com.facebook.orca";
                    if (isAppInstalled(messengerAction)) {
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            try {
                                String val = null;

                                if (video.getId() != null) {
                                    val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                }

                                Log.e("getsingledata", "" + val);


                                assert val != null;
                                if (val.equals("")) {
                                    if (localFilePath != null) {

                                        scanAndShareToApp(localFilePath, messengerAction);
                                    } else {
                                        new MessengerDownloadTask().execute(new String[]{""});
                                    }
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                Log.e("Exception", "" + e);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Messanger First", Toast.LENGTH_SHORT).show();
                    }

                }

                break;

            // Generic share: there is no installed-app check, because the chooser lets the user
            // pick any target. A saved copy goes through scanMediaFile; otherwise
            // ShareDownloadTask downloads it and opens the chooser on success.
            case R.id.imgShareAction:
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    if (checkStoragePermission()) {
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            try {
                                String val = null;

                                if (video.getId() != null) {
                                    val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                }

                                Log.e("getsingledata", "" + val);

                                assert val != null;
                                if (val.equals("")) {
                                    if (localFilePath != null) {
                                        scanMediaFile(localFilePath);
                                    } else {
                                        new ShareDownloadTask().execute(new String[]{""});
                                    }
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Log.e("Exception", "" + e);

                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                        }
                    }

                } else {
                    // The branch below M repeats the steps above without the permission gate.
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        try {
                            String val = null;

                            if (video.getId() != null) {
                                val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                            }

                            Log.e("getsingledata", "" + val);

                            assert val != null;
                            if (val.equals("")) {
                                if (localFilePath != null) {
                                    scanMediaFile(localFilePath);
                                } else {
                                    new ShareDownloadTask().execute(new String[]{""});
                                }
                            } else {
                                Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Log.e("Exception", "" + e);

                        }
                    } else {
                        Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                    }
                }

                break;

            // This icon and the next one run the same flow for the same package, each ending in
            // WhatsappDownloadTask when no copy is saved.
            case R.id.imgShareWhatsandroid:
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    if (checkStoragePermission()) {
                        String whatsaAppAction = "com.whatsapp";
                        if (isAppInstalled(whatsaAppAction)) {
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                try {
                                    String val = null;

                                    if (video.getId() != null) {
                                        val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                    }

                                    Log.e("getsingledata", "" + val);

                                    assert val != null;
                                    if (val.equals("")) {

                                        if (localFilePath != null) {

                                            scanAndShareToApp(localFilePath, whatsaAppAction);
                                        } else {
                                            new WhatsappDownloadTask().execute(new String[]{""});
                                        }


                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }


                                } catch (Exception e) {
                                    Log.e("Exception", "" + e);

                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {

                    // The branch below M repeats the steps above without the permission gate.
                    String whatsaAppAction = "com.whatsapp";
                    if (isAppInstalled(whatsaAppAction)) {
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            try {
                                String val = null;

                                if (video.getId() != null) {
                                    val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                }

                                Log.e("getsingledata", "" + val);

                                assert val != null;
                                if (val.equals("")) {

                                    if (localFilePath != null) {

                                        scanAndShareToApp(localFilePath, whatsaAppAction);
                                    } else {
                                        new WhatsappDownloadTask().execute(new String[]{""});
                                    }


                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                Log.e("Exception", "" + e);

                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                    }

                }

                break;

            // Identical in effect to the previous case. Only the icon and the place of the log
            // call differ.
            case R.id.imgWhtasappAction:
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (checkStoragePermission()) {


                        String whatsaAppAction = "com.whatsapp";
                        if (isAppInstalled(whatsaAppAction)) {
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                try {
                                    String val = null;

                                    if (video.getId() != null) {
                                        val = dbHelper.getBeacon(Integer.parseInt(video.getId()));
                                        Log.e("getsingledata", "" + val);
                                    }


                                    assert val != null;
                                    if (val.equals("")) {
                                        if (localFilePath != null) {

                                            scanAndShareToApp(localFilePath, whatsaAppAction);
                                        } else {
                                            new WhatsappDownloadTask().execute(new String[]{""});
                                        }
                                    } else {
                                        Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                    }


                                } catch (Exception e) {
                                    Log.e("Exception", "" + e);
                                }
                            } else {
                                Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {

                    // The branch below M repeats the steps above without the permission gate.
                    String whatsaAppAction = "com.whatsapp";
                    if (isAppInstalled(whatsaAppAction)) {
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            try {
                                String val = null;

                                if (video.getId() != null) {
                                    val = dbHelper.getBeacon(Integer.parseInt(video.getId()));

                                }

                                Log.e("getsingledata", "" + val);


                                assert val != null;
                                if (val.equals("")) {
                                    if (localFilePath != null) {

                                        scanAndShareToApp(localFilePath, whatsaAppAction);
                                    } else {
                                        new WhatsappDownloadTask().execute(new String[]{""});
                                    }
                                } else {
                                    Toast.makeText(this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                Log.e("Exception", "" + e);
                            }
                        } else {
                            Toast.makeText(this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                    }

                }

                break;

        }
    }

    /**
     * Returns true only if the permission is already granted. Otherwise
     * it starts the request and returns false at once. Both branches request the same way with
     * code 0, not the 123 that onRequestPermissionsResult checks.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                return false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Returns true whenever any active network info exists, without calling isConnected, unlike
     * the activeNetwork checks in onClick.
     */
    @SuppressLint("WrongConstant")
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
            = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Portrait: shows the action bar, leaves fullscreen, and sets the header height from the
     * screen width. Landscape: hides the bar, goes fullscreen, and lets the header fill both
     * dimensions. Both branches change the existing layout params object in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("myOri", "" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            assert actionBar != null;
            actionBar.show();

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int cuuretWidth = displayMetrics.widthPixels;

            // Height is width divided by 1.78, truncated; for example, a width of 1080 px gives
            // 606 px, which is about 16:9.
            params.height = (int) (cuuretWidth / 1.78);


        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            assert actionBar != null;
            actionBar.hide();

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();

            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that exception becomes false.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Dismisses the dialog in case an ad wait or interstitial load is still showing it. Any
     * exception from dismiss is swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {

        }

    }

    /**
     * Back first returns from
     * landscape to portrait and only leaves the screen when pressed in portrait.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            localFilePath = null;
            videoView.stopPlayback();
            finish();
        }


        // Runs after both branches, so the dialog also closes when Back only rotates the screen.
        try {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {

        }

    }

    /**
     * Matches the code-123 request from initViews, but the matched branch is empty. A grant or
     * denial has no effect until the next tap checks the permission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123 &&
            permissions.length == 1 &&
            permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


        }

    }

    /**
     * Plain download started from the download icon. onPreExecute prepares the notification and
     * record on the UI thread, and doInBackground runs downloadVideo on a worker thread. The
     * progress and result come back to the UI thread through the overrides, which cast to
     * Integer[] and String. Success marks the icon done and shows a toast; nothing is shared.
     */
    @SuppressLint("StaticFieldLeak")
    private class SimpleDownloadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The builder and the channel below use the same id 10001, so the notification posts
            // on that channel on Android O and above.
            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(TextUtils.concat(videoTitle, ".mp4"))
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.noti_icon_small)
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));


            // Notification channels exist only from Android O. This task registers 10001 with low
            // importance and no vibration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                    new NotificationChannel("10001",
                        "NOTIFICATION_CHANNEL_NAME",
                        NotificationManager.IMPORTANCE_LOW);

                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(false);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);

            }

            // Recorded before the worker starts, so a tap on any button during the download sees a
            // non-empty record and waits.
            dbHelper.insertBeacon(Integer.parseInt(video.getId()));

            Toast.makeText(VideoloadActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The raw AsyncTask hands over Object[], so the cast to String[] matches the String
            // array passed to execute.
            return downloadVideo((String[]) objects);
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            // publishProgress is given Integer arrays, which makes this cast hold.
            updateProgress((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadFinished((String) o);
        }

        /**
         * Runs on a worker thread. The URL comes from the downloadUrl field set in onCreate.
         * Returns null on success, and an error string for a malformed URL, a non-200 response or
         * an IOException. The finally block closes the file and the connection on every path.
         */
        protected String downloadVideo(String... videoUrls) {

            File rootDirectory = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Punjabi Video Status");
            rootDirectory.mkdirs();

            // A malformed URL returns its message before downloadFile is assigned, so
            // onDownloadFailed finds no file to delete.
            URL url = null;
            try {
                url = new URL(downloadUrl);
            } catch (MalformedURLException e) {
                Log.e("e", "" + e);
                return e.toString();
            }

            // The name matches what the onCreate scan looks for, so a finished file is found again
            // the next time the screen opens.
            downloadFile = new File(rootDirectory, videoFileName + ".mp4");

            HttpURLConnection urlConnection = null;
            OutputStream outputStream = null;
            try {
                assert url != null;
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // Any status other than 200 becomes an error string, and no file is written.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage();
                }

                // getContentLength is -1 when the server sends no length, and then no progress is
                // published.
                int fileLength = urlConnection.getContentLength();

                InputStream inputStream = urlConnection.getInputStream();
                outputStream = new FileOutputStream(downloadFile);

                byte data[] = new byte[4096];
                long downloadTotal = 0;
                int count;

                while ((count = inputStream.read(data)) != -1) {
                    downloadTotal += count;
                    if (fileLength > 0) {
                        // downloadTotal is a long, so multiplying by 100 cannot overflow; for
                        // example, 31457280 bytes times 100 would already exceed the int range.
                        // With 204800 of 409600 bytes read, the bar shows 50.
                        publishProgress(new Integer[]{(int) (downloadTotal * 100 / fileLength)});

                    }
                    outputStream.write(data, 0, count);
                }

                // Closed here on success. The second close in the finally block has no further
                // effect on an already closed stream.
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                urlConnection.disconnect();
            } catch (IOException e) {
                Log.e("e", "" + e);
                return e.toString();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ignored) {
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }


            return null;
        }

        /**
         * Sets a 0-100 bar from the first value and reposts notification 1. This runs once per
         * chunk that arrives with a known length.
         */
        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            notificationBuilder.setProgress(100, values[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        /**
         * Runs on the UI thread after doInBackground. After a download that went through it marks
         * the button done and points localFilePath at the new file, so play and share use it from
         * now on; a failed one ends in onDownloadFailed.
         */
        protected void onDownloadFinished(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (errorMessage != null) {
                onDownloadFailed();
                return;
            }

            if (downloadFile != null) {
                localFilePath = downloadFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());


            // Once a copy is saved, the icon no longer responds to taps.
            downloadImage.setImageResource(R.drawable.ic_download_complete);
            downloadImage.setClickable(false);

            // Clearing the record frees the buttons. From now on the share cases use localFilePath
            // instead of downloading.
            dbHelper.deleteBeacon(Integer.parseInt(video.getId()));

            Toast.makeText(VideoloadActivity.this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same download as SimpleDownloadTask, but the channel is registered with high importance and
     * vibration enabled. Any Exception, including a malformed URL, becomes the error string. On
     * success it shares the file to the package given to scanAndShareToApp.
     */
    @SuppressLint("StaticFieldLeak")
    private class InstagramDownloadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(TextUtils.concat(videoTitle, ".mp4"))
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.noti_icon_small)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                    new NotificationChannel("10001",
                        "NOTIFICATION_CHANNEL_NAME",
                        NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);

            }

            dbHelper.insertBeacon(Integer.parseInt(video.getId()));

            // This toast tells the user the share waits for the download to finish.
            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadVideo((String[]) objects);
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            updateProgress((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadFinished((String) o);
        }

        protected String downloadVideo(String... videoUrls) {
            int count;
            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection conexion = null;
            try {


                File rootDirectory = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Punjabi Video Status");
                rootDirectory.mkdirs();

                URL url = null;
                // Unlike SimpleDownloadTask, a malformed URL here is caught by the catch-all below
                // and returned as its message.
                url = new URL(downloadUrl);

                assert url != null;
                conexion = (HttpURLConnection) url.openConnection();
                conexion.connect();

                // Assigned after connect and before the status check, so onDownloadFailed deletes
                // this path even when the server refused the request.
                downloadFile = new File(rootDirectory, videoFileName + ".mp4");

                if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + conexion.getResponseCode() + " " + conexion.getResponseMessage();
                }

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conexion.getContentLength();

                // download the file
                in = conexion.getInputStream();
                out = new FileOutputStream(downloadFile);

                byte data[] = new byte[4096];
                long total = 0;

                while ((count = in.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        in.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) // only if total length is known
                        publishProgress(new Integer[]{(int) (total * 100 / lenghtOfFile)});
                    out.write(data, 0, count);
                }


            } catch (Exception e) {
                // Catching Exception turns any failure, not only IOException, into a non-null
                // result that onDownloadFailed handles.
                return e.toString();
            } finally {
                // Output is closed before input and the connection. Close errors are ignored, so
                // they cannot replace the result already chosen.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }

                if (conexion != null)
                    conexion.disconnect();
            }

            return null;


        }

        /**
         * Same per-chunk notification update as in SimpleDownloadTask.
         */
        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            notificationBuilder.setProgress(100, values[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        /**
         * Success path: records localFilePath, marks the icon done, clears the record, then scans
         * the file and shares it straight to the target package.
         */
        @SuppressLint("WrongConstant")
        protected void onDownloadFinished(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (errorMessage != null) {
                onDownloadFailed();
                return;
            }

            if (downloadFile != null) {
                localFilePath = downloadFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());

            downloadImage.setImageResource(R.drawable.ic_download_complete);
            downloadImage.setClickable(false);

            dbHelper.deleteBeacon(Integer.parseInt(video.getId()));

            // localFilePath was set just above from downloadFile, so the share gets the new file's
            // path.
            scanAndShareToApp(localFilePath, "com.instagram.android");

        }
    }

    /**
     * Same download as InstagramDownloadTask. Success shares the new file to the package passed to
     * scanAndShareToApp below.
     */
    @SuppressLint("StaticFieldLeak")
    private class WhatsappDownloadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(TextUtils.concat(videoTitle, ".mp4"))
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.noti_icon_small)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                    new NotificationChannel("10001",
                        "NOTIFICATION_CHANNEL_NAME",
                        NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);

            }

            dbHelper.insertBeacon(Integer.parseInt(video.getId()));

            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadVideo((String[]) objects);
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            updateProgress((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadFinished((String) o);
        }

        protected String downloadVideo(String... videoUrls) {
            int count;
            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection conexion = null;
            try {


                File rootDirectory = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Punjabi Video Status");
                rootDirectory.mkdirs();

                URL url = null;
                // Both buttons that share to the same package start this task. It downloads from
                // the same downloadUrl field.
                url = new URL(downloadUrl);

                assert url != null;
                conexion = (HttpURLConnection) url.openConnection();
                conexion.connect();

                // As in the other share tasks, the target is set before the status check, so a
                // refused request still leaves a path for onDownloadFailed to delete.
                downloadFile = new File(rootDirectory, videoFileName + ".mp4");

                if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + conexion.getResponseCode() + " " + conexion.getResponseMessage();
                }

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conexion.getContentLength();

                // download the file
                in = conexion.getInputStream();
                out = new FileOutputStream(downloadFile);

                byte data[] = new byte[4096];
                long total = 0;

                // Each read writes up to 4096 bytes. The loop ends when read returns -1 at end of
                // stream.
                while ((count = in.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        in.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) // only if total length is known
                        publishProgress(new Integer[]{(int) (total * 100 / lenghtOfFile)});
                    out.write(data, 0, count);
                }


            } catch (Exception e) {
                // Any failure ends here as a string, so onPostExecute takes the failure path.
                return e.toString();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }

                if (conexion != null)
                    conexion.disconnect();
            }

            return null;


        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            notificationBuilder.setProgress(100, values[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        /**
         * Success path: records the path, marks the icon done, clears the record, then scans and
         * shares to the package below.
         */
        @SuppressLint("WrongConstant")
        protected void onDownloadFinished(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (errorMessage != null) {
                onDownloadFailed();
                return;
            }

            if (downloadFile != null) {
                localFilePath = downloadFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());

            downloadImage.setImageResource(R.drawable.ic_download_complete);
            downloadImage.setClickable(false);

            dbHelper.deleteBeacon(Integer.parseInt(video.getId()));

            // The share needs the scan-complete callback's content Uri, not the raw file path.
            scanAndShareToApp(localFilePath, "com.whatsapp");

        }


    }


    /**
     * Download for the generic share icon. Success ends in scanMediaFile, which opens the system
     * chooser instead of targeting one package.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShareDownloadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(TextUtils.concat(videoTitle, ".mp4"))
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.noti_icon_small)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                    new NotificationChannel("10001",
                        "NOTIFICATION_CHANNEL_NAME",
                        NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);

            }

            dbHelper.insertBeacon(Integer.parseInt(video.getId()));

            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadVideo((String[]) objects);
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            updateProgress((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadFinished((String) o);
        }

        protected String downloadVideo(String... videoUrls) {
            int count;
            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection conexion = null;
            try {


                File rootDirectory = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Punjabi Video Status");
                rootDirectory.mkdirs();

                URL url = null;
                // Reads the same downloadUrl field as every other task.
                url = new URL(downloadUrl);

                assert url != null;
                conexion = (HttpURLConnection) url.openConnection();
                conexion.connect();

                // The same base name as the other tasks, so whichever task finishes writes the one
                // file the folder scan looks for.
                downloadFile = new File(rootDirectory, videoFileName + ".mp4");

                if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + conexion.getResponseCode() + " " + conexion.getResponseMessage();
                }

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conexion.getContentLength();

                // download the file
                in = conexion.getInputStream();
                out = new FileOutputStream(downloadFile);

                byte data[] = new byte[4096];
                long total = 0;

                while ((count = in.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        in.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) // only if total length is known
                        publishProgress(new Integer[]{(int) (total * 100 / lenghtOfFile)});
                    out.write(data, 0, count);
                }


            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }

                if (conexion != null)
                    conexion.disconnect();
            }

            return null;


        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            notificationBuilder.setProgress(100, values[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        /**
         * Success path: records the path, marks the icon done and clears the record before the
         * chooser opens.
         */
        @SuppressLint("WrongConstant")
        protected void onDownloadFinished(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (errorMessage != null) {
                onDownloadFailed();
                return;
            }

            if (downloadFile != null) {
                localFilePath = downloadFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());

            downloadImage.setImageResource(R.drawable.ic_download_complete);
            downloadImage.setClickable(false);

            dbHelper.deleteBeacon(Integer.parseInt(video.getId()));

            // Shared through the chooser, with no package restriction.
            scanMediaFile(localFilePath);


        }
    }

    /**
     * Download for the share icon that targets the package used by the matching case in onClick.
     * It has the same flow and notification as the other share tasks.
     */
    @SuppressLint("StaticFieldLeak")
    private class FacebookDownloadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(TextUtils.concat(videoTitle, ".mp4"))
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.noti_icon_small)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                    new NotificationChannel("10001",
                        "NOTIFICATION_CHANNEL_NAME",
                        NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);

            }

            dbHelper.insertBeacon(Integer.parseInt(video.getId()));

            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadVideo((String[]) objects);
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            updateProgress((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadFinished((String) o);
        }

        protected String downloadVideo(String... videoUrls) {
            int count;
            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection conexion = null;
            try {


                File rootDirectory = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Punjabi Video Status");
                rootDirectory.mkdirs();

                URL url = null;
                // Reads the same downloadUrl field as every other task.
                url = new URL(downloadUrl);

                assert url != null;
                conexion = (HttpURLConnection) url.openConnection();
                conexion.connect();

                // Assigned before the status check, like the other share tasks.
                downloadFile = new File(rootDirectory, videoFileName + ".mp4");

                if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + conexion.getResponseCode() + " " + conexion.getResponseMessage();
                }

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conexion.getContentLength();

                // download the file
                in = conexion.getInputStream();
                out = new FileOutputStream(downloadFile);

                byte data[] = new byte[4096];
                long total = 0;

                while ((count = in.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        in.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) // only if total length is known
                        publishProgress(new Integer[]{(int) (total * 100 / lenghtOfFile)});
                    out.write(data, 0, count);
                }


            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }

                if (conexion != null)
                    conexion.disconnect();
            }

            return null;


        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            notificationBuilder.setProgress(100, values[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        /**
         * Success path: records the path, marks the icon done, clears the record, then scans and
         * shares to the package below.
         */
        @SuppressLint("WrongConstant")
        protected void onDownloadFinished(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (errorMessage != null) {
                onDownloadFailed();
                return;
            }

            if (downloadFile != null) {

                localFilePath = downloadFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());

            downloadImage.setImageResource(R.drawable.ic_download_complete);
            downloadImage.setClickable(false);

            dbHelper.deleteBeacon(Integer.parseInt(video.getId()));

            // Shares to the same package that the matching case in onClick checked with
            // isAppInstalled.
            scanAndShareToApp(localFilePath, "com.facebook.katana");

        }


    }

    /**
     * Download for the share icon that targets the package used by the matching case in onClick.
     * It has the same flow as the other share tasks.
     */
    @SuppressLint("StaticFieldLeak")
    private class HikeDownloadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(TextUtils.concat(videoTitle, ".mp4"))
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.noti_icon_small)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                    new NotificationChannel("10001",
                        "NOTIFICATION_CHANNEL_NAME",
                        NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);

            }

            dbHelper.insertBeacon(Integer.parseInt(video.getId()));

            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadVideo((String[]) objects);
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            updateProgress((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadFinished((String) o);
        }

        protected String downloadVideo(String... videoUrls) {
            int count;
            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection conexion = null;
            try {


                File rootDirectory = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Punjabi Video Status");
                rootDirectory.mkdirs();

                URL url = null;
                url = new URL(downloadUrl);

                assert url != null;
                conexion = (HttpURLConnection) url.openConnection();
                conexion.connect();

                // Assigned before the status check, like the other share tasks.
                downloadFile = new File(rootDirectory, videoFileName + ".mp4");

                if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + conexion.getResponseCode() + " " + conexion.getResponseMessage();
                }

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conexion.getContentLength();

                // download the file
                in = conexion.getInputStream();
                out = new FileOutputStream(downloadFile);

                byte data[] = new byte[4096];
                long total = 0;

                while ((count = in.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        in.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) // only if total length is known
                        publishProgress(new Integer[]{(int) (total * 100 / lenghtOfFile)});
                    out.write(data, 0, count);
                }


            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }

                if (conexion != null)
                    conexion.disconnect();
            }

            return null;


        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            notificationBuilder.setProgress(100, values[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        /**
         * Success path: records the path, marks the icon done, clears the record, then scans and
         * shares to the package below.
         */
        @SuppressLint("WrongConstant")
        protected void onDownloadFinished(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (errorMessage != null) {
                onDownloadFailed();
                return;
            }

            if (downloadFile != null) {

                localFilePath = downloadFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());

            downloadImage.setImageResource(R.drawable.ic_download_complete);
            downloadImage.setClickable(false);

            dbHelper.deleteBeacon(Integer.parseInt(video.getId()));

            scanAndShareToApp(localFilePath, "com.bsb.hike");
        }
    }

    /**
     * Download for the share icon that targets the package used by the matching case in onClick.
     * It has the same flow as the other share tasks.
     */
    @SuppressLint("StaticFieldLeak")
    private class MessengerDownloadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationBuilder = new NotificationCompat.Builder(VideoloadActivity.this, "10001");
            notificationBuilder.setContentTitle(TextUtils.concat(videoTitle, ".mp4"))
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.noti_icon_small)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                    new NotificationChannel("10001",
                        "NOTIFICATION_CHANNEL_NAME",
                        NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);

            }

            dbHelper.insertBeacon(Integer.parseInt(video.getId()));

            Toast.makeText(VideoloadActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadVideo((String[]) objects);
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            updateProgress((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadFinished((String) o);
        }

        protected String downloadVideo(String... videoUrls) {
            int count;
            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection conexion = null;
            try {


                File rootDirectory = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Punjabi Video Status");
                rootDirectory.mkdirs();

                URL url = null;
                url = new URL(downloadUrl);

                assert url != null;
                conexion = (HttpURLConnection) url.openConnection();
                conexion.connect();

                // Assigned before the status check, like the other share tasks.
                downloadFile = new File(rootDirectory, videoFileName + ".mp4");

                if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + conexion.getResponseCode() + " " + conexion.getResponseMessage();
                }

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conexion.getContentLength();

                // download the file
                in = conexion.getInputStream();
                out = new FileOutputStream(downloadFile);

                byte data[] = new byte[4096];
                long total = 0;

                while ((count = in.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        in.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) // only if total length is known
                        publishProgress(new Integer[]{(int) (total * 100 / lenghtOfFile)});
                    out.write(data, 0, count);
                }


            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }

                if (conexion != null)
                    conexion.disconnect();
            }

            return null;

        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            notificationBuilder.setProgress(100, values[0], false);
            notificationManager.notify(1, notificationBuilder.build());
        }

        /**
         * Success path: records the path, marks the icon done, clears the record, then scans and
         * shares to the package below.
         */
        @SuppressLint("WrongConstant")
        protected void onDownloadFinished(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (errorMessage != null) {
                onDownloadFailed();
                return;
            }

            if (downloadFile != null) {
                localFilePath = downloadFile.getAbsolutePath();
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());

            downloadImage.setImageResource(R.drawable.ic_download_complete);
            downloadImage.setClickable(false);

            dbHelper.deleteBeacon(Integer.parseInt(video.getId()));

            scanAndShareToApp(localFilePath, "com.facebook.orca");
        }
    }

    /**
     * Shows at most 10 related cards in a row. Position 0 is always the promoted-app card, and
     * each later position is a video card for the item at that same index. As a result, the item
     * at index 0 of the shuffled list is never shown as a video.
     */
    public class RelatedVideoAdapter extends RecyclerView.Adapter {

        /**
         * Cast from the Context given to the constructor. It is used to inflate layouts, start the
         * next screen and finish this one.
         */
        final Activity activity;
        private ArrayList<VideoItem> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * The cast throws ClassCastException if the context is not an Activity.
         */
        RelatedVideoAdapter(Context context, ArrayList<VideoItem> items) {
            this.activity = (Activity) context;
            this.items = items;
        }


        public void bindItem(final BaseViewHolder holder,
                             @SuppressLint("RecyclerView") int position) {


            // viewType 1 is a video card and is bound from the item at this position.
            if (holder.getItemViewType() == 1) {

                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                if (items != null && items.size() != 0) {


                    // The title is taken from the thumb file name up to its last dot, the same way
                    // as the main title in onCreate.
                    File urlPath = new File(items.get(position).getThumbPath());
                    String modifyImageUrl = items.get(position).getThumbPath().replace(" ", "%20");

                    Picasso.get().load(thumbLinkPrefix + modifyImageUrl)
                        .into(videoViewHolder.thumbImage);


                    // Written to the shared relatedVideoTitle field. With an empty list, the card
                    // keeps whatever title the previous bind left there.
                    relatedVideoTitle = urlPath.getName().substring(0, urlPath.getName().lastIndexOf("."));

                }
                videoViewHolder.titleText.setText(relatedVideoTitle);
            }
            // viewType 0 is the promoted card. Its content is fetched again every time position 0
            // is bound.
            if (holder.getItemViewType() == 0) {

                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                if (!promotedUrl.equals("")) {

                    NetworkUtil.log("URL", promotedUrl);
                    try {

                        NetworkUtil networkUtil = NetworkUtil.getInstance();
                        // The fetch is skipped when NetworkUtil reports no network, and the card
                        // keeps its inflated defaults.
                        if (networkUtil.isNetworkAvailable(activity)) {
                            ApiClientHelper clientHelper = ApiClientHelper.getInstance();
                            clientHelper.fetchData(promotedUrl, new ResponseCallback() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    // An empty body leaves the card unchanged. A body without a
                                    // Data array is also ignored.
                                    if (!responseBody.equals("")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseBody);
                                            if (jsonObject.has("Data")) {
                                                JSONArray array = jsonObject.getJSONArray("Data");

                                                // Every element writes to the same card, so the last
                                                // one wins; with three apps in Data, the card shows
                                                // the third app's image, name and link.
                                                for (int j = 0; j < array.length(); j++) {
                                                    final JSONObject promotedApp = array.getJSONObject(j);

                                                    Picasso.get().load(promotedLinkPrefix + promotedApp.getString("appImage").replace(" ", "%20"))
                                                        .placeholder(R.drawable.logo)
                                                        .into(adViewHolder.thumbImage);


                                                    adViewHolder.titleText.setText(promotedApp.getString("Application Name"));


                                                    // The click listener holds on to this element, and
                                                    // each later element replaces it.
                                                    adViewHolder.clickLayout.setOnClickListener(view -> openAppLink(promotedApp, view));


                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }

                                // Opens the app's link with ACTION_VIEW when the link is not
                                // empty. Playback is stopped either way, and a missing key only
                                // prints the JSONException.
                                private void openAppLink(JSONObject promotedApp, View view) {

                                    try {
                                        if (!promotedApp.getString("Application Link").equals("")) {
                                            startActivity(new Intent(Intent.ACTION_VIEW)
                                                .setData(Uri.parse(promotedApp
                                                    .getString("Application Link"))));
                                        }

                                        videoView.stopPlayback();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            });
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        }


        /**
         * Returns the list size capped at 10; for example, 25 items give 10 cards and 4 items give
         * 4. The first of those positions is the promoted card.
         */
        @Override
        public int getItemCount() {
            if (items.size() >= 10) {
                return 10;
            } else {
                return items.size();
            }

        }

        /**
         * Maps viewType 0 to the promoted layout and 1 to the video layout. getItemViewType never
         * returns any other value, so the null default is not reached.
         */
        public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
            switch (viewType) {


                case 0:
                    return new AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.relatedadlayout, parent, false));

                case 1:
                    return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_grid_video, parent, false));

                default:
                    return null;
            }
        }

        /**
         * Position 0 returns type 0 through the variable. Every other position returns 1 directly
         * from the default case.
         */
        @Override
        public int getItemViewType(int position) {

            int itemViewType = 0;
            switch (position) {
                case 0:
                    itemViewType = 0;
                    break;
                default:
                    return 1;
            }


            return itemViewType;
        }

        /**
         * Holds the promoted card's views. Its click listener is set only after a successful
         * fetch.
         */
        class AdViewHolder extends BaseViewHolder {

            final TextView titleText;
            final ImageView thumbImage;
            final LinearLayout clickLayout;

            AdViewHolder(View itemView) {
                super(itemView);
                this.titleText = itemView.findViewById(R.id.txtAdTitle);
                this.thumbImage = itemView.findViewById(R.id.imgThumbAd);
                this.clickLayout = itemView.findViewById(R.id.adlayoutItemClicked);

            }

        }


        /**
         * Holds a video card's views. The click listener is set once here and reads the adapter
         * position when the tap happens, so a reused holder opens the item it currently shows.
         */
        class VideoViewHolder extends BaseViewHolder {
            final TextView titleText;
            final ImageView thumbImage;
            final LinearLayout clickLayout;

            VideoViewHolder(View itemView) {
                super(itemView);
                this.titleText = itemView.findViewById(R.id.txtVideoTitle);
                this.thumbImage = itemView.findViewById(R.id.imgThumbVideo);
                this.clickLayout = itemView.findViewById(R.id.layoutItemClicked);
                this.clickLayout.setOnClickListener(v -> onItemClick(v));
            }

            /**
             * AdCounter.count counts every card tap, so taps 3, 6 and 9 take the ad branch and the
             * others open the item at once. With the ad preference on, ad taps alternate between
             * the interstitial path and the timed video-ad path, according to AdCounter.adShown.
             * Each path starts a new instance of this screen for the tapped item, together with
             * the whole list, and finishes this one.
             */
            private void onItemClick(View view) {
                AdCounter.count++;
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }

                // every third click may show an ad before opening the video
                if (AdCounter.count % 3 == 0) {
                    final Intent i = new Intent(activity, VideoloadActivity.class);
                    if (items != null && items.size() != 0) {
                        // The new screen gets the tapped item as array and the full list as
                        // modelarray, which is what onCreate reads.
                        i.putExtra("array", items.get(getAdapterPosition()));
                        i.putExtra("modelarray", items);
                    }
                    if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status), false)) {
                        if (AdCounter.adShown) {

                            // The dialog cannot be cancelled while the interstitial loads, so the
                            // user waits for a load callback or an error callback.
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();

                            // On load, showAdAndOpen opens the next screen and shows the ad. On
                            // error, startActivityAfterAd opens it without an ad.
                            GoogleAds.appNextInterstitial.setOnAdLoadedCallback(bannerId -> showAdAndOpen(i, bannerId));
                            GoogleAds.appNextInterstitial.setOnAdOpenedCallback(() -> onAdOpened());
                            GoogleAds.appNextInterstitial.setOnAdClickedCallback(() -> onAdClicked());
                            GoogleAds.appNextInterstitial.setOnAdClosedCallback(() -> onAdClosed());
                            GoogleAds.appNextInterstitial.setOnAdErrorCallback(error -> startActivityAfterAd(i, error));
                            GoogleAds.appNextInterstitial.loadAd();

                            // Flipped so the next ad-eligible tap takes the timed video-ad path.
                            AdCounter.adShown = false;
                        } else if (!AdCounter.adShown) {

                            // Created on the UI thread, so after the two-second wait the dialog,
                            // startActivity and finish all run on that thread.
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                    if (UnityAds.isReady()) {
                                        // The next screen is started first and this one finished,
                                        // and only then is the video ad shown over it when one is
                                        // ready.
                                        activity.startActivity(i);
                                        activity.finish();
                                        UnityAds.show(VideoloadActivity.this);

                                    } else {
                                        activity.startActivity(i);
                                        activity.finish();
                                    }
                                }
                            };


                            loadingDialog.show();
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        sleep(2000);
                                        handler.sendEmptyMessage(0);
                                    } catch (Exception e) {
                                        Log.e("threadmessage", e.getMessage());
                                    }
                                }
                            }.start();

                            // Flipped so the next ad-eligible tap goes through the interstitial
                            // path.
                            AdCounter.adShown = true;
                        }
                    } else {
                        // With the ad preference off, an ad tap opens the item right away, like
                        // any other tap.
                        activity.startActivity(i);
                        activity.finish();
                    }
                } else {
                    final Intent intent = new Intent(activity, VideoloadActivity.class);
                    // With an empty list, nothing is started and this screen stays open.
                    if (items != null && items.size() != 0) {
                        intent.putExtra("array", items.get(getAdapterPosition()));
                        intent.putExtra("modelarray", items);
                        activity.startActivity(intent);
                        activity.finish();

                    }
                }
            }


            /**
             * Runs when the interstitial has loaded. It closes the dialog, switches to the new
             * screen, shows the ad and reports one shown ad through AdConfig.recordAdShown.
             */
            private void showAdAndOpen(Intent i, String bannerId) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {

                }
                activity.startActivity(i);
                activity.finish();
                if (GoogleAds.appNextInterstitial != null) {
                    GoogleAds.appNextInterstitial.showAd();
                }
                AdConfig.recordAdShown(AdType.ADS, 1);
            }

            private void onAdOpened() {

            }

            private void onAdClosed() {
                Log.e("AppNext", " Adclosed");
            }

            /**
             * Runs when the interstitial fails. It still opens the tapped item, only without an
             * ad.
             */
            private void startActivityAfterAd(Intent i, String error) {

                try {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                } catch (Exception e) {

                }
                activity.startActivity(i);
                activity.finish();
            }

            private void onAdClicked() {

            }
        }


        /**
         * Common base type, so that createItemHolder can return either holder and bindItem can
         * receive both.
         */
        class BaseViewHolder extends RecyclerView.ViewHolder {
            BaseViewHolder(View rootView) {
                super(rootView);
            }
        }
    }


}
