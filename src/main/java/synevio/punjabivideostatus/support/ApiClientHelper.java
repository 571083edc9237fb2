/*
 * Runs GET requests through one shared AsyncHttpClient that a lazily created singleton holds.
 * fetchData decodes a successful response body as UTF-8 and passes status, headers and text to a
 * ResponseCallback. Retry, failure and finish events are received but do nothing, so the callback
 * only hears about successes.
 */
package synevio.punjabivideostatus.support;

import java.io.UnsupportedEncodingException;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class ApiClientHelper {

    private static ApiClientHelper instance;
    private final AsyncHttpClient client;

    private ApiClientHelper() {
        client = new AsyncHttpClient();
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static ApiClientHelper getInstance() {
        if (instance == null) {
            instance = new ApiClientHelper();
        }
        return instance;
    }

    public void fetchData(String url, ResponseCallback callback) {
        client.get(url,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // UTF-8 is a charset every Java platform must support, so in practice this
                    // catch is not reached.
                    callback.onSuccess(statusCode, headers, new String(response, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryCount) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
