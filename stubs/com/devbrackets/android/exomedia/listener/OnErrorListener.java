/*
 * Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnErrorListener
 * (the library is not served here): called when the VideoView's media cannot be fetched or played.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    /**
     * Returns true when the error was handled.
     */
    boolean onError(Exception e);
}
