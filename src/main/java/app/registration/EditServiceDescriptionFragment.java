/*
 * Slide-up dialog for editing the about text. It fills the field from the ARG_ABOUT argument, then
 * replaces that with the current master's stored text when that text is real. It then hands the
 * field to a ClickHandler that performs the save.
 */
package app.registration;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.callbacks.ClickDispatcher;
import app.marketing.dispatch.ClickHandler;
import app.ui.base.BaseSlideUpDialogFragment;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;

public class EditServiceDescriptionFragment extends BaseSlideUpDialogFragment
{
    @Override
    public final void onViewCreated(android.view.View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // getView() inside onViewCreated returns the same view passed in. The close button is
        // optional in this layout, hence the null check.
        android.view.View closeBtn = getView().findViewById(R.id.close);

        if(closeBtn != null)
        {
            closeBtn.setOnClickListener(new ClickDispatcher(this, 24));
        }

        ((TextView) view.findViewById(R.id.title)).setText(R.string.reg_about_tell);

        TextView descriptionView = (EditText) view.findViewById(R.id.description);
        descriptionView.setHint(R.string.reg_about_tell);
        // getArguments() must be non-null. A missing key yields null, which TextView shows as
        // empty text.
        descriptionView.setText(getArguments().getString("RegAboutFragment.ARG_ABOUT"));

        // The stored text overrides the argument only if a current master exists, its about is
        // non-empty, and it does not contain the fixed placeholder phrase.
        if(GlobalData.getInstance().getCurrentMaster() != null &&
               !TextUtils.isEmpty(GlobalData.getInstance().getCurrentMaster().about) &&
               !GlobalData.getInstance().getCurrentMaster().about.contains("Этот мастер ещё не предоставил"))
        {
            descriptionView.setText(GlobalData.getInstance().getCurrentMaster().about);
        }

        // The description field is passed to ClickHandler together with code 7.
        view.findViewById(R.id.save).setOnClickListener(new ClickHandler(this, descriptionView, 7));
    }

    @Override
    public final int getLayoutResId()
    {
        return R.layout.fragment_reg_edit_service_description;
    }
}
