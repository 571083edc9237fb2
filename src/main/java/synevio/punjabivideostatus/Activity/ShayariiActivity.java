/*
 * Shows three shayari tabs, Punjabi, English and Latest, each a fragment in a ViewPager linked to
 * a TabLayout. With a network, the pager is built at once if four preference strings in "MyPref"
 * are all set. Otherwise the "Punjabi" URL is fetched, one random entry of its "Data" array gives
 * three strings stored through GoogleAds.prefs, and the pager is built in that callback. Without a
 * network, a dialog that cannot be cancelled offers only OK, which closes the task. Selecting a
 * tab recolours its icon and sets the matching toolbar title.
 */
package synevio.punjabivideostatus.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import synevio.punjabisong.punjabivideostatus.R;
import cz.msebera.android.httpclient.Header;
import synevio.punjabivideostatus.LoadingDialog;
import synevio.punjabivideostatus.EnglishShayariFragment;
import synevio.punjabivideostatus.LatestShayariFragment;
import synevio.punjabivideostatus.ShayariFragment;
import synevio.punjabivideostatus.support.ApiClientHelper;
import synevio.punjabivideostatus.support.GoogleAds;
import synevio.punjabivideostatus.support.NetworkUtil;

public class ShayariiActivity extends AppCompatActivity {
	/**
	 * Icons for tabs 0 to 2, in the order setupPager adds the fragments.
	 */
	private final int[] tabIcons = {R.drawable.shayaripunjabi, R.drawable.shayarienglish, R.drawable.shayarilatest};
	@SuppressLint("StaticFieldLeak")
	private TabLayout tabs;
	private ViewPager viewPager;
	private String punjabiUrl;
	private TextView toolbarTitle;

	private String englishShayari = "";
	private String punjabiShayari = "";
	private String latestShayari = "";

	@SuppressLint("HardwareIds")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shayarimain);

		toolbarTitle = findViewById(R.id.toolbar);
		toolbarTitle.setText(getString(R.string.punjabishayari));

		findViewById(R.id.back).setOnClickListener(this::closeActivity);

		viewPager = findViewById(R.id.viewpager);
		tabs = findViewById(R.id.tabs);

		final SharedPreferences sharedPreference = getSharedPreferences("MyPref", MODE_PRIVATE);

		if (isNetworkAvailable()) {
			// Read here and used later by loadShayari, so it must be set before that call.
			punjabiUrl = sharedPreference.getString("Punjabi", "");
			String punjabishayari = sharedPreference.getString("PunjabiShayari", "");
			String punjabiEnglishshayari = sharedPreference.getString("PunjabiEnglishShayari", "");
			String punjabiLastestshayari = sharedPreference.getString("PunjabiLatestShayari", "");

			// All four values must be non-empty; any single empty one forces a fetch, even when
			// the others are stored.
			if (!punjabiUrl.equals("") && !punjabishayari.equals("") && !punjabiEnglishshayari.equals("") && !punjabiLastestshayari.equals("")) {
				setupPager(viewPager);
				// With three pages, a limit of 2 keeps all three fragments alive while swiping.
				viewPager.setOffscreenPageLimit(2);
				// Must follow setupPager, because the tabs are made from the adapter's page
				// titles, and setupTabs needs all three tabs to exist.
				tabs.setupWithViewPager(viewPager);
				setupTabs();

			} else {
				loadShayari();
			}
		} else {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(ShayariiActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder.setTitle("Network Unavailable!");
				builder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
				// finishAffinity closes this activity and every one below it in the same task.
				builder.setPositiveButton("OK", (dialog, which) -> exitApp(dialog, which));
				builder.setCancelable(false);
				builder.show();
			} catch (Exception e) {
				Log.d("main", "Show Dialog: " + e.getMessage());
			}
		}
	}

	private void closeActivity(View view) {
		finish();
	}

	private void exitApp(DialogInterface dialog, int which) {
		finishAffinity();
	}

	private void loadShayari() {
		// The dialog is dismissed in the response callback, or at once when the URL is empty, no
		// network is reported or the request fails to start, since then no response will come.
		final LoadingDialog loadingDialog = new LoadingDialog(ShayariiActivity.this, "Waiting for Moment");
		loadingDialog.show();
		if (!punjabiUrl.equals("")) {
			try {
				if (NetworkUtil.getInstance().isNetworkAvailable(getApplicationContext())) {
					ApiClientHelper.getInstance().fetchData(punjabiUrl, (responseCode, responseObject, responseMessage) -> onShayariLoaded(loadingDialog, responseCode, responseObject, responseMessage));
				} else {
					loadingDialog.dismiss();
				}
			} catch (Throwable throwable) {
				loadingDialog.dismiss();
				throwable.printStackTrace();
			}
		} else {
			loadingDialog.dismiss();
		}
	}

	private void onShayariLoaded(LoadingDialog loadingDialog, int responseCode, Header[] responseObject, String responseMessage) {
		// Dismissed first, so a parse failure below still clears the dialog.
		loadingDialog.dismiss();
		JSONObject object;
		// An empty body, or one without "Data", leaves the screen with no pages.
		if (!responseMessage.equals("")) {
			try {
				object = new JSONObject(responseMessage);
				if (object.has("Data")) {
					JSONArray jsonArray = object.getJSONArray("Data");
					// Picks one random entry: with 5 entries, i is 0..4. An empty "Data" array
					// makes nextInt(0) throw IllegalArgumentException, caught below.
					int i = new Random().nextInt(jsonArray.length());
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					// Field names come from string resources; a missing field throws
					// JSONException, which is caught below and shown as a toast.
					englishShayari = jsonObject.getString(getString(R.string.punjabienglishShayari));
					punjabiShayari = jsonObject.getString(getString(R.string.punjabiShayari));
					latestShayari = jsonObject.getString(getString(R.string.latestpunjabiShayari));

					// Saved through GoogleAds.prefs rather than the preferences object onCreate
					// reads; apply() writes in the background.
					final SharedPreferences.Editor editor = GoogleAds.prefs.edit();

					editor.putString("PunjabiShayari", punjabiShayari);
					editor.putString("PunjabiEnglishShayari", englishShayari);
					editor.putString("PunjabiLatestShayari", latestShayari);

					editor.apply();

					// The same build steps as the stored-value path in onCreate, run once the
					// strings are saved.
					setupPager(viewPager);
					viewPager.setOffscreenPageLimit(2);
					tabs.setupWithViewPager(viewPager);
					setupTabs();

				}
			} catch (JSONException | IllegalArgumentException e) {
				e.printStackTrace();
				Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressLint("WrongConstant")
	private boolean isNetworkAvailable() {
		@SuppressLint("ServiceCast") ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null;
	}

	/**
	 * Assumes exactly three tabs, since getTabAt returns null for a missing one. Tab 0 starts
	 * selected, so its icon gets the selected colour and the other two get the unselected one, the
	 * same pair the listener below uses.
	 */
	private void setupTabs() {
		TabLayout.Tab b0 = tabs.getTabAt(0);
		assert b0 != null;
		b0.setIcon(tabIcons[0]);
		TabLayout.Tab b1 = tabs.getTabAt(1);
		assert b1 != null;
		b1.setIcon(tabIcons[1]);
		TabLayout.Tab b2 = tabs.getTabAt(2);
		assert b2 != null;
		b2.setIcon(tabIcons[2]);

		{
			TabLayout.Tab b = tabs.getTabAt(0);
			assert b != null;
			Drawable icon = b.getIcon();

			assert icon != null;
			// SRC_IN keeps the icon's shape and replaces its colours with the given one.
			icon.setColorFilter(Color.parseColor("#D42328"), PorterDuff.Mode.SRC_IN);

			TabLayout.Tab b1Colr = tabs.getTabAt(1);
			assert b1Colr != null;
			Drawable icon1 = b1Colr.getIcon();

			assert icon1 != null;
			icon1.setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);

			TabLayout.Tab b2Colr = tabs.getTabAt(2);
			assert b2Colr != null;
			Drawable icon2 = b2Colr.getIcon();
			assert icon2 != null;
			icon2.setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);
		}

		tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Only the new tab is tinted here; the previous tab is reset in onTabUnselected.
				Drawable icon = tab.getIcon();
				assert icon != null;
				icon.setColorFilter(Color.parseColor("#D42328"), PorterDuff.Mode.SRC_IN);

				switch (tab.getPosition()) {
					case 0:
						viewPager.setCurrentItem(0);
						toolbarTitle.setText(getString(R.string.punjabishayari));
						break;
					case 1:
						viewPager.setCurrentItem(1);
						toolbarTitle.setText(getString(R.string.englishshayari));
						break;
					case 2:
						viewPager.setCurrentItem(2);
						toolbarTitle.setText(getString(R.string.latestshayari));
						break;
					// Any position beyond 2 falls back to the Punjabi title.
					default:
						viewPager.setCurrentItem(tab.getPosition());
						toolbarTitle.setText(getString(R.string.punjabishayari));
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				Drawable icon = tab.getIcon();
				assert icon != null;
				icon.setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	private void setupPager(ViewPager viewPager) {
		// Each call makes a new adapter with fresh fragment instances.
		FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
		adapter.addFragment(new ShayariFragment(), "Punjabi");
		adapter.addFragment(new EnglishShayariFragment(), "English");
		adapter.addFragment(new LatestShayariFragment(), "Latest");
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	class FragmentTabAdapter extends FragmentPagerAdapter {

		/**
		 * Parallel lists: title i belongs to fragment i, and addFragment keeps them in step.
		 */
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		FragmentTabAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the instance added earlier rather than making a new one, so all fragments must
		 * be added before the adapter is set on the pager.
		 */
		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		void addFragment(Fragment fragment, String title) {
			this.fragments.add(fragment);
			this.titles.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.titles.get(position);
		}
	}

}
