/*
 * Shows the state of one dispatch that has a progress record: the message text, the recipients
 * still listed for sending, a state line, and retry and cancel buttons. The dispatch and its
 * record arrive as intent extras under the confirm screen's keys. refreshState renders the current
 * record and wires the buttons. It runs once from onCreate and again for each
 * DispatchInProgressHolder event, which replaces progress with the event's record. A null record
 * closes the screen.
 */
package ru.dalvetix.screens.smsspam.list;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import app.template.DispatchInProgressHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.core.DateRangeStore;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.BaseScreenActivity;

import app.util.IndexedRunnable;

import app.bravaza.ContactAdapter;

import app.data.SalonQueries;

import tasks.TaskManager;
import tasks.UiActionTask;

import app.util2.AppUtils;
import de.greenrobot.event.EventBus;

public class BravaZaStateActivity extends BaseScreenActivity {

    public TextView stateView;
    public TextView messageView;
    public ListView recipientList;
    public View cancelButton;
    public View retryButton;
    public BravaZaInProgress progress;
    public BravaZa dispatch;
    /**
     * This is the app.bravaza adapter, not the confirm screen's nested one. refreshState gives it
     * each new record through dispatchInProgress.
     */
    public ContactAdapter adapter;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();

        dispatch = (BravaZa) getIntent().getParcelableExtra("BravaZaConfirmActivity.EXTRA_DISPATCH");
        progress = (BravaZaInProgress) getIntent().getParcelableExtra("BravaZaConfirmActivity.EXTRA_DISPATCH_IN_PROGRESS");
        setActionBarTitle(getString(R.string.sms_dispatch_state_title));
        setContentView(R.layout.activity_sms_dispatch_state);
        stateView = (TextView) findView(R.id.dispatch_state);
        messageView = (TextView) findView(R.id.notification_text);
        recipientList = (ListView) findView(R.id.list);
        cancelButton = findView(R.id.sms_cancel);
        retryButton = findView(R.id.sms_retry);
        // Recipients are the current user's contacts whose ids are in contactIdsToSend. The list
        // is built once, and later events update the record but not these rows.
        ArrayList<Contact> contacts = AppUtils.filter(SalonQueries.getContacts(GlobalData.getInstance().getCurrentUser()), contact -> progress.contactIdsToSend.contains(contact.id));
        adapter = new ContactAdapter(this, contacts);
        recipientList.setAdapter(adapter);
        messageView.setText(dispatch.body);
        refreshState();
        // This call is paired with the EventBus.getDefault().unregister(this) call in onDestroy, not onStop as on the
        // list screen.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(DispatchInProgressHolder holder) {
        // The event's record is taken as it stands. If it is null, refreshState closes the screen.
        progress = holder.dispatch;
        refreshState();
    }

    public final void refreshState() {
        if (progress == null) {
            finish();
            return;
        }
        String text = "";
        // Only states 0, 1 and 4 produce text here. State 2, or any other value, leaves the inner
        // text empty while the outer state string is still shown. State 4 includes
        // progress.errorMessage.
        switch (progress.state) {
            case 0:
                // A startTime still in the future shows waiting-for, formatted as "H:mm, d MMMM".
                // A past time, or epoch zero, shows plain waiting.
                if (new Date().compareTo(progress.startTime) < 0) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H:mm, d MMMM", DateRangeStore.instance.getLocale());
                    text = getString(R.string.sms_dispatch_state_waiting_for, simpleDateFormat.format(progress.startTime));
                } else {
                    text = getString(R.string.sms_dispatch_state_waiting);
                }
                break;
            case 1:
                text = getString(R.string.sms_dispatch_state_in_progress, progress.getProgressPercent());
                break;
            case 4:
                text = getString(R.string.sms_dispatch_state_error_details, progress.errorMessage);
                break;
        }
        // The adapter must receive the record before notifyDataSetChanged, so its rows are drawn
        // from the current state.
        adapter.dispatchInProgress = progress;
        adapter.notifyDataSetChanged();
        stateView.setText(getString(R.string.sms_dispatch_state_text, text));
        // Retry appears only for state 4. Cancel's visibility is not changed here.
        retryButton.setVisibility(progress.state == 4 ? View.VISIBLE : View.GONE);
        // The click handlers read the progress field when tapped, so they act on the latest record
        // from events, not the one present when they were set.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry and cancel differ only in the middle value passed to both objects, 0 here
                // and 3 below. Each then posts the record so the list screen refetches, refreshes
                // TaskManager and closes this screen.
                TaskManager.instance.runWhenReady(new IndexedRunnable(progress, 0, 2),
                        new UiActionTask(progress, 0, 0));
                EventBus.getDefault().post(new DispatchInProgressHolder(progress));
                TaskManager.instance.refreshState();
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManager.instance.runWhenReady(new IndexedRunnable(progress, 3, 2),
                                new UiActionTask(progress, 3, 0));
                EventBus.getDefault().post(new DispatchInProgressHolder(progress));
                TaskManager.instance.refreshState();
                finish();
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Because registration lasts from onCreate to here, events keep arriving while the screen
        // is stopped in the background, and refreshState then updates the hidden views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Closing through home sets no result, so the list screen's onActivityResult does not
            // reload.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
