package synevio.punjabivideostatus;

/**
 * Holds the listener the application registers to give the video player a MediaSourceBuilder for
 * a remote URL.
 */
public final class MediaSourceFactory {
    private static volatile MediaSourceFactoryListener listener;

    private MediaSourceFactory() {
    }

    public static void setListener(MediaSourceFactoryListener listener) {
        MediaSourceFactory.listener = listener;
    }

    /**
     * The registered listener's builder for url, or null when no listener is set.
     */
    public static MediaSource.MediaSourceBuilder createBuilder(String url, CacheSourceParams params) {
        MediaSourceFactoryListener current = listener;
        return current == null ? null : current.createBuilder(url, params);
    }

    public interface MediaSourceFactoryListener {
        MediaSource.MediaSourceBuilder createBuilder(String url, CacheSourceParams params);
    }
}
