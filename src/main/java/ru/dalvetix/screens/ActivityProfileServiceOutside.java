/*
 * Shows one switch that lets the current master turn service outside the salon on or off, and
 * sends each change to the server. onCreate reads the master from GlobalData and closes the screen
 * when there is none. It sets the switch from isServiceOutsideAllowed before attaching the
 * listener, so the starting value is not taken as a user change. The listener changes the master
 * only while online, and it rolls back both the flag and the switch if the update fails.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import activity.HeaderSecondaryActivity;

import app.analytics.Analytics;

import fonts.AppTypefaces;

import app.api.callbacks.SalonRepository;

import app.util2.ListUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public class ActivityProfileServiceOutside extends HeaderSecondaryActivity {

    /**
     * Set once in onCreate; the listener writes is_service_outside_allowed on this object before
     * the server answers and restores it in failure.
     */
    public Master master = null;
    public ServiceOutsideCheckListener switchListener;
    public Switch offlineModeSwitch;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        master = GlobalData.getInstance().getCurrentMaster();
        if (master == null) {
            finish();
            return;
        }
        setTitleText(getString(R.string.profile_service_outside));
        offlineModeSwitch = (Switch) findViewById(R.id.offline_mode_switch);
        offlineModeSwitch.setChecked(master.isServiceOutsideAllowed());
        offlineModeSwitch.setTypeface(AppTypefaces.regular);
        AppTypefaces.apply(AppTypefaces.regular, (TextView) findViewById(R.id.offline_mode_hint));
        switchListener = new ServiceOutsideCheckListener();
        offlineModeSwitch.setOnCheckedChangeListener(switchListener);
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_profile_service_outside;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Слушатель переключателя, который сохраняет у мастера признак выезда к клиенту
     */
    private final class ServiceOutsideCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            if (isChecked) {
                // The analytics event fires on every switch to on, even when the change is then
                // refused offline or rolled back after a failed request.
                Analytics.AnalyticsEvent.ActivationDelivery.send();
            }
            // Изменение доступно только онлайн, иначе возвращаем переключатель обратно
            if (isOnline() && master != null) {
                master.is_service_outside_allowed = isChecked;
                ListUtils.markDataChanged(false);
                SalonRepository.getInstance().updateMaster(master, new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // isChecked is final, so this callback still sees the value the user chose
                        // and restores the opposite one; the listener is detached around
                        // setChecked because a programmatic toggle would otherwise call
                        // onCheckedChanged again and send another update.
                        master.is_service_outside_allowed = !isChecked;
                        offlineModeSwitch.setOnCheckedChangeListener(null);
                        offlineModeSwitch.setChecked(!isChecked);
                        offlineModeSwitch.setOnCheckedChangeListener(switchListener);
                    }
                });
            } else {
                offlineModeSwitch.setOnCheckedChangeListener(null);
                offlineModeSwitch.setChecked(!isChecked);
                offlineModeSwitch.setOnCheckedChangeListener(switchListener);
                ListUtils.showToast(ActivityProfileServiceOutside.this, R.string.available_online_only);
            }
        }
    }
}
