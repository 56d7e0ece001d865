/*
 * Routes clicks from many screens through one listener class. The constructor stores a target
 * object and an integer kind. onClick switches on the kind, casts the target to the type that kind
 * expects and runs that screen's step. Kinds 0 through 28 each have their own case, and any other
 * value falls to the default branch, which treats the target as a country picker dialog. The kind
 * and target must agree, because a mismatch throws a ClassCastException only when the view is
 * clicked. Several cases finish a screen with a result, start another screen for a result, or
 * start a server call whose callback carries on the work.
 */
package app.registration3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.Date;
import java.util.HashMap;

import app.api.callbacks.SalonRepository;
import app.calendarsync.MultiActionListener;
import app.clients.options.ClientOptionsPanel;
import app.ui.contacts.AddCustomersDialogFragment;
import app.ui.contacts.ContactsFragment;
import app.customercard.listeners.CustomerCardSmsCallback;
import app.dashboard.events.CreateEventHolder;
import app.contacts.invite.DialogViewRunnable;
import ru.eldenex.screens.chatnote.chat.HideConversationCallback;
import settings.notification.ConfirmClickListener;
import registration.fragment.BaseRegistrationDelegate;
import registration3.RegistrationConfirmView;
import employee.selection.MasterSelectionHelper;
import app.listeners3.SmsSettingsFragment;
import stock2.StockItemCardLauncher;
import stock2.StockListAdapter;
import stock2.StockRemainsFragment;
import app.stock.session.SessionMovementsPanel;
import app.util2.AppUtils;
import app.vaccination.VaccCertFinishCallback;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.consumption.MonthPicker;
import ru.dalvetix.screens.customergroups.ContactSelectionActivity;
import ru.dalvetix.screens.reports.visitors.GroupFilterActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakDurationActivity;
import ru.dalvetix.screens.settings.modern.ActivateNotificationsActivity;
import ru.dalvetix.screens.settings.modern.ChannelPausedActivity;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;
import ru.dalvetix.screens.settings.modern.ServerSmsActivationActivity;
import ru.dalvetix.screens.settings.modern.SubscriptionReminderActivity;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;
import ru.dalvetix.screens.registration.activity.RegistrationNavigator;
import ru.dalvetix.view.EventActionsView;
import ru.eldenex.screens.calendar.fragments.dialogs.FlexScheduleHintActivity;
import ru.eldenex.screens.chatnote.chat.ChatListDBActivity;
import ru.eldenex.screens.chatnote.chat.ConversationAdapter;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import ru.eldenex.screens.contacts.view.CountryPickerDialog;

/**
 * Shared click listener; {@code kind} selects which action runs on {@code target}.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * The object the chosen action works on; its runtime type must match what the case for kind
     * casts it to.
     */
    public final Object target;
    /**
     * Selects the case in onClick; values outside 0 to 28 reach the default country-picker branch.
     */
    public final int kind;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Every case returns right after its action, so no two actions ever run for one click.
        switch (this.kind) {
            case 0:
                // The clicked view's tag must be a String, which the adapter's picker searches for
                // as a place.
                final PlacePickerFragment.StringListAdapter stringListAdapter = (PlacePickerFragment.StringListAdapter) target;
                stringListAdapter.picker.searchPlace((String) v.getTag());
                return;
            case 1:
                // The target is cast to RegistrationConfirmView but held as
                // BaseRegistrationDelegate, which supplies notifyListener; the event asks the
                // navigator for step 3.
                final BaseRegistrationDelegate confirmView = (RegistrationConfirmView) target;
                confirmView.notifyListener(new RegistrationNavigator.StepChangeEvent(3));
                return;
            case 2:
                final GroupFilterActivity groupFilterActivity = (GroupFilterActivity) target;
                // The chosen masters are saved first, then the type and group selections are
                // emptied before returnResult runs.
                MasterSelectionHelper.saveSelectedMasters(groupFilterActivity, groupFilterActivity.masters);
                groupFilterActivity.selectedTypes.clear();
                groupFilterActivity.selectedGroupIds.clear();
                groupFilterActivity.returnResult();
                return;
            case 3:
                final AfterSessionBreakDurationActivity breakActivity = (AfterSessionBreakDurationActivity) target;
                final String durationKey = AfterSessionBreakDurationActivity.EXTRA_PERIOD;
                final Intent resultIntent = new Intent();
                // A duration of 0 is reported under the key getSelectedDuration reads, as a float.
                resultIntent.putExtra(durationKey, 0f);
                // setResult has to come before finish, or the caller would not receive RESULT_OK
                // with the zero duration.
                breakActivity.setResult(Activity.RESULT_OK, resultIntent);
                breakActivity.finish();
                return;
            case 4:
                final SmsSettingsFragment smsSettingsFragment = (SmsSettingsFragment) target;
                final int flags = SmsSettingsFragment.DEFAULT_FLAGS;
                final String smsSettingKey = ModernAddNotificationActivity.SMS_SETTING_EXTRA;
                // A fragment with no activity has no context to build the Intent from, so the
                // click is ignored; otherwise the add screen starts with request code 1.
                if (smsSettingsFragment.getActivity() == null) return;
                smsSettingsFragment.startActivityForResult(new Intent(smsSettingsFragment.getActivity(), ModernAddNotificationActivity.class), 1);
                return;
            case 5:
                final ActivateNotificationsActivity activateActivity = (ActivateNotificationsActivity) target;
                final String lastShownKey = ActivateNotificationsActivity.LAST_SHOWN_KEY;
                activateActivity.dismissWithAction();
                return;
            case 6:
                final ChannelPausedActivity channelPausedActivity = (ChannelPausedActivity) target;
                // The same key reads the channel from the intent that opened this screen and names
                // it in the result; the result is set inside the runnable handed to dismiss.
                final String channelKey = ChannelPausedActivity.EXTRA_CHANNEL_KEY;
                // The channel goes back to the caller, which switches it off.
                channelPausedActivity.dismiss(() -> channelPausedActivity.setResult(Activity.RESULT_OK,
                        new Intent().putExtra(channelKey, channelPausedActivity.getIntent().getStringExtra(channelKey))));
                return;
            case 7:
                final ModernAddNotificationActivity addNotificationActivity = (ModernAddNotificationActivity) target;
                final String smsSettingExtra = ModernAddNotificationActivity.SMS_SETTING_EXTRA;
                addNotificationActivity.close();
                return;
            case 8:
                final ModernNotificationEditActivity editActivity = (ModernNotificationEditActivity) target;
                final String editContextKey = ModernNotificationEditActivity.EXTRA_NOTIFICATION_EDIT_CONTEXT;
                // The light-themed dialog asks before deleting; only the positive button hands the
                // activity to ConfirmClickListener, while the null cancel listener just closes the
                // dialog.
                new AlertDialog.Builder(editActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setMessage(R.string.new_notification_delete_request)
                        .setPositiveButton(R.string.delete, new ConfirmClickListener(editActivity))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return;
            case 9:
                final NotificationInformationActivity informationActivity = (NotificationInformationActivity) target;
                final String infoKey = NotificationInformationActivity.EXTRA_INFO;
                informationActivity.onBackPressed();
                return;
            case 10:
                final ServerSmsActivationActivity smsActivationActivity = (ServerSmsActivationActivity) target;
                final int defaultValue = ServerSmsActivationActivity.DEFAULT_VALUE;
                smsActivationActivity.hideAndExit();
                return;
            case 11:
                final SubscriptionReminderActivity reminderActivity = (SubscriptionReminderActivity) target;
                final String reminderShownKey = SubscriptionReminderActivity.LAST_SHOWN_KEY;
                reminderActivity.hideAndExit();
                return;
            case 12:
                final StockListAdapter stockListAdapter = (StockListAdapter) target;
                // Reports a selection with a null item to the adapter's listener.
                stockListAdapter.listener.onItemSelected(null);
                return;
            case 13:
                final StockRemainsFragment.StockAdapter.StockViewHolder stockViewHolder = (StockRemainsFragment.StockAdapter.StockViewHolder) target;
                final int defaultIndex = StockRemainsFragment.StockAdapter.StockViewHolder.DEFAULT_INDEX;
                final StockRemainsFragment.StockRow stockRow = (StockRemainsFragment.StockRow) v.getTag();
                // A view with no row tag, or a row with no item, opens the details screen with a
                // null item instead of asking for permission.
                if (stockRow == null || stockRow.item == null) {
                    StockDetailsActivity.start(stockViewHolder.getStockAdapter().getFragment().getActivity(), null, 4949);
                    return;
                }
                // Otherwise storage permission is requested, and StockItemCardLauncher gets both
                // the holder and the row to act on.
                stockViewHolder.getStockAdapter().getFragment().requestPermission("storage", new StockItemCardLauncher(stockViewHolder, stockRow), null);
                return;
            case 14:
                final SessionMovementsPanel movementsPanel = (SessionMovementsPanel) target;
                // The same saved list is passed along with a flag telling whether it is empty, the
                // event id, true, and request code 1041.
                SessionMovementListActivity.launch(movementsPanel.fragment, movementsPanel.savedMovements, movementsPanel.event.id, movementsPanel.savedMovements.isEmpty(), true, 1041);
                return;
            case 15:
                final StockSessionOperationActivity operationActivity = (StockSessionOperationActivity) target;
                // The month picker starts from the movement's current date and returns under
                // request code 3872.
                MonthPicker.startForResult(operationActivity, operationActivity.movement.date, 3872);
                return;
            case 16:
                final StockDetailsActivity stockDetailsActivity = (StockDetailsActivity) target;
                final int stock_id = stockDetailsActivity.item.stock_id;
                final int stock_item_category_id = stockDetailsActivity.item.stock_item_category_id;
                final String stockIdKey = StockCategoriesTreeActivity.STOCK_ID;
                final Intent categoryIntent = new Intent(stockDetailsActivity, StockCategoriesTreeActivity.class);
                // The item's stock and category ids go to the category tree, and the chosen
                // category comes back under request code 5384.
                categoryIntent.putExtra(StockCategoriesTreeActivity.STOCK_ID, stock_id);
                categoryIntent.putExtra(StockCategoriesTreeActivity.CATEGORY_ID, stock_item_category_id);
                stockDetailsActivity.startActivityForResult(categoryIntent, 5384);
                return;
            case 17:
                final VaccCertEditActivity certEditActivity = (VaccCertEditActivity) target;
                final String certKey = VaccCertEditActivity.EXTRA_CERT;
                final VaccCertFinishCallback finishCallback = new VaccCertFinishCallback(certEditActivity);
                final Date vaccinationDate = certEditActivity.vaccinationDate;
                // A null picked date leaves the certificate's vaccinated_at as it was; otherwise
                // the picked date replaces it before saving.
                if (vaccinationDate != null) {
                    certEditActivity.cert.vaccinated_at = vaccinationDate;
                }
                // The save runs under the current employee's id from
                // resolveCurrentEmployee(false), sends the certificate and its file URI, and
                // reports to VaccCertFinishCallback, which holds the activity.
                SalonRepository.getInstance().saveVaccinationCert(GlobalData.getInstance().resolveCurrentEmployee(false).id, certEditActivity.cert, certEditActivity.fileUri, finishCallback);
                return;
            case 18:
                final EventActionsView.ThreeButtonsActions threeButtonsActions = (EventActionsView.ThreeButtonsActions) target;
                // This button runs the first of the three stored actions.
                threeButtonsActions.firstAction.run();
                return;
            case 19:
                final EventActionsView.TwoButtonsActions twoButtonsActions = (EventActionsView.TwoButtonsActions) target;
                // This button runs the second of the two stored actions.
                twoButtonsActions.secondAction.run();
                return;
            case 20:
                final FlexScheduleHintActivity flexHintActivity = (FlexScheduleHintActivity) target;
                final int hintIndex = FlexScheduleHintActivity.DEFAULT_INDEX;
                flexHintActivity.onBackPressed();
                return;
            case 21:
                final ChatListDBActivity chatListActivity = (ChatListDBActivity) target;
                final int chatIndex = ChatListDBActivity.DEFAULT_INDEX;
                // Contact selection is started for a result under request code 4353.
                chatListActivity.startActivityForResult(new Intent(chatListActivity, ContactSelectionActivity.class), 4353);
                return;
            case 22:
                final ConversationAdapter.ConversationViewHolder conversationHolder = (ConversationAdapter.ConversationViewHolder) target;
                // A holder whose conversation is null ignores the click, so the confirmation below
                // always has a conversation id to use.
                if (conversationHolder.conversation == null) return;
                // The row is closed before the confirmation appears.
                conversationHolder.sandwich.animateSlide(false, true);
                final AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(conversationHolder.sandwich.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.edit_client_dialog_remove_title).setMessage(R.string.dash_chat_hide_conversation_prompt).setPositiveButton(android.R.string.ok,
                        // The messages are marked read first; HideConversationCallback then hides
                        // the conversation and drops its row.
                        (dialog, which) -> SalonRepository.getInstance().markMessagesRead(conversationHolder.conversation.id, null, new HideConversationCallback(conversationHolder)));
                // Cancel has no listener and only closes the dialog, so nothing changes on the
                // server.
                final AlertDialog.Builder builder = confirmBuilder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                return;
            case 23:
                final AddCustomersDialogFragment addCustomersDialog = (AddCustomersDialogFragment) target;
                final int defaultMode = AddCustomersDialogFragment.DEFAULT_MODE;
                // Only a target fragment that implements the listener interface is told that
                // manual adding was chosen; the dialog is dismissed either way.
                final boolean hasListener = addCustomersDialog.getTargetFragment() instanceof AddCustomersDialogFragment.AddCustomersDialogListener;
                if (hasListener) {
                    ((AddCustomersDialogFragment.AddCustomersDialogListener) addCustomersDialog.getTargetFragment()).onAddManuallySelected();
                }
                addCustomersDialog.dismiss();
                return;
            case 24:
                final ContactsFragment contactsFragment = (ContactsFragment) target;
                final ContactsFragment.Companion companion = ContactsFragment.Companion;
                final String contactKey = CustomerDBEditActivity.EXTRA_CONTACT_KEY;
                final Intent editIntent = new Intent(contactsFragment.getActivity(), CustomerDBEditActivity.class);
                // The edit screen opens with no extras, so it starts empty, and its result returns
                // under request code 49245.
                contactsFragment.startActivityForResult(editIntent, 49245);
                return;
            case 25:
                final CustomerCardDBActivity customerCardActivity = (CustomerCardDBActivity) target;
                final CustomerCardDBActivity.Companion launcher = CustomerCardDBActivity.Companion;
                final HashMap<String, String> params = new HashMap<String, String>();
                // The busy indicator is cleared before the request, which goes out with an empty
                // parameter map; CustomerCardSmsCallback receives the invite text for this
                // activity.
                AppUtils.setBusy(false);
                SalonRepository.getInstance().getMasterInviteText(params, new CustomerCardSmsCallback(customerCardActivity));
                return;
            case 26:
                final ClientOptionsPanel optionsPanel = (ClientOptionsPanel) target;
                optionsPanel.hideOptions();
                return;
            case 27:
                final View anchor = (View) target;
                final int eventValue = CreateEventHolder.DEFAULT_VALUE;
                // The anchor view's context must itself be an Activity, or this cast throws; the
                // session screen opens with the boolean extra "new" set to true.
                final Activity activity = (Activity) anchor.getContext();
                final Intent sessionIntent = new Intent(activity, SessionActivity.class);
                sessionIntent.putExtra("new", true);
                activity.startActivity(sessionIntent);
                return;
            case 28:
                final DBClientHintDialogActivity hintActivity = (DBClientHintDialogActivity) target;
                final String hintKey = DBClientHintDialogActivity.HEADER;
                // RESULT_OK is set before the hide animation, and DialogViewRunnable, built with
                // the activity and 1, runs once the circle layout has hidden.
                hintActivity.setResult(Activity.RESULT_OK);
                hintActivity.circleLayout.animateHide(new DialogViewRunnable(hintActivity, 1));
                return;
            default:
                final CountryPickerDialog countryDialog = (CountryPickerDialog) target;
                // The listener is expected to be a MultiActionListener whose target is a
                // CountryPhoneViewDBCustomer, which takes the selected country code; a null
                // listener just dismisses the dialog.
                final CountryPickerDialog.OnCountrySelectedListener countryListener = countryDialog.listener;
                if (countryListener != null) {
                    ((CountryPhoneViewDBCustomer) ((MultiActionListener) countryListener).target).setCountryLetterCode(countryDialog.selectedCountryCode);
                }
                countryDialog.dismiss();
                return;
        }
    }
}
