/*
 * Shows jokes in an endlessly scrolling list, fetched page by page as JSON from a URL kept in
 * shared preferences. onCreateView builds the RecyclerView, CardAdapter and scroll listener, then
 * asks for the first page. loadQuotes starts each fetch, and onQuotesLoaded parses the reply,
 * updates the page counters and appends items to quotes, the list the adapter reads and the one
 * handed to ListCache. onLoadMore uses those counters to ask for the next page. A tapped item
 * opens ShayariViewActivity at its position, on even-numbered taps through an ad when ads are
 * switched on.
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
public class EnglishJokesFragment extends android.support.v4.app.Fragment {
    /**
     * Page counters are copied from each response. All start at 0, so before the first reply
     * onLoadMore's test 0 > 0 * 0 fails and no extra page is asked for.
     */
    private int recordsPerPage = 0;
    /**
     * Holds the last URL requested: baseUrl for page one, then baseUrl + "?currentpage=N" for each
     * later page.
     */
    private String currentUrl;
    /**
     * Backing list shared with CardAdapter; while a later page loads, it ends with one null
     * placeholder.
     */
    private final ArrayList<Quote> quotes = new ArrayList<>();
    private CardAdapter quotesAdapter;
    /**
     * Read from preferences; an empty string makes every loadQuotes call do nothing.
     */
    private String baseUrl;
    private int currentPage = 0;
    private int totalRecords = 0;
    /**
     * Full-screen loader, shown only while the first page loads into an empty list.
     */
    private RelativeLayout screenLoader;
    private LottieAnimationView loaderAnimation;
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyrical, container, false);
        Log.d("Insert: ", "Inserting ..");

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
        // The URL comes from key "EnglishJokes" in the "MyPref" preferences; with no entry it is
        // "" and no request is made.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String encodedUrl = prefs.getString("EnglishJokes", "");
        NetworkUtil.log("Decrypt ", encodedUrl);
        // Both start equal, so the first request carries no page parameter.
        this.currentUrl = this.baseUrl = encodedUrl;
        screenLoader = view.findViewById(R.id.rel_screen_loder);
        RecyclerView recyclerView = view.findViewById(R.id.popular_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps the same quotes list, so changes to it appear after
        // notifyDataSetChanged.
        quotesAdapter = new CardAdapter(quotes);
        recyclerView.setAdapter(quotesAdapter);
        quotesAdapter.setCopyListener((p, itemLayout) -> openJoke(p, itemLayout));
        loaderAnimation = view.findViewById(R.id.homelottie);
        loaderAnimation.setVisibility(View.GONE);
        if (!this.isNetworkAvailable()) {
            quotes.clear();
            quotesAdapter.notifyDataSetChanged();
        }

        // One scroller, reused on every tap, that snaps its target to the top of the list; each
        // time it is asked for its snap preference, it also hides the loader.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                loaderAnimation.setVisibility(View.GONE);
                return SNAP_TO_START;
            }
        };
        loaderAnimation.setOnClickListener(v -> this.smoothScrollToTop(smoothScroller, v));
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (isNetworkAvailable()) {
                    // Asks only while records remain. With 25 records, 10 per page and page 2
                    // loaded, 25 > 20 requests page 3; after page 3, 25 > 30 fails and loading
                    // stops.
                    if (totalRecords > recordsPerPage * currentPage) {
                        currentUrl = baseUrl + "?currentpage=" + (currentPage + 1);
                        loadQuotes(currentUrl);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPositionChanged(int position) {
                // The loader shows once the listener reports position 3 or more, and a tap on it
                // scrolls to the top.
                if (position >= 3) {
                    loaderAnimation.setVisibility(View.VISIBLE);
                } else {
                    loaderAnimation.setVisibility(View.GONE);
                }

            }
        });
        // quotes belongs to the fragment rather than the view, so clearing it here keeps a
        // recreated view from adding the first page after old items.
        quotes.clear();
        loadQuotes(this.currentUrl);
        quotesAdapter.notifyDataSetChanged();

        return view;
    }


    /**
     * Counts the tap on AdCounter.clickCount, which the shayari list also increments, then opens
     * ShayariViewActivity with "pos" and "frag" = "EJokesFrag". Odd counts open it directly. On
     * even counts, when the punjabi_ad_status preference is true, the intent goes to an
     * interstitial if AdConfig's ADS value is 1 and to the Unity or AppNext helper otherwise.
     * Example: taps 1 and 3 open directly, and tap 2 takes the ad path. Exceptions are only
     * logged.
     */
    private void openJoke(int p, RelativeLayout itemLayout) {
        AdCounter.clickCount++;
        try {
            // Every second click may go through an ad first.
            if (AdCounter.clickCount % 2 == 0) {
                Intent intent = new Intent(getActivity(), ShayariViewActivity.class);
                intent.putExtra("pos", p);
                intent.putExtra("frag", "EJokesFrag");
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
                intent.putExtra("frag", "EJokesFrag");
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exception", "", e);
        }
    }


    @SuppressLint("WrongConstant")
    private void smoothScrollToTop(RecyclerView.SmoothScroller smoothScroller, View v) {
        // Target 0 is the first item; the same scroller object is started again on each tap.
        smoothScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Does nothing for an empty URL or when NetworkUtil reports no network. Before fetching, it
     * marks the load: the screen loader for an empty list, otherwise a null row. onQuotesLoaded
     * undoes exactly one of these by testing the same size, so the two must stay paired. Any
     * Throwable is printed and swallowed.
     */
    private void loadQuotes(String url) {
        if (!url.equals("")) {
            NetworkUtil.log("Restorent", url);
            try {
                if (NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
                    if (quotes.size() == 0) {
                        screenLoader.setVisibility(View.VISIBLE);
                    } else {
                        // Placeholder item while the next page loads.
                        quotes.add(null);
                    }

                    // The reply arrives in onQuotesLoaded; its status code and headers are not
                    // used.
                    ApiClientHelper.getInstance().fetchData(url, this::onQuotesLoaded);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the loading mark before anything else, so the null row is gone before the new page
     * is appended. Example: 10 items plus the placeholder is size 11; index 10 is removed and the
     * page is added from index 10.
     */
    private void onQuotesLoaded(int statusCode, Header[] headers, String response) {
        if (quotes.size() == 0) {
            screenLoader.setVisibility(View.GONE);
        } else {
            quotes.remove(quotes.size() - 1);
            quotesAdapter.notifyDataSetChanged();
        }

        NetworkUtil.log("Res ", response);
        // An empty reply only clears the loading mark; the counters and items stay as they were.
        if (!response.equals("")) {
            try {
                JSONObject jsono = new JSONObject(response);
                // Counters arrive as strings and are parsed to int; they are updated even when no
                // "Data" array follows.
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
                        // An entry without "quoteText" still adds an item, with empty text.
                        String text = "";
                        if (data.has("quoteText")) {
                            text = data.getString("quoteText");
                        }

                        quote.setText(text);
                        pageQuotes.add(quote);
                    }

                    quotes.addAll(pageQuotes);
                    this.quotesAdapter.notifyDataSetChanged();
                    // After every page, the whole accumulated list goes to ListCache, not just
                    // this page.
                    ListCache.setEnglishJokes(this.quotes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onResume() {
        quotesAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * True whenever the system reports an active network entry; its connected state is not
     * checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
