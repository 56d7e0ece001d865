package wheel;

import ru.dalvetix.screens.registration.view.WheelPicker;

/**
 * Fills a wheel with its items and scrolls it to the initial one. Posted to the picker, so it runs
 * once the picker is laid out (the rows take a fifth of its height).
 */
public final class WheelSetupRunnable implements Runnable {
    public final WheelPicker picker;
    public final WheelPicker.WheelDataSource<?> source;
    public final int initialPosition;

    public WheelSetupRunnable(WheelPicker picker, WheelPicker.WheelDataSource<?> source, int initialPosition) {
        this.picker = picker;
        this.source = source;
        this.initialPosition = initialPosition;
    }

    @Override
    public void run() {
        picker.setData(source);
        picker.setSelection(initialPosition);
    }
}
