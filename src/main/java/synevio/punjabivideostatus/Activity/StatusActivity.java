/*
 * Shows three status pages in a tabbed pager once their endpoint strings are known. onCreate reads
 * a URL and three endpoint strings from the "MyPref" preferences and builds the pager straight
 * away when all four are non-empty; otherwise fetchStatuses loads them from the stored URL.
 * onStatusLoaded picks one entry at random from the response, writes its three values to
 * GoogleAds.prefs, then runs the same pager and tab setup. Order matters: setupViewPager, then
 * setupWithViewPager, then setupTabs, because setupTabs reads tabs 0 to 2, which exist only after
 * the tab layout is linked to the three-page adapter. When no active network is reported, a
 * non-cancelable dialog offers only an OK that closes the task.
 */
package synevio.punjabivideostatus.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import synevio.punjabisong.punjabivideostatus.R;
import cz.msebera.android.httpclient.Header;
import synevio.punjabivideostatus.LoadingDialog;
import synevio.punjabivideostatus.EnglishStatusFragment;
import synevio.punjabivideostatus.LatestStatusFragment;
import synevio.punjabivideostatus.StatusFragment;
import synevio.punjabivideostatus.support.GoogleAds;
import synevio.punjabivideostatus.support.ApiClientHelper;
import synevio.punjabivideostatus.support.NetworkUtil;

public class StatusActivity extends AppCompatActivity {

    private ViewPager viewPager;
    @SuppressLint("StaticFieldLeak")
    private TabLayout tabLayout;
    private TextView toolbarTitle;
    /**
     * Icon order matches page order in setupViewPager (0 Punjabi, 1 English, 2 Latest), and
     * setupTabs indexes 0 to 2, so the array needs at least three entries.
     */
    private final int[] tabIcons = {
            R.drawable.statuspunjabi,
            R.drawable.statusenglish,
            R.drawable.statuslatest,
    };
    /**
     * Set only in onCreate's network branch, which is also the only path that calls fetchStatuses,
     * so it is non-null whenever fetchStatuses reads it.
     */
    private String punjabiUrl;
    /**
     * These three fields hold the values taken from the chosen JSON entry; they are written only
     * in onStatusLoaded and stay empty until then.
     */
    private String englishStatus = "";
    private String punjabiStatus = "";
    private String latestStatus = "";

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayarimain);

        toolbarTitle = findViewById(R.id.toolbar);
        toolbarTitle.setText(getString(R.string.punjabistatus));


        findViewById(R.id.back).setOnClickListener(this::onBackClicked);


        viewPager =  findViewById(R.id.viewpager);

        tabLayout =  findViewById(R.id.tabs);

        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);

        if (isNetworkAvailable()) {
            // The "" default makes a missing key read as empty, and the check below treats that
            // the same as a stored empty value.
            punjabiUrl = prefs.getString("Punjabi", "");
            String punjabiapi = prefs.getString("PunjabiStatus", "");
            String englishapi = prefs.getString("PunjabiEnglishStatus", "");
            String latestapi = prefs.getString("PunjabiLatestStatus", "");
            assert latestapi != null;
            assert englishapi != null;
            assert punjabiapi != null;
            // Any single empty value forces a fetch, for example a first launch where
            // "PunjabiStatus" is unset. If punjabiUrl itself is empty, fetchStatuses makes no
            // request, and no pager is built.
            if (punjabiUrl.equals("") || punjabiapi.equals("") || englishapi.equals("") || latestapi.equals("")) {
                fetchStatuses();
            } else {
                setupViewPager(viewPager);
                // A limit of 2 keeps both neighbours of the shown page alive, so with three pages
                // all three fragments stay created whichever tab is open.
                viewPager.setOffscreenPageLimit(2);

                // setupWithViewPager builds the tabs from the adapter's page titles, so the
                // adapter must be set first.
                tabLayout.setupWithViewPager(viewPager);

                setupTabs();
            }
        } else {

            // Any exception while building or showing the dialog is only logged, which leaves the
            // activity open with no pager.
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                alertDialogBuilder.setTitle("Network Unavailable!");
                alertDialogBuilder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                alertDialogBuilder.setPositiveButton("OK", (dialog, id) -> exitApp(dialog, id));
                // Without cancel, back cannot dismiss the dialog; the only way out is OK, which
                // calls exitApp.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            } catch (Exception e) {
                Log.d("main", "Show Dialog: " + e.getMessage());
            }
        }

    }

    private void onBackClicked(View view) {
        finish();
    }

    private void exitApp(DialogInterface dialog, int id) {
        // finishAffinity finishes this activity and the ones below it in the task that share its
        // affinity, not just this screen.
        finishAffinity();
    }

    @SuppressLint("WrongConstant")
    private boolean isNetworkAvailable() {
        // Any non-null active network counts as available; whether it is actually connected is not
        // checked.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    private void fetchStatuses() {
        // The dialog is shown before any request. Each path then closes it: no URL, no network, a
        // thrown error, or the callback in onStatusLoaded.
        final LoadingDialog ld = new LoadingDialog(StatusActivity.this, "Waiting for Moment");
        ld.show();

        // When no URL is stored, no request is made, and the dialog closes at once, as it does
        // when no network is reported or the request fails to start.
        if (!punjabiUrl.equals("")) {
            try {
                if (NetworkUtil.getInstance().isNetworkAvailable(getApplicationContext())) {
                    // Of the callback arguments, onStatusLoaded reads only data; statusCode and
                    // the headers are passed along unused.
                    ApiClientHelper.getInstance().fetchData(punjabiUrl, (statusCode, headerArray, data) -> onStatusLoaded(ld, statusCode, headerArray, data));
                } else {
                    ld.dismiss();
                }
            } catch (Throwable e) {
                ld.dismiss();
                e.printStackTrace();
            }
        } else {
            ld.dismiss();
        }
    }

    private void onStatusLoaded(LoadingDialog ld, int statusCode, Header[] headerArray, String data) {
        // Dismissed first so the dialog closes even when the parsing below fails.
        ld.dismiss();

        // An empty body does nothing: no pager and no toast. The same is true below when the
        // "Data" key is absent.
        if (!data.equals("")) {
            try {
                JSONObject jsonObj = new JSONObject(data);
                if (jsonObj.has("Data")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("Data");
                    // one entry of the list is picked at random; an empty list makes nextInt
                    // throw IllegalArgumentException, caught below
                    JSONObject jsonObjStatus = jsonArray.getJSONObject(new Random().nextInt(jsonArray.length()));
                    // The JSON keys come from string resources. A missing key throws JSONException
                    // before any preference is written, though fields assigned earlier in this
                    // sequence keep their new values.
                    englishStatus = jsonObjStatus.getString(getString(R.string.punjabienglishStatus));
                    punjabiStatus = jsonObjStatus.getString(getString(R.string.punjabiStatus));
                    latestStatus = jsonObjStatus.getString(getString(R.string.latestpunjabiStatus));
                    // These keys are the ones onCreate checks, so the next launch can skip the
                    // fetch. The "Punjabi" URL key is not written here, and apply saves
                    // asynchronously.
                    SharedPreferences.Editor editor = GoogleAds.prefs.edit();
                    editor.putString("PunjabiStatus", punjabiStatus);
                    editor.putString("PunjabiEnglishStatus", englishStatus);
                    editor.putString("PunjabiLatestStatus", latestStatus);
                    editor.apply();

                    setupViewPager(viewPager);
                    viewPager.setOffscreenPageLimit(2);

                    tabLayout.setupWithViewPager(viewPager);

                    setupTabs();

                }
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void setupTabs() {
        // getTabAt returns null when fewer than three tabs exist, and requireNonNull turns that
        // into a NullPointerException, so this runs only after the three-page adapter is linked.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setIcon(tabIcons[0]);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setIcon(tabIcons[1]);
        Objects.requireNonNull(tabLayout.getTabAt(2)).setIcon(tabIcons[2]);

        // Tab 0 gets the highlight colour because the pager starts on page 0; tabs 1 and 2 get the
        // dimmer translucent colour.
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0)).getIcon()).setColorFilter(Color.parseColor("#D42328"), PorterDuff.Mode.SRC_IN);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(1)).getIcon()).setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(2)).getIcon()).setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab tints its icon here and onTabUnselected resets the previous one,
                // so one icon is highlighted at a time.
                Objects.requireNonNull(tab.getIcon()).setColorFilter(Color.parseColor("#D42328"), PorterDuff.Mode.SRC_IN);
                switch (tab.getPosition()) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        toolbarTitle.setText(getString(R.string.punjabistatus));
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        toolbarTitle.setText(getString(R.string.englishstatus));
                        break;
                    case 2:
                        viewPager.setCurrentItem(2);
                        toolbarTitle.setText(getString(R.string.lateststatus));
                        break;
                    // Any position other than 0 to 2 still moves the pager but falls back to the
                    // Punjabi title.
                    default:
                        viewPager.setCurrentItem(tab.getPosition());
                        toolbarTitle.setText(getString(R.string.punjabistatus));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Objects.requireNonNull(tab.getIcon()).setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Creates new fragment instances on every call. The order of addFragment sets the page
     * positions, which must line up with tabIcons and the title switch in setupTabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        StatusActivity.FragmentsAdapter adapter = new FragmentsAdapter(getSupportFragmentManager());
        adapter.addFragment(new StatusFragment(), "Punjabi");
        adapter.addFragment(new EnglishStatusFragment(), "English");
        adapter.addFragment(new LatestStatusFragment(), "Latest");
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
        // finish closes only this activity, unlike the dialog's OK, which calls finishAffinity.
        finish();
    }

    /**
     * Keeps two parallel lists in step through addFragment, so index i yields both the fragment
     * and its tab title; getCount follows the fragment list.
     */
    class FragmentsAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment
            // for that position yet, and this returns the instance stored at that index.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
