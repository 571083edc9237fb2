/*
 * Hosts four fragments in one container, switched from a bottom navigation bar, plus an options
 * menu for search, a mail request, sharing, rating, more apps and a privacy page. onCreate takes
 * back the fragments tagged "1" to "4" when the screen is recreated and starts the permission
 * chain. Then, with a network, it either uses seven cached preference values to wire the
 * navigation and add the fragments, or calls loadData, which fetches JSON, stores six values from
 * one random "Data" entry and does the same wiring. Switching hides activeFragment and shows the
 * target, so activeFragment must always be the visible one.
 */
package synevio.punjabivideostatus.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.BottomNavigationBehavior;
import synevio.punjabivideostatus.LoadingDialog;
import synevio.punjabivideostatus.LibraryFragment;
import synevio.punjabivideostatus.LyricalFragment;
import synevio.punjabivideostatus.DemandedFragment;
import synevio.punjabivideostatus.SpecialFragment;
import synevio.punjabivideostatus.PermissionHelper;
import synevio.punjabivideostatus.support.GoogleAds;
import synevio.punjabivideostatus.support.ApiClientHelper;
import synevio.punjabivideostatus.support.NetworkUtil;

public class MainActivity extends AppCompatActivity{

    @SuppressLint("StaticFieldLeak")
    private String lyricalValue, specialValue, demandedValue, searchValue, thumbPrelink, videoPrelink, punjabiUrl;
    private Toolbar toolbar;
    private BottomNavigationView bottomNavigation;
    /**
     * New instances are made when the activity is built; on recreation onCreate swaps them for the
     * fragments the manager restored.
     */
    Fragment lyricalFragment = new LyricalFragment();
    Fragment specialFragment = new SpecialFragment();
    Fragment trendingFragment = new DemandedFragment();
    Fragment downloadFragment = new LibraryFragment();
    final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * The fragment currently shown; each navigation switch hides it first, so it must match what
     * is on screen.
     */
    Fragment activeFragment = lyricalFragment;

    /**
     * Each known item sets the title, hides the current fragment, shows the target and records it;
     * returning true marks the item as selected. Choosing the current item hides and shows the
     * same fragment, so it stays visible. Unknown ids return false and nothing changes.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.ic_cricket:
                    toolbar.setTitle("Lyrical");
                    fragmentManager.beginTransaction().hide(activeFragment).show(lyricalFragment).commit();
                    activeFragment = lyricalFragment;
                    return true;
                case R.id.ic_newspa:
                    toolbar.setTitle("Special");
                    fragmentManager.beginTransaction().hide(activeFragment).show(specialFragment).commit();
                    activeFragment = specialFragment;
                    return true;
                case R.id.ic_linechart:
                    toolbar.setTitle("Trending");
                    fragmentManager.beginTransaction().hide(activeFragment).show(trendingFragment).commit();
                    activeFragment = trendingFragment;
                    return true;
                case R.id.ic_player:
                    toolbar.setTitle("Download");
                    fragmentManager.beginTransaction().hide(activeFragment).show(downloadFragment).commit();
                    activeFragment = downloadFragment;
                    return true;
            }
            return false;
        }
    };


    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen gets its four fragments back from the manager under their tags:
        // those are kept, with the one not hidden as the active one, and no new ones are added.
        if (fragmentManager.findFragmentByTag("1") != null) {
            lyricalFragment = fragmentManager.findFragmentByTag("1");
            specialFragment = fragmentManager.findFragmentByTag("2");
            trendingFragment = fragmentManager.findFragmentByTag("3");
            downloadFragment = fragmentManager.findFragmentByTag("4");
            // The last fragment in getFragments that is not hidden becomes the active one, so a
            // switch after recreation hides what the user was seeing.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (!fragment.isHidden()) activeFragment = fragment;
            }
        }
        // The layout is set only after the restored fragments are taken, and before any view
        // lookups.
        setContentView(R.layout.activity_main);

        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Permissions are requested on every create, before the network check, whether or not
        // content loads.
        checkPermissions();

        bottomNavigation=findViewById(R.id.navigation);
        if(isNetworkAvailable()){
            punjabiUrl=GoogleAds.prefs.getString("Punjabi", "");
            String lyricalValueTemp=GoogleAds.prefs.getString("Lyrical", "");
            String specialValueTemp=GoogleAds.prefs.getString("Special", "");
            String demandedValueTemp=GoogleAds.prefs.getString("Demanded", "");
            String searchValueTemp=GoogleAds.prefs.getString("Search", "");
            String thumbPrelinkTemp=GoogleAds.prefs.getString("Thumb_Prelink", "");
            String videoPrelinkTemp=GoogleAds.prefs.getString("Video_Prelink", "");
            // All seven values must be non-empty to use the cache; if any is missing, loadData
            // fetches, and it needs punjabiUrl itself.
            if(!punjabiUrl.equals("")&&!lyricalValueTemp.equals("")&&!specialValueTemp.equals("")
                    &&!demandedValueTemp.equals("")&&!searchValueTemp.equals("")&&!thumbPrelinkTemp.equals("")&&!videoPrelinkTemp.equals("")) {
                bottomNavigation.setOnNavigationItemSelectedListener(navListener);
                bottomNavigation.refreshDrawableState();
                CoordinatorLayout.LayoutParams navigation = (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();
                // Attaches BottomNavigationBehavior to the bar through the coordinator layout's
                // parameters.
                navigation.setBehavior(new BottomNavigationBehavior());
                // The isAdded check stops a second add after recreation, when the fragments
                // already sit in the manager. The lyrical fragment is added visible and the others
                // are added hidden, with the tags onCreate looks up. commitAllowingStateLoss lets
                // the commits run even after state has been saved.
                if (!lyricalFragment.isAdded()) {
                    fragmentManager.beginTransaction().add(R.id.frame_container, lyricalFragment, "1").commitAllowingStateLoss();
                    fragmentManager.beginTransaction().add(R.id.frame_container, downloadFragment, "4").hide(downloadFragment).commitAllowingStateLoss();
                    fragmentManager.beginTransaction().add(R.id.frame_container, trendingFragment, "3").hide(trendingFragment).commitAllowingStateLoss();
                    fragmentManager.beginTransaction().add(R.id.frame_container, specialFragment, "2").hide(specialFragment).commitAllowingStateLoss();
                }
            }else
                loadData();
        }else{
            try{
                // Cannot be cancelled; OK finishes this activity and the ones below it in the
                // task.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                dialog.setTitle("Network Unavailable!");
                dialog.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                dialog.setPositiveButton("OK", (dialog1, which) -> {onDialogOk(dialog1,which);});
                dialog.setCancelable(false);
                dialog.show();
            }catch(Exception e){
                Log.d("main", "Show Dialog: "+e.getMessage());
            }
        }
    }

    private void onDialogOk(DialogInterface dialog, int which){finishAffinity();}

    private void loadData() {
        final LoadingDialog dialog=new LoadingDialog(this, "Waiting for Moment");
        // Every path dismisses the loading dialog: the callback's first line, no network, an error
        // while starting the request, or an empty URL.
        dialog.show();
        // The request is made only when the URL is non-empty; without one the dialog closes.
        if(!punjabiUrl.equals(""))
            try {
                if (NetworkUtil.getInstance().isNetworkAvailable(this.getApplicationContext()))
                    ApiClientHelper.getInstance().fetchData(punjabiUrl, (statusCode, headers, response) -> {
                        dialog.dismiss();
                        // An empty body, or one without "Data", leaves the navigation unwired and
                        // the container empty, with no message.
                        if(!response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.has("Data"))
                                {
                                    JSONArray jsonArray=jsonObject.getJSONArray("Data");
                                    // One entry is picked at random. For example, with 4 entries
                                    // the index is 0 to 3. An empty "Data" makes nextInt throw
                                    // IllegalArgumentException, caught below.
                                    int random=new Random().nextInt(jsonArray.length());
                                    jsonObject=jsonArray.getJSONObject(random);
                                    // The JSON keys come from string resources; any missing one
                                    // throws JSONException, and the toast appears before any value
                                    // is saved or any fragment is added.
                                    lyricalValue=jsonObject.getString(getString(R.string.Lyrical));
                                    specialValue=jsonObject.getString(getString(R.string.Special));
                                    demandedValue=jsonObject.getString(getString(R.string.Demanded));
                                    searchValue=jsonObject.getString(getString(R.string.Search));
                                    thumbPrelink=jsonObject.getString(getString(R.string.Thumb_Prelink));
                                    videoPrelink=jsonObject.getString(getString(R.string.Video_Prelink));
                                    // Saved under the keys onCreate checks, so a later start skips
                                    // the fetch if the "Punjabi" URL is also stored.
                                    SharedPreferences.Editor editor = GoogleAds.prefs.edit();
                                    editor.putString("Lyrical", lyricalValue);
                                    editor.putString("Special", specialValue);
                                    editor.putString("Demanded", demandedValue);
                                    editor.putString("Search", searchValue);
                                    editor.putString("Thumb_Prelink", thumbPrelink);
                                    editor.putString("Video_Prelink", videoPrelink);
                                    editor.apply();
                                    // Same wiring as the cached branch in onCreate; it must run
                                    // only after the values have been stored.
                                    bottomNavigation.setOnNavigationItemSelectedListener(navListener);
                                    bottomNavigation.refreshDrawableState();
                                    CoordinatorLayout.LayoutParams navigation = (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();
                                    navigation.setBehavior(new BottomNavigationBehavior());
                                    if (!lyricalFragment.isAdded()) {
                                        fragmentManager.beginTransaction().add(R.id.frame_container, lyricalFragment, "1").commitAllowingStateLoss();
                                        fragmentManager.beginTransaction().add(R.id.frame_container, downloadFragment, "4").hide(downloadFragment).commitAllowingStateLoss();
                                        fragmentManager.beginTransaction().add(R.id.frame_container, trendingFragment, "3").hide(trendingFragment).commitAllowingStateLoss();
                                        fragmentManager.beginTransaction().add(R.id.frame_container, specialFragment, "2").hide(specialFragment).commitAllowingStateLoss();
                                    }
                                }
                            } catch (JSONException | IllegalArgumentException e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                else
                    dialog.dismiss();
            }catch (Throwable throwable){
                dialog.dismiss();
                throwable.printStackTrace();
            }
        else
            dialog.dismiss();
    }

    @SuppressLint("WrongConstant")
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityMan = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityMan.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Missing primary permissions are requested first. Only when those are held and secondary ones
     * are missing are the secondary ones requested. With both held, nothing happens. Each grant
     * comes back through onRequestPermissionsResult, which calls this again to reach the next
     * step.
     */
    private void checkPermissions() {
        Log.e("MainActivity", "checkPermissions: " );
        PermissionHelper permissionHelper = new PermissionHelper(this);
        if (!permissionHelper.hasPrimaryPermissions()) {
            permissionHelper.requestPrimaryPermissions();
        } else if (permissionHelper.hasPrimaryPermissions() && !permissionHelper.hasSecondaryPermissions()) {
            permissionHelper.requestSecondaryPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("MainActivity", "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + Arrays.toString(permissions) + "], grantResults = [" + Arrays.toString(grantResults) + "]");
        // For each handled code, a granted first result calls checkPermissions again, which moves
        // the chain from the primary request to the secondary one. A denial ends the chain. Code 0
        // comes from the share item's request: the app's link is plain text and needs no storage
        // access, so it is shared whatever the answer.
        if (requestCode == 0) {
            shareApp();
        } else if (requestCode == 8) {

            // Codes 8, 4, 7 and 2 are handled alike: only a granted first result continues the
            // chain, and an empty result array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            }

        } else if (requestCode == 4) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            }

        } else if (requestCode == 7 || requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissions();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items of this menu are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main,menu);
        return true;
    }

    /**
     * Sends a plain-text message through the system chooser; storage access is not needed for
     * this.
     */
    private void shareApp(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Punjabi Status Videos:- https://link.example/app");
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share Using"));
    }

    /**
     * Returns true below Android M or when write access is already held. Otherwise it asks with
     * request code 0 and returns false. Both rationale branches make the same request, and the
     * answer is handled in onRequestPermissionsResult.
     */
    private boolean requestStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            //check for the permissions whether they are granted
            return true;
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                //if permissions not allowed , then show the dialog box to ask for permissions
            }
        }
        return false;
    }

    @SuppressLint({"WrongConstant", "ShowToast"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is tested in its own if. Only the privacy item returns true here; every other
        // path, matched or not, returns the superclass's result.
        int id = item.getItemId();
        if(id==R.id.menu_search){
            Intent i=new Intent(MainActivity.this,SearchActivity.class);
            startActivity(i);
        }
        if(id==R.id.request_video){
            // ACTION_SENDTO with a mailto: URI limits the choice to mail apps. The chooser opens
            // only if some app resolves the intent; otherwise the tap does nothing.
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setData(Uri.parse("mailto:"));
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"requests@mail.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "Request Video [Punjabi Video Status]");
            if (i.resolveActivity(getPackageManager()) != null)
                startActivity(Intent.createChooser(i,"Choose App"));
        }
        // Shares at once when the permission is already held. Otherwise the request's answer
        // arrives with code 0, and onRequestPermissionsResult shares then.
        if(id==R.id.action_share_app){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (requestStoragePermission()) {
                    shareApp();
                }
            } else {shareApp();}
        }
        if(id==R.id.action_rate_app){
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id="+this.getPackageName()));
            // Starts only if some app can handle the store link.
            if (intent.resolveActivity(getPackageManager()) != null)
                startActivity(intent);
        }
        if(id==R.id.more){
            // Opens the developer page in whatever app handles a web link.
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        if(id==R.id.privacy){
            Uri uri = Uri.parse("https://privacy.example/policy.html");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
        return super.onOptionsItemSelected(item);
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
