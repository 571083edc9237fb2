/*
 * Byte source: read fills a Buffer for a requested byteCount and returns a long; it also has a
 * Timeout and close.
 */
package synevio.punjabivideostatus;

import java.io.Closeable;
import java.io.IOException;

public interface DataSource extends Closeable {
    long read(Buffer sink, long byteCount) throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
