/*
 * Screen for the current master's automatic break: a switch, the break duration and the break
 * initiator. Initial values come from the master in GlobalData. The switch shows or hides the
 * duration and initiator rows with their headers, and BreakSwitchListener sends its changes to the
 * server. Duration taps go to ClickDispatcher, and initiator taps open a list dialog handled by
 * BreakInitiatorClickListener. A result with request code 2492 is read through
 * AfterSessionBreakDurationActivity.getSelectedDuration and saved before the label is refreshed.
 */
package ru.dalvetix.screens.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import app.callbacks.ClickDispatcher;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseScreenActivity;

import app.api.callbacks.SalonRepository;
import java.util.ArrayList;
import java.util.Arrays;
import android.app.AlertDialog;
import app.calendarsync.BreakInitiatorClickListener;

public class AfterSessionBreakActivity extends BaseScreenActivity {

    public static final int defaultValue = 0;

    public Switch breakSwitch;
    public TextView durationView;
    public TextView sessionsView;
    public View durationHeader;
    public View sessionsHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();

        setContentView(R.layout.activity_after_session_break);
        setActionBarTitle(getString(R.string.after_break_title));

        breakSwitch = (Switch) findView(R.id.break_switch);
        durationView = (TextView) findView(R.id.after_break_duration);
        sessionsView = (TextView) findView(R.id.after_break_for_sessions);

        durationHeader = findView(R.id.after_break_duration_header);
        sessionsHeader = findView(R.id.after_break_for_sessions_header);

        // All four views follow one rule: visible only while the break is enabled.
        // BreakToggleCallback applies the same rule after each server reply.
        final boolean isBreakEnabled = GlobalData.getInstance().getCurrentMaster().timebreak_enabled;

        breakSwitch.setChecked(isBreakEnabled);
        durationView.setVisibility(isBreakEnabled ? View.VISIBLE : View.GONE);
        sessionsView.setVisibility(isBreakEnabled ? View.VISIBLE : View.GONE);

        durationHeader.setVisibility(isBreakEnabled ? View.VISIBLE : View.GONE);
        sessionsHeader.setVisibility(isBreakEnabled ? View.VISIBLE : View.GONE);

        // Attached after setChecked, so setting the initial state does not trigger a server
        // update.
        breakSwitch.setOnCheckedChangeListener(new BreakSwitchListener(this));

        durationView.setText(AppUtils.formatDuration(GlobalData.getInstance().getCurrentMaster().timebreak_duration));
        sessionsView.setText(GlobalData.getInstance().getCurrentMaster().timebreak_initiator.getLabel(this));

        durationView.setOnClickListener(new ClickDispatcher(this, 28));
        sessionsView.setOnClickListener(v -> {
            // The dialog lists every initiator in enum order, the order BreakInitiatorClickListener indexes.
            ArrayList<Master.BreakInitiator> initiators = new ArrayList<>(Arrays.asList(Master.BreakInitiator.values()));
            String[] labels = new String[initiators.size()];
            for (int i = 0; i < labels.length; i++) {
                // Each label is resolved against this activity, and labels[i] matches
                // initiators.get(i), so a tapped position maps back to its enum value.
                labels[i] = initiators.get(i).getLabel(this);
            }
            new AlertDialog.Builder(this).setItems(labels, new BreakInitiatorClickListener(this, initiators)).show();
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK && requestCode == 2492) {
            // The value is one of the picker's quarter-step floats, for example 1.25, which
            // Float.toString sends to the server as "1.25".
            final Float duration = AfterSessionBreakDurationActivity.getSelectedDuration(data);

            SalonRepository.getInstance().updateMasterStringField(
                    "timebreak_duration",
                    Float.toString(duration),
                    new Callback<Master>() {
                        @Override
                        public void success(final Master result, final Response response) {
                            // The label is refreshed from the master in GlobalData, not from the
                            // returned result.
                            durationView.setText(AppUtils.formatDuration(GlobalData.getInstance().getCurrentMaster().timebreak_duration));
                        }

                        @Override
                        public void failure(final RetrofitError error) {

                        }
                    });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
