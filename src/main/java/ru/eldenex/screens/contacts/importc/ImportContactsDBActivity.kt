/*
 * Reads the device's phone numbers, merges them into one contact per display name, filters them
 * against the phone numbers of the current user's existing contacts, and lists the rest with tick
 * boxes and a name search. A CursorLoader started in onResume triggers onLoadFinished, which runs
 * its own phone query and refills the adapter's allItems. filter() then derives filteredItems from
 * the search text. The button either ticks every shown contact or, once something is ticked,
 * passes the ticked contacts to importSelected, which either uploads them in chained batches of up
 * to 500 or saves them locally with change records and starts a sync.
 */
package ru.eldenex.screens.contacts.importc

import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import activity.HeaderSecondaryActivity
import app.ui.binding.ContactItemBinding
import app.api.callbacks.SalonRepository
import app.api.callbacks.SelectionFilter
import app.util2.AppUtils
import app.data.SalonQueries
import app.convert.ItemFunctions
import app.salon.flows.ReportFunction
import app.filter.DispatchFunction
import contacts.ContactItem
import contacts.ContactRow
import app.reflect.EntityChangeTracker
import ru.dalvetix.model.EntityChanges
import sync2.ContactSynchronizer
import contacts.FallbackAvatarLoadListener
import notifications.VisibilityFunction
import fonts.AppTypefaces
import t.ListOptionsHelper
import ru.dalvetix.R
import ru.dalvetix.model.Contact
import ru.dalvetix.model.GlobalData
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import java.util.Locale
import java.util.TreeMap

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import androidx.viewbinding.ViewBindings
class ImportContactsDBActivity : HeaderSecondaryActivity() {
    /**
     * Projection for the loader's query on the Contacts table: row id, lookup key, display name
     * and photo URI.
     */
    object ContactsProjection {
        val COLUMNS = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_URI
        )
    }

    /**
     * Both are set in onCreate only after all three views are found. Being lateinit, any use
     * before that throws.
     */
    lateinit var binding: ListOptionsHelper
    lateinit var adapter: ContactsAdapter

    val loaderCallbacks = object : LoaderManager.LoaderCallbacks<Cursor> {
        // No selection, arguments or sort order, so the loader covers every row of the Contacts
        // table.
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> =
            CursorLoader(this@ImportContactsDBActivity, ContactsContract.Contacts.CONTENT_URI, ContactsProjection.COLUMNS, null, null, null)

        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
            val result = ArrayList<Contact>()

            // The existing contacts are read before the phone query; they are used only after the
            // cursor is closed, to filter the new list.
            val ownerKey = GlobalData.getInstance().currentUser
            val existingContacts = SalonQueries.getContactListContacts(ownerKey)

            // Sorting by display name makes result come out in name order.
            val cursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null,
                null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            )
            // On a null cursor nothing is shown and the adapter keeps whatever it held before.
            if (cursor != null) {
                // Phone rows are grouped into one contact per display name
                val uniqueContacts = TreeMap<String, Contact>()

                cursor.moveToFirst()

                // With zero rows the screen shows a toast and finishes, but the code still runs
                // on: it closes the cursor and rebuilds the adapter from an empty list.
                if (cursor.count > 0) {
                    do {
                        var name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                        var phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        // Missing values become empty strings, so all rows without a name merge
                        // into one contact keyed by the empty string.
                        if (name == null) {
                            name = ""
                        }
                        if (phone == null) {
                            phone = ""
                        }
                        // Example: rows ("Anna", n1) and ("Anna", n2) give one Contact whose
                        // phones are [n1, n2] and whose phone is normalizePhone(n1). Later numbers
                        // are appended as read, without normalizing.
                        if (uniqueContacts.containsKey(name)) {
                            uniqueContacts[name]!!.phones.add(phone)
                        } else {
                            val contact = Contact(name)
                            // The country code comes from the current master and is later passed
                            // to formatPhone when the row is bound.
                            contact.country_code = GlobalData.getInstance().currentMaster.country_code
                            val phones = arrayListOf(phone)
                            contact.phones = phones
                            if (phones.isNotEmpty()) {
                                contact.phone = phones[0]
                            }
                            contact.phone = AppUtils.normalizePhone(contact.phone)
                            result.add(contact)
                            uniqueContacts[name] = contact
                        }
                    } while (cursor.moveToNext())
                } else {
                    Toast.makeText(this@ImportContactsDBActivity, R.string.clients_empty_list_title, Toast.LENGTH_LONG).show()
                    finish()
                }
                cursor.close()

                // Existing contacts are folded into a list of strings by contactDataCollector, and
                // each string is run through phoneDigitsNormalizer. That list feeds the
                // SelectionFilter, whose result is filtered again with VALID_PHONE.
                val entries = AppUtils.fold(
                    existingContacts,
                    ItemFunctions.contactDataCollector,
                    ArrayList<String>()
                )
                val existingPhones = AppUtils.mapList(entries, ReportFunction.phoneDigitsNormalizer)
                val filter = SelectionFilter(existingPhones, 4)
                val filtered = AppUtils.filter(result, filter)
                val distinct = AppUtils.filter(filtered, DispatchFunction.VALID_PHONE)

                // Every load rebuilds the items unticked, so any ticks made before a reload are
                // lost.
                val importAdapter = adapter
                importAdapter.allItems.clear()
                for (contact in distinct) {
                    importAdapter.allItems.add(ContactItem(contact, false))
                }
                importAdapter.filter()
            }
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {}
    }

    /**
     * Each required view is looked up in turn. missingId is advanced just before each lookup, so
     * the exception names the first absent view. Example: add_all found but list_view absent gives
     * "Missing required view with ID: …list_view".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cx = this
        setTitleText(getString(R.string.dash_contacts_export))
        val root = this.contentView
        // Id of the first required view that is missing from the layout
        var missingId = R.id.add_all
        val addAllView = ViewBindings.findChildViewById<TextView>(root, R.id.add_all)
        if (addAllView != null) {
            missingId = R.id.list_view
            val listView = ViewBindings.findChildViewById<RecyclerView>(root, R.id.list_view)
            if (listView != null) {
                missingId = R.id.search
                val searchView = ViewBindings.findChildViewById<EditText>(root, R.id.search)
                if (searchView != null) {
                    binding = ListOptionsHelper(root as LinearLayout, addAllView, listView, searchView)
                    adapter = ContactsAdapter()
                    (binding.alternativeToggle as RecyclerView).layoutManager = LinearLayoutManager(cx, RecyclerView.VERTICAL, false)
                    (binding.alternativeToggle as RecyclerView).adapter = adapter
                    // Applies fonts to the text views under the root, as chosen by the
                    // IMPORT_CONTACTS function.
                    @Suppress("UNCHECKED_CAST")
                    AppTypefaces.applyTypeface(binding.root as LinearLayout, VisibilityFunction.IMPORT_CONTACTS as Function1<TextView, Typeface>)

                    // With nothing ticked the button ticks every shown contact (its label then reads
                    // "Добавить"); with a selection it imports the ticked contacts.
                    (binding.primaryToggle as TextView).setOnClickListener {
                        // hasSelection looks only at shown items, while collectSelectedContacts
                        // reads allItems. For example, if Anna is ticked and the search "Bo" hides
                        // her, a press ticks every shown contact instead of importing. Once
                        // something is ticked, a press imports Anna along with the rest.
                        if (adapter.hasSelection()) {
                            importSelected(adapter.collectSelectedContacts())
                        } else {
                            for (item in adapter.filteredItems) {
                                item.selected = true
                            }
                            // This stays false when the search shows no rows, and the label is
                            // then left unchanged.
                            adapter.selectAllState = adapter.hasSelection()
                            if (adapter.selectAllState) {
                                (binding.primaryToggle as TextView).setText(R.string.add)
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }

                    (binding.secondaryToggle as EditText).addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        // Each edit re-runs filter(). The same ContactItem objects are kept, so
                        // ticks survive changes to the search.
                        override fun afterTextChanged(s: Editable?) {
                            val importAdapter = adapter
                            importAdapter.query = s.toString()
                            importAdapter.filter()
                        }
                    })
                    return
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_db_import_contacts
    }

    /**
     * Online, the contacts go to the server in batches. Offline, each is stored as a new local
     * contact with a change record for the sync, and the screen closes.
     */
    fun importSelected(contacts: ArrayList<Contact>) {
        // An empty list does nothing, and the screen stays open.
        if (contacts.isEmpty()) {
            return
        }
        // When isOffline() returns true the list goes through uploadInChunks. Otherwise each
        // contact is saved here.
        if (isOffline()) {
            uploadInChunks(contacts)
            return
        }
        // Each contact is marked active, marked as coming from the contact list, owned by the
        // current user and given a local id. Its change record is saved before the contact itself.
        for (contact in contacts) {
            contact.active = true
            contact.isFromContactList = true
            contact.owner_id = GlobalData.getInstance().currentUser.userId
            contact.id = EntityChangeTracker.nextLocalId()
            EntityChanges.createChanges(EntityChangeTracker.nextLocalId(), contact).save()
            contact.save()
        }
        // The sync starts once, after every contact is stored. Only then is RESULT_OK set and the
        // screen closed.
        ContactSynchronizer.instance.startSync()
        setResult(RESULT_OK)
        finish()
    }

    // Sends the contacts to the server in batches, one request after another
    fun uploadInChunks(out: ArrayList<Contact>) {
        // Up to 500 contacts are taken per call. Example: 1200 gives batches of 500, 500 and 200.
        // After the third success out is empty, so the broadcast fires and the screen closes.
        var batch = ArrayList<Contact>()
        if (out.size <= 500) {
            batch.addAll(out)
            out.clear()
        } else {
            batch = ArrayList()
            var i = 0
            while (i < 500) {
                // Removing from index 0 keeps the original order across batches and shrinks out,
                // the list shared by all the chained calls.
                batch.add(out.removeAt(0))
                i++
            }
        }

        val cb = object : Callback<List<Contact>> {
            override fun success(result: List<Contact>?, response: Response?) {
                // A new request is made only after the previous one succeeds, so at most one batch
                // is in flight.
                if (out.isEmpty()) {
                    // This uses the same action string that failure sends.
                    val postedIntent = Intent("clntsmprtd")
                    LocalBroadcastManager.getInstance(this@ImportContactsDBActivity).sendBroadcast(postedIntent)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    uploadInChunks(out)
                }
            }

            // A failed batch ends the chain, and whatever is still in out is not sent. The error
            // is shown by the repository's callback; the broadcast lets the lists take in the
            // batches already sent, and the screen stays open with its ticks, so they can be sent
            // again.
            override fun failure(error: RetrofitError?) {
                val postedIntent = Intent("clntsmprtd")
                LocalBroadcastManager.getInstance(this@ImportContactsDBActivity).sendBroadcast(postedIntent)
            }
        }

        SalonRepository.getInstance().uploadContacts(batch, cb)
    }

    override fun onResume() {
        super.onResume()
        // Loader id 101 is reused on every resume. If that loader already has data, onLoadFinished
        // is delivered again, which rebuilds the list and clears the ticks.
        LoaderManager.getInstance(this).initLoader(101, null, loaderCallbacks)
    }

    inner class ContactsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ContactRow.SelectionListener {
        /** The screen, for ClickDispatcher 17, which relabels its button. */
        val activity: ImportContactsDBActivity
            get() = this@ImportContactsDBActivity
        /**
         * allItems holds every loaded contact. filteredItems is the subset shown, and only
         * filter() rebuilds it.
         */
        val allItems = ArrayList<ContactItem>()
        val filteredItems = ArrayList<ContactItem>()
        /**
         * A null or empty query shows every item.
         */
        var query: String? = null
        var selectAllState = false

        /**
         * The match is a case-insensitive substring test in the default locale. Example: query
         * "an" keeps "Anna" and "Ivan". The whole list is then redrawn.
         */
        fun filter() {
            filteredItems.clear()
            for (item in allItems) {
                if (TextUtils.isEmpty(query) || item.contact.name.lowercase(Locale.getDefault())
                        .contains(query!!.lowercase(Locale.getDefault()))
                ) {
                    filteredItems.add(item)
                }
            }
            notifyDataSetChanged()
        }

        /**
         * Reads allItems rather than filteredItems, so ticked contacts hidden by the search are
         * included.
         */
        fun collectSelectedContacts(): ArrayList<Contact> {
            val selected = ArrayList<Contact>()
            var i = 0
            val size = allItems.size
            while (i < size) {
                val item = allItems[i]
                if (item.selected) {
                    selected.add(item.contact)
                }
                i++
            }
            return selected
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val hostView = parent
            val b = ContactItemBinding.inflate(LayoutInflater.from(hostView.context), hostView)
            // Rows use the check selector image. Its visibility is set when the row is bound.
            b.hasAppView.setImageResource(R.drawable.selector_contact_check)
            return ContactRow(b, this)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val vh = viewHolder as ContactRow
            val item = filteredItems[position]
            // When any shown contact is ticked, the check image is shown on every row. The card's
            // selected state then shows which rows are ticked.
            val hasEmail = hasSelection()
            // The last row gets an 86 dp bottom margin and every other row gets 8 dp. Example:
            // with three rows, position 2 gets 86 dp.
            val showLast = (filteredItems.size - 1) == position

            vh.item = item

            vh.binding.nameView.setText(item.contact.name)
            if (!TextUtils.isEmpty(item.contact.phone)) {
                vh.binding.phoneView.setText(
                    AppUtils.formatPhone(
                        vh.binding.cardView.context,
                        item.contact.phone,
                        item.contact.country_code
                    )
                )
                vh.binding.phoneView.visibility = View.VISIBLE
            } else {
                vh.binding.phoneView.visibility = View.GONE
            }

            vh.binding.hasAppView.visibility = if (hasEmail) View.VISIBLE else View.GONE
            vh.binding.cardView.isSelected = item.selected
            // Blocked contacts get their name in a different colour from the black used for the
            // rest.
            vh.binding.nameView.setTextColor(if (item.contact.isBlocked()) 0xFFFF5050.toInt() else Color.BLACK)

            val url = item.contact.avatar
            val loader = ImageLoader.getInstance()
            // Avatars are cached on disk but not in memory. An empty URI or a failed load shows
            // the profile placeholder.
            val optionsBuilder = DisplayImageOptions.Builder()
            optionsBuilder.cacheOnDisk(true)
            optionsBuilder.cacheInMemory(false)
            optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon)
            optionsBuilder.showImageOnFail(R.drawable.ic_profile_placeholder_icon)
            val lp = vh.binding.cardView.layoutParams as RecyclerView.LayoutParams
            lp.bottomMargin = AppUtils.dpToPx(
                (if (showLast) 86 else 8).toFloat(),
                vh.binding.cardView.context
            ).toInt()
            loader.displayImage(url, vh.binding.avatarView, optionsBuilder.build(), FallbackAvatarLoadListener())
        }

        /** True when any shown contact is ticked. */
        fun hasSelection(): Boolean {
            return filteredItems.any { it.selected }
        }

        override fun getItemCount(): Int = filteredItems.size

        /**
         * The id is simply the position, so it changes whenever filtering moves a row.
         */
        override fun getItemId(position: Int): Long = position.toLong()
    }

    companion object {
        const val INITIAL_OFFSET = 0
    }
}
