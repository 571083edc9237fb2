package synevio.punjabivideostatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The server side of the video cache: streams a URL's body over HTTP. URLs are resolved against
 * the base URL the factory was made with, so an absolute URL stands for itself.
 */
public class UpstreamDataSourceFactory {
    private final HttpDataSourceFactory httpFactory;
    private final String baseUrl;
    private final CacheSourceParams params;

    public UpstreamDataSourceFactory(HttpDataSourceFactory httpFactory, String baseUrl,
                                     CacheSourceParams params) {
        this.httpFactory = httpFactory;
        this.baseUrl = baseUrl;
        this.params = params;
    }

    /**
     * Opens the body of url; closing the stream ends the connection.
     */
    InputStream open(String url) throws IOException {
        return httpFactory.open(new URL(new URL(baseUrl), url), params).getInputStream();
    }
}
