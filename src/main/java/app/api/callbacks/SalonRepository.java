package app.api.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.facebook.AccessToken;
import com.facebook.internal.Utility;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;

import app.callbacks.BaseScreenDismissListener;
import app.calendar2.EventWriter;
import app.calendarsync2.GoogleCalendarSync;
import app.calendarsync2.SyncInstructionNames;
import app.connection.ConnectionManager;
import app.connection.ConnectionStabilityMonitor;
import app.core.DateRangeStore;
import app.data.SalonQueries;
import logging.AppLogHolder;
import app.notifications2.NotificationRegistry;
import app.rx.Consumer;
import app.result.FindResult;
import app.bradavel.BradaVelManager;
import helpers.ViewInflater;
import app.reminder2.ReminderScheduler;
import app.sessions.SessionActions;
import app.util2.AppUtils;
import app.util2.CountryCodes;
import app.util2.CountryCodes.PhoneCodeMap;
import app.util2.EventCache;
import app.util2.FileUtils;
import app.util2.ImageUtils;
import newclients.state.NewClientStateManager;
import push.GcmStorage;
import sync.EventChangeSync;
import tasks.CleanupTask;
import tasks.RefreshTask;
import tasks.TaskManager;
import trust.ApiProvider;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedFile;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.api.results.EventsResult;
import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.appwidget.AppWidgetProvider;
import ru.dalvetix.appwidget.AppWidgetRefreshService;
import ru.dalvetix.appwidget.small.AppWidgetRefreshServiceSmall;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.DayoffsModel;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.ErrorRetrofit;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MPRecommendations;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.BradaVel;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.PaymentAmount;
import ru.dalvetix.model.PaymentLink;
import ru.dalvetix.model.PaymentMethod;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.ReviewPaginationResult;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceRequestBody;
import ru.dalvetix.model.ServiceToEmployee;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.User;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.consumption.ConsumeSpec;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.customergroups.CustomerGroupSpec;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.master_notifications.NotificationSaveSettings;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.master_notifications.NotificationSettings;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.MovementItemResult;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.model.stock.StockItemResult;
import ru.dalvetix.model.stock.StockBrands;
import ru.dalvetix.model.stock.Stocks;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.referrer.ReferrerReceiver;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.chat.list.ConversationPagination;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import helpers.MasterState;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Requests may be issued from any screen, so every method reads the session key and context at
 * call time through getSessionKey and getContext instead of caching them in fields.
 */
public final class SalonRepository {

    /**
     * Volatile so the unlocked read in getInstance sees a fully built object; the nested callback
     * classes read this field directly and skip error handling while it is still null.
     */
    public static volatile SalonRepository INSTANCE = null;
    /**
     * allEventTypes is the union of the two lists below: calendarEventTypes drops "custom" and
     * customEventTypes drops "calendar_event", while both keep the four shared holiday types.
     */
    public static List<String> allEventTypes = Arrays.asList("custom", "calendar_event", "womens_day", "birthday", "defender_day", "valentines_day", "new_year");
    public static List<String> calendarEventTypes = Arrays.asList("calendar_event", "womens_day", "birthday", "defender_day", "valentines_day", "new_year");
    public static List<String> customEventTypes = Arrays.asList("custom", "womens_day", "birthday", "defender_day", "valentines_day", "new_year");

    /**
     * The one error dialog currently on screen; while it is non-null handleApiError shows no other
     * dialog, apart from a 401 replacing a dialog that was not for a 401. Its dismiss listener
     * sets it back to null.
     */
    public AlertDialog errorDialog = null;

    /**
     * Status code of the last dialog shown by handleApiError; the dismiss listener reads it to
     * decide whether closing the dialog should end the session, so it is written before the dialog
     * is shown.
     */
    public int lastErrorStatus = 0;

    /**
     * Per date range record of when events were last fetched. Event loads read the oldest mark
     * over the requested range with getMinInRange to send updated_at_from, store a new mark with
     * fillRange after a complete sync, and clearCache empties it.
     */
    public DateRangeStore syncTimestamps = new DateRangeStore();

    public SalonRepository() {
        new Random(System.currentTimeMillis());
    }

    /**
     * Double-checked locking: the local copy reads the volatile field once on the fast path, and
     * the second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static SalonRepository getInstance() {
        SalonRepository salonRepository = INSTANCE;
        if (salonRepository == null) {
            synchronized (SalonRepository.class) {
                salonRepository = INSTANCE;
                if (salonRepository == null) {
                    salonRepository = new SalonRepository();
                    INSTANCE = salonRepository;
                }
            }
        }
        return salonRepository;
    }

    /**
     * Sends the same event fields as the create and update calls to the validation endpoint, so
     * the server can check an event before it is stored; the raw JSON reply reaches apiCallback
     * through JsonPassCallback.
     */
    public final void validateEvent(Event event, Callback<JsonElement> apiCallback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        Gson gson = GsonCustomFactory.getGson();

        JsonObject eventPostObject = new JsonObject();
        eventPostObject.addProperty("date", AppUtils.formatDate(event.date));
        eventPostObject.addProperty("due_at", AppUtils.formatDueAt(event));
        // Location is sent only while it is not disabled; when it is enabled but no fix is known
        // the value is the literal "unknown", otherwise "latitude,longitude" from the current
        // Location.
        if (!GlobalData.getInstance().isLocationDisabled()) {
            Location location = GlobalData.getInstance().getCurrentLocation();
            String latlong = location != null ? (location.getLatitude() + "," + location.getLongitude()) : "unknown";
            eventPostObject.addProperty("latlong", latlong);
        }
        // Slots and durations are sent as strings through Float.toString, so a start_slot of 9.5
        // goes out as "9.5" and a duration of 1.0 as "1.0".
        eventPostObject.addProperty("start_slot", Float.toString(event.start_slot));
        eventPostObject.addProperty("duration", Float.toString(event.duration));
        eventPostObject.addProperty("comment", event.getTrimmedComment());
        eventPostObject.addProperty("received_money", AppUtils.formatMoney(event.getReceivedMoney()));

        Contact contact = event.contact;
        if (contact != null) {
            int contactId = contact.id;
            PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;
            // An id of -1 marks a contact with no server id, and then contact_id is left out of
            // the body.
            if (contactId != -1) {
                eventPostObject.addProperty("contact_id", Integer.toString(contactId));
            }
        }
        eventPostObject.add("event_services_attributes", gson.toJsonTree(event.event_services));
        eventPostObject.add("images", gson.toJsonTree(event.images));

        int originalEventId = event.id;
        PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;
        // An event id of -1 or 0 is treated as not stored on the server, so only events that
        // already have a server id are sent as original_event_id; for example id 0 omits the key
        // and id 57 sends 57.
        if (originalEventId != -1 && originalEventId != 0) {
            eventPostObject.addProperty("original_event_id", originalEventId);
        }
        // master_id is added only in employee mode when the resolved employee is another master,
        // so the server validates against that master's schedule rather than the account owner's.
        if (GlobalData.getInstance().getCurrentMaster() != null && MasterState.isEmployee() && GlobalData.getInstance().resolveCurrentEmployee(false).isAnotherMaster()) {
            eventPostObject.addProperty("master_id", GlobalData.getInstance().resolveCurrentEmployee(false).id);
        }
        JsonPassCallback onevalidate = new JsonPassCallback(apiCallback);
        AppLogHolder.AppLog.debug("Event", "validateEvent");
        api.validateEvent(getSessionKey(), eventPostObject, onevalidate);
    }

    /**
     * Blocking: it waits on the synchronous image load and the synchronous request, so it has to
     * run off the main thread. The reply is marked isFromContactList and saved locally before it
     * is returned in place of the argument.
     */
    public final Contact saveContact(Contact contact) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("contact[name]", contact.getName());
        params.put("contact[legal_name]", contact.legal_name);
        params.put("contact[phone]", AppUtils.normalizePhone(contact.phone));
        // country_code is the only field skipped when empty; name, legal name, note and email go
        // into the map even when null.
        if (!TextUtils.isEmpty(contact.country_code)) {
            params.put("contact[country_code]", contact.country_code);
        }
        params.put("contact[note]", contact.note);
        params.put("session_key", getSessionKey());
        // is_need_sms is sent as the fixed string "false" for every contact created here.
        params.put("is_need_sms", String.valueOf(false));
        params.put("contact[is_excluded_from_loyalty_program]", Boolean.toString(contact.is_excluded_from_loyalty_program));

        if (contact.birthday != null) {
            params.put("contact[birthday]", AppUtils.formatDate(contact.birthday));
        }
        params.put("contact[email]", contact.email);

        SalonsAPI api = ApiProvider.getApi();
        TypedFile file = null;
        // When the contact has an avatar, the image is loaded synchronously, fitted into 300x300
        // by scaleAvatar and written as PNG to the single "sent" file by saveBitmapToFile. Any
        // failure is logged and recorded in Crashlytics, and the contact is still posted, just
        // without a file.
        if (!AppUtils.isEmptyString(contact.avatar)) {
            Bitmap b = ImageLoader.getInstance().loadImageSync(contact.avatar);
            if (b != null) {
                try {
                    Bitmap scaled = scaleAvatar(b);
                    if (scaled != null) {
                        file = new TypedFile("application/octet-stream", saveBitmapToFile(scaled));
                    }
                } catch (Exception e) {
                    Log.e("RequestManager", "Cannot open avatar: " +
                            contact.avatar);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        AppLogHolder.AppLog.debug("Contact", "postContact");
        Contact contact2 = api.postContact(params, file);
        contact2.isFromContactList = true;
        SalonQueries.saveModelSafely(contact2);
        return contact2;
    }

    /**
     * The server's contact list goes to ContactsProcessCallback, which receives apiCallback and
     * handles the reply.
     */
    public final void loadContacts(Callback apiCallback) {

        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", getSessionKey());
        ContactsProcessCallback getCallback = new ContactsProcessCallback(apiCallback);
        Objects.requireNonNull(SalonApp.instance);
        api.getContactsMaster(params, getCallback);
    }

    /**
     * Requests the first page with up to 100 employees; createLoadingForEachRequest is passed on
     * to EmployeeListCallback together with the caller's callback.
     */
    public final void loadEmployees(final boolean createLoadingForEachRequest, Callback<List<Master>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        api.getEmployees(getSessionKey(), true, 1, 100, new EmployeeListCallback(createLoadingForEachRequest, callback));
    }

    /**
     * The contact is handed to ContactListSaveCallback along with the callback, so the events in
     * the reply can be processed for that contact.
     */
    public final void getMasterEventsByCustomer(Contact contact, Callback<ArrayList<Event>> callback) {
        AppUtils.showLoading(false);
        ApiProvider.getApi().getMasterEventsByCustomer(contact.id, getSessionKey(), new ContactListSaveCallback(contact, callback));

    }

    /**
     * Builds {"contacts":[{"name":...,"phone":...},...]} with one object per contact; phone is
     * omitted for a contact whose phone is empty, and an empty list sends an empty array.
     */
    public final void uploadContacts(List<Contact> contacts, Callback<List<Contact>> callback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        JsonObject jsonObject = new JsonObject();
        JsonArray array = new JsonArray();
        jsonObject.add("contacts", array);
        for (Contact contact : contacts) {
            JsonObject contactJsonObject = new JsonObject();
            contactJsonObject.addProperty("name", contact.getName());
            if (!TextUtils.isEmpty(contact.phone)) {
                contactJsonObject.addProperty("phone", contact.phone);
            }
            array.add(contactJsonObject);
        }
        ContactListCallback postMltpleContacts = new ContactListCallback(callback);
        api.postMultipleCustomerContacts(getSessionKey(), jsonObject, postMltpleContacts);
    }

    /**
     * Body shape is
     * {"contact_group":{"contacts":{"add_contact_ids":[...],"remove_contact_ids":[...]}}}. Each id
     * array is added only when its list is non-empty, so with both lists empty the server gets an
     * empty "contacts" object.
     */
    public final void updateGroupContacts(int groupId, List<Contact> addContacts, List<Contact> removeContacts, Callback<CustomerGroup> callback) {
        AppUtils.showLoading(false);
        JsonObject jsonObject;
        SalonsAPI api = ApiProvider.getApi();
        jsonObject = new JsonObject();
        JsonObject ugroupContacts = new JsonObject();
        JsonObject parent = new JsonObject();
        jsonObject.add("contact_group", ugroupContacts);
        ugroupContacts.add("contacts", parent);
        if (!addContacts.isEmpty()) {
            JsonArray array = new JsonArray();
            for (Contact contact : addContacts) {
                array.add(new JsonPrimitive(contact.id));
            }
            parent.add("add_contact_ids", array);
        }
        if (!removeContacts.isEmpty()) {
            JsonArray array = new JsonArray();
            for (Contact contact : removeContacts) {
                array.add(new JsonPrimitive(contact.id));
            }
            parent.add("remove_contact_ids", array);
        }
        api.updateGroupContacts(groupId, getSessionKey(), jsonObject, new CustomerGroupCallback(callback));
    }

    /**
     * Chooses the request form by the avatar: when a local file exists at the path resolved from
     * the avatar URL, a multipart request with contact[...] form fields and the file is sent
     * through PutContactCallback; otherwise a JSON body {"contact":{...}} is sent through
     * ContactFromListCallback.
     */
    public final void updateContact(Contact contact, Callback<Contact> callback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        TypedFile file = null;
        if (!AppUtils.isEmptyString(contact.avatar)) {
            File avatarFile = new File(AppUtils.getFilePath(getContext(), contact.getAvatarUrl()));
            if (avatarFile.exists()) {
                file = new TypedFile("application/octet-stream", avatarFile);
            }
        }
        AppLogHolder.AppLog.debug("Contact", "putContact");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", getSessionKey());
        if (file != null) {
            params.put("contact[name]", contact.getName());
            params.put("contact[legal_name]", contact.legal_name);
            params.put("contact[phone]", AppUtils.normalizePhone(contact.phone));
            params.put("contact[country_code]", contact.country_code);
            params.put("contact[note]", contact.note);
            params.put("contact[is_blocked]", Boolean.toString(contact.isBlocked()));
            params.put("contact[email]", AppUtils.isEmptyString(contact.email) ? "" : contact.email);
            // A missing birthday puts a null value in the form map instead of leaving the key out.
            params.put("contact[birthday]", contact.birthday != null ? AppUtils.formatDate(contact.birthday) : null);
            params.put("contact[is_excluded_from_loyalty_program]", Boolean.toString(contact.is_excluded_from_loyalty_program));

            api.putContact(contact.id, params, file, new PutContactCallback(callback));
        } else {
            JsonObject contactJsonObject = new JsonObject();

            JsonObject objectParams = new JsonObject();
            objectParams.addProperty("name", contact.getName());
            objectParams.addProperty("legal_name", contact.legal_name);
            objectParams.addProperty("phone", AppUtils.normalizePhone(contact.phone));
            objectParams.addProperty("country_code", contact.country_code);
            objectParams.addProperty("note", contact.note);
            // In the JSON form is_blocked is a boolean value, while
            // is_excluded_from_loyalty_program is sent as the string "true" or "false".
            objectParams.addProperty("is_blocked", contact.isBlocked());
            objectParams.addProperty("email", AppUtils.isEmptyString(contact.email) ? "" : contact.email);
            objectParams.addProperty("birthday", contact.birthday != null ? AppUtils.formatDate(contact.birthday) : null);
            objectParams.addProperty("is_excluded_from_loyalty_program", Boolean.toString(contact.is_excluded_from_loyalty_program));

            objectParams.addProperty("note", contact.note);
            contactJsonObject.add("contact", objectParams);
            api.putContact(contact.id, params, contactJsonObject, new ContactFromListCallback(callback));
        }
    }

    /**
     * Blocking variant of updateContact. It saves the server's reply locally before returning it.
     */
    public final Contact updateContactSync(Contact contact) {
        SalonsAPI api = ApiProvider.getApi();
        TypedFile file = null;
        if (!AppUtils.isEmptyString(contact.avatar)) {
            File avatarFile = new File(AppUtils.getFilePath(getContext(), contact.getAvatarUrl()));
            if (avatarFile.exists()) {
                file = new TypedFile("application/octet-stream", avatarFile);
            }
        }
        AppLogHolder.AppLog.debug("Contact", "putContact");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", getSessionKey());
        Contact contact2;
        // Takes the same multipart or JSON branch as updateContact, deciding by whether the avatar
        // file exists on the device.
        if (file != null) {
            params.put("contact[name]", contact.getName());
            params.put("contact[legal_name]", contact.legal_name);
            params.put("contact[phone]", AppUtils.normalizePhone(contact.phone));
            params.put("contact[country_code]", contact.country_code);
            params.put("contact[note]", contact.note);
            params.put("contact[is_blocked]", Boolean.toString(contact.isBlocked()));
            params.put("contact[email]", AppUtils.isEmptyString(contact.email) ? "" : contact.email);
            params.put("contact[birthday]", contact.birthday != null ? AppUtils.formatDate(contact.birthday) : null);
            params.put("contact[is_excluded_from_loyalty_program]", Boolean.toString(contact.is_excluded_from_loyalty_program));

            contact2 = api.putContact(contact.id, params, file);
        } else {
            JsonObject contactJsonObject = new JsonObject();

            JsonObject objectParams = new JsonObject();
            objectParams.addProperty("name", contact.getName());
            objectParams.addProperty("legal_name", contact.legal_name);
            objectParams.addProperty("phone", AppUtils.normalizePhone(contact.phone));
            objectParams.addProperty("country_code", contact.country_code);
            objectParams.addProperty("note", contact.note);
            objectParams.addProperty("is_blocked", contact.isBlocked());
            objectParams.addProperty("email", AppUtils.isEmptyString(contact.email) ? "" : contact.email);
            objectParams.addProperty("birthday", contact.birthday != null ? AppUtils.formatDate(contact.birthday) : null);
            objectParams.addProperty("is_excluded_from_loyalty_program", Boolean.toString(contact.is_excluded_from_loyalty_program));

            objectParams.addProperty("note", contact.note);
            contactJsonObject.add("contact", objectParams);
            contact2 = api.putContact(contact.id, params, contactJsonObject);
        }
        // The reply replaces the argument and is marked isFromContactList before saving, so local
        // contact lists keep showing it.
        contact2.isFromContactList = true;
        SalonQueries.saveModelSafely(contact2);
        return contact2;
    }

    /**
     * Fetches one contact by server id; ContactCallback2 receives the reply and passes it to the
     * callback.
     */
    public final void getContact(int contactId, Callback<Contact> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ContactCallback2 contactCallback = new ContactCallback2(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.getContactMaster(contactId, getSessionKey(), contactCallback);
    }

    /**
     * Loads work slots for whoever resolveCurrentEmployee(false) returns, which may be the owner
     * or a selected employee.
     */
    public final void loadWorkSlots(Callback<WorkSlots> callback) {
        loadWorkSlotsFor(GlobalData.getInstance().resolveCurrentEmployee(false), callback);
    }

    /**
     * isAnotherMaster decides the endpoint: another master's slots are fetched by master id from
     * the employee route, the account's own from the plain route. The same split repeats in most
     * schedule methods below, and the master is passed to the callback so it can store the reply
     * against the right owner.
     */
    public final void loadWorkSlotsFor(Master master, Callback<WorkSlots> callback) {
        SalonsAPI api = ApiProvider.getApi();
        MasterWorkSlotsSyncCallback workSlotsCallback = new MasterWorkSlotsSyncCallback(master, callback);
        if (master.isAnotherMaster()) {
            api.getWorkSlotsEmployee(master.id, getSessionKey(), workSlotsCallback);
        } else {
            api.getWorkSlots(getSessionKey(), workSlotsCallback);
        }
    }

    public final void saveWorkSlots(WorkSlots slots, Callback<WorkSlots> callback) {
        saveWorkSlotsFor(GlobalData.getInstance().resolveCurrentEmployee(false), slots, callback);
    }

    /**
     * The slots are serialized with the app's custom Gson and wrapped as {"work_slots": ...}; the
     * loader is shown before the request and the save callback gets the master.
     */
    public final void saveWorkSlotsFor(Master master, WorkSlots slots, Callback<WorkSlots> callback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        Gson gson = GsonCustomFactory.getGson();
        JsonObject params = new JsonObject();
        params.add("work_slots", gson.toJsonTree(slots));
        MasterWorkSlotsSaveCallback workSlotsCallback = new MasterWorkSlotsSaveCallback(master, callback);
        if (master.isAnotherMaster()) {
            api.postWorkSlotsEmployee(master.id, getSessionKey(), params, workSlotsCallback);
        } else {
            api.postWorkSlots(getSessionKey(), params, workSlotsCallback);
        }
    }

    public final void loadFixedSlots(Callback<FixedSlots> callback) {
        getFixedSlots(GlobalData.getInstance().resolveCurrentEmployee(false), callback);
    }

    /**
     * Same own-versus-employee split as loadWorkSlotsFor, with MasterFixedSlotsSyncCallback
     * handling the reply.
     */
    public final void getFixedSlots(Master master, Callback<FixedSlots> callback) {
        SalonsAPI api = ApiProvider.getApi();
        MasterFixedSlotsSyncCallback fixedSlotsCallback = new MasterFixedSlotsSyncCallback(master, callback);
        if (master.isAnotherMaster()) {
            api.getFixedSlotsEmployee(master.id, getSessionKey(), fixedSlotsCallback);
        } else {
            api.getFixedSlots(getSessionKey(), fixedSlotsCallback);
        }

    }

    /**
     * Nothing is sent, and the callback is not invoked, when the normalized phone is empty.
     * salon_name, registration_status and is_employer are added only when the map has those keys;
     * other fields are added from the map even when their value is null.
     */
    public final void updateMasterProfile(final Map<String, String> fields, final Callback<Master> callback) {
        SalonsAPI api = ApiProvider.getApi();
        String phone = AppUtils.normalizePhone(fields.get("phone"));
        Objects.requireNonNull(SalonApp.instance);

        if (!TextUtils.isEmpty(phone)) {
            JsonObject object = new JsonObject();
            object.addProperty("phone", phone);
            object.addProperty("website", fields.get("website"));
            object.addProperty("first_name", fields.get("first_name"));
            object.addProperty("last_name", fields.get("last_name"));
            if (fields.containsKey("salon_name")) {
                object.addProperty("salon_name", fields.get("salon_name"));
            }
            // moiprofi_nickname goes through the same normalizePhone step as the phone number.
            object.addProperty("moiprofi_nickname", AppUtils.normalizePhone(fields.get("moiprofi_nickname")));
            object.addProperty("address", fields.get("address"));
            object.addProperty("place_id", fields.get("place_id"));
            object.addProperty("country_code", fields.get("country_code"));
            if (fields.containsKey("registration_status")) {
                object.addProperty("registration_status", fields.get("registration_status"));
            }

            // advertising_id is the referrer stored by ReferrerReceiver and is added only when
            // non-empty; the context check guards the case where SalonApp has not been created.
            if (getContext() != null) {
                String advertisingId = ReferrerReceiver.getStoredReferrer(getContext());
                if (!TextUtils.isEmpty(advertisingId)) {
                    object.addProperty("advertising_id", advertisingId);
                }
            }

            if (fields.containsKey("is_employer")) {
                object.addProperty("is_employer", fields.get("is_employer"));
            }

            JsonObject params = new JsonObject();
            params.add("master", object);
            AppUtils.showLoading(false);
            // MasterErrorCallback receives the repository and the original fields along with the
            // callback.
            MasterErrorCallback masterCallback = new MasterErrorCallback(this, callback, fields);
            api.putMaster(getSessionKey(), params, masterCallback);
        }
    }

    /**
     * Sends only phone and country_code under "master"; as in updateMasterProfile, an empty
     * normalized phone sends nothing and leaves the callback uninvoked.
     */
    public final void updateMasterPhone(final Map<String, String> fields, final Callback<Master> callback) {
        SalonsAPI api = ApiProvider.getApi();
        String phone = AppUtils.normalizePhone(fields.get("phone"));
        Objects.requireNonNull(SalonApp.instance);

        if (!TextUtils.isEmpty(phone)) {
            JsonObject object = new JsonObject();
            object.addProperty("phone", phone);
            object.addProperty("country_code", fields.get("country_code"));

            JsonObject params = new JsonObject();
            params.add("master", object);
            AppUtils.showLoading(false);
            api.putMaster(getSessionKey(), params, new MasterRefreshCallback2(callback));
        }
    }

    /**
     * Prefers the current activity and falls back to the application, so it returns null only when
     * SalonApp.instance is null. getSessionKey and the preference writers dereference it directly
     * and therefore rely on the application existing.
     */
    public final Context getContext() {
        SalonApp app = SalonApp.instance;
        if (app != null) {
            Activity activity = app.currentActivity;
            if (activity != null) {
                return activity;
            }
        }
        return app;
    }

    /**
     * Writes session_key into the caller's map, so the map passed in is changed by this call.
     */
    public final void verifyMasterPhone(final Map<String, String> params, final Callback<String> callback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        params.put("session_key", this.getSessionKey());
        StringCallback2 verifyPhoneCallback = new StringCallback2(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.masterVerificationPhone(params, verifyPhoneCallback);
    }

    /**
     * Like verifyMasterPhone, this adds session_key to the caller's map before sending it.
     */
    public final void resendPhoneVerification(Map<String, String> params, Callback<Object> callback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        params.put("session_key", this.getSessionKey());
        ObjectSuccessCallback verifyPhoneCallback = new ObjectSuccessCallback(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.masterResendVerificationPhone(params, verifyPhoneCallback);
    }

    /**
     * The master is saved locally before the upload, so the local copy changes even when the
     * request fails. A null file path reports failure(null); a path with no file behind it only
     * logs and returns, and then the callback is not called.
     */
    public final void updateMasterAvatar(final Master master, Uri avatarUri, final Callback<Master> callback) {
        saveUserLocally(master);

        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("master[phone]", AppUtils.normalizePhone(master.phone));
        params.put("master[website]", master.website);
        params.put("master[first_name]", master.first_name);
        params.put("master[last_name]", master.last_name);
        params.put("master[salon_name]", master.name);
        params.put("master[moiprofi_nickname]", AppUtils.normalizePhone(master.moiprofi_nickname));
        params.put("master[address]", master.address);
        params.put("master[registration_status]", master.registration_status);
        params.put("master[email]", master.email);
        params.put("master[is_receive_sms]", master.is_receive_sms ? "true" : "false");
        if (getContext() != null) {
            String advertisingId = ReferrerReceiver.getStoredReferrer(getContext());
            if (!TextUtils.isEmpty(advertisingId)) {
                params.put("master[advertising_id]", advertisingId);
            }
        }
        String filePath = AppUtils.getFilePath(getContext(), avatarUri);
        if (filePath == null) {
            callback.failure(null);
            return;
        }
        File avatarFile = new File(filePath);
        if (!avatarFile.exists()) {
            Log.d("RequestManager", "Cannot open avatar: " + avatarUri.toString());
            return;
        }
        TypedFile file = new TypedFile("application/octet-stream", avatarFile);

        api.putMasterAvatar(getSessionKey(), file, params, new MasterSaveCallback(callback));
    }

    /**
     * Differs from updateMasterAvatar in sending master[about] and in not checking that the file
     * exists before building the multipart body; a null path still reports failure(null).
     */
    public final void updateMasterCover(Master master, Uri avatarUri, final Callback<Master> callback) {
        saveUserLocally(master);

        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("master[phone]", AppUtils.normalizePhone(master.phone));
        params.put("master[website]", master.website);
        params.put("master[first_name]", master.first_name);
        params.put("master[last_name]", master.last_name);
        params.put("master[salon_name]", master.name);
        params.put("master[moiprofi_nickname]", AppUtils.normalizePhone(master.moiprofi_nickname));
        params.put("master[address]", master.address);
        params.put("master[registration_status]", master.registration_status);
        params.put("master[email]", master.email);
        params.put("master[is_receive_sms]", master.is_receive_sms ? "true" : "false");
        params.put("master[about]", master.about);
        if (getContext() != null) {
            String advertisingId = ReferrerReceiver.getStoredReferrer(getContext());
            if (!TextUtils.isEmpty(advertisingId)) {
                params.put("master[advertising_id]", advertisingId);
            }
        }
        String filePath = AppUtils.getFilePath(getContext(), avatarUri);
        if (filePath == null) {
            callback.failure(null);
            return;
        }
        File avatarFile = new File(filePath);
        TypedFile file = new TypedFile("application/octet-stream", avatarFile);

        api.putMasterCover(getSessionKey(), file, params, new MasterUpdateCallback(callback));
    }

    /**
     * Blocking and sequential: the form fields are sent first, then the avatar and cover only when
     * their files exist, and each reply replaces master, so the reply of the last request made is
     * what gets stored. It needs a current master, which is read to decide whether about is sent.
     */
    public final void updateMasterWithImages(Master master, final Uri avatar, final Uri cover) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("master[country_code]", master.country_code);
        params.put("master[website]", master.website);
        params.put("master[first_name]", master.first_name);
        params.put("master[last_name]", master.last_name);
        params.put("master[salon_name]", master.name);
        params.put("master[address]", master.address);
        params.put("master[registration_status]", master.registration_status);
        params.put("master[email]", master.email);
        params.put("master[is_receive_sms]", master.is_receive_sms ? "true" : "false");
        if (getContext() != null) {
            String advertisingId = ReferrerReceiver.getStoredReferrer(getContext());
            if (!TextUtils.isEmpty(advertisingId)) {
                params.put("master[advertising_id]", advertisingId);
            }
        }
        Place place = master.place;
        if (place != null) {
            params.put("master[place_id]", String.valueOf(place.id));
        }
        if (master.isEmployer() != null) {
            params.put("master[is_employer]", Boolean.toString(master.isEmployer()));
        }
        // about is included only when the edited master has the current master's id.
        if (master.id == GlobalData.getInstance().getCurrentMaster().id) {
            params.put("master[about]", master.about);
        }
        if (master.isServiceOutsideAllowed() != null) {
            params.put("master[is_service_outside_allowed]", Boolean.toString(master.isServiceOutsideAllowed()));
        }

        params.put("master[loyalty_program_enabled]", Boolean.toString(master.loyalty_program_enabled));

        TypedFile avatarFile = null, coverFile = null;
        if (avatar != null) {
            String filePath = AppUtils.getFilePath(getContext(), avatar);
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    avatarFile = new TypedFile("application/octet-stream", file);
                }
            }
        }
        if (cover != null) {
            String filePath = AppUtils.getFilePath(getContext(), cover);
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    coverFile = new TypedFile("application/octet-stream", file);
                }
            }
        }

        // Update everything

        master = api.putMaster(getSessionKey(), params);

        // The image uploads carry a fresh map holding only session_key; the profile fields were
        // already sent by the first request.
        params = new HashMap<>();
        params.put("session_key", getSessionKey());

        if (avatarFile != null) {
            master = api.putMasterAvatar(params, avatarFile);
        }

        if (coverFile != null) {
            master = api.putMasterCover(params, coverFile);
        }

        // Settings are copied from the current master onto the server reply before the reply is
        // saved and installed as the new current master.
        master.copySettingsFromCurrentMaster();
        SalonQueries.saveModelSafely(master);
        GlobalData.getInstance().setCurrentMaster(master);
    }

    /**
     * The map holds only session_key; ObjectForwardCallback passes the result on to the callback.
     */
    public final void finishRegistration(final Callback<Object> callback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("session_key", this.getSessionKey());

        api.registrationMasterFinish(params, new ObjectForwardCallback(callback));
    }

    /**
     * The visibleLoader flag also reaches PaymentMethodSyncCallback, which handles the reply.
     */
    public final void loadPaymentMethods(final Callback<List<PaymentMethod>> callback, final boolean visibleLoader) {
        SalonsAPI api = ApiProvider.getApi();
        if (!visibleLoader)
            AppUtils.showLoading(false);
        PaymentMethodSyncCallback paymentMethodsCallback = new PaymentMethodSyncCallback(callback, visibleLoader);
        Objects.requireNonNull(SalonApp.instance);
        api.getPaymentMethods(getSessionKey(), paymentMethodsCallback);
    }

    /**
     * Requests page 0 with 50 items and both filter arguments null; PaymentsSyncCallback receives
     * the page.
     */
    public final void loadPayments(final Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.showLoading(false);
        PaymentsSyncCallback paymentsCallback = new PaymentsSyncCallback(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.getPaymentsPagination(getSessionKey(), true, 0, 50, null, null, paymentsCallback);
    }

    /**
     * Loads the payment amounts recorded for one event; the loader is shown before the request.
     */
    public final void getEventPayments(final int eventId, final Callback<PaymentAmount> callback) {
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.showLoading(false);
        PaymentAmountCallback getEventPaymentsCallback = new PaymentAmountCallback(callback);
        api.getEventPayments(getSessionKey(), eventId, getEventPaymentsCallback);
    }

    /**
     * Turns a failed request into user feedback in stages: timeouts become a toast, a missing
     * activity allows only a 401 logout, the status and parsed body choose a message, and a dialog
     * is shown only for a 401 or when showDialog is set. Offline state and the timeout cases also
     * notify ConnectionStabilityMonitor.
     */
    public final void handleApiError(final RetrofitError error, final boolean showDialog) {
        String errorMessage = error.getMessage();

        // A timeout is recognised by a SocketTimeoutException cause or by the message "timeout" or
        // any message containing "timed out"; these report onTimeout, show the no-internet toast
        // if an activity exists, and stop without a dialog.
        if (error.getCause() instanceof SocketTimeoutException ||
                (!TextUtils.isEmpty(errorMessage) && (errorMessage.equals("timeout") ||
                        errorMessage.contains("timed out")))) {
            Objects.requireNonNull(SalonApp.instance);
            ConnectionStabilityMonitor stabilityMonitor = ConnectionStabilityMonitor.instance;
            stabilityMonitor.onTimeout();
            Activity currentActivity = SalonApp.instance.currentActivity;
            if (currentActivity != null) {
                AppUtils.showToast(currentActivity, R.string.error_message_error_no_internet);
            }
            return;
        }

        int statusCode = 0;
        ErrorRetrofit errorRetrofit = null;

        // Without a response (no connection, DNS failure and similar) statusCode stays 0. A body
        // that cannot be parsed as ErrorRetrofit leaves errorRetrofit null, and the generic text
        // for the status is used.
        if (error.getResponse() != null) {
            statusCode = error.getResponse().getStatus();
            try {
                errorRetrofit = (ErrorRetrofit) error.getBodyAs(ErrorRetrofit.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no activity on screen no message can be shown, so only a 401 is acted on: the
        // session is ended and onboarding started.
        Activity activity = SalonApp.instance.currentActivity;
        if (activity == null) {
            if (statusCode == 401) {
                logout();
                Context context = getContext();
                Intent intent = new Intent(context, Onboarding2Activity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because getContext may return the application
                // rather than an activity; FLAG_ACTIVITY_CLEAR_TASK drops the old back stack so
                // Back cannot return to screens of the ended session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
            return;
        }

        // Online with a status: a server message wins, otherwise the status picks the text. Online
        // without a status: a no-internet message unless offline mode is preferred. Offline: the
        // not-available-offline text.
        if (ConnectionManager.instance.isOnline()) {
            if (statusCode != 0) {
                // Because this test comes first, any reply carrying a non-empty message skips
                // every status branch below; for example a 422 whose body message is "x" shows
                // "x", and a 403 with a message shows a dialog instead of the toast.
                if (errorRetrofit != null && !TextUtils.isEmpty(errorRetrofit.message)) {
                    errorMessage = errorRetrofit.message;
                } else if (statusCode == 400) {
                    errorMessage = activity.getResources().getString(R.string.error_message_error_400);
                } else if (statusCode == 401) {
                    errorMessage = activity.getResources().getString(R.string.error_message_error_401);
                } else if (statusCode == 404) {
                    errorMessage = activity.getResources().getString(R.string.error_message_error_404);
                } else if (statusCode == 410) {
                    errorMessage = activity.getResources().getString(R.string.error_message_error_410);
                } else if (statusCode == 403 || error.getCause() instanceof ConversionException) {
                    String forbiddenMessage = activity.getResources().getString(R.string.error_message_error_403);
                    getCurrentActivity().ifPresent(current -> Toast.makeText(current, forbiddenMessage, Toast.LENGTH_LONG).show());
                    Objects.requireNonNull(SalonApp.instance);
                    ConnectionStabilityMonitor.instance.onTimeout();
                    return;
                } else if (statusCode == 422) {
                    // This branch is reached only when the body had no message, so the generic 422
                    // text is chosen here and the error type and field checks below refine it.
                    if (errorRetrofit != null && !TextUtils.isEmpty(errorRetrofit.message)) {
                        errorMessage = errorRetrofit.message;
                    } else {
                        errorMessage = activity.getResources().getString(R.string.error_message_error_422);
                    }
                    if (errorRetrofit != null) {
                        if (errorRetrofit.error == null) {
                            try {
                                // With no error type the raw body is read as text, and if it
                                // contains "invalid phone" the wrong-phone message is used; a read
                                // failure keeps the generic 422 text.
                                String error422BodyString = Utility.readStreamToString(error.getResponse().getBody().in());
                                if (!TextUtils.isEmpty(error422BodyString) && error422BodyString.contains("invalid phone")) {
                                    errorMessage = activity.getResources().getString(R.string.error_message_error_422_wrong_phone);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (errorRetrofit.error == ErrorRetrofit.ErrorType.taken) {
                            // For a taken value the field picks the message: email, phone or
                            // new_phone, name, or moiprofi_nickname. With another field, a message
                            // containing either phone-busy text gets the busy answer; otherwise
                            // the earlier text stays.
                            errorMessage = errorRetrofit.field == ErrorRetrofit.FieldType.email ? activity.getResources().getString(R.string.error_message_error_422_taken_email) :
                                    errorRetrofit.field == ErrorRetrofit.FieldType.phone ? activity.getResources().getString(R.string.error_message_error_422_taken_phone) :
                                            errorRetrofit.field == ErrorRetrofit.FieldType.new_phone ? activity.getResources().getString(R.string.error_message_error_422_taken_phone) :
                                                    errorRetrofit.field == ErrorRetrofit.FieldType.name ? activity.getResources().getString(R.string.error_message_error_422_taken_name) :
                                                            errorRetrofit.field == ErrorRetrofit.FieldType.moiprofi_nickname ? activity.getResources().getString(R.string.error_message_error_422_taken_nickname) :
                                                                    AppUtils.containsText(errorRetrofit.message, activity.getResources().getString(R.string.error_message_error_422_phone_busy)) ||
                                                                            AppUtils.containsText(errorRetrofit.message, activity.getResources().getString(R.string.error_message_error_422_phone_busy_prod)) ? activity.getResources().getString(R.string.error_message_error_422_phone_busy_answer) :
                                                                            errorMessage;
                        } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.confirmation) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_confirmation);
                        } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.improbable_phone) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_improbable_phone);
                        } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.wrong_password) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_wrong_password);
                        } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.event_in_future) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_event_in_future);
                        } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.devides_by_time_interval) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_devides_by_time_interval);
                        } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.start_and_end_dates_invalid) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_start_and_end_dates_invalid);
                        } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.occupied_dates_for_service_provider) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_occupied_dates_for_service_provider);
                        } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.occupied_dates_for_consumer) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_occupied_dates_for_consumer);
                        } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.occupied_with_work_time) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_occupied_with_work_time);
                        } else if (errorRetrofit.error == ErrorRetrofit.ErrorType.state_invalid || errorRetrofit.error == ErrorRetrofit.ErrorType.event_invalid_state) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_state_invalid);
                        } else if (AppUtils.containsText(errorRetrofit.message, activity.getResources().getString(R.string.occupied_dates_for_consumer))) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_occupied_dates_for_consumer);
                        } else if (errorRetrofit.field != null && errorRetrofit.field.equals(ErrorRetrofit.FieldType.new_phone)) {
                            errorMessage = activity.getResources().getString(R.string.error_message_error_422_wrong_phone);
                        }
                    }
                } else if (statusCode == 500) {
                    errorMessage = activity.getResources().getString(R.string.error_message_error_500);
                }
            } else {
                // Online with no response and offline mode preferred, the error is only reported
                // to the stability monitor and no dialog appears.
                if (ConnectionManager.instance.isOfflinePreferred()) {
                    Objects.requireNonNull(SalonApp.instance);
                    ConnectionStabilityMonitor.instance.onTimeout();
                    return;
                }
                errorMessage = activity.getResources().getString(R.string.error_message_error_no_internet);
            }
        } else {
            errorMessage = activity.getString(R.string.not_available_offline);
        }

        // A 401 gets a dialog even when showDialog is false. An open dialog blocks the new one,
        // unless a 401 arrives while the open dialog is for another status; for example with a 500
        // dialog open a 401 replaces it, and a second 401 is then ignored.
        if (statusCode == 401 || showDialog) {
            if (errorDialog != null) {
                if (statusCode == 401 && lastErrorStatus != 401) {
                    errorDialog.dismiss();
                    errorDialog = null;
                } else {
                    return;
                }
            }

            // Written before the dialog is built so the dismiss listener can tell whether this
            // dialog was for a 401.
            lastErrorStatus = statusCode;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setMessage(errorMessage)
                    .setPositiveButton(android.R.string.ok, new DialogDismissListener());

            // The title is left off when the message contains the offline text, so offline notices
            // appear without the error heading.
            if (!AppUtils.containsText(errorMessage, activity.getString(R.string.not_available_offline))) {
                builder.setTitle(activity.getResources().getText(R.string.error_title));
            }

            errorDialog = builder.create();

            // Clearing errorDialog on dismiss lets the next error show a dialog. After a 401
            // dialog the session is ended and onboarding started; the hasSession check skips this
            // when the key was already removed elsewhere.
            DialogInterface.OnDismissListener errorDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    errorDialog = null;

                    // an unauthorized session sends the user back to onboarding
                    if (lastErrorStatus == 401) {
                        Objects.requireNonNull(SalonApp.instance);
                        if (hasSession()) {
                            logout();
                            Context context = getContext();
                            Intent intent = new Intent(context, Onboarding2Activity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            };

            // BaseScreenActivity screens keep their own map of dismiss listeners and get a
            // BaseScreenDismissListener bound to the screen. Any other activity gets the listener
            // set directly on the dialog.
            if (BaseScreenActivity.class.isInstance(activity)) {
                BaseScreenActivity baseActivity = (BaseScreenActivity) activity;
                Dialog dialog = errorDialog;
                baseActivity.dismissListeners.put(dialog, errorDismissListener);
                dialog.setOnDismissListener(new BaseScreenDismissListener(baseActivity));
                dialog.show();
            } else {
                errorDialog.setOnDismissListener(errorDismissListener);
                errorDialog.show();
            }
        }
    }

    /**
     * Fits the bitmap into 300x300 keeping its aspect ratio, scaling small images up as well as
     * large ones down. For 600x400 the factor is min(0.5, 0.75) = 0.5, giving 300x200; for 100x50
     * it is min(3, 6) = 3, giving 300x150. A zero width or height returns null.
     */
    public static Bitmap scaleAvatar(Bitmap avatar) {
        if (avatar.getWidth() == 0 || avatar.getHeight() == 0) return null;
        int width = 300, height = 300;

        float scaleFactor = Math.min((float) width / avatar.getWidth(),
                (float) height / avatar.getHeight());

        int scaledWidth = Math.round(avatar.getWidth() * scaleFactor);
        int scaledHeight = Math.round(avatar.getHeight() * scaleFactor);

        return Bitmap.createScaledBitmap(avatar, scaledWidth, scaledHeight, true);
    }

    /**
     * Adds session_key to the caller's map; ResponseForwardCallback receives the reply for the
     * callback.
     */
    public final void changePassword(Map<String, String> params, Callback<Object> callback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        params.put("session_key", this.getSessionKey());
        ResponseForwardCallback changePoassworCallback = new ResponseForwardCallback(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.changePasswordMaster(params, changePoassworCallback);
    }

    /**
     * No session key is sent, since this runs before login; the phone is sent as given, without
     * normalizing.
     */
    public final void recoverPassword(String phone, Callback<Object> callback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("phone", phone);
        api.recoverPasswordByPhone(params, new ApiCallback<Object>() {
            @Override
            public void failure(RetrofitError error) {
                // A 404 is handled here with a plain dialog showing the server's message, or the
                // generic 404 text when the body has none; other failures go through ApiCallback's
                // dialog. The callback's failure runs in both cases.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    ErrorRetrofit errorRetrofit = (ErrorRetrofit) error.getBodyAs(ErrorRetrofit.class);
                    getCurrentActivity().ifPresent(current -> new AlertDialog.Builder(current, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage(errorRetrofit != null ? errorRetrofit.message : current.getString(R.string.error_message_error_404))
                            .setPositiveButton(android.R.string.ok, null)
                            .show());
                    AppUtils.hideLoading(false);
                } else {
                    super.failure(error);
                }
                callback.failure(error);
            }

            @Override
            public void success(Object object, Response response) {
                AppUtils.hideLoading(false);
                callback.success(object, response);
            }
        });
    }

    /**
     * On success the reply is treated as a login: onLoginSuccess stores the session key and user
     * and then loads work slots before calling the callback.
     */
    public final void loadCurrentUser(final Callback<User> callback, final boolean silent) {
        SalonsAPI api = ApiProvider.getApi();

        ApiCallback loginCallback = new ApiCallback() {
            @Override
            public void success(final Object object, final Response response) {
                LoginResult loginResult = (LoginResult) object;
                onLoginSuccess(SalonRepository.this, loginResult, response, callback);

                AppUtils.hideLoading(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // When silent, super.failure is skipped, so neither the loader is hidden nor
                // handleApiError called; the callback still gets the error.
                if (!silent) {
                    super.failure(error);
                }
                callback.failure(error);
            }
        };
        Objects.requireNonNull(SalonApp.instance);
        api.getMeMaster(getSessionKey(), loginCallback);
    }

    /**
     * Same endpoint as loadCurrentUser, but the reply is handled by LoginMasterCallback with the
     * silent flag.
     */
    public final void loadMe(Callback<User> callback, boolean silent) {
        SalonsAPI api = ApiProvider.getApi();
        LoginMasterCallback userCallback = new LoginMasterCallback(callback, silent);
        api.getMeMaster(getSessionKey(), userCallback);
    }

    /**
     * The key is read before clearSessionData removes it, so the server logout still carries the
     * ending session. Local user data goes first, widgets are told to refresh, and the server call
     * is made last; SilentFailureCallback handles its reply.
     */
    public final void logout() {
        SalonsAPI api = ApiProvider.getApi();
        String sessionKey = getSessionKey();
        Objects.requireNonNull(SalonApp.instance);
        SalonQueries.deleteUserData(GlobalData.getInstance().getCurrentMaster());
        clearSessionData();
        AppWidgetProvider.sendUpdateBroadcasts(getContext());
        SilentFailureCallback logOffCallback = new SilentFailureCallback();
        Objects.requireNonNull(SalonApp.instance);
        api.logoutMaster(sessionKey, logOffCallback);
    }

    /**
     * Does nothing without a session key, so a second call after the key is gone returns at once.
     * Caches are cleared, whole tables deleted and background tasks restarted before the key is
     * removed, and the user id, Facebook login, current user and copied event are reset after it.
     */
    public final void clearSessionData() {
        if (TextUtils.isEmpty(getSessionKey())) {
            return;
        }

        // widget cleanup
        AppWidgetRefreshService.CalendarFactory.cachedEvents.clear();
        AppWidgetRefreshServiceSmall.CalendarFactory.avatarCache.clear();

        NotificationRegistry.getInstance().entries.clear();

        GlobalData.getInstance().setCurrentEmployee(null);

        clearCache();
        // Every map and queue of the shared EventCache is emptied along with the range marks
        // cleared by clearCache, so the next session starts event loading from nothing.
        EventCache eventCache = EventCache.getInstance();
        eventCache.loadTimes.clear();
        eventCache.pendingRequests.clear();
        eventCache.eventsByDay.clear();
        eventCache.pendingLoads.clear();
        eventCache.accumulatedEvents.clear();
        // These four tables are deleted in full, not filtered by user.
        new Delete().from(DayoffsModel.class).execute();
        new Delete().from(ScheduleSlots.class).execute();
        new Delete().from(Notification.class).execute();
        new Delete().from(Master.class).execute();
        TaskManager sessionManager = TaskManager.instance;
        // Both SMS back ends recompute their scheduled messages from the data left after the
        // deletes above: the SMS app through the notification update, the SMS module by
        // rescheduling its reminders.
        if (sessionManager != null) {
            sessionManager.runWhenReady(CleanupTask.resetInstance, RefreshTask.refreshInstance);
        }
        BradaVelManager.cache = null;

        NewClientStateManager.instance.queue.clear();

        clearSessionKey();

        // commit writes synchronously, so the -1 user id is on disk before the method continues.
        SharedPreferences.Editor editor = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
        editor.putInt("current_user_id", -1);
        editor.commit();

        // The Facebook SDK is started only with Play services (SalonApp); without it there is no token.
        if (FacebookSdk.isInitialized() && AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }

        GlobalData.getInstance().setCurrentUser(null);
        Objects.requireNonNull(SessionActions.INSTANCE);
        SessionActions.copiedEvent = null;
    }

    /**
     * null removes the stored user id. Otherwise the user must be a Master: the email, master row,
     * services and employee links, gallery photos and discounts are stored, and current_user_id is
     * written last. The editor is committed once at the end.
     */
    public final void saveUserLocally(final User user) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();

        if (user == null) {
            editor.remove("current_user_id");
        } else {
            SharedPreferences email = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            Objects.requireNonNull(SalonApp.instance);
            Master master = (Master) user;
            email.edit().putString("last_user_email", master.email).apply();

            master.save();

            // Employee services are added once each (by equals), with one ServiceToEmployee link
            // per employee service; the master's own services are then appended without a
            // duplicate check.
            ArrayList<ServiceToEmployee> links = new ArrayList<>();
            ArrayList<Service> servicesList = new ArrayList<>();

            for (Service service : master.getEmployeeServices()) {
                if (!servicesList.contains(service)) {
                    servicesList.add(service);
                }
                links.add(new ServiceToEmployee(master.id, service.id));
            }
            servicesList.addAll(master.getServicesOrEmpty());

            // Saved services whose ids appear in the new list are dropped from savedServices, and
            // what remains is deleted from the database. For saved ids 1, 2, 3 and incoming 2, 3,
            // 4, only service 1 is deleted.
            List<Service> savedServices = SalonQueries.getServicesForMasterId(master.id);
            for (Service sevice : master.getServicesOrEmpty()) {
                Service savedService = AppUtils.findFirst(savedServices, (Service saved) -> saved.id == sevice.id);

                if (savedService != null) {
                    savedServices.remove(savedService);
                }
            }

            if (!savedServices.isEmpty()) {
                for (Service s : savedServices) {
                    ViewInflater.deleteFrom(Service.class)
                            .where("MasterId=? AND ServiceId=?", master.id, s.id).execute();
                }
            }

            // All of the master's employee links are deleted and rebuilt inside one transaction,
            // so the delete and the inserts are committed together.
            ActiveAndroid.beginTransaction();
            new Delete().from(ServiceToEmployee.class).where("MasterId=?", master.id).execute();

            for (Service service : servicesList)
                service.save();

            for (ServiceToEmployee link : links)
                link.save();

            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();

            // Photos are matched to stored ones by id: a match keeps its stored event, master and
            // contact ids and is saved with its references, a new photo gets the master's id, and
            // stored photos missing from the reply are deleted.
            final List<Photo> savedPhotos = SalonQueries.getPhotosForMaster(master);

            ActiveAndroid.beginTransaction();

            for (final Photo photo : master.getGalleriesOrEmpty()) {
                Photo savedPhoto = AppUtils.findFirst(savedPhotos, (Photo saved) -> saved.id == photo.id);

                if (savedPhoto != null) {
                    photo.event_id = savedPhoto.event_id;
                    photo.master_id = savedPhoto.master_id;
                    photo.contact_id = savedPhoto.contact_id;

                    savedPhotos.remove(savedPhoto);

                    photo.saveWithReferences();
                } else {
                    photo.master_id = master.id;
                    photo.save();
                }
            }
            for (Photo photo : savedPhotos) {
                photo.delete();
            }

            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();

            // Active discounts of the services in servicesList are gathered and stored through
            // saveAllInTransaction.
            ArrayList<Discount> discounts = new ArrayList<>();
            for (Service service : servicesList) {
                if (service.getActiveDiscounts() != null &&
                        !service.getActiveDiscounts().isEmpty()) {
                    discounts.addAll(service.getActiveDiscounts());
                }
                SalonQueries.saveAllInTransaction(discounts);
            }

            // Written only after the database work, so the stored user id points to a saved
            // master.
            editor.putInt("current_user_id", user.getUserId());
        }

        editor.commit();

    }


    /**
     * Blocking delete on the server. The local row is kept but marked inactive and outside the
     * contact list, then saved with its references.
     */
    public final void deleteContact(final Contact contact) {
        SalonsAPI api = ApiProvider.getApi();
        AppLogHolder.AppLog.debug("Contact", "deleteContact id=" + contact.id);
        api.deleteContact(contact.id, getSessionKey());
        contact.isFromContactList = false;
        contact.active = false;
        contact.saveWithReferences();
    }

    /**
     * Requests one page of passive contacts with paginate=true; ContactsMergeCallback receives the
     * page.
     */
    public final void loadPassiveContacts(final int page, Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("paginate", String.valueOf(true));
        params.put("page", String.valueOf(page));
        params.put("session_key", this.getSessionKey());
        ContactsMergeCallback getPassiveContacts = new ContactsMergeCallback(callback);
        api.getPassiveContactsMasterWithPagination(params, getPassiveContacts);
    }

    /**
     * Same pagination parameters as loadPassiveContacts, for contacts of the other endpoint,
     * handled by ContactsSyncCallback.
     */
    public final void loadMpContacts(final int page, Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("paginate", String.valueOf(true));
        params.put("page", String.valueOf(page));
        params.put("session_key", this.getSessionKey());
        api.getFromMPContactsMasterWithPagination(params, new ContactsSyncCallback(callback));
    }

    /**
     * Blocking lookup by normalized phone. A found contact is saved locally and then posted again
     * through saveContact, whose reply is returned; a null reply is returned as null without any
     * save.
     */
    public final Contact getCustomerByPhone(String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        SalonsAPI api = ApiProvider.getApi();
        params.put("session_key", this.getSessionKey());
        params.put("phone", AppUtils.normalizePhone(phone));
        AppLogHolder.AppLog.debug("Contact", "getCustomerByPhone phone=" + phone);
        Contact contact = api.getCustomerByPhone(params);
        if (contact != null) {
            contact.isFromContactList = true;
            SalonQueries.saveModelSafely(contact);
            contact = getInstance().saveContact(contact);
        }
        return contact;
    }

    /**
     * A session exists when the stored key is non-empty; null and "" both count as no session.
     */
    public final boolean hasSession() {
        return !TextUtils.isEmpty(getSessionKey());
    }

    /**
     * Any exception while reading, such as a ClassCastException when the key holds a non-string
     * value, is printed and gives null. The call dereferences getContext, so it needs SalonApp to
     * exist.
     */
    public final String getSessionKey() {
        SharedPreferences sp = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        String sessionKey = null;
        try {
            sessionKey = sp.getString("session_key", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionKey;
    }

    /**
     * Order matters: the key is saved first (only when the reply has one, so a reply without it
     * keeps the old key), then the user is saved and installed as current master, and work slots
     * load last. With a master the callback fires from WorkSlotsCallback2; without one it gets
     * success(null) at once.
     */
    public static void onLoginSuccess(SalonRepository repository, LoginResult loginResult, Response response, Callback apiCallback) {
        Objects.requireNonNull(repository);
        String sessionKey = loginResult.session_key;
        if (sessionKey != null) {
            repository.saveSessionKey(sessionKey);
        }

        Objects.requireNonNull(SalonApp.instance);

        Master user = loginResult.master;

        // A reply without smsSettings inherits settings from the current master so they are not
        // lost when the reply replaces it.
        if (user != null && user.smsSettings == null && GlobalData.getInstance().getCurrentMaster() != null) {
            user.copySettingsFromCurrentMaster();
        }

        if (user != null && GlobalData.getInstance().getCurrentMaster() != null && user.getEffectiveMarketplaceStatus() == Master.MarketplaceStatus.approved) {
            GlobalData.getInstance().getCurrentMaster().getEffectiveMarketplaceStatus();
        }

        // A null master removes the stored user id through saveUserLocally and clears the current
        // master.
        repository.saveUserLocally(user);
        GlobalData.getInstance().setCurrentMaster(user);

        if (user != null) {
            repository.loadWorkSlotsFor(user, new WorkSlotsCallback2(repository, user, apiCallback));
        } else {
            apiCallback.success(null, response);
        }
    }

    /**
     * Shows the loader and runs RegistrationTask with the fields and callback on the calling
     * thread, whichever branch is taken.
     */
    public final void registerMaster(final Map<String, String> fields, final Callback<User> callback) {
        AppUtils.showLoading(false);

        RegistrationTask register = new RegistrationTask(this, fields, callback);

        if (TextUtils.isEmpty(GcmStorage.getRegistrationToken(getContext()))) {
            getContext();
            register.run();
        } else {
            register.run();
        }
    }


    /**
     * Sends the stored push registration token with device_type "android" and the session key.
     */
    public final void registerDeviceToken() {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_type", "android");
        params.put("device_token", GcmStorage.getRegistrationToken(getContext()));
        params.put("session_key", getSessionKey());

        ApiCallback tokenCallback = new ApiCallback() {
            @Override
            public void failure(RetrofitError error) {
                GcmStorage.saveRegistrationToken(getContext(), "");
                super.failure(error);
            }

            @Override
            public void success(Object object, Response response) {
                JsonElement element = (JsonElement) object;
            }
        };
        Objects.requireNonNull(SalonApp.instance);
        api.putDeviceTokenMaster(params, tokenCallback);
    }

    /**
     * Shows the loader and runs LoginRunnable with the fields and callback on the calling thread
     * in both branches.
     */
    public final void authorize(final Map<String, String> fields, final Callback<User> callback) {
        AppUtils.showLoading(false);

        LoginRunnable register = new LoginRunnable(this, fields, callback);

        if (TextUtils.isEmpty(GcmStorage.getRegistrationToken(getContext()))) {
            getContext();
            register.run();
        } else {
            register.run();
        }
    }

    /**
     * Clearing the range marks under the store's lock means the next event load sends no
     * updated_at_from and fetches its whole range.
     */
    public final void clearCache() {
        DateRangeStore timestamps = this.syncTimestamps;
        synchronized (timestamps) {
            ((TreeMap) timestamps.store).clear();
        }
    }

    public final void clearSessionKey() {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
        editor.remove("session_key");
        editor.commit();
    }

    /**
     * Stores the name that ViewInflater.authTypeName returns for authType under "auth_type",
     * committing at once.
     */
    public final void saveAuthType(int authType) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("auth_type", ViewInflater.authTypeName(authType)).commit();
    }

    /**
     * commit writes before returning, so a following getSessionKey and the next request see the
     * new key.
     */
    public final void saveSessionKey(String sessionKey) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("session_key", sessionKey);
        editor.commit();
    }

    /**
     * The user is saved locally before the request, and a null user only clears the stored id and
     * sends nothing. phone, first_name and last_name are skipped when empty and salon_name when
     * null; about is sent only when the argument is the current master object itself.
     */
    public final void updateMaster(User user, final Callback<Object> apiCallback) {
        saveUserLocally(user);

        if (user == null) {
            return;
        }

        SalonsAPI api = ApiProvider.getApi();
        Objects.requireNonNull(SalonApp.instance);
        Master master = (Master) user;
        JsonObject object = new JsonObject();
        String phone = AppUtils.normalizePhone(master.phone);
        if (!TextUtils.isEmpty(phone)) {
            object.addProperty("phone", phone);
        }
        object.addProperty("country_code", master.country_code);
        object.addProperty("website", master.website);
        String first = master.first_name;
        String last = master.last_name;
        if (!AppUtils.isEmptyString(first)) {
            object.addProperty("first_name", first);
        }
        if (!AppUtils.isEmptyString(last)) {
            object.addProperty("last_name", last);
        }
        String name = master.name;
        if (name != null) {
            object.addProperty("salon_name", name);
        }
        object.addProperty("moiprofi_nickname", AppUtils.normalizePhone(master.moiprofi_nickname));
        object.addProperty("address", master.address);
        object.addProperty("registration_status", master.registration_status);
        object.addProperty("email", master.email);
        object.addProperty("is_receive_sms", Boolean.valueOf(master.is_receive_sms));
        if (getContext() != null) {
            String advertisingId = ReferrerReceiver.getStoredReferrer(getContext());
            if (!TextUtils.isEmpty(advertisingId)) {
                object.addProperty("advertising_id", advertisingId);
            }
        }
        Place place = master.place;
        if (place != null) {
            object.addProperty("place_id", String.valueOf(place.id));
        }
        if (master.isEmployer() != null) {
            object.addProperty("is_employer", master.isEmployer());
        }
        if (master == GlobalData.getInstance().getCurrentMaster()) {
            object.addProperty("about", master.about);
        }
        if (master.isServiceOutsideAllowed() != null) {
            object.addProperty("is_service_outside_allowed", Boolean.toString(master.isServiceOutsideAllowed()));
        }

        object.addProperty("loyalty_program_enabled", Boolean.valueOf(master.loyalty_program_enabled));

        Gson gson = GsonCustomFactory.getGson();
        // markets is filled only through ViewInflater.addAndAdvance, the loop's update step, which
        // receives each kind's id, the list and the index; the list is sent as master_kind_ids.
        ArrayList markets = new ArrayList<>();
        List<MasterKind> master_kinds = master.master_kinds;
        if (master_kinds == null) {
            master_kinds = master.getMasterKinds();
        }
        if (master_kinds.size() != 0) {
            for (int i = 0; i < master_kinds.size(); i = ViewInflater.addAndAdvance(master_kinds.get(i).id, markets, i, 1)) {
            }
        }

        object.add("master_kind_ids", gson.toJsonTree(markets));

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("master", object);
        api.putMaster(getSessionKey(), jsonObject, new MasterUpdateCallback(apiCallback));
    }

    /**
     * The field is sent as a form key of the form "master[name]", so fieldName "email" gives
     * "master[email]". A selected employee who is another master is updated through putEmployee,
     * the owner through putMaster, and the callback gets the full key.
     */
    public final void updateMasterField(final String fieldName, final String value, final Callback<Master> callback) {
        AppUtils.showLoading(false);
        final HashMap <String, String> params = new HashMap <String, String>();
        final String field = "master[" + fieldName + "]";
        params.put(field, value);

        SalonsAPI api = ApiProvider.getApi();
        EmployeeProfileSaveCallback masterFieldCallback = new EmployeeProfileSaveCallback(callback, field);

        if (GlobalData.getInstance().resolveCurrentEmployee(false).isAnotherMaster()) {
            api.putEmployee(GlobalData.getInstance().resolveCurrentEmployee(false).id, getSessionKey(), params, masterFieldCallback);
        } else {
            api.putMaster(getSessionKey(), params, masterFieldCallback);
        }
    }

    /**
     * Builds the same "master[name]" key as updateMasterField but always updates the account's own
     * master.
     */
    public final void updateMasterStringField(final String fieldName, final String value, final Callback<Master> callback) {
        AppUtils.showLoading(false);
        final Map<String, String> params = new HashMap<String, String>();
        final String field = "master[" + fieldName + "]";
        params.put(field, value);

        SalonsAPI api = ApiProvider.getApi();
        MasterUpdateCallback2  fieldCallback = new MasterUpdateCallback2(callback);

        api.putMaster(getSessionKey(), params, fieldCallback);
    }

    public final void saveFixedSlots(FixedSlots slots, Callback<FixedSlots> callback) {
        saveFixedSlotsFor(GlobalData.getInstance().resolveCurrentEmployee(false), slots, callback);
    }

    /**
     * A null slots argument is sent as an empty FixedSlots; the value is wrapped under
     * "public_work_slots".
     */
    public final void saveFixedSlotsFor(Master master, FixedSlots slots, Callback<FixedSlots> callback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        Gson gson = GsonCustomFactory.getGson();
        JsonObject params = new JsonObject();

        params.add("public_work_slots", gson.toJsonTree(slots != null ? slots : new FixedSlots()));

        MasterFixedSlotsSaveCallback fixedSlotsCallback = new MasterFixedSlotsSaveCallback(master, callback);

        if (master.isAnotherMaster()) {
            api.putFixedSlotsEmployee(master.id, getSessionKey(), params, fixedSlotsCallback);
        } else {
            api.putFixedSlots(getSessionKey(), params, fixedSlotsCallback);
        }
    }

    /**
     * The schedule belongs to the selected employee in employee mode and to the current master
     * otherwise.
     */
    public final void saveSchedule(ArrayList<ScheduleSlots> schedule, Callback<Object> callback) {
        postSchedule(schedule, MasterState.isEmployee() ? GlobalData.getInstance().resolveCurrentEmployee(false) : GlobalData.getInstance().getCurrentMaster(), callback);
    }

    /**
     * Wraps one slot in a list so it goes through the same request as a full schedule.
     */
    public final void scheduleSingleSlot(ScheduleSlots scheduleSlot, Callback<Object> callback) {
        ArrayList<ScheduleSlots> slots = new ArrayList<ScheduleSlots>();
        slots.add(scheduleSlot);
        saveSchedule(slots, callback);
    }

    /**
     * Each slot is serialized with its local database key "mId" removed; a slot that fails to
     * serialize is recorded in Crashlytics and skipped, and the rest are still sent under
     * "day_schedules".
     */
    public final void postSchedule(List<ScheduleSlots> schedule, Master master, Callback<Object> callback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();

        ScheduleSlotsMasterCallback postScheduleCallback = new ScheduleSlotsMasterCallback(schedule, master, callback);

        JsonObject params = new JsonObject();
        JsonArray arr = new JsonArray();
        params.add("day_schedules", arr);

        Gson gson = GsonCustomFactory.getGson();
        JsonElement element;
        for (ScheduleSlots slot : schedule) {
            // the local database id is not sent
            try {
                element = gson.toJsonTree(slot);
                element.getAsJsonObject().remove("mId");
                arr.add(element);
            } catch (Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        }

        if (master.isAnotherMaster()) {
            api.postScheduleEmployee(getSessionKey(), master.id, params, postScheduleCallback);
        } else {
            api.postSchedule(getSessionKey(), params, postScheduleCallback);
        }
    }

    /**
     * Uses the same master choice as saveSchedule; both dates go through AppUtils.formatDate, and
     * the loader is shown only when asked.
     */
    public final void loadSchedule(final Date startDate, final Date endDate, final boolean showLoading, Callback<ArrayList<ScheduleSlots>> callback) {
        if (showLoading)
            AppUtils.showLoading(false);

        Master master = MasterState.isEmployee() ? GlobalData.getInstance().resolveCurrentEmployee(false) : GlobalData.getInstance().getCurrentMaster();

        SalonsAPI api = ApiProvider.getApi();
        ScheduleSaveCallback loadScheduleCallback = new ScheduleSaveCallback(master, callback);

        if (master.isAnotherMaster()) {
            api.getScheduleEmployee(getSessionKey(), master.id, AppUtils.formatDate(startDate), AppUtils.formatDate(endDate), loadScheduleCallback);
        } else {
            api.getSchedule(getSessionKey(), AppUtils.formatDate(startDate), AppUtils.formatDate(endDate), loadScheduleCallback);
        }
    }

    /**
     * The employee route is used when masterId differs from the current master's id; with no
     * current master the own route is used regardless of masterId.
     */
    public final void loadScheduleForMaster(final Date startDate, final Date endDate, final int masterId, final boolean showLoading, final Callback<ArrayList<ScheduleSlots>> callback) {
        if (showLoading)
            AppUtils.showLoading(false);

        SalonsAPI api = ApiProvider.getApi();
        ScheduleSlotsSaveCallback scheduleCallback = new ScheduleSlotsSaveCallback(masterId, callback);

        if (GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().id != masterId) {
            api.getScheduleEmployee(getSessionKey(), masterId, AppUtils.formatDate(startDate), AppUtils.formatDate(endDate), scheduleCallback);
        } else {
            api.getSchedule(getSessionKey(), AppUtils.formatDate(startDate), AppUtils.formatDate(endDate), scheduleCallback);
        }
    }

    /**
     * The date is sent as a one-element list; ScheduleDeleteCallback gets the master and date
     * along with the callback.
     */
    public final void deleteSchedule(final Date date, Master master, Callback<String> callback) {
        AppUtils.showLoading(false);

        SalonsAPI api = ApiProvider.getApi();

        ArrayList<String> params = new ArrayList<String>();
        params.add(AppUtils.formatDate(date));
        ScheduleDeleteCallback scheduleCallback = new ScheduleDeleteCallback(master, date, callback);

        if (!master.isAnotherMaster()) {
            api.deleteSchedule(getSessionKey(), params, scheduleCallback);
        } else {
            api.deleteScheduleEmployee(getSessionKey(), master.id, params, scheduleCallback);
        }
    }

    /**
     * The target is the selected employee only when a current master exists and employee mode is
     * on; otherwise the current master, which must then be non-null.
     */
    public final void getHolidays(String from, String to, Callback<Dayoffs> callback) {
        SalonsAPI api = ApiProvider.getApi();
        DayoffsNoopCallback getHolidaysCallback = new DayoffsNoopCallback(callback);
        Master master = GlobalData.getInstance().getCurrentMaster() != null && MasterState.isEmployee() ? GlobalData.getInstance().resolveCurrentEmployee(false) : GlobalData.getInstance().getCurrentMaster();

        if (master.isAnotherMaster()) {
            api.getHolidaysEmployee(master.id, from, to, getSessionKey(), getHolidaysCallback);
        } else {
            api.getHolidays(from, to, getSessionKey(), getHolidaysCallback);
        }
    }

    /**
     * Same endpoints as getHolidays for an explicit master, with DayoffsCallback handling the
     * reply.
     */
    public final void getHolidaysForMaster(Master master, String from, String to, Callback<Dayoffs> callback) {
        SalonsAPI api = ApiProvider.getApi();
        DayoffsCallback holidaysForMasterCallback = new DayoffsCallback(callback);

        if (master.isAnotherMaster()) {
            api.getHolidaysEmployee(master.id, from, to, getSessionKey(), holidaysForMasterCallback);
        } else {
            api.getHolidays(from, to, getSessionKey(), holidaysForMasterCallback);
        }
    }

    /**
     * Adds a day off for whoever resolveCurrentEmployee(false) returns, by the same
     * own-versus-employee split.
     */
    public final void createHoliday(final String date, final Callback<String> callback) {
        AppUtils.showLoading(false);

        SalonsAPI api = ApiProvider.getApi();

        StringCallback3 holidayCallback = new StringCallback3(callback);

        Master master = GlobalData.getInstance().resolveCurrentEmployee(false);

        if (master.isAnotherMaster()) {
            api.createHolidayEmployee(master.id, date, getSessionKey(), holidayCallback);
        } else {
            api.createHoliday(date, getSessionKey(), holidayCallback);
        }
    }

    /**
     * Removes a day off for the resolved employee, mirroring createHoliday.
     */
    public final void deleteHoliday(final String date, final Callback<String> callback) {
        AppUtils.showLoading(false);

        SalonsAPI api = ApiProvider.getApi();
        StringResultCallback holidayCallback = new StringResultCallback(callback);

        Master master = GlobalData.getInstance().resolveCurrentEmployee(false);

        if (master.isAnotherMaster()) {
            api.deleteHolidayEmployee(master.id, date, getSessionKey(), holidayCallback);
        } else {
            api.deleteHoliday(date, getSessionKey(), holidayCallback);
        }
    }


    /**
     * masterId -1 asks for the resolved employee's free slots on the date. Any other masterId asks
     * for that master's slots, passing the employee id as well in employee mode, and ignoreEventid
     * other than -1 adds ignore_event_ids[] so the edited event's own time counts as free.
     */
    public final void getFreeSlots(int masterId, int ignoreEventid, final Date date, final Callback<ArrayList<Integer>> callback2) {
        Objects.requireNonNull(SalonApp.instance);

        SalonsAPI api = ApiProvider.getApi();
        ArrayListSyncCallback freeSlotsCallback = new ArrayListSyncCallback(callback2);

        if (masterId == -1) {
            if (GlobalData.getInstance().resolveCurrentEmployee(false).isAnotherMaster()) {
                api.getFreeSlotsEmployee(GlobalData.getInstance().resolveCurrentEmployee(false).id, AppUtils.formatDate(date), getSessionKey(), freeSlotsCallback);
            } else {
                api.getFreeSlotsMaster(AppUtils.formatDate(date), getSessionKey(), freeSlotsCallback);
            }
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("date", AppUtils.formatDate(date));
            params.put("session_key", this.getSessionKey());
            PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;
            if (ignoreEventid != -1) {
                params.put("ignore_event_ids[]", Integer.toString(ignoreEventid));
            }

            if (GlobalData.getInstance().resolveCurrentEmployee(false).isAnotherMaster()) {
                api.getFreeSlotsEmployee(GlobalData.getInstance().resolveCurrentEmployee(false).id, masterId, params, freeSlotsCallback);
            } else {
                api.getFreeSlotsMaster(masterId, params, freeSlotsCallback);
            }
        }
    }

    /**
     * ProfGroupsSyncCallback handles the groups returned for the session.
     */
    public final void loadProfGroups(final Callback<List<ProfGroup>> callback) {
        SalonsAPI api = ApiProvider.getApi();

        api.getMasterKindsGroups(this.getSessionKey(), new ProfGroupsSyncCallback(callback));
    }

    /**
     * Without a session key the anonymous endpoint is used, so the kinds can be loaded before
     * login.
     */
    public final void loadMasterKinds(final Callback<List<MasterKind>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ArrayListNotifyCallback masterKindsCallback = new ArrayListNotifyCallback(callback);

        if (TextUtils.isEmpty(this.getSessionKey())) {
            api.getMasterKinds(masterKindsCallback);
        } else {
            api.getMasterKinds(getSessionKey(), masterKindsCallback);
        }
    }

    /**
     * SmsSettingsCallback handles the settings returned for the session.
     */
    public final void loadSmsSettings(Callback<SmsSettings> callback) {
        SalonsAPI api = ApiProvider.getApi();
        SmsSettingsCallback smsSettingsCallback = new SmsSettingsCallback(callback);

        api.getMasterSmsSettings(getSessionKey(), smsSettingsCallback);
    }

    /**
     * NotificationSettingsCallback handles the list returned for the session.
     */
    public final void loadNotificationSettings(Callback<List<NotificationSetting>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        NotificationSettingsCallback devicesCallback = new NotificationSettingsCallback(callback);

        api.getMasterNotificationSettings(getSessionKey(), devicesCallback);
    }

    /**
     * The boolean-like fields are sent as their toString values. A master-target setting carries
     * only push_text; other targets also carry the sms, notification and email texts.
     */
    public final void saveSmsSetting(SmsSetting setting, Callback<SmsSetting> callback) {
        AppUtils.showLoading(false);

        SalonsAPI api = ApiProvider.getApi();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("remind_start_setting[target]", setting.target.name());
        params.put("remind_start_setting[period]", Integer.toString(setting.period));
        params.put("remind_start_setting[is_active]", setting.is_active.toString());
        params.put("remind_start_setting[is_send_sms_by_android]", setting.is_send_sms_by_android.toString());
        params.put("remind_start_setting[is_send_push_by_android]", setting.is_send_push_by_android.toString());
        params.put("remind_start_setting[enable_push]", setting.enable_push.toString());
        params.put("remind_start_setting[is_send_whatsapp_by_android]", setting.is_send_whatsapp_by_android.toString());
        params.put("remind_start_setting[enable_notification]", setting.enable_notification.toString());
        params.put("remind_start_setting[enable_sms]", setting.enable_sms.toString());
        params.put("remind_start_setting[enable_email]", setting.enable_email.toString());
        params.put("remind_start_setting[enable_reminder]", setting.enable_reminder.toString());

        if (setting.target == SmsSetting.Target.master) {
            params.put("remind_start_setting[push_text]", setting.push_text);
        } else {
            params.put("remind_start_setting[sms_text]", setting.sms_text);
            params.put("remind_start_setting[push_text]", setting.push_text);
            params.put("remind_start_setting[notification_text]", setting.notification_text);
            params.put("remind_start_setting[email_text]", setting.email_text);
        }

        SmsSettingUpdateCallback smsSettingsCallback = new SmsSettingUpdateCallback(callback);

        api.putSmsNotificationSettings(getSessionKey(), params, smsSettingsCallback);
    }

    /**
     * Sets the customer reminder period to the given number of days with is_active "enabled"; no
     * other fields are sent.
     */
    public final void updateSmsSetting(int days, Callback<SmsSetting> callback) {
        AppUtils.showLoading(false);

        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("remind_start_setting[target]", SmsSetting.Target.customer.name());
        params.put("remind_start_setting[period]", Integer.toString(days));
        params.put("remind_start_setting[is_active]", "enabled");

        SmsSettingCallback smsSettingsCallback = new SmsSettingCallback(callback);

        api.putSmsNotificationSettings(getSessionKey(), params, smsSettingsCallback);
    }

    /**
     * An id of 0 marks a new template: "id" and "masterdId" are removed from the serialized body
     * and it is POSTed; otherwise it is PUT by id. The body is wrapped under
     * "sms_distribution_template".
     */
    public final void saveBravaZa(BravaZa sms, Callback<BravaZa> callback) {
        AppUtils.showLoading(false);

        Gson gson = GsonCustomFactory.getGson();

        JsonElement je = gson.toJsonTree(sms);
        JsonObject object = new JsonObject();

        if (sms.id == 0) {
            je.getAsJsonObject().remove("id");
            je.getAsJsonObject().remove("masterdId");
        }

        object.add("sms_distribution_template", je);

        SalonsAPI api = ApiProvider.getApi();
        BravaZaSaveCallback smsSendingCallback = new BravaZaSaveCallback(callback);
        if (sms.id == 0) {
            api.postBravaZa(getSessionKey(), object, smsSendingCallback);
        } else {
            api.putBravaZa(sms.id, getSessionKey(), object, smsSendingCallback);
        }
    }

    /**
     * PhotoMasterIdSyncCallback receives masterId so the photos can be stored for that master.
     */
    public final void loadGallery(final int masterId, final Callback<ArrayList<Photo>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("session_key", this.getSessionKey());
        PhotoMasterIdSyncCallback galleryCallback = new PhotoMasterIdSyncCallback(callback, masterId);
        api.getMasterGallery(masterId, params, galleryCallback);
    }

    /**
     * Deletes one gallery photo by server id; ObjectCallback2 passes the result on.
     */
    public final void deleteGalleryPhoto(final int photoId, final Callback<Object> callback) {
        AppUtils.showLoading(false);

        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("session_key", this.getSessionKey());
        ObjectCallback2 deleteMasterGalleryCallback = new ObjectCallback2(callback);

        api.deleteMasterGallery(photoId, params, deleteMasterGalleryCallback);
    }

    /**
     * The photo is re-encoded as a JPEG at quality 100 into a cache file named with
     * System.nanoTime, scaled through ImageUtils.scaleBitmap when wider than 1920 pixels. A null
     * path, an IOException or a NullPointerException during decoding reports failure(null), the
     * last also recorded in Crashlytics.
     */
    public final void uploadGalleryPhoto(final Uri photoUri, final Callback<Photo> callback) {
        SalonsAPI api = ApiProvider.getApi();

        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", this.getSessionKey());

        String filePath = AppUtils.getFilePath(getContext(), photoUri);
        if (filePath == null) {
            callback.failure(null);
        } else {
            File tempFile = new File(SalonApp.instance.getCacheDir(), "tmp_" + System.nanoTime() + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tempFile);
                Bitmap pic = ImageUtils.decodeSampledUri(getContext(), photoUri);
                if (pic.getWidth() > 1920)
                    pic = ImageUtils.scaleBitmap(pic, 1920);
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                pic.recycle();

            } catch (IOException e) {
                callback.failure(null);
                return;
            } catch (NullPointerException e) {
                callback.failure(null);
                FirebaseCrashlytics.getInstance().recordException(e);
                return;
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    // Pass
                }
            }
            TypedFile file = new TypedFile("application/octet-stream", tempFile);
            api.postMasterGallery(params, file, new PhotoSaveCallback(callback));
        }
    }

    /**
     * Unlike uploadGalleryPhoto, the file is uploaded as it is, without decoding, scaling or
     * re-encoding.
     */
    public final void uploadGalleryFile(final Uri file, final Callback<Photo> callback) {
        AppUtils.showLoading(false);

        SalonsAPI api = ApiProvider.getApi();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());

        String filePath = AppUtils.getFilePath(getContext(), file);
        if (filePath == null) {
            callback.failure(null);
        } else {
            File photo = new File(filePath);
            TypedFile data = new TypedFile("application/octet-stream", photo);
            PhotoMasterCallback galleryCallback = new PhotoMasterCallback(callback);
            api.postMasterGallery(params, data, galleryCallback);
        }
    }

    /**
     * The serialized service is stripped of id, master_id, currency_name and
     * is_included_to_loyalty_program, and timebreak_duration is re-added as a string or null. When
     * the current master has the loyalty program enabled the flag is sent as "false"; a current
     * master must exist.
     */
    public final void saveService(Service service, Callback<Service> callback) {
        AppUtils.showLoading(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());
        Float timebreakDuration = service.timebreak_duration;
        JsonObject serviceBody = GsonCustomFactory.getGson().toJsonTree(service).getAsJsonObject();
        serviceBody.remove("id");
        serviceBody.remove("master_id");
        serviceBody.remove("currency_name");
        serviceBody.remove("is_included_to_loyalty_program");
        serviceBody.addProperty("timebreak_duration", timebreakDuration != null ? timebreakDuration.toString() : null);
        if (GlobalData.getInstance().getCurrentMaster().loyalty_program_enabled) {
            serviceBody.addProperty("is_included_to_loyalty_program", "false");
        }

        JsonObject object = new JsonObject();
        object.add("service", serviceBody);

        ApiProvider.getApi().postService(params, object, new ServiceMasterCallback(callback));
    }

    /**
     * Blocking PUT. The reply replaces the service with the same id in the current master's list
     * at its index, or is appended: with [A(1), B(2)], id 2 replaces B at index 1 and id 5 is
     * added at index 2. The reply is then saved and returned.
     */
    public final Service saveServiceWithMaster(Service service) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());

        Service API_RDBservice = ApiProvider.getApi().putService(service.id, params, new ServiceRequestBody(service));
        Master master = GlobalData.getInstance().getCurrentMaster();

        if (master != null) {
            Service savedService = null;
            List<Service> masterServices = master.getServicesOrEmpty();
            if (masterServices != null) {
                for (Service masterService : masterServices) {
                    if (masterService.id == service.id) {
                        savedService = masterService;
                        break;
                    }
                }
            }

            int servicesCount = master.getServicesOrEmpty().size();

            if (savedService != null) {
                int index = master.getServicesOrEmpty().indexOf(savedService);
                master.getServicesOrEmpty().set(index, API_RDBservice);

            } else {
                master.getServicesOrEmpty().add(servicesCount, API_RDBservice);

            }
        }

        SalonQueries.saveModelSafely(API_RDBservice);
        return API_RDBservice;
    }

    /**
     * ServiceRequestBody wraps the service for the PUT; the argument must be non-null because its
     * id is read.
     */
    public final void updateService(Service service, Callback<Service> callback3) {
        AppUtils.showLoading(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());
        Objects.requireNonNull(service);

        ApiProvider.getApi().putService(service.id, params, new ServiceRequestBody(service), new ServiceSaveCallback(callback3));
    }

    /**
     * paginate=false asks for all partner offers in one reply.
     */
    public final void loadPartnerOffers(Callback<ArrayList<PartnerOffer>> callback) {
        SalonsAPI api = ApiProvider.getApi();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());
        params.put("paginate", "false");

        api.getPartnerOffers(params, new PartnerOffersSyncCallback(callback));
    }

    /**
     * loadingToast controls only the loader; ListCallback2 receives the reviews.
     */
    public final void loadReviews(int masterId, Callback<List<Review>> callback, boolean loadingToast) {
        if (loadingToast)
            AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();

        ListCallback2 reviewCallback = new ListCallback2(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.getEventReviewsMaster(masterId, getSessionKey(), reviewCallback);
    }

    /**
     * Requests one page of a master's reviews with the flag argument set to true.
     */
    public final void loadReviewsPage(int masterId, int page, Callback<ReviewPaginationResult> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ReviewPageCallback reviewsCallback = new ReviewPageCallback(callback);

        api.getMasterReviews(masterId, page, true, getSessionKey(), reviewsCallback);
    }

    /**
     * Both flag arguments are sent as true; MpRecommendationsCallback handles the reply.
     */
    public final void loadMarketplaceStatus(Callback<MPRecommendations> callback) {
        ApiProvider.getApi().getMarketplaceStatus(getSessionKey(), true, true, new MpRecommendationsCallback(callback));
    }

    /**
     * BradaVelCallback handles the reply for the session.
     */
    public final void loadPaidStatus(Callback<BradaVel> callback) {
        ApiProvider.getApi().getPaidStatus(getSessionKey(), new BradaVelCallback(callback));
    }

    /**
     * A positive masterId asks for that master's slots, otherwise the current account's; in
     * employee mode the employee route is used either way. eventId -1 leaves out
     * ignore_event_ids[], and the duration is sent as its Float.toString string.
     */
    public final void getFreeSlotsByDuration(final int masterId, final int eventId, final Date startDate, final Date endDate, final float duration, Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        MapCallback2 loadFreeSlotsCallback = new MapCallback2(callback);
        Objects.requireNonNull(SalonApp.instance);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());
        params.put("from", AppUtils.formatDate(startDate));
        params.put("to", AppUtils.formatDate(endDate));
        params.put("duration", Float.toString(duration));

        PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;
        if (eventId != -1) {
            params.put("ignore_event_ids[]", Integer.toString(eventId));
        }

        if (masterId > 0) {
            if (GlobalData.getInstance().resolveCurrentEmployee(false).isAnotherMaster()) {
                api.getFreeSlotsEmployeeByDurationForPeriod(GlobalData.getInstance().resolveCurrentEmployee(false).id, masterId, params, loadFreeSlotsCallback);
            } else {
                api.getFreeSlotsMasterByDurationForPeriod(masterId, params, loadFreeSlotsCallback);
            }
        } else {
            if (GlobalData.getInstance().resolveCurrentEmployee(false).isAnotherMaster()) {
                api.getFreeSlotsEmployeeByDurationForPeriod(GlobalData.getInstance().resolveCurrentEmployee(false).id, params, loadFreeSlotsCallback);
            } else {
                api.getFreeSlotsMasterByDurationForPeriod(params, loadFreeSlotsCallback);
            }
        }
    }

    /**
     * The duration is fixed at 0.25, sent as "0.25". The employee route is used only for a
     * positive masterId whose local master exists and is another master; masterId 0 or below, or
     * an unknown id, uses the master route.
     */
    public final void loadFreeSlotsPublic(final int masterId, final int eventId, final Date startDate, final Date endDate, Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        MapCallback2 loadFreeSlotsCallback = new MapCallback2(callback);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());
        params.put("from", AppUtils.formatDate(startDate));
        params.put("to", AppUtils.formatDate(endDate));
        params.put("duration", Float.toString(0.25F));

        PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;
        if (eventId != -1) {
            params.put("ignore_event_ids[]", Integer.toString(eventId));
        }

        Master employee = null;
        if (masterId > 0) {
            employee = SalonQueries.getMasterById(masterId);
        }

        if (masterId < 0 || employee == null || !employee.isAnotherMaster()) {
            api.getPublicSlotsMasterByDurationForPeriod(params, loadFreeSlotsCallback);
        } else {
            api.getPublicSlotsEmployeeByDurationForPeriod(masterId, params, loadFreeSlotsCallback);
        }
    }

    /**
     * EventLoadCallback handles the single event returned for the id.
     */
    public final void getEvent(int eventId, Callback<Event> callback) {
        SalonsAPI api = ApiProvider.getApi();
        AppLogHolder.AppLog.debug("Event", "getEvent id=" + eventId);
        EventLoadCallback getEventCallback = new EventLoadCallback(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.getEventMaster(eventId, getSessionKey(), getEventCallback);
    }

    /**
     * Updates an existing event by id. silent_update is added only when suppressSms is set;
     * contact_id, services and both reminder setting arrays only when present; master_id only with
     * a current user, employee mode, and forceOriginalMaster off.
     */
    public final void putEvent(Event event, boolean suppressSms, boolean forceOriginalMaster, final JsonArray customerSettings, final JsonArray masterSettings, Callback<Event> callback) {
        AppLogHolder.AppLog.debug("Event", "putEvent");
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();

        Gson gson = GsonCustomFactory.getGson();
        JsonObject eventJsonObject = new JsonObject();
        eventJsonObject.addProperty("date", AppUtils.formatDate(event.date));
        eventJsonObject.addProperty("due_at", AppUtils.formatDueAt(event));
        if (suppressSms)
            eventJsonObject.addProperty("silent_update", true);

        if (!GlobalData.getInstance().isLocationDisabled()) {
            Location location = GlobalData.getInstance().getCurrentLocation();
            String latlong = location != null ? (location.getLatitude() + "," + location.getLongitude()) : "unknown";
            eventJsonObject.addProperty("latlong", latlong);
        }

        eventJsonObject.addProperty("start_slot", Float.toString(event.start_slot));
        eventJsonObject.addProperty("duration", Float.toString(event.duration));
        eventJsonObject.addProperty("comment", event.getTrimmedComment());
        eventJsonObject.addProperty("color", event.color);
        eventJsonObject.addProperty("received_money", AppUtils.formatMoney(event.getReceivedMoney()));

        Contact contact = event.contact;
        if (contact != null) {
            eventJsonObject.addProperty("contact_id", Integer.toString(contact.id));
        }
        ArrayList<EventService> eventServices = event.event_services;
        if (eventServices != null) {
            eventJsonObject.add("event_services_attributes", gson.toJsonTree(eventServices));
        }
        eventJsonObject.add("images", gson.toJsonTree(event.images));
        Objects.requireNonNull(SalonApp.instance);
        if (customerSettings != null) {
            eventJsonObject.add("remind_start_settings_for_customer_modifications", customerSettings);
        }
        Objects.requireNonNull(SalonApp.instance);
        if (masterSettings != null) {
            eventJsonObject.add("remind_start_settings_for_master_modifications", masterSettings);
        }

        // The prepayment is serialized and its amount is written again explicitly on top of the
        // serialized object.
        PrepaymentSettings.PaymentSetting prepayment = event.prepayment;
        if (prepayment != null) {
            JsonObject prepaymentObject = gson.toJsonTree(prepayment).getAsJsonObject();

            prepaymentObject.addProperty("amount", event.prepayment.amount);
            eventJsonObject.add("prepayment", prepaymentObject);
        }
        if (GlobalData.getInstance().getCurrentUser() != null && !forceOriginalMaster && MasterState.isEmployee()) {
            eventJsonObject.addProperty("master_id", Integer.valueOf(GlobalData.getInstance().resolveCurrentEmployee(false).id));
        }
        PutEventCallback putCallback = new PutEventCallback(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.putEventMaster(event.id, getSessionKey(), eventJsonObject, putCallback);
    }

    /**
     * Blocking: fetches every page for the range, merges with locally stored events by id, and
     * returns the list ordered by event id (SparseArray keeps keys sorted). Any exception returns
     * null and leaves the range marks untouched.
     */
    public final ArrayList<Event> getEventsForPeriod(Date startDate, Date endDate) {
        HashMap<String, String> params = new HashMap<String, String>();

        SalonsAPI api = ApiProvider.getApi();

        params.put("start_at", AppUtils.formatDate(startDate));
        params.put("end_at", AppUtils.formatDate(endDate));
        params.put("session_key", this.getSessionKey());
        params.put("order", "asc");
        params.put("paginate", "true");
        params.put("per_page", "100");
        params.put("page", "1");

        // The oldest fetch mark over the range becomes updated_at_from in UTC, so only events
        // changed since then are requested; 0 means the range was never fully fetched and
        // everything is requested.
        long lastSnTimestamp = syncTimestamps.getMinInRange(startDate, endDate);
        if (lastSnTimestamp != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String createdAtFromStr = dateFormat.format(new Date(lastSnTimestamp));
            params.put("updated_at_from", createdAtFromStr);
        }

        // Taken before the first request, so changes made on the server during this sync fall
        // after the stored mark and are fetched next time.
        final long timestamp = System.currentTimeMillis();

        ArrayList<Event> events = new ArrayList<Event>();
        ArrayList<Integer> masterIds = new ArrayList<Integer>();
        List<Master> masters = SalonQueries.getCurrentHostedMasters();
        masters.add(GlobalData.getInstance().getCurrentMaster());
        for (Master master : masters) {
            masterIds.add(master.id);
        }
        try {
            EventsResult eventsResult;
            do {
                // The employee route with all hosted masters' ids is used when the current master
                // has employees.
                if (GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
                    eventsResult = api.getEventsEmployeePagination(masterIds, params);
                } else {
                    eventsResult = api.getEventsMasterPagination(params);
                }

                // Each page goes to the event writer, change sync, reminder scheduler and task
                // manager before it is added to the result.
                EventWriter.instance.enqueue(eventsResult.getItems());
                EventChangeSync.attachChanges(eventsResult.getItems());
                ReminderScheduler.instance.updateRemindersForEvents(eventsResult.getItems());
                TaskManager.instance.sendEvents(eventsResult.getItems());
                events.addAll(eventsResult.getItems());
                // The next page is current_page + 1, so after page 1 of 3 the map holds "2"; the
                // loop ends when the server reports the last page.
                params.put("page", Integer.toString(eventsResult.pagination.current_page + 1));
            } while (!eventsResult.pagination.isLastPage());

            // Server events are put after the local ones, so for a shared id the server copy wins.
            SparseArray<Event> syncedEvents = new SparseArray<Event>();
            for (Event event : SalonQueries.getEventsForUserByDate(GlobalData.getInstance().getCurrentUser(), startDate, endDate)) {
                syncedEvents.put(event.id, event);
            }

            for (Event event : events) {
                syncedEvents.put(event.id, event);
            }

            ArrayList<Event> mergedList = new ArrayList<Event>();
            for (int i = 0; i < syncedEvents.size(); i++) {
                mergedList.add(syncedEvents.valueAt(i));
            }

            // The range is marked only after every page arrived and the merge finished.
            syncTimestamps.fillRange(startDate, endDate, timestamp);

            return mergedList;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asynchronous variant for an explicit master list, ordered "desc". The employee route is used
     * only when one of the masters is hosted by currentMaster; EventsPaginationCallback holds the
     * list, params, API and ids to request further pages.
     */
    public final void loadEventsForMasters(final Master currentMaster, List masters, final String sessionKey, final Date startDate, final Date endDate, final Callback apiCallback) {
        HashMap<String, String> params = new HashMap<String, String>();

        SalonsAPI api = ApiProvider.getApi();

        params.put("start_at", AppUtils.formatDate(startDate));
        params.put("end_at", AppUtils.formatDate(endDate));
        params.put("session_key", sessionKey);
        params.put("order", "desc");
        params.put("paginate", "true");
        params.put("per_page", "100");
        params.put("page", "1");

        long lastSnTimestamp = syncTimestamps.getMinInRange(startDate, endDate);
        if (lastSnTimestamp != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String createdAtFromStr = dateFormat.format(new Date(lastSnTimestamp));
            params.put("updated_at_from", createdAtFromStr);
        }

        System.currentTimeMillis();

        ArrayList<Event> events = new ArrayList<Event>();

        ArrayList<Integer> masterIds = new ArrayList<Integer>();

        for (Master master : (List<Master>) masters) {
            masterIds.add(master.id);
        }

        boolean findRemote = currentMaster != null && AppUtils.findFirst((List<Master>) masters, (Master master) -> master.hostMasterId == currentMaster.id) != null;

        EventsPaginationCallback eventsPaginationCallback = new EventsPaginationCallback(events, params, currentMaster, api, masterIds, apiCallback);

        if (currentMaster != null && findRemote) {
            api.getEventsEmployeePagination(masterIds, params, eventsPaginationCallback);
        } else {
            api.getEventsMasterPagination(params, eventsPaginationCallback);
        }
    }

    /**
     * Moving is done by POSTing a new event whose original_event_id is the original's id, and
     * MoveEventCallback receives the original. The event must have a contact, and both reminder
     * setting arrays are added even when null.
     */
    public final void moveEvent(Event event, final Event original, JsonArray customerSettings, JsonArray masterSettings, Callback<Event> callback) {
        AppLogHolder.AppLog.debug("Event", "moveEvent");

        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();

        Gson gson = GsonCustomFactory.getGson();

        JsonObject eventJsonObject = new JsonObject();
        eventJsonObject.addProperty("date", AppUtils.formatDate(event.date));
        eventJsonObject.addProperty("due_at", AppUtils.formatDueAt(event));

        if (!GlobalData.getInstance().isLocationDisabled()) {
            Location location = GlobalData.getInstance().getCurrentLocation();
            String latlong = location != null ? (location.getLatitude() + "," + location.getLongitude()) : "unknown";
            eventJsonObject.addProperty("latlong", latlong);
        }

        eventJsonObject.addProperty("start_slot", Float.toString(event.start_slot));
        eventJsonObject.addProperty("duration", Float.toString(event.duration));
        eventJsonObject.addProperty("comment", event.getTrimmedComment());
        eventJsonObject.addProperty("received_money", AppUtils.formatMoney(event.getReceivedMoney()));
        eventJsonObject.addProperty("contact_id", Integer.toString(event.contact.id));
        eventJsonObject.addProperty("original_event_id", Integer.toString(original.id));
        eventJsonObject.add("images", gson.toJsonTree(event.images));

        eventJsonObject.addProperty("promocode", event.promocode);
        eventJsonObject.addProperty("color", event.color);

        PrepaymentSettings.PaymentSetting prepayment = event.prepayment;

        if (prepayment != null) {
            JsonObject object = gson.toJsonTree(prepayment).getAsJsonObject();

            object.addProperty("amount", event.prepayment.amount);

            eventJsonObject.add("prepayment", object);
        }

        // The discount id of each service is recomputed from the cheapest discount at the event's
        // date and slot index start_slot / 0.25, so start_slot 9.5 gives index 38; with no
        // discount the id is set to 0. This changes the event's own service objects.
        for (EventService eventService : event.event_services) {
            int serviceId = eventService.service_id;
            Date date = event.date;
            float startSlot = event.start_slot;
            PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;
            Discount cheapestDiscount = SalonQueries.getCheapestDiscountOn(serviceId, date, (int) ((startSlot / 0.25F)));
            if (cheapestDiscount != null) {
                eventService.discount_id = cheapestDiscount.id;
            } else {
                eventService.discount_id = 0;
            }
        }

        eventJsonObject.add("event_services_attributes", gson.toJsonTree(event.event_services));
        Objects.requireNonNull(SalonApp.instance);
        eventJsonObject.add("remind_start_settings_for_customer_modifications", customerSettings);
        Objects.requireNonNull(SalonApp.instance);
        eventJsonObject.add("remind_start_settings_for_master_modifications", masterSettings);
        // master_id is the selected employee whenever a current user exists and the current master
        // has employees.
        if (GlobalData.getInstance().getCurrentUser() != null) {
            Objects.requireNonNull(SalonApp.instance);
            if (GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
                eventJsonObject.addProperty("master_id", GlobalData.getInstance().resolveCurrentEmployee(false).id);
            }
        }

        MoveEventCallback moveCallback = new MoveEventCallback(original, callback);
        Objects.requireNonNull(SalonApp.instance);
        api.postEventMaster(getSessionKey(), eventJsonObject, moveCallback);
    }

    /**
     * Builds the body for a new event. original_event_id is added only when positive. A masterId
     * of 0 is replaced by the selected employee when the account has employees, and then no
     * master_id is sent for an account without employees; any other value is sent as given.
     */
    public final JsonObject buildEventJson(Event event, int masterId, int originalEventId, JsonArray customerSettings, JsonArray masterSettings) {
        Gson gson = GsonCustomFactory.getGson();
        JsonObject eventJsonObject = new JsonObject();
        eventJsonObject.addProperty("date", AppUtils.formatDate(event.date));
        eventJsonObject.addProperty("due_at", AppUtils.formatDueAt(event));
        if (!GlobalData.getInstance().isLocationDisabled()) {
            Location location = GlobalData.getInstance().getCurrentLocation();
            String latlong = location != null ? (location.getLatitude() + "," + location.getLongitude()) : "unknown";
            eventJsonObject.addProperty("latlong", latlong);
        }
        eventJsonObject.addProperty("start_slot", Float.toString(event.start_slot));
        eventJsonObject.addProperty("duration", Float.toString(event.duration));
        eventJsonObject.addProperty("comment", event.getTrimmedComment());
        eventJsonObject.addProperty("received_money", AppUtils.formatMoney(event.getReceivedMoney()));
        eventJsonObject.addProperty("contact_id", Integer.toString(event.contact.id));
        eventJsonObject.addProperty("color", event.color);
        eventJsonObject.add("images", gson.toJsonTree(event.images));
        PrepaymentSettings.PaymentSetting prepayment = event.prepayment;
        if (prepayment != null) {
            JsonObject prepaymentObject = gson.toJsonTree(prepayment).getAsJsonObject();
            prepaymentObject.addProperty("amount", event.prepayment.amount);
            eventJsonObject.add("prepayment", prepaymentObject);
        }
        if (originalEventId > 0) {
            eventJsonObject.addProperty("original_event_id", Integer.toString(originalEventId));
        }
        // Same discount selection as moveEvent: the cheapest discount at slot index start_slot /
        // 0.25, or 0 when none applies.
        for (EventService eventService : event.event_services) {
            int discountId = 0;
            int serviceId = eventService.service_id;
            Date date = event.date;
            float startSlot = event.start_slot;
            PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;
            Discount cheapestDiscount = SalonQueries.getCheapestDiscountOn(serviceId, date, (int) (startSlot / 0.25F));
            if (cheapestDiscount != null) {
                discountId = cheapestDiscount.id;
            }
            eventService.discount_id = discountId;
        }
        eventJsonObject.add("event_services_attributes", gson.toJsonTree(event.event_services));
        Objects.requireNonNull(SalonApp.instance);
        if (customerSettings != null) {
            eventJsonObject.add("remind_start_settings_for_customer_modifications", customerSettings);
        }
        Objects.requireNonNull(SalonApp.instance);
        if (masterSettings != null) {
            eventJsonObject.add("remind_start_settings_for_master_modifications", masterSettings);
        }
        // without an explicit master the selected employee is used, if the account has employees
        if (masterId == 0 && GlobalData.getInstance().getCurrentUser() != null) {
            Objects.requireNonNull(SalonApp.instance);
            if (!GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
                return eventJsonObject;
            }
            masterId = GlobalData.getInstance().resolveCurrentEmployee(false).id;
        }
        eventJsonObject.addProperty("master_id", Integer.valueOf(masterId));
        return eventJsonObject;
    }

    /**
     * originalEventId 0 means the body never carries original_event_id; PostEventCallback gets the
     * event with the callback.
     */
    public final void postEventToMaster(int masterId, Event event, JsonArray customerSettings, JsonArray masterSettings, Callback callback) {
        AppUtils.showLoading(false);
        AppLogHolder.AppLog.debug("Event", "postEventToMaster");
        SalonsAPI api = ApiProvider.getApi();

        JsonObject eventJsonObject = buildEventJson(event, masterId, 0, customerSettings, masterSettings);
        PostEventCallback postEventToMasterCallback = new PostEventCallback(callback, event);

        Objects.requireNonNull(SalonApp.instance);
        api.postEventMaster(getSessionKey(), eventJsonObject, postEventToMasterCallback);
    }

    /**
     * Sends only the time fields, comment and google_calendar_event_id. A positive master_id on
     * the event is used as is; otherwise the selected employee is added when the account has
     * employees, and no master_id is sent at all without employees.
     */
    public final void postNonWorkingEvent(Event event, Callback callback) {
        AppLogHolder.AppLog.debug("Event", "postEventNonWorking");
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        JsonObject eventJsonObject = new JsonObject();
        eventJsonObject.addProperty("date", AppUtils.formatDate(event.date));
        eventJsonObject.addProperty("start_slot", Float.toString(event.start_slot));
        eventJsonObject.addProperty("duration", Float.toString(event.duration));
        eventJsonObject.addProperty("comment", event.getTrimmedComment());
        eventJsonObject.addProperty("google_calendar_event_id", event.google_calendar_event_id);

        int masterId = event.master_id;
        if (masterId <= 0) {
            if (GlobalData.getInstance().getCurrentUser() != null) {
                Objects.requireNonNull(SalonApp.instance);
                if (GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
                    masterId = GlobalData.getInstance().resolveCurrentEmployee(false).id;
                    eventJsonObject.addProperty("master_id", Integer.valueOf(masterId));
                }
            }
        } else {
            eventJsonObject.addProperty("master_id", Integer.valueOf(masterId));
        }

        api.postEventNonWorkingMaster(getSessionKey(), eventJsonObject, new NonWorkingEventCallback(callback));
    }

    /**
     * Asynchronous paged load: the first request goes out here, and the callback requests each
     * following page itself until the last page, then merges on a background thread. "desc" is
     * used when isFuture is set, "asc" otherwise.
     */
    public final void loadEventsPaged(Date startDate, Date endDate, final boolean isFuture, final Callback<ArrayList<Event>> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // paramsFinal refers to the same map as params, so the page number written by the callback
        // is what the next request sends.
        final Map<String, String> paramsFinal = params;

        final SalonsAPI api = ApiProvider.getApi();

        params.put("start_at", AppUtils.formatDate(startDate));
        params.put("end_at", AppUtils.formatDate(endDate));
        params.put("session_key", this.getSessionKey());
        params.put("order", isFuture ? "desc" : "asc");
        params.put("paginate", "true");
        params.put("per_page", "100");
        params.put("page", "1");

        long lastSnTimestamp = syncTimestamps.getMinInRange(startDate, endDate);
        if (lastSnTimestamp != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String createdAtFromStr = dateFormat.format(new Date(lastSnTimestamp));
            params.put("updated_at_from", createdAtFromStr);
        }

        final long timestamp = System.currentTimeMillis();

        final ArrayList<Event> events = new ArrayList<Event>();
        final ArrayList<Integer> masterIds = new ArrayList<Integer>();
        final List<Master> masters = SalonQueries.getCurrentHostedMasters();
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            masters.add(GlobalData.getInstance().getCurrentMaster());
        }

        for (Master master : masters) {
            masterIds.add(master.id);
        }

        // The same callback object is passed to every page request, so its events list collects
        // all pages, and the mark taken before the first request is what EventMergeTask gets.
        QuietApiCallback eventsCallback = new SyncTaskContext(this, startDate, endDate, events, timestamp, callback) {
            @Override
            public void success(final Object eventsResultIntrf, final Response response) {
                EventsResult eventsResult = (EventsResult) eventsResultIntrf;
                AppUtils.hideLoading(false);

                EventWriter.instance.enqueue(eventsResult.getItems());
                EventChangeSync.attachChanges(eventsResult.getItems());
                ReminderScheduler.instance.updateRemindersForEvents(eventsResult.getItems());
                TaskManager.instance.sendEvents(eventsResult.getItems());
                events.addAll(eventsResult.getItems());

                // On the last page EventMergeTask runs on the shared thread pool with this
                // callback as its context, keeping the merge off the main thread.
                if (eventsResult.pagination.isLastPage()) {
                    ArrayList<Event> syncedEvents = new ArrayList<Event>();
                    (new EventMergeTask(this, syncedEvents, response)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    paramsFinal.put("page", Integer.toString(eventsResult.pagination.current_page + 1));
                    // The route here depends on employee mode, the same test the first request
                    // uses, so every page follows the same route.
                    if (GlobalData.getInstance().getCurrentMaster() != null && MasterState.isEmployee()) {
                        api.getEventsEmployeePagination(masterIds, paramsFinal, this);
                    } else {
                        api.getEventsMasterPagination(paramsFinal, this);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                callback.failure(error);
            }
        };

        if (GlobalData.getInstance().getCurrentMaster() != null && MasterState.isEmployee()) {
            api.getEventsEmployeePagination(masterIds, params, eventsCallback);
        } else {
            api.getEventsMasterPagination(params, eventsCallback);
        }
    }

    /**
     * A null event does nothing. Code 1 accepts and 4 marks done directly; code 2 rejects and code
     * 3 cancels after GoogleCalendarSync.pushEvent, except that 3 on a busy event goes straight to
     * the busy-cancel endpoint. Other codes send no request.
     */
    public final void postActionEvent(Event event, Callback callback, int action, String message) {
        if (event == null) {
            return;
        }
        AppLogHolder.AppLog.debug("Event",
                "postActionEvent id=" + event.id + " action=" + SyncInstructionNames.describeResponse(action));
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        Date date = event.date;
        PostActionEventCallback actionCallback = new PostActionEventCallback(this, date, callback, event);
        if (action == 1) {
            Objects.requireNonNull(SalonApp.instance);
            api.postAcceptEventMaster(event.id, getSessionKey(), actionCallback);
        } else {
            GoogleCalendarSync calendarSync;
            Runnable runnable;
            Consumer<Throwable> onError;
            if (action == 2) {
                Objects.requireNonNull(SalonApp.instance);
                calendarSync = GoogleCalendarSync.instance;
                runnable = new RejectEventRunnable(this, api, event, message, actionCallback);
                // A failure in pushEvent is wrapped by RetrofitError.unexpectedError so it reaches
                // the same failure path as a network error.
                onError = error -> actionCallback.failure(RetrofitError.unexpectedError(null, error));
            } else {
                if (action == 3 && event.getKind() == Event.EventType.busy) {
                    api.postCancelBusyEventMaster(event.id, getSessionKey(), actionCallback);
                    return;
                }
                if (action != 3) {
                    if (action == 4) {
                        Objects.requireNonNull(SalonApp.instance);
                        api.postDoEventMaster(event.id, getSessionKey(), actionCallback);
                    }
                    return;
                }
                Objects.requireNonNull(SalonApp.instance);
                calendarSync = GoogleCalendarSync.instance;
                runnable = new CancelEventRunnable(this, api, event, message, actionCallback);
                onError = error -> actionCallback.failure(RetrofitError.unexpectedError(null, error));
            }
            calendarSync.pushEvent(event, runnable, onError);
        }
    }

    /**
     * Action code 1 is the direct accept request.
     */
    public final void acceptEvent(Event event, Callback<Event> callback) {
        postActionEvent(event, callback, 1, null);
    }

    /**
     * Action code 3 cancels, with the busy-event shortcut in postActionEvent.
     */
    public final void cancelEvent(Event event, Callback<Event> callback) {
        postActionEvent(event, callback, 3, null);
    }

    /**
     * Action code 4 is the direct done request.
     */
    public final void markEventDone(Event event, Callback<Event> callback) {
        postActionEvent(event, callback, 4, null);
    }

    /**
     * The session key is taken as an argument; DateEventDeleteCallback gets the loader flag and
     * the date event.
     */
    public final void deleteDateEvent(final String sessionKey, final DateEvent dateEvent, final boolean showLoading, Callback<String> callback) {
        SalonsAPI api = ApiProvider.getApi();
        if (showLoading)
            AppUtils.showLoading(false);

        DateEventDeleteCallback deleteDateEventCallback = new DateEventDeleteCallback(showLoading, dateEvent, callback);

        api.deleteDateEvent(dateEvent.id, sessionKey, deleteDateEventCallback);
    }

    /**
     * MarketingTemplatesCallback handles the default templates returned for the session.
     */
    public final void loadMarketingTemplates(final Callback<MarketingTemplates> callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", getSessionKey());
        AppUtils.showLoading(false);

        api.getMarketingDefaultTemplates(params, new MarketingTemplatesCallback(callback));
    }

    /**
     * Requests page 1 with up to 99 templates, filtered by calendarEventTypes.
     */
    public final void loadMarketingTemplatesPage(final boolean showLoading, final Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", getSessionKey());
        params.put("page", Integer.toString(1));
        params.put("per_page", "99");

        if (showLoading) {
            AppUtils.showLoading(false);
        }

        api.getMarketingTemplates(params, calendarEventTypes, new MarketingTemplateSyncCallback(callback));
    }

    /**
     * Requests page 1 with up to 99 events of the given types; DateEventSyncCallback receives the
     * types too.
     */
    public final void loadMarketingEvents(String sessionKey, List types, Callback callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", sessionKey);
        params.put("page", Integer.toString(1));
        params.put("per_page", "99");
        api.getMarketingEvents(params, types, null, new DateEventSyncCallback(types, callback));
    }

    /**
     * An empty date event id means the template is new and is POSTed; otherwise it is PUT by that
     * id.
     */
    public final void saveMarketingTemplate(MarketingTemplates.TemplateSet template, Callback<MarketingTemplates.TemplateSet> callback) {
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.showLoading(false);
        TemplateSetSaveCallback templateCallback = new TemplateSetSaveCallback(template, callback);
        if (TextUtils.isEmpty(template.date_event.id)) {
            api.postMarketingTemplate(template, getSessionKey(), templateCallback);
        } else {
            api.putMarketingTemplate(template.date_event.id, template, getSessionKey(), templateCallback);
        }
    }

    /**
     * A positive id updates the group, otherwise it is created. The reply is saved and
     * CustomerGroupSpec.CONTENT_URI is notified so observers of group data reload.
     */
    public final void saveCustomerGroup(CustomerGroup group, final Callback<CustomerGroup> callback) {
        AppUtils.showLoading(false);

        SalonsAPI api = ApiProvider.getApi();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());
        params.put("contact_group[name]", group.name);

        ApiCallback customerGroupApiCallback = new ApiCallback() {
            @Override
            public void success(Object object, Response response) {
                CustomerGroup savedGroup = (CustomerGroup) object;
                AppUtils.hideLoading(false);
                savedGroup.save();
                getContext().getContentResolver().notifyChange(CustomerGroupSpec.CONTENT_URI, null);
                callback.success(savedGroup, response);
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                callback.failure(error);
            }
        };
        if (group.id > 0) {
            api.putContactGroup(group.id, params, customerGroupApiCallback);
        } else {
            api.postContactGroup(params, customerGroupApiCallback);
        }
    }

    /**
     * PassthroughCallback hands the result to the callback after the loader was shown.
     */
    public final void deleteContactGroup2(int groupId, Callback<Object> callback) {
        AppUtils.showLoading(false);
        ApiProvider.getApi().deleteContactGroup(groupId, getSessionKey(), new PassthroughCallback(callback));
    }

    /**
     * total_price is sent only when set; the date goes through AppUtils.formatDate as "datetime".
     */
    public final void updateStockMovement(MovementItem item, Callback<MovementItem> callback) {
        SalonsAPI api = ApiProvider.getApi();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());
        params.put("quantity", Integer.toString(item.quantity));
        if (item.total_price != null) {
            params.put("total_price", item.total_price.toString());
        }
        params.put("description", item.description);
        params.put("datetime", AppUtils.formatDate(item.date));

        AppUtils.showLoading(false);
        MovementItemSaveCallback movementCallback = new MovementItemSaveCallback(callback);

        api.putMovement(item.id, params, movementCallback);

    }

    /**
     * MovementItemDeleteCallback receives the movement id so the deleted movement can be matched.
     */
    public final void deleteMovement(int movementId, Callback<Object> callback) {
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.showLoading(false);
        MovementItemDeleteCallback movementCallback = new MovementItemDeleteCallback(movementId, callback);
        api.deleteMovement(movementId, getSessionKey(), movementCallback);
    }

    /**
     * An event or contact id of null or 0 is left out. income, outcome and outcome_sell each have
     * an endpoint, and outcome uses the event route when an event id is present; other types send
     * no request.
     */
    public final void stockOperation(final MovementItem.OperationType type, final int stockItemId, final int quantity, final BigDecimal price, final String description,
                                     final Date date, final Integer contactId, final Integer eventId, final Callback<MovementItem> callback) {
        SalonsAPI api = ApiProvider.getApi();
        Map<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());
        params.put("quantity", Integer.toString(quantity));
        if (price != null) {
            params.put("total_price", price.toString());
        }
        params.put("description", description);
        if (date != null) {
            params.put("datetime", AppUtils.formatDate(date));
        }
        if (eventId != null && eventId != 0) {
            params.put("calendar_event_id", Integer.toString(eventId));
        }
        if (contactId != null && contactId != 0) {
            params.put("customer_id", Integer.toString(contactId));
        }
        AppUtils.showLoading(false);
        MovementItemResultCallback stockOperationCallback = new MovementItemResultCallback(callback);

        switch (type) {
            case income:
                api.stockIncome(stockItemId, params, stockOperationCallback);
                break;
            case outcome:
                if (eventId == null || eventId == 0) {
                    api.stockOutcome(stockItemId, params, stockOperationCallback);
                } else {
                    api.stockOutcomeEvent(stockItemId, params, stockOperationCallback);
                }
                break;
            case outcome_sell:
                api.stockSell(stockItemId, params, stockOperationCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Blocking version of stockOperation with the same parameters and routes. The item and the
     * movement in the reply are saved, and the movement is returned.
     */
    public final MovementItem stockOperationSync(MovementItem.OperationType type, int stockItemId, int quantity, BigDecimal price, String description, Date date, Integer customerId, Integer eventId) {
        SalonsAPI api = ApiProvider.getApi();
        Map<String, String> params = new HashMap<>();
        params.put("session_key", this.getSessionKey());
        params.put("quantity", Integer.toString(quantity));
        if (price != null) {
            params.put("total_price", price.toString());
        }
        params.put("description", description);
        if (date != null) {
            params.put("datetime", AppUtils.formatDate(date));
        }
        if (eventId != null && eventId != 0) {
            params.put("calendar_event_id", Integer.toString(eventId));
        }
        if (customerId != null && customerId != 0) {
            params.put("customer_id", Integer.toString(customerId));
        }
        MovementItemResult result = null;
        switch (type) {
            case income:
                result = api.stockIncome(stockItemId, params);
                break;
            case outcome:
                if (eventId == null || eventId == 0) {
                    result = api.stockOutcome(stockItemId, params);
                } else {
                    result = api.stockOutcomeEvent(stockItemId, params);
                }
                break;
            case outcome_sell:
                result = api.stockSell(stockItemId, params);
                break;
            default:
                break;
        }
        result.stock_item.save();
        result.stock_movement.save();
        return result.stock_movement;
    }

    /**
     * Blocking. An empty path asks the server to remove the photo; a path uploads it as multipart.
     * A positive id updates the expense, otherwise it is created; a missing category is sent as an
     * empty string. The reply is saved and ConsumeSpec.CONTENT_URI notified.
     */
    public final Consume saveConsume(Consume consume, String filePath) {
        SalonsAPI api = ApiProvider.getApi();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", getSessionKey());
        params.put("expense[amount]", AppUtils.formatMoney(consume.amount));
        params.put("expense[date]", AppUtils.formatDate(consume.date));
        Category category = consume.expense_category;
        params.put("expense[expense_category_id]", category != null ? Integer.toString(category.id) : "");
        params.put("expense[description]", consume.description);
        TypedFile file = null;
        if (!TextUtils.isEmpty(filePath)) {
            file = new TypedFile("multipart/form-data", new File(filePath));
        } else {
            params.put("expense[remove_photo]", "true");
        }

        Consume newConsume;
        if (consume.id > 0) {
            if (file != null) {
                newConsume = api.putExpense(consume.id, params, file);
            } else {
                newConsume = api.putExpense(consume.id, params);
            }
        } else {
            if (file != null) {
                newConsume = api.postExpanse(params, file);
            } else {
                newConsume = api.postExpanse(params);
            }
        }

        newConsume.save();
        getContext().getContentResolver().notifyChange(ConsumeSpec.CONTENT_URI, null);
        return newConsume;
    }

    /**
     * The settings are wrapped in NotificationSaveSettings and sent as one request after the
     * loader is shown.
     */
    public final void saveNotificationSettings(List<NotificationSetting> settings, Callback<NotificationSettings> callback) {
        AppUtils.showLoading(false);

        ApiProvider.getApi().putMasterNotificationSettings(getSessionKey(), new NotificationSaveSettings(settings), new NotificationSettingsCallback2(callback));
    }

    /**
     * Every brand is saved before the list is emitted, so subscribers get persisted brands.
     */
    private static List<VeltaVio> saveBrands(StockBrands brands) {
        for (VeltaVio brand : brands.stock_item_brands) {
            brand.save();
        }
        return brands.stock_item_brands;
    }

    /**
     * The current master's id is stamped on each stock before saving, so a current master must
     * exist.
     */
    private static List<Stock> saveStocks(Stocks stocks) {
        for (Stock stock : stocks.stocks) {
            stock.masterId = GlobalData.getInstance().getCurrentMaster().id;
            stock.save();
        }
        return stocks.stocks;
    }

    /**
     * Saves every item of the page and returns the same result object.
     */
    private static StockItemResult saveStockItems(StockItemResult result) {
        for (StockItem stockItem : result.stock_items) {
            stockItem.save();
        }
        return result;
    }

    /**
     * subscribeOn moves the request and the map, and so the database saves, onto the io scheduler,
     * while observeOn delivers the result on the main thread.
     */
    public final Observable<List<VeltaVio>> getStockBrands(Boolean isExtended, Boolean isUsed) {
        return ApiProvider.getApi().getStockBrands(getSessionKey(), false, isExtended, isUsed, null).map(SalonRepository::saveBrands).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public final Observable<List<Stock>> getStocks(Boolean isLogicDeleted, Boolean isUsed, String query) {
        return ApiProvider.getApi().getStocks(getSessionKey(), false, null, null, isLogicDeleted, isUsed, null, query).map(SalonRepository::saveStocks).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Asks for one page of up to 99 items filtered to a single stock id; the items are saved
     * before delivery.
     */
    public final Observable<StockItemResult> getStockItems(int stockId, int page) {
        SalonsAPI api = ApiProvider.getApi();

        return api.getStockItems(getSessionKey(), false, page, 99, null, null, true, null, new int[]{stockId}).map(SalonRepository::saveStockItems).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Like getStockItems without a stock filter and with the first flag set to true; the caller
     * picks the page size.
     */
    public final Observable<StockItemResult> getStockItemsPaged(int page, int pageSize) {
        return ApiProvider.getApi().getStockItems(getSessionKey(), true, page, pageSize, null, null, true, null, null).map(SalonRepository::saveStockItems).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Null dates become null parameters, and stockId is sent as a one-element list only when
     * positive. The report is not saved locally.
     */
    public final Observable<StocksReports> getStockReport(Date from, Date to, Integer stockId, List<Integer> brandIds,
            List<Integer> categoryIds, List<Integer> itemIds) {
        ArrayList<Integer> stockIds = null;
        String fromDate = from != null ? AppUtils.formatDate(from) : null;
        String toDate = to != null ? AppUtils.formatDate(to) : null;
        SalonsAPI api = ApiProvider.getApi();
        if (stockId != null && stockId > 0) {
            stockIds = new ArrayList<>();
            stockIds.add(stockId);
        }
        return api.getStockReport(getSessionKey(), fromDate, toDate, itemIds, stockIds, brandIds, categoryIds, null)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * StockItemLoadCallback handles the single item returned by id.
     */
    public final void getStockItem(int stockItemId, Callback<StockItem> callback) {
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", getSessionKey());
        api.getStockItem(stockItemId, params, new StockItemLoadCallback(callback));
    }

    /**
     * A positive id updates the item, otherwise it is created. Numbers and flags are sent as
     * strings and the price through formatMoney.
     */
    public final void saveStockItem(StockItem item, Callback<StockItem> callback) {
        SalonsAPI api = ApiProvider.getApi();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());
        params.put("name", item.name);
        params.put("stock_item_category_id", Integer.toString(item.stock_item_category_id));
        params.put("stock_item_brand_id", Integer.toString(item.stock_item_brand_id));
        params.put("stock_id", Integer.toString(item.stock_id));
        params.put("vendor_code", item.vendor_code);
        params.put("description", item.description);
        params.put("unit", item.unit.toString());
        params.put("price", AppUtils.formatMoney(item.price));
        params.put("active", Boolean.toString(item.active));
        params.put("quantity", Integer.toString(item.quantity));

        StockItemSaveCallback saveStockItemCallback = new StockItemSaveCallback(callback);

        if (item.id > 0) {
            api.putStockItem(item.id, params, saveStockItemCallback);
        } else {
            api.postStockItem(params, saveStockItemCallback);
        }
    }

    /**
     * With an empty lastReadId the call without a message id is used.
     */
    public final void markMessagesRead(String id, String lastReadId, Callback<Object> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ObjectDelegateCallback readCallback = new ObjectDelegateCallback(callback);
        Objects.requireNonNull(SalonApp.instance);

        if (!TextUtils.isEmpty(lastReadId)) {
            api.markMessagesRead(getSessionKey(), id, lastReadId, readCallback);
        } else {
            api.markMessagesRead(getSessionKey(), id, readCallback);
        }
    }

    /**
     * ConversationCallback handles the conversation returned by id.
     */
    public final void getConversation(String conversationId, final Callback<Conversation> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ConversationCallback conversationCallback = new ConversationCallback(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.getConversation(getSessionKey(), conversationId, conversationCallback);
    }

    /**
     * Requests one page of conversations; ConversationPageCallback handles it.
     */
    public final void getConversations(int page, Callback<ConversationPagination> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ConversationPageCallback conversationsCallback = new ConversationPageCallback(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.getConversations(getSessionKey(), page, conversationsCallback);
    }

    /**
     * The stored session key and the sessionKey argument are both passed to the API call;
     * ChatMessagesSaveCallback handles the messages.
     */
    public final void getConversationMessages(String conversationId, final String date, String sessionKey, Callback<ArrayList<ChatMessage>> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ChatMessagesSaveCallback messagesCallback = new ChatMessagesSaveCallback(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.getConversationMessages(getSessionKey(), conversationId, date, sessionKey, messagesCallback);
    }

    /**
     * Opens the chat with the user mpId; ConversationSaveCallback handles the reply.
     */
    public final void getChat(String mpId, Callback<Conversation> callback) {
        SalonsAPI api = ApiProvider.getApi();
        ConversationSaveCallback chatCallback = new ConversationSaveCallback(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.getChatWithUser(getSessionKey(), mpId, chatCallback);
    }

    /**
     * PaymentLinkCallback handles the link returned after the loader is shown.
     */
    public final void addCardLink(Callback<PaymentLink> callback) {
        SalonsAPI api = ApiProvider.getApi();

        AppUtils.showLoading(false);

        PaymentLinkCallback cardLinkCallback = new PaymentLinkCallback(callback);

        Objects.requireNonNull(SalonApp.instance);
        api.addCardLink(getSessionKey(), cardLinkCallback);
    }

    /**
     * Uploads only when the path resolves and a non-finishing activity is current. A
     * non-cancelable progress dialog owned by that activity is shown and passed to
     * ProgressDialogCallback; otherwise failure(null) is reported.
     */
    public final void postImage(Photo photo, Callback<Photo> callback) {
        SalonsAPI api = ApiProvider.getApi();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_key", this.getSessionKey());

        Uri imageUri = Uri.parse(photo.photo);
        String filePath = AppUtils.getFilePath(getContext(), imageUri);
        if (filePath != null) {
            Activity activity = SalonApp.instance.currentActivity;
            if (activity != null && !activity.isFinishing()) {
                File photoFile = new File(filePath);
                TypedFile file = new TypedFile("application/octet-stream", photoFile);

                final ProgressDialog progressDialog = new ProgressDialog(SalonApp.instance.currentActivity);
                progressDialog.setMessage(getContext().getString(R.string.image_loading_message));
                progressDialog.setCancelable(false);
                progressDialog.setOwnerActivity(SalonApp.instance.currentActivity);

                progressDialog.show();

                api.postImage(params, file, new ProgressDialogCallback(progressDialog, callback));
                return;
            }
        }
        callback.failure(null);
    }

    /**
     * The master route is used when empId is the current master's id, the employee route
     * otherwise.
     */
    public final void verifyVaccinationCert(int empId, VaccinationCert cert, Callback<Object> callback) {
        AppUtils.showLoading(false);

        SalonsAPI api = ApiProvider.getApi();

        PassthroughCallback2 certCallback = new PassthroughCallback2(callback);

        if (GlobalData.getInstance().getCurrentMaster().id == empId) {
            api.verifyMasterSert(getSessionKey(), cert.id, certCallback);
        } else {
            api.verifyEmployeeSert(getSessionKey(), empId, cert.id, certCallback);
        }
    }


    /**
     * The picked file is first copied locally. PNG and JPG files are re-encoded in the cache dir,
     * scaled when wider than 1920; if that fails the copy is sent. A failed copy reports
     * failure(null). Id 0 creates, any other id updates, on the master or employee route by empId.
     */
    public final void saveVaccinationCert(int empId, VaccinationCert cert, Uri uri, Callback<VaccinationCert> callback) {
        AppUtils.showLoading(false);

        SalonsAPI api = ApiProvider.getApi();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vaccination_certificate[vaccinated_at]", AppUtils.formatDate(cert.vaccinated_at));

        TypedFile file = null;
        if (uri != null) {
            File localFile;
            String extension;
            try {
                localFile = copyUriToFile(uri);
                int dotIndex = localFile.getPath().lastIndexOf(".");
                // The extension is the text after the last dot, so "scan.final.JPG" gives "JPG",
                // which matches case-insensitively; a name without a dot gives "" and is sent
                // unchanged.
                extension = dotIndex < 0 ? "" : localFile.getPath().substring(dotIndex + 1);
                if (extension.equalsIgnoreCase("png")
                        || extension.equalsIgnoreCase("jpg")) {
                    File compressedFile = new File(SalonApp.instance.getCacheDir(),
                            localFile.getName());
                    try (FileOutputStream outputStream = new FileOutputStream(compressedFile)) {
                        Bitmap bitmap = ImageUtils.decodeSampledUri(getContext(), uri);
                        if (bitmap.getWidth() > 1920)
                            bitmap = ImageUtils.scaleBitmap(bitmap, 1920);
                        bitmap.compress(extension.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                        bitmap.recycle();
                        file = new TypedFile("application/octet-stream", compressedFile);
                    } catch (Exception e) {
                        file = new TypedFile("application/octet-stream", localFile);
                    }
                } else {
                    file = new TypedFile("application/octet-stream", localFile);
                }
            } catch (Exception e) {
                callback.failure(null);
                AppUtils.hideLoading(false);
                return;
            }
        }

        VaccinationCertCallback certCallback = new VaccinationCertCallback(callback);

        if (cert.id == 0) {
            if (GlobalData.getInstance().getCurrentMaster().id == empId) {
                api.postMasterSert(getSessionKey(), params, file, certCallback);
            } else {
                api.postEmployeeSert(getSessionKey(), empId, params, file, certCallback);
            }
        } else {
            if (GlobalData.getInstance().getCurrentMaster().id == empId) {
                api.putMasterSert(getSessionKey(), cert.id, params, file, certCallback);
            } else {
                api.putEmployeeSert(getSessionKey(), empId, cert.id, params, file, certCallback);
            }
        }
    }

    /**
     * Adds session_key to the caller's map; NonNullCallback handles the reply.
     */
    public final void getMasterInviteText(Map<String, String> params, Callback<Object> callback) {
        AppUtils.showLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        params.put("session_key", getSessionKey());

        NonNullCallback inviteTextCallback = new NonNullCallback(callback);
        Objects.requireNonNull(SalonApp.instance);
        api.getMasterInviteText(params, inviteTextCallback);
    }

    /**
     * Unlike getContext, a finishing activity counts as none, so dialogs and toasts are not shown
     * on a closing screen.
     */
    public final FindResult<Activity> getCurrentActivity() {
        SalonApp app = SalonApp.instance;
        if (app != null) {
            Activity activity = app.currentActivity;
            if (activity != null && !activity.isFinishing()) {
                return new FindResult<>(app.currentActivity);
            }
        }
        return new FindResult<>(null);
    }

    /**
     * Writes to the single file "sent" in external files storage, overwriting it each call. The
     * PNG quality argument 0 has no effect because PNG is lossless. Failures are only printed, and
     * the file is returned anyway.
     */
    public final File saveBitmapToFile(Bitmap bitmap) {
        File file = new File(getContext().getExternalFilesDir(null), "sent");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteStream);
        byte[] bytes = byteStream.toByteArray();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                // Pass
            }
        }
        return file;
    }

    /**
     * The name comes from FileUtils.getPath, or the decoded URI string, after the last '/':
     * "/storage/docs/cert.pdf" gives "cert.pdf", and a path without '/' gives "file". The copy
     * goes to external files storage and overwrites a same-named file.
     */
    public final File copyUriToFile(Uri uri) throws IOException {
        String path = FileUtils.getPath(getContext(), uri);
        if (TextUtils.isEmpty(path)) {
            path = URLDecoder.decode(uri.toString());
        }
        int slashIndex = path.lastIndexOf('/');
        String fileName;
        if (slashIndex >= 0) {
            fileName = path.substring(slashIndex + 1);
        } else {
            fileName = "file";
        }
        File file = new File(getContext().getExternalFilesDir(null), fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
        BufferedInputStream input = new BufferedInputStream(inputStream);
        FileOutputStream fileOutput = new FileOutputStream(file);
        BufferedOutputStream output = new BufferedOutputStream(fileOutput);
        byte[] buffer = new byte[10240];
        // Copies in 10240-byte chunks until read returns 0 or -1, then flushes and closes both
        // streams.
        while (true) {
            int read = input.read(buffer, 0, 10240);
            if (read <= 0) {
                break;
            }
            output.write(buffer, 0, read);
        }
        output.flush();
        output.close();
        input.close();
        return file;
    }

    /**
     * Default callback: both paths hide the loader, and a non-null failure goes to handleApiError
     * with a dialog. Subclasses that override success without calling super leave the loader
     * shown.
     */
    public static class ApiCallback<T> implements Callback<T> {
        @Override
        public void failure(RetrofitError error) {
            AppUtils.hideLoading(false);
            if (error != null && !AppUtils.isEmptyString(error.getMessage())) {
                SalonRepository repository = SalonRepository.INSTANCE;
                Log.e("d", error.getMessage());
            }
            // The null checks matter because the instance may not exist yet and some callers call
            // failure(null).
            if (SalonRepository.INSTANCE != null && error != null) {
                SalonRepository.INSTANCE.handleApiError(error, true);
            }
        }

        @Override
        public void success(T result, Response response) {
            AppUtils.hideLoading(false);
        }
    }

    /**
     * The callback of a paged event load. It holds what EventMergeTask needs once the last page
     * has arrived: the requested range, the events loaded so far, the time mark taken before the
     * first request and the caller's callback.
     */
    public abstract static class SyncTaskContext extends QuietApiCallback {
        public final SalonRepository outer;
        public final Date startDate;
        public final Date endDate;
        public final ArrayList<Event> events;
        public final long timestamp;
        public final Callback callback;

        public SyncTaskContext(SalonRepository outer, Date startDate, Date endDate, ArrayList<Event> events, long timestamp, Callback callback) {
            this.outer = outer;
            this.startDate = startDate;
            this.endDate = endDate;
            this.events = events;
            this.timestamp = timestamp;
            this.callback = callback;
        }
    }

    // reports errors without showing a dialog, except for an expired session
    public static class QuietApiCallback<T> implements Callback<T> {
        @Override
        public void failure(RetrofitError error) {
            AppUtils.hideLoading(false);
            if (error != null && !AppUtils.isEmptyString(error.getMessage())) {
                SalonRepository repository = SalonRepository.INSTANCE;
                Log.e("d", error.getMessage());
            }
            // showDialog false means handleApiError still shows a dialog only for a 401.
            if (SalonRepository.INSTANCE != null) {
                SalonRepository.INSTANCE.handleApiError(error, false);
            }
        }

        @Override
        public void success(T result, Response response) {
            AppUtils.hideLoading(false);
        }
    }
}
