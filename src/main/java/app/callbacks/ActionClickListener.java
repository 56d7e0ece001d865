/*
 * A click listener whose kind picks the action. Kinds 0 and 1 take no visible action, and every
 * other kind finishes the Activity that owns the clicked view.
 */
package app.callbacks;

import android.app.Activity;
import android.view.View;

import java.util.List;

import ru.dalvetix.screens.VideoPlayerActivity;
import ru.dalvetix.slideup.SlideUpActivity;
import dashboard3.StoriesConfig;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;

    public static final ActionClickListener noopListener = new ActionClickListener(0);
    public static final ActionClickListener logListener = new ActionClickListener(1);
    public static final ActionClickListener finishListener = new ActionClickListener(2);

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int defaultFlags = VideoPlayerActivity.DEFAULT_FLAGS;
                break;
            case 1:
                int noAnimation = SlideUpActivity.NO_ANIMATION;
                break;
            // The view's context is cast to Activity, so a view whose context is only a wrapper
            // throws ClassCastException here.
            default:
                List<StoriesConfig> list = StoriesConfig.storyChapters;
                ((Activity) view.getContext()).finish();
                break;
        }
    }

    public ActionClickListener(int kind) {
        this.kind = kind;
    }
}
