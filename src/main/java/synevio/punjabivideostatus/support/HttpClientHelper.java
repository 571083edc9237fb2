/*
 * Runs GET requests through one shared AsyncHttpClient held by a lazily created singleton;
 * GoogleAds uses it to load the ad config. A successful body is decoded as UTF-8 and passed to a
 * ResponseCallback. Other outcomes are dropped. A timeout is set on the client before every
 * request.
 */
package synevio.punjabivideostatus.support;

import java.io.UnsupportedEncodingException;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class HttpClientHelper {


    private static HttpClientHelper instance;

    private AsyncHttpClient client;

    private HttpClientHelper() {
        client = new AsyncHttpClient();
    }

    public static HttpClientHelper getInstance() {
        if (instance == null) {
            instance = new HttpClientHelper();
        }
        return instance;
    }

    public void fetchData(String url, ResponseCallback callback) {
        // setTimeout takes milliseconds, so each request gets 5 seconds; the value is set on the
        // shared client and stays for later requests.
        client.setTimeout(5000);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] value) {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below is
                    // not reached in practice.
                    callback.onSuccess(statusCode, headers, new String(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onRetry(int retryCount) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] value, Throwable error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
