/*
 * Completes a remote avatar load for the employee profile. After the base scale listener runs, the
 * bitmap is set on the target view as a rounded-rect drawable, the profile's avatar view is shown
 * and the choose-avatar hint is hidden.
 */
package app.employee;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

public final class AvatarLoadListener extends ImageScaleListener {
    public final EmployeeProfileFragment profile;

    public AvatarLoadListener(EmployeeProfileFragment employeeProfileFragment) {
        this.profile = employeeProfileFragment;
    }

    @Override
    public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
        super.onLoadingComplete(str, view, bitmap);
        ((ImageView) view).setImageDrawable(ImageUtils.toRoundedRectDrawable(bitmap));
        // The null checks let a load that completes without bound profile views finish without
        // touching them.
        if (this.profile.avatarView != null) {
            this.profile.avatarView.setVisibility(View.VISIBLE);
        }
        if (this.profile.hintView != null) {
            this.profile.hintView.setVisibility(View.GONE);
        }
    }
}
