/*
 * Onboarding step five: shows a video cover with a white-tinted play icon, routes taps on the
 * register button and on the video area to click handlers built with 16 and 15, sets fonts, and
 * after layout sizes the cover to the image's aspect ratio with rounded corners.
 */
package app.onboarding4;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.callbacks.ClickDispatcher;

import app.handlers.ClickRouter;

import app.onboarding2.OnboardingFragment;

import fonts.AppTypefaces;

import ru.dalvetix.R;

public class OnboardingVideoFragment extends OnboardingFragment {

    public static final int INITIAL_PAGE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_onboarding2_newbie;
    }

    @Override
    public final int getStepIndex() {
        return 5;
    }

    @Override
    public final void onViewCreated(final View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        ((ImageView) v.findViewById(R.id.play)).setColorFilter(Color.argb(255, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
        setClickListenerById(R.id.register, new ClickRouter(this, 16));
        setClickListenerById(R.id.video, new ClickDispatcher(this, 15));

        // Bold face for the heading only; the five text lines and the register button use the
        // regular face.
        applyTypefaceToIds(AppTypefaces.gilroyBold, R.id.title);
        applyTypefaceToIds(AppTypefaces.regular, R.id.title_1, R.id.title_2, R.id.title_3, R.id.title_4, R.id.title_5, R.id.register);

        ImageView cover = (ImageView) v.findViewById(R.id.cover);
        View clickableArea = v.findViewById(R.id.video);
        // size the cover once it has been laid out
        cover.post(new ViewPostAction(this, cover, clickableArea, 0));
    }

}
