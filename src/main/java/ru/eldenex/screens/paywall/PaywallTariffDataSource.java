/*
 * Delivers paywall tariffs to a callback from two sources. The constructor registers for lifecycle
 * events, starts a network fetch whose result is cached and then forwarded through
 * TariffsConsumer, and then reads any cached list from SharedPreferences and passes it straight to
 * the callback. The callback can therefore run twice, with cached and then fresh data. It runs
 * once if only one source is available, and not at all if there is no cache and the app is
 * offline. ON_DESTROY sets a static flag that blocks later network deliveries.
 */
package ru.eldenex.screens.paywall;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.api.callbacks.SubscriptionPriceCallback;
import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import paywall.confirm.TariffData;

import trust.ApiProvider;

import java.util.List;

import ru.dalvetix.api.json.GsonCustomFactory;

public final class PaywallTariffDataSource implements LifecycleObserver {
	/**
	 * Static and stateless, so it is shared by all instances.
	 */
	public static final PaywallTariffDataSource.TariffStore store = new PaywallTariffDataSource.TariffStore();
	/**
	 * Static, so it is shared by every instance; it is set in onDestroy and read by
	 * TariffsConsumer.
	 */
	public static boolean isDestroyed;

	public PaywallTariffDataSource(Context context, LifecycleOwner lifecycleOwner, Function1<? super List<? extends TariffData>, Unit> callback) {
		lifecycleOwner.getLifecycle().addObserver(this);
		PaywallTariffDataSource$TariffsConsumer tariffsConsumer = new PaywallTariffDataSource$TariffsConsumer(callback);
		// The fetch is started before the cache is read, but its result comes back through the
		// Retrofit callback and not from this call.
		PaywallTariffDataSource.store.fetchTariffs(context, tariffsConsumer);
		// Returns null when the key has never been written, for example before the first
		// successful fetch.
		List<TariffData> offlineTariffData = PaywallTariffDataSource.store.loadSavedTariffs(context);
		if(offlineTariffData != null) {
			// This cached delivery goes straight to the callback, without the TariffsConsumer
			// wrapper, so it is not gated by isDestroyed.
			callback.invoke(offlineTariffData);
		}

	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public final void onCreate() {
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public final void onDestroy() {
		PaywallTariffDataSource.isDestroyed = true;
	}

	public static final class TariffStore {
		public final void fetchTariffs(Context context, Function1<? super List<? extends TariffData>, Unit> listener) {

			// When the app must work offline, no request is made and only the cached list can
			// reach the callback.
			if(! ConnectionManager.instance.isOfflineRequired()){
				SalonRepository repository = SalonRepository.getInstance();
				PaywallTariffDataSource$TariffStore$TariffsCallback callback = new PaywallTariffDataSource$TariffStore$TariffsCallback(context, listener);
				// The request carries the current session key, and its result reaches
				// TariffsCallback through the SubscriptionPriceCallback wrapper.
				ApiProvider.getApi().getPaidTariffPrices(repository.getSessionKey(), new SubscriptionPriceCallback(callback));
			}
		}

		public final List<TariffData> loadSavedTariffs(Context context) {
			SharedPreferences preferences = context.getSharedPreferences("salon_preferences", 0);
			String key = "PaywallTariffDataSource.KEY_TARIFF_DATA";

			// The contains check makes the "" default unused. A present value is the JSON written
			// by TariffsCallback, parsed with a TypeToken of the same list type.
			return preferences.contains(key)?((List)GsonCustomFactory.getGson().fromJson(preferences.getString(key, ""), (new PaywallTariffDataSource$TariffStore$SavedTariffListType()).getType())):null;
		}
	}
}
