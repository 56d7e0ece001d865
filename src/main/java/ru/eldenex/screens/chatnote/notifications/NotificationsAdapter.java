/*
 * Fills each notification row from a sorted, paged list: a creation time formatted by year, the
 * message on one line with the contact's name in bold, a circular avatar or the app logo, a status
 * view shown while unread, and a disclosure view shown when the notification has a kind. Name and
 * avatar come from the local store, from the conversation's first user for new-message
 * notifications and from the notification's contact otherwise. Row taps go through the fragment's
 * sync helper, and emptyState is what hasHeader reports to the paginated base adapter.
 */
package ru.eldenex.screens.chatnote.notifications;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.SalonQueries;
import app.list.PaginatedAdapter;
import app.listeners3.ClickDispatcher;
import app.util2.ImageUtils;
import tasks.UiActionTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.core.DateRangeStore;

import notifications.VisibilityFunction;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.chat.Conversation;
import ru.eldenex.screens.chatnote.chat.SandwichView;

import fonts.AppTypefaces;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class NotificationsAdapter extends PaginatedAdapter<Notification> {

    public Context context2;
    public LayoutInflater inflater;
    /**
     * Set and cleared by the fragment's page loader from the server's total object count.
     */
    public boolean emptyState = false;
    public ItemActionListener itemListener;

    /**
     * Declares no methods; the row tap handler acts only when the listener is a
     * FragmentItemListener, reaching the fragment through it.
     */
    public interface ItemActionListener {
    }

    public NotificationsAdapter(Context context, @NonNull ItemActionListener itemListener) {
        super(context);
        this.context2 = context;
        inflater = LayoutInflater.from(context);
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent without attaching gives the row its layout params while RecyclerView
        // adds the view itself.
        final View view = inflater.inflate(R.layout.list_item_db_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        Notification item = items.get(position);
        viewHolder.notification = item;
        TextView time = viewHolder.time;
        Date createdAt = item.created_at;
        viewHolder.formatCalendar.setTime(createdAt);
        // createdCalendar holds the time the holder was built; a notification from that same year
        // shows day and month name, one from any other year shows day.month.two-digit year, both
        // followed by hour and minutes.
        if (viewHolder.createdCalendar.get(Calendar.YEAR)
                == viewHolder.formatCalendar.get(Calendar.YEAR)) {
            Date date = viewHolder.notification.created_at;
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd MMMM в H:mm", DateRangeStore.instance.getLocale());
            time.setText(dateFormat.format(date));
        } else {
            Date date = viewHolder.notification.created_at;
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd.MM.yy в H:mm", DateRangeStore.instance.getLocale());
            time.setText(dateFormat.format(date));
        }
        // Line breaks become spaces so the message reads as one line; trim drops the spaces left
        // by a leading or trailing break.
        String messageText = item.message.replace("\n", " ").replace("\r", " ").trim();
        viewHolder.message.setText(messageText);
        if (viewHolder.disclosure != null) {
            // INVISIBLE rather than GONE keeps the space the view takes, so rows line up whether
            // or not they have a kind.
            viewHolder.disclosure.setVisibility(item.kind != null ? View.VISIBLE : View.INVISIBLE);
        }
        Contact contact = SalonQueries.getContactForSalon(item.data.contact_id);
        String contactName = "";
        String contactAvatarUrl = "";
        // For a new-message notification with a conversation id, the first conversation user
        // supplies name and avatar; if the conversation is not stored locally both stay empty and
        // the contact looked up above is not used.
        if (item.kind == Notification.NotificationKind.conversation_new_msg &&
                !TextUtils.isEmpty(item.data.conversation_id)) {
            Conversation conversation = SalonQueries.getConversationById(
                    item.data.conversation_id);
            if (conversation != null) {
                contactName = conversation.getUsers().get(0).name;
                contactAvatarUrl = conversation.getUsers().get(0).avatar_url;
            }
        } else if (contact != null) {
            contactName = contact.getName();
            contactAvatarUrl = contact.getAvatarUrl();
        }
        if (!contactName.isEmpty()) {
            TextView messageView = viewHolder.message;
            String message = messageView.getText().toString();
            // Only the first occurrence of the name is bolded, in the cleaned text read back from
            // the view; for a four-letter name found at index 10 the span covers 10 up to, not
            // including, 14.
            int startPosition = message.indexOf(contactName);
            if (startPosition != -1) {
                SpannableString spannableString = new SpannableString(message);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                        startPosition, startPosition + contactName.length(), 0);
                messageView.setText(spannableString);
            }
        }
        // The else branch matters for recycled rows: without it an item with no avatar URL would
        // keep the previous item's image.
        if (!TextUtils.isEmpty(contactAvatarUrl)) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(contactAvatarUrl, viewHolder.avatar,
                    ImageUtils.DEFAULT_OPTIONS, new AvatarImageListener());
        } else {
            viewHolder.avatar.setImageResource(R.drawable.ic_logo);
        }
        viewHolder.statusView.setVisibility(item.is_read ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final boolean hasHeader() {
        return emptyState;
    }

    @Override
    public final String getHintText() {
        return context2.getString(R.string.notification_empty);
    }

    public final class NotificationViewHolder extends RecyclerView.ViewHolder {

        public static final int itemType = 0;

        public final NotificationsAdapter adapter = NotificationsAdapter.this;

        public TextView time;
        public TextView message;
        public ImageView avatar;
        public Notification notification;
        public Calendar createdCalendar = Calendar.getInstance();
        public Calendar formatCalendar = Calendar.getInstance();
        public SandwichView swipeView;
        public View readOption;
        public View statusView;
        public View disclosure;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            time = itemView.findViewById(R.id.time);
            message = itemView.findViewById(R.id.message);
            statusView = itemView.findViewById(R.id.status);
            disclosure = itemView.findViewById(R.id.disclosure);
            readOption = itemView.findViewById(R.id.read_option);
            // The row's root view in the layout must be a SandwichView, or this cast fails.
            swipeView = (SandwichView) itemView;

            // While inactive, scroll gestures on the row are not turned into slides.
            swipeView.setActive(false);
            AppTypefaces.apply(itemView, VisibilityFunction.NOTIFICATIONS);
            // A tap opens what the notification is about (and marks it read); the row is then
            // redrawn and the host's badges refreshed, as after the read option.
            itemView.setOnClickListener(v -> {
                // notification is null until the row's first bind; indexOf gives the item's index
                // in the sorted list at tap time, or -1 if it is no longer there.
                if (notification != null && itemListener instanceof FragmentItemListener) {
                    FragmentItemListener listener = (FragmentItemListener) itemListener;
                    listener.fragment.syncHelper.handle(notification,
                            new UiActionTask(listener, items.indexOf(notification), 3));
                }
            });
            readOption.setOnClickListener(new ClickDispatcher(this, 7));
            // These callbacks may fire on every scroll step of a slide, so each only sets a
            // background and elevation, which is harmless to repeat.
            swipeView.setListener(new SandwichView.SlideListener() {
                @Override
                public final void onClosed() {
                    final View itemBackground = swipeView.findViewById(R.id.item_background);
                    itemBackground.setBackgroundColor(Color.WHITE);
                    itemBackground.setElevation(0f);
                }

                @Override
                public final void onOpened() {
                    final View itemBackground = swipeView.findViewById(R.id.item_background);
                    itemBackground.setBackgroundResource(R.drawable.bg_chat_item_opened);
                    itemBackground.setElevation(5f);
                }
            });
        }

    }
}
