/*
 * Full-screen start screen: it initialises Unity Ads, warns with a blocking dialog when no network
 * is reported, and opens HomeActivity from the start button. When a stored ad flag is set, the
 * intent goes to GoogleAds' interstitial helper instead of being started directly.
 */
package synevio.punjabivideostatus.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.support.GoogleAds;

public class SplashActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// The window feature and flags are set before super.onCreate and setContentView, since a
		// feature request must come before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		IUnityAdsListener listener = new AdsListener();
		// The listener only logs readiness and errors; start and finish are ignored.
		UnityAds.initialize(this, getString(R.string.uniy_id), listener);

		setContentView(R.layout.activity_splash);

		// The dialog cannot be cancelled, and its only button closes the whole task. The start
		// button below is wired either way.
		if (!isNetworkAvailable()) {

			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SplashActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder.setTitle("Network Unavailable!");
				builder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
				builder.setPositiveButton("OK", (dialog, which) -> exitApp(dialog, which));
				builder.setCancelable(false);
				builder.show();
			} catch (Exception e) {
				Log.d("main", "Show Dialog: " + e.getMessage());
			}
		}
		
		findViewById(R.id.start).setOnClickListener(this::openHome);

	}

	private void exitApp(DialogInterface dialog, int which) {
		finishAffinity();
	}

	private void openHome(View view) {
		Intent mainIntent = new Intent(SplashActivity.this,
				HomeActivity.class);
		// The flag defaults to false, so a missing key opens Home directly.
		if (GoogleAds.prefs.getBoolean(getString(R.string.punjabi_ad_status), false)) {
			GoogleAds.showInterstitialAd(mainIntent, SplashActivity.this);
		} else {
			SplashActivity.this.startActivity(mainIntent);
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

	private class AdsListener implements IUnityAdsListener {

		@Override
		public void onUnityAdsReady(String placementId) {
			Log.e("unityready", placementId + "");
		}

		@Override
		public void onUnityAdsStart(String placementId) {

		}

		@Override
		public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
			Log.e("unityerror", error + "");
		}
	}


}
