/*
 * Routes many unrelated screen callbacks through one class. Each instance pairs a target object
 * with an integer kind, and every interface method casts the target to the type its branch
 * expects. apply tests list items against the target by identity, id, name, date or key, or by
 * absence from a collection. call delivers a chat count, a total, an event or a monthly report to
 * the target. onDrawableClick mostly empties a text field, while decorate, run, onCropped and
 * onListLoaded ignore the kind and each serve one target type. Kind and target must agree, since a
 * mismatched target makes the cast throw ClassCastException.
 */
package app.calendarsync

import android.text.TextUtils
import com.activeandroid.ActiveAndroid
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import app.rx.Consumer
import app.marketing.model.IntBox
import app.schedule.ScheduleCalendarView
import com.shuhart.materialcalendarview.DayView
import app.notify2.NotificationParam
import contactlists.ContactListFragment
import clientcard.ContactDetailsFragment
import effects.FadeEffect
import entries.ListEntry
import finance.BalancePresenter
import profile.ui.PhotoRetryTask
import profile.ui.PortfolioPresenter
import layoutfx.LayoutAnimations
import loading.ListRequest
import pickers.SelectionItem
import pickers.SelectionModel
import app.core.DateRangeStore
import app.clicks.DashboardFragment
import app.reports.income2.VerticalIncomeReportView
import app.calendar2.ImageCropper
import ru.dalvetix.R
import ru.dalvetix.model.Event
import ru.dalvetix.model.GlobalData
import app.clients.ContactsListLoader
import app.data.SalonQueries
import app.reflect.EntityChangeTracker
import ru.dalvetix.model.Contact
import settings.notification.ScreenActionRunnable
import ru.dalvetix.model.MasterKind
import ru.dalvetix.model.SmsSetting
import ru.dalvetix.model.master_notifications.NotificationSetting
import ru.dalvetix.screens.stock.stocks.StockCategoriesLookupActivity
import ru.dalvetix.screens.stock.stocks.StockLookupListActivity
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity
import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer
import ru.eldenex.screens.profile.screens.address.AddressProfileActivity
import ru.eldenex.screens.profile.screens.password.ChangePasswordDBActivity
import ru.eldenex.screens.profile.screens.services.NPSpecTreeActivity
import ru.eldenex.screens.profile.view.CountryPhoneViewDashboard
import ru.eldenex.screens.profile.view.EditTextDrawableClickable
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView
import app.util2.DayoffCache
import app.util2.AppUtils

import predicates.Predicate
import androidx.appcompat.content.res.AppCompatResources
/**
 * Shared callback object: [kind] selects the branch run by each interface
 * method and [target] holds the object that branch works on. [T] is the type of the item the
 * predicate and consumer branches get (Java callers use the raw type).
 */
class ActionDispatcher<T>(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Consumer<T>,
    ImageCropper.CropCallback,
    AppUtils.Task,
    HorizontalSelectorView.ViewDecorator,
    EditTextDrawableClickable.OnDrawableClickListener,
    Predicate<T>,
    ListRequest.Callback {

    /**
     * Each branch casts the item and the target, then returns true when they match. For kinds 0, 5
     * and 23 it instead returns true when the item is absent from a collection the target holds.
     * Any kind not listed here reaches the day-view branch at the end.
     */
    override fun apply(p: T): Boolean = when (kind) {
        0 -> run {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as ListScreen.ScrollListener
            val f = p as ListEntry
            // Keeps only entries the screen has not already selected, so an entry that is selected
            // yields false.
            o.screen.selectedEntries().contains(f).not()
        }

        // Matches slots whose day equals the calendar's time as a Date. Date.equals compares
        // milliseconds, so a slot matches only a calendar set to exactly the same instant.
        1 -> {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as java.util.Calendar
            (p as ru.dalvetix.model.ScheduleSlots).day.equals(o.time)
        }

        2 -> {
            // This compares references, so an equal but distinct parameter does not match.
            @Suppress("UNCHECKED_CAST")
            val o = this.target as NotificationParam
            (p as NotificationParam) === o
        }

        // Stock items match by id alone, so two distinct objects with the same id count as the
        // same item.
        3 -> {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as ru.dalvetix.model.stock.StockItem
            (p as ru.dalvetix.model.stock.StockItem).id == o.id
        }

        // Matches the stock whose name equals the activity's current stock name.
        4 -> {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as StockCategoriesLookupActivity
            (p as ru.dalvetix.model.stock.Stock).name.equals(o.stock.name)
        }

        5 -> {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as StockLookupListActivity
            val stock = p as ru.dalvetix.model.stock.Stock
            val jj = Predicate<ru.dalvetix.model.stock.Stock> { it.name == stock.name }
            // Returns true only when no stock in the activity's list has this name. For example, a
            // list holding A and B lets C through and rejects A.
            AppUtils.find(o.stocks, jj) == null
        }

        // Finds pending requests made for the same cache key, using the key's equals.
        6 -> {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as DayoffCache.CacheKey
            (p as DayoffCache.PendingRequest).key.equals(o)
        }

        // Matches a selection entry whose wrapped item equals the target item.
        7 -> {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as SelectionItem
            (p as SelectionModel.Entry).item.equals(o)
        }

        // The target box carries a notification id, and a notification matches when its id equals
        // the boxed value.
        8 -> {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as app.marketing.model.IntBox
            (p as ru.dalvetix.model.Notification).id == o.value
        }

        11 -> {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as ru.dalvetix.model.ReminderNotification
            val notificationSetting = p as NotificationSetting
            // A setting matches only if its name equals the reminder's type and it targets the
            // customer. The same name aimed at another target is rejected.
            notificationSetting.name.equals(o.notificationType) &&
                    notificationSetting.target == SmsSetting.Target.customer
        }

        23 -> {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as NPSpecTreeActivity
            val templateService = p as MasterKind.TemplateService
            val anonymousClass2 = o.serviceHolder.items
            val anonymousClass = Predicate<ru.dalvetix.model.IService> { it.name == templateService.name }
            // True only for template services whose name is not yet among the activity's service
            // items, so services already present are filtered out.
            AppUtils.find(anonymousClass2, anonymousClass) == null
        }

        26 -> {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as java.util.Date
            val d = p as ScheduleCalendarView.ScheduleItem
            // Only day-off items (no slots of their own) on this date match.
            d.date == o && d.slots == null
        }

        else -> {
            @Suppress("UNCHECKED_CAST")
            val o = this.target as DayView
            val d = p as ScheduleCalendarView.ScheduleItem
            // Compares the item's date with the day view's date converted to a Date. Because of
            // the !!, a day view with no date throws instead of returning false.
            d.date == o.date!!.toDate()
        }
    }

    /**
     * Ignores the kind. The cropped image becomes a new photo owned by the current master with a
     * temporary id, then goes into the presenter's list and onto its view.
     */
    override fun onCropped(uri: android.net.Uri) {
        when (kind) {
            else -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as PortfolioPresenter
                val photo = ru.dalvetix.model.Photo().apply {
                    master_id = GlobalData.getInstance().getCurrentMaster().id
                    setPhoto(uri.toString())
                    id = ru.dalvetix.model.Photo.TEMPORARY_ID
                }
                o.photos.add(photo)
                // The retry task is posted to the calling thread's looper, so it runs only after
                // this method returns and after the view has received the photo below. Handler()
                // needs that thread to have a looper.
                android.os.Handler().post(PhotoRetryTask(o, photo))
                o.view.addPhoto(photo)
            }
        }
    }

    override fun call(list: T) {
        when (kind) {
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as ru.eldenex.screens.chatnote.switching.ChatNoteSwitchActivity
                // The unread chat count; a null count is ignored and the chat badge keeps its value.
                val state = list as Int?
                if (state != null) o.updateChatIndicator(state)
            }

            10 -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as app.clicks.DashboardFragment
                // The unread chat count; a null count is ignored and the chat badge keeps its value.
                val state = list as Int?
                if (state != null) o.updateChatBadge(state)
            }

            18 -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as BalancePresenter
                // Only the BigDecimal in the pair's first slot is shown; the second value is not
                // read here.
                o.view.showTotal((list as Pair<BigDecimal, *>).first)
            }

            19 -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as LinkedHashMap<Any?, Any?>
                val event = list as Event
                // Events are keyed by id, so a second event with the same id replaces the first
                // while keeping the first one's place in the insertion order.
                o[event.id] = event
            }

            else -> {
                // Builds the income table with one row per month, in the map's iteration order,
                // showing month name, plan, fact, expenses and profit.
                @Suppress("UNCHECKED_CAST")
                val o = this.target as VerticalIncomeReportView
                @Suppress("UNCHECKED_CAST")
                val map = list as Map<Date, ru.dalvetix.model.GeneralReportItem>
                // When the fragment has no activity the rows are skipped, but the progress
                // indicator below is still hidden.
                if (o.fragment.activity != null) {
                    // Clearing the table and re-adding the header first means a repeated call
                    // replaces the rows rather than appending a second set.
                    o.tableRoot.removeAllViews()
                    o.tableRoot.addView(o.headerView)
                    val view = LayoutInflater.from(o.fragment.context)
                    var bigDecimal: BigDecimal? = null
                    for (key in map.keys) {
                        // The row is inflated against the table for its layout params but not
                        // attached, since it is added only after its cells are filled.
                        val linearLayout = view.inflate(
                            R.layout.view_report_income_row,
                            o.tableRoot,
                            false
                        ) as LinearLayout
                        // The cast to a non-null item throws if a month key maps to null.
                        val item = map[key] as ru.dalvetix.model.GeneralReportItem
                        // Past months have no plan to show; the current month (keyed by its 1st) is not past
                        val str = if (key < AppUtils.startOfMonth(Calendar.getInstance()).time) "-"
                        else AppUtils.formatMoney(item.plan)
                        val textView = linearLayout.getChildAt(0) as TextView
                        // "LLLL" gives the standalone full month name in the app's locale,
                        // which is then capitalised.
                        val simpleDateFormat = SimpleDateFormat("LLLL", DateRangeStore.instance.locale)
                        textView.text = AppUtils.capitalize(simpleDateFormat.format(key))
                        (linearLayout.getChildAt(1) as TextView).text = str
                        (linearLayout.getChildAt(2) as TextView).text = AppUtils.formatMoney(item.fact)
                        (linearLayout.getChildAt(3) as TextView).text = AppUtils.formatMoney(item.expenses)
                        (linearLayout.getChildAt(4) as TextView).text = AppUtils.formatMoney(item.profit)
                        // A month whose profit is lower than the previous row's gets a different
                        // profit colour. For example, 5000 then 3000 colours the second row, while
                        // the first row (no previous value) and equal profits keep their colour.
                        if (bigDecimal != null && bigDecimal > item.profit) {
                            (linearLayout.getChildAt(4) as TextView)
                                .setTextColor(-1353897)
                        }
                        o.tableRoot.addView(linearLayout)
                        // Remembers this row's profit for comparison with the next row.
                        bigDecimal = item.profit
                    }
                    // The fade runs once over the whole table after all rows are in place.
                    LayoutAnimations.animate(
                        o.tableRoot,
                        FadeEffect.INSTANCE
                    )
                }
                // Runs whether or not rows were drawn, so this branch always hides the progress
                // indicator.
                AppUtils.showProgress(false)
            }
        }
    }

    /**
     * The drawable position is not read. Every kind either empties its screen's text field or, for
     * kind 14, applies the phone and may reveal the options.
     */
    override fun onDrawableClick(clickablePosition: EditTextDrawableClickable.OnDrawableClickListener.DrawablePosition) {
        when (kind) {
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as CustomerGroupEditActivity
                o.nameField.text.clear()
            }

            17 -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as CountryPhoneViewDBCustomer
                o.phoneInput.setText("")
            }

            21 -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as AddressProfileActivity
                o.buildingInput.setText("")
            }

            22 -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as ChangePasswordDBActivity
                o.newPasswordInput.text.clear()
            }

            14 -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as ContactDetailsFragment
                o.applyPhone()
                val controller = o.helper
                // Fade the actions in once there is a phone number to act on
                if (!TextUtils.isEmpty(controller.phoneView.fullPhone.fullPhone)) {
                    controller.optionsLayout.visibility = View.VISIBLE
                    // Alpha is reset to zero after making the panel visible, so the 200 ms fade
                    // always starts from transparent. The listener left by hideOptions is cleared.
                    controller.optionsLayout.alpha = 0.0f
                    controller.optionsLayout.animate().alpha(1.0f).setDuration(200L)
                        .setListener(null).start()
                }
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as CountryPhoneViewDashboard
                o.phoneInput.setText("")
            }
        }
    }

    /**
     * Ignores the kind. The activity is the context for resolving the colour state list, and the
     * view must be a TextView or the cast throws.
     */
    override fun decorate(view: View) {
        @Suppress("UNCHECKED_CAST")
        val o = this.target as CustomerCardDBActivity
        (view as TextView).setTextColor(
            AppCompatResources.getColorStateList(
                o,
                R.color.selector_multiple_selection_black
            )
        )
    }

    /**
     * This method ignores the kind and always treats the target as the client list's loader
     * (ContactsListLoader.load runs it in the background).
     */
    override fun run() {
        val o = this.target as ContactsListLoader
        // The reads and the holder share one transaction, so a sync finishing meanwhile cannot
        // drop a new client between the two reads, and its event comes after the holder listens.
        ActiveAndroid.beginTransaction()
        // endTransaction sits in finally, so the transaction is closed even when a query or the
        // holder constructor throws.
        try {
            // The list is rebuilt each time from the current user's stored contacts, with the changes
            // not yet synced applied.
            o.items.clear()
            o.items.addAll(
                EntityChangeTracker.resolveChanges(
                    { contact: Contact -> contact.id },
                    SalonQueries.getContactListContacts(GlobalData.getInstance().currentUser),
                    Contact::class.java
                )
            )
            val holder = o.holder
            // The holder is created only once. After that its items are refilled in place, so anything
            // already holding this holder sees the new contacts. Its changes filter the list again.
            if (holder == null) {
                o.holder = ContactsHolder(
                    o.lifecycleOwner,
                    o.items,
                    ScreenActionRunnable(o, 8)
                )
            } else {
                holder.items.clear()
                // o.holder is the same object as holder here, since nothing in between reassigns
                // it.
                o.holder!!.items.addAll(o.items)
            }
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    /**
     * Ignores the kind and hands the list, which may be null, straight to the fragment's static
     * showItems.
     */
    override fun onListLoaded(list: List<*>?) {
        when (kind) {
            else -> {
                @Suppress("UNCHECKED_CAST")
                val o = this.target as ContactListFragment
                ContactListFragment.showItems(o, list)
            }
        }
    }
}
