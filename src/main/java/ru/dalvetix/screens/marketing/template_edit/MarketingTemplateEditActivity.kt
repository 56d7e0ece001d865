/*
 * Edits one notice of a marketing template set passed in as JSON, and lets the user save or delete
 * it. onCreate decodes the set and the notice index, then binds recipient, channel, timing and
 * save sections to the same root view, choosing the timing and save classes from the event's type
 * string. Save runs from the options menu through the chosen editor, while delete goes through a
 * confirmation dialog and one of three server paths. Results from the selection screens arrive in
 * onActivityResult and update the recipient and channel sections in place. Each successful save or
 * delete path sets RESULT_OK and finishes.
 */
package ru.dalvetix.screens.marketing.template_edit

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.api.callbacks.SalonRepository
import app.api.callbacks.StringCallback
import app.marketing.ContactRegistrationTemplate
import app.marketing.DateEventTemplate
import app.marketing.ScheduledTemplate
import app.marketing.ServiceTimeNoticeTemplate
import app.marketing.base.ChannelsSection
import app.marketing.base.NotificationEditor
import app.marketing.dispatch.BeforeDaysBinder
import app.marketing.dispatch.DispatchBaseFragment
import app.marketing.dispatch.DispatchDateFragment
import app.marketing.dispatch.DispatchPeriodFragment
import app.marketing.notice.NoticeContactsView
import app.util2.AppUtils
import helpers.QueryBuilder
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import ru.dalvetix.R
import ru.dalvetix.api.SalonsAPI
import ru.dalvetix.api.json.GsonCustomFactory
import ru.dalvetix.model.DateEvent
import ru.dalvetix.model.MarketingTemplate
import ru.dalvetix.model.MarketingTemplates
import ru.dalvetix.screens.BaseScreenActivity
import ru.dalvetix.screens.settings.EditNotificationActivity
import trust.ApiProvider

class MarketingTemplateEditActivity : BaseScreenActivity() {

    companion object {

        /**
         * Both keys are prefixed with EditNotificationActivity's class name; launch writes them
         * and onCreate reads them, so the two must stay identical.
         */
        @JvmField
        val EXTRA_TEMPLATE_SET = EditNotificationActivity::class.java.name + ".EXTRA_TEMPLATE_SET"
        @JvmField
        val EXTRA_SUBTEMPLATE_INDEX = EditNotificationActivity::class.java.name + ".EXTRA_SUBTEMPLATE_INDEX"

        /**
         * Serialises the set with the same Gson factory that onCreate uses to parse it.
         * subtemplateIndex chooses which entry of date_event.notices is edited, and requestCode
         * comes back to the caller's onActivityResult.
         */
        @JvmStatic
        fun launch(
            activity: Activity,
            templateSet: MarketingTemplates.TemplateSet,
            subtemplateIndex: Int,
            requestCode: Int
        ) {
            val intent = Intent(activity, MarketingTemplateEditActivity::class.java)
            intent.putExtra(EXTRA_TEMPLATE_SET, GsonCustomFactory.getGson().toJson(templateSet))
            intent.putExtra(EXTRA_SUBTEMPLATE_INDEX, subtemplateIndex)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Shared by every bound section. It is null only until onCreate passes its null check, which
     * is why later code uses !!. The delete path changes its notices list in place.
     */
    var templateSet: MarketingTemplates.TemplateSet? = null
    /**
     * Index into date_event.notices, defaulting to 0 when the extra is absent. It must be within
     * the list bounds, because the notice is read by index when the text is filled in.
     */
    var subtemplateIndex: Int = 0

    // sections
    var recipientsSelector: NoticeContactsView? = null
    var channelSelector: ChannelsSection? = null
    /**
     * Stays null for an unrecognised type. Binding is then skipped and null is handed to the save
     * controller.
     */
    var eventTypeSection: DispatchBaseFragment? = null
    /**
     * Chosen from the same type string as eventTypeSection, and built with the timing and channel
     * sections.
     */
    var templateSaveController: NotificationEditor? = null

    var notificationText: EditText? = null
    var deleteButton: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initAnalytics()

        // Gson returns null for a null JSON string, so a missing extra ends up in the finish
        // branch below.
        templateSet = GsonCustomFactory.getGson()
            .fromJson(intent.getStringExtra(EXTRA_TEMPLATE_SET), MarketingTemplates.TemplateSet::class.java)
        subtemplateIndex = intent.getIntExtra(EXTRA_SUBTEMPLATE_INDEX, 0)
        // Finishes before setContentView, so no layout is inflated for an unreadable set.
        if (templateSet == null) {
            finish()
            return
        }
        setActionBarTitle(templateSet!!.date_event.name)

        // The layout must be set before binding, since every section is bound to R.id.root.
        setContentView(R.layout.activity_edit_marketing_notification)
        recipientsSelector = NoticeContactsView()
        recipientsSelector!!.bind(this, findView(R.id.root), templateSet!!, subtemplateIndex)

        channelSelector = ChannelsSection()
        channelSelector!!.bind(this, findView(R.id.root), templateSet!!, subtemplateIndex)

        // Birthday and the four holiday types share DispatchPeriodFragment. calendar_event uses
        // BeforeDaysBinder and custom uses DispatchDateFragment.
        eventTypeSection = when (templateSet!!.date_event.type) {
            "birthday" -> DispatchPeriodFragment()
            "defender_day" -> DispatchPeriodFragment()
            "new_year" -> DispatchPeriodFragment()
            "womens_day" -> DispatchPeriodFragment()
            "calendar_event" -> BeforeDaysBinder()
            "valentines_day" -> DispatchPeriodFragment()
            "custom" -> DispatchDateFragment()
            else -> null
        }
        eventTypeSection?.bind(this, findView(R.id.root), templateSet!!, subtemplateIndex)

        // The four holiday types get ScheduledTemplate seeded with recurrence.starts. Birthday,
        // calendar_event and custom each have their own class. This block must list the same type
        // strings as the timing block above.
        templateSaveController = when (templateSet!!.date_event.type) {
            "birthday" -> ServiceTimeNoticeTemplate(eventTypeSection, channelSelector)
            "defender_day" ->
                ScheduledTemplate(templateSet!!.date_event.recurrence.starts, eventTypeSection, channelSelector)
            "new_year" ->
                ScheduledTemplate(templateSet!!.date_event.recurrence.starts, eventTypeSection, channelSelector)
            "womens_day" ->
                ScheduledTemplate(templateSet!!.date_event.recurrence.starts, eventTypeSection, channelSelector)
            "calendar_event" -> ContactRegistrationTemplate(eventTypeSection, channelSelector)
            "valentines_day" ->
                ScheduledTemplate(templateSet!!.date_event.recurrence.starts, eventTypeSection, channelSelector)
            "custom" -> DateEventTemplate(eventTypeSection, channelSelector)
            else -> null
        }
        templateSaveController!!.bind(this, findView(R.id.root), templateSet!!, subtemplateIndex)

        notificationText = findViewById(R.id.notification_text)
        deleteButton = findView(R.id.sms_delete)

        // Prefills the editor with the stored text of the notice being edited.
        notificationText!!.setText(templateSet!!.date_event.notices[subtemplateIndex].template)

        // Parallel lists: the label at index i names the parameter at index i, so both must keep
        // the same order and length. calendar_event has four parameters and the other types have
        // three.
        val templateParams: List<String>
        val templateParamsLabels: IntArray
        if (templateSet!!.date_event.type == "calendar_event") {
            templateParams = listOf(
                "name",
                "master_name",
                "client_name",
                "link"
            )
            templateParamsLabels = intArrayOf(
                R.string.marketing_params_master, R.string.marketing_params_master_name,
                R.string.marketing_params_contact,
                R.string.marketing_params_link
            )
        } else {
            templateParams = listOf(
                "client_name",
                "name",
                "link"
            )
            templateParamsLabels = intArrayOf(
                R.string.marketing_params_contact,
                R.string.marketing_params_master,
                R.string.marketing_params_link
            )
        }


        // Lists only the restriction params found in templateParams, in the order they appear in
        // the restrictions, and skips unknown ones. Example: for a non-calendar type, params
        // ["link", "client_name"] give a newline plus the link label, then a newline plus the
        // contact label.
        val hint = StringBuilder()
        for (param in templateSet!!.restrictions.params) {
            val labelIndex = templateParams.indexOf(param)
            if (labelIndex >= 0) {
                hint.append("\n").append(getString(templateParamsLabels[labelIndex]))
            }
        }
        findView<TextView>(R.id.template_hint).text = getString(R.string.marketing_params_hint, hint.toString())

        deleteButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AlertDialog.Builder(this@MarketingTemplateEditActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setMessage(R.string.marketing_delete_confirm)
                    .setPositiveButton(R.string.delete, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, which: Int) {
                            // There are three delete paths. A non-custom set with one notice
                            // deletes the whole template by date_event.id. A non-custom set with
                            // several notices removes only this notice and re-saves the set. A
                            // custom set deletes its date event.
                            if (templateSet!!.date_event.type != "custom") {
                                if (templateSet!!.date_event.notices.size == 1) {
                                    val salon = SalonRepository.getInstance()
                                    val id = templateSet!!.date_event.id
                                    // On success, queries local MarketingTemplate rows with this
                                    // TemplateId, then reports RESULT_OK and closes.
                                    val successCallback: Callback<Any> = object : Callback<Any> {
                                        override fun success(any: Any, response: Response) {
                                            val deleted = any as String
                                            QueryBuilder.from(MarketingTemplate::class.java)
                                                .where("TemplateId=?", templateSet!!.date_event.id)
                                                .execute<MarketingTemplate>()
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        }

                                        override fun failure(error: RetrofitError) {}
                                    }
                                    val api: SalonsAPI = ApiProvider.getApi()
                                    AppUtils.showProgress(false)
                                    // The raw callback is wrapped in StringCallback before being
                                    // passed to the API call.
                                    api.deleteMarketingTemplate(
                                        id,
                                        salon.getSessionKey(),
                                        StringCallback(successCallback)
                                    )
                                } else {
                                    // Removed locally before the save request. If the save fails,
                                    // the notice is put back at the same index, so the in-memory
                                    // list returns to its earlier contents.
                                    val removedNotice = templateSet!!.date_event.notices.removeAt(subtemplateIndex)

                                    SalonRepository.getInstance().saveMarketingTemplate(
                                        templateSet!!,
                                        object : Callback<MarketingTemplates.TemplateSet> {
                                            override fun failure(error: RetrofitError) {
                                                templateSet!!.date_event.notices.add(subtemplateIndex, removedNotice)
                                            }

                                            override fun success(templateSet: MarketingTemplates.TemplateSet, response: Response) {
                                                setResult(Activity.RESULT_OK)
                                                finish()
                                            }
                                        })
                                }
                            } else {
                                // The DateEvent is built from the set's date_event and sent along
                                // with the current session key.
                                SalonRepository.getInstance().deleteDateEvent(
                                    SalonRepository.getInstance().getSessionKey(),
                                    DateEvent(templateSet!!.date_event),
                                    true,
                                    object : Callback<String> {
                                        override fun failure(error: RetrofitError) {
                                        }

                                        override fun success(status: String, response: Response) {
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        }
                                    })
                            }

                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
        })

        // For non-custom sets, the button shows only when the current notice has an app_id. For
        // custom sets, it shows only when the event has an id. TextUtils.isEmpty treats both null
        // and "" as empty.
        deleteButton!!.visibility = if (templateSet!!.date_event.type != "custom") {
            if (!TextUtils.isEmpty(templateSet!!.date_event.notices[subtemplateIndex].app_id)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            if (!TextUtils.isEmpty(templateSet!!.date_event.id)) View.VISIBLE else View.GONE
        }
    }

    /**
     * Home closes the screen and save delegates to the type-specific controller. Both then fall
     * through to the superclass handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        when (id) {
            android.R.id.home -> finish()
            R.id.action_save -> templateSaveController!!.save()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs three handlers in order. The recipient and channel handlers each require RESULT_OK and
     * their own request code. The timing section receives every result, whatever its code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val recipients = recipientsSelector!!
        // When this code returns RESULT_OK, data and its extras must be non-null. A missing id key
        // yields an empty list.
        if (resultCode == Activity.RESULT_OK && requestCode == 9213) {
            val customerIds: List<Int> =
                if (data!!.extras!!.containsKey("ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS")) {
                    data.getIntegerArrayListExtra("ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS") as ArrayList<Int>
                } else {
                    ArrayList()
                }
            val groupIds: List<Int> =
                if (data.extras!!.containsKey("ContactGroupSelectionActivity.EXTRA_GROUPS_IDS")) {
                    data.getIntegerArrayListExtra("ContactGroupSelectionActivity.EXTRA_GROUPS_IDS") as ArrayList<Int>
                } else {
                    ArrayList()
                }
            // Group ids take precedence, and customer ids are ignored whenever any group id is
            // present. The list is cleared first and duplicate keys are skipped. Example: groups
            // [5, -4, 5] become ["g_5", "all"]. Any non-positive id other than -4, -2 or -1,
            // including 0, becomes "passive".
            if (groupIds.isNotEmpty()) {
                recipients.getContactIds().clear()
                for (groupId in groupIds) {
                    // positive ids are contact groups, the rest are predefined recipient filters
                    val key = if (groupId > 0) {
                        "g_" + groupId.toString()
                    } else {
                        when (groupId) {
                            -4 -> "all"
                            -2 -> "is_blocked"
                            -1 -> "is_from_marketplace"
                            else -> "passive"
                        }
                    }
                    if (!recipients.getContactIds().contains(key)) {
                        recipients.getContactIds().add(key)
                    }
                }
            } else {
                // Customer ids become decimal string keys with duplicates dropped, so [12, 12, 7]
                // become ["12", "7"]. If both lists are empty, the recipients end up cleared.
                recipients.getContactIds().clear()
                for (customerId in customerIds) {
                    val key = customerId.toString()
                    if (!recipients.getContactIds().contains(key)) {
                        recipients.getContactIds().add(key)
                    }
                }
            }
            // Rebuilds the summary from the list that was just rewritten.
            recipients.updateRecipientSummary(recipients.getContactIds())
        }
        val channels = channelSelector!!
        // Replaces the whole channel selection with the returned list rather than merging, then
        // refreshes the summary.
        if (resultCode == Activity.RESULT_OK && requestCode == 3968) {
            val selected = data!!.getStringArrayListExtra("ChannelSelectionActivity.EXTRA_SELECTED")
            channels.selectedChannels.clear()
            channels.selectedChannels.addAll(selected!!)
            channels.refreshSummary()
        }
        if (eventTypeSection != null) {
            eventTypeSection!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The edit_session menu provides the action_save item handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.edit_session, menu)
        return super.onCreateOptionsMenu(menu)
    }


}
