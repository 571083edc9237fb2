/*
 * Shows a paged list of video thumbnails, loaded from the URL stored under the "Lyrical"
 * preference key, with native ad rows mixed in. VideoThumbAdapter holds the items list and is
 * wrapped by NativeAdGridAdapter, so list positions include ad slots that items does not have.
 * onCreateView requests the first page through loadPage. ApiClientHelper then calls onPageLoaded,
 * which parses the JSON, appends VideoItem rows and stores the paging values that onLoadMore
 * checks before it asks for the next page. A tap on a non-ad row maps the position back to an item
 * index and opens VideoloadActivity with that item and the whole list.
 */
package synevio.punjabivideostatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.VideoloadActivity;
import synevio.punjabivideostatus.support.ApiClientHelper;
import synevio.punjabivideostatus.support.EndlessScrollListener;
import synevio.punjabivideostatus.support.GoogleAds;
import synevio.punjabivideostatus.support.NetworkUtil;

@SuppressLint("WrongConstant")
public class LyricalFragment extends Fragment {

    /**
     * Paging values from the last parsed response. Starting at zero keeps onLoadMore from
     * requesting anything before the first page arrives.
     */
    private int recordsPerPage = 0;
    /**
     * baseUrl is the preference value; url is the last URL requested.
     */
    private String baseUrl, url;
    private VideoThumbAdapter adapter;
    /**
     * Data rows only, with no ad rows. While a later page loads, its last entry is a null footer.
     */
    private final ArrayList<VideoItem> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private RelativeLayout loaderLayout;
    private int currentPage = 0;
    private int totalRecords = 0;

    private LottieAnimationView lottieView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyrical, container, false);
        Log.d("Insert: ", "Inserting ..");
        // When offline at creation, a non-cancelable dialog with one OK button closes the task
        // through finishApp. A failure while showing it is only logged.
        if (!isNetworkAvailable()) {
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                alert.setTitle("Network Unavailable!");
                alert.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                alert.setPositiveButton("OK", (dialogInterface, i) -> finishApp(dialogInterface, i));
                alert.setCancelable(false);
                alert.show();
            } catch (Exception e) {
                Log.d("main", "Show Dialog: " + e.getMessage());
            }
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // An absent key yields "", which loadPage ignores, so no request is made.
        String encodedUrl = sharedPreferences.getString("Lyrical", "");
        NetworkUtil.log("Decrypt ", encodedUrl);

        baseUrl = encodedUrl;
        url = encodedUrl;
        loaderLayout = view.findViewById(R.id.rel_screen_loder);

        //setup adapter
        RecyclerView list = view.findViewById(R.id.popular_recycler_view);
        list.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new VideoThumbAdapter(getActivity(), items);
        // The wrapper built from the fb_nativ id becomes the RecyclerView adapter, while
        // notifications still go to the inner VideoThumbAdapter.
        NativeAdGridAdapter.Builder adAdapterBuilder = NativeAdGridAdapter.Builder.create(getString(R.string.fb_nativ), adapter);
        list.setAdapter(adAdapterBuilder.build());

        // The reported position counts ad slots, so openVideo filters and remaps it.
        adapter.setClickListener((position, v) -> openVideo(position, v));

        lottieView = view.findViewById(R.id.homelottie);
        lottieView.setVisibility(View.GONE);

        if (!isNetworkAvailable()) { //clear all cached data
            items.clear();
            adapter.notifyDataSetChanged();
        }

        // Built once and reused by every scroll-to-top tap.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            //Aligns the target item with the top of the list and hides the scroll-to-top button
            @Override
            protected int getVerticalSnapPreference() {
                // Hides the button when the scroll to the top begins.
                lottieView.setVisibility(View.GONE);
                return LinearSmoothScroller.SNAP_TO_START;

            }
        };
        lottieView.setOnClickListener(v -> scrollToTop(smoothScroller, v));
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                //load more list items:
                if (isNetworkAvailable()) {
                    // Another page exists while totalRecords exceeds recordsPerPage times
                    // currentPage. For example, 30 records at 10 per page stops after page 3.
                    if ((totalRecords) > (recordsPerPage * currentPage)) {
                        // The next page number comes from the server's "Current Page" plus one and
                        // is appended directly to baseUrl.
                        url = baseUrl + "currentpage=" + (currentPage + 1);
                        loadPage(url);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPositionChanged(int position) {
                // The button shows once the reported position is 3 or more.
                if (position >= 3) {
                    lottieView.setVisibility(View.VISIBLE);
                } else {
                    lottieView.setVisibility(View.GONE);
                }
            }
        });

        //load first page
        items.clear();
        // items was just emptied, so loadPage shows the full-screen loader rather than a footer
        // row.
        loadPage(url);
        adapter.notifyDataSetChanged();

        return view;
    }

    private void finishApp(DialogInterface dialogInterface, int i) {
        // Closes this activity and those below it in the task with the same affinity.
        getActivity().finishAffinity();
    }

    private void openVideo(final int position, LinearLayout layout) {
        // Taps on ad slots are ignored and do not advance the counter.
        if (!isAdPosition(position)) {
            // This counter is separate from the textClicks used by the text lists; an even value
            // after the increment takes the ad path.
            AdCounter.videoClicks++;
            try {
                //Main Aim : Discarding those items from our original list that are actually having advertisement.
                if (AdCounter.videoClicks % 2 == 0) {
                    Intent intent = new Intent(getActivity(), VideoloadActivity.class);
                    // Each ad slot before a position shifts it by one: one slot sits at every
                    // position p with (p + 1) % 9 == 0. Position 7 maps to item 7, position 9
                    // gives 9 - 10/9 = 8, and position 18 gives 18 - 19/9 = 16.
                    intent.putExtra("array", items.get(position - (position + 1) / 9));
                    // An ArrayList goes through the Serializable overload of putExtra, so every
                    // element is serialized into the intent.
                    intent.putExtra("modelarray", items);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Ads need the stored ad-status flag, and the remote ADS setting then picks
                    // the kind: 1 uses showInterstitialAd. Without the flag the video opens
                    // directly.
                    if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status), false)) {
                        if (AdConfig.getValue(AdType.ADS) == 1) {
                            GoogleAds.showInterstitialAd(intent, getActivity());
                        } else {
                            GoogleAds.showUnityOrAppNextAd(intent, getActivity());
                        }
                    } else {
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), VideoloadActivity.class);
                    // Same index mapping as the ad path, but the activity starts directly.
                    intent.putExtra("array", items.get(position - (position + 1) / 9));
                    intent.putExtra("modelarray", items);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            } catch (Exception e) {
                Log.e("exception", "", e);
            }
        }
    }

    private void scrollToTop(RecyclerView.SmoothScroller smoothScroller, View v) {
        // Targets the first row and snaps it to the top.
        smoothScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    private boolean isAdPosition(int position) {
        // Positions 8, 17, 26 and so on, which is every ninth row counting from zero.
        return (position + 1) % 9 == 0;
    }

    private void loadPage(final String updatedUrl) {
        // An empty URL, or no network according to NetworkUtil, returns without a request.
        if (!updatedUrl.equals("")) {
            NetworkUtil.log("Restorent", updatedUrl);
            try {
                if (NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
                    if (items.size() == 0) {
                        loaderLayout.setVisibility(View.VISIBLE);
                    } else {
                        // placeholder row for the loading footer, removed when the page arrives
                        items.add(null);
                    }

                    // Asynchronous; the response body arrives in onPageLoaded.
                    ApiClientHelper.getInstance().fetchData(updatedUrl, this::onPageLoaded);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void onPageLoaded(int statusCode, Header[] headers, String res) {
        // Removes the loading state: the full-screen loader for a first page, otherwise the
        // trailing null footer.
        if (items.size() == 0) {
            loaderLayout.setVisibility(View.GONE);
        } else {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
        NetworkUtil.log("Res ", res);
        // An empty body keeps the old paging values, so the next load-more request retries the
        // same page.
        if (!res.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                // Values arrive as JSON strings and are parsed to int, so "3" gives currentPage 3.
                currentPage = Integer.parseInt(jsonObject.getString("Current Page"));
                totalRecords = Integer.parseInt(jsonObject.getString("Total Records"));
                recordsPerPage = Integer.parseInt(jsonObject.getString("Records/page"));

                // Without "Data" only the paging values change.
                if (jsonObject.has("Data")) {
                    JSONArray jsonArray = new JSONArray();
                    if (jsonObject.has("Data")) {
                        jsonArray = jsonObject.getJSONArray("Data");
                    }

                    ArrayList<VideoItem> videos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VideoItem video = new VideoItem();
                        JSONObject jsonData = jsonArray.getJSONObject(i);
                        // Each field defaults to "" when its key is missing, and the row is still
                        // added so item order follows the server.
                        String vimageSub1ID = "";
                        String valbumSub1Image = "";
                        String videoThumb1 = "";
                        if (jsonData.has("vimageSub1ID")) {
                            vimageSub1ID = jsonData.getString("vimageSub1ID");
                        }
                        if (jsonData.has("valbumSub1Image")) {
                            valbumSub1Image = jsonData.getString("valbumSub1Image");
                        }
                        if (jsonData.has("videoThumb1")) {
                            videoThumb1 = jsonData.getString("videoThumb1");
                        }

                        video.setImageId(vimageSub1ID);
                        video.setAlbumImage(valbumSub1Image);
                        video.setVideoThumb(videoThumb1);

                        videos.add(video);
                    }
                    // New rows go after the existing ones, so earlier item indexes, and the ad
                    // mapping built on them, stay valid.
                    items.addAll(videos);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Notifies the inner adapter when the fragment resumes, for example after returning from
        // the video screen.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    private boolean isNetworkAvailable() {
        // Returns true for any non-null active NetworkInfo, without checking whether it is
        // connected.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null)
            return true;

        return false;
    }
}
