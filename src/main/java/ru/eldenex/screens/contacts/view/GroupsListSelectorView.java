/*
 * Builds a collapsible filter in which tapping the title shows or hides a container with one row
 * per entry of options, followed by a trailing row that calls the listener's onLockedGroupClicked.
 * Groups are read from the local CustomerGroup table at construction and then reloaded in the
 * background through loadGroups. updateGroups rebuilds options and every row from groups.
 * selectedIndex is the shared state that the rows, the title, setSelection and hide all read, so
 * options must be filled before any of them run.
 */
package ru.eldenex.screens.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import app.listeners.CustomerGroupsLoader;
import app.listeners.GroupsRefreshRunnable;
import app.listeners3.ClickDispatcher;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.customergroups.CustomerGroup;
import sync2.DispatchAdapter;

/**
 * Filter of the client list: a title with the current choice that opens the list of choices. The
 * first four choices are the built-in lists (all clients, from the catalogue, black list, passive)
 * and carry no group; the master's customer groups follow. The last row leads to the group list.
 */
public class GroupsListSelectorView extends LinearLayout {
    public static final int DEFAULT_STATE = 0;
    public static final int REQUEST_CODE = 0;

    /**
     * reset calls onGroupSelected with option 0 and position 0, and the trailing row calls
     * onLockedGroupClicked.
     */
    public interface SelectorListener {
        void onGroupSelected(GroupOption groupOption, int position);

        void onLockedGroupClicked();
    }

    /** One choice of the filter; group is null for the built-in lists. */
    public static final class GroupOption {
        public final String title;
        public final CustomerGroup group;

        public GroupOption(String title, CustomerGroup group) {
            this.title = title;
            this.group = group;
        }
    }

    /**
     * May be null; updateGroups then shows only the four built-in choices.
     */
    public List<CustomerGroup> groups = new ArrayList<>();
    /**
     * Row i of container shows options.get(i); the trailing groups row sits after them, at index
     * options.size().
     */
    public final ArrayList<GroupOption> options = new ArrayList<>();
    public final TextView titleView;
    public final ViewGroup container;
    /**
     * An index into options, brought back to 0 by updateGroups and setSelection when it falls out
     * of range.
     */
    public int selectedIndex;
    public SelectorListener listener;

    public GroupsListSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_groups_list_selector, this, true);
        titleView = (TextView) findViewById(R.id.selector_title);
        container = (ViewGroup) findViewById(R.id.container);
        titleView.setOnClickListener(v -> {
            if (container.getVisibility() == View.VISIBLE) {
                hide();
            } else {
                container.setVisibility(View.VISIBLE);
            }
        });
        // In the layout editor preview no database query or background load runs, so only the
        // built-in choices are shown.
        if (!isInEditMode()) {
            groups = new Select().from(CustomerGroup.class).execute();
        }
        // Must run before any hide or setSelection, because both call options.get(selectedIndex)
        // and options is empty until now.
        updateGroups();
        if (!isInEditMode()) {
            loadGroups();
        }
    }

    public final void setSelectedListener(SelectorListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the choices from groups, keeping the current choice when it still exists. */
    public final void updateGroups() {
        options.clear();
        options.add(new GroupOption(getContext().getString(R.string.group_all), null));
        options.add(new GroupOption(getContext().getString(R.string.group_from_mp), null));
        options.add(new GroupOption(getContext().getString(R.string.group_black_list), null));
        options.add(new GroupOption(getContext().getString(R.string.group_passive_customers), null));
        if (groups != null) {
            for (CustomerGroup group : groups) {
                // Special groups get no row; any other group gets one after the four built-in
                // lists.
                if (!group.isSpecial()) {
                    options.add(new GroupOption(group.name, group));
                }
            }
        }
        // With options shrunk to 5 entries, a selectedIndex of 6 falls back to 0 (all clients); an
        // index still in range is kept as it is, whichever option now sits there.
        if (selectedIndex >= options.size()) {
            selectedIndex = 0;
        }
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // One dispatcher serves every row of this rebuild and receives the tapped row view; the
        // container is then hidden.
        ClickDispatcher selection = new ClickDispatcher(this, 19);
        for (int i = 0; i < options.size(); i++) {
            TextView row = (TextView) inflater.inflate(R.layout.item_groups_list_option, container, false);
            row.setText(options.get(i).title);
            row.setSelected(i == selectedIndex);
            row.setOnClickListener(v -> {
                selection.onClick(v);
                hide();
            });
            container.addView(row);
        }
        // This row is not in options, so tapping it leaves selectedIndex unchanged.
        TextView groupsRow = (TextView) inflater.inflate(R.layout.item_groups_list_option, container, false);
        groupsRow.setText(R.string.groups);
        groupsRow.setOnClickListener(v -> {
            hide();
            if (listener != null) {
                listener.onLockedGroupClicked();
            }
        });
        container.addView(groupsRow);
        titleView.setText(options.get(selectedIndex).title);
    }

    /** Marks a choice without telling the listener. */
    public final void setSelection(int position) {
        // A position of -1 or options.size() falls back to 0.
        selectedIndex = position >= 0 && position < options.size() ? position : 0;
        // Also visits the trailing groups row, whose index options.size() never equals
        // selectedIndex, so it always stays unselected.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setSelected(i == selectedIndex);
        }
        titleView.setText(options.get(selectedIndex).title);
    }

    /**
     * Back to all clients: the listener is told, so the list loads again, and the groups are
     * loaded again.
     */
    public final void reset() {
        // The selection and title are set before the listener runs, and the groups reload starts
        // last.
        setSelection(0);
        hide();
        if (listener != null) {
            listener.onGroupSelected(options.get(0), 0);
        }
        loadGroups();
    }

    public final void hide() {
        container.setVisibility(View.GONE);
        titleView.setText(options.get(selectedIndex).title);
    }

    private void loadGroups() {
        AppUtils.runInBackground(new CustomerGroupsLoader(this, 1), new GroupsRefreshRunnable(this, 2), new DispatchAdapter(this, 4));
    }
}
