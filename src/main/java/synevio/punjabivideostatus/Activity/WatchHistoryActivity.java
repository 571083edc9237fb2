/*
 * Lists watched videos from VideoDatabase and lets the user remove them. The activity passes
 * historyItems to the GalleryAdapter constructor and afterwards only clears and refills that same
 * list in place, notifying the adapter each time. A delete goes through a confirm dialog, removes
 * the row by id from the database, then calls reloadHistory, which queries on a background
 * AsyncTask and refills the list on the UI thread. launchIntent, the GalleryAdapter.IntentListener
 * method, routes the intent through an ad or starts it directly, depending on stored ad settings.
 */
package synevio.punjabivideostatus.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.VideoDatabase;
import synevio.punjabivideostatus.GalleryAdapter;
import synevio.punjabivideostatus.VideoItem;
import synevio.punjabivideostatus.AdType;
import synevio.punjabivideostatus.AdConfig;
import synevio.punjabivideostatus.support.GoogleAds;

public class WatchHistoryActivity extends AppCompatActivity implements GalleryAdapter.IntentListener {

    /**
     * Never reassigned, only cleared and refilled, so the reference passed to the adapter's
     * constructor stays the one the activity updates.
     */
    private ArrayList<VideoItem> historyItems = new ArrayList<>();
    private RecyclerView historyList;
    private LinearLayout emptyView;
    private GalleryAdapter historyAdapter;
    private TextView emptyText;
    private VideoDatabase historyStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        historyStore = new VideoDatabase(this);
        emptyView = findViewById(R.id.noresult);
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        historyList = findViewById(R.id.lstList);
        emptyText = findViewById(R.id.novideotxt);
        TextView title = findViewById(R.id.history);
        title.setText(getString(R.string.watch_histry));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        historyList.setHasFixedSize(false);
        historyList.setLayoutManager(layoutManager);
        historyList.setItemAnimator(new DefaultItemAnimator());
        historyList.setNestedScrollingEnabled(false);
        // The adapter is created before reloadHistory because reloadHistory notifies it; it is
        // attached to the list after the reload has started.
        historyAdapter = new GalleryAdapter(this, historyItems);
        reloadHistory();

        historyList.setAdapter(historyAdapter);
        historyAdapter.setDeleteListener((item, deleteView) -> showDeleteDialog(item, deleteView));
    }

    private void onBackClicked(View view) {
        super.onBackPressed();
    }

    private void showDeleteDialog(VideoItem item, LinearLayout deleteView) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(WatchHistoryActivity.this);
        builder.setTitle("Remove");
        builder.setMessage(getResources().getString(R.string.delete_confirm));
        // YES deletes the item and NO only closes the dialog.
        builder.setPositiveButton("YES", (dialog, which) -> deleteItem(item, dialog, which)).setNegativeButton("NO", (dialog, which) -> dismissDialog(dialog, which));
        builder.show();
    }

    private void deleteItem(VideoItem item, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The row is removed from the database by id; historyItems itself is not changed until
        // reloadHistory reads the database again.
        historyStore.deleteVideo(item.getId());
        // Clearing the recycled view pool stops view holders bound to old rows from being reused
        // after the change.
        historyList.getRecycledViewPool().clear();
        historyAdapter.notifyDataSetChanged();
        // An empty list, or one holding only a null entry, counts as no
        // history.
        if (historyItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (historyItems.size() <= 1 && historyItems.contains(null)) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The reload replaces the in-memory list with what the database now holds, so the deleted
        // row disappears.
        reloadHistory();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @SuppressLint("WrongConstant")
    private void reloadHistory() {
        // The empty panel stays hidden until the reload shows the list has no
        // usable entries.
        emptyView.setVisibility(View.GONE);
        // Cleared and notified before the query so the adapter shows nothing while the background
        // load runs.
        historyItems.clear();
        historyList.getRecycledViewPool().clear();
        historyAdapter.notifyDataSetChanged();
        // The query runs in the background; the adapter's list changes only here on the UI thread,
        // in onPostExecute, which puts the newest load's rows in place of any earlier load's.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objArr) {
                // Runs off the main thread. onPostExecute casts the result to ArrayList<VideoItem>
                // and passes it to addAll, so the result must be a non-null list of that type.
                return historyStore.getVideos();
            }

            @Override
            @SuppressLint("WrongConstant")
            protected void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                historyItems.clear();
                historyItems.addAll((ArrayList<VideoItem>) obj);
                refreshList();
                // Example: a query that returns [null] counts as empty and shows the message,
                // while [null, item] shows the list.
                if (historyItems.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText("You have not watched any video!");
                } else if (historyItems.size() <= 1 && historyItems.contains(null)) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText("You have not watched any video!");
                }
            }
        }.execute();
    }

    private void refreshList() {
        historyList.getRecycledViewPool().clear();
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void launchIntent(Intent intent) {
        // The flag defaults to false, so a missing key starts the intent directly. When it is
        // true, an ADS value of 1 shows the interstitial and any other value uses the other
        // helper; both receive the intent.
        if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status), false)) {
            if (AdConfig.getValue(AdType.ADS) == 1) {
                GoogleAds.showInterstitialAd(intent, this);
            } else {
                GoogleAds.showUnityOrAppNextAd(intent, this);
            }
        } else {
            startActivity(intent);
        }
    }
}
