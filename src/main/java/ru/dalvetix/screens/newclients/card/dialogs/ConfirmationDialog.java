/*
 * Confirmation variant of the message screen. createConfirmationIntent adds a button label and a
 * cancellable flag to the base extras. Pressing the button sets RESULT_OK and closes with the base
 * hide animation. Back closes without a result, and only when the flag allows it.
 */
package ru.dalvetix.screens.newclients.card.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import helpers.ViewInflater;

import app.util2.ThrottledClickListener;

import ru.dalvetix.R;

public class ConfirmationDialog extends BaseMessageActivity {

    public static final String EXTRA_BUTTON_TEXT = ViewInflater.classKey(BaseMessageActivity.class, new StringBuilder(), ".CONFIRM");
    public static final String EXTRA_CANCELLABLE = ViewInflater.classKey(BaseMessageActivity.class, new StringBuilder(), ".CANCELLABLE");
    public TextView confirmButton;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_client_info;
    }

    public static Intent createConfirmationIntent(Activity activity, String title, String text, String buttonText, boolean cancellable) {
        Intent intent = BaseMessageActivity.createIntent(activity, ConfirmationDialog.class, title, text);
        intent.putExtra(EXTRA_BUTTON_TEXT, buttonText);
        intent.putExtra(EXTRA_CANCELLABLE, cancellable);
        return intent;
    }

    @Override
    public final void onBackPressed() {
        // A missing extra counts as cancellable. When the flag is false, Back is swallowed and
        // only the confirm button can close the screen.
        if (getIntent().getBooleanExtra(EXTRA_CANCELLABLE, true)) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String buttonText = getIntent().getStringExtra(EXTRA_BUTTON_TEXT);

        confirmButton = (TextView) findViewById(R.id.button);
        confirmButton.setText(buttonText);
        confirmButton.setOnClickListener(new ThrottledClickListener(v -> confirmAndFinish(ConfirmationDialog.this)));

        rootLayout.setRadius(0.4f);
        rootLayout.setX(0.4f);
        rootLayout.setY(0.8f);
    }

    // Confirms and closes even when the dialog is not cancellable
    public static void confirmAndFinish(ConfirmationDialog dialog) {
        // The result is set before the close starts, so the caller receives RESULT_OK when the
        // activity finishes.
        dialog.setResult(Activity.RESULT_OK);
        dialog.superOnBackPressed();
    }

    /**
     * Calls BaseMessageActivity.onBackPressed directly, which skips this class's override and its
     * cancellable check.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

}
