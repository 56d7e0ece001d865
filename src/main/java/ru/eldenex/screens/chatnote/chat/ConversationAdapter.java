/*
 * Binds Conversation items from a paginated list to swipeable rows. Each row's front layer shows
 * the first user's name and avatar, the last message, a relative time and an unread marker. Each
 * row is a SandwichView: bindItem resets it closed and gives it a wider slide only for unread
 * conversations, so the read option fits. The holder wires item, read and delete clicks to
 * dispatchers and switches the row background as the row opens and closes.
 */
package ru.eldenex.screens.chatnote.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.DateRangeStore;

import fonts.AppTypefaces;

import ui.typeface.TypefaceSetter;


import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import helpers.ViewInflater;

import app.list.PaginatedAdapter;

import app.listeners3.ClickDispatcher;

import ru.dalvetix.R;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.chat.Conversation;

import app.util2.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ConversationAdapter extends PaginatedAdapter<Conversation> {

	public Activity activity;

	public ConversationAdapter(Context context) {
		super(context);
		activity = (Activity) context;
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
		return new ConversationViewHolder(ViewInflater.inflate(parent, R.layout.list_item_db_conversation, parent, false));
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int position) {
		final ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
		final Conversation conversation = items.get(position);
		viewHolder.conversation = conversation;
		// Snaps the row closed with zero duration so a recycled holder does not keep the previous
		// row slid open; animateSlide acts only while the view is active.
		viewHolder.sandwich.animateSlide(false, false);
		viewHolder.sandwich.setActive(true);
		// Unread rows slide 128dp so the read option is exposed as well, and read rows slide 70dp,
		// matching readOption's visibility below.
		viewHolder.sandwich.setSlideWidthDB(conversation.isRead() ? 70 : 128);
		viewHolder.readOption.setVisibility(conversation.isRead() ? View.GONE : View.VISIBLE);
		// Requires a non-empty user list, because the first user supplies both the name here and
		// the avatar URL below.
		viewHolder.nameView.setText(conversation.getUsers().get(0).name.trim());

		// Null and empty bodies both clear the text, so a recycled row shows nothing stale.
		if (!TextUtils.isEmpty(conversation.last_message_body)) {
			viewHolder.lastMessageView.setText(conversation.last_message_body.trim());
		} else {
			viewHolder.lastMessageView.setText("");
		}

		Date messageDate = conversation.last_message_created_at;
		if (messageDate != null) {
			TextView timeView = viewHolder.timeView;
			Context context = viewHolder.adapter.context;
			Calendar todayCal = Calendar.getInstance();
			Calendar currentCal = Calendar.getInstance();
			currentCal.setTime(messageDate);
			String msgTime;
			// A message in the current month and week shows the
			// time, "yesterday" or the weekday name. Anything older uses formatDate. A message
			// from the last day of the previous month fails the month check and uses formatDate
			// even if it was yesterday.
			if ((currentCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) && (currentCal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)) && AppUtils.weekKey(AppUtils.toDay(currentCal)).equals(AppUtils.weekKey(AppUtils.toDay(todayCal)))) {
				// A message from the same day shows hours without a leading zero, for example 9:05
				// or 14:30.
				if (AppUtils.toDay(currentCal).equals(AppUtils.toDay(todayCal)))
				{
					Calendar localTime = new GregorianCalendar();
					localTime.setTime(messageDate);
					SimpleDateFormat sdf = new SimpleDateFormat("H:mm", DateRangeStore.instance.getLocale());
					msgTime = sdf.format(localTime.getTime());
				}
				else
				{
					// Moves todayCal back one day to test for yesterday; todayCal is not read
					// again after this branch.
					todayCal.add(Calendar.DAY_OF_YEAR, -1);
					if (AppUtils.toDay(currentCal).equals(AppUtils.toDay(todayCal)))
					{
						msgTime = context.getString(R.string.dash_chat_yesterday);
					}
					else
					{
						// Older days in the same week show the full weekday name in the locale
						// from DateRangeStore.
						SimpleDateFormat format = new SimpleDateFormat("EEEE", DateRangeStore.instance.getLocale());
						msgTime = format.format(messageDate);
					}
				}
			} else {
				msgTime = AppUtils.formatDate(messageDate);
			}
			timeView.setText(msgTime);
		} else {
			// With no date, the time text is cleared.
			viewHolder.timeView.setText("");
		}
		viewHolder.statusView.setVisibility(conversation.isRead() ? View.GONE : View.VISIBLE);

		//Avatar
		ImageLoader imageFetcher = ImageLoader.getInstance();
		// Cancels any pending load for this ImageView, so an avatar still loading for the row this
		// holder showed before cannot land here.
		imageFetcher.cancelDisplayTask(viewHolder.avatarView);
		String avatarUrl = conversation.getUsers().get(0).avatar_url;
		if (!TextUtils.isEmpty(avatarUrl)) {
			// Avatars are cached on disk only, and the placeholder shows while an avatar loads and
			// for an empty URI.
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheOnDisk(true);
			builder.cacheInMemory(false);
			builder.showImageOnLoading(R.drawable.ic_profile_placeholder_icon);
			builder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
			imageFetcher.displayImage(avatarUrl, viewHolder.avatarView, builder.build(), new AvatarLoadListener());
		} else {
			viewHolder.avatarView.setImageResource(R.drawable.ic_profile_placeholder_icon);
		}
	}

	@Override
	public String getHintText() {
		return context.getString(R.string.chat_empty_list_hint);
	}

	public final class ConversationViewHolder extends RecyclerView.ViewHolder {
		public static final int DEFAULT_INDEX = 0;

		public ConversationAdapter adapter;
		public Conversation conversation;
		public TextView nameView;
		public TextView lastMessageView;
		public TextView timeView;
		public View statusView;
		public ImageView avatarView;
		public SandwichView sandwich;
		public View readOption;
		public View deleteOption;

		/**
		 * The item view itself is the SandwichView. The other views are found inside it once and
		 * kept for bindItem and for the request callbacks.
		 */
		public ConversationViewHolder(View itemView) {
			super(itemView);
			adapter = ConversationAdapter.this;
			sandwich = (SandwichView) itemView;
			nameView = itemView.findViewById(R.id.conversation_name);
			lastMessageView = itemView.findViewById(R.id.conversation_last_message);
			timeView = itemView.findViewById(R.id.conversation_time);
			statusView = itemView.findViewById(R.id.conversation_status);
			avatarView = itemView.findViewById(R.id.avatar);
			readOption = itemView.findViewById(R.id.read_option);
			deleteOption = itemView.findViewById(R.id.delete_option);
			AppTypefaces.apply(itemView, TypefaceSetter.CHAT_NOTE);

			// The row, the read option and the delete option each get a dispatcher from a
			// different class with its own index, and each dispatcher is given this holder.
			itemView.setOnClickListener(new ClickDispatcher(this, 6));
			readOption.setOnClickListener(new settings.notification.ClickDispatcher(this, 7));
			deleteOption.setOnClickListener(new app.registration3.ClickDispatcher(this, 22));

			// An opened row gets the opened background drawable and an elevation of 5 pixels; a
			// closed row goes back to white with no elevation.
			sandwich.setListener(new SandwichView.SlideListener() {
				@Override
				public void onOpened() {
					View itemBackground = sandwich.findViewById(R.id.item_background);
					itemBackground.setBackgroundResource(R.drawable.bg_chat_item_opened);
					itemBackground.setElevation(5);
				}

				@Override
				public void onClosed() {
					View itemBackground = sandwich.findViewById(R.id.item_background);
					itemBackground.setBackgroundColor(Color.WHITE);
					itemBackground.setElevation(0);
				}
			});
		}
	}
}
