/*
 * Holds one event card of the dashboard list. It wraps the card binding and sets the typefaces
 * once, when the holder is created. A tap opens SessionActivity in view mode for the event that
 * the adapter's last bind stored in the public event field.
 */
package app.dashboard.events;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.binding.DashboardCardBinding;
import fonts.AppTypefaces;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.SessionActivity;

public final class EventViewHolder extends BaseViewHolder {
    public Event event;
    public View root;
    public DashboardCardBinding binding;

    public static final int DEFAULT_VALUE = 0;

    public EventViewHolder(DashboardCardBinding binding) {
        // The binding's root is a FrameLayout; it becomes itemView, and root then refers to the
        // same view.
        super((FrameLayout) binding.rootView);
        this.binding = binding;
        this.root = this.itemView;
        Typeface baseTypeface = AppTypefaces.regular;
        // The subtitle and the status icon text get the regular face.
        TextView[] baseViews = new TextView[3];
        baseViews[0] = binding.subtitleView;
        baseViews[1] = binding.subtitleView;
        baseViews[2] = (TextView) binding.iconView;
        AppTypefaces.apply(baseTypeface, baseViews);
        Typeface accentTypeface = AppTypefaces.gilroyMedium;

        // The amount and title views get the medium face.
        AppTypefaces.apply(accentTypeface, binding.amountView, binding.titleView);
        // The listener reads the holder's event at click time, so a click sees whichever event
        // the last bind assigned; it opens that session for viewing, as the dashboard cards do.
        this.root.setOnClickListener(v -> {
            Activity activity = (Activity) v.getContext();
            Intent intent = new Intent(activity, SessionActivity.class);
            intent.putExtra("view", true);
            // Uses the event's id, so a bind has to set event before the card can be tapped.
            intent.putExtra("event_id", event.id);
            activity.startActivity(intent);
        });
    }
}
