package synevio.punjabivideostatus;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives the video player a stream read through a SimpleCache: a hit plays the cached file with
 * no request; a miss downloads the URL from the upstream source into the cache first.
 */
public class CacheMediaSourceBuilder implements MediaSource.MediaSourceBuilder {
    /** On a cache or download failure, play the URL straight from the server instead. */
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 2;

    private final SimpleCache cache;
    private final UpstreamDataSourceFactory upstream;
    private final int flags;

    public CacheMediaSourceBuilder(SimpleCache cache, UpstreamDataSourceFactory upstream, int flags) {
        this.cache = cache;
        this.upstream = upstream;
        this.flags = flags;
    }

    @Override
    public MediaSource build(String url) throws IOException {
        try {
            File file = cache.get(url);
            if (file == null) {
                file = download(url);
            }
            return new MediaSource(Uri.fromFile(file));
        } catch (IOException e) {
            if ((flags & FLAG_IGNORE_CACHE_ON_ERROR) == 0) {
                throw e;
            }
            return new MediaSource(Uri.parse(url));
        }
    }

    private File download(String url) throws IOException {
        File part = cache.startFile(url);
        try (InputStream in = upstream.open(url); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[Segment.SIZE];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        return cache.commit(url, part);
    }
}
