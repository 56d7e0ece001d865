/*
 * Builds the binding for one example page by looking each child view up on the given root, instead
 * of taking the views as arguments. inflate creates the page from its layout and hands the root to
 * the constructor, and getRoot returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.dalvetix.R;
import ru.eldenex.screens.reports.view.ReportHeaderTextView;

/**
 * Views of one paywall example page (paywall_motivation): the story, and the figures of the first
 * and the last day with their titles.
 */
public final class PaywallMotivationBinding {
    public final LinearLayout root;
    public final TextView titleView;
    public final TextView textView;
    public final TextView nameView;
    public final TextView dayStartView;
    public final TextView dayEndView;
    /**
     * title1View and title2View are the app's ReportHeaderTextView, not plain TextView. A plain
     * TextView under those ids makes the constructor throw ClassCastException at the assignment.
     */
    public final ReportHeaderTextView title1View;
    public final ReportHeaderTextView title2View;
    public final TextView param1View;
    public final TextView param2View;
    public final TextView income1View;
    public final TextView income2View;
    public final TextView increaseView;

    /**
     * No lookup result is checked. An id missing from the layout leaves its field null, and that
     * is found only when the field is used.
     */
    public PaywallMotivationBinding(LinearLayout root) {
        this.root = root;
        this.titleView = root.findViewById(R.id.title_view);
        this.textView = root.findViewById(R.id.text_view);
        this.nameView = root.findViewById(R.id.name_view);
        this.dayStartView = root.findViewById(R.id.day_start_view);
        this.dayEndView = root.findViewById(R.id.day_end_view);
        this.title1View = root.findViewById(R.id.title1_view);
        this.title2View = root.findViewById(R.id.title2_view);
        this.param1View = root.findViewById(R.id.param1_view);
        this.param2View = root.findViewById(R.id.param2_view);
        this.income1View = root.findViewById(R.id.income1_view);
        this.income2View = root.findViewById(R.id.income2_view);
        this.increaseView = root.findViewById(R.id.increase_view);
    }

    /** Inflates a page for the parent without attaching it; the pager adds the root itself. */
    public static PaywallMotivationBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing the parent lets the layout's size parameters resolve against it, while false
        // keeps the page out of that parent.
        View view = inflater.inflate(R.layout.paywall_motivation, parent, false);
        // This cast requires the top view of the layout to be a LinearLayout.
        return new PaywallMotivationBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
