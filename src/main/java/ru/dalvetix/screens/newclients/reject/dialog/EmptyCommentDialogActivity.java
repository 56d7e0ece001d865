package ru.dalvetix.screens.newclients.reject.dialog;

import android.os.Bundle;

import app.handlers.ClickRouter;

import chat.SalonClickListener;

import ru.dalvetix.R;

/**
 * The comment for the client is missing or shorter than 10 characters. OK returns RESULT_OK so
 * the reject screen puts the cursor into the comment; a tap on the message only closes.
 */
public class EmptyCommentDialogActivity extends FieldWarningDialog {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final int getButtonTextRes() {
        return R.string.appt_write_comment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        button.setOnClickListener(new ClickRouter(this, 13));
        textView.setOnClickListener(new SalonClickListener(this, 10));
    }
}
