/*
 * Looks up the block's text view once in bind and keeps it with the root, so callers read fields
 * instead of searching the view tree.
 */
package premium;

import android.view.View;
import android.widget.LinearLayout;

import ru.dalvetix.R;

/**
 * Views of the "what premium gives" block (premium_advs), included by the paywall and the trial
 * offer.
 */
public final class PremiumAdvsBinding {
    public final LinearLayout root;
    public final View premiumAdvsText;

    public PremiumAdvsBinding(LinearLayout root, View premiumAdvsText) {
        this.root = root;
        this.premiumAdvsText = premiumAdvsText;
    }

    /**
     * The passed view must be the block's LinearLayout root; a missing text view throws
     * NullPointerException naming its resource.
     */
    public static PremiumAdvsBinding bind(View view) {
        View premiumAdvsText = view.findViewById(R.id.premium_advs_text);
        if (premiumAdvsText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.premium_advs_text));
        }
        return new PremiumAdvsBinding((LinearLayout) view, premiumAdvsText);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
