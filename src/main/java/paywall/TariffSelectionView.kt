/*
 * Drives a three-option tariff picker that is shown twice: `tarifFirst` and `tarifSecond` each
 * hold three cards, in the same order. Selection is mirrored, so a tap on a card in either group
 * selects the same index in both groups. Tariff prices come from an asynchronous data source and
 * are matched to cards by subscription length.
 */
package paywall

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.PaywallSubscrBinding
import paywall.confirm.TariffData
import ru.dalvetix.R
import ru.eldenex.screens.paywall.PaywallTariffDataSource
import app.util2.AppUtils

import m5.ScreenSection
class TariffSelectionView(val binding: PaywallSubscrBinding) : ScreenSection() {

    /** Текущий выбранный тариф*/
    var selectedIndex = 1

    override fun setupView(activityView: View) {
        // Each card's tag holds its index 0..2, so one shared click handler can tell which card
        // was tapped.
        val onTariffClick: (View) -> Unit = { v -> selectTariff(v.tag as Int) }
        for (i in 0..2) {
            binding.tarifFirst.root.getChildAt(i).tag = i
            binding.tarifSecond.root.getChildAt(i).tag = i
            binding.tarifFirst.root.getChildAt(i).setOnClickListener(onTariffClick)
            binding.tarifSecond.root.getChildAt(i).setOnClickListener(onTariffClick)
        }
        // The middle card (index 1) starts selected, which matches the initial value of
        // `selectedIndex`.
        selectTariff(1)
        val context = binding.root.context
        val activity = binding.root.context as AppCompatActivity
        // грузим инфо для тарифов
        PaywallTariffDataSource(context, activity) { tariffs ->
            val months = arrayListOf(12, 6, 1)
            for (i in 0..2) {
                // Card i shows the tariff whose length is months[i]: 12, 6, then 1 month. If a
                // length is not found, that card is left unbound.
                val tariffData = AppUtils.findFirst(tariffs) { tariff -> tariff.months == months[i] } as TariffData?
                if (tariffData != null) {
                    bindTariffCard(binding.tarifFirst.root.getChildAt(i) as ViewGroup, tariffData)
                    bindTariffCard(binding.tarifSecond.root.getChildAt(i) as ViewGroup, tariffData)
                }
            }
        }
    }

    /**
     * Clears all three cards in both groups before marking the new one, so exactly one index stays
     * selected. The index must be in 0..2.
     */
    fun selectTariff(index: Int) {
        for (i in 0..2) {
            binding.tarifFirst.root.getChildAt(i).isSelected = false
            binding.tarifSecond.root.getChildAt(i).isSelected = false
        }
        selectedIndex = index
        binding.tarifFirst.root.getChildAt(index).isSelected = true
        binding.tarifSecond.root.getChildAt(index).isSelected = true
    }

    /**
     * The card layout is positional: child 2 shows the weekly price and child 3 shows the savings.
     */
    fun bindTariffCard(parent: ViewGroup, data: TariffData) {
        val activity = parent.context as Activity
        val priceView = parent.getChildAt(2) as TextView
        val savingView = parent.getChildAt(3) as TextView

        priceView.text = activity.getString(R.string.paywall_tariff_a_week, data.weekPrice.toString())
        if (data.savings > 0) {
            savingView.visibility = View.VISIBLE
            savingView.text = activity.getString(R.string.paywall_tariff_economy, data.savings)
        } else {
            // INVISIBLE keeps the empty slot in the layout, so cards with and without savings keep
            // the same size.
            savingView.visibility = View.INVISIBLE
        }
    }

}
