package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import ru.dalvetix.R;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

/**
 * Views of the client list screen (fragment_db_contacts). listOptions is the bottom button bar,
 * which the screen hides for an empty list outside a group; optionsButton is the menu icon next to
 * the search field.
 */
public final class ContactsBinding {
    public final FrameLayout rootView;
    public final LinearLayout listOptions;
    public final GroupsListSelectorView filterType;
    public final LinearLayout headerLayout;
    public final LinearLayout hostLayout;
    public final RecyclerView listView;
    public final EmptyViewBinding emptyView;
    public final ProgressBar progressBar;
    public final EditTextDrawableClickable searchField;
    public final ImageView optionsButton;

    public ContactsBinding(FrameLayout rootView, LinearLayout listOptions, GroupsListSelectorView filterType,
            LinearLayout headerLayout, LinearLayout hostLayout, RecyclerView listView, EmptyViewBinding emptyView,
            ProgressBar progressBar, EditTextDrawableClickable searchField) {
        this.rootView = rootView;
        this.listOptions = listOptions;
        this.filterType = filterType;
        this.headerLayout = headerLayout;
        this.hostLayout = hostLayout;
        this.listView = listView;
        this.emptyView = emptyView;
        this.progressBar = progressBar;
        this.searchField = searchField;
        // The screen checks the menu icon's presence before building the binding.
        this.optionsButton = (ImageView) rootView.findViewById(R.id.db_menu);
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
