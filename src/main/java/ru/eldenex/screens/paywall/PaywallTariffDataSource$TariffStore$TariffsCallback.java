/*
 * Retrofit callback for the tariff price request. On success it writes the tariff list as JSON
 * into the "salon_preferences" SharedPreferences under a fixed key, which loadSavedTariffs reads
 * later, and then passes the same list to the listener. On failure nothing is stored and the
 * listener is not called.
 */
package ru.eldenex.screens.paywall;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import paywall.confirm.TariffData;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;

import kotlin.jvm.internal.Intrinsics;

public final class PaywallTariffDataSource$TariffStore$TariffsCallback implements Callback {

	public final Context context;
	public final Function1<List<? extends TariffData>, Unit> listener;

	public PaywallTariffDataSource$TariffStore$TariffsCallback(Context context, Function1<? super List<? extends TariffData>, Unit> listener) {
		this.context = context;
		// Unchecked cast that only narrows the wildcard in the listener's generic type; the object
		// itself is unchanged.
		this.listener = (Function1<List<? extends TariffData>, Unit>) (Function1) listener;
	}

	@Override
	public final void failure(RetrofitError error) {
	}

	@Override
	public final void success(Object tariffs, Response response) {
		List tariffList = (List)tariffs;
		// A null body throws here, before anything is saved or delivered.
		Intrinsics.checkNotNullParameter(tariffList, "tariffs");
		SharedPreferences prefs = this.context.getSharedPreferences("salon_preferences", 0);
		SharedPreferences.Editor editor = prefs.edit();
		String savedData = GsonCustomFactory.getGson().toJson(tariffList, new TariffListType().getType());
		// commit writes synchronously on the calling thread and overwrites the previous cached
		// list; its boolean result is ignored.
		editor.putString("PaywallTariffDataSource.KEY_TARIFF_DATA", savedData).commit();

		Function1 listener = this.listener;
		// The constructor does not reject a null listener, so this check allows caching without
		// delivery.
		if(listener != null) {
			listener.invoke(tariffList);
		}

	}
}
