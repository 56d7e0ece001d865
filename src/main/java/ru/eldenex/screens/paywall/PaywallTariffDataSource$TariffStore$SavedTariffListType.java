/*
 * Gson TypeToken that captures List<? extends TariffData>, so loadSavedTariffs can turn stored
 * JSON back into a typed list.
 */
package ru.eldenex.screens.paywall;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import paywall.confirm.TariffData;

public final class PaywallTariffDataSource$TariffStore$SavedTariffListType extends TypeToken<List<? extends TariffData>> {
}
