/*
 * Builds the subscription paywall screen. It inflates the layout, checks that every required child
 * view exists and binds them into a PaywallSubscrBinding, then passes that binding to a tariff
 * selection controller, an examples screen and a ClickBinder. ClickBinder gets a SelectionFunction
 * around the same controller, so it reads the selected tariff when a click happens rather than at
 * setup. The activity is recorded as SalonApp's current activity from onCreate until onDestroy.
 * The close button starts hidden and appears once the user scrolls near the bottom of the content.
 */
package ru.eldenex.screens.paywall.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.dispatch.BaseOnboardingActivity;

import app.listeners3.ClickDispatcher;

import app.ui.binding.EconomyOptionsBinding;
import app.ui.binding.PaywallSubscrBinding;

import fonts.AppTypefaces;


import paywall.ClickBinder;
import paywall.PaywallExamplesScreen;
import paywall.TariffSelectionView;

import premium.PremiumAdvsBinding;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.view.CustomScrollView;
import ru.dalvetix.view.SimpleCircleIndicator;
import androidx.viewbinding.ViewBindings;

public final class PaywallMainActivity extends BaseOnboardingActivity {

    public static final Companion Companion = new Companion();

    /**
     * Assigned only in onCreate, after every view lookup succeeds; it stays null if onCreate
     * throws. The setup helpers below all receive this same object.
     */
    public PaywallSubscrBinding binding;

    /**
     * Holds the controller whose selection SelectionFunction reads; ClickBinder depends on it
     * through that wrapper.
     */
    public TariffSelectionView selectionController;

    public static final class Companion {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Makes this instance reachable through SalonApp for as long as it lives; onDestroy sets
        // the field back to null.
        SalonApp.instance.currentActivity = this;
        // Inflated with no parent and attachToRoot false, so the tree is detached until
        // setContentView adopts its root below.
        View viewInflate = getLayoutInflater().inflate(R.layout.activity_paywall_subscr, null, false);
        // missingId always holds the id of the lookup in progress. If a lookup returns null,
        // control falls through to the throw at the end, and its message names that view, for
        // example ...:id/next when the next button is absent.
        int missingId = R.id.choose_tariff;
        TextView textView = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.choose_tariff);
        if (textView != null) {
            missingId = R.id.close_image;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(viewInflate, R.id.close_image);
            if (imageView != null) {
                missingId = R.id.effective;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.effective);
                if (textView2 != null) {
                    missingId = R.id.examples;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.examples);
                    if (textView3 != null) {
                        missingId = R.id.extended;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.extended);
                        if (textView4 != null) {
                            missingId = R.id.indicator;
                            SimpleCircleIndicator simpleCircleIndicator = (SimpleCircleIndicator) ViewBindings.findChildViewById(viewInflate, R.id.indicator);
                            if (simpleCircleIndicator != null) {
                                missingId = R.id.my_profile_text;
                                TextView textView5 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.my_profile_text);
                                if (textView5 != null) {
                                    missingId = R.id.next;
                                    TextView textView6 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.next);
                                    if (textView6 != null) {
                                        missingId = R.id.pager;
                                        ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(viewInflate, R.id.pager);
                                        if (viewPager != null) {
                                            missingId = R.id.premium_text;
                                            TextView textView7 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.premium_text);
                                            if (textView7 != null) {
                                                // The layout root is cast directly, so a root that
                                                // is not a FrameLayout fails with ClassCastException
                                                // before the remaining lookups run.
                                                FrameLayout frameLayout = (FrameLayout) viewInflate;
                                                CustomScrollView customScrollView = (CustomScrollView) ViewBindings.findChildViewById(viewInflate, R.id.scroll);
                                                if (customScrollView != null) {
                                                    View viewFindChildViewById = ViewBindings.findChildViewById(viewInflate, R.id.tarif_first);
                                                    if (viewFindChildViewById != null) {
                                                        // The two tariff cards share one
                                                        // EconomyOptionsBinding type. Because of this, both
                                                        // expose economy1View, economy2View and popularView,
                                                        // which are read further down.
                                                        EconomyOptionsBinding economyOptionsBindingBind = EconomyOptionsBinding.bind(viewFindChildViewById);
                                                        View viewFindChildViewById2 = ViewBindings.findChildViewById(viewInflate, R.id.tarif_premium_advs);
                                                        if (viewFindChildViewById2 != null) {
                                                            PremiumAdvsBinding premiumAdvsBindingBind = PremiumAdvsBinding.bind(viewFindChildViewById2);
                                                            View viewFindChildViewById3 = ViewBindings.findChildViewById(viewInflate, R.id.tarif_second);
                                                            if (viewFindChildViewById3 != null) {
                                                                // The binding is created only after all sixteen
                                                                // views have been found. Every later step reads
                                                                // views through this object and never through
                                                                // viewInflate.
                                                                this.binding = new PaywallSubscrBinding(frameLayout, textView, imageView, textView2, textView3, textView4, simpleCircleIndicator, textView5, textView6, viewPager, textView7, frameLayout, customScrollView, economyOptionsBindingBind, premiumAdvsBindingBind, EconomyOptionsBinding.bind(viewFindChildViewById3));
                                                                setContentView(frameLayout);
                                                                // The styler given here answers AppTypefaces.regular
                                                                // for any view it receives.
                                                                AppTypefaces.styleAll(this.binding.root, TextViewStyler.INSTANCE);
                                                                Typeface tfTypeface = AppTypefaces.regular;
                                                                // Thirteen text views, covering both tariff cards
                                                                // and the premium block, are explicitly set to the
                                                                // regular face. The array size has to match indices
                                                                // 0 to 12.
                                                                TextView[] textViewArr = new TextView[13];
                                                                PaywallSubscrBinding paywallSubscrBinding2 = this.binding;
                                                                textViewArr[0] = paywallSubscrBinding2.myProfileText;
                                                                textViewArr[1] = paywallSubscrBinding2.premiumText;
                                                                textViewArr[2] = paywallSubscrBinding2.effective;
                                                                textViewArr[3] = paywallSubscrBinding2.tarifFirst.economy1View;
                                                                textViewArr[4] = paywallSubscrBinding2.tarifFirst.economy2View;
                                                                textViewArr[5] = paywallSubscrBinding2.tarifFirst.popularView;
                                                                textViewArr[6] = paywallSubscrBinding2.tarifSecond.economy1View;
                                                                textViewArr[7] = paywallSubscrBinding2.tarifSecond.economy2View;
                                                                textViewArr[8] = paywallSubscrBinding2.tarifSecond.popularView;
                                                                textViewArr[9] = paywallSubscrBinding2.extended;
                                                                // premiumAdvsText is cast to TextView here, so it
                                                                // must be a TextView in the premium layout.
                                                                textViewArr[10] = (TextView) paywallSubscrBinding2.premiumAdvs.premiumAdvsText;
                                                                textViewArr[11] = paywallSubscrBinding2.examples;
                                                                textViewArr[12] = paywallSubscrBinding2.chooseTariff;
                                                                AppTypefaces.applyTypeface(tfTypeface, textViewArr);
                                                                TariffSelectionView tariffSelectionView = new TariffSelectionView(this.binding);
                                                                this.selectionController = tariffSelectionView;
                                                                tariffSelectionView.setupView(this.binding.root);
                                                                PaywallExamplesScreen.Companion companion = PaywallExamplesScreen.Companion;
                                                                PaywallExamplesScreen paywallExamplesScreen = new PaywallExamplesScreen(this.binding);
                                                                FrameLayout frameLayout2 = this.binding.root;
                                                                paywallExamplesScreen.setupView(frameLayout2);
                                                                // This step needs selectionController to be assigned
                                                                // first, because SelectionFunction keeps the object
                                                                // passed to it and does not read the field later.
                                                                ClickBinder clickBinder = new ClickBinder(this.binding, new SelectionFunction(this.selectionController));
                                                                FrameLayout frameLayout3 = this.binding.root;
                                                                clickBinder.bindClick(frameLayout3);
                                                                this.binding.closeImage.setOnClickListener(new ClickDispatcher(this, 24));
                                                                // 4 is View.INVISIBLE, so the button keeps its space
                                                                // in the layout while hidden.
                                                                this.binding.closeImage.setVisibility(4);
                                                                this.binding.scrollView.setOnScrollViewListener(new CustomScrollView.OnScrollViewListener() {
                                                                    @Override
                                                                    public final void onScrolled(CustomScrollView customScrollView2, int scrollY) {
                                                                        // This is the full height of the scrolled content,
                                                                        // taken from the scroll view's single child.
                                                                        int height = PaywallMainActivity.this.binding.scrollView.getChildAt(0).getHeight();
                                                                        // show the close button once the user has scrolled close to the bottom
                                                                        if (scrollY > (height - PaywallMainActivity.this.binding.scrollView.getHeight()) - 100) {
                                                                            // Example: with content 2000 px tall in an 800 px
                                                                            // view, the deepest scrollY is 1200, so the button
                                                                            // appears once scrollY passes 1100. The listener
                                                                            // never hides it again.
                                                                            PaywallMainActivity.this.binding.closeImage.setVisibility(0);
                                                                        }
                                                                    }
                                                                });
                                                                // A successful setup returns here and skips the
                                                                // throw.
                                                                return;
                                                            }
                                                            // For the last four lookups, missingId is set only
                                                            // in these else branches, after the lookup has
                                                            // failed.
                                                            missingId = R.id.tarif_second;
                                                        } else {
                                                            missingId = R.id.tarif_premium_advs;
                                                        }
                                                    } else {
                                                        missingId = R.id.tarif_first;
                                                    }
                                                } else {
                                                    missingId = R.id.scroll;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup ends here, so the screen never opens with a partial binding.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the current-activity slot whatever it holds at this point.
        SalonApp.instance.currentActivity = null;
    }
}
