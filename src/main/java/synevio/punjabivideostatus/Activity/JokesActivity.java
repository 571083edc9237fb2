/*
 * Shows jokes on a two-page pager with icon tabs, first making sure the joke settings are stored
 * in preferences. When a network is present, onCreate builds the pager at once if the cached URL
 * and both joke strings are all non-empty. Otherwise loadJokes fetches JSON from that URL, picks
 * one random "Data" entry, saves its two joke strings and builds the same pager. Without a
 * network, a dialog that cannot be cancelled ends the app on OK. The order setupViewPager, then
 * setupWithViewPager, then setupTabs is required, because setupTabs reads the tabs that
 * setupWithViewPager creates from the adapter's pages.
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.LoadingDialog;
import synevio.punjabivideostatus.JokesFragment;
import synevio.punjabivideostatus.EnglishJokesFragment;
import synevio.punjabivideostatus.support.GoogleAds;
import synevio.punjabivideostatus.support.ApiClientHelper;
import synevio.punjabivideostatus.support.NetworkUtil;

public class JokesActivity extends AppCompatActivity {

    /**
     * Text view found under the id toolbar; the tab listener switches its text between the Punjabi
     * and English titles.
     */
    private TextView toolbarTitle;
    private ViewPager viewPager;
    @SuppressLint("StaticFieldLeak")
    private TabLayout tabLayout;
    /**
     * Icons by tab position; setupTabs puts them on the pager's tabs.
     */
    private final int[] tabIcons = {
            R.drawable.punjabi,
            R.drawable.english,
            R.drawable.hindi};

    /**
     * The joke texts hold the last fetched entry and are copied into preferences. jokesUrl is set
     * in onCreate before loadJokes reads it, and only on the network branch.
     */
    private String punjabiJoke="", englishJoke="", jokesUrl;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayarimain);

        toolbarTitle=findViewById(R.id.toolbar);
        toolbarTitle.setText(getString(R.string.punjabijokes));
        findViewById(R.id.back).setOnClickListener((v)->{onBackClick(v);});

        viewPager = findViewById(R.id.viewpager);

        tabLayout = findViewById(R.id.tabs);
        // True as soon as an active network exists, even if it is not yet connected.
        if(isNetworkAvailable()){
            jokesUrl=GoogleAds.prefs.getString("Punjabi", "");
            String punjabi=GoogleAds.prefs.getString("PunjabiJokes", "");
            String english=GoogleAds.prefs.getString("EnglishJokes", "");
            // All three values must be non-empty to skip the fetch. If any one is missing,
            // loadJokes runs, and it can only fetch when jokesUrl itself is set.
            if(!jokesUrl.equals("")&&!punjabi.equals("")&&!english.equals("")) {
                setupViewPager(viewPager);
                // A limit of 1 keeps the neighbouring page alive, so with two pages both fragments
                // stay created while switching.
                viewPager.setOffscreenPageLimit(1);
                tabLayout.setupWithViewPager(viewPager);
                setupTabs();
            }else {
                loadJokes();
            }
        }else{
            try{
                // The dialog cannot be cancelled, so OK is the only way out; onDialogOk then
                // finishes this activity and the ones below it in the task.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                dialog.setTitle("Network Unavailable!");
                dialog.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                dialog.setPositiveButton("OK", (dialog1, which) -> {onDialogOk(dialog1,which);});
                dialog.setCancelable(false);
                dialog.show();
            }catch(Exception e){
                // If the dialog cannot be shown, the error is only logged and the screen stays
                // without a pager.
                Log.d("main", "Show Dialog: "+e.getMessage());
            }
        }
    }

    private void onBackClick(View v){finish();}
    private void onDialogOk(DialogInterface dialog, int which){finishAffinity();}

    private void loadJokes() {
        // The loading dialog is shown before any check, and every path dismisses it: the first
        // line of the callback, no network, an error while starting the request, or an empty URL.
        final LoadingDialog dialog=new LoadingDialog(this, "Waiting for Moment");
        dialog.show();
        // The request is made only when the URL is non-empty; without one the dialog closes.
        if(!jokesUrl.equals(""))
            try {
                // A second connectivity check through NetworkUtil right before the request; when
                // it fails, the dialog is closed and nothing else happens.
                if (NetworkUtil.getInstance().isNetworkAvailable(this.getApplicationContext()))
                    ApiClientHelper.getInstance().fetchData(jokesUrl, (statusCode, headers, response) -> {
                        dialog.dismiss();
                        // An empty body, or a body without "Data", leaves the screen with no pager
                        // and no message. Only a parse failure or an empty array shows the toast.
                        if(!response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.has("Data"))
                                {
                                    JSONArray jsonArray=jsonObject.getJSONArray("Data");
                                    // One entry of "Data" is picked at random per fetch. For
                                    // example, with 3 entries nextInt(3) gives index 0, 1 or 2.
                                    // An empty "Data" makes nextInt throw, caught below.
                                    int random=new Random().nextInt(jsonArray.length());
                                    jsonObject=jsonArray.getJSONObject(random);
                                    // The JSON keys are read from string resources, so the
                                    // server's field names must match those resource values. A
                                    // missing key throws JSONException and ends in the toast.
                                    englishJoke=jsonObject.getString(getString(R.string.englishJokes));
                                    punjabiJoke=jsonObject.getString(getString(R.string.punjabiJokes));
                                    // These keys are the ones onCreate checks, so a later start
                                    // that also has the "Punjabi" URL stored skips the fetch.
                                    SharedPreferences.Editor editor = GoogleAds.prefs.edit();
                                    editor.putString("EnglishJokes", englishJoke);
                                    editor.putString("PunjabiJokes", punjabiJoke);
                                    editor.apply();
                                    setupViewPager(viewPager);
                                    viewPager.setOffscreenPageLimit(1);
                                    tabLayout.setupWithViewPager(viewPager);
                                    setupTabs();
                                }
                            } catch (JSONException | IllegalArgumentException e) {
                                e.printStackTrace();
                                Toast.makeText(JokesActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                else
                    dialog.dismiss();
            }catch (Throwable throwable){
                // Any error thrown while starting the request closes the dialog and is printed; no
                // message is shown to the user.
                dialog.dismiss();
                throwable.printStackTrace();
            }
        else
            dialog.dismiss();
    }

    @SuppressLint("WrongConstant")
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityMan = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that is the only
        // case treated as offline.
        NetworkInfo activeNetworkInfo = connectivityMan.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Must run after setupWithViewPager, because getTabAt(0) and getTabAt(1) return those tabs
     * only once the adapter has added them. Tab 0 gets the selected tint and tab 1 the unselected
     * one, since the pager opens on page 0. SRC_IN paints the filter colour in the icon's shape.
     */
    private void setupTabs() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(0).getIcon().setColorFilter(Color.parseColor("#D42328"), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab takes the selected tint, moves the pager and sets the matching
                // title. Positions past 1 keep the Punjabi title.
                tab.getIcon().setColorFilter(Color.parseColor("#D42328"), PorterDuff.Mode.SRC_IN);
                switch (tab.getPosition()) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        toolbarTitle.setText(getString(R.string.punjabijokes));
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        toolbarTitle.setText(getString(R.string.englishjokes));
                        break;
                    default:
                        viewPager.setCurrentItem(tab.getPosition());
                        toolbarTitle.setText(getString(R.string.punjabijokes));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The tab losing selection goes back to the same tint setupTabs gave the
                // unselected tab.
                tab.getIcon().setColorFilter(Color.parseColor("#98000000"), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Punjabi is added at position 0 and English at 1. This order must match the titles in the tab
     * switch and the icons in setupTabs; the titles become the tab labels through getPageTitle.
     */
    private void setupViewPager(ViewPager viewPager) {
        JokesPagerAdapter adapter = new JokesPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new JokesFragment(), "Punjabi");
        adapter.addFragment(new EnglishJokesFragment(), "English");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists with the same index. addFragment must be
     * called before the adapter is set on the pager, because getCount reads the list size.
     */
    class JokesPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        JokesPagerAdapter(FragmentManager fm) {super(fm);}

        @Override
        public Fragment getItem(int pos) {return fragments.get(pos);}

        @Override
        public int getCount() {return fragments.size();}

        void addFragment(Fragment fragment, String title) {fragments.add(fragment);titles.add(title);}

        @Override
        public CharSequence getPageTitle(int pos) {return titles.get(pos);}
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
    public void onBackPressed() {finish();}

}
