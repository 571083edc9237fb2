/*
 * Shows a paged, endlessly scrolling list of text quotes whose feed URL comes from the
 * "PunjabiStatus" entry of the "MyPref" preferences. onCreateView sets up the list, the scroll
 * listener and a back-to-top button, then loadPage asks ApiClientHelper for the first page, whose
 * response arrives in onPageLoaded. Each response replaces the paging counters, appends Quote rows
 * to the items list shared with CardAdapter and stores that list through ListCache.setQuoteList.
 * Tapping a row opens ShayariViewActivity with its position, and every second counted tap goes
 * through the ad helpers when ads are enabled.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.ShayariViewActivity;
import synevio.punjabivideostatus.support.ApiClientHelper;
import synevio.punjabivideostatus.support.EndlessScrollListener;
import synevio.punjabivideostatus.support.GoogleAds;
import synevio.punjabivideostatus.support.NetworkUtil;

@SuppressLint("WrongConstant")
public class StatusFragment extends Fragment {

    /**
     * Full-screen loader, shown only while the first page loads.
     */
    private RelativeLayout screenLoader;
    private LinearLayoutManager layoutManager;
    private LottieAnimationView loaderAnimation;
    /**
     * Paging state from the latest response; onLoadMore fetches more only while totalRecords >
     * pageSize * currentPage.
     */
    private int pageSize = 0;
    /**
     * Rows read by CardAdapter and stored in ListCache after each page; while a later page loads,
     * the list ends with one null element.
     */
    private final ArrayList<Quote> items = new ArrayList<>();
    private int currentPage = 0, totalRecords = 0;
    private String pageUrl, baseUrl;
    private CardAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lyrical, container, false);
        Log.d("Insert: ", "Inserting ..");
        // With no active network, a dialog that cannot be dismissed is shown whose OK button ends
        // the task through exitApp; setup still continues below.
        if (!isNetworkAvailable()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("Network Unavailable!");
                builder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                builder.setPositiveButton("OK", (dialog, id) -> exitApp(dialog, id));
                builder.setCancelable(false);
                builder.show();
            } catch (Exception e) {

                Log.d("main", "Show Dialog: " + e.getMessage());
            }
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // An empty default makes loadPage skip the request, leaving the list empty.
        String encodedUrl = sharedPreferences.getString("PunjabiStatus", "");
        NetworkUtil.log("Decrypt ", encodedUrl);

        pageUrl = encodedUrl;
        baseUrl = encodedUrl;
        screenLoader = v.findViewById(R.id.rel_screen_loder);
        RecyclerView rvStatus = v.findViewById(R.id.popular_recycler_view);
        rvStatus.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        rvStatus.setLayoutManager(layoutManager);
        adapter = new CardAdapter(items);
        // CardAdapter is set directly with no ad wrapper, so click positions are item indexes and
        // go to the next screen unchanged.
        rvStatus.setAdapter(adapter);
        adapter.setCopyListener((pos, rl) -> {
            openItem(pos, rl);
        });

        loaderAnimation = v.findViewById(R.id.homelottie);
        loaderAnimation.setVisibility(View.GONE);

        if (!isNetworkAvailable()) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

        // Scroller for the back-to-top button; reading its snap preference hides the button and
        // snaps position 0 to the top.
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
                    // Example: totalRecords 25, pageSize 10, currentPage 2 gives 25 > 20, so page
                    // 3 is fetched; after it, 25 > 30 is false. All three start at 0, so no
                    // request is made before the first response.
                    if (totalRecords > pageSize * currentPage) {
                        // Unlike the video lists, this adds "?" itself, so the stored URL must not
                        // already carry a query.
                        pageUrl = baseUrl + "?currentpage=" + (currentPage + 1);
                        loadPage(pageUrl);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPositionChanged(int position) {
                // The Lottie view doubles as the back-to-top button, shown from position 3 onward.
                if (position >= 3) {
                    loaderAnimation.setVisibility(View.VISIBLE);
                } else {
                    loaderAnimation.setVisibility(View.GONE);
                }
            }
        });
        // items is empty when loadPage runs here, so the full-screen loader shows instead of a
        // footer row.
        items.clear();
        loadPage(pageUrl);
        adapter.notifyDataSetChanged();
        return v;
    }

    /**
     * OK handler for the no-network dialog; finishAffinity closes this activity and those below it
     * in the task.
     */
    private void exitApp(DialogInterface dialog, int id) {
        getActivity().finishAffinity();
    }


    private void openItem(int pos, RelativeLayout rl) {
        // Static counter kept apart from the video click counter, so quote taps alternate on their
        // own.
        AdCounter.statusClicks++;
        try {
            // every second click may show an ad before opening the item
            if (AdCounter.statusClicks % 2 == 0) {
                Intent intent2 = new Intent(getActivity(), ShayariViewActivity.class);
                // Only the position and a "PStatusFrag" tag are passed, not the quote itself.
                intent2.putExtra("pos", pos);
                intent2.putExtra("frag", "PStatusFrag");
                // With the flag false the screen opens directly; AdConfig value 1 selects
                // showInterstitialAd and any other value showUnityOrAppNextAd, each given the
                // intent to start.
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
                // Odd-numbered taps open the screen immediately with the same extras.
                Intent intent2 = new Intent(getActivity(), ShayariViewActivity.class);
                intent2.putExtra("pos", pos);
                intent2.putExtra("frag", "PStatusFrag");
                startActivity(intent2);
            }

        } catch (Exception e) {
            Log.e("exception", "", e);
        }
    }

    /**
     * Resets the reused scroller's target to 0 before each start.
     */
    private void smoothScrollToTop(RecyclerView.SmoothScroller smoothScroller, View v) {
        smoothScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothScroller);
    }


    /**
     * Starts one page request; an empty URL or no network makes it do nothing, and errors thrown
     * while starting are only printed.
     */
    private void loadPage(String page) {

        if (page.equals("")) {

        } else {
            try {
                NetworkUtil networkUtil = NetworkUtil.getInstance();
                if (networkUtil.isNetworkAvailable(getActivity())) {
                    if (items.size() == 0) {
                        screenLoader.setVisibility(View.VISIBLE);
                    } else {
                        // placeholder row for the loading footer
                        items.add(null);
                    }
                    ApiClientHelper.getInstance().fetchData(page, this::onPageLoaded);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Callback for fetchData. It first clears the loading state, hiding the loader for an empty
     * list or else removing the trailing null, then replaces the paging counters and appends
     * quotes only when a "Data" array is present.
     */
    private void onPageLoaded(int statusCode, Header[] headers, String response) {
        if (items.size() == 0) {
            screenLoader.setVisibility(View.GONE);
        } else {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
        // An empty response leaves the counters and the cached list as they were.
        if (response.equals("")) {

        } else {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(response);
                // The counts are JSON strings parsed with parseInt.
                currentPage = Integer.parseInt(jsonObj.getString("Current Page"));
                totalRecords = Integer.parseInt(jsonObj.getString("Total Records"));
                pageSize = Integer.parseInt(jsonObj.getString("Records/page"));

                if (jsonObj.has("Data")) {
                    JSONArray cnamedata = new JSONArray();
                    if (jsonObj.has("Data")) {
                        cnamedata = jsonObj.getJSONArray("Data");
                    }
                    ArrayList<Quote> images = new ArrayList<>();
                    for (int i = 0; i < cnamedata.length(); i++) {
                        Quote image = new Quote();
                        JSONObject cnamelot = cnamedata.getJSONObject(i);
                        String caption = "";
                        // A missing "quoteText" gives an empty quote instead of skipping the
                        // entry.
                        if (cnamelot.has("quoteText"))
                            caption = cnamelot.getString("quoteText");
                        image.setQuoteText(caption);
                        images.add(image);
                    }
                    items.addAll(images);
                    adapter.notifyDataSetChanged();
                    // Stores items after every page, so the cached list covers all pages loaded so
                    // far.
                    ListCache.setQuoteList(items);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshes rows when the fragment becomes visible again, picking up any change made to
        // the shared items while it was hidden.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Only checks that a network is active, not that the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

}
