/*
 * Drives the appointment editor screen: it creates, copies and edits client appointments and
 * blocks of non-working time, keeping the form state in fields such as startTime, duration,
 * selectedDate, serviceHolder, contactHolder and smsSettings. onCreate reads the arguments and the
 * integer mode to seed editedEvent and existingEvent. onCreateView wires the widgets and shows or
 * hides sections per mode, and onActivityResult folds the answers of the many child screens back
 * into that state, then recalculates times, discounts and notification lists. Saving goes through
 * saveOffline, saveNonWorkingEvent, or validateAndSave, which checks the event with the server and
 * hands the static saveSession a runnable that posts, moves or updates according to mode;
 * CancelHandler performs cancellation and ColorAdapter renders the color choices.
 */
package app.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.EventRejectReasonActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.screens.ThreeDaysActivity;
import ru.dalvetix.screens.master_sms.AddReminderSettingActivity;
import ru.dalvetix.screens.master_sms.EditReminderActivity;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSessionEditActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionCustomerActivity;
import ru.dalvetix.screens.settings.AddSmsSettingActivity;
import ru.dalvetix.screens.settings.EditNotificationActivity;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;
import ru.dalvetix.screens.timechoosermaster.TimeChooseMasterActivity;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import ru.dalvetix.view.PortfolioView;
import ru.dalvetix.view.TransparentButton;
import ru.eldenex.screens.paywall.main.PaywallMainActivity;
import ru.eldenex.screens.paywall.trial.PaywallTrialActivity;

import app.analytics.Analytics;
import trust.ApiProvider;
import app.api.callbacks.MoveNonWorkingEventCallback;
import app.api.callbacks.PaymentSettingCallback;
import app.api.callbacks.SalonRepository;
import app.calendar.sync.CancelEventTransaction;
import app.calendar.sync.MoveEventTransaction;
import app.calendar2.AvailableDaysCallback;
import app.calendar2.AvailableDaysLoader;
import app.calendar2.ImageCropper;
import app.calendarsync2.GoogleCalendarSync;
import app.callbacks.ClickDispatcher;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.core.DateRangeStore;
import app.data.SalonQueries;
import inputfilter.DecimalFilter;
import app.inputcontent.ActionDispatcher;
import logging.AppLog;
import employee.selection.MasterSelectionHelper;
import tasks.TaskManager;
import app.notifications.SessionNotificationsPanel;
import app.bradavel.BradaVelManager;
import payment.PaymentHost;
import app.profile.DashboardFragment;
import app.reflect.EntityChangeTracker;
import app.reminder2.ReminderScheduler;
import app.salon.flows.ProfessionServiceNavigator;
import stock4.MovementItemSwitchMatcher;
import app.stock.session.SessionMovementsPanel;
import app.task.TransactionManager;
import app.ui.ContactsMapperArgs;
import app.util2.ActivityLinkSpan;
import app.util2.AppUtils;
import app.util2.EventCache;
import app.util2.ThrottledClickListener;
import ui.widgets.ServiceView;
import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Registers itself as the click, service-edit, portfolio add/remove and checked-change listener
 * for its own widgets, so those callbacks all land in onClick, onServiceEdit, onAddPortfolio,
 * onPictureRemoved and onCheckedChanged below. Results of the child screens it starts come back
 * through onActivityResult, keyed by request code.
 */
public class SessionEditFragment extends ConnectivityAwareActivity implements
        View.OnClickListener,
        ServiceView.ServiceEditListener,
        PortfolioView.AddPortfolioListener,
        PortfolioView.RemoveFromPortfolioListener,
        CompoundButton.OnCheckedChangeListener {

    public static final int defaultValue = 0;

    /**
     * Groups the appointment-only parts of the form. Both are hidden whenever the non-working
     * switch is on (onCheckedChanged, and mode 4 in onCreateView) and shown again when it is
     * turned off.
     */
    public View workTimeContainer1;
    public View workTimeContainer2;

    /**
     * Widgets of the two message sections: notificationLayout and smsList carry the settings added
     * with SmsSetting.Target.customer, remindersLayout and reminderList those added with
     * Target.master. refreshSmsNotifications rebuilds both lists from smsSettings.
     */
    public View reminderDivider;
    public ViewGroup remindersLayout;
    public ViewGroup reminderList;
    public View addReminderButton;
    public View prepayButton;
    public View paymentLayout;
    public TextView prepaymentStatus;
    public TextView nonWorkingHint;
    public ViewGroup notificationLayout;
    public LinearLayout smsList;
    public View addNotificationButton;

    /**
     * Start of the appointment as a time of day in hours, where the day ends at 24.0 and the slot
     * index is time / 0.25. Event.INVALID_TIME marks a start that has not been chosen yet, which
     * saveOffline and validateAndSave reject.
     */
    public float startTime;
    /**
     * Length in the same hour units. recalculateServices derives it from the services unless the
     * end was picked by hand, and clamps it so startTime + duration does not pass 24.0.
     */
    public float duration;
    /**
     * Day of the appointment; null until the user picks one. loadAvailability, isTimeValid and the
     * save paths treat null as no date yet.
     */
    public Date selectedDate;
    /**
     * Event loaded from the local database by the event_id argument. It stays null for new
     * entries, which is how many methods here tell creating apart from editing.
     */
    public Event existingEvent;
    /**
     * Working copy that fillEvent and saveSession write the form into. In modes 3 and 4 onCreate
     * makes it the very same object as existingEvent; otherwise it is a fresh Event.
     */
    public Event editedEvent;
    public Master selectedMaster;
    /**
     * Selects the screen flow and is read by onCreate, onCreateView, hasNoContact,
     * saveNonWorkingEvent, saveSession and onEventSaved. The log lines tie 1 to creating from the
     * calendar, 2 and 5 to creating from a user or copying, 3 to updating or moving a stored
     * appointment, and 4 to editing non-working time.
     */
    public int mode;
    /**
     * Текущий собранный список сервисов
     */
    public ServiceHolder serviceHolder;
    /**
     * Текущий выбранный контакт
     */
    public ContactsHolder contactHolder;
    /**
     * Массив фоток которые добавили, но которые ещё не сохранены как Picture
     */
    public ArrayList<Photo> pendingPhotos = new ArrayList<>();
    /**
     * Обработчик добавления и редактирования услуг
     */
    public ProfessionServiceNavigator serviceChooser;

    // Виджеты
    public SessionMovementsPanel stockManager;
    public SessionNotificationsPanel contentHelper;
    public Switch nonWorkingSwitch;
    public View switchContainer;
    public TransparentButton chooseClientButton;
    public TextView employeeView;
    public Button removeButton;
    public TransparentButton addServiceButton;
    public TransparentButton datePickerButton;
    public TextView servicesHint;
    public LinearLayout servicesContainer;
    public EditText commentField;
    public TextView promocodeView;
    public EditText moneyField;
    public TextView endTimeView;
    /**
     * Result of reducing the services with ContactsMapperArgs.instance19, starting from zero.
     * recalculateServices and updateSubtitle refresh it, and it is shown in the action bar
     * subtitle.
     */
    public BigDecimal servicesTotal = BigDecimal.ZERO;
    public Spinner colorSpinner;
    public View colorView;
    public ColorAdapter colorAdapter;
    public PortfolioView portfolioView;
    public ActionBar actionBar;

    /**
     * Slot indices returned by getFreeSlots or by the time_for_day extra of the date picker, kept
     * sorted. A start is accepted when its slot index is in this list. null means not loaded, and
     * isTimeValid then judges only by connectivity.
     */
    public ArrayList<Integer> busySlots = null;
    /**
     * Cleared when a slot answer arrives. While it is true, isTimeValid does not reject a start
     * whose slot is missing from busySlots.
     */
    public boolean slotsPending = false;
    /**
     * Set once the end time is chosen by hand (request 7). From then on recalculateServices keeps
     * duration instead of summing the services, and a new start from the date picker keeps the end
     * fixed.
     */
    public boolean endTimeChanged = false;

    /**
     * When true, onCreateOptionsMenu leaves the menu empty, so the save action disappears.
     */
    public boolean hideSaveMenu = false;

    /**
     * True while a save, move or create request is in flight. The inline callbacks in
     * saveNonWorkingEvent reset it on both success and failure.
     */
    public boolean saving = false;

    /**
     * The menu save runs through this listener, which wraps ClickDispatcher(this, 4);
     * onOptionsItemSelected calls it with a null view.
     */
    public ThrottledClickListener saveAction = new ThrottledClickListener(new ClickDispatcher(this, 4));

    /**
     * Notification and reminder settings being edited for this appointment. onCreate builds them,
     * and requests 8, 9, 12 and 13 update them. fillEvent stores only the entries whose period is
     * above zero.
     */
    public SmsSettings smsSettings;
    /**
     * Copy of smsSettings taken at the end of onCreate. When creating, or when updating in place,
     * saveSession sends only the difference from it through Event.diffRemindSettings.
     */
    public SmsSettings initialSmsSettings;

    /**
     * Prepayment for this appointment. It is taken from existingEvent, fetched for the client by
     * updatePrepaymentView, or returned by PrepaymentSessionEditActivity on request 14; null hides
     * the payment row.
     */
    public PrepaymentSettings.PaymentSetting prepayment;

    /**
     * Слушатель возврата списка занятого времени от сервера
     */
    public Callback<ArrayList<Integer>> availabilityCallback = new Callback<ArrayList<Integer>>() {
        // Receives the slot list requested by loadAvailability. On failure only the progress
        // indicator shown there is hidden; busySlots and slotsPending keep their old values.
        @Override
        public void failure(RetrofitError error) {
            AppUtils.hideProgress(true);
        }

        @Override
        public void success(ArrayList<Integer> busySlots, Response response) {
            AppUtils.hideProgress(true);
            // Answers that arrive after the screen has left the resumed state are dropped, so they
            // cannot overwrite state or touch the views of a paused screen.
            if (!isResumed()) return;
            slotsPending = false;
            SessionEditFragment.this.busySlots = busySlots;
            if (mode == 3 || mode == 4) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(SessionEditFragment.this.selectedDate);
            }
            // Mode 3 keeps the stored duration. Other modes recompute duration and totals from the
            // services now that the slots are known.
            if (serviceHolder != null && serviceHolder.getCount() != 0 && mode != 3)
                    recalculateServices();
            // The non-working switch is offered only for a new entry, and only when the current
            // master has timebreak disabled.
            switchContainer.setVisibility((existingEvent == null && !GlobalData.getInstance().getCurrentMaster().timebreak_enabled) ? View.VISIBLE : View.GONE);
            // For an existing non-working block, its own slots are added to the list, so its
            // current time counts as available when it is moved. Example: start_slot 9.0 and
            // duration 1.0 add slots 36, 37, 38 and 39 (9.0 / 0.25 = 36, and 10.0 / 0.25 = 40 is
            // exclusive). The list is then re-sorted.
            if (existingEvent != null && existingEvent.getKind() == Event.EventType.busy) {
                //добавляем слоты нон-воркинг события в список занятых
                for (int i = Math.round(existingEvent.start_slot / 0.25F); i < Math.round((existingEvent.start_slot + existingEvent.duration) / 0.25F); i++) {
                    if (!SessionEditFragment.this.busySlots.contains(i)) {
                        SessionEditFragment.this.busySlots.add(Integer.valueOf(i));
                    }
                }
                Collections.sort(SessionEditFragment.this.busySlots);
            }
        }
    };

    /**
     * Builds the form state before any view exists. It takes defaults from GlobalData, reads the
     * arguments and picks the master. It then seeds editedEvent, contactHolder, startTime,
     * duration and services per mode, and finally sets up the notification settings and the
     * service filter. The switch below reads mode, so mode must already hold its value when this
     * runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from the date held globally; the mode branches below may replace it, including
        // with null.
        selectedDate = GlobalData.getInstance().getDate();
        Date date = null;
        serviceHolder = new ServiceHolder(this, new ArrayList<EventService>(), null);
        // An editedEvent that is already present seeds start, duration and contact. Otherwise an
        // empty Event is created so the code below has an object to write into.
        if (editedEvent != null) {
            startTime = editedEvent.start_slot;
            duration = editedEvent.duration;
            contactHolder = new ContactsHolder(this, editedEvent.contact, this::updateContactName);
        } else {
            editedEvent = new Event();
        }
        // Without arguments onCreate stops here: smsSettings and initialSmsSettings stay null and
        // the service filter does not run.
        if (getArguments() == null) return;

        // Missing keys fall back to Event.INVALID_ID, the current time or Event.INVALID_TIME. The
        // non-working flag depends only on whether new_non_working is present, not on its value.
        int editEventId = getArguments().getInt("event_id", Event.INVALID_ID);
        long dateMills = getArguments().getLong("date", System.currentTimeMillis());
        float startTime = getArguments().getFloat("start_time", Event.INVALID_TIME);
        int contactId = getArguments().getInt("contact_id", Event.INVALID_ID);
        boolean isNonWorking = getArguments().containsKey("new_non_working");

        ArrayList<EventService> eventServices = new ArrayList<>();
        // Services may arrive as a single event_service, as an event_service_list, or as both.
        // Each is wrapped as an EventService, with the single one first.
        if (getArguments().containsKey("event_service")) {
            eventServices.add(new EventService((Service) getArguments().getSerializable("event_service")));
        }
        if (getArguments().containsKey("event_service_list")) {
            AppUtils.forEachItem(
                    (ArrayList) getArguments().getSerializable("event_service_list"),
                    item -> eventServices.add(new EventService((Service) item)));
        }
        serviceHolder.setServices(eventServices);
        Event event;
        // existingEvent is set only when an event id was passed, and the local lookup may still
        // yield null.
        if (editEventId != Event.INVALID_ID) {
            event = SalonQueries.getEventById(editEventId);
            existingEvent = event;
        } else {
            event = null;
        }
        // The master is chosen in this order: the owner of the existing event (also made the
        // global current employee), else the resolved current employee when the can_be_employer
        // feature is allowed, else the current master as the last fallback.
        if (existingEvent != null) {
            selectedMaster = SalonQueries.getMasterById(existingEvent.master_id);
            GlobalData.getInstance().setCurrentEmployee(selectedMaster);
            prepayment = existingEvent.prepayment;
        } else if (BradaVelManager.isFeatureAllowed(getActivity(), "can_be_employer")) {
            selectedMaster = GlobalData.getInstance().resolveCurrentEmployee(false);
        }
        if (selectedMaster == null) {
            selectedMaster = GlobalData.getInstance().getCurrentMaster();
        }

        // Seeds the working copy per mode. A mode without a case here leaves editedEvent as
        // created above.
        switch (mode) {
            case 1:
            case 5:
                // Wizard entry: date, start and contact come straight from the arguments. For a
                // normal appointment the duration is the sum of the passed services.
                if (getArguments().containsKey("WIZARD")) {
                    if (isNonWorking) {
                        editedEvent = new Event();
                        // A date of 0 leaves date null, so selectedDate becomes null and the user
                        // must pick a day.
                        if (dateMills != 0) {
                            date = new Date(dateMills);
                        }
                        selectedDate = date;
                        this.startTime = startTime;
                        duration = 0;
                        editedEvent.start_slot = startTime;
                        editedEvent.date = date;
                    } else {
                        Contact contact = SalonQueries.getContactForSalon(contactId);
                        editedEvent = new Event();
                        selectedDate = dateMills != 0 ? new Date(dateMills) : date;
                        this.startTime = startTime;
                        contactHolder = new ContactsHolder(this, contact, new EmployeeSelectionRunnable(this, 1));
                        // Duration is the total of the service durations, cut so the end does not
                        // pass midnight. Example: start 22.5 with services of 1.5 and 0.5 gives
                        // 2.0; 22.5 + 2.0 = 24.5 is at least 24.0, so duration becomes 1.5.
                        float time = AppUtils.reduce(eventServices, FunctionalSelector.sumDuration, 0.0F);
                        this.duration = time;
                        if (this.startTime + time >= 24.0F) {
                            time = 24.0F - this.startTime;
                        }
                        duration = time;
                        editedEvent.start_slot = this.startTime;
                        editedEvent.duration = duration;
                        editedEvent.date = selectedDate;
                        editedEvent.event_services = serviceHolder.getEventServices();
                        editedEvent.contact = contactHolder.getContact();
                    }
                    break;
                }
                // Non-wizard entry: a new working copy is filled either from the arguments or,
                // when an event id was passed, from that event used as a template.
                editedEvent = new Event();
                // When a stored event serves as a template, its date and start are cleared so the
                // copy must be placed anew. Only its contact, color, kind, duration, comment,
                // money and services carry over.
                if (event != null) {
                    selectedDate = null;
                    startTime = Event.INVALID_TIME;
                } else {
                    selectedDate = dateMills == 0 ? null : new Date(dateMills);
                }
                this.startTime = startTime;
                duration = 0f;
                contactHolder = null;
                if (event != null) {
                    contactHolder = new ContactsHolder(this, event.contact, new EmployeeSelectionRunnable(this, 2));
                    editedEvent.color = event.color;
                    editedEvent.kind = event.getKind();
                    duration = event.duration;
                    editedEvent.comment = event.getTrimmedComment();
                    editedEvent.received_money = event.getReceivedMoney();
                    // Each template service is rebuilt from the current Service catalog when it
                    // still exists there; otherwise a clone keeps the stored values. These are
                    // appended to any services already set from the arguments.
                    for (EventService service : event.event_services) {
                        Service realService = SalonQueries.getServiceById(service.service_id);
                        if (realService != null) {
                            serviceHolder.items.add(new EventService(realService));
                            continue;
                        }
                        serviceHolder.items.add((EventService) service.clone());
                    }
                }
                editedEvent.start_slot = this.startTime;
                editedEvent.duration = duration;
                editedEvent.date = selectedDate;
                editedEvent.event_services = serviceHolder.getEventServices();
                if (contactHolder != null) {
                    editedEvent.contact = contactHolder.getContact();
                }
                break;
            // Mode 2 starts from a contact only: no date, no start time and zero duration, with
            // the argument services attached.
            case 2: {
                Contact contact = SalonQueries.getContactForSalon(contactId);
                editedEvent = new Event();
                contactHolder = new ContactsHolder(this, contact, new FragmentTaskRunnable(this, 2));
                duration = 0;
                selectedDate = null;
                this.startTime = Event.INVALID_TIME;
                editedEvent.start_slot = this.startTime;
                editedEvent.duration = 0;
                editedEvent.date = null;
                editedEvent.event_services = serviceHolder.getEventServices();
                editedEvent.contact = contactHolder.getContact();
                break;
            }
            // Editing: editedEvent becomes the loaded event itself, so changes written into it
            // also change existingEvent. Its date, start, duration, contact and services are
            // copied into the form fields. With no loaded event nothing changes here.
            case 3:
            case 4:
                if (event != null) {
                    editedEvent = event;
                    selectedDate = event.date;
                    this.startTime = event.start_slot;
                    duration = event.duration;
                    contactHolder = new ContactsHolder(this, event.contact, new FragmentTaskRunnable(this, 1));
                    serviceHolder.setServices(this.editedEvent.event_services);
                }
                break;
        }

        // New entries, and repeats flagged by the activity extra, start from a copy of the
        // master's default settings. An existing event keeps its own stored settings.
        if (event == null || getActivity().getIntent().hasExtra("SessionEditFragment.EXTRA_SESSION_REPEAT")) {
            if (GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings() != null) {
                smsSettings = new SmsSettings(GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings());
            } else {
                smsSettings = new SmsSettings();
            }
            // Without access, the settings aimed at the customer are removed. Removing through the
            // iterator avoids a ConcurrentModificationException while the collection is walked.
            if (!TaskManager.instance.checkAccess()) {
                Iterator<SmsSetting> iter = smsSettings.iterator();
                while (iter.hasNext()) {
                    SmsSetting setting = iter.next();
                    if (setting.target == SmsSetting.Target.customer) {
                        iter.remove();
                    }
                }
            }
        } else {
            smsSettings = new SmsSettings(event.getRemindSettings());
        }
        // The master's defaults are merged into whichever source was chosen above.
        if (GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings() != null) {
            smsSettings.mergeFrom(GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings());
        }
        // Snapshot taken after merging. saveSession compares against it so that only the settings
        // changed on this screen are sent.
        initialSmsSettings = new SmsSettings(smsSettings);
        // Runs last, so a new entry with a contact but no services first gets the contact's last
        // services, and unavailable ones are then dropped.
        filterAvailableServices();
    }

    /**
     * Inflates fragment_new_session, binds every widget, builds the helpers (service navigator,
     * stock panel, notifications panel) and applies the per-mode visibility rules. It relies on
     * onCreate having set contactHolder, editedEvent, smsSettings and selectedMaster.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_session, container, false);
        // The switch listener is attached before the setChecked calls further down.
        // onCheckedChanged therefore also fires during this method, while stockManager and
        // contentHelper are still null.
        nonWorkingSwitch = (Switch) view.findViewById(R.id.edit_session_switch);
        nonWorkingSwitch.setOnCheckedChangeListener(this);
        workTimeContainer1 = view.findViewById(R.id.edit_session_work_time_container_1);
        workTimeContainer2 = view.findViewById(R.id.edit_session_work_time_container_2);
        switchContainer = view.findViewById(R.id.edit_session_switch_container);
        nonWorkingHint = (TextView) view.findViewById(R.id.non_working_hint);

        notificationLayout = (ViewGroup) view.findViewById(R.id.new_session_notification_layout);
        smsList = (LinearLayout) notificationLayout.findViewById(R.id.new_session_sms_list);
        addNotificationButton = notificationLayout.findViewById(R.id.new_session_add_notification);
        addNotificationButton.setOnClickListener(this);

        reminderDivider = view.findViewById(R.id.new_session_reminder_divider);
        remindersLayout = (ViewGroup) view.findViewById(R.id.new_session_reminders_layout);
        reminderList = (ViewGroup) view.findViewById(R.id.new_session_reminder_list);
        addReminderButton = view.findViewById(R.id.new_session_add_reminder);
        addReminderButton.setOnClickListener(this);

        prepayButton = view.findViewById(R.id.new_session_prepay);
        paymentLayout = view.findViewById(R.id.payment_layout);
        prepaymentStatus = (TextView) view.findViewById(R.id.prepayment_status);

        prepayButton.setOnClickListener(this);
        // The prepayment row is offered only for a stored client (id above 0), and only when the
        // master has prepayment settings enabled.
        if (contactHolder != null && contactHolder.getContact() != null && contactHolder.getContact().id > 0 && GlobalData.getInstance().getCurrentMaster().isPrepaymentSettingsEnabled()) {
            updatePrepaymentView();
        } else {
            paymentLayout.setVisibility(View.GONE);
        }

        colorSpinner = (Spinner) view.findViewById(R.id.session_color_spinner);
        colorView = view.findViewById(R.id.edit_session_color);
        // Spinner entries are the default label, then the palette colors, then a last "from
        // palette" label. Example: 8 palette colors give 10 entries: index 0 is the default, 1 to
        // 8 are colors, 9 is custom.
        String[] colors = getResources().getStringArray(R.array.event_colors);
        String[] colorsWithDefault = new String[colors.length + 2];
        colorsWithDefault[0] = getString(R.string.new_session_color_default);
        colorsWithDefault[colorsWithDefault.length - 1] = getString(R.string.new_session_color_from_pallete);
        System.arraycopy(colors, 0, colorsWithDefault, 1, colors.length);
        colorAdapter = new ColorAdapter(getContext(), colorsWithDefault);
        colorSpinner.setAdapter(colorAdapter);
        // Looks for the stored color among the entries. A match selects that position. With no
        // match the index ends equal to the length, so the last entry is selected and shows the
        // stored color as a custom color.
        if (editedEvent != null && editedEvent.hasColor()) {
            int selectedColor;
            for (selectedColor = 0; selectedColor < colorsWithDefault.length; selectedColor++) {
                if (colorsWithDefault[selectedColor].equals(editedEvent.color)) {
                    break;
                }
            }
            if (selectedColor < colorsWithDefault.length) {
                colorSpinner.setSelection(selectedColor);
                colorAdapter.setSelectedColor(editedEvent.getColorInt());
            } else {
                colorAdapter.setSelectedColor(editedEvent.getColorInt());
                colorSpinner.setSelection(colorsWithDefault.length - 1);
            }
        }
        // Posting queues the runnable to run later on the UI thread, after this method has
        // returned, rather than immediately during inflation.
        colorSpinner.post(new FragmentTaskRunnable(this, 0));

        chooseClientButton = (TransparentButton) view.findViewById(R.id.new_session_choose_client);
        // In mode 3 the client cannot be changed: no click listener is attached and the text is
        // grayed out, and setClickable(false) below matches this.
        if (mode != 3) {
            chooseClientButton.setOnClickListener(this);
        } else {
            chooseClientButton.setTextColor(getResources().getColor(R.color.accent_gray));
        }

        // Список и добавление услуг
        addServiceButton = (TransparentButton) view.findViewById(R.id.new_session_add_service);
        addServiceButton.setOnClickListener(this);

        datePickerButton = (TransparentButton) view.findViewById(R.id.new_session_date_picker);
        checkPastEvent();
        datePickerButton.setOnClickListener(this);
        servicesHint = (TextView) view.findViewById(R.id.tv_session_services_container);
        servicesContainer = (LinearLayout) view.findViewById(R.id.new_session_services_container);

        // Комментарий
        commentField = (EditText) view.findViewById(R.id.new_session_comment);

        // Потраченная сумма
        moneyField = (EditText) view.findViewById(R.id.new_session_money);
        // DecimalFilter restricts what can be typed into the received money field; fillEvent
        // parses the text with a fallback of zero.
        moneyField.setFilters(new InputFilter[]{new DecimalFilter()});

        // Выбор времени
        endTimeView = (TextView) view.findViewById(R.id.new_session_end_time);
        endTimeView.setOnClickListener(this);

        removeButton = (Button) view.findViewById(R.id.new_session_remove);
        removeButton.setOnClickListener(this);
        checkPastEvent();

        //промокод, если нужно
        promocodeView = (TextView) view.findViewById(R.id.new_session_promocode);
        // A promocode line appears only when the event carries a non-empty promocode.
        if (editedEvent != null && !TextUtils.isEmpty(editedEvent.promocode)) {
            promocodeView.setVisibility(View.VISIBLE);
            promocodeView.setText(getString(R.string.view_session_promocode, editedEvent.promocode));
        }

        employeeView = (TextView) view.findViewById(R.id.new_session_employee_selection);
        employeeView.setOnClickListener(this);
        // Employee choice is hidden for masters without employees; otherwise the chosen master's
        // name is shown.
        if (!GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
            employeeView.setVisibility(View.GONE);
        } else if (selectedMaster != null) {
            employeeView.setText(getString(R.string.employee_selected, selectedMaster.getName()));
        }

        new MasterSelectionHelper(this);

        // onServiceSelected appends one service to a copy of the current list and applies the
        // result through addServices. onCancelled falls back to the full ServiceActivity list
        // screen, passing the current services and the client's services, and is answered by
        // request 4.
        serviceChooser = new ProfessionServiceNavigator(new ProfessionServiceNavigator.NavigationListener() {
            @Override
            public void onCancelled() {
                Intent intent = new Intent(getActivity(), ServiceActivity.class);
                intent.putExtra("event_service_list", serviceHolder.getEventServices());
                if (contactHolder != null && contactHolder.getContact() != null && contactHolder.getContact().services != null) {
                    intent.putExtra("contact_service_list", contactHolder.getContact().services);
                }
                SessionEditFragment.this.startActivityForResult(intent, 4);
            }

            @Override
            public void onServiceSelected(Service service) {
                ArrayList<EventService> eventServices = new ArrayList<>(serviceHolder.getEventServices());
                eventServices.add(new EventService(service));
                addServices(eventServices);
            }
        });

        if (editedEvent != null) {
            // Runs before the mode switch, so non-working time (mode 4) keeps its own label.
            removeButton.setText(editedEvent.isApprovedByProvider() ? R.string.new_session_remove : R.string.view_session_reject);
        }

        boolean isTimebreakEnabled = GlobalData.getInstance().getCurrentMaster() != null
                && GlobalData.getInstance().getCurrentMaster().timebreak_enabled;
        // Per-mode UI: modes 1, 2 and 5 hide the remove button and let the client be chosen. Mode
        // 3 fills comment and money and locks the client. Mode 4 switches to the non-working
        // layout and its own remove label, which overrides the label set just above.
        switch (mode) {
            case 1:
                switchContainer.setVisibility(isTimebreakEnabled ? View.GONE : View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                chooseClientButton.setClickable(true);
                if (contactHolder != null && contactHolder.getContact() != null) {
                    chooseClientButton.setText(contactHolder.getContact().getName());
                }
                // Checking the switch here fires onCheckedChanged, which hides the
                // appointment-only sections for a new non-working entry.
                if (getArguments().containsKey("new_non_working")) {
                    nonWorkingSwitch.setChecked(true);
                }
                break;
            case 2:
            case 5:
                switchContainer.setVisibility(View.GONE);
                if (contactHolder != null && contactHolder.getContact() != null) {
                    chooseClientButton.setText(contactHolder.getContact().getName());
                }
                removeButton.setVisibility(View.GONE);
                chooseClientButton.setClickable(true);
                break;
            case 3:
                switchContainer.setVisibility(View.GONE);
                commentField.setText(editedEvent.getTrimmedComment(), TextView.BufferType.EDITABLE);
                // Zero received money shows an empty field rather than a formatted zero. compareTo
                // is used so that values differing only in scale, such as 0 and 0.00, count as
                // equal.
                if (editedEvent.getReceivedMoney().compareTo(BigDecimal.ZERO) != 0) {
                    moneyField.setText(AppUtils.formatMoney(editedEvent.getReceivedMoney()), TextView.BufferType.EDITABLE);
                } else {
                    moneyField.setText("", TextView.BufferType.EDITABLE);
                }
                if (contactHolder != null && contactHolder.getContact() != null) {
                    chooseClientButton.setText(contactHolder.getContact().getName());
                }
                chooseClientButton.setClickable(false);
                break;
            case 4:
                switchContainer.setVisibility(View.GONE);
                nonWorkingSwitch.setChecked(true);
                workTimeContainer1.setVisibility(View.GONE);
                workTimeContainer2.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                removeButton.setText(getResources().getString(R.string.new_session_remove_not_working_time));
                //подсказка для выбора даты
                datePickerButton.setHint(R.string.new_session_select_date_non_working);
                //включаем не рабочий
                nonWorkingSwitch.setChecked(true);
                //подставляем коммент
                commentField.setText(editedEvent.getTrimmedComment(), TextView.BufferType.EDITABLE);
                break;
        }
        actionBar = getActivity().getActionBar();

        portfolioView = (PortfolioView) view.findViewById(R.id.session_portfolio);
        portfolioView.setOnAddPortfolioListener(this);
        portfolioView.setOnRemoveFromPortfolioListener(this);
        portfolioView.setType(2);
        portfolioView.emptyView.setText(R.string.portfolio_empty_for_session);
        portfolioView.setEmptyBackgroundResource(R.drawable.bg_add_photo_placeholder_session);
        chooseClientButton.requestFocus();
        boolean shouldShowReminders = true;
        // The customer notification section is hidden unless the server is reachable, a stored
        // client with a phone number is chosen, settings exist and access is granted.
        if (!TaskManager.instance.isServerAvailable()
                || contactHolder == null
                || contactHolder.getContact() == null
                || contactHolder.getContact().id <= 0
                || TextUtils.isEmpty(contactHolder.getContact().getContactPhone())
                || smsSettings == null
                || smsSettings.isEmpty()
                || !TaskManager.instance.checkAccess()) {
            notificationLayout.setVisibility(View.GONE);
            shouldShowReminders = false;
        }
        // The lists are still rebuilt when master reminders are enabled, even if the customer
        // section was hidden; the reminder section itself also needs the switch to be off.
        shouldShowReminders = shouldShowReminders || MasterRemindSettingsActivity.areNotificationsEnabled();
        remindersLayout.setVisibility(MasterRemindSettingsActivity.areNotificationsEnabled() && !nonWorkingSwitch.isChecked() ? View.VISIBLE : View.GONE);
        if (shouldShowReminders) {
            refreshSmsNotifications();
        }
        updateServiceDiscounts();
        updateAddServiceLabel();
        updateDateLabel();
        updateSubtitle();
        updateTimeText();

        // Only for an existing non-working block that has a calendar event id (getGoogleEventId),
        // and only when sync is possible: EventFetchAction runs on the io scheduler, and
        // GoogleEventObserver receives its result on the main thread.
        Event event = existingEvent;
        if (event != null
                && event.getKind() == Event.EventType.busy
                && !TextUtils.isEmpty(event.getGoogleEventId())
                && GoogleCalendarSync.instance.canSync()) {
            Observable.create(new EventFetchAction(event))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GoogleEventObserver(this));
        }

        // The stock panel gets this fragment, the existing event and its views. It is visible only
        // for appointments, and onCheckedChanged toggles it later.
        stockManager = new SessionMovementsPanel();
        boolean stockVisible = !nonWorkingSwitch.isChecked();
        stockManager.fragment = this;
        stockManager.event = existingEvent;
        stockManager.actionRow = view.findViewById(R.id.new_session_stock_header);
        stockManager.buttonBar = (ViewGroup) view.findViewById(R.id.new_session_stock_layout);
        stockManager.movementList = (ViewGroup) view.findViewById(R.id.new_session_stock_list);
        stockManager.actionButton = (TextView) view.findViewById(R.id.new_session_add_stock);
        stockManager.emptyView = view.findViewById(R.id.stock_space);
        stockManager.updateVisibility(stockVisible);

        // The notifications panel queries this listener. It shows no entries for non-working time,
        // and expects created_event for new entries and updated_event for stored ones.
        contentHelper = new SessionNotificationsPanel(view, new SessionNotificationsPanel.NotificationListListener() {
            @Override
            public boolean shouldShowSessionNotifications() {
                // Notifications go to clients, so non-working time lists none.
                return !nonWorkingSwitch.isChecked();
            }

            @Override
            public NotificationSetting.Type getExpectedNotification() {
                return existingEvent == null ? NotificationSetting.Type.created_event : NotificationSetting.Type.updated_event;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Photos are reloaded from the database only when the event has images, with the pending
        // unsaved photos appended after them. Every resume also reloads slot availability and
        // redraws the service rows.
        if (editedEvent != null && editedEvent.images != null && !editedEvent.images.isEmpty()) {
            portfolioView.setPicturesList((ArrayList<Photo>) SalonQueries.getPhotosForEvent(editedEvent));
            for (Photo photo : pendingPhotos) {
                portfolioView.addPictureView(photo, -1);
            }
        }
        loadAvailability();
        refreshServiceViews();
    }

//Клики по кнопкам
    @Override
    public void onClick(View v) {
        // Most branches start a child screen and return. The hasNoContact checks break out of the
        // switch instead, which falls through to the no-customer message at the end.
        switch (v.getId()) {
            case R.id.new_session_add_notification: {
                // Passes the customer settings that refreshSmsNotifications treats as still
                // addable (selectWithMasterPeriods(FALSE)); the answer comes back on request 8.
                SmsSettings customerSmsSettings = smsSettings.selectWithMasterPeriods(Boolean.FALSE);
                Intent addIntent = new Intent(getActivity(), AddSmsSettingActivity.class);
                addIntent.putExtra(AddSmsSettingActivity.EXTRA_SMS_SETTINGS, (Parcelable) customerSmsSettings);
                addIntent.putExtra(AddSmsSettingActivity.EXTRA_SMS_TARGET, SmsSetting.Target.customer.ordinal());
                startActivityForResult(addIntent, 8);
                return;
            }
            case R.id.new_session_add_reminder: {
                // Passes the reminder settings treated as still addable (filterByPush(false))
                // together with the setup status of the master's reminders; the answer comes back
                // on request 12.
                int setupStatus = ReminderScheduler.isSetupIncomplete(GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getMasterSettings());
                SmsSettings masterSmsSettings = smsSettings.filterByPush(false);
                Intent addIntent = new Intent(getActivity(), AddReminderSettingActivity.class);
                addIntent.putExtra(AddReminderSettingActivity.settingsExtraKey, (Parcelable) masterSmsSettings);
                addIntent.putExtra(AddReminderSettingActivity.targetExtraKey, SmsSetting.Target.master.ordinal());
                addIntent.putExtra(AddReminderSettingActivity.modeExtraKey, setupStatus);
                startActivityForResult(addIntent, 12);
                return;
            }
            case R.id.new_session_add_service:
                // Adding services needs a chosen client first.
                if (hasNoContact()) {
                    break;
                }
                serviceChooser.startServiceFlow(this);
                return;
            case R.id.new_session_choose_client: {
                Intent intent = new Intent(getActivity(), ContactActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("add_and_finish", true);
                startActivityForResult(intent, 1);
                return;
            }
            case R.id.new_session_date_picker: {
                if (hasNoContact()) {
                    break;
                }
                // Picking a date needs at least one service, except for non-working time.
                if (serviceHolder.isEmpty() && !nonWorkingSwitch.isChecked()) {
                    AppUtils.showMessage(getActivity(), R.string.new_session_alert_no_service_text);
                    return;
                }
                // The global calendar is moved to the chosen day before ThreeDaysActivity starts;
                // its result comes back as request 3.
                if (selectedDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(selectedDate);
                    GlobalData.getInstance().setCalendar(calendar);
                }
                Intent timeIntent = new Intent(getActivity(), ThreeDaysActivity.class);
                if (!nonWorkingSwitch.isChecked()) {
                    timeIntent.putExtra("contact_id", getContactId());
                }
                if (editedEvent != null) {
                    timeIntent.putExtra("event_id", editedEvent.id);
                }
                if (nonWorkingSwitch.isChecked()) {
                    timeIntent.putExtra("time_choose_type", "non_working");
                }
                timeIntent.putExtra("services", serviceHolder.getEventServices());
                timeIntent.putExtra("duration", duration);
                startActivityForResult(timeIntent, 3);
                return;
            }
            case R.id.new_session_employee_selection:
                // Employee selection is gated by the can_be_employer permission.
                runWithPermission("can_be_employer", new EmployeeSelectionRunnable(this, 0), null);
                return;
            case R.id.new_session_end_time: {
                if (hasNoContact()) {
                    break;
                }
                if (serviceHolder.isEmpty() && !nonWorkingSwitch.isChecked()) {
                    AppUtils.showMessage(getActivity(), R.string.new_session_alert_no_service_text);
                    return;
                }
                // The end time can be chosen only after a date, and the message is worded for
                // appointments or for non-working time.
                if (selectedDate == null) {
                    AppUtils.showMessage(getActivity(), nonWorkingSwitch.isChecked()
                            ? R.string.new_session_alert_no_date_text_non_working
                            : R.string.new_session_alert_no_date_text);
                    return;
                }
                int excludeEvent;
                int contactId;
                float start;
                float dur;
                Date date;
                // For a stored appointment the current length is its stored end_slot minus the
                // current start. Example: end_slot 12.0 and start 10.5 give 1.5. Otherwise the
                // working duration is used. Both branches pass an event id as excludeEvent.
                if (existingEvent != null && !nonWorkingSwitch.isChecked()) {
                    excludeEvent = existingEvent.id;
                    contactId = getContactId();
                    start = startTime;
                    dur = existingEvent.end_slot - start;
                    date = existingEvent.date;
                } else  {
                    excludeEvent = editedEvent.id;
                    contactId = getContactId();
                    start = startTime;
                    dur = editedEvent != null ? editedEvent.duration : this.duration;
                    date = selectedDate;
                }
                TimeChooseMasterActivity.launch(this, excludeEvent, contactId, start, dur, date);
                return;
            }
            case R.id.new_session_prepay:
                // Nothing happens while prepayment is null. For a new appointment the amount is
                // derived from the summed service prices multiplied by prepayment.percents, and
                // the editable screen opens. A stored appointment's prepayment opens read-only
                // with its event id.
                if (prepayment != null) {
                    if (existingEvent == null) {
                        if (prepayment.amount == null || prepayment.amount.equals(BigDecimal.ZERO) || existingEvent == null) {
                            BigDecimal servicesSum = AppUtils.reduce(serviceHolder.getEventServices(), FunctionalSelector.sumPrice, BigDecimal.ZERO);
                            prepayment.amount = servicesSum.multiply(BigDecimal.valueOf(prepayment.percents));
                        }
                        Intent prepayIntent = new Intent(getActivity(), PrepaymentSessionEditActivity.class);
                        prepayIntent.putExtra("PrepaymentSessionEditActivity.EXTRA_PAYMENT_SETTINGS", prepayment);
                        prepayIntent.putExtra("event_id", 0);
                        startActivityForResult(prepayIntent, 14);
                        return;
                    }
                    Intent prepayIntent = new Intent(getActivity(), PrepaymentSessionEditActivity.class);
                    prepayIntent.putExtra("PrepaymentSessionEditActivity.EXTRA_PAYMENT_SETTINGS", prepayment);
                    prepayIntent.putExtra("PrepaymentSessionEditActivity.EXTRA_NOT_EDITABLE", true);
                    prepayIntent.putExtra("event_id", existingEvent.id);
                    startActivityForResult(prepayIntent, 14);
                }
                return;
            case R.id.new_session_remove:
                if (editedEvent != null) {
                    // Entries flagged thanks_to_moiprofi need a reject reason first; that screen
                    // answers on request 11, which then sends the cancel message. Other entries
                    // get a confirmation dialog built with a CancelHandler and worded for an event
                    // or for non-working time.
                    if (editedEvent.thanks_to_moiprofi) {
                        EventRejectReasonActivity.startForResult(this, editedEvent.id, 11);
                    } else if (getActivity() != null) {
                        DashboardFragment.clearLocalData(editedEvent);
                        AppUtils.showConfirmDialog(getActivity(), new CancelHandler(this),
                                getString(R.string.alert_dialog_delete_service_title),
                                editedEvent.getKind() == Event.EventType.event ?
                                        getResources().getString(R.string.alert_dialog_delete_event_msg) :
                                        getResources().getString(R.string.alert_dialog_delete_non_working_time_msg),
                                getResources().getString(R.string.alert_dialog_yes),
                                getResources().getString(R.string.alert_dialog_no));
                    }
                }
                return;
            default:
                return;
        }
        AppUtils.showMessage(getActivity(), R.string.new_session_alert_no_customer_text);
    }

// Здесь все результаты из других фрагментов ждутся
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits, so the request codes compare equal to the constants below
        // even when bits above them are set on the way back.
        requestCode &= 0xffff;
        // A confirmed reject reason starts the cancellation through a CancelHandler, the same
        // class used with the confirmation dialog.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            new CancelHandler(this).sendMessage(Message.obtain(null, CancelHandler.MESSAGE_CANCEL, Integer.valueOf(0)));
            return;
        }
        // Stock flow: a chosen stock item (3389) opens the operation screen. Its new movement
        // (1039) or edited movement (1040) lands in stockManager.pendingMovements, and 1041
        // replaces savedMovements. These checks run before the cancel check below.
        if (requestCode == 3389 && resultCode == Activity.RESULT_OK) {
            MovementItem.OperationType type = StockSelectionActivity.getOperationType(data);
            StockItem stockItem = (StockItem) data.getParcelableExtra("StockSelectionActivity.EXTRA_STOCK_ITEM");
            StockSessionOperationActivity.launchFromFragment(stockManager.fragment, stockItem, type, null, 1039);
        }
        if (requestCode == 1039 && resultCode == Activity.RESULT_OK) {
            // The new movement's id is set to its index in the pending list. Example: the third
            // movement added gets id 2.
            stockManager.pendingMovements.add((MovementItem) data.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT"));
            ArrayList<MovementItem> movements = stockManager.pendingMovements;
            movements.get(movements.size() - 1).id = stockManager.pendingMovements.size() - 1;
            stockManager.refreshMovementList();
        }
        if (requestCode == 1040 && resultCode == Activity.RESULT_OK) {
            MovementItem movement = (MovementItem) data.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT");
            // The edited movement replaces the matching one at the same position, unless the
            // screen marked it as removed, in which case it is dropped.
            MovementItem existing = AppUtils.find(stockManager.pendingMovements, new MovementItemSwitchMatcher(movement, 3));
            int index = stockManager.pendingMovements.indexOf(existing);
            if (existing != null) {
                stockManager.pendingMovements.remove(existing);
            }
            if (!data.hasExtra("StockOperationActivity.EXTRA_REMOVED")) {
                stockManager.pendingMovements.add(index, movement);
            }
            stockManager.refreshMovementList();
        }
        if (requestCode == 1041 && data != null) {
            // A missing movements extra means the list came back empty, so savedMovements is
            // cleared.
            ArrayList<MovementItem> savedMovements = data.hasExtra("SessionMovementListActivity.EXTRA_MOVEMENTS")
                    ? data.<MovementItem>getParcelableArrayListExtra("SessionMovementListActivity.EXTRA_MOVEMENTS")
                    : new ArrayList<MovementItem>();
            stockManager.savedMovements.clear();
            stockManager.savedMovements.addAll(savedMovements);
        }
        // The service navigator sees every result first, including cancelled ones.
        serviceChooser.onActivityResult(requestCode, resultCode, data);

        // Everything below needs a non-cancelled result that carries data.
        if (resultCode == Activity.RESULT_CANCELED || data == null) return;

        ImageCropper.extractCroppedUri(requestCode, resultCode, data);
        switch (requestCode) {
            // Contact chosen. Switching to a different client clears the services. A contact not
            // found locally (null or id -1) is fetched from the server when its id is positive;
            // otherwise the holder is created or its contact replaced, and the name is refreshed.
            case 1: {
                int id = data.getExtras().getInt("contact_id");
                if (contactHolder != null && contactHolder.getContact() != null && id != contactHolder.getContact().id) {
                    serviceHolder.items.clear();
                    refreshServiceViews();
                    updateAddServiceLabel();
                }
                Contact contact = SalonQueries.getContactForSalon(id);
                if (contact == null || contact.id == -1) {
                    if (id > 0) {
                        SalonRepository.getInstance().getContact(id, new ContactCallback(this));
                    }
                } else {
                    if (contactHolder == null) {
                        contactHolder = new ContactsHolder(this, contact);
                    } else {
                        contactHolder.replaceSingle(contact);
                    }
                    updateContactName();
                }
                // Refiltering may prefill the new client's last services. The notification section
                // then depends on server reachability and on the client having a phone number.
                filterAvailableServices();
                if (!TaskManager.instance.isServerAvailable()
                        || contactHolder == null
                        || contactHolder.getContact() == null
                        || TextUtils.isEmpty(contactHolder.getContact().getContactPhone())) {
                    notificationLayout.setVisibility(View.GONE);
                } else {
                    notificationLayout.setVisibility(View.VISIBLE);
                    refreshSmsNotifications();
                }
                break;
            }
            case 2: {
                // resultCode 1 means the service was removed, and the first entry with that
                // service_id goes. Otherwise the edited service replaces the entry with the same
                // service_id in place or, when none matches, becomes the only service. Example:
                // list [A, B] with an edited C gives [C].
                if (resultCode == 1) {
                    int serviceId = data.getIntExtra("service_id", Event.INVALID_ID);
                    for (EventService service : serviceHolder.getEventServices()) {
                        if (service.service_id == serviceId) {
                            serviceHolder.removeService(service);
                            break;
                        }
                    }
                } else {
                    EventService editedService = (EventService) data.getSerializableExtra("event_service");
                    int index = 0;
                    while (index < serviceHolder.getCount() && serviceHolder.getEventService(index).service_id != editedService.service_id) {
                        index++;
                    }
                    if (index < serviceHolder.getCount()) {
                        serviceHolder.items.remove(index);
                        serviceHolder.items.add(index, editedService);
                    } else {
                        serviceHolder.items.clear();
                        serviceHolder.items.add(editedService);
                    }
                }
                refreshServiceViews();
                recalculateServices();
                break;
            }
            case 3: {
                // Date picker result: the day comes from GlobalData. With endTimeChanged the end
                // stays fixed if the new start still leaves a positive length. Example: start
                // 10.0, duration 2.0, new start 11.0 gives 1.0; new start 13.0 would give -1.0, so
                // the old 2.0 is kept.
                selectedDate = GlobalData.getInstance().getDate();
                if (data.hasExtra("time")) {
                    float time = data.getExtras().getFloat("time", -1);
                    if (time >= 0) {
                        if (endTimeChanged) {
                            float possibleEnd = this.startTime + duration - time;
                            if (possibleEnd > 0) {
                                duration = possibleEnd;
                            }
                        }
                        this.startTime = time;
                    }
                }
                updateDateLabel();
                // Slots returned by the picker are sorted and reused; without them availability is
                // fetched again.
                ArrayList<Integer> tfd = data.getIntegerArrayListExtra("time_for_day");
                if (tfd == null) {
                    busySlots = null;
                    loadAvailability();
                } else {
                    Collections.sort(tfd);
                    busySlots = tfd;
                }
                // Totals, discounts (which depend on the date and start slot) and the service rows
                // are refreshed for the new time.
                recalculateServices();
                updateServiceDiscounts();
                refreshServiceViews();
                break;
            }
            // The full list from ServiceActivity replaces the services through addServices.
            case 4:
                addServices((ArrayList<EventService>) data.getSerializableExtra("event_service_list"));
                break;
            case 5: {
                // The picked image is sent to the cropper, and ActionDispatcher(this, 20) is
                // registered as its callback.
                if (data.getData() == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.choose_image_error, Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                ImageCropper.startCropFromFragment(this, uri);
                ImageCropper.callback = new ActionDispatcher(this, 20);
                break;
            }
            case 6: {
                // A new start keeps the end fixed. Example: start 10.0 and duration 2.0 (end 12.0)
                // with a new start of 11.0 give duration 1.0.
                float timeStart = data.getExtras().getFloat("time");
                duration = startTime + duration - timeStart;
                startTime = timeStart;
                updateTimeText();
                isTimeValid();
                updateSubtitle();
                refreshServiceViews();
                break;
            }
            case 7: {
                // A new end sets the duration directly and marks it as hand-picked. Example: start
                // 10.0 and end 11.75 give 1.75.
                duration = data.getExtras().getFloat("time") - startTime;
                endTimeChanged = true;
                updateTimeText();
                isTimeValid();
                updateSubtitle();
                break;
            }
            case 8:
                // Requests 8, 9, 12 and 13 each return one SmsSetting, which putSetting stores in
                // smsSettings before the lists are redrawn. Requests 9 and 13 are also logged,
                // with the event id when editing a stored event.
                if (resultCode == Activity.RESULT_OK) {
                    SmsSetting setting = (SmsSetting) data.getParcelableExtra(AddSmsSettingActivity.RESULT_SELECTION);
                    smsSettings.putSetting(setting);
                    refreshSmsNotifications();
                }
                break;
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    String message = "Event notification settings changed";
                    if (existingEvent != null) {
                        message += ", eventId: " + existingEvent.id;
                    }
                    AppLog.logger.debug("SmsNotificationsManager", message);
                    SmsSetting setting = (SmsSetting) data.getParcelableExtra(EditNotificationActivity.RESULT_SELECTION);
                    smsSettings.putSetting(setting);
                    refreshSmsNotifications();
                }
                break;
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    SmsSetting setting = (SmsSetting) data.getParcelableExtra(AddReminderSettingActivity.resultSelectionKey);
                    smsSettings.putSetting(setting);
                    refreshSmsNotifications();
                }
                break;
            case 13:
                if (resultCode == Activity.RESULT_OK) {
                    String message = "Event remind settings changed";
                    if (existingEvent != null) {
                        message += ", eventId: " + existingEvent.id;
                    }
                    AppLog.logger.debug("MasterReminderScheduler", message);
                    SmsSetting setting = (SmsSetting) data.getParcelableExtra(EditReminderActivity.resultSelectionKey);
                    smsSettings.putSetting(setting);
                    refreshSmsNotifications();
                }
                break;
            case 14:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned prepayment replaces the current one, and its accept flag sets
                    // the status text.
                    prepayment = (PrepaymentSettings.PaymentSetting) data.getParcelableExtra("PrepaymentSessionEditActivity.EXTRA_PAYMENT_SETTINGS");
                    if (prepayment != null) {
                        prepaymentStatus.setText(prepayment.accept ? R.string.prepayment_on : R.string.prepayment_off);
                    }
                }
                break;
            case 22544: {
                // An employee chosen on either selection screen becomes selectedMaster and the
                // global current employee; with neither extra only the contact name is refreshed.
                // The services are refiltered because the available set depends on the current
                // employee.
                if (data.hasExtra(EmployeeSelectionCustomerActivity.EMPLOYEE_SELECTED_KEY)) {
                    selectedMaster = SalonQueries.getMasterById(data.getIntExtra(EmployeeSelectionCustomerActivity.EMPLOYEE_SELECTED_KEY, -1));
                    GlobalData.getInstance().setCurrentEmployee(selectedMaster);
                    employeeView.setText(getString(R.string.employee_selected, selectedMaster.getName()));
                } else if (data.hasExtra(EmployeeSelectionActivity.EMPLOYEE_SELECTED_KEY)) {
                    selectedMaster = SalonQueries.getMasterById(data.getIntExtra(EmployeeSelectionActivity.EMPLOYEE_SELECTED_KEY, -1));
                    GlobalData.getInstance().setCurrentEmployee(selectedMaster);
                    employeeView.setText(getString(R.string.employee_selected, selectedMaster.getName()));
                } else {
                    updateContactName();
                }
                filterAvailableServices();
                refreshServiceViews();
                break;
            }
            default:
                break;
        }
        // After any result that got this far, the notification panel refreshes. For appointments
        // that have services and a client, the AvailableDaysLoader is then reset and restarted
        // from the month of selectedDate (or today when no date is set), using the total service
        // duration and excluding this event.
        contentHelper.refresh();
        if (!nonWorkingSwitch.isChecked()) {
            float eventDuration = getEventDuration();
            if (eventDuration > 0 && contactHolder != null && contactHolder.getContact() != null) {
                int masterId = GlobalData.getInstance().getCurrentMaster().id;
                AvailableDaysLoader loader = AvailableDaysLoader.getInstance(getActivity().getApplication());
                int excludedEventId = editedEvent != null ? editedEvent.id : -1;
                Date date = selectedDate;
                if (date == null) {
                    date = new Date();
                }
                Log.i("AvailableDays", "init loading for month: " + date.toString());
                loader.setActive(true);
                loader.availableDates.clear();
                loader.pendingMonths.clear();
                loader.monthCache.clear();
                loader.duration = eventDuration;
                loader.ignoreEventId = excludedEventId;
                loader.currentMonth = null;
                loader.pendingMonths.add(new AvailableDaysLoader.MonthRange(date));
                loader.callback = new AvailableDaysCallback(loader);
                loader.loadNextMonth();
            }
        }
    }

    /**
     * Opens one service for editing; the answer comes back as request 2, where resultCode 1
     * removes it.
     */
    @Override
    public void onServiceEdit(IService service) {
        Intent intent = new Intent(getActivity(), ServiceActivity.class);
        intent.putExtra("event_service", (Parcelable) service);
        intent.putExtra("EXTRA_FROM_SESSION", true);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onAddPortfolio() {
        // The image picker answers on request 5, which leads on to cropping.
        AppUtils.launchPicker(this, 5);
    }

    @Override
    public void onPictureRemoved(int pictureId, String fileName) {
        // Only photos without a stored id (pictureId of 0 or less) are handled. The first pending
        // photo with the same file name is removed from pendingPhotos, and Photo rows with that
        // PhotoId are deleted.
        if (pictureId <= 0) {
            for (int i = 0; i < pendingPhotos.size(); i++) {
                if (pendingPhotos.get(i).photo.equals(fileName)) {
                    pendingPhotos.remove(i);
                    new Delete().from(Photo.class).where("PhotoId=?", Integer.valueOf(pictureId)).execute();
                    return;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the switch itself rather than the isChecked argument. Turning it on hides the
        // appointment sections, changes the hints and title, reloads availability and turns the
        // month loader off. Turning it off resets the slot list, reloads it, restores the sections
        // and turns the loader back on.
        if (nonWorkingSwitch.isChecked()) {
            //скрываем секции для записи
            workTimeContainer1.setVisibility(View.GONE);
            workTimeContainer2.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.GONE);
            remindersLayout.setVisibility(View.GONE);
            colorView.setVisibility(View.GONE);
            commentField.setHint(getString(R.string.new_session_free_time_comment));
            //подсказка для выбора даты
            datePickerButton.setHint(R.string.new_session_select_date_non_working);
            nonWorkingHint.setVisibility(View.VISIBLE);
            if (getActivity() != null && getActivity().getActionBar() != null) {
                //выводим соответствующее название страницы
                if (existingEvent != null) {
                    getActivity().getActionBar().setTitle(R.string.new_session_non_working_time_edit_title);
                } else {
                    getActivity().getActionBar().setTitle(R.string.new_session_non_working_time_title);
                }
            }
            loadAvailability();
            AvailableDaysLoader.getInstance(getActivity().getApplication()).setActive(false);
        } else {
            //показываем секции для записи
            busySlots = null;
            loadAvailability();
            this.refreshSmsNotifications();
            workTimeContainer1.setVisibility(View.VISIBLE);
            workTimeContainer2.setVisibility(View.VISIBLE);
            colorView.setVisibility(View.VISIBLE);
            //подсказка для коммента
            commentField.setHint(getString(R.string.new_session_comment));
            //подсказка для выбора даты
            datePickerButton.setHint(R.string.new_session_select_date);
            nonWorkingHint.setVisibility(View.GONE);
            if (getActivity() != null && getActivity().getActionBar() != null) {
                //выводим соответствующее название страницы
                getActivity().getActionBar().setTitle(R.string.new_session_title);
            }
            AvailableDaysLoader.getInstance(getActivity().getApplication()).setActive(true);
        }
        // The null checks matter because onCreateView checks the switch before it creates these
        // helpers.
        if(stockManager != null) {
            stockManager.updateVisibility(!isChecked);
        }
        if(contentHelper != null) {
            contentHelper.refresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so it shows only the save item or
        // nothing.
        menu.clear();
        if (!hideSaveMenu) {
            inflater.inflate(R.menu.edit_session, menu);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the month loader and drops references to views of the destroyed layout. Fields not
        // nulled here keep their old views until the next onCreateView replaces them.
        AvailableDaysLoader.getInstance(getActivity()).stop();
        nonWorkingSwitch = null;
        workTimeContainer1 = null;
        workTimeContainer2 = null;
        switchContainer = null;
        chooseClientButton = null;
        addServiceButton = null;
        datePickerButton = null;
        servicesContainer = null;
        commentField = null;
        moneyField = null;
        endTimeView = null;
        removeButton = null;
        portfolioView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the save item is handled here; it runs saveAction with a null view.
        if (id != R.id.action_save) {
            return super.onOptionsItemSelected(item);
        }
        saveAction.onClick(null);
        return true;
    }

    /*********************
     * Support Functions *
     ********************/

    /**
     * Проверяем берем ли мы контакт мастера
     *
     * @return -1, если контакт не найден
     */
    public final int getContactId() {
        // Non-working time has no client, so the result is -1. Otherwise the holder's contact id
        // is checked with getOwnedContactById, and -1 is returned when it is not found there.
        if (nonWorkingSwitch.isChecked()) {
            return -1;
        }
        int contactId = contactHolder != null && contactHolder.getContact() != null && contactHolder.getContact().id != -1 ?
                contactHolder.getContact().id : -1;
        if (contactId > -1) {
            Contact contact = SalonQueries.getOwnedContactById(contactId);
            if (contact != null) {
                return contact.id;
            }
        }
        return -1;
    }

    /**
     * Sums the service durations by index. Example: durations 0.5 and 1.25 give 1.75.
     */
    public final float getEventDuration() {
        float duration = 0;
        for (int i = 0; i < serviceHolder.getCount(); i++) {
            duration += serviceHolder.getEventService(i).duration;
        }
        return duration;
    }

    /**
     * Gives the same total as getEventDuration by iterating the list; recalculateServices uses
     * this one.
     */
    public final float getServicesDuration() {
        float duration = 0;
        for (EventService service : serviceHolder.getEventServices()){
            duration += service.duration;
        }
        return duration;
    }

    public final void updateServiceDiscounts() {
        for (EventService service : serviceHolder.getEventServices()) {
            // With a date, the cheapest discount valid on that day at the start slot applies; the
            // int cast truncates, so a start of 9.6 gives slot 38. Without a date the cheapest
            // discount overall applies. With no discount the price is reset to zero and
            // discount_id to 0, which refreshServiceViews treats as undiscounted.
            Date date = selectedDate;
            Discount discount;
            if (date != null) {
                discount = SalonQueries.getCheapestDiscountOn(service.service_id, date, (int) (startTime / 0.25F));
            } else {
                discount = SalonQueries.getCheapestDiscount(service.service_id);
            }
            if (discount != null) {
                service.price_with_discount = discount.price;
                service.discount_id = discount.id;
            } else {
                service.price_with_discount = BigDecimal.ZERO;
                service.discount_id = 0;
            }
        }
    }

    public final void recalculateServices() {
        // Duration follows the services unless the end was picked by hand or the entry is
        // non-working time, and it is then clamped to the day. Example: start 23.0 with 1.5 would
        // end at 24.5, so duration becomes 1.0. The end text, validity check and subtitle follow.
        servicesTotal = AppUtils.reduce(serviceHolder.getEventServices(), ContactsMapperArgs.instance19, BigDecimal.ZERO);
        if (!endTimeChanged && !nonWorkingSwitch.isChecked()) {
            duration = getServicesDuration();
        }
        if (duration + startTime > 24.0F) {
            duration = 24.0F - startTime;
        }
        updateTimeText();
        isTimeValid();
        updateSubtitle();
    }

    public final void fillEvent(Event event) {
        // Copies the whole form into event, so contactHolder must be non-null. Money falls back to
        // zero when its text does not parse.
        event.contact = contactHolder.getContact();
        event.start_slot = startTime;
        event.duration = duration;
        event.date = selectedDate;
        event.received_money = AppUtils.parseDecimal(moneyField.getText().toString(), BigDecimal.ZERO);
        event.comment = commentField.getText().toString();
        event.event_services = serviceHolder.getEventServices();
        // В событие попадают только настройки с заданным периодом
        SmsSettings settings = new SmsSettings();
        // Example: settings with periods 0, 30 and 60 keep only the ones with 30 and 60.
        for (SmsSetting setting : smsSettings) {
            if (setting.period > 0) {
                settings.add(setting);
            }
        }
        event.setRemindSettings(settings);
        // createAmount is taken over from the stored event because the form has no field for it.
        event.color = colorHex();
        event.prepayment = prepayment;
        if (existingEvent != null) {
            event.createAmount = existingEvent.createAmount;
        }
    }

    public final void updateSubtitle() {
        // Needs an action bar and a chosen start. The subtitle is start and end joined by a dash,
        // plus the total and the currency name for appointments; the whole text is wrapped in one
        // ActivityLinkSpan.
        if (actionBar != null) {
            servicesTotal = AppUtils.reduce(serviceHolder.getEventServices(), ContactsMapperArgs.instance19, BigDecimal.ZERO);
            if (startTime >= 0) {
                String text = AppUtils.formatTime(startTime) + "-" + AppUtils.formatTime(startTime + duration);
                if (!nonWorkingSwitch.isChecked()) {
                    text = new StringBuilder(text).append(", ")
                            .append(servicesTotal)
                            .append(" ")
                            .append(GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name)
                            .toString();
                }
                SpannableString subtitle = new SpannableString(text);
                subtitle.setSpan(new ActivityLinkSpan(getActivity()), 0, subtitle.length(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                actionBar.setSubtitle(subtitle);
            }
        }
    }

    public final String colorHex() {
        // Keeps the low 24 bits as six hex digits. Example: 0xFF3366CC gives #3366CC; 0, meaning
        // no custom color was picked, gives #000000.
        return colorAdapter.selectedColor != 0 ? String.format("#%06X", Integer.valueOf(colorAdapter.selectedColor & 0x00FFFFFF)) : "#000000";
    }

    public final boolean hasUnsavedChanges() {
        // Without a stored event, or without a working copy, everything counts as changed.
        if (existingEvent == null || editedEvent == null) {
            return true;
        }
        float dur = duration;
        // Because && binds tighter than ||, the check on whether a contact is present counts only
        // while the switch is off; differences in start or duration count in every case.
        if (editedEvent.start_slot != startTime || editedEvent.duration != dur
                || (editedEvent.contact == null) != (contactHolder.getContact() == null) && !nonWorkingSwitch.isChecked()) {
            return true;
        }
        // A null selectedDate does not count as a change.
        if (selectedDate != null && !selectedDate.equals(editedEvent.date)) {
            return true;
        }
        // compareTo ignores scale, so 5 and 5.00 count as equal.
        BigDecimal receivedAmount = AppUtils.parseDecimal(moneyField.getText().toString(), BigDecimal.ZERO);
        if (receivedAmount.compareTo(editedEvent.getReceivedMoney()) != 0) {
            return true;
        }
        String comment = commentField.getText().toString();
        if (!comment.equals(editedEvent.getTrimmedComment())) {
            return true;
        }
        ArrayList<EventService> services = this.serviceHolder.getEventServices();
        List<EventService> eventEventService = editedEvent.event_services;
        // Services must match pairwise and in the same order; a different count or a null stored
        // list counts as a change.
        boolean areServicesEqual = eventEventService != null && services.size() == eventEventService.size();
        if (areServicesEqual) {
            Iterator<EventService> itNew = services.iterator();
            Iterator<EventService> itOld = eventEventService.iterator();
            while (itNew.hasNext()) {
                if (!itNew.next().equals(itOld.next())) {
                    areServicesEqual = false;
                    break;
                }
            }
        }
        if (!areServicesEqual) {
            return true;
        }
        // Unsaved added photos, or deletions made in the portfolio, count as changes too.
        if (!pendingPhotos.isEmpty() || !portfolioView.getDeletedIds().isEmpty()) {
            return true;
        }

        return false;
    }

    public final boolean isEventUnchanged() {
        // Returns false when editedEvent has no date, and true when the day, start, duration or
        // master differs from editedEvent. saveSession uses true to choose a move instead of an
        // in-place update.
        if (editedEvent.date == null) {
            return false;
        }
        if (!editedEvent.date.equals(selectedDate)) {
            return true;
        }
        if (editedEvent.start_slot != startTime) {
            return true;
        }
        if (editedEvent.duration != duration) {
            return true;
        }
        if (selectedMaster != null && editedEvent.master_id != selectedMaster.id) {
            return true;
        }
        return false;
    }

    /**
     * Same test as isEventUnchanged without the duration comparison, so a change of length alone
     * does not count.
     */
    public static boolean isEventMoved(SessionEditFragment fragment) {
        if (fragment.editedEvent.date == null) {
            return false;
        }
        if (!fragment.editedEvent.date.equals(fragment.selectedDate)) {
            return true;
        }
        if (fragment.editedEvent.start_slot != fragment.startTime) {
            return true;
        }
        if (fragment.selectedMaster != null && fragment.editedEvent.master_id != fragment.selectedMaster.id) {
            return true;
        }
        return false;
    }

    public final boolean isTimeValid() {
        // Without a date or a slot list, the answer is true only while offline.
        if (selectedDate == null || busySlots == null) {
            return !ConnectionManager.instance.isOnline();
        }

        boolean slotBusy = false;

        // An end past 24.0 is invalid.
        if (startTime + duration > 24.0F) {
            slotBusy = true;
        } else {
            // A start slot missing from the list (with no answer pending), or a negative duration,
            // is invalid unless start and duration equal the stored event's. Example: start 10.0
            // is slot 40, and if 40 is absent a new entry fails here.
            if (!busySlots.contains(Math.round(startTime / 0.25F)) && !slotsPending || duration < 0.0F) {
                if (existingEvent == null || existingEvent.start_slot != startTime || existingEvent.duration != duration) {
                    return false;
                }
            }
            // An empty end time label or a length of zero or less is also invalid.
            if (endTimeView.getText().toString().isEmpty() || duration <= 0.0F) {
                slotBusy = true;
            }
        }

        return !slotBusy;
    }

    public final void loadAvailability() {
        // Fetches only when hasNoContact passes and a date exists, and only if online work is
        // allowed. The progress indicator appears only when no list is held yet. Without a client
        // or date the list is cleared.
        if (!hasNoContact() && selectedDate != null) {
            if (busySlots == null && isOnlineAllowed()) {
                AppUtils.showProgress(true);
            }
            if (isOnlineAllowed()) {
                SalonRepository.getInstance().getFreeSlots(getContactId(), editedEvent != null ? editedEvent.id : -1, selectedDate, availabilityCallback);
            }
            return;
        }
        busySlots = null;
    }

    /**
     * Проверяем выбрал ли пользователь контакт
     *
     * @return true в случае если не выбрал
     */
    public final boolean hasNoContact() {
        // Mode 4, and non-working entries in mode 1, need no client. Otherwise a missing holder, a
        // missing contact or id -1 means no client.
        if (mode == 4) {
            return false;
        }
        if (mode == 1 && nonWorkingSwitch.isChecked()) {
            return false;
        }
        return contactHolder == null || contactHolder.getContact() == null
                || contactHolder.getContact().id == -1;
    }

    public final void addServices(ArrayList<EventService> services) {
        // services is the full new list. Only entries not already in the holder get a discount,
        // and only once a date is set; entries already present keep their prices. The list then
        // replaces the holder's contents.
        for (EventService service : services) {
            if (selectedDate != null && serviceHolder != null
                    && AppUtils.find(serviceHolder.getEventServices(), item -> item.service_id == service.service_id) == null) {
                Discount discount = SalonQueries.getCheapestDiscountOn(service.service_id, selectedDate, (int) (startTime / 0.25F));
                if (discount != null) {
                    service.price_with_discount = discount.price;
                    service.discount_id = discount.id;
                }
            }
        }
        if (serviceHolder != null) {
            serviceHolder.setServices(services);
        }
        refreshServiceViews();
        recalculateServices();
        updateAddServiceLabel();
    }

    public final void filterAvailableServices() {
        // A new entry without services is prefilled with the client's last services, and the
        // duration follows their total.
        if (existingEvent == null && serviceHolder.isEmpty()) {
            if (contactHolder != null && contactHolder.getContact() != null) {
                serviceHolder.setServices(AppUtils.map(Event.getLastServices(contactHolder.getContact()), FunctionalSelector.serviceToEvent));
                duration = getEventDuration();
            }
        }
        HashMap<Integer, Service> availableServices = new HashMap<>();
        // The allowed set is the employee's own services, or, when the employee is not restricted
        // to them, the master's services plus the employee's. The HashMap keyed by id merges
        // duplicates, and entries with any other service_id are dropped.
        if (GlobalData.getInstance().resolveCurrentEmployee(false).hasOnlyOwnServices()) {
            for (Service service : GlobalData.getInstance().resolveCurrentEmployee(false).getServicesOrEmpty()) {
                availableServices.put(service.id, service);
            }
        } else {
            for (Service service : SalonQueries.getServicesForMaster(GlobalData.getInstance().resolveCurrentEmployee(false))) {
                availableServices.put(service.id, service);
            }
            for (Service service : GlobalData.getInstance().resolveCurrentEmployee(false).getServicesOrEmpty()) {
                availableServices.put(service.id, service);
            }
        }
        ArrayList<EventService> filtered = new ArrayList<>();
        for (EventService service : serviceHolder.getEventServices()) {
            if (availableServices.containsKey(service.service_id)) {
                filtered.add(service);
            }
        }
        serviceHolder.setServices(filtered);
    }

    public final void saveNonWorkingEvent() {
        Date date = selectedDate;
        // Needs a date. Outside mode 4 the form is copied into editedEvent, and mode 1 posts it as
        // a new block and closes the screen on success.
        if (date == null) {
            AppUtils.showMessage(getActivity(), R.string.new_session_select_date_non_working);
            return;
        }
        if (mode != 4) {
            editedEvent.start_slot = startTime;
            editedEvent.duration = duration;
            editedEvent.date = date;
            editedEvent.comment = commentField.getText().toString();
        }
        if (mode == 1) {
            saving = true;
            AppLog.instance.log("Event", "SessionEditFragment postEventNonWorking TYPE_NEW_SESSION_FROM_CALENDAR");
            SalonRepository.getInstance().postNonWorkingEvent(editedEvent, new Callback<Event>() {
                @Override
                public void failure(RetrofitError error) {
                    SessionEditFragment.this.saving = false;
                }

                @Override
                public void success(Event event, Response response) {
                    SessionEditFragment.this.saving = false;
                    if (SessionEditFragment.this.getActivity() != null) {
                        SessionEditFragment.this.getActivity().finish();
                    }
                }
            });
        } else if (mode == 4) {
            // Mode 4 moves the block. The new position goes into a separate Event, sent as a
            // MoveEventTransaction when calendar sync is possible, or otherwise as a direct
            // request whose JSON body carries date, start_slot, duration, original_event_id,
            // comment and, for masters with employees, the current employee's master_id.
            Event event = new Event();
            event.start_slot = startTime;
            event.duration = duration;
            event.date = selectedDate;
            event.comment = commentField.getText().toString();
            AppUtils.showProgress(false);
            if (GoogleCalendarSync.instance.canSync()) {
                MoveEventTransaction transaction = new MoveEventTransaction(editedEvent, event, null, null) {
                    @Override
                    public void onError(Throwable error) {
                        SessionEditFragment.this.saving = false;
                        super.onError(error);
                    }

                    @Override
                    public void onSuccess() {
                        SessionEditFragment.this.saving = false;
                        super.onSuccess();
                        if (SessionEditFragment.this.getActivity() != null) {
                            SessionEditFragment.this.getActivity().finish();
                        }
                    }
                };
                saving = true;
                AppLog.instance.log("Event", "SessionEditFragment schedule MoveEventTransaction id=" + editedEvent.id + " TYPE_EDIT_NON_WORKING_SESSION");
                TransactionManager.instance.submit(transaction);
            } else {
                saving = true;
                AppLog.instance.log("Event", "SessionEditFragment moveNotWorkingEvent id=" + editedEvent.id + " TYPE_EDIT_NON_WORKING_SESSION");
                SalonRepository repository = SalonRepository.getInstance();
                Event originalEvent = editedEvent;
                Callback<Event> callback = new Callback<Event>() {
                    @Override
                    public void success(Event movedEvent, Response response) {
                        SessionEditFragment.this.saving = false;
                        // The moved event from the server replaces the working copy before the
                        // screen closes.
                        SessionEditFragment.this.editedEvent = movedEvent;
                        if (SessionEditFragment.this.getActivity() != null) {
                            SessionEditFragment.this.getActivity().finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        SessionEditFragment.this.saving = false;
                    }
                };
                AppLog.instance.log("Event", "moveNotWorkingEvent");
                AppUtils.showProgress(false);
                SalonsAPI api = ApiProvider.get();
                JsonObject body = new JsonObject();
                body.addProperty("date", AppUtils.formatServerDate(event.date));
                body.addProperty("start_slot", Float.toString(event.start_slot));
                body.addProperty("duration", Float.toString(event.duration));
                body.addProperty("original_event_id", Integer.toString(originalEvent.id));
                body.addProperty("comment", event.getTrimmedComment());
                if (GlobalData.getInstance().getCurrentUser() != null) {
                    if (GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
                        body.addProperty("master_id", Integer.valueOf(GlobalData.getInstance().resolveCurrentEmployee(false).id));
                    }
                }
                api.postEventNonWorkingMaster(repository.getSessionKey(), body, new MoveNonWorkingEventCallback(originalEvent, callback));
            }
        }
    }

    public final void saveOffline() {
        // Stores the entry locally without the server. Checks run in order: client, services (not
        // for non-working time), date, start, then a non-zero duration; the first failure shows
        // its message and stops.
        if (hasNoContact()) {
            AppUtils.showMessage(getActivity(), R.string.new_session_alert_no_customer_text);
            return;
        }
        if (!nonWorkingSwitch.isChecked() && (serviceHolder == null || serviceHolder.isEmpty())) {
            AppUtils.showMessage(getActivity(), R.string.new_session_alert_no_service_text);
            return;
        }
        if (selectedDate == null) {
            AppUtils.showMessage(getActivity(), R.string.new_session_alert_no_date_text);
            return;
        }
        if (startTime == Event.INVALID_TIME) {
            AppUtils.showMessage(getActivity(), R.string.new_session_alert_no_start_time_text);
            return;
        }
        if (duration == 0) {
            AppUtils.showMessage(getActivity(), R.string.new_session_wrong_time_end_empty_alert_text);
            return;
        }
        // Non-working time stores only time, date and comment, as kind busy; appointments go
        // through fillEvent as kind event.
        Event saveEvent = new Event();
        if (nonWorkingSwitch.isChecked()) {
            AppLog.instance.log("Event", "SessionEditFragment saving offline non working event");
            saveEvent.start_slot = startTime;
            saveEvent.duration = duration;
            saveEvent.date = selectedDate;
            saveEvent.comment = commentField.getText().toString();
            saveEvent.kind = Event.EventType.busy;
        } else {
            AppLog.instance.log("Event", "SessionEditFragment saving offline event");
            fillEvent(saveEvent);
            saveEvent.kind = Event.EventType.event;
        }
        // The entry is marked not_sync, approved by the service provider, owned by selectedMaster
        // and given the next local id before it is saved.
        saveEvent.state = Event.EventState.not_sync;
        ArrayList<Event.EventRole> employers = new ArrayList<>();
        employers.add(Event.EventRole.service_provider);
        saveEvent.approved_by = employers;
        saveEvent.master_id = selectedMaster.id;
        saveEvent.id = (int) SalonQueries.getNextLocalEventId();
        AppLog.instance.log("Event", "SessionEditFragment offline event id=" + saveEvent.id);
        SalonQueries.saveModelSafely(saveEvent);
        // Pending stock movements are linked to the saved appointment and recorded as
        // EntityChanges, timed at its end date.
        if (!nonWorkingSwitch.isChecked()) {
            for (MovementItem item : stockManager.pendingMovements) {
                item.datetime = saveEvent.getEndDate();
                item.customer_id = saveEvent.customer_id;
                item.calendar_event_id = saveEvent.id;
                EntityChanges.createChanges(EntityChangeTracker.nextLocalId(), item).save();
            }
        }
        // The day cache is invalidated for the saved date, then onEventSaved finishes the flow.
        EventCache.getInstance().invalidateDay(saveEvent.date);
        Toast.makeText(getActivity(), getString(R.string.edit_session_toast_create), Toast.LENGTH_LONG).show();
        Analytics.AnalyticsEvent.AddAppointment.log();
        onEventSaved(saveEvent);
    }

    public final void validateAndSave() {
        // Same checks as saveOffline, except that services are required here even for non-working
        // time and duration is not checked.
        if (hasNoContact()) {
            AppUtils.showMessage(getActivity(), R.string.new_session_alert_no_customer_text);
            return;
        }
        if (serviceHolder == null || serviceHolder.isEmpty()) {
            AppUtils.showMessage(getActivity(), R.string.new_session_alert_no_service_text);
            return;
        }
        if (selectedDate == null) {
            AppUtils.showMessage(getActivity(), R.string.new_session_alert_no_date_text);
            return;
        }
        if (startTime == Event.INVALID_TIME){
            AppUtils.showMessage(getActivity(), R.string.new_session_alert_no_start_time_text);
            return;
        }

        // Mode 3 leaves editedEvent untouched here because saveSession compares it with the form
        // first.
        if (mode != 3) {
            fillEvent(editedEvent);
        }

        // Исключаем временные фотографии из списка
        ArrayList<Integer> ids = portfolioView.getIds();
        // Temporary photo ids are stripped before the list is stored.
        for (ListIterator<Integer> it = ids.listIterator(); it.hasNext(); ) {
            if (it.next().intValue() == Photo.TEMPORARY_ID) {
                it.remove();
            }
        }
        editedEvent.images = ids;

        // Validation uses a separate Event, so the server check does not alter the working copy;
        // its contact is looked up again among the owned contacts. saveSession is passed as the
        // runnable to SessionConflictCallback.
        final Event validationEvent = new Event();
        fillEvent(validationEvent);
        validationEvent.id = editedEvent.id;
        validationEvent.contact = SalonQueries.getOwnedContactById(validationEvent.contact.id);

        Runnable callback = new Runnable() {
            @Override
            public void run() {
                saveSession(SessionEditFragment.this);
            }
        };
        saving = true;
        SalonRepository.getInstance().validateEvent(
                validationEvent,
                new SessionConflictCallback(this, callback)
        );
    }

    public static void saveSession(SessionEditFragment fragment) {
        // Modes 2 and 5 post with EventSaveCallback, mode 1 with CreateEventCallback. Both send
        // the customer and master settings changed since initialSmsSettings.
        switch (fragment.mode) {
            case 2:
            case 5:
                AppUtils.showProgress(false);
                fragment.saving = true;
                AppLog.instance.log("Event", "SessionEditFragment postEvent TYPE_NEW_SESSION_FROM_USER | TYPE_COPY_SESSION");
                SalonRepository.getInstance().postEventToMaster(
                        0,
                        fragment.editedEvent,
                        Event.diffRemindSettings(
                                fragment.editedEvent.getRemindSettings().getCustomerSettings(),
                                fragment.initialSmsSettings.getCustomerSettings()
                        ),
                        Event.diffRemindSettings(
                                fragment.editedEvent.getRemindSettings().getMasterSettings(),
                                fragment.initialSmsSettings.getMasterSettings()
                        ),
                        new EventSaveCallback(fragment)
                );
                break;
            case 1:
                AppUtils.showProgress(false);
                fragment.saving = true;
                AppLog.instance.log("Event", "SessionEditFragment postEvent TYPE_NEW_SESSION_FROM_CALENDAR");
                SalonRepository.getInstance().postEventToMaster(
                        0,
                        fragment.editedEvent,
                        Event.diffRemindSettings(
                                fragment.editedEvent.getRemindSettings().getCustomerSettings(),
                                fragment.initialSmsSettings.getCustomerSettings()
                        ),
                        Event.diffRemindSettings(
                                fragment.editedEvent.getRemindSettings().getMasterSettings(),
                                fragment.initialSmsSettings.getMasterSettings()
                        ),
                        new CreateEventCallback(fragment)
                );
                break;
            case 3: {
                // Mode 3 stops quietly if the screen is gone.
                if (fragment.getActivity() == null
                        || !fragment.isAdded()
                        || fragment.commentField == null) {
                    return;
                }
                // A new day, start, length or master makes this a move. A new Event is built from
                // the form and sent with the original, as a transaction when sync is possible or
                // via moveEvent otherwise, with settings diffed against the master's current
                // defaults rather than initialSmsSettings.
                if (fragment.isEventUnchanged()) {
                    boolean masterChanged = fragment.selectedMaster != null
                            && fragment.editedEvent.master_id != fragment.selectedMaster.id;
                    Event newEvent = new Event();
                    newEvent.contact = fragment.contactHolder.getContact();
                    newEvent.start_slot = fragment.startTime;
                    newEvent.duration = fragment.duration;
                    newEvent.date = fragment.selectedDate;
                    newEvent.received_money = AppUtils.parseDecimal(fragment.moneyField.getText().toString(), BigDecimal.ZERO);
                    newEvent.comment = fragment.commentField.getText().toString();
                    newEvent.event_services = fragment.serviceHolder.getEventServices();
                    newEvent.setRemindSettings(fragment.smsSettings);
                    newEvent.color = fragment.colorHex();
                    newEvent.prepayment = fragment.prepayment;
                    if (fragment.existingEvent != null) {
                        newEvent.createAmount = fragment.existingEvent.createAmount;
                    }

                    // Исключаем временные фотографии из списка
                    ArrayList<Integer> ids = fragment.portfolioView.getIds();
                    for (ListIterator<Integer> it = ids.listIterator(); it.hasNext(); ) {
                        if (it.next().intValue() == Photo.TEMPORARY_ID) {
                            it.remove();
                        }
                    }
                    newEvent.images = ids;
                    AppUtils.showProgress(false);
                    if (GoogleCalendarSync.instance.canSync()) {
                        // With sync, the new event is assigned to the resolved current employee.
                        newEvent.master_id = GlobalData.getInstance().resolveCurrentEmployee(false).id;
                        fragment.saving = true;
                        MoveEventCallback transaction = new MoveEventCallback(
                                fragment,
                                fragment.editedEvent,
                                newEvent,
                                Event.diffRemindSettings(
                                        newEvent.getRemindSettings().getCustomerSettings(),
                                        GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getCustomerSettings()
                                ),
                                Event.diffRemindSettings(
                                        newEvent.getRemindSettings().getMasterSettings(),
                                        GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getMasterSettings()
                                ),
                                masterChanged
                        );
                        AppLog.instance.log("Event", "SessionEditFragment schedule MoveEventTransaction id=" + fragment.editedEvent.id);
                        TransactionManager.instance.submit(transaction);
                        return;
                    }
                    fragment.saving = true;
                    AppLog.instance.log("Event", "SessionEditFragment moveEvent id=" + fragment.editedEvent.id);
                    SalonRepository.getInstance().moveEvent(
                            newEvent,
                            fragment.editedEvent,
                            Event.diffRemindSettings(
                                    newEvent.getRemindSettings().getCustomerSettings(),
                                    GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getCustomerSettings()
                            ),
                            Event.diffRemindSettings(
                                    newEvent.getRemindSettings().getMasterSettings(),
                                    GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getMasterSettings()
                            ),
                            new EventMoveCallback(fragment, masterChanged)
                    );
                    return;
                }
                // The comparison runs before the fields below are copied into editedEvent.
                final boolean changed = fragment.hasUnsavedChanges();
                // Otherwise the form is copied into editedEvent, which in mode 3 is the stored
                // event itself. The update goes out as EventSaveCallback2 when sync is possible,
                // or through putEvent otherwise.
                fragment.editedEvent.contact = fragment.contactHolder.getContact();
                fragment.editedEvent.start_slot = fragment.startTime;
                fragment.editedEvent.duration = fragment.duration;
                fragment.editedEvent.date = fragment.selectedDate;
                fragment.editedEvent.received_money = AppUtils.parseDecimal(fragment.moneyField.getText().toString(), BigDecimal.ZERO);
                fragment.editedEvent.comment = fragment.commentField.getText().toString();
                fragment.editedEvent.event_services = fragment.serviceHolder.getEventServices();
                fragment.editedEvent.setRemindSettings(fragment.smsSettings);
                fragment.editedEvent.color = fragment.colorHex();
                fragment.editedEvent.prepayment = fragment.prepayment;
                if (fragment.existingEvent != null) {
                    fragment.editedEvent.createAmount = fragment.existingEvent.createAmount;
                }
                // Исключаем временные фотографии из списка
                ArrayList<Integer> ids = fragment.portfolioView.getIds();
                for (ListIterator<Integer> it = ids.listIterator(); it.hasNext(); ) {
                    if (it.next().intValue() == Photo.TEMPORARY_ID) {
                        it.remove();
                    }
                }
                fragment.editedEvent.images = ids;

                // The flag computed above goes to the save callback.
                if (GoogleCalendarSync.instance.canSync()) {
                    Event event = fragment.editedEvent;
                    EventSaveCallback2 transaction = new EventSaveCallback2(
                            fragment,
                            event,
                            Event.diffRemindSettings(event.getRemindSettings().getCustomerSettings(), fragment.initialSmsSettings.getCustomerSettings()),
                            Event.diffRemindSettings(fragment.editedEvent.getRemindSettings().getMasterSettings(), fragment.initialSmsSettings.getMasterSettings()),
                            changed
                    );
                    fragment.saving = true;
                    AppLog.instance.log("Event", "SessionEditFragment schedule EditEventTransaction id=" + fragment.editedEvent.id);
                    TransactionManager.instance.submit(transaction);
                    return;
                }
                AppUtils.showProgress(false);
                fragment.saving = true;
                AppLog.instance.log("Event", "SessionEditFragment putEvent id=" + fragment.editedEvent.id);
                Event event = fragment.editedEvent;
                SalonRepository.getInstance().putEvent(
                        event,
                        false,
                        true,
                        Event.diffRemindSettings(event.getRemindSettings().getCustomerSettings(), fragment.initialSmsSettings.getCustomerSettings()),
                        Event.diffRemindSettings(fragment.editedEvent.getRemindSettings().getMasterSettings(), fragment.initialSmsSettings.getMasterSettings()),
                        new EventUpdateCallback(fragment, changed));
                break;
            }
            default:
                break;
        }
    }

    public final void checkPastEvent() {
        if (editedEvent != null && editedEvent.date != null && new Date().compareTo(editedEvent.date) > 0) {
            // для прошедших записей ничего не меняется
        }
    }

    public final void updateDateLabel() {
        // A null date clears the label. Otherwise it shows weekday, day, month name and year in
        // the DateRangeStore locale, followed by " в " and the start time when one is set.
        if (selectedDate == null) {
            datePickerButton.setText("");
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE',' dd MMMM yyyy", DateRangeStore.instance.getLocale());
        String dateLabel = sdf.format(selectedDate);
        if (startTime >= 0) {
            dateLabel = new StringBuilder(dateLabel).append(" в ").append(AppUtils.formatTime(startTime)).toString();
            updateSubtitle();
        }
        datePickerButton.setText(dateLabel);
    }

    /**
     * Clears the local data held for the event, schedules calendar sync and dispatches the
     * created_event notification before the activity check, so these run even when the activity is
     * gone.
     */
    public final void onEventSaved(Event event) {
        DashboardFragment.clearLocalData(editedEvent);
        GoogleCalendarSync.instance.scheduleSync();
        if (existingEvent == null && event != null) {
            TextUtils.isEmpty(editedEvent.getTrimmedComment());
        }
        NotificationSetting.dispatchEventNotifications(event, NotificationSetting.Type.created_event);
        if (getActivity() == null) {
            return;
        }
        // Mode 1 returns RESULT_OK to the caller and closes. Modes 2 and 5 restart MainActivity in
        // a fresh task with start_with_events, unless INTENT_JUST_FINISH asks only to close. Other
        // modes go straight on to the subscription check.
        switch (mode) {
            case 1:
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case 2:
            case 5:
                if (!getActivity().getIntent().hasExtra("INTENT_JUST_FINISH")) {
                    Intent intent;
                    if (getActivity().getIntent().hasExtra("INTENT_EXTRA_CREATE_AND_JUST_FINISH")) {
                        getActivity().finish();
                        intent = new Intent(getActivity(), MainActivity.class);
                    } else {
                        intent = new Intent(getActivity(), MainActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("start_with_events", true);
                    startActivity(intent);
                } else {
                    getActivity().finish();
                }
                break;
        }
        showSubscriptionOfferIfNeeded(getActivity());
    }

    public final void updateContactName() {
        // Shows the client name and refreshes the prepayment row once a stored client (id not -1)
        // is set.
        if (contactHolder != null && contactHolder.getContact() != null
                 && contactHolder.getContact().id != -1) {
            chooseClientButton.setText(contactHolder.getContact().getName());
            updatePrepaymentView();
        }
    }

    public final void updatePrepaymentView() {
        // A stored event shows its own prepayment state and never fetches one.
        if (existingEvent != null) {
            if (prepayment == null) {
                paymentLayout.setVisibility(View.GONE);
            } else {
                paymentLayout.setVisibility(View.VISIBLE);
                prepaymentStatus.setText(prepayment.accept ? R.string.prepayment_on : R.string.prepayment_off);
            }
            return;
        }
        // For a new entry without a prepayment, the row is hidden right away and, when online work
        // is allowed, the client's setting is requested. A setting that accepts prepayment shows
        // the row but starts with accept switched off, so the user must turn it on per
        // appointment.
        if (prepayment == null) {
            if (isOnlineAllowed() && contactHolder != null && contactHolder.getContact() != null) {
                SalonRepository repository = SalonRepository.getInstance();
                int profileId = contactHolder.getContact().profile_id;
                Callback<PrepaymentSettings.PaymentSetting> callback = new Callback<PrepaymentSettings.PaymentSetting>() {
                    @Override
                    public void failure(RetrofitError error) {
                        paymentLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void success(PrepaymentSettings.PaymentSetting setting, Response response) {
                        if (setting.accept) {
                            prepayment = setting;
                            paymentLayout.setVisibility(View.VISIBLE);
                            prepayment.accept = false;
                            prepaymentStatus.setText(R.string.prepayment_off);
                        } else {
                            paymentLayout.setVisibility(View.GONE);
                        }
                    }
                };
                ApiProvider.get().getPrepaymentForCustomer(repository.getSessionKey(), profileId, BigDecimal.ONE.toString(), new PaymentSettingCallback(callback));
            }
            paymentLayout.setVisibility(View.GONE);
        } else {
            paymentLayout.setVisibility(View.VISIBLE);
            prepaymentStatus.setText(prepayment.accept ? R.string.prepayment_on : R.string.prepayment_off);
        }
    }

    public final void refreshServiceViews() {
        // Rebuilds the rows from scratch. The discount mark shows only once both date and start
        // are known, and the first row's divider margins are zeroed.
        servicesContainer.removeAllViews();
        if (serviceHolder.getCount() > 0) {
            servicesHint.setVisibility(View.VISIBLE);
        } else {
            servicesHint.setVisibility(View.GONE);
        }
        for (EventService service : serviceHolder.getEventServices()) {
            ServiceView serviceView;
            if (startTime != Event.INVALID_TIME && selectedDate != null) {
                serviceView = new ServiceView(getActivity(), service, service.discount_id > 0, this);
            } else {
                serviceView = new ServiceView(getActivity(), service, false, this);
            }
            servicesContainer.addView(serviceView);
            if (servicesContainer.getChildCount() == 1) {
                ((RelativeLayout.LayoutParams) servicesContainer.getChildAt(0).findViewById(R.id.divider).getLayoutParams())
                        .setMargins(0, 0, 0, 0);
            }
        }
    }

    public final void refreshSmsNotifications() {
        // Non-working time shows neither section.
        if (nonWorkingSwitch.isChecked()) {
            notificationLayout.setVisibility(View.GONE);
            remindersLayout.setVisibility(View.GONE);
            return;
        }
        SmsSettings enabledNotifications;
        SmsSettings availableNotifications;
        if (smsSettings != null) {
            // TRUE selects the settings listed as enabled and FALSE those still addable; the add
            // button shows only when something is addable. Each enabled setting gets a row that
            // carries it as its tag and opens EditNotificationActivity on request 9. addView at
            // index 0 puts the rows in reverse order.
            enabledNotifications = smsSettings.selectWithMasterPeriods(Boolean.TRUE);
            availableNotifications = smsSettings.selectWithMasterPeriods(Boolean.FALSE);
        } else {
            enabledNotifications = new SmsSettings();
            availableNotifications = new SmsSettings();
        }
        addNotificationButton.setVisibility(availableNotifications.isEmpty() ? View.GONE : View.VISIBLE);
        smsList.removeAllViews();
        for (SmsSetting setting : enabledNotifications) {
            View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.list_item_sms_notification, smsList, false);
            ((TextView) view.findViewById(R.id.notification_name)).setText(setting.title);
            view.setTag(setting);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmsSetting tag = (SmsSetting) v.getTag();
                    Intent intent = new Intent(SessionEditFragment.this.getActivity(), EditNotificationActivity.class);
                    intent.putExtra(EditNotificationActivity.EXTRA_SMS_SETTINGS, tag);
                    SessionEditFragment.this.startActivityForResult(intent, 9);
                }
            });
            smsList.addView(view, 0);
        }
        SmsSettings enabledReminders;
        SmsSettings availableReminders;
        if (smsSettings != null) {
            // Reminders follow the same pattern: filterByPush(true) gives the listed ones and
            // filterByPush(false) the addable ones. Their rows open EditReminderActivity on
            // request 13 with the setup status of the master's reminders.
            enabledReminders = smsSettings.filterByPush(true);
            availableReminders = smsSettings.filterByPush(false);
        } else {
            enabledReminders = new SmsSettings();
            availableReminders = new SmsSettings();
        }
        // The customer section stays visible while it has at least one row or an add button.
        notificationLayout.setVisibility(addNotificationButton.getVisibility() != View.VISIBLE && smsList.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
        addReminderButton.setVisibility(!availableReminders.isEmpty() ? View.VISIBLE : View.GONE);
        reminderList.removeAllViews();
        for (SmsSetting setting : enabledReminders) {
            View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.list_item_sms_notification, smsList, false);
            ((TextView) view.findViewById(R.id.notification_name)).setText(setting.title);
            view.setTag(setting);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmsSetting tag = (SmsSetting) v.getTag();
                    int setupStatus = ReminderScheduler.isSetupIncomplete(GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getMasterSettings());
                    Intent intent = new Intent(SessionEditFragment.this.getActivity(), EditReminderActivity.class);
                    intent.putExtra(EditReminderActivity.settingsExtraKey, tag);
                    intent.putExtra(EditReminderActivity.modeExtraKey, setupStatus);
                    SessionEditFragment.this.startActivityForResult(intent, 13);
                }
            });
            reminderList.addView(view, 0);
        }
    }

    public final void updateAddServiceLabel() {
        if (getActivity() != null) {
            // Picks the add-more or the add label by service count.
            if (serviceHolder != null && serviceHolder.getCount() >= 1) {
                addServiceButton.setText(getResources().getString(R.string.new_session_add_service_few));
            } else if (serviceHolder != null && serviceHolder.getCount() < 1) {
                addServiceButton.setText(getResources().getString(R.string.new_session_add_service));
            }
        }
    }

    public final void updateTimeText() {
        // The end time shows only when both the start and a positive length are known.
        if (duration > 0 && startTime >= 0) {
            endTimeView.setText(AppUtils.formatTime(startTime + duration));
            return;
        }
        endTimeView.setText("");
    }

    private static void showSubscriptionOfferIfNeeded(Context context){
        // For masters on trial, opens a subscription screen at most once per day of the year.
        // Basic-tariff masters get the trial screen when is_can_trial_enable allows it, otherwise
        // the main one. The shown time is stored even when no screen opens, so the next check
        // waits for another day.
        GlobalData data = GlobalData.getInstance();
        Master master;
        if (data != null && (master = data.getCurrentMaster()) != null
                && master.masterSettings != null && master.masterSettings.is_trial) {
            SharedPreferences prefs = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            long lastShownTime = prefs.getLong("PaywallController.LAST_SHOWN_TIME", 0L);
            Calendar lastTime = Calendar.getInstance();
            Calendar currentTime = Calendar.getInstance();
            lastTime.setTimeInMillis(lastShownTime);
            if (lastTime.get(Calendar.DAY_OF_YEAR) != currentTime.get(Calendar.DAY_OF_YEAR)) {
                if (GlobalData.getInstance().getCurrentMaster().getTariff() == Master.Tariff.basic) {
                    boolean canTrialEnable = GlobalData.getInstance().getCurrentMaster() != null
                            ? GlobalData.getInstance().getCurrentMaster().is_can_trial_enable : true;
                    if (canTrialEnable) {
                        EventBus.getDefault().removeStickyEvent(PaymentHost.BooleanFlag.class);
                        context.startActivity(new Intent(context, PaywallTrialActivity.class));
                    } else {
                        context.startActivity(new Intent(context, PaywallMainActivity.class));
                    }
                }
                prefs.edit().putLong("PaywallController.LAST_SHOWN_TIME", currentTime.getTimeInMillis()).apply();
            }
        }
    }

    /**
     * Cancels editedEvent on MESSAGE_CANCEL. The fragment is held weakly, so a queued message does
     * not keep it alive; if the fragment is gone or detached, or has no event, the activity just
     * closes.
     */
    public static final class CancelHandler extends Handler {
        private static final int MESSAGE_CANCEL = 1;
        public final WeakReference<SessionEditFragment> fragmentRef;

        public CancelHandler(SessionEditFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MESSAGE_CANCEL) {
                return;
            }
            if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null
                    || !fragmentRef.get().isAdded() || fragmentRef.get().editedEvent == null) {
                SessionEditFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                return;
            }
            // With sync the cancel goes out as a CancelEventTransaction, otherwise through
            // cancelEvent. On success both paths refresh the day cache, reminders and tasks, send
            // a canceled notification (when approved by the provider) or a rejected one, store the
            // returned event and close.
            if (GoogleCalendarSync.instance.canSync()) {
                AppLog.instance.log("Event", "SessionEditFragment schedule CancelEventTransaction id=" + fragmentRef.get().editedEvent.id);
                TransactionManager.instance.submit(
                        new CancelEventTransaction(fragmentRef.get().editedEvent) {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                if (fragmentRef.get() != null && fragmentRef.get().getActivity() != null && fragmentRef.get().isAdded()) {
                                    EventCache.getInstance().invalidateDay(fragmentRef.get().editedEvent.date);
                                    ReminderScheduler.instance.onEventChanged(event);
                                    TaskManager.instance.sendEvent(event);
                                    NotificationSetting.dispatchEventNotifications(fragmentRef.get().editedEvent,
                                            fragmentRef.get().editedEvent.isApprovedByProvider() ?
                                                NotificationSetting.Type.canceled_event :
                                                NotificationSetting.Type.rejected_event
                                    );
                                    fragmentRef.get().editedEvent = event;
                                    fragmentRef.get().getActivity().finish();
                                }
                            }
                        }
                );
            } else {
                AppLog.instance.log("Event", "SessionEditFragment postCancelEvent id=" + fragmentRef.get().editedEvent.id);
                SalonRepository.getInstance().cancelEvent(fragmentRef.get().editedEvent, new retrofit.Callback<Event>() {
                    @Override
                    public void success(Event event, Response response) {
                        if (fragmentRef.get() != null && fragmentRef.get().getActivity() != null && fragmentRef.get().isAdded()) {
                            EventCache.getInstance().invalidateDay(fragmentRef.get().editedEvent.date);
                            ReminderScheduler.instance.onEventChanged(event);
                            TaskManager.instance.sendEvent(event);
                            NotificationSetting.dispatchEventNotifications(fragmentRef.get().editedEvent,
                                fragmentRef.get().editedEvent.isApprovedByProvider() ?
                                    NotificationSetting.Type.canceled_event :
                                    NotificationSetting.Type.rejected_event
                            );
                            fragmentRef.get().editedEvent = event;
                            fragmentRef.get().getActivity().finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
            }
        }
    }

    public static final class ColorAdapter extends ArrayAdapter<String> {
        /**
         * Color of the custom last entry; 0 means none was picked, which colorHex turns into
         * #000000.
         */
        public int selectedColor = 0;

        public ColorAdapter(Context context, String[] colors) {
            super(context, R.layout.list_item_simple_text, colors);
        }

        /**
         * Changes the custom color and redraws the spinner views.
         */
        public final void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            notifyDataSetChanged();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            // In the drop-down the first and last entries show their label, while the others paint
            // their hex string as background and hide the text.
            if (position == getCount() - 1 || position <= 0) {
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setTextColor(Color.BLACK);
            } else {
                view.setBackgroundColor(Color.parseColor(view.getText().toString()));
                view.setTextColor(Color.TRANSPARENT);
            }
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            // In the closed spinner the last entry shows the custom color once one is set;
            // otherwise labels and palette colors render as in the drop-down.
            if (position == getCount() - 1 && selectedColor != 0) {
                view.setBackgroundColor(selectedColor);
                view.setTextColor(Color.TRANSPARENT);
            } else if (position == 0 || position == getCount() - 1) {
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setTextColor(Color.BLACK);
            } else {
                view.setBackgroundColor(Color.parseColor(view.getText().toString()));
                view.setTextColor(Color.TRANSPARENT);
            }
            return view;
        }
    }
}
