/*
 * Stand-in for ExoMedia's com.devbrackets.android.exomedia.ui.widget.VideoControls (the library
 * is not served here): the controls over the VideoView, reduced to the screen-change (full screen)
 * button the project uses.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class VideoControls extends FrameLayout {
    private final ImageButton screenChangeButton;

    public VideoControls(Context context) {
        super(context);
        screenChangeButton = new ImageButton(context);
        screenChangeButton.setImageResource(android.R.drawable.ic_menu_crop);
        screenChangeButton.setBackgroundColor(Color.TRANSPARENT);
        screenChangeButton.setContentDescription("Full screen");
        addView(screenChangeButton);
    }

    public void setOnScreenChangeClickListener(View.OnClickListener listener) {
        screenChangeButton.setOnClickListener(listener);
    }
}
