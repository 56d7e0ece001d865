/*
 * Shows a right-side ok or error icon on a TextView about 500 ms after the user stops typing. Each
 * edit cancels the pending check, posts a new one, runs pendingCallback at once and clears the
 * icon. When the delayed check fires, validityCheck picks the icon, and pendingCallback runs again
 * unless skipCallback is set. The constructor registers the text watcher and lifecycle observer,
 * and ON_DESTROY drops any check still posted.
 */
package ru.dalvetix.screens.registration.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.rx.Supplier;

import ru.dalvetix.R;

public class InputValidator implements TextWatcher, LifecycleObserver {
    public Runnable pendingCallback;
    public boolean skipCallback = false;
    public Runnable validationRunnable = new Runnable() {
        @Override
        public final void run() {
            // Show the validation result icon, then run the callback unless it should be skipped once
            boolean isValid = InputValidator.this.validityCheck.call().booleanValue();
            InputValidator.this.targetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isValid ? R.drawable.ic_reg_ok : R.drawable.ic_reg_error, 0);
            Runnable runnable = InputValidator.this.pendingCallback;
            // skipCallback suppresses only one delayed run, because it is reset here; it is also
            // reset when no callback is set.
            if (runnable == null || InputValidator.this.skipCallback) {
                InputValidator.this.skipCallback = false;
            } else {
                runnable.run();
            }
        }
    };
    public TextView targetView;
    public Supplier<Boolean> validityCheck;

    @Override
    public final void afterTextChanged(Editable editable) {
        // Removing before reposting debounces the check: typing "a", "b", "c" 100 ms apart runs
        // one check, 500 ms after "c".
        this.targetView.removeCallbacks(this.validationRunnable);
        this.targetView.postDelayed(this.validationRunnable, 500L);
        if (this.pendingCallback != null) {
            this.pendingCallback.run();
        }
        // Clears the icon while the text is still changing, so an old result is not shown for new
        // text.
        this.targetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public InputValidator(LifecycleOwner lifecycleOwner, TextView targetView, Supplier<Boolean> validityCheck) {
        this.targetView = targetView;
        this.validityCheck = validityCheck;
        targetView.addTextChangedListener(this);
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Drops a posted check so it cannot touch the view after the owner is destroyed.
        this.targetView.removeCallbacks(this.validationRunnable);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Runs the same check synchronously and does not change the icon.
     */
    public final boolean isValid() {
        return this.validityCheck.call().booleanValue();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
