package ru.eldenex.screens.paywall.main;

import c5.k_2;

/**
 * Wraps the given receiver; PaywallMainActivity passes its TariffSelectionView to ClickBinder this
 * way.
 */
public final class SelectionFunction extends k_2 {
    public SelectionFunction(Object receiver) {
        super(receiver);
    }
}
