/*
 * Routes clicks from many unrelated screens through one View.OnClickListener. Each instance is
 * built with a target object and a case number, and onClick picks the branch for that number,
 * casts the target to the one type that branch expects and calls into it. The pairing of caseId
 * and target is fixed at construction and never checked, so a target of the wrong type for its
 * case fails with ClassCastException at click time. Branches share no state with each other; each
 * reads or changes only its own target, the clicked view and singletons such as SalonRepository
 * and EventBus.
 */
package settings.notification

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.api.callbacks.SalonRepository
import app.calendar2.InviteSection
import app.clicks.ChatListFragment
import app.clicks.DashboardFragment
import app.stock.movements.MovementAdapter
import app.stock.movements.MovementRow
import app.stock.session.SessionMovementsPanel
import app.ui.contacts.ContactsFragment
import app.util2.AppUtils
import app.vaccination.UiActionRunnable
import contacts.ContactViewHolder
import dialogs.DialogClickListener
import java.math.BigDecimal
import paywall.ClickBinder
import paywall.confirm.PaywallConfirmDialog
import profile.ui.PortfolioViewHolder
import ru.dalvetix.R
import ru.dalvetix.model.stock.MovementItem
import ru.dalvetix.screens.ContactActivity
import ru.dalvetix.screens.MainActivity
import ru.dalvetix.screens.SessionActivity
import ru.dalvetix.screens.chat.ChatActivity
import ru.dalvetix.screens.customergroups.ContactSelectionActivity
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity
import ru.dalvetix.screens.stock.stockops.StockOperationActivity
import ru.dalvetix.view.EventActionsView
import ru.eldenex.screens.chatnote.chat.ConversationAdapter
import ru.eldenex.screens.chatnote.chat.MarkReadCallback
import ru.eldenex.screens.chatnote.notifications.NotificationsFragment
import ru.eldenex.screens.chatnote.switching.ChatNoteSwitchActivity
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity
import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity
import ru.dalvetix.screens.customergroups.CustomerGroupsActivity
import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity
import ru.eldenex.screens.dashboard.stories.StoriesActivity
import ru.eldenex.screens.dashboard.view.TariffView
import ru.eldenex.screens.paywall.trial.PaywallTrialActivity
import ru.eldenex.screens.paywall.trial.TrialFragment
import ru.eldenex.screens.profile.screens.account.DeleteAccountActivity
import stock3.StockDetailsCallback

import de.greenrobot.event.EventBus
/**
 * Both properties are read-only and read on every click, so one instance keeps a single behaviour
 * for its whole lifetime.
 */
class ClickDispatcher(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseId) {
            0 -> (target as NotificationInformationActivity).onBackPressed()
            1 -> {
                // Nothing happens when the adapter has no listener. Otherwise the row stored in
                // the item view's tag gets the adapter's stock name copied onto its movement
                // before it is handed on, and the safe call ends quietly when the controller has
                // no listener.
                if ((target as MovementAdapter.MovementViewHolder).adapter.listener != null) {
                    val row = (target as MovementAdapter.MovementViewHolder).itemView.tag as MovementRow
                    row.movement.stock_item_name = target.adapter.stockItem.stock_name
                    target.adapter.listener.getController().listener?.onItemSelected(row)
                }
            }
            2 -> {
                // The clicked view's tag must hold a MovementItem; its operation_type and the item
                // itself are passed on, and the screen is launched through the panel's fragment.
                val movement = view.tag as MovementItem
                StockSessionOperationActivity.launchFromFragment(
                    (target as SessionMovementsPanel).fragment,
                    null,
                    movement.operation_type,
                    movement,
                    1040
                )
            }
            3 -> {
                // Fields are checked in a fixed order and only the first failing one is flagged:
                // errorView remembers it, and showFieldError(errorView, null) runs after the
                // chain. A name of one or two characters gets its own message and returns at once,
                // so "ab" shows the length message while "" only marks the name field.
                var errorView: TextView? = null
                if ((target as StockDetailsActivity).nameInput.text.isEmpty()) {
                    errorView = target.nameInput
                } else if (target.nameInput.text.length < 3) {
                    target.showFieldError(
                        target.nameInput,
                        target.getString(R.string.store_details_name_length_message)
                    )
                    return
                } else if (target.item.stock_item_category_id <= 0) {
                    errorView = target.categoryView
                } else if (target.remainsInput.text.isEmpty() && target.item.id == 0) {
                    errorView = target.remainsInput
                } else if (target.item.unit == null) {
                    errorView = target.unitsView
                } else if (target.priceInput.text.isEmpty()) {
                    errorView = target.priceInput
                } else if (target.item.stock_id == 0) {
                    errorView = target.categoryView
                } else if (target.item.stock_item_brand_id == 0) {
                    errorView = target.brandView
                } else {
                    target.item.name = target.nameInput.text.toString()
                    target.item.vendor_code = target.articleInput.text.toString()
                    target.item.description = target.descriptionInput.text.toString()
                    if (target.remainsInput.text.isNotEmpty()) {
                        target.item.quantity = target.remainsInput.text.toString().toInt()
                    }
                    // Price text is parsed with BigDecimal.ZERO as the fallback and shifted two
                    // places right, so a parsed 12.5 is stored as 1250.
                    target.item.price = AppUtils.parseMoney(
                        target.priceInput.text.toString(),
                        BigDecimal.ZERO
                    ).movePointRight(2)
                    // A save request goes out for a new item, or when the item's hash no longer
                    // matches originalHash after the fields above were written. An existing item
                    // whose hash is unchanged just closes the screen.
                    if (target.item.id == 0 || target.originalHash != target.item.hashCode()) {
                        SalonRepository.getInstance()
                            .saveStockItem(target.item, StockDetailsCallback(target))
                    } else {
                        target.finish()
                    }
                    // Returning here skips the showFieldError call below, which only runs when a
                    // check has set errorView.
                    return
                }
                target.showFieldError(errorView, null)
            }
            4 -> {
                // Opens the contact screen with both flags set; the outcome arrives in this
                // activity's onActivityResult under request code 2824.
                val target = target as StockOperationActivity
                val result = Intent(target, ContactActivity::class.java)
                result.putExtra("choose", true)
                result.putExtra("add_and_finish", true)
                target.startActivityForResult(result, 2824)
            }
            5 -> (target as EventActionsView.SingleButtonActions).action.run()
            6 -> (target as EventActionsView.TwoButtonsActions).firstAction.run()
            7 -> {
                // A holder with no conversation ignores the click. Otherwise the conversation id
                // goes to markMessagesRead with a null second argument and a callback wrapping the
                // holder.
                if ((target as ConversationAdapter.ConversationViewHolder).conversation != null) {
                    SalonRepository.getInstance().markMessagesRead(
                        target.conversation.id,
                        null,
                        MarkReadCallback(target)
                    )
                }
            }
            8 -> (target as NotificationsFragment).markAllAsRead()
            // The Intent is built from the fragment's activity but started from the fragment, so
            // the result with code 4353 reaches the fragment's onActivityResult.
            9 -> (target as ChatListFragment).startActivityForResult(
                Intent(
                    (target).activity,
                    ContactSelectionActivity::class.java
                ),
                4353
            )
            10 -> (target as ChatNoteSwitchActivity).showWhatsappReminders()
            11 -> (target as DashboardFragment).showWhatsappFragment()
            12 -> (target as Runnable).run()
            // The client list's top button offers the master's booking link to the share sheet.
            13 -> InviteSection.sendInvite((target as ContactsFragment).requireActivity())
            14 -> {
                val activity = target as CustomerCardDBActivity
                val contact = activity.contactHolder.contact
                ChatActivity.openChatWithRecipientAndCalls(
                    activity,
                    contact.getProfileKey(),
                    contact.getName()
                )
            }
            // The edit screen's result returns to CustomerGroupsActivity under request code 2.
            15 -> (target as CustomerGroupsActivity).startActivityForResult(
                Intent(
                    target,
                    CustomerGroupEditActivity::class.java
                ), 2
            )
            16 -> {
                val holder = target as ContactViewHolder
                // When holder.selected is true, the click flips the item's own selected flag,
                // mirrors it onto the clicked view and reports the item through onToggle. When it
                // is false, the click only passes the item's contact to onInvite and changes no
                // flag.
                if (holder.selected) {
                    holder.item.selected = !holder.item.selected
                    view.isSelected = holder.item.selected
                    holder.onSelectionAction.onToggle(holder.item)
                } else {
                    holder.onSelectionAction.onInvite(holder.item.contact)
                }
            }
            18 -> {
                // EventBus keeps a sticky event, so subscribers that register after this hint
                // screen closes still receive the request.
                EventBus.getDefault()
                    .postSticky(MainActivity.ScreenRequest(6))
                (target as DBNotificationsHintDialogActivity).onBackPressed()
            }
            19 -> {
                (target as DBProfileHintDialogActivity).root
                    .post(UiActionRunnable(target, 5))
            }
            21 -> {
                // The target may be any View whose context is an Activity; the new session screen
                // is started with "new" set to true.
                val activity = (target as View).context as Activity
                val session = Intent(activity, SessionActivity::class.java)
                session.putExtra("new", true)
                activity.startActivity(session)
            }
            23 -> {
                val activity = (target as TariffView).context as Activity
                val storiesIntent = Intent(activity, StoriesActivity::class.java)
                storiesIntent.putExtra(StoriesActivity.EXTRA_STORY_ID, 5)
                activity.startActivity(storiesIntent)
            }
            24 -> (target as PaywallConfirmDialog).dismiss()
            25 -> {
                // The callback's index picks the value stored under ARG_TARIF_INDEX; for example,
                // index 1 of (12, 6, 1) gives 6.
                val tariffs = AppUtils.toList(12, 6, 1)
                val context: Context = (target as ClickBinder).binding.root.context
                // The context must be an AppCompatActivity, because its supportFragmentManager
                // hosts the confirm dialog.
                val activity = context as AppCompatActivity
                val index = target.callback.invoke()
                val tarif = tariffs[index]
                val bundle = Bundle()
                bundle.putInt("ARG_TARIF_INDEX", tarif)
                val confirmDialog = PaywallConfirmDialog()
                confirmDialog.arguments = bundle
                // The dialog replaces whatever fills R.id.root, and the transaction is added to
                // the back stack as "currency", so Back pops it and restores the previous content.
                activity.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.root, confirmDialog, "currency_fragment")
                    .addToBackStack("currency")
                    .commit()
            }
            26 -> (target as PaywallTrialActivity).finish()
            27 -> (target as TrialFragment).dismiss()
            28 -> {
                val itemHolder = target as PortfolioViewHolder
                // Clicking an already selected view only sets its selection again. Clicking the
                // unselected label deselects the button, hides the add button and image, and shows
                // ui_profile_portfolio. Clicking the unselected button deselects the label, hides
                // ui_profile_portfolio, shows the image, and shows the add button only while the
                // master's cover_photo is empty.
                if (!view.isSelected) {
                    if (view == itemHolder.portfolioLabel) {
                        itemHolder.portfolioButton.isSelected = false
                        itemHolder.portfolioAddButton.visibility = View.GONE
                        itemHolder.portfolioViewImage.visibility = View.GONE
                        itemHolder.ui_profile_portfolio.visibility = View.VISIBLE
                    }
                    if (view == itemHolder.portfolioButton) {
                        itemHolder.portfolioLabel.isSelected = false
                        val isVisible = TextUtils.isEmpty(itemHolder.getMaster().cover_photo)
                        itemHolder.portfolioAddButton.visibility = if (isVisible) View.VISIBLE else View.GONE
                        itemHolder.portfolioViewImage.visibility = View.VISIBLE
                        itemHolder.ui_profile_portfolio.visibility = View.GONE
                    }
                }
                view.isSelected = true
            }
            else -> {
                // Every caseId without its own branch (including 17, 20, 22 and anything above 28)
                // arrives here and must come with a DeleteAccountActivity target. Only the
                // positive button calls deleteAccount.
                val activity = (target as DeleteAccountActivity)
                val alertDialog = AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                alertDialog.setTitle(R.string.dash_profile_delete)
                alertDialog.setMessage(R.string.dash_profile_delete_text)
                alertDialog.setPositiveButton(R.string.alert_dialog_yes) { _, _ -> activity.deleteAccount() }
                alertDialog.setNegativeButton(
                    R.string.alert_dialog_no,
                    DialogClickListener.SECOND_ACTION
                )
                alertDialog.show()
            }
        }
    }
}
