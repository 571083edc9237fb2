/*
 * Shows English shayari in an endlessly scrolling list, loaded page by page as JSON from the URL
 * stored under "PunjabiEnglishShayari". onCreateView sets up the list, adapter and scroll
 * listener, then loads the first page. Each reply reaches onQuotesLoaded, which drops the loading
 * mark, records the page counters and appends the items to quotes, the list shared with
 * CardAdapter and passed to ListCache.setEnglishShayari. The scroll listener uses those counters
 * to request later pages. Taps open ShayariViewActivity tagged "EShayariFrag", sometimes through
 * an ad.
 */
package synevio.punjabivideostatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.ShayariViewActivity;
import synevio.punjabivideostatus.support.EndlessScrollListener;
import synevio.punjabivideostatus.support.ApiClientHelper;
import synevio.punjabivideostatus.support.GoogleAds;
import synevio.punjabivideostatus.support.NetworkUtil;

@SuppressLint("WrongConstant")
public class EnglishShayariFragment extends android.support.v4.app.Fragment {
    private RelativeLayout screenLoader;
    /**
     * Backing list shared with the adapter; during a later-page load, its last element is a null
     * placeholder.
     */
    private final ArrayList<Quote> quotes;
    private CardAdapter quotesAdapter;
    /**
     * Current page, total and page size come from the last reply and drive onLoadMore's test.
     */
    private int currentPage;
    private int totalRecords;
    private int recordsPerPage;
    private LottieAnimationView loaderAnimation;
    /**
     * baseUrl is the stored URL without paging; currentUrl is what was last requested.
     */
    private String baseUrl;
    private String currentUrl;
    private LinearLayoutManager layoutManager;

    /**
     * Empty list and zero counters mean onLoadMore's 0 > 0 * 0 test fails until a reply sets real
     * values.
     */
    public EnglishShayariFragment() {
        this.quotes = new ArrayList<>();
        this.recordsPerPage = 0;
        this.currentPage = 0;
        this.totalRecords = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyrical, container, false);
        // When offline on open, shows a non-cancelable dialog whose only button calls
        // finishAffinity() on getActivity(). A failure to show it is only logged.
        if (!this.isNetworkAvailable()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("Network Unavailable!");
                builder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                builder.setPositiveButton("OK", (dialog, which) -> getActivity().finishAffinity());
                builder.setCancelable(false);
                builder.show();
            } catch (Exception e) {
                Log.d("main", "Show Dialog: " + e.getMessage());
            }
        }

        SharedPreferences prefs = this.getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // A missing key yields "", and loadQuotes then skips every request.
        this.baseUrl = prefs.getString("PunjabiEnglishShayari", "");
        this.currentUrl = this.baseUrl;
        screenLoader = view.findViewById(R.id.rel_screen_loder);
        RecyclerView recyclerView = view.findViewById(R.id.popular_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Adapter and fragment share one list, so each add or remove needs a notify to show.
        quotesAdapter = new CardAdapter(quotes);
        recyclerView.setAdapter(quotesAdapter);
        // Item taps reach openShayariView with the tapped position.
        quotesAdapter.setCopyListener((p, itemLayout) -> this.openShayariView(p, itemLayout));
        loaderAnimation = view.findViewById(R.id.homelottie);
        // Hidden until onPositionChanged reports position 3 or more.
        loaderAnimation.setVisibility(View.GONE);
        if (!this.isNetworkAvailable()) {
            this.quotes.clear();
            this.quotesAdapter.notifyDataSetChanged();
        }
        // Snaps the target row to the top; asking for the snap preference also hides the loader.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                loaderAnimation.setVisibility(View.GONE);
                return SNAP_TO_START;
            }
        };
        // Tapping the loader scrolls back to the first item.
        this.loaderAnimation.setOnClickListener(p -> smoothScrollToTop(smoothScroller, p));
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (isNetworkAvailable()) {
                    // Example: page 1 of 8 records at 5 per page gives 8 > 5, so page 2 is
                    // requested; after page 2, 8 > 10 fails.
                    if (totalRecords > recordsPerPage * currentPage) {
                        // Adds the next page number to baseUrl as a query string.
                        currentUrl = baseUrl + "?currentpage=" + (currentPage + 1);
                        loadQuotes(currentUrl);
                    }

                } else {
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPositionChanged(int position) {
                // The loader appears from position 3 onward and works as a scroll-to-top button.
                if (position >= 3) {
                    loaderAnimation.setVisibility(View.VISIBLE);
                } else {
                    loaderAnimation.setVisibility(View.GONE);
                }
            }
        });
        // The list outlives the view, so it is cleared before the first page to avoid stacking a
        // fresh first page on old items.
        this.quotes.clear();
        this.loadQuotes(this.currentUrl);
        this.quotesAdapter.notifyDataSetChanged();
        return view;
    }

    /**
     * Adds one to the click counter that the jokes list shares. Even counts, with the
     * punjabi_ad_status preference on, hand the intent to the interstitial helper when AdConfig's
     * ADS value is 1, or to the Unity or AppNext helper otherwise. Every other case starts
     * ShayariViewActivity directly. Example: tap 1 opens directly, and tap 2 goes the ad route.
     * Failures are logged and the list stays.
     */
    private void openShayariView(int p, RelativeLayout itemLayout) {
        AdCounter.clickCount++;
        try {
            // Every second click may go through an ad first.
            if (AdCounter.clickCount % 2 == 0) {
                Intent intent = new Intent(getActivity(), ShayariViewActivity.class);
                intent.putExtra("pos", p);
                intent.putExtra("frag", "EShayariFrag");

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
                Intent intent = new Intent(getActivity(), ShayariViewActivity.class);
                intent.putExtra("pos", p);
                intent.putExtra("frag", "EShayariFrag");
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exception", "", e);
        }
    }

    @SuppressLint("WrongConstant")
    private void smoothScrollToTop(RecyclerView.SmoothScroller smoothScroller, View v) {
        // Position 0 is the first row; one scroller instance is reused.
        smoothScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Skips an empty URL or a missing network. Marks the pending load with the screen loader when
     * the list is empty, or a trailing null row otherwise; onQuotesLoaded removes that mark using
     * the same size test, so the two methods must change together.
     */
    private void loadQuotes(String url) {
        if (!url.equals("")) {
            NetworkUtil.log("EnglishShayari", url);

            try {
                if (NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
                    if (quotes.size() == 0) {
                        screenLoader.setVisibility(View.VISIBLE);
                    } else {
                        // Placeholder item while the next page loads.
                        quotes.add(null);
                    }

                    // Status code and headers passed to the callback are ignored.
                    ApiClientHelper.getInstance().fetchData(url, this::onQuotesLoaded);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The loading mark is removed first so the null row never ends up between pages. Example: 5
     * items plus null is size 6; element 5 is removed, and the new page starts at index 5.
     */
    private void onQuotesLoaded(int statusCode, Header[] headers, String response) {
        if (this.quotes.size() == 0) {
            screenLoader.setVisibility(View.GONE);
        } else {
            this.quotes.remove(this.quotes.size() - 1);
            this.quotesAdapter.notifyDataSetChanged();
        }

        // An empty body changes nothing beyond removing the mark.
        if (!response.equals("")) {
            try {
                JSONObject jsono = new JSONObject(response);
                // String values parsed to int; they are stored even if "Data" is absent.
                this.currentPage = Integer.parseInt(jsono.getString("Current Page"));
                this.totalRecords = Integer.parseInt(jsono.getString("Total Records"));
                this.recordsPerPage = Integer.parseInt(jsono.getString("Records/page"));
                if (jsono.has("Data")) {
                    JSONArray dataArray = new JSONArray();
                    if (jsono.has("Data")) {
                        dataArray = jsono.getJSONArray("Data");
                    }

                    ArrayList<Quote> pageQuotes = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); ++i) {
                        Quote quote = new Quote();
                        JSONObject data = dataArray.getJSONObject(i);
                        String text = "";
                        // Entries lacking "quoteText" become items with empty text.
                        if (data.has("quoteText")) {
                            text = data.getString("quoteText");
                        }

                        quote.setText(text);
                        pageQuotes.add(quote);
                    }

                    quotes.addAll(pageQuotes);
                    this.quotesAdapter.notifyDataSetChanged();
                    // After each page, ListCache receives the full list built so far.
                    ListCache.setEnglishShayari(this.quotes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        this.quotesAdapter.notifyDataSetChanged();
    }

    /**
     * Counts any active network entry as available, without checking whether it is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
