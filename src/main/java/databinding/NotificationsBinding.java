/*
 * Inflates the notification feed layout and checks that both the filter selector and the fragment
 * container exist before wrapping them in one holder. The constructor can also be called directly
 * with views that were already found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ru.dalvetix.R;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

/**
 * Views of the notification feed (activity_db_notification_list): the filter selector and the
 * container of the list fragment.
 */
public final class NotificationsBinding {
    public final LinearLayout root;
    public final HorizontalSelectorView<String> selector;
    public final FrameLayout fragmentContainer;

    public NotificationsBinding(LinearLayout root, HorizontalSelectorView<String> selector, FrameLayout fragmentContainer) {
        this.root = root;
        this.selector = selector;
        this.fragmentContainer = fragmentContainer;
    }

    public LinearLayout getRoot() {
        return root;
    }

    /** Inflates the layout without a parent; the callers add the root themselves. */
    @SuppressWarnings("unchecked")
    public static NotificationsBinding inflate(LayoutInflater inflater) {
        // Because the parent is null, the root's own layout parameters are not applied when it is
        // inflated.
        View root = inflater.inflate(R.layout.activity_db_notification_list, null, false);
        // missingId follows the lookup in progress, so the exception names whichever view was
        // absent first: the selector, then the container.
        int missingId = R.id.selector;
        // This is an unchecked cast: the String type argument is not checked at run time.
        HorizontalSelectorView<String> selector = (HorizontalSelectorView<String>) root.findViewById(R.id.selector);
        if (selector != null) {
            missingId = R.id.fragment_container;
            FrameLayout container = (FrameLayout) root.findViewById(R.id.fragment_container);
            if (container != null) {
                // If the layout's root is not a LinearLayout, this fails with a ClassCastException
                // rather than the missing-view error.
                return new NotificationsBinding((LinearLayout) root, selector, container);
            }
        }
        // This is reached when either lookup returns null. getResourceName turns the id into its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }
}
