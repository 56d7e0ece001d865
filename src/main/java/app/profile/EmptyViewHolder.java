package app.profile;

import android.view.View;
import android.widget.TextView;

import fonts.AppTypefaces;

import ru.dalvetix.R;

import settings.notification.ClickDispatcher;

/**
 * Card shown when the event list is empty. Its create button is handled by ClickDispatcher.
 */
public final class EmptyViewHolder extends BaseViewHolder {
	public static final int NO_FLAGS;

	static {
		NO_FLAGS = 0;
	}

	public EmptyViewHolder(View view) {
		super(view);

		TextView textView =

				view.findViewById(
						R.id.create);

		AppTypefaces.apply(AppTypefaces.gilroyBold, textView);

		textView.setOnClickListener(new ClickDispatcher(view, 21));
	}
}
