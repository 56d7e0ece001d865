/*
 * Shows chat messages in a RecyclerView from a SortedList that keeps them in descending id order
 * and forwards each insert, removal, move and change to the matching adapter notification.
 * getItemViewType picks the right-hand layout for the current user's messages and the left-hand
 * one for others. onCreateViewHolder inflates that layout, and onBindViewHolder fills in the body
 * text, a formatted time and an optional image loaded through ImageLoader.
 */
package chat;

import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

import app.core.DateRangeStore;



import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.model.chat.ChatMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import androidx.recyclerview.widget.SortedList;

public final class ChatMessageAdapter extends RecyclerView.Adapter {
	/**
	 * Created on the first onCreateViewHolder from that parent's context, then reused for all
	 * later inflation.
	 */
	public ContextThemeWrapper context;
	public SortedList<ChatMessage> messageList;

	public final class ChatMessageViewHolder extends RecyclerView.ViewHolder {
		public ChatMessage message;
		public TextView text;
		public TextView time;
		public ImageView image;

		public ChatMessageViewHolder(View itemView) {
			super(itemView);
			this.text = (TextView) itemView.findViewById(R.id.text);
			this.time = (TextView) itemView.findViewById(R.id.time);
			this.image = (ImageView) itemView.findViewById(R.id.image);
			// Opaque dark grey body text, the same in both layouts.
			text.setTextColor(0xff323232);
		}
	}

	@Override
	public int getItemViewType(int position) {
		ChatMessage message = messageList.get(position);
		User currentUser = GlobalData.getInstance().getCurrentUser();
		// Returns 2 (right layout) when author_id equals the current user's chat id ("m_5"), else 1.
		// A current user must exist.
		return currentUser.getCacheKey().equals(message.author_id) ? 2 : 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		final ChatMessageViewHolder mholder = (ChatMessageViewHolder) viewHolder;
		final ChatMessage message = messageList.get(position);
		mholder.message = message;

		// A message without a body hides the text view, so only the time and the image remain.
		if (!TextUtils.isEmpty(message.body)) {
			mholder.text.setVisibility(View.VISIBLE);
			mholder.text.setText(message.body);
			mholder.text.setTextIsSelectable(true);
			// Link detection errors are reported to Crashlytics, and the plain text stays on
			// screen.
			try {
				Linkify.addLinks(mholder.text, Linkify.ALL);
			} catch (Exception exception) {
				FirebaseCrashlytics.getInstance().recordException(exception);
			}
		} else {
			mholder.text.setVisibility(View.GONE);
		}

		TextView timeView = mholder.time;
		Date created_at = message.created_at;
		Calendar cal = new GregorianCalendar();
		// created_at must be non-null, because Calendar.setTime dereferences it.
		cal.setTime(created_at);
		// The pattern gives a two-digit day, the locale's abbreviated month, the quoted literal,
		// then an unpadded hour and the minutes. For example, 9:07 on the 5th prints as 05, the
		// month, the literal and 9:07.
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM 'в' H:mm", DateRangeStore.instance.getLocale());
		timeView.setText(formatter.format(cal.getTime()));

		if (message.image_versions == null) {
			mholder.image.setVisibility(View.GONE);
			// Holders are recycled, so the click listener is cleared along with hiding the view.
			mholder.image.setOnClickListener(null);
		} else {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Cancels any load still pending for this recycled view before starting the new one,
			// so an earlier message's image cannot land here.
			imageLoader.cancelDisplayTask(mholder.image);
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true).cacheOnDisk(true);
			// The view keeps its current drawable while the new image loads. The m version of the
			// image is the one displayed.
			builder.resetViewBeforeLoading(false);
			imageLoader.displayImage(
				message.image_versions.m,
				mholder.image,
				builder.build(),
				new ImageLoadListener(mholder));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		if (context == null) {
			// Throws NullPointerException if the application instance is not yet set.
			Objects.requireNonNull(SalonApp.instance);
			context = new ContextThemeWrapper(parent.getContext(), R.style.Theme_AppCompat_Light_NoActionBar);
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemView;
		switch (type) {
		case 1:
			itemView = inflater.inflate(R.layout.list_item_chat_left, parent, false);
			break;
		// Type 2 and any unknown type both use the right-hand layout.
		case 2:
		default:
			itemView = inflater.inflate(R.layout.list_item_chat_right, parent, false);
			break;
		}
		return new ChatMessageViewHolder(itemView);
	}

	public ChatMessageAdapter() {
		super();
		messageList = new SortedList(ChatMessage.class, new SortedList.Callback() {
			@Override
			public int compare(Object o1, Object o2) {
				ChatMessage message1 = (ChatMessage) o1;
				ChatMessage message2 = (ChatMessage) o2;
				// The arguments are reversed, so larger ids sort first. For ids 7 and 3, 7 ends up
				// at position 0.
				return message2.id.compareTo(message1.id);
			}

			@Override
			public void onInserted(int position, int count) {
				notifyItemRangeInserted(position, count);
			}

			@Override
			public void onRemoved(int position, int count) {
				notifyItemRangeRemoved(position, count);
			}

			@Override
			public void onMoved(int fromPosition, int toPosition) {
				notifyItemMoved(fromPosition, toPosition);
			}

			@Override
			public void onChanged(int position, int count) {
				notifyItemRangeChanged(position, count);
			}

			@Override
			public boolean areContentsTheSame(Object o1, Object o2) {
				ChatMessage message1 = (ChatMessage) o1;
				ChatMessage message2 = (ChatMessage) o2;

				return message1.equals(message2);
			}

			@Override
			public boolean areItemsTheSame(Object o1, Object o2) {
				ChatMessage message1 = (ChatMessage) o1;
				ChatMessage message2 = (ChatMessage) o2;

				// Two messages count as the same item whenever their conversation_id values are
				// equal, whatever their ids.
				return message1.conversation_id.equals(message2.conversation_id);
			}
		});
	}

	@Override
	public int getItemCount() {
		return messageList.size();
	}
}
