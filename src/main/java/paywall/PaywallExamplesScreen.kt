/*
 * Builds a swipeable carousel of four fixed before-and-after income examples for the subscription
 * paywall, with a dot indicator that follows the selected page. `setupView` hands the example list
 * to `ExamplesPagerAdapter`, which inflates one motivation page per position and fills it through
 * `bindExample`. `bindExample` formats money through the shared `PriceFormatter` held in the
 * companion object, which reads the current master's currency from `GlobalData`. `setupView` also
 * binds one extra page off-screen and measures it, then sets the pager height to that measured
 * height.
 */
package paywall

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.binding.PaywallSubscrBinding
import app.ui.binding.PaywallMotivationBinding
import app.util2.AppUtils
import fonts.AppTypefaces
import java.math.BigDecimal
import ru.dalvetix.R
import ru.dalvetix.model.GlobalData
import ru.dalvetix.view.SimpleCircleIndicator

import m5.ScreenSection
/**
 * Экземпляр экрана Paywall
 */
class PaywallExamplesScreen(var binding: PaywallSubscrBinding) : ScreenSection() {

    /**
     * Адаптер для страниц с примерами
     */
    inner class ExamplesPagerAdapter(private val activity: Activity, private val examples: List<ExampleData>) : PagerAdapter() {

        /**
         * One page per entry of the list passed in, so the page count matches what `setupView`
         * gives the indicator.
         */
        override fun getCount(): Int {
            return examples.size
        }

        /**
         * The page root returned by `instantiateItem` is also the key object, so a plain equality
         * check is enough to match a view to its page.
         */
        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view == o
        }

        /**
         * The page root is added to the pager here and returned as the key. `destroyItem` then
         * gets that same root back and removes it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val login = PaywallMotivationBinding.inflate(activity.layoutInflater, container)
            val example = examples[position]
            bindExample(login, example)
            (container as ViewPager).addView(login.root)
            return login.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (container as ViewPager).removeView(obj as View)
        }
    }

    /**  Моделька для передачи данных по демо кейсам */
    data class ExampleData(
        val dayStart: Int,
        val dayEnd: Int,
        @StringRes val paramNameRes: Int,
        val paramValueStart: Int,
        val paramValueEnd: Int,
        val incomeStart: Int,
        val incomeEnd: Int,
        @StringRes val titleStringRes: Int,
        @StringRes val textStringRes: Int,
        @StringRes val nameStringRes: Int
    )

    /**
     * Arguments are positional and follow the field order of `ExampleData`. The list order is the
     * page order, and the entry at index 2 is also the page that `setupView` measures for the
     * pager height.
     */
    private val examples = listOf(
        ExampleData(1, 45, R.string.paywall_example_not_visiting, 55, 0, 38650, 234400, R.string.paywall_example_title_1, R.string.paywall_example_text_1, R.string.paywall_example_name_1),
        ExampleData(1, 184, R.string.paywall_example_events, 34, 104, 52200, 156000, R.string.paywall_example_title_2, R.string.paywall_example_text_2, R.string.paywall_example_name_2),
        ExampleData(1, 86, R.string.paywall_example_average, 850, 1800, 89000, 190150, R.string.paywall_example_title_3, R.string.paywall_example_text_3, R.string.paywall_example_name_3),
        ExampleData(1, 92, R.string.paywall_example_clients, 122, 245, 101500, 145000, R.string.paywall_example_title_4, R.string.paywall_example_text_4, R.string.paywall_example_name_4)
    )
    /**
     * Both are taken from the binding when the section is constructed, so they refer to the same
     * views for the whole lifetime of the section.
     */
    private val pager: ViewPager = binding.pager
    private val indicator: SimpleCircleIndicator = binding.indicator

    class PriceFormatter {

        /**
         * Adds no digit grouping. For currency id 1 the result is the formatted number followed by
         * " ₽". For any other currency it is the number, a space, and the currency name.
         */
        fun formatCurrency(value: Double): String {
            val formattedDecimal = AppUtils.formatDecimal(BigDecimal(value))
            val builder: StringBuilder
            val text: String
            if (GlobalData.getInstance().currentMaster.currency.id == 1) {
                builder = StringBuilder().append(formattedDecimal)
                text = " ₽"
            } else {
                builder = StringBuilder()
                builder.append(formattedDecimal).append(' ')
                text = GlobalData.getInstance().currentMaster.currency.name
            }
            builder.append(text)
            return builder.toString()
        }

        /**
         * Copies the formatted number from its last character to its first, and puts a space
         * before every third character counted from the right unless that character is the
         * leftmost. For "38650" this gives "38 650", and for currency id 1 the result is "₽ 38
         * 650". For other currencies the name goes after the number instead.
         */
        fun formatGroupedCurrencyPrefix(value: Double): String {
            val spLogin = AppUtils.formatDecimal(BigDecimal(value))
            val buffer = StringBuffer()
            var index = 1
            for (i in 0 until spLogin.length) {
                buffer.insert(0, spLogin[spLogin.length - i - 1])
                // разделитель разрядов, но не перед первой цифрой
                if (index % 3 == 0 && index < spLogin.length) {
                    buffer.insert(0, ' ')
                }
                index++
            }
            return if (GlobalData.getInstance().currentMaster.currency.id == 1) {
                "₽ $buffer"
            } else {
                "$buffer ${GlobalData.getInstance().currentMaster.currency.name}"
            }
        }

        /**
         * Uses the same grouping loop as `formatGroupedCurrencyPrefix`, but for currency id 1 the
         * ruble sign goes after the number: "38 650 ₽".
         */
        fun formatGroupedCurrency(value: Double): String {
            val spLogin = AppUtils.formatDecimal(BigDecimal(value))
            val buffer = StringBuffer()
            var index = 1
            for (i in 0 until spLogin.length) {
                buffer.insert(0, spLogin[spLogin.length - i - 1])
                // разделитель разрядов, но не перед первой цифрой
                if (index % 3 == 0 && index < spLogin.length) {
                    buffer.insert(0, ' ')
                }
                index++
            }
            return if (GlobalData.getInstance().currentMaster.currency.id == 1) {
                "$buffer ₽"
            } else {
                "$buffer ${GlobalData.getInstance().currentMaster.currency.name}"
            }
        }
    }

    /**
     * Attaches the adapter, then puts the indicator on page 0 with one dot per example. It does
     * this because the pager starts on its first page.
     */
    override fun setupView(activityView: View) {
        val adapter = ExamplesPagerAdapter(activityView.context as Activity, examples)
        pager.adapter = adapter
        indicator.setContinuous(false)
        indicator.setPageCount(examples.size)
        indicator.setCurrentItem(0)
        pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            // Only a completed page selection moves the indicator dot; scroll offsets are ignored.
            override fun onPageSelected(position: Int) {
                indicator.setCurrentItem(position)
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // A throwaway page is inflated against the pager and filled with real data before it is
        // measured, so the measured height includes the actual texts.
        val activity = (binding.container.context as Activity)
        val convertView = PaywallMotivationBinding.inflate(activity.layoutInflater, pager)
        val exampleData = examples[2]
        bindExample(convertView, exampleData)
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        // авторазмер страниц ViewPager
        convertView.root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // This changes the existing layout params object in place, so the new height applies on
        // the pager's next layout pass.
        pager.layoutParams.height = convertView.root.measuredHeight
    }

    /**
     * Fills every text field first, then applies the regular style and the medium typeface. After
     * that, the per-parameter branches below may overwrite the titles and the parameter values.
     */
    private fun bindExample(convertView: PaywallMotivationBinding, data: ExampleData) {
        val activity = convertView.root.context as Activity
        convertView.dayStartView.text = activity.getString(R.string.paywall_motivation_day, data.dayStart)
        convertView.dayEndView.text = activity.getString(R.string.paywall_motivation_day, data.dayEnd)
        convertView.param1View.text = data.paramValueStart.toString()
        convertView.param2View.text = data.paramValueEnd.toString()
        convertView.title1View.text = activity.getString(data.paramNameRes)
        convertView.title2View.text = activity.getString(data.paramNameRes)
        convertView.income1View.text = formatter.formatGroupedCurrencyPrefix(data.incomeStart.toDouble())
        convertView.income2View.text = formatter.formatGroupedCurrencyPrefix(data.incomeEnd.toDouble())
        convertView.titleView.text = activity.getString(data.titleStringRes)
        convertView.textView.text = activity.getString(data.textStringRes)
        convertView.nameView.text = activity.getString(data.nameStringRes)
        applyStyle(convertView.root) { AppTypefaces.regular }
        applyTypeface(AppTypefaces.gilroyMedium, convertView.dayStartView, convertView.dayEndView, convertView.param1View, convertView.param2View,
                convertView.income1View, convertView.income2View, convertView.titleView)
        // The four branches compare against the four parameter names used in `examples`, so each
        // page matches exactly one branch. A page whose parameter name matches none keeps only the
        // plain texts set above.
        if (data.paramNameRes == R.string.paywall_example_not_visiting) {
            convertView.title1View.title = activity.getString(R.string.paywall_example_not_visiting)
            convertView.title1View.subtitle = activity.getString(R.string.onboarding_fifth_screen_text)
            convertView.title2View.title = activity.getString(R.string.paywall_example_not_visiting)
            convertView.title2View.subtitle = activity.getString(R.string.onboarding_fifth_screen_text)
        }
        if (data.paramNameRes == R.string.paywall_example_events) {
            convertView.title1View.title = activity.getString(R.string.paywall_example_events)
            convertView.title1View.subtitle = activity.getString(R.string.dash_report_info_events_count)
            convertView.title2View.title = activity.getString(R.string.paywall_example_events)
            convertView.title2View.subtitle = activity.getString(R.string.dash_report_info_events_count)
        }
        if (data.paramNameRes == R.string.paywall_example_average) {
            convertView.title1View.title = activity.getString(R.string.paywall_example_average)
            convertView.title1View.subtitle = activity.getString(R.string.dash_report_info_events_average)
            convertView.title2View.title = activity.getString(R.string.paywall_example_average)
            convertView.title2View.subtitle = activity.getString(R.string.dash_report_info_events_average)
            // Only the average-check page shows its parameter as money; the other pages keep the
            // raw integers set earlier.
            convertView.param1View.text = formatter.formatGroupedCurrencyPrefix(data.paramValueStart.toDouble())
            convertView.param2View.text = formatter.formatGroupedCurrencyPrefix(data.paramValueEnd.toDouble())
        }
        if (data.paramNameRes == R.string.paywall_example_clients) {
            convertView.title1View.title = activity.getString(R.string.paywall_example_clients)
            convertView.title1View.subtitle = activity.getString(R.string.dash_report_info_events_clients)
            convertView.title2View.title = activity.getString(R.string.paywall_example_clients)
            convertView.title2View.subtitle = activity.getString(R.string.dash_report_info_events_clients)
        }
        // Shows relative growth in percent, truncated to one decimal place. For example 1: (234400
        // − 38650) / 38650 ≈ 5.0647 → ×1000 = 5064.7 → toInt 5064 → /10 = 506.4, so the text is
        // "506.4%". A zero start income gives a fixed 1, which shows as "100.0%".
        val increase = if (data.incomeStart == 0) 1f else (data.incomeEnd - data.incomeStart).toFloat() / data.incomeStart
        convertView.increaseView.text = "${(increase * 1000).toInt() / 10f}%"
        // Passes the index of the first comma in the name, or -1 when the name has no comma.
        applyPartialTypeface(AppTypefaces.gilroyMedium, convertView.nameView, convertView.nameView.text.toString().indexOf(',', 0, true))
    }

    companion object {

        /**
         * One instance is shared by all pages and by the static helpers below, and the inner
         * adapter's pages reach it through `bindExample`.
         */
        private val formatter = PriceFormatter()

        /**
         * Both helpers widen `Float` to `Double` before delegating, so callers with float amounts
         * get the same output as the page bindings.
         */
        fun formatCurrency(value: Float): String = formatter.formatCurrency(value.toDouble())

        fun formatGroupedCurrency(value: Float): String = formatter.formatGroupedCurrency(value.toDouble())
    }
}
