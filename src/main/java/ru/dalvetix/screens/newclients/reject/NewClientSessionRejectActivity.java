package ru.dalvetix.screens.newclients.reject;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.event.EventActivity;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.rejectdialog.CommentField;
import ru.dalvetix.rejectdialog.ReasonField;
import ru.dalvetix.rejectdialog.RejectConfirmationField;
import ru.dalvetix.rejectdialog.RejectFormField;

/**
 * Rejects an online booking: the master picks a reason and writes a comment for the client, then
 * the event is rejected (or cancelled when already done). Started by the session card with the
 * "event_id" extra; RESULT_OK tells the card that the event was rejected.
 */
public class NewClientSessionRejectActivity extends EventActivity {

    public ProgressBar progressBar;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_new_client_session_reject;
    }

    /**
     * The reason and the comment are checked in this order when the reject button is pressed.
     */
    @Override
    public final void initViews() {
        listeners.add(new ReasonField());
        listeners.add(new CommentField());
        listeners.add(new RejectFormField());
        listeners.add(new RejectConfirmationField());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Stays visible until the event loads or the request fails.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onEventLoaded(Event event) {
        progressBar.setVisibility(View.GONE);
        super.onEventLoaded(event);
    }

    @Override
    public final void onLoadFailed() {
        progressBar.setVisibility(View.GONE);
    }
}
