/*
 * Holds the trial sheet's views as public final fields. The constructor stores its twelve
 * arguments unchanged, and getRoot returns the outer column.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of the trial plan sheet (activity_paywall_trial_select): the month and year cards with
 * their prices, and the "next" button.
 */
public final class TrialBinding {
    public final LinearLayout root;
    public final RelativeLayout monthCard;
    public final TextView monthTitle;
    public final TextView next;
    /**
     * price1 and price2, like seven1 and seven2, are numbered pairs. Nothing in this class ties
     * either number to the month or the year card; the caller's argument order decides.
     */
    public final TextView price1;
    public final TextView price2;
    public final TextView profitable;
    public final TextView seven1;
    public final TextView seven2;
    public final RelativeLayout yearCard;
    public final TextView yearTitle;
    public final TextView youChoose;

    /**
     * The nine TextView arguments are told apart only by position, so a swapped pair compiles and
     * shows the wrong text.
     */
    public TrialBinding(LinearLayout root, RelativeLayout monthCard, TextView monthTitle, TextView next,
            TextView price1, TextView price2, TextView profitable, TextView seven1, TextView seven2,
            RelativeLayout yearCard, TextView yearTitle, TextView youChoose) {
        this.root = root;
        this.monthCard = monthCard;
        this.monthTitle = monthTitle;
        this.next = next;
        this.price1 = price1;
        this.price2 = price2;
        this.profitable = profitable;
        this.seven1 = seven1;
        this.seven2 = seven2;
        this.yearCard = yearCard;
        this.yearTitle = yearTitle;
        this.youChoose = youChoose;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
