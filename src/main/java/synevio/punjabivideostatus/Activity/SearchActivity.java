/*
 * Searches videos by URL: a prefix read from preferences "MyPref" under key "Search" is sent as
 * the first query, and typed text is URL-encoded after a debounce and appended to that prefix for
 * later queries. Every reply goes to onSearchResponse, which reads the paging counters and appends
 * VideoItem rows to the one results list the adapter shows. Scrolling near the end adds a null
 * footer row and asks for the next page built from baseUrl. The next reply removes the last row
 * before adding new ones, so each footer is paired with one reply.
 */
package synevio.punjabivideostatus.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import synevio.punjabisong.punjabivideostatus.R;
import cz.msebera.android.httpclient.Header;
import synevio.punjabivideostatus.VideoItem;
import synevio.punjabivideostatus.VideoLoadAdapter;
import synevio.punjabivideostatus.support.ApiClientHelper;
import synevio.punjabivideostatus.support.NetworkUtil;
import synevio.punjabivideostatus.support.SimpleEndlessScrollListener;

public class SearchActivity extends AppCompatActivity {

	private RecyclerView recyclerView;

	private VideoLoadAdapter searchAdapter;

	private ProgressBar progressBar;

	/**
	 * Holds the URL last requested, including any page suffix.
	 */
	private String searchUrl = "";

	private final ArrayList<VideoItem> results = new ArrayList<>();

	private String savedSearch;

	/**
	 * Paging counters stay zero until the first reply, then are copied from it in
	 * onSearchResponse.
	 */
	private int currentPage = 0;

	private int recordsPerPage = 0;

	private int totalRecords = 0;

	private Timer debounceTimer;

	/**
	 * Paging URLs are built from this base rather than searchUrl, so "&currentpage=" is never
	 * appended twice.
	 */
	private String baseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();

		assert actionBar != null;
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Inflated with no parent and installed as the action bar's custom view; the search
		// EditText is looked up inside it further down.
		View mCustomView = mInflater.inflate(R.layout.seach_layout, null);
		actionBar.setCustomView(mCustomView);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);

		SharedPreferences sharedPreference = getSharedPreferences("MyPref", MODE_PRIVATE);

		savedSearch = sharedPreference.getString("Search", "");

		recyclerView = findViewById(R.id.search_recycler_view);

		progressBar = findViewById(R.id.progressBar);

		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(layoutManager);

		results.clear();

		// The saved prefix alone is the first query; an empty saved value makes loadResults send
		// nothing.
		searchUrl = savedSearch;

		baseUrl = searchUrl;

		loadResults(searchUrl);

		searchAdapter = new VideoLoadAdapter(SearchActivity.this, results);
		recyclerView.setAdapter(searchAdapter);

		searchAdapter.notifyDataSetChanged();

		EditText searchbox = mCustomView.findViewById(R.id.edittext);

		recyclerView.addOnScrollListener(new SimpleEndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int currentPage) {
				if (isNetworkAvailable()) {
					// Uses the activity's counters, not the listener's own page argument. Example:
					// with 45 records, 20 per page and page 2 loaded, 45 > 40, so page 3 is
					// requested. After page 3, 45 > 60 fails and loading stops. Before any reply
					// all three counters are zero, and 0 > 0 is false.
					if (totalRecords > recordsPerPage * SearchActivity.this.currentPage) {
						searchUrl = baseUrl + "&currentpage=" + (SearchActivity.this.currentPage + 1);
						// A null entry stands for the loading footer row; onSearchResponse removes
						// the last entry before appending the new page.
						results.add(null);
						loadResults(searchUrl);
					}
				} else {
					Toast.makeText(SearchActivity.this, "No Network Present!!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		searchbox.addTextChangedListener(textWatcher);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@SuppressLint("WrongConstant")
	private boolean isNetworkAvailable() {
		@SuppressLint("ServiceCast") ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True whenever the system reports an active network, without asking whether it is
		// connected.
		return netInfo != null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the shared list when the screen returns.
		searchAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Ends the last debounce timer's thread, which otherwise outlives the screen.
		if (debounceTimer != null)
			debounceTimer.cancel();
		super.onDestroy();
	}

	private void setProgressVisible(boolean visible) {
		if (visible) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the bar's layout space, so the rows do not shift.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("WrongConstant")
	private void loadResults(final String filter) {

		// Nothing is sent for an empty URL or when NetworkUtil reports no network, and then no
		// reply arrives. Any throwable raised while starting the request is printed and dropped.
		if (!filter.equals("")) {
			try {
				if (NetworkUtil.getInstance().isNetworkAvailable(SearchActivity.this)) {
					ApiClientHelper.getInstance().fetchData(filter, (responseCode, responseObject, responseMessage) -> onSearchResponse(responseCode, responseObject, responseMessage));
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
	}

	/**
	 * Every response, including an empty one, first removes the last item already in the list,
	 * the footer row onLoadMore adds.
	 */
	private void onSearchResponse(int responseCode, Header[] responseObject, String responseMessage) {
		// A list cleared by a new search is empty here, so its first reply removes nothing.
		if (this.results.size() != 0) {
			this.results.remove(this.results.size() - 1);
			searchAdapter.notifyDataSetChanged();
		}
		NetworkUtil.log("Res ", responseMessage);
		JSONObject object;
		// An empty body changes nothing else, not even the progress bar.
		if (!responseMessage.equals("")) {
			progressBar.setVisibility(View.INVISIBLE);
			try {
				object = new JSONObject(responseMessage);
				// The counters arrive as strings and drive the next-page check in onLoadMore.
				currentPage = Integer.parseInt(object.getString("Current Page"));
				totalRecords = Integer.parseInt(object.getString("Total Records"));
				recordsPerPage = Integer.parseInt(object.getString("Records/page"));

				if (object.has("Data")) {
					JSONArray jsonArray = new JSONArray();
					if (object.has("Data")) {
						jsonArray = object.getJSONArray("Data");
					}

					ArrayList<VideoItem> tempItems = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {

						VideoItem item = new VideoItem();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String videoPath = "", thumbnail = "";

						// A missing key leaves an empty string in the item.
						if (jsonObject.has("valbumSub1Image"))
							videoPath = jsonObject.getString("valbumSub1Image");
						if (jsonObject.has("videoThumb1"))
							thumbnail = jsonObject.getString("videoThumb1");

						item.setAlbumImage(videoPath);
						item.setVideoThumb(thumbnail);

						tempItems.add(item);

					}
					// Added after the footer removal, so a new page follows the rows already
					// shown.
					results.addAll(tempItems);
					searchAdapter.notifyDataSetChanged();
					// Checks the whole list, so the no-result view appears only when no rows at
					// all are loaded, never after a later page.
					if (results.isEmpty()) {
						findViewById(R.id.noresult).setVisibility(View.VISIBLE);
						Toast.makeText(this, "No Record found Modified your Search Criteria", Toast.LENGTH_SHORT).show();
					} else {
						findViewById(R.id.noresult).setVisibility(View.GONE);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Debounces typing: the search runs only once the text has stopped changing.
	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Cancelling stops a search not yet begun; a task already in its sleep runs on and
			// still applies its own text.
			if (debounceTimer != null)
				debounceTimer.cancel();
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// A cancelled Timer cannot take new tasks, so each edit gets a new one.
			debounceTimer = new Timer();
			debounceTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The task runs on the Timer's thread, so view changes go through
					// runOnUiThread.
					runOnUiThread(this::showProgress);
					try {
						// Sleeps on the timer thread, not the UI thread. Example: if the last key
						// is pressed at 0 s, the progress bar shows at 1.5 s and the search runs
						// at 3.5 s.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					runOnUiThread(() -> applySearch(s));
				}

				private void showProgress() {
					setProgressVisible(true);
				}

				private void applySearch(Editable s) {
					setProgressVisible(false);
					// Clearing first keeps old rows out, and leaves the reply's removal step
					// nothing to take.
					results.clear();
					// The typed text is URL-encoded and appended to the saved prefix.
					searchUrl = savedSearch + Uri.encode(s.toString());
					baseUrl = searchUrl;
					loadResults(searchUrl);
					// A new adapter over the same list replaces the old one.
					searchAdapter = new VideoLoadAdapter(SearchActivity.this, results);
					recyclerView.setAdapter(searchAdapter);
					searchAdapter.notifyDataSetChanged();

				}
			}, 1500);
		}
	};

}
