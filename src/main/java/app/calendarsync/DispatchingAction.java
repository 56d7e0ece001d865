/*
 * One callback object whose behaviour is chosen by an integer kind and a target object passed to
 * the constructor. The same instance can serve as a predicate, consumer, mapper, crop callback,
 * events callback or drawable-click listener. Each interface method casts the target and its
 * argument to the types its branch expects, so callers must pair kind and target correctly or a
 * ClassCastException follows. DayCellUpdater, for example, builds one with a month cell and kind 0
 * to find the slots for that cell's day.
 */
package app.calendarsync;

import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.api.services.calendar.model.EventAttendee;

import java.util.AbstractMap;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import app.cache.AsyncRequestCache;
import app.cache.DiskBackedCache;
import app.cache.ExpiringKey;
import app.calendar2.ImageCropper.CropCallback;
import app.calendarsync2.GoogleCalendarSync;
import contacts.ContactItem;
import app.convert.ItemFunctions;
import dashboard3.DashboardState;
import dashboard3.StoriesConfig;
import app.profile.DashboardFragment;
import com.shuhart.materialcalendarview.CalendarDay;
import com.shuhart.materialcalendarview.DayView;
import app.rx.Consumer;
import app.rx.Function;
import kotlin.jvm.functions.Function1;
import app.notify2.NotificationParam;
import predicates.Predicate;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.smsspam.list.BravaZaListActivity.DispatchAdapter;
import ru.eldenex.screens.chatnote.chat.ChatListDBActivity;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.dalvetix.screens.customergroups.GroupToContactsActivity;
import ru.eldenex.screens.dashboard.stories.StoriesActivity;
import ru.eldenex.screens.profile.screens.PersonalDataActivity;
import ru.eldenex.screens.profile.screens.address.AddressProfileActivity;
import ru.eldenex.screens.profile.screens.address.DBPlaceInputView;
import ru.eldenex.screens.profile.screens.password.ChangePasswordDBActivity;
import ru.eldenex.screens.profile.screens.services.NPSpecTreeActivity;
import ru.eldenex.screens.profile.screens.services.NPSpecializationsActivity;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable.OnDrawableClickListener;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;
import ru.eldenex.screens.profile.view.portfolio.PortfolioImageView;
import ru.eldenex.screens.reports.fragments.events.list.EventListActivity;
import app.schedule.ScheduleCalendarView;
import stock2.StockRemainsFragment;
import app.util2.AppUtils;
import app.util2.DayoffCache;
import app.util2.EventCache.EventsCallback;
import app.util2.ImageUtils;
import com.squareup.timessquare.MonthCellDescriptor;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchingAction implements Predicate, Consumer, CropCallback, Function, EventsCallback, OnDrawableClickListener {
    /**
     * Picks the branch in apply, onDrawableClick and call; a value a switch does not list falls to
     * that method's default branch.
     */
    public final int kind;
    /**
     * Context object for the chosen branch; its runtime type must match the type that branch casts
     * it to.
     */
    public final Object target;

    public DispatchingAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns whether the element matches the target under the current kind's rule; any kind not
     * listed here falls through to the day-view rule at the end.
     */
    @Override
    public final boolean apply(Object object) {
        String storyExtra;
        switch (this.kind) {
            case 0: {
                MonthCellDescriptor cell = (MonthCellDescriptor)this.target;
                // Exact Date equality, so the slot day's time of day must equal the cell date's.
                return ((ScheduleSlots)object).day.equals(cell.date);
            }
            case 5: {
                GoogleCalendarSync.MainSyncTransaction mainSyncTransaction = (GoogleCalendarSync.MainSyncTransaction)this.target;
                EventAttendee eventAttendee = (EventAttendee)object;
                // Matches the attendee whose email equals the account selected in the shared sync
                // credential.
                return GoogleCalendarSync.instance.credential.getSelectedAccountName().equals(eventAttendee.getEmail());
            }
            case 3: {
                BravaZa bravaZa = (BravaZa)this.target;
                BravaZaInProgress bravaZaInProgress = (BravaZaInProgress)object;
                BravaZa loadedDispatch = bravaZaInProgress.loadBravaZa();
                // A dispatch that cannot be loaded never matches.
                boolean matches = loadedDispatch != null && loadedDispatch.id == bravaZa.id;
                return matches;
            }
            case 1: {
                Calendar calendar = (Calendar)this.target;
                return ((ScheduleSlots)object).day.equals(calendar.getTime());
            }
            case 2: {
                NotificationParam notificationParam = (NotificationParam)this.target;
                NotificationParam otherParam = (NotificationParam)object;
                String editContext = ModernNotificationEditActivity.EXTRA_NOTIFICATION_EDIT_CONTEXT;
                // Reference identity rather than equals: only the very same parameter object
                // matches.
                return otherParam == notificationParam;
            }
            case 8: {
                ExpiringKey expiringKey = (ExpiringKey)this.target;
                return ((AsyncRequestCache.PendingRequest)object).key.equals(expiringKey);
            }
            case 21: {
                MasterKind.TemplateService templateService = (MasterKind.TemplateService)this.target;
                IService iService = (IService)object;
                String profGroupExtra = NPSpecTreeActivity.extraProfGroupId;
                // Services match by name alone.
                return iService.getName().equals(templateService.name);
            }
            case 22: {
                ServiceSpecializationGroupActivity.GroupNode groupNode = (ServiceSpecializationGroupActivity.GroupNode)this.target;
                MasterKind masterKind = (MasterKind)object;
                // Kinds match when they belong to the node's service group id.
                return masterKind.services_group_id == groupNode.group.id;
            }
            case 16: {
                StoriesActivity storiesActivity = (StoriesActivity)this.target;
                StoriesConfig storiesConfig = (StoriesConfig)object;
                storyExtra = StoriesActivity.EXTRA_STORY_ID;
                // The story number is compared with the story id extra of the activity's intent,
                // which reads as 0 when absent.
                return storiesConfig.number == storiesActivity.getIntent().getIntExtra(StoriesActivity.EXTRA_STORY_ID, 0);
            }
            case 10: {
                // Inverted: true when the wrapped predicate rejects the package name of the
                // resolved activity.
                boolean rejected = !((Predicate)this.target).apply(((ResolveInfo)object).activityInfo.packageName);
                return rejected;
            }
            case 4: {
                StockRemainsFragment.StockRow stockRow = (StockRemainsFragment.StockRow)this.target;
                StockRemainsFragment.StockGroup stockGroup = (StockRemainsFragment.StockGroup)object;
                // Groups match on stock id.
                boolean matches = stockGroup.stock.id == stockRow.stock.id;
                return matches;
            }
            case 6: {
                IService iService = (IService)this.target;
                IService otherService = (IService)object;
                // Services match on service id.
                boolean matches = otherService.getServiceId() == iService.getServiceId();
                return matches;
            }
            case 23: {
                PortfolioImageView portfolioImageView = (PortfolioImageView)this.target;
                Photo photo = (Photo)object;
                int zero = DBPortfolioNew.ZERO;
                // The photo matches when its id equals the picture id of the image view.
                return photo.id == portfolioImageView.getPictureId();
            }
            default: 
        }
        // Default rule: a schedule item matches the day view when its date equals the view's
        // calendar day as a Date and it has a slots list; Intrinsics.areEqual also treats two
        // nulls as equal.
        DayView dayView = (DayView)this.target;
        ScheduleCalendarView.ScheduleItem scheduleItem = (ScheduleCalendarView.ScheduleItem)object;
        Date date = scheduleItem.date;
        CalendarDay calendarDate = dayView.getDate();
        return Intrinsics.areEqual(date, calendarDate.toDate()) && scheduleItem.slots != null;
    }

    /**
     * Ignores kind: wraps the contact in a list item flagged with whether it belongs to the
     * activity's current group.
     */
    @Override
    public final Object map(Object object) {
        GroupToContactsActivity activity = (GroupToContactsActivity)this.target;
        Contact contact = (Contact)object;
        return new ContactItem(contact, contact.hasContactGroup(activity.group.id));
    }

    @Override
    public final void onCropped(Uri uri) {
        // Ignores kind. It stores the cropped uri as the edited contact's avatar and shows it.
        CustomerCardDBActivity activity = (CustomerCardDBActivity)this.target;
        activity.contactHolder.getContact().avatar = uri.toString();
        ImageUtils.loadImage(activity, uri.toString(), activity.binding.editClientAvatar);
    }

    /**
     * Clears the field next to the tapped drawable; the position argument is not read. Kind 17
     * clears the salon name, 18 the street, 19 the place input, and any other kind the old
     * password.
     */
    @Override
    public final void onDrawableClick(OnDrawableClickListener.DrawablePosition drawablePosition) {
        switch (this.kind) {
            default: {
                ((ChangePasswordDBActivity)this.target).oldPasswordInput.getText().clear();
                return;
            }
            case 19: {
                DBPlaceInputView placeInputView = (DBPlaceInputView)this.target;
                // The stored place references are dropped together with the text, so no earlier
                // selection outlives the clear.
                placeInputView.place = null;
                placeInputView.selectedPlace = null;
                placeInputView.setText("");
                return;
            }
            case 18: {
                ((AddressProfileActivity)this.target).streetInput.setText("");
                return;
            }
            case 17: 
        }
        ((PersonalDataActivity)this.target).salonNameField.setText("");
    }

    /**
     * Ignores kind: publishes to the dashboard state's subject the size of the list that
     * AppUtils.filter returns with ItemFunctions.masterNameGetter.
     */
    @Override
    public final void onEventsLoaded(List list) {
        ((DashboardState)this.target).idSubject.onNext(AppUtils.filter(list, ItemFunctions.masterNameGetter).size());
    }

    /**
     * Kind 14 replaces the story items, 11 passes the value to a Kotlin function, 9 evicts a key
     * from the disk-backed cache, 7 evicts a key from the day-off cache, and any other kind stores
     * an event in a LinkedHashMap.
     */
    @Override
    public final void call(Object value) {
        switch (this.kind) {
            default: {
                AbstractMap abstractMap = (LinkedHashMap)this.target;
                Event event = (Event)value;
                int unset = EventListActivity.UNSET;
                // Keyed by event id; a repeated id replaces the earlier event and keeps its
                // original position in iteration order.
                abstractMap.put(event.id, event);
                return;
            }
            case 14: {
                DashboardFragment dashboardFragment = (DashboardFragment)this.target;
                List list = (List)value;
                dashboardFragment.storiesAdapter.items.replaceAll(list);
                return;
            }
            case 11: {
                Function1 viewFunction = (Function1)this.target;
                viewFunction.invoke(value);
                return;
            }
            case 9: {
                DiskBackedCache diskBackedCache = (DiskBackedCache)this.target;
                ExpiringKey expiringKey = (ExpiringKey)value;
                diskBackedCache.entries.remove(expiringKey);
                return;
            }
            case 7: 
        }
        // Kind 7 reaches this point by falling out of the switch.
        DayoffCache dayoffCache = (DayoffCache)this.target;
        DayoffCache.CacheKey cacheKey = (DayoffCache.CacheKey)value;
        dayoffCache.cache.remove(cacheKey);
    }
}
