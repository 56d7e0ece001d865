/*
 * Wraps a tariff listener so that network results reach it only while the static
 * PaywallTariffDataSource.isDestroyed flag is false.
 */
package ru.eldenex.screens.paywall;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import paywall.confirm.TariffData;

import kotlin.jvm.internal.Intrinsics;

public final class PaywallTariffDataSource$TariffsConsumer extends Lambda implements Function1 {

	public final Function1<List<? extends TariffData>, Unit> listener;

	public PaywallTariffDataSource$TariffsConsumer(Function1<? super List<? extends TariffData>, Unit> listener) {
		super(1);
		this.listener = (Function1<List<? extends TariffData>, Unit>) (Function1) listener;
	}

	@Override
	public final Object invoke( Object it) {
		List tariffs = (List)it;
		Intrinsics.checkNotNullParameter(tariffs, "it");
		// The flag is static, so once any data source has received ON_DESTROY, this consumer drops
		// results silently and still returns Unit.
		if(!PaywallTariffDataSource.isDestroyed) {
			this.listener.invoke(tariffs);
		}

		return Unit.INSTANCE;
	}
}
