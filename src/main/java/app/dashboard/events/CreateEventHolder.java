/*
 * Builds the empty-state row of the event list. It shows or hides the create button according to
 * the flag given at construction, sets the button's typeface and sends its clicks to a
 * ClickDispatcher built from the row view and the code 27.
 */
package app.dashboard.events;

import android.view.View;
import android.widget.TextView;

import app.registration3.ClickDispatcher;
import fonts.AppTypefaces;

import ru.dalvetix.R;

public final class CreateEventHolder extends BaseViewHolder {
    public CreateEventHolder(View view, boolean showButton) {
        super(view);
        TextView createView = (TextView) view.findViewById(R.id.create);
        // A hidden button takes no space.
        byte visibility;
        // View.VISIBLE and View.GONE are small int constants, so the narrowing to byte keeps their
        // values.
        if (showButton)
            visibility = View.VISIBLE;
        else
            visibility = View.GONE;

        createView.setVisibility(visibility);
        AppTypefaces.apply(AppTypefaces.regular, createView);
        createView.setOnClickListener(new ClickDispatcher(view, 27));
    }

    public static final int DEFAULT_VALUE = 0;
}
