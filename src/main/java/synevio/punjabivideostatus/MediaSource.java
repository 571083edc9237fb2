package synevio.punjabivideostatus;

import android.net.Uri;

import java.io.IOException;

/**
 * What the video player plays for a requested URL: the Uri a MediaSourceBuilder made ready, such
 * as the local file of a cached stream.
 */
public final class MediaSource {
    private final Uri uri;

    public MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Makes the media source of a URL. May block on the network or the disk, so it is called off
     * the main thread.
     */
    public interface MediaSourceBuilder {
        MediaSource build(String url) throws IOException;
    }
}
