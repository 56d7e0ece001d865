/*
 * Handles profile screen clicks according to actionId. A value of 0 opens the personal site screen
 * through QueryBuilder.openActivity. Any other value starts a flow from the profile fragment
 * through AppUtils.startForResult with request code 2939.
 */
package profile.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import helpers.QueryBuilder;
import app.util2.AppUtils;

import ru.eldenex.screens.profile.screens.site.PersonalSiteDBActivity;

public final class SiteOpenClickListener implements View.OnClickListener {
    public final int actionId;
    public final ProfileMainFragment fragment;

    @Override
    public final void onClick(View view) {
        // Only 0 is matched. Every other actionId falls through to default, so an unexpected id
        // starts the request-code flow rather than doing nothing.
        switch (this.actionId) {
            case 0: {
                ProfileMainFragment profileMainFragment = this.fragment;
                int fragmentFlags = ProfileMainFragment.NO_FLAGS;
                FragmentActivity activity = profileMainFragment.getActivity();
                Class cls = PersonalSiteDBActivity.class;
                int i = PersonalSiteDBActivity.NO_FLAGS;
                QueryBuilder.openActivity(activity, cls);
                return;
            }
            default: {
                ProfileMainFragment profileMainFragment = this.fragment;
                int fragmentFlags = ProfileMainFragment.NO_FLAGS;
                // Throws NullPointerException if the listener was built without a fragment, before
                // any flow starts.
                Objects.requireNonNull(profileMainFragment);
                AppUtils.startForResult(profileMainFragment, 2939);
                return;
            }
        }
    }

    public SiteOpenClickListener(ProfileMainFragment profileMainFragment, int i) {
        this.actionId = i;
        this.fragment = profileMainFragment;
    }
}
