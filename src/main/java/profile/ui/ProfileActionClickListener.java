/*
 * Click handler for the profile screen whose int action picks the destination: 0 opens the
 * new-reviews screen, and any other value opens the profile-data screen.
 */
package profile.ui;

import android.content.Intent;
import android.view.View;

import ru.eldenex.screens.profile.screens.MainProfileDataActivity;
import ru.eldenex.screens.reviews.NewReviewsActivity;

public final class ProfileActionClickListener implements View.OnClickListener {

    public final int action;
    public final ProfileMainFragment fragment;

    public ProfileActionClickListener(ProfileMainFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                NewReviewsActivity.launch(fragment.getActivity());
                break;

            default:
                int flags = MainProfileDataActivity.NO_FLAGS;
                // Skipped while no activity is attached; on RESULT_OK the reply reaches
                // ProfileMainFragment.onActivityResult with request code 123, which falls into the
                // branch that rebinds the master.
                if (fragment.getActivity() != null)
                    fragment.startActivityForResult(new Intent(fragment.getActivity(), MainProfileDataActivity.class), 123);
                break;
        }
    }
}
