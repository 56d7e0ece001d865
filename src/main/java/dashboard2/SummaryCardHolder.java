/*
 * Wraps a summary card, sets fonts for its value, caption and change text, and colours the change
 * line by its sign.
 */
package dashboard2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;

public final class SummaryCardHolder {
    public TextView valueView;
    public TextView captionView;
    public TextView changeView;

    public SummaryCardHolder(View itemView) {
        // Expects the card's first child to be a group whose first three children are the value,
        // caption and change TextViews in that order; any other layout fails the casts.
        ViewGroup rootGroup = (ViewGroup) ((ViewGroup) itemView).getChildAt(0);
        valueView = (TextView) rootGroup.getChildAt(0);
        captionView = (TextView) rootGroup.getChildAt(1);
        changeView = (TextView) rootGroup.getChildAt(2);

        AppTypefaces.setTypeface(AppTypefaces.regular, captionView);
        AppTypefaces.setTypeface(AppTypefaces.gilroyBold, valueView, changeView);
    }

    public final void setChange(String change) {
        // A string from formatChange counts as negative only when its percentage starts with a
        // minus, so "0.0% (0)" takes the positive colour and icon.
        if (change.startsWith("-")) {
            changeView.setTextColor(SalonApp.instance.getResources().getColor(R.color.db_value_negative));
            changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dash_reports_change, 0, 0, 0);
        } else {
            changeView.setTextColor(SalonApp.instance.getResources().getColor(R.color.db_value_positive));
            changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dash_reports_change_positive, 0, 0, 0);
        }
        changeView.setText(change);
    }

    public final void setCaption(String caption) {
        captionView.setText(caption);
    }
}
