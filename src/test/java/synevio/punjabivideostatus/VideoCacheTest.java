/*
 * Checks that the player's video cache fetches each stream over HTTP once and then serves it from
 * disk, using a loopback server that counts requests per path. Each test gets a fresh server on a
 * free port before it runs and stops it afterwards. play builds a media source for a URL and
 * returns the file its URI points to. The first test uses builders from the app's factory and also
 * checks the fallback on a failed fetch. The second builds its own cache with a 2500-byte LRU
 * limit and plays three 1000-byte streams through it.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The video cache the player streams through (GoogleAds.initVideoCache), against a small server
 * on 127.0.0.1 that counts its requests: "/name/N" answers N bytes, anything else 404.
 */
public class VideoCacheTest extends AppTestBase {

    /**
     * Request counts keyed by URL path, such as "/clip/3000" → 1. It is a concurrent map because
     * the handler runs on the server's own thread while the test thread reads the counts.
     */
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private HttpServer server;
    private String origin;

    @Before
    public void startCountingServer() throws IOException {
        // Port 0 lets the system pick a free port, so tests never clash on a fixed one.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.merge(path, 1, Integer::sum);
            // "/clip/3000" splits into ["", "clip", "3000"], three parts, so it answers 3000 zero
            // bytes. "/missing" gives two parts and no body, so it answers 404.
            String[] parts = path.split("/");
            byte[] body = parts.length == 3 ? new byte[Integer.parseInt(parts[2])] : null;
            // A length of -1 tells HttpServer there is no body. 0 would mean a chunked body of
            // unknown length instead.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            // Closing the response stream completes the exchange, even when nothing was written
            // for a 404.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopCountingServer() {
        server.stop(0);
    }

    /**
     * When the stream was cached, the source's URI is a file URI, and its path names the cache
     * file.
     */
    private static File play(MediaSource.MediaSourceBuilder builder, String url) throws IOException {
        return new File(builder.build(url).getUri().getPath());
    }

    @Test
    public void theAppsCacheFetchesAStreamOnceThenPlaysItFromDisk() throws IOException {
        CacheSourceParams params = new CacheSourceParams(2000, 2000);
        String url = origin + "/clip/3000";
        // The two calls create two separate builders, yet they must share one cache: the second
        // call gets the same file without a second request.
        File first = play(MediaSourceFactory.createBuilder(url, params), url);
        File second = play(MediaSourceFactory.createBuilder(url, params), url);

        File cacheDir = new File(context().getCacheDir(), "ExoMediaCache");
        assertEquals(cacheDir, first.getParentFile());
        assertEquals(first, second);
        assertEquals(3000, second.length());
        // A count of 1 proves the second play read from disk.
        assertEquals(1, (int) requests.get("/clip/3000"));

        // A failed fetch caches nothing: the player gets the URL itself.
        String missing = origin + "/missing";
        assertEquals(Uri.parse(missing), MediaSourceFactory.createBuilder(missing, params).build(missing).getUri());
        // Only the 3000-byte clip is stored. The 404 added no file to the cache folder.
        assertEquals(1, cacheDir.listFiles().length);
    }

    @Test
    public void theLeastRecentlyUsedStreamGoesOnceTheCachePassesItsLimit() throws IOException {
        CacheSourceParams params = new CacheSourceParams(2000, 2000);
        CacheMediaSourceBuilder builder = new CacheMediaSourceBuilder(
                new SimpleCache(new File(context().getCacheDir(), "lru"), new LruCacheEvictor(2500)),
                new UpstreamDataSourceFactory(new HttpDataSourceFactory(), origin, params), 2);
        File a = play(builder, origin + "/a/1000");
        File b = play(builder, origin + "/b/1000");
        // Replaying a hits the cache and makes it the most recent. Adding c then brings the total
        // to 3000 > 2500, which evicts b, now the least recent.
        play(builder, origin + "/a/1000");
        File c = play(builder, origin + "/c/1000");

        assertFalse(b.exists());
        assertTrue(a.exists() && c.exists());
        assertEquals(1, (int) requests.get("/a/1000"));
        // Order of use is now a, c, b. Refetching b pushes the total past 2500 again, so a, now
        // the oldest, is evicted.
        play(builder, origin + "/b/1000");
        assertEquals(2, (int) requests.get("/b/1000"));
        assertFalse(a.exists());
        assertTrue(c.exists());
    }
}
