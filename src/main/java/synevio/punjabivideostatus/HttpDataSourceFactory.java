package synevio.punjabivideostatus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HTTP(S) GET connections for the video cache.
 */
public class HttpDataSourceFactory {

    /**
     * Connects to url with the timeouts of params. A status outside 2xx is an IOException.
     */
    HttpURLConnection open(URL url, CacheSourceParams params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(params.connectTimeoutMillis);
        connection.setReadTimeout(params.readTimeoutMillis);
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }
}
