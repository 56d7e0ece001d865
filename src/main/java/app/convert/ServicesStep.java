/*
 * Registration step where a master picks services for each master kind. Construction shows
 * progress and loads the current user. On success or failure, MasterKindsCallback binds the views,
 * adds one tab per MasterKind and selects the first. Selecting a tab calls refreshServices, which
 * fills the adapter: addedServices holds the master's saved services in the kind's group tree, and
 * availableServices holds template names plus a final "add from base" entry. ServicesAdapter adds
 * an optional header row before each list. specContainer, listView and adapter stay null until the
 * callback runs, so refreshServices must not be called earlier.
 */
package app.convert;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.callbacks.SalonRepository;
import app.callbacks.ClickDispatcher;
import app.callbacks.ContactFilterPredicate;
import app.data.SalonQueries;
import app.handlers.ClickRouter;
import helpers.ViewInflater;
import app.inputcontent.ActionDispatcher;
import app.screens.ChooseServiceFragment;
import app.ui.CallbackAdapter;
import events.Checks;
import app.util2.AppUtils;

import chat.SalonClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import registration.fragment.BaseRegistrationDelegate;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.User;

public final class ServicesStep extends BaseRegistrationDelegate {

  public LinearLayout specContainer;
  public ListView listView;
  public ServicesAdapter adapter;
  public View continueButton;
  public DefaultStep step;

  public List<MasterKind> kinds;
  /**
   * Stays null until a tab is selected or refreshServices falls back to the first tab.
   */
  public MasterKind selectedKind;
  {
    // This initializer runs after the super constructor returns and before the constructor body,
    // reading the current master's kinds once.
    kinds = GlobalData.getInstance().getCurrentMaster().getMasterKinds();
  }

  public ServicesStep(Fragment fragment, ViewGroup viewGroup, DefaultStep step) {
    super(fragment, viewGroup);
    this.step = step;
    AppUtils.showProgress(false);

    // The views are bound only inside MasterKindsCallback, after this load finishes.
    SalonRepository.getInstance().loadCurrentUser(new MasterKindsCallback(this, fragment), false);
  }

  /**
   * Inner (non-static) class, so getOwner can return the enclosing step for
   * DeleteServiceClickListener.
   */
  public final class ServicesAdapter extends BaseAdapter {

    public static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    public ArrayList<ServiceItem> addedServices;
    public ArrayList<ServiceItem> availableServices;
    public View.OnClickListener addListener;
    public View.OnClickListener removeListener;

    public ServicesAdapter() {
      addedServices = new ArrayList<>();
      availableServices = new ArrayList<>();
      addListener = new ClickRouter(this, 28);
      removeListener = new ClickDispatcher(this, 25);
    }

    public ServicesStep getOwner() {
      return ServicesStep.this;
    }

    /**
     * Example: with any saved service present, the "added" header sits at position 0. With none,
     * it is absent (-1).
     */
    public final int addedHeaderPosition() {
      return addedServices.isEmpty() ? -1 : 0;
    }

    /**
     * Example: with 2 added and 3 available, the added header is at 0, the items at 1 and 2, and
     * this header at 2 + 1 = 3. With no added services it moves to 0.
     */
    public final int availableHeaderPosition() {
      if (availableServices.isEmpty()) {
        return -1;
      } else if (addedServices.isEmpty()) {
        return 0;
      } else {
        return addedServices.size() + 1;
      }
    }

    @Override
    public int getItemViewType(int position) {
      // Both positions may be -1, which never matches a real position, so such rows are items.
      boolean isHeader = availableHeaderPosition() == position || addedHeaderPosition() == position;
      return isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
      return 2;
    }

    @Override
    public int getCount() {
      // Example: 2 added and 3 available give 2 + 3 + 1 + 1 = 7 rows. Empty lists drop their
      // header too.
      return addedServices.size()
          + availableServices.size()
          + (addedHeaderPosition() >= 0 ? 1 : 0)
          + (availableHeaderPosition() >= 0 ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
      // The row's own position is returned. All ids are 0.
      return position;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      int viewType = getItemViewType(position);
      if (viewType == VIEW_TYPE_ITEM) {
        // The root listener is set only on inflation. Recycled rows keep it, while the button's
        // listener is reset below on every bind.
        if (convertView == null) {
          convertView = ViewInflater.inflate(parent, R.layout.item_reg_service, parent, false);
          convertView.setOnClickListener(addListener);
        }

        // Shift the list position past the header rows to index into the item lists
        int searchPosition = position;
        if (addedHeaderPosition() >= 0) {
          searchPosition--;
        }
        ArrayList<ServiceItem> serviceItems =
            searchPosition < addedServices.size() ? addedServices : availableServices;
        // Example with 2 added: position 4 becomes 3, which is not below 2, so it is available; 3
        // - (2 + 1) gives index 0. With no added services, position 1 stays 1, and subtracting 0 +
        // 1 gives index 0.
        if (serviceItems == availableServices && availableHeaderPosition() >= 0) {
          searchPosition -= addedServices.size() + 1;
        }
        ServiceItem serviceItem = serviceItems.get(searchPosition);
        TextView textView = (TextView) convertView.findViewById(R.id.text);
        ImageView button = (ImageView) convertView.findViewById(R.id.add_remove_button);
        // A non-null service means it is already saved, so the row offers removal. Template rows
        // and the final entry offer adding.
        if (serviceItem.service != null) {
          textView.setText(serviceItem.service.name);
          button.setImageResource(R.drawable.ic_reg_serv_remove);
          button.setOnClickListener(removeListener);
        } else {
          textView.setText(serviceItem.name);
          button.setImageResource(R.drawable.ic_reg_serv_add);
          button.setOnClickListener(addListener);
        }

        // Both the row and the button carry the ServiceItem, so click handlers read the item from
        // whichever view was tapped.
        convertView.setTag(serviceItem);
        button.setTag(serviceItem);
      } else if (viewType == VIEW_TYPE_HEADER) {
        if (convertView == null) {
          convertView = ViewInflater.inflate(parent, R.layout.list_item_reg_service_header, parent, false);
        }
        if (addedHeaderPosition() == position) {
          ((TextView) convertView).setText(R.string.reg_srv_services_added);
        } else {
          ((TextView) convertView).setText(R.string.reg_srv_services_to_add);
        }
      }
      return convertView;
    }

    /**
     * A row's data: name is used for template rows, and service is set only for saved services.
     */
    public final class ServiceItem {
      public String name;
      public Service service;

      public ServiceItem(String name, Service service) {
        this.name = name;
        this.service = service;
      }
    }
  }

  @Override
  public final void reset() {
    register(ServiceDetailScreen.class, new ActionDispatcher(this, 27));
  }

  @Override
  public final int getLayoutId() {
    return R.layout.fragment_registration_5;
  }

  /**
   * Holds the Service an event refers to, and is the type reset registers a handler for.
   */
  public static final class ServiceDetailScreen extends Checks {
    public Service service;

    public ServiceDetailScreen(Service service) {
      this.service = service;
    }
  }

  public final class MasterKindsCallback implements Callback<User> {

    public final Fragment fragment;
    public final ServicesStep owner;

    public MasterKindsCallback(ServicesStep owner, Fragment fragment) {
      this.owner = owner;
      this.fragment = fragment;
    }

    @Override
    public void success(User master, Response response) {
      // If the fragment is missing or detached, nothing is bound, and the step's views stay null.
      if (fragment == null || fragment.getActivity() == null) {
        return;
      }
      continueButton = owner.findView(R.id.btn_reg_continue);
      specContainer = (LinearLayout) owner.findView(R.id.spec_container);
      listView = (ListView) owner.findView(R.id.list_view);
      adapter = new ServicesAdapter();
      listView.setAdapter(adapter);
      // Clearing first keeps tabs from doubling if this callback runs again.
      specContainer.removeAllViews();
      final LayoutInflater layoutInflater = LayoutInflater.from(view.getContext());
      // Converts 16dp to pixels for each tab's left and right padding.
      final int paddings = AppUtils.dpToPx(16.0f, view.getContext());
      final View.OnClickListener clickListener = new SalonClickListener(owner, 21);
      for (MasterKind masterKind : kinds) {
        TextView textView =
            (TextView)
                layoutInflater.inflate(R.layout.view_reg_service_item, specContainer, false);
        textView.setText(masterKind.name);
        // WRAP_CONTENT width with weight 0 makes each tab fit its text instead of sharing the
        // row's width.
        textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setPadding(paddings, 0, paddings, 0);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).weight = 0;
        textView.setTag(masterKind);
        textView.setOnClickListener(clickListener);
        specContainer.addView(textView);
      }
      // With no kinds, no tab is selected and the list stays empty, but the continue button is
      // still wired.
      if (specContainer.getChildCount() > 0) {
        selectedKind = (MasterKind) specContainer.getChildAt(0).getTag();
        selectMasterKind(specContainer.getChildAt(0));
      }
      continueButton.setOnClickListener(new RegistrationClickListener(this));
    }

    @Override
    public void failure(RetrofitError error) {
      // The tabs and list come from local data, so the step is still bound when loading fails.
      success(null, null);
    }
  }

  /**
   * Clears the selection on every tab, marks the tapped one, takes its MasterKind from the tag and
   * reloads the list.
   */
  public final void selectMasterKind(View view) {
    for (int i = 0; i < specContainer.getChildCount(); i++) {
      specContainer.getChildAt(i).setSelected(false);
    }
    view.setSelected(true);
    selectedKind = (MasterKind) view.getTag();
    refreshServices();
  }

  public final void refreshServices() {
    // Falls back to the first tab's kind when nothing is selected yet. With no tabs, the list is
    // left untouched.
    if (selectedKind == null) {
      if (specContainer.getChildCount() > 0) {
        selectedKind = (MasterKind) specContainer.getChildAt(0).getTag();
      }
    }
    if (selectedKind != null) {
      SalonQueries.getProfGroupById(selectedKind.services_group_id);
      HashSet<Integer> groupHs = new HashSet<>();
      groupHs.add(selectedKind.services_group_id);

      // A node tree is built from all ProfGroups, limited by the id set holding the selected
      // kind's group. Templates are then gathered from every group it collects, skipping null
      // lists.
      ChooseServiceFragment.ServiceGroupNode rootNode =
          ChooseServiceFragment.ServiceGroupNode.fromGroups(
              SalonQueries.getAllProfGroups(), groupHs);
      List<ProfGroup> chiefGroups = rootNode.collectGroups();

      ArrayList<MasterKind.TemplateService> templates = new ArrayList<>();
      for (ProfGroup chief : chiefGroups) {
        if (chief.templates != null) {
          templates.addAll(chief.templates);
        }
      }

      // The set is reused: it is cleared and refilled with every id in the tree, so the filter
      // below matches services in any subgroup, not just the top group.
      groupHs.clear();
      rootNode.collectIds(groupHs);

      ArrayList templateNames = AppUtils.map(templates, ItemFunctions.templateName);

      // Keeps only the current master's services whose group_id falls inside the collected tree.
      ArrayList temp = AppUtils.filter(
          SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster()),
          service -> groupHs.contains(service.group_id));

      // Both lists are cleared before refilling, so repeated refreshes replace rows instead of
      // appending.
      adapter.addedServices.clear();
      adapter.availableServices.clear();

      adapter.addedServices.addAll(AppUtils.map(temp, new CallbackAdapter(adapter, 27)));

      // Template names are filtered against the saved services by ContactFilterPredicate, then
      // mapped into adapter rows.
      adapter.availableServices.addAll(
          AppUtils.map(
              AppUtils.filter(templateNames, new ContactFilterPredicate(temp, 2)),
              new ActionDispatcher(adapter, 28)));

      // This entry with a null service is always appended, so after any refresh the "to add"
      // header shows even when no templates remain.
      adapter.availableServices.add(
          adapter.new ServiceItem(
              fragment.getString(R.string.choose_service_from_base_add_service), null));

      adapter.notifyDataSetChanged();
    }
  }
}
