/*
 * Hosts a subclass layout inside an animated SlideUpLayout, which is added over a container as a
 * back stack entry. dismiss removes it by sliding the panel out and then popping the stack.
 * Subclasses supply the layout through getLayoutResId, and onCreateView wraps it and starts the
 * show animation. show records the FragmentManager that dismiss later pops. When show was not
 * used, dismiss falls back to the activity's support manager.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.util2.AppUtils;

import registration.fragment.BaseRegistrationFragment;

import ru.dalvetix.screens.registration.view.SlideUpLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public abstract class BaseSlideUpDialogFragment extends BaseRegistrationFragment {
    public static final int SLIDE_UP_STATE;
    /**
     * Set by show, or filled in lazily inside the dismiss callback.
     */
    public FragmentManager fragmentManager;
    /**
     * Created in onCreateView; dismiss and BaseCloseableFragment use it, so they depend on the
     * view having been created.
     */
    public SlideUpLayout slideUpLayout;

    static {
        SLIDE_UP_STATE = 0;
    }

    public abstract int getLayoutResId();

    /**
     * Returns the first visible fragment other than this one, in the manager's list order, or null
     * when none qualifies. It queries getFragmentManager rather than the stored field.
     */
    public final Fragment findVisibleFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for(Fragment fragment : fragments) {
                if(fragment != null && fragment != this && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    public final void show(final int container, FragmentManager fm) {
        this.fragmentManager = fm;
        FragmentTransaction trx = fm.beginTransaction();
        // The add is placed on the back stack so that the pop in dismiss undoes it.
        trx.addToBackStack("SlideUp");
        trx.add(container, this, null);
        trx.commit();
    }

    public final void dismiss() {
        // A detached fragment is not hidden or popped at all.
        if (getActivity() != null) {
            if (getActivity().getCurrentFocus() != null) AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            // The pop waits until the hide animation finishes, so the panel slides out before it
            // is removed.
            slideUpLayout.hide(new SlideUpLayout.SlideUpCallback() {
                @Override
                public void onSlideFinished() {
                    if (getActivity() != null) {
                        if (fragmentManager == null) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                        }
                    } else if (fragmentManager == null) {
                        // Detached and never shown through show(): there is no manager to pop.
                        return;
                    }
                    // An IllegalStateException from the pop is swallowed, for example when the
                    // manager has already saved its state.
                    try {
                        // pops the top back stack entry
                        fragmentManager.popBackStack();
                    } catch (IllegalStateException ignore) { }
                }
            });
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindFlowController();
        if (getActivity().getCurrentFocus() != null) AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        slideUpLayout = new SlideUpLayout(getContext());

        // The same MATCH_PARENT params are applied to both the panel and the inflated content, so
        // each fills its parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        slideUpLayout.setLayoutParams(layoutParams);
        View inflate = inflater.inflate(getLayoutResId(), container, false);
        inflate.setLayoutParams(layoutParams);
        slideUpLayout.addContent(inflate);
        slideUpLayout.show();
        // Taps on the panel are consumed, so they do not reach the views behind it.
        slideUpLayout.setOnClickListener(v -> { });
        return slideUpLayout;
    }

}
