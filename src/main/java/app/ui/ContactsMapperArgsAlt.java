/*
 * A second set of merged callbacks built the same way: each static instance holds a type code, and
 * each method switches on it, with a default branch for all unlisted codes. The predicates filter
 * events, templates, notifications, services, reviews, calendar entries, discounts and queue
 * entries. The mappers extract ids or names, parse numbers, or save stock records before wrapping
 * them. The consumers drive screens and objects, such as showing the calendar, opening the place
 * chooser or starting registration. Arguments are cast to each branch's expected type.
 */
package app.ui;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import java.util.ArrayList;

import predicates.Predicate;
import app.reflect.EntityChangeTracker;
import app.rx.Consumer;
import app.rx.Function;
import app.rx.holders.ValueHolder;
import app.screens.CalendarFragment2;
import app.session.edit.ConfirmSessionScreen;
import app.sessioncard.SessionSection;
import calendar.CalendarSource;
import newclients.state.NewClientStateManager;
import registration.flow.RegistrationFlowController;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingNotification;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.MovementsItemResult;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.model.stock.StockBrands;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.PlaceChooserActivity;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import ru.dalvetix.screens.registration.view.SlideUpLayout;

public final class ContactsMapperArgsAlt
        implements
        Predicate,
        Function,
        EntityChangeTracker.IdGetter,
        Consumer,
        SlideUpLayout.OnSlideUpListener {

    // Selects which of the merged callbacks this instance performs.
    public final int type;

    public ContactsMapperArgsAlt(final int type) {
        this.type = type;
    }

    /**
     * Shared, stateless instances; the type code alone picks the branch in every method below.
     */
    public static final ContactsMapperArgsAlt instance0 = new ContactsMapperArgsAlt(0);
    public static final ContactsMapperArgsAlt instance1 = new ContactsMapperArgsAlt(1);
    public static final ContactsMapperArgsAlt instance2 = new ContactsMapperArgsAlt(2);
    public static final ContactsMapperArgsAlt instance3 = new ContactsMapperArgsAlt(3);
    public static final ContactsMapperArgsAlt instance4 = new ContactsMapperArgsAlt(4);
    public static final ContactsMapperArgsAlt instance5 = new ContactsMapperArgsAlt(5);
    public static final ContactsMapperArgsAlt instance6 = new ContactsMapperArgsAlt(6);
    public static final ContactsMapperArgsAlt instance7 = new ContactsMapperArgsAlt(7);
    public static final ContactsMapperArgsAlt instance8 = new ContactsMapperArgsAlt(8);
    public static final ContactsMapperArgsAlt instance9 = new ContactsMapperArgsAlt(9);
    public static final ContactsMapperArgsAlt instance10 = new ContactsMapperArgsAlt(10);
    public static final ContactsMapperArgsAlt instance11 = new ContactsMapperArgsAlt(11);
    public static final ContactsMapperArgsAlt instance12 = new ContactsMapperArgsAlt(12);
    public static final ContactsMapperArgsAlt instance13 = new ContactsMapperArgsAlt(13);
    public static final ContactsMapperArgsAlt instance14 = new ContactsMapperArgsAlt(14);
    public static final ContactsMapperArgsAlt instance15 = new ContactsMapperArgsAlt(15);
    public static final ContactsMapperArgsAlt instance16 = new ContactsMapperArgsAlt(16);
    public static final ContactsMapperArgsAlt instance17 = new ContactsMapperArgsAlt(17);
    public static final ContactsMapperArgsAlt instance18 = new ContactsMapperArgsAlt(18);
    public static final ContactsMapperArgsAlt instance19 = new ContactsMapperArgsAlt(19);
    public static final ContactsMapperArgsAlt instance20 = new ContactsMapperArgsAlt(20);
    public static final ContactsMapperArgsAlt instance21 = new ContactsMapperArgsAlt(21);
    public static final ContactsMapperArgsAlt instance22 = new ContactsMapperArgsAlt(22);
    public static final ContactsMapperArgsAlt instance23 = new ContactsMapperArgsAlt(23);
    public static final ContactsMapperArgsAlt instance24 = new ContactsMapperArgsAlt(24);
    public static final ContactsMapperArgsAlt instance25 = new ContactsMapperArgsAlt(25);
    public static final ContactsMapperArgsAlt instance26 = new ContactsMapperArgsAlt(26);
    public static final ContactsMapperArgsAlt instance27 = new ContactsMapperArgsAlt(27);
    public static final ContactsMapperArgsAlt instance28 = new ContactsMapperArgsAlt(28);
    public static final ContactsMapperArgsAlt instance29 = new ContactsMapperArgsAlt(29);

    @Override
    public boolean apply(@SuppressWarnings("rawtypes") Object object) {
        switch (this.type) {
            case 5:
                Event event = (Event) object;
                // Keeps active events whose kind is anything but busy.
                return event.isActive() && event.getKind() != Event.EventType.busy;
            case 9:
                final MarketingTemplate template = (MarketingTemplate) object;
                return template.type.equals("womens_day");
            case 10:
                MarketingNotification notice = (MarketingNotification) object;
                // A notification qualifies when its scheduled time has already passed and it is
                // neither sent, expired nor pending. One scheduled a minute from now fails the
                // first test.
                return (notice.getNoticeCalendar().getTimeInMillis() < System.currentTimeMillis())
                        && !notice.sent && !notice.isExpired() && !notice.pending;
            case 12:
                // isEmpty treats null and "" alike, so services without a description are rejected
                // either way.
                return !TextUtils.isEmpty(((Service) object).getDescription());
            case 13:
                final Event event1 = (Event) object;
                // Only events linked to a contact pass.
                if (event1.contact == null) {
                    return false;
                }
                return true;
            case 14:
                final Review review = (Review) object;
                // Keeps reviews whose master_id equals the current master's id.
                if (review.master_id != GlobalData.getInstance().getCurrentMaster().id) {
                    return false;
                }
                return true;
            case 15:
                return ((CalendarSource.CalendarEntry) object).primary;
            case 18:
                final Discount discount1 = (Discount) object;
                // Inverse of ContactsMapperArgs code 16: keeps only inactive discounts.
                return !discount1.is_active;
            default:
                final NewClientStateManager.QueueEntry queueEntry = (NewClientStateManager.QueueEntry) object;
                // Keeps queue entries with status 2, where ContactsMapperArgs's default keeps
                // status 1.
                return queueEntry.status == 2;
        }
    }

    @Override
    public int getId(@NonNull final Object object) {
        // Contact id for code 8, and a Consume id for every other code.
        switch (this.type) {
            case 8:
                return ((Contact) object).id;
            default:
                return ((Consume) object).id;
        }
    }

    @Nullable
    @Override
    public Object map(@Nullable final Object object) {
        switch (this.type) {
            case 6:
                StockBrands brands = (StockBrands) object;
                // Each brand is saved before the list is wrapped, so the caller receives the list
                // only after every item is persisted.
                for (VeltaVio brand : brands.stock_item_brands) {
                    brand.save();
                }
                ArrayList<VeltaVio> brandsList = brands.stock_item_brands;
                return new ValueHolder<>(brandsList);
            case 7:
                MovementsItemResult itemResult = (MovementsItemResult) object;
                // Saves each movement, then wraps the whole result rather than just the list.
                for (MovementItem item : itemResult.stock_movements) {
                    item.save();
                }
                return new ValueHolder<>(itemResult);
            case 19:
                return ((Master) object).getName();
            case 21:
                // parseInt accepts an optional sign and decimal digits: "42" gives 42 and "-7"
                // gives -7, while "4.2" or "" throws NumberFormatException.
                return Integer.parseInt((String) object);
            case 24:
                return ((Photo) object).id;
            case 25:
                return ((EventService) object).service_id;
            default:
                // Any other code builds a pending movement with first argument 2.
                return new ConfirmSessionScreen.PendingMovement(2, (MovementItem) object);
        }
    }

    @Override
    public void call(@SuppressWarnings("rawtypes") Object object) {
        switch (this.type) {
            case 11:
                MainActivity activity = (MainActivity) object;
                // segmentMode is static. It is set before showCalendar runs so the value is in
                // place during that call, and it stays 2 for later readers.
                CalendarFragment2.segmentMode = 2;
                activity.showCalendar();
                return;
            case 16:
                ((ServiceSpecializationGroupActivity.GroupNode) object).matched = false;
                return;
            case 23:
                ((SessionSection) object).onDetach();
                return;
            case 28:
                ((RegistrationFlowController) object).startRegistration();
                return;
            default:
                MainActivity mainActivity = (MainActivity) object;
                // Any other code opens the place chooser for a result, passing the current
                // master's place and false.
                PlaceChooserActivity.startForResult(mainActivity, GlobalData.getInstance().getCurrentMaster().place, false);
                return;
        }
    }
}
