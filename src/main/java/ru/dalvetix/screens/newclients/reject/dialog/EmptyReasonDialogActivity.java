package ru.dalvetix.screens.newclients.reject.dialog;

import android.app.Activity;
import android.os.Bundle;

import app.callbacks.ClickDispatcher;

import ru.dalvetix.R;

/**
 * No reject reason is chosen. OK returns RESULT_OK so the reject screen opens the reason list
 * again; a tap on the message only closes.
 */
public class EmptyReasonDialogActivity extends FieldWarningDialog {

    public static final int DEFAULT_REASON = 0;

    @Override
    public final int getButtonTextRes() {
        return R.string.appt_choose_reason;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        button.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK);
            onBackPressed();
        });
        textView.setOnClickListener(new ClickDispatcher(this, 13));
    }
}
