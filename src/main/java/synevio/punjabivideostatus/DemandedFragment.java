/*
 * Shows a paged, endlessly scrolling list of videos whose feed URL is read from the "Demanded"
 * entry of the "MyPref" preferences, with native ad rows mixed in by a wrapping adapter.
 * onCreateView wires up the list, the scroll listener and a back-to-top button, then starts the
 * first request through loadPage. ApiClientHelper hands the response to onPageLoaded, which
 * replaces the paging counters and appends parsed VideoItem rows to the items list shared with the
 * adapter. The scroll listener asks for further pages while totalRecords exceeds pageSize *
 * currentPage, and a tap on a data row opens VideoloadActivity, going through the ad helpers on
 * every second counted tap.
 */
package synevio.punjabivideostatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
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
public class DemandedFragment extends Fragment {

    /**
     * Full-screen loader, shown only while the first page loads and items is still empty.
     */
    private RelativeLayout screenLoader;
    private LinearLayoutManager layoutManager;
    private LottieAnimationView loaderAnimation;
    /**
     * Only ever set to false in this class; loadPage adds the footer placeholder while it is
     * false.
     */
    private boolean isLoading = false;
    /**
     * Records per page from the last response; together with currentPage and totalRecords it
     * decides whether onLoadMore requests another page.
     */
    private int pageSize = 0;
    /**
     * Backing list shared with VideoListAdapter and passed whole to VideoloadActivity; it holds
     * data rows only, plus a trailing null while a later page is loading.
     */
    private final ArrayList<VideoItem> items = new ArrayList<>();
    private int currentPage = 0, totalRecords = 0;
    /**
     * baseUrl keeps the stored feed URL, and pageUrl is rebuilt from it for each later page.
     */
    private String pageUrl, baseUrl;
    private VideoListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lyrical, container, false);

        // With no active network, a dialog that cannot be dismissed is shown, and its only button
        // closes the task through exitApp; the setup below still runs.
        if (!isNetworkAvailable()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("Network Unavailable!");
                builder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                builder.setPositiveButton("OK", (dialog, id) -> exitApp(dialog, id));
                builder.setCancelable(false);
                builder.show();

            } catch (Exception ex) {
                Log.d("main", "Show Dialog: " + ex.getMessage());
            }
        }
        screenLoader = v.findViewById(R.id.rel_screen_loder);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The empty default makes loadPage skip the request, so the list stays empty when no URL
        // has been stored.
        String encodedUrl = sharedPreferences.getString("Demanded", "");
        NetworkUtil.log("Demanded ", encodedUrl);

        pageUrl = encodedUrl;
        baseUrl = encodedUrl;

        RecyclerView rvStatus = v.findViewById(R.id.popular_recycler_view);
        rvStatus.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        rvStatus.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter(getActivity(), items);
        // The RecyclerView gets the ad-inserting wrapper rather than VideoListAdapter, so click
        // positions count ad rows and openItem has to map them back.
        NativeAdGridAdapter nativeAdGridAdapter = NativeAdGridAdapter.Builder
                .create(getString(R.string.fb_nativ), adapter).build();
        rvStatus.setAdapter(nativeAdGridAdapter);
        adapter.setClickListener((pos, li) -> {
            openItem(pos, li);
        });

        loaderAnimation = v.findViewById(R.id.homelottie);
        loaderAnimation.setVisibility(View.GONE);

        if (!isNetworkAvailable()) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

        // Scroller for the back-to-top button; when its snap preference is read, it hides the
        // button and aligns position 0 with the top.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                loaderAnimation.setVisibility(View.GONE);
                return SNAP_TO_START;
            }
        };

        loaderAnimation.setOnClickListener(v1 -> smoothScrollToTop(smoothScroller, v1));
        rvStatus.addOnScrollListener(new EndlessScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page) {
                if (isNetworkAvailable()) {
                    // Example: totalRecords 45, pageSize 20, currentPage 2 gives 45 > 40, so page
                    // 3 is requested; once page 3 arrives, 45 > 60 is false and loading stops.
                    // Before any response all three are 0, so nothing is requested.
                    if (totalRecords > pageSize * currentPage) {
                        // The parameter is appended with no separator, so the stored URL has to
                        // end with "?" or "&" already for a valid query.
                        pageUrl = baseUrl + "currentpage=" + (currentPage + 1);
                        loadPage(pageUrl);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPositionChanged(int position) {
                // The Lottie view doubles as the back-to-top button, visible once the list reaches
                // position 3 or beyond.
                if (position >= 3) {
                    loaderAnimation.setVisibility(View.VISIBLE);
                } else {
                    loaderAnimation.setVisibility(View.GONE);
                }
            }
        });
        // items is empty when loadPage runs here, so the full-screen loader is shown instead of a
        // footer placeholder.
        items.clear();
        loadPage(pageUrl);
        adapter.notifyDataSetChanged();
        return v;
    }

    /**
     * Bound to the dialog's OK button; finishAffinity closes this activity and those below it in
     * the same task.
     */
    private void exitApp(DialogInterface dialog, int id) {
        getActivity().finishAffinity();
    }

    private void openItem(int pos, LinearLayout li) {
        // Ad rows have no VideoItem, so taps on them are ignored and are not counted.
        if (!isAdPosition(pos)) {
            // The counter is static, so the alternation follows every counted video tap, not only
            // those in this list.
            AdCounter.videoClicks++;
            try {
                // every second click may show an ad before opening the video
                if (AdCounter.videoClicks % 2 == 0) {
                    Intent intent2 = new Intent(getActivity(), VideoloadActivity.class);
                    // map the list position back to the item index, skipping the ad rows
                    intent2.putExtra("array", items.get(pos - (pos + 1) / 9));
                    intent2.putExtra("modelarray", items);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Ads are only tried when the preference flag is true; otherwise the video
                    // opens directly. AdConfig value 1 selects showInterstitialAd and any other
                    // value showUnityOrAppNextAd, and both receive the intent to start.
                    if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status), false)) {
                        if (AdConfig.getValue(AdType.ADS) == 1) {
                            GoogleAds.showInterstitialAd(intent2, getActivity());
                        } else {
                            GoogleAds.showUnityOrAppNextAd(intent2, getActivity());
                        }
                    } else {
                        startActivity(intent2);
                    }
                } else {
                    // Odd-numbered taps skip ads and open the video at once with the same extras.
                    Intent intent2 = new Intent(getActivity(), VideoloadActivity.class);
                    intent2.putExtra("array", items.get(pos - (pos + 1) / 9));
                    intent2.putExtra("modelarray", items);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                }

            } catch (Exception e) {
                Log.e("exception", "", e);
            }
        }
    }

    /**
     * The same scroller instance is reused, with its target reset to 0 before each start.
     */
    private void smoothScrollToTop(RecyclerView.SmoothScroller smoothScroller, View v) {
        smoothScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothScroller);
    }


    // every ninth row of the list is a native ad
    private boolean isAdPosition(int pos) {
        // Example: positions 8, 17 and 26 are ad rows because (8 + 1) % 9 == 0; position 9 then
        // maps to item 8 in openItem.
        return (pos + 1) % 9 == 0;
    }

    /**
     * Requests one page; an empty URL or no network makes it do nothing, and any error thrown
     * while starting the request is only printed.
     */
    private void loadPage(String page) {
        if (page.equals("")) {

        } else {
            NetworkUtil.log("Restorent", page);
            try {
                NetworkUtil networkUtil = NetworkUtil.getInstance();
                if (networkUtil.isNetworkAvailable(getActivity())) {
                    // The first page shows the full-screen loader; later pages append a null row
                    // that onPageLoaded removes when the response arrives.
                    if (items.size() == 0) {
                        screenLoader.setVisibility(View.VISIBLE);
                    } else {
                        if (!isLoading) {
                            items.add(null);
                        }
                    }
                    ApiClientHelper.getInstance().fetchData(page, this::onPageLoaded);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Callback passed to fetchData. It first undoes loadPage's loading state, hiding the loader
     * for an empty list or else dropping the last element, which is the null placeholder, then
     * replaces the paging counters from the response and appends rows only when a "Data" array is
     * present.
     */
    private void onPageLoaded(int statusCode, Header[] headers, String response) {
        if (items.size() == 0) {
            isLoading = false;
            screenLoader.setVisibility(View.GONE);
        } else {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
        NetworkUtil.log("Res ", response);
        // An empty response only removes the loading state; the paging counters keep their old
        // values.
        if (response.equals("")) {

        } else {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(response);
                // The counts arrive as JSON strings and are converted with parseInt.
                currentPage = Integer.parseInt(jsonObj.getString("Current Page"));
                totalRecords = Integer.parseInt(jsonObj.getString("Total Records"));
                pageSize = Integer.parseInt(jsonObj.getString("Records/page"));

                if (jsonObj.has("Data")) {
                    JSONArray cnamedata = new JSONArray();
                    if (jsonObj.has("Data")) {
                        cnamedata = jsonObj.getJSONArray("Data");
                    }
                    ArrayList<VideoItem> images = new ArrayList<>();
                    for (int i = 0; i < cnamedata.length(); i++) {
                        VideoItem image = new VideoItem();
                        JSONObject cnamelot = cnamedata.getJSONObject(i);
                        // A missing field leaves an empty string in the VideoItem instead of
                        // failing the whole page.
                        String imageUrl = "", videoPath = "", thumbUrl = "";
                        if (cnamelot.has("vimageSub2ID"))
                            imageUrl = cnamelot.getString("vimageSub2ID");
                        if (cnamelot.has("valbumSub2Image"))
                            videoPath = cnamelot.getString("valbumSub2Image");
                        if (cnamelot.has("videoThumb2"))
                            thumbUrl = cnamelot.getString("videoThumb2");

                        image.setImageId(imageUrl);
                        image.setAlbumImage(videoPath);
                        image.setVideoThumb(thumbUrl);
                        images.add(image);
                    }
                    // Rows are gathered in a separate list and appended at once, so the adapter is
                    // notified a single time per page.
                    items.addAll(images);
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only checks that some network is active, not that the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
