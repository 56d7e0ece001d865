/*
 * When a view gains focus, it posts a SelectEndRunnable to that view, so the cursor moves to the
 * end of the text after the focus event.
 */
package ru.dalvetix.screens.loyalty;

import android.view.View;

public final class FocusSelectListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.post(new SelectEndRunnable(v));
        }
    }
}
