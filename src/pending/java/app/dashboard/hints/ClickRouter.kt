package app.dashboard.hints

import settings.notification.ActionRunnable
import settings.notification.ScreenActionRunnable
import app.callbacks.DismissClickListener
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import app.api.callbacks.ArrayListCallback2
import currency.CurrencyDialog
import currency.CurrencyListHandler
import app.profile.DashboardFragment
import app.profile.StoriesAdapter
import dialogs.DialogClickListener
import kotlin.jvm.functions.Function1
import helpers.QueryBuilder
import app.reflect.EntityChangeTracker
import ru.dalvetix.screens.onboarding2.Onboarding2Activity
import paywall.confirm.PaywallConfirmDialog
import profile.ui.PortfolioPresenter
import profile.ui.ProfileMainFragment
import app.api.callbacks.SalonRepository
import ru.dalvetix.R
import ru.dalvetix.managers.new_sms.ui.SmsStatusActivity
import ru.dalvetix.model.Currency
import ru.dalvetix.model.Master
import ru.dalvetix.screens.ActivityProfileServiceOutside
import ru.dalvetix.screens.MainActivity
import ru.dalvetix.screens.ShareScheduleActivity
import ru.dalvetix.screens.SmsSettingsActivity
import ru.dalvetix.screens.WebViewActivity
import ru.dalvetix.screens.avito.AvitoSettingsActivity
import ru.dalvetix.screens.discount.ActionsActivity
import ru.dalvetix.screens.loyalty.LoyaltySettingsActivity
import ru.dalvetix.screens.marketing.MarketingSettingsActivity
import ru.dalvetix.screens.vaccination.VaccinationCerfsActivity
import ru.eldenex.screens.chatnote.switching.ChatNoteSwitchActivity
import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity
import ru.eldenex.screens.dashboard.stories.StoriesActivity
import ru.eldenex.screens.dashboard.view.TariffView
import ru.eldenex.screens.development.ContactFragmentActivity
import ru.eldenex.screens.development.DbCustomersFragment
import ru.eldenex.screens.development.`DbCustomersFragment$OpenBravaZaAction` as OpenBravaZaAction
import ru.eldenex.screens.profile.GalleryListActivity
import ru.eldenex.screens.profile.screens.MainProfileDataActivity
import ru.eldenex.screens.profile.screens.PersonalDataActivity
import ru.eldenex.screens.profile.screens.about.AboutMasterActivity
import ru.eldenex.screens.profile.screens.account.DeleteAccountActivity
import ru.eldenex.screens.profile.screens.address.AddressProfileActivity
import ru.eldenex.screens.profile.screens.email.ProfileEmailActivity
import ru.eldenex.screens.profile.screens.password.ChangePasswordDBActivity
import ru.eldenex.screens.profile.screens.phone.ChangePhoneActivity
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew
import ru.eldenex.screens.profile.view.portfolio.PortfolioImageView
import ru.eldenex.screens.reports.filter.DBYearSelectionActivity
import ru.eldenex.screens.reviews.NewReviewListActivity
import ru.eldenex.screens.reviews.NewReviewsActivity
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity
import ru.eldenex.screens.settings.schedule.day_settings.DaySettingsIds
import app.schedule.DayOffDialogListener
import app.schedule.ScheduleCalendarView
import app.schedule.ScheduleDaysView
import service.edit.ServiceBreaksFragment
import service.edit.ServiceKindFragment
import tasks.TaskManager
import app.util2.AppUtils

import helpers.UrlHelper
import trust.ApiProvider
import retrofit.Callback
import de.greenrobot.event.EventBus
// Each route handles clicks for one screen or view; target is that screen or view.
class ClickRouter(@JvmField val target: Any, @JvmField val route: Int) : View.OnClickListener {

    /**
     * The route picks how target is cast. A target of the wrong type throws ClassCastException on
     * the first click, not when the router is built. Any route outside 0 to 23 falls through to
     * the DaySettingsIds branch.
     */
    override fun onClick(view: View) {
        when (route) {
            0 -> (target as DBNotificationsHintDialogActivity).run {
                // Posting to root runs the runnable on a later pass of the main looper, after this
                // click returns.
                root.post(NotificationsHintRunnable(this, 1))
            }
            1 -> (target as DBProfileHintDialogActivity).run {
                // The request goes out on the event bus first, and then the dialog closes through
                // onBackPressed.
                EventBus.getDefault().postSticky(MainActivity.ScreenRequest(5))
                onBackPressed()
            }
            2 -> (target as DashboardFragment).run {
                // These are separate ifs, not else-ifs. If two fields ever refer to the same view,
                // both actions run.
                if (view == profileButton) mainActivity.showProfile()
                if (view == notificationsButton) {
                    ChatNoteSwitchActivity.start(this, 2)
                }
                if (view == chatButton) {
                    ChatNoteSwitchActivity.start(this, 1)
                }
                if (view == whatsappOption) {
                    ChatNoteSwitchActivity.start(this, 3)
                }
                if (view == eventsCountCard) mainActivity.showCalendar()
                // Income and expenses open only through requestPermission with a named key; the
                // other views open directly.
                if (view == incomeCard) requestPermission("report_income", ActionRunnable(this, 8), null)
                if (view == scheduleText) {
                    val activity: Activity = mainActivity
                    activity.startActivity(Intent(activity, ScheduleSettingsDBActivity::class.java))
                }
                if (view == expensesText) requestPermission("expenses", ScreenActionRunnable(this, 14), null)
                if (view == clientsText) {
                    val activity: Activity = mainActivity
                    activity.startActivity(Intent(activity, ContactFragmentActivity::class.java))
                }
            }
            3 -> (target as StoriesAdapter.StoryViewHolder).run {
                val activity = outer.activity
                val storyId = story.masterId
                val intent = Intent(activity, StoriesActivity::class.java)
                intent.putExtra(StoriesActivity.EXTRA_STORY_ID, storyId)
                activity.startActivity(intent)
            }
            4 -> (target as TariffView).run {
                // Any tariff other than custom or pro maps to "premium".
                val tariffName = when (tariff) {
                    Master.Tariff.custom -> "custom"
                    Master.Tariff.pro -> "pro"
                    else -> "premium"
                }
                // The view's context must be an Activity or this cast throws.
                val activity = context as Activity
                // The URL is the base address with the session key, then "&show_wizard_page=" and
                // the tariff name, ending for example in "&show_wizard_page=pro".
                val url = QueryBuilder.join(
                    UrlHelper.withSessionKey(QueryBuilder.builder("https://app.example/masters/me?session_key=")),
                    "&show_wizard_page=", tariffName
                )
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url_extra", url)
                activity.startActivity(intent)
            }
            5 -> (target as DbCustomersFragment).run {
                when (view.id) {
                    R.id.new_customers -> (activity as MainActivity).showNewClients()
                    R.id.avito_customers -> AvitoSettingsActivity.start(activity)
                    R.id.actions -> QueryBuilder.startActivity(activity, ActionsActivity::class.java)
                    R.id.sms_settings -> SmsSettingsActivity.start(activity)
                    R.id.marketing_settings -> startActivity(Intent(activity, MarketingSettingsActivity::class.java))
                    R.id.loyalty_program -> QueryBuilder.startActivity(activity, LoyaltySettingsActivity::class.java)
                    R.id.customer_groups -> {
                        // activity!! throws if the fragment is detached. The other rows pass a
                        // possibly null activity to their start helpers.
                        val host = activity!!
                        host.startActivity(Intent(host, ContactFragmentActivity::class.java))
                    }
                    R.id.sms_dispatch -> {
                        val action = OpenBravaZaAction(this)
                        val manager = TaskManager.instance
                        // The dispatch action runs only when access is granted; every other path
                        // leaves it unrun.
                        if (!manager.checkAccess()) {
                            // Connection mode 2 must be connected and ready before dispatching
                            if (manager.connectionMode == 2) {
                                // Connected but not ready starts a login, and not connected queues
                                // a connection task. Connected and ready does nothing on this
                                // click.
                                if (manager.isConnected && !manager.isReady) {
                                    manager.startLogin(activity)
                                } else if (!manager.isConnected) {
                                    TaskManager.instance.runNow {
                                        // Login starts only when the task manager is not ready.
                                        if (!manager.isReady) {
                                            manager.startLogin(activity)
                                        }
                                    }
                                }
                            } else {
                                // The result returns to the activity under request code 123.
                                SmsStatusActivity.launchForResult(activity, 123)
                            }
                        } else {
                            action.invoke()
                        }
                    }
                }
            }
            6 -> (target as PaywallConfirmDialog).run {
                dismiss()
            }
            7 -> (target as Function1<Any?, Any?>).run {
                invoke(view)
            }
            8 -> (target as ProfileMainFragment).run {
                NewReviewsActivity.launch(activity)
            }
            9 -> (target as MainProfileDataActivity).run {
                when (view) {
                    // Each edit screen uses its own request code so onActivityResult can tell the
                    // results apart. Screens opened with startActivity return no result here.
                    nameView -> startActivityForResult(Intent(this, PersonalDataActivity::class.java), 9349)
                    phoneView -> {
                        // The master is looked up by id, with the screen's copy also passed, and
                        // the phone screen gets that master's phone and country code.
                        val shown = EntityChangeTracker.applyChange(master.id, master)
                        val phone = shown.phone
                        val countryCode = shown.country_code
                        val intent = Intent(this, ChangePhoneActivity::class.java)
                        intent.putExtra("phone_number", phone)
                        intent.putExtra("country_code", countryCode)
                        startActivityForResult(intent, 3843)
                    }
                    emailView -> startActivityForResult(Intent(this, ProfileEmailActivity::class.java), 9932)
                    addressView -> startActivityForResult(Intent(this, AddressProfileActivity::class.java), 2049)
                    aboutView -> startActivityForResult(Intent(this, AboutMasterActivity::class.java), 8384)
                    outsideView -> startActivity(Intent(this, ActivityProfileServiceOutside::class.java))
                    vaccinationView -> startActivity(Intent(this, VaccinationCerfsActivity::class.java))
                    deleteProfileView -> startActivity(Intent(this, DeleteAccountActivity::class.java))
                    logoutView -> AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(R.string.alert_dialog_exit_title)
                            .setMessage(R.string.alert_dialog_exit)
                            .setPositiveButton(R.string.alert_dialog_yes) { _, _ ->
                                // The session ends on the server and locally; the app starts over.
                                SalonRepository.getInstance().logout()
                                val intent = Intent(this, Onboarding2Activity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                                finish()
                            }
                            .setNegativeButton(R.string.alert_dialog_no, DismissClickListener())
                            .show()
                    changePasswordView -> {
                        startActivity(Intent(this, ChangePasswordDBActivity::class.java))
                    }
                    currencyView -> {
                        // The loading dialog is shown before the request starts, and nothing in
                        // this branch hides it.
                        AppUtils.showProgress(true)
                        val handler = CurrencyListHandler(this)
                        @Suppress("UNCHECKED_CAST")
                        ApiProvider.get().getCurrencies(ArrayListCallback2(handler) as Callback<ArrayList<Currency>>)
                    }
                }
            }
            10 -> (target as AddressProfileActivity).run {
                val address = streetInput.text.toString()
                val buildingNumber = buildingInput.text.toString()

                // A city is required, either picked or typed, before the street is checked.
                if (cityInput.selectedPlace != null || cityInput.place != null) {
                    // The building number is appended only after a non-empty street. "Main St" and
                    // "5" give "Main St, 5", while an empty street gives an empty address whatever
                    // the building.
                    if (!AppUtils.isBlankText(address) || AppUtils.isBlankText(buildingNumber)) {
                        val fullAddress = StringBuilder().apply {
                            if (address.isNotEmpty()) {
                                append(address)
                                if (buildingNumber.isNotEmpty()) {
                                    append(", ").append(buildingNumber)
                                }
                            }
                        }
                        val m = getMaster().apply {
                            place = cityInput.getPlace()
                            this.address = fullAddress.toString()
                        }
                        saveMaster(m)
                    } else {
                        AppUtils.showToast(this, R.string.dash_profile_address_enter_street)
                    }
                } else {
                    AppUtils.showToast(this, R.string.registration_toast_text_empty)
                }
            }
            11 -> (target as CurrencyDialog).run {
                dismiss()
            }
            12 -> (target as CurrencyDialog.AppColors).run {
                // The old row is cleared only when a different row is clicked, so clicking the
                // selected row keeps it selected. Each row's tag must be a Currency or the cast
                // fails.
                if (view != outer.selectedView) outer.selectedView.findViewById<View>(R.id.is_selected)!!.setSelected(false)
                outer.selectedView = view
                outer.selectedView.findViewById<View>(R.id.is_selected)!!.setSelected(true)
                outer.selectedCurrency = outer.selectedView.getTag() as Currency
            }
            13 -> (target as ServiceBreaksFragment).run {
                // Only the three timebreak fields are copied from the edited copy (the field
                // service) into the host's service, so other edits held in the copy are not saved
                // by this click.
                val s = service
                getService().also {
                    it.timebreak_required = s.timebreak_required
                    it.timebreak_duration = s.timebreak_duration
                    it.timebreak_initiator = s.timebreak_initiator
                }
                returnResult()
            }
            14 -> (target as ServiceKindFragment).run {
                service.group_id = groupId
                returnResult()
            }
            15 -> (target as PortfolioImageView).run {
                // The confirm dialog opens only while the view is attached, so a click arriving
                // after removal does nothing.
                if (isAttachedToWindow) {
                    AppUtils.showConfirmDialog(context, handler, resources.getString(R.string.alert_dialog_delete_service_title), resources.getString(R.string.alert_dialog_delete_photo_msg), resources.getString(R.string.alert_dialog_yes), resources.getString(R.string.alert_dialog_no))
                }
            }
            // addPortfolioListener must be a PortfolioPresenter or the cast fails.
            16 -> (target as DBPortfolioNew).run {
                (addPortfolioListener as PortfolioPresenter).openGallery()
            }
            17 -> (target as DBPortfolioNew.MoreViewHolder).run {
                val listener = outer.galleryShowListener
                // With no galleryShowListener set, the click does nothing. When one is set, it
                // must be a PortfolioPresenter.
                if (listener != null) {
                    val fragment = (listener as PortfolioPresenter).host
                    fragment.startActivityForResult(Intent(fragment.activity, GalleryListActivity::class.java), 4834)
                }
            }
            18 -> (target as DBYearSelectionActivity).run {
                onBackPressed()
            }
            19 -> (target as NewReviewsActivity.MoreViewHolder).run {
                val activity: Activity = outer
                activity.startActivity(Intent(activity, NewReviewListActivity::class.java))
            }
            20 -> (target as ScheduleSettingsDBActivity).run {
                startActivity(Intent(this, ShareScheduleActivity::class.java))
            }
            21 -> (target as ScheduleCalendarView).run {
                calendarView.goToPrevious()
            }
            22 -> (target as ScheduleDaysView).run {
                // Each day view's tag must hold its position as an Int; that position is what
                // DayOffDialogListener receives.
                val position = view.tag as Int
                AlertDialog.Builder(host, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(R.string.day_off)
                        .setMessage(R.string.dayoff_hint)
                        .setPositiveButton(R.string.alert_dialog_yes, DayOffDialogListener(position, this))
                        .setNegativeButton(R.string.alert_dialog_no, DismissClickListener())
                        .show()
            }
            23 -> (target as DBDayScheduleSettingsActivity).run {
                val start = model.schedule.workTime.start
                val end = model.schedule.workTime.end
                // The picker range is 0 to 96, since 24 / 0.25f gives one step per quarter hour
                // across a day.
                DaySettingsIds.showTimePicker(1, R.string.dash_setting_schedule_work_day_title, start, end, 0, (24 / 0.25f).toInt(), supportFragmentManager)
            }
            else -> (target as DaySettingsIds).run {
                dismiss()
            }
        }
    }
}
