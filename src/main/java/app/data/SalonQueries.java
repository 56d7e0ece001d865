package app.data;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ru.dalvetix.model.Account;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GeneralReportEntity;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Model;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.PaymentMethod;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;
import ru.dalvetix.model.SmsNotification;
import ru.dalvetix.model.User;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.model.spec.EventSpec;
import ru.dalvetix.model.stock.StockItem;

/**
 * Reads and writes the local database. Every list returned is a new mutable ArrayList, empty when
 * nothing matches. Dates are stored as epoch milliseconds, so date bounds are passed as longs; a
 * date range covers whole days, from the start of the first day to the end of the last.
 */
public final class SalonQueries {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private SalonQueries() {
    }

    private static <T> List<T> list(List<T> rows) {
        return rows == null ? new ArrayList<T>() : new ArrayList<T>(rows);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The first moment after the day of the date.
     */
    private static long endOfDay(Date date) {
        return startOfDay(new Date(startOfDay(date) + DAY_MILLIS + DAY_MILLIS / 2));
    }

    // region saving

    /**
     * Saves the model and the models it refers to. A failure is recorded and not thrown, so one bad
     * row does not stop the caller.
     */
    public static void saveModelSafely(Model model) {
        if (model == null) {
            return;
        }
        try {
            model.saveWithReferences();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Saves all models in one transaction: either all rows are written or, when one save throws,
     * none is.
     */
    public static void saveAllInTransaction(List<? extends Model> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        ActiveAndroid.beginTransaction();
        try {
            for (Model model : models) {
                if (model != null) {
                    model.saveWithReferences();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Saves an event from the server. A constraint failure is recorded with the event's details.
     */
    public static void saveEvent(Event event) {
        if (event != null) {
            Event.saveBulk(Collections.singletonList(event));
        }
    }

    /**
     * Deletes the stored models that the server list no longer holds. Models are matched by their
     * server id (their public id field), so a changed model is kept.
     */
    public static <T extends Model> void deleteRemovedModels(List<T> localModels, List<T> networkModels) {
        if (localModels == null || localModels.isEmpty()) {
            return;
        }
        Set<Object> networkIds = new HashSet<>();
        if (networkModels != null) {
            for (T model : networkModels) {
                if (model != null) {
                    networkIds.add(serverId(model));
                }
            }
        }
        for (T model : localModels) {
            if (model != null && !networkIds.contains(serverId(model))) {
                model.delete();
            }
        }
    }

    /**
     * The value of the model's public id field; a model without one is only equal to itself.
     */
    private static Object serverId(Model model) {
        try {
            Field field = model.getClass().getField("id");
            return field.get(model);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return model;
        }
    }

    public static void deletePhoto(int photoId) {
        new Delete().from(Photo.class).where("PhotoId = ?", photoId).execute();
    }

    /**
     * Deletes what the master's account keeps locally, before its session is cleared: its
     * events, contacts, services, photos, discounts, conversations, SMS notifications and its
     * stored account.
     */
    public static void deleteUserData(Master master) {
        if (master == null) {
            return;
        }
        int id = master.id;
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(Event.class).where("MasterId = ? OR Employer = ?", id, id).execute();
            new Delete().from(Contact.class).where("OwnerId = ?", id).execute();
            new Delete().from(ServiceToEmployee.class).where("MasterId = ?", id).execute();
            new Delete().from(Service.class).where("MasterId = ?", id).execute();
            new Delete().from(Photo.class).where("MasterId = ?", id).execute();
            new Delete().from(Discount.class).where("MasterId = ?", id).execute();
            new Delete().from(Conversation.class).where("MasterId = ?", id).execute();
            new Delete().from(SmsNotification.class).where("MasterId = ?", id).execute();
            if (master.getId() != null) {
                new Delete().from(Account.class).where("AccountMaster = ?", master.getId()).execute();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    // endregion

    // region masters and accounts

    public static Master getMasterById(int id) {
        return new Select().from(Master.class).where("MasterId = ?", id).executeSingle();
    }

    /**
     * The employees of the signed-in master: the masters it hosts, without itself.
     */
    public static List<Master> getCurrentHostedMasters() {
        return getHostedMasters(GlobalData.getInstance().getCurrentMaster());
    }

    public static List<Master> getCurrentMasters() {
        return getCurrentHostedMasters();
    }

    public static List<Master> getHostedMasters(Master host) {
        if (host == null) {
            return new ArrayList<>();
        }
        return list(new Select().from(Master.class)
                .where("HostMasterId = ? AND MasterId != ?", host.id, host.id)
                .execute());
    }

    /**
     * The stored accounts of the other masters, which the signed-in master may switch to.
     */
    public static List<Account> getAccountsForMaster(Master master) {
        List<Account> accounts = new ArrayList<>();
        for (Account account : SalonQueries.<Account>list(new Select().from(Account.class).execute())) {
            if (master == null || account.master == null || account.master.id != master.id) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    // endregion

    // region contacts

    public static Contact getContactForSalon(int contactId) {
        return new Select().from(Contact.class).where("ContactId = ?", contactId).executeSingle();
    }

    /**
     * The contact with this id among the signed-in user's contacts.
     */
    public static Contact getOwnedContactById(int contactId) {
        User user = GlobalData.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        return new Select().from(Contact.class)
                .where("ContactId = ? AND OwnerId = ?", contactId, user.getUserId())
                .executeSingle();
    }

    /**
     * The signed-in user's contact for the customer profile.
     */
    public static Contact findOwnedProfileContact(int profileId) {
        User user = GlobalData.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        return new Select().from(Contact.class)
                .where("ProfileId = ? AND OwnerId = ?", profileId, user.getUserId())
                .executeSingle();
    }

    /**
     * Any stored contact for the customer profile, whoever owns it.
     */
    public static Contact findProfileContact(int profileId) {
        return new Select().from(Contact.class).where("ProfileId = ?", profileId).executeSingle();
    }

    /**
     * All contacts the user owns, in the contact list or not.
     */
    public static List<Contact> getContacts(User user) {
        if (user == null) {
            return new ArrayList<>();
        }
        return list(new Select().from(Contact.class).where("OwnerId = ?", user.getUserId()).execute());
    }

    /**
     * The user's contacts shown in the contact list.
     */
    public static List<Contact> getContactListContacts(User user) {
        if (user == null) {
            return new ArrayList<>();
        }
        return list(new Select().from(Contact.class)
                .where("OwnerId = ? AND IsFromContactList = ?", user.getUserId(), 1)
                .execute());
    }

    /**
     * The user's contacts made on this device and not yet sent, which carry negative ids.
     */
    public static List<Contact> getLocalContacts(User user) {
        if (user == null) {
            return new ArrayList<>();
        }
        return list(new Select().from(Contact.class)
                .where("OwnerId = ? AND ContactId < ?", user.getUserId(), 0)
                .execute());
    }

    /**
     * Contact-list contacts whose name contains the query, in any case, or whose phone contains
     * its digits.
     */
    public static List<Contact> searchContacts(User user, String query) {
        List<Contact> contacts = getContactListContacts(user);
        String text = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        if (text.isEmpty()) {
            return contacts;
        }
        String digits = text.replaceAll("\\D", "");
        List<Contact> found = new ArrayList<>();
        for (Contact contact : contacts) {
            String name = contact.getName();
            String phone = contact.phone == null ? "" : contact.phone.replaceAll("\\D", "");
            if ((name != null && name.toLowerCase(Locale.getDefault()).contains(text))
                    || (!digits.isEmpty() && phone.contains(digits))) {
                found.add(contact);
            }
        }
        return found;
    }

    // endregion

    // region events

    public static Event getEventById(int eventId) {
        return new Select().from(Event.class).where("EventId = ?", eventId).executeSingle();
    }

    /**
     * The event the given one was moved to, or null when it was not moved.
     */
    public static Event getRescheduledEvent(int eventId) {
        return new Select().from(Event.class).where("OriginalEventId = ?", eventId).executeSingle();
    }

    public static Event getEventByOriginalId(int originalEventId) {
        return getRescheduledEvent(originalEventId);
    }

    /**
     * The user's events, as master or as employer, on the days from one date to the other.
     */
    public static List<Event> getEventsForUserByDate(User user, Date from, Date to) {
        if (user == null || from == null || to == null) {
            return new ArrayList<>();
        }
        int id = user.getUserId();
        return list(new Select().from(Event.class)
                .where("(MasterId = ? OR Employer = ?) AND Date >= ? AND Date < ?", id, id, startOfDay(from), endOfDay(to))
                .orderBy("Date ASC, StartHour ASC")
                .execute());
    }

    public static List<Event> getEventsForUserInRange(User user, Calendar from, Calendar to) {
        if (from == null || to == null) {
            return new ArrayList<>();
        }
        return getEventsForUserByDate(user, from.getTime(), to.getTime());
    }

    /**
     * The contact's events on the days from one date to the other, the latest first.
     */
    public static List<Event> getContactEvents(Contact contact, Calendar from, Calendar to) {
        if (contact == null || contact.getId() == null || from == null || to == null) {
            return new ArrayList<>();
        }
        return list(new Select().from(Event.class)
                .where("Contact = ? AND Date >= ? AND Date < ?", contact.getId(), startOfDay(from.getTime()), endOfDay(to.getTime()))
                .orderBy("Date DESC, StartHour DESC")
                .execute());
    }

    /**
     * Events made on this device and not yet sent; they carry negative ids.
     */
    public static List<Event> getEventsNotSynced() {
        return list(new Select().from(Event.class).where("EventId < ?", 0).execute());
    }

    /**
     * The id for a new event made on this device: below every stored id and below -1, which marks
     * an event without id.
     */
    public static long getNextLocalEventId() {
        long next = -2;
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(
                "SELECT MIN(" + EventSpec.EVENT_ID + ") FROM " + EventSpec.EVENTS_TABLE_NAME, null);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                next = Math.min(cursor.getLong(0) - 1, -2);
            }
        } finally {
            cursor.close();
        }
        return next;
    }

    // endregion

    // region services and discounts

    public static Service getServiceById(int serviceId) {
        return new Select().from(Service.class).where("ServiceId = ?", serviceId).executeSingle();
    }

    public static Service findService(int serviceId) {
        return getServiceById(serviceId);
    }

    /**
     * The services the master provides: an employee's are those linked to it, anyone else's those
     * it owns.
     */
    public static List<Service> getServicesForMaster(Master master) {
        if (master == null) {
            return new ArrayList<>();
        }
        if (master.hostMasterId > 0 && master.hostMasterId != master.id) {
            return list(master.getEmployeeServices());
        }
        return getServicesForMaster(master.id);
    }

    public static List<Service> getServicesForMaster(int masterId) {
        return list(new Select().from(Service.class).where("MasterId = ?", masterId).execute());
    }

    public static List<Service> getServicesByMasterId(int masterId) {
        return getServicesForMaster(masterId);
    }

    public static List<Service> getServicesForMasterId(int masterId) {
        return getServicesForMaster(masterId);
    }

    public static List<Service> serviceQueryForMaster(Master master) {
        return getServicesForMaster(master);
    }

    public static List<Discount> getActiveDiscounts(int serviceId) {
        return list(new Select().from(Discount.class)
                .where("ServiceId = ? AND IsActive = ?", serviceId, 1)
                .execute());
    }

    /**
     * The lowest priced active discount of the service, or null.
     */
    public static Discount getCheapestDiscount(int serviceId) {
        return cheapest(getActiveDiscounts(serviceId), null, 0);
    }

    /**
     * The lowest priced active discount of the service that holds for the day and the quarter-hour
     * slot, or null.
     */
    public static Discount getCheapestDiscountOn(int serviceId, Date day, int slot) {
        if (day == null) {
            return null;
        }
        return cheapest(getActiveDiscounts(serviceId), day, slot);
    }

    private static Discount cheapest(List<Discount> discounts, Date day, int slot) {
        Discount cheapest = null;
        for (Discount discount : discounts) {
            if (day != null && !discount.hasSlot(day, slot)) {
                continue;
            }
            BigDecimal price = discount.price == null ? BigDecimal.ZERO : discount.price;
            if (cheapest == null || price.compareTo(cheapest.price == null ? BigDecimal.ZERO : cheapest.price) < 0) {
                cheapest = discount;
            }
        }
        return cheapest;
    }

    public static List<ProfGroup> getAllProfGroups() {
        return list(new Select().from(ProfGroup.class).execute());
    }

    public static ProfGroup getProfGroupById(int groupId) {
        return new Select().from(ProfGroup.class).where("GroupId = ?", groupId).executeSingle();
    }

    // endregion

    // region photos

    public static List<Photo> getPhotosForMaster(Master master) {
        if (master == null) {
            return new ArrayList<>();
        }
        return list(new Select().from(Photo.class).where("MasterId = ?", master.id).execute());
    }

    public static List<Photo> getPhotosForEvent(Event event) {
        if (event == null) {
            return new ArrayList<>();
        }
        return list(new Select().from(Photo.class).where("EventId = ?", event.id).execute());
    }

    /**
     * The stored photos of the service's gallery, in gallery order.
     */
    public static List<Photo> getPhotosForService(Service service) {
        List<Photo> photos = new ArrayList<>();
        if (service == null || service.gallery_ids == null) {
            return photos;
        }
        for (Integer photoId : service.gallery_ids) {
            if (photoId == null) {
                continue;
            }
            Photo photo = new Select().from(Photo.class).where("PhotoId = ?", photoId).executeSingle();
            if (photo != null) {
                photos.add(photo);
            }
        }
        return photos;
    }

    // endregion

    // region schedule

    public static List<ScheduleSlots> getScheduleSlotsForMaster(Date from, Date to, int masterId) {
        if (from == null || to == null) {
            return new ArrayList<>();
        }
        return list(new Select().from(ScheduleSlots.class)
                .where("MasterId = ? AND Date >= ? AND Date < ?", masterId, startOfDay(from), endOfDay(to))
                .orderBy("Date ASC")
                .execute());
    }

    /**
     * The schedule of the master whose calendar is shown: the chosen employee, else the signed-in
     * master.
     */
    public static List<ScheduleSlots> getScheduleSlots(Date from, Date to) {
        Master master = GlobalData.getInstance().resolveCurrentEmployee(false);
        if (master == null) {
            return new ArrayList<>();
        }
        return getScheduleSlotsForMaster(from, to, master.id);
    }

    public static List<ScheduleSlots> getCurrentSchedule(Date from, Date to) {
        return getScheduleSlots(from, to);
    }

    // endregion

    // region chat

    /**
     * The signed-in user's conversations, the latest message first, hidden ones included.
     */
    public static List<Conversation> getCurrentUserConversations() {
        User user = GlobalData.getInstance().getCurrentUser();
        if (user == null) {
            return new ArrayList<>();
        }
        return list(new Select().from(Conversation.class)
                .where("MasterId = ?", user.getUserId())
                .orderBy("LastMessageCreatedAt DESC")
                .execute());
    }

    public static List<Conversation> getConversations() {
        return getCurrentUserConversations();
    }

    public static Conversation getConversationById(String conversationId) {
        if (conversationId == null) {
            return null;
        }
        return new Select().from(Conversation.class).where("ConversationId = ?", conversationId).executeSingle();
    }

    public static Conversation findConversation(String conversationId) {
        return getConversationById(conversationId);
    }

    // endregion

    // region marketing, payments, reports, stock

    public static List<MarketingTemplate> getAllMarketingTemplates() {
        return list(new Select().from(MarketingTemplate.class).execute());
    }

    public static List<MarketingTemplate> getMarketingTemplates() {
        return getAllMarketingTemplates();
    }

    /**
     * The templates by name.
     */
    public static List<MarketingTemplate> getSortedMarketingTemplates() {
        return list(new Select().from(MarketingTemplate.class).orderBy("Name COLLATE NOCASE ASC").execute());
    }

    public static MarketingTemplate getMarketingTemplateByType(String type) {
        if (type == null) {
            return null;
        }
        return new Select().from(MarketingTemplate.class).where("Type = ?", type).executeSingle();
    }

    /**
     * The SMS notifications not sent yet.
     */
    public static List<SmsNotification> getSmsNotices() {
        return list(new Select().from(SmsNotification.class).where("Sent = ?", 0).execute());
    }

    public static List<PartnerOffer> getPartnerOffers() {
        return list(new Select().from(PartnerOffer.class).execute());
    }

    public static List<PaymentMethod> getPaymentMethods() {
        return list(new Select().from(PaymentMethod.class).execute());
    }

    /**
     * The report rows of the days from one date to the other, by date.
     */
    public static List<GeneralReportEntity> getGeneralReports(Date from, Date to) {
        if (from == null || to == null) {
            return new ArrayList<>();
        }
        return list(new Select().from(GeneralReportEntity.class)
                .where("Date >= ? AND Date < ?", startOfDay(from), endOfDay(to))
                .orderBy("Date ASC")
                .execute());
    }

    public static StockItem getStockItemById(int stockItemId) {
        return new Select().from(StockItem.class).where("StockItemId = ?", stockItemId).executeSingle();
    }

    public static List<StockItem> getStockItemsByStock(int stockId) {
        return list(new Select().from(StockItem.class).where("StockId = ?", stockId).execute());
    }

    public static List<StockItem> getActiveStockItems() {
        return list(new Select().from(StockItem.class).where("Active = ?", 1).orderBy("Name COLLATE NOCASE ASC").execute());
    }

    // endregion
}
