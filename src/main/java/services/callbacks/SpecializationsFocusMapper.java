package services.callbacks;

import android.widget.TextView;


import ui.AppTypefaces;

import ru.eldenex.screens.profile.screens.services.NPSpecializationsActivity;
import kotlin.jvm.functions.Function1;

public final class SpecializationsFocusMapper  implements Function1 {
    public final NPSpecializationsActivity activity;

    @Override
    public final Object invoke(Object view) {
        NPSpecializationsActivity a = activity;
        TextView v = (TextView) view;
        // Only the title view, by reference, gets the selected typeface; every other text view
        // gets the normal one.
        return (v == a.title) ? AppTypefaces.SELECTED : AppTypefaces.NORMAL;
    }

    public SpecializationsFocusMapper(NPSpecializationsActivity activity) {
        this.activity = activity;
    }
}
