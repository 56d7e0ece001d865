/*
 * Base class for registration flow steps. It holds an inflated view, plus the fragment it belongs
 * to when one is given, and wires the continue button. The activity constructor always inflates
 * the shared registration flow layout, while the fragment constructor uses the subclass's
 * getLayoutId.
 */
package app.registration4;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.dalvetix.R;

import salon.delegate.DelegatingHandler;

public abstract class RegistrationFlowBase extends DelegatingHandler {
    public Fragment fragment;
    public View view;
    public abstract int getLayoutId();

    public final void setContinueListener(int step, View.OnClickListener listener) {
        // The inflated view must contain btn_reg_continue, or findViewById returns null here.
        view.findViewById(R.id.btn_reg_continue).setOnClickListener(listener);
    }

    public RegistrationFlowBase(Activity activity){
        super(1);
        this.view = LayoutInflater.from(activity).inflate(R.layout.activity_registration_flow, null);
    }

    public RegistrationFlowBase(Fragment fragment, ViewGroup container){
        super(1);
        this.fragment = fragment;
        // getLayoutId runs inside this constructor, before subclass fields are set, so its value
        // must not depend on them.
        this.view = LayoutInflater.from(fragment.getActivity()).inflate(getLayoutId(), container, false);
    }
}
