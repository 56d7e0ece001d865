/*
 * Click handler for the profile screen: action 0 opens the host MainActivity's navigation drawer,
 * and any other value starts the specializations screen.
 */
package profile.ui;

import android.content.Intent;
import android.view.View;

import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.profile.screens.services.NPSpecializationsActivity;

public final class ProfileMenuClickListener implements View.OnClickListener {

    public final int action;
    public final ProfileMainFragment fragment;

    public ProfileMenuClickListener(ProfileMainFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((MainActivity) fragment.getActivity()).openNavigationDrawer();
                break;

            default:
                int flags = NPSpecializationsActivity.defaultFlag;
                // The specializations screen starts only while an activity is attached, and no
                // result is requested from it.
                if (fragment.getActivity() != null)
                    fragment.startActivity(new Intent(fragment.getActivity(), NPSpecializationsActivity.class));
                break;
        }
    }
}
