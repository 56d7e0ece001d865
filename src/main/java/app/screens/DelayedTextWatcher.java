/*
 * Debounces edits to the owner's email field. Unless the owner's ignoreEmailChange flag is set,
 * each change cancels the pending saveRunnable and reposts it, so it runs once, 1000 ms after the
 * last edit.
 */
package app.screens;

import android.text.Editable;
import android.text.TextWatcher;

public final class DelayedTextWatcher implements TextWatcher {
    public final MasterProfileFragment owner;

    public DelayedTextWatcher(final MasterProfileFragment v) {
        owner = v;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // While the owner sets this flag, text changes schedule no save at all.
        if (!owner.ignoreEmailChange) {
            owner.binding.emailEdit.removeCallbacks(owner.saveRunnable);
            owner.binding.emailEdit.postDelayed(owner.saveRunnable, 1000);
        }
    }
}
