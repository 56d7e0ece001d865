/*
 * Gson TypeToken for List<? extends TariffData>, used by TariffsCallback when it writes tariffs to
 * preferences.
 */
package ru.eldenex.screens.paywall;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import paywall.confirm.TariffData;

public final class TariffListType extends TypeToken<List<? extends TariffData>> {
}
