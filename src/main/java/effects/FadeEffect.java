package effects;

import android.view.View;

/** Fades a view in from transparent over 300 ms. */
public final class FadeEffect {
    public static final FadeEffect INSTANCE = new FadeEffect();

    public void apply(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300L).start();
    }
}
