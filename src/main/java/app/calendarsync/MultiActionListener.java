/*
 * One class stands in for many small callbacks. The int kind chosen at construction selects which
 * behaviour a method runs, and target holds the object that behaviour works on. The caller must
 * pair each kind with a target of the type its branch casts to, or a ClassCastException follows.
 * apply tests a value against target; call handles results, Rx subscriptions and map inserts;
 * onEventsLoaded fills the dashboard diagrams or the day-schedule's hidden slots; onCropped stores
 * a picture URI. In each switch, the default branch handles every kind not listed there, and
 * decorate and onSelectionChanged ignore kind.
 */
package app.calendarsync;

import rx.subjects.BehaviorSubject;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.api.services.calendar.model.CalendarList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.cache.AsyncRequestCache;
import app.cache.ExpiringKey;
import app.reports.series.PeriodSeries;
import app.clients.ReportPredicates;
import clientcard.ContactDetailsFragment;
import dashboard2.DashboardReportFragment;
import dashboard2.DateEventCounter;
import dashboard2.DateLabelFormatter;
import dashboard2.ReportFunctions;
import app.data.SalonQueries;
import com.shuhart.materialcalendarview.DayView;
import com.shuhart.materialcalendarview.CalendarDay;
import schedule2.DateHolder;
import app.callbacks.ContactFilterPredicate;
import app.rx.Consumer;
import calendar.CalendarSource;
import app.calendar2.ImageCropper;
import app.reports.income2.IncomeHorizontalReportView;
import employee.selection.MasterSelectionHelper;
import app.clicks.NotificationsFragment;
import predicates.Predicate;
import profile.ui.PortfolioViewHolder;
import profile.ui.ProfileMainFragment;
import app.reports.dashboard.ReportPeriodFilter;
import app.schedule.ScheduleCalendarView;
import services.callbacks.SpecializationsFunctions;
import ui.stock.StockFragment;
import app.reflect.EntityChangeTracker;
import app.util2.AppUtils;
import app.util2.CountryCodes;
import app.util2.EventCollector;
import app.util2.EventCache;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.schedule.AvailableSlotsSelectionActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import ru.dalvetix.view.ToggleSelectionView;
import ru.eldenex.screens.contacts.view.CountryPickerDialog;
import ru.eldenex.screens.profile.screens.PersonalDataActivity;
import ru.eldenex.screens.profile.screens.email.ProfileEmailActivity;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;
import ru.eldenex.screens.profile.view.portfolio.PortfolioImageView;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;
import ru.eldenex.screens.reports.fragments.events.list.EventListActivity;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;
import de.greenrobot.event.EventBus;
import rx.Subscriber;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import rx.Observer;

public final class MultiActionListener implements Consumer, Predicate, ToggleSelectionView.OnSelectionChangedListener, rx.Observable.OnSubscribe, HorizontalSelectorView.ViewDecorator, ImageCropper.CropCallback, EditTextDrawableClickable.OnDrawableClickListener, EventCache.EventsCallback, CountryPickerDialog.OnCountrySelectedListener {
    /**
     * Fixed per instance, so an instance always runs the branch of its own kind in every method
     * that switches on it.
     */
    public final int kind;
    /**
     * Its type depends on kind; each branch casts it before use.
     */
    public final Object target;

    /**
     * Returns whether o matches target under this kind's rule. Kinds without their own case
     * compare a schedule item with a DayView's date.
     */
    @Override
    public final boolean apply(Object o) {
        int kind = this.kind;
        boolean matched = false;
        switch (kind) {
            case 1:
                // The channel's own matches method decides the result.
                return ((NotificationChannel) target).matches((NotificationSetting) o);
            case 3:
                {
                    StockCategory category = (StockCategory) target;
                    // Exact, case-sensitive match of o against the category name; a null o throws
                    // NullPointerException.
                    return ((String) o).equals(category.name);
                }
            case 4:
                {
                    StockCategoriesTreeActivity.StockTreeNode node = (StockCategoriesTreeActivity.StockTreeNode) target;
                    StockCategory category = (StockCategory) o;
                    Objects.requireNonNull(node);
                    // Compares ids with the category held in the tree node's value; a null node
                    // throws before the comparison.
                    return category.id == node.value.category.id ? true : matched;
                }
            case 8:
                // Passes the resolved activity's package name to the wrapped predicate, so the
                // result depends only on the package name.
                return ((Predicate) target).apply(((ResolveInfo) o).activityInfo.packageName);
            case 10:
                {
                    ContactDetailsFragment fragment = (ContactDetailsFragment) target;
                    Contact contact = (Contact) o;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    Intrinsics.checkNotNullParameter(contact, "c");
                    // A contact matches only when its phone is non-empty and equal to the full
                    // phone now entered in the fragment's phone field. A contact with an empty or
                    // null phone never matches, even if the field is empty too.
                    return !TextUtils.isEmpty(contact.phone) && Intrinsics.areEqual(contact.phone, fragment.getBinding().editClientPhone.getFullPhone().fullPhone) ? true : matched;
                }
            case 12:
                {
                    CustomerGroup target1 = (CustomerGroup) target;
                    CustomerGroup group = (CustomerGroup) o;
                    // Groups match on id alone; other fields are not compared.
                    return group.id == target1.id ? true : matched;
                }
            case 18:
                {
                    PortfolioImageView view = (PortfolioImageView) target;
                    Photo photo = (Photo) o;
                    int zero = DBPortfolioNew.DEFAULT_STATE;
                    // Matches the photo whose id equals the picture id shown by the view.
                    return photo.id == view.getPictureId() ? true : matched;
                }
            case 20:
                {
                    Event.EventPredicate predicate = (Event.EventPredicate) target;
                    Event event = (Event) o;
                    int defaultState = EventListActivity.DEFAULT_STATE;
                    // Both tests must pass: an event accepted by the predicate still fails unless
                    // its kind is the plain event type.
                    return predicate.test(event) && event.getKind() == Event.EventType.event ? true : matched;
                }
            case 23:
                {
                    StocksReports.StockItem item = (StocksReports.StockItem) target;
                    // Compares o's name with the target's name using equals; a null name on o
                    // throws NullPointerException.
                    return ((StocksReports.StockItem) o).name.equals(item.name);
                }
            case 24:
                {
                    CalendarDay day = (CalendarDay) target;
                    ScheduleCalendarView.ScheduleItem item = (ScheduleCalendarView.ScheduleItem) o;
                    Intrinsics.checkNotNullParameter(day, "$day");
                    // The item must be for this day and have slots equal to null. An item with an
                    // empty but non-null slot list does not match.
                    return Intrinsics.areEqual(item.date, day.getDate()) && item.slots == null ? true : matched;
                }
            default:
                {
                    DayView dayView = (DayView) target;
                    ScheduleCalendarView.ScheduleItem item = (ScheduleCalendarView.ScheduleItem) o;
                    Intrinsics.checkNotNullParameter(dayView, "$dayView");
                    Date date0 = item.date;
                    CalendarDay date = dayView.getDate();
                    // A DayView with no date throws here instead of matching nothing.
                    Intrinsics.checkNotNull(date);
                    return Intrinsics.areEqual(date0, date.getDate()) && item.slots == null ? true : matched;
                }
        }
    }

    /**
     * Stores the cropped picture's URI string on GlobalData's current master and records the
     * change. Kind 14 sets the cover photo and the default sets the avatar.
     */
    @Override
    public final void onCropped(Uri uri) {
        switch (kind) {
            case 14:
                {
                    PortfolioViewHolder holder = (PortfolioViewHolder) target;
                    // The add-cover button is hidden once a cover exists.
                    holder.portfolioAddButton.setVisibility(View.GONE);
                    // The change is recorded under the id of the holder's master, with that master
                    // and the updated current master both passed.
                    GlobalData.getInstance().getCurrentMaster().cover_photo = uri.toString();
                    Master master = holder.master;
                    EntityChangeTracker.recordChange(master.id, master, GlobalData.getInstance().getCurrentMaster());
                    // Runs last, after cover_photo and the change record are in place.
                    holder.loadCover();
                    return;
                }
            default:
                {
                    ProfileMainFragment fragment = (ProfileMainFragment) target;
                    int none = ProfileMainFragment.NONE;
                    Objects.requireNonNull(fragment);
                    // Unlike kind 14, this branch reloads no view after storing the avatar.
                    GlobalData.getInstance().getCurrentMaster().avatar = uri.toString();
                    Master master = fragment.master;
                    EntityChangeTracker.recordChange(master.id, master, GlobalData.getInstance().getCurrentMaster());
                    return;
                }
        }
    }

    /**
     * Kind 19 turns the loaded events into the dashboard's series and diagrams. The default
     * rebuilds the hidden slots of a day-schedule screen.
     */
    @Override
    public final void onEventsLoaded(List list) {
        int kind = this.kind;
        int i = 0;
        switch (kind) {
            case 19:
                {
                    DashboardReportFragment fragment = (DashboardReportFragment) target;
                    int zeroValue = DashboardReportFragment.ZERO_VALUE;
                    // If the fragment has no activity, the events are dropped and no diagram is
                    // updated.
                    if (fragment.getActivity() != null) {
                        ArrayList list1 = AppUtils.map(MasterSelectionHelper.loadSavedMasters(fragment.getActivity(), false), SpecializationsFunctions.INT_VALUE);
                        // A saved selection holding only the current master is widened to every
                        // hosted master plus the current one. Example: saved [7] with current id 7
                        // and hosted masters 3 and 5 gives [3, 5, 7].
                        if (list1.size() == 1 && ((Integer) list1.get(0)).intValue() == GlobalData.getInstance().getCurrentMaster().id) {
                            list1.clear();
                            list1.addAll(AppUtils.map(SalonQueries.getCurrentHostedMasters(), ReportFunctions.masterIdFunc2));
                            list1.add(Integer.valueOf(GlobalData.getInstance().getCurrentMaster().id));
                        }
                        // Keeps only the events accepted by a ContactFilterPredicate built from
                        // the chosen ids.
                        fragment.allEvents = AppUtils.filter(list, new ContactFilterPredicate(list1, 6));
                        HashMap map = new HashMap<>();
                        // EventCollector fills the map from the events, and the list is then
                        // replaced by the map's values. At most one event per map key remains, in
                        // HashMap order rather than the original order.
                        AppUtils.forEach(fragment.allEvents, new EventCollector(map, 2));
                        fragment.allEvents.clear();
                        fragment.allEvents.addAll(map.values());
                        Objects.requireNonNull(fragment.periodSelector);
                        // Each plain event that was not moved adds 1 at its date to a series made
                        // for the selected interval's span kind. The income diagram shows that
                        // series.
                        int d = ReportPeriodFilter.selectedInterval.getSpanKind();
                        PeriodSeries series = new PeriodSeries(d);
                        for (Event event : (ArrayList<Event>) fragment.allEvents) {
                            if (event.getKind() == Event.EventType.event && event.state != Event.EventState.moved) {
                                series.add(event.date, BigDecimal.ONE);
                            }
                        }
                        fragment.incomeDiagram.setDataAdapter(new DateLabelFormatter(series));
                        ArrayList list2 = fragment.allEvents;
                        Objects.requireNonNull(fragment.periodSelector);
                        // This Calendar is advanced in place by the loop below. Each later series
                        // calls getStart and getEnd again for its own cursor.
                        Calendar calendar = ReportPeriodFilter.selectedInterval.getStart();
                        Objects.requireNonNull(fragment.periodSelector);
                        Calendar calendar1 = ReportPeriodFilter.selectedInterval.getEnd();
                        ArrayList list3 = new ArrayList<>();
                        // Walks day by day from start to end, both included.
                        // Each step adds that day's total.
                        while (calendar1.compareTo(calendar) >= 0) {
                            // Events are compared with equals on this Date, so an event only
                            // counts if its date has exactly the cursor's time of day.
                            Date time = calendar.getTime();
                            // Counts the day's sessions: plain events, not moved, at exactly this date.
                            list3.add(AppUtils.fold(list2, (item, total) -> {
                                Event dayEvent = (Event) item;
                                boolean counted = dayEvent.getKind() == Event.EventType.event && dayEvent.state != Event.EventState.moved
                                        && dayEvent.date.equals(time);
                                return counted ? (Integer) total + 1 : total;
                            }, Integer.valueOf(0)));
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        // The diagram gets day-to-day changes, one fewer than the days. Example:
                        // counts [2, 5, 3] give [3, -2], and a one-day interval gives an empty
                        // list.
                        int eventsChangeCount = list3.size() - 1;
                        ArrayList<Integer> list4 = new ArrayList<>(eventsChangeCount);
                        int eventsNextDay;
                        for (int day = 0; day < list3.size() - 1; day = eventsNextDay) {
                            eventsNextDay = day + 1;
                            list4.add(Integer.valueOf(((Integer) list3.get(eventsNextDay)).intValue()
                                    - ((Integer) list3.get(day)).intValue()));
                        }
                        fragment.eventsDiagram.setData(list4);
                        ArrayList list5 = fragment.allEvents;
                        Objects.requireNonNull(fragment.periodSelector);
                        Calendar calendar2 = ReportPeriodFilter.selectedInterval.getStart();
                        Objects.requireNonNull(fragment.periodSelector);
                        Calendar calendar3 = ReportPeriodFilter.selectedInterval.getEnd();
                        ArrayList list6 = new ArrayList<>();
                        // One accumulator is reused for every day. Its count is reset to 0 before
                        // each fold, and the count after the fold is that day's value.
                        DashboardReportFragment.ClientAccumulator clients = new DashboardReportFragment.ClientAccumulator();
                        while (calendar3.compareTo(calendar2) >= 0) {
                            Date time = calendar2.getTime();
                            clients.count = 0;
                            // DateEventCounter in mode 0 folds the events of this date into the
                            // client accumulator.
                            clients = AppUtils.fold(list5, new DateEventCounter(time, 0)::call, clients);
                            list6.add(Integer.valueOf(clients.count));
                            calendar2.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        int clientsChangeCount = list6.size() - 1;
                        // The same difference step as for sessions: each entry is the next day's
                        // value minus this day's.
                        ArrayList<Integer> list7 = new ArrayList<>(clientsChangeCount);
                        int clientsNextDay;
                        for (int day = 0; day < list6.size() - 1; day = clientsNextDay) {
                            clientsNextDay = day + 1;
                            list7.add(Integer.valueOf(((Integer) list6.get(clientsNextDay)).intValue()
                                    - ((Integer) list6.get(day)).intValue()));
                        }
                        fragment.clientsDiagram.setData(list7);
                        ArrayList list8 = fragment.allEvents;
                        Objects.requireNonNull(fragment.periodSelector);
                        Calendar calendar4 = ReportPeriodFilter.selectedInterval.getStart();
                        Objects.requireNonNull(fragment.periodSelector);
                        Calendar calendar5 = ReportPeriodFilter.selectedInterval.getEnd();
                        ArrayList list9 = new ArrayList<>();
                        // CountAccumulator is an inner class of the fragment, so it is created
                        // through fragment.new. Here it gets the newEvents predicate.
                        DashboardReportFragment.CountAccumulator counter = fragment.new CountAccumulator(Event.EventPredicate.newEvents);
                        while (calendar5.compareTo(calendar4) >= 0) {
                            Date time = calendar4.getTime();
                            counter.count = 0;
                            // Mode 1 of DateEventCounter feeds this date's events into the
                            // counter, which was reset just before.
                            counter = AppUtils.fold(list8, new DateEventCounter(time, 1)::call, counter);
                            list9.add(Integer.valueOf(counter.count));
                            calendar4.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        int newEventsChangeCount = list9.size() - 1;
                        ArrayList<Integer> list10 = new ArrayList<>(newEventsChangeCount);
                        int newEventsNextDay;
                        for (int day = 0; day < list9.size() - 1; day = newEventsNextDay) {
                            newEventsNextDay = day + 1;
                            list10.add(Integer.valueOf(((Integer) list9.get(newEventsNextDay)).intValue()
                                    - ((Integer) list9.get(day)).intValue()));
                        }
                        fragment.newEventsDiagram.setData(list10);
                        ArrayList list11 = fragment.allEvents;
                        Objects.requireNonNull(fragment.periodSelector);
                        Calendar calendar6 = ReportPeriodFilter.selectedInterval.getStart();
                        Objects.requireNonNull(fragment.periodSelector);
                        Calendar calendar7 = ReportPeriodFilter.selectedInterval.getEnd();
                        ArrayList list12 = new ArrayList<>();
                        // Reused across days; both count and total are reset below so one day's
                        // money does not carry into the next.
                        DashboardReportFragment.RevenueAccumulator revenue = fragment.new RevenueAccumulator();
                        while (calendar7.compareTo(calendar6) >= 0) {
                            Date time = calendar6.getTime();
                            revenue.count = 0;
                            revenue.total = BigDecimal.ZERO;
                            // The day's plain, not moved events add their money to the accumulator.
                            revenue = AppUtils.fold(list11, (item, accumulator) -> {
                                Event dayEvent = (Event) item;
                                if (dayEvent.getKind() == Event.EventType.event && dayEvent.state != Event.EventState.moved
                                        && dayEvent.date.equals(time)) {
                                    ((DashboardReportFragment.RevenueAccumulator) accumulator).accept(dayEvent);
                                }
                                return accumulator;
                            }, revenue);
                            // The day's value is the accumulator's average over that day's counted
                            // events, stored as an Integer.
                            list12.add(Integer.valueOf(revenue.average()));
                            calendar6.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        int averageChangeCount = list12.size() - 1;
                        ArrayList<Integer> list13 = new ArrayList<>(averageChangeCount);
                        int averageNextDay;
                        // i was set to 0 at the top of the method and is used here as the loop
                        // index.
                        for (; i < list12.size() - 1; i = averageNextDay) {
                            averageNextDay = i + 1;
                            list13.add(Integer.valueOf(((Integer) list12.get(averageNextDay)).intValue()
                                    - ((Integer) list12.get(i)).intValue()));
                        }
                        fragment.averageDiagram.setData(list13);
                        // Runs after all four diagrams have their data.
                        fragment.loadReport();
                    }
                    return;
                }
            default:
                {
                    // Rebuilds the hidden-slot list from scratch each time events arrive.
                    DBDayScheduleSettingsActivity activity = (DBDayScheduleSettingsActivity) target;
                    DBDayScheduleSettingsActivity.ScheduleLauncher launcher = DBDayScheduleSettingsActivity.launcher;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // Cleared first so that slots from an earlier load do not linger.
                    activity.hiddenSlots.clear();
                    // Found once before the loop; every event is compared with this id.
                    int id = GlobalData.getInstance().resolveCurrentEmployee(false).id;
                    for (Event event : (ArrayList<Event>) list) {
                        // Only active events on the edited day are used. A selected master id of 0
                        // includes every master's events.
                        if (event.isActive() && Intrinsics.areEqual(event.date, activity.getModel().date) && (event.master_id == id || id == 0)) {
                            float start_slot = event.start_slot;
                            CountryCodes.PhoneCodeMap phoneCodes = CountryCodes.phoneCodes;
                            // Slot values are divided by 0.25 and truncated to indices, with the
                            // end index excluded. Example: start 9.5 and end 10.25 give 38 and 41,
                            // so indices 38, 39 and 40 are hidden.
                            int endIndex = (int) (event.end_slot / 0.25F);
                            for (int slotIndex = (int) (start_slot / 0.25F); slotIndex < endIndex; slotIndex++) {
                                // Overlapping events would add the same index twice, so each index
                                // is added only if it is absent.
                                if (!activity.hiddenSlots.contains(slotIndex)) {
                                    activity.hiddenSlots.add(Integer.valueOf(slotIndex));
                                }
                            }
                        }
                    }
                    // Redraws the slots once the whole list is rebuilt.
                    activity.refreshSlotViews();
                    return;
                }
        }
    }

    /**
     * Serves both as a Consumer and as an Rx OnSubscribe. For kinds 5 and 6, o is the subscriber
     * that receives the results.
     */
    @Override
    public final void call(Object o) {
        switch (kind) {
            case 0:
                {
                    AvailableSlotsSelectionActivity activity = (AvailableSlotsSelectionActivity) target;
                    // The same steps as AvailableSlotsResultListener: the Integer is cast, a
                    // DateHolder for the day is posted and the activity finishes.
                    Integer integer = (Integer) o;
                    DateHolder holder = new DateHolder(activity.day);
                    EventBus.getDefault().post(holder);
                    activity.finish();
                    return;
                }
            case 5:
                {
                    CalendarSource source = (CalendarSource) target;
                    Observer subscriber = (Subscriber) o;
                    Objects.requireNonNull(source);
                    try {
                        // execute() makes the Google Calendar list request on the calling thread
                        // and blocks it until the list or an error arrives.
                        subscriber.onNext(source.calendar.calendarList().list().execute());
                    } catch (Exception e1) {
                        subscriber.onError(e1);
                    }
                    // Reached in both paths, so onCompleted follows either onNext or onError.
                    subscriber.onCompleted();
                    return;
                }
            case 6:
                {
                    AppUtils.DialogAction action = (AppUtils.DialogAction) target;
                    Observer subscriber = (Subscriber) o;
                    try {
                        action.run();
                        // Emits null once run() has returned without throwing.
                        subscriber.onNext(null);
                    } catch (Exception e1) {
                        subscriber.onError(e1);
                    }
                    // Reached after either onNext or onError, as in kind 5.
                    subscriber.onCompleted();
                    return;
                }
            case 7:
                {
                    AsyncRequestCache cache = (AsyncRequestCache) target;
                    ExpiringKey key = (ExpiringKey) o;
                    // Removes the entry stored under this key from the cache's entries map.
                    cache.entries.remove(key);
                    return;
                }
            case 13:
                ((BehaviorSubject) target).onNext((Integer) o);
                return;
            case 21:
                {
                    IncomeHorizontalReportView view = (IncomeHorizontalReportView) target;
                    // Set before updateTotals so the new totals take in this map.
                    view.previousData = (Map) o;
                    view.updateTotals();
                    return;
                }
            default:
                {
                    HashMap map = (HashMap) target;
                    Event event = (Event) o;
                    // Keyed by event id, so a later event with the same id replaces the earlier
                    // one.
                    map.put(event.id, event);
                    return;
                }
        }
    }

    /**
     * Clears the field whatever drawable position was clicked: kind 16 clears the last name and
     * the default clears the email.
     */
    @Override
    public final void onDrawableClick(EditTextDrawableClickable.OnDrawableClickListener.DrawablePosition position) {
        switch (kind) {
            case 16:
                ((PersonalDataActivity) target).lastNameField.setText("");
                return;
            default:
                ((ProfileEmailActivity) target).emailInput.setText("");
                return;
        }
    }

    /**
     * Sets the selection text colour on a selector item. The view must be a TextView, and the
     * fragment must have a context, or the check throws.
     */
    @Override
    public final void decorate(View view) {
        NotificationsFragment fragment = (NotificationsFragment) target;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        TextView textView = (TextView) view;
        Context context = fragment.getContext();
        Intrinsics.checkNotNull(context);
        textView.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_multiple_selection_black));
    }

    /**
     * The arguments come as target, then kind, the reverse of the field order.
     */
    public MultiActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The selected index is ignored; the fragment works out what to show by itself.
     */
    @Override
    public final void onSelectionChanged(int i) {
        StockFragment fragment = (StockFragment) target;
        int defaultState = StockFragment.DEFAULT_STATE;
        fragment.showSelectedFragment();
    }
}
