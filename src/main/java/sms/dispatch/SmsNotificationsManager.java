/*
 * Builds and stores scheduled SMS marketing notifications from templates, contacts and calendar
 * events, then turns the ones that are due into dispatch tickets. updateNotifications (or its
 * throttled wrapper updateThrottled) is the main entry: it rebuilds the calendar, birthday,
 * holiday and custom notifications, then dispatches the due ones. Each create method follows the
 * same pattern: compute a date for each active SMS notice, look up an existing record by its built
 * id, and either save a new record, carry over the existing record's sent, pending and error
 * flags, or delete an expired record. All state lives in the ActiveAndroid tables, in shared
 * preferences and in the static instance.
 */
package sms.dispatch;

import helpers.QueryBuilder;
import helpers.ViewInflater;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.api.callbacks.SalonRepository;
import app.core.DateRangeStore;
import app.data.SalonQueries;
import app.inputcontent.ActionDispatcher;
import app.sms.notifications.SmsAutomationManager;
import app.transition.DispatchFunction;
import app.transition.ModeDispatcher;
import app.ui.ContactsMapperArgs;
import app.ui.ContactsMapperArgsAlt;
import app.util2.AppUtils;
import app.util2.ContactFilter;
import app.util2.ParcelableItem;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.DispatchTicket;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingNotification;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;

import tasks.TaskManager;

import logging.AppLog;

public final class SmsNotificationsManager {
    /**
     * System.nanoTime() reading of the last run of updateThrottled; only differences are compared,
     * since nanoTime has no fixed origin.
     */
    public long lastRefreshTime;

    /**
     * Shared instance created by init; EventsUpdateCallback and syncLocalEvents reach the manager
     * through it rather than through a passed reference.
     */
    public static SmsNotificationsManager instance;

    /**
     * Creates the singletons once; NotificationDispatchManager is set up first because
     * updateNotifications calls its instance's sendPending. Later calls do nothing, so the context
     * from the first call is kept.
     */
    public static void init(Context context) {
        if (instance == null) {
            if(NotificationDispatchManager.instance == null)
                NotificationDispatchManager.instance = new NotificationDispatchManager(context);
            instance = new SmsNotificationsManager(context);
        }
    }

    public Context context;

    public SmsNotificationsManager(Context context) {
        this.context = context;
    }

    /**
     * Turns due notifications into dispatch tickets; synchronized so two passes cannot pick up the
     * same unsent row at once.
     */
    public synchronized void dispatchPendingNotifications() {
        // Selects unsent, not-yet-pending rows whose date is now or earlier, then narrows them
        // further with the shown filter object.
        List<MarketingNotification> pendingNotifications = AppUtils.filter(new Select()
                .from(MarketingNotification.class)
                .where("Sent = 0 AND Pending = 0 AND Date <= ?", System.currentTimeMillis())
                .execute(), ContactsMapperArgsAlt.instance10);

        AppLog.instance.d("SmsNotificationsManager", "got " + pendingNotifications.size() +
                " notification to dispatch");
        if(!pendingNotifications.isEmpty()) {

            for(MarketingNotification notification: pendingNotifications) {
                // Marking pending before the ticket is created keeps the next pass's Pending = 0
                // query from selecting this row again.
                notification.pending = true;
                notification.saveWithReferences();

                AppLog.instance.d("SmsNotificationsManager", "creating ticket");
                DispatchTicket ticket = new DispatchTicket(notification);
                // A ticket is saved only when no ticket with the same TicketId exists, so repeated
                // passes do not create duplicates.
                DispatchTicket existing = new Select().from(DispatchTicket.class)
                        .where("TicketId=?", ticket.getTicketId()).executeSingle();
                if(existing == null) {
                    ticket.save();
                    AppLog.instance.d("SmsNotificationsManager", "ticket dispatched");
                }

            }
        }
    }

    /**
     * Requests calendar events from the server for a window sized by the calendar_event template,
     * at most once per minute; the result arrives later in EventsUpdateCallback.
     */
    public void refreshCalendarEvents(final Context context) {
        final SharedPreferences preferences = context
                .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);

        long lastEventsRefresh = preferences
                .getLong("MarketingScheduler.KEY_EVENT_REFRESH_TIME", 0);
        long currentTime = System.currentTimeMillis();

        // reload from the server at most once per minute
        if(Math.abs(currentTime - lastEventsRefresh) > 60 * 1000) {
            // The time is stored before the request is sent, so a failed load also waits out the
            // full minute; Math.abs lets a clock that was set back still pass once the gap is over
            // a minute.
            preferences.edit().putLong("MarketingScheduler.KEY_EVENT_REFRESH_TIME",
                    currentTime).commit();
            MarketingTemplate template = SalonQueries.getMarketingTemplateByType("calendar_event");
            if(template != null && template.active) {
                // The window is sized by the largest day count among the notices' first durations;
                // notices with an empty interval are skipped, and if none have one the window is
                // just today.
                int maxInterval = 0;
                for(MarketingTemplate.Notice notice : template.notices) {
                    if(!TextUtils.isEmpty(notice.durations.get(0).interval)) {
                        int inDays = new ParcelableItem(
                                notice.durations.get(0).interval).getDayCount();
                        if(inDays > maxInterval) {
                            maxInterval = inDays;
                        }
                    }
                }

                AppLog.instance.d("SmsNotificationsManager", "trying to load events update " +
                        "for after session processing for days: " + maxInterval);

                // With maxInterval 3, first becomes the start of today minus 3 days and last the
                // start of today plus 6 days, a 9-day window that covers past sessions and
                // upcoming ones.
                Calendar first = AppUtils.startOfDay(AppUtils.startOfDay(Calendar
                        .getInstance()));
                Calendar last = AppUtils.startOfDay(Calendar.getInstance());
                last.add(Calendar.DAY_OF_YEAR, maxInterval * 2);
                first.add(Calendar.DAY_OF_YEAR, -maxInterval);

                AppLog.instance.d("SmsNotificationsManager", "from " + first.getTime() + " to " + last.getTime());

                // Loads events for the current master and the masters returned by
                // getHostedMasters, using the repository's session key; the callback gets the
                // template so it can build notifications without reading it again.
                SalonRepository.getInstance()
                        .loadEventsForMasters(
                                getMaster(),
                                SalonQueries.getHostedMasters(GlobalData.getInstance()
                                        .getCurrentMaster()),
                                SalonRepository.getInstance().getSessionKey(), first.getTime(), last.getTime(),
                                new EventsUpdateCallback(context, template));
            } else {
                // Without an active calendar_event template, every stored calendar_event
                // notification is removed.
                ViewInflater.deleteFrom(MarketingNotification.class)
                        .where("Type LIKE ?", "calendar_event")
                        .execute();
            }
        }
    }

    /**
     * Works like refreshCalendarEvents, but reads events in the same window from the local
     * database and handles them at once instead of waiting for a server reply.
     */
    public void syncLocalEvents(Context context) {
        MarketingTemplate template = SalonQueries.getMarketingTemplateByType("calendar_event");
        if(template != null && template.active) {
            int maxInterval = 0;
            for(MarketingTemplate.Notice notice : template.notices) {
                if(!TextUtils.isEmpty(notice.durations.get(0).interval)) {
                    int inDays = new ParcelableItem(notice.durations.get(0).interval).getDayCount();
                    if(inDays > maxInterval) {
                        maxInterval = inDays;
                    }
                }
            }

            AppLog.instance.d("SmsNotificationsManager", "local event update");

            Calendar first = AppUtils.startOfDay(AppUtils.startOfDay(Calendar
                    .getInstance()));
            Calendar last = AppUtils.startOfDay(Calendar.getInstance());
            last.add(Calendar.DAY_OF_YEAR, maxInterval * 2);
            first.add(Calendar.DAY_OF_YEAR, -maxInterval);

            // Only the current master's events are read here, while the server load also includes
            // hosted masters.
            List<Event> events = SalonQueries.getEventsForUserInRange(
                    GlobalData.getInstance().getCurrentMaster(),
                    first, last);
            TaskManager.instance.sendEvents(events);

            // As in EventsUpdateCallback, notifications are built only in connection mode 1.
            if (TaskManager.instance.getConnectionMode() == 1) {
                SmsNotificationsManager.init(context);
                SmsNotificationsManager.instance.createCalendarNotifications(events, template);
            }
        } else {
            ViewInflater.deleteFrom(MarketingNotification.class)
                    .where("Type LIKE ?", "calendar_event")
                    .execute();
        }
    }

    /**
     * Returns the stored DateEvent rows of type custom; scheduleAll and hasTemplates both rely on
     * this list.
     */
    public List<DateEvent> getCustomDateEvents() {
        List<DateEvent> customEvents = QueryBuilder
                .selectFrom(DateEvent.class)
                .where("Type LIKE ?", "custom")
                .execute();
        return customEvents;
    }

    /**
     * Runs a full rebuild only when a current master exists and the task manager reports ready.
     * The order is: calendar events (local, then server), then the birthday, holiday and custom
     * notifications, then creation of tickets for due rows, then sending of pending ones, so each
     * dispatch step sees the rows written just before it.
     */
    public synchronized void updateNotifications() {
        if(getMaster() != null && TaskManager.instance.isReady()) {
            if(hasTemplates())
                SmsAutomationManager.scheduleRegularTimeout();
            // This check only asks whether the template exists; whether it is active is checked
            // inside syncLocalEvents and refreshCalendarEvents, which remove the rows when it is
            // not.
            if(SalonQueries.getMarketingTemplateByType("calendar_event") != null) {
                syncLocalEvents(context);
                refreshCalendarEvents(context);
            } else {
                new Delete().from(MarketingNotification.class)
                        .where("Type LIKE ?", "calendar_event")
                        .execute();
            }
            // The contacts come from the current master's contact list and are used only for
            // birthday notifications.
            scheduleAll(SalonQueries
                    .getContactListContacts(getMaster()));
            dispatchPendingNotifications();
            NotificationDispatchManager.instance.sendPending();
        }
    }

    /**
     * Deletes this template type's notifications whose NoticeId no longer belongs to any of its
     * notices. For notices with app_id 4 and 7 the clause becomes "Type = ? AND NoticeId NOT IN
     * (?,?)" with arguments [type, "4", "7"]; a null template does nothing.
     */
    public void removeStaleNotices(MarketingTemplate template) {
        if(template != null) {
            StringBuilder ids = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            args.add(template.type);
            int n = 0;
            for (MarketingTemplate.Notice notice : template.notices) {
                // A comma goes before every placeholder except the first, so the count of ?
                // matches the count of added ids.
                if (n > 0)
                    ids.append(",");
                ids.append("?");
                args.add(String.valueOf(notice.app_id));
                n++;
            }

            ViewInflater.deleteFrom(MarketingNotification.class)
                    .where("Type = ? AND NoticeId NOT IN (" + ids.toString() + ")", args.toArray())
                    .execute();
        }
    }

    public Master getMaster() {
        return GlobalData.getInstance().getCurrentMaster();
    }

    /**
     * True when any marketing template or any custom date event exists; it decides whether the
     * regular timeout is scheduled.
     */
    public boolean hasTemplates() {
        List<MarketingTemplate> templates = SalonQueries
                .getAllMarketingTemplates();
        List<DateEvent> customDateEvents = getCustomDateEvents();
        return (templates != null && !templates.isEmpty())
                || ((customDateEvents != null && !customDateEvents
                .isEmpty()));
    }

    public synchronized void updateThrottled() {
        long currentTime = System.nanoTime();
        // run at most once per 55 seconds
        if((currentTime - lastRefreshTime) > 55000000000L) {
            // The time is recorded before the update runs, so a long or failing update still
            // blocks another run for 55 seconds.
            lastRefreshTime = currentTime;

            updateNotifications();
        }
    }

    /**
     * Rebuilds the non-calendar notifications; custom date events are handled before the null
     * check, so they are processed even when no template list comes back.
     */
    public synchronized void scheduleAll(List<Contact> contacts) {
        List<DateEvent> customDateEvents = getCustomDateEvents();
        createCustomNotifications(customDateEvents);

        List<MarketingTemplate> templates = SalonQueries
                .getAllMarketingTemplates();
        if(templates == null)
            return;

        MarketingTemplate template;

        // Each lookup may give null, and each create method treats a null template as inactive and
        // removes that type's rows.
        template = AppUtils.find(templates, ContactsMapperArgs.instance8);
        createBirthdayNotifications(template, contacts);

        template = AppUtils.find(templates, ContactsMapperArgsAlt.instance9);
        createHolidayNotifications("womens_day", template);

        template = AppUtils.find(templates, ModeDispatcher.templateTypeFilter);
        createHolidayNotifications("defender_day", template);

        template = AppUtils.find(templates, DispatchFunction.valentinesTemplateFilter);
        createHolidayNotifications("valentines_day", template);

        template = AppUtils.find(templates, ContactsMapperArgs.instance9);
        createHolidayNotifications("new_year", template);
    }

    /**
     * For each active SMS notice with selected contact ids, builds one birthday notification per
     * matching contact; notices that fail this test have their birthday rows removed, and a
     * missing or inactive template removes all birthday rows.
     */
    public void createBirthdayNotifications(MarketingTemplate template, List<Contact> contacts) {
        if(template == null || !template.active) {
            ViewInflater.deleteFrom(MarketingNotification.class)
                    .where("Type LIKE ?", "birthday")
                    .execute();
        } else {
            ContactFilter filter = new ContactFilter();

            for(MarketingTemplate.Notice notice : template.notices) {
                if(notice.isSmsEnabled()
                        && notice.contact_ids != null && !notice.contact_ids.isEmpty()
                        && notice.active) {
                    List<Contact> selectedContacts =
                            filter.filter(contacts, notice.contact_ids);
                    for (Contact contact : selectedContacts) {
                        // A null flag counts as false, so such a contact takes the delete branch
                        // below.
                        Boolean isFromContactList = contact.isFromContactList;
                        if(isFromContactList == null)
                            //means it's not a contact list contact
                            isFromContactList = false;
                        MarketingNotification newSavedItem = null;
                        // Contacts outside the contact list or without a phone get every
                        // notification row tied to their id deleted, whatever its type; contacts
                        // with no birthday are only skipped.
                        if(isFromContactList && !TextUtils.isEmpty(contact.phone)) {
                            if(contact.birthday != null) {
                                newSavedItem = new MarketingNotification("birthday",
                                        template.id, notice.app_id,
                                        notice.durations.get(0).interval,
                                        notice.durations.get(0).at, contact, getMaster());
                                // The current year is read before the calendar is moved to the
                                // birthday. Example: a birthday on day D, an interval offset of -1
                                // and an at of 10 give D-1 at 10:00 in the current year; if that
                                // moment has passed, it moves to next year.
                                Calendar notificationCalendar = Calendar.getInstance();
                                int year = notificationCalendar.get(Calendar.YEAR);
                                notificationCalendar.setTime(contact.birthday);
                                notificationCalendar = AppUtils.startOfDay(notificationCalendar);
                                ParcelableItem interval = new ParcelableItem(
                                        notice.durations.get(0).interval);
                                ParcelableItem at = new ParcelableItem(
                                        notice.durations.get(0).at);
                                notificationCalendar.add(Calendar.DAY_OF_YEAR, interval.getDayOffset());
                                notificationCalendar.add(Calendar.HOUR_OF_DAY, at.getHours());

                                // The year is set after the offset, so an offset that crosses New
                                // Year still lands in the current year before the past-date check.
                                notificationCalendar.set(Calendar.YEAR, year);
                                if (notificationCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                                    notificationCalendar.add(Calendar.YEAR, 1);
                                }
                                newSavedItem.date = notificationCalendar.getTime();
                                newSavedItem.time = at.getHours();
                            } else {
                                continue;
                            }
                        } else {
                            ViewInflater.deleteFrom(MarketingNotification.class)
                                    .where("HostObjectId = ?", contact.id)
                                    .execute();
                            continue;
                        }
                        // Records are matched by built id: no match saves the new one; an
                        // unexpired match keeps its sent, pending and error flags so a sent SMS is
                        // not sent again; an expired match is deleted and nothing is saved in this
                        // pass.
                        MarketingNotification existing = QueryBuilder
                                .selectFrom(MarketingNotification.class)
                                .where("NotificationId LIKE ?",
                                        newSavedItem.buildId())
                                .executeSingle();
                        if(existing == null) {
                            newSavedItem.saveWithReferences();
                        } else if(!existing.isExpired()) {
                            newSavedItem.sent = existing.sent;
                            newSavedItem.pending = existing.pending;
                            newSavedItem.error = existing.error;
                            newSavedItem.saveWithReferences();
                        } else {
                            ViewInflater.deleteFrom(MarketingNotification.class)
                                    .where("NotificationId LIKE ?", existing.buildId())
                                    .execute();
                        }
                    }
                } else {
                    // A notice that is inactive, has SMS off or has no contact ids loses all of
                    // its birthday rows.
                    ViewInflater.deleteFrom(MarketingNotification
                            .class)
                            .where("Type LIKE ? AND NoticeId LIKE ?", "birthday", notice.app_id)
                            .execute();
                }
            }
        }
        // Runs even when the template is null or inactive; removeStaleNotices returns at once for
        // null.
        removeStaleNotices(template);
    }

    /**
     * Builds one notification per active SMS notice of a fixed-date template, dated from the
     * template's recurrence start. The type argument is used only for the delete when the template
     * is missing or inactive; new and removed rows use template.type.
     */
    public void createHolidayNotifications(String type, MarketingTemplate template) {
        if(template == null || !template.active) {
            ViewInflater.deleteFrom(MarketingNotification.class)
                    .where("Type LIKE ?", type)
                    .execute();
        } else {
            for(MarketingTemplate.Notice notice : template.notices) {
                MarketingNotification newSavedItem;
                if(notice.isSmsEnabled() && notice.active) {
                    newSavedItem = new MarketingNotification(template.type,
                            template.id, notice.app_id,
                            notice.durations.get(0).interval,
                            notice.durations.get(0).at, null, getMaster());
                    Calendar notificationCalendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd", DateRangeStore.instance.getLocale());
                    try {
                        // If the start date fails to parse, the calendar keeps the current time
                        // and the date is computed from today.
                        notificationCalendar.setTime(dateFormat.parse(template.recurrence.starts));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    notificationCalendar = AppUtils.startOfDay(notificationCalendar);
                    ParcelableItem interval = new ParcelableItem(
                            notice.durations.get(0).interval);
                    ParcelableItem at = new ParcelableItem(
                            notice.durations.get(0).at);
                    notificationCalendar.add(Calendar.DAY_OF_YEAR, interval.getDayOffset());
                    notificationCalendar.add(Calendar.HOUR_OF_DAY, at.getHours());

                    // Unlike the birthday case, the parsed year is kept, so only one year is added
                    // if the result is past; a start date two or more years back still gives a
                    // past date.
                    if (notificationCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                        notificationCalendar.add(Calendar.YEAR, 1);
                    }
                    newSavedItem.date = notificationCalendar.getTime();
                    newSavedItem.time = at.getHours();

                    MarketingNotification existing = QueryBuilder
                            .selectFrom(MarketingNotification.class)
                            .where("NotificationId LIKE ?",
                                    newSavedItem.buildId())
                            .executeSingle();
                    if(existing == null) {
                        newSavedItem.saveWithReferences();
                    } else if(!existing.isExpired()) {
                        newSavedItem.sent = existing.sent;
                        newSavedItem.pending = existing.pending;
                        newSavedItem.error = existing.error;
                        newSavedItem.saveWithReferences();
                    } else {
                        ViewInflater.deleteFrom(MarketingNotification.class)
                                .where("NotificationId LIKE ?", existing.buildId())
                                .execute();
                    }
                } else {
                    // Removes rows of a notice that is inactive or has SMS off.
                    ViewInflater
                            .deleteFrom(MarketingNotification.class)
                            .where("Type LIKE ? AND NoticeId LIKE ?", template.type, notice.app_id)
                            .execute();
                }
            }
        }
        removeStaleNotices(template);
    }

    /**
     * Builds after-session notifications from events: first it groups usable events by contact,
     * keeping each contact's latest event, then for each active SMS notice it creates one
     * notification per selected contact, dated from that latest event.
     */
    public void createCalendarNotifications(List<Event> events, MarketingTemplate template) {
        if(template == null || !template.active) {
            ViewInflater.deleteFrom(MarketingNotification.class)
                    .where("Type LIKE ?", "calendar_event")
                    .execute();
        } else {
            // TreeMaps keyed by contact id, so a contact with several events appears once and
            // contacts are visited in id order.
            Map<Integer, Contact> eventContacts = new TreeMap<Integer, Contact>();
            // latest event per contact
            Map<Integer, Event> contactLatestEvent = new TreeMap<Integer, Event>();
            for(Event event : events) {
                // An event is dropped if it is canceled, moved or rejected, has no valid contact
                // or phone, or does not belong to the current master: the employer id is compared
                // when it is positive, otherwise the master id.
                if (event.state == Event.EventState.canceled
                        || event.state == Event.EventState.moved
                        || event.state == Event.EventState.rejected
                        || event.contact == null
                        || event.contact.id <= 0
                        || TextUtils.isEmpty(event.contact.phone)
                        || (event.employer_id > 0
                        && getMaster().id != event.employer_id)
                        || (event.employer_id <= 0
                        && getMaster().id != event.master_id)) {
                    // Notifications already stored for a dropped event are deleted by event id, so
                    // a cancelled or reassigned session stops its pending SMS.
                    ActiveAndroid.getDatabase().execSQL(
                            "DELETE FROM MarketingNotification WHERE EventId = ?",
                            new String[] {
                                Integer.toString(event.id)
                            });
                } else {
                    Master eventMaster = SalonQueries.getMasterById(event.master_id);
                    if (null == eventMaster) {
                        eventMaster = getMaster();
                    }
                    Master employer = null;
                    if (event.employer_id > 0) {
                        employer = SalonQueries.getMasterById(event.employer_id);
                    }

                    eventContacts.put(event.contact.id, event.contact);

                    // Keeps the event with the later end date; with equal end dates the one seen
                    // first stays.
                    Event latestEvent = contactLatestEvent.get(event.contact.id);

                    if (null != latestEvent) {
                        if (event.getEndDate().compareTo(
                                latestEvent.getEndDate()) > 0) {
                            contactLatestEvent.put(event.contact.id, event);
                        }
                    } else {
                        contactLatestEvent.put(event.contact.id, event);
                    }
                }
            }

            ContactFilter filter = new ContactFilter();
            for(MarketingTemplate.Notice notice : template.notices) {
                if(notice.isSmsEnabled() && notice.active) {
                    // Only contacts that kept at least one usable event are candidates, further
                    // narrowed by the notice's contact ids.
                    Collection<Contact> contacts = eventContacts.values();

                    List<Contact> selectedContacts =
                            filter.filter(contacts, notice.contact_ids);
                    for (Contact contact : selectedContacts) {
                        MarketingNotification newSavedItem = null;
                        if (contact != null && !TextUtils.isEmpty(contact.phone)) {
                            Event event = contactLatestEvent.get(contact.id);
                            newSavedItem = new MarketingNotification("calendar_event",
                                    template.id, notice.app_id,
                                    notice.durations.get(0).interval,
                                    notice.durations.get(0).at, contact, getMaster());
                            // The event id is stored so that a later cancel or move of this event
                            // can delete the row through the EventId delete above.
                            newSavedItem.eventId = event.id;
                            newSavedItem.hostObjectId = contact.id;

                            Calendar notificationCalendar = Calendar.getInstance();
                            notificationCalendar.setTime(event.date);
                            notificationCalendar = AppUtils.startOfDay(notificationCalendar);
                            ParcelableItem interval = new ParcelableItem(
                                    notice.durations.get(0).interval);
                            ParcelableItem at = new ParcelableItem(
                                    notice.durations.get(0).at);
                            // Only the day offset is applied here; the hour is stored separately
                            // in time, unlike the other create methods, which also add it to the
                            // date.
                            notificationCalendar.add(Calendar.DAY_OF_YEAR, interval.getDayOffset());

                            newSavedItem.date = notificationCalendar.getTime();
                            newSavedItem.time = at.hours;

                            // Expired notifications are neither saved nor compared, so past
                            // sessions outside the notice offset produce no rows.
                            if(!newSavedItem.isExpired()) {
                                MarketingNotification existing = QueryBuilder
                                        .selectFrom(MarketingNotification.class)
                                        .where("NotificationId LIKE ?",
                                                newSavedItem.buildId())
                                        .executeSingle();
                                // Any row whose id is the built id followed by the notice year is
                                // deleted before the new row is saved.
                                String oldPrefixId =
                                        newSavedItem.buildId() +
                                                newSavedItem.getNoticeCalendar()
                                                        .get(Calendar.YEAR);
                                ViewInflater
                                        .deleteFrom(MarketingNotification.class)
                                        .where("NotificationId LIKE ?",
                                                oldPrefixId)
                                        .execute();
                                if (existing == null) {
                                    AppLog.instance.d("SmsNotificationsManager", "marketing notification" +
                                            " after session created: "
                                            + event.id + " " + newSavedItem);
                                } else if (!existing.isExpired()) {
                                    newSavedItem.sent = existing.sent;
                                    newSavedItem.pending = existing.pending;
                                    newSavedItem.error = existing.error;
                                } else {
                                    ViewInflater.deleteFrom(MarketingNotification
                                            .class)
                                            .where("NotificationId LIKE ?",
                                                    existing.buildId())
                                            .execute();
                                }
                                // Saved for both a new and an unexpired match; when an expired
                                // match was just deleted, the fresh row replaces it, unlike the
                                // other create methods.
                                newSavedItem.saveWithReferences();
                            }
                        }
                    }
                } else {
                    ViewInflater
                            .deleteFrom(MarketingNotification.class)
                            .where("Type LIKE ? AND NoticeId LIKE ?", "calendar_event", notice.app_id)
                            .execute();
                }
            }
            // Only reached for an active template; the inactive branch has already removed every
            // calendar_event row.
            removeStaleNotices(template);
        }
    }

    /**
     * Builds one notification for each custom date event from that event's first notice only, then
     * removes custom rows whose owning event is gone. An empty list removes every custom row.
     */
    public void createCustomNotifications(List<DateEvent> customDateEvents) {
        if(customDateEvents.isEmpty()) {
            ViewInflater.deleteFrom(MarketingNotification.class)
                    .where("Type LIKE ?", "custom")
                    .execute();
        } else {
            for(DateEvent customEvent : customDateEvents) {
                MarketingNotification newSavedItem;
                MarketingTemplate.Notice notice = customEvent.notices.get(0);
                // The event itself must be active as well as the notice, and SMS must be enabled.
                if(notice.isSmsEnabled() && customEvent.active && notice.active) {
                    newSavedItem = new MarketingNotification(customEvent.type,
                            customEvent.id, notice.app_id,
                            notice.durations.get(0).interval,
                            notice.durations.get(0).at, null, getMaster());

                    Calendar notificationCalendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd", DateRangeStore.instance.getLocale());
                    try {
                        // As with holidays, a parse failure leaves the current time as the base
                        // date.
                        notificationCalendar.setTime(dateFormat
                                .parse(customEvent.recurrence.starts));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    notificationCalendar = AppUtils.startOfDay(notificationCalendar);
                    ParcelableItem interval = new ParcelableItem(
                            notice.durations.get(0).interval);
                    ParcelableItem at = new ParcelableItem(
                            notice.durations.get(0).at);
                    notificationCalendar.add(Calendar.DAY_OF_YEAR, interval.getDayOffset());
                    notificationCalendar.add(Calendar.HOUR_OF_DAY, at.getHours());

                    if (notificationCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                        notificationCalendar.add(Calendar.YEAR, 1);
                    }
                    newSavedItem.date = notificationCalendar.getTime();
                    newSavedItem.time = at.getHours();
                    MarketingNotification existing = QueryBuilder
                            .selectFrom(MarketingNotification.class)
                            .where("NotificationId LIKE ?",
                                    newSavedItem.buildId())
                            .executeSingle();
                    if(existing == null) {
                        newSavedItem.saveWithReferences();
                    } else if(!existing.isExpired()) {
                        newSavedItem.sent = existing.sent;
                        newSavedItem.pending = existing.pending;
                        newSavedItem.error = existing.error;
                        newSavedItem.saveWithReferences();
                    } else {
                        ViewInflater.deleteFrom(MarketingNotification.class)
                                .where("NotificationId LIKE ?", existing.buildId())
                                .execute();
                    }
                } else {
                    // Disabled events have their rows removed by type and TemplateId, which here
                    // holds the event id.
                    ViewInflater
                            .deleteFrom(MarketingNotification.class)
                            .where("Type LIKE ? AND TemplateId LIKE ?", customEvent.type, customEvent.id)
                            .execute();
                }
            }

            // Every stored custom row is checked against the current events; rows whose template
            // cannot be matched are marked for removal.
            List<MarketingNotification> notifications = QueryBuilder
                    .selectFrom(MarketingNotification.class)
                    .where("Type LIKE ?", "custom")
                    .execute();
            // A set, so a template id shared by several orphaned rows is deleted only once.
            HashSet<String> idForRemoval = new HashSet<String>();
            for(final MarketingNotification notification : notifications) {
                DateEvent template = AppUtils.find(customDateEvents, new ActionDispatcher(notification, 11));
                if(template == null) {
                    idForRemoval.add(notification.templateId);
                }
            }
            for(String id : idForRemoval) {
                ViewInflater.deleteFrom(MarketingNotification.class)
                        .where("TemplateId LIKE ?", id)
                        .execute();
            }
        }
    }
}
