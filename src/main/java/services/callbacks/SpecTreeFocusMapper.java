package services.callbacks;

import android.widget.TextView;


import ui.AppTypefaces;

import ru.eldenex.screens.profile.screens.services.NPSpecTreeActivity;
import kotlin.jvm.functions.Function1;

public final class SpecTreeFocusMapper implements Function1 {
    public final NPSpecTreeActivity activity;

    @Override
    public final Object invoke(Object view) {
        NPSpecTreeActivity a = activity;
        TextView v = (TextView) view;
        // Only the form title view, by reference, gets the selected typeface; every other text
        // view gets the normal one.
        return (v == a.formTitle) ? AppTypefaces.SELECTED : AppTypefaces.NORMAL;
    }

    public SpecTreeFocusMapper(NPSpecTreeActivity activity) {
        this.activity = activity;
    }
}
