package t;

import android.view.View;

import ru.dalvetix.R;

/**
 * Holds a root view and three child views of a small layout. bind(View) builds it for the
 * selection options overlay (view_list_options, included as list_options_layout): the invite and
 * group buttons and the panel that holds them.
 */
public final class ListOptionsHelper {
    public final View root;
    public final View primaryToggle;
    public final View alternativeToggle;
    public final View secondaryToggle;

    public ListOptionsHelper(View root, View primaryToggle, View alternativeToggle, View secondaryToggle) {
        this.root = root;
        this.primaryToggle = primaryToggle;
        this.alternativeToggle = alternativeToggle;
        this.secondaryToggle = secondaryToggle;
    }

    public View getRoot() {
        return root;
    }

    public static ListOptionsHelper bind(View root) {
        int missingId = R.id.invite_selection;
        View invite = root.findViewById(R.id.invite_selection);
        if (invite != null) {
            missingId = R.id.list_options_panel;
            View panel = root.findViewById(R.id.list_options_panel);
            if (panel != null) {
                missingId = R.id.group_selection;
                View group = root.findViewById(R.id.group_selection);
                if (group != null) {
                    return new ListOptionsHelper(root, invite, panel, group);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }
}
