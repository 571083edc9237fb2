package synevio.punjabivideostatus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The task that Remote Config's fetch completes. Listeners are called on the main thread once
 * it completes, also those added after that.
 */
public class RemoteConfigTask {

    public interface OnCompleteListener {
        void onComplete(RemoteConfigTask task);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;

    /**
     * Completes the task; only the first call counts.
     */
    public void setResult(boolean successful) {
        List<OnCompleteListener> pending;
        synchronized (this) {
            if (complete) {
                return;
            }
            this.successful = successful;
            complete = true;
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener listener : pending) {
            deliver(listener);
        }
    }

    public synchronized boolean isSuccessful() {
        return successful;
    }

    public RemoteConfigTask addOnCompleteListener(OnCompleteListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        deliver(listener);
        return this;
    }

    private void deliver(final OnCompleteListener listener) {
        mainHandler.post(() -> listener.onComplete(this));
    }
}
