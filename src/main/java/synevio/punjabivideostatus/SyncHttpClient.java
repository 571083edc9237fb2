package synevio.punjabivideostatus;

import android.os.Looper;

/**
 * The blocking form of AsyncHttpClient: called from a thread without a Looper (a background
 * thread) it runs the request there and has called back before get returns. A thread with a
 * Looper, such as the UI thread, must not block, so there the request goes to a worker and the
 * callbacks come back on the caller's Looper as with AsyncHttpClient.
 */
public class SyncHttpClient extends AsyncHttpClient {

    @Override
    public void get(String url, ResponseHandler handler) {
        if (Looper.myLooper() == null) {
            execute(url, handler, null);
        } else {
            super.get(url, handler);
        }
    }
}
