/*
 * Shows the prepayment of one locally stored event and lets the user confirm that the service was
 * performed. The size is either a fixed amount in hundredths or the services' total times the
 * percentage, shifted two places. For example, a total of 3000 at 30 percent becomes 90000 and
 * then 900. Tapping the serviced view posts a confirmation for the event id. The event in the
 * reply replaces the field, and if it is confirmed, the confirm controls are hidden.
 */
package ru.dalvetix.screens.prepayment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Objects;

import app.util2.AppUtils;

import app.api.callbacks.EventSaveCallback;
import app.api.callbacks.SalonRepository;

import app.data.SalonQueries;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventFunctions;
import ru.dalvetix.screens.BaseScreenActivity;

import trust.ApiProvider;

public class PrepaymentSessionViewActivity extends BaseScreenActivity {

    public static final int defaultCode = 0;

    public Event event;
    public TextView statusView;
    public TextView sizeView;
    public TextView servicedView;
    public TextView servicedCaptionView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int eventId = getIntent().getIntExtra("event_id", 0);
        event = SalonQueries.getEventById(eventId);

        // Returning here happens before setContentView, so the screen stays empty and none of the
        // view fields are set.
        if (event==null || event.prepayment==null) {
            return;
        }

        setActionBarTitle(getString(R.string.prepayment_button));
        setContentView(R.layout.activity_payment_session_view);

        sizeView = findViewById(R.id.prepayment_size);
        statusView = findViewById(R.id.prepayment_status);
        servicedCaptionView = findViewById(R.id.already_serviced_caption);
        servicedView = findViewById(R.id.already_serviced);

        // Either a fixed prepayment amount or a percentage of the services' total
        sizeView.setText(getString(R.string.prepayment_size_view, AppUtils.formatMoney(event.prepayment.amount!=null ? event.prepayment.amount.movePointLeft(2)
                : AppUtils.fold(event.event_services, new EventFunctions(event, 1), BigDecimal.ZERO).multiply(BigDecimal.valueOf(event.prepayment.percents)).movePointLeft(2), event.getCurrencyName())));

        servicedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalonRepository repository = SalonRepository.getInstance();
                Callback<Event> callback = new Callback<Event>() {
                    @Override
                    public void success(Event event, Response response) {
                        // The server's copy of the event replaces the one read from local storage.
                        PrepaymentSessionViewActivity.this.event = event;

                        if (event.isConfirmedByMaster()) {
                            servicedView.setVisibility(View.GONE);
                            servicedCaptionView.setVisibility(View.GONE);
                            // The status text changes only when the reply reports the event as
                            // confirmed by the master.
                            statusView.setText(R.string.prepayment_confirm_text);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                };
                AppUtils.showProgress(false);
                SalonsAPI api = ApiProvider.getApi();
                GsonCustomFactory.getGson();
                EventSaveCallback saveCallback = new EventSaveCallback(callback);
                Objects.requireNonNull(SalonApp.instance);
                // The request uses the id taken from the intent, not the event field, which the
                // reply may later replace.
                api.postEventConfirm(repository.getSessionKey(), eventId, saveCallback);
            }
        });

        // An event that is already confirmed hides the confirm controls right away. The status
        // text keeps whatever the layout sets.
        if (event.isConfirmedByMaster()) {
            servicedView.setVisibility(View.GONE);
            servicedCaptionView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if( id==android.R.id.home ) {
            onBackPressed();
        }

        return true;
    }

}
