package synevio.punjabivideostatus;

import java.util.concurrent.TimeUnit;

/**
 * How long a DataSource or DataSink may wait on one operation; 0 means no limit.
 */
public class Timeout {
    private long timeoutNanos;

    public Timeout timeout(long timeout, TimeUnit unit) {
        timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    public long timeoutNanos() {
        return timeoutNanos;
    }
}
