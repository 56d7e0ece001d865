/*
 * Wraps a platform MediaController created without its built-in fast-forward and rewind buttons;
 * the next and previous buttons do the skipping instead. An anonymous subclass reports each show
 * and hide to the listener. Skips need a player from setPlayer, and they read the step fields at
 * click time, so new steps apply from the next click.
 */
package player;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

/**
 * Playback controls for a video view: play/pause, a seek bar, and skip buttons that jump by the
 * set fast-forward and rewind steps. The controls hide after the show timeout.
 */
public class MediaControllerView {

    public interface VisibilityListener {
        /**
         * Called after every show, even when the controls are already visible.
         */
        default void onVisibilityChanged(boolean visible) {
        }
    }

    public final MediaController controller;
    public MediaController.MediaPlayerControl player;
    public VisibilityListener visibilityListener;
    public int fastForwardMs = 15000;
    public int fastRewindMs = 5000;
    public int showTimeoutMs = 3000;

    public MediaControllerView(Context context) {
        controller = new MediaController(context, false) {
            @Override
            public void show(int timeout) {
                super.show(timeout);
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(true);
                }
            }

            @Override
            public void hide() {
                super.hide();
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }
        };
        // Next, the first argument, skips forward; previous skips back.
        controller.setPrevNextListeners(v -> skip(fastForwardMs), v -> skip(-fastRewindMs));
    }

    private void skip(int deltaMs) {
        if (player == null) {
            return;
        }
        // Clamps to the start, and to the end only when the duration is known: at 50000 of 60000
        // ms a 15000 ms skip lands on 60000, and at 3000 ms a 5000 ms rewind lands on 0.
        int position = Math.max(0, player.getCurrentPosition() + deltaMs);
        if (player.getDuration() > 0) {
            position = Math.min(position, player.getDuration());
        }
        player.seekTo(position);
        // Showing again restarts the hide timer, so repeated skips keep the controls up.
        controller.show(showTimeoutMs);
    }

    public final void setAnchorView(View anchor) {
        controller.setAnchorView(anchor);
    }

    public final void setPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        controller.setMediaPlayer(player);
    }

    public final void setEnabled(boolean enabled) {
        controller.setEnabled(enabled);
    }

    public final MediaController getMediaControllerWrapper() {
        return controller;
    }

    public final void setFastForwardMs(int ms) {
        fastForwardMs = ms;
    }

    public final void setFastRewindMs(int ms) {
        fastRewindMs = ms;
    }

    public final void setShowTimeoutMs(int ms) {
        showTimeoutMs = ms;
    }

    public final void show() {
        controller.show(showTimeoutMs);
    }

    public final void setOnVisibilityChangedListener(VisibilityListener listener) {
        visibilityListener = listener;
    }
}
