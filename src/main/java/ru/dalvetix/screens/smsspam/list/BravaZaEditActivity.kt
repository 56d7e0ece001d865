/*
 * Lets the user write an SMS dispatch's name and text, then save it, delete it, send it to chosen
 * contacts or share the text through another app. The dispatch comes in as a parcelable extra, is
 * replaced by the saved-state copy after recreation, and goes back to callers through
 * finishWithDispatch. Sending takes two steps: contacts are picked under request code 8143, then
 * onActivityResult passes the chosen ids to BravaZaConfirmActivity under 2058. A successful
 * confirmation closes this screen with RESULT_OK. The connectivity callbacks switch whether both
 * text fields can be edited.
 */
package ru.dalvetix.screens.smsspam.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast
import app.bravaza.BravaZaEditCallback
import trust.ApiProvider
import app.util2.AppUtils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import ru.dalvetix.R
import ru.dalvetix.model.bravaza.BravaZa
import ru.dalvetix.screens.BaseScreenActivity
import ru.dalvetix.screens.marketing.template_edit.ContactsSelectionActivity
import ru.eldenex.screens.development.ContactGroupSelectionActivity
import app.api.callbacks.SalonRepository
import app.api.callbacks.BravaZaCallback

/**
 * Edits one BravaZa taken from EXTRA_SMS_DISPATCH. Its id decides the mode: above DEFAULT_ID
 * it is an existing dispatch, otherwise a new one.
 */
class BravaZaEditActivity : BaseScreenActivity() {
    companion object {
        private const val DEFAULT_ID = 0
        private const val EXTRA_SMS_DISPATCH = "BravaZaEditActivity.EXTRA_SMS_DISPATCH"
        private const val EXTRA_REMOVED = "BravaZaEditActivity.EXTRA_REMOVED"
        @JvmStatic
        fun finishWithDispatch(
            activity: BravaZaEditActivity, bravaZa: BravaZa?, isRemoved: Boolean
        ) {
            val intent = Intent()
            if (bravaZa != null) {
                intent.putExtra(EXTRA_SMS_DISPATCH, bravaZa)
            }
            if (isRemoved) {
                intent.putExtra(EXTRA_REMOVED, true)
            }
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    /**
     * These views and the dispatch are assigned in onCreate, and any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var nameEdit: EditText
    lateinit var bodyEdit: EditText
    /**
     * Send and save write the field texts into this object before using it. A successful save in
     * the send flow replaces it with the returned copy.
     */
    lateinit var dispatch: BravaZa
    lateinit var dividerNameTop: View
    lateinit var dividerNameBottom: View
    lateinit var sendButton: View
    lateinit var removeButton: View
    lateinit var sendOtherButton: View
    /**{ @inheritDoc }*/
    override fun onConnectionLost() {
        // Only the two text fields are disabled. The buttons stay clickable.
        showOfflineBanner()
        bodyEdit.isEnabled = false
        nameEdit.isEnabled = false
    }

    /**{ @inheritDoc }*/
    override fun onConnectionRestored() {
        removeOfflineBanner()
        bodyEdit.isEnabled = true
        nameEdit.isEnabled = true
    }

    /**
     * {@inheritDoc}
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 2058 is the code BravaZaConfirmActivity is launched with below. It falls through
                // to close this screen with RESULT_OK.
                2058 -> Unit

                // 8143 comes back from contact selection. The return keeps this screen open until
                // the confirmation step reports back.
                8143 -> {
                    // Both data and its extras must be non-null here, or the !! throws.
                    val extras = data!!.extras!!
                    // When the selection carries no ids, an empty list goes on to confirmation
                    // instead of null.
                    val ids = if (extras.containsKey("ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS")) {
                        data.getIntegerArrayListExtra("ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS") as ArrayList<Int>
                    } else {
                        ArrayList()
                    }
                    BravaZaConfirmActivity.launch(
                        this@BravaZaEditActivity,
                        dispatch,
                        ids,
                        2058
                    )
                    return
                }

                else -> return
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * {@inheritDoc}
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initAnalytics()
        setContentView(R.layout.activity_edit_sms_dispatch)

        // The extra is required, and the !! throws if the launcher left it out.
        dispatch = intent.getParcelableExtra(EXTRA_SMS_DISPATCH)!!
        // After recreation the saved copy replaces the extra, keeping any name and body already
        // written into it.
        if (savedInstanceState != null) {
            dispatch = savedInstanceState.getParcelable(EXTRA_SMS_DISPATCH)!!
        }

        // For example, id 5 with name "Promo" shows "Promo" as the title. Id 0, or an empty name,
        // shows the generic dispatch title.
        setActionBarTitle(if (dispatch.id > DEFAULT_ID && !TextUtils.isEmpty(dispatch.name)) {
            dispatch.name
        } else {
            getString(R.string.sms_dispatch_title)
        })

        nameEdit = findView(R.id.edit_service_name) as EditText
        bodyEdit = findView(R.id.notification_text) as EditText
        dividerNameBottom = findView(R.id.divider_service_name_bottom)
        dividerNameTop = findView(R.id.divider_service_name_top)
        sendButton = findView(R.id.sms_send)
        removeButton = findView(R.id.sms_remove)
        sendOtherButton = findView(R.id.sms_send_other_ways)
        // A null or empty name or body leaves that field as the layout set it.
        if (!TextUtils.isEmpty(dispatch.name)) {
            nameEdit.setText(dispatch.name)
        }

        if (!TextUtils.isEmpty(dispatch.body)) {
            bodyEdit.setText(dispatch.body)
        }

        // An existing dispatch keeps its name; only it can be removed
        if (dispatch.id > DEFAULT_ID) {
            nameEdit.visibility = View.GONE
            dividerNameTop.visibility = View.GONE
            dividerNameBottom.visibility = View.GONE
        } else {
            removeButton.visibility = View.GONE
        }

        removeButton.setOnClickListener {
            // The delete request goes to the API only when isOffline() returns true. Otherwise the
            // only_online_mode toast is shown.
            if (isOffline()) {
                val repository = SalonRepository.getInstance()
                val callback = object : Callback<BravaZa> {
                    // On success the returned dispatch goes back with the removed flag set.
                    // Failure does nothing, so the screen stays open.
                    override fun success(bravaZa: BravaZa, response: Response) = finishWithDispatch(this@BravaZaEditActivity, bravaZa, true)
                    override fun failure(error: RetrofitError) = Unit
                }
                AppUtils.setLoading(false)
                ApiProvider.getApi().deleteBravaZa(
                    dispatch.id,
                    repository.getSessionKey(),
                    BravaZaCallback(callback)
                )
            } else {
                Toast.makeText(this@BravaZaEditActivity, R.string.only_online_mode, Toast.LENGTH_LONG).show()
            }
        }
        sendButton.setOnClickListener {
            // Both fields must be non-empty. Otherwise a toast is shown and the dispatch is left
            // unchanged.
            if (TextUtils.isEmpty(nameEdit.text) || TextUtils.isEmpty(bodyEdit.text)) {
                AppUtils.showToast(
                    this@BravaZaEditActivity,
                    R.string.registration_toast_text_empty
                )
                return@setOnClickListener
            }
            dispatch.name = nameEdit.text.toString()
            dispatch.body = bodyEdit.text.toString()

            // When isOffline() returns true, the dispatch is saved first and contact selection
            // starts only after the save succeeds. Otherwise ContactsSelectionActivity gets the
            // dispatch directly. Both paths use 8143, so their results go through the same branch
            // in onActivityResult.
            if (isOffline()) {
                SalonRepository.getInstance().saveBravaZa(dispatch, object : Callback<BravaZa> {
                    override fun success(bravaZa: BravaZa, response: Response) {
                        // The saved copy replaces dispatch, so the confirmation launched later
                        // receives it.
                        dispatch = bravaZa
                        ContactGroupSelectionActivity.start(
                            this@BravaZaEditActivity,
                            ArrayList(),
                            8143
                        ) }
                    // A failed save shows nothing and does not start contact selection.
                    override fun failure(error: RetrofitError) = Unit
                })
            } else {
                val intent = Intent(this@BravaZaEditActivity, ContactsSelectionActivity::class.java)
                intent.putExtra("CustomerSelectionActivity.EXTRA_SMS_DISPATCH", dispatch)
                startActivityForResult(intent, 8143)
            }
        }

        sendOtherButton.setOnClickListener {
            // Every character up to and including space is trimmed, control characters included,
            // so a body of only whitespace counts as empty.
            val body = bodyEdit.text.toString().trim { it <= ' ' }
            if (!TextUtils.isEmpty(body)) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                intent.putExtra(Intent.EXTRA_TEXT, body)
                // Checking resolveActivity first avoids ActivityNotFoundException when no app
                // accepts plain text.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(Intent.createChooser(intent, getString(R.string.sms_dispatch_other_ways)))
                } else {
                    AppUtils.showMessage(
                        this@BravaZaEditActivity,
                        getString(R.string.no_activity_for_intent)
                    )
                }
            } else {
                AppUtils.showMessage(
                    this@BravaZaEditActivity,
                    getString(R.string.registration_toast_text_empty)
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
         when (item.itemId) {
            // Home closes the screen without setting a result, so unsaved edits are dropped.
            android.R.id.home -> finish()
            R.id.action_save -> {
                // Saving needs isOffline() to return true and both fields to be filled. Every path
                // returns the superclass result.
                if (!isOffline()) {
                    Toast.makeText(this, R.string.only_online_mode, Toast.LENGTH_LONG).show()
                    return super.onOptionsItemSelected(item)
                }
                if (TextUtils.isEmpty(nameEdit.text) || TextUtils.isEmpty(bodyEdit.text)) {
                    AppUtils.showToast(
                        this@BravaZaEditActivity,
                        R.string.registration_toast_text_empty
                    )
                    return super.onOptionsItemSelected(item)
                }
                dispatch.name = nameEdit.text.toString()
                dispatch.body = bodyEdit.text.toString()
                // The save is handed to BravaZaEditCallback with this activity. Nothing here
                // closes the screen.
                SalonRepository.getInstance().saveBravaZa(dispatch, BravaZaEditCallback(this))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit_session, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * {@inheritDoc}
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Keeps the dispatch across recreation under the same key that onCreate reads back.
        outState.putParcelable(EXTRA_SMS_DISPATCH, dispatch)
        super.onSaveInstanceState(outState)
    }
}
