package ru.eldenex.screens.paywall.main;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import paywall.TariffSelectionView;


/**
 * Wraps the given receiver; PaywallMainActivity passes its TariffSelectionView to ClickBinder this
 * way, and each call answers the index of the tariff card selected at that moment.
 */
public final class SelectionFunction extends Lambda<Integer> implements Function0<Integer> {
    public final TariffSelectionView receiver;

    public SelectionFunction(TariffSelectionView receiver) {
        super(0);
        this.receiver = receiver;
    }

    @Override
    public final Integer invoke() {
        return receiver.getSelectedIndex();
    }
}
