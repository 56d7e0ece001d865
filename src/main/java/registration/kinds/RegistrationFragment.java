/*
 * Creates the kind-selection screen. It binds the flow controller, then registers the
 * KindSelectionStep view presenter and the MasterKindsStep loader as listeners, and returns the
 * presenter's view.
 */
package registration.kinds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.registration4.RegistrationFlowBase;
import registration.fragment.BaseRegistrationFragment;

public class RegistrationFragment extends BaseRegistrationFragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        bindFlowController();
        RegistrationFlowBase flowBase = new KindSelectionStep(this, viewGroup);
        addListener(flowBase);
        addListener(new MasterKindsStep());
        return flowBase.view;
    }
}
