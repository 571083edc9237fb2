/*
 * Shows a scrolling list of latest status texts that are fetched page by page from a server
 * address stored in the "MyPref" preferences under "PunjabiLatestStatus". onCreateView connects a
 * RecyclerView to a CardAdapter over the items list and starts the first request. loadPage marks
 * the list as loading and logs the address, and handleResponse clears the mark, copies the paging
 * counters from the JSON and appends the parsed texts. The scroll listener fetches later pages
 * while records remain, and it shows a floating animation that scrolls back to the top. A tap on a
 * card opens ShayariViewActivity, and every second tap (counted by the shared AdCounter) may show
 * an ad first.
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
import java.util.List;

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
public class LatestStatusFragment extends android.support.v4.app.Fragment {
    private CardAdapter adapter;
    private RelativeLayout screenLoader;
    private LottieAnimationView loadingAnimation;

    /**
     * These paging counters are taken from the most recent response and all start at 0. Because 0
     * > 0 is false, onLoadMore fetches nothing until the first page is in.
     */
    private int recordsPerPage = 0;
    /**
     * This list backs the adapter and is passed to ListCache. While a later page loads, its last
     * element is a null marker that handleResponse removes.
     */
    private final ArrayList<Quote> items = new ArrayList<>();
    private int currentPage = 0;
    private int totalRecords = 0;
    /**
     * baseUrl is the stored endpoint. url is the address of the latest request, which is baseUrl
     * for the first page.
     */
    private String baseUrl, url;
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyrical, container, false);

        // When no network is active, a dialog that cannot be cancelled offers only OK, which exits
        // through exitApp. The view below is still built.
        if (!isNetworkAvailable()) {
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                alert.setTitle("Network Unavailable!");
                alert.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                alert.setPositiveButton("OK", (dialog, which) -> exitApp(dialog, which));
                alert.setCancelable(false);
                alert.show();
            } catch (Exception e) {
                Log.d("main", "Show Dialog: " + e.getMessage());
            }
        }
        // If the key is missing, the empty default makes loadPage do nothing, so the list stays
        // empty.
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        baseUrl = preferences.getString("PunjabiLatestStatus", "");
        url = baseUrl;
        screenLoader = view.findViewById(R.id.rel_screen_loder);
        RecyclerView recyclerView = view.findViewById(R.id.popular_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CardAdapter(items);
        recyclerView.setAdapter(adapter);
        // The adapter passes each tapped card's index in items, which openShayari sends on as
        // "pos".
        adapter.setCopyListener((position, itemLayout) -> openShayari(position, itemLayout));

        loadingAnimation = view.findViewById(R.id.homelottie);
        loadingAnimation.setVisibility(View.GONE);
        // Because loadPage also checks the network, nothing is fetched offline and this clearing
        // leaves the list empty.
        if (!isNetworkAvailable()) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        // This scroller is only started by a tap on the animation. It snaps item 0 to the top
        // edge, and it hides the animation whenever the scroller asks for its snap preference.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                loadingAnimation.setVisibility(View.GONE);
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        loadingAnimation.setOnClickListener(v -> scrollToTop(smoothScroller, v));
        // Whether another page exists depends on the server's counters, not on current_page. For
        // example, with 45 records, 20 per page and page 2 loaded, 45 > 40 holds, so page 3 is
        // fetched. After page 3, 45 > 60 fails and paging ends.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                if (isNetworkAvailable()) {
                    if (totalRecords > recordsPerPage * currentPage) {
                        // The page requested next is the server's reported "Current Page" plus
                        // one.
                        url = baseUrl + "?currentpage=" + (currentPage + 1);
                        loadPage(url);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPositionChanged(int pos) {
                // The back-to-top animation becomes visible from reported position 3 onward and is
                // hidden at positions 0 to 2.
                if (pos >= 3) {
                    loadingAnimation.setVisibility(View.VISIBLE);
                } else {
                    loadingAnimation.setVisibility(View.GONE);
                }
            }
        });

        // An empty list makes loadPage show the full-screen loader instead of adding a null
        // marker.
        items.clear();
        loadPage(url);
        adapter.notifyDataSetChanged();

        return view;
    }

    /**
     * AdCounter.clickCount is static and shared with the other list fragments, so the tap parity
     * spans all of them. A count of 1 opens the viewer directly, and a count of 2 goes to the ad
     * check. Any exception is logged and the tap goes no further.
     */
    private void openShayari(int position, RelativeLayout itemLayout) {
        AdCounter.clickCount++;
        try {
            if (AdCounter.clickCount % 2 == 0) {
                Intent intent = new Intent(getActivity(), ShayariViewActivity.class);
                intent.putExtra("pos", position);
                intent.putExtra("frag", "LatestStatusFrag");
                // The ad helpers are given the intent only while the stored ad flag is true.
                // Otherwise the viewer opens directly, as it does on odd taps.
                if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status), false)) {

                    // An AdConfig value of 1 uses showInterstitialAd; any other value uses the alternate
                    // ad.
                    if (AdConfig.getValue(AdType.ADS) == 1) {
                        GoogleAds.showInterstitialAd(intent, getActivity());
                    } else {
                        GoogleAds.showUnityOrAppNextAd(intent, getActivity());
                    }

                } else {
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), ShayariViewActivity.class);
                intent.putExtra("pos", position);
                intent.putExtra("frag", "LatestStatusFrag");
                startActivity(intent);
            }


        } catch (Exception e) {
            Log.e("exception", "", e);
        }
    }

    /**
     * Sets position 0 as the target before starting, because a LinearSmoothScroller must have a
     * target position first.
     */
    private void scrollToTop(LinearSmoothScroller smoothScroller, View v) {
        smoothScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Does nothing for an empty URL or when NetworkUtil reports no network. The first page shows
     * the full-screen loader, and later pages append a null marker to items. handleResponse
     * receives the reply.
     */
    private void loadPage(String pageUrl) {
        if (!pageUrl.equals("")) {
            // Logs the requested page address under this fragment's tag before the network check.
            NetworkUtil.log("LatestStatusFragment", pageUrl);
            try {
                if (NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
                    if (items.size() == 0) {
                        screenLoader.setVisibility(View.VISIBLE);
                    } else {
                        items.add(null);
                    }
                    ApiClientHelper.getInstance().fetchData(pageUrl, this::handleResponse);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears loadPage's loading state before parsing. An empty list means the first page was
     * requested, so the loader is hidden. Otherwise the trailing null marker is removed. The
     * counters come as JSON strings and are parsed into ints.
     */
    private void handleResponse(int statusCode, Header[] headers, String response) {
        if (items.size() == 0) {
            screenLoader.setVisibility(View.GONE);
        } else {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }
        // An empty body changes neither the counters nor the list.
        if (!response.equals("")) {
            try {
                JSONObject resObj = new JSONObject(response);
                currentPage = Integer.parseInt(resObj.getString("Current Page"));
                totalRecords = Integer.parseInt(resObj.getString("Total Records"));
                recordsPerPage = Integer.parseInt(resObj.getString("Records/page"));

                // If "Data" is absent, the counters are updated but no items are appended.
                if (resObj.has("Data")) {
                    JSONArray dataArray = new JSONArray();
                    if (resObj.has("Data")) {
                        dataArray = resObj.getJSONArray("Data");
                    }
                    List<Quote> list = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        Quote listItem = new Quote();
                        JSONObject object = dataArray.getJSONObject(i);
                        // A record without quoteText is kept as an empty string, so entries match
                        // the server's records in order one for one.
                        String quote = "";
                        if (object.has("quoteText")) {
                            quote = object.getString("quoteText");
                        }
                        listItem.setQuoteText(quote);
                        list.add(listItem);
                    }
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                    // ListCache receives the full accumulated list, not only this page.
                    ListCache.setLatestStatusList(items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws the list on resume, for example after the user returns from ShayariViewActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * finishAffinity closes this activity and those beneath it in the task that share its
     * affinity. The dialog arguments are ignored.
     */
    private void exitApp(DialogInterface dialog, int which) {
        getActivity().finishAffinity();
    }

    /**
     * Returns true whenever ConnectivityManager reports an active network. It gates the startup
     * dialog and each next-page request.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
