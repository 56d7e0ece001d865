package app.contacts.groups;

import android.widget.TextView;


import fonts.AppTypefaces;

import ru.eldenex.screens.contacts.groups.GroupListDBActivity;
import kotlin.jvm.functions.Function1;

public final class GroupListSelectionFunction implements Function1 {
    public final GroupListDBActivity activity;

    // The second child of the tab layout is shown as selected.
    @Override
    public Object invoke(Object view) {
        TextView textView = (TextView) view;
        // This is an identity check, so only that exact view gets SELECTED. Any other view,
        // including one outside the tab layout, gets UNSELECTED.
        return activity.tabLayout.getChildAt(1) == textView ? AppTypefaces.gilroyBold : AppTypefaces.regular;
    }

    public GroupListSelectionFunction(GroupListDBActivity activity) {
        this.activity = activity;
    }
}
