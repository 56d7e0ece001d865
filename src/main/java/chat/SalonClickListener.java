/*
 * Dispatches a click to one of many screen actions, chosen by an integer action id fixed at
 * construction, with the object the action works on held as an untyped target. Each case casts the
 * target to the one type it expects and then uses that object's fields and methods, often together
 * with the clicked view's tag or id. Ids 0 through 28 have their own cases, and every other id
 * runs the default branch, which expects a ModernNotificationEditActivity. Several cases start an
 * activity for a result or pass a callback to SalonRepository, so their outcome arrives later
 * through those objects.
 */
package chat;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.convert.ServicesStep;
import app.data.SalonQueries;
import app.dispatch.TaskRunnable;
import app.event.EventActivity;
import app.filter.DispatchFunction;
import app.listeners3.SmsSettingsFragment;
import app.onboarding.OnboardingPage5Fragment;
import app.onboarding2.OnboardingFragment;
import app.onboarding2.OnboardingStartFragment;
import app.onboarding2.OnboardingTypeFragment;
import app.onboarding3.OnboardingAnswersFragment;
import app.onboarding3.OnboardingHostFragment;
import app.reminder.ReminderListFragment;
import app.reminder.ReminderListFragment.ReminderAdapter;
import app.registration3.PlacePickerFragment;
import app.registration3.PlacePickerFragment.PlaceListAdapter;
import app.schedule.dialogs.SlotsScheduleDialog;
import app.schedule.dialogs.WeekScheduleDialog;
import app.session.edit.EmployeeSection;
import app.session.edit.NotificationsSection;
import app.session.edit.StockSessionFragment;
import app.sessioncard.ConfirmationSection;
import app.sessioncard.OpenProfileCallback;
import app.sessioncard.SaveEventCallback;
import app.ui.ContactsMapperArgs;
import app.ui.actions.RejectReasonFragment;
import app.util.CaseRunnable;
import app.util2.AppUtils;

import payment.WithdrawStatusCallback;

import registration.flow.RegistrationFlowController;
import registration.kinds.KindSelectionStep;
import registration.kinds.KindsCallback;
import registration.schedule.WeekScheduleView.DayRow;
import registration.service.edit.ServicePlaceFragment;

import salon.paywall.PaywallNavigator;

import java.util.ArrayList;
import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;
import ru.dalvetix.screens.newclients.card.dialogs.ZeroMoneyDialog;
import ru.dalvetix.screens.newclients.card.view.SessionMoneyInput;
import ru.dalvetix.screens.newclients.edit.activity.NewClientEmployeeSelection;
import ru.dalvetix.screens.newclients.menu.MenuHintActivity;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import ru.dalvetix.screens.newclients.reject.NewClientSessionRejectActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyCommentDialogActivity;
import ru.dalvetix.screens.onboarding2.present.Onboarding2PresentActivity;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.reports.visitors.GroupFilterActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakDurationActivity;
import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;
import ru.dalvetix.screens.settings.modern.ChannelPausedActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

/**
 * Shared click listener; the action id selects which handler runs on the target object.
 */
public final class SalonClickListener implements View.OnClickListener {
   /**
    * Object the selected action operates on; its runtime type must be the one the case for
    * actionId casts it to, or the click fails with a ClassCastException.
    */
   public final Object target;
  /**
   * Selects the branch in onClick: 0 to 28 each have their own case, and any other value, negative
   * ones included, reaches the default branch.
   */
  public final int actionId;

  /**
   * Both values are stored as given with no check, so a mismatched id and target shows up only
   * when the view is clicked.
   */
  public SalonClickListener(Object obj, int i) {
    this.actionId = i;
    this.target = obj;
  }

    @Override
    public final void onClick(View view) {
        Object obj;
        CaseRunnable revokeRunnable;
        Service.ProvidingParams providingParams;
        String title;
        int descId;
        int option;
        int staticValue;
        switch (this.actionId) {
            case 0:
                ImageLoadListener imageLoadListener = (ImageLoadListener) this.target;
                Objects.requireNonNull(imageLoadListener);
                // The image viewer receives a one-element list holding the original-size version
                // of the message's image.
                ArrayList arrayList = new ArrayList();
                arrayList.add(imageLoadListener.holder.message.image_versions.original);
                // Unwrap the context until the hosting activity is reached.
                obj = imageLoadListener.holder.image.getContext();
                // Each pass replaces obj with the wrapper's base context; the loop stops at the
                // first Activity, or breaks when a context is not a ContextWrapper and cannot be
                // unwrapped further.
                while (!(obj instanceof Activity)) {
                    if (!(obj instanceof ContextWrapper)) {
                        break;
                    }
                    obj = ((ContextWrapper) obj).getBaseContext();
                }
                ImageViewerActivity.start((Activity) obj, arrayList);
                return;
            case 1:
                ReminderAdapter reminderAdapter = (ReminderAdapter) this.target;
                staticValue = ReminderAdapter.NONE;
                Objects.requireNonNull(reminderAdapter);
                // The clicked view carries its reminder as the tag.
                ReminderNotification reminderNotification = (ReminderNotification) view.getTag();
                ReminderListFragment reminderListFragment = reminderAdapter.fragment;
                staticValue = ReminderListFragment.NONE;
                Objects.requireNonNull(reminderListFragment);
                // The click acts only when the tag holds a reminder whose event SalonQueries still
                // finds; otherwise it is ignored. When it acts, the reminder and a CaseRunnable
                // built with case 6 go to confirmThenRun.
                if (reminderNotification != null && SalonQueries.getEventById(reminderNotification.eventId) != null) {
                    reminderListFragment.confirmThenRun(reminderNotification, new CaseRunnable(reminderListFragment, reminderNotification, 6));
                    return;
                }
                return;
            case 2:
                ConfirmationSection confirmationSection = (ConfirmationSection) this.target;
                SessionMoneyInput sessionMoneyInput = confirmationSection.moneyInput;
                // The keyboard is hidden before the branch, so it happens for both outcomes below.
                AppUtils.hideKeyboard(sessionMoneyInput.getContext(), sessionMoneyInput.moneyInput);
                // The condition is true when the money field has text: for "500" the length is 3,
                // the ternary gives 0 and the money path runs; for an empty field it gives 1 and
                // the else branch opens ZeroMoneyDialog.
                if (!((confirmationSection.moneyInput.moneyInput.getText().length() != 0 ? 0 : 1) != 0)) {
                    // The parsed cost is kept on the section and copied onto the event before any
                    // save, so the saved event carries the amount received from the customer.
                    confirmationSection.receivedMoney = confirmationSection.moneyInput.getCost();
                    boolean isEventHandled = confirmationSection.activity.isEventHandled(confirmationSection.event);
                    confirmationSection.event.received_money_info_from_customer = confirmationSection.receivedMoney;
                    // An event the activity already treats as handled is saved again through
                    // putEvent with SaveEventCallback; otherwise markEventDone runs with
                    // OpenProfileCallback, so the two paths report back through different
                    // callbacks.
                    if (isEventHandled) {
                        SalonRepository.getInstance().putEvent(confirmationSection.event, false, false, null, null, new SaveEventCallback(confirmationSection));
                        return;
                    } else {
                        SalonRepository.getInstance().markEventDone(confirmationSection.event, new OpenProfileCallback(confirmationSection));
                        return;
                    }
                } else {
                    EventActivity eventActivity = confirmationSection.activity;
                    staticValue = ZeroMoneyDialog.DEFAULT_VALUE;
                    // Request code 2004 is what the event activity receives with the zero-money
                    // dialog's result; the next call turns off the transition animation.
                    eventActivity.startActivityForResult(new Intent(eventActivity, ZeroMoneyDialog.class), 2004);
                    eventActivity.overridePendingTransition(0, 0);
                    return;
                }
            case 3:
                ConfirmationDialog.confirmAndFinish((ConfirmationDialog) this.target);
                return;
            case 4:
                ZeroMoneyDialog zeroMoneyDialog = (ZeroMoneyDialog) this.target;
                int i = ZeroMoneyDialog.DEFAULT_VALUE;
                // The dialog closes through back handling while
                // reporting OK to its caller.
                zeroMoneyDialog.setResult(Activity.RESULT_OK);
                zeroMoneyDialog.onBackPressed();
                return;
            case 5:
                EmployeeSection employeeSection = (EmployeeSection) this.target;
                ComponentActivity componentActivity = employeeSection.activity;
                // The session's event services go to the employee picker as an extra, with
                // multiple selection turned off, and the answer returns under request code 2842.
                ArrayList<EventService> arrayList2 = employeeSection.getSession().eventServices;
                staticValue = NewClientEmployeeSelection.DEFAULT_OPTION;
                Intent intent = new Intent(componentActivity, NewClientEmployeeSelection.class);
                intent.putExtra(EmployeeSelectionActivity.MULTIPLE_SELECTION_KEY, false);
                intent.putExtra("EXTRA_SERVICES_SUPPORTED", arrayList2);
                componentActivity.startActivityForResult(intent, 2842);
                return;
            case 6:
                NotificationsSection notificationsSection = (NotificationsSection) this.target;
                // The SmsSetting tagged on the clicked view is changed in place to disabled
                // Android SMS sending, and the section then redraws from that changed object.
                Objects.requireNonNull(notificationsSection);
                ((SmsSetting) view.getTag()).is_send_sms_by_android = ChannelStatus.disabled;
                notificationsSection.refreshNotifications();
                return;
            case 7:
                StockSessionFragment stockSessionFragment = (StockSessionFragment) this.target;
                Objects.requireNonNull(stockSessionFragment);
                MovementItem movementItem = (MovementItem) view.getTag();
                // The movement is removed from the session draft before the views are refreshed, so
                // the refresh shows the new state.
                stockSessionFragment.getSession().removeMovement(movementItem);
                stockSessionFragment.refreshStockViews();
                return;
            case 8:
                NewClientSessionMenuActivity newClientSessionMenuActivity = (NewClientSessionMenuActivity) this.target;
                obj = NewClientSessionMenuActivity.EXTRA_SELECTED_OPTION_ID;
                Objects.requireNonNull(newClientSessionMenuActivity);
                // The clicked view's id picks the option: support finishes at once with 10, while
                // edit, move and reject finish with 20, 30 or 40 only when their flag is already
                // set. On the first click the flag is set and a hint screen is opened instead.
                switch (view.getId()) {
                    case R.id.edit:
                        option = 20;
                        if (newClientSessionMenuActivity.optionSelected) {
                            newClientSessionMenuActivity.finishWithOption(option);
                            return;
                        }
                        newClientSessionMenuActivity.optionSelected = true;
                        descId = R.string.new_client_menu_edit_hint_title;
                        title = newClientSessionMenuActivity.getString(descId);
                        descId = R.string.new_client_menu_edit_hint_text;
                        break;
                    case R.id.move:
                        option = 30;
                        if (newClientSessionMenuActivity.animationRunning) {
                            newClientSessionMenuActivity.finishWithOption(option);
                            return;
                        }
                        newClientSessionMenuActivity.animationRunning = true;
                        title = newClientSessionMenuActivity.getString(R.string.new_client_menu_move_hint_title);
                        descId = R.string.new_client_menu_move_hint_text;
                        break;
                    case R.id.reject:
                        option = 40;
                        if (newClientSessionMenuActivity.closing) {
                            newClientSessionMenuActivity.finishWithOption(option);
                            return;
                        }
                        newClientSessionMenuActivity.closing = true;
                        title = newClientSessionMenuActivity.getString(R.string.new_client_menu_reject_hint_title);
                        descId = R.string.new_client_menu_reject_hint_text;
                        break;
                    case R.id.support:
                        newClientSessionMenuActivity.finishWithOption(10);
                        return;
                    default:
                        return;
                }
                // The hint screen gets the title, the description text and the option code, and
                // its result returns under request code 1948; the transition animation is turned
                // off.
                newClientSessionMenuActivity.startActivityForResult(MenuHintActivity.createMenuHintIntent(newClientSessionMenuActivity, title, newClientSessionMenuActivity.getString(descId), option), 1948);
                newClientSessionMenuActivity.overridePendingTransition(0, 0);
                return;
            case 9:
                ((EventActivity) this.target).onBackPressed();
                return;
            case 10:
                BaseMessageActivity baseMessageActivity = (EmptyCommentDialogActivity) this.target;
                obj = EmptyCommentDialogActivity.DEFAULT_VALUE;
                baseMessageActivity.onBackPressed();
                return;
            case 11:
                RejectReasonFragment rejectReasonFragment = (RejectReasonFragment) this.target;
                i = RejectReasonFragment.defaultIndex;
                // Without an attached activity the click does nothing.
                if (rejectReasonFragment.getActivity() != null) {
                    String reason = ((TextView) view).getText().toString();
                    // The chosen reason is handed over by calling the host's onActivityResult
                    // directly, with RESULT_OK and the request id from the fragment's arguments,
                    // and only then is the fragment dismissed. This needs a
                    // NewClientSessionRejectActivity host and non-null arguments.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("EXTRA_REASON_SELECTED", reason);
                    ((NewClientSessionRejectActivity) rejectReasonFragment.getActivity()).onActivityResult(rejectReasonFragment.getArguments().getInt("EXTRA_REQUEST_ID"), Activity.RESULT_OK, resultIntent);
                    rejectReasonFragment.dismiss();
                    return;
                }
                return;
            case 12:
                OnboardingPage5Fragment onboardingPage5Fragment = (OnboardingPage5Fragment) this.target;
                ComponentActivity activity = onboardingPage5Fragment.getActivity();
                i = LoginActivity.DEFAULT_VALUE;
                // LoginActivity is started from the fragment's hosting activity for a result under
                // request code 123.
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 123);
                return;
            case 13:
                OnboardingTypeFragment onboardingTypeFragment = (OnboardingTypeFragment) this.target;
                staticValue = OnboardingTypeFragment.POSITION;
                Objects.requireNonNull(onboardingTypeFragment);
                // The analytics event is sent first and is sent even when no flow controller is
                // present.
                Analytics.AnalyticsEvent.OnboardingAboutNewbie.send();
                RegistrationFlowController registrationFlowController = onboardingTypeFragment.getStateHolder().value;
                if (registrationFlowController != null) {
                    // State 5 is set only when the holder currently has a controller; with null
                    // the click has no further effect.
                    registrationFlowController.setState(5);
                    return;
                }
                return;
            case 14:
                OnboardingFragment onboardingStartFragment = (OnboardingStartFragment) this.target;
                staticValue = OnboardingStartFragment.POSITION;
                onboardingStartFragment.getStateHolder().update(new ContactsMapperArgs(26));
                return;
            case 15:
                OnboardingAnswersFragment onboardingAnswersFragment = (OnboardingAnswersFragment) this.target;
                OnboardingHostFragment onboardingHostFragment = (OnboardingHostFragment) onboardingAnswersFragment.getParentFragment();
                // With no parent fragment the click is ignored; otherwise the parent must be an
                // OnboardingHostFragment, which moves on to its next step.
                if (onboardingHostFragment != null) {
                    onboardingHostFragment.goToNextStep();
                    return;
                }
                return;
            case 16:
                Onboarding2PresentActivity onboarding2PresentActivity = (Onboarding2PresentActivity) this.target;
                staticValue = Onboarding2PresentActivity.DEFAULT_VALUE;
                Objects.requireNonNull(onboarding2PresentActivity);
                // A plain-text send intent carries the share text filled with the current master's
                // profile link, and the chooser lets the user pick the receiving app.
                // FLAG_ACTIVITY_NEW_DOCUMENT opens the receiver as its own document task.
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("text/plain");
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent2.putExtra("android.intent.extra.TEXT", onboarding2PresentActivity.getString(R.string.profile_share_text, GlobalData.getInstance().getCurrentMaster().getMoiprofiLinkOrEmpty()));
                onboarding2PresentActivity.startActivity(Intent.createChooser(intent2, onboarding2PresentActivity.getString(R.string.profile_share)));
                return;
            case 17:
                ((WithdrawStatusCallback) this.target).outer.startWithdraw();
                return;
            case 18:
                KindSelectionStep kindSelectionStep = (KindSelectionStep) this.target;
                Objects.requireNonNull(kindSelectionStep);
                // The current master is changed in memory first, with registration status set to
                // "4" and kinds mapped from the step's selection, then sent with updateMaster,
                // whose result goes to KindsCallback.
                Master currentMaster = GlobalData.getInstance().getCurrentMaster();
                currentMaster.registration_status = "4";
                currentMaster.master_kinds = AppUtils.mapList(kindSelectionStep.selectedKinds, DispatchFunction.ANY);
                SalonRepository.getInstance().updateMaster(currentMaster, new KindsCallback(kindSelectionStep));
                return;
            case 19:
                DayRow dayRow = (DayRow) this.target;
                Objects.requireNonNull(dayRow);
                // The tag must be an Integer day index; it goes into the dialog's arguments under
                // its key, and the dialog is shown in top_parent_view with the hosting activity's
                // support fragment manager.
                int weekDayIndex = (Integer) view.getTag();
                Fragment scheduleFragment = dayRow.owner.fragment;
                staticValue = WeekScheduleDialog.defaultWeekValue;
                Bundle bundle = new Bundle();
                bundle.putInt("RegScheduleDialog.ARG_WEEK_DAY_INDEX", weekDayIndex);
                WeekScheduleDialog weekScheduleDialog = new WeekScheduleDialog();
                weekScheduleDialog.setArguments(bundle);
                weekScheduleDialog.show(R.id.top_parent_view, dayRow.owner.fragment.getActivity().getSupportFragmentManager());
                return;
            case 20:
                staticValue = SlotsScheduleDialog.defaultSlotsValue;
                ((SlotsScheduleDialog) this.target).dismiss();
                return;
            case 21:
                ((ServicesStep) this.target).selectMasterKind(view);
                return;
            case 22:
                ServicePlaceFragment servicePlaceFragment = (ServicePlaceFragment) this.target;
                staticValue = ServicePlaceFragment.DEFAULT;
                Objects.requireNonNull(servicePlaceFragment);
                // A new ProvidingParams is filled from the fragment's three place flags and
                // applied to its service before returnResult, so the returned service already
                // holds the chosen places.
                providingParams = new Service.ProvidingParams();
                providingParams.setCustomerHome(servicePlaceFragment.outdoors);
                providingParams.setSalon(servicePlaceFragment.salon);
                providingParams.setMasterHome(servicePlaceFragment.master);
                servicePlaceFragment.service.applyProvidingParams(providingParams);
                servicePlaceFragment.returnResult();
                return;
            case 23:
                // The clicked row's tag must be the Place it shows, which is passed with the
                // picker to onPlaceSelected.
                PlacePickerFragment.onPlaceSelected(((PlaceListAdapter) this.target).placePicker, (Place) view.getTag());
                return;
            case 24:
                GroupFilterActivity groupFilterActivity = (GroupFilterActivity) this.target;
                // The flag is set before returnResult is called, so returnResult runs with
                // skipSave already true.
                groupFilterActivity.skipSave = true;
                groupFilterActivity.returnResult();
                return;
            case 25:
                AfterSessionBreakDurationActivity afterSessionBreakDurationActivity = (AfterSessionBreakDurationActivity) this.target;
                obj = AfterSessionBreakDurationActivity.EXTRA_PERIOD;
                // The activity finishes with RESULT_OK and no result data.
                afterSessionBreakDurationActivity.setResult(Activity.RESULT_OK);
                afterSessionBreakDurationActivity.finish();
                return;
            case 26:
                SmsChannelSelectionActivity smsChannelSelectionActivity = (SmsChannelSelectionActivity) this.target;
                staticValue = SmsChannelSelectionActivity.NO_FLAGS;
                Objects.requireNonNull(smsChannelSelectionActivity);
                NotificationChannel notificationChannel = (NotificationChannel) view.getTag();
                // A click toggles the channel in selectedChannels: a selected channel is removed,
                // an unselected channel other than WHATSAPP is added, and an unselected WHATSAPP
                // goes through the paywall gate for messenger reminders instead of being added
                // here.
                if (smsChannelSelectionActivity.selectedChannels.contains(notificationChannel)) {
                    smsChannelSelectionActivity.selectedChannels.remove(notificationChannel);
                } else if (notificationChannel != NotificationChannel.WHATSAPP) {
                    smsChannelSelectionActivity.selectedChannels.add(notificationChannel);
                } else {
                    // The gate receives a CaseRunnable built with case 10 and no further handler;
                    // the icon set just after reflects selectedChannels as it is at that moment,
                    // so for WHATSAPP it still shows the disabled image.
                    revokeRunnable = new CaseRunnable(smsChannelSelectionActivity, notificationChannel, 10);
                    PaywallNavigator.gate.gateActivityFeature(smsChannelSelectionActivity, "reminders_via_messengers", revokeRunnable, null);
                }
                ((ImageView) view.findViewById(R.id.selected)).setImageResource(smsChannelSelectionActivity.selectedChannels.contains(notificationChannel) ? R.drawable.ic_slot_enabled : R.drawable.ic_slot_disabled);
                return;
            case 27:
                SmsSettingsFragment smsSettingsFragment = (SmsSettingsFragment) this.target;
                staticValue = SmsSettingsFragment.DEFAULT_FLAGS;
                smsSettingsFragment.closeWithAnimation();
                return;
            case 28:
                ChannelPausedActivity channelPausedActivity = (ChannelPausedActivity) this.target;
                obj = ChannelPausedActivity.EXTRA_CHANNEL_KEY;
                Objects.requireNonNull(channelPausedActivity);
                // dismiss receives a TaskRunnable built from this activity with code 29.
                channelPausedActivity.dismiss(new TaskRunnable(channelPausedActivity, 29));
                return;
            default:
                ModernNotificationEditActivity modernNotificationEditActivity = (ModernNotificationEditActivity) this.target;
                // Settings are saved, with false passed to saveSettings, only when the message
                // editor is valid; otherwise its error is shown as a short toast and nothing is
                // saved.
                if (modernNotificationEditActivity.messageEditView.isValid()) {
                    modernNotificationEditActivity.saveSettings(false);
                    return;
                } else {
                    Toast.makeText(modernNotificationEditActivity, modernNotificationEditActivity.messageEditView.getError(), Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
