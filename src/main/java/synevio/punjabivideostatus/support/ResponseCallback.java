/*
 * Receives the status code, headers and UTF-8 decoded body of a successful GET from the two HTTP
 * helpers; GoogleAds.parseAdConfig implements it.
 */
package synevio.punjabivideostatus.support;

import cz.msebera.android.httpclient.Header;

public interface ResponseCallback {
    void onSuccess(int statusCode, Header[] headers, String response);

}
