/*
 * Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnCompletionListener
 * (the library is not served here): called when the VideoView's media has played to its end.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
