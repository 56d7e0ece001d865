/*
 * Dashboard card showing the current master's tariff. The constructor captures the tariff once
 * (basic when there is no current master), inflates the card and binds its child views. Depending
 * on the closeable attribute and the tariff, it then sets up the corner icon on binding.cardView.
 * onAttachedToWindow styles the background, name, subtitle and due date for that tariff and routes
 * card clicks. A closeable card stays hidden once close has stored its preferences flag.
 */
package ru.eldenex.screens.dashboard.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import notifications.VisibilityFunction;

import fonts.AppTypefaces;

import app.util2.ThrottledClickListener;
import app.util2.ActivityLinkSpan;
import app.util2.AppUtils;

import app.dashboard.hints.ClickRouter;


import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import app.ui.binding.DashboardCardBinding;

import app.listeners3.ClickDispatcher;

import androidx.viewbinding.ViewBindings;

public class TariffView extends FrameLayout {
	/**
	 * Passed as both the default style attribute and the default style resource; 0 means neither
	 * is used.
	 */
	public final static int DEFAULT_INT = 0;
	/**
	 * Flag key in the salon_preferences file; only its presence is checked, so any stored value
	 * hides a closeable card.
	 */
	private static final String PREFERENCES_KEY_IS_CLOSED = "TariffView.KEY_IS_CLOSED.2.73.6";
	public DashboardCardBinding binding;

	public boolean closeable = false;
	/**
	 * Read only in the constructor, so a later tariff change of the master shows only in a newly
	 * created view.
	 */
	public Master.Tariff tariff = Master.Tariff.basic;

	public TariffView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (GlobalData.getInstance().getCurrentMaster() != null) {
			tariff = GlobalData.getInstance().getCurrentMaster().getTariff();
		}

		LayoutInflater.from(context).inflate(R.layout.view_db_tariff_plate, this);

		// each lookup remembers its id so a missing view can be reported by name
		int missingId = R.id.background;
		RelativeLayout background = (RelativeLayout) ViewBindings.findChildViewById(this, R.id.background);
		if (background != null) {
			missingId = R.id.due_to;
			TextView dueTo = (TextView) ViewBindings.findChildViewById(this, R.id.due_to);
			if (dueTo != null) {
				missingId = R.id.image;
				ImageView image = (ImageView) ViewBindings.findChildViewById(this, R.id.image);
				if (image != null) {
					missingId = R.id.option;
					ImageView option = (ImageView) ViewBindings.findChildViewById(this, R.id.option);
					if (option != null) {
						missingId = R.id.tariff_desc;
						TextView tariffDesc = (TextView) ViewBindings.findChildViewById(this, R.id.tariff_desc);
						if (tariffDesc != null) {
							missingId = R.id.tariff_name;
							TextView tariffName = (TextView) ViewBindings.findChildViewById(this, R.id.tariff_name);
							if (tariffName != null) {
								binding = new DashboardCardBinding(this, background, dueTo, image, option, tariffDesc, tariffName);
							}
						}
					}
				}
			}
		}
		// Binding is null only when some lookup returned null; the constructor fails here instead
		// of leaving later binding accesses to throw.
		if (binding == null) {
			String resourceName = getResources().getResourceName(missingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}

		if (attrs != null) {
			TypedArray a = context.getTheme().obtainStyledAttributes(
					attrs,
					R.styleable.TariffView,
					DEFAULT_INT,
					DEFAULT_INT
			);
			// Index 0 is the first entry of R.styleable.TariffView; the TypedArray must be
			// recycled after reading.
			closeable = a.getBoolean(0, false);
			a.recycle();
		}
		// Closeable takes priority: a pro card with the closeable attribute gets the close icon,
		// not the info icon.
		if (closeable) {
			SharedPreferences preferences = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
			if (preferences.contains(PREFERENCES_KEY_IS_CLOSED)) {
				// Returning here skips the icon setup; binding is already set, so
				// onAttachedToWindow can still style the hidden card.
				setVisibility(GONE);
				return;
			}
			((ImageView) binding.cardView).setVisibility(VISIBLE);
			((ImageView) binding.cardView).setImageResource(R.drawable.ic_db_tariff_close);
			((ImageView) binding.cardView).setOnClickListener(new ThrottledClickListener(new ClickDispatcher(this, 23)));
		} else if (tariff == Master.Tariff.pro) {
			((ImageView) binding.cardView).setVisibility(VISIBLE);
			((ImageView) binding.cardView).setImageResource(R.drawable.ic_dash_profile_rating_info);
			((ImageView) binding.cardView).setImageTintList(ColorStateList.valueOf(0xFFFFFFFF));
			((ImageView) binding.cardView).setOnClickListener(new ThrottledClickListener(new settings.notification.ClickDispatcher(this, 23)));
		} else {
			// Other tariffs leave binding.cardView as the layout defines it.
			return;
		}
	}

	private String getClosedKey() {
		return PREFERENCES_KEY_IS_CLOSED;
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();

		final Master master = GlobalData.getInstance().getCurrentMaster();
		// Without a current master the card keeps its inflated look and gets no click routing on
		// binding.layoutView.
		if (master == null) return;

		switch (tariff) {
			// Trial and premium share the amber background with black icon and text and may show a
			// due date; the other tariffs use white foreground and hide binding.titleView.
			case trial:
				setTariffColor(0xFFFFB61D);
				setTariffName(R.string.tarif_type_trial_title);
				binding.subtitleView.setText(getContext().getString(R.string.tarif_type_trial_desc));
				setDueTo(master);

				((ImageView) binding.iconView).setColorFilter(0xFF000000);
				binding.amountView.setTextColor(0xFF000000);
				binding.subtitleView.setTextColor(0xFF000000);
				break;
			case premium:
				setTariffColor(0xFFFFB61D);
				setTariffName(R.string.tarif_type_premium);
				binding.subtitleView.setText(getContext().getString(R.string.tarif_type_premium_desc));
				setDueTo(master);

				((ImageView) binding.iconView).setColorFilter(0xFF000000);
				binding.amountView.setTextColor(0xFF000000);
				binding.subtitleView.setTextColor(0xFF000000);
				break;
			case pro:
				setTariffColor(0xFF585CE5);
				setTariffName(R.string.tarif_type_pro);
				binding.subtitleView.setText(getContext().getString(R.string.tarif_type_pro_desc));
				binding.titleView.setVisibility(GONE);

				((ImageView) binding.iconView).setColorFilter(0xFFFFFFFF);
				binding.amountView.setTextColor(0xFFFFFFFF);
				binding.subtitleView.setTextColor(0xFFFFFFFF);
				break;
			case custom:
				setTariffColor(0xFF000000);
				setTariffName(R.string.tarif_type_custom);
				binding.subtitleView.setText(getContext().getString(R.string.tarif_type_custom_desc));
				binding.titleView.setVisibility(GONE);

				((ImageView) binding.iconView).setColorFilter(0xFFFFFFFF);
				binding.amountView.setTextColor(0xFFFFFFFF);
				binding.subtitleView.setTextColor(0xFFFFFFFF);
				break;
			// Reached for basic and for any tariff value not listed above.
			default:
				setTariffColor(0xFF000000);
				setTariffName(R.string.tarif_type_basic);
				binding.subtitleView.setText(getContext().getString(R.string.tarif_type_basic_desc));
				binding.titleView.setVisibility(GONE);

				((ImageView) binding.iconView).setColorFilter(0xFFFFFFFF);
				binding.amountView.setTextColor(0xFFFFFFFF);
				binding.subtitleView.setTextColor(0xFFFFFFFF);
				break;
		}

		binding.layoutView.setOnClickListener(new ThrottledClickListener(new ClickRouter(this, 4)));
	}

	private void setDueTo(Master master) {
		// A trial end date is used only for the trial tariff; otherwise the premium end date is
		// tried, e.g. a trial master with no trial date but a premium date shows the premium date.
		if (master.paid_functions_trial_ends_at != null && tariff == Master.Tariff.trial) {
			binding.titleView.setVisibility(VISIBLE);
			binding.titleView.setText(getContext().getString(R.string.tarif_due_to, AppUtils.formatDate(master.paid_functions_trial_ends_at)));
		} else {
			// With no usable date, binding.titleView keeps the visibility and text it already has.
			if (master.paid_functions_premium_ends_at == null) return;

			binding.titleView.setVisibility(VISIBLE);
			binding.titleView.setText(getContext().getString(R.string.tarif_due_to, AppUtils.formatDate(master.paid_functions_premium_ends_at)));
		}
	}

	private void setTariffName(int resource) {
		AppTypefaces.apply(this, VisibilityFunction.TARIFF);
		String tariff = getContext().getString(resource);
		SpannableString string = new SpannableString(getContext().getString(R.string.tarif_type, tariff));
		// Assumes the tariff name ends the formatted string: for a 10-character result with a
		// 3-character name the span covers characters 7 to 10.
		string.setSpan(new ActivityLinkSpan(AppTypefaces.gilroyMedium), string.length() - tariff.length(),
				string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		binding.amountView.setText(string);
	}

	private void setTariffColor(int color) {
		// The layout must give binding.layoutView a GradientDrawable background, or the cast
		// throws.
		GradientDrawable background = (GradientDrawable) binding.layoutView.getBackground();
		// mutate gives this view its own drawable state, so the colour change does not spread to
		// other drawables loaded from the same resource.
		background.mutate();
		background.setColor(color);
	}

	public static void close(TariffView view) {
		view.setVisibility(GONE);
		// commit is synchronous, so the flag is stored before returning; closeable cards built
		// afterwards start hidden, while cards already shown are not touched.
		view.getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit().putBoolean(view.getClosedKey(), true).commit();
	}
}
