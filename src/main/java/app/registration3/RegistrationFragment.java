/*
 * Builds the registration page from four delegates that share the phone step's layout, and routes
 * activity results to them. A place result fills the city field, a gallery pick is sent on to a
 * square crop, and the crop result becomes the round avatar.
 */
package app.registration3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.calendar2.ImageCropper;
import registration.fragment.BaseRegistrationFragment;
import app.util2.AppUtils;
import app.util2.ImageUtils;

import ru.dalvetix.model.Place;

public class RegistrationFragment extends BaseRegistrationFragment {
    public AvatarHolder photoStep;
    public RegistrationFormView placeStep;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // only the lower 16 bits hold this fragment's own request code
        requestCode = requestCode & 0xFFFF;
        // Cancelled or failed results are ignored, so the pickers leave the form unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        // A code of 0x12052 masks to 0x2052, which is 8274, and is handled here as the place pick;
        // a null place leaves the city as it was.
        if (requestCode == 8274) {
            final RegistrationFormView pickerHolder = placeStep;
            Place place = data.getParcelableExtra("PlaceDialogFragment.EXTRA_PLACE");
            if (place != null) {
                pickerHolder.registration.place = place;
                pickerHolder.cityView.setText(place.getName());
            }
            return;
        }

        final AvatarHolder pick = photoStep;
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 9328:
                // A picked image is cropped at ratio 1, so the avatar source is square.
                ImageCropper.startCropWithRatio(pick.fragment, data.getData(), 1);
                break;
            case 203:
                // The cropped file's path is stored for MasterCallback2 to upload, then decoded to
                // the avatar view's width and shown as a circle in place of the placeholder.
                Uri cropped = ImageCropper.extractCroppedUri(requestCode, resultCode, data);
                pick.registration.photoUri = AppUtils.uriToPath(pick.fragment.getContext(), cropped);
                Bitmap bitmap = ImageUtils.decodeFile(pick.registration.photoUri, pick.avatarView.getWidth());
                pick.avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                pick.avatarView.setImageDrawable(ImageUtils.toCircleDrawable(bitmap));

                pick.avatarView.setVisibility(View.VISIBLE);
                pick.placeholderView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PhoneStepView inflates the page first, because the other delegates look up their views
        // inside it; ContinueStep comes last, since it needs the photo and form delegates.
        bindFlowController();
        PhoneStepView phoneStepView = new PhoneStepView(this, container);
        addListener(phoneStepView);
        photoStep = new AvatarHolder(this, phoneStepView.view);
        addListener(photoStep);
        placeStep = new RegistrationFormView(this, phoneStepView.view, savedInstanceState);
        addListener(placeStep);
        ContinueStep continueStep = new ContinueStep(this, phoneStepView.view, photoStep, placeStep);
        addListener(continueStep);

        return phoneStepView.view;
    }
}
