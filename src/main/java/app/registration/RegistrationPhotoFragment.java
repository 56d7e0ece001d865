/*
 * Registration step for the profile photo and about text. The view and its state live in a
 * RegistrationProfileHolder that is rebuilt on each onCreateView, and onActivityResult routes
 * results back into it. A picked image goes to the cropper, a cropped image becomes the photo and
 * enables continue, and an edited about text is copied from the current master.
 */
package app.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Objects;

import app.util2.AppUtils;
import app.util2.ImageUtils;
import app.calendar2.ImageCropper;

import registration.fragment.BaseRegistrationFragment;

import ru.dalvetix.model.GlobalData;

public class RegistrationPhotoFragment extends BaseRegistrationFragment
{
    public RegistrationProfileHolder profileHolder;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState)
    {
        // A new holder is built and registered as a listener on every onCreateView, so
        // profileHolder always points at the latest view. onActivityResult requires it to be set.
        profileHolder = new RegistrationProfileHolder(this, container);
        addListener(profileHolder);

        return profileHolder.view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Keeps only the low 16 bits, removing the fragment index that FragmentActivity adds to
        // request codes started from a fragment. For example, 0x10000 | 203 = 65739, and 65739 &
        // 0xFFFF = 203.
        requestCode &= 0xFFFF;

        RegistrationProfileHolder holder = profileHolder;
        Objects.requireNonNull(holder);

        // Cancelled or failed results are dropped for all three request codes.
        if(resultCode != Activity.RESULT_OK)
        {
            return;
        }

        // 203: cropped photo, 8249: about text edited, 2214: picked image to crop
        if(requestCode == 203)
        {
            if(data != null)
            {
                Uri imageUri = ImageCropper.extractCroppedUri(requestCode, resultCode, data);
                // The cropped uri is turned into a file path and stored in the shared flow model.
                // The holder constructor reloads the photo from that path when the view is
                // rebuilt.
                holder.masterData.photoPath = AppUtils.getPath(holder.fragment.getContext(), imageUri);

                // Decoded against the photo view's current width, then shown centered.
                Bitmap savedAtachedPhoto = ImageUtils.decodeFile(holder.masterData.photoPath, holder.photoView.getWidth());
                holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.photoView.setImageDrawable(new BitmapDrawable(savedAtachedPhoto));
                holder.hidePlaceholders();
                holder.continueButton.setEnabled(true);
            }
        }
        else if(requestCode == 8249)
        {
            // This result carries no data. The new text is read back from the current master in
            // GlobalData, then both stored in the flow model and shown.
            holder.masterData.about = GlobalData.getInstance().getCurrentMaster().about;
            holder.aboutText.setText(holder.masterData.about);
        }
        else if(requestCode == 2214)
        {
            // A crop starts only when the result holds an image uri. The cropped result is handled
            // by the 203 branch above.
            if(data != null && data.getData() != null)
            {
                ImageCropper.startCropFromFragment(holder.fragment, data.getData());
            }
        }
    }
}
