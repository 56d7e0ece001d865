package ru.eldenex.screens.settings.online_order;

import ru.dalvetix.screens.registration.view.WheelPicker;

/**
 * Gives the picker a listener that ignores selection changes.
 */
public final class EmptySelectionListener implements WheelPicker.OnItemSelectedListener {
    public EmptySelectionListener() {
    }

    // Nothing to do when the selection changes.
    @Override
    public final void onSelected() {
    }
}
