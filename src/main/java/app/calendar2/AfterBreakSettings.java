/*
 * Shows and edits a service's break-after-session settings: the duration, the initiator and the
 * required flag. bindView must run first: it finds the views, takes the Service from the holder,
 * fills the texts and attaches the listeners. After that, onActivityResult, InitiatorPickListener
 * and SwitchToggleListener write later picks back into that same service object. When the holder's
 * entity is not a Service, or the current master has breaks disabled, the whole block is hidden
 * instead.
 */
package app.calendar2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callbacks.ClickDispatcher;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.schedule.AfterSessionBreakDurationActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import java.util.ArrayList;
import java.util.Arrays;
import android.app.AlertDialog;
import ru.dalvetix.model.Master;

/**
 * Binds the after-session break settings of a service.
 */

public final class AfterBreakSettings {

    public Context context;

    public TextView initiatorView;
    public TextView durationView;

    public Switch requiredSwitch;
    public TextView requiredCaption;

    /**
     * Set only in bindView's enabled branch; the initiator dialog, the required switch and
     * onActivityResult write into this object.
     */
    public Service service;

    public ServiceHolder holder;

    public Fragment fragment;


    public AfterBreakSettings(Fragment fragment, ServiceHolder holder) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.holder = holder;
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to request 2492 with RESULT_OK; any other code or a cancelled result leaves
        // the service and views untouched. A null duration clears the service's own value and
        // shows the master's default with the 'none' caption; 0 or less is stored and shown as
        // switched off; a positive value such as 15 is stored and shown formatted.
        if (resultCode == Activity.RESULT_OK && requestCode == 2492) {
            Float duration = AfterSessionBreakDurationActivity.getSelectedDuration(data);
            if (duration == null) {
                durationView.setText(AppUtils.formatDuration(GlobalData.getInstance().getCurrentMaster().timebreak_duration)
                        + " (" + context.getString(R.string.after_break_kind_none) + ")");
                service.timebreak_duration = null;
            } else {
                service.timebreak_duration = duration;
                if (duration > 0) {
                    durationView.setText(AppUtils.formatDuration(service.timebreak_duration));
                } else {
                    durationView.setText(R.string.after_break_switched_off);
                }
            }
        }
    }

    public final void bindView(View container) {
        durationView = container.findViewById(R.id.after_break_duration);
        initiatorView = container.findViewById(R.id.after_break_for_sessions);
        requiredSwitch = container.findViewById(R.id.after_break_required_switch);
        requiredCaption = container.findViewById(R.id.after_break_required_caption);

        if (holder.getEntity() instanceof Service && GlobalData.getInstance().getCurrentMaster().timebreak_enabled) {
            service = holder.getService();
            // Same three-way display as onActivityResult: null falls back to the master's default
            // duration with the 'none' caption, 0 or below reads as switched off, and a positive
            // value is shown formatted.
            if (service.timebreak_duration != null) {
                if (service.timebreak_duration > 0) {
                    durationView.setText(AppUtils.formatDuration(service.timebreak_duration));
                } else {
                    durationView.setText(R.string.after_break_switched_off);
                }
            } else {
                durationView.setText(AppUtils.formatDuration(GlobalData.getInstance().getCurrentMaster().timebreak_duration)
                        + " (" + context.getString(R.string.after_break_kind_none) + ")");
            }
            initiatorView.setText(service.timebreak_initiator.getLabel(context));

            durationView.setOnClickListener(new ClickDispatcher(this, 3));
            initiatorView.setOnClickListener(v -> {
                // The dialog lists every initiator in enum order, the order InitiatorPickListener indexes.
                ArrayList<Master.BreakInitiator> initiators = new ArrayList<>(Arrays.asList(Master.BreakInitiator.values()));
                String[] labels = new String[initiators.size()];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = initiators.get(i).getLabel(context);
                }
                // InitiatorPickListener gets this same list, so the tapped index maps to the
                // constant whose label was shown at that position.
                new AlertDialog.Builder(context).setItems(labels, new InitiatorPickListener(this, initiators)).show();
            });

            requiredSwitch.setChecked(service.timebreak_required);
            // Attached after setChecked, so loading the stored value does not run the listener;
            // kind 0 then copies each later toggle into service.timebreak_required.
            requiredSwitch.setOnCheckedChangeListener(new SwitchToggleListener(this, 0));
        } else {
            // Hides both value rows, their titles and the switch with its caption; service stays
            // unset here and no listeners are attached.
            container.findViewById(R.id.after_break_duration).setVisibility(View.GONE);
            container.findViewById(R.id.after_break_for_sessions).setVisibility(View.GONE);
            container.findViewById(R.id.after_break_duration_title).setVisibility(View.GONE);
            container.findViewById(R.id.after_break_for_sessions_title).setVisibility(View.GONE);
            requiredSwitch.setVisibility(View.GONE);
            requiredCaption.setVisibility(View.GONE);
        }
    }
}
