/*
 * Stand-in for ExoMedia's com.devbrackets.android.exomedia.ui.widget.VideoView (the library is
 * not served here). It renders through Android's own android.widget.VideoView (MediaPlayer). For
 * a remote (http/https) URI it asks the project's MediaSourceFactory for the builder of that URL
 * and plays the Uri the builder gives (the project's video cache); that look-up runs on a
 * background thread and the result is set on the main thread. Other URIs play directly.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import synevio.punjabivideostatus.CacheSourceParams;
import synevio.punjabivideostatus.MediaSource;
import synevio.punjabivideostatus.MediaSourceFactory;

public class VideoView extends FrameLayout {
    private static final int TIMEOUT_MILLIS = 8000;
    /** One daemon thread for all look-ups, so downloads of the cache never overlap. */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "VideoView loader");
        thread.setDaemon(true);
        return thread;
    });

    private final android.widget.VideoView surface;
    private final VideoControls videoControls;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private boolean measureBasedOnAspectRatio;
    private int videoWidth;
    private int videoHeight;
    /** Counts URIs set and stops, so a look-up that ends after a newer one or a stop is dropped. */
    private int request;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new android.widget.VideoView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoControls = new VideoControls(context);
        addView(videoControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        surface.setOnPreparedListener(mediaPlayer -> {
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            requestLayout();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        });
        surface.setOnCompletionListener(mediaPlayer -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        // Handled here, so Android's own "Can't play this video" dialog never shows.
        surface.setOnErrorListener((mediaPlayer, what, extra) -> {
            reportError(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
    }

    public boolean isPlaying() {
        return surface.isPlaying();
    }

    public void start() {
        surface.start();
    }

    public void stopPlayback() {
        request++;
        surface.stopPlayback();
    }

    /**
     * Stops playback and forgets the media, ready for a new URI.
     */
    public void reset() {
        stopPlayback();
        surface.setVideoURI(null);
        videoWidth = 0;
        videoHeight = 0;
        requestLayout();
    }

    public void setVideoURI(Uri uri) {
        int current = ++request;
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            surface.setVideoURI(uri);
            return;
        }
        String url = uri.toString();
        LOADER.execute(() -> {
            try {
                MediaSource.MediaSourceBuilder builder = MediaSourceFactory.createBuilder(url,
                        new CacheSourceParams(TIMEOUT_MILLIS, TIMEOUT_MILLIS));
                Uri playable = builder == null ? uri : builder.build(url).getUri();
                mainHandler.post(() -> {
                    if (current == request) {
                        surface.setVideoURI(playable);
                    }
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    if (current == request) {
                        reportError(e);
                    }
                });
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    /**
     * When enabled and the height is not fixed, the view takes the height that gives its width the
     * video's aspect ratio.
     */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
        measureBasedOnAspectRatio = enabled;
        requestLayout();
    }

    public void setScaleType(ScaleType scaleType) {
        LayoutParams params = (LayoutParams) surface.getLayoutParams();
        params.gravity = scaleType.getGravity();
        surface.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureBasedOnAspectRatio && videoWidth > 0 && videoHeight > 0
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * videoHeight / videoWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void reportError(Exception e) {
        if (onErrorListener != null) {
            onErrorListener.onError(e);
        }
    }
}
