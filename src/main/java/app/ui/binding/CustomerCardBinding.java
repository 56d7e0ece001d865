/*
 * Holds the client card's eight views exactly as the caller passes them. There is no lookup or
 * check here, so a null argument is stored as is. Several parameters share a type (four
 * TextViews), so a call that swaps two of them still compiles; callers must follow the parameter
 * order.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

/**
 * Views of the client card (activity_db_client_card): the avatar block with the "blocked" label,
 * the tab selector and the bottom bar with the create and invite actions.
 */
public final class CustomerCardBinding {
    public final RelativeLayout avatarLayout;
    public final TextView blocked;
    public final LinearLayout buttonLayout;
    public final TextView create;
    public final ImageView editClientAvatar;
    public final HorizontalSelectorView<String> fragmentSwitch;
    public final TextView invite;
    /**
     * The last constructor argument, and the view that getRoot returns.
     */
    public final FrameLayout rootLayout;

    public CustomerCardBinding(RelativeLayout avatarLayout, TextView blocked, LinearLayout buttonLayout, TextView create,
            ImageView editClientAvatar, HorizontalSelectorView<String> fragmentSwitch, TextView invite, FrameLayout rootLayout) {
        this.avatarLayout = avatarLayout;
        this.blocked = blocked;
        this.buttonLayout = buttonLayout;
        this.create = create;
        this.editClientAvatar = editClientAvatar;
        this.fragmentSwitch = fragmentSwitch;
        this.invite = invite;
        this.rootLayout = rootLayout;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }
}
