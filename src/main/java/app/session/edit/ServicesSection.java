/*
 * Lists the session's services as tappable rows showing name, price and duration, followed by an
 * add button. The add button opens ServiceActivity with a copy of the draft's services, and the
 * list it returns (request 9294) replaces them. A tap on a row goes to ActionClickListener.
 * Results of request 2920 delete or replace one service by service_id. Each change rebuilds the
 * rows from the draft and reports the new list to the host activity, which must be a
 * NewClientSessionEditActivity.
 */
package app.session.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

import fonts.AppTypefaces;

import app.marketing.base.ActionClickListener;
import app.event.EventActivity;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;
import ru.dalvetix.screens.ServiceActivity;

public final class ServicesSection extends SessionEditSection {
    public TextView title;
    public ChipGroup servicesGroup;
    public View addButton;

    @Override
    public final void attach(EventActivity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
        title = rootView.findViewById(R.id.service_title);
        Typeface typefaceMedium = AppTypefaces.gilroyMedium;
        title.setTypeface(typefaceMedium);

        servicesGroup = rootView.findViewById(R.id.services_group);
        addButton = rootView.findViewById(R.id.service_add);
    }

    @Override
    public void onEventReady(Event session) {
        super.onEventReady(session);
        refreshServices();
        addButton.setOnClickListener(v -> {
            // The picker starts from the session's services; its selection comes back as request 9294.
            Intent intent = new Intent(activity, ServiceActivity.class);
            intent.putExtra("event_service_list", new ArrayList<>(getSession().eventServices));
            activity.startActivityForResult(intent, 9294);
        });
    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        if (request == 9294 && result == Activity.RESULT_OK) {
            ArrayList<EventService> selection = (ArrayList<EventService>)
                    data.getSerializableExtra("event_service_list");
            // The draft list is replaced, not merged, so a missing extra leaves the session with
            // no services.
            getSession().eventServices.clear();
            if (selection != null) {
                getSession().eventServices.addAll(selection);
            }
            refreshServices();
            ((NewClientSessionEditActivity) activity).onServicesChanged(getSession().eventServices);
        }
        // Request 2920 uses result 1 (the value of RESULT_FIRST_USER) for a deletion and RESULT_OK
        // for an edited service. Any other result returns without a redraw.
        if (request == 2920) {
            if (result == 1) {
                // Only the first service with the returned service_id is removed. If none matches,
                // nothing changes and there is no redraw or notification.
                int deletedId = data.getIntExtra("service_id", Event.INVALID_ID);
                EventService deleted = null;
                for (EventService eventService : getSession().eventServices) {
                    if (eventService.service_id == deletedId) {
                        deleted = eventService;
                        break;
                    }
                }
                if (deleted == null) {
                    return;
                }
                getSession().eventServices.remove(deleted);
            } else if (result == Activity.RESULT_OK) {
                EventService service = (EventService) data.getSerializableExtra("event_service");
                // The edited service replaces the one with the same service_id in place, keeping
                // its position: in [A(1), B(2)], an edited B(2) stays second. With no match, the
                // list is reduced to this service alone, so [A(1)] plus C(3) becomes [C(3)].
                int i = 0;
                while (i < getSession().eventServices.size() && getSession().eventServices.get(i).service_id != service.service_id) {
                    i++;
                }
                if (i < getSession().eventServices.size()) {
                    getSession().eventServices.remove(i);
                    getSession().eventServices.add(i, service);
                } else {
                    getSession().eventServices.clear();
                    getSession().eventServices.add(service);
                }
            } else {
                return;
            }
            refreshServices();
            ((NewClientSessionEditActivity) activity).onServicesChanged(getSession().eventServices);
        }
    }


    public final void refreshServices() {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Removing all views also detaches addButton, which is appended again after the rows so it
        // is always last.
        servicesGroup.removeAllViews();

        for (final EventService eventService : getSession().eventServices) {
            View serviceView = inflater.inflate(R.layout.item_nc_service_edit, servicesGroup, false);
            TextView textView = serviceView.findViewById(R.id.service_name);
            textView.setText(eventService.name);

            // price
            TextView serviceCostView = serviceView.findViewById(R.id.price);
            String price;
            // A service with a discount_id above zero shows price_with_discount wrapped in the
            // action price string. Any other service shows the plain price. Both use the current
            // master's currency or its default.
            if (eventService.discount_id > 0) {
                String serviceCost = AppUtils.formatPrice(activity, eventService.price_with_discount, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name);
                price = activity.getString(R.string.action_service_price, serviceCost);
            } else {
                price = AppUtils.formatPrice(activity, eventService.price, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name);
            }
            serviceCostView.setText(price);

            // duration
            TextView durationView = serviceView.findViewById(R.id.duration);
            durationView.setText(AppUtils.formatDuration(eventService.duration));

            textView.setTypeface(AppTypefaces.gilroyLight);

            Typeface typefaceRegular = AppTypefaces.regular;
            AppTypefaces.apply(typefaceRegular, durationView, serviceCostView);

            // A tap on a row goes to ActionClickListener action 2 with that row's service.
            serviceView.setOnClickListener(new ActionClickListener(this, eventService, 2));
            servicesGroup.addView(serviceView);
        }

        servicesGroup.addView(addButton);
    }
}
