/*
 * Wraps another RecyclerView adapter and inserts one Facebook native-ad row after every
 * adItemInterval content rows. It translates positions so that the wrapped adapter only sees its
 * own indices. Builder.create fills an AdConfig with defaults, and build passes it to the private
 * constructor, which stores it statically, checks the interval against the grid's span count and
 * installs a span lookup. The item count, view type, create and bind calls each test isAdPosition
 * first, then either handle the ad row or delegate using toDataPosition. Each ad holder starts
 * loading its ad when created, and binding attaches the listener that fills the row once the ad
 * arrives.
 */
package synevio.punjabivideostatus;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import synevio.punjabisong.punjabivideostatus.R;

/**
 * Extension of ContentAdapter to include an additional placeholder viewHolder
 * for a Facebook native ad. The ad is inserted to the nearest row based on
 * adItemInterval.
 */
public class NativeAdGridAdapter extends ContentAdapter {

    /**
     * Because this is static, every instance and every AdViewHolder reads the config of the most
     * recently built adapter.
     */
    private static AdConfig config;

    // Holds the views of a native ad item and creates the ad for it
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout adNoteLayout;

        LinearLayout adLayout;

        CardView adContainer;
        AdIconView iconView;
        MediaView mediaView;
        TextView titleView;
        TextView bodyView;
        TextView socialContextView;
        LinearLayout adChoicesContainer;
        Button ctaButton;
        /**
         * Only onAdLoaded sets this. Once it is true, later binds skip re-attaching the listener
         * unless outlineEnabled is set.
         */
        boolean adLoaded;
        /**
         * This row's own ad, made with the holder: each ad row shows its own, and the listener
         * ignores callbacks for any other ad.
         */
        NativeAd nativeAd;

        AdViewHolder(final View v) {
            super(v);

            adNoteLayout= v.findViewById(R.id.ll_ADNOTE);

            adLayout= v.findViewById(R.id.ll_AD);

            adContainer = v.findViewById(R.id.fb_native_ad_container);
            titleView = v.findViewById(R.id.native_ad_title);
            socialContextView = v.findViewById(R.id.native_ad_social_context);
            mediaView = v.findViewById(R.id.native_ad_media);
            bodyView = v.findViewById(R.id.native_ad_body);
            iconView = v.findViewById(R.id.native_ad_icon);
            ctaButton = v.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = v.findViewById(R.id.ad_choices_container);
            adLoaded = false;

            // Create a new native ad for the configured placement.
            nativeAd = new NativeAd(getContext(), config.placementId);
            // Loading starts here, before bindAdHolder has attached any listener to this ad.
            nativeAd.loadAd();
        }

        public Context getContext() {

            return adContainer.getContext();
        }


    }

    private NativeAdGridAdapter(final AdConfig config) {
        // set delegate adapter
        super(config.adapter);
        NativeAdGridAdapter.config = config;
        // check span size
        validateSpanCount();

        setupSpanSizeLookup();
    }

    private void validateSpanCount() {
        if (config.layoutManager != null) {
            final int spanCount = config.layoutManager.getSpanCount();
            // With the default interval of 8, a two-column grid passes (8 % 2 == 0) and a
            // three-column grid throws (8 % 3 == 2). The check is skipped when no layout manager
            // is configured.
            if (config.adItemInterval % spanCount != 0) {
                throw new IllegalArgumentException(String.format("The adItemInterval (%d) is " +
                        "not divisible by number of columns in GridLayoutManager (%d)", config.adItemInterval, spanCount));
            }
        }
    }

    // used to convert the adapter position to the data position of the delegate adapter
    private int toDataPosition(final int position) {
        // With interval 8, adapter positions 0-7 map to data 0-7 and position 8 is an ad. Position
        // 9 maps to 9 - 10/9 = 8, and position 18 maps to 18 - 19/9 = 16. The integer division
        // counts the ads that come before the position.
        return position - (position + 1) / (config.adItemInterval + 1);
    }

    @Override
    public int getItemCount() {
        final int size = super.getItemCount();
        // One ad is added per full interval of content. With an interval of 8, 16 items give 16 +
        // 2 = 18 rows, 15 items give 15 + 1 = 16, and 7 items get no ad.
        return size + size / config.adItemInterval;
    }

    @Override
    public int getItemViewType(final int position) {
        if (isAdPosition(position)) {
            // 900 marks ad rows. The wrapped adapter's own view types must differ from 900, or its
            // rows would be created and bound as ads.
            return 900;
        } else {
            return super.getItemViewType(toDataPosition(position));
        }
    }

    // check if this is Ad position
    private boolean isAdPosition(final int position) {
        // Every (interval + 1)-th position is an ad: with interval 8 these are positions 8, 17, 26
        // and so on.
        return (position + 1) % (config.adItemInterval + 1) == 0;
    }

    private void bindAdHolder(final RecyclerView.ViewHolder holder) {
        final AdViewHolder adHolder = (AdViewHolder) holder;

        // The listener is attached when outlines are enabled, or while this holder has no loaded
        // ad. With outlines off, a recycled holder whose ad has already loaded keeps its filled
        // views and gets no new listener.
        if (config.outlineEnabled || !adHolder.adLoaded) {
            adHolder.nativeAd.setAdListener(new NativeAdListener() {

                @Override
                public void onAdLoaded(Ad ad) {
                    // A callback for an ad other than this row's own stops here, before the
                    // layouts are swapped.
                    if (ad != adHolder.nativeAd) {
                        return;
                    }
                    // Swaps from the note layout to the ad layout before filling the texts;
                    // onError makes the reverse swap.
                    adHolder.adNoteLayout.setVisibility(View.GONE);
                    adHolder.adLayout.setVisibility(View.VISIBLE);

                    adHolder.adContainer.setVisibility(View.VISIBLE);

                    adHolder.titleView.setText(adHolder.nativeAd.getAdvertiserName());
                    adHolder.socialContextView.setText(adHolder.nativeAd.getAdSocialContext());
                    adHolder.bodyView.setText(adHolder.nativeAd.getAdBodyText());
                    adHolder.ctaButton.setText(adHolder.nativeAd.getAdCallToAction());

                    // Create an AdChoicesView
                    AdChoicesView adChoicesView = new AdChoicesView(adHolder.getContext(), adHolder.nativeAd, true);
                    // Clearing the container first keeps a repeated load from stacking a second
                    // AdChoicesView in it.
                    adHolder.adChoicesContainer.removeAllViews();
                    adHolder.adChoicesContainer.addView(adChoicesView);

                    // Register the icon, media view and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adHolder.iconView);
                    clickableViews.add(adHolder.mediaView);
                    clickableViews.add(adHolder.ctaButton);
                    // Only the icon, the media view and the call-to-action button are registered
                    // as clickable; the title and body texts are not.
                    adHolder.nativeAd.registerViewForInteraction(adHolder.adContainer, adHolder.mediaView, adHolder.iconView, clickableViews);
                    adHolder.adLoaded = true;
                }


                @Override
                public void onError(Ad ad, AdError adError) {

                    // On failure the row falls back to the note layout. adLoaded is not set, so a
                    // later bind attaches the listener again.
                    adHolder.adLayout.setVisibility(View.GONE);
                    adHolder.adNoteLayout.setVisibility(View.VISIBLE);



                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 900) {
            bindAdHolder(holder);
        } else {
            super.onBindViewHolder(holder, toDataPosition(position));
        }
    }

    private RecyclerView.ViewHolder createAdHolder(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The ad card is inflated separately and added to the container that containerId finds in
        // the row. The holder then searches the whole row for the ad's views.
        final View adRowView = inflater.inflate(config.layoutResId, parent, false);
        final ViewGroup container = adRowView.findViewById(config.containerId);
        final CardView adLayout = (CardView) inflater.inflate(R.layout.item_facebook_native_ad, parent, false);
        container.addView(adLayout);
        return new AdViewHolder(adRowView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == 900) {
            return createAdHolder(parent);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    // ad items use the original span size lookup, data items take one column
    private void setupSpanSizeLookup() {
        if (config.layoutManager == null) return;

        final GridLayoutManager.SpanSizeLookup originalLookup = config.layoutManager.getSpanSizeLookup();
        config.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                if (isAdPosition(position)) {
                    // The earlier lookup is queried with the adapter position, which counts ad
                    // rows, not with a data position.
                    return originalLookup.getSpanSize(position);
                }

                // return 1 column for data items
                return 1;
            }
        });
    }

    /**
     * Configuration
     */
    private static class AdConfig {
        String placementId;
        RecyclerView.Adapter adapter;
        int adItemInterval;
        int layoutResId;
        int containerId;
        GridLayoutManager layoutManager;
        boolean outlineEnabled;
    }

    /**
     * Builder for NativeAdGridAdapter
     */
    public static class Builder {
        private final AdConfig config;

        private Builder(final AdConfig config) {
            this.config = config;
        }

        public static Builder create(final String placementId, final RecyclerView.Adapter adapter) {
            final AdConfig config = new AdConfig();
            config.placementId = placementId;
            // set delegate adapter
            config.adapter = adapter;
            // set default ad interval
            config.adItemInterval = 8;
            // set default ad layout
            config.layoutResId = R.layout.item_facebook_native_ad_outline;
            // set default ContainerId
            config.containerId = R.id.ad_container;
            // set default outline
            config.outlineEnabled = false;
            // create a builder
            return new Builder(config);
        }

        /**
         * create leaves layoutManager null, so an adapter built straight from it skips both span
         * validation and the span lookup setup.
         */
        public NativeAdGridAdapter build() {

            return new NativeAdGridAdapter(config);
        }



    }
}
