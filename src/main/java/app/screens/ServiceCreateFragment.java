/*
 * Builds the form for creating a service, keeping the draft in a ServiceHolder and in fields that
 * collectFormData copies into the Service. onCreateView wires the inputs and pickers, preselects a
 * specialty group from the arguments, and validates on the save button. saveService then stores
 * the service as a local change and starts a sync. Picker screens report back through
 * onActivityResult with request codes 2, 3 and 4, and the zero-price confirmation comes back
 * through the handler.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.analytics.Analytics;
import app.calendar2.AfterBreakSettings;
import app.calendar2.SpecializationField;
import app.data.SalonQueries;
import app.dialog2.TimePickerDialogFragment;
import app.reflect.EntityChangeTracker;
import app.util2.AppUtils;
import inputfilter.DecimalFilter;
import services.callbacks.SpecializationsFunctions;
import sync2.ContactSynchronizer;
import ru.dalvetix.R;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.TextMatcher;
import ru.dalvetix.screens.ServiceProvidingAtSelectionActivity;
import ru.dalvetix.screens.ServiceVisibilitySelectionActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import ru.dalvetix.view.PortfolioView;

/**
 * Fragment for add new service.
 */
public class ServiceCreateFragment extends BaseFragment implements View.OnClickListener {

  public static final int ZERO_INDEX = 0;
  /**
   * Any what value other than 1 leaves the form open and unsaved.
   */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(final Message msg) {
      // 1 is the positive answer of the zero cost warning dialog
      if (msg.what == 1) {
        saveService(ServiceCreateFragment.this);
      }
    }
  };
  public EditText nameInput;
  public TextView timeText;
  public String serviceName;
  /**
   * Set only by the time picker callback; it stays 0 until a duration is chosen.
   */
  public float durationHours;
  public EditText costInput;
  public TextView currencyText;
  /**
   * Parsed only during save-button validation, so it is null before that, and collectFormData then
   * uses zero.
   */
  public BigDecimal price;
  public TextView specialityText;
  public SpecializationField specialityPicker;
  public EditText descriptionInput;
  public TextView onlineOrderingText;
  public Service.Visibility visibility = Service.Visibility.visible;
  public AfterBreakSettings visibilityHelper;
  public TextView providingText;
  public Service.ProvidingParams providingParams = new Service.ProvidingParams();
  public ServiceHolder serviceHolder;
  public PortfolioView portfolioView;

  /**
   * Save data about created service.
   *
   * @param dataFragment
   *  fragment whose form holds the new service.
   */
  public static void saveService(ServiceCreateFragment dataFragment) {
    // Copies the current inputs into the holder's Service before anything is persisted.
    dataFragment.collectFormData();

    // The returner is registered before startSync, so it is already in place when the sync runs.
    ContactSynchronizer.instance.pendingAction = new ServiceResultReturner(dataFragment);
    AppUtils.showProgress(false);
    Service service = dataFragment.serviceHolder.getService();
    // The service gets a local id, and a further nextLocalId call supplies the id of the change
    // record that wraps it.
    dataFragment.serviceHolder.getService().id = EntityChangeTracker.nextLocalId();
    EntityChanges changes = EntityChanges.createChanges(EntityChangeTracker.nextLocalId(), service);

    // The change is saved with its references first, so the sync started next has it to send.
    changes.saveWithReferences();

    ContactSynchronizer.instance.startSync();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Masking keeps the low 16 bits, e.g. 0x10002 & 0xffff = 2, so the checks below compare
    // against the plain request codes.
    int code = requestCode & 0xffff;
    // The visibility helper sees every result, including cancelled ones; the handlers below run
    // only on RESULT_OK.
    visibilityHelper.onActivityResult(code, resultCode, data);
    if (resultCode == android.app.Activity.RESULT_OK) {
      if (code == 2) {
        // The extra is an ordinal of Service.Visibility; a missing extra gives 0, the first
        // constant.
        visibility =
                Service.Visibility.values()[data.getIntExtra("ServiceVisibilitySelectionActivity.EXTRA_VISIBILITY", 0)];
        onlineOrderingText.setText(ServiceEditFragment.getVisibilityLabel(getContext(), visibility));
      }
      // The speciality picker is handed every successful result, whatever its code.
      specialityPicker.onActivityResult(code, resultCode, data);
      if (code == 3) {
        providingParams =
                data.getParcelableExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS");
        providingText.setHint(getString(R.string.create_service_provided_at) + ": " +
            providingParams.describe(getContext()));

      }
      if (code == 4) {
        //Update photos, added, removed or replaced;
        Service service = data.getParcelableExtra("ServicePhotosActivity.EXTRA_SERVICE");
        // The list is cleared and refilled rather than replaced, so the Service keeps the same
        // gallery_ids instance.
        serviceHolder.getService().gallery_ids.clear();
        serviceHolder.getService().gallery_ids.addAll(service.gallery_ids);
        portfolioView.setPicturesList(SalonQueries.getPhotosForService(serviceHolder.getService()));
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_create_service, container,
        false);
    nameInput = (EditText) view.findViewById(R.id.create_service_name);
    // A name kept from an earlier view of this fragment is restored into the new input.
    if (serviceName != null) {
      nameInput.setText(serviceName, TextView.BufferType.EDITABLE);
    }

    timeText = (TextView) view.findViewById(R.id.create_service_time);
    timeText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        Analytics.instance.sendScreenEvent(ServiceCreateFragment.this);
        TimePickerDialogFragment dialog = TimePickerDialogFragment.newInstance(timeText.getText().toString());
        dialog.listener = new TimePickerDialogFragment.OnTimeSetListener() {
          @Override
          public void onSelected(final float hours) {
            durationHours = hours;
            timeText.setText(AppUtils.formatDuration(hours));
          }
        };

        dialog.show(getFragmentManager(), "1");

      }
    });
    costInput = (EditText) view.findViewById(R.id.create_service_cost);
    currencyText = (TextView) view.findViewById(R.id.create_service_currency);
    currencyText
        .setHint(GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name);
    costInput.setFilters(new InputFilter[]{new DecimalFilter()});

    specialityText = (TextView) view
        .findViewById(R.id.edit_service_speciality);
    view.findViewById(R.id.edit_service_speciality_layout)
        .setOnClickListener(this);

    descriptionInput = (EditText) view
        .findViewById(R.id.edit_service_description);

    onlineOrderingText = (TextView) view
        .findViewById(R.id.edit_service_online_ordering);
    providingText = (TextView) view
        .findViewById(R.id.edit_service_providing_text);
    // A new holder and Service are made on every onCreateView, so only the form fields of this
    // fragment carry a draft across view recreation.
    serviceHolder = new ServiceHolder(this, new Service());

    specialityPicker = new SpecializationField(this, specialityText,
        new ServiceCallable(serviceHolder, 0));
    visibilityHelper = new AfterBreakSettings(this, serviceHolder);
    visibilityHelper.bindView(view);

    if (getArguments() != null) {
      // An argument name overrides any kept serviceName, and the input is refreshed to match it.
      serviceName = getArguments().getString("ARG_NAME.ServiceCreateFragment");

      if (nameInput != null) {
        nameInput.setText(serviceName);
      }

      ProfGroup group;
      // A positive group id picks that group directly. Otherwise the first group that TextMatcher
      // matches against serviceName is used, and if none matches the speciality stays empty.
      if (getArguments().getInt("ARG_GROUP_ID.ServiceCreateFragment", 0) > 0) {
        group = SalonQueries.getProfGroupById(getArguments().getInt("ARG_GROUP_ID.ServiceCreateFragment"));
        serviceHolder.getEntity().setGroupId(group.id);
        specialityText.setText(group.name);

      } else {
        group = AppUtils.findFirst(SalonQueries.getAllProfGroups(),
                new TextMatcher(serviceName, 5));
        if (group != null && serviceHolder.getEntity() != null) {
          serviceHolder.getEntity().setGroupId(group.id);
          specialityText.setText(group.name);
        }
      }
    }
    onlineOrderingText
        .setText(ServiceEditFragment.getVisibilityLabel(getContext(), visibility));
    view.findViewById(R.id.edit_service_online_ordering_layout)
        .setOnClickListener(this);
    providingText
        .setHint(getString(R.string.create_service_provided_at) + ": " +
          providingParams.describe(getContext()));

    view.findViewById(R.id.edit_service_providing_layout).setOnClickListener(this);


    portfolioView = view.findViewById(R.id.service_portfolio);
    view.findViewById(R.id.service_portfolio_header);
    portfolioView.setType(4);
    portfolioView.emptyView.setText(R.string.portfolio_empty_for_service);

    // Kind 0 makes the add action treat this fragment as the create screen.
    portfolioView.setOnAddPortfolioListener(new PortfolioAddListener(this, 0));

    Button saveService = (Button) view.findViewById(R.id.create_service_add);
    saveService.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Checks run in order and stop at the first failure: empty name, a name already used, an
        // empty or 0:00 duration, no specialization, then a zero price that asks for confirmation.
        serviceName = nameInput.getText().toString();
        String msg = null;
        if (serviceName.isEmpty()) {
          msg = getResources().getString(R.string.create_service_alert_empty_name);
        } else if (AppUtils.findFirst(EntityChangeTracker.resolveChanges(SpecializationsFunctions.SERVICE_ID,
            SalonQueries.serviceQueryForMaster(GlobalData.getInstance().getCurrentMaster()), Service.class),
                service -> serviceName.equals(((Service) service).name)) != null) {
          // The name comparison is exact and case-sensitive, against the current master's services
          // as resolved by EntityChangeTracker.
          msg = getResources().getString(R.string.create_service_alert_used_name);
        } else {
          String strPrice = costInput.getText().toString();
          // BigDecimal.ZERO is passed as the default; e.g. "12.50" gives 12.50.
          price = AppUtils.parseDecimal(strPrice, BigDecimal.ZERO);
          if (timeText.getText().toString().isEmpty() || timeText.getText()
                  .toString().equals("0:00")) {
            msg = getResources().getString(R.string.create_service_alert_empty_time);
          } else if (!specialityPicker.hasSpecialization()) {
            // No alert is raised here for a missing specialization; the click just returns.
            return;
          } else if (price.compareTo(BigDecimal.ZERO) == 0) {
            // compareTo treats 0.00 and 0 as equal, which equals would not, so a zero of any scale
            // triggers the confirmation.
            AppUtils.showConfirmDialog(getActivity(), handler,
                getResources().getString(R.string.warning_title),
                getResources().getString(R.string.alert_message_go_set_cost),
                getResources().getString(R.string.alert_dialog_yes),
                getResources().getString(R.string.alert_dialog_no));
            // Saving now waits for the dialog answer to reach the handler.
            return;
          } else {
            // save service
            saveService(ServiceCreateFragment.this);
            return;
          }
        }
        // Reached only when msg was set, and every message shares the same title.
        AppUtils.showAlert(getActivity(), getResources()
            .getString(R.string.new_session_wrong_time_alert_title), msg);
      }
    });
    Analytics.instance.sendScreenEvent(this);

    return view;
  }

  /**
   * Collect new service from user input data. After execute this method you can store service
   * in any storage you want.
   */
  public void collectFormData() {
    serviceName = nameInput.getText().toString();

    // The holder is created on demand, so this method also works when no view has set one.
    if (serviceHolder == null) {
      serviceHolder = new ServiceHolder(this, new Service());
    }
    serviceHolder.getService().name = serviceName;
    serviceHolder.getService().duration = durationHours;
    // Can run before any save click, as from the portfolio add action, when price is still null.
    serviceHolder.getService().price = price != null ? price : BigDecimal.ZERO;
    serviceHolder.getService().description = descriptionInput.getText().toString();
    serviceHolder.getService().visibility_state = visibility;
    serviceHolder.getService().applyProvidingParams(providingParams);
    if (GlobalData.getInstance().getCurrentMaster() != null) {
      serviceHolder.getService().master_id = GlobalData.getInstance().getCurrentMaster().id;
    }
    // gallery_ids is made non-null so that photo results can clear and refill it.
    if (serviceHolder.getService().gallery_ids == null) {
      serviceHolder.getService().gallery_ids = new ArrayList<>();
    }
  }

  // region OnClickListener Interface

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.edit_service_speciality_layout:
        // Speciality picking starts from the group id currently held by the entity.
        specialityPicker.openSpecializationPicker(serviceHolder.getEntity().getGroupId());
        break;
      case R.id.edit_service_online_ordering_layout:
        ServiceVisibilitySelectionActivity.start(this);
        break;
      case R.id.edit_service_providing_layout:
        ServiceProvidingAtSelectionActivity.start(this, providingParams);
        break;

    }
  }

  // endregion

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Clearing drops every item added so far, leaving this screen with no options.
    menu.clear();

  }
}
