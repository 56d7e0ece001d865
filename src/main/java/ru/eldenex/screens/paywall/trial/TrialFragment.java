/*
 * Slide-up sheet that offers a month trial plan and a year trial plan. onViewCreated binds the
 * sheet's views into a TrialBinding, pins the sheet to the bottom of the screen, applies fonts,
 * and preselects the year card. It then reads a tariff list from the ARG_TARIFS argument and picks
 * one tariff per card with two predicates. Each matched tariff fills its card's price text and is
 * stored as that card's tag. The click listeners on both cards and on the next button are attached
 * here, and the binding is read through getBinding.
 */
package ru.eldenex.screens.paywall.trial;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.clients.ReportPredicates;
import app.dialog.DialogClickHandler;
import app.dialog.SlideUpDialogFragment;
import app.listeners3.ClickDispatcher;
import app.paywall.PaywallPlanClickListener;
import app.salon.flows.ReportFunction;
import app.ui.binding.TrialBinding;
import app.util2.ListUtils;

import fonts.AppTypefaces;


import java.util.ArrayList;

import paywall.PaywallExamplesScreen;
import paywall.confirm.TariffData;

import ru.dalvetix.R;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;

public final class TrialFragment extends SlideUpDialogFragment {

    public static final Companion Companion = new Companion();

    /**
     * Assigned in onViewCreated once all eleven views are found. Before that point, getBinding
     * throws.
     */
    public TrialBinding binding;

    public static final class Companion {
    }

    /**
     * Returns the binding or throws UninitializedPropertyAccessException naming "binding", so
     * callers must run after onViewCreated has succeeded.
     */
    public final TrialBinding getBinding() {
        TrialBinding trialBinding = this.binding;
        if (trialBinding != null) {
            return trialBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        // Never reached, because the Kotlin intrinsic above always throws.
        throw null;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_paywall_trial_select;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The trial layout is the first child of the slide-up container, so lookups are scoped to
        // it. The cast at the binding step also requires that child to be a LinearLayout.
        View childAt = this.slideUpLayout.getContainer().getChildAt(0);
        // missingId tracks the lookup in progress, so the final exception names the first absent
        // view, for example ...:id/price2.
        int missingId = R.id.month_card;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(childAt, R.id.month_card);
        if (relativeLayout != null) {
            missingId = R.id.month_title;
            TextView textView = (TextView) ViewBindings.findChildViewById(childAt, R.id.month_title);
            if (textView != null) {
                missingId = R.id.next;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(childAt, R.id.next);
                if (textView2 != null) {
                    missingId = R.id.price1;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(childAt, R.id.price1);
                    if (textView3 != null) {
                        missingId = R.id.price2;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(childAt, R.id.price2);
                        if (textView4 != null) {
                            missingId = R.id.profitable;
                            TextView textView5 = (TextView) ViewBindings.findChildViewById(childAt, R.id.profitable);
                            if (textView5 != null) {
                                missingId = R.id.seven1;
                                TextView textView6 = (TextView) ViewBindings.findChildViewById(childAt, R.id.seven1);
                                if (textView6 != null) {
                                    missingId = R.id.seven2;
                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(childAt, R.id.seven2);
                                    if (textView7 != null) {
                                        missingId = R.id.year_card;
                                        RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(childAt, R.id.year_card);
                                        if (relativeLayout2 != null) {
                                            missingId = R.id.year_title;
                                            TextView textView8 = (TextView) ViewBindings.findChildViewById(childAt, R.id.year_title);
                                            if (textView8 != null) {
                                                missingId = R.id.you_choose;
                                                TextView textView9 = (TextView) ViewBindings.findChildViewById(childAt, R.id.you_choose);
                                                if (textView9 != null) {
                                                    // Reached only after every view exists. The order of
                                                    // constructor arguments must match TrialBinding's
                                                    // fields.
                                                    this.binding = new TrialBinding((LinearLayout) childAt, relativeLayout, textView, textView2, textView3, textView4, textView5, textView6, textView7, relativeLayout2, textView8, textView9);
                                                    View view2 = getView();
                                                    if (view2 != null) {
                                                        // getView can return null, so focus is changed only
                                                        // when a view is present.
                                                        view2.setFocusableInTouchMode(false);
                                                    }
                                                    // The slide-up layout fills its parent (-1 is
                                                    // MATCH_PARENT) with gravity 80, which is
                                                    // Gravity.BOTTOM. The container created next wraps
                                                    // its height (-2), so the sheet sits at the bottom
                                                    // edge.
                                                    this.slideUpLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 80));
                                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2, 80);
                                                    // The styler returns the regular face for every
                                                    // view. Four titles are then set to that same face
                                                    // explicitly.
                                                    AppTypefaces.styleAll(getBinding().root, TextViewStyler.INSTANCE);
                                                    AppTypefaces.applyTypeface(AppTypefaces.regular, getBinding().youChoose, getBinding().monthTitle, getBinding().yearTitle, getBinding().profitable);
                                                    // The bottom-aligned wrap-content params are applied
                                                    // only here, after styling.
                                                    this.slideUpLayout.getContainer().setLayoutParams(layoutParams);
                                                    // A tap on the background outside the sheet
                                                    // dismisses the dialog.
                                                    this.slideUpLayout.setBackgroundClickListener(v -> dismiss());
                                                    this.slideUpLayout.getContainer().setOnClickListener(DialogClickHandler.ACTION_THIRD);
                                                    // The year card starts selected, so it is the
                                                    // default choice before any tap.
                                                    getBinding().yearCard.setSelected(true);
                                                    getBinding().monthCard.setOnClickListener(new PaywallPlanClickListener(this, 0));
                                                    getBinding().yearCard.setOnClickListener(new ClickDispatcher(this, 25));
                                                    Bundle arguments = getArguments();
                                                    // Both the arguments bundle and the ARG_TARIFS list
                                                    // are required; if either is missing, Intrinsics
                                                    // throws NullPointerException here.
                                                    Intrinsics.checkNotNull(arguments);
                                                    ArrayList arrayList = arguments.getParcelableArrayList("ARG_TARIFS");
                                                    Intrinsics.checkNotNull(arrayList);
                                                    // The tariff found by trialStatusFilter feeds the
                                                    // month card and the one found by selector4 feeds
                                                    // the year card. The null checks below treat "no
                                                    // match" as null.
                                                    TariffData tariffData = (TariffData) ListUtils.firstMatching(arrayList, ReportFunction.trialStatusFilter);
                                                    TariffData tariffData2 = (TariffData) ListUtils.firstMatching(arrayList, ReportPredicates.selector4);
                                                    // Without a match, price1 keeps its layout text and
                                                    // monthCard gets no tag.
                                                    if (tariffData != null) {
                                                        TextView textView10 = getBinding().price1;
                                                        Object[] formatArgs = new Object[2];
                                                        PaywallExamplesScreen.Companion companion = PaywallExamplesScreen.Companion;
                                                        // Argument 0 is the full price with grouping and
                                                        // argument 1 is the weekly price. Both are placed
                                                        // into the month string resource in that order.
                                                        formatArgs[0] = companion.formatGroupedCurrency(tariffData.price);
                                                        formatArgs[1] = companion.formatCurrency(tariffData.weekPrice);
                                                        textView10.setText(getString(R.string.paywall_trial_plan_7_free_then_month, formatArgs));
                                                        // The tag carries the chosen TariffData on the card
                                                        // view, so handlers that receive the card can read
                                                        // it.
                                                        getBinding().monthCard.setTag(tariffData);
                                                    }
                                                    // The year card follows the same rule: without a
                                                    // match, price2 and its tag stay unset.
                                                    if (tariffData2 != null) {
                                                        TextView textView11 = getBinding().price2;
                                                        Object[] formatArgs2 = new Object[2];
                                                        PaywallExamplesScreen.Companion companion2 = PaywallExamplesScreen.Companion;
                                                        formatArgs2[0] = companion2.formatGroupedCurrency(tariffData2.price);
                                                        formatArgs2[1] = companion2.formatCurrency(tariffData2.weekPrice);
                                                        textView11.setText(getString(R.string.paywall_trial_plan_7_free_then_year, formatArgs2));
                                                        getBinding().yearCard.setTag(tariffData2);
                                                    }
                                                    // The next button uses the same listener class as
                                                    // the month card but with 1 instead of 0.
                                                    getBinding().next.setOnClickListener(new PaywallPlanClickListener(this, 1));
                                                    return;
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
        // Every failed lookup ends here with the resource name of the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(childAt.getResources().getResourceName(missingId)));
    }
}
