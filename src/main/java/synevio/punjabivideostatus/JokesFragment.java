/*
 * Shows a paged list of joke texts in a RecyclerView, loaded from the URL stored under the
 * "PunjabiJokes" preference key. onCreateView wires the list, a scroll-to-top animation and an
 * endless-scroll listener, then asks loadPage for the first page. ApiClientHelper calls back into
 * onPageLoaded, which parses the JSON page, appends quotes to the items list and refreshes
 * CardAdapter. Paging values are written only by onPageLoaded and read by onLoadMore to decide
 * whether another page exists. Tapping a card opens ShayariViewActivity by position, sometimes
 * through an ad.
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
public class JokesFragment extends Fragment {

    /**
     * Paging values from the last parsed response. All start at zero, so the onLoadMore test 0 > 0
     * fails until a first page has arrived.
     */
    private int recordsPerPage = 0;
    /**
     * baseUrl stays the unpaged URL; url holds the last URL requested, built from baseUrl plus a
     * page number.
     */
    private String baseUrl, url;
    private CardAdapter adapter;
    /**
     * Passed to CardAdapter and changed in place, with each change followed by
     * notifyDataSetChanged. While a later page loads, its last entry is a null footer row.
     */
    private final ArrayList<Quote> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private RelativeLayout loaderLayout;
    private int currentPage = 0;
    private int totalRecords = 0;

    private LottieAnimationView lottieView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyrical, container, false);
        Log.d("Insert: ", "Inserting ..");
        // When offline at creation, a non-cancelable dialog offers only an OK button, which closes
        // the task through finishApp. A failure while building or showing the dialog is only
        // logged.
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
        // An absent key yields "", which loadPage ignores, so no request is ever sent.
        String encodedUrl = sharedPreferences.getString("PunjabiJokes", "");
        NetworkUtil.log("Decrypt ", encodedUrl);

        baseUrl = encodedUrl;
        url = encodedUrl;
        loaderLayout = view.findViewById(R.id.rel_screen_loder);

        //setup adapter
        RecyclerView list = view.findViewById(R.id.popular_recycler_view);
        list.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new CardAdapter(items);
        list.setAdapter(adapter);

        // The adapter reports the tapped row's position, which indexes items directly because this
        // list has no ad rows.
        adapter.setCopyListener((position, v) -> openJoke(position, v));

        lottieView = view.findViewById(R.id.homelottie);
        lottieView.setVisibility(View.GONE);

        if (!isNetworkAvailable()) { //clear all cached data
            items.clear();
            adapter.notifyDataSetChanged();
        }

        // One scroller is built here and reused for every tap on the animation button.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            //Aligns the target item with the top of the list and hides the scroll-to-top button
            @Override
            protected int getVerticalSnapPreference() {
                // Hides the button as soon as the scroller asks for its snap rule, so it
                // disappears when the scroll to the top starts.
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
                    // More pages exist while totalRecords exceeds the rows delivered so far. For
                    // example, 45 records at 20 per page gives 45 > 40 after page 2, so page 3 is
                    // requested, and 45 > 60 fails after page 3.
                    if ((totalRecords) > (recordsPerPage * currentPage)) {
                        // The next page number comes from the server's "Current Page", not from
                        // the listener's current_page argument.
                        url = baseUrl + "?currentpage=" + (currentPage + 1);
                        loadPage(url);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPositionChanged(int position) {
                // The scroll-to-top button shows once the reported position reaches 3 and hides
                // again below that.
                if (position >= 3) {
                    lottieView.setVisibility(View.VISIBLE);
                } else {
                    lottieView.setVisibility(View.GONE);
                }
            }
        });

        //load first page
        items.clear();
        // items is emptied first so loadPage sees size 0 and shows the full-screen loader instead
        // of adding a footer row.
        loadPage(url);
        adapter.notifyDataSetChanged();

        return view;
    }

    private void finishApp(DialogInterface dialogInterface, int i) {
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity.
        getActivity().finishAffinity();
    }

    private void openJoke(int pos, RelativeLayout layout) {
        // The static counter is also advanced by ShayariFragment, so the alternation runs across
        // both lists.
        AdCounter.textClicks++;
        try {
            // After the increment, an even count takes the ad path and an odd count opens the joke
            // directly.
            if (AdCounter.textClicks % 2 == 0) {
                Intent intent = new Intent(getActivity(), ShayariViewActivity.class);
                // Only the position and the "PJokesFrag" tag are passed; the text itself goes into
                // ListCache in onPageLoaded.
                intent.putExtra("pos", pos);
                intent.putExtra("frag", "PJokesFrag");
                // Ads also need the stored ad-status flag. The remote ADS setting then picks the
                // kind: 1 means interstitial, and any other value uses the alternative network.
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
                intent.putExtra("pos", pos);
                intent.putExtra("frag", "PJokesFrag");
                startActivity(intent);
            }


        } catch (Exception e) {
            Log.e("exception", "", e);
        }
    }

    private void scrollToTop(RecyclerView.SmoothScroller smoothScroller, View v) {
        // Position 0 is the first row, so the list scrolls back to the top and snaps to its start.
        smoothScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    private void loadPage(final String updatedUrl) {
        // An empty URL, or no network according to NetworkUtil, returns without a request or a
        // message.
        if (!updatedUrl.equals("")) {
            try {
                if (NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
                    if (items.size() == 0)
                        loaderLayout.setVisibility(View.VISIBLE);
                    else
                        // placeholder row for the loading footer, removed when the page arrives
                        items.add(null);

                    // The request runs asynchronously, and onPageLoaded receives the response
                    // body.
                    ApiClientHelper.getInstance().fetchData(updatedUrl, this::onPageLoaded);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void onPageLoaded(int statusCode, Header[] headers, String res) {
        // Undoes what loadPage showed. With an empty list the full-screen loader was visible;
        // otherwise the last entry is the null footer.
        if (items.size() == 0)
            loaderLayout.setVisibility(View.GONE);
        else {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
        }

        // An empty body leaves the paging values unchanged, so the next load-more request asks for
        // the same page again.
        if (!res.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                // Each value arrives as a JSON string and is parsed to int; for example "2" gives
                // currentPage 2.
                currentPage = Integer.parseInt(jsonObject.getString("Current Page"));
                totalRecords = Integer.parseInt(jsonObject.getString("Total Records"));
                recordsPerPage = Integer.parseInt(jsonObject.getString("Records/page"));

                // Without a "Data" array the paging values still update, but no rows are added.
                if (jsonObject.has("Data")) {
                    JSONArray jsonArray = new JSONArray();
                    if (jsonObject.has("Data"))
                        jsonArray = jsonObject.getJSONArray("Data");

                    ArrayList<Quote> pageQuotes = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Quote quote = new Quote();
                        JSONObject jsonData = jsonArray.getJSONObject(i);

                        // A missing quoteText still adds a row with empty text, so positions keep
                        // the server's order.
                        String text = "";

                        if (jsonData.has("quoteText"))
                            text = jsonData.getString("quoteText");


                        quote.setText(text);

                        pageQuotes.add(quote);
                    }
                    items.addAll(pageQuotes);
                    adapter.notifyDataSetChanged();

                    // The cache is set again after each page so it covers every row loaded so far.
                    ListCache.setPunjabiJokes(items);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshes the rows when the user comes back, for example after closing the viewer
        // activity.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    private boolean isNetworkAvailable() {
        // Any non-null active NetworkInfo counts as available; its connection state is not
        // checked.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null)
            return true;

        return false;
    }
}
