/*
 * Builds the registration screen. It binds the flow controller, then registers a DefaultStep, a
 * MastersFetchTask and a ServicesStep as listeners, and returns the ServicesStep's view as the
 * fragment content.
 */
package app.convert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.registration4.RegistrationFlowBase;

import registration.fragment.BaseRegistrationFragment;

public class RegistrationFragment extends BaseRegistrationFragment {

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    bindFlowController();
    DefaultStep defaultStep = new DefaultStep();
    addListener(defaultStep);
    addListener(new MastersFetchTask());
    // The same DefaultStep instance is both registered and handed to ServicesStep.
    final RegistrationFlowBase cs = new ServicesStep(this, container, defaultStep);
    addListener(cs);
    return cs.view;
  }
}
