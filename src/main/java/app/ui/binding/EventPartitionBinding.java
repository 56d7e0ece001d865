package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of a month header in a client's session history (list_item_event_partition).
 */
public final class EventPartitionBinding {
    public final LinearLayout root;
    public final TextView dateView;

    public EventPartitionBinding(LinearLayout root, TextView dateView) {
        this.root = root;
        this.dateView = dateView;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
