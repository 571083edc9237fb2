/*
 * Byte destination whose write takes byteCount bytes from a Buffer; it can also flush, close and
 * report its Timeout.
 */
package synevio.punjabivideostatus;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface DataSink extends Closeable, Flushable {
    void write(Buffer source, long byteCount) throws IOException;

    @Override
    void flush() throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
