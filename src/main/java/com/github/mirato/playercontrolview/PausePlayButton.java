/*
 * Sets up an image button for pausing and playing that starts out showing the play icon. The
 * constructor loads both icons into fields, and any code that swaps the button's image can read
 * them through the getters. In layout preview only the play image resource is set and both fields
 * stay null.
 */
package com.github.mirato.playercontrolview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import compat.PermissionUtils;

import ru.dalvetix.R;

public class PausePlayButton extends AppCompatImageButton {
    public Drawable pauseDrawable;
    public Drawable playDrawable;

    public PausePlayButton(Context context, AttributeSet set) {
        this(context, set, R.attr.imageButtonStyle);
    }

    public PausePlayButton(Context context, AttributeSet set, int i) {
        // The superclass always gets imageButtonStyle as its default style attribute.
        super(context, set, R.attr.imageButtonStyle);
        // In edit mode the constructor returns before PermissionUtils is used, so both drawable
        // fields stay null.
        if (isInEditMode()) {
            setImageResource(R.drawable.ic_play_arrow_white_36dp);
            return;
        }
        this.pauseDrawable = PermissionUtils.getDrawable(getContext(), R.drawable.ic_pause_white_36dp);
        Drawable drawable = PermissionUtils.getDrawable(getContext(), R.drawable.ic_play_arrow_white_36dp);
        this.playDrawable = drawable;
        // Before any other code runs, the button shows the play drawable.
        setImageDrawable(drawable);
    }

    public Drawable getPauseDrawable() {
        return this.pauseDrawable;
    }

    public Drawable getPlayDrawable() {
        return this.playDrawable;
    }

    /**
     * Only the stored field changes; the image on screen stays the same until it is set again.
     */
    public void setPauseDrawable(Drawable drawable) {
        this.pauseDrawable = drawable;
    }

    public void setPlayDrawable(Drawable drawable) {
        this.playDrawable = drawable;
    }
}
