/*
 * Routes clicks for many screens through one View.OnClickListener. The constructor stores a target
 * object and an integer action code, and onClick switches on the code, casts the target to the
 * type that code expects and runs that screen's reaction, such as starting an activity, showing a
 * picker or dialog, toggling a selection or closing the screen. Nothing checks this pairing when
 * the listener is built, so a target of the wrong type fails with ClassCastException only at click
 * time. A code without its own case, such as 18, 22 or one above 28, reaches the default branch,
 * which expects an NPSpecTreeActivity.
 */
package app.listeners3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import java.math.BigDecimal;

import app.stock.paging.PaginatedListController;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.consumption.MonthPicker;
import ru.dalvetix.screens.settings.EditSessionNotificationActivity;
import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.dalvetix.screens.stock.stockops.StockOperationActivity;
import ru.dalvetix.view.EventActionsView;
import ru.eldenex.screens.chatnote.chat.ConversationAdapter;
import ru.eldenex.screens.chatnote.notifications.FragmentItemListener;
import ru.eldenex.screens.chatnote.notifications.NotificationsAdapter;
import ru.eldenex.screens.chatnote.switching.ChatNoteSwitchActivity;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity;
import ru.dalvetix.screens.customergroups.GroupToContactsActivity;
import ru.eldenex.screens.contacts.importc.ImportContactsDBActivity;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;
import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;
import ru.eldenex.screens.dashboard.stories.StoriesActivity;
import ru.eldenex.screens.dashboard.view.TariffView;
import ru.eldenex.screens.paywall.main.PaywallMainActivity;
import ru.eldenex.screens.paywall.trial.TrialFragment;
import ru.eldenex.screens.profile.GalleryListActivity;
import ru.eldenex.screens.profile.screens.about.AboutMasterActivity;
import ru.eldenex.screens.profile.screens.services.NPServiceEditActivity;
import ru.eldenex.screens.profile.screens.services.NPSpecTreeActivity;

import app.clicks.DashboardFragment;
import app.clicks.HeaderFragment;
import app.contacts.invite.ContactOptionsPanel;
import app.convert.ItemFunctions;
import app.data.SalonQueries;
import app.reflect.EntityChangeTracker;
import app.runnables.ActionRunnable;
import app.salon.flows.ReportFunction;
import app.stock.movements.MovementAdapter;
import app.stock.movements.MovementRow;
import app.ui.contacts.AddCustomersDialogFragment;
import app.vaccination.UiActionRunnable;
import activity.HeaderSecondaryActivity;
import clientcard.CustomerSettingsFragment;
import contacts.ContactItem;
import contacts.ContactRow;
import dialogs.DialogClickListener;
import salon.paywall.PaywallNavigator;
import services.callbacks.ServiceEditCompositeCallback;
import settings.notification.ScreenActionRunnable;
import service.edit.ServiceBreaksFragment;
import service.edit.ServiceDescriptionFragment;
import service.edit.ServiceDurationFragment;
import service.edit.ServiceKindFragment;
import tasks.UiActionTask;

/**
 * Both fields are final and set only by the constructor, so one instance always performs the same
 * action on the same target.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int action;
    public final Object target;

    @Override
    public final void onClick(final View view) {
        // The action code picks the branch, and every branch returns after its work, so no case
        // falls through into the next.
        switch (this.action) {
            case 0:
                EditSessionNotificationActivity editSessionNotificationActivity = (EditSessionNotificationActivity) this.target;
                NotificationSetting notificationSetting = editSessionNotificationActivity.setting;
                // Opens the SMS channel chooser with the screen's current setting as an Intent
                // extra; request code 2240 lets the screen's result handler tell this reply apart
                // from others.
                Intent intent = new Intent(editSessionNotificationActivity, SmsChannelSelectionActivity.class);
                intent.putExtra("SmsChannelSelectionActivity.EXTRA_NOTIFICATION_SETTING", notificationSetting);
                editSessionNotificationActivity.startActivityForResult(intent, 2240);
                return;
            case 1:
                NotificationInformationActivity notificationInformationActivity = (NotificationInformationActivity) this.target;
                // Only a disabled notification sends the user to system settings. In both paths
                // the screen reports RESULT_OK and then closes.
                if (!notificationInformationActivity.info.enabled) {
                    AppUtils.openSystemSettings(notificationInformationActivity);
                }
                notificationInformationActivity.setResult(Activity.RESULT_OK);
                notificationInformationActivity.onBackPressed();
                return;
            case 2:
                MovementAdapter.MovementViewHolder movementViewHolder = (MovementAdapter.MovementViewHolder) this.target;
                MovementAdapter.ClickListener clickListener = movementViewHolder.adapter.listener;
                // The row comes from the clicked view's tag, so binding must have stored a
                // MovementRow there; a view with no tag passes null on to the listener.
                MovementRow movementRow = (MovementRow) view.getTag();
                // The selection listener is the one of the list controller that owns the adapter.
                PaginatedListController.ItemSelectionListener callback = clickListener.getController().listener;
                // With no selection listener set on the controller, the click is ignored.
                if (callback != null) {
                    callback.onItemSelected(movementRow);
                    return;
                }
                return;
            case 3:
                StockDetailsActivity stockDetailsActivity = (StockDetailsActivity) this.target;
                // Labels follow enum declaration order, so the dialog position `which` maps
                // straight back through Unit.values()[which]; with three units, tapping the second
                // label stores values()[1].
                String[] unitNames = new String[StockItem.Unit.values().length];
                for (int index = 0; index < StockItem.Unit.values().length; index++) {
                    unitNames[index] = StockItem.unitName(stockDetailsActivity, StockItem.Unit.values()[index]);
                }
                // Passing -1 leaves no unit preselected.
                new AlertDialog.Builder(stockDetailsActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.store_details_unit).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.alert_dialog_ok, null).setSingleChoiceItems(unitNames, -1, (dialog, which) -> {
                    // The picked unit goes on the item and its label on the units field.
                    stockDetailsActivity.item.unit = StockItem.Unit.values()[which];
                    // This runs on every tap, before OK or Cancel is pressed; both buttons have
                    // null listeners and only dismiss, so Cancel keeps the last tapped unit.
                    stockDetailsActivity.unitsView.setText(StockItem.unitName(stockDetailsActivity, stockDetailsActivity.item.unit));
                }).show();
                return;
            case 4:
                StockOperationActivity stockOperationActivity = (StockOperationActivity) this.target;
                // Opens the month picker seeded with the operation's current date, passing 3553
                // along with it.
                MonthPicker.show(stockOperationActivity, stockOperationActivity.date, 3553);
                return;
            case 5:
                ((EventActionsView.ThreeButtonsActions) this.target).thirdAction.run();
                return;
            case 6:
                ConversationAdapter.ConversationViewHolder conversationViewHolder = (ConversationAdapter.ConversationViewHolder) this.target;
                // Clicks are ignored while no conversation is bound or while the row's slide is in
                // progress.
                if (conversationViewHolder.conversation != null && !conversationViewHolder.sandwich.isMidSlide()) {
                    // On a row slid past its threshold, a tap only starts the slide animation; the
                    // chat opens only from a row that has not passed it.
                    if (conversationViewHolder.sandwich.isPastThreshold()) {
                        conversationViewHolder.sandwich.animateSlide(false, true);
                        return;
                    }
                    // The chat is started from the adapter's activity using the conversation's id.
                    ChatActivity.startChatForConversation(conversationViewHolder.adapter.activity, conversationViewHolder.conversation.id);
                    return;
                }
                return;
            case 7:
                NotificationsAdapter.NotificationViewHolder notificationViewHolder = (NotificationsAdapter.NotificationViewHolder) this.target;
                // Nothing happens for an unbound holder or when the adapter has no item listener.
                if (notificationViewHolder.notification != null) {
                    NotificationsAdapter.ItemActionListener itemActionListener = notificationViewHolder.adapter.itemListener;
                    if (itemActionListener != null) {
                        notificationViewHolder.swipeView.animateSlide(false, true);
                        NotificationsAdapter notificationsAdapter = notificationViewHolder.adapter;
                        NotificationsAdapter.ItemActionListener itemActionListener2 = notificationsAdapter.itemListener;
                        Notification notification = notificationViewHolder.notification;
                        // The position is looked up before marking the item read so the follow-up
                        // task can address that row; it is -1 if the notification is no longer in
                        // the items list.
                        int j = notificationsAdapter.items.indexOf(notification);
                        // The cast requires the adapter's listener to be a FragmentItemListener;
                        // any other ItemActionListener type throws here, after the slide animation
                        // has already started.
                        FragmentItemListener fragmentItemListener = (FragmentItemListener) itemActionListener2;
                        // markRead goes through the fragment's sync helper and is handed a
                        // UiActionTask built from the listener, the position and code 3.
                        fragmentItemListener.fragment.syncHelper.markRead(notification, new UiActionTask(fragmentItemListener, j, 3));
                        return;
                    }
                    return;
                }
                return;
            case 8:
                HeaderFragment headerFragment = (HeaderFragment) this.target;
                ComponentActivity activity = headerFragment.getActivity();
                // getActivity returns null once the fragment is detached, and in that case the tap
                // does nothing.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            case 9:
                ChatNoteSwitchActivity chatNoteSwitchActivity = (ChatNoteSwitchActivity) this.target;
                chatNoteSwitchActivity.showChatList();
                return;
            case 10:
                DashboardFragment dashboardFragment = (DashboardFragment) this.target;
                dashboardFragment.showChatListFragment();
                return;
            case 11:
                ((HeaderSecondaryActivity) this.target).onBackPressed();
                return;
            case 12:
                CustomerCardDBActivity customerCardDBActivity = (CustomerCardDBActivity) this.target;
                // Starts SessionActivity for a new session tied to this card's contact, passing
                // the contact id together with two boolean flags.
                Intent intent2 = new Intent(customerCardDBActivity, SessionActivity.class);
                intent2.putExtra("new_from_contact", true);
                intent2.putExtra("contact_id", customerCardDBActivity.getContactHolder().getContact().id);
                intent2.putExtra("INTENT_JUST_FINISH", true);
                customerCardDBActivity.startActivity(intent2);
                return;
            case 13:
                CustomerSettingsFragment customerSettingsFragment = (CustomerSettingsFragment) this.target;
                // The client's groups open only if the paid contact groups feature allows it.
                PaywallNavigator.gate.gateContactGroups(customerSettingsFragment, new ScreenActionRunnable(customerSettingsFragment, 6));
                return;
            case 14:
                ContactOptionsPanel contactOptionsPanel = (ContactOptionsPanel) this.target;
                // The dialog targets the panel's screen with code 3854, so it can report back to
                // that fragment; "add_customers" is its fragment tag.
                AddCustomersDialogFragment addCustomersDialogFragment = new AddCustomersDialogFragment();
                addCustomersDialogFragment.setTargetFragment(contactOptionsPanel.screen, 3854);
                addCustomersDialogFragment.show(contactOptionsPanel.screen.getFragmentManager(), "add_customers");
                return;
            case 15:
                CustomerGroupEditActivity customerGroupEditDBActivity = (CustomerGroupEditActivity) this.target;
                // The group edit action is not run here; it is wrapped in a ScreenActionRunnable
                // with code 10 and handed to confirmAndRun.
                AppUtils.confirmAndRun(customerGroupEditDBActivity, new ScreenActionRunnable(customerGroupEditDBActivity, 10));
                return;
            case 16:
                GroupToContactsActivity groupContactDBListActivity = (GroupToContactsActivity) this.target;
                AppUtils.confirmAndRun(groupContactDBListActivity, new UiActionRunnable(groupContactDBListActivity, 4));
                return;
            case 17:
                ContactRow contactRow = (ContactRow) this.target;
                // The item's flag is flipped first and the view then mirrors it, so the row and
                // the model stay in step.
                contactRow.getItem().selected = !contactRow.getItem().selected;
                view.setSelected(contactRow.getItem().selected);
                ContactRow.SelectionListener selectionListener = contactRow.listener;
                ContactItem item = contactRow.getItem();
                // The row's listener must be the import screen's ContactsAdapter; the cast fails
                // for any other listener.
                ImportContactsDBActivity.ContactsAdapter contactsAdapter = (ImportContactsDBActivity.ContactsAdapter) selectionListener;
                boolean hasSelection = contactsAdapter.hasSelection();
                // Rows are rebound and the toggle is relabelled only when the list moves between
                // having and not having a selection. For example, checking the first contact makes
                // hasSelection true against a stored false, so the toggle shows the add label,
                // while checking a second contact changes neither.
                if (hasSelection != contactsAdapter.getSelectAllState()) {
                    contactsAdapter.notifyItemRangeChanged(0, contactsAdapter.getItemCount());
                    ((TextView) contactsAdapter.getActivity().binding.primaryToggle).setText(hasSelection ? R.string.add : R.string.import_contacts_select_all);
                }
                // The stored state is updated on every click, so the next click compares against
                // the current selection.
                contactsAdapter.setSelectAllState(hasSelection);
                // A contact with several numbers asks which one to use, preselecting its main number
                if (item.selected && item.contact.getPhones().size() > 1) {
                    int size = item.contact.getPhones().size();
                    String[] phones = new String[size];
                    item.contact.getPhones().toArray(phones);
                    AlertDialog.Builder builder = new AlertDialog.Builder(contactsAdapter.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    String primaryPhone = item.contact.phone;
                    int position = 0;
                    // position and index advance together, so checkedIndex ends as the index of
                    // the first number equal to the main phone, or stays -1 when none matches
                    // (including a null main phone). With numbers A, B, C and main B, it becomes
                    // 1.
                    int checkedIndex = -1;
                    for (int index = 0; index < size; index++) {
                        if (phones[index].equals(primaryPhone)) {
                            checkedIndex = position;
                            break;
                        }
                        position++;
                    }
                    // The number checked when OK is pressed becomes the contact's phone; with none
                    // checked the phone stays.
                    builder.setSingleChoiceItems(phones, checkedIndex, null).setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        int chosen = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        if (chosen >= 0) {
                            item.contact.phone = phones[chosen];
                        }
                        // The list is refreshed so the row shows the chosen number; closing the
                        // dialog without OK leaves both the phone and the list as they were.
                        contactsAdapter.notifyDataSetChanged();
                    }).show();
                    return;
                }
                return;
            case 19:
                GroupsListSelectorView groupsListSelectorView = (GroupsListSelectorView) this.target;
                // Single selection: every other child is deselected and the clicked one is
                // selected, stored and reported. Because options.get(index) is used, child order
                // must match the groups list.
                for (int index = 0; index < groupsListSelectorView.container.getChildCount(); index++) {
                    if (groupsListSelectorView.container.getChildAt(index) != view) {
                        groupsListSelectorView.container.getChildAt(index).setSelected(false);
                    } else {
                        view.setSelected(true);
                        // The index is stored before the listener runs, so the listener already
                        // sees the new selection.
                        groupsListSelectorView.selectedIndex = index;
                        GroupsListSelectorView.SelectorListener onGroupSelectedListener = groupsListSelectorView.listener;
                        if (onGroupSelectedListener != null) {
                            onGroupSelectedListener.onGroupSelected(groupsListSelectorView.options.get(index), index);
                        }
                    }
                }
                return;
            case 20:
                DBNotificationsHintDialogActivity dBNotificationsHintDialogActivity = (DBNotificationsHintDialogActivity) this.target;
                // RESULT_OK is set before animateHide is called, so the result is already in place
                // when the ActionRunnable it receives runs.
                dBNotificationsHintDialogActivity.setResult(Activity.RESULT_OK);
                dBNotificationsHintDialogActivity.root.animateHide(new ActionRunnable(dBNotificationsHintDialogActivity, 3));
                return;
            case 21:
                ((StoriesActivity) this.target).finish();
                return;
            case 23:
                TariffView.close((TariffView) this.target);
                return;
            case 24:
                ((PaywallMainActivity) this.target).finish();
                return;
            case 25:
                TrialFragment trialFragment = (TrialFragment) this.target;
                // The year plan becomes selected and the month plan is cleared.
                trialFragment.getBinding().yearCard.setSelected(true);
                trialFragment.getBinding().monthCard.setSelected(false);
                return;
            case 26:
                GalleryListActivity.PhotoViewHolder photoViewHolder = (GalleryListActivity.PhotoViewHolder) this.target;
                // The tapped photo's position in the activity's list serves as both the viewer's
                // start position and the row to rebind; it is -1 if the photo is not in that list.
                int indexOf = photoViewHolder.activity.photos.indexOf(photoViewHolder.photo);
                GalleryListActivity.PhotoAdapter photoAdapter = photoViewHolder.adapter;
                // Outside selection mode, a tap opens the viewer, and only for a photo with a
                // non-empty path; inside it, the tap toggles the photo in selectedPhotos.
                if (!photoAdapter.selectionMode) {
                    if (!TextUtils.isEmpty(photoViewHolder.photo.photo)) {
                        Intent intent3 = new Intent(photoViewHolder.activity, ImageViewerActivity.class);
                        intent3.putExtra("position", indexOf);
                        // The viewer receives every photo's URL, mapped with photoUrlGetter, plus
                        // the tapped photo's position; tapping the third photo passes position 2.
                        intent3.putExtra("uri", AppUtils.mapList(photoViewHolder.activity.photos, ReportFunction.photoUrlGetter));
                        photoViewHolder.activity.startActivity(intent3);
                        return;
                    }
                    return;
                } else if (photoAdapter.selectedPhotos.contains(photoViewHolder.photo)) {
                    photoViewHolder.adapter.selectedPhotos.remove(photoViewHolder.photo);
                    // Only the changed row is rebound to show its new selected state.
                    photoViewHolder.adapter.notifyItemChanged(indexOf);
                    return;
                } else {
                    photoViewHolder.adapter.selectedPhotos.add(photoViewHolder.photo);
                    photoViewHolder.adapter.notifyItemChanged(indexOf);
                    return;
                }
            case 27:
                AboutMasterActivity aboutMasterActivity = (AboutMasterActivity) this.target;
                // The text from the about field is written onto the current master, which is then
                // handed to saveMaster.
                String about = aboutMasterActivity.aboutText.getText().toString();
                Master master = aboutMasterActivity.getMaster();
                master.about = about;
                aboutMasterActivity.saveMaster(master);
                return;
            case 28:
                NPServiceEditActivity nPServiceEditActivity = (NPServiceEditActivity) this.target;
                // The branch is chosen by the clicked view's id; any id not listed is ignored.
                switch (view.getId()) {
                    case R.id.brakes:
                        // Each editing sheet is shown into the top_parent_view container through
                        // the activity's support fragment manager.
                        new ServiceBreaksFragment().show(R.id.top_parent_view, nPServiceEditActivity.getSupportFragmentManager());
                        return;
                    case R.id.category:
                        new ServiceKindFragment().show(R.id.top_parent_view, nPServiceEditActivity.getSupportFragmentManager());
                        return;
                    case R.id.delete:
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(nPServiceEditActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder2.setTitle(R.string.alert_dialog_delete_service_title);
                        builder2.setMessage(R.string.alert_dialog_delete_service_msg);
                        // Yes records the delete for the sync and closes the editor with RESULT_OK.
                        builder2.setPositiveButton(R.string.alert_dialog_yes, (dialog, which) -> {
                            Service deleted = nPServiceEditActivity.serviceHolder.getService();
                            EntityChangeTracker.recordDelete(deleted.id, deleted);
                            nPServiceEditActivity.setResult(Activity.RESULT_OK);
                            nPServiceEditActivity.finish();
                        });
                        builder2.setNegativeButton(R.string.alert_dialog_no, DialogClickListener.THIRD_ACTION);
                        builder2.show();
                        return;
                    case R.id.save:
                        // Checks run in order: name, duration, category, then duplicate name, and
                        // the first one that fails shows an alert and stops. The name, and later
                        // the price, are written to the service before the checks that follow
                        // them, so a refused save still keeps both.
                        nPServiceEditActivity.serviceHolder.getService().name = nPServiceEditActivity.nameField.getText().toString();
                        if (nPServiceEditActivity.serviceHolder.getService().name.isEmpty()) {
                            AppUtils.showAlert(nPServiceEditActivity, nPServiceEditActivity.getResources().getString(R.string.new_session_wrong_time_alert_title), nPServiceEditActivity.getResources().getString(R.string.create_service_alert_empty_name));
                            return;
                        }
                        nPServiceEditActivity.serviceHolder.getService().price = AppUtils.parseDecimal(nPServiceEditActivity.costField.getText().toString(), BigDecimal.ZERO);
                        // A zero duration blocks the save, and so does a group_id of 0 in the next
                        // check.
                        if (nPServiceEditActivity.serviceHolder.getService().duration == 0.0F) {
                            AppUtils.showAlert(nPServiceEditActivity, nPServiceEditActivity.getResources().getString(R.string.new_session_wrong_time_alert_title), nPServiceEditActivity.getResources().getString(R.string.create_service_alert_empty_time));
                            return;
                        } else if (nPServiceEditActivity.serviceHolder.getService().group_id == 0) {
                            AppUtils.showAlert(nPServiceEditActivity, nPServiceEditActivity.getResources().getString(R.string.new_session_wrong_time_alert_title), nPServiceEditActivity.getResources().getString(R.string.consumption_select_category));
                            return;
                        } else {
                            // Refuse a name that another saved service already uses
                            if (nPServiceEditActivity.isNameCheckRequired() && AppUtils.findFirst(EntityChangeTracker.resolveChanges(ItemFunctions.serviceId, GlobalData.getInstance().getCurrentMaster().getServicesOrEmpty(), Service.class), new ServiceEditCompositeCallback(nPServiceEditActivity, 2)) != null) {
                                AppUtils.showAlert(nPServiceEditActivity, nPServiceEditActivity.getResources().getString(R.string.new_session_wrong_time_alert_title), nPServiceEditActivity.getResources().getString(R.string.create_service_alert_used_name));
                                return;
                            } else if (nPServiceEditActivity.pendingPhotos.isEmpty()) {
                                nPServiceEditActivity.saveService();
                                return;
                            } else {
                                nPServiceEditActivity.uploadNextPhoto();
                                return;
                            }
                        }
                    case R.id.service_desc:
                        new ServiceDescriptionFragment().show(R.id.top_parent_view, nPServiceEditActivity.getSupportFragmentManager());
                        return;
                    case R.id.service_duration:
                    // Both the duration value and its surrounding layout open the same duration
                    // sheet.
                    case R.id.service_duration_layout:
                        new ServiceDurationFragment().show(R.id.top_parent_view, nPServiceEditActivity.getSupportFragmentManager());
                        return;
                    default:
                        return;
                }
            default:
                NPSpecTreeActivity nPSpecTreeActivity = (NPSpecTreeActivity) this.target;
                // selectedGroup itself must be set; only its group may be null.
                ProfGroup profGroup = nPSpecTreeActivity.selectedGroup.group;
                // With a group chosen, the editor opens for that group with an empty name; without
                // one, it starts for result under code 3032 with only the empty name extra.
                if (profGroup != null) {
                    NPServiceEditActivity.startForGroup(nPSpecTreeActivity, "", profGroup);
                    return;
                }
                Intent intent4 = new Intent(nPSpecTreeActivity, NPServiceEditActivity.class);
                intent4.putExtra(NPServiceEditActivity.EXTRA_SERVICE_NAME, "");
                nPSpecTreeActivity.startActivityForResult(intent4, 3032);
                return;
        }
    }

    /**
     * The target must have the type that the action's case casts to; nothing checks this until
     * onClick runs.
     */
    public ClickDispatcher(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }
}
