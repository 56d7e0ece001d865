/*
 * Shows the current master's WhatsApp reminder notifications and lets the user send one by hand.
 * loadReminders queries reminders dated from the start of today up to the start of the day after
 * tomorrow, plus those with period 0. It sorts them latest firing time first and hands them to
 * ReminderAdapter; it runs on each resume and from onEventMainThread. A row tap checks for
 * WhatsApp and the contact's phone, may ask for confirmation, stores the notification in reminder
 * and launches WhatsApp. onActivityResult then records the outcome on that reminder and posts a
 * NotSentEvent.
 */
package app.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;


import app.screens.DialogAction;
import app.screens.RunnableDialogClickListener;
import app.connection.ConnectivityAwareActivity;
import app.data.SalonQueries;
import helpers.QueryBuilder;
import helpers.ViewInflater;
import chat.SalonClickListener;
import app.notifications2.ChatEvent;
import app.ui.CallbackAdapter;
import app.transition.DispatchFunction;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;
import de.greenrobot.event.EventBus;
import app.reminder2.ReminderScheduler;
import app.template.SmsTemplateRenderer;
import ru.dalvetix.screens.master_sms.ReminderReceiver;

public class ReminderListFragment extends ConnectivityAwareActivity {

    public static final int NONE = 0;
    /**
     * Request code for the message intent launched from a row tap; onActivityResult compares it
     * after masking to 16 bits.
     */
    private static final int REQUEST_CODE_SEND_MESSAGE = 9493;
    /**
     * A result with this code marks the reminder used regardless of resultCode.
     */
    private static final int REQUEST_CODE_WHATSAPP = 2723;
    /**
     * The notification whose message was last launched; it is set right before
     * startActivityForResult and read by onActivityResult and markUsed.
     */
    public ReminderNotification reminder;

    public View emptyView;
    public ReminderAdapter adapter;
    public ListView listView;

    /**
     * Binds each reminder to a list_item_whatsapp_message row, looking its event up again on every
     * bind.
     */
    public final class ReminderAdapter extends BaseAdapter {
        public static final int NONE = 0;
        public final ReminderListFragment fragment = ReminderListFragment.this;
        public ArrayList<ReminderNotification> items = new ArrayList<>();
        /**
         * Shared by every row's services line and reset with setLength(0), so getView must stay on
         * one thread.
         */
        public StringBuilder builder = new StringBuilder();

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when the list supplies one.
            if (view == null) {
                view = ViewInflater.inflate(viewGroup, R.layout.list_item_whatsapp_message, viewGroup, false);
            }

            ReminderNotification reminderNotification = items.get(i);
            // The event may be gone and come back null, in which case contact and services are
            // blanked.
            Event event = SalonQueries.getEventById(reminderNotification.eventId);

            // The tag lets onItemClick recover the notification from the tapped view.
            view.setTag(reminderNotification);

            if (event != null) {
                TextView services = (TextView) view.findViewById(R.id.services);
                services.setVisibility(View.VISIBLE);

                if (event.contact != null) {
                    ((TextView) view.findViewById(R.id.contact)).setText(event.contact.getName().trim());

                    // Example: services Cut and Color, comment late and a formatted time T give
                    // "Cut, Color (late), T".
                    builder.setLength(0);
                    for (int s = 0; s < event.event_services.size(); s++) {

                        if(s > 0) builder.append(", ");

                        builder.append(event.event_services.get(s).name.trim());
                    }
                    if (!TextUtils.isEmpty(event.getTrimmedComment())) {
                        builder.append(" (");
                        builder.append(event.getTrimmedComment().trim());
                        builder.append(")");
                    }

                    // The time comes from the reminder's own event calendar, not from the Event
                    // record.
                    final Date eventDate = reminderNotification.getEventCalendar().getTime();
                    builder.append(", ");
                    builder.append(AppUtils.formatTime(eventDate));

                    services.setText(builder.toString());
                } else if (event.getKind() == Event.EventType.busy) {
                    ((TextView) view.findViewById(R.id.contact)).setText(R.string.non_working_time_title);
                    // A busy slot has no contact; its comment replaces the services line, which is
                    // hidden when the comment is empty.
                    services.setText(event.getTrimmedComment().trim());
                    services.setVisibility(TextUtils.isEmpty(event.getTrimmedComment()) ? View.GONE : View.VISIBLE);
                } else {
                    ((TextView) view.findViewById(R.id.contact)).setText("");
                    ((TextView) view.findViewById(R.id.services)).setText("");
                }
            } else {
                ((TextView) view.findViewById(R.id.contact)).setText("");
                ((TextView) view.findViewById(R.id.services)).setText("");
            }
            TextView duration = (TextView) view.findViewById(R.id.duration);
            // When the period is above zero, the row shows when the reminder fires and a plural
            // label that uses period as both count and argument.
            if (reminderNotification.period > 0) {
                duration.setVisibility(View.VISIBLE);
                duration.setText(view.getContext().getString(R.string.whatsapp_notifications_sent_at, AppUtils.formatTime(reminderNotification.getFiringTime())));
                ((TextView) view.findViewById(R.id.cost)).setText(view.getContext()
                        .getResources()
                        .getQuantityString(R.plurals.sms_notification_title, reminderNotification.period, reminderNotification.period));

            } else {
                duration.setVisibility(View.GONE);
                // When the period is zero, the label is the title of the first master notification
                // setting that the CallbackAdapter accepts for this reminder, or empty when none
                // does.
                final NotificationSetting settings = AppUtils.findFirst(GlobalData.getInstance().getCurrentMaster().getMasterNotificationsSettings()
                        , new CallbackAdapter(reminderNotification, 23));
                ((TextView) view.findViewById(R.id.cost)).setText(settings != null ? settings.title : "");
            }

            final TextView state = (TextView) view.findViewById(R.id.state);
            // The state badge's background must be a GradientDrawable, or this cast throws.
            final GradientDrawable drawable = (GradientDrawable) state.getBackground();
            // The red not-sent badge appears only for a reminder marked sent that was neither used
            // nor refused.
            if (reminderNotification.sent && !reminderNotification.used && !reminderNotification.refused) {
                state.setVisibility(View.VISIBLE);
                state.setText(R.string.whatsapp_notification_state_not_sent);
                drawable.setColor(getResources().getColor(R.color.event_bg_red));
            } else {
                state.setVisibility(View.GONE);
            }
            // Used or refused rows get the action bar colour; all others keep the unread colour.
            view.setBackgroundResource(reminderNotification.used  || reminderNotification.refused ? R.color.action_bar_background : R.color.notification_item_not_read);
            state.setBackground(drawable);

            final View otherWay = view.findViewById(R.id.other_way);
            otherWay.setTag(reminderNotification);
            otherWay.setOnClickListener(new SalonClickListener(this, 1));

            return view;
        }
    }

    ;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reminder_list, container, false);
        listView = (ListView) v.findViewById(R.id.list);
        emptyView = v.findViewById(R.id.list_empty_view);
        // listView, emptyView and adapter are set here, and loadReminders dereferences all three,
        // so it must not run before this.
        adapter = new ReminderAdapter();
        listView.setAdapter(adapter);
        return v;
    }


    public void onEventMainThread(ChatEvent event) {
        loadReminders();
    }


    @Override
    public final void onResume() {
        super.onResume();
        loadReminders();
    }

    /**
     * Counts rows with the same query as loadReminders, folding them through reminderSentCounter
     * from 0; it returns 0 when there is no current master.
     */
    public static int countWhatsappReminders() {
        if (GlobalData.getInstance().getCurrentMaster() == null) return 0;

        final Calendar now1 = Calendar.getInstance();
        final Calendar now2 = Calendar.getInstance();

        Calendar time1 = AppUtils.startOfDay(now1);
        Calendar time2 = AppUtils.startOfDay(now2);
        // Adding 0 keeps time1 at the start of today, while time2 is the start of the day two days
        // ahead, so events on day D and D+1 match.
        time1.add(Calendar.DAY_OF_YEAR, 0);  // +-day
        time2.add(Calendar.DAY_OF_YEAR, 2);  // +-day

        // AND binds tighter than OR, so period-0 rows match whatever their EventDate, and the
        // channel and master filters apply to both groups.
        return AppUtils.fold(QueryBuilder.from(ReminderNotification.class)
                .where("(EventDate >= ? AND EventDate < ? OR Period = 0) AND Channel LIKE ? AND MasterId=?"
                        , time1.getTimeInMillis(), time2.getTimeInMillis(), "whatsapp", GlobalData.getInstance().getCurrentMaster().id).execute()
                , DispatchFunction.reminderSentCounter, 0);
    }

    public final void loadReminders() {
        final Calendar now1 = Calendar.getInstance();
        final Calendar now2 = Calendar.getInstance();

        Calendar time1 = AppUtils.startOfDay(now1);
        Calendar time2 = AppUtils.startOfDay(now2);
        time1.add(Calendar.DAY_OF_YEAR, 0);  // +-day
        time2.add(Calendar.DAY_OF_YEAR, 2);  // +-day

        // Same filter as countWhatsappReminders: today and tomorrow by EventDate, plus every
        // period-0 row.
        List<ReminderNotification> reminders = QueryBuilder.from(ReminderNotification.class)
                .where("(EventDate >= ? AND EventDate < ? OR Period = 0) AND Channel LIKE ? AND MasterId=?"
                        , time1.getTimeInMillis(), time2.getTimeInMillis(), "whatsapp", GlobalData.getInstance().getCurrentMaster().id).execute();

        // The empty view depends only on whether the query returned anything.
        emptyView.setVisibility(reminders.isEmpty() ? View.VISIBLE : View.GONE);
        // ReminderTimeComparator puts the latest firing time first.
        Collections.sort(reminders, new ReminderTimeComparator());
        // The adapter's own list is refilled in place rather than replaced.
        adapter.items.clear();
        adapter.items.addAll(reminders);
        adapter.notifyDataSetChanged();

        // The listener is set again on each load, replacing the previous one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without WhatsApp a toast is shown and nothing else happens.
                if (!AppUtils.isWhatsappInstalled(getActivity())) {
                    AppUtils.showToast(getActivity(), R.string.sms_channel_whatsapp_not_installed);
                    return;
                }

                ReminderNotification notification = (ReminderNotification) view.getTag();
                if (notification != null) {
                    Event event = SalonQueries.getEventById(notification.eventId);
                    // A row with no event, contact or phone ignores the tap silently.
                    if (event != null && event.contact != null && !TextUtils.isEmpty(event.contact.phone)) {
                        confirmThenRun(notification, () -> {
                            try {
                                // Stored before launching so onActivityResult knows which reminder
                                // to update; a template failure leaves it set but starts nothing.
                                reminder = notification;
                                String message = ReminderScheduler.formatMessage(getContext(), notification);
                                startActivityForResult(ReminderReceiver.buildWhatsAppIntent(event.contact.phone, message), REQUEST_CODE_SEND_MESSAGE);
                            } catch (SmsTemplateRenderer.TemplateException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are kept, so a request code carrying extra high bits still matches
        // 9493 or 2723.
        requestCode = requestCode & 0xffff;
        // Without a launched reminder there is nothing to record.
        if (reminder == null) return;
        if (requestCode == REQUEST_CODE_SEND_MESSAGE) {
            if (resultCode == Activity.RESULT_OK) {
                markUsed();
                EventBus.getDefault().post(new WhatsappFloatingService.NotSentEvent());
            } else {
                // not sent
                reminder.closed = false;
                reminder.sent = true;
                reminder.used = false;
                reminder.refused = true;
                reminder.save();
                EventBus.getDefault().post(new WhatsappFloatingService.NotSentEvent());
            }
        }

        if (requestCode == REQUEST_CODE_WHATSAPP) {
            // For this code the reminder is marked used whatever resultCode was.
            markUsed();
            EventBus.getDefault().post(new WhatsappFloatingService.NotSentEvent());
        }

    }

    /**
     * Marks the reminder sent and used and saves it; it does nothing when no reminder was
     * launched.
     */
    public final void markUsed() {
        if (reminder != null) {
            reminder.closed = false;
            reminder.sent = true;
            reminder.used = true;
            reminder.save();
        }
    }

    public final void confirmThenRun(ReminderNotification notification, final Runnable runnable) {
        // Reminders with period zero send at once, with no dialog.
        if (notification.period != 0) {
            // Example: with firing at 15:00 and now 14:40, the difference is negative, so the
            // dialog asks first; at 15:05 it is positive and the message goes straight away.
            final long timeDiff = System.currentTimeMillis() - notification.getFiringTime().getTime();
            if (timeDiff <= 0) {
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(R.string.sms_channel_whatsapp)
                        .setMessage(getContext().getString(R.string.whatsapp_notification_send_before, AppUtils.formatTime(notification.getFiringTime())))
                        .setPositiveButton(R.string.alert_dialog_send, new RunnableDialogClickListener(runnable, 1))
                        .setNegativeButton(R.string.close, DialogAction.dismiss)
                        .show();
                // The runnable then runs only from the positive button; close just dismisses the
                // dialog.
                return;
            }
        }
        runnable.run();
    }
}
