/*
 * Builds a series of copies of one session. SequenceParams holds the whole state of the screen: it
 * comes in with the intent, goes into the saved state and is read back from there, so the picker
 * choices survive recreation. The source event is read from the local store, or else loaded from
 * the server. Each picker changes params and redraws through updateLabels. createSeries posts one
 * copy per date, starting each post from the previous post's callback.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.dialog2.StringPickerDialogFragment;
import app.util2.AppUtils;

import helpers.QueryBuilder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Service;

/**
 * Repeats a session as a series: the same client, services, time and master on every date of the
 * chosen rhythm (every 1, 2 or 3 weeks or every month), starting from the chosen first date.
 * Opened from the session card ("repeat", then "series") with the SequenceParams under
 * EXTRA_MODEL.
 */
public class SessionSequenceActivity extends BaseScreenActivity {

    /**
     * The same key serves the intent extra and the saved-state bundle.
     */
    public static final String EXTRA_MODEL = "SessionSequenceActivity.EXTRA_MODEL";
    /** How many first dates the start picker offers. */
    public static final int START_DATES_OFFERED = 28;
    /** Largest series one tap creates. */
    public static final int MAX_COUNT = 12;

    /**
     * What the series repeats and how: the source event, the repeat type (a code of
     * QueryBuilder.sequenceTypes()), the first date and the number of sessions.
     */
    public static final class SequenceParams implements Serializable {
        public int eventId;
        public int sequenceType;
        public Date startDate;
        /**
         * The count picker offers 2 to MAX_COUNT, so 4 is a position in the middle of its list.
         */
        public int count = 4;

        /**
         * Defaults to the first code of QueryBuilder.sequenceTypes(). The first date is one step
         * after the source session, for example two weeks after it when that code is 2.
         */
        public SequenceParams(Event event) {
            this.eventId = event.id;
            this.sequenceType = QueryBuilder.sequenceTypes()[0];
            this.startDate = nextDate(event.date, sequenceType, 1);
        }

        /**
         * The dates of the series, the first one included.
         */
        public final List<Date> getDates() {
            ArrayList<Date> dates = new ArrayList<>();
            // i starts at 0, so the first date is startDate itself. With count 4 and type 2 the
            // dates are start, +14, +28 and +42 days.
            for (int i = 0; i < count; i++) {
                dates.add(nextDate(startDate, sequenceType, i));
            }
            return dates;
        }

        /**
         * The date steps repeats after from: types 1, 2 and 3 step by that many weeks, type 4 by a
         * calendar month.
         */
        public static Date nextDate(Date from, int type, int steps) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(from);
            if (type == 4) {
                // Calendar clamps the day of the month, so a start on the 31st gives the 30th in a
                // 30-day month.
                calendar.add(Calendar.MONTH, steps);
            } else {
                // Any code other than 4 counts as weeks: type 3 with steps 2 adds 42 days.
                calendar.add(Calendar.DAY_OF_YEAR, 7 * type * steps);
            }
            return calendar.getTime();
        }
    }

    public SequenceParams params;
    public Event event;
    public TextView sessionView;
    public TextView typeView;
    public TextView startView;
    public TextView countView;
    public TextView datesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_sequence);
        setActionBarTitle(getString(R.string.appt_sequence_title));
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initAnalytics();

        params = (SequenceParams) getIntent().getSerializableExtra(EXTRA_MODEL);
        // The saved state wins over the intent, so choices made before recreation are kept.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_MODEL)) {
            params = (SequenceParams) savedInstanceState.getSerializable(EXTRA_MODEL);
        }
        if (params == null) {
            finish();
            return;
        }
        sessionView = (TextView) findViewById(R.id.sequence_session);
        typeView = (TextView) findViewById(R.id.sequence_type);
        startView = (TextView) findViewById(R.id.sequence_start);
        countView = (TextView) findViewById(R.id.sequence_count);
        datesView = (TextView) findViewById(R.id.sequence_dates);

        typeView.setOnClickListener(v -> chooseType());
        startView.setOnClickListener(v -> chooseStart());
        countView.setOnClickListener(v -> chooseCount());
        findViewById(R.id.sequence_create).setOnClickListener(v -> createSeries());

        // The labels are filled only once the event is known. If it is not stored locally it is
        // fetched, and a failed load closes the screen.
        event = SalonQueries.getEventById(params.eventId);
        if (event != null) {
            updateLabels();
        } else {
            AppUtils.showProgress(false);
            SalonRepository.getInstance().getEvent(params.eventId, new Callback<Event>() {
                @Override
                public void success(Event loaded, Response response) {
                    AppUtils.hideProgress(false);
                    event = loaded;
                    updateLabels();
                }

                @Override
                public void failure(RetrofitError error) {
                    AppUtils.hideProgress(false);
                    finish();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_MODEL, params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void updateLabels() {
        String[] types = getResources().getStringArray(R.array.appt_sequence_types);
        // types must have one entry per code of sequenceTypes(), in the same order, since the
        // index into one is used on the other.
        int typeIndex = typeIndex();
        typeView.setText(types[typeIndex]);
        startView.setText(AppUtils.formatDayTitle(params.startDate));
        countView.setText(String.valueOf(params.count));
        if (event != null) {
            StringBuilder session = new StringBuilder();
            if (event.contact != null) {
                session.append(event.contact.getName()).append('\n');
            }
            ArrayList<String> names = new ArrayList<>();
            for (EventService eventService : event.event_services) {
                names.add(eventService.name);
            }
            session.append(AppUtils.joinServiceNames(names));
            sessionView.setText(session);
        }
        StringBuilder dates = new StringBuilder();
        // The session's start time is added to every date; with no event only the days are listed.
        String time = event != null ? " " + AppUtils.formatTime(event.start_slot) : "";
        for (Date date : params.getDates()) {
            if (dates.length() > 0) {
                dates.append('\n');
            }
            dates.append(AppUtils.formatDayTitle(date)).append(time);
        }
        datesView.setText(dates);
    }

    public final int typeIndex() {
        int[] codes = QueryBuilder.sequenceTypes();
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == params.sequenceType) {
                return i;
            }
        }
        // An unknown code falls back to the first position, which keeps the lookup in types in
        // range.
        return 0;
    }

    public final void chooseType() {
        StringPickerDialogFragment picker = StringPickerDialogFragment.newInstance(
                getResources().getStringArray(R.array.appt_sequence_types), typeIndex(), getString(R.string.appt_sequence_repeat));
        picker.listener = new SessionSequenceTypeListener(this);
        picker.show(getSupportFragmentManager(), "sequence_type");
    }

    /**
     * The first date is one of the days after the source session.
     */
    public final void chooseStart() {
        Date from = event != null ? event.date : new Date();
        ArrayList<Date> dates = new ArrayList<>();
        String[] labels = new String[START_DATES_OFFERED];
        int selected = 0;
        // Offers the 28 days after the source session: i = 0 is the next day, i = 27 is four weeks
        // on.
        for (int i = 0; i < START_DATES_OFFERED; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(from);
            calendar.add(Calendar.DAY_OF_YEAR, i + 1);
            dates.add(calendar.getTime());
            labels[i] = AppUtils.formatDayTitle(calendar.getTime());
            // Dates are compared by their formatted day, so a different time of day still matches.
            // If startDate lies outside the range, the first day stays selected.
            if (AppUtils.formatDate(calendar.getTime()).equals(AppUtils.formatDate(params.startDate))) {
                selected = i;
            }
        }
        StringPickerDialogFragment picker = StringPickerDialogFragment.newInstance(labels, selected, getString(R.string.appt_sequence_start));
        picker.listener = new SessionSequenceDateListener(this, dates);
        picker.show(getSupportFragmentManager(), "sequence_start");
    }

    public final void chooseCount() {
        // Eleven labels, "2" to "12", so picker index = count − 2. A count of 4 selects index 2,
        // and Math.max keeps a count below 2 at index 0.
        String[] labels = new String[MAX_COUNT - 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(i + 2);
        }
        StringPickerDialogFragment picker = StringPickerDialogFragment.newInstance(labels, Math.max(0, params.count - 2), getString(R.string.appt_sequence_count));
        picker.listener = index -> {
            params.count = index + 2;
            updateLabels();
        };
        picker.show(getSupportFragmentManager(), "sequence_count");
    }

    /**
     * Posts the sessions one after another; a failed one does not stop the rest. The screen
     * closes with the number created.
     */
    public final void createSeries() {
        if (event == null) {
            return;
        }
        // Stops a second tap from posting the series twice; it is not re-enabled, because the
        // screen finishes when the posting is done.
        findViewById(R.id.sequence_create).setEnabled(false);
        List<Date> dates = params.getDates();
        postNext(dates, 0, 0);
    }

    public final void postNext(final List<Date> dates, final int index, final int created) {
        // Reached after the last answer; the screen returns RESULT_OK even when no session was
        // created.
        if (index >= dates.size()) {
            // created counts successes only, so one failure out of four shows 3 of 4.
            AppUtils.showToast(this, getString(R.string.appt_sequence_done, created, dates.size()));
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        Event copy = copyTo(dates.get(index));
        // The next post starts only from this callback, so the sessions go out one at a time, in
        // date order.
        SalonRepository.getInstance().postEventToMaster(event.master_id, copy, null, null, new Callback<Event>() {
            @Override
            public void success(Event saved, Response response) {
                postNext(dates, index + 1, created + 1);
            }

            @Override
            public void failure(RetrofitError error) {
                postNext(dates, index + 1, created);
            }
        });
    }

    /**
     * A new session like the source one on the given date: client, services from the current
     * price list when they are still there, time, duration, comment, colour and reminders.
     */
    public final Event copyTo(Date date) {
        Event copy = new Event();
        Contact contact = event.contact;
        if (contact != null) {
            // A client with an app profile is taken as stored; without one (-1) the event's own.
            Contact stored = contact.profile_id > 0 ? SalonQueries.findProfileContact(contact.profile_id) : null;
            copy.contact = stored != null ? stored : contact;
        }
        ArrayList<EventService> services = new ArrayList<>();
        for (EventService eventService : event.event_services) {
            // A service no longer in the local list is copied from the source session as it is.
            Service service = SalonQueries.getServiceById(eventService.service_id);
            services.add(service != null ? new EventService(service) : eventService);
        }
        copy.event_services = services;
        copy.start_slot = event.start_slot;
        copy.duration = event.duration;
        copy.comment = event.getTrimmedComment();
        copy.color = event.color;
        copy.setRemindSettings(event.getRemindSettings());
        copy.kind = copy.getKind();
        // The date is the only field that differs between the copies; every copy goes to the
        // source session's master.
        copy.date = date;
        copy.master_id = event.master_id;
        return copy;
    }
}
