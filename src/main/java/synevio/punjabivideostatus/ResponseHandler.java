package synevio.punjabivideostatus;

/**
 * Receives the outcome of one request of AsyncHttpClient or SyncHttpClient. Either onSuccess or
 * onFailure is called once, then onFinish.
 */
public interface ResponseHandler {

    /**
     * A 2xx answer, with the response headers and the body.
     */
    void onSuccess(int statusCode, ApiResult[] headers, byte[] responseBody);

    /**
     * Any other status, a bad URL or an I/O error. statusCode is 0 and headers and body are null
     * when no answer arrived.
     */
    void onFailure(int statusCode, ApiResult[] headers, byte[] responseBody, Throwable error);

    void onRetry(int retryNo);

    void onFinish();
}
