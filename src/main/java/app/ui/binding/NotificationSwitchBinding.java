package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import ru.dalvetix.R;

/**
 * Views of the chats / notifications / WhatsApp switcher (activity_db_chat_note_switch): the root
 * and the container the sections are shown in. The section buttons and badges are looked up on
 * the root by their ids.
 */
public final class NotificationSwitchBinding {
    public final View rootView;
    public final View containerView;

    public NotificationSwitchBinding(View rootView, View containerView) {
        this.rootView = rootView;
        this.containerView = containerView;
    }

    public View getRoot() {
        return rootView;
    }

    public static NotificationSwitchBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_db_chat_note_switch, null, false));
    }

    public static NotificationSwitchBinding bind(View root) {
        FrameLayout container = (FrameLayout) root.findViewById(R.id.container);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.container)));
        }
        return new NotificationSwitchBinding(root, container);
    }
}
