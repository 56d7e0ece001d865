/*
 * Handles the server reply to a break on/off update. On success the duration and initiator rows
 * and their headers follow the returned master's flag rather than the switch. On failure the
 * switch is flipped back with suppressChange set first.
 */
package ru.dalvetix.screens.schedule;

import android.view.View;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

public final class BreakToggleCallback implements Callback<Master> {
    public final BreakSwitchListener listener;

    public BreakToggleCallback(final BreakSwitchListener listener) {

        this.listener = listener;
    }

    @Override
    public final void success(final Master master, final Response response) {
        // Uses the server's value, so the rows reflect what was actually stored.
        final boolean isEnabled = master.timebreak_enabled;

        listener.activity.durationView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        listener.activity.sessionsView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        listener.activity.durationHeader.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        listener.activity.sessionsHeader.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void failure(final RetrofitError error) {
        // Revert the switch without sending another update
        listener.suppressChange = true;
        // For example, a failed turn-on sets the switch back to false. setChecked calls
        // onCheckedChanged at once, which sees the flag, clears it and returns.
        listener.activity.breakSwitch.setChecked(!listener.activity.breakSwitch.isChecked());
    }
}
