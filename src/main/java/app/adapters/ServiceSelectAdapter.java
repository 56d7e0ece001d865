/*
 * Lists services with a checkbox each and keeps the checked state in a list that runs parallel to
 * the adapter's items. The constructors fill that list and check only EventService entries;
 * onItemClick flips an entry, and getSelectedServices collects the checked items. getView renders
 * the name, duration and price, preferring a discount price looked up by service id, and formats
 * money with the current master's currency name.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;

public final class ServiceSelectAdapter extends ArrayAdapter<IService> implements AdapterView.OnItemClickListener
{
    /**
     * Holds one flag per item and is filled only in the constructors, so the item count must stay
     * equal to its size or get(i) throws.
     */
    public ArrayList<Boolean> checkedStates;
    /**
     * Holds the view that was last bound or clicked; each getView or onItemClick call overwrites
     * it.
     */
    public View currentView;
    public Context context;
    public int itemLayout;
    /**
     * A map owned by the adapter; the constructor copies entries into it, so later changes to the
     * caller's map are not seen here.
     */
    public HashMap<Integer, Discount> discounts = new HashMap<>();

    /**
     * Requires a current master. Otherwise this throws while rendering prices.
     */
    public final String getSalonName() {
        return GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name;
    }

    /**
     * Walks the items in order, so the result keeps list order; with nothing checked it is an
     * empty list.
     */
    public final List<IService> getSelectedServices() {
        List<IService> selectedServices = new ArrayList<>();

        for(int i=0; i<this.getCount(); i++)
        {
            if(checkedStates.get(i))
            {
                selectedServices.add(this.getItem(i));
            }
        }

        return selectedServices;
    }

    public ServiceSelectAdapter(Context context, List<IService> data, Map<Integer, Discount> discounts) {
        super(context, R.layout.list_item_service, data);
        this.discounts.clear();
        this.discounts.putAll(discounts);
        checkedStates = new ArrayList<>(data.size());
        this.context = context;
        itemLayout = R.layout.list_item_service;
        for(IService service : data) {
            checkedStates.add(EventService.class.isInstance(service)); // galka stavitsya, tol'ko esli eto EventService
        }
    }

    /**
     * Leaves discounts empty, so every row shows the regular price.
     */
    public ServiceSelectAdapter(Context context, List<IService> data) {
        super(context, R.layout.list_item_service, data);
        checkedStates = new ArrayList<>(data.size());
        this.context = context;
        itemLayout = R.layout.list_item_service;
        for(IService service : data) {
            checkedStates.add(EventService.class.isInstance(service)); // galka stavitsya, tol'ko esli eto EventService
        }
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        this.currentView = convertView;
        // A recycled row is reused as it is; every field below is overwritten, so nothing from its
        // previous item remains.
        if (convertView == null) {
            this.currentView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.itemLayout, parent, false);
        }

        final IService currentService = this.getItem(position);
        TextView name = (TextView) this.currentView.findViewById(R.id.item_service_name);
        name.setText(currentService.getName());
        CheckBox rb = (CheckBox) this.currentView.findViewById(R.id.checkBox);
        rb.setChecked(checkedStates.get(position));
        TextView serviceTime = (TextView) this.currentView.findViewById(R.id.service_view_subtitle_time);
        serviceTime.setText(AppUtils.formatTime(currentService.getDuration()) + " ");
        TextView priceTextView = (TextView) this.currentView.findViewById(R.id.service_view_subtitle_cost);
        // Discounts are keyed by getServiceId() of the service. With no entry, the regular price is
        // shown.
        Discount discount = this.discounts.get(currentService.getServiceId());
        String priceString;
        if (discount == null) {
            priceString = AppUtils.formatPrice(context, currentService.getPrice(), getSalonName());
        } else {
            // A discounted price is wrapped in the action_service_price string, which sets it
            // apart from a regular price.
            priceString = getContext().getString(R.string.action_service_price,
                    AppUtils.formatPrice(context, discount.price, getSalonName()));
        }
        priceTextView.setText(priceString);

        return this.currentView;
    }

    @Override
    public final synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= ((ListView) parent).getHeaderViewsCount()) {

            position -= ((ListView) parent).getHeaderViewsCount();

            // Убираем из списка выбранных srevices, если текущая позиция до этого была помечена.
            // Иначе добавляем.

            this.currentView = view;

            // Without a row view, a detached one is inflated, so only the stored flag changes.
            if (view == null) {
                this.currentView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.itemLayout, parent, false);
            }

            final TextView name = (TextView) this.currentView.findViewById(R.id.item_service_name);
            CheckBox rb = (CheckBox) this.currentView.findViewById(R.id.checkBox);
            // The new state is derived from the stored flag rather than from what the checkbox
            // showed, so a recycled checkbox cannot invert it.
            rb.setChecked(!checkedStates.get(position));
            checkedStates.set(position, rb.isChecked());
            rb.invalidate();
        }
    }
}
