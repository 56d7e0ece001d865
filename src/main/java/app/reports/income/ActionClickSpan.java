/*
 * A text span that runs its stored Runnable on each tap.
 */
package app.reports.income;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ActionClickSpan extends ClickableSpan {
    public final Runnable action;

    public ActionClickSpan(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Draws in the paint's link color but turns off the underline that ClickableSpan draws by
        // default.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
