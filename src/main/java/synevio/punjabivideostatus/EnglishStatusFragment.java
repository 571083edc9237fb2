/*
 * Shows a scrolling list of English status quotes that are fetched page by page from a server
 * address stored in the "MyPref" preferences under "PunjabiEnglishStatus". onCreateView connects a
 * RecyclerView to a CardAdapter over the items list and requests the first page. loadPage marks
 * the list as loading, and handleResponse clears that mark, copies the paging counters from the
 * JSON and appends the parsed quotes. The scroll listener asks for further pages while the
 * counters say records remain, and it shows a floating animation that scrolls the list back to the
 * top. A tap on a card opens ShayariViewActivity, and every second tap (counted by the shared
 * AdCounter) can go through an ad first.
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
public class EnglishStatusFragment extends android.support.v4.app.Fragment {
    private CardAdapter adapter;
    private RelativeLayout screenLoader;
    private LottieAnimationView loadingAnimation;

    /**
     * These paging counters are copied from the last response and all start at 0. Because 0 > 0 is
     * false, onLoadMore requests nothing until the first page has arrived.
     */
    private int recordsPerPage = 0;
    /**
     * This list backs the adapter and is handed to ListCache. While a later page is loading, its
     * last element is a null marker that handleResponse removes.
     */
    private final ArrayList<Quote> items = new ArrayList<>();
    private int currentPage = 0;
    private int totalRecords = 0;
    /**
     * baseUrl is the stored endpoint. url is the address of the latest request, which for the
     * first page is baseUrl itself.
     */
    private String baseUrl, url;
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyrical, container, false);
        Log.d("Insert: ", "Inserting ..");

        // With no active network, a dialog that cannot be cancelled offers only OK, which closes
        // the app through exitApp. The rest of the view is still built below it.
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
        // A missing key gives the empty default, which loadPage ignores, so the list then stays
        // empty.
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        baseUrl = preferences.getString("PunjabiEnglishStatus", "");
        url = baseUrl;
        screenLoader = view.findViewById(R.id.rel_screen_loder);
        RecyclerView recyclerView = view.findViewById(R.id.popular_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CardAdapter(items);
        recyclerView.setAdapter(adapter);
        // The adapter reports each tap with the card's index in items, and openShayari forwards
        // that index as "pos".
        adapter.setCopyListener((position, itemLayout) -> openShayari(position, itemLayout));

        loadingAnimation = view.findViewById(R.id.homelottie);
        loadingAnimation.setVisibility(View.GONE);
        // No request can be sent offline, because loadPage also checks the network. Clearing here
        // keeps the list empty.
        if (!isNetworkAvailable()) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        // This scroller is used only by a tap on the animation. It snaps item 0 to the top edge,
        // and it hides the animation whenever the scroller asks for its snap preference.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                loadingAnimation.setVisibility(View.GONE);
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        loadingAnimation.setOnClickListener(v -> scrollToTop(smoothScroller, v));

        // The next-page test uses the server's counters, not current_page. For example, with 45
        // records, 20 per page and page 2 loaded, 45 > 40 holds and page 3 is requested. After
        // page 3, 45 > 60 fails and paging stops.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                if (isNetworkAvailable()) {
                    if (totalRecords > recordsPerPage * currentPage) {
                        // The server numbers its pages from the value it reports in "Current
                        // Page", so the next request asks for that value plus one.
                        url = baseUrl + "?currentpage=" + (currentPage + 1);
                        loadPage(url);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPositionChanged(int pos) {
                // The back-to-top animation appears once the reported position reaches 3 and hides
                // again at positions 0 to 2.
                if (pos >= 3) {
                    loadingAnimation.setVisibility(View.VISIBLE);
                } else {
                    loadingAnimation.setVisibility(View.GONE);
                }
            }
        });

        // Starting with an empty list makes loadPage show the full-screen loader instead of
        // appending a null marker.
        items.clear();
        loadPage(url);
        adapter.notifyDataSetChanged();

        return view;
    }

    /**
     * AdCounter.clickCount is static and shared with the other list fragments, so the parity runs
     * across all of them. A count of 1 opens the viewer directly, and a count of 2 goes through
     * the ad check. Any exception is logged and the tap then does nothing more.
     */
    private void openShayari(int position, RelativeLayout itemLayout) {
        AdCounter.clickCount++;
        try {
            if (AdCounter.clickCount % 2 == 0) {
                Intent intent = new Intent(getActivity(), ShayariViewActivity.class);
                intent.putExtra("pos", position);
                intent.putExtra("frag", "EStatusFrag");
                // The ad helpers receive the ready intent only when the stored ad flag is true.
                // Otherwise the viewer starts directly, just as on odd taps.
                if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status), false)) {
                    // A value of 1 selects showInterstitialAd; any other value uses the alternate ad.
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
                intent.putExtra("frag", "EStatusFrag");
                startActivity(intent);
            }


        } catch (Exception e) {
            Log.e("exception", "", e);
        }
    }

    /**
     * Sets the target to position 0 before starting, because a LinearSmoothScroller needs a target
     * position before startSmoothScroll.
     */
    private void scrollToTop(LinearSmoothScroller smoothScroller, View v) {

        smoothScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothScroller);

    }

    /**
     * Does nothing for an empty URL or when NetworkUtil reports no network. For the first page it
     * shows the full-screen loader. For later pages it appends a null marker to items, and the
     * response then arrives at handleResponse.
     */
    private void loadPage(String pageUrl) {
        if (!pageUrl.equals("")) {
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
     * Undoes loadPage's loading state first. An empty list means the first page was requested, so
     * the loader is hidden. Otherwise the last element is the null marker and is removed. The
     * counters arrive as JSON strings and are parsed into ints.
     */
    private void handleResponse(int statusCode, Header[] headers, String response) {
        if (items.size() == 0) {
            screenLoader.setVisibility(View.GONE);
        } else {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }

        // An empty body leaves the counters and the list unchanged.
        if (!response.equals("")) {
            try {
                JSONObject resObj = new JSONObject(response);
                currentPage = Integer.parseInt(resObj.getString("Current Page"));
                totalRecords = Integer.parseInt(resObj.getString("Total Records"));
                recordsPerPage = Integer.parseInt(resObj.getString("Records/page"));

                // When there is no "Data" array, the counters are still updated but nothing is
                // appended.
                if (resObj.has("Data")) {
                    JSONArray dataArray = new JSONArray();
                    if (resObj.has("Data")) {
                        dataArray = resObj.getJSONArray("Data");
                    }
                    List<Quote> list = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        Quote listItem = new Quote();
                        JSONObject object = dataArray.getJSONObject(i);
                        // A record without quoteText is kept with an empty string, so the list
                        // follows the server's order one record for one.
                        String quote = "";
                        if (object.has("quoteText")) {
                            quote = object.getString("quoteText");
                        }
                        listItem.setQuoteText(quote);
                        list.add(listItem);
                    }
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                    // ListCache is given the whole accumulated list, not just this page.
                    ListCache.setEnglishStatusList(items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws the list when the fragment resumes, for example after returning from
     * ShayariViewActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity.
     * The dialog arguments are not used.
     */
    private void exitApp(DialogInterface dialog, int which) {
        getActivity().finishAffinity();
    }

    /**
     * Returns true whenever ConnectivityManager reports an active network. It is checked at
     * startup and before each next-page request.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
