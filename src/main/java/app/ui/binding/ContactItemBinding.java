/*
 * Finds and holds the six views of a client row. The views must be a CardView root with an avatar,
 * name, phone, "blocked" label and app icon. bind throws on the first missing view, naming its
 * resource. inflate always inflates without attaching and adds the row itself when asked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ru.dalvetix.R;

/**
 * Views of one client row (layout item_db_contact): the card, avatar, name, phone, the "blocked"
 * label and the icon that shows the client has the app (or the check mark in selection mode).
 */
public final class ContactItemBinding {
    /**
     * The row's root view, returned by getRoot.
     */
    public final CardView cardView;
    public final ImageView avatarView;
    public final TextView nameView;
    public final TextView phoneView;
    public final TextView blockedView;
    public final ImageView hasAppView;

    public ContactItemBinding(CardView cardView, ImageView avatarView, TextView nameView, TextView phoneView,
            TextView blockedView, ImageView hasAppView) {
        this.cardView = cardView;
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.phoneView = phoneView;
        this.blockedView = blockedView;
        this.hasAppView = hasAppView;
    }

    public CardView getRoot() {
        return cardView;
    }

    /**
     * Inflates a row for a list; the parent only supplies the layout params, the row is not
     * attached.
     */
    public static ContactItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    public static ContactItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachment would return the parent rather than the row, so attachment is
        // done by hand afterwards and bind always receives the row.
        View root = inflater.inflate(R.layout.item_db_contact, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContactItemBinding bind(View root) {
        // Advanced before each lookup, so the exception names the first view that was not found.
        int missingId = R.id.avatar;
        ImageView avatar = (ImageView) root.findViewById(R.id.avatar);
        if (avatar != null) {
            missingId = R.id.name;
            TextView name = (TextView) root.findViewById(R.id.name);
            if (name != null) {
                missingId = R.id.phone;
                TextView phone = (TextView) root.findViewById(R.id.phone);
                if (phone != null) {
                    missingId = R.id.blocked;
                    TextView blocked = (TextView) root.findViewById(R.id.blocked);
                    if (blocked != null) {
                        missingId = R.id.has_app;
                        ImageView hasApp = (ImageView) root.findViewById(R.id.has_app);
                        if (hasApp != null) {
                            // The root must be a CardView; any other root fails with a
                            // ClassCastException.
                            return new ContactItemBinding((CardView) root, avatar, name, phone, blocked, hasApp);
                        }
                    }
                }
            }
        }
        // getResourceName gives the full resource name of the missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }
}
