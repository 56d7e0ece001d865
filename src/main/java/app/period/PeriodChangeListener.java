package app.period;

/**
 * Told by HorizontalPeriodPickerView when its arrows move the period: the new start and the
 * exclusive end, in epoch milliseconds.
 */
public interface PeriodChangeListener {
    void onPeriodChanged(long start, long end);
}
