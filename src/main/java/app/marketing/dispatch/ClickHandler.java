/*
 * Routes clicks from many screens through one View.OnClickListener. kind picks the branch, and
 * target and argument are cast to the types that branch expects, so a wrong pairing fails only at
 * click time with ClassCastException. Most branches open an activity or fragment, show a dialog,
 * or start a SalonRepository request whose callback handles the reply; the default branch edits
 * schedule slots in place. Request codes passed here must match the ones the receiving screen
 * checks, as BeforeDaysBinder does for 9230.
 */
package app.marketing.dispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.api.callbacks.SalonRepository;
import app.registration.EditServiceDescriptionFragment;
import app.registration.RegistrationProfileHolder;
import app.registration.ServiceEditCallback;
import registration3.RegistrationConfirmView;
import registration3.RegistrationStatusCallback;
import registration.service.edit.ServiceAvailabilityFragment;
import app.clients.options.ClientOptionsPanel;
import app.contacts.invite.ContactOptionsPanel;
import app.marketing.model.ParcelableSet;
import app.session.edit.ColorChoiceListener;
import app.session.edit.ColorSection;
import app.ui.actions.RejectReasonFragment;
import app.event.EventActivity;
import app.util2.AppUtils;
import clientcard.ContactDetailsFragment;
import registration.schedule.WeekScheduleView;
import registration.schedule.WorkSlotsCallback;
import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.rejectdialog.ReasonField;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import ru.dalvetix.screens.VideoPlayerActivity;
import ru.dalvetix.screens.marketing.template_edit.controllers.time.choosers.PresetDateIntervalTimeSelectionActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;
import ru.dalvetix.screens.registration.view.WheelPicker;
import app.sessioncard.SessionCard;
import ru.eldenex.screens.contacts.card.note.CustomerNoteEditDBActivity;
import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity;
import ru.eldenex.screens.paywall.trial.PaywallTrialActivity;
import ru.eldenex.screens.paywall.trial.TrialFragment;
import ru.eldenex.screens.profile.screens.services.NPSpecTreeActivity;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Holds the second object a branch needs, such as the Activity for kind 0 or the Contact for
     * kind 1.
     */
    public final Object argument;
    /**
     * Selects the branch in onClick: 0 to 14 each have their own case, and every other value runs
     * the slot-toggle branch.
     */
    public final int kind;
    /**
     * Holds the object the branch acts on, cast to a different type in each case.
     */
    public final Object target;

    public ClickHandler(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int kind = this.kind;
        // Only the slot-toggle branch uses selected; it stays false unless the highlight rules set
        // it.
        boolean selected = false;
        switch (kind) {
            case 0:
                BeforeDaysBinder beforeDaysBinder = (BeforeDaysBinder) this.target;
                Activity activity = (Activity) this.argument;
                ParcelableSet parcelableSet = beforeDaysBinder.period;
                // The picker receives the current period under the same extra key and request code
                // 9230 that BeforeDaysBinder.onActivityResult checks.
                Intent intent = new Intent(activity, (Class<?>) PresetDateIntervalTimeSelectionActivity.class);
                intent.putExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD", parcelableSet);
                activity.startActivityForResult(intent, 9230);
                break;
            case 1:
                SessionCard sessionCard = (SessionCard) this.target;
                Contact sessionContact = (Contact) this.argument;
                Objects.requireNonNull(sessionCard);
                // Only sessionCard is null-checked; the Contact's id is sent as "contact_id".
                Intent contactIntent = new Intent(sessionCard.activity, (Class<?>) ContactActivity.class);
                contactIntent.putExtra("contact_id", sessionContact.id);
                sessionCard.activity.startActivity(contactIntent);
                break;
            case 2:
                ColorSection colorSection = (ColorSection) this.target;
                String[] strArr = (String[]) this.argument;
                Objects.requireNonNull(colorSection);
                // The dialog lists strArr through ColorSpinnerAdapter, and ColorChoiceListener on
                // colorSection handles the choice.
                new AlertDialog.Builder(colorSection.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.new_client_session_edit_session_color).setAdapter(new ColorSection.ColorSpinnerAdapter(colorSection.activity, strArr), new ColorChoiceListener(colorSection)).show();
                break;
            case 3:
                ReasonField reasonField = (ReasonField) this.target;
                EventActivity eventActivity = (EventActivity) this.argument;
                int[] iArr = new int[2];
                reasonField.reasonView.getLocationOnScreen(iArr);
                // The vertical position is the screen y of reasonView's top minus half its height:
                // a top of 600 and a height of 80 give 560.
                int height = iArr[1] - (reasonField.reasonView.getHeight() / 2);
                FragmentManager supportFragmentManager = eventActivity.getSupportFragmentManager();
                RejectReasonFragment rejectReasonFragment = new RejectReasonFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("ARG_POSITION", height);
                // 98349 goes into the fragment's arguments as the request id, together with the
                // screen position.
                bundle.putInt("EXTRA_REQUEST_ID", 98349);
                rejectReasonFragment.setArguments(bundle);
                rejectReasonFragment.show(supportFragmentManager, "reject_reason_dialog");
                break;
            case 4:
                OnboardingStageActivity onboardingStageActivity = (OnboardingStageActivity) this.target;
                String str = (String) this.argument;
                Objects.requireNonNull(onboardingStageActivity);
                // The string argument is handed to VideoPlayerActivity.startVideo, with the
                // onboarding screen as the context.
                VideoPlayerActivity.startVideo(onboardingStageActivity, str);
                break;
            case 5:
                WeekScheduleView.DayRow dayRow = (WeekScheduleView.DayRow) this.target;
                ArrayList arrayList = (ArrayList) this.argument;
                Objects.requireNonNull(dayRow);
                // The argument list is emptied before the current master's workSlots are sent, and
                // WorkSlotsCallback on dayRow handles the reply.
                arrayList.clear();
                SalonRepository.getInstance().saveWorkSlots(GlobalData.getInstance().getCurrentMaster().workSlots, new WorkSlotsCallback(dayRow));
                break;
            case 6:
                RegistrationProfileHolder registrationProfileHolder = (RegistrationProfileHolder) this.target;
                Fragment fragment = (Fragment) this.argument;
                Objects.requireNonNull(registrationProfileHolder);
                EditServiceDescriptionFragment editServiceDescriptionFragment = new EditServiceDescriptionFragment();
                // No target fragment is set, only request code 8249; the current aboutText is
                // passed under RegAboutFragment.ARG_ABOUT.
                editServiceDescriptionFragment.setTargetFragment(null, 8249);
                Bundle bundle2 = new Bundle();
                bundle2.putString("RegAboutFragment.ARG_ABOUT", registrationProfileHolder.aboutText.getText().toString());
                editServiceDescriptionFragment.setArguments(bundle2);
                // The editor is shown into R.id.top_parent_view through the host activity's
                // fragment manager.
                editServiceDescriptionFragment.show(R.id.top_parent_view, fragment.getActivity().getSupportFragmentManager());
                break;
            case 7:
                EditServiceDescriptionFragment editServiceDescriptionFragment2 = (EditServiceDescriptionFragment) this.target;
                EditText editText = (EditText) this.argument;
                Objects.requireNonNull(editServiceDescriptionFragment2);
                // The raw text is compared but the trimmed text is sent. With about "Hi" and input
                // "Hi " the strings differ, so "Hi" is saved; equal text just dismisses the
                // editor.
                if (!editText.getText().toString().equals(GlobalData.getInstance().getCurrentMaster().about)) {
                    SalonRepository.getInstance().updateMasterStringField("about", editText.getText().toString().trim(), new ServiceEditCallback(editServiceDescriptionFragment2));
                    break;
                } else {
                    editServiceDescriptionFragment2.dismiss();
                    break;
                }
            case 8:
                ServiceAvailabilityFragment serviceAvailabilityFragment = (ServiceAvailabilityFragment) this.target;
                WheelPicker wheelPicker = (WheelPicker) this.argument;
                Objects.requireNonNull(serviceAvailabilityFragment);
                // Wheel indexes 0 to 3 map to hidden, visible, only_for_contacts and
                // only_for_guests. Any other index leaves visibility_state as it is, and
                // returnResult runs in every case.
                switch (wheelPicker.getSelectionIndex()) {
                    case 0:
                        serviceAvailabilityFragment.service.visibility_state = Service.Visibility.hidden;
                        break;
                    case 1:
                        serviceAvailabilityFragment.service.visibility_state = Service.Visibility.visible;
                        break;
                    case 2:
                        serviceAvailabilityFragment.service.visibility_state = Service.Visibility.only_for_contacts;
                        break;
                    case 3:
                        serviceAvailabilityFragment.service.visibility_state = Service.Visibility.only_for_guests;
                        break;
                }
                serviceAvailabilityFragment.returnResult();
                break;
            case 9:
                RegistrationConfirmView registrationConfirmView = (RegistrationConfirmView) this.target;
                Fragment fragment2 = (Fragment) this.argument;
                Objects.requireNonNull(registrationConfirmView);
                HashMap map = new HashMap();
                // The typed code is sent under "token", and RegistrationStatusCallback receives
                // both the view and the fragment to handle the reply.
                map.put("token", registrationConfirmView.codeInput.getText().toString());
                SalonRepository.getInstance().verifyMasterPhone(map, new RegistrationStatusCallback(registrationConfirmView, fragment2));
                break;
            case 10:
                ClientOptionsPanel clientOptionsPanel = (ClientOptionsPanel) this.target;
                Fragment fragment3 = (Fragment) this.argument;
                Objects.requireNonNull(clientOptionsPanel);
                // SENDTO with an smsto: URI built from the full phone number and an empty body
                // opens an SMS composer addressed to that number.
                Intent intent2 = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + clientOptionsPanel.phoneView.getFullPhone().fullPhone));
                intent2.putExtra("sms_body", "");
                // Starting only when some activity resolves the intent avoids
                // ActivityNotFoundException; otherwise an error message is shown.
                if (intent2.resolveActivity(fragment3.getActivity().getPackageManager()) != null) {
                    AppUtils.setPinCheckOnResume(false);
                    fragment3.startActivity(intent2);
                } else {
                    AppUtils.showErrorMessage(fragment3.getActivity(), R.string.error_message_no_activity_to_sms);
                }
                // The options panel is hidden whether or not the SMS screen opened.
                clientOptionsPanel.hideOptions();
                break;
            case 11:
                ContactDetailsFragment contactDetailsFragment = (ContactDetailsFragment) this.target;
                Contact contact = (Contact) this.argument;
                Intrinsics.checkNotNullParameter(contactDetailsFragment, "this$0");
                Intrinsics.checkNotNullParameter(contact, "$contactVal");
                String note = contact.note;
                // The current note, which may be null, is passed as EXTRA_TEXT, and the result
                // returns to contactDetailsFragment with request code 3493.
                Intent intent3 = new Intent(contactDetailsFragment.getActivity(), (Class<?>) CustomerNoteEditDBActivity.class);
                intent3.putExtra(CustomerNoteEditDBActivity.EXTRA_TEXT, note);
                contactDetailsFragment.startActivityForResult(intent3, 3493);
                break;
            case 12:
                ContactOptionsPanel contactOptionsPanel = (ContactOptionsPanel) this.target;
                CustomerGroup customerGroup = (CustomerGroup) this.argument;
                Fragment fragment4 = contactOptionsPanel.screen;
                Intent intent4 = new Intent(fragment4.getActivity(), (Class<?>) CustomerGroupEditActivity.class);
                // A null group opens the editor without GROUP_EXTRA.
                if (customerGroup != null) {
                    intent4.putExtra(CustomerGroupEditActivity.GROUP_EXTRA, customerGroup);
                }
                // Request 2853 delivers the result to the panel's screen fragment, not to an
                // activity.
                fragment4.startActivityForResult(intent4, 2853);
                break;
            case 13:
                PaywallTrialActivity paywallTrialActivity = (PaywallTrialActivity) this.target;
                List list = (List) this.argument;
                Intrinsics.checkNotNullParameter(paywallTrialActivity, "this$0");
                Intrinsics.checkNotNullParameter(list, "$tariffs");
                TrialFragment.Companion companion = TrialFragment.Companion;
                Bundle bundle3 = new Bundle();
                // The tariffs list must be an ArrayList, or this cast throws ClassCastException.
                bundle3.putParcelableArrayList("ARG_TARIFS", (ArrayList) list);
                TrialFragment trialFragment = new TrialFragment();
                trialFragment.setArguments(bundle3);
                FragmentManager supportFragmentManager2 = paywallTrialActivity.getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager2.beginTransaction();
                transaction.replace(R.id.root, trialFragment, "currency_fragment");
                // Adding the transaction to the back stack under "currency" lets Back remove
                // trialFragment and show what R.id.root held before.
                transaction.addToBackStack("currency");
                transaction.commit();
                break;
            case 14:
                ComponentActivity specTreeActivity = (NPSpecTreeActivity) this.target;
                ServiceSpecializationGroupActivity.GroupNode groupNode = (ServiceSpecializationGroupActivity.GroupNode) this.argument;
                Objects.requireNonNull(specTreeActivity);
                int groupId = groupNode.group.id;
                // Opens another NPSpecTreeActivity for the chosen group's id, so each level of the
                // tree is its own activity, using request code 8485.
                Intent intent5 = new Intent(specTreeActivity, (Class<?>) NPSpecTreeActivity.class);
                intent5.putExtra(NPSpecTreeActivity.extraProfGroupId, groupId);
                specTreeActivity.startActivityForResult(intent5, 8485);
                break;
            default:
                // Runs for kind 15 and any other value not listed above, and toggles one schedule
                // slot between open and closed.
                DBDayScheduleSettingsActivity dBDayScheduleSettingsActivity = (DBDayScheduleSettingsActivity) this.target;
                DBDayScheduleSettingsActivity.SlotViewHolder slotViewHolder = (DBDayScheduleSettingsActivity.SlotViewHolder) this.argument;
                Intrinsics.checkNotNullParameter(dBDayScheduleSettingsActivity, "this$0");
                Intrinsics.checkNotNullParameter(slotViewHolder, "this$1");
                // clicks on slots inside the enabled break range are ignored
                if (dBDayScheduleSettingsActivity.getModel().schedule.breakTime.end <= 0 || slotViewHolder.slot < dBDayScheduleSettingsActivity.getModel().schedule.breakTime.start || slotViewHolder.slot > dBDayScheduleSettingsActivity.getModel().schedule.breakTime.end || !dBDayScheduleSettingsActivity.getBinding().breakSwitch.isChecked()) {
                    ScheduleSlots scheduleSlots = dBDayScheduleSettingsActivity.getModel().schedule.slots;
                    // A closed slot reopens by moving from the closed list to slots;
                    // Integer.valueOf makes remove match the value, not an index.
                    if (scheduleSlots.getClosedSlots().contains(Integer.valueOf(slotViewHolder.slot))) {
                        scheduleSlots.getClosedSlots().remove(Integer.valueOf(slotViewHolder.slot));
                        scheduleSlots.getSlots().add(Integer.valueOf(slotViewHolder.slot));
                    } else {
                        // Closing a slot also drops it from force_free_slots, so a slot is never
                        // both forced free and closed.
                        if (scheduleSlots.force_free_slots.contains(Integer.valueOf(slotViewHolder.slot))) {
                            scheduleSlots.force_free_slots.remove(Integer.valueOf(slotViewHolder.slot));
                        }
                        scheduleSlots.getClosedSlots().add(Integer.valueOf(slotViewHolder.slot));
                    }
                    ArrayList closedSlots = scheduleSlots.getClosedSlots();
                    Intrinsics.checkNotNullExpressionValue(closedSlots, "scheduleSlots.closedSlots");
                    // Both lists are sorted after each toggle to keep them in ascending order.
                    CollectionsKt.sort(closedSlots);
                    ArrayList slots = scheduleSlots.getSlots();
                    Intrinsics.checkNotNullExpressionValue(slots, "scheduleSlots.slots");
                    CollectionsKt.sort(slots);
                    TextView textView = slotViewHolder.binding.slotLabel;
                    // The label is selected only when highlightSwitch is on and the slot is either
                    // open (in slots and not closed) or, when not in slots, listed in
                    // force_free_slots.
                    if (!scheduleSlots.getSlots().contains(Integer.valueOf(slotViewHolder.slot)) || scheduleSlots.getClosedSlots().contains(Integer.valueOf(slotViewHolder.slot))) {
                        if (scheduleSlots.getSlots().contains(Integer.valueOf(slotViewHolder.slot)) || !scheduleSlots.force_free_slots.contains(Integer.valueOf(slotViewHolder.slot))) {
                            selected = false;
                        } else if (dBDayScheduleSettingsActivity.getBinding().highlightSwitch.isChecked()) {
                            selected = true;
                        }
                    } else {
                        selected = dBDayScheduleSettingsActivity.getBinding().highlightSwitch.isChecked();
                    }
                    textView.setSelected(selected);
                    // onSlotsChanged runs only after both lists and the label have been updated.
                    dBDayScheduleSettingsActivity.onSlotsChanged();
                    break;
                }
                break;
        }
    }
}
