package app.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.screens.SessionClickListener;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;

/**
 * event is null until the first bind and is replaced on every bind by
 * EventsAdapter.onBindViewHolder.
 */
public final class EventViewHolder extends BaseViewHolder {
	public static final int
			NO_FLAGS;

	public Event event;
	public TextView
			dateText,
			nameText,
			priceText,
			servicesText,
			statusText,
			timeText;
	/**
	 * Holds the same view as the inherited itemView, which this field hides.
	 */
	public View itemView;
	public ImageView avatarView;

	static {
		NO_FLAGS = 0;
	}

	public EventViewHolder(View view) {
		super(view);

		this.itemView = view;

		this.avatarView = ((ImageView) view.findViewById(R.id.db_avatar));

		this.servicesText = ((TextView) view.findViewById(R.id.db_services));

		this.nameText = ((TextView) view.findViewById(R.id.db_name));

		this.timeText = ((TextView) view.findViewById(R.id.db_event_time));

		this.dateText = ((TextView) view.findViewById(R.id.db_event_date));

		this.priceText = ((TextView) view.findViewById(R.id.db_event_price));

		this.statusText = ((TextView) view.findViewById(R.id.status));

		AppTypefaces.apply(AppTypefaces.gilroyBold, this.nameText, this.dateText, this.statusText);

		AppTypefaces.apply(AppTypefaces.regular, this.servicesText, this.timeText, this.priceText);

		view.setOnClickListener(new SessionClickListener(this, view, 4));
	}
}
