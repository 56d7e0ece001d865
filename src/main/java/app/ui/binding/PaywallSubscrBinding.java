/*
 * Groups the paywall's views, already found, into public final fields. These include two nested
 * EconomyOptionsBinding rows and a PremiumAdvsBinding, so callers reach the tariff cards through
 * tarifFirst and tarifSecond. The constructor stores its sixteen arguments unchanged, and getRoot
 * returns the outer frame.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import premium.PremiumAdvsBinding;
import ru.dalvetix.view.CustomScrollView;
import ru.dalvetix.view.SimpleCircleIndicator;

/**
 * Views of the paywall (activity_paywall_subscr). The root frame is also the container the tariff
 * and example sections take their context from; next is the button that goes on with the chosen
 * tariff.
 */
public final class PaywallSubscrBinding {
    public final FrameLayout root;
    public final TextView chooseTariff;
    public final ImageView closeImage;
    public final TextView effective;
    public final TextView examples;
    public final TextView extended;
    /**
     * Stored beside pager, but nothing here links the two; connecting the indicator to the pager's
     * pages is the caller's job.
     */
    public final SimpleCircleIndicator indicator;
    public final TextView myProfileText;
    public final TextView next;
    public final ViewPager pager;
    public final TextView premiumText;
    public final FrameLayout container;
    public final CustomScrollView scrollView;
    /**
     * tarifFirst and tarifSecond share a type and sit apart in the parameter list, on either side
     * of premiumAdvs. Swapping them compiles and only puts each row in the other's place.
     */
    public final EconomyOptionsBinding tarifFirst;
    public final PremiumAdvsBinding premiumAdvs;
    public final EconomyOptionsBinding tarifSecond;

    /**
     * No argument is checked, so a null nested binding is kept and fails only where its views are
     * reached.
     */
    public PaywallSubscrBinding(FrameLayout root, TextView chooseTariff, ImageView closeImage, TextView effective,
            TextView examples, TextView extended, SimpleCircleIndicator indicator, TextView myProfileText,
            TextView next, ViewPager pager, TextView premiumText, FrameLayout container, CustomScrollView scrollView,
            EconomyOptionsBinding tarifFirst, PremiumAdvsBinding premiumAdvs, EconomyOptionsBinding tarifSecond) {
        this.root = root;
        this.chooseTariff = chooseTariff;
        this.closeImage = closeImage;
        this.effective = effective;
        this.examples = examples;
        this.extended = extended;
        this.indicator = indicator;
        this.myProfileText = myProfileText;
        this.next = next;
        this.pager = pager;
        this.premiumText = premiumText;
        this.container = container;
        this.scrollView = scrollView;
        this.tarifFirst = tarifFirst;
        this.premiumAdvs = premiumAdvs;
        this.tarifSecond = tarifSecond;
    }

    public FrameLayout getRoot() {
        return root;
    }
}
