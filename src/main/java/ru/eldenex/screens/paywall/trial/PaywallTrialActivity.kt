/*
 * Shows a free-trial paywall screen: it inflates the layout, looks up each child view by id into a
 * PaywallTrialBinding and throws if any is absent, then sets fonts and click handlers. Tariffs
 * arrive asynchronously through the PaywallTariffDataSource callback, which fills the free-trial
 * price text from the first tariff with a trial and wires the plan-selection button. The activity
 * is stored in SalonApp.instance.currentActivity from onCreate until onDestroy. A trial is
 * activated either when get-free-trial is tapped or in onStart when a sticky
 * PaymentHost.BooleanFlag event with enabled set is present.
 */
package ru.eldenex.screens.paywall.trial

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBindings
import app.marketing.dispatch.ClickHandler
import databinding.PaywallTrialBinding
import fonts.AppTypefaces
import premium.PremiumAdvsBinding
import de.greenrobot.event.EventBus
import payment.PaymentHost
import paywall.PaywallExamplesScreen
import salon.paywall.TrialActivator
import ru.dalvetix.R
import ru.dalvetix.SalonApp
import ru.eldenex.screens.paywall.PaywallTariffDataSource

class PaywallTrialActivity : AppCompatActivity() {
    private lateinit var binding: PaywallTrialBinding
    @JvmField
    val trialHandler = TrialActivator(this) { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any layout work; onDestroy sets it back to null.
        SalonApp.instance.currentActivity = this
        // A null parent with attachToRoot false returns the bare root view, which is later handed
        // to setContentView.
        val view = layoutInflater.inflate(R.layout.activity_paywall_trial, null, false)
        // Looks up every required child view; yields the id of the first missing one
        val missingId: Int? = run find@{
            // The order of these lookups decides which id is reported when several views are
            // missing, since the first null ends the block.
            val accessToolsText1 = ViewBindings.findChildViewById<TextView>(view, R.id.access_tools_text_1)
                ?: return@find R.id.access_tools_text_1
            val accessToolsText2 = ViewBindings.findChildViewById<TextView>(view, R.id.access_tools_text_2)
                ?: return@find R.id.access_tools_text_2
            val accessToolsText3 = ViewBindings.findChildViewById<TextView>(view, R.id.access_tools_text_3)
                ?: return@find R.id.access_tools_text_3
            val arrowView = ViewBindings.findChildViewById<View>(view, R.id.arrow_view)
                ?: return@find R.id.arrow_view
            val closeImage = ViewBindings.findChildViewById<ImageView>(view, R.id.close_image)
                ?: return@find R.id.close_image
            val day5Text = ViewBindings.findChildViewById<TextView>(view, R.id.day_5_text)
                ?: return@find R.id.day_5_text
            val day7Text = ViewBindings.findChildViewById<TextView>(view, R.id.day_7_text)
                ?: return@find R.id.day_7_text
            val freeTrialText = ViewBindings.findChildViewById<TextView>(view, R.id.free_trial_text)
                ?: return@find R.id.free_trial_text
            val getFreeTrialText = ViewBindings.findChildViewById<TextView>(view, R.id.get_free_trial_text)
                ?: return@find R.id.get_free_trial_text
            // The result is not kept; the lookup only checks that the view exists, as with the
            // three small points below.
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.items)
                ?: return@find R.id.items
            val myProfileText = ViewBindings.findChildViewById<TextView>(view, R.id.my_profile_text)
                ?: return@find R.id.my_profile_text
            val planSelection = ViewBindings.findChildViewById<TextView>(view, R.id.plan_selection)
                ?: return@find R.id.plan_selection
            val premiumText = ViewBindings.findChildViewById<TextView>(view, R.id.premium_text)
                ?: return@find R.id.premium_text
            // The root must be a FrameLayout or this cast throws ClassCastException instead of
            // reporting a missing id; the same object is passed twice to the binding constructor.
            val container = view as FrameLayout
            ViewBindings.findChildViewById<ImageView>(view, R.id.small_point_1)
                ?: return@find R.id.small_point_1
            ViewBindings.findChildViewById<ImageView>(view, R.id.small_point_2)
                ?: return@find R.id.small_point_2
            ViewBindings.findChildViewById<ImageView>(view, R.id.small_point_3)
                ?: return@find R.id.small_point_3
            val startGrowingText = ViewBindings.findChildViewById<TextView>(view, R.id.start_growing_text)
                ?: return@find R.id.start_growing_text
            val tarifPremiumAdvsView = ViewBindings.findChildViewById<View>(view, R.id.tarif_premium_advs)
                ?: return@find R.id.tarif_premium_advs
            val tarifPremiumAdvs = PremiumAdvsBinding.bind(tarifPremiumAdvsView)
            val todayText = ViewBindings.findChildViewById<TextView>(view, R.id.today_text)
                ?: return@find R.id.today_text
            // binding is assigned only when every lookup succeeded, so the lateinit field stays
            // unset exactly when missingId is non-null.
            binding = PaywallTrialBinding(
                container,
                accessToolsText1,
                accessToolsText2,
                accessToolsText3,
                arrowView,
                closeImage,
                day5Text,
                day7Text,
                freeTrialText,
                getFreeTrialText,
                myProfileText,
                planSelection,
                premiumText,
                container,
                startGrowingText,
                tarifPremiumAdvs,
                todayText,
            )
            // Returning null from the block signals that every view was found.
            null
        }
        if (missingId != null) {
            // getResourceName turns the numeric id into a readable package:type/name form for the
            // message.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        setContentView(binding.root)
        val myProfileText = binding.myProfileText
        val premiumText = binding.premiumText
        val closeImage = binding.closeImage
        val startGrowingText = binding.startGrowingText
        val todayText = binding.todayText
        val day5Text = binding.day5Text
        val day7Text = binding.day7Text
        val accessToolsText1 = binding.accessToolsText1
        val accessToolsText2 = binding.accessToolsText2
        val accessToolsText3 = binding.accessToolsText3
        val freeTrialText = binding.freeTrialText
        val getFreeTrialText = binding.getFreeTrialText
        // Regular is applied to all children first so the medium typeface set next overrides it on
        // the chosen views; swapping the two calls would reset them to regular.
        AppTypefaces.applyTypefaceToChildren(binding.container) { AppTypefaces.regular }
        val font = AppTypefaces.gilroyMedium
        AppTypefaces.setTypeface(
            font,
            myProfileText,
            premiumText,
            startGrowingText,
            todayText,
            day5Text,
            day7Text,
            getFreeTrialText,
            binding.tarifPremiumAdvs.premiumAdvsText as TextView,
        )
        closeImage.setOnClickListener { finish() }
        getFreeTrialText.setOnClickListener {
            trialHandler.activateTrial(trialHandler.featureId)
        }
        val context = binding.root.context
        // Both values come from the root view's context; the cast throws if that context is not an
        // AppCompatActivity.
        val activity = binding.root.context as AppCompatActivity
        PaywallTariffDataSource(context, activity) { tariffs ->
            val tariff = tariffs.firstOrNull { it.hasTrial }
            tariff?.let {
                // For months 12 the text gets the grouped total price, "12" and the weekly price;
                // months of 1 or less use the monthly template with the price alone.
                val price = if (it.months > 1) {
                    getString(
                        R.string.paywall_main_free_template2,
                        PaywallExamplesScreen.formatGroupedCurrency(it.price),
                        it.months.toString(),
                        PaywallExamplesScreen.formatCurrency(it.weekPrice),
                    )
                } else {
                    getString(
                        R.string.paywall_main_free_template_month,
                        PaywallExamplesScreen.formatGroupedCurrency(it.price),
                    )
                }
                // The price sentence built above is placed inside the outer template.
                freeTrialText.text = getString(
                    R.string.paywall_main_free_template1,
                    price,
                )
                AppTypefaces.setTypefaceAndSize(AppTypefaces.gilroyMedium, freeTrialText, 16)
            }
            // Set inside the callback, so the plan-selection button has no handler until tariffs
            // have been delivered.
            binding.planSelection.setOnClickListener(ClickHandler(this, tariffs, 13))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SalonApp.instance.currentActivity = null
    }

    override fun onStart() {
        super.onStart()
        // getStickyEvent returns the last posted sticky event of this type without removing it, so
        // while an enabled flag stays posted, every onStart, including a return from the
        // background, activates the trial again.
        EventBus.getDefault().getStickyEvent(PaymentHost.BooleanFlag::class.java)?.let {
            if (it.enabled) {
                trialHandler.activateTrial(trialHandler.featureId)
            }
        }
    }

    companion object
}
