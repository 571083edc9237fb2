package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config, a server's client: a small working replacement. fetch reads
 * a JSON object of key/values over HTTP GET from the URL in the Java system property
 * "remoteconfig.url", off the calling thread, and keeps them pending; activateFetched makes the
 * pending values the answers of getString and getBoolean.
 */
public class FirebaseRemoteConfig {

    /** The Java system property that holds the URL of the key/value JSON object. */
    private static final String URL_PROPERTY = "remoteconfig.url";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> pending;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        FirebaseRemoteConfigSettings current = settings;
        return () -> current;
    }

    /**
     * Completes the returned task as successful once the values are pending. No URL property, an
     * HTTP error, an I/O error or a body that is no JSON object completes it unsuccessfully. The
     * expiration is not used: the project fetches with 0, so every fetch goes to the server.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        String url = System.getProperty(URL_PROPERTY);
        if (url == null) {
            task.setException(new IOException("No " + URL_PROPERTY + " property"));
            return task.getTask();
        }
        new Thread(() -> {
            Map<String, String> values;
            try {
                values = read(url);
            } catch (IOException | JSONException e) {
                task.setException(e);
                return;
            }
            synchronized (this) {
                pending = values;
            }
            task.setResult(null);
        }).start();
        return task.getTask();
    }

    private static Map<String, String> read(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }

    /** Makes the pending fetched values the active ones; false when none were pending. */
    public synchronized boolean activateFetched() {
        if (pending == null) {
            return false;
        }
        active = pending;
        pending = null;
        return true;
    }

    /** The active value of key, or "" when it has none. */
    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    /** Boolean.parseBoolean of the active value of key; false when it has none. */
    public synchronized boolean getBoolean(String key) {
        return Boolean.parseBoolean(active.get(key));
    }
}
