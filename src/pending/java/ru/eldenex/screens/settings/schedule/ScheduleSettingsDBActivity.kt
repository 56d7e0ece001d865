package ru.eldenex.screens.settings.schedule

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.shuhart.materialcalendarview.MaterialCalendarView

import app.handlers.CourseManager
import app.reports.dashboard.MasterPicker
import app.core.DateRangeStore
import dateutils.normalizedForRequest
import dateutils.truncatedToDay
import app.telnovia.ScheduleLoader
import app.requests.MasterDateRange
import app.requests.ReportRangeFetcher
import app.schedule.ScheduleCalendarView
import app.schedule.ScheduleDaysView
import binding.DrawerStyle
import fonts.AppTypefaces
import actions.ActionCallback
import listeners.ToolbarClickListener
import clicks.CardClickListener
import clicks.ViewClickListener

import ru.dalvetix.R
import ru.dalvetix.SalonApp
import ru.dalvetix.model.GlobalData
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity
import ru.dalvetix.view.CustomScrollView
import ru.eldenex.screens.calendar.fragments.dialogs.FlexScheduleHintActivity

import java.util.Calendar

import base.BaseActivity

import helpers.MasterState
import androidx.viewbinding.ViewBindings
/**
 * Settings screen for the regular (repeating) schedule and the flexible (calendar) schedule.
 */
class ScheduleSettingsDBActivity : BaseActivity() {
    private lateinit var controllerRegular: ScheduleDaysView
    private lateinit var controllerFlex: ScheduleCalendarView

    private lateinit var employeeSelectionController: MasterPicker

    override fun getLayoutResId(): Int = R.layout.activity_db_schedule_settings

    override fun onDestroy() {
        // Cleared before the controllers stop; onCreate and onActivityResult are what set it.
        SalonApp.instance.currentActivity = null
        controllerRegular.stop()
        controllerFlex.stop()

        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenTitle(
            getString(R.string.profile_operation_time)
        )
        SalonApp.instance.currentActivity = this

        val view: View = findViewById(R.id.root)
        // The message names the missing resource rather than giving a bare numeric ID.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Every view of the layout is looked up in order; the first missing one fails the screen.
        val calendarView = ViewBindings.findChildViewById<MaterialCalendarView>(view, R.id.calendarView)
            ?: throw missingView(R.id.calendarView)
        val customScheduleMonth = ViewBindings.findChildViewById<TextView>(view, R.id.custom_schedule_month)
            ?: throw missingView(R.id.custom_schedule_month)
        ViewBindings.findChildViewById<ImageView>(view, R.id.custom_schedule_month_left)
            ?: throw missingView(R.id.custom_schedule_month_left)
        ViewBindings.findChildViewById<ImageView>(view, R.id.custom_schedule_month_right)
            ?: throw missingView(R.id.custom_schedule_month_right)
        val customScheduleTitle = ViewBindings.findChildViewById<TextView>(view, R.id.custom_schedule_title)
            ?: throw missingView(R.id.custom_schedule_title)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.flex_schedule_container)
            ?: throw missingView(R.id.flex_schedule_container)
        val hint = ViewBindings.findChildViewById<TextView>(view, R.id.hint_point)
            ?: throw missingView(R.id.hint_point)
        val regularBreakCaption = ViewBindings.findChildViewById<TextView>(view, R.id.regular_break_caption)
            ?: throw missingView(R.id.regular_break_caption)
        val regularBreakCard = ViewBindings.findChildViewById<CardView>(view, R.id.regular_break_card)
            ?: throw missingView(R.id.regular_break_card)
        val regularBreakTitle = ViewBindings.findChildViewById<TextView>(view, R.id.regular_break_title)
            ?: throw missingView(R.id.regular_break_title)
        val regularScheduleContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.regular_schedule_container)
            ?: throw missingView(R.id.regular_schedule_container)
        val regularScheduleTitle = ViewBindings.findChildViewById<TextView>(view, R.id.regular_schedule_title)
            ?: throw missingView(R.id.regular_schedule_title)
        val regularShareCaption = ViewBindings.findChildViewById<TextView>(view, R.id.regular_share_caption)
            ?: throw missingView(R.id.regular_share_caption)
        val regularShareCard = ViewBindings.findChildViewById<CardView>(view, R.id.regular_share_card)
            ?: throw missingView(R.id.regular_share_card)
        val regularShareTitle = ViewBindings.findChildViewById<TextView>(view, R.id.regular_share_title)
            ?: throw missingView(R.id.regular_share_title)
        // The root must be a CustomScrollView; any other layout root fails this cast.
        val root = view as CustomScrollView

        val drawerStyle = DrawerStyle(
            calendarView,
            customScheduleMonth,
            customScheduleTitle,
            hint,
            regularBreakCaption,
            regularBreakCard,
            regularBreakTitle,
            regularScheduleContainer,
            regularScheduleTitle,
            regularShareCaption,
            regularShareCard,
            regularShareTitle,
            root
        )
        // Only regularBreakTitle takes the title font in this pass; every other text view gets the
        // regular font.
        AppTypefaces.applyToHierarchy(view) { textView ->
            if (textView == drawerStyle.regularBreakTitle) AppTypefaces.gilroyBold else AppTypefaces.regular
        }
        // Runs after the hierarchy pass so both titles end with the title font, overriding the
        // regular font it gave regularShareTitle.
        AppTypefaces.applyTo(AppTypefaces.gilroyBold, regularShareTitle, regularBreakTitle)

        controllerRegular = ScheduleDaysView(regularScheduleContainer, this)
        controllerFlex = ScheduleCalendarView(view, this)
        controllerRegular.onReady = ActionCallback(this, 7)
        // The picker is always created; only the toolbar button that reaches it depends on
        // canSelectEmployee.
        employeeSelectionController = MasterPicker(this, g_2(this, drawerStyle, 8), false, true)
        if (MasterState.canSelectEmployee()) {
            addToolbarAction(R.drawable.ic_dash_employee_selection, ToolbarClickListener(this, 15))
        }
        regularBreakCard.setOnClickListener(ViewClickListener(this, 13))
        regularShareCard.setOnClickListener(CardClickListener(this, 20))

        root.setOnScrollViewListener(object : CustomScrollView.OnScrollViewListener {
            override fun onScrolled(scrollView: CustomScrollView?, y: Int) {
                // Once the hint row scrolls into view, the dates hint is offered a single time.
                if (y > drawerStyle.hint.y) {
                    // Read once per activity instance: after the first pass below the hint row it
                    // turns false whether or not the hint was shown, so later scrolls never check
                    // preferences again.
                    if (hintPending) {
                        // Across launches, the hint opens only while this preference key is
                        // absent.
                        if (!getSharedPreferences("salon_preferences", 0)
                                .contains("FlexScheduleHintActivity.KEY_SHOWN_DATES")
                        ) {
                            val intent = BaseMessageActivity.createIntent(
                                this@ScheduleSettingsDBActivity,
                                FlexScheduleHintActivity::class.java,
                                "",
                                getString(R.string.dash_flex_hint_dates_text)
                            )
                            intent.putExtra("FlexScheduleHintActivity.EXTRA_MODE", 2)
                            startActivityForResult(intent, 123)
                        }
                        hintPending = false
                    }
                }
            }
        })
    }

    /**
     * Starts true on every new instance, so a recreated activity may offer the hint again.
     */
    private var hintPending = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Set again on each result, so the app's current activity points back here after a
        // launched screen returns.
        SalonApp.instance.currentActivity = this

        val regular = controllerRegular
        // Results are told apart by request code: 8383 reloads the regular schedule, 9843 the
        // flexible month. Both need RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 8383) {
            CourseManager.INSTANCE.trackAction(3, regular.host)
            regular.reload()
        }
        val flex = controllerFlex
        if (resultCode == RESULT_OK && requestCode == 9843) {
            CourseManager.INSTANCE.trackAction(3, flex.host)
            // Reload the schedule of the whole displayed month.
            val cld = DateRangeStore.instance.newCalendar()
            cld.time = flex.calendarView.currentDate.date
            val cldS = truncatedToDay(cld)
            // Example: shown date 17 March gives cldS = 1 March 00:00 and cldF = 1 April minus one
            // day = 31 March. Stepping back from the next month's first day fits every month
            // length, leap February included.
            cldS.set(Calendar.DAY_OF_MONTH, 1)
            val cldF = cldS.clone() as Calendar
            cldF.add(Calendar.MONTH, 1)
            cldF.add(Calendar.DAY_OF_YEAR, -1)
            ScheduleLoader.getInstance().requestSchedule(
                GlobalData.getInstance().getCurrentMaster(false),
                cldS.time,
                cldF.time
            )
            val fetcher = ReportRangeFetcher.getInstance()
            val master = GlobalData.getInstance().getCurrentMaster(false)
            val from = cldS.time
            val to = cldF.time
            // Fresh calendars are filled from the bounds so normalizedForRequest cannot alter cldS
            // or cldF, which already went to requestSchedule.
            val fromCalendar = Calendar.getInstance()
            val toCalendar = Calendar.getInstance()
            fromCalendar.time = from
            toCalendar.time = to
            val rangeStart = normalizedForRequest(fromCalendar)
            val rangeEnd = normalizedForRequest(toCalendar)
            // Drops the fetcher entry for this master and month, built from the same normalized
            // bounds.
            fetcher.remove(
                MasterDateRange(
                    master,
                    rangeStart.time,
                    rangeEnd.time
                )
            )
            // Runs after the month's schedule is requested and the fetcher entry is dropped.
            flex.loadMonth(flex.calendarView.currentDate.date)
        }
        // Gets every result, whatever its code or status, so the employee picker can take its own.
        employeeSelectionController.handleResult(requestCode, resultCode, data)
    }

    companion object
}
