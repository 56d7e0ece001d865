package app.registration3;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.filter.FlowState;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

import salon.delegate.DelegatingHandler;

/**
 * Avatar of the registration profile step. A tap picks an image (request 9328); the fragment crops
 * it and shows it here, and its path is kept in the flow's photoUri until the profile is sent.
 */
public final class AvatarHolder extends DelegatingHandler {
    public static final int REQUEST_PICK = 9328;

    public Fragment fragment;
    public FlowState registration;
    public ImageView avatarView;
    public View placeholderView;

    public AvatarHolder(Fragment fragment, View view) {
        super(0);
        this.fragment = fragment;
        this.registration = ((RegistrationFlowActivity) fragment.getActivity()).flowModel;
        this.avatarView = view.findViewById(R.id.avatar);
        this.placeholderView = view.findViewById(R.id.avatar_placeholder);
        View.OnClickListener pick = v -> AppUtils.pickImage(this.fragment, REQUEST_PICK);
        avatarView.setOnClickListener(pick);
        placeholderView.setOnClickListener(pick);
    }
}
