package synevio.punjabivideostatus;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HTTP GET through HttpURLConnection. The request runs on a worker thread; the callbacks come
 * back on the thread that called get when it has a Looper, otherwise on the worker.
 */
public class AsyncHttpClient {
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    private int timeout = DEFAULT_TIMEOUT;

    /**
     * Timeout in milliseconds, for connecting and for reading alike.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(final String url, final ResponseHandler handler) {
        Looper looper = Looper.myLooper();
        final Handler callbackHandler = looper != null ? new Handler(looper) : null;
        new Thread(() -> execute(url, handler, callbackHandler)).start();
    }

    /**
     * Runs the request on the current thread and delivers its outcome through callbackHandler,
     * or directly on this thread when it is null.
     */
    void execute(String url, final ResponseHandler handler, Handler callbackHandler) {
        int statusCode = 0;
        ApiResult[] headers = null;
        byte[] body = null;
        Throwable error = null;
        HttpURLConnection connection = null;
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            if (!(urlConnection instanceof HttpURLConnection)) {
                throw new MalformedURLException("Not an HTTP URL: " + url);
            }
            connection = (HttpURLConnection) urlConnection;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("GET");
            statusCode = connection.getResponseCode();
            headers = readHeaders(connection);
            body = readBody(statusCode < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (statusCode < 200 || statusCode >= 300) {
                error = new IOException("HTTP " + statusCode + " for " + url);
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException: a URL the connection refuses, such as one with an illegal host.
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        final int code = statusCode;
        final ApiResult[] resultHeaders = headers;
        final byte[] resultBody = body;
        final Throwable resultError = error;
        if (resultError == null) {
            deliver(callbackHandler, () -> handler.onSuccess(code, resultHeaders, resultBody));
        } else {
            deliver(callbackHandler, () -> handler.onFailure(code, resultHeaders, resultBody, resultError));
        }
        deliver(callbackHandler, handler::onFinish);
    }

    private static void deliver(Handler callbackHandler, Runnable callback) {
        if (callbackHandler != null) {
            callbackHandler.post(callback);
        } else {
            callback.run();
        }
    }

    private static ApiResult[] readHeaders(HttpURLConnection connection) {
        List<ApiResult> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // The status line is listed under a null name.
            if (entry.getKey() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                headers.add(new ApiResult(entry.getKey(), value));
            }
        }
        return headers.toArray(new ApiResult[0]);
    }

    private static byte[] readBody(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
