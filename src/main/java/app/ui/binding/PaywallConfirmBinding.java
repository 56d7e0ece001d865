/*
 * Keeps the confirmation sheet's views as public final fields for callers to fill. The constructor
 * stores its nine arguments unchanged, and getRoot returns the outer column.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the tariff confirmation sheet (activity_paywall_confirm).
 */
public final class PaywallConfirmBinding {
    public final LinearLayout root;
    public final TextView economy;
    public final TextView month;
    public final TextView next;
    public final TextView premiumRow;
    public final TextView price;
    public final TextView priceWeek;
    public final TextView total;
    public final TextView youChoose;

    /**
     * All eight child arguments are TextView, so only their position keeps them apart. An argument
     * passed in the wrong place compiles and just labels the wrong row.
     */
    public PaywallConfirmBinding(LinearLayout root, TextView economy, TextView month, TextView next,
            TextView premiumRow, TextView price, TextView priceWeek, TextView total, TextView youChoose) {
        this.root = root;
        this.economy = economy;
        this.month = month;
        this.next = next;
        this.premiumRow = premiumRow;
        this.price = price;
        this.priceWeek = priceWeek;
        this.total = total;
        this.youChoose = youChoose;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
