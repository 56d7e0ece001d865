/*
 * Shows a stored contact's card as three tabs (details, history and settings) under a shared
 * header holding the avatar, a blocked label and a tab selector. onCreate binds the required views
 * by hand and loads the contact named by the contact_id extra. It keeps two copies of the contact:
 * a working copy in contactHolder, which is the one saved, and an untouched initialContact that
 * changes are computed against. Each tab fragment is given scrollReceiver, so its scrolling moves
 * the header and it learns what padding to leave. Back validates the fragments, then saves either
 * through SalonRepository or by recording the changes locally.
 */
package ru.eldenex.screens.contacts.card

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.reflect.EntityChangeTracker
import sync2.ContactSynchronizer
import activity.HeaderSecondaryActivity
import app.registration3.ClickDispatcher
import app.customercard.listeners.CustomerCardClickListener
import app.customercard.listeners.CustomerCardSaveCallback
import clientcard.ClientCardFragment
import clientcard.ContactDetailsFragment
import clientcard.CustomerHistoryFragment
import clientcard.CustomerSettingsFragment
import app.util2.AppUtils
import app.util2.ImageScaleListener
import app.util2.ImageUtils
import ru.dalvetix.R
import ru.dalvetix.model.Contact
import ru.dalvetix.model.EntityChanges
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView
import app.ui.binding.CustomerCardBinding
import t.ListOptionsHelper
import app.data.SalonQueries
import app.calendarsync.DispatchingAction
import app.calendar2.ImageCropper
import app.api.callbacks.SalonRepository
import app.listeners3.ClickDispatcher as CardClickDispatcher
import ru.dalvetix.screens.chat.ChatActivity
import androidx.appcompat.content.res.AppCompatResources

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
/**
 * Needs a contact_id extra naming a contact that SalonQueries can find. Otherwise it finishes at
 * once.
 */
class CustomerCardDBActivity : HeaderSecondaryActivity() {
    /**
     * Built from views looked up by hand in onCreate instead of being inflated.
     */
    lateinit var binding: CustomerCardBinding

    /**
     * Shared by every tab fragment. showTab sets it on each new fragment.
     */
    lateinit var scrollReceiver: ClientCardFragment.ScrollCallbacks

    lateinit var contactHolder: ContactsHolder
    /**
     * Copied before any edit, so it stays the baseline for EntityChanges.updateChanges and
     * recordChange while contactHolder.contact changes.
     */
    lateinit var initialContact: Contact
    /**
     * Set by whichever fragment calls bindScrollView.
     */
    lateinit var scrollView: View

    /**{ @inheritDoc }*/
    override fun getContentLayoutId(): Int = R.layout.activity_db_client_card

    /**
     * {@inheritDoc}
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rootView = findViewById<View>(R.id.root)
        val avatarLayout = ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.avatar_layout)
        val blocked = ViewBindings.findChildViewById<TextView>(rootView, R.id.blocked)
        val buttonLayout = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.button_layout)
        val create = ViewBindings.findChildViewById<TextView>(rootView, R.id.create)
        val editClientAvatar = ViewBindings.findChildViewById<ImageView>(rootView, R.id.edit_client_avatar)
        val fragmentContainer = ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.fragment_container)
        val fragmentSwitch = ViewBindings.findChildViewById<HorizontalSelectorView<String>>(rootView, R.id.fragment_switch)
        val invite = ViewBindings.findChildViewById<TextView>(rootView, R.id.invite)
        val listOptionsLayout = ViewBindings.findChildViewById<View>(rootView, R.id.list_options_layout)
        // The first required view that is missing fails the binding
        val missingId = when {
            avatarLayout == null -> R.id.avatar_layout
            blocked == null -> R.id.blocked
            buttonLayout == null -> R.id.button_layout
            create == null -> R.id.create
            editClientAvatar == null -> R.id.edit_client_avatar
            fragmentContainer == null -> R.id.fragment_container
            fragmentSwitch == null -> R.id.fragment_switch
            invite == null -> R.id.invite
            listOptionsLayout == null -> R.id.list_options_layout
            else -> null
        }
        if (missingId != null) {
            val resourceName = resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The options layout is bound here and is not kept in the binding.
        ListOptionsHelper.bind(listOptionsLayout!!)
        binding = CustomerCardBinding(
            avatarLayout!!,
            blocked!!,
            buttonLayout!!,
            create!!,
            editClientAvatar!!,
            fragmentSwitch!!,
            invite!!,
            rootView as FrameLayout
        )

        scrollReceiver = object:ClientCardFragment.ScrollCallbacks {
            // The avatar moves up one-to-one with the scroll. The selector follows until scrollY
            // passes its top, then stays pinned with a gradient background. Example: with a top of
            // 300, scrollY 120 shifts the selector up 120 with no background, and scrollY 400
            // shifts it up 300 with the gradient.
            override fun onScrolled(scrollY: Int) {
                binding.avatarLayout.setTranslationY(-scrollY.toFloat())
                if (scrollY > binding.fragmentSwitch.getTop()) {
                    binding.fragmentSwitch.setBackgroundResource(R.drawable.bg_db_contacts_gradient)
                    binding.fragmentSwitch.setTranslationY(-binding.fragmentSwitch.getTop().toFloat())
                } else {
                    binding.fragmentSwitch.setBackgroundResource(0)
                    binding.fragmentSwitch.setTranslationY(-scrollY.toFloat())
                }
            }

            override fun setPaddingListener(listener: ClientCardFragment.PaddingListener) {
                // The selector is not laid out yet, so wait for the next layout pass
                if (binding.fragmentSwitch.getBottom() == 0) {
                    binding.rootLayout.post({
                        listener.onPaddingChanged(binding.fragmentSwitch.getBottom(), binding.buttonLayout.height)
                    })
                } else {
                    // Passes the selector's bottom edge and the button bar's height as the padding
                    // values.
                    listener.onPaddingChanged(binding.fragmentSwitch.getBottom(), binding.buttonLayout.height)
                }
            }

            override fun bindScrollView(scrollView: View) {
                this@CustomerCardDBActivity.scrollView = scrollView
            }
        }

        // The id is -1 when the extra is missing. A null contact ends the activity before
        // contactHolder or initialContact is set.
        val contact = SalonQueries.getContactForSalon(intent.getIntExtra("contact_id", -1))
        if (contact == null) {
            finish()
            return
        }
        // The working contact is a copy of what EntityChangeTracker.applyChange returns.
        // initialContact is a second, separate copy.
        contactHolder = ContactsHolder(this, EntityChangeTracker.applyChange(contact.id, contact).copy())
        initialContact = contactHolder.contact.copy()
        setTitleText(getString(R.string.dash_contact_card_title))
        // Runs before the selector gets its items and adapter, so the details tab appears first.
        showTab(0)

        // Tab titles take the selection colours, so the chosen tab stands out
        binding.fragmentSwitch.setDecorator { view ->
            (view as TextView).setTextColor(AppCompatResources.getColorStateList(this, R.color.selector_multiple_selection_black))
        }
        binding.fragmentSwitch.setItems(listOf(
                getString(R.string.dash_contact_card_partition_info),
                getString(R.string.dash_contact_card_partition_history),
                getString(R.string.dash_contact_card_partition_setting)))
        binding.fragmentSwitch.setAdapter(object : HorizontalSelectorView.SelectionAdapter<String> {
            // Always reports the details title, whatever tab is showing.
            override fun getSelection(): String = getString(R.string.dash_contact_card_partition_info)
            // Positions follow the item order above: 0 is details, 1 is history and 2 is settings.
            override fun bind(element: String, position: Int) = showTab(position)
        })
        // The avatar loads only when a URL is present. It is cached on disk but not in memory.
        if (!AppUtils.isEmpty(contactHolder.contact.avatarUrl)) {
            val options = DisplayImageOptions.Builder()
            options.cacheOnDisk(true)
            options.cacheInMemory(false)
            ImageLoader.getInstance().displayImage(
                contactHolder.contact.avatarUrl,
                binding.editClientAvatar,
                options.build(),
                AvatarLoadListener()
            )
        }
        binding.editClientAvatar.setOnClickListener(CustomerCardClickListener(this, 0))
        binding.blocked.visibility = if (contactHolder.contact.isBlocked) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Uppercases whatever text the label already holds.
        binding.blocked.text = binding.blocked.text.toString().uppercase()
    }

    /**
     * {@inheritDoc}
     */
    public override fun onStop() {
        // Contact sync starts every time the screen stops, including after back has saved.
        ContactSynchronizer.instance.startSync()
        super.onStop()
    }

    /**
     * {@inheritDoc}
     */
    override fun onBackPressed() {
        // all returns true for an empty list, so with no fragments the contact is still saved. Any
        // fragment that is not a ClientCardFragment, or that fails validate, keeps the screen
        // open.
        if (supportFragmentManager.fragments.all { fragment -> fragment is ClientCardFragment && fragment.validate() }) {
            // The changes are computed in both branches but checked only in the local one.
            val changes = EntityChanges.updateChanges(contactHolder.contact.id, initialContact, contactHolder.contact)
            if (isOffline()) {
                // When isOffline() returns true, the contact goes to SalonRepository with
                // CustomerCardSaveCallback, and this method does not close the screen.
                SalonRepository.getInstance().updateContact(contactHolder.contact, CustomerCardSaveCallback(this))
            } else {
                saveChanges()
                // RESULT_OK with contact_id is set only when something changed. Otherwise the
                // screen closes with the default result.
                if (!changes.changes.isEmpty()) {
                    val intent = Intent()
                    intent.putExtra("contact_id", contactHolder.contact.id)
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }
        }
    }

    fun saveChanges() {
        EntityChangeTracker.recordChange(contactHolder.contact.id, initialContact, contactHolder.contact)
    }

    /**
     * {@inheritDoc}
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ImageCropper sees every result first. A successful 9834 result starts a square crop of
        // the picked image, and data must be non-null for that.
        ImageCropper.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9834 && resultCode == Activity.RESULT_OK) {
            ImageCropper.startSquareCrop(this, data!!.data)
            ImageCropper.callback = DispatchingAction(this, 12)
        }
    }

    fun showTab(tab: Int) {
        val fragments = supportFragmentManager.fragments
        // Leaving the main info tab requires its data to be valid
        if (fragments.isNotEmpty() && fragments[0] is ContactDetailsFragment && tab > 0) {
            // If validation fails, the selector returns to tab 0 and the details fragment stays.
            if (!(fragments[0] as ContactDetailsFragment).validate()) {
                binding.fragmentSwitch.setSelection(0)
                return
            }
        }
        // The avatar shows only on tab 0. Offsets and background are reset so the new tab starts
        // with the header unscrolled.
        binding.avatarLayout.visibility = if (tab == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.avatarLayout.setTranslationY(0f)
        binding.fragmentSwitch.setBackgroundResource(0)
        binding.fragmentSwitch.setTranslationY(0f)

        // Any tab number above 2 falls back to details. It also leaves the invite button as the
        // previous tab set it, because no branch below matches.
        val fragment = when(tab) {
            0 -> ContactDetailsFragment()
            1 -> CustomerHistoryFragment()
            2 -> CustomerSettingsFragment()
            else -> ContactDetailsFragment()
        }
        val create = binding.create
        val invite = binding.invite
        create.setOnClickListener(CardClickDispatcher(this, 12))
        when(tab) {
            0 -> {
                invite.visibility = View.GONE
                // A real contact gets an open-chat button using its profile key and name.
                // Otherwise a contact with a phone gets an invite button, and a contact with
                // neither gets no button.
                if (contactHolder.contact.isReal) {
                    invite.visibility = View.VISIBLE
                    invite.text = getString(R.string.view_client_open_chat)
                    invite.setTextColor(0xffb4bccf.toInt())
                    invite.setOnClickListener {
                        val contact = contactHolder.contact
                        ChatActivity.openChatWithRecipientAndCalls(this, contact.getProfileKey(), contact.getName())
                    }
                } else if (!TextUtils.isEmpty(contactHolder.contact.phone)) {
                    invite.visibility = View.VISIBLE
                    invite.text = getString(R.string.dash_contact_card_invite)
                    invite.setTextColor(0xffb4bccf.toInt())
                    invite.setOnClickListener(ClickDispatcher(this, 25))
                }
            }

            1 -> {
                invite.visibility = View.GONE
            }

            2 -> {
                // The settings tab turns the same button into a red remove action.
                invite.visibility = View.VISIBLE
                invite.text = getString(R.string.edit_client_remove)
                invite.setTextColor(0xffeb5757.toInt())
                invite.setOnClickListener(CustomerCardClickListener(this, 1))
            }
        }

        // Set before the transaction commits, so the fragment already has it once added.
        fragment.listener = scrollReceiver
        with(supportFragmentManager.beginTransaction()) {
            // replace leaves a single tab fragment in the container, and the fragments[0] check
            // above relies on that.
            replace(R.id.fragment_container, fragment, null)
            commit()
        }
    }

    class AvatarLoadListener : ImageScaleListener() {
        /**
         * After the parent listener runs, the image is replaced by a circular drawable of the
         * bitmap. The view must be an ImageView, or the cast throws.
         */
        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            super.onLoadingComplete(imageUri, view, loadedImage)
            (view as ImageView).setImageDrawable(ImageUtils.toCircleDrawable(loadedImage))
        }
    }

    companion object {
        fun start(host: Fragment, contact: Contact, requestCode: Int) {
            // Does nothing when the fragment is not attached. The result comes back to the
            // fragment under requestCode.
            val activity = host.activity ?: return
            val intent = Intent(activity, CustomerCardDBActivity::class.java)
            intent.putExtra("contact_id", contact.id)
            host.startActivityForResult(intent, requestCode)
        }
    }
}
