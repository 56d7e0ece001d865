/*
 * Opens the session with the given id from the card's activity and then finishes that activity, so
 * the new session screen replaces the current one.
 */
package app.sessioncard;

import android.view.View;

import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;

public final class OpenSessionClickListener implements View.OnClickListener {

    public final SessionCard card;
    public final int sessionId;

    public OpenSessionClickListener(SessionCard card, int sessionId) {
        this.card = card;
        this.sessionId = sessionId;
    }

    @Override
    public void onClick(View v) {
        NewClientsSessionActivity.start(card.activity, sessionId, true);
        card.activity.finish();
    }
}
