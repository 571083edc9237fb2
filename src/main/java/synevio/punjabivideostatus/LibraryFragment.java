/*
 * Shows the library screen: two rows that open DownloadVideoActivity and WatchHistoryActivity, and
 * a Facebook Audience Network native ad. onCreateView fixes the orientation, attaches an empty ad
 * layout and starts an asynchronous ad load with this fragment as listener. When the ad arrives,
 * onAdLoaded adds the AdChoices view and calls renderNativeAd to fill the layout and register its
 * clickable parts. onDestroyView restores the orientation and drops the view references, so a late
 * onAdLoaded returns early, and onDestroy releases the ad.
 */
package synevio.punjabivideostatus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.DownloadVideoActivity;
import synevio.punjabivideostatus.Activity.WatchHistoryActivity;

@SuppressLint("WrongConstant")
public class LibraryFragment extends android.support.v4.app.Fragment implements com.facebook.ads.NativeAdListener {

    /**
     * Log tag for the ad callbacks and touch logging.
     */
    protected static final String TAG = LibraryFragment.class.getSimpleName();
    /**
     * Created and loaded in onCreateView, unregistered and destroyed in onDestroy.
     */
    private com.facebook.ads.NativeAd nativeAd;
    LinearLayout downloadHistoryView, watchHistoryView;
    /**
     * Orientation the activity requested before this view was created; restored in onDestroyView.
     */
    private int savedOrientation;
    /**
     * Inflated ad layout; null after onDestroyView, which onAdLoaded uses as its signal to stop.
     */
    private LinearLayout nativeAdView;
    /**
     * Created at most once per view, in onAdLoaded, and cleared with the view.
     */
    private com.facebook.ads.AdChoicesView adChoicesView;
    private LinearLayout adChoicesContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_download, container, false);
        downloadHistoryView = view.findViewById(R.id.downloadhistry);
        // Sets the host activity's title to "Library".
        getActivity().setTitle("Library");
        watchHistoryView = view.findViewById(R.id.watchedhistry);
        // The ad unit's holder; renderNativeAd later finds the unit's own ll_AD inside it.
        LinearLayout adContainer = view.findViewById(R.id.ad_container);
        if (getActivity() != null) {
            // Keeps the orientation requested before this screen so onDestroyView() can put it back.
            savedOrientation = getActivity().getRequestedOrientation();
            // NOSENSOR keeps the screen from rotating with the device while this view is shown.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        // The ad layout is attached now but filled only later, when onAdLoaded calls renderNativeAd.
        this.nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, adContainer, false);
        adContainer.addView(nativeAdView);
        this.adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        // The placement id comes from the fb_nativ string resource.
        this.nativeAd = new com.facebook.ads.NativeAd(getActivity(), getActivity().getString(R.string.fb_nativ));
        this.nativeAd.setAdListener(this);
        // Loading is asynchronous; the result comes back through onAdLoaded or onError on this
        // fragment.
        this.nativeAd.loadAd();
        downloadHistoryView.setOnClickListener(v -> openDownloads(v));
        watchHistoryView.setOnClickListener(v -> openWatchHistory(v));
        return view;
    }

    private void openDownloads(View v) {
        Intent intent = new Intent(getActivity(), DownloadVideoActivity.class);
        startActivity(intent);
    }

    private void openWatchHistory(View v) {
        Intent intent = new Intent(getActivity(), WatchHistoryActivity.class);
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        // Restores the earlier orientation only while still attached to an activity.
        if (!(this.getActivity() == null)) {
            getActivity().setRequestedOrientation(this.savedOrientation);
        }

        // Clearing these lets an ad that loads after the view is gone be ignored, and lets a new
        // view build its own AdChoices view.
        this.adChoicesContainer = null;
        this.nativeAdView = null;
        this.adChoicesView = null;
        super.onDestroyView();
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
        // No rendering or retry happens on failure, so the ad unit stays as inflated.
        assert nativeAdView != null;
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        Toast.makeText(getActivity(), "Ad Clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
        Log.d(TAG, "onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(com.facebook.ads.Ad ad) {
        // Logs only for this fragment's own ad.
        if (this.nativeAd == ad) {
            Log.d(TAG, "onMediaDownloaded");
        }
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        // Ignores other ads, and stops if onDestroyView() has already cleared the views.
        if (this.nativeAd != null && this.nativeAd == ad) {
            if (this.nativeAdView == null) {
                return;
            }

            // Detaches the ad from any earlier view before renderNativeAd registers it again.
            this.nativeAd.unregisterView();
            // Adds the AdChoices view at index 0, and only once per view.
            if (this.adChoicesView == null && this.adChoicesContainer != null) {
                this.adChoicesView = new com.facebook.ads.AdChoicesView(getActivity(), this.nativeAd, true);
                this.adChoicesContainer.addView(this.adChoicesView, 0);
            }


            // Render the Native Ad Template
            renderNativeAd(this.nativeAd, this.nativeAdView, getActivity());

            // Log touches on the ad's components.
            nativeAd.setOnTouchListener((view, motionEvent) -> onAdComponentTouch(view, motionEvent));
        }

    }

    /**
     * Logs which ad part was pressed, going by view id on ACTION_DOWN. It returns false, so the
     * touch is not consumed and the ad still handles the click.
     */
    private static boolean onAdComponentTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.native_ad_call_to_action:
                    Log.d(TAG, "Call to action button clicked");
                    break;
                case R.id.native_ad_media:
                    Log.d(TAG, "Main image clicked");
                    break;
                default:
                    Log.d(TAG, "Other ad component clicked");
            }
        }
        return false;
    }


    /**
     * Binds nativeAd's text into adView, hiding its note row (ll_ADNOTE) and showing its ad row
     * (ll_AD).
     */
    public static void renderNativeAd(com.facebook.ads.NativeAd nativeAd, View adView, Context context) {


        AdIconView nativeAdIcon =  adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle =  adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody =  adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia =  adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel =  adView.findViewById(R.id.native_ad_sponsored_label);
        LinearLayout adContainer = adView.findViewById(R.id.ll_AD);
        LinearLayout adNoteContainer = adView.findViewById(R.id.ll_ADNOTE);
        // Only the ad row shows once an ad is bound.
        adNoteContainer.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
        // The media listener only logs playback and fullscreen events.
        nativeAdMedia.setListener(new com.facebook.ads.MediaViewListener() {

            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext =  adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // Uses INVISIBLE rather than GONE, so the button keeps its space when nativeAd.hasCallToAction() is
        // false.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction()?View.VISIBLE:View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the icon, media and button take clicks; title, body and social context are display
        // only.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // adView is the container the SDK tracks for impressions and clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        // Tags each view with its ad component type for the SDK.
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_ICON);
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_TITLE);
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdBody, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_BODY);
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    public void onDestroy() {
        // nativeAd is set only in onCreateView(), so this guards an onDestroy() that runs before it.
        if (this.nativeAd != null) {
            // Unregisters the view before destroy releases the ad itself.
            this.nativeAd.unregisterView();
            this.nativeAd.destroy();
        }

        super.onDestroy();
    }
}
