/*
 * Builds and binds the registration profile view. The about text and photo come first from the
 * activity's flow model and otherwise from the current master in GlobalData. It then attaches
 * click handlers for editing the text, tapping the photo and continuing. RegistrationPhotoFragment
 * shares the same flow model, writes new values into it and calls hidePlaceholders when a cropped
 * photo arrives.
 */
package app.registration;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;
import app.util2.ThrottledClickListener;
import app.marketing.base.ActionClickListener;
import app.marketing.dispatch.ClickHandler;
import app.handlers.ClickRouter;
import app.filter.FlowState;
import registration.fragment.BaseRegistrationDelegate;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class RegistrationProfileHolder extends BaseRegistrationDelegate
{
    public FlowState masterData;

    public ImageView photoView;
    public android.view.View photoPlaceholder;
    public android.view.View textPlaceholder;
    public TextView aboutText;
    public android.view.View continueButton;

    public RegistrationProfileHolder(Fragment fragment, ViewGroup parent)
    {
        super(fragment, parent);

        // The fragment must be attached to a RegistrationFlowActivity, or this cast fails. Because
        // the flow model belongs to the activity, its values outlive this holder and its view.
        masterData = ((RegistrationFlowActivity)fragment.getActivity()).flowModel;
        photoView = view.findViewById(R.id.photo_image);
        photoPlaceholder = view.findViewById(R.id.placeholder_photo);
        textPlaceholder = view.findViewById(R.id.placeholder_text);
        aboutText = view.findViewById(R.id.about_text);
        // Lets the about text scroll its own content inside the parent while it has focus.
        aboutText.setOnTouchListener(new AboutTextTouchListener(this));

        // Text from the flow model wins. A value containing the placeholder phrase counts as
        // empty, and the master's text is tested the same way. If neither passes, the layout's
        // default text stays. Unlike the edit dialog, this code does not null-check
        // getCurrentMaster(), so a current master must exist.
        if(!TextUtils.isEmpty(masterData.about) && !masterData.about.contains("Этот мастер ещё не предоставил"))
        {
            aboutText.setText(masterData.about);
        }
        else if(!TextUtils.isEmpty(GlobalData.getInstance().getCurrentMaster().about) &&
                    !GlobalData.getInstance().getCurrentMaster().about.contains("Этот мастер ещё не предоставил"))
        {
            aboutText.setText(GlobalData.getInstance().getCurrentMaster().about);
        }

        // One handler with code 6 serves both the row and the text, so tapping either does the
        // same thing.
        ClickHandler aboutTextClick = new ClickHandler(this, fragment, 6);

        view.findViewById(R.id.about_layout).setOnClickListener(aboutTextClick);
        aboutText.setOnClickListener(aboutTextClick);

        // A locally picked photo wins over the remote cover photo. The local photo hides the
        // placeholders immediately, while the remote one hides them only after loading.
        if(!TextUtils.isEmpty(masterData.photoPath))
        {
            android.graphics.Bitmap savedAtachedPhoto =
                    ImageUtils.decodeFile(masterData.photoPath, photoView.getWidth());

            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setImageDrawable(new android.graphics.drawable.BitmapDrawable(savedAtachedPhoto));
            hidePlaceholders();
        }
        else if(!TextUtils.isEmpty(GlobalData.getInstance().getCurrentMaster().cover_photo))
        {
            DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
            displayOptionsBuilder.cacheOnDisk(true);
            // The cover image is cached on disk but not in memory.
            displayOptionsBuilder.cacheInMemory(false);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(GlobalData.getInstance().getCurrentMaster().cover_photo,
                                  photoView, displayOptionsBuilder.build(), new ImageScaleListener()
            {
                @Override
                public final void onLoadingComplete(String s, android.view.View view, android.graphics.Bitmap bitmap)
                {
                    // super runs first. The bitmap is then set as a plain drawable, and the
                    // placeholders are hidden only once loading completes.
                    super.onLoadingComplete(s, view, bitmap);

                    ((ImageView) view).setImageDrawable(new android.graphics.drawable.BitmapDrawable(bitmap));
                    hidePlaceholders();
                }
            });
        }

        continueButton = view.findViewById(R.id.btn_reg_continue);
        // The continue action, code 5, is wrapped in a ThrottledClickListener.
        continueButton.setOnClickListener(new ThrottledClickListener(new ActionClickListener(this, fragment, 5)));

        photoView.setOnClickListener(new ClickRouter(fragment, 27));
        // Continue is enabled whether or not a photo exists. The crop branch in
        // RegistrationPhotoFragment also enables it.
        continueButton.setEnabled(true);
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.fragment_registration_7;
    }

    /**
     * Hides both placeholders together. It is called after a local, remote or freshly cropped
     * photo is shown.
     */
    public final void hidePlaceholders()
    {
        photoPlaceholder.setVisibility(android.view.View.GONE);
        textPlaceholder.setVisibility(android.view.View.GONE);
    }
}
