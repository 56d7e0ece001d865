/*
 * Base class for onboarding step screens: each subclass supplies a layout id and a step index, and
 * the final onCreateView inflates that layout, so subclasses do their setup in onViewCreated. The
 * helpers look up views in the inflated tree to set typefaces and click listeners, and every
 * listener set through them is wrapped in ThrottledClickListener. getStateHolder reaches the host
 * activity's flowController.
 */
package app.onboarding2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import app.result.FindResult;
import app.util2.ThrottledClickListener;

import registration.flow.RegistrationFlowController;

import ru.dalvetix.screens.onboarding2.Onboarding2Activity;

public abstract class OnboardingFragment extends Fragment {
    /**
     * Returns the shared EMPTY result while detached; once attached, the host is cast to
     * Onboarding2Activity, so any other host activity throws ClassCastException.
     */
    public final FindResult<RegistrationFlowController> getStateHolder() {
        if (getActivity() == null) {
            return (FindResult<RegistrationFlowController>) FindResult.EMPTY;
        } else {
            Onboarding2Activity activity = (Onboarding2Activity) getActivity();
            return new FindResult<>(activity.flowController);
        }
    }

    public abstract int getStepIndex();

    public abstract
    @LayoutRes
    int getLayoutId();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public boolean allowsBack() {
        return false;
    }

    /**
     * Needs getView() to be non-null, so call it from onViewCreated or later; an id missing from
     * the layout makes findViewById return null and the next call fail.
     */
    public final void setClickListenerById(@IdRes int buttonId, View.OnClickListener clickListener) {
        final View btnView = getView().findViewById(buttonId);
        setDebouncedClick(btnView, clickListener);
    }

    public final void setDebouncedClick(View btnView, View.OnClickListener clickListener) {
        final View.OnClickListener debounced = new ThrottledClickListener(clickListener);

        btnView.setOnClickListener(debounced);
    }

    /**
     * Same precondition as setClickListenerById, and each id must resolve to a TextView in the
     * inflated layout.
     */
    public final void applyTypefaceToIds(Typeface typeface,
                                            @IdRes int... ids) {
        for (int titleId : ids) {
            TextView tv = getView().findViewById(titleId);
            tv.setTypeface(typeface);
        }
    }

    /**
     * Takes views directly and does no lookup, so it does not depend on getView().
     */
    public final void applyTypefaceToViews(Typeface typeface,
                                              TextView... views) {
        for (TextView tv : views) {
            tv.setTypeface(typeface);
        }
    }
}
