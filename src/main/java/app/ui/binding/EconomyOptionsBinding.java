package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.dalvetix.R;

/**
 * Views of one row of tariff cards (economy_options): the row itself, whose three children are the
 * 12, 6 and 1 month cards, the saving labels of the first two cards and the "popular" label.
 */
public final class EconomyOptionsBinding {
    public final LinearLayout root;
    public final TextView economy1View;
    public final TextView economy2View;
    public final TextView popularView;

    public EconomyOptionsBinding(LinearLayout root, TextView economy1View, TextView economy2View,
            TextView popularView) {
        this.root = root;
        this.economy1View = economy1View;
        this.economy2View = economy2View;
        this.popularView = popularView;
    }

    public static EconomyOptionsBinding bind(View view) {
        TextView economy1View = view.findViewById(R.id.economy1);
        TextView economy2View = view.findViewById(R.id.economy2);
        TextView popularView = view.findViewById(R.id.popular);
        if (economy1View == null || economy2View == null || popularView == null) {
            throw new NullPointerException("Missing required view in " + view.getResources().getResourceName(view.getId()));
        }
        return new EconomyOptionsBinding((LinearLayout) view, economy1View, economy2View, popularView);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
