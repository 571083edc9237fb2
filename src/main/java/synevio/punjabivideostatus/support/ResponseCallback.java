package synevio.punjabivideostatus.support;

import synevio.punjabivideostatus.ApiResult;

public interface ResponseCallback {
    /**
     * response is the body decoded as UTF-8.
     */
    void onSuccess(int statusCode, ApiResult[] res, String response);

}
