package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import app.api.callbacks.SalonRepository;
import app.profile.EventViewHolder;
import app.inputcontent.IndexedPredicate;
import logging.AppLogHolder;
import app.calendarsync2.GoogleCalendarSync;
import stock4.EventDraft;
import app.session.edit.ConfirmSessionScreen;
import app.session.edit.MoveEventCallback;
import app.session.edit.MoveEventTask;
import app.session.edit.UpdateEventCallback;
import app.session.edit.UpdateEventTask;
import app.task.TransactionManager;
import app.util2.AppUtils;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.Photo;
import ru.dalvetix.rejectdialog.CancelCallback;
import ru.dalvetix.rejectdialog.RejectCallback;
import ru.dalvetix.rejectdialog.RejectFormField;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.settings.modern.ChannelPausedActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;

/**
 * One listener class serves several screens. type picks the handler and fixes what target and
 * payload must be. A mismatched pair fails with ClassCastException on click, not at construction.
 */
public final class SessionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object payload;


    @Override
    public final void onClick(View v) {
        // Types 0 to 3 are explicit. Any other value, including negatives, opens the session for
        // an EventViewHolder.
        switch (type) {
            case 0:
                openMovementList(
                        (SessionDetailsFragment) target,
                        (ArrayList) payload
                );
                return;
            case 1:
                saveSession(
                        (ConfirmSessionScreen) target,
                        (Event) payload
                );
                return;
            case 2:
                rejectOrCancel(
                        (RejectFormField) target,
                        (Event) payload
                );
                return;
            case 3:
                openChannelPaused(
                        (ModernNotificationEditActivity) target,
                        (NotificationChannel) payload
                );
                return;
            default:
                openSession(
                        (EventViewHolder) target,
                        (View) payload
                );
                return;
        }
    }

    private void openMovementList(SessionDetailsFragment fragment, ArrayList actions) {
        // The fourth flag is true only when actions is empty and the event id is positive. No
        // actions with id 5 gives true, true; any action gives false, true; id 0 gives false,
        // false. The result comes back under request code 7218.
        SessionMovementListActivity.launch(fragment,
                actions,
                fragment.event.id,
                !actions.isEmpty()
                        ? false
                        : fragment.event.id > 0,
                fragment.event.id > 0,
                7218);
    }

    private void saveSession(ConfirmSessionScreen fragment, Event event) {
        if (fragment.activity.shouldVerify()) {
            fragment.activity.verify(event);
        }
        final EventDraft session = fragment.getSession();
        // If date, start slot, duration and master all match, the event is updated in place. Any
        // difference rebuilds it as a move. event.date must be non-null here.
        boolean isSessionEquals = event.date.equals(session.date) && event.start_slot == session.startSlot
                && event.duration == session.getDuration()
                && event.master_id == session.masterId;
        if (isSessionEquals) {
            // the notification is skipped only when nothing visible to the client has changed
            final EventDraft editedSession = fragment.getSession();
            boolean sendNotification = true;
            if (event.start_slot == editedSession.startSlot
                    && event.duration == editedSession.getDuration()) {
                Date sessionDate = editedSession.date;
                // A null draft date counts as unchanged. The draft note must be non-null for
                // equals.
                if ((sessionDate == null || sessionDate.equals(event.date))
                        && editedSession.note.equals(event.getTrimmedComment())) {
                    final List<EventService> sessionServices = editedSession.eventServices;
                    final ArrayList<EventService> oldServices = event.event_services;
                    boolean servicesEquals = true;

                    // This only checks that every draft service appears in the old list, matched
                    // through IndexedPredicate with 22. Services dropped from the draft are not
                    // noticed, and an empty draft list counts as equal.
                    for (EventService sessionService : sessionServices) {
                        if (AppUtils.find(oldServices,
                                new IndexedPredicate(sessionService, 22)) == null) {
                            servicesEquals = false;
                            break;
                        }
                    }

                    // images is compared with the draft's photo ids before temporary ids are
                    // stripped below.
                    if (servicesEquals && event.images.equals(editedSession.getPhotoIds())) {
                        sendNotification = false;
                    }
                }
            }

            event.start_slot = fragment.getSession().startSlot;
            event.duration = fragment.getSession().getDuration();
            event.date = fragment.getSession().date;
            fragment.event.comment = fragment.getSession().note;
            event.event_services = fragment.getSession().eventServices;
            event.setRemindSettings(fragment.getSession().smsSettings);
            event.setColor(fragment.getSession().bonusPoints);
            ArrayList<Integer> photoIds = fragment.getSession().getPhotoIds();
            // Entries equal to Photo.TEMPORARY_ID are dropped before the list becomes
            // event.images. ListIterator.remove avoids the ConcurrentModificationException that
            // removing through the list would raise.
            ListIterator<Integer> photoIterator = photoIds.listIterator();
            while (photoIterator.hasNext()) {
                Integer photoId = photoIterator.next();
                if (photoId.intValue() == Photo.TEMPORARY_ID) {
                    photoIterator.remove();
                }
            }
            event.images = photoIds;

            // When calendar sync is available, the change is queued as a transaction through
            // TransactionManager. Otherwise it goes straight to the repository with a callback.
            // Both paths pass the same reminder diffs and notification flag.
            if (GoogleCalendarSync.instance.canSync()) {
                UpdateEventTask task = new UpdateEventTask(fragment, event,
                        Event.diffRemindSettings(event.getRemindSettings().getCustomerSettings(),
                                fragment.getSession().initialSmsSettings.getCustomerSettings()),
                        Event.diffRemindSettings(event.getRemindSettings().getMasterSettings(),
                                fragment.getSession().initialSmsSettings.getMasterSettings()),
                        sendNotification);
                AppLogHolder.AppLog.log("Event", "SessionEditFragment schedule EditEventTransaction id=" + event.id);
                TransactionManager.instance.submit(task);
            } else {
                // Blocking mode is turned off only on this direct path. In the move branch it is
                // turned off before either path.
                AppUtils.setBlockingMode(false);
                AppLogHolder.AppLog.log("Event", "SessionEditFragment putEvent id=" + event.id);
                SalonRepository.getInstance().putEvent(
                        event,
                        false,
                        true,
                        Event.diffRemindSettings(event.getRemindSettings().getCustomerSettings(),
                                fragment.getSession().initialSmsSettings.getCustomerSettings()),
                        Event.diffRemindSettings(event.getRemindSettings().getMasterSettings(),
                                fragment.getSession().initialSmsSettings.getMasterSettings()),
                        new UpdateEventCallback(fragment, sendNotification));
            }

        } else {
            final EventDraft updatedEvent = fragment.getSession();
            final boolean masterChanged = event.master_id != updatedEvent.masterId;

            // A fresh Event carries the new slot, with contact and createAmount copied from the
            // original. The original is passed alongside, so the move sees both old and new.
            final Event movingEvent = new Event();
            movingEvent.contact = event.contact;
            movingEvent.start_slot = fragment.getSession().startSlot;
            movingEvent.duration = fragment.getSession().getDuration();
            movingEvent.date = fragment.getSession().date;
            movingEvent.comment = fragment.getSession().note;
            movingEvent.event_services = fragment.getSession().eventServices;
            movingEvent.setRemindSettings(fragment.getSession().smsSettings);
            movingEvent.setColor(fragment.getSession().bonusPoints);
            movingEvent.createAmount = event.createAmount;

            ArrayList<Integer> photoIds = fragment.getSession().getPhotoIds();
            ListIterator<Integer> photoIterator = photoIds.listIterator();
            while (photoIterator.hasNext()) {
                Integer photoId = photoIterator.next();
                if (photoId == Photo.TEMPORARY_ID) {
                    photoIterator.remove();
                }
            }

            movingEvent.images = photoIds;

            AppUtils.setBlockingMode(false);

            if (GoogleCalendarSync.instance.canSync()) {
                // On the sync path master_id comes from the current employee, not from the draft's
                // masterId. The direct path leaves it unset here.
                movingEvent.master_id = GlobalData.getInstance().resolveCurrentEmployee(false).id;
                MoveEventTask task = new MoveEventTask(fragment, event, movingEvent,
                        Event.diffRemindSettings(movingEvent.getRemindSettings().getCustomerSettings(),
                                GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getCustomerSettings()),
                        Event.diffRemindSettings(movingEvent.getRemindSettings().getMasterSettings(),
                                GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getMasterSettings()),
                        masterChanged
                );
                AppLogHolder.AppLog.log("Event", "SessionEditFragment schedule MoveEventTransaction id=" + fragment.event.id);
                TransactionManager.instance.submit(task);
            } else {
                AppLogHolder.AppLog.log("Event", "SessionEditFragment moveEvent id=" + fragment.event.id);
                SalonRepository.getInstance().moveEvent(
                        movingEvent,
                        event,
                        Event.diffRemindSettings(movingEvent.getRemindSettings().getCustomerSettings(),
                                GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getCustomerSettings()),
                        Event.diffRemindSettings(movingEvent.getRemindSettings().getMasterSettings(),
                                GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getMasterSettings()),
                        new MoveEventCallback(fragment, masterChanged));
            }
        }
    }

    private void rejectOrCancel(RejectFormField view, Event event) {
        // Nothing is sent unless verification is required and then passes.
        if (view.activity.shouldVerify() && view.activity.verify(event)) {
            // Events not yet done are rejected through postActionEvent with action 2 and the typed
            // reason. Done events are cancelled instead.
            if (event.state != Event.EventState.done) {
                SalonRepository.getInstance().postActionEvent(
                        event,
                        new RejectCallback(view),
                        2,
                        view.reasonView.getText().toString());
            } else {
                SalonRepository.getInstance().cancelEvent(
                        event, new CancelCallback(view));
            }
        }
    }

    private void openChannelPaused(ModernNotificationEditActivity activity, NotificationChannel channel) {
        Intent intent = new Intent(activity, ChannelPausedActivity.class);
        // A null channel opens the screen without EXTRA_CHANNEL_KEY. The key is the channel's
        // toString() form, and the result returns under request code 4990.
        if (channel != null) {
            intent.putExtra(ChannelPausedActivity.EXTRA_CHANNEL_KEY, channel.toString());
        }
        activity.startActivityForResult(intent, 4990);
    }

    private void openSession(EventViewHolder holder, View view) {
        // The clicked view's context must be an Activity, or this cast throws.
        Activity activity = (Activity) view.getContext();

        Intent sessionIntent = new Intent(activity, SessionActivity.class);
        sessionIntent.putExtra("view", true);
        sessionIntent.putExtra("event_id", holder.event.id);
        activity.startActivity(sessionIntent);
    }

    /**
     * Argument order is target, payload, type, unlike the field order.
     */
    public SessionClickListener(final Object target, final Object payload, final int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }
}
