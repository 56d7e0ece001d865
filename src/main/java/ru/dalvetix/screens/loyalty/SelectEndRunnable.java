/*
 * Moves the cursor of the given view, which must be an EditText, to the end of its text. An
 * IndexOutOfBoundsException from setSelection is ignored.
 */
package ru.dalvetix.screens.loyalty;

import android.view.View;
import android.widget.EditText;

public final class SelectEndRunnable implements Runnable {

    public final View view;

    public SelectEndRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            EditText text = (EditText) view;
            text.setSelection(text.length());
        } catch (IndexOutOfBoundsException ignored) {

        }
    }
}
