package app.ui.binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the empty state of the client list (list_empty_view in fragment_db_contacts): the
 * "new client" and "import contacts" buttons, the title and the text.
 */
public final class EmptyViewBinding {
    public final LinearLayout root;
    public final Button addManuallyButton;
    public final Button exportButton;
    public final TextView textView;
    public final TextView titleView;

    public EmptyViewBinding(Button addManuallyButton, LinearLayout root, Button exportButton, TextView textView,
            TextView titleView) {
        this.root = root;
        this.addManuallyButton = addManuallyButton;
        this.exportButton = exportButton;
        this.textView = textView;
        this.titleView = titleView;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
