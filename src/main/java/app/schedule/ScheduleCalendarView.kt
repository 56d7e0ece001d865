/*
 * Shows a month calendar for the current employee, loads that month's days off and per-day
 * schedule slots, and lists the working hours of each selected day below the calendar. Paging to a
 * month calls loadMonth, which resets the cached data, raises a generation counter and starts two
 * requests. Whichever reply arrives second calls reloadSchedule, which clears the selection and
 * calls renderSchedule to rebuild scheduleItems and the rows. The day draw delegate reads
 * scheduleItems on every cell draw to pick the text color, the selection circle and a marker dot,
 * and selecting dates calls renderSchedule again.
 */
package app.schedule

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.dashboard.hints.ClickRouter
import app.dashboard.listeners.DashboardClickListener
import app.calendarsync.ActionDispatcher
import app.calendarsync.DispatchingAction
import app.calendarsync.MultiActionListener
import app.core.DateRangeStore
import fonts.AppTypefaces
import app.telnovia.ScheduleRequest
import app.telnovia.ScheduleLoader
import app.requests.MasterDateRange
import app.requests.ReportRangeFetcher
import app.util2.AppUtils
import com.shuhart.materialcalendarview.DayView
import com.shuhart.materialcalendarview.MaterialCalendarView
import com.shuhart.materialcalendarview.OnDateSelectedListener
import com.shuhart.materialcalendarview.OnMonthChangedListener
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.dalvetix.R
import ru.dalvetix.model.Dayoffs
import ru.dalvetix.model.GlobalData
import ru.dalvetix.model.ScheduleSlots
import ru.dalvetix.model.WorkSlots
import retrofit.Callback as RetrofitCallback
import retrofit.RetrofitError
import retrofit.client.Response
import kotlin.jvm.internal.Ref

import m5.ScreenSection
import com.shuhart.materialcalendarview.draw.DayDrawDelegate
import com.shuhart.materialcalendarview.draw.DayDrawData
/**
 * root must contain every view looked up below, or the non-null assertions throw at construction;
 * host is the context for dp conversion and for inflating rows.
 */
class ScheduleCalendarView(
    @JvmField val root: View,
    @JvmField val host: Activity
) : ScreenSection() {

    /**
     * Both stay null until their request for the displayed month succeeds, and loadMonth resets
     * both, so a rebuild only happens when the two replies for the same month are cached.
     */
    @JvmField var dayOffs: Dayoffs? = null
    @JvmField var scheduleSlots: ArrayList<ScheduleSlots>? = null

    @JvmField val calendarView: MaterialCalendarView = root.findViewById<MaterialCalendarView>(R.id.calendarView)!!
    @JvmField val scheduleContainer: LinearLayout = root.findViewById<LinearLayout>(R.id.flex_schedule_container)!!
    @JvmField val monthLabel: TextView = root.findViewById<TextView>(R.id.custom_schedule_month)!!
    /**
     * Emptied by loadMonth and refilled only by renderSchedule, which sorts it by date; the draw
     * delegate reads it each time a cell is drawn.
     */
    @JvmField val scheduleItems: ArrayList<ScheduleItem> = ArrayList()
    /**
     * Raised once per loadMonth call; each callback captures the value current at its request and
     * drops its reply if the counter has moved on, e.g. after two calls the counter is 2, so a
     * late reply captured with 1 is ignored.
     */
    private var loadGeneration = 0

    init {
        val left: ImageView = root.findViewById<ImageView>(R.id.custom_schedule_month_left)!!
        val right: ImageView = root.findViewById<ImageView>(R.id.custom_schedule_month_right)!!
        val title: TextView = root.findViewById<TextView>(R.id.custom_schedule_title)!!
        title.typeface = AppTypefaces.regular

        calendarView.selectionMode = 2
        calendarView.setMonthIndicatorVisible(false)
        calendarView.setPagingEnabled(true)
        calendarView.setSelectionRangeColor(-0xd0d0e)


        // Each page change reloads data for the newly shown month, then relabels it and fades the
        // label in from fully transparent over 150 ms.
        val monthChangedListener = OnMonthChangedListener { _, date ->
            loadMonth(date.date)

            // "LLLL" is the standalone month name. It is formatted in the app's locale but
            // uppercased with the default locale.
            val monthString: CharSequence = SimpleDateFormat("LLLL yyyy", DateRangeStore.instance.locale).format(date.date)
            monthLabel.text = monthString.toString().uppercase(Locale.getDefault())
            monthLabel.alpha = 0f
            monthLabel.animate()
                .alpha(1f)
                .setDuration(150)
                .start()
        }

        calendarView.addOnMonthChangedListener(monthChangedListener)

        calendarView.setDayDrawDelegate(object : DayDrawDelegate {

            private val blackPaint: Paint = Paint()
            private val greyPaint: Paint = Paint()
            // Radius of the marker dot: 3 dp converted to pixels once for host.
            private val dotRadius = AppUtils.dpToPx(3F, host).toFloat()
            // One calendar is reused for every drawn cell to read its weekday, instead of
            // allocating one per draw.
            private val todayCalendar = DateRangeStore.instance.newCalendar()
            // Start of the day on which the delegate was created; it is compared with each cell's
            // date to make today's number bold.
            private val currentDay = AppUtils.startOfDay(Date()).time
            private val longClickListener = DayLongClickListener(this@ScheduleCalendarView)
            init {
                blackPaint.color = Color.BLACK
                blackPaint.style = Paint.Style.FILL
                blackPaint.isAntiAlias = true

                greyPaint.color = -0x14a8a9
                greyPaint.style = Paint.Style.FILL
                greyPaint.isAntiAlias = true
            }

            override fun onDayBind(i: Int) {}

            override fun onDayRecycle(i: Int) {}

            // data.radius is the cell radius, data.cx and data.cy its center
            override fun drawDay(canvas: Canvas, data: DayDrawData, cell: DayView) {
                val w = GlobalData.getInstance().resolveCurrentEmployee(false).workSlots
                // Matches only when the cell's date carries exactly the same start-of-day
                // timestamp.
                val isCurrent = currentDay == cell.date!!.date.time


                if (isCurrent){
                    cell.setTypeface(null, Typeface.BOLD)
                }

                // Points the shared calendar at this cell so DAY_OF_WEEK below refers to the
                // cell's weekday.
                todayCalendar.time = cell.date?.date ?: Date()

                // Both lookups search scheduleItems with predicates built from the cell; a
                // non-null dayoff result decides the color before working is considered.
                val dayoff = AppUtils.findFirst(scheduleItems, MultiActionListener(cell, 25))
                val working = AppUtils.findFirst(scheduleItems, DispatchingAction(cell, 25))

                // days off are grey, days with their own schedule black,
                // other days follow the weekly working time
                if (dayoff == null && working == null) {
                    // The weekly plan counts as working time only if the weekday has periods and
                    // the last one ends at a nonzero time; an empty list or a last end of 0 gives
                    // the second color.
                    val periods = w.getDayList(todayCalendar.get(Calendar.DAY_OF_WEEK))
                    val hasWorkingTime =
                        periods != null && !periods.isEmpty() && periods[periods.size - 1].end != 0

                    if (hasWorkingTime) {
                        cell.setTextColor(Color.BLACK)
                    } else {
                        cell.setTextColor(-0x4b4331)
                    }
                } else if (dayoff == null) {
                    cell.setTextColor(Color.BLACK)
                } else {
                    cell.setTextColor(-0x4b4331)
                }


                // Selection overrides the color chosen above: a filled circle of 70% of the cell
                // radius is drawn and the text turns white, e.g. a 40 px radius gives a 28 px
                // circle.
                if (calendarView.selectedDates.contains(cell.date)) {
                    val num = data.radius * 0.7f
                    canvas.drawCircle(data.cx, data.cy, num, blackPaint)
                    cell.isChecked = true
                    cell.setTextColor(Color.WHITE)
                } else {
                    cell.isChecked = false
                }


                val hasCustom = AppUtils.findFirst(scheduleItems, ActionDispatcher(cell, 27))
                if (hasCustom != null){
                    // The dot sits above and to the right of center: with a 40 px radius it is
                    // drawn 26.8 px right and 12 px up.
                    canvas.drawCircle(data.cx + data.radius * 0.67f, data.cy - data.radius * 0.3f, dotRadius, greyPaint)
                }


                // Set again on every draw; one listener instance is shared by all cells.
                cell.setOnLongClickListener(longClickListener)

            }
        })

        // Any change of selection rebuilds the rows below the calendar from whatever data is
        // cached.
        val selectedListener = OnDateSelectedListener { widget, date, selected -> renderSchedule() }
        calendarView.addOnDateChangedListener(selectedListener)


        // The initial month is loaded and labeled directly here, without the fade used on page
        // changes.
        loadMonth(Date())
        val monthString = SimpleDateFormat("LLLL yyyy", DateRangeStore.instance.locale).format(Date())
        monthLabel.text = monthString.toString().uppercase(Locale.getDefault())
        monthLabel.typeface = AppTypefaces.regular


        left.setOnClickListener(ClickRouter(this,21))

        right.setOnClickListener(DashboardClickListener(this,9))

    }


    /**
     * Clears cached data first so that a reply for an earlier month can never be combined with one
     * for this month, then requests days off and slots for the whole month; the two callbacks may
     * arrive in either order.
     */
    fun loadMonth(date: Date) {
        dayOffs = null
        scheduleSlots = null
        scheduleItems.clear()
        val generation = ++loadGeneration

        val calendar = DateRangeStore.instance.newCalendar()
        calendar.time = date
        // The range runs from day 1 to the last day of the month containing date: for a 30-day
        // month, end is day 1 plus one month minus one day, which is day 30.
        val start = AppUtils.startOfMonth(calendar)
        start[Calendar.DAY_OF_MONTH] = 1
        val end = start.clone() as Calendar
        end.add(Calendar.MONTH, 1)
        end.add(Calendar.DAY_OF_YEAR, -1)


        // the schedule is rebuilt once both day offs and slots have arrived
        ReportRangeFetcher.getInstance().get(MasterDateRange(GlobalData.getInstance().resolveCurrentEmployee(false),  start.time, end.time),
                object : RetrofitCallback<Dayoffs> {
                    override fun success(dayOffs: Dayoffs?, response: Response?) {
                        // Replies belonging to a superseded loadMonth call are dropped.
                        if (generation != loadGeneration) return
                        this@ScheduleCalendarView.dayOffs = dayOffs
                        if (this@ScheduleCalendarView.dayOffs != null && this@ScheduleCalendarView.scheduleSlots != null) {
                            reloadSchedule()
                        }
                    }

                    // A failure leaves dayOffs null, so reloadSchedule is not reached for this
                    // month.
                    override fun failure(error: RetrofitError?) {}
                })

        ScheduleLoader.getInstance().get(ScheduleRequest(GlobalData.getInstance().resolveCurrentEmployee(false).id,  start.time, end.time),
                object : RetrofitCallback<ArrayList<ScheduleSlots>> {
                    override fun success(scheduleSlotsList: ArrayList<ScheduleSlots>?, response: Response?) {
                        if (generation != loadGeneration) return
                        scheduleSlots = scheduleSlotsList
                        if (dayOffs != null && scheduleSlots != null) {
                            reloadSchedule()
                        }
                    }

                    override fun failure(error: RetrofitError?) {}
                })

    }

    /**
     * An item without slots stands for a day off; an item with slots carries that day's own
     * schedule.
     */
    data class ScheduleItem(@JvmField val date: Date, @JvmField val slots: ScheduleSlots? = null)

    /**
     * Orders items by ascending date; items with equal dates keep their insertion order because
     * sortWith is stable.
     */
    private class ScheduleItemComparator : Comparator<ScheduleItem> {
        override fun compare(s1: ScheduleItem, s2: ScheduleItem): Int {
            return s1.date.compareTo(s2.date)
        }
    }

    /**
     * Builds scheduleItems from the cached replies, then replaces every row under the calendar
     * with one row per selected date.
     */
    fun renderSchedule() {
        scheduleItems.clear()

        // Day-off entries arrive as yyyy-MM-dd strings and become items without slots.
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd", DateRangeStore.instance.locale)
        if (dayOffs != null && dayOffs?.dayoffs != null) {
            for (dayOff in dayOffs?.dayoffs!!) {
                scheduleItems.add(ScheduleItem(sdf.parse(dayOff)))
            }
        }

        if (scheduleSlots != null) {
            for (slots in scheduleSlots!!) {
                // Slots flagged as days off are skipped here, so only the dayoffs list yields
                // day-off items.
                if (!slots.isDayOff) {
                    scheduleItems.add(ScheduleItem(slots.day, slots))
                }
            }
        }

        if (scheduleItems.size > 1) {
            scheduleItems.sortWith(ScheduleItemComparator())
        }

        // Old rows are removed before new ones are added, so the container holds exactly one row
        // per currently selected date.
        scheduleContainer.removeAllViews()

        val inflater = LayoutInflater.from(host)

        for (cell in calendarView.selectedDates){

            val v = inflater.inflate(R.layout.list_item_db_flex_schedule, null, false)

            // every child of the row layout is required
            val breakTimeView = ViewBindings.findChildViewById<TextView>(v, R.id.break_time)
                ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.break_time))
            val dateView = ViewBindings.findChildViewById<TextView>(v, R.id.date)
                ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.date))
            // date_layout and disclosure are only checked for presence; their views are not used
            // afterwards.
            ViewBindings.findChildViewById<LinearLayout>(v, R.id.date_layout)
                ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.date_layout))
            val dayNameView = ViewBindings.findChildViewById<TextView>(v, R.id.day_name)
                ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.day_name))
            val dayoffView = ViewBindings.findChildViewById<TextView>(v, R.id.dayoff)
                ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.dayoff))
            ViewBindings.findChildViewById<ImageView>(v, R.id.disclosure)
                ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.disclosure))
            val timeView = ViewBindings.findChildViewById<TextView>(v, R.id.time)
                ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(R.id.time))
            val rowRoot = v as RelativeLayout

            dayNameView.text = AppUtils.formatDayName(cell.date)
            dateView.text = AppUtils.formatDate(cell.date)

            val dayoff = AppUtils.findFirst(scheduleItems, MultiActionListener(cell, 24))

            val savedItem = AppUtils.findFirst(scheduleItems, DayMatchPredicate(cell, 0))

            // The refs let the row's click listener see values settled later in this iteration:
            // dayoffShown turns true when the row shows a day off, and breakDetector may be
            // replaced by one built from the day's own slots.
            val dayoffShown = Ref.BooleanRef()

            val cal = DateRangeStore.instance.newCalendar()
            cal.time = cell.date
            val w = GlobalData.getInstance().resolveCurrentEmployee(false).workSlots

            val breakDetector = Ref.ObjectRef<WorkSlots.BreakDetector>()
            val workingCalendar = w.getDayList(cal.get(Calendar.DAY_OF_WEEK))
            val detector = WorkSlots.BreakDetector(workingCalendar)
            breakDetector.element = detector

            // a day's own slots win over the weekly working time; a day off,
            // or a weekday without working time, shows as day off
            val hasTime = when {
                // With neither match, the weekly plan decides, using the same nonzero end-time
                // test as the calendar cells.
                dayoff == null && savedItem == null -> detector.lastInterval.end != 0
                dayoff == null -> {
                    breakDetector.element = WorkSlots.BreakDetector(savedItem!!.slots)
                    true
                }
                else -> false
            }

            if (hasTime){
                // Shows the span from the first interval's start to the last interval's end; the
                // break line is filled only when a first break exists.
                timeView.text = "${AppUtils.formatTime(breakDetector.element.firstInterval.start) } - ${AppUtils.formatTime(breakDetector.element.lastInterval.end)}"
                val brk = breakDetector.element.firstBreak
                if (brk != null)
                    breakTimeView.text = "${AppUtils.formatTime(brk.start) } - ${AppUtils.formatTime(brk.end)}"
            }
            else {
                // A day-off row shows only the day-off label and hides both time fields.
                dayoffView.visibility = View.VISIBLE
                timeView.visibility   = View.GONE
                breakTimeView.visibility = View.GONE
                dayoffShown.element = true
            }

            // Each row's click handler receives its day, this section and both refs, so it sees
            // the detector and day-off state chosen above.
            rowRoot.setOnClickListener(DaySettingsClickListener(cell, this, breakDetector, dayoffShown))
            scheduleContainer.addView(rowRoot)
        }

    }

    /**
     * Called once both replies for a month are cached; it clears the selected dates, then rebuilds
     * items and rows from the new data.
     */
    fun reloadSchedule() {
        calendarView.clearSelection()
        renderSchedule()

    }
}
