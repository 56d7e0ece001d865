/*
 * Shows ContactsFragment in its selection mode inside this screen's container, seeded with the
 * contact ids handed over in the launch intent. Callers go through start(), which puts the id list
 * under a private extra key and starts the screen for a result. ExtrasReader reads that key back
 * in onPostCreate, and the fragment is added only on a fresh start.
 */
package ru.eldenex.screens.development

import activity.HeaderSecondaryActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.ui.contacts.ContactsFragment
import java.util.Objects
import ru.dalvetix.R

class ContactGroupSelectionActivity : HeaderSecondaryActivity() {
	override fun getContentLayoutId(): Int {
		return R.layout.view_fragment_container
	}

	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)
		setTitleText(getString(R.string.title_clients))

		val rootView = findViewById<View>(R.id.fragment_container)
		Objects.requireNonNull(rootView, "rootView")
		val container = rootView as FrameLayout
		// After recreation the fragment manager restores the existing fragment, so adding another
		// would stack a second copy.
		if (savedInstanceState != null) return
		val customersIds = reader.getSelectedIds(getIntent())
		val fragment: Fragment = ContactsFragment()
		val arguments = Bundle()
		arguments.putByte("selection_mode", 1.toByte())
		arguments.putIntegerArrayList("selected_contacts", customersIds)
		fragment.arguments = arguments
		val supportFragmentManager = getSupportFragmentManager()
		val transaction = supportFragmentManager.beginTransaction()
		transaction.replace(R.id.fragment_container, fragment, null)
		transaction.commit()
	}

	class ExtrasReader() {
	fun getSelectedIds(intent: Intent): ArrayList<Int> {
			// The !! throws when the intent carries no extras at all. A key holding null, as
			// start() stores for a null list, yields an empty list.
			return if (intent.extras!!.containsKey(ContactGroupSelectionActivity.Companion.EXTRA_CUSTOMERS_IDS)) intent.getIntegerArrayListExtra(
			    ContactGroupSelectionActivity.Companion.EXTRA_CUSTOMERS_IDS
			) ?: ArrayList<Int>() else ArrayList<Int>()
		}
	}

	companion object {
		private const val EXTRA_CUSTOMERS_IDS = "ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS"
		@JvmField
		val reader = ExtrasReader()

		@JvmStatic
		fun start(host: Activity, customersIds: ArrayList<Int>?, requestCode: Int) {
			val intent = Intent(host, ContactGroupSelectionActivity::class.java)
			intent.putExtra(EXTRA_CUSTOMERS_IDS, customersIds)
			host.startActivityForResult(intent, requestCode)
		}
	}
}
