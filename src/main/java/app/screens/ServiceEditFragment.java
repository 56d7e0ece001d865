/*
 * Edits one Service or EventService kept in a ServiceHolder and reports the outcome to the host
 * activity as a result before finishing it. onCreateView loads the entity from the "service_id" or
 * "event_service" argument, fills the fields, and installs a custom action bar whose ok and cancel
 * buttons return to onClick. On ok, onClick writes the fields into the entity and checks name,
 * duration and specialization. It then either records a change for a Service and sets result 1
 * with its id, or sets RESULT_OK with the event service. Visibility, providing-place and photo
 * screens answer through onActivityResult, and the delete and exit dialogs answer through
 * DeleteHandler and ExitHandler.
 */
package app.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Objects;

import app.calendar2.AfterBreakSettings;
import app.calendar2.SpecializationField;
import app.data.SalonQueries;
import app.dialog2.TimePickerDialogFragment;
import inputfilter.DecimalFilter;
import app.reflect.EntityChangeTracker;
import app.transition.ModeDispatcher;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceMatcher;
import ru.dalvetix.model.StringMatcher;
import ru.dalvetix.screens.ServiceProvidingAtSelectionActivity;
import ru.dalvetix.screens.ServiceVisibilitySelectionActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import ru.dalvetix.view.PortfolioView;

public class ServiceEditFragment extends BaseFragment implements View.OnClickListener {
    public EditText nameField;
    public TextView timeView;
    public EditText costField;
    public EditText descriptionField;
    public TextView currencyView;
    public SpecializationField specialityPicker;
    public PortfolioView portfolio;
    /**
     * The one place the edited entity lives. specialityPicker, actionController and the handlers
     * all read and write it.
     */
    public ServiceHolder holder;
    public TextView providingView;
    public TextView onlineOrderingView;
    public TextView specialityView;
    public AfterBreakSettings actionController;

    /**
     * Snapshot of the service taken before any edit, set only on the "service_id" path. For an
     * event service it stays null.
     */
    public Service service;

    public static final int defaultCode = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Keeps only the low 16 bits of the request code, so 0x10002 becomes 2, the value the
        // branches below compare against.
        int type = requestCode & 0xffff;
        // actionController receives every result, whatever its code or outcome. specialityPicker
        // and the typed branches below see only RESULT_OK.
        this.actionController.onActivityResult(type, resultCode, resultData);
        if (resultCode == Activity.RESULT_OK) {
            this.specialityPicker.onActivityResult(type, resultCode, resultData);
            if (type == 2) {
                // The returned int is used as an ordinal into Service.Visibility.values(). A
                // missing extra falls back to ordinal 0.
                this.holder.getService().visibility_state = Service.Visibility.values()[resultData.getIntExtra("ServiceVisibilitySelectionActivity.EXTRA_VISIBILITY", 0)];
                onlineOrderingView.setText(getVisibilityLabel(getContext(), this.holder.getService().visibility_state));
            }
            if (type == 3) {
                this.holder.getService().applyProvidingParams((Service.ProvidingParams) resultData.getParcelableExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS"));
                // The hint is rebuilt from the updated service, so it shows the params just
                // applied.
                providingView.setHint(getString(R.string.create_service_provided_at) + ": " + new Service.ProvidingParams(this.holder.getService()).describe(getContext()));
            }
            if (type == 4) {
                // The service returned by the photos screen replaces the held one, and the
                // portfolio is then reloaded from the stored photos for it.
                this.holder.replaceSingle((Service) resultData.getParcelableExtra("ServicePhotosActivity.EXTRA_SERVICE"));
                portfolio.setPicturesList(SalonQueries.getPhotosForService(this.holder.getService()));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing the menu leaves this screen with no option items. The custom action bar set up
        // in onCreateView carries ok and cancel instead.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_service, container, false);
        // The holder is created before the arguments are checked, so it exists even on the
        // early-return path below.
        this.holder = new ServiceHolder(this);
        Bundle arguments = getArguments();
        if (arguments == null) {
            // One of the two argument keys is required. Missing arguments, or neither key, throw
            // IllegalArgumentException.
            throw new IllegalArgumentException("arguments are required by ServiceEditFragment");
        }
        if (arguments.containsKey("service_id")) {
            // The stored service is passed through EntityChangeTracker.applyChange, keyed by the
            // same id, before use. A null result finishes the activity and returns the view
            // without wiring any of it.
            Service assignedService2 = EntityChangeTracker.applyChange(arguments.getInt("service_id"), SalonQueries.getServiceById(arguments.getInt("service_id")));
            if (assignedService2 == null) {
                getActivity().finish();
                return rootView;
            }
            // The holder gets a copy, and this.service is copied from the holder again, giving the
            // pre-edit snapshot later passed to recordChange.
            this.holder.replaceSingle(assignedService2.copy());
            this.service = this.holder.getService().copy();
        } else if (arguments.containsKey("event_service")) {
            // The event service comes from the serialized argument. this.service is not set on
            // this path.
            this.holder.replaceSingle((IService) arguments.getSerializable("event_service"));
        } else {
            throw new IllegalArgumentException("service_id or event_service_id is required by ServiceEditFragment");
        }
        this.nameField = (EditText) rootView.findViewById(R.id.edit_service_name);
        this.timeView = (TextView) rootView.findViewById(R.id.edit_service_time);
        this.currencyView = (TextView) rootView.findViewById(R.id.edit_service_currency);
        // The current master is read with no null check, so one must be set before this screen
        // opens.
        this.currencyView.setHint(GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name);
        this.descriptionField = (EditText) rootView.findViewById(R.id.edit_service_description);
        this.onlineOrderingView = (TextView) rootView.findViewById(R.id.edit_service_online_ordering);
        this.providingView = (TextView) rootView.findViewById(R.id.edit_service_providing_text);
        this.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialogFragment timePicker = TimePickerDialogFragment.newInstance(ServiceEditFragment.this.timeView.getText().toString());
                // The picked duration is written to the entity and to the label at once, each only
                // if its target is not null.
                timePicker.listener = new TimePickerDialogFragment.OnTimeSetListener() {
                    @Override
                    public final void onSelected(float value) {
                        if (ServiceEditFragment.this.holder != null) {
                            ServiceEditFragment.this.holder.getEntity().setDuration(value);
                        }
                        if (ServiceEditFragment.this.timeView != null) {
                            ServiceEditFragment.this.timeView.setText(AppUtils.formatTime(value));
                        }
                    }
                };
                // The dialog is shown under the tag "1" in the fragment manager.
                timePicker.show(ServiceEditFragment.this.getFragmentManager(), "1");
            }
        });
        this.costField = (EditText) rootView.findViewById(R.id.edit_service_cost);
        // DecimalFilter restricts what can be typed into the cost field.
        this.costField.setFilters(new InputFilter[]{new DecimalFilter()});
        this.specialityView = (TextView) rootView.findViewById(R.id.edit_service_speciality);
        rootView.findViewById(R.id.edit_service_speciality_layout).setOnClickListener(this);
        rootView.findViewById(R.id.edit_service_online_ordering_layout).setOnClickListener(this);
        this.portfolio = (PortfolioView) rootView.findViewById(R.id.service_portfolio);
        View portfolioHeader = rootView.findViewById(R.id.service_portfolio_header);
        // When the activity was opened with "EXTRA_FROM_SESSION", the speciality row is hidden,
        // though specialityPicker is still built below.
        if (getActivity() != null && getActivity().getIntent().hasExtra("EXTRA_FROM_SESSION")) {
            rootView.findViewById(R.id.edit_service_speciality_layout).setVisibility(View.GONE);
        }
        if (this.holder != null) {
            // specialityPicker and actionController share the holder, so their changes land on the
            // same entity the ok branch saves.
            this.specialityPicker = new SpecializationField(this, this.specialityView, new ServiceCallable(this.holder, 1));
            this.actionController = new AfterBreakSettings(this, this.holder);
            this.actionController.bindView(rootView);
            this.nameField.setText(this.holder.getEntity().getName(), TextView.BufferType.EDITABLE);
            this.timeView.setText(AppUtils.formatTime(this.holder.getEntity().getDuration()), TextView.BufferType.EDITABLE);
            this.costField.setText(String.valueOf(this.holder.getEntity().getPrice()), TextView.BufferType.EDITABLE);
            this.descriptionField.setText(this.holder.getEntity().getDescription());
            // Only a Service gets visibility, providing place and portfolio. Any other entity
            // hides those rows and the portfolio with its header.
            if (this.holder.getEntity() instanceof Service) {
                this.onlineOrderingView.setText(getVisibilityLabel(getContext(), this.holder.getService().visibility_state));
                this.providingView.setHint(getString(R.string.create_service_provided_at) + ": " + new Service.ProvidingParams(this.holder.getService()).describe(getContext()));
                rootView.findViewById(R.id.edit_service_providing_layout).setOnClickListener(this);
                this.portfolio.setType(4);
                this.portfolio.emptyView.setText(R.string.portfolio_empty_for_service);
                this.portfolio.setOnAddPortfolioListener(new PortfolioAddListener(this, 1));
                this.portfolio.setPicturesList(SalonQueries.getPhotosForService(this.holder.getService()));
            } else {
                rootView.findViewById(R.id.edit_service_online_ordering_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.edit_service_providing_layout).setVisibility(View.GONE);
                this.portfolio.setVisibility(View.GONE);
                portfolioHeader.setVisibility(View.GONE);
            }
        }
        ((Button) rootView.findViewById(R.id.edit_service_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer reaches DeleteHandler, which acts only on what == 1.
                AppUtils.showConfirmDialog(ServiceEditFragment.this.getActivity(), new DeleteHandler(ServiceEditFragment.this), ServiceEditFragment.this.getResources().getString(R.string.alert_dialog_delete_service_title), ServiceEditFragment.this.getResources().getString(R.string.alert_dialog_delete_service_msg), ServiceEditFragment.this.getResources().getString(R.string.alert_dialog_yes), ServiceEditFragment.this.getResources().getString(R.string.alert_dialog_no));
            }
        });
        // The action bar must exist here; its ok and cancel buttons route to onClick below.
        ActionBar bar = getActivity().getActionBar();
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        View customView = inflater.inflate(R.layout.action_bar_edit_layout, (ViewGroup) null);
        bar.setCustomView(customView);
        bar.setDisplayShowCustomEnabled(true);
        ((Button) customView.findViewById(R.id.action_bar_button_ok)).setOnClickListener(this);
        ((Button) customView.findViewById(R.id.action_bar_button_cancel)).setOnClickListener(this);
        // For an EventService the name field is hidden and a hint is shown. The field still holds
        // the entity's name, so ok writes that same name back.
        if (this.holder.getEntity() != null && EventService.class.isInstance(this.holder.getEntity())) {
            this.nameField.setVisibility(View.GONE);
            rootView.findViewById(R.id.edit_service_name_divider).setVisibility(View.GONE);
            rootView.findViewById(R.id.edit_service_hint).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Maps each Visibility to its label. The default branch also returns the visible label.
     */
    public static String getVisibilityLabel(Context context, Service.Visibility visibility) {
        switch (visibility) {
            case visible:
                return context.getString(R.string.edit_service_state_visible);
            case only_for_contacts:
                return context.getString(R.string.edit_service_state_only_for_contacts);
            case only_for_guests:
                return context.getString(R.string.edit_service_state_only_for_guests);
            case hidden:
                return context.getString(R.string.edit_service_state_hidden);
            default:
                return context.getString(R.string.edit_service_state_visible);
        }
    }

    @Override
    public void onClick(View v) {
        Intent data;
        // Without a holder, every click is ignored.
        if (this.holder == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.action_bar_button_cancel:
                // Cancel asks first. ExitHandler finishes the activity only on what == 1.
                AppUtils.showConfirmDialog(getActivity(), new ExitHandler(this), getResources().getString(R.string.alert_dialog_exit_title), getResources().getString(R.string.alert_dialog_exit_msg), getResources().getString(R.string.alert_dialog_yes), getResources().getString(R.string.alert_dialog_no));
                return;
            case R.id.action_bar_button_ok:
                String name = this.nameField.getText().toString();
                // The name is stored on the entity before any check. An empty or duplicate name
                // stays on the holder even though the save stops.
                this.holder.getEntity().setName(name);
                // Entries with the same getServiceId as the edited entity are dropped before the
                // name is matched.
                if (name.isEmpty()) {
                    // An empty name ends the save silently, with no alert.
                    return;
                }
                // Another service of the master already uses this name
                if (AppUtils.findFirst(AppUtils.filter(EntityChangeTracker.resolveChanges(ModeDispatcher.contactActivityOpener, SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster()), Service.class),
                        item -> !Objects.equals(((IService) item).getServiceId(), this.holder.getEntity().getServiceId())),
                        new StringMatcher(name, 5)) != null) {
                    // The alert reuses the wrong-time title with the used-name message. The entity
                    // keeps the rejected name.
                    AppUtils.showAlert(getActivity(), getResources().getString(R.string.new_session_wrong_time_alert_title), getResources().getString(R.string.create_service_alert_used_name));
                    return;
                }
                String priceString = this.costField.getText().toString();
                // parseDecimal gets BigDecimal.ZERO as its fallback value for the cost text.
                this.holder.getEntity().setPrice(AppUtils.parseDecimal(priceString, BigDecimal.ZERO));
                this.holder.getEntity().setDescription(this.descriptionField.getText().toString());
                // Duration is checked through its label: empty or "0:00" blocks the save. Price
                // and description have already been written to the entity by this point.
                if (this.timeView.getText().toString().isEmpty() || this.timeView.getText().toString().equals("0:00")) {
                    AppUtils.showAlert(getActivity(), getResources().getString(R.string.new_session_wrong_time_alert_title), getResources().getString(R.string.create_service_alert_empty_time));
                    return;
                } else if (!this.specialityPicker.hasSpecialization()) {
                    // Without a chosen specialization the save stops here, with no alert from this
                    // method.
                    return;
                } else {
                    if (Service.class.isInstance(this.holder.getEntity())) {
                        // The change is keyed by getServiceId and records the pre-edit snapshot
                        // against the edited service.
                        EntityChangeTracker.recordChange(this.holder.getEntity().getServiceId(), this.service, this.holder.getService());
                        if (getActivity() != null) {
                            data = new Intent();
                            data.putExtra("service_id", this.holder.getService().id);
                            // Services return result code 1 with "service_id", while event
                            // services return RESULT_OK. Callers tell the two apart by this
                            // code.
                            getActivity().setResult(1, data);
                        } else {
                            // With no activity, nothing is returned and nothing finishes, but
                            // recordChange has already run.
                            return;
                        }
                    } else if (EventService.class.isInstance(this.holder.getEntity()) && getActivity() != null) {
                        data = new Intent();
                        data.putExtra("event_service", (Parcelable) (EventService) this.holder.getEntity());
                        getActivity().setResult(Activity.RESULT_OK, data);
                    } else {
                        return;
                    }
                    // This line is reached only after one of the branches above has set a result.
                    getActivity().finish();
                    return;
                }
            case R.id.edit_service_online_ordering_layout:
                // The chosen visibility is read back in onActivityResult.
                ServiceVisibilitySelectionActivity.start(this);
                return;
            case R.id.edit_service_providing_layout:
                ServiceProvidingAtSelectionActivity.start(this, new Service.ProvidingParams(this.holder.getService()));
                return;
            case R.id.edit_service_speciality_layout:
                // The specialization picker is opened for the entity's group id.
                this.specialityPicker.openSpecializationPicker(this.holder.getEntity().getGroupId());
                return;
            default:
                return;
        }
    }

    /**
     * Receives the delete confirmation. On what == 1 it returns result 1 with "service_id" and
     * finishes, and a Service is also removed through the change tracker.
     */
    public static final class DeleteHandler extends Handler {
        public static final int resultCode = 0;
        public final WeakReference<ServiceEditFragment> fragmentRef;

        public DeleteHandler(ServiceEditFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent data;
            if (msg.what == 1) {
                boolean _event = false;
                // The first held item decides the branch. An EventService returns only its id,
                // while anything else, including an empty holder, runs the Service delete.
                if (!fragmentRef.get().holder.items.isEmpty() ? fragmentRef.get().holder.items.get(0) instanceof EventService : false) {
                    _event = true;
                }
                if (!_event) {
                    Service service = fragmentRef.get().holder.getService();
                    // Unsynced events that use this service are deleted first, so none keep
                    // pointing at it once the delete is recorded.
                    for (Event event : SalonQueries.getEventsNotSynced()) {
                        if (AppUtils.findFirst(event.event_services, new ServiceMatcher(service, 1)) != null) {
                            event.delete();
                        }
                    }
                    // The delete is recorded under the service's id, the same key recordChange
                    // uses for edits.
                    EntityChangeTracker.recordDelete(service.id, service);
                    data = new Intent();
                    data.putExtra("service_id", service.id);
                    if (fragmentRef.get().getActivity() != null) {
                        if (fragmentRef.get().getActivity().getCurrentFocus() != null) {
                            AppUtils.hideKeyboard(fragmentRef.get().getActivity(), fragmentRef.get().getActivity().getCurrentFocus());
                        }
                        // Deletion uses result code 1 and the "service_id" key, the same pair a
                        // saved Service returns.
                        fragmentRef.get().getActivity().setResult(1, data);
                    } else {
                        return;
                    }
                } else {
                    if (fragmentRef.get().getActivity().getCurrentFocus() != null) {
                        AppUtils.hideKeyboard(fragmentRef.get().getActivity(), fragmentRef.get().getActivity().getCurrentFocus());
                    }
                    if (fragmentRef.get().holder != null) {
                        data = new Intent();
                        // For an event service, getServiceId is sent under the "service_id" key.
                        data.putExtra("service_id", fragmentRef.get().holder.getEntity().getServiceId());
                        fragmentRef.get().getActivity().setResult(1, data);
                    }
                }
                // Finishing delivers the result set above to the activity that started this
                // screen.
                fragmentRef.get().getActivity().finish();
            }
        }
    }

    /**
     * Receives the reply of the exit confirmation. On what == 1 it returns result
     * RESULT_CANCELED and finishes, so the edits are not saved.
     */
    public static final class ExitHandler extends Handler {
        public final WeakReference<ServiceEditFragment> fragmentRef;

        public ExitHandler(ServiceEditFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The keyboard is hidden before finishing, while the focused view still exists.
                if (fragmentRef.get().getActivity().getCurrentFocus() != null) {
                    AppUtils.hideKeyboard(fragmentRef.get().getActivity(), fragmentRef.get().getActivity().getCurrentFocus());
                }
                fragmentRef.get().getActivity().setResult(Activity.RESULT_CANCELED);
                fragmentRef.get().getActivity().finish();
            }
        }
    }
}
