/*
 * Copies a compound button's checked state onto the filter item stored as that button's tag.
 */
package app.reports.visitors;

import android.widget.CompoundButton;

import ru.dalvetix.screens.reports.visitors.GroupFilterActivity;

public final class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Keeps no state, so one shared instance can serve every button.
     */
    public static final FilterCheckListener INSTANCE = new FilterCheckListener();

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        GroupFilterActivity.FilterItem filterItem = (GroupFilterActivity.FilterItem) compoundButton.getTag();
        int i = GroupFilterActivity.FilterViewHolder.DEFAULT_FLAGS;
        filterItem.setChecked(isChecked);
    }
}
