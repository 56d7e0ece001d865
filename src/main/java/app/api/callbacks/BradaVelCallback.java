/*
 * Handles the server's answer about paid features in four steps. The answer replaces the cache in
 * BradaVelManager, is written as JSON to the "salon_preferences" store and is announced through a
 * sticky EventBus event. It is then used to switch off each known feature the server no longer
 * allows. Each switch-off runs through that feature's isEnabled stream. The wrapped callback's
 * success is called last, after every disable stream has been subscribed.
 */
package app.api.callbacks;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import helpers.QueryBuilder;
import logging.AppLog;
import app.bradavel.CallPanelFeature;
import app.bradavel.GoogleCalendarSyncFeature;
import app.bradavel.LoyaltyProgramFeature;
import app.bradavel.OfflineModeFeature;
import app.bradavel.PaidFeature;
import app.bradavel.BradaVelManager;
import app.bradavel.FeatureSwitchOffSubscriber;
import app.bradavel.SmsCreationSetting;
import app.bradavel.SmsRemind24hSetting;
import app.bradavel.SmsRemind2hSetting;
import app.bradavel.WebOrderingSetting;
import app.util2.AppUtils;
import ru.dalvetix.SalonApp;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.BradaVel;
import de.greenrobot.event.EventBus;
import rx.Observable;

public final class BradaVelCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    public BradaVelCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A failure goes on to the caller's failure, which can fall back on the stored features. The
     * base failure handling is skipped.
     */
    @Override
    public final void failure(RetrofitError retrofitError) {
        AppUtils.showProgress(false);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        BradaVel bradaVel = (BradaVel)object;
        AppUtils.showProgress(false);
        Context context = SalonApp.instance;
        // The cache is set first because the persisting step below reads the value back through
        // BradaVelManager.cache.
        BradaVelManager.cache = bradaVel;
        SharedPreferences sharedPreferences = context.getSharedPreferences("salon_preferences", 0);
        BradaVel cached = BradaVelManager.cache;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The cache was just assigned, so this is null only when the response body itself was
        // null; in that case the stored key is removed instead of written.
        if (cached != null) {
            editor.putString(BradaVelManager.getPrefsKey(), GsonCustomFactory.getGson().toJson(BradaVelManager.cache)).commit();
        } else {
            editor.remove(BradaVelManager.getPrefsKey());
        }
        // Sticky posting keeps the event so that subscribers registering later still receive it.
        EventBus.getDefault().postSticky(new BradaVelManager.FeaturesHolder());
        SalonApp app = SalonApp.instance;
        // This fixed set of feature objects is the only one checked; names in the answer outside
        // this set are never switched off.
        ArrayList<PaidFeature> allFeatures = new ArrayList<>();
        allFeatures.add(new WebOrderingSetting());
        allFeatures.add(new SmsRemind2hSetting());
        allFeatures.add(new SmsRemind24hSetting());
        allFeatures.add(new SmsCreationSetting());
        allFeatures.add(new GoogleCalendarSyncFeature(app));
        allFeatures.add(new LoyaltyProgramFeature());
        allFeatures.add(new OfflineModeFeature());
        allFeatures.add(new CallPanelFeature());
        // The map and the name list are filled in the same order. If two features gave the same
        // name, the map would keep the last one, and that feature would be checked twice.
        HashMap<String, PaidFeature> hashMap = new HashMap<>();
        ArrayList<String> arrayList = new ArrayList<>();
        for (PaidFeature paidFeature : allFeatures) {
            hashMap.put(paidFeature.featureName(), paidFeature);
            arrayList.add(paidFeature.featureName());
        }
        // Collect the features the server no longer allows
        ArrayList<PaidFeature> disabled = new ArrayList<>();
        for (String name : arrayList) {
            // A feature is queued for switching off only when the answer marks its name as not
            // allowed; allowed features are left untouched.
            if (!bradaVel.get(name).allowed) {
                disabled.add(hashMap.get(name));
            }
        }
        for (PaidFeature paidFeature : disabled) {
            try {
                // A feature that is already off yields an empty stream, so only features currently
                // enabled run their disable action; FeatureSwitchOffSubscriber receives what that
                // action emits.
                paidFeature.isEnabled().flatMap(enabled -> enabled ? (Observable) paidFeature.createDisableAction() : Observable.empty())
                        .subscribe(new FeatureSwitchOffSubscriber(paidFeature));
            }
            catch (Exception exception) {
                AppLog.Logger.d("PaidSwitchOffManager", QueryBuilder.start("Disabling feature failed: ").append(paidFeature.featureName()).toString());
                AppLog.Logger.logException(exception);
            }
        }
        this.callback.success(bradaVel, response);
    }
}
