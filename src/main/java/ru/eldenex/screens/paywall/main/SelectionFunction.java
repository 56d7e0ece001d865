package ru.eldenex.screens.paywall.main;

import kotlin.jvm.internal.Lambda;


/**
 * Wraps the given receiver; PaywallMainActivity passes its TariffSelectionView to ClickBinder this
 * way.
 */
public final class SelectionFunction extends Lambda {
    public SelectionFunction(Object receiver) {
        super(receiver);
    }
}
