/*
 * Lists SMS notifications that have a problem together with the events they belong to, and lets
 * the user retry them one at a time or dismiss them all. onCreate gets the notifications through
 * TaskManager with a fallback, keeps only those whose event still exists, and fills the adapter's
 * two parallel lists so that equal indexes belong together. Each row shows the event's contact,
 * services, time, cost and state, plus when the SMS was due and its error text. A row's retry
 * button queues that SMS and removes the row, and the screen finishes with RESULT_OK once nothing
 * is left. The ignore button hands a reset and a refresh task to TaskManager and also finishes
 * with RESULT_OK.
 */
package ru.dalvetix.screens;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.sms.notifications.SmsAutomationManager;
import app.data.SalonQueries;
import app.inputcontent.ActionDispatcher;
import helpers.ViewInflater;
import logging.AppLog;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsNotification;
import ru.dalvetix.model.master_notifications.NotificationSetting;

import tasks.CleanupTask;
import tasks.QueryTask;
import tasks.RemoteQueryTask;
import tasks.TaskManager;
import tasks.RefreshTask;
import app.dispatch.TaskRunnable;

public class SmsProblemsActivity extends BaseScreenActivity {

    public static final int DEFAULT_INDEX = 0;

    public View ignoreButton;
    public ListView listView;

    public SmsNotificationAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();
        // Создаем внешний вид и настраиваем его
        setContentView(R.layout.activity_sms_problems);
        this.ignoreButton = findViewById(R.id.sms_ignore);
        this.listView = (ListView) this.findView(R.id.list);
        // Настраиваем action bar
        setActionBarTitle(getString(R.string.profile_sms_problem_title));

        this.ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing everything hands the reset and refresh tasks to TaskManager and then
                // closes with RESULT_OK, the same result the adapter sets when the last row is
                // retried.
                TaskManager.instance.runWhenReady(CleanupTask.resetInstance,
                        RefreshTask.refreshInstance);
                SmsProblemsActivity.this.setResult(RESULT_OK);
                SmsProblemsActivity.this.finish();
            }
        });

        this.adapter = new SmsNotificationAdapter();

        // An empty ArrayList is passed as the fallback value, so in that case the list simply
        // shows no rows.
        List<SmsNotification> notifications = TaskManager.instance.callWithFallback(QueryTask.listInstance, RemoteQueryTask.listInstance, new ArrayList<>());
        ArrayList<Event> events = new ArrayList<>();
        ArrayList<SmsNotification> sn = new ArrayList<>();

        // Notifications whose event is no longer found are dropped, and each kept pair is appended
        // to events and sn together, so index i in both lists refers to the same event and SMS;
        // getView and the retry handler depend on that pairing.
        for (SmsNotification notification : notifications) {
            Event event = SalonQueries.getEventById(notification.eventId);
            if (event != null) {
                events.add(event);
                sn.add(notification);
            }
        }

        // Both adapter lists are cleared and refilled before the adapter is attached, so they
        // always have the same length.
        this.adapter.events.clear();
        this.adapter.events.addAll(events);
        this.adapter.notifications.clear();
        this.adapter.notifications.addAll(sn);
        this.adapter.notifyDataSetChanged();
        this.listView.setAdapter(adapter);
    }

    //region Обработчики кнопок меню

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion

    /**
     * Адаптер списка записей с неотправленными SMS.
     */
    public final class SmsNotificationAdapter extends BaseAdapter {
        /** Read by app.inputcontent.ActionDispatcher 14 (setting title lookup of a row). */
        public static final int POSITION = 0;

        public static final int DEFAULT_VIEW_TYPE = 0;

        /**
         * Parallel lists: getCount uses only events, and getView reads notifications at the same
         * position, so any change must touch both at the same index.
         */
        public ArrayList<Event> events = new ArrayList<Event>();
        public ArrayList<SmsNotification> notifications = new ArrayList<SmsNotification>();

        /**
         * A single builder is shared by all rows and reset with setLength(0) before each use, so
         * rows must be bound one at a time on the UI thread.
         */
        public StringBuilder textBuilder = new StringBuilder();

        @Override
        public final int getCount() {
            return events.size();
        }

        @Override
        public final Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;

            // Если переиспользуемое представление отсутствует,
            // следует создать его с нуля.
            view = convertView;
            // Rows are recycled, so every view in the row is set on each call; a view left unset
            // would keep the previous row's content.
            if (view == null) {
                view = ViewInflater.inflate(parent, R.layout.list_item_event_sms_problem, parent, false);
            }

            Event session = this.events.get(position);
            SmsNotification sms = this.notifications.get(position);

            TextView servicesPart = (TextView) view.findViewById(R.id.services);
            // Reset to visible on every bind because the busy branch can hide it on a view that is
            // reused later.
            servicesPart.setVisibility(View.VISIBLE);

            // For an event with a contact, the services line is the trimmed service names joined
            // by commas, followed by the comment in parentheses when there is one; services "Cut"
            // and "Color" with comment "late" give "Cut, Color (late)".
            if (session.contact != null) {
                ((TextView) view.findViewById(R.id.contact)).setText(session.contact.getName().trim());
                this.textBuilder.setLength(0);
                for (int i = 0; i < session.event_services.size(); i++) {
                    if (i > 0) {
                        this.textBuilder.append(", ");
                    }
                    this.textBuilder.append(session.event_services.get(i).name.trim());
                }
                if (!TextUtils.isEmpty(session.getTrimmedComment())) {
                    this.textBuilder.append(" (").append(session.getTrimmedComment().trim()).append(")");
                }
                servicesPart.setText(this.textBuilder.toString());
            } else if (session.getKind() == Event.EventType.busy) {
                ((TextView) view.findViewById(R.id.contact)).setText(R.string.non_working_time_title);
                // A busy event shows a fixed title, and its comment becomes the services line,
                // which is hidden when the comment is empty.
                servicesPart.setText(session.getTrimmedComment().trim());
                servicesPart.setVisibility(TextUtils.isEmpty(session.getTrimmedComment()) ? View.GONE : View.VISIBLE);
            } else {
                ((TextView) view.findViewById(R.id.contact)).setText("");
                ((TextView) view.findViewById(R.id.services)).setText("");
            }
            ((TextView) view.findViewById(R.id.duration))
                    .setText(
                            AppUtils.formatDate(session.date)
                                    + ", "
                                    + servicesPart.getContext().getString(
                                    R.string.interval,
                                    AppUtils.formatSlot(session.start_slot),
                                    AppUtils.formatSlot(session.start_slot + session.duration)
                            )
                    );

            // The cost is shown only for events that are not busy, formatted in the current
            // master's currency; busy rows clear it so a recycled row does not keep an old price.
            if (session.getKind() != Event.EventType.busy)
                ((TextView) view.findViewById(R.id.cost)).setText(AppUtils.formatPrice(session.getPaymentAmount(),
                        GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            else
                ((TextView) view.findViewById(R.id.cost)).setText("");
            TextView stateView = (TextView) view.findViewById(R.id.state);
            // The state view's background must be a GradientDrawable, or this cast throws. Its
            // color is changed on the row's own copy.
            GradientDrawable bg = (GradientDrawable) stateView.getBackground().mutate();

            // The state label starts hidden, and only the waiting state makes it visible; other
            // states set text and color on a hidden view, and busy events leave both the label and
            // its background untouched.
            Event.EventType kind = session.getKind();
            stateView.setVisibility(View.GONE);
            //Только если ordinary
            if (kind != Event.EventType.busy) {
                // Для неизвестного состояния цвет фона не меняется
                Integer color = null;
                if (session.state != null) {
                    switch (session.state) {
                        case accepted:
                            // An accepted event whose end date is already past is labelled as past
                            // in purple; one still ahead is shown in green.
                            if (session.getEndDate().before(new Date())) {
                                // Event is done
                                stateView.setText(R.string.session_state_accepted_past);
                                color = getResources().getColor(R.color.event_bg_purple);
                            } else {
                                // Event planned
                                stateView.setText(R.string.session_state_accepted);
                                color = getResources().getColor(R.color.event_bg_green);
                            }
                            break;
                        case canceled:
                            stateView.setText(R.string.session_state_canceled);
                            color = getResources().getColor(R.color.event_bg_red);
                            break;
                        case waiting:
                            // A waiting event approved by the provider shows the waiting label in
                            // yellow; otherwise it asks for acceptance in red.
                            if (session.isApprovedByProvider()) {
                                stateView.setText(R.string.session_state_waiting);
                                stateView.setVisibility(View.VISIBLE);
                                color = getResources().getColor(R.color.event_bg_yellow);
                            } else {
                                stateView.setText(R.string.session_state_accept_required);
                                stateView.setVisibility(View.VISIBLE);
                                color = getResources().getColor(R.color.event_bg_red);
                            }
                            break;
                        case done:
                            stateView.setText(R.string.session_state_done);
                            color = getResources().getColor(R.color.event_bg_blue);
                            break;
                        case rejected:
                            stateView.setText(R.string.session_state_rejected);
                            color = getResources().getColor(R.color.event_bg_red);
                            break;
                        case moved:
                            stateView.setText(R.string.session_state_moved);
                            color = getResources().getColor(R.color.event_bg_red);
                            break;
                        case not_sync:
                            stateView.setText(R.string.session_state_not_sync);
                            color = getResources().getColor(R.color.event_bg_purple);
                            break;
                        default:
                            break;
                    }
                }
                if (color != null) {
                    bg.setColor(color);
                }
                stateView.setBackground(bg);
            }

            // A positive period selects the plural title for that count, so a period of 2 formats
            // the plural for 2 with 2 inserted. Otherwise the first of the master's notification
            // settings that matches the ActionDispatcher built from sms and 14 adds its title
            // after the session-event label; when no setting matches, only the label is shown.
            if (sms.period > 0) {
                TextView smsTitle = (TextView) view.findViewById(R.id.sms_period);
                smsTitle.setText(view.getContext().getResources().getQuantityString(R.plurals.sms_notification_title, sms.period, sms.period));
            } else {
                NotificationSetting noticeSetting = AppUtils.findFirst(GlobalData.getInstance().getCurrentMaster().getMasterNotificationsSettings(),
                        new ActionDispatcher(sms, 14));
                if (noticeSetting != null) {
                    String event = view.getContext().getText(R.string.profile_sms_on_session_event) + ": " + noticeSetting.title;
                    ((TextView) view.findViewById(R.id.sms_period)).setText(event);
                } else {
                    ((TextView) view.findViewById(R.id.sms_period)).setText(view.getContext().getText(R.string.profile_sms_on_session_event));
                }
            }


            TextView errorView = (TextView) view.findViewById(R.id.sms_reason);
            // A non-empty error must be an integer string, because parseInt throws on anything
            // else. Code 1 maps to the generic failure text, codes 2 to 4 map to the network text,
            // and any other code keeps the unknown text with the number appended, such as "(7)".
            if (!TextUtils.isEmpty(sms.error)) {
                errorView.setVisibility(View.VISIBLE);
                int errorCode = Integer.parseInt(sms.error);
                String errorText = SmsProblemsActivity.this.getString(R.string.sms_error_unknown) + " (" + errorCode + ")";
                switch (errorCode) {
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE: // 1
                        errorText = SmsProblemsActivity.this.getString(R.string.sms_error_generic_failure);
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF: // 2
                    case SmsManager.RESULT_ERROR_NULL_PDU: // 3
                    case SmsManager.RESULT_ERROR_NO_SERVICE: // 4
                        errorText = SmsProblemsActivity.this.getString(R.string.sms_error_network);
                        break;
                }
                errorView.setText(errorText);
            } else {
                errorView.setVisibility(View.GONE);
            }

            View cancelRetry = view.findViewById(R.id.sms_cancel);
            // The row's position is stored in the tag and read back when clicked;
            // notifyDataSetChanged rebinds the rows after a removal, so the tags follow the
            // shifted indexes.
            cancelRetry.setTag(position);
            cancelRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // Guards against a stale index, so a click on a row whose pair is already gone
                    // removes nothing.
                    if (!notifications.isEmpty() && index < notifications.size()) {
                        AppLog.INSTANCE.d("SmsNotificationsManager", "Manual sent attempt " + notifications.get(index).toString());
                        SmsNotification notification = notifications.get(index);
                        // With the SMS app the row is scheduled there again for its event; with
                        // the module it is sent at once (TaskRunnable 5).
                        TaskManager.instance.runWhenReady(() -> {
                                    // The event is looked up again when the task runs, so an event
                                    // deleted in the meantime is skipped instead of getting an
                                    // SMS.
                                    Event notificationEvent = SalonQueries.getEventById(notification.eventId);
                                    if (notificationEvent != null) {
                                        SmsAutomationManager.instance.queueCustomerSms(notificationEvent, notification);
                                    }
                                },
                                new TaskRunnable(notification, 5));

                        // Removing the pair at the same index from both lists keeps them aligned
                        // for the remaining rows.
                        events.remove(index);
                        notifications.remove(index);
                    }
                    // Once the last row is gone the screen closes with RESULT_OK; otherwise the
                    // list is redrawn without the removed row.
                    if (events.isEmpty() || notifications.isEmpty()) {
                        SmsProblemsActivity.this.setResult(RESULT_OK);
                        SmsProblemsActivity.this.finish();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            });

            return view;
        }
    }
}
