package app.profile;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;

import helpers.ViewInflater;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Horizontal event list. View type 1 is an event card. Type 2 is a single empty-state card, used
 * only when the list is empty and showEmptyState is set.
 */
public final class EventsAdapter extends RecyclerView.Adapter {
	public SortedList<Event> differ;
	public boolean showEmptyState = false;

	public EventsAdapter() {
		// The SortedList keeps events ordered through EventsDiffCallback and reports its changes
		// to this adapter.
		differ =
				new SortedList<>(

						Event.class,

						new EventsDiffCallback(
								this));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		BaseViewHolder viewHolder;

		// Every type other than 2 gets an event card.
		if (i != 2) {
			View inflate =

					ViewInflater.inflate(

							viewGroup,

							R.layout.item_db_event,
							viewGroup,
							false);

			int listWidth =

					viewGroup.getWidth();

			// Each card is 85% of the list width, read when the holder is created. A 400px list
			// gives 340px cards. Recycled holders keep the width they were created with.
			inflate.getLayoutParams().width = (int) (((float) listWidth) * 0.85f);

			viewHolder = new EventViewHolder(inflate);
		} else {
			View inflate =

					ViewInflater.inflate(

							viewGroup,

							R.layout.item_db_event_empty,
							viewGroup,
							false);

			viewHolder =

					new EmptyViewHolder(

							inflate);
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
		BaseViewHolder baseViewHolder2 = (BaseViewHolder) baseViewHolder;

		int itemViewType =

				getItemViewType(i);

		// The empty card needs no binding.
		if (itemViewType == 1) {
			EventViewHolder eventViewHolder =

					(EventViewHolder) baseViewHolder2;

			Event event =

					differ.get(i);

			eventViewHolder.event = event;

			Contact contact =

					eventViewHolder.event.contact;

			String avatarUrl = null;

			if (contact != null) {
				avatarUrl =

						contact.getAvatarUrl();
			}

			ImageView imageView =

					eventViewHolder.avatarView;

			ImageLoader instance =

					ImageLoader.getInstance();

			DisplayImageOptions.Builder displayOptionsBuilder =

					new DisplayImageOptions.Builder();

			displayOptionsBuilder.cacheOnDisk(true);

			displayOptionsBuilder.cacheInMemory(false);

			displayOptionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);

			displayOptionsBuilder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);

			instance.displayImage(avatarUrl,

					imageView,

					displayOptionsBuilder.build(),
					new ImageLoadListener());

			Context context =

					eventViewHolder.avatarView.getContext();

			Contact contact2 =

					eventViewHolder.event.contact;

			eventViewHolder.timeText.setText(
					context.getString(

							R.string.new_client_from_to,

							app
									.util2
									.AppUtils

									.formatTime(
											eventViewHolder.event.getStartCalendar().getTime()),

							app
									.util2
									.AppUtils
									.formatTime(
											eventViewHolder.event.getEndCalendar().getTime())));

			eventViewHolder.dateText.setText(
					AppUtils.formatDate(
							AppUtils.toCalendar(
									eventViewHolder.event.date)));

			// The name is cleared when there is no contact so a recycled holder does not keep the
			// previous event's name.
			if (contact2 != null) {
				eventViewHolder.nameText.setText(contact2.getName());
			} else {
				eventViewHolder.nameText.setText("");
			}

			// Needs a current master. Currency id 1 gets the ruble sign appended; any other
			// currency is formatted by formatPriceIn.
			if (GlobalData
					.getInstance()
					.getCurrentMaster()
					.getCurrencyOrDefault().id

					== 1) {
				TextView priceText =

						eventViewHolder.priceText;

				String formatPrice =

						AppUtils
								.formatPrice(
										eventViewHolder.event.getTotalPrice());

				StringBuilder stringBuilder =

						new StringBuilder(
								formatPrice);

				stringBuilder.append(" \u20bd");

				priceText.setText(
						stringBuilder.toString());
			} else {
				TextView priceText = eventViewHolder.priceText;

				String formatPriceIn =

						AppUtils.formatPriceIn(

								eventViewHolder
										.event.getTotalPrice(),

								GlobalData
										.getInstance()

										.getCurrentMaster().getCurrencyOrDefault());

				priceText.setText(
						formatPriceIn);
			}

			eventViewHolder.servicesText.setText(

					AppUtils
							.formatServices(
									eventViewHolder
											.event.getServiceNames()));

			// The background first takes the event's own colour and is then overridden by state.
			// Done is checked first, then rejected, canceled and moved, then past, then approval.
			eventViewHolder.statusText.setVisibility(View.VISIBLE);

			GradientDrawable gradientDrawable = (GradientDrawable) eventViewHolder.statusText.getBackground().mutate();

			Event event2 = eventViewHolder.event;
			gradientDrawable.setColor(
					event2.getColor(context)

			);

			eventViewHolder.statusText.setText(
					context.getString(
							eventViewHolder
									.event.getStateTitleRes()));

			Event.EventState eventState =

					eventViewHolder
							.event.state;

			int color;

			if (eventState != Event.EventState.done) {
				if (eventState == Event.EventState.rejected) {
					eventViewHolder.statusText
							.setText(
									R.string.new_client_status_rejected);

					color = context.getResources().getColor(R.color.event_bg_purple);

				} else if (eventState == Event.EventState.canceled) {
					// Canceled and moved return early, so the final setColor below is skipped for
					// them.
					gradientDrawable.setColor(context.getResources().getColor(R.color.event_bg_purple));

					eventViewHolder.statusText.setText(
							R.string.new_client_status_cancelled);
					return;
				} else if (eventState == Event.EventState.moved) {
					gradientDrawable.setColor(context.getResources().getColor(R.color.event_bg_purple));

					eventViewHolder.statusText.setText(
							R.string.new_client_status_moved);
					return;
				} else if (eventViewHolder.event.isPast()) {
					eventViewHolder.statusText
							.setText(
									R.string.new_client_status_not_done);

					color = -176536;
				} else {
					// An upcoming unapproved event keeps the state title and event colour set
					// above.
					if (!eventViewHolder.event.isApprovedByProvider()) {
						return;
					}

					eventViewHolder.statusText
							.setText(
									R.string.new_client_status_approved);

					color = -13785285;
				}

			} else {
				eventViewHolder.statusText
						.setText(
								R.string.new_client_status_done);

				color = -10000897;

			}

			gradientDrawable.setColor(color);
		}
	}

	/**
	 * Type 2 only at position 0 while differ.size() is 0 and showEmptyState is on.
	 */
	@Override
	public int getItemViewType(int i) {
		int itemCount =

				differ.size();

		return itemCount == 0
				&& i == 0
				&& showEmptyState
				? 2 : 1;
	}

	/**
	 * differ.size() of 0 gives 0 items with showEmptyState off and 1 (the empty card) with it on. Any
	 * other value is returned as is.
	 */
	@Override
	public int getItemCount() {
		int i = differ.size();

		return i == 0
				&& !showEmptyState
				? 0 : i <= 0 ? 1 : i;
	}
}
