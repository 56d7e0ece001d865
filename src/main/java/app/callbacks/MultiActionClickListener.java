/*
 * View click listener in which kind selects the branch and fixes how the three stored objects are
 * cast. The branches launch an activity for a result (the calendar sync intent or the month
 * picker), write a service duration back through the fragment, or turn selected contacts into an
 * invite-text request.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import app.api.callbacks.SalonRepository;
import app.contacts.invite.ContactOptionsPanel;
import app.contacts.invite.InviteSmsCallback;
import app.marketing.dispatch.DispatchDateFragment;
import app.salon.flows.ReportFunction;
import app.screens.FunctionalSelector;
import app.ui.contacts.ContactsFragment;
import app.util2.AppUtils;
import contacts.ContactsAdapter;
import registration.service.edit.ServiceDurationFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import ru.dalvetix.screens.consumption.MonthPicker;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * first, second and third are cast according to kind in onClick; objects of other types throw
     * ClassCastException at click time.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                GoogleCalendarSyncActivity activity = (GoogleCalendarSyncActivity) first;
                Intent intent = (Intent) second;
                Dialog dialog = (Dialog) third;
                // Launched under request code 1, and the dialog is dismissed right after the
                // launch.
                activity.startActivityForResult(intent, 1);
                dialog.dismiss();
                break;
            }
            case 1: {
                DispatchDateFragment f = (DispatchDateFragment) first;
                MarketingTemplates.TemplateSet templateSet = (MarketingTemplates.TemplateSet) second;
                Activity activity = (Activity) third;
                Date start;
                // An empty or null recurrence start, or one the fragment's dateFormat cannot
                // parse, falls back to the current date.
                if (!TextUtils.isEmpty(templateSet.date_event.recurrence.starts)) {
                    try {
                        start = f.dateFormat.parse(templateSet.date_event.recurrence.starts);
                    } catch (ParseException e) {
                        start = new Date();
                    }
                } else {
                    start = new Date();
                }
                Intent intent = new Intent(activity, MonthPicker.class);
                if (start != null)
                    intent.putExtra(MonthPicker.EXTRA_DATE, start);
                intent.putExtra(MonthPicker.EXTRA_FLAG, true);
                // Request code 3726 is what the activity's result handling must match to read the
                // chosen month.
                activity.startActivityForResult(intent, 3726);
                break;
            }
            case 2: {
                ServiceDurationFragment f = (ServiceDurationFragment) first;
                NumberPicker hours = (NumberPicker) second;
                NumberPicker minutes = (NumberPicker) third;
                // minutes picker counts quarter-hour steps
                float duration = hours.getValue() + minutes.getValue() * 0.25F;
                // For example, hours 1 with minutes value 2 gives 1.5. A zero total keeps the
                // service unchanged and returns no result.
                if (duration > 0) {
                    f.service.duration = duration;
                    f.returnResult();
                }
                break;
            }
            // Any other kind: leaves selection mode, keeps the selected contacts that pass
            // ReportFunction.contactPhoneFilter, takes their phones, then requests the invite text.
            default: {
                ContactOptionsPanel panel = (ContactOptionsPanel) first;
                ContactsAdapter adapter = (ContactsAdapter) second;
                ContactsFragment fragment1 = (ContactsFragment) third;
                panel.hideOptions();
                // Selection mode is switched off on the adapter before the phones are gathered.
                adapter.selectionMode = false;
                ArrayList matchedContacts = AppUtils.mapList(AppUtils.filter(panel.getSelectedContacts(), ReportFunction.contactPhoneFilter), FunctionalSelector.contactPhone);
                HashMap<String, String> smsTexts = new HashMap<>();
                // The loading state is cleared before the request is sent, not when it completes.
                AppUtils.setLoading(false);
                // InviteSmsCallback receives the collected phones and the fragment; the request
                // itself carries an empty parameter map.
                SalonRepository.getInstance().getMasterInviteText(smsTexts, new InviteSmsCallback(matchedContacts, fragment1));
                break;
            }
        }
    }

    /**
     * The argument order is (first, second, third, kind), with kind last.
     */
    public MultiActionClickListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
