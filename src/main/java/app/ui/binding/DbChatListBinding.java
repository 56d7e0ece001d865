/*
 * Finds and holds the chat list screen's views. bind checks the list, the stories strip, the
 * button and the title in that order and throws on the first one missing. It then casts the root
 * to FrameLayout, so the layout's root must be one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.dalvetix.R;

/**
 * Views of the chat list (activity_db_chat_list): the conversations (firstView), the stories
 * strip (secondView), the new-chat button (thirdView) and the header above the conversations.
 */
public final class DbChatListBinding {
    public final FrameLayout rootView;
    public final RecyclerView firstView;
    public final RecyclerView secondView;
    public final FloatingActionButton thirdView;
    public final TextView titleView;

    public DbChatListBinding(FrameLayout rootView, RecyclerView firstView, RecyclerView secondView,
            FloatingActionButton thirdView, TextView titleView) {
        this.rootView = rootView;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.titleView = titleView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout with the parent's layout params without attaching it; the callers add
     * the root themselves.
     */
    public static DbChatListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The returned binding's root is the inflated layout itself.
        return bind(inflater.inflate(R.layout.activity_db_chat_list, parent, false));
    }

    public static DbChatListBinding bind(View root) {
        // Set to each id just before its lookup, so the exception reports the first absent view.
        int missingId = R.id.list;
        RecyclerView list = (RecyclerView) root.findViewById(R.id.list);
        if (list != null) {
            missingId = R.id.stories;
            RecyclerView stories = (RecyclerView) root.findViewById(R.id.stories);
            if (stories != null) {
                missingId = R.id.fab;
                FloatingActionButton fab = (FloatingActionButton) root.findViewById(R.id.fab);
                if (fab != null) {
                    missingId = R.id.title;
                    TextView title = (TextView) root.findViewById(R.id.title);
                    if (title != null) {
                        // A root that is not a FrameLayout fails here with a ClassCastException.
                        return new DbChatListBinding((FrameLayout) root, list, stories, fab, title);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }
}
