/*
 * Declares the HTTP endpoints of a salon booking service as a Retrofit interface, from which a
 * RestAdapter generates an implementation that turns each call into one request built from the
 * method's annotations. Master-side and customer-side paths mostly mirror each other: accounts,
 * contacts, free slots, events, reviews, stock, expenses, reports, chat and payments. Many
 * endpoints come in up to three forms. A void method with a trailing Callback runs asynchronously
 * and reports through success or failure. A method returning an Observable sends nothing until
 * subscribed. A method returning a value blocks the calling thread and throws on failure. The
 * interface holds no state, so every call must carry its own session key, either as a session_key
 * query parameter or inside the supplied map.
 */
package ru.dalvetix.api;

import rx.Observable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.KeyValuePair;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.api.results.EventsResult;
import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.api.results.MarketplaceListResult;
import ru.dalvetix.api.results.NotificationsResult;
import ru.dalvetix.api.results.ReportIncomesResult;
import ru.dalvetix.api.results.ReportProfitResult;
import ru.dalvetix.model.IxteLix;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.CustomerGlobalSettings;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.DateEvents;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.EmployeePaginationResult;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.LandingGroup;
import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.model.MPRecommendations;
import ru.dalvetix.model.MarketingTemplatePagination;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.MasterSettings;
import ru.dalvetix.model.MasterSlot;
import ru.dalvetix.model.Metro;
import ru.dalvetix.model.OfferReadStatus;
import ru.dalvetix.model.BradaVel;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.PartnerOfferPagination;
import ru.dalvetix.model.PaymentAmount;
import ru.dalvetix.model.PaymentMethod;
import ru.dalvetix.model.PaymentPaginationResult;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Promocode;
import ru.dalvetix.model.ReviewPaginationResult;
import ru.dalvetix.model.SavingAccount;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceRequestBody;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.model.VisitReport;
import ru.dalvetix.model.WithdrawCommission;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.marketplace.MapMaster;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.master_notifications.NotificationSaveSettings;
import ru.dalvetix.model.master_notifications.NotificationSettings;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.MovementItemResult;
import ru.dalvetix.model.stock.MovementsItemResult;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockBalances;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.model.stock.StockBrands;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.model.stock.StockItemResult;
import ru.dalvetix.model.stock.Stocks;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.chat.list.ConversationPagination;

import app.api.callbacks.SalonRepository;

/**
 * Because overloads share names and often paths, Java picks the variant purely by argument types.
 * Passing a Callback selects the async form, and omitting it selects the blocking or Observable
 * form of the same request.
 */
public interface SalonsAPI {

    /**
     * Carries no parameters at all, not even a session key, and the callback receives the reply
     * converted to a String.
     */
    @GET("/ping")
    void ping(final Callback<String> callback);

    @POST("/customer/registration")
    void registrationCustomer(@QueryMap final Map<String, String> params, final Callback<LoginResult> callback);

    @POST("/master/registration")
    void registrationMaster(@QueryMap final Map<String, String> params, final Callback<LoginResult> callback);

    /**
     * The reply is declared as Object, so the converter produces a generic structure rather than a
     * model class, and callers must inspect it by hand.
     */
    @POST("/master/registration/finish")
    void registrationMasterFinish(@QueryMap final Map<String, String> params, final Callback<Object> callback);

    /**
     * "Connection: close" asks for the socket to be closed after this exchange instead of kept for
     * reuse. The same header recurs on the verify, resend, logout, cancel and marketplace calls
     * below.
     */
    @Headers("Connection: close")
    @POST("/master/resend_verify")
    void masterResendVerificationPhone(@QueryMap final Map<String, String> params, final Callback<Object> callback);

    @Headers("Connection: close")
    @POST("/customer/resend_verify")
    void customerResendVerificationPhone(@QueryMap final Map<String, String> params, final Callback<Object> callback);

    /**
     * The master and customer verify calls send the code and phone data through the map and
     * receive the reply as a plain String instead of a LoginResult.
     */
    @Headers("Connection: close")
    @POST("/master/verify")
    void masterVerificationPhone(@QueryMap final Map<String, String> params, final Callback<String> callback);

    @Headers("Connection: close")
    @POST("/customer/verify")
    void customerVerificationPhone(@QueryMap final Map<String, String> params, final Callback<String> callback);

    /**
     * The password logins are POSTs whose map goes into the query string, not a body, and both
     * answer with LoginResult like the registration calls.
     */
    @POST("/master/login")
    void loginMaster(@QueryMap final Map<String, String> params, final Callback<LoginResult> callback);

    @POST("/customer/login")
    void loginCustomer(@QueryMap final Map<String, String> params, final Callback<LoginResult> callback);

    /**
     * The social sign-ins use GET rather than POST, but like the password logins they carry their
     * whole map in the query string and reply with LoginResult.
     */
    @GET("/customer/auth/facebook")
    void authFacebookCustomer(@QueryMap final Map<String, String> params, final Callback<LoginResult> callback);

    @GET("/master/auth/facebook")
    void authFacebookMaster(@QueryMap final Map<String, String> params, final Callback<LoginResult> callback);

    @GET("/customer/auth/vkontakte")
    void authVkontakteCustomer(@QueryMap final Map<String, String> params, final Callback<LoginResult> callback);

    @GET("/master/auth/vkontakte")
    void authVkontakteMaster(@QueryMap final Map<String, String> params, final Callback<LoginResult> callback);

    /**
     * Logout is a DELETE on the same /master/login path that loginMaster POSTs to. A null
     * session_key is not rejected locally; Retrofit simply leaves the parameter out.
     */
    @Headers("Connection: close")
    @DELETE("/master/login")
    void logoutMaster(@Query("session_key") final String session_key, final Callback<Object> callback);

    @Headers("Connection: close")
    @DELETE("/customer/login")
    void logoutCustomer(@Query("session_key") final String session_key, final Callback<Object> callback);

    /**
     * Builds the same DELETE as the callback overload above. The Observable is cold, so nothing is
     * sent until subscription, and each further subscription repeats the request.
     */
    @Headers("Connection: close")
    @DELETE("/customer/login")
    Observable<String> logoutCustomer(@Query("session_key") final String session_key);

    @POST("/password_recovery/send_instructions")
    void recoverPassword(@QueryMap final Map<String, String> params, final Callback<Object> callback);

    /**
     * Posts to the master send_registration_info path, not a password_recovery path; the map
     * entries again go in the query string.
     */
    @POST("/master/send_registration_info")
    void recoverPasswordByPhone(@QueryMap final Map<String, String> params, final Callback<Object> callback);

    @POST("/customer/change_password")
    void changePasswordCustomer(@QueryMap final Map<String, String> params, final Callback<Object> callback);

    @POST("/master/change_password")
    void changePasswordMaster(@QueryMap final Map<String, String> params, final Callback<Object> callback);

    /**
     * The callback form of getMeMaster; the overload below sends the identical request.
     */
    @GET("/master/me")
    void getMeMaster(@Query("session_key") String session_key, final Callback<LoginResult> callback);

    /**
     * Blocking overload: it runs on the caller's thread, returns the converted LoginResult
     * directly, and throws instead of returning null when the network or HTTP status fails.
     */
    @GET("/master/me")
    LoginResult getMeMaster(@Query("session_key") String session_key);

    /**
     * page is a primitive int, so it is always sent; page 0 goes out literally as page=0 rather
     * than being dropped.
     */
    @GET("/master/notifications")
    void getNotificationsMaster(@Query("page") int page, @Query("session_key") String session_key, final Callback<NotificationsResult> callback);

    /**
     * Blocking twin of the callback version above, producing the same URL.
     */
    @GET("/master/notifications")
    NotificationsResult getNotificationsMaster(@Query("page") int page, @Query("session_key") String session_key);

    /**
     * Each element of kinds is added as its own kinds[] parameter, so a list of "a" and "b" yields
     * two kinds[] entries, with the brackets percent-encoded in the name. A null or empty list
     * adds nothing, which gives the same request as getNotificationsMaster.
     */
    @GET("/master/notifications")
    void getNotificationsMasterFiltered(@Query("page") int page, @Query("session_key") String session_key, @Query("kinds[]") List<String> kinds, final Callback<NotificationsResult> callback);


    /**
     * Customer counterpart of the master list; it takes no kinds filter and has no blocking form.
     */
    @GET("/customer/notifications")
    void getNotificationsCustomer(@Query("page") int page, @Query("session_key") String session_key, final Callback<NotificationsResult> callback);


    /**
     * Marks every master notification read with a single POST that carries only the session key;
     * no id is sent.
     */
    @POST("/master/notifications/read")
    void readAllNotifications(@Query("session_key") String session_key, final Callback<String> callback);

    /**
     * Marks one notification by POSTing to its id path. The int is written into the path through
     * its string form, so an id of 42 gives /customer/notifications/42.
     */
    @Headers("Connection: close")
    @POST("/customer/notifications/{id}")
    void postNotificationReadCustomer(@Path("id") int notification_id, @Query("session_key") String session_key, final Callback<String> callback);

    @Headers("Connection: close")
    @POST("/master/notifications/{id}")
    void postNotificationReadMaster(@Path("id") int notification_id, @Query("session_key") String session_key, final Callback<String> callback);

    /**
     * Reads the notification settings that putMasterNotificationSettings below writes back; both
     * reply with NotificationSettings.
     */
    @GET("/master/notifications/settings_statuses")
    void getMasterNotificationSettings(@Query("session_key") String session_key, final Callback<NotificationSettings> callback);

    /**
     * The settings object is serialized by the adapter's converter as the request body, while the
     * session key stays in the query. A null settings argument makes Retrofit throw before any
     * request is sent.
     */
    @PUT("/master/notifications/settings_statuses")
    void putMasterNotificationSettings(@Query("session_key") String session_key, @Body NotificationSaveSettings settings, final Callback<NotificationSettings> callback);

    /**
     * encode = false inserts the argument's string form unescaped, directly after "/master" with
     * no slash between. Any separator or query text must therefore come from the KeyValuePair's
     * own string form.
     */
    @PUT("/master{mparams}")
    void putMaster(@Path(value = "mparams", encode = false) KeyValuePair<String, String> mparams, final Callback<Master> callback);

    /**
     * Blocking multipart PUT: each map entry becomes a text part and the file goes out as the
     * master[avatar] part. A null photo drops that part, leaving only the map's entries.
     */
    @Multipart
    @PUT("/master")
    Master putMasterAvatar(@PartMap Map<String, String> accessToken, @Part("master[avatar]") TypedFile photo);

    /**
     * Async avatar upload with the session key moved into the query string, while the map still
     * adds its entries as extra parts next to the file.
     */
    @Multipart
    @PUT("/master")
    void putMasterAvatar(@Query("session_key") String session_key, @Part("master[avatar]") TypedFile photo, @PartMap Map<String, String> accessToken, final Callback<Master> callback);

    /**
     * Same shape as the async avatar upload, but the file is sent under master[cover_photo].
     */
    @Multipart
    @PUT("/master")
    void putMasterCover(@Query("session_key") String session_key, @Part("master[cover_photo]") TypedFile photo, @PartMap Map<String, String> accessToken, final Callback<Master> callback);

    /**
     * Blocking cover upload whose parameters come only from the map parts, without a separate
     * session_key query.
     */
    @Multipart
    @PUT("/master")
    Master putMasterCover(@PartMap Map<String, String> accessToken, @Part("master[cover_photo]") TypedFile photo);

    /**
     * A multipart PUT whose only parts come from the map. Retrofit refuses a multipart request
     * with no parts, so an empty or all-null map fails locally instead of sending an empty PUT.
     */
    @Multipart
    @PUT("/master")
    Master putMaster(@Query("session_key") String session_key, @PartMap Map<String, String> accessToken);

    /**
     * Sends the profile fields as a JSON body; a null obj throws before sending. The overload
     * below puts the same kind of fields in the query string instead.
     */
    @PUT("/master")
    void putMaster(@Query("session_key") String session_key, @Body JsonObject obj, final Callback<Master> callback);

    @PUT("/master")
    void putMaster(@Query("session_key") String session_key, @QueryMap Map<String, String> params, final Callback<Master> callback);

    /**
     * id picks the master whose gallery is read; the map supplies the other query values, and the
     * reply is converted to a list of Photo.
     */
    @GET("/master/{id}/galleries")
    void getMasterGallery(@Path("id") int id, @QueryMap Map<String, String> params, Callback<ArrayList<Photo>> callback);

    @DELETE("/master/galleries/{id}")
    @Headers("Connection: close")
    void deleteMasterGallery(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<Object> callback);

    /**
     * The async service list; the three Observable calls below send the same kind of map but
     * differ in their final path segment.
     */
    @GET("/master/services")
    void getServices(@QueryMap Map<String, String> params, Callback<ArrayList<Service>> callback);

    /**
     * Observable listing; like the two after it, it is sent only when subscribed and again on
     * every new subscription.
     */
    @GET("/master/services/without_description")
    Observable<List<Service>> getServicesNoDescription(@QueryMap Map<String, String> params);

    @GET("/master/services/without_master_kind")
    Observable<List<Service>> getServicesNoMasterKind(@QueryMap Map<String, String> params);

    @GET("/master/services/not_like_standard")
    Observable<List<Service>> getServicesNoStandard(@QueryMap Map<String, String> params);

    /**
     * The customer device token is posted through an Observable with two explicit query values.
     * The master and customer PUT variants below carry the token inside the map and use callbacks.
     */
    @Headers("Connection: close")
    @POST("/customer/app_tokens")
    Observable<String> postDeviceToken(@Query("device_token") String device_token, @Query("session_key") String key);

    @PUT("/master/device_token")
    void putDeviceTokenMaster(@QueryMap Map<String, String> params, final Callback<JsonElement> callback);

    @PUT("/customer/device_token")
    void putDeviceTokenCustomer(@QueryMap Map<String, String> params, final Callback<JsonElement> callback);

    /**
     * /images takes the file as the image[photo] part and the map entries as text parts. The
     * Observable and callback overloads build identical requests.
     */
    @Multipart
    @POST("/images")
    Observable<Photo> postImage(@PartMap Map<String, String> params, @Part("image[photo]") TypedFile file);

    @Multipart
    @POST("/images")
    void postImage(@PartMap Map<String, String> params, @Part("image[photo]") TypedFile file, final Callback<Photo> callback);

    /**
     * Gallery uploads use the gallery[photo] part name rather than image[photo]. The reply is a
     * single Photo, which callers can add to the list from getMasterGallery.
     */
    @Multipart
    @POST("/master/galleries")
    void postMasterGallery(@PartMap Map<String, String> params, @Part("gallery[photo]") TypedFile file, final Callback<Photo> callback);

    /**
     * The singular deleteService blocks and returns Object, while the plural deleteServices below
     * is the async form of the same DELETE on the same id path.
     */
    @DELETE("/master/services/{id}")
    Object deleteService(@Path("id") int id, @QueryMap Map<String, String> params);

    @DELETE("/master/services/{id}")
    void deleteServices(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<Object> callback);

    /**
     * ServiceRequestBody becomes the JSON body and the map entries become query parameters. A null
     * body makes Retrofit throw before any request is sent.
     */
    @PUT("/master/services/{id}")
    Service putService(@Path("id") int id, @QueryMap Map<String, String> params, @Body ServiceRequestBody s);

    @PUT("/master/services/{id}")
    void putService(@Path("id") int id, @QueryMap Map<String, String> params, @Body ServiceRequestBody s, final Callback<Service> callback);


    /**
     * Creation takes a raw JsonElement instead of ServiceRequestBody, so the caller assembles the
     * JSON, yet the reply is still converted to Service.
     */
    @POST("/master/services")
    Service postService(@QueryMap Map<String, String> params, @Body JsonElement s);

    @POST("/master/services")
    void postService(@QueryMap Map<String, String> params, @Body JsonElement s, final Callback<Service> callback);

    /**
     * Lists the records under sms_distribution_templates as BravaZa objects; postBravaZa,
     * putBravaZa and deleteBravaZa further down work on the same collection.
     */
    @GET("/master/sms_distribution_templates")
    void getBravaZaList(@Query("session_key") String key, final Callback<List<BravaZa>> callback);

    /**
     * A DELETE on /master itself with only the session key; the answer arrives as an untyped
     * Object.
     */
    @Headers("Connection: close")
    @DELETE("/master")
    void deleteMaster(@Query("session_key") String key, final Callback<Object> callback);

    @GET("/master/settings")
    void getMasterSettings(@Query("session_key") String key, final Callback<MasterSettings> callback);

    /**
     * Settings are written through query parameters from the map, with an explicit session_key
     * added in front, and the reply is the updated MasterSettings.
     */
    @PUT("/master/settings")
    void putMasterSettings(@Query("session_key") String key, @QueryMap Map<String, String> params, final Callback<MasterSettings> callback);

    /**
     * Custom settings come back as a map from name to raw JsonElement but are written back as a
     * single data query string. Callers must therefore serialize the values themselves before
     * calling putMasterCustomSettings.
     */
    @GET("/master/custom_settings")
    void getMasterCustomSettings(@Query("session_key") String key, final Callback<HashMap<String, JsonElement>> callback);

    @PUT("/master/custom_settings")
    void putMasterCustomSettings(@Query("session_key") String key, @Query("data") String data, final Callback<String> callback);

    /**
     * Customer profile read; the Observable overload below sends the same GET when subscribed.
     */
    @GET("/customer/me")
    void getMeCustomer(@Query("session_key") String key, final Callback<LoginResult> callback);

    @GET("/customer/me")
    Observable<LoginResult> getMeCustomer(@Query("session_key") String key);

    /**
     * getContactsCustomer and getContactsCustomerWithPagination send the same GET and convert to
     * the same ContactsResult; any paging comes only from what the map contains.
     */
    @GET("/customer/contacts")
    void getContactsCustomer(@QueryMap Map<String, String> params, Callback<ContactsResult> callback);

    @GET("/customer/contacts")
    void getContactsCustomerWithPagination(@QueryMap Map<String, String> params, Callback<ContactsResult> callback);

    @GET("/customer/contacts")
    Observable<ContactsResult> getContactsCustomer(@QueryMap Map<String, String> params);

    /**
     * Reads one contact by int id; editContact below takes a String id for the same path.
     */
    @GET("/customer/contacts/{id}")
    void getContactCustomer(@Path("id") int id, @Query("session_key") String key, final Callback<Contact> callback);

    /**
     * Path values are URL-encoded by default, so a String id containing "/" is sent as %2F and
     * stays inside one path segment.
     */
    @PUT("/customer/contacts/{id}")
    void editContact(@Path("id") String id, @QueryMap Map<String, String> params, final Callback<Contact> callback);

    /**
     * Numbers reach the query through their string form: a duration of 1.5f is sent as
     * duration=1.5 and 60f as duration=60.0. Each list repeats its [] parameter once per element
     * and disappears when null.
     */
    @GET("/customer/contacts/{id}/free_slots_by_duration")
    void getFreeSlotsCustomerByDuration(@Path("id") int id, @Query("ignore_event_ids[]") List<Integer> ignoreEventsIds, @Query("date") String date, @Query("duration") float duration,
                                        @Query("session_key") String key, @Query("service_ids[]") List<Integer> service_ids, Callback<ArrayList<Integer>> callback);

    /**
     * Asks for free slots over a from..to period. The reply maps each Date to a list of integers,
     * and both id lists repeat per element or are omitted when null.
     */
    @GET("/customer/contacts/{id}/free_slots_for_period_by_duration")
    void getFreeSlotsCustomerByDurationForPeriod(@Path("id") int id, @Query("from") String from, @Query("to") String to, @Query("duration") float duration,
                                                 @Query("session_key") String key, @Query("ignore_event_ids[]") List<Integer> ignoreEventsIds, @Query("service_ids[]") List<Integer> service_ids, Callback<Map<Date, ArrayList<Integer>>> callback);

    /**
     * Observable form of the period lookup with the same parameters in the same order.
     */
    @GET("/customer/contacts/{id}/free_slots_for_period_by_duration")
    Observable<Map<Date, ArrayList<Integer>>> getFreeSlotsCustomerByDurationForPeriod(@Path("id") int id, @Query("from") String from, @Query("to") String to,
                                                                                      @Query("duration") float duration, @Query("session_key") String key, @Query("ignore_event_ids[]") List<Integer>
                                                                                              ignoreEventsIds, @Query("service_ids[]") List<Integer> service_ids);

    /**
     * The Employee and Master variants have identical paths and parameters, so for the same
     * arguments they send the same request.
     */
    @GET("/customer/masters/{id}/free_slots_for_period_by_duration")
    void getFreeSlotsCustomerEmployeeByDurationForPeriod(@Path("id") int id, @Query("from") String from, @Query("to") String to, @Query("duration") float duration,
                                                         @Query("session_key") String key, @Query("ignore_event_ids[]") List<Integer> ignoreEventsIds, @Query("service_ids[]") List<Integer> service_ids, Callback<Map<Date, ArrayList<Integer>>> callback);

    @GET("/customer/masters/{id}/free_slots_for_period_by_duration")
    void getFreeSlotsCustomerMasterByDurationForPeriod(@Path("id") int id, @Query("from") String from, @Query("to") String to, @Query("duration") float duration,
                                                       @Query("session_key") String key, @Query("ignore_event_ids[]") List<Integer> ignoreEventsIds, @Query("service_ids[]") List<Integer> service_ids, Callback<Map<Date, ArrayList<Integer>>> callback);

    /**
     * Blocking contact creation: the map becomes text parts and the avatar goes under
     * contact[avatar]; a null avatar drops only that part.
     */
    @Multipart
    @POST("/master/contacts")
    Contact postContact(@PartMap Map<String, String> params, @Part("contact[avatar]") TypedFile avatar);

    /**
     * The name says Customer but it posts to the master contacts collection with the map as query
     * parameters. postMasterById and postMasterByCode instead post to the customer collection.
     */
    @POST("/master/contacts")
    void postCustomerById(@QueryMap Map<String, String> params, final Callback<Contact> callback);

    @POST("/customer/contacts")
    Observable<Contact> postMasterById(@QueryMap Map<String, String> params);

    @POST("/customer/contacts")
    void postMasterByCode(@QueryMap Map<String, String> params, final Callback<Contact> callback);

    @Multipart
    @POST("/master/contacts")
    void postContact(@PartMap Map<String, String> params, @Part("contact[avatar]") TypedFile avatar, final Callback<Contact> callback);

    /**
     * Four putContact overloads on /master/contacts/{id} cover a JSON body or a multipart avatar,
     * each in blocking and callback forms. Java selects the multipart ones when a TypedFile is
     * passed. The String-id Observable overload at the end targets /customer/contacts/{id}.
     */
    @PUT("/master/contacts/{id}")
    Contact putContact(@Path("id") int id, @QueryMap Map<String, String> params, @Body JsonElement jsonElement);

    @Multipart
    @PUT("/master/contacts/{id}")
    Contact putContact(@Path("id") int id, @PartMap Map<String, String> params, @Part("contact[avatar]") TypedFile avatar);

    @PUT("/master/contacts/{id}")
    void putContact(@Path("id") int id, @QueryMap Map<String, String> params, @Body JsonElement jsonElement, final Callback<Contact> callback);

    @Multipart
    @PUT("/master/contacts/{id}")
    void putContact(@Path("id") int id, @PartMap Map<String, String> params, @Part("contact[avatar]") TypedFile avatar, final Callback<Contact> callback);

    /**
     * Unlike its int-id siblings, this putContact sends no body at all, and every field travels in
     * the query string.
     */
    @PUT("/customer/contacts/{id}")
    Observable<Contact> putContact(@Path("id") String id, @QueryMap Map<String, String> params);

    /**
     * Async and blocking deletes share the path; the blocking one returns Object and throws on
     * failure.
     */
    @DELETE("/master/contacts/{id}")
    void deleteContact(@Path("id") int id, @Query("session_key") String key, final Callback<Object> callback);

    @DELETE("/master/contacts/{id}")
    Object deleteContact(@Path("id") int id, @Query("session_key") String key);

    /**
     * Sends the same PUT as the JSON-body putContact, but with the session key as a single query
     * parameter rather than inside a map.
     */
    @PUT("/master/contacts/{id}")
    void updateContactGroups(@Path("id") int id, @Query("session_key") String key, @Body JsonElement jsonElement, final Callback<Contact> callback);

    /**
     * Contact groups are created and renamed from map fields in the query string;
     * updateGroupContacts below changes membership through a JSON body on the same id path.
     */
    @POST("/master/contact_groups")
    void postContactGroup(@QueryMap Map<String, String> params, final Callback<CustomerGroup> callback);

    @PUT("/master/contact_groups/{id}")
    void putContactGroup(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<CustomerGroup> callback);

    @DELETE("/master/contact_groups/{id}")
    void deleteContactGroup(@Path("id") int id, @Query("session_key") String key, final Callback<Object> callback);

    @PUT("/master/contact_groups/{id}")
    void updateGroupContacts(@Path("id") int id, @Query("session_key") String key, @Body JsonElement jsonElement, final Callback<CustomerGroup> callback);

    /**
     * getContactsMaster and getContactsMasterWithPagination are identical requests with the same
     * reply type.
     */
    @GET("/master/contacts")
    void getContactsMaster(@QueryMap Map<String, String> params, final Callback<ContactsResult> callback);

    @GET("/master/contacts")
    void getContactsMasterWithPagination(@QueryMap Map<String, String> params, final Callback<ContactsResult> callback);

    /**
     * This is the only contacts query that requires a concrete HashMap, so a variable typed as Map
     * must be copied or cast before the call.
     */
    @GET("/master/employees/{id}/contacts")
    void getContactsEmployee(@Path("id") int id, @QueryMap HashMap<String, String> params, final Callback<ContactsResult> callback);

    /**
     * Blocking lookup by phone, with the number supplied through the map; the callback overload
     * below sends the same GET.
     */
    @GET("/master/customers/by_phone")
    Contact getCustomerByPhone(@QueryMap Map<String, String> params);

    @GET("/master/customers/by_phone")
    void getCustomerByPhone(@QueryMap Map<String, String> params, final Callback<Contact> callback);

    /**
     * The marketplace count is returned as raw JSON, leaving the caller to read the value from it.
     */
    @GET("/master/contacts/from_marketplace_count")
    void getContactsMarketplaceCount(@Query("session_key") String key, final Callback<JsonElement> callback);

    /**
     * Each filter path has a plain variant expecting a bare List<Contact> and a WithPagination
     * variant expecting a ContactsResult wrapper. The reply must match the declared type or
     * conversion fails.
     */
    @GET("/master/contacts/filter/blocked")
    void getBlockedContactsMaster(@QueryMap Map<String, String> params, final Callback<List<Contact>> callback);

    @GET("/master/contacts/filter/blocked")
    void getBlockedContactsMasterWithPagination(@QueryMap Map<String, String> params, final Callback<ContactsResult> callback);

    @GET("/master/contacts/filter/passive")
    void getPassiveContactsMaster(@QueryMap Map<String, String> params, final Callback<List<Contact>> callback);

    @GET("/master/contacts/filter/passive")
    void getPassiveContactsMasterWithPagination(@QueryMap Map<String, String> params, final Callback<ContactsResult> callback);

    @GET("/master/contacts/filter/from_marketplace")
    void getFromMPContactsMaster(@QueryMap Map<String, String> params, final Callback<List<Contact>> callback);

    @GET("/master/contacts/filter/from_marketplace")
    void getFromMPContactsMasterWithPagination(@QueryMap Map<String, String> params, final Callback<ContactsResult> callback);

    /**
     * Blocking read of every contact group; as with the other value-returning methods here,
     * failures surface as thrown errors, not as null.
     */
    @GET("/master/contact_groups")
    List<CustomerGroup> getCustomerGroups(@Query("session_key") String session_key);

    @GET("/master/contacts/{id}")
    void getContactMaster(@Path("id") int id, @Query("session_key") String key, final Callback<Contact> callback);

    /**
     * One getFreeSlotsMaster overload scopes the lookup to a contact id with every option in the
     * map. The other asks /master/free_slots for a single date through explicit parameters.
     */
    @GET("/master/contacts/{id}/free_slots")
    void getFreeSlotsMaster(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<ArrayList<Integer>> callback);

    @GET("/master/free_slots")
    void getFreeSlotsMaster(@Query("date") String date, @Query("session_key") String key, final Callback<ArrayList<Integer>> callback);

    /**
     * Three overloads fetch free slots for a period: by contact id, by map only, and by explicit
     * arguments on the same path as the map-only form.
     */
    @GET("/master/contacts/{id}/free_slots_for_period_by_duration")
    void getFreeSlotsMasterByDurationForPeriod(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<Map<Date, ArrayList<Integer>>> callback);

    @GET("/master/free_slots_for_period_by_duration")
    void getFreeSlotsMasterByDurationForPeriod(@QueryMap Map<String, String> params, final Callback<Map<Date, ArrayList<Integer>>> callback);

    /**
     * Sends the same path as the map-only overload above; from and to are sent verbatim, and a
     * duration of 45f appears as duration=45.0.
     */
    @GET("/master/free_slots_for_period_by_duration")
    void getFreeSlotsMasterByDurationForPeriod(@Query("from") String from, @Query("to") String to, @Query("duration") float duration,
                                               @Query("session_key") String key, final Callback<Map<Date, ArrayList<Integer>>> callback);

    /**
     * Public slots use separate free_public_ paths for the master and, further below, for
     * employees, with the same map and reply shape as the free-slot lookups.
     */
    @GET("/master/free_public_slots_for_period_by_duration")
    void getPublicSlotsMasterByDurationForPeriod(@QueryMap Map<String, String> params, final Callback<Map<Date, ArrayList<Integer>>> callback);

    /**
     * The employee id is in the path, while the date and key are explicit queries; the next
     * overload adds a contact id and moves its options into the map.
     */
    @GET("/master/employees/{id}/free_slots")
    void getFreeSlotsEmployee(@Path("id") int id, @Query("date") String date, @Query("session_key") String key, final Callback<ArrayList<Integer>> callback);

    @GET("/master/employees/{id}/contacts/{contact_id}/free_slots")
    void getFreeSlotsEmployee(@Path("id") int id, @Path("contact_id") int contact_id, @QueryMap Map<String, String> params, final Callback<ArrayList<Integer>> callback);

    @GET("/master/employees/{id}/contacts/{contact_id}/free_slots_for_period_by_duration")
    void getFreeSlotsEmployeeByDurationForPeriod(@Path("id") int id, @Path("contact_id") int contact_id, @QueryMap Map<String, String> params, final Callback<Map<Date, ArrayList<Integer>>> callback);

    @GET("/master/employees/{id}/free_slots_for_period_by_duration")
    void getFreeSlotsEmployeeByDurationForPeriod(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<Map<Date, ArrayList<Integer>>> callback);

    @GET("/master/employees/{id}/free_public_slots_for_period_by_duration")
    void getPublicSlotsEmployeeByDurationForPeriod(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<Map<Date, ArrayList<Integer>>> callback);

    /**
     * Detailed slots map each Date to MasterSlot objects instead of bare integers; the master
     * version below drops the employee id from the path.
     */
    @GET("/master/employees/{id}/contacts/{contact_id}/slots")
    void getEmployeeDetailedSlots(@Path("id") int id, @Path("contact_id") int contact_id, @Query("from") String from, @Query("to") String to, @Query("session_key") String key, final
    Callback<Map<Date, ArrayList<MasterSlot>>> callback);

    @GET("/master/contacts/{id}/slots")
    void getMasterDetailedSlots(@Path("id") int id, @Query("from") String from, @Query("to") String to, @Query("session_key") String key, final Callback<Map<Date, ArrayList<MasterSlot>>> callback);

    /**
     * Two getReviewToCustomer overloads exist: this one reads a review by customer and review id,
     * while the one taking only a customer id hits a call_through path and returns raw JSON.
     */
    @GET("/master/customers/{customer_id}/reviews/{review_id}")
    void getReviewToCustomer(@Path("customer_id") int customer_id, @Path("review_id") int review_id, @Query("session_key") String key, final Callback<List<Review>>
            callback);

    @GET("/master/customers/{customer_id}/reviews")
    void getCustomerReviews(@Path("customer_id") int customer_id, @Query("session_key") String key, final Callback<List<Review>>
            callback);

    @GET("/master/customers/{customer_id}/call_through_avito")
    void getReviewToCustomer(@Path("customer_id") int customer_id, @Query("session_key") String key, final Callback<JsonElement>
            callback);

    /**
     * The review JSON goes in the body and the key in the query; the order of parameters in the
     * signature does not change where each value ends up.
     */
    @POST("/master/customers/{customer_id}/reviews")
    void postReviewToCustomer(@Path("customer_id") int customer_id, @Body JsonElement props, @Query("session_key") String key, final Callback<Review>
            callback);

    /**
     * Editing needs both ids in the path plus a JSON body, and deletion below uses the same path
     * with only the key.
     */
    @PUT("/master/customers/{customer_id}/reviews/{review_id}")
    void putReviewToCustomer(@Path("customer_id") int customer_id, @Path("review_id") int review_id, @Body JsonElement jsonElement, @Query("session_key") String key, final Callback<Review>
            callback);

    @DELETE("/master/customers/{customer_id}/reviews/{review_id}")
    void deleteReviewToCustomer(@Path("customer_id") int customer_id, @Path("review_id") int review_id, @Query("session_key") String key, final Callback<String>
            callback);


    /**
     * Loads a master by numeric id; the next methods load a master by nickname instead.
     */
    @GET("/master/{id}")
    void getMaster(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<Master> callback);

    /**
     * The nickname comes from the map, yet the reply is converted to Contact, not Master.
     */
    @GET("/customer/masters/by_moiprofi_nickname")
    void getMasterByNickname(@QueryMap Map<String, String> params, Callback<Contact> callback);

    /**
     * The two getMasterPublic overloads call the same public profile path but convert the reply
     * differently: the callback form into Contact and the Observable form into Master.
     */
    @GET("/common/masters/profile/{moiprofi_nickname}")
    void getMasterPublic(@Path("moiprofi_nickname") String mp_nickname, @QueryMap Map<String, String> params, final Callback<Contact> callback);

    @GET("/common/masters/profile/{moiprofi_nickname}")
    Observable<Master> getMasterPublic(@Path("moiprofi_nickname") String mp_nickname, @QueryMap Map<String, String> params);

    /**
     * Four getMasterKinds overloads cross callback and Observable forms with and without a key.
     * Passing a null key to the keyed ones sends the same URL as the keyless ones.
     */
    @GET("/master_kinds")
    void getMasterKinds(final Callback<ArrayList<MasterKind>> callback);

    @GET("/master_kinds")
    void getMasterKinds(@Query("session_key") String key, final Callback<ArrayList<MasterKind>> callback);

    @GET("/master_kinds")
    Observable<List<MasterKind>> getMasterKinds(@Query("session_key") String key);

    @GET("/master_kinds")
    Observable<List<MasterKind>> getMasterKinds();


    /**
     * The master path replies with service groups as ProfGroup, as does the common path on the
     * next method, which is Observable only.
     */
    @GET("/master/services/groups")
    void getMasterKindsGroups(@Query("session_key") String key, final Callback<ArrayList<ProfGroup>> callback);

    @GET("/common/services/groups")
    Observable<List<ProfGroup>> getProfGroups(@Query("session_key") String key);


    /**
     * Price calculation and validation post a JsonObject that describes the event and get raw JSON
     * back, so the caller reads the result fields itself.
     */
    @POST("/customer/events/calculate_total_price")
    Observable<JsonElement> postEventCalculatePrice(@Query("session_key") String key, @Body JsonObject props);

    @POST("/master/events/calculate_total_price")
    void postEventCalculatePriceMaster(@Query("session_key") String key, @Body JsonObject props, final Callback<JsonElement> callback);

    @POST("/master/events/validation_errors")
    void validateEvent(@Query("session_key") String key, @Body JsonObject props, final Callback<JsonElement> callback);

    @GET("/master/events/reject_reasons")
    void getMasterEventRejectReasons(@Query("session_key") String key, final Callback<ArrayList<String>> callback);

    /**
     * Lists a contact's events under the master contacts path, with the contact id taken from the
     * path.
     */
    @GET("/master/contacts/{id}/events")
    void getMasterEventsByCustomer(@Path("id") int id, @Query("session_key") String key, final Callback<ArrayList<Event>> callback);

    @GET("/customer/global_settings")
    Observable<CustomerGlobalSettings> getCustomerGlobalSettings(@Query("session_key") String key);

    /**
     * Places can be fetched under the customer, master or common prefixes; all three take the same
     * map and reply with a list of Place.
     */
    @GET("/customer/places")
    void getCustomerPlace(@QueryMap Map<String, String> params, final Callback<List<Place>> callback);

    @GET("/master/places")
    void getMasterPlace(@QueryMap Map<String, String> params, final Callback<List<Place>> callback);

    @GET("/common/places")
    void getPlace(@QueryMap Map<String, String> params, final Callback<List<Place>> callback);

    /**
     * master_id is a primitive int and is always sent. The Boolean reply is the whole response
     * body, and the Observable overload below sends the same request.
     */
    @GET("/customer/events/is_there_any_by_master")
    void haveAnyEventWithMaster(@Query("master_id") int master_id, @Query("session_key") String key, final Callback<Boolean> callback);

    @GET("/customer/events/is_there_any_by_master")
    Observable<Boolean> haveAnyEventWithMaster(@Query("master_id") int master_id, @Query("session_key") String key);

    /**
     * Invite texts arrive as untyped Object for both customer and master.
     */
    @GET("/customer/invite_message")
    void getCustomerInviteText(@QueryMap Map<String, String> params, final Callback<Object> callback);

    @GET("/master/invite_message")
    void getMasterInviteText(@QueryMap Map<String, String> params, final Callback<Object> callback);

    /**
     * Five methods read /master/events, as a bare ArrayList or an EventsResult wrapper, each with
     * blocking or async forms. getEventsMasterPagination and getEventsMasterWithPagination differ
     * only in name.
     */
    @GET("/master/events")
    void getEventsMaster(@QueryMap Map<String, String> params, final Callback<ArrayList<Event>> callback);

    @GET("/master/events")
    EventsResult getEventsMasterPagination(@QueryMap Map<String, String> params);

    @GET("/master/events")
    void getEventsMasterPagination(@QueryMap Map<String, String> params, final Callback<EventsResult> callback);

    @GET("/master/events")
    ArrayList<Event> getEventsMaster(@QueryMap Map<String, String> params);

    @GET("/master/events")
    void getEventsMasterWithPagination(@QueryMap Map<String, String> params, final Callback<EventsResult> callback);

    /**
     * employee_ids[] repeats once per id, and a null list drops it, so only the map's entries
     * remain to shape the query.
     */
    @GET("/master/employees/events")
    void getEventsEmployee(@Query("employee_ids[]") List<Integer> employeeIds, @QueryMap Map<String, String> params, final Callback<ArrayList<Event>> callback);

    @GET("/master/employees/events")
    void getEventsEmployeePagination(@Query("employee_ids[]") List<Integer> employeeIds, @QueryMap Map<String, String> params, final Callback<EventsResult> callback);

    @GET("/master/employees/events")
    EventsResult getEventsEmployeePagination(@Query("employee_ids[]") List<Integer> employeeIds, @QueryMap Map<String, String> params);

    @GET("/master/employees/events")
    ArrayList<Event> getEventsEmployee(@Query("employee_ids[]") List<Integer> employeeIds, @QueryMap Map<String, String> params);

    /**
     * The customer event POST sends the JsonObject as the body; a null object makes Retrofit throw
     * before sending.
     */
    @POST("/customer/events")
    void postEventCustomer(@Query("session_key") String key, @Body JsonObject requestBody, final Callback<Event> callback);

    @POST("/customer/events")
    Observable<Event> postEventCustomer(@Query("session_key") String key, @Body JsonObject requestBody);

    /**
     * Updating an event sends the whole JsonObject body to its id path; the Observable overload
     * below is identical.
     */
    @PUT("/customer/events/{id}")
    void putEventCustomer(@Path("id") int event_id, @Query("session_key") String key, @Body JsonObject requestBody, final Callback<Event>
            callback);

    @PUT("/customer/events/{id}")
    Observable<Event> putEventCustomer(@Path("id") int event_id, @Query("session_key") String key, @Body JsonObject requestBody);

    /**
     * Reject, cancel, dispute, do and accept are body-less POSTs to an action path under the event
     * id, and each answers with the resulting Event.
     */
    @POST("/customer/events/{id}/reject")
    void postRejectEventCustomer(@Path("id") int event_id, @Query("session_key") String key, final Callback<Event> callback);

    @POST("/customer/events/{id}/reject")
    Observable<Event> postRejectEventCustomer(@Path("id") int event_id, @Query("session_key") String key);

    @POST("/customer/events/{id}/cancel")
    void postCancelEventCustomer(@Path("id") int event_id, @Query("session_key") String key, final Callback<Event> callback);

    /**
     * Unlike the callback cancel above, this overload adds a reason query parameter, which is left
     * out when reason is null.
     */
    @POST("/customer/events/{id}/cancel")
    Observable<Event> postCancelEventCustomer(@Path("id") int event_id, @Query("reason") String reason, @Query("session_key") String key);

    @POST("/customer/events/{id}/dispute")
    Observable<Event> postEventDisputeCustomer(@Path("id") int event_id, @Query("session_key") String key);

    @POST("/customer/events/{id}/do")
    void postDoEventCustomer(@Path("id") int event_id, @Query("session_key") String key, final Callback<Event> callback);

    @POST("/customer/events/{id}/do")
    Observable<Event> postDoEventCustomer(@Path("id") int event_id, @Query("session_key") String key);

    @POST("/customer/events/{id}/accept")
    void postAcceptEventCustomer(@Path("id") int event_id, @Query("session_key") String key, final Callback<Event> callback);

    @POST("/customer/events/{id}/accept")
    Observable<Event> postAcceptEventCustomer(@Path("id") int event_id, @Query("session_key") String key);

    /**
     * The confirm overloads take the session key before the id. Since the two are a String and an
     * int, swapping them fails to compile rather than sending a wrong URL.
     */
    @POST("/customer/events/{id}/confirm")
    void postEventConfirmCustomer(@Query("session_key") String key, @Path("id") int event_id, final Callback<Event> callback);

    @POST("/customer/events/{id}/confirm")
    Observable<Event> postEventConfirmCustomer(@Query("session_key") String key, @Path("id") int event_id);

    @POST("/master/events/{id}/accept")
    void postAcceptEventMaster(@Path("id") int event_id, @Query("session_key") String key, final Callback<Event> callback);

    /**
     * postEventMaster has callback and blocking forms, and postEventMasterSync sends exactly the
     * same POST as the blocking one.
     */
    @POST("/master/events")
    void postEventMaster(@Query("session_key") String key, @Body JsonObject requestBody, final Callback<Event> callback);

    @POST("/master/events")
    Event postEventMaster(@Query("session_key") String key, @Body JsonObject requestBody);

    @POST("/master/events")
    Event postEventMasterSync(@Query("session_key") String key, @Body JsonObject requestBody);

    /**
     * Busy-time events follow the same pattern on /master/events/busy: a blocking form, a callback
     * form and a Sync form, all building the same POST.
     */
    @POST("/master/events/busy")
    Event postEventNonWorkingMaster(@Query("session_key") String key, @Body JsonObject requestBody);

    @POST("/master/events/busy")
    void postEventNonWorkingMaster(@Query("session_key") String key, @Body JsonObject requestBody, final Callback<Event> callback);

    @POST("/master/events/busy")
    Event postEventNonWorkingMasterSync(@Query("session_key") String key, @Body JsonObject requestBody);

    /**
     * Busy events are updated through map fields in the query string, not through a JsonObject
     * body as regular events are.
     */
    @PUT("/master/events/busy/{id}")
    void putEventNonWorkingMaster(@Path("id") int event_id, @QueryMap Map<String, String> params, final Callback<Event> callback);

    @PUT("/master/events/busy/{id}")
    Event putEventNonWorkingMaster(@Path("id") int event_id, @QueryMap Map<String, String> params);

    @Headers("Connection: close")
    @POST("/master/events/busy/{id}/cancel")
    void postCancelBusyEventMaster(@Path("id") int event_id, @Query("session_key") String key, final Callback<Event> callback);

    /**
     * The raw Response is returned, so the caller gets status and headers and reads the body
     * itself; a non-success status still throws.
     */
    @Headers("Connection: close")
    @POST("/master/events/busy/{id}/cancel")
    Response postCancelBusyEventMaster(@Path("id") int event_id, @Query("session_key") String key);

    /**
     * Regular master event updates send a JsonObject body, with callback and blocking forms on the
     * same path.
     */
    @PUT("/master/events/{id}")
    void putEventMaster(@Path("id") int event_id, @Query("session_key") String key, @Body JsonObject requestBody, final Callback<Event> callback);

    @PUT("/master/events/{id}")
    Event putEventMaster(@Path("id") int event_id, @Query("session_key") String key, @Body JsonObject requestBody);

    @POST("/master/events/{id}/do")
    void postDoEventMaster(@Path("id") int event_id, @Query("session_key") String key, final Callback<Event> callback);

    /**
     * Cancel has async and blocking forms, and both POST with only the key.
     */
    @POST("/master/events/{id}/cancel")
    void postCancelEventMaster(@Path("id") int event_id, @Query("session_key") String key, final Callback<Event> callback);

    @POST("/master/events/{id}/cancel")
    Event postCancelEventMaster(@Path("id") int event_id, @Query("session_key") String key);

    /**
     * The blocking reject sends no reason, while the async overload below appends reason and drops
     * it when null.
     */
    @POST("/master/events/{id}/reject")
    Event postRejectEventMaster(@Path("id") int event_id, @Query("session_key") String key);

    @POST("/master/events/{id}/reject")
    void postRejectEventMaster(@Path("id") int event_id, @Query("session_key") String key, @Query("reason") String reason, final Callback<Event> callback);

    @POST("/master/events/{id}/confirm")
    void postEventConfirm(@Query("session_key") String key, @Path("id") int event_id, final Callback<Event> callback);

    /**
     * Customer event listing in three forms; getEventsCustomer expects a bare list while the
     * WithPagination ones expect the EventsResult wrapper.
     */
    @GET("/customer/events")
    void getEventsCustomer(@QueryMap Map<String, String> params, final Callback<ArrayList<Event>> callback);

    @GET("/customer/events")
    void getEventsCustomerWithPagination(@QueryMap Map<String, String> params, final Callback<EventsResult> callback);

    @GET("/customer/events")
    Observable<EventsResult> getEventsCustomerWithPagination(@QueryMap Map<String, String> params);

    @GET("/customer/events/{id}")
    void getEventCustomer(@Path("id") int event_id, @Query("session_key") String key, final Callback<Event> callback);

    @GET("/customer/events/{id}")
    Observable<Event> getEventCustomer(@Path("id") int event_id, @Query("session_key") String key);

    /**
     * Blocking and callback reads of one master event share the path and reply type.
     */
    @GET("/master/events/{id}")
    void getEventMaster(@Path("id") int event_id, @Query("session_key") String key, final Callback<Event> callback);

    @GET("/master/events/{id}")
    Event getEventMaster(@Path("id") int event_id, @Query("session_key") String key);

    /**
     * Currencies are fetched without any session key or query.
     */
    @GET("/common/currencies")
    void getCurrencies(final Callback<ArrayList<Currency>> callback);

    /**
     * Customer availability takes explicit parameters and replies with a map from a String key to
     * a Boolean flag; the master and employee versions below move the parameters into a map.
     */
    @GET("/customer/masters/{id}/available_days")
    void getAvailableDaysCustomer(@Path("id") int id, @Query("from") String from, @Query("to") String to, @Query("duration") float duration,
                                  @Query("session_key") String session_key, Callback<HashMap<String, Boolean>> callback);

    @GET("/master/available_days")
    void getAvailableDaysMaster(@QueryMap Map<String, String> params, final Callback<HashMap<String, Boolean>> callback);

    @GET("/master/employees/{id}/available_days")
    void getAvailableDaysEmployee(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<HashMap<String, Boolean>> callback);

    /**
     * The schedule reads send from and to verbatim. getScheduleEmployee puts the key before the
     * employee id in its signature.
     */
    @GET("/master/day_schedules")
    void getSchedule(@Query("session_key") String key, @Query("from") String from, @Query("to") String to, final Callback<ArrayList<ScheduleSlots>> callback);

    @GET("/master/employees/{id}/day_schedules")
    void getScheduleEmployee(@Query("session_key") String key, @Path("id") int id, @Query("from") String from, @Query("to") String to, final Callback<ArrayList<ScheduleSlots>> callback);

    /**
     * Callback<Response> skips conversion, so the image bytes must be read from the Response body
     * by the callback.
     */
    @GET("/master/left_slots_as_image")
    void getScheduleImageForPeriod(@Query("from") String from, @Query("to") String to, @Query("session_key") String key, final Callback<Response> callback);

    /**
     * The body reaches the callback unconverted, as in getScheduleImageForPeriod, and the
     * employee id fills the path.
     */
    @GET("/master/employees/{id}/left_slots_as_image")
    void getEmployeeScheduleImageForPeriod(@Path("id") int id, @Query("from") String from, @Query("to") String to, @Query("session_key") String key, final Callback<Response> callback);

    /**
     * page, per_page and paginate are primitives and are always sent, for example
     * page=1&per_page=20&paginate=true.
     */
    @GET("/master/reviews")
    void getMasterReviews(@Query("page") int page, @Query("per_page") int per_page, @Query("paginate") boolean paginate, @Query("session_key") String key, final Callback<ReviewPaginationResult> callback);

    /**
     * Schedules are written as a JsonObject body; the employee variant adds the id to the path and
     * keeps the key first.
     */
    @POST("/master/day_schedules")
    void postSchedule(@Query("session_key") String key, @Body JsonObject requestBody, final Callback<Object> callback);

    @POST("/master/employees/{id}/day_schedules")
    void postScheduleEmployee(@Query("session_key") String key, @Path("id") int id, @Body JsonObject requestBody, final Callback<Object> callback);

    /**
     * Each list element becomes a separate day_schedules parameter under that name without
     * brackets, and a null list removes the filter entirely.
     */
    @DELETE("/master/day_schedules/work_slots")
    void deleteSchedule(@Query("session_key") String key, @Query("day_schedules") List<String> daySchedules, final Callback<String> callback);

    @DELETE("/master/employees/{id}/day_schedules/work_slots")
    void deleteScheduleEmployee(@Query("session_key") String key, @Path("id") int id, @Query("day_schedules") List<String> daySchedules, final Callback<String> callback);

    /**
     * Work slots are posted as a JSON body and returned as WorkSlots. The GET methods below read
     * the same resource back for the master or an employee.
     */
    @POST("/master/work_slots")
    void postWorkSlots(@Query("session_key") String key, @Body JsonObject requestBody, final Callback<WorkSlots> callback);

    @POST("/master/employees/{id}/work_slots")
    void postWorkSlotsEmployee(@Path("id") int id, @Query("session_key") String key, @Body JsonObject requestBody, final Callback<WorkSlots> callback);

    @GET("/master/work_slots")
    void getWorkSlots(@Query("session_key") String key, final Callback<WorkSlots> callback);

    @GET("/master/employees/{id}/work_slots")
    void getWorkSlotsEmployee(@Path("id") int id, @Query("session_key") String key, final Callback<WorkSlots> callback);

    /**
     * Day offs are read over a from..to range and replied as a Dayoffs object.
     */
    @GET("/master/dayoffs")
    void getHolidays(@Query("from") String from, @Query("to") String to, @Query("session_key") String key, final Callback<Dayoffs> callback);

    @GET("/master/employees/{id}/dayoffs")
    void getHolidaysEmployee(@Path("id") int id, @Query("from") String from, @Query("to") String to, @Query("session_key") String key, final Callback<Dayoffs> callback);

    /**
     * A day off is created by POST and deleted by DELETE on the same path with the same date
     * parameter. The employee variants only add the id to the path.
     */
    @POST("/master/dayoffs")
    void createHoliday(@Query("date") String date, @Query("session_key") String key, final Callback<String> callback);

    @POST("/master/employees/{id}/dayoffs")
    void createHolidayEmployee(@Path("id") int id, @Query("date") String date, @Query("session_key") String key, final Callback<String> callback);

    @DELETE("/master/dayoffs")
    void deleteHoliday(@Query("date") String date, @Query("session_key") String key, final Callback<String> callback);

    @DELETE("/master/employees/{id}/dayoffs")
    void deleteHolidayEmployee(@Path("id") int id, @Query("date") String date, @Query("session_key") String key, final Callback<String> callback);

    /**
     * Two getReviews overloads read the same path; this one takes a String id and a callback, the
     * Observable one below takes an int id.
     */
    @GET("/customer/masters/{id}/reviews")
    void getReviews(@Path("id") String id, final Callback<ArrayList<Review>> callback);


    /**
     * The map carries the scalar options, while service_ids[] is a separate parameter so that it
     * can repeat once per element.
     */
    @GET("/customer/masters/{id}/free_slots_by_duration")
    Observable<ArrayList<Integer>> getMasterFreeSlotsCustomer(@Path("id") int id, @QueryMap Map<String, String> params, @Query("service_ids[]") List<Integer>
            service_ids);

    /**
     * Period lookup for a master, with ignore_event_ids[] and service_ids[] each repeated per
     * element or omitted when null.
     */
    @GET("/customer/masters/{id}/free_slots_for_period_by_duration")
    Observable<Map<Date, ArrayList<Integer>>> getMasterFreeSlotsForPeriodCustomer(@Path("id") int id, @QueryMap Map<String, String> params, @Query("ignore_event_ids[]")
            List<Integer> ignoreEventsIds, @Query("service_ids[]") List<Integer> service_ids);

    @GET("/customer/masters/{id}/reviews")
    Observable<ArrayList<Review>> getReviews(@Path("id") int id);


    /**
     * Search categories come as nested LandingGroup objects here and as a flat map from name to
     * string list on the next path.
     */
    @GET("/customer/masters/nested_search_categories")
    Observable<List<LandingGroup>> getLandingGroups(@Query("session_key") String key);

    @GET("/customer/masters/search_categories")
    Observable<Map<String, List<String>>> getSearchCategories(@Query("session_key") String key);

    /**
     * Query names are URL-encoded by default, so the brackets in names such as
     * filters[time_for_service][slots][] are sent as %5B and %5D. Each list element adds one
     * repeated parameter.
     */
    @GET("/customer/discounts/by_any")
    Observable<ArrayList<CatalogDiscount>> getMarketplaceDiscounts(@QueryMap Map<String, String> params,
                                                                   @Query("filters[time_for_service][slots][]") List<String> timeForServiceSlots,
                                                                   @Query("filters[time_for_service][dates][]") List<String> timeForServiceDates,
                                                                   @Query("filters[is_service_providing_at][]") List<String> isServiceProvidingAt);

    /**
     * This uses the same by_any path as getMarketplaceMasters but adds a nickname filter first. A
     * null nickname drops that filter, so the request matches getMarketplaceMasters with the
     * remaining arguments.
     */
    @GET("/customer/masters/by_any")
    Observable<ArrayList<MarketMaster>> getMarketplaceMaster(@Query("filters[moiprofi_nickname]") String mp_nick, @QueryMap Map<String, String> params, @Query("filters[time_for_service][slots][]") List<String> timeForServiceSlots,
                                                             @Query("filters[time_for_service][dates][]") List<String> timeForServiceDates,
                                                             @Query("filters[is_service_providing_at][]") List<String> isServiceProvidingAt);

    @GET("/customer/masters/by_any")
    Observable<ArrayList<MarketMaster>> getMarketplaceMasters(@QueryMap Map<String, String> params, @Query("filters[time_for_service][slots][]") List<String> timeForServiceSlots,
                                                              @Query("filters[time_for_service][dates][]") List<String> timeForServiceDates,
                                                              @Query("filters[is_service_providing_at][]") List<String> isServiceProvidingAt);

    @GET("/customer/masters/by_any")
    void getMarketplaceMasters(@QueryMap Map<String, String> params, @Query("filters[time_for_service][slots][]") List<String> timeForServiceSlots,
                               @Query("filters[time_for_service][dates][]") List<String> timeForServiceDates,
                               @Query("filters[is_service_providing_at][]") List<String> isServiceProvidingAt, final Callback<ArrayList<MarketMaster>> callback);

    /**
     * The by_service search takes no is_service_providing_at list, unlike the by_any searches
     * around it.
     */
    @GET("/customer/masters/by_service")
    void getMarketplaceMastersByService(@QueryMap Map<String, String> params, @Query("filters[time_for_service][slots][]") List<String> timeForServiceSlots,
                                        @Query("filters[time_for_service][dates][]") List<String> timeForServiceDates, final Callback<ArrayList<MarketMaster>> callback);

    /**
     * Map pins use the by_any_for_map path and convert to MapMaster, a lighter model than the
     * MarketMaster list, from the same filter set.
     */
    @GET("/customer/masters/by_any_for_map")
    Observable<ArrayList<MapMaster>> getMarketplaceMastersMapPins(@QueryMap Map<String, String> params, @Query("filters[time_for_service][slots][]") List<String> timeForServiceSlots,
                                                                  @Query("filters[time_for_service][dates][]") List<String> timeForServiceDates,
                                                                  @Query("filters[is_service_providing_at][]") List<String> isServiceProvidingAt);

    /**
     * The marketplace_search path takes the same filters but replies with a MarketplaceListResult
     * wrapper instead of a bare list.
     */
    @GET("/customer/masters/marketplace_search")
    Observable<MarketplaceListResult> getMarketplaceMastersWithAdvertising(@QueryMap Map<String, String> params, @Query("filters[time_for_service][slots][]") List<String> timeForServiceSlots,
                                                                           @Query("filters[time_for_service][dates][]") List<String> timeForServiceDates,
                                                                           @Query("filters[is_service_providing_at][]") List<String> isServiceProvidingAt);

    /**
     * Discount slots come back as a HashMap from Date to integer lists; masterId and discountId
     * are primitives and always sent.
     */
    @GET("/customer/masters/{master_id}/free_slots_for_discount")
    Observable<HashMap<Date, ArrayList<Integer>>> getDiscountSlots(@Path("master_id") int masterId, @Query("discount_id") int discountId, @Query("from") String from,
                                                                   @Query("to") String to, @Query("session_key") String sessionKey);

    @GET("/customer/events/cancel_reasons")
    Observable<List<String>> getCancelReasons(@Query("session_key") String key);

    /**
     * The callback overload posts a whole Review object as the body. The Observable overload below
     * sends event_id and rating as queries and the rest as a JsonObject body.
     */
    @POST("/customer/reviews")
    void postReviewCustomer(@Body Review message, @Query("session_key") String key, final Callback<Review> callback);

    @POST("/customer/reviews")
    Observable<Review> postReviewCustomer(@Query("event_id") int event_id, @Body JsonObject requestBody, @Query("rating") int rating, @Query("session_key") String key);

    /**
     * The two putReviewCustomer overloads send the text differently: the Observable one inside a
     * JsonObject body, the callback one as a body query parameter. rating is an int and is always
     * sent.
     */
    @PUT("/customer/reviews/{id}")
    Observable<Review> putReviewCustomer(@Path("id") int event_id, @Body JsonObject requestBody, @Query("rating") int rating, @Query("session_key") String key);

    @PUT("/customer/reviews/{id}")
    void putReviewCustomer(@Path("id") int review_id, @Query("body") String body, @Query("rating") int rating, @Query("session_key") String key, final Callback<Review>
            callback);

    /**
     * A POST despite the get name. payment_method_id is a boxed Integer, so null leaves the
     * parameter out while the other two are always present.
     */
    @POST("/customer/bank_services/withhold_prepayment_with_form")
    Observable<JsonElement> getPrepaymentLink(@Query("session_key") String key, @Query("event_id") int event_id, @Query("payment_method_id") Integer payment_method_id);


    /**
     * The Boolean reply is the entire body, read per contact id.
     */
    @GET("/customer/contacts/{id}/can_use_bonus_points_for_next_event")
    Observable<Boolean> canUseBonusesWithContact(@Path("id") int id, @Query("session_key") String key);

    @FormUrlEncoded
    @Headers("Connection: close")
    @POST("/customer/auth/send_me_sms_code")
    void requestLoginSmsCode(@Field("phone") String phone, Callback<String> response);

    /**
     * The extra header value is supplied by the caller; a null value makes Retrofit omit the
     * header rather than send it empty.
     */
    @FormUrlEncoded
    @Headers("Connection: close")
    @POST("/customer/auth/send_me_sms_code")
    Observable<String> requestLoginSmsCode(@Field("phone") String phone, @Header("X-MOIPROFI-SGN") String mark);

    /**
     * A body-less POST with no parameters that replies with a raw JsonObject.
     */
    @POST("/mark")
    Observable<JsonObject> requestLoginMark();

    /**
     * Phone login sends its map as query parameters and replies with LoginResult in both
     * Observable and callback forms.
     */
    @POST("/customer/auth/just_let_me_in")
    Observable<LoginResult> customerLoginByPhone(@QueryMap Map<String, String> params);

    @POST("/customer/auth/just_let_me_in")
    void customerLoginByPhone(@QueryMap Map<String, String> params, final Callback<LoginResult> callback);

    /**
     * sendPhoveVerification and the resend below reuse the customer verify paths from the top of
     * the interface in Observable form, replying with untyped Object.
     */
    @Headers("Connection: close")
    @POST("/customer/verify")
    Observable<Object> sendPhoneVerification(@QueryMap Map<String, String> params);

    @Headers("Connection: close")
    @POST("/customer/resend_verify")
    Observable<Object> customerResendVerificationPhone(@QueryMap Map<String, String> params);

    /**
     * Both payment reads list the key before the event id. The customer one is an Observable and
     * the master one a callback, and both convert to PaymentAmount.
     */
    @GET("/customer/events/{id}/payments")
    Observable<PaymentAmount> getCustomerEventPayment(@Query("session_key") String key, @Path("id") int id);

    @GET("/master/events/{id}/payments")
    void getEventPayments(@Query("session_key") String key, @Path("id") int id, final Callback<PaymentAmount> callback);

    /**
     * Event reviews come as a list per event id, in customer callback and Observable forms and a
     * master callback form.
     */
    @GET("/customer/events/{id}/reviews")
    void getEventReviewsCustomer(@Path("id") int id, @Query("session_key") String key, final Callback<List<Review>> callback);

    @GET("/customer/events/{id}/reviews")
    Observable<List<Review>> getEventReviewsCustomer(@Path("id") int id, @Query("session_key") String key);

    @GET("/master/events/{id}/reviews")
    void getEventReviewsMaster(@Path("id") int id, @Query("session_key") String key, final Callback<List<Review>> callback);

    /**
     * Employee listing always sends paginate, page and per_page because they are primitives.
     */
    @GET("/master/employees")
    void getEmployees(@Query("session_key") String key, @Query("paginate") boolean paginate, @Query("page") int page, @Query("per_page") int per_page,
                      final Callback<EmployeePaginationResult> callback);

    /**
     * available_masters returns other masters for a master id; the Observable overload below
     * builds the same request.
     */
    @GET("/customer/masters/{id}/available_masters")
    void getEmployeesCustomer(@Path("id") int master_id, @Query("session_key") String key, final Callback<List<Master>> callback);

    @GET("/customer/masters/{id}/available_masters")
    Observable<List<Master>> getEmployeesCustomer(@Path("id") int master_id, @Query("session_key") String key);

    /**
     * Employees are created from a JSON body. addMasterToSalon instead posts map fields to
     * add_by_password.
     */
    @POST("/master/employees")
    void postEmployee(@Query("session_key") String key, @Body JsonObject requestBody, final Callback<Master> callback);

    @POST("/master/employees/add_by_password")
    void addMasterToSalon(@QueryMap Map<String, String> params, final Callback<Master> callback);

    /**
     * The avatar is the only multipart part, so a null photo would leave the request with no
     * parts, which Retrofit refuses.
     */
    @Multipart
    @PUT("/master/employees/{id}")
    void putEmployeeAvatar(@Path("id") int employee_id, @Query("session_key") String session_key, @Part("master[avatar]") TypedFile photo, final Callback<Master> callback);

    /**
     * One putEmployee overload sends a JSON body and the other sends query fields from a map in
     * addition to the explicit session_key; both reply with Master.
     */
    @PUT("/master/employees/{id}")
    void putEmployee(@Path("id") int employee_id, @Query("session_key") String key, @Body JsonObject requestBody, final Callback<Master> callback);

    @PUT("/master/employees/{id}")
    void putEmployee(@Path("id") int employee_id, @Query("session_key") String key, @QueryMap Map<String, String> params, final Callback<Master> callback);

    /**
     * Credentials have their own sub-path under the employee id, with every field from the map.
     */
    @PUT("/master/employees/{id}/credentials")
    void saveCredentials(@Path("id") int employee_id, @QueryMap Map<String, String> params, final Callback<Master> callback);

    @DELETE("/master/employees/{id}")
    void deleteEmployee(@Path("id") int employee_id, @Query("session_key") String key, final Callback<Object> callback);

    /**
     * types[] and contact_ids[] repeat once per element next to the map's scalar options, and
     * either list may be null to drop that filter.
     */
    @GET("/master/date_events")
    void getMarketingEvents(@QueryMap Map<String, String> params, @Query("types[]") List<String> types, @Query("contact_ids[]") List<Integer> contactIds,
                            final Callback<DateEvents> callback);

    /**
     * DateEvent objects travel as JSON bodies. Their ids are Strings that get URL-encoded into the
     * path for read, update and delete.
     */
    @POST("/master/date_events")
    void postDateEvent(@Body DateEvent marketingEvent, @Query("session_key") String key, final Callback<DateEvent> callback);

    @GET("/master/date_events/{id}")
    void getDateEvent(@Path("id") String id, @Query("session_key") String key, final Callback<DateEvent> callback);

    @PUT("/master/date_events/{id}")
    void putDateEvent(@Path("id") String id, @Body DateEvent marketingEvent, @Query("session_key") String key, final Callback<DateEvent> callback);

    @DELETE("/master/date_events/{id}")
    void deleteDateEvent(@Path("id") String id, @Query("session_key") String key, final Callback<String> callback);

    /**
     * Templates are paged with types[] repeated per element; the default set comes from its own
     * path as MarketingTemplates.
     */
    @GET("/master/date_event_templates")
    void getMarketingTemplates(@QueryMap Map<String, String> params, @Query("types[]") List<String> types, final Callback<MarketingTemplatePagination> callback);

    @GET("/master/date_event_templates/default")
    void getMarketingDefaultTemplates(@QueryMap Map<String, String> params, final Callback<MarketingTemplates> callback);

    /**
     * Creation and update send a nested MarketingTemplates.TemplateSet as the body and convert the
     * reply into the same nested type.
     */
    @POST("/master/date_event_templates")
    void postMarketingTemplate(@Body MarketingTemplates.TemplateSet template, @Query("session_key") String key, final Callback<MarketingTemplates.TemplateSet> callback);

    @PUT("/master/date_event_templates/{id}")
    void putMarketingTemplate(@Path("id") String id, @Body MarketingTemplates.TemplateSet template, @Query("session_key") String key, final Callback<MarketingTemplates.TemplateSet> callback);

    @DELETE("/master/date_event_templates/{id}")
    void deleteMarketingTemplate(@Path("id") String id, @Query("session_key") String key, final Callback<String> callback);

    /**
     * Both include flags are primitive booleans, so every request states them explicitly as true
     * or false.
     */
    @GET("/master/marketplace/status")
    void getMarketplaceStatus(@Query("session_key") String key, @Query("is_include_service_similarity") boolean is_include_service_similarity,
                              @Query("is_include_rec_number_of_photos") boolean is_include_rec_number_of_photos, final Callback<MPRecommendations> callback);

    /**
     * Both post to the same placement path. The second adds referral_promocode, dropped when null,
     * and converts the reply to JsonElement instead of String.
     */
    @Headers("Connection: close")
    @POST("/master/marketplace/request_for_placement")
    void postMasterMarketplace(@Query("session_key") String key, final Callback<String> callback);

    @Headers("Connection: close")
    @POST("/master/marketplace/request_for_placement")
    void postMasterMarketplaceRequest(@Query("session_key") String key, @Query("referral_promocode") String promocode, final Callback<JsonElement> callback);

    /**
     * Hide and unhide are body-less POSTs carrying only the key, with the connection closed
     * afterwards.
     */
    @Headers("Connection: close")
    @POST("/master/marketplace/hide")
    void postMasterMarketplaceHide(@Query("session_key") String key, final Callback<JsonElement> callback);

    @Headers("Connection: close")
    @POST("/master/marketplace/unhide")
    void postMasterMarketplaceUnhide(@Query("session_key") String key, final Callback<JsonElement> callback);

    /**
     * Partner offers come as a bare list or as a PartnerOfferPagination wrapper from the same
     * path, depending on which method is called.
     */
    @GET("/master/partner_offers")
    void getPartnerOffers(@QueryMap Map<String, String> params, final Callback<ArrayList<PartnerOffer>> callback);

    @GET("/master/partner_offers")
    void getPartnerOffersPagination(@QueryMap Map<String, String> params, final Callback<PartnerOfferPagination> callback);

    @GET("/master/partner_offers/info")
    void getPartnerOffersReadStatus(@QueryMap Map<String, String> params, final Callback<OfferReadStatus> callback);

    /**
     * Issues a promo code for one offer id, and the answer is raw JSON for the caller to read.
     */
    @POST("/master/partner_offers/{id}/get_promocode")
    void postOfferPromocode(@Query("session_key") String key, @Path("id")
    int id, final Callback<JsonElement> callback);

    @POST("/master/partner_offers/{id}/read")
    void postOfferIsRead(@Query("session_key") String key, @Path("id")
    int id, final Callback<String> callback);

    /**
     * Fixed public slots are replaced through a PUT with a JSON body and read back by GET; the
     * employee variants add the id to the path.
     */
    @PUT("/master/public_work_slots")
    void putFixedSlots(@Query("session_key") String key, @Body JsonObject requestBody, final Callback<FixedSlots> callback);

    @PUT("/master/employees/{id}/public_work_slots")
    void putFixedSlotsEmployee(@Path("id") int employee_id, @Query("session_key") String key, @Body JsonObject requestBody, final Callback<FixedSlots> callback);

    @GET("/master/public_work_slots")
    void getFixedSlots(@Query("session_key") String key, final Callback<FixedSlots> callback);

    @GET("/master/employees/{id}/public_work_slots")
    void getFixedSlotsEmployee(@Path("id") int employee_id, @Query("session_key") String key, final Callback<FixedSlots> callback);

    //Master Stock Apis

    @GET("/master/stocks")
    Observable<Stocks> getStocks(@Query("session_key") String key, @Query("paginate") boolean paginate, @Query("order_by") String order_by, @Query("order") String order,
                                 @Query("moiprofi") Boolean isMoiprofi, @Query("active") Boolean is_active, @Query("name") String name, @Query("with_categories") String with_categories);

    /**
     * Stocks are created and edited from map fields in the query string, deleted with only the
     * key, and read one at a time with map options.
     */
    @POST("/master/stocks")
    void postStock(@QueryMap Map<String, String> params, final Callback<Stock> callback);

    @PUT("/master/stocks/{id}")
    void putStock(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<Stock> callback);

    @DELETE("/master/stocks/{id}")
    void deleteStock(@Path("id") int id, @Query("session_key") String key, final Callback<Object> callback);

    @GET("/master/stocks/{id}")
    void getStock(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<Stock> callback);

    /**
     * stock_ids is an int array, and each element becomes one stock_ids[] parameter. The boxed
     * active drops out when null, while the primitive paging values are always sent.
     */
    @GET("/master/stock/items")
    Observable<StockItemResult> getStockItems(@Query("session_key") String key, @Query("paginate") boolean paginate, @Query("page") int page,
                                              @Query("per_page") int per_page, @Query("order_by") String order_by, @Query("order") String order,
                                              @Query("active") Boolean active, @Query("name") String name, @Query("stock_ids[]") int[] stock_ids);

    /**
     * Stock items follow the same map-driven create, update, delete and read pattern as stocks.
     */
    @POST("/master/stock/items")
    void postStockItem(@QueryMap Map<String, String> params, final Callback<StockItem> callback);

    @PUT("/master/stock/items/{id}")
    void putStockItem(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<StockItem> callback);

    @DELETE("/master/stock/items/{id}")
    void deleteStockItem(@Path("id") int id, @Query("session_key") String key, final Callback<Object> callback);

    @GET("/master/stock/items/{id}")
    void getStockItem(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<StockItem> callback);

    /**
     * Every filter here is boxed or a String, so passing null omits it; only paginate is a
     * primitive and therefore always present in the query.
     */
    @GET("/master/stock/movements")
    Observable<MovementsItemResult> getMovementItems(@Query("session_key") String key, @Query("paginate") boolean paginate, @Query("page") Integer page,
                                                     @Query("per_page") Integer per_page, @Query("order_by") String order_by, @Query("order") String order,
                                                     @Query("stock_item_id") Integer stock_item_id, @Query("stock_item_category_id") Integer stock_item_category_id,
                                                     @Query("stock_id") Integer stock_id, @Query("calendar_event_id") Integer calendar_event_id,
                                                     @Query("customer_id") Integer customer_id, @Query("operation_type") String operation_type,
                                                     @Query("from") String from, @Query("to") String to);

    /**
     * A movement can be edited from map fields or deleted by id.
     */
    @PUT("/master/stock/movements/{id}")
    void putMovement(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<MovementItem> callback);

    @DELETE("/master/stock/movements/{id}")
    void deleteMovement(@Path("id") int id, @Query("session_key") String key, final Callback<Object> callback);

    /**
     * The VeltaVio calls manage entries on the item_brands path with the usual map-driven create,
     * update and delete.
     */
    @POST("/master/stock/item_brands")
    void postVeltaVio(@QueryMap Map<String, String> params, final Callback<VeltaVio> callback);

    @PUT("/master/stock/item_brands/{id}")
    void putVeltaVio(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<VeltaVio> callback);

    @DELETE("/master/stock/item_brands/{id}")
    void deleteVeltaVio(@Path("id") int id, @Query("session_key") String key, final Callback<Object> callback);

    /**
     * Categories are nested under a stock, so every call needs both the stock id and, for edits,
     * the category id in the path.
     */
    @POST("/master/stocks/{stock_id}/item_categories")
    void postStockCategory(@Path("stock_id") int stock_id, @QueryMap Map<String, String> params, final Callback<StockCategory> callback);

    @PUT("/master/stocks/{stock_id}/item_categories/{id}")
    void putStockCategory(@Path("stock_id") int stock_id, @Path("id") int id, @QueryMap Map<String, String> params, final Callback<StockCategory> callback);

    @DELETE("/master/stocks/{stock_id}/item_categories/{id}")
    void deleteStockCategory(@Path("stock_id") int stock_id, @Path("id") int id, @Query("session_key") String key, final Callback<Object> callback);

    /**
     * Four movement kinds (income, outcome, outcome for a calendar event and outcome_sell) each
     * have async and blocking forms. Each posts the map's fields to the item's path and replies
     * with MovementItemResult.
     */
    @POST("/master/stock/items/{id}/income")
    void stockIncome(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<MovementItemResult> callback);

    @POST("/master/stock/items/{id}/income")
    MovementItemResult stockIncome(@Path("id") int id, @QueryMap Map<String, String> params);

    @POST("/master/stock/items/{id}/outcome")
    void stockOutcome(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<MovementItemResult> callback);

    @POST("/master/stock/items/{id}/outcome")
    MovementItemResult stockOutcome(@Path("id") int id, @QueryMap Map<String, String> params);

    @POST("/master/stock/items/{id}/outcome_calendar_event")
    void stockOutcomeEvent(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<MovementItemResult> callback);

    @POST("/master/stock/items/{id}/outcome_calendar_event")
    MovementItemResult stockOutcomeEvent(@Path("id") int id, @QueryMap Map<String, String> params);

    @POST("/master/stock/items/{id}/outcome_sell")
    void stockSell(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<MovementItemResult> callback);

    @POST("/master/stock/items/{id}/outcome_sell")
    MovementItemResult stockSell(@Path("id") int id, @QueryMap Map<String, String> params);

    /**
     * Balances are read per item id. with_movements is boxed and dropped when null, while paging
     * values are primitives and always sent.
     */
    @GET("/master/stock/items/{item_id}/balances")
    Observable<StockBalances> getBalancesItems(@Path("item_id") int id, @Query("session_key") String key, @Query("paginate") boolean paginate, @Query("page") int page,
                                               @Query("per_page") int per_page, @Query("order_by") String order_by, @Query("order") String order, @Query("with_movements") Boolean with_movements,
                                               @Query("from") String from, @Query("to") String to);

    /**
     * In both the brand and category reads, the title argument is sent under the query name name.
     */
    @GET("/master/stock/item_brands")
    Observable<StockBrands> getStockBrands(@Query("session_key") String key, @Query("paginate") boolean paginate,
                                           @Query("moiprofi") Boolean isMoiprofi, @Query("active") Boolean is_active, @Query("name") String title);

    @GET("/master/stocks/{stock_id}/item_categories")
    Observable<List<StockCategory>> getStockCategories(@Path("stock_id") int id, @Query("session_key") String key,
                                                       @Query("moiprofi") Boolean isMoiprofi, @Query("active") Boolean is_active, @Query("name") String title);

    /**
     * Each list repeats its bracketed name per element, except operation_types, which repeats
     * under its bare name; null lists are omitted.
     */
    @GET("/master/reports/stock_items")
    Observable<StocksReports> getStockReport(@Query("session_key") String key, @Query("from") String from, @Query("to") String to,
                                             @Query("stock_ids[]") List<Integer> stock_ids, @Query("stock_item_ids[]") List<Integer> stock_item_ids,
                                             @Query("stock_item_brand_ids[]") List<Integer> stock_item_brand_ids, @Query("stock_item_category_ids[]") List<Integer> stock_item_category_ids,
                                             @Query("operation_types") List<String> operation_types);


    //Master Plans
    @GET("/master/paid_functions")
    void getPaidStatus(@Query("session_key") String key, final Callback<BradaVel> callback);

    /**
     * The trial status answer is untyped Object, and premium prices come as a raw JsonObject.
     */
    @GET("/master/trial")
    void getTrialStatus(@Query("session_key") String key, final Callback<Object> callback);

    @GET("/master/paid_functions/premium_prices")
    void getPaidTariffPrices(@Query("session_key") String key, final Callback<JsonObject> callback);

    /**
     * Expenses are multipart even without a photo, so the map must contain at least one non-null
     * entry or Retrofit rejects the request before sending.
     */
    @Multipart
    @POST("/master/expenses")
    void postExpanse(@PartMap Map<String, String> params, final Callback<Consume> callback);

    @Multipart
    @POST("/master/expenses")
    Consume postExpanse(@PartMap Map<String, String> params);

    /**
     * The photo is sent under expense[photo] next to the map parts; blocking and async forms build
     * the same request.
     */
    @Multipart
    @POST("/master/expenses")
    void postExpanse(@PartMap Map<String, String> params, @Part("expense[photo]") TypedInput photo, final Callback<Consume> callback);

    @Multipart
    @POST("/master/expenses")
    Consume postExpanse(@PartMap Map<String, String> params, @Part("expense[photo]") TypedInput photo);

    /**
     * Updates mirror creation: map-only or map plus expense[photo], each blocking or async, all on
     * the expense id path.
     */
    @Multipart
    @PUT("/master/expenses/{id}")
    void putExpense(@Path("id") int id, @PartMap Map<String, String> params, final Callback<Consume> callback);

    @Multipart
    @PUT("/master/expenses/{id}")
    Consume putExpense(@Path("id") int id, @PartMap Map<String, String> params);

    @Multipart
    @PUT("/master/expenses/{id}")
    void putExpense(@Path("id") int id, @PartMap Map<String, String> params, @Part("expense[photo]") TypedInput photo, final Callback<Consume> callback);

    @Multipart
    @PUT("/master/expenses/{id}")
    Consume putExpense(@Path("id") int id, @PartMap Map<String, String> params, @Part("expense[photo]") TypedInput photo);

    /**
     * Async and blocking deletes share the path; the blocking one returns Object.
     */
    @DELETE("/master/expenses/{id}")
    void deleteExpense(@Path("id") int id, @Query("session_key") String key, final Callback<Object> callback);

    @DELETE("/master/expenses/{id}")
    Object deleteExpense(@Path("id") int id, @Query("session_key") String key);

    /**
     * Expense categories are created and edited from map fields and deleted by id with only the
     * key.
     */
    @POST("/master/expense_categories")
    void postExpenseCategory(@QueryMap Map<String, String> params, final Callback<Category> callback);

    @PUT("/master/expense_categories/{id}")
    void putExpenseCategory(@Path("id") int id, @QueryMap Map<String, String> params, final Callback<Category> callback);

    @DELETE("/master/expense_categories/{id}")
    void deleteExpenseCategory(@Path("id") int id, @Query("session_key") String key, final Callback<Object> callback);

    /**
     * Blocking paged read of expenses over a from..to range; the paging primitives are always
     * sent.
     */
    @GET("/master/expenses")
    List<Consume> getExpenses(@Query("session_key") String key, @Query("paginate") boolean paginate,
                              @Query("page") int page, @Query("per_page") int per_page, @Query("from") String from, @Query("to") String to);

    @GET("/master/expense_categories")
    List<Category> getExpenseCategories(@Query("session_key") String key);

    /**
     * Conversations are paged by a primitive page number; the single-conversation reads below take
     * a String id.
     */
    @GET("/master/conversations")
    void getConversations(@Query("session_key") String key, @Query("page") int page, final Callback<ConversationPagination> callback);

    @GET("/master/conversations/{id}")
    void getConversation(@Query("session_key") String key, @Path("id") String id, final Callback<Conversation> callback);

    @GET("/master/conversations/{id}")
    Conversation getConversation(@Query("session_key") String key, @Path("id") String id);

    /**
     * A null before_message_id or after_message_id is left out, so passing null for both asks for
     * the messages with no bound on either side.
     */
    @GET("/master/conversations/{id}/messages")
    void getConversationMessages(@Query("session_key") String key, @Path("id") String id, @Query("before_message_id") String before_id, @Query("after_message_id") String after_id,
                                 final Callback<ArrayList<ChatMessage>> callback);

    @GET("/master/conversations/{id}/messages")
    ArrayList<ChatMessage> getConversationMessages(@Query("session_key") String key, @Path("id") String conversation_id, @Query("before_message_id") String before_id,
                                                   @Query("after_message_id") String after_id);

    /**
     * Even in the multipart form the message text goes in the query string. The image is the only
     * part, so a null image leaves no parts and is refused; the next overload is the one for text
     * only.
     */
    @POST("/master/conversations/{id}/messages")
    @Multipart
    void postMessageToConversation(@Query("session_key") String key, @Path("id") String id, @Query("body") String message_text, @Part("image") TypedFile image,
                                   final Callback<ChatMessage> callback);

    @POST("/master/conversations/{id}/messages")
    void postMessageToConversation(@Query("session_key") String key, @Path("id") String id, @Query("body") String message_text, final Callback<ChatMessage> callback);

    /**
     * The two markMessagesRead overloads use different sub-paths: /read with a last_message_id,
     * which is dropped when null, and /read_all with none.
     */
    @PUT("/master/conversations/{id}/read")
    void markMessagesRead(@Query("session_key") String key, @Path("id") String id, @Query("last_message_id") String last_id, final Callback<Object> callback);

    @PUT("/master/conversations/{id}/read_all")
    void markMessagesRead(@Query("session_key") String key, @Path("id") String id, final Callback<Object> callback);

    /**
     * Hides one conversation by id with only the key.
     */
    @PUT("/master/conversations/{id}/hide")
    void hideConversation(@Query("session_key") String key, @Path("id") String id, final Callback<Object> callback);

    /**
     * Finds the conversation with a given chat user id, which is sent as a query parameter rather
     * than in the path.
     */
    @GET("/master/conversations/by_chat_user_id")
    void getChatWithUser(@Query("session_key") String key, @Query("chat_user_id") String receiverId, final Callback<Conversation> callback);

    /**
     * send_message addresses a chat user id rather than a conversation. As with posting to a
     * conversation, the multipart form needs a non-null image.
     */
    @POST("/master/conversations/send_message")
    @Multipart
    void postMessageToRecipient(@Query("session_key") String key, @Query("chat_user_id") String recipient_id, @Query("body") String message_text, @Part("image") TypedFile image,
                                final Callback<ChatMessage> callback);

    @POST("/master/conversations/send_message")
    void postMessageToRecipient(@Query("session_key") String key, @Query("chat_user_id") String recipient_id, @Query("body") String message_text, final Callback<ChatMessage> callback);

    /**
     * Returns the support chat user id as a String, which can then be passed to getChatWithUser or
     * postMessageToRecipient.
     */
    @GET("/master/conversations/get_support_chat_user_id")
    void getSupportChatContact(@Query("session_key") String key, final Callback<String> callback);

    //CUSTOMER CHAT
    @GET("/customer/conversations/by_chat_user_id")
    void getChatWithUserCustomer(@Query("session_key") String key, @Query("chat_user_id") String receiverId, final Callback<Conversation> callback);

    /**
     * Customer chat calls mirror the master ones under /customer/conversations with identical
     * parameter lists and reply types.
     */
    @POST("/customer/conversations/send_message")
    @Multipart
    void postMessageToRecipientCustomer(@Query("session_key") String key, @Query("chat_user_id") String recipient_id, @Query("body") String message_text, @Part("image") TypedFile image,
                                        final Callback<ChatMessage> callback);

    @POST("/customer/conversations/send_message")
    void postMessageToRecipientCustomer(@Query("session_key") String key, @Query("chat_user_id") String recipient_id, @Query("body") String message_text, final Callback<ChatMessage> callback);

    @GET("/customer/conversations/get_support_chat_user_id")
    void getSupportChatContactCustomer(@Query("session_key") String key, final Callback<String> callback);

    /**
     * Blocking and callback reads of one customer conversation share the path.
     */
    @GET("/customer/conversations/{id}")
    void getConversationCustomer(@Query("session_key") String key, @Path("id") String id, final Callback<Conversation> callback);

    @GET("/customer/conversations/{id}")
    Conversation getConversationCustomer(@Query("session_key") String key, @Path("id") String id);

    @GET("/customer/conversations/{id}/messages")
    void getConversationMessagesCustomer(@Query("session_key") String key, @Path("id") String id, @Query("before_message_id") String before_id, @Query("after_message_id") String after_id,
                                         final Callback<ArrayList<ChatMessage>> callback);

    @GET("/customer/conversations/{id}/messages")
    ArrayList<ChatMessage> getConversationMessagesCustomer(@Query("session_key") String key, @Path("id") String conversation_id, @Query("before_message_id") String before_id,
                                                           @Query("after_message_id") String after_id);

    /**
     * As on the master side, the text rides in the query and the image is the only multipart part.
     */
    @POST("/customer/conversations/{id}/messages")
    @Multipart
    void postMessageToConversationCustomer(@Query("session_key") String key, @Path("id") String id, @Query("body") String message_text, @Part("image") TypedFile image,
                                           final Callback<ChatMessage> callback);

    @POST("/customer/conversations/{id}/messages")
    void postMessageToConversationCustomer(@Query("session_key") String key, @Path("id") String id, @Query("body") String message_text, final Callback<ChatMessage>
            callback);

    /**
     * Customer conversation list and read marker, paged and keyed exactly like the master
     * versions.
     */
    @GET("/customer/conversations")
    void getConversationsCustomer(@Query("session_key") String key, @Query("page") int page, final Callback<ConversationPagination> callback);

    @PUT("/customer/conversations/{id}/read")
    void markMessagesReadCustomer(@Query("session_key") String key, @Path("id") String id, @Query("last_message_id") String last_id, final Callback<Object> callback);

    /**
     * The customer profile can be updated through a JSON body or through multipart with an avatar,
     * each in callback and Observable forms.
     */
    @PUT("/customer")
    void putCustomer(@Query("session_key") String key, @Body JsonObject req, final Callback<Customer> callback);

    @Multipart
    @PUT("/customer")
    void putCustomerAvatar(@Query("session_key") String key, @Part("customer[avatar]") TypedFile photo, @PartMap Map<String, String> params, final Callback<Customer> callback);

    @PUT("/customer")
    Observable<Customer> putCustomer(@Query("session_key") String key, @Body JsonObject req);

    /**
     * In the Observable multipart form, a null photo leaves only the map parts, which must then
     * contain at least one non-null entry.
     */
    @Multipart
    @PUT("/customer")
    Observable<Customer> putCustomer(@Query("session_key") String key, @Part("customer[avatar]") TypedFile photo, @PartMap Map<String, String> params);

    /**
     * Three lists (employee ids, group ids and filters) each repeat per element beside the map's
     * scalars, and null lists are omitted.
     */
    @GET("/master/reports/about_visits")
    void getVisitsReport(@QueryMap Map<String, String> params, @Query("employee_ids[]") List<Integer> employeeIds, @Query("contact_group_ids[]") List<Integer> contactGroupIds, @Query("contact_filters[]") List<String> contactFilters, final Callback<VisitReport> callback);

    @GET("/master/reports/about_clients")
    void getIxteLix(@QueryMap Map<String, String> params, final Callback<IxteLix> callback);

    @GET("/master/reports/total_income_and_expenses")
    void getProfitForPeriod(@QueryMap Map<String, String> params, final Callback<ReportProfitResult> callback);

    /**
     * The reply is converted to a map keyed by Integer with a ReportIncomesResult per key, while
     * the single-total variant below returns one ReportIncomesResult.
     */
    @GET("/master/reports/total_income_grouped_by_employee_ids")
    void getIncomesForPeriodEmployees(@QueryMap Map<String, String> params, @Query("employee_ids[]") List<Integer> employeeIds, final Callback<Map<Integer,
            ReportIncomesResult>> callback);

    @GET("/master/reports/total_income_and_sessions")
    void getIncomesForPeriod(@QueryMap Map<String, String> params, @Query("employee_ids[]") List<Integer> employeeIds, final Callback<ReportIncomesResult>
            callback);

    /**
     * Consolidated and per-service reports return raw JsonElement, so the caller parses their
     * structure itself.
     */
    @GET("/master/reports/total_income_and_expenses_consolidated")
    void getGeneralReportForPeriod(@QueryMap Map<String, String> params, final Callback<JsonElement> callback);

    @GET("/master/reports/total_income_grouped_by_service_names")
    void getIncomeByServiceCategory(@Query("session_key") String key, @Query("from") String from, @Query("to") String to, @Query("employee_ids[]") List<Integer>
            employeeIds, final Callback<JsonElement> callback);

    @GET("/master/reports/total_income_grouped_by_services_and_employee_ids")
    void getIncomeByServiceCategoryEmployees(@Query("session_key") String key, @Query("from") String from, @Query("to") String to, @Query("employee_ids[]")
            List<Integer> employeeIds, final Callback<JsonElement> callback);

    /**
     * Discounts are posted as a raw JsonElement body; the multipart form below is used when a
     * photo is attached.
     */
    @POST("/master/services/discounts")
    void postDiscount(@Query("session_key") String key, @Body JsonElement catalogDiscount, final Callback<Discount> callback);

    /**
     * The description goes as its own string part. Each JsonElement value in the HashMap is turned
     * into a part body by the adapter's converter, and a null photo drops only that part.
     */
    @Multipart
    @POST("/master/services/discounts")
    void postDiscountWithPhoto(@Query("session_key") String key, @Part("discount[photo]") TypedInput photo, @Part("discount[description]") String description,
                               @PartMap HashMap<String, JsonElement> params, final Callback<Discount> callback);

    @PUT("/master/services/discounts/{id}")
    void putDiscount(@Path("id") int id, @Query("session_key") String key, @Body JsonElement catalogDiscount, final Callback<Discount> callback);

    /**
     * The multipart update takes the key before the id, unlike putDiscount above, which takes the
     * id first.
     */
    @Multipart
    @PUT("/master/services/discounts/{id}")
    void putDiscountWithPhoto(@Query("session_key") String key, @Path("id") int id, @Part("discount[photo]") TypedInput photo, @Part("discount[description]") String
            description, @PartMap HashMap<String, JsonElement> params, final Callback<Discount> callback);

    @GET("/master/services/discounts")
    void getDiscounts(@Query("session_key") String key, final Callback<List<Discount>> callback);

    /**
     * A delete that still declares Discount as its reply type.
     */
    @DELETE("/master/services/discounts/{id}")
    void deleteDiscount(@Path("id") int id, @Query("session_key") String key, final Callback<Discount> callback);

    /**
     * BravaZa records are created and edited from raw JsonElement bodies, and deleted by id.
     */
    @POST("/master/sms_distribution_templates")
    void postBravaZa(@Query("session_key") String key, @Body JsonElement bravaZa, final Callback<BravaZa> callback);

    @PUT("/master/sms_distribution_templates/{id}")
    void putBravaZa(@Path("id") int id, @Query("session_key") String key, @Body JsonElement bravaZa, final Callback<BravaZa> callback);

    @DELETE("/master/sms_distribution_templates/{id}")
    void deleteBravaZa(@Path("id") int id, @Query("session_key") String key, final Callback<BravaZa> callback);


    /**
     * The statuses and the available templates are both converted to SmsSettings although they
     * come from different paths.
     */
    @GET("/master/remind_start_settings_statuses")
    void getMasterSmsSettings(@Query("session_key") String key, final Callback<SmsSettings> callback);

    @GET("/master/remind_start_settings/available_templates")
    void getAvailableNotificationTemplates(@Query("session_key") String key, final Callback<SmsSettings> callback);

    /**
     * A multipart PUT fed only by the map, so an empty or all-null map is refused before sending.
     */
    @Multipart
    @PUT("/master/remind_start_settings_statuses")
    void putSmsNotificationSettings(@Query("session_key") String key,
                                    @PartMap Map<String, String> params, final Callback<SmsSetting> callback);

    /**
     * The DELETE carries its selection in query parameters from the map, with no body.
     */
    @DELETE("/master/remind_start_settings_statuses")
    void deleteSmsNotificationSettings(@Query("session_key") String key, @QueryMap Map<String, String> params, final Callback<SmsSetting> callback);

    /**
     * Certificates are uploaded as multipart with the file under vaccination_certificate[file];
     * the key stays in the query string.
     */
    @Multipart
    @POST("/master/vaccination_certificates")
    void postMasterSert(@Query("session_key") String key, @PartMap Map<String, String> params, @Part("vaccination_certificate[file]") TypedFile sert, final
    Callback<VaccinationCert> callback);

    @Multipart
    @PUT("/master/vaccination_certificates/{id}")
    void putMasterSert(@Query("session_key") String key, @Path("id") int id, @PartMap Map<String, String> params, @Part("vaccination_certificate[file]") TypedFile sert, final
    Callback<VaccinationCert> callback);

    @DELETE("/master/vaccination_certificates/{id}")
    void deleteMasterSert(@Query("session_key") String key, @Path("id") int id, final Callback<Object> callback);

    /**
     * send_to_review is a body-less POST on the certificate id.
     */
    @POST("/master/vaccination_certificates/{id}/send_to_review")
    void verifyMasterSert(@Query("session_key") String key, @Path("id") int id, final
    Callback<Object> callback);

    @GET("/master/vaccination_certificates")
    void getMasterSerts(@Query("session_key") String key, final Callback<ArrayList<VaccinationCert>> callback);

    @GET("/master/vaccination_certificates/{id}")
    void getMasterSert(@Query("session_key") String key, @Path("id") int id, final Callback<VaccinationCert> callback);

    /**
     * Employee certificate calls repeat the master ones with employee_id added to the path ahead
     * of the certificate id.
     */
    @Multipart
    @POST("/master/employees/{employee_id}/vaccination_certificates")
    void postEmployeeSert(@Query("session_key") String key, @Path("employee_id") int employee_id, @PartMap Map<String, String> params, @Part("vaccination_certificate[file]")
            TypedFile sert, final Callback<VaccinationCert> callback);

    @Multipart
    @PUT("/master/employees/{employee_id}/vaccination_certificates/{id}")
    void putEmployeeSert(@Query("session_key") String key, @Path("employee_id") int employee_id, @Path("id") int id, @PartMap Map<String, String> params, @Part
            ("vaccination_certificate[file]") TypedFile sert, final Callback<VaccinationCert> callback);

    @DELETE("/master/employees/{employee_id}/vaccination_certificates/{id}")
    void deleteEmployeeSert(@Query("session_key") String key, @Path("employee_id") int employee_id, @Path("id") int id, final Callback<Object> callback);

    @POST("/master/employees/{employee_id}/vaccination_certificates/{id}/send_to_review")
    void verifyEmployeeSert(@Query("session_key") String key, @Path("employee_id") int employee_id, @Path("id") int id, final
    Callback<Object> callback);

    @GET("/master/employees/{employee_id}/vaccination_certificates/{id}")
    void getEmployeeSert(@Query("session_key") String key, @Path("employee_id") int employee_id, @Path("id") int id, final Callback<VaccinationCert> callback);

    @GET("/master/employees/{employee_id}/vaccination_certificates")
    void getEmployeeSerts(@Query("session_key") String key, @Path("employee_id") int employee_id, final Callback<ArrayList<VaccinationCert>> callback);

    /**
     * Saving accounts are listed and read by id; charging and fee calculation below send amount as
     * an always-present int.
     */
    @GET("/master/saving_accounts")
    void getSavingAccounts(@Query("session_key") String key, final Callback<List<SavingAccount>> callback);

    @GET("/master/saving_accounts/{id}")
    void getSavingAccount(@Query("session_key") String key, @Path("id") int id, final Callback<SavingAccount> callback);

    @POST("/master/saving_accounts/{id}/charge_amount")
    void chargeAmountFromAccount(@Query("session_key") String key, @Path("id") int id, @Query("amount") int amount, final Callback<JsonElement> callback);

    @GET("/master/saving_accounts/{id}/calculate_charge_amount")
    void getSavingAccountChargeAmount(@Query("session_key") String key, @Path("id") int id, @Query("amount") int amount, final Callback<JsonElement> callback);

    @GET("/master/loyalty_program_steps")
    void getMasterLoyaltySteps(@Query("session_key") String key, SalonRepository.ApiCallback<List<LoyaltyProgramStep>>
            callback);

    /**
     * The step fields use bracketed query names, which are percent-encoded in the URL, and both
     * ints are always sent.
     */
    @POST("/master/loyalty_program_steps")
    void postMasterLoyaltySteps(@Query("session_key") String key, @Query("loyalty_program_step[events_count]") int events_count,
                                @Query("loyalty_program_step[discount]") int discount, final Callback<LoyaltyProgramStep> callback);

    @DELETE("/master/loyalty_program_steps/{id}")
    void deleteMasterLoyaltySteps(@Query("session_key") String key, @Path("id") int id, final Callback<LoyaltyProgramStep> callback);

    @PUT("/master/loyalty_program_steps/{id}")
    void putMasterLoyaltySteps(@Query("session_key") String key, @Path("id") int id, @Query("loyalty_program_step[events_count]") int events_count,
                               @Query("loyalty_program_step[discount]") int discount, final Callback<LoyaltyProgramStep> callback);

    /**
     * Metro stations are read per place id with no session key.
     */
    @GET("/common/places/{id}/metro_stations")
    Observable<List<Metro>> getMetro(@Path("id") int id);

    /**
     * Trial activation and premium purchase both send the period string verbatim; a null period
     * omits it.
     */
    @POST("/master/trial/activation")
    void startMasterTrial(@Query("session_key") String key, @Query("period") String period, final Callback<Object> callback);

    @POST("/master/paid_functions/buy_premium")
    void postBuyPremiumTariff(@Query("session_key") String key, @Query("period") String period, final Callback<JsonElement> callback);

    @POST("/master/trial/dont_enable_premium_after_trial")
    void postDisableTariffSubscription(@Query("session_key") String key, final Callback<String> callback);

    /**
     * Payment methods are deleted by id under the master or the customer prefix.
     */
    @DELETE("/master/payment_methods/{id}")
    void deletePaymentMethod(@Query("session_key") String key, @Path("id") int id, final Callback<Object> callback);

    @DELETE("/customer/payment_methods/{id}")
    void deletePaymentMethodCustomer(@Query("session_key") String key, @Path("id") int id, final Callback<Object> callback);

    /**
     * The currency is chosen by a primitive id in the query, and the reply is the updated Master.
     */
    @PUT("/master/set_currency")
    void setMasterCurrency(@Query("currency_id") int currency_id, @Query("session_key") String key, final Callback<Master> callback);

    /**
     * The card authorization POSTs carry only the key and return raw JSON for the caller to read.
     */
    @POST("/master/bank_services/authorize_card_with_form")
    void addCardLink(@Query("session_key") String key, final Callback<JsonElement> callback);

    @POST("/customer/bank_services/authorize_card_with_form")
    void addCardLinkCustomer(@Query("session_key") String key, final Callback<JsonElement> callback);

    /**
     * Customer payment methods can be read by callback or Observable; the master list below is
     * callback only.
     */
    @GET("/customer/payment_methods")
    void getPaymentMethodsCustomer(@Query("session_key") String key, final Callback<List<PaymentMethod>> callback);

    @GET("/customer/payment_methods")
    Observable<List<PaymentMethod>> getPaymentMethodsCustomer(@Query("session_key") String key);

    @GET("/master/payment_methods")
    void getPaymentMethods(@Query("session_key") String key, final Callback<List<PaymentMethod>> callback);

    /**
     * Payment history paging sends every paging argument, with order_by and order dropped only
     * when null.
     */
    @GET("/customer/service_payments")
    void getPaymentsPaginationCustomer(@Query("session_key") String key, @Query("paginate") boolean paginate, @Query("page") int page, @Query("per_page") int per_page, @Query
            ("order_by") String order_by, @Query("order") String order, final Callback<PaymentPaginationResult> callback);

    @GET("/customer/service_payments")
    Observable<PaymentPaginationResult> getPaymentsPaginationCustomer(@Query("session_key") String key, @Query("paginate") boolean paginate, @Query("page") int page, @Query
            ("per_page") int per_page, @Query("order_by") String order_by, @Query("order") String order);

    @GET("/master/service_payments")
    void getPaymentsPagination(@Query("session_key") String key, @Query("paginate") boolean paginate, @Query("page") int page, @Query("per_page") int per_page, @Query
            ("order_by") String order_by, @Query("order") String order, final Callback<PaymentPaginationResult> callback);

    /**
     * The master prepayment path takes a customer_id and the customer path a master_id. Price is a
     * String, sent exactly as the caller formats it.
     */
    @GET("/master/prepayment/calculate")
    void getPrepaymentForCustomer(@Query("session_key") String key, @Query("customer_id") int customerId, @Query("price") String price,
                                  final Callback<PrepaymentSettings.PaymentSetting> callback);

    @GET("/customer/prepayment/calculate")
    Observable<PrepaymentSettings.PaymentSetting> getPrepaymentForMaster(@Query("session_key") String key, @Query("master_id") int masterId,
                                                                         @Query("price") String price);

    /**
     * Prepayment settings are written from map fields, with an explicit session key also in the
     * query.
     */
    @PUT("/master/prepayment_settings")
    void putPrepaymentSettings(@Query("session_key") String key, @QueryMap Map<String, String> params, final Callback<PrepaymentSettings> callback);

    /**
     * Requires a concrete HashMap, and every entry becomes a query parameter of the promo code
     * lookup.
     */
    @GET("/customer/promocodes")
    Observable<Promocode> getCode(@QueryMap HashMap<String, String> prods);

    /**
     * Bulk contact creation posts a raw JSON body and returns the created contacts, with customer
     * (Observable) and master (callback) forms.
     */
    @POST("/customer/contacts/mass")
    Observable<List<Contact>> addCustomerContactsMass(@Query("session_key") String key, @Body JsonElement body);

    @POST("/master/contacts/mass")
    void postMultipleCustomerContacts(@Query("session_key") String key, @Body JsonElement body, final Callback<List<Contact>> callback);

    /**
     * Uses the same calculate_charge_amount path as getSavingAccountChargeAmount but converts the
     * reply to WithdrawCommission instead of raw JSON.
     */
    @GET("/master/saving_accounts/{id}/calculate_charge_amount")
    void getWithdrawCommission(@Query("session_key") String key, @Path("id") int id, @Query("amount") int amount, final Callback<WithdrawCommission> callback);
}
