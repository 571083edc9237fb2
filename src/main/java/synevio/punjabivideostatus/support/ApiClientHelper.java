package synevio.punjabivideostatus.support;

import java.io.UnsupportedEncodingException;

import synevio.punjabivideostatus.SyncHttpClient;
import synevio.punjabivideostatus.ResponseHandler;
import synevio.punjabivideostatus.ApiResult;

public class ApiClientHelper {

    private static ApiClientHelper instance;
    private final SyncHttpClient client;

    private ApiClientHelper() {
        client = new SyncHttpClient();
    }

    public static ApiClientHelper getInstance() {
        if (instance == null) {
            instance = new ApiClientHelper();
        }
        return instance;
    }

    /**
     * No timeout is set here, unlike HttpClientHelper. The callback runs only on success, so
     * failures produce no call.
     */
    public void fetchData(String url, ResponseCallback callback) {
        client.get(url,new ResponseHandler() {

            @Override
            public void onSuccess(int statusCode, ApiResult[] res, byte[] response) {
                try {
                    callback.onSuccess(statusCode, res, new String(response, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryCount) {

            }

            @Override
            public void onFailure(int statusCode, ApiResult[] results, byte[] errorResponse, Throwable error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
