/*
 * Shows and edits the session's date, start time and end time. attach finds and styles the views.
 * onEventReady fills them and opens picker screens on tap. onActivityResult writes the returned
 * values into the draft and redraws. Request 2033 comes from the three-day screen and sets the
 * date and start slot; request 2838 comes from the master time chooser and sets the end slot.
 */
package app.session.edit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import fonts.AppTypefaces;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.ThreeDaysActivity;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;
import ru.dalvetix.screens.timechoosermaster.TimeChooseMasterActivity;
import app.event.EventActivity;

public final class DateTimeSection extends SessionEditSection {
    public TextView dateTitle, dateView, startTimeView, endTimeView;
    /**
     * Kept so the date and start listener can read the contact and event ids.
     */
    public Event event;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2033) {
                // The three-day screen reports its date through GlobalData, not through the result
                // intent.
                getSession().date = GlobalData.getInstance().getDate();
                // A missing "time" extra stores -1 as the start slot.
                getSession().startSlot = data.getExtras().getFloat("time", -1.f);
                refreshDateTime();
            }

            if (requestCode == 2838) {
                // The end slot is never allowed before the start; with a start of 10.5 and a pick
                // of 9, it stays 10.5.
                getSession().endSlot = Math.max(getSession().startSlot, data.getExtras().getFloat("time"));
                refreshDateTime();
            }
        }
    }

    @Override
    public final void attach(final EventActivity activity, final View layout) {
        this.rootView = layout;
        this.activity = activity;

        dateTitle = (TextView) findView(R.id.date_title);
        AppTypefaces.apply(AppTypefaces.gilroyBold, dateTitle);
        dateView = (TextView) findView(R.id.date_selection);
        startTimeView = (TextView) findView(R.id.event_start_selection);
        endTimeView = (TextView) findView(R.id.event_end_selection);
        AppTypefaces.apply(AppTypefaces.gilroyMedium, dateView, startTimeView, endTimeView);
    }

    public final void refreshDateTime(){
        if (getSession().date != null) {
            dateView.setText(AppUtils.formatDate(getSession().date));
            startTimeView.setText(AppUtils.formatTime(getSession().startSlot));
            // The end label is derived from the start slot plus the draft's duration, not read
            // from endSlot.
            endTimeView.setText(AppUtils.formatTime(getSession().startSlot + getSession().getDuration()));
        } else {
            dateView.setText("");
            startTimeView.setText("");
            endTimeView.setText("");
        }
    }

    @Override
    public void onEventReady(final Event result) {
        this.event = result;
        refreshDateTime();

        final View.OnClickListener openThreeDays = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // If a date is already set, GlobalData's calendar is seeded with it so the
                // three-day screen opens on it; otherwise the calendar keeps whatever it held.
                if (getSession().date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(getSession().date);
                    GlobalData.getInstance().setCalendar(calendar);
                }
                Intent intent = new Intent((NewClientSessionEditActivity) activity, ThreeDaysActivity.class);
                intent.putExtra("contact_id", event.contact.id);
                intent.putExtra("event_id", event.id);
                intent.putExtra("services", getSession().eventServices);
                intent.putExtra("duration", getSession().getDuration());
                activity.startActivityForResult(intent, 2033);
            }
        };
        // The date and start views share one listener, since both open the three-day screen that
        // sets them together.
        dateView.setOnClickListener(openThreeDays);
        startTimeView.setOnClickListener(openThreeDays);
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(activity, TimeChooseMasterActivity.class);
                intent.putExtra("start_time", getSession().startSlot);
                intent.putExtra("duration", getSession().getDuration());
                intent.putExtra("contact_id", result.contact.id);
                intent.putExtra("event_id", result.id);
                intent.putExtra("date", getSession().date);
                // The end-time chooser gets the current start, duration and date and is asked to
                // cut overlapping slots.
                intent.putExtra("cut_overlapping_slots", true);
                activity.startActivityForResult(intent, 2838);
            }
        });
    }
}
