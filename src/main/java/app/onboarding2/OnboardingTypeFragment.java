/*
 * Second onboarding screen: it offers three choices as tappable layouts (experienced, salon,
 * newbie), sets the fonts of their labels and sends each tap to its own handler.
 */
package app.onboarding2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;


import app.callbacks.ClickDispatcher;
import fonts.AppTypefaces;

import chat.SalonClickListener;

import ru.dalvetix.R;
import app.ui.CallbackAdapter;

public class OnboardingTypeFragment extends OnboardingFragment {

    public final static int POSITION = 0;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyTypefaceToIds(
                AppTypefaces.gilroyBold,
                R.id.title
        );

        // Headings and body lines of the three choices get the same regular face, applied in two
        // calls.
        applyTypefaceToIds(
                AppTypefaces.regular,
                R.id.title_1,
                R.id.title_2,
                R.id.title_3
        );

        applyTypefaceToIds(
                AppTypefaces.regular,
                R.id.text_1,
                R.id.text_2,
                R.id.text_3
        );

        setClickListenerById(R.id.layout_experienced, new ClickDispatcher(this, 14));
        // The lambda calls getStateHolder() at click time, so the host's flow controller is looked
        // up on each tap rather than at view creation, and each tap builds a new CallbackAdapter.
        setClickListenerById(R.id.layout_salon, v -> getStateHolder().dispatch(new CallbackAdapter(this, 24)));
        setClickListenerById(R.id.layout_newbie, new SalonClickListener(this, 13));
    }

    @Override
    public final
    @LayoutRes
    int getLayoutId() {
        return R.layout.fragment_onboarding2_type;
    }

    @Override
    public final int getStepIndex() {
        return 2;
    }
}
