package synevio.punjabivideostatus;

/**
 * Connection settings the video player passes along for fetching a stream from its server.
 */
public final class CacheSourceParams {
    final int connectTimeoutMillis;
    final int readTimeoutMillis;

    public CacheSourceParams(int connectTimeoutMillis, int readTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
    }
}
