package layoutfx;

import android.view.View;

import effects.FadeEffect;

/** Runs an appearance effect on a freshly filled layout. */
public final class LayoutAnimations {
    private LayoutAnimations() {
    }

    public static void animate(View view, FadeEffect effect) {
        effect.apply(view);
    }
}
