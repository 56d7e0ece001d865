/*
 * Binds one contact row of a RecyclerView and routes its taps. The constructor sets fonts and the
 * blocked label and wires the clicks once. bind then fills each reused row and stores the item and
 * selection flag that the click handlers read. Avatars load through the universal image loader,
 * and AvatarLoadListener finishes the view.
 */
package contacts

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ContactItemBinding
import app.util2.AppUtils
import java.util.Locale
import fonts.AppTypefaces
import ru.dalvetix.R
import ru.dalvetix.model.Contact
import settings.notification.ClickDispatcher

import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.DisplayImageOptions
internal class ContactViewHolder(
    val binding: ContactItemBinding,
    val onSelectionAction: ContactViewHolder.ContactActionListener,
    showInvite: Boolean
) : RecyclerView.ViewHolder(binding.cardView) {
    lateinit var item: ContactItem
    var selected: Boolean = false

    init {
        AppTypefaces.setTypeface(AppTypefaces.gilroyBold, binding.nameView)
        AppTypefaces.setTypeface(AppTypefaces.regular, binding.phoneView)
        // The label text from the layout is upper-cased once per holder, using the device locale.
        val blockedString = binding.blockedView.text.toString().uppercase(Locale.getDefault())
        binding.blockedView.text = blockedString
        binding.hasAppView.visibility = 0
        val dispatcher = ClickDispatcher(this, 16)
        binding.cardView.setOnClickListener(dispatcher)
        // A long press starts the selection mode of the list.
        binding.cardView.setOnLongClickListener {
            onSelectionAction.onDismiss()
            true
        }
        if (showInvite) {
            binding.hasAppView.setOnClickListener {
                // In selection mode a tap on the icon is handled like a tap on the card and goes
                // to the same ClickDispatcher. Otherwise it asks the listener to invite the bound
                // contact.
                if (selected) {
                    dispatcher.onClick(it)
                } else {
                    onSelectionAction.onInvite(item.contact)
                }
            }
        }
    }

    fun bind(item: ContactItem, selected: Boolean, useMargin: Boolean, defaultMargin: Int) {
        this.item = item
        this.selected = selected
        binding.nameView.text = item.contact.name
        // The phone row is hidden (8, GONE) when the phone is null or empty, so formatPhone only
        // receives non-empty numbers.
        if (!TextUtils.isEmpty(item.contact.phone)) {
            binding.phoneView.text = AppUtils.formatPhone(
                binding.cardView
                    .context,
                item.contact.phone,
                item.contact.country_code
            )
            binding.phoneView.visibility = 0
        } else {
            binding.phoneView.visibility = 8
        }
        val imageView = binding.hasAppView
        if (selected) {
            imageView.setImageResource(R.drawable.selector_contact_check)
            // The card's selected state follows the item's own flag, and the blocked label stays
            // hidden in selection mode.
            binding.cardView.isSelected = item.selected
            binding.blockedView.visibility = 8
        } else {
            imageView.setImageResource(R.drawable.ic_db_contact_has_app)
            binding.cardView.isSelected = false
            binding.blockedView.visibility = if (item.contact.isBlocked) {
                0
            } else {
                8
            }
        }
        // In selection mode the check icon is always shown
        val visibility = if (!selected) {
            // Outside selection mode the icon is hidden for contacts that are not real or are
            // blocked. isReal true with isBlocked false gives 0 (VISIBLE), and any other mix gives
            // 8 (GONE).
            if (!item.contact.isReal || item.contact.isBlocked) {
                8
            } else {
                0
            }
        } else {
            0
        }
        imageView.visibility = visibility
        val avatar = item.contact.avatar
        val imageLoader = ImageLoader.getInstance()
        val builder = DisplayImageOptions.Builder()
        // Avatars are cached on disk but not in memory. An empty uri or a failed load shows the
        // profile placeholder.
        builder.cacheOnDisk(true)
        builder.cacheInMemory(false)
        builder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon)
        builder.showImageOnFail(R.drawable.ic_profile_placeholder_icon)
        // useMargin false gives an 8 dp bottom margin and true gives defaultMargin dp, each passed
        // through AppUtils.dpToPx and truncated to Int. Rows with other layout params keep their
        // margin.
        if (binding.cardView.layoutParams is RecyclerView.LayoutParams) {
            val layoutParams = binding.cardView.layoutParams
            (layoutParams as RecyclerView.LayoutParams).bottomMargin = AppUtils.dpToPx(
                if (useMargin) defaultMargin.toFloat() else 8.0f,
                binding.cardView.context
            )
                .toInt()
        }
        // A fresh AvatarLoadListener is created on each bind, so no listener instance is shared
        // between reused rows.
        imageLoader.displayImage(
            avatar,
            binding.avatarView,
            builder.build(),
            AvatarLoadListener()
        )
    }

    interface ContactActionListener {
        fun onDismiss()

        fun onInvite(contact: Contact?)

        fun onToggle(item: ContactItem)
    }

    companion object {
        const val VIEW_TYPE: Int = 0
    }
}
