/*
 * Base fragment that shows a subclass's layout inside a SlideUpLayout and removes itself from the
 * back stack when that layout slides away. onCreateView wraps the inflated content and starts the
 * show animation. dismiss hides the keyboard, runs the hide animation and pops the back stack once
 * the animation finishes.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import app.screens.BaseFragment;
import app.util2.AppUtils;
import ru.dalvetix.screens.registration.view.SlideUpLayout;

public abstract class SlideUpDialogFragment extends BaseFragment {

    public SlideUpLayout slideUpLayout;
    public FragmentManager fragmentManager;

    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
    }

    public abstract int getLayoutResId();

    public final void dismiss() {
        // A detached fragment skips dismissal entirely, including the hide animation.
        if (getActivity() != null) {
            if (getActivity().getCurrentFocus() != null) {
                AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            }

            slideUpLayout.hide(new SlideUpLayout.SlideUpCallback() {
                @Override
                public final void onSlideFinished() {
                    // A fragment detached during the slide has nothing left to pop. The fragment
                    // manager is looked up once while the activity is attached, then reused.
                    if (getActivity() != null) {
                        if (fragmentManager == null) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                        }
                        fragmentManager.popBackStack();
                    }
                }
            });
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keyboard of any focused view is hidden before the sheet appears; this step needs an
        // attached activity.
        if (getActivity().getCurrentFocus() != null) {
            AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        }

        slideUpLayout = new SlideUpLayout(getContext());
        // Both the layout and the inflated content fill the parent and share one params object.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slideUpLayout.setLayoutParams(layoutParams);

        // Inflated against the container for its layout parameters but not attached to it, because
        // SlideUpLayout.addContent adds it.
        final View content = inflater.inflate(getLayoutResId(), container, false);
        content.setLayoutParams(layoutParams);
        slideUpLayout.addContent(content);

        slideUpLayout.show();

        // Clicks on the container itself are consumed, so they do not reach the views behind it.
        slideUpLayout.setOnClickListener(v -> { });

        return slideUpLayout;
    }

}
