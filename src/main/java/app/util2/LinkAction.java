package app.util2;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable part of a text that runs its action when tapped.
 */
public final class LinkAction extends ClickableSpan {
    public final Runnable action;

    public LinkAction(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        action.run();
    }
}
