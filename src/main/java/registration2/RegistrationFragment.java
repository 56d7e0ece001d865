/*
 * Builds the registration screen from three listeners that share one inflated view.
 */
package registration2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import registration.fragment.BaseRegistrationFragment;

/**
 * Фрагмент регистрации, объединяющий слои экрана вместе.
 */
public class RegistrationFragment extends BaseRegistrationFragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The flow controller is bound before any listener is added.
        bindFlowController();

        // Must come first: the form and the submit binder find their fields in layout.view.
        RegistrationLayout layout = new RegistrationLayout(this, viewGroup);
        addListener(layout);
        addListener(new RegistrationForm(this, layout.view));
        addListener(new RegistrationSubmitBinder(this, layout.view));

        return layout.view;
    }
}
