/*
 * Chooses a tab label's typeface: the view at index 1 of the tab layout gets the bold Gilroy face,
 * and every other view gets the regular face.
 */
package app.contacts.groups;

import android.view.ViewGroup;
import android.widget.TextView;


import fonts.AppTypefaces;

import kotlin.jvm.functions.Function1;

public final class GroupListSelectionFunction implements Function1 {
    public final ViewGroup tabLayout;

    // The second child of the tab layout is shown as selected.
    @Override
    public Object invoke(Object view) {
        // The argument must be a TextView, or the cast throws.
        TextView textView = (TextView) view;
        return tabLayout.getChildAt(1) == textView ? AppTypefaces.gilroyBold : AppTypefaces.regular;
    }

    public GroupListSelectionFunction(ViewGroup tabLayout) {
        this.tabLayout = tabLayout;
    }
}
