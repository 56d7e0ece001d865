/*
 * Holds the trial offer's views in final fields that the constructor sets once, and looks up
 * nothing itself. Besides its plain views it carries tarifPremiumAdvs, a nested PremiumAdvsBinding
 * that has its own fields.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import premium.PremiumAdvsBinding;

/**
 * Views of the trial offer (activity_paywall_trial). The root frame is also the container whose
 * children get the default typeface.
 */
public final class PaywallTrialBinding {
    /**
     * This is the view that getRoot returns; container is a separate FrameLayout field.
     */
    public final FrameLayout root;
    public final TextView accessToolsText1;
    public final TextView accessToolsText2;
    public final TextView accessToolsText3;
    /**
     * It is typed only as View, so any narrower view type needs a cast.
     */
    public final View arrowView;
    public final ImageView closeImage;
    public final TextView day5Text;
    public final TextView day7Text;
    public final TextView freeTrialText;
    public final TextView getFreeTrialText;
    public final TextView myProfileText;
    public final TextView planSelection;
    public final TextView premiumText;
    public final FrameLayout container;
    public final TextView startGrowingText;
    /**
     * This is a binding object, not a view: its views are reached through its fields, and it
     * arrives already built.
     */
    public final PremiumAdvsBinding tarifPremiumAdvs;
    public final TextView todayText;

    /**
     * Takes seventeen arguments and stores them with no null check. Their order matches the field
     * order, with container between premiumText and startGrowingText. Most neighbours are
     * TextViews, so swapping two of them compiles and only shows up as the wrong text on screen.
     */
    public PaywallTrialBinding(FrameLayout root, TextView accessToolsText1, TextView accessToolsText2,
            TextView accessToolsText3, View arrowView, ImageView closeImage, TextView day5Text, TextView day7Text,
            TextView freeTrialText, TextView getFreeTrialText, TextView myProfileText, TextView planSelection,
            TextView premiumText, FrameLayout container, TextView startGrowingText, PremiumAdvsBinding tarifPremiumAdvs,
            TextView todayText) {
        this.root = root;
        this.accessToolsText1 = accessToolsText1;
        this.accessToolsText2 = accessToolsText2;
        this.accessToolsText3 = accessToolsText3;
        this.arrowView = arrowView;
        this.closeImage = closeImage;
        this.day5Text = day5Text;
        this.day7Text = day7Text;
        this.freeTrialText = freeTrialText;
        this.getFreeTrialText = getFreeTrialText;
        this.myProfileText = myProfileText;
        this.planSelection = planSelection;
        this.premiumText = premiumText;
        this.container = container;
        this.startGrowingText = startGrowingText;
        this.tarifPremiumAdvs = tarifPremiumAdvs;
        this.todayText = todayText;
    }

    /**
     * Returns the root typed as FrameLayout.
     */
    public FrameLayout getRoot() {
        return root;
    }
}
