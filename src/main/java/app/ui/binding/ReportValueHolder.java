package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;

/**
 * One total card of a dashboard report: the value line and the change against the previous period.
 * The card itself is the click target (filterButton).
 */
public final class ReportValueHolder {
    public final View filterButton;
    public final TextView valueView;
    public final TextView changeView;

    public ReportValueHolder(View card) {
        this.filterButton = card;
        this.valueView = card.findViewById(R.id.report_value);
        this.changeView = card.findViewById(R.id.report_change);
    }

    public final void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * A change starting with "-" is shown in the negative colour with the falling icon; anything
     * else in the positive colour with the rising icon.
     */
    public final void setChange(String change) {
        if (change.startsWith("-")) {
            changeView.setTextColor(SalonApp.instance.getResources().getColor(R.color.db_value_negative));
            changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dash_reports_change, 0, 0, 0);
        } else {
            changeView.setTextColor(SalonApp.instance.getResources().getColor(R.color.db_value_positive));
            changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dash_reports_change_positive, 0, 0, 0);
        }
        changeView.setText(change);
    }
}
