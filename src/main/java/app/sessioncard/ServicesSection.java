/*
 * Lists the services of an event under a title. attach must run first to bind the layout and the
 * title. onEventReady clears the layout, puts the title back, then inflates one row per
 * EventService with its name, price and duration. Prices are formatted in the current master's
 * currency or its default.
 */
package app.sessioncard;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fonts.AppTypefaces;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import app.event.EventActivity;

public final class ServicesSection extends SessionSection {

    public TextView titleView;
    public LinearLayout servicesLayout;

    @Override
    public void attach(EventActivity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
        servicesLayout = (LinearLayout) rootView.findViewById(R.id.services_layout);
        titleView = (TextView) rootView.findViewById(R.id.service_title);
        titleView.setTypeface(AppTypefaces.gilroyBold);
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Clearing and then re-adding the title keeps the title first and avoids duplicate rows
        // when onEventReady runs again.
        servicesLayout.removeAllViews();
        servicesLayout.addView(titleView);
        for (EventService eventService: event.event_services) {
            // The row is inflated without attaching it, so that addView below places it after the
            // rows added before it.
            View serviceView = inflater.inflate(R.layout.item_nc_service, servicesLayout, false);
            TextView service = (TextView) serviceView.findViewById(R.id.service_name);
            service.setText(eventService.name);
            TextView priceView = (TextView) serviceView.findViewById(R.id.price);
            // A discount_id above zero shows the discounted price inside the action_service_price
            // string; otherwise the plain price is shown.
            if (eventService.discount_id > 0) {
                priceView.setText(activity.getString(R.string.action_service_price, AppUtils.formatPrice(activity,
                        eventService.price_with_discount, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name)));
            } else {
                priceView.setText(AppUtils.formatPrice(activity,
                        eventService.price, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name));
            }
            TextView duration = (TextView) serviceView.findViewById(R.id.duration);
            duration.setText(AppUtils.formatDuration(activity, eventService.duration));
            service.setTypeface(AppTypefaces.gilroyMedium);
            AppTypefaces.setTypeface(AppTypefaces.regular, duration, priceView);
            servicesLayout.addView(serviceView);
        }
    }

    /**
     * This section does not use activity results.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
