/*
 * Session card section that prompts the user to confirm a finished session and then puts focus and
 * the soft keyboard on the money input. onEventReady opens a confirmation dialog with request code
 * 3834 when its conditions hold, and onActivityResult reacts only to that code with RESULT_OK.
 * attach must run before either of them, because it sets the activity and moneyInput they use.
 */
package client.session;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;
import ru.dalvetix.screens.newclients.card.view.SessionMoneyInput;

import app.event.EventActivity;
import app.sessioncard.SessionSection;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;

public final class SessionMoneyScreen extends SessionSection {

    /**
     * The editable field inside this view is reached as moneyInput.moneyInput.
     */
    public SessionMoneyInput moneyInput;

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        // Asks for confirmation only when both provider and consumer approved, the event is not
        // done, and its time is over.
        if ((event.isApprovedByProvider() && event.isApprovedByConsumer()) && event.state != Event.EventState.done && event.isPast()) {
            Intent createConfirmation = ConfirmationDialog.createConfirmationIntent(this.activity, getString(R.string.new_client_do_session_title), getString(R.string.new_client_do_session_text), getString(R.string.new_client_session_do), true);
            // 3834 must match the code checked in onActivityResult, or a confirmed dialog will no
            // longer focus the input.
            BaseMessageActivity.startActivityForResultNoAnim(this.activity, createConfirmation, 3834);
        }
    }

    /**
     * Nothing is released on detach.
     */
    @Override
    public final void onDetach() {
    }

    @Override
    public final void attach(EventActivity eventActivity, View view) {
        rootView = view;
        // Stores the activity that onEventReady later passes to the dialog intent and the launch
        // call.
        activity = eventActivity;
        moneyInput = (SessionMoneyInput) findView(R.id.money_input);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a confirmed dialog moves focus to the money input.
        if (requestCode == 3834 && resultCode == Activity.RESULT_OK) {
            this.moneyInput.moneyInput.requestFocus();
            // The keyboard opens 100 ms after focus is requested.
            this.moneyInput.moneyInput.postDelayed(() -> ((InputMethodManager) this.moneyInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(this.moneyInput.moneyInput, InputMethodManager.SHOW_IMPLICIT), 100);
        }
    }
}
