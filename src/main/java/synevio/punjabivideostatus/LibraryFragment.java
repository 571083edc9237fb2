package synevio.punjabivideostatus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

/**
 * Library screen: two rows that open download and watch history, plus one native ad unit. The ad
 * callbacks below compare against nativeAd and ignore any other ad.
 */
@SuppressLint("WrongConstant")
public class LibraryFragment extends android.support.v4.app.f implements com.facebook.ads.s {

    protected static final String TAG = LibraryFragment.class.getSimpleName();
    private com.facebook.ads.p nativeAd;
    LinearLayout downloadHistoryView, watchHistoryView;
    private int savedOrientation;
    private LinearLayout nativeAdView;
    private com.facebook.ads.b adChoicesView;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout adContainer, adNoteContainer;
    private LinearLayout adChoicesContainer;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_download, container, false);
        downloadHistoryView = view.findViewById(R.id.downloadhistry);
        l().setTitle("Library");
        watchHistoryView = view.findViewById(R.id.watchedhistry);
        // This local is a different object from the static adContainer field, which renderNativeAd
        // later points at ll_AD.
        LinearLayout adContainer = view.findViewById(R.id.ad_container);
        if (l() != null) {
            // Keeps the orientation requested before this screen so g() can put it back.
            savedOrientation = l().getRequestedOrientation();
            l().setRequestedOrientation(5);
        }
        // The ad layout is attached now but filled only later, when a(ad) calls renderNativeAd.
        this.nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, adContainer, false);
        adContainer.addView(nativeAdView);
        this.adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        this.nativeAd = new com.facebook.ads.p(l(), l().getString(R.string.fb_nativ));
        this.nativeAd.a(this);
        this.nativeAd.h();
        downloadHistoryView.setOnClickListener(v -> openDownloads(v));
        watchHistoryView.setOnClickListener(v -> openWatchHistory(v));
        return view;
    }

    private void openDownloads(View v) {
        Intent intent = new Intent(l(), DownloadVideoActivity.class);
        a(intent);
    }

    private void openWatchHistory(View v) {
        Intent intent = new Intent(l(), WatchHistoryActivity.class);
        a(intent);
    }


    /**
     * Restores the saved orientation and drops the view references. An ad callback arriving after
     * this returns early on the nativeAdView null check.
     */
    @Override
    public void g() {
        if (!(this.l() == null)) {
            l().setRequestedOrientation(this.savedOrientation);
        }

        this.adChoicesContainer = null;
        this.nativeAdView = null;
        this.adChoicesView = null;
        super.g();
    }

    @Override
    public void a(com.facebook.ads.a ad, com.facebook.ads.c error) {
        assert nativeAdView != null;
    }

    @Override
    public void b(com.facebook.ads.a ad) {
        Toast.makeText(l(), "Ad Clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void c(com.facebook.ads.a ad) {
        Log.d(TAG, "onLoggingImpression");
    }

    @Override
    public void d(com.facebook.ads.a ad) {
        // Logs only for this fragment's own ad.
        if (this.nativeAd == ad) {
            Log.d(TAG, "onMediaDownloaded");
        }
    }

    @Override
    public void a(com.facebook.ads.a ad) {
        // Ignores other ads, and stops if g() has already cleared the views.
        if (this.nativeAd != null && this.nativeAd == ad) {
            if (this.nativeAdView == null) {
                return;
            }

            this.nativeAd.w();
            // The AdChoices view is created once and inserted as the first child; later callbacks
            // reuse it.
            if (this.adChoicesView == null && this.adChoicesContainer != null) {
                this.adChoicesView = new com.facebook.ads.b(l(), this.nativeAd, true);
                this.adChoicesContainer.addView(this.adChoicesView, 0);
            }


            // Render the Native Ad Template
            renderNativeAd(this.nativeAd, this.nativeAdView, l());

            // Log touches on the ad's components.
            nativeAd.a((view, motionEvent) -> onAdComponentTouch(view, motionEvent));
        }

    }

    /**
     * Logs only on ACTION_DOWN, so once per touch. It always returns false and does nothing but
     * log.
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
     * Binds nativeAd's text into adView. It also repoints the static adContainer and
     * adNoteContainer at this adView's ll_AD and ll_ADNOTE, hiding the note row and showing the ad
     * row.
     */
    public static void renderNativeAd(com.facebook.ads.p nativeAd, View adView, Context context) {


        AdIconView nativeAdIcon =  adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle =  adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody =  adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia =  adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel =  adView.findViewById(R.id.native_ad_sponsored_label);
        adContainer = adView.findViewById(R.id.ll_AD);
        adNoteContainer = adView.findViewById(R.id.ll_ADNOTE);
        adNoteContainer.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
        nativeAdMedia.setListener(new com.facebook.ads.n() {

            @Override
            public void a(MediaView mediaView, float volume) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void b(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void a(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void f(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void g(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void e(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void d(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void c(MediaView mediaView) {
                Log.i(LibraryFragment.class.toString(), "MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext =  adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdSocialContext.setText(nativeAd.r());
        nativeAdCallToAction.setText(nativeAd.q());
        // Uses INVISIBLE rather than GONE, so the button keeps its space when nativeAd.l() is
        // false.
        nativeAdCallToAction.setVisibility(nativeAd.l()?View.VISIBLE:View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.o());
        nativeAdBody.setText(nativeAd.p());
        sponsoredLabel.setText(nativeAd.s());
        // Only icon, media and call-to-action go in the clickable list; title, body and social
        // context are left out.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.a(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        com.facebook.ads.q.c.a(nativeAdIcon, com.facebook.ads.q.c.AD_ICON);
        com.facebook.ads.q.c.a(nativeAdTitle, com.facebook.ads.q.c.AD_TITLE);
        com.facebook.ads.q.c.a(nativeAdBody, com.facebook.ads.q.c.AD_BODY);
        com.facebook.ads.q.c.a(nativeAdSocialContext, com.facebook.ads.q.c.AD_SOCIAL_CONTEXT);
        com.facebook.ads.q.c.a(nativeAdCallToAction, com.facebook.ads.q.c.AD_CALL_TO_ACTION);
    }

    @Override
    public void w() {
        // nativeAd is set only in a(), so this guards a w() that runs before it.
        if (this.nativeAd != null) {
            this.nativeAd.w();
            this.nativeAd.i();
        }

        super.w();
    }
}
